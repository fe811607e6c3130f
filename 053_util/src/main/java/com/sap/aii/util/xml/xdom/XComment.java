/*
 * Data node kind for comments, adding nothing beyond XData.
 */
package com.sap.aii.util.xml.xdom;

public interface XComment extends XData {
	public Object clone();
}
