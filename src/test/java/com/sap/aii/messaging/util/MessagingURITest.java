/*
 * Resolves a reference starting with two slashes against a base URI; the host comes from the
 * reference, and none of the base path is kept.
 */
package com.sap.aii.messaging.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Resolving references against a base URI. */
class MessagingURITest {

    @Test
    void networkPathReferenceWithoutPathKeepsEmptyPath() throws Exception {
        URI uri = new URI(new URI("http://a/b/c"), "//other");

        assertEquals("other", uri.getHost());
        assertEquals("", uri.getPath());
    }
}
