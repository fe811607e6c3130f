package com.sap.aii.adapter.rest.ejb.common.config.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation for a condition on an attribute. If the condition is not met, then
 * the attribute does not appear on the list. The condition is based on the
 * value of another attribute. (See the optional parameters for details.)
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Condition {
    /**
     * Name of the attribute that must be true before this one is visible.
     */
    String attribute();

    /**
     * If set, only shows this attribute if the other one is set to an exact
     * value.
     */
    String value() default "";

    /**
     * If set, only shows this attribute if the other one is not set to an exact
     * value.
     */
    String not() default "";
}
