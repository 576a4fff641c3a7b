/*
 * Static access point for a replaceable resource reader: SetImpl installs a BaseReader, and
 * callers then use Res.read to look up ids, colors and streams by name. GetField is a reflection
 * helper that reads a public int or double field by name and returns -1 on any failure.
 */
package com.fenberia.watch.libbase.resource;

import com.fenberia.watch.libbase.L;
import com.fenberia.watch.libbase.ui.BaseContextI;

import java.io.InputStream;
import java.lang.reflect.Field;

public class Res {

    public static BaseReader read = null;

    public static void SetImpl(BaseReader impl) {
        read = impl;
    }

    public static abstract class BaseReader {

        public final static String TAG = Res.class.getSimpleName();

        public BaseContextI ctx = null;

        public BaseReader(BaseContextI ctx) {
            this.ctx = ctx;
        }

        public BaseContextI getCtx() {
            return ctx;
        }

        public abstract int id(String name);

        public abstract int color(String name);

        public abstract InputStream stream(String type, String name);

        /**
         * The one-argument form always looks in the "images" type.
         */
        public InputStream stream(String name) {
            return this.stream("images", name);
        }



        /**
         * A double value is truncated toward zero by the cast, so 2.9 gives 2. A missing field,
         * any other field type, or a reflection error falls through to the error log and returns
         * -1.
         */
        public static int GetField(String name, Class clazz) {

            if (name == null || name.isEmpty()) {
                L.e("name = null");
                return -1;
            }

            if (clazz == null) {
                L.e(TAG, "class = null");
                return -1;
            }

            try {
                Field field = clazz.getField(name);
                Class<?> type = field.getType();

                if (type == Integer.TYPE) {
                    // The null receiver works only for static fields; an instance field throws
                    // here and ends in the -1 path.
                    return field.getInt(null);
                } else if (type == Double.TYPE) {
                    return (int) field.getDouble(null);
                }
            } catch (Exception ex) {
                // lookup failures are reported below
            }


            L.e("resource (" + clazz.getName() + "." + name + ") not found!");

            return -1;
        }
    }

}
