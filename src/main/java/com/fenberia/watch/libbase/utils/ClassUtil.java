/*
 * Each check compares the declared type of a reflected field by identity, so only the exact type
 * matches and a boxed or related type gives false.
 */
package com.fenberia.watch.libbase.utils;

import com.fenberia.watch.libbase.system.Result;

import java.lang.reflect.Field;

/**
 * Field type checks for BaseSettings: the primitive types, Result and String.
 */
public class ClassUtil {
    public static boolean IsInt(Field field) {
        // Integer.TYPE is the primitive int, so a field declared as Integer gives false.
        return field.getType() == Integer.TYPE;
    }

    public static boolean IsDouble(Field field) {
        return field.getType() == Double.TYPE;
    }

    public static boolean IsBoolean(Field field) {
        return field.getType() == Boolean.TYPE;
    }

    public static boolean IsLong(Field field) {
        return field.getType() == Long.TYPE;
    }

    public static boolean IsResult(Field field) {
        return field.getType() == Result.class;
    }

    public static boolean IsString(Field field) {
        return field.getType() == String.class;
    }

    public static Object GetValue(Field field, Object owner) throws IllegalAccessException {
        // Throws IllegalAccessException when the field is not accessible; a null owner works only
        // for static fields.
        return field.get(owner);
    }
}
