/*
 * Connects a Flutter UI to watch purchase operations inherited from IAPViewManager. onCreate opens
 * that layer and registers an observer, and configureFlutterEngine registers four method channels.
 * Each channel keeps the Flutter reply it accepted in a channelResultN field and raises the
 * matching pending flag. The observer callback for that request later answers the stored reply and
 * lowers the flag. While a flag is up, a new call on that channel is refused with "UNAVAILABLE".
 * Channel 3 is answered before its handler returns; the other three wait for a callback.
 */
package com.fenberia.companion;

import android.os.Build;
import android.os.Bundle;
import android.window.SplashScreenView;

import androidx.annotation.NonNull;
import androidx.core.view.WindowCompat;

import com.github.javiersantos.piracychecker.PiracyChecker;
import com.fenberia.watch.libbase.L;
import com.fenberia.watch.libbase.Platform;
import com.fenberia.watch.libbase.cons.BaseDebug;
import com.fenberia.watch.libbase.device.BaseDevice;
import com.fenberia.watch.libbase.licence.PurchaseItem;
import com.fenberia.watch.libbase.system.Result;
import com.fenberia.watch.libbase.utils.AESUtil;
import com.fenberia.watch.libbase.utils.StringUtil;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends IAPViewManager {
    public PiracyChecker piracyChecker = null;
    public boolean queryHarmonyNodes = false;

    @Override
    public String _getAppId() {
        // Setting the flag here is a side effect of reading the app id. onCreate calls this in its
        // app-id check before it computes huaweiNodeAvailable, so the flag is already true when
        // that line reads it.
        queryHarmonyNodes = true;

        return "GPS_NAVIGATION";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Turn off the decor fitting system windows, which means we need to through
        // handling insets through the onApplyWindowInsets listener on a view in the view hierarchy.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        // getSplashScreen exists only from API 31 (S), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Removing the view as soon as the exit listener fires ends the splash without any
            // exit animation.
            getSplashScreen().setOnExitAnimationListener((@NonNull SplashScreenView splashScreenView) -> splashScreenView.remove());
        }

        setUseDebugFingerPrint(false);

        if (_getAppId().equals("GPS_NAVIGATION")) {
            AESUtil.SetAlgorithmSecure(false);
        }

        final boolean huaweiNodeAvailable;
        // True only when the local check for "com.huawei.health" succeeds and queryHarmonyNodes
        // has been set.
        huaweiNodeAvailable = iapCheckLocalPackage(this, "com.huawei.health").isSuccess() && queryHarmonyNodes;

        iapOpen(BaseDebug.IsEnabled(), true, huaweiNodeAvailable, "3.0.0");

        L.d(TAG, "onCreate: " + this + ", IS_DEBUG_BUILD: " + BuildConfig.IS_DEBUG_BUILD + ", FLAVOR: app_gps_navigation_companion");

        // Results from the IAP layer arrive here asynchronously. Each callback returns early when
        // its channel has no pending call, because a MethodChannel.Result may be replied to only
        // once, and a callback may fire with no Flutter request waiting.
        iapSetObserver(new IAPViewManager.ObserverI() {
            @Override
            public void OnConnectedDeviceList(@NonNull Result result, List<BaseDevice> deviceList) {
                showToastMessage("OnConnectedDeviceList", result);

                L.d(TAG, "OnConnectedDeviceList: " + result + "/" + channelResult0Pending);

                if (!channelResult0Pending) {
                    return;
                }

                final List<String> resultList;

                resultList = new ArrayList<>();

                // Each device becomes one string, its platform and its name joined by a dot.
                for (BaseDevice item : deviceList) {
                    resultList.add(item.getPlatform() + "." + item.getName());
                }

                channelResult0.success(resultList);
                // Lowering the flag lets the next getConnectionState call through.
                channelResult0Pending = false;
            }

            @Override
            public void OnOpenStoreInWatch(@NonNull Result result) {
                showToastMessage("OnOpenStoreInWatch", result);

                L.d(TAG, "OnOpenStoreInWatch: " + result + "/" + channelResult1Pending);

                if (!channelResult1Pending) {
                    return;
                }

                // Channel 1 is answered by this callback or by OnCheckRemotePackage, depending on
                // which request _openStoreInWatch issued for the platform.
                channelResult1.success(result.getValue());
                channelResult1Pending = false;
            }

            @Override
            public void OnCheckRemotePackage(@NonNull Result result) {
                showToastMessage("OnCheckRemotePackage", result);

                L.d(TAG, "OnCheckRemotePackage: " + result + "/" + channelResult1Pending);

                if (!channelResult1Pending) {
                    return;
                }

                channelResult1.success(result.getValue());
                channelResult1Pending = false;
            }

            @Override
            public void OnSendLicenceToWatch(@NonNull Result result, Object obj) {
                showToastMessage("OnSendLicenceToWatch", result);

                L.d(TAG, "OnSendLicenceToWatch: " + result + "/" + channelResult2Pending);

                if (!channelResult2Pending) {
                    return;
                }

                // setChannel2Result sends the reply but does not clear the flag, so it is cleared
                // here.
                setChannel2Result(result, obj);
                channelResult2Pending = false;
            }
        });
    }

    @SuppressWarnings("WeakerAccess")
    public final void setChannel2Result(@NonNull Result result, Object obj) {
        L.d(TAG, "setChannel2Result");

        final Map<String, Object> map;

        map = new HashMap<>();
        map.put("code", result.getValue());

        if (obj instanceof PurchaseItem) {
            map.put("data", ((PurchaseItem) obj).toJsonFormat());
        }

        L.d(TAG, "set success");

        channelResult2.success(map);
    }

    /**
     * Stored replies, one per channel: 0 getConnectionState, 1 openStoreInWatch, 2
     * sendLicenceToWatch, 3 checkLocalPackage. Each is valid only while its pending flag is true.
     */
    public MethodChannel.Result channelResult0 = null;
    public MethodChannel.Result channelResult1 = null;
    public MethodChannel.Result channelResult2 = null;
    public MethodChannel.Result channelResult3 = null;

    /**
     * Each flag is true from the moment a call is accepted until its reply is sent, whether that
     * reply is a success or an error.
     */
    public boolean channelResult0Pending = false;
    public boolean channelResult1Pending = false;
    public boolean channelResult2Pending = false;
    public boolean channelResult3Pending = false;

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        L.d(TAG, "configureFlutterEngine");

        // The channel name and the accepted method name are the same string. The Dart side must
        // use that same string in both places.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "getConnectionState")
                .setMethodCallHandler((call, result) -> {
                    L.d(TAG, "CHANNEL_0: " + call.method + ", pending: " + channelResult0Pending);

                    if (channelResult0Pending) {
                        L.w(TAG, "CHANNEL_0 pending!");
                        result.error("UNAVAILABLE", "pending", null);

                        return;
                    }

                    if (call.method.equals("getConnectionState")) {
                        channelResult0 = result;
                        // The flag goes up before the request starts, so an observer callback that
                        // fires during the call still finds the channel pending.
                        channelResult0Pending = true;

                        try {
                            _getConnectionState();
                        } catch (Exception e) {
                            L.ex(TAG, "conn", e);
                            // On a thrown exception the flag is lowered before replying, so
                            // Flutter can retry. The message is built by getMessage, for example
                            // with the prefix "conn".
                            channelResult0Pending = false;
                            channelResult0.error("UNAVAILABLE", getMessage("conn", e), null);
                        }
                    }
                });

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "openStoreInWatch")
                .setMethodCallHandler((call, result) -> {
                    L.d(TAG, "CHANNEL_1: " + call.method + ", pending: " + channelResult1Pending);

                    if (channelResult1Pending) {
                        L.w(TAG, "CHANNEL_1 pending!");
                        result.error("UNAVAILABLE", "pending", null);

                        return;
                    }

                    if (call.method.equals("openStoreInWatch")) {
                        channelResult1 = result;
                        channelResult1Pending = true;

                        final int platform;
                        final String appId;

                        // Flutter must send "platform" as an integer, because the value is unboxed
                        // into an int.
                        platform = call.argument("platform");

                        appId = call.argument("appId");

                        try {
                            _openStoreInWatch(platform, appId);
                        } catch (Exception e) {
                            L.ex(TAG, "open", e);
                            channelResult1Pending = false;
                            channelResult1.error("UNAVAILABLE", getMessage("open", e), null);
                        }
                    }
                });

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "sendLicenceToWatch")
                .setMethodCallHandler((call, result) -> {
                    L.d(TAG, "CHANNEL_2: " + call.method + ", pending: " + channelResult2Pending);

                    if (channelResult2Pending) {
                        L.w(TAG, "CHANNEL_2 pending!");
                        result.error("UNAVAILABLE", "pending", null);

                        return;
                    }

                    if (call.method.equals("sendLicenceToWatch")) {
                        channelResult2 = result;
                        channelResult2Pending = true;

                        final String storeId;
                        final int platform;
                        final int purchaseRemote;
                        final long purchaseTimeMs;
                        final boolean purchaseAck;
                        final String appId;
                        final String licenceId;
                        final String orderUid;
                        final String storeLicenceId;

                        storeId = call.argument("storeId");
                        platform = call.argument("platform");
                        // purchaseRemote and purchaseAck are unboxed into an int and a boolean, so
                        // Flutter must send both with those types.
                        purchaseRemote = call.argument("purchaseRemote");
                        purchaseAck = call.argument("purchaseAck");
                        // The time is expected as a decimal string and parsed to a long, for
                        // example "1500" becomes 1500L. Text that is not a number throws
                        // NumberFormatException.
                        purchaseTimeMs = Long.parseLong(call.argument("purchaseTimeMs"));
                        appId = call.argument("appId");
                        licenceId = call.argument("licenceId");
                        orderUid = call.argument("orderUid");
                        storeLicenceId = call.argument("storeLicenceId");

                        try {
                            _sendLicenceToWatch(storeId, platform, appId, licenceId, storeLicenceId, purchaseRemote, purchaseAck, purchaseTimeMs, orderUid);
                        } catch (Exception e) {
                            L.ex(TAG, "lic", e);
                            channelResult2Pending = false;
                            channelResult2.error("UNAVAILABLE", getMessage("lic", e), null);
                        }
                    }
                });

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "checkLocalPackage")
                .setMethodCallHandler((call, result) -> {
                    L.d(TAG, "CHANNEL_3: " + call.method + ", pending: " + channelResult3Pending);

                    if (channelResult3Pending) {
                        L.w(TAG, "CHANNEL_3 pending!");
                        result.error("UNAVAILABLE", "pending", null);

                        return;
                    }

                    if (call.method.equals("checkLocalPackage")) {
                        channelResult3 = result;
                        // The order matters: _checkLocalPackage replies and lowers the flag before
                        // it returns. Raising the flag after the call would leave it stuck at true
                        // and refuse every later call.
                        channelResult3Pending = true;

                        final String appId;

                        appId = call.argument("appId");

                        try {
                            _checkLocalPackage(appId);
                        } catch (Exception e) {
                            L.ex(TAG, "package", e);
                            channelResult3Pending = false;
                            channelResult3.error("UNAVAILABLE", getMessage("package", e), null);
                        }
                    }
                });
    }

    @NonNull
    public final String getMessage(final String prefix, final Exception e) {
        // Builds an error text from a bracketed prefix followed by the exception message, each
        // passed through a StringUtil casing helper.
        return "[" + StringUtil.ToUpper(prefix, Locale.getDefault()) + "] " + StringUtil.ToUpperFirst(e.getMessage());
    }

    @SuppressWarnings("WeakerAccess")
    public final void _sendLicenceToWatch(final String storeId, final int platform, final String appId, final String licenceId, final String storeLicenceId, final int purchaseRemote, final boolean purchaseAck, final long purchaseTimeMs, final String orderUid) {
        L.d(TAG, "sendLicenceToWatch, platform: " + platform + ", appId: " + appId + ", purchaseRemote: " + purchaseRemote + ", purchaseAck: " + purchaseAck + ", purchaseTimeMs: " + purchaseTimeMs + ", orderUid: " + orderUid);
        iapSendLicenceToWatch(storeId, platform, licenceId, storeLicenceId, purchaseRemote, purchaseAck, purchaseTimeMs, orderUid);
    }

    @SuppressWarnings("WeakerAccess")
    public final void _openStoreInWatch(final int platform, final String appId) {

        L.d(TAG, "openStoreInWatch, platform: " + platform + ", appId: " + appId);

        // The platform codes come from Platform: 1 (ANDROID) opens the store on the watch, and 3
        // (HARMONY) checks the remote package instead. Either result reaches channel 1 through its
        // observer callback. Any other value starts no request.
        if (platform == Platform.ANDROID.toInt()) {
            iapOpenStoreInWatch(platform, appId);
        } else if (platform == Platform.HARMONY.toInt()) {
            iapCheckRemotePackage(platform, appId);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public final void _checkLocalPackage(final String appId) {
        L.d(TAG, "checkLocalPackage, appId: " + appId);

        final Result result;

        // The check is synchronous, so the reply and the flag reset happen here, not in an
        // observer callback.
        result = iapCheckLocalPackage(this, appId);
        channelResult3.success(result.getValue());
        channelResult3Pending = false;
    }

    @SuppressWarnings("WeakerAccess")
    public final void _getConnectionState() {
        L.d(TAG, "getConnectionState");

        // The device list comes back through OnConnectedDeviceList, which answers channel 0.
        iapGetConnectedNodes();
    }
}
