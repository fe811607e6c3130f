/*
 * After installing an empty property file as settings source, the test serializes a filter to XML
 * and parses it back. It checks the attribute name, default value and filter flag. Input that is
 * only an XML declaration fails with XDOMException.
 */
package com.sap.aii.ib.bom.gen.container.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.sap.aii.utilxi.xml.xdom.XDOMException;

/** A filter written by the parser is read back; the program's input without root element is refused. */
class ContainerDefaultsFiltersParserTest {

    @org.junit.jupiter.api.BeforeAll
    static void emptySettings() throws Exception {
        // every setting at its default: an empty property file
        java.io.File props = java.io.File.createTempFile("aii", ".properties");
        // Settings are read from this file during the tests, so it is deleted only at JVM exit.
        props.deleteOnExit();
        com.sap.aii.utilxi.prop.api.PropertySourceFactory.setPropertySource(
                new com.sap.aii.utilxi.prop.impl.FilePropertySource(props.getPath()));
    }

    @Test
    void filterIsReadBackAsWritten() throws Exception {
        String xml = ContainerDefaultsFiltersParser.serializeFilter(
                new ContainerDefaultsFilters("Multiline", Boolean.TRUE, true));

        ContainerDefaultsFilters read = ContainerDefaultsFiltersParser.parseFilter(xml);

        assertEquals("Multiline", read.getAttribute());
        assertEquals(Boolean.TRUE, read.getDefaultValue());
        assertEquals(true, read.hasFilter());
    }

    @Test
    void declarationWithoutRootElementIsAParseError() {
        assertThrows(XDOMException.class,
                () -> ContainerDefaultsFiltersParser.parseFilter("<?xml version=\"1.0\" encoding=\"utf-8\" ?>"));
    }
}
