/*
 * Declares only a main method with an empty body, so running it does nothing.
 */
package com.sap.aii.utilxi.xmlvalidation.impl;

public class XMLParserWrapper {

	public static void main(String[] args) {
	}

}
