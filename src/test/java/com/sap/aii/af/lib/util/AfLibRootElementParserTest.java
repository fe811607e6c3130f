package com.sap.aii.af.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The root element parser reads namespace, name and declared encoding of a document.
 */
class AfLibRootElementParserTest {

    @Test
    void findsRootElementAndEncoding() throws Exception {
        RootElementParser parser = new RootElementParser();
        // The prefix p is dropped from the name. The namespace comes from its xmlns:p declaration,
        // and the encoding from the XML declaration.
        parser.parse("<?xml version='1.0' encoding='ISO-8859-1'?><p:Order xmlns:p='urn:shop'><p:Item/></p:Order>");
        assertEquals("urn:shop", parser.getRootElementNamespace());
        assertEquals("Order", parser.getRootElementName());
        assertEquals("ISO-8859-1", parser.getEncoding());
    }
}
