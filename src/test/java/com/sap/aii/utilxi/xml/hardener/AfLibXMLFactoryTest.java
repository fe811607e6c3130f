/*
 * Parses a document whose DOCTYPE declares an external entity pointing at a local temporary file,
 * with a builder from the secured factory. The root's namespace must still be reported, and the
 * file's content must not appear in the root's text. The builder is handed back to the factory
 * with the same feature set once the parse is done.
 */
package com.sap.aii.utilxi.xml.hardener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * Secured document builders do not read external entities into the document.
 */
class AfLibXMLFactoryTest {

    @Test
    void securedBuilderDoesNotLoadExternalEntities(@TempDir Path dir) throws Exception {
        File secret = dir.resolve("secret.txt").toFile();
        // The file's content is a marker that the assertion below searches for in the parsed text.
        Files.write(secret.toPath(), "top-secret".getBytes(StandardCharsets.UTF_8));
        String xml = "<?xml version=\"1.0\"?>\n"
                + "<!DOCTYPE order [<!ENTITY x SYSTEM \"" + secret.toURI() + "\">]>\n"
                + "<order xmlns=\"urn:shop\">item&x;</order>";

        DOMFeatures features = new DOMFeatures(false, true);
        DocumentBuilder builder = XMLFactory.getSecuredDocumentBuilder(features);
        try {
            Document doc = builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            assertEquals("urn:shop", doc.getDocumentElement().getNamespaceURI());
            assertFalse(doc.getDocumentElement().getTextContent().contains("top-secret"));
        } finally {
            // Done in finally so the builder goes back to the factory even when parsing or an
            // assertion fails.
            XMLFactory.dispose(builder, features);
        }
    }
}
