/*
 * Data node kind for CDATA sections, adding nothing beyond XData.
 */
package com.sap.aii.util.xml.xdom;

public interface XCDATA extends XData {
	public Object clone();
}
