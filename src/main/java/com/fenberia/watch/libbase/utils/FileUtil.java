package com.fenberia.watch.libbase.utils;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    public static String BuildPath(String dir, String name) {
        return new File(dir, name).getPath();
    }

    /**
     * name, "_" and suffix when there is one, then "." and the extension: ("log", null, "txt")
     * gives "log.txt".
     */
    public static String BuildNameDef(String name, String suffix, String ext) {
        return name + (suffix == null ? "" : "_" + suffix) + "." + ext;
    }

    public static boolean FileExists(String path) {
        return new File(path).isFile();
    }

    /**
     * Creates the file, and its folders, when it is missing.
     */
    public static boolean CreateFile(String path) {
        File f = new File(path);
        File dir = f.getParentFile();

        if (dir != null) {
            dir.mkdirs();
        }

        try {
            return f.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean DeleteFile(String path) {
        return new File(path).delete();
    }
}
