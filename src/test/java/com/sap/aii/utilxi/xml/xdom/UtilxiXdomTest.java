/*
 * Parses XML from UTF-8 bytes into an XDOM tree and writes it back with both writer flags false,
 * expecting exactly the input text back.
 */
package com.sap.aii.utilxi.xml.xdom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A document is read into the XDOM tree and written back out in compact form unchanged.
 */
class UtilxiXdomTest {

    @BeforeAll
    static void properties() {
        com.sap.aii.utilxi.prop.api.AIIProperties.init(new Properties());
    }

    private static String roundTrip(String xml) throws Exception {
        // The root element returned by the parser is all that is written back, so the comment test
        // also shows what the writer does with nodes before the root.
        XElement root = new XDOMInputter().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        StringWriter out = new StringWriter();
        new XDOMOutputter().write(root, out, false, false);
        return out.toString();
    }

    @Test
    void textAroundCommentsAndInstructionsKeepsItsOrder() throws Exception {
        // Text split by a comment and a processing instruction must come back in document order,
        // with the three text pieces still separate.
        assertEquals("<a>x<!--c-->y<?p d?>z</a>", roundTrip("<a>x<!--c-->y<?p d?>z</a>"));
    }

    @Test
    void commentBeforeTheRootIsWrittenOnlyBeforeTheRoot() throws Exception {
        // A comment before the root must appear once, ahead of the root element, and not again
        // inside it.
        assertEquals("<!--c--><a>x</a>", roundTrip("<!--c--><a>x</a>"));
    }
}
