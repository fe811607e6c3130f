package com.sap.aii.utilxi.xml.xdom.api;

/**
 * Agent which performs storing or loading of xdom sub trees.
 * 
 */
public interface XDOMAgent
{
	/**
	 * Free resources.
	 */
	void cleanUp();
}
