package com.sap.aii.adapter.rest.ejb.common.config.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation for a label for a parameter group. This cannot be automatically
 * generated...
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Label {
    /**
     * Text shown as the label of the parameter group.
     */
    String text();
}
