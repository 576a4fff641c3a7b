/*
 * Marks a boolean field for BaseSettings; an empty name uses the field name, and defVal fills a
 * missing key.
 */
package com.fenberia.watch.libbase.settings;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SettingBoolean {
    String name() default "";
    boolean defVal() default false;
}
