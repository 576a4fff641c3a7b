/*
 * Holds process-wide asset directories and a replaceable copier for bundled asset folders. SetImpl
 * installs the copier and SetDir fixes the root directory; both must run before CopyExportData or
 * CopyLocales, which hand the subfolder name and the root directory to the installed instance.
 */
package com.fenberia.watch.libbase.resource;

import com.fenberia.watch.libbase.L;
import com.fenberia.watch.libbase.ui.BaseContextI;
import com.fenberia.watch.libbase.utils.FileUtil;

public abstract class AssetUtil {


    public final static L.A TAG = new L.A("AssetUtil", false);


    public static String DIR_HOME_ROOT = "";
    public static String DIR_HOME_EXPORT = "";
    public static String TARGET_BASE_PATH = "";

    public static AssetUtil instance = null;

    public abstract void copyAssets(BaseContextI ctx, String subFolder, String targetBasePath);

    public static void SetImpl(AssetUtil impl) {
        instance = impl;
    }

    /**
     * The export path is always derived from the new root, so calling SetDir again recomputes both
     * values.
     */
    public static void SetDir(String dir) {
        DIR_HOME_ROOT = dir;
        DIR_HOME_EXPORT = FileUtil.BuildPath(DIR_HOME_ROOT, "export");

        L.i(TAG, "DIR_HOME_ROOT: " + DIR_HOME_ROOT);
        L.i(TAG, "DIR_HOME_EXPORT: " + DIR_HOME_EXPORT);
    }

    public static String GetLocalePath() {
        String result = FileUtil.BuildPath(DIR_HOME_ROOT, "locales");

        L.i(TAG, "GetLocalePath: " + result);
        return result;
    }

    /**
     * instance stays null until SetImpl runs, so calling this or CopyLocales earlier throws
     * NullPointerException.
     */
    public static void CopyExportData(BaseContextI ctx) {
        instance.copyAssets(ctx, "export", AssetUtil.DIR_HOME_ROOT);
    }

    public static void CopyLocales(BaseContextI ctx) {
        instance.copyAssets(ctx, "locales", AssetUtil.DIR_HOME_ROOT);
    }

}
