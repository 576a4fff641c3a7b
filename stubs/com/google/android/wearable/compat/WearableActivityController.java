// Stand-in for the Wear OS shared library's ambient controller (used by androidx.wear's AmbientModeSupport).
// No ambient hardware: ambient mode never starts, so the kept callback is never called.
package com.google.android.wearable.compat;

import android.app.Activity;
import android.os.Bundle;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class WearableActivityController {
    public abstract static class AmbientCallback {
        public void onEnterAmbient(Bundle ambientDetails) {}
        public void onUpdateAmbient() {}
        public void onExitAmbient() {}
        public void onInvalidateAmbientOffload() {}
    }

    private final AmbientCallback callback;

    public WearableActivityController(String tag, Activity activity, AmbientCallback callback) {
        this.callback = callback;
    }

    public void onCreate() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroy() {}
    public void setAmbientEnabled() {}
    public void setAmbientOffloadEnabled(boolean enabled) {}
    public void setAutoResumeEnabled(boolean enabled) {}

    public boolean isAmbient() {
        return false;
    }

    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println(prefix + "WearableActivityController (stand-in): ambient=false");
    }
}
