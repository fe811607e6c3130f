package com.sap.aii.utilxi.mbean;

/**
 * Tells whether MBeans are registered at the platform MBean server. JMX is
 * enabled unless the system property
 * <code>com.sap.aii.utilxi.mbean.enabled</code> is set to <code>false</code>.
 */
public final class MBeanService {

	/** Name of the system property switching the MBean registration off. */
	public static final String PROPERTY_ENABLED = "com.sap.aii.utilxi.mbean.enabled";

	/** Whether MBeans are registered, read once at class load. */
	public static final boolean JMX_ENABLED =
		!"false".equalsIgnoreCase(System.getProperty(PROPERTY_ENABLED, "true"));

	private MBeanService() {
	}

	/**
	 * @return true if MBeans are registered
	 */
	public static boolean isEnabled() {
		// Only "false", in any letter case, disables JMX. Changing the property after class load
		// has no effect.
		return JMX_ENABLED;
	}
}
