/*
 * One static slot for the layout inflater: Get returns whatever Set last stored, or null before
 * any Set.
 */
package com.fenberia.watch.libbase.ui;

public class ViewInflater {
    public static BaseViewInflaterI instance = null;

    public static void Set(BaseViewInflaterI inflater) {
        instance = inflater;
    }

    public static BaseViewInflaterI Get() {
        return instance;
    }
}
