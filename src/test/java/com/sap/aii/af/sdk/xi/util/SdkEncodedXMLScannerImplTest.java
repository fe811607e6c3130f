package com.sap.aii.af.sdk.xi.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

/** Elements under a default namespace declaration are read in that namespace. */
class SdkEncodedXMLScannerImplTest {

    @Test
    void defaultNamespaceAppliesToElements() throws Exception {
        EncodedXMLScannerImpl scanner = new EncodedXMLScannerImpl();
        // The xmlns attribute on Order has no prefix and the URL-encoded value urn%3Ao, so it
        // declares a default namespace.
        scanner.open(new ByteArrayInputStream("D=Order&A=xmlns&V=urn%3Ao&D=Id&V=4&U=&U=".getBytes("UTF-8")));
        scanner.next();
        assertEquals("urn:o", scanner.getNSURI());
        // The child Id declares nothing and takes the default namespace from its parent.
        scanner.next();
        assertEquals("urn:o", scanner.getNSURI());
        assertEquals("Id", scanner.getLCName());
    }
}
