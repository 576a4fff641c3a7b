package com.fenberia.watch.libbase.info;

/**
 * Layout ids of the list rows, set by the platform.
 */
public class InfoUI {
    public static int RowMenuLayoutId = 0;
    public static int RowMenuHeaderLayoutId = 0;
    public static int RowDefaultLayoutId = 0;
    public static int RowSettingsLayoutId = 0;
    public static int RowDefaultHeaderLayoutId = 0;
    public static int RowSettingsHeaderLayoutId = 0;
    public static int RowDefaultNoDataLayoutId = 0;
    public static int RowDefaultSeparatorLayoutId = 0;
}
