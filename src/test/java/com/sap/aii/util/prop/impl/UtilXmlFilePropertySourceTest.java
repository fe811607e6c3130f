/*
 * Writes an XML properties file into a JUnit temporary directory and reads it through
 * XMLFilePropertySource, whose constructor loads the file. One test expects a property inside a
 * node element to be named with the node's name, a dot and its own name. The other expects an
 * IOException for a file cut off inside the root element.
 */
package com.sap.aii.util.prop.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Properties read from an XML properties file. */
class UtilXmlFilePropertySourceTest {

    @Test
    void constructorReadsThePropertiesOfTheFile(@TempDir File dir) throws Exception {
        File file = new File(dir, "properties.xml");
        Files.write(file.toPath(), ("<?xml version=\"1.0\"?><properties><root name=\"\">"
            + "<property name=\"a\" value=\"1\"/><node name=\"n\"><property name=\"b\" value=\"2\"/></node>"
            + "</root></properties>").getBytes(StandardCharsets.UTF_8));
        XMLFilePropertySource source = new XMLFilePropertySource(file.getPath());
        assertEquals("1", source.getPropertySet().getProperty("a"));
        // Property b inside node n is found under "n.b"; the root's own property a keeps its plain
        // name.
        assertEquals("2", source.getPropertySet().getProperty("n.b"));
    }

    @Test
    void aMalformedFileIsReported(@TempDir File dir) throws Exception {
        File file = new File(dir, "properties.xml");
        // The document ends right after the root's start tag, so it is not well-formed XML.
        Files.write(file.toPath(), "<?xml version=\"1.0\"?><properties><root name=\"\">".getBytes(StandardCharsets.UTF_8));
        assertThrows(IOException.class, () -> new XMLFilePropertySource(file.getPath()));
    }
}
