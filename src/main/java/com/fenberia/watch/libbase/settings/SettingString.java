/*
 * Marks a String field for BaseSettings; a missing key takes defVal as it is, and an empty name
 * uses the field name.
 */
package com.fenberia.watch.libbase.settings;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SettingString {
    String name() default "";
    String defVal() default "";
}
