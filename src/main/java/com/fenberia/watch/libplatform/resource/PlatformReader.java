/*
 * Each lookup goes through the context stored by Res.BaseReader, and names are resolved in the
 * app's own package.
 */
package com.fenberia.watch.libplatform.resource;

import android.content.Context;

import com.fenberia.watch.libbase.L;
import com.fenberia.watch.libbase.resource.Res;
import com.fenberia.watch.libbase.ui.BaseContextI;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the app's resources by name: ids and colours from res, streams from assets/type/name.
 */
public class PlatformReader extends Res.BaseReader {
    public PlatformReader(BaseContextI ctx) {
        super(ctx);
    }

    public int identifier(String name, String type) {
        Context c = (Context) ctx;
        // getIdentifier returns 0 when no resource has that name and type.
        return c.getResources().getIdentifier(name, type, c.getPackageName());
    }

    /**
     * -1 (no id) when the name is not found.
     */
    @Override
    public int id(String name) {
        int id = identifier(name, "id");
        return id == 0 ? -1 : id;
    }

    @Override
    public int color(String name) {
        // getColor receives the resolved id directly, so an unknown name reaches it as id 0.
        return ((Context) ctx).getColor(identifier(name, "color"));
    }

    @Override
    public InputStream stream(String type, String name) {
        try {
            return ((Context) ctx).getAssets().open(type + "/" + name);
        } catch (IOException e) {
            L.e(TAG, "stream not found: " + type + "/" + name);
            return null;
        }
    }
}
