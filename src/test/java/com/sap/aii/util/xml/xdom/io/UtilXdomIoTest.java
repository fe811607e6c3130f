/*
 * Reads namespaced XML into XDOM, writes it back with XDOMOutputter and reads the output again to
 * check a rebound prefix. It also streams a document with a long text through XMLInputStream byte
 * by byte to check that the text comes out whole.
 */
package com.sap.aii.util.xml.xdom.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.util.xml.xdom.XElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** XDOM trees written out and XML streamed through the formatter. */
class UtilXdomIoTest {

    @Test
    void prefixBoundAgainToTheOuterUriIsDeclaredAgain() throws Exception {
        // p is bound to urn:a on r, to urn:b on c, and back to urn:a on g. The writer has to
        // declare it again on g, because the binding in scope there is urn:b.
        XElement root = new XDOMInputter().read(
            "<p:r xmlns:p='urn:a'><p:c xmlns:p='urn:b'><p:g xmlns:p='urn:a'/></p:c></p:r>").getRoot();

        String xml = new XDOMOutputter().write(root);

        // The root's first child is c, and c's first child is g.
        XElement g = new XDOMInputter().read(xml).getRoot().getSubElements()[0].getSubElements()[0];
        assertEquals("urn:a", g.getName().getNamespace().getURI());
    }

    @Test
    void longTextIsStreamedWhole() throws Exception {
        StringBuilder text = new StringBuilder();
        // 1500 characters cycling through a to z, so a lost or repeated stretch changes the text.
        for (int i = 0; i < 1500; i++) {
            text.append((char) ('a' + i % 26));
        }
        InputStream in = new XMLInputStream(new ByteArrayInputStream(
            ("<r><a>" + text + "</a></r>").getBytes(StandardCharsets.UTF_8)), true);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int c;
        // read() returns a byte value from 0 to 255, or -1 at the end of the stream.
        while ((c = in.read()) >= 0) {
            out.write(c);
        }
        assertTrue(out.toString("UTF-8").contains("<a>" + text + "</a>"));
    }
}
