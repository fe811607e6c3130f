/*
 * Builds an element with one child in memory and writes it through a memory stream to check that
 * the element comes out as the root of the written document.
 */
package com.sap.aii.utilxi.xml.api;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An element written as a whole is one document.
 */
class UtilxiXmlApiTest {

    @BeforeAll
    static void properties() {
        com.sap.aii.utilxi.prop.api.AIIProperties.init(new Properties());
    }

    @Test
    void elementAddedAsFirstOutputIsOneRootDocument() throws Exception {
        XElement order = new XElement("order");
        order.add(new XElement("item"));
        XMLMemoryStream out = new XMLMemoryStream(0, "UTF-8");
        // The element is the stream's first and only output; toXML then gives the document, whose
        // text must contain the order start tag.
        out.addXML(order);

        String written = out.toXML().toString();
        assertTrue(written.contains("<order>"), written);
    }
}
