/*
 * Annotation that holds a message pattern and is kept at runtime for reflective reading.
 */
package com.sap.aii.adapter.rest.ejb.common.exception;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Text {
	
	String value();
}
