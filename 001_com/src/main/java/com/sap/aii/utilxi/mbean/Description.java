package com.sap.aii.utilxi.mbean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to annotate MBean interfaces, their operations and attributes with a
 * description shown by JMX consoles (see {@link AnnotatedStandardMBean}).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Description {
	/**
	 * Get the description.
	 */
	public String value();
}
