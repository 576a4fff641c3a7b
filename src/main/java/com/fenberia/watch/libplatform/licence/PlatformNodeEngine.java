/*
 * Connects the app to companion watches over two wearable stacks: Wear OS through the Google Play
 * services Wearable APIs, and Harmony through the HiWear engine. open starts the Bluetooth
 * manager, whose events trigger a connected-device query, and sets up the Harmony P2P client when
 * Harmony is queried. getConnected reports the connected devices as event 20, sendData sends a
 * string to the watch and reports event 17, checkRemotePackage reports event 16 and
 * openRemoteStore reports event 12. sendPending lets only one send run at a time, and incoming
 * Harmony messages collect in rcvData until they are complete, then go out as event 18.
 */
package com.fenberia.watch.libplatform.licence;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.wear.remote.interactions.RemoteActivityHelper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.device.DeviceClient;
import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.P2pClient;
import com.huawei.wearengine.p2p.PingCallback;
import com.huawei.wearengine.p2p.Receiver;
import com.huawei.wearengine.p2p.SendCallback;
import com.fenberia.watch.libbase.L;
import com.fenberia.watch.libbase.Platform;
import com.fenberia.watch.libbase.device.BaseDevice;
import com.fenberia.watch.libbase.device.BaseDeviceUtil;
import com.fenberia.watch.libbase.device.BaseNetManager;
import com.fenberia.watch.libbase.licence.NodeEngine;
import com.fenberia.watch.libbase.system.Event;
import com.fenberia.watch.libbase.system.ObservableI;
import com.fenberia.watch.libbase.system.Result;
import com.fenberia.watch.libbase.ui.BaseContextI;
import com.fenberia.watch.libbase.utils.StringUtil;
import com.fenberia.watch.libplatform.device.PlatformDeviceUtil;
import com.fenberia.watch.libplatform.device.PlatformNetBtManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlatformNodeEngine extends NodeEngine implements Receiver {
    /**
     * Checked for Bluetooth state before every query, package check and send, and opened and
     * closed with the engine.
     */
    public final BaseDeviceUtil deviceUtil;
    public final BaseNetManager btManager;
    /**
     * Set by sendData just before it dispatches by platform, and cleared by the error and
     * completion paths of the Android and Harmony sends. While it is true, sendData answers
     * E_INVALID_STATE.
     */
    public boolean sendPending = false;
    /**
     * Shared P2P client for Harmony sends and receiver registration. It is non-null only after
     * open ran with Harmony queried.
     */
    public P2pClient clientHarmony;
    /**
     * rcvData collects incoming message chunks until its write reports completion; sendData holds
     * the bytes of the latest outgoing Harmony message.
     */
    public final NodeMessage rcvData, sendData;
    /**
     * Makes sure this engine is registered as the Harmony receiver only once, on the first Harmony
     * send. close unregisters it.
     */
    public boolean receiverSet;

    /**
     * Creates the platform implementations of the device helper and Bluetooth manager, and both
     * message buffers, once per engine.
     */
    public PlatformNodeEngine() {
        super();
        deviceUtil = new PlatformDeviceUtil();
        btManager = new PlatformNetBtManager();
        rcvData = new NodeMessage();
        sendData = new NodeMessage();
        receiverSet = false;
    }

    public BaseNetManager getBtManager() {
        return btManager;
    }

    @Override
    public Result open(BaseContextI context) {
        super.open(context);

        L.d(TAG, "open btManager...");
        btManager.open(context);
        // Every Bluetooth manager event goes to onNewEvent_BtManager, which refreshes the
        // connected-device list. The observer is added before scan so that events from the first
        // scan are caught.
        btManager.addObserver(new ObservableI.Observer() {
            @Override
            public void OnNewEvent(final Object o, final int e, final Result r, final Object p) {
                onNewEvent_BtManager(e, r, p);
            }
        });
        btManager.scan();


        L.d(TAG, "open deviceUtil...");
        deviceUtil.open(context);

        // The Harmony P2P client is only created when Harmony is queried. Otherwise clientHarmony
        // stays null, and Harmony sends fail with E_INVALID_STATE.
        if (this.context.isQueryHarmony()) {
            // The BaseContextI passed in is cast to an Android Context, so it must be one, or this
            // throws ClassCastException.
            clientHarmony = HiWear.getP2pClient((Context) context);
            String peerPkgName = this.context.getAppIdWatch();
            // The peer fingerprint comes from getPeerFingerprint applied to the watch app id, and
            // P2P traffic is bound to that package and fingerprint.
            String peerFingerPrint = getPeerFingerprint(this.context.getAppIdWatch());
            L.d(TAG, "peerPkgName: " + peerPkgName);
            L.d(TAG, "peerFingerPrint: " + peerFingerPrint);
            clientHarmony.setPeerPkgName(peerPkgName);
            clientHarmony.setPeerFingerPrint(peerFingerPrint);
        }


        return Result.SUCCESS;
    }

    /**
     * A connect or disconnect event restarts the scan. Every event, of any kind, then triggers a
     * fresh connected-device query.
     */
    public final void onNewEvent_BtManager(final int e, final Result r, final Object p) {
        L.d(TAG, "[0] e: " + e + " r: " + r);

        if (Event.EVENT_CONNECT.is(e) || Event.EVENT_DISCONNECT.is(e)) {
            getBtManager().scan();
        }

        getConnected(context.getContext());
    }

    /**
     * Releases the Bluetooth manager and device helper, then unregisters the Harmony receiver only
     * if a send registered it. Resetting receiverSet lets the first send after a later open
     * register again. clientHarmony is non-null here because receiverSet is only set after
     * sendDataToHarmony has checked it.
     */
    @Override
    public Result close(BaseContextI context) {
        L.d(TAG, "close");
        super.close(context);

        L.d(TAG, "close btManager...");
        btManager.close(context);

        L.d(TAG, "close deviceUtil...");
        deviceUtil.close(context);

        if (receiverSet) {
            clientHarmony.unregisterReceiver(this);
            receiverSet = false;
        }

        L.d(TAG, "close SUCCESS!");
        return Result.SUCCESS;
    }

    /**
     * The result arrives as event 12 through startRemoteActivity, not as a return value.
     */
    @Override
    public void openRemoteStore(final BaseContextI context, final BaseDevice device, final String appId) {

        L.w(TAG, "openRemoteStore, platform: " + (device == null ? null : device.getPlatform()) + ", appId" + appId);

        // Only Wear OS devices can open the store remotely. Every other platform gets event 12
        // with E_NOT_SUPPORTED. A null device goes on to startRemoteActivity, which reports
        // E_CONNECTION.
        if (device == null || device.getPlatform() == Platform.ANDROID.toInt()) {
            // The market URI is only logged. The intent carries the https store page, and
            // CATEGORY_BROWSABLE lets the watch open it in an app that handles web links.
            String uri = "market://details?id=" + appId;

            String uri2 = "https://play.google.com/store/apps/details?id=" + appId;
            Intent uriIntent = new Intent(Intent.ACTION_VIEW);
            uriIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            uriIntent.setData(Uri.parse(uri2));

            L.d(TAG, "uri0: " + uri);
            L.d(TAG, "uri1: " + uri2);

            startRemoteActivity(context, device, uriIntent, 12);
        } else {
            notifyObserversInternal(12, Result.E_NOT_SUPPORTED);
        }
    }

    /**
     * Asks the Wear OS node with the device's id to run the intent. The method returns SUCCESS
     * once the request is queued, or E_CONNECTION for a null device, and the actual outcome
     * arrives later as the given event: SUCCESS, or E_IO on failure. Each outcome clears
     * sendPending, so this also finishes Android sends started by sendData.
     */
    public final Result startRemoteActivity(BaseContextI context, final BaseDevice device, final Intent intent, final int event) {
        L.d(TAG, "startRemoteActivity: " + intent);

        if (device == null) {
            L.e(TAG, "device = null!");
            sendPending = false;
            notifyObserversInternal(event, Result.E_CONNECTION);
            return Result.E_CONNECTION;
        }

        // A new single-thread executor is created per call and shut down when the call ends. It runs
        // both the helper and the future callback, so the observers are notified on that thread.
        ExecutorService service = Executors.newSingleThreadExecutor();
        RemoteActivityHelper remoteActivityHelper = new RemoteActivityHelper(
                (Context) context,
                service
        );

        // device.getId() must be a Wear OS node id, as onAndroidComplete sets it.
        ListenableFuture<Void> future = remoteActivityHelper.startRemoteActivity(intent, device.getId());

        Futures.addCallback(future, new FutureCallback<Void>() {
            @Override
            public void onSuccess(@Nullable Void aVoid) {
                L.w(TAG, "onSuccess - remote: " + event);
                sendPending = false;
                notifyObserversInternal(event, Result.SUCCESS);
                service.shutdown();
            }

            @Override
            public void onFailure(@NonNull Throwable throwable) {
                // The full stack trace is logged only when the tag is enabled; otherwise a short
                // error line is written.
                if (TAG.isEnabled())
                    L.ex(TAG, "onFailure - remote", throwable);
                else
                    L.e(TAG, "onFailure - remote");
                sendPending = false;
                notifyObserversInternal(event, Result.E_IO);
                service.shutdown();
            }
        }, service);

        return Result.SUCCESS;
    }

    /**
     * Turns Wear OS nodes into BaseDevice entries keyed by node id, so a repeated id overwrites
     * the earlier entry. Only nearby nodes are added, and for them connected mirrors nearby. The
     * result depends on the whole map, including entries the caller already put there. For
     * example, with an empty map and two nodes of which one is nearby, the map ends with one entry
     * and event 20 carries SUCCESS. If no node is nearby, the map stays empty and event 20 carries
     * E_CONNECTION.
     */
    public final void onAndroidComplete(List<Node> in, HashMap<String, BaseDevice> out) {
        BaseDevice d;
        L.d(TAG, "onAndroidComplete");

        if (in != null) {
            for (Node n : in) {
                d = new BaseDevice();
                d.setPlatform(Platform.ANDROID.toInt());
                d.setId(n.getId());
                d.setName(n.getDisplayName());
                d.setNearby(n.isNearby());
                d.setConnected(n.isNearby());
                d.setDescription("Wear OS device");
                // The raw Node is kept so that checkRemotePackageAndroid can cast it back and
                // recheck isNearby.
                d.setData(n);
        
                if (TAG.isEnabled())
                    d.log();

                if (n.isNearby()) {
                    out.put(d.getId(), d);
                } else {
                    L.w(TAG, "Android device not connected");
                }
            }
        } else {
            L.w(TAG, "Android, in empty!");
        }
        L.d(TAG, "<< connectedNodes (Android): " + out.size());

        notifyObserversInternal(20, out.isEmpty() ? Result.E_CONNECTION : Result.SUCCESS, out);
    }

    /**
     * Does for Harmony what onAndroidComplete does for Wear OS. Devices that are not connected are
     * skipped before any BaseDevice is built, and every device that is kept is marked nearby.
     * Entries are keyed by device identity, and the result is SUCCESS or E_CONNECTION depending on
     * whether the map ends up empty.
     */
    public final void onHarmonyComplete(List<Device> in, HashMap<String, BaseDevice> out) {
        BaseDevice d;
        L.d(TAG, "onHarmonyComplete");

        if (in != null) {
            for (Device b : in) {
                if (!b.isConnected()) {
                    L.d(TAG, "harmony node not connected: " + b.getName());
                    continue;
                }

                d = new BaseDevice();
                d.setPlatform(Platform.HARMONY.toInt());
                d.setId(b.getIdentify());
                d.setName(b.getName());
                d.setNearby(true);
                d.setDescription("Harmony OS device");
                // The raw Device is kept for later casts in checkRemotePackageHarmony and
                // sendDataToHarmony.
                d.setData(b);

                if (TAG.isEnabled())
                    d.log();

                if (b.isConnected()) {
                    out.put(d.getId(), d);
                } else {
                    L.w(TAG, "Harmony device not connected");
                }
            }
        } else {
            L.w(TAG, "Harmony, in empty!");
        }
        L.d(TAG, "<< connectedNodes (Harmony): " + out.size());

        notifyObserversInternal(20, out.isEmpty() ? Result.E_CONNECTION : Result.SUCCESS, out);
    }

    /**
     * Every outcome is reported as event 20 with the same caller-supplied map. Bluetooth off gives
     * E_OFF. A platform that is not enabled for querying gives E_UNAVAILABLE. Any other platform
     * gives E_NOT_SUPPORTED. Successful lookups fill the map asynchronously through the complete
     * handlers.
     */
    @Override
    public void getConnected(BaseContextI context, Platform platform, final HashMap<String, BaseDevice> list) {
        L.d(TAG, "getConnected, platform: " + platform);

        if (!deviceUtil.isBluetoothOn(context)) {
            L.d(TAG, "getConnected, bt off");
            notifyObserversInternal(20, Result.E_OFF, list);
            return;
        }

        if (platform == Platform.HARMONY) {
            if (!this.context.isQueryHarmony()) {
                notifyObserversInternal(20, Result.E_UNAVAILABLE, list);
                return;
            }

            DeviceClient deviceClient = HiWear.getDeviceClient((Context) context);
            // Two asynchronous steps are chained: the bonded devices are only fetched after the
            // availability call succeeds. A failure at either step reports E_IO.
            deviceClient.hasAvailableDevices().addOnSuccessListener(new OnSuccessListener<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    L.d(TAG, "onSuccess (hasAvailableDevices)");
                    deviceClient.getBondedDevices().addOnSuccessListener(new OnSuccessListener<List<Device>>() {
                        @Override
                        public void onSuccess(List<Device> bondedDevices) {
                            L.d(TAG, "onSuccess (getBondedDevices)");
                            // The bonded list is copied into a new ArrayList before it is
                            // converted.
                            List<Device> l = new ArrayList<>();
                            l.addAll(bondedDevices);
                            onHarmonyComplete(l, list);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            L.ex(TAG, "onFailure (getBondedDevices)", e);
                            notifyObserversInternal(20, Result.E_IO, list);
                        }
                    });
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    L.ex(TAG, "onFailure (hasAvailableDevices)", e);
                    notifyObserversInternal(20, Result.E_IO, list);
                }
            });

        } else if (platform == Platform.ANDROID) {
            if (!this.context.isQueryAndroid()) {
                notifyObserversInternal(20, Result.E_UNAVAILABLE, list);
                return;
            }

            // If Play services are not available, the query reports E_IO right away and the
            // Wearable API is never called.
            GoogleApiAvailability api = GoogleApiAvailability.getInstance();

            int avail = api.isGooglePlayServicesAvailable((Context) context);

            if (avail != ConnectionResult.SUCCESS) {
                L.e(TAG, "getConnected, api not available: " + api.getErrorString(avail));
                notifyObserversInternal(20, Result.E_IO, list);
            } else {
                L.d(TAG, "getting android nodes...");

                Wearable.getNodeClient((Context) context).getConnectedNodes()
                        .addOnCompleteListener(new OnCompleteListener<List<Node>>() {
                            @Override
                            public void onComplete(Task<List<Node>> task) {
                                L.d(TAG, "onComplete (getConnectedNodes)");
                                if (task.isSuccessful()) {
                                    List<Node> nodes = task.getResult();
                                    onAndroidComplete(nodes, list);
                                } else {
                                    L.e(TAG, "onComplete (getConnectedNodes)");
                                    notifyObserversInternal(20, Result.E_IO, list);
                                }
                            }
                        });

            }
        } else {
            notifyObserversInternal(20, Result.E_NOT_SUPPORTED, list);
        }
    }

    /**
     * The data string is parsed as a URI and opened on the watch as a browsable VIEW intent. The
     * result comes back as event 17 from startRemoteActivity, which also clears sendPending.
     */
    public void sendDataToAndroid(BaseContextI context, BaseDevice device, String data) {
        L.d(TAG, "sendDataToAndroid");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(data));

        L.d(TAG, "ok, send...");

        startRemoteActivity(context, device, intent, 17);
    }


    /**
     * The checks run in this order: an empty package name gives E_INVALID_ARG, then Bluetooth off
     * or a null device gives E_CONNECTION, and then the work is dispatched by platform. Each
     * result, including the asynchronous ones, is event 16.
     */
    @Override
    public void checkRemotePackage(BaseContextI context, BaseDevice device, String packageName) {
        L.d(TAG, "checkRemotePackage");

        if (StringUtil.IsEmpty(packageName)) {
            L.d(TAG, "E_INVALID_ARG");
            notifyObserversInternal(16, Result.E_INVALID_ARG);
            return;
        }

        if (!deviceUtil.isBluetoothOn(context)) {
            L.d(TAG, "E_CONNECTION1");
            notifyObserversInternal(16, Result.E_CONNECTION);
            return;
        }

        if (device == null) {
            L.d(TAG, "E_CONNECTION2");
            notifyObserversInternal(16, Result.E_CONNECTION);
            return;
        }

        if (device.getPlatform() == Platform.ANDROID.toInt()) {
            checkRemotePackageAndroid(context, device, packageName);
        } else if (device.getPlatform() == Platform.HARMONY.toInt()) {
            checkRemotePackageHarmony(context, device, packageName);
        } else {
            L.e(TAG, "E_NOT_SUPPORTED");
            notifyObserversInternal(16, Result.E_NOT_SUPPORTED);
            return;
        }
    }

    /**
     * The package name is used as a Wear OS capability name, filtered to reachable nodes. If any
     * node advertises it, the result is APP_INSTALLED_RUNNING; if none does, it is
     * APP_UNAVAILABLE. This path never reports APP_INSTALLED_NOT_RUNNING. The success listener
     * only logs.
     */
    public final void checkRemotePackageAndroid(BaseContextI context, BaseDevice device, String packageName) {
        L.d(TAG, "checkRemotePackageAndroid");
        Node n = (Node) device.getData();
        if (n == null || !n.isNearby()) {
            notifyObserversInternal(16, Result.E_CONNECTION);
            return;
        }

        CapabilityClient client = Wearable.getCapabilityClient((Context) context);

        client.getCapability(packageName, CapabilityClient.FILTER_REACHABLE)
                .addOnCompleteListener(new OnCompleteListener<CapabilityInfo>() {
                    public void onComplete(@NonNull Task<CapabilityInfo> task) {
                        if (task.isSuccessful()) {
                            CapabilityInfo capabilityInfo = task.getResult();
                            if (capabilityInfo == null) {
                                L.w(TAG, "no capability info!");
                                notifyObserversInternal(16, NodeEngine.APP_ERROR);
                                return;
                            }
                            if (!capabilityInfo.getNodes().isEmpty()) {
                                L.e(TAG, "APP_INSTALLED_RUNNING [ANDROID]");
                                notifyObserversInternal(16, NodeEngine.APP_INSTALLED_RUNNING);
                            } else {
                                L.e(TAG, "APP_UNAVAILABLE [ANDROID]");
                                notifyObserversInternal(16, NodeEngine.APP_UNAVAILABLE);
                            }
                        } else if (task.isCanceled()) {
                            // A failed task is reported once, by the failure listener below.
                            L.e(TAG, "APP_ERROR [ANDROID]");
                            notifyObserversInternal(16, NodeEngine.APP_ERROR);
                        }
                    }
                })
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<CapabilityInfo>() {
                    @Override
                    public void onSuccess(CapabilityInfo capabilityInfo) {
                        L.d(TAG, "onSuccess [ANDROID]");
                    }
                })
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        L.ex(TAG, "E_CONNECTION [ANDROID]", e);
                        notifyObserversInternal(16, Result.E_CONNECTION);
                    }
                });
    }

    /**
     * Uses a fresh P2P client whose peer package is the checked package, so the peer settings of
     * clientHarmony stay unchanged. Each ping result code maps to one status: 200 to
     * APP_UNAVAILABLE, 201 to APP_INSTALLED_NOT_RUNNING, 202 to APP_INSTALLED_RUNNING, and any
     * other code to APP_ERROR. A failed ping task reports E_CONNECTION.
     */
    public final void checkRemotePackageHarmony(BaseContextI context, BaseDevice device, String packageName) {
        L.d(TAG, "checkRemotePackageHarmony");
        Device d = (Device) device.getData();
        if (d == null || !d.isConnected()) {
            notifyObserversInternal(16, Result.E_CONNECTION);
        } else {
            P2pClient p2pClient = HiWear.getP2pClient((Context) context);
            p2pClient.setPeerPkgName(packageName);

            p2pClient.ping(d, new PingCallback() {
                @Override
                public void onPingResult(int i) {
                    if (i == 200) {
                        L.e(TAG, "APP_UNAVAILABLE [HARMONY]");
                        notifyObserversInternal(16, NodeEngine.APP_UNAVAILABLE);
                    } else if (i == 201) {
                        L.e(TAG, "APP_INSTALLED_NOT_RUNNING [HARMONY]");
                        notifyObserversInternal(16, NodeEngine.APP_INSTALLED_NOT_RUNNING);
                    } else if (i == 202) {
                        L.e(TAG, "APP_INSTALLED_RUNNING [HARMONY]");
                        notifyObserversInternal(16, NodeEngine.APP_INSTALLED_RUNNING);
                    } else {
                        L.e(TAG, "APP_ERROR [HARMONY]: " + i);
                        notifyObserversInternal(16, NodeEngine.APP_ERROR);
                    }
                }
            }).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    L.d(TAG, "onSuccess [HARMONY]");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    L.ex(TAG, "E_CONNECTION [HARMONY]", e);
                    notifyObserversInternal(16, Result.E_CONNECTION);
                }
            });
        }
    }

    /**
     * Called from sendData after sendPending was set, so every early return here clears it again.
     * The device's data must be a HiWear Device, as onHarmonyComplete stores it.
     */
    public final void sendDataToHarmony(BaseContextI context, BaseDevice device, String data) {
        L.d(TAG, "sendDataToHarmony: " + data);
        Device d = (Device) device.getData();
        if (d == null || !d.isConnected()) {
            L.e(TAG, "connectedDevice = null");
            sendPending = false;
            notifyObserversInternal(17, Result.E_CONNECTION);
            return;
        }

        if (clientHarmony == null) {
            L.e(TAG, "clientHarmony = null");
            sendPending = false;
            notifyObserversInternal(17, Result.E_INVALID_STATE);
            return;
        }

        // The receiver is registered only once, with the device of the first send. Later sends to
        // other devices reuse that registration until close.
        if (!receiverSet) {
            receiverSet = true;
            clientHarmony.registerReceiver(d, this);
        }

        // The converted bytes are kept in sendData and then sent. A null conversion result is
        // handled by sendPayloadToHarmony.
        byte[] msg = Str2Msg(data);
        sendData.set(msg);

        sendPayloadToHarmony(msg, d);
    }

    /**
     * A null payload reports E_INVALID_ARG as event 17. Otherwise the bytes are sent as one
     * message. Result code 207 maps to SUCCESS and any other code to E_UNAVAILABLE. sendPending is
     * cleared by the task listeners, not by onSendResult. Send progress is ignored.
     */
    public final void sendPayloadToHarmony(byte[] payload, Device d) {
        L.d(TAG, "sendPayloadToHarmony");

        if (payload == null) {
            L.w(TAG, "sendPayloadToHarmony, complete: SUCCESS");
            sendPending = false;
            notifyObserversInternal(17, Result.E_INVALID_ARG);
        } else {
            Message.Builder builder = new Message.Builder();
            builder.setPayload(payload);
            Message message = builder.build();

            L.d(TAG, "sendData.length: " + payload.length);

            clientHarmony.send(d, message, new SendCallback() {

                @Override
                public void onSendResult(int i) {
                    L.d(TAG, "onSendResult (send to Harmony): " + i);
                    Result result = Result.E_UNAVAILABLE;
                    if (i == 207) {
                        result = Result.SUCCESS;
                    } else {
                        L.e(TAG, "message note not send: " + i);
                    }
                    notifyObserversInternal(17, result);
                }

                @Override
                public void onSendProgress(long l) {
                }
            }).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    sendPending = false;
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    L.ex(TAG, "onFailure (send to Harmony)", e);
                    sendPending = false;
                    notifyObserversInternal(17, Result.E_IO);
                }
            });
        }
    }

    /**
     * Early rejections leave sendPending unchanged: Bluetooth off or a null device gives
     * E_CONNECTION, a send already in flight gives E_INVALID_STATE, and empty data gives
     * E_INVALID_FORMAT. All are reported as event 17.
     */
    @Override
    public void sendData(BaseContextI context, BaseDevice device, String data) {
        L.d(TAG, "sendData");

        if (!deviceUtil.isBluetoothOn(context)) {
            L.d(TAG, "E_CONNECTION1");
            notifyObserversInternal(17, Result.E_CONNECTION);
            return;
        }

        if (device == null) {
            L.d(TAG, "E_CONNECTION2");
            notifyObserversInternal(17, Result.E_CONNECTION);
            return;
        }

        if (sendPending) {
            notifyObserversInternal(17, Result.E_INVALID_STATE);
            return;
        }

        if (StringUtil.IsEmpty(data)) {
            L.e(TAG, "E_INVALID_FORMAT");
            notifyObserversInternal(17, Result.E_INVALID_FORMAT);
            return;
        }

        // The flag is set before dispatch, so a second call made while the first is still running
        // gets E_INVALID_STATE. An unsupported platform resets it right away.
        sendPending = true;

        if (device.getPlatform() == Platform.ANDROID.toInt()) {
            sendDataToAndroid(context, device, data);
        } else if (device.getPlatform() == Platform.HARMONY.toInt()) {
            sendDataToHarmony(context, device, data);
        } else {
            L.e(TAG, "E_NOT_SUPPORTED");
            sendPending = false;
            notifyObserversInternal(17, Result.E_NOT_SUPPORTED);
            return;
        }
    }


    /**
     * Messages whose type is not 1 are skipped. Each accepted message is appended to rcvData, and
     * only when write reports completion is the buffer turned into a string and sent out as event
     * 18: E_NO_DATA if the string is empty, otherwise SUCCESS with the string.
     */
    @Override
    public void onReceiveMessage(Message message) {
        //Callback function of receiving a message
        L.e(TAG, "onReceiveMessage");

        if (message.getType() != 1) {
            L.w(TAG, "onReceiveMessage - skip: " + message.getType());
            return;
        }

        byte[] data = message.getData();
        boolean isDone = rcvData.write(data);
        rcvData.log();

        if (isDone) {
            byte[] arr = rcvData.getData();
            String str = Msg2Str(arr);
            L.i(TAG, "onReceiveMessage: |" + str.length() + "|" + str + "|");
            notifyObserversInternal(18, str.isEmpty() ? Result.E_NO_DATA : Result.SUCCESS, str);
        }
    }
}
