/*
 * Declares the streaming XML output calls and shared state codes; StreamXMLWriter records the last
 * call so it can close start tags with '>' or '/>'.
 */
package com.sap.aii.af.security.impl.xml;

import java.io.IOException;

public interface XMLWriter {

	int STATE_UNINITIALIZED = -1;
	int STATE_INITIALIZED   = 0;
	int STATE_START_ELEMENT = 1;
	int STATE_END_ELEMENT   = 2;
	int STATE_ATTRIBUTE     = 3;
	int STATE_CHARACTERS    = 4;
	int STATE_TERMINATED    = 5;

	void startElement(String qname) throws IOException;

	void endElement(String qname) throws IOException;

	void attribute(String qname, String value) throws IOException;

	void characters(String value) throws IOException;
}
