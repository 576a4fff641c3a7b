/*
 * Gives the Result default that BaseSettings stores by its int value when the key is missing; it
 * declares no name element.
 */
package com.fenberia.watch.libbase.settings;

import com.fenberia.watch.libbase.system.Result;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SettingResult {
    Result defVal() default Result.SUCCESS;
}
