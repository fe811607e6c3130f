package com.sap.aii.rwb.core;

/**
 * Base interface to obtain the dependency information for Java applications.
 * 
 */
public interface XIJavaRTCComponentMBean extends XIRTCComponentMBean {
	/**
	 * Base type key; subclasses pass their own type to the constructor.
	 */
	static final String TYPE_STRING = "XIDirRep"; //$NON-NLS-1$
}
