/*
 * Marks a field for BaseSettings under name, or under the field name if empty; it carries no
 * default.
 */
package com.fenberia.watch.libbase.settings;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SettingGeneric {
    String name() default "";
}
