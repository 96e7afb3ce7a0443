/*
 * Marks methods that script can call as actions; it is kept at runtime so reflection can read it,
 * and hasCallbackId defaults to true.
 */
package com.calritro.js;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * js exec 方法的注解
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActionAnnotation {
    boolean hasCallbackId() default true;
}
