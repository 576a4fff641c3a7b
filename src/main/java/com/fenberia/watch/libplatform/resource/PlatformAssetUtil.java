/*
 * Reads each asset through a stream and writes it out with an 8 KB buffer; any IOException stops
 * the rest of the copy and is only logged.
 */
package com.fenberia.watch.libplatform.resource;

import android.content.Context;
import android.content.res.AssetManager;

import com.fenberia.watch.libbase.L;
import com.fenberia.watch.libbase.resource.AssetUtil;
import com.fenberia.watch.libbase.ui.BaseContextI;
import com.fenberia.watch.libbase.utils.FileUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Copies the files of an assets folder to targetBasePath/subFolder, replacing older copies.
 */
public class PlatformAssetUtil extends AssetUtil {
    @Override
    public void copyAssets(BaseContextI ctx, String subFolder, String targetBasePath) {
        AssetManager assets = ((Context) ctx).getAssets();
        // For example, base "/data/x" and subFolder "fonts" give "/data/x/fonts".
        String target = FileUtil.BuildPath(targetBasePath, subFolder);

        try {
            Files.createDirectories(Paths.get(target));

            // list returns bare names, so the asset path is rebuilt as subFolder, "/" and the
            // name.
            for (String name : assets.list(subFolder)) {
                try (InputStream in = assets.open(subFolder + "/" + name);
                     OutputStream out = new FileOutputStream(FileUtil.BuildPath(target, name))) {
                    byte[] buf = new byte[8192];
                    int n;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            L.ex(TAG, "copyAssets: " + subFolder, e);
        }
    }
}
