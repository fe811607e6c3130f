/*
 * Data node for processing instructions that also exposes the instruction's target.
 */
package com.sap.aii.util.xml.xdom;

public interface XProcessingInstruction extends XData {

	public String getTarget();

	public Object clone();
	
}
