/*
 * Parses a small order into a DOM Document and checks that XMLParserImpl evaluates an absolute
 * XPath against a DOMSource that wraps it.
 */
package com.sap.aii.adapter.rest.ejb.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class XMLParserImplTest {

    /**
     * Class.forName initializes the class, so its static setup runs before any parser is built.
     */
    @BeforeAll
    static void jdkXPath() throws Exception {
        // the engine host points XPath at the JDK's implementation when its class is loaded
        Class.forName("com.sap.engine.boot.EngineHost");
    }

    @Test
    void aDomSourceOfAWholeDocumentIsSearched() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream("<Order><id>7</id></Order>".getBytes(StandardCharsets.UTF_8)));
        // The source wraps the Document node itself, not its root element, and /Order/id must
        // still yield the text 7.
        assertEquals("7", new XMLParserImpl(new DOMSource(doc)).extract("/Order/id"));
    }
}
