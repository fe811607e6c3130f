package com.sap.aii.util.xml.xdom.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.aii.util.xml.xdom.XElement;

import org.junit.jupiter.api.Test;

/** XDOM trees written out and XML streamed through the formatter. */
class UtilXdomIoTest {

    @Test
    void prefixBoundAgainToTheOuterUriIsDeclaredAgain() throws Exception {
        XElement root = new XDOMInputter().read(
            "<p:r xmlns:p='urn:a'><p:c xmlns:p='urn:b'><p:g xmlns:p='urn:a'/></p:c></p:r>").getRoot();

        String xml = new XDOMOutputter().write(root);

        XElement g = new XDOMInputter().read(xml).getRoot().getSubElements()[0].getSubElements()[0];
        assertEquals("urn:a", g.getName().getNamespace().getURI());
    }
}
