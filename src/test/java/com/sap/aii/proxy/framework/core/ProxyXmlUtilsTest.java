/*
 * Checks how XmlUtils.valueAsString writes a java.sql.Date value whose schema type is the XML
 * Schema duration type.
 */
package com.sap.aii.proxy.framework.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Values of the proxy framework are written in their XML schema form.
 */
class ProxyXmlUtilsTest {

    @Test
    void durationOfThirtyDaysIsWrittenPositive() {
        XsdlProperties props = new XsdlProperties("period", null, null, "unqualified", null,
                "http://www.w3.org/2001/XMLSchema:duration", "period", java.sql.Date.class, null, null) {
            public boolean isOptional() {
                return false;
            }
        };
        // Thirty days is 2,592,000,000 ms. The expected text is built from the calendar fields of
        // that instant and starts with P, with no minus sign.
        assertEquals("P1970Y01M31DT00H00M00.000S", XmlUtils.valueAsString(new java.sql.Date(30L * 24 * 3600 * 1000), props));
    }
}
