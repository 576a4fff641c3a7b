package com.fenberia.companion;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.fenberia.watch.libbase.L;
import com.fenberia.watch.libbase.device.BaseDevice;
import com.fenberia.watch.libbase.licence.NodeEngine;
import com.fenberia.watch.libbase.licence.PurchaseItem;
import com.fenberia.watch.libbase.system.Result;
import com.fenberia.watch.libbase.ui.BaseContextI;
import com.fenberia.watch.libplatform.licence.PlatformNodeEngine;

import io.flutter.embedding.android.FlutterActivity;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

/**
 * The companion's activity: it drives a PlatformNodeEngine for the watch app (which has this
 * app's package name) and hands the engine's results to its ObserverI on the main thread.
 */
public abstract class IAPViewManager extends FlutterActivity implements BaseContextI {
    public final L.A TAG = new L.A(this, false);
    public PlatformNodeEngine engine = null;
    public ObserverI observer = null;
    public boolean useDebugFingerPrint = false;
    public String version = "";
    /**
     * The licence of the last send, handed to OnSendLicenceToWatch.
     */
    public PurchaseItem purchaseItem = null;

    public interface ObserverI {
        void OnConnectedDeviceList(@NonNull Result result, List<BaseDevice> deviceList);

        void OnOpenStoreInWatch(@NonNull Result result);

        void OnCheckRemotePackage(@NonNull Result result);

        void OnSendLicenceToWatch(@NonNull Result result, Object obj);
    }

    public abstract String _getAppId();

    public void setUseDebugFingerPrint(boolean useDebugFingerPrint) {
        this.useDebugFingerPrint = useDebugFingerPrint;
    }

    public void iapSetObserver(ObserverI observer) {
        this.observer = observer;
    }

    /**
     * @param debug   logs the engine's steps
     * @param version the licence protocol's version, sent with each licence
     */
    public void iapOpen(boolean debug, boolean queryAndroid, boolean queryHarmony, String version) {
        this.version = version;
        engine = new PlatformNodeEngine();
        engine.TAG.setEnabled(debug);
        engine.context = new NodeEngine.NodeContext(this, queryAndroid, queryHarmony, getPackageName(), useDebugFingerPrint);
        engine.addObserver((source, event, result, data) -> runOnUiThread(() -> onEngineEvent(event, result)));
        engine.open(this);
    }

    public void onEngineEvent(int event, Result result) {
        L.d(TAG, "onEngineEvent: " + event + ", " + result);

        if (observer == null) {
            return;
        }

        if (event == 20) {
            observer.OnConnectedDeviceList(result, engine.connected);
        } else if (event == 12) {
            observer.OnOpenStoreInWatch(result);
        } else if (event == 16) {
            observer.OnCheckRemotePackage(result);
        } else if (event == 17) {
            observer.OnSendLicenceToWatch(result, purchaseItem);
        }
    }

    public void iapGetConnectedNodes() {
        engine.getConnected(this);
    }

    public void iapOpenStoreInWatch(int platform, String appId) {
        BaseDevice device = engine.getConnectedDevice(platform);

        if (device == null) {
            engine.notifyObserversInternal(12, Result.E_CONNECTION);
        } else {
            engine.openRemoteStore(this, device, appId);
        }
    }

    public void iapCheckRemotePackage(int platform, String appId) {
        engine.checkRemotePackage(this, engine.getConnectedDevice(platform), appId);
    }

    /**
     * Sends the licence as a URI whose "purchase" parameter is the purchase's JSON in URL-safe
     * Base64 (so the watch reads it back as one value).
     */
    public void iapSendLicenceToWatch(String storeId, int platform, String licenceId, String storeLicenceId, int purchaseRemote, boolean purchaseAck, long purchaseTimeMs, String orderUid) {
        purchaseItem = new PurchaseItem(storeId, platform, licenceId, storeLicenceId, purchaseRemote, purchaseAck, purchaseTimeMs, orderUid);

        String json = purchaseItem.toJsonFormat();
        String uri = new Uri.Builder().scheme("fenberia").authority(getPackageName()).path("licence")
                .appendQueryParameter("v", version)
                .appendQueryParameter("purchase", Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8)))
                .build().toString();

        engine.sendData(this, engine.getConnectedDevice(platform), uri);
    }

    public Result iapCheckLocalPackage(Context context, String appId) {
        try {
            context.getPackageManager().getPackageInfo(appId, 0);
            return Result.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return Result.E_NOT_FOUND;
        }
    }

    public void showToastMessage(String text, Result result) {
        Toast.makeText(this, text + ": " + result, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        if (engine != null) {
            engine.close(this);
        }

        super.onDestroy();
    }
}
