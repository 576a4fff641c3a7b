/*
 * One static slot for the application object: Get returns whatever Set last stored, or null before
 * any Set.
 */
package com.fenberia.watch.libbase.ui;

public class AppInstance {
    public static BaseAppI instance = null;

    public static void Set(BaseAppI app) {
        instance = app;
    }

    public static BaseAppI Get() {
        return instance;
    }
}
