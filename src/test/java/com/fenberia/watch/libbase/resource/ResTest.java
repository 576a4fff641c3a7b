/*
 * Tests two resource helpers: Res.BaseReader.GetField, which reads a static numeric field of a
 * class by name and gives -1 when none fits, and BaseICUData's switchable cache of byte buffers
 * keyed by name.
 */
package com.fenberia.watch.libbase.resource;

import static org.junit.Assert.*;

import org.junit.Test;

import java.nio.ByteBuffer;

public class ResTest {
    /**
     * Lookup targets; of these only the public static numeric fields resolve.
     */
    public static int ID = 5;
    public static double RATIO = 2.9;
    public static String NAME = "x";
    public int instance = 3;
    static int hidden = 4;

    static int get(String name) {
        return Res.BaseReader.GetField(name, ResTest.class);
    }

    @Test
    public void getFiledReadsStaticIntAndTruncatedDouble() {
        assertEquals(5, get("ID"));
        // 2.9 comes back as 2, so a double is truncated, not rounded.
        assertEquals(2, get("RATIO"));
    }

    @Test
    public void getFiledGivesMinusOneWhenNothingFits() {
        assertEquals(-1, get(null));
        assertEquals(-1, get(""));
        assertEquals(-1, Res.BaseReader.GetField("ID", null));
        assertEquals(-1, get("MISSING"));
        // A String field, an instance field and a package-private static field all give -1 as
        // well.
        assertEquals(-1, get("NAME"));
        assertEquals(-1, get("instance"));
        assertEquals(-1, get("hidden"));
    }

    @Test
    public void icuDataCachesFirstValuePerKeyOnlyWhileOn() {
        BaseICUData d = new BaseICUData(null) {};
        ByteBuffer a = ByteBuffer.allocate(1), b = ByteBuffer.allocate(2);
        // Added while caching is still off, so the entry is dropped and the next get is null.
        d.addToCache("k", a);
        d.setCacheData(true);
        assertNull(d.getFromCache("k"));
        d.addToCache("k", a);
        // A second add for the same key is ignored and the first buffer stays.
        d.addToCache("k", b);
        assertSame(a, d.getFromCache("k"));
        assertNull(d.getFromCache("other"));
        // Once caching is off, lookups return null again.
        d.setCacheData(false);
        assertNull(d.getFromCache("k"));
    }
}
