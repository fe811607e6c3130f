/*
 * Checks XPathParser on blank input and on a nested element, and checks that XMLCharacterEncoder
 * reports the encoding declared in a document written in UTF-32LE.
 */
package com.sap.aii.security.lib.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SecLibXmlTest {

    @Test
    void xPathParserOnBlankInputFindsNothing() throws Exception {
        // A space and a newline contain no element, so parse finds no match for /a and returns
        // false.
        assertFalse(new XPathParser(" \n".getBytes("UTF-8"), null, new XPath("/a")).parse(true, false));
    }

    @Test
    void xPathParserExtractsContentOfElementFoundBefore() throws Exception {
        XPathParser parser = new XPathParser("<a><b>body</b></a>".getBytes("UTF-8"), null, new XPath("/a/b"));
        assertTrue(parser.parse(true, false));
        // Both parse and next target /a/b, and getElementContent is read only after next has
        // returned true; it gives the bytes between the tags.
        assertTrue(parser.next(new XPath("/a/b"), false, true));

        assertEquals("body", new String(parser.getElementContent(), "UTF-8"));
    }

    @Test
    void utf32LittleEndianDeclarationGivesItsEncoding() throws Exception {
        byte[] xml = "<?xml version=\"1.0\" encoding=\"UTF-32LE\"?><a/>".getBytes("UTF-32LE");

        // The declaration is itself encoded in UTF-32LE, four bytes per character, so the encoder
        // has to recognise that byte layout before it can read the encoding name.
        assertEquals("UTF-32LE", new XMLCharacterEncoder(xml, false).getEncoding());
    }
}
