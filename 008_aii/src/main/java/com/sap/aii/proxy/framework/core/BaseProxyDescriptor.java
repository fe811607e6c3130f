/*
 * Serializable lookup, per method id, of the WSDL name and the argument and result class names,
 * plus whether the proxy is XML or JCo.
 */
package com.sap.aii.proxy.framework.core;

import java.io.Serializable;

public interface BaseProxyDescriptor extends Serializable {
	public String getWsdlName(String methodId);

	public String getArgumentClassName(String methodId);

	public String getResultClassName(String methodId);

	public boolean isXml();

	public boolean isJco();
}
