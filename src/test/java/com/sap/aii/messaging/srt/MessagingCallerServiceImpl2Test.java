/*
 * Checks that addMailBoxes splits a semicolon-separated list into mailto URIs and drops the space
 * after the separator.
 */
package com.sap.aii.messaging.srt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Recipient lists of the mail call split into mail URIs. */
class MessagingCallerServiceImpl2Test {

    @Test
    void lastAddressAfterSemicolonAndSpaceIsTrimmed() throws Exception {
        Vector boxes = new Vector();
        CallerServiceImpl2.addMailBoxes("a@x.com; b@y.com", boxes);
        assertEquals(2, boxes.size());
        // The second address followed a semicolon and a space, so its URI must not keep a leading
        // space.
        assertEquals("mailto:b@y.com", boxes.elementAt(1).toString());
    }
}
