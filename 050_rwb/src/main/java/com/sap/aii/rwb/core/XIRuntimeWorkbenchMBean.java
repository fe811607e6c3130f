/*
 * Management interface of the runtime workbench, adding only its type string.
 */
package com.sap.aii.rwb.core;

public interface XIRuntimeWorkbenchMBean extends XIJavaRTCComponentMBean {

	String TYPE_STRING = "XIRuntimeWorkbench";

}
