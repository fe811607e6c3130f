/*
 * Builds parsers for the factory interface: every XML input form goes straight to XMLParserImpl,
 * and JSON input to NewJSONParser, with a stream first read into a string.
 */
package com.sap.aii.adapter.rest.ejb.parse;

import com.sap.aii.utilxi.core.io.IOUtil;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.dom.DOMSource;

public class ParserFactoryImpl implements  ParserFactory {
    @Override
    public JSONParser createJSONParser(String JSON) {
        return new NewJSONParser(JSON);
    }

    @Override
    public JSONParser createJSONParser(InputStream JSON) {
        // The stream is decoded as UTF-8, and an IOException is rethrown unchecked because the
        // interface method declares no checked exception.
        try {
            return new NewJSONParser(IOUtil.getInputStreamAsString(JSON, "UTF-8"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public XMLParser createXMLParser(String XML) {
        return new XMLParserImpl(XML);
    }

    @Override
    public XMLParser createXMLParser(DOMSource XML) {
        return new XMLParserImpl(XML);
    }

    @Override
    public XMLParser createXMLParser(InputStream XML) {
        return new XMLParserImpl(XML);
    }
}
