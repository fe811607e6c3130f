/*
 * Pairs a namespace string with its prefix string; both start null and are set through setters.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

public class NameSpacePrefix {
	String nameSpace;
	String prefix;
	
	public String getNameSpace() {
		return nameSpace;
	}
	public String getPrefix() {
		return prefix;
	}
	public void setNameSpace(String value) {
		nameSpace = value;
	}
	public void setPrefix(String value) {
		prefix = value;
	}
}
