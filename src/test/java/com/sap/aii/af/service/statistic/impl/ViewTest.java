/*
 * Gives View.unmarshal a view with a child element it is expected not to know, after one
 * scanner.next() has moved onto the root. An XMLScanException is required within 10 seconds.
 * assertTimeoutPreemptively runs the body on another thread and abandons it at the limit, so a
 * read that never ends fails the test instead of hanging the build.
 */
package com.sap.aii.af.service.statistic.impl;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.sap.aii.af.sdk.xi.util.StreamXMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLScanException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.jupiter.api.Test;

/** Reading a view definition. */
class ViewTest {

    @Test
    void aViewWithAChildItDoesNotKnowIsRefusedInsteadOfReadForever() {
        String xml = "<sap:View xmlns:sap=\"http://sap.com/xi/XI/Message/30\" profile=\"XPI\">"
                + "<sap:Name>CHILD_VIEW_XPI</sap:Name><sap:Owner>ops</sap:Owner></sap:View>";
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertThrows(XMLScanException.class, () -> {
            StreamXMLScanner scanner = StreamXMLScanner.createInstance();
            scanner.open(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            scanner.next();
            new View(View.NSURI, View.LCNAME, View.PREFIX).unmarshal(scanner);
        }));
    }
}
