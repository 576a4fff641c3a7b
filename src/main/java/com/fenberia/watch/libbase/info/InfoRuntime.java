package com.fenberia.watch.libbase.info;

public class InfoRuntime {
    public static int viewManagerCount = 0;
    public static int viewManagerRestart = 0;

    public static int getViewManagerCount() {
        return viewManagerCount;
    }

    public static void setViewManagerCount(int count) {
        viewManagerCount = count;
    }

    public static int getViewManagerRestart() {
        return viewManagerRestart;
    }

    public static void setViewManagerRestart(int restart) {
        viewManagerRestart = restart;
    }
}
