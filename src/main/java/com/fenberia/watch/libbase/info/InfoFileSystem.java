package com.fenberia.watch.libbase.info;

public class InfoFileSystem {
    public static String DIR_HOME = "";
    public static String DIR_INT_PRIV_ROOT = "";
    public static String DIR_EXT_PRIV_ROOT = "";
    public static String DIR_EXT_PUBLIC_DOCUMENTS = "";
    public static String DIR_EXT_PUBLIC_DOWNLOAD = "";
    public static String DIR_EXT_PUBLIC_AUDIO = "";
    public static String DIR_EXT_PUBLIC_VIDEO = "";
}
