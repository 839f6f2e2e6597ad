/*
 * Runtime-retained annotation placed on classes, listing permission strings that code can read
 * through reflection while the app runs.
 */
package com.welvilor.interactive.bajaj.allianz.permissionHandling;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RegisterPermission {

    String[] permissions();

}
