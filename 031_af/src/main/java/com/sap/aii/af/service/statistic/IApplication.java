/*
 * Read-only contract that exposes four string properties: name, namespace, prefix and key.
 */
package com.sap.aii.af.service.statistic;



public interface IApplication
{
	public String getName();

	public String getNamespace();

	public String getPrefix();

	public String getKey();
}
