package com.fenberia.watch.libbase.licence;

import com.fenberia.watch.libbase.L;
import com.fenberia.watch.libbase.Platform;
import com.fenberia.watch.libbase.device.BaseDevice;
import com.fenberia.watch.libbase.engine.BaseEngine;
import com.fenberia.watch.libbase.system.Result;
import com.fenberia.watch.libbase.ui.BaseContextI;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Finds the paired watches of both platforms and talks to the watch app. The owner fills context
 * before open; results reach the observers as events (see PlatformNodeEngine).
 */
public abstract class NodeEngine extends BaseEngine {
    public static final Result APP_INSTALLED_RUNNING = Result.APP_INSTALLED_RUNNING;
    public static final Result APP_INSTALLED_NOT_RUNNING = Result.APP_INSTALLED_NOT_RUNNING;
    public static final Result APP_UNAVAILABLE = Result.APP_UNAVAILABLE;
    public static final Result APP_ERROR = Result.APP_ERROR;

    /**
     * The watch app's signing certificates, set by the app from its build; empty when not given.
     */
    public static String PEER_CERT_RELEASE = "";
    public static String PEER_CERT_DEBUG = "";

    public final L.A TAG = new L.A(this, false);
    public NodeContext context = null;
    /**
     * The devices of the last event 20.
     */
    public List<BaseDevice> connected = new ArrayList<>();

    /**
     * The list of a getConnected(ctx) whose HARMONY step is running; ANDROID follows it.
     */
    public HashMap<String, BaseDevice> chainList = null;
    public BaseContextI chainCtx = null;

    public Result open(BaseContextI context) {
        L.d(TAG, "open");
        return Result.SUCCESS;
    }

    public Result close(BaseContextI context) {
        L.d(TAG, "close");
        return Result.SUCCESS;
    }

    public abstract void getConnected(BaseContextI context, Platform platform, HashMap<String, BaseDevice> list);

    public abstract void openRemoteStore(BaseContextI context, BaseDevice device, String appId);

    public abstract void checkRemotePackage(BaseContextI context, BaseDevice device, String packageName);

    public abstract void sendData(BaseContextI context, BaseDevice device, String data);

    /**
     * Queries HARMONY, then ANDROID into the same list, and passes on one event 20 at the end.
     */
    public void getConnected(BaseContextI context) {
        HashMap<String, BaseDevice> list = new HashMap<>();
        chainList = list;
        chainCtx = context;
        getConnected(context, Platform.HARMONY, list);
    }

    /**
     * The first connected device of the last event 20 on that platform, or null.
     */
    public BaseDevice getConnectedDevice(int platform) {
        for (BaseDevice d : connected) {
            if (d.getPlatform() == platform) {
                return d;
            }
        }

        return null;
    }

    public String getPeerFingerprint(String appId) {
        return appId + "_" + (context.isUseDebugFingerPrint() ? PEER_CERT_DEBUG : PEER_CERT_RELEASE);
    }

    public void notifyObserversInternal(int event, Result result) {
        notifyObserversInternal(event, result, null);
    }

    /**
     * Event 20 of a HARMONY step goes on to the ANDROID step instead of the observers. A final
     * event 20 keeps its devices, and any device found makes it a SUCCESS.
     */
    @SuppressWarnings("unchecked")
    public void notifyObserversInternal(int event, Result result, Object data) {
        if (event == 20 && data instanceof HashMap) {
            HashMap<String, BaseDevice> list = (HashMap<String, BaseDevice>) data;

            if (list == chainList) {
                chainList = null;
                getConnected(chainCtx, Platform.ANDROID, list);
                return;
            }

            connected = new ArrayList<>(list.values());

            if (!list.isEmpty()) {
                result = Result.SUCCESS;
            }
        }

        L.d(TAG, "notify: " + event + ", " + result);
        notifyObservers(event, result, data);
    }

    /**
     * A message: its UTF-8 length (4 bytes, big-endian), then the UTF-8 bytes. Null stays null.
     */
    public static byte[] Str2Msg(String text) {
        if (text == null) {
            return null;
        }

        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(4 + bytes.length).putInt(bytes.length).put(bytes).array();
    }

    /**
     * The text of a whole message; "" when there is no length header.
     */
    public static String Msg2Str(byte[] msg) {
        if (msg == null || msg.length < 4) {
            return "";
        }

        int length = Math.min(ByteBuffer.wrap(msg).getInt(), msg.length - 4);
        return new String(msg, 4, Math.max(length, 0), StandardCharsets.UTF_8);
    }

    /**
     * What the owner gives the engine: its context, which platforms to query, the watch app's id
     * and which certificate it is signed with.
     */
    public static class NodeContext {
        public final BaseContextI context;
        public final boolean queryAndroid;
        public final boolean queryHarmony;
        public final String appIdWatch;
        public final boolean useDebugFingerPrint;

        public NodeContext(BaseContextI context, boolean queryAndroid, boolean queryHarmony, String appIdWatch, boolean useDebugFingerPrint) {
            this.context = context;
            this.queryAndroid = queryAndroid;
            this.queryHarmony = queryHarmony;
            this.appIdWatch = appIdWatch;
            this.useDebugFingerPrint = useDebugFingerPrint;
        }

        public BaseContextI getContext() {
            return context;
        }

        public boolean isQueryAndroid() {
            return queryAndroid;
        }

        public boolean isQueryHarmony() {
            return queryHarmony;
        }

        public String getAppIdWatch() {
            return appIdWatch;
        }

        public boolean isUseDebugFingerPrint() {
            return useDebugFingerPrint;
        }
    }
}
