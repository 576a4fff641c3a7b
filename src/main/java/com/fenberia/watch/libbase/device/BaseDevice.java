package com.fenberia.watch.libbase.device;

import com.fenberia.watch.libbase.L;

/**
 * A watch found by a node engine; data keeps the platform's own device object.
 */
public class BaseDevice {
    public static final L.A TAG = new L.A("BaseDevice", true);

    public int platform;
    public String id;
    public String name;
    public String description;
    public boolean nearby;
    public boolean connected;
    public Object data;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNearby(boolean nearby) {
        this.nearby = nearby;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void log() {
        L.d(TAG, "device: " + platform + "|" + id + "|" + name + "|" + description + "|nearby: " + nearby + "|connected: " + connected);
    }
}
