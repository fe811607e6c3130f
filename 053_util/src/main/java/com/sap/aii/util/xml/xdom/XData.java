/*
 * Node whose text can be replaced; the shared base of the text-like node kinds.
 */
package com.sap.aii.util.xml.xdom;

public interface XData extends XNode {

	public void setText(String text);

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone();
}
