/*
 * Data node kind for plain character content, adding nothing beyond XData.
 */
package com.sap.aii.util.xml.xdom;

public interface XText extends XData {
	public Object clone();
}
