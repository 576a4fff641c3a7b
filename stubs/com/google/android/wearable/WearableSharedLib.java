// Stand-in for the Wear OS shared library (com.google.android.wearable): its version.
// androidx.wear 1.2.0 reads it only into SharedLibraryVersion.VERSION and compares it with nothing.
package com.google.android.wearable;

public final class WearableSharedLib {
    public static int version() {
        return 0;
    }
}
