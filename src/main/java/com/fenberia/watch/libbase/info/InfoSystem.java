package com.fenberia.watch.libbase.info;

import com.fenberia.watch.libbase.Platform;

public class InfoSystem {
    public enum ScreenShape {
        RECTANGLE,
        ROUND,
        SAMSUNG_ROUND
    }

    public static Platform PLATFORM = Platform.UNKNOWN;
    public static int OSVersion = 0;
    public static String DeviceName = "";
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;
    public static int SCREEN_DENSITY = 0;
    public static int SCREEN_FIT_TO_WINDOW_PX = 0;
    public static ScreenShape SCREEN_SHAPE = ScreenShape.RECTANGLE;
    public static long MainThreadId = 0;

    public static void SetPlatform(Platform platform) {
        PLATFORM = platform;
    }

    public static boolean IsOSVerMin(int version) {
        return OSVersion >= version;
    }
}
