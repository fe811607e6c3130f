package com.sap.aii.utilxi.misc.api;

/**
 * Provides some application specific information about the current running VM
 * which does not need to change the class loader delegation hierarchy.
 */
public interface ApplicationContext {
	
	/**
	 * Gets the name of the application this VM is currently serving.
	 * a hierarchy separated with '/', e.g. <tt>
	 * "sap.com/tc.jdbc"</tt>.
	 * 
	 * @return application name, defaulting to
	 * <i>unknown</i> 
	 */
	public String getApplicationName();
}
