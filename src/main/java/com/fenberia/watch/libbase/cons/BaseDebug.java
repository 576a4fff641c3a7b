package com.fenberia.watch.libbase.cons;

public class BaseDebug {
    public static boolean ENABLED = false;
    public static boolean EMULATOR = false;
    /**
     * Debug aid: crash the app 5 s after the view manager pauses.
     */
    public static boolean DEBUG_BASE_TEST_DESTROY_VIEW_MANAGER_ON_PAUSE = false;

    public static void SetEnabled(boolean enabled) {
        ENABLED = enabled;
    }

    public static boolean IsEnabled() {
        return ENABLED;
    }

    public static void SetEmulator(boolean emulator) {
        EMULATOR = emulator;
    }
}
