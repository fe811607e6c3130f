package com.sap.aii.adapter.rest.ejb.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class XMLParserImplTest {

    @BeforeAll
    static void jdkXPath() {
        // as the engine host does: Saxon's service file for XPathFactory is rejected by the JDK
        String xpath = "javax.xml.xpath.XPathFactory:" + XPathFactory.DEFAULT_OBJECT_MODEL_URI;
        if (System.getProperty(xpath) == null) {
            System.setProperty(xpath, "com.sun.org.apache.xpath.internal.jaxp.XPathFactoryImpl");
        }
    }

    @Test
    void aDomSourceOfAWholeDocumentIsSearched() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream("<Order><id>7</id></Order>".getBytes(StandardCharsets.UTF_8)));
        assertEquals("7", new XMLParserImpl(new DOMSource(doc)).extract("/Order/id"));
    }
}
