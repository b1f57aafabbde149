/*
 * Stand-in for the com.micro view-injection library (not served by any registry): marks a field
 * that ViewUtils.inject fills with the view of the given id.
 */
package com.micro.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int value();
}
