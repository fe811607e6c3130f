/*
 * Parses a content type with one parameter and checks that the parameter can be found under its
 * name charset.
 */
package com.sap.aii.security.lib.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SecLibUtilTest {

    @Test
    void firstContentTypeParameterKeepsItsName() throws Exception {
        ContentType contentType = ContentType.getInstance();
        contentType.parse("text/xml;charset=UTF-8", false);

        assertTrue(contentType.hasParameter("charset"));
    }
}
