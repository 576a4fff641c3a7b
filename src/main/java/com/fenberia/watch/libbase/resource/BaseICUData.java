/*
 * Base for ICU data-file providers that keeps a context, a list of ICU file names and an optional
 * ByteBuffer cache keyed by string. Caching is off by default; until setCacheData(true) is called,
 * addToCache stores nothing and getFromCache always returns null.
 */
package com.fenberia.watch.libbase.resource;

import com.ibm.icu.impl.ICUBinary;
import com.fenberia.watch.libbase.L;
import com.fenberia.watch.libbase.ui.BaseContextI;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseICUData extends ICUBinary.DataFile {


    public final static L.A TAG = new L.A("ICUData", false);


    public BaseContextI ctx;

    public List<String> icuFiles = new ArrayList<>();

    public boolean cacheData = false;
    public final HashMap<String, ByteBuffer> cache;


    public void setCacheData(boolean cacheData) {
        this.cacheData = cacheData;
    }

    /**
     * The first value stored for a key wins, and later adds with the same key are ignored.
     */
    public void addToCache(String key, ByteBuffer value) {
        if (!cacheData)
            return;

        if (!cache.containsKey(key))
            cache.put(key, value);
    }

    /**
     * Returns null both when caching is off and when the key is absent, so callers cannot tell the
     * two cases apart.
     */
    public ByteBuffer getFromCache(String key) {
        if (!cacheData)
            return null;

        if (cache.containsKey(key))
            return cache.get(key);
        else
            return null;
    }

    public BaseICUData(BaseContextI ctx) {
        super("none");
        this.ctx = ctx;

        cache = new HashMap<>();

        if (TAG.isEnabled()) {
            for (String s : this.icuFiles)
                L.i(TAG, "icuFile: " + s);
        }

    }



}
