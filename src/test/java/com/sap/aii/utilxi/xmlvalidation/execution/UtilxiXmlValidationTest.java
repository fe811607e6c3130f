/*
 * Before each test, a temporary root gets a folder tree holding one schema for interface OrderOut
 * under one component version, and a file-based validation handler is made over that root. Three
 * tests pass payloads to the handler: one valid, one whose Quantity is not a positive integer, and
 * one whose root element has no schema file. The fourth test calls ResourceFinder directly with a
 * schema reader that finds nothing.
 */
package com.sap.aii.utilxi.xmlvalidation.execution;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.xmlvalidation.api.SchemaReader;
import com.sap.aii.utilxi.xmlvalidation.api.SwcvDependencyReader;
import com.sap.aii.utilxi.xmlvalidation.impl.XMLValidationException;
import com.sap.guid.GUID;
import com.sap.guid.IGUID;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Payloads are validated against the schema kept in the schema folder for their interface: a
 * matching payload passes, one that does not is reported with the error.
 */
class UtilxiXmlValidationTest {

    /**
     * Order needs an Id string and then a Quantity of type positiveInteger, so a Quantity of three
     * fails and 3 passes.
     */
    private static final String XSD =
        "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
        + "<xs:element name=\"Order\"><xs:complexType><xs:sequence>"
        + "<xs:element name=\"Id\" type=\"xs:string\"/>"
        + "<xs:element name=\"Quantity\" type=\"xs:positiveInteger\"/>"
        + "</xs:sequence></xs:complexType></xs:element></xs:schema>";

    private static final IGUID SWCV = new GUID("7fd88960b95f11daa61be8c50a4240b6");

    @TempDir
    Path root;

    private ValidationHandler handler;

    @BeforeAll
    static void properties() {
        AIIProperties.init(new java.util.Properties());
    }

    @BeforeEach
    void schemaFolder() throws Exception {
        // <root>/validation/schema/<swcv>/<interface>/<root element>.xsd
        Path dir = root.resolve("validation").resolve("schema").resolve(SWCV.toHexString()).resolve("OrderOut");
        Files.createDirectories(dir);
        // The schema file is named after the root element, Order, so a payload with another root
        // element finds no file in this folder.
        Files.write(dir.resolve("Order.xsd"), XSD.getBytes(StandardCharsets.UTF_8));
        handler = ValidationAccess.createFileValidationHandler(root.toString());
    }

    private static InputStream xml(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void matchingPayloadPasses() {
        // The interface name OrderOut and SWCV must match the folder names written in schemaFolder
        // for the schema to be found.
        assertDoesNotThrow(() -> handler.validate(
            xml("<Order><Id>A-1</Id><Quantity>3</Quantity></Order>"), "OrderOut", "", SWCV, null));
    }

    @Test
    void payloadNotMatchingIsReportedWithTheError() {
        XMLValidationException e = assertThrows(XMLValidationException.class, () -> handler.validate(
            xml("<Order><Id>A-1</Id><Quantity>three</Quantity></Order>"), "OrderOut", "", SWCV, null));
        // The error message must quote the offending value, three.
        assertTrue(e.getMessage().contains("three"), e.getMessage());
    }

    @Test
    void payloadWithoutSchemaIsAResourceError() {
        // Invoice has no file under OrderOut, and the test expects that to be a ResourceException,
        // not a validation error.
        assertThrows(ResourceException.class, () -> handler.validate(
            xml("<Invoice/>"), "OrderOut", "", SWCV, null));
    }

    @Test
    void schemaThatNoReaderHasIsReportedAsNotFound() {
        SchemaReader none = new SchemaReader() {
            public InputStream getSchema(String name, String uri, IGUID swcv, Messenger m) {
                return null;
            }
            public InputStream getSchema(String ifNs, String ifName, String name, String uri, IGUID swcv,
                                         Messenger m, SwcvDependencyReader r) {
                return null;
            }
            public String getSchemaName(String name, String uri) {
                return name;
            }
            public String getDetails() {
                return "none";
            }
        };
        // The dependency reader returns only the given version, so SWCV is the sole version
        // searched, and the schema reader gives null for every request.
        ResourceFinder finder = new ResourceFinder(none, (swcv, m) -> Collections.singletonList(swcv));
        assertThrows(SchemaNotFoundException.class,
            () -> finder.readResource("", "OrderOut", "", "Order", SWCV, null));
    }
}
