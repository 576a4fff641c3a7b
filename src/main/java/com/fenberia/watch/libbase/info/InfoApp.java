package com.fenberia.watch.libbase.info;

import com.fenberia.watch.libbase.settings.BaseSettings;
import com.fenberia.watch.libbase.settings.SettingString;

public class InfoApp {
    public static String LABEL = "";
    public static String PACKAGE = "";
    public static String VERSION_NAME = "";
    public static int VERSION_CODE = 0;
    /**
     * True when this version differs from the one that ran last; see CheckVersion.
     */
    public static boolean VERSION_CHANGED = false;

    /**
     * Compares VERSION_CODE and VERSION_NAME with the version kept in DIR_HOME, and keeps the new
     * one.
     */
    public static void CheckVersion() {
        LastVersion last = new LastVersion();
        String now = VERSION_CODE + "/" + VERSION_NAME;

        last.load();
        VERSION_CHANGED = !now.equals(last.version);

        if (VERSION_CHANGED) {
            last.version = now;
            last.save();
        }
    }

    public static class LastVersion extends BaseSettings {
        @SettingString
        public String version = "";
    }
}
