/*
 * Declares creation of XML parsers from a string, DOM source or stream, and JSON parsers from a
 * string or stream.
 */
package com.sap.aii.adapter.rest.ejb.parse;

import java.io.InputStream;

import javax.xml.transform.dom.DOMSource;

public interface ParserFactory {
    XMLParser createXMLParser(String XML);

    XMLParser createXMLParser(DOMSource XML);

    XMLParser createXMLParser(InputStream XML);

    public JSONParser createJSONParser(String JSON);
    public JSONParser createJSONParser(InputStream JSON);
}
