/*
 * Runs the upload tools against the back end described in backend.xml, whose path is set as a
 * system property before any test. One test calls RFC2WSDLTool.main to write the WSDL of a
 * function module and checks the file. Other tests log on, upload an IDoc type or a function
 * module through UploadEngine into MemoryStorage, expand the collected XML with
 * Tools.expandCollected, and turn it into XSD or WSDL with IDOC2XSD, RFC2XSD or IDOC2WSDL. A wrong
 * password must be refused with LoginException. Each upload closes first the source and then the
 * connection in a finally block.
 */
package com.sap.aii.upload.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.upload.api.MemoryStorage;
import com.sap.aii.upload.api.SimpleUploadKey;
import com.sap.aii.upload.api.UploadControl;
import com.sap.aii.upload.api.UploadEngine;
import com.sap.aii.upload.api.UploadResult;
import com.sap.aii.upload.sap.SAPConnection;
import com.sap.aii.upload.sap.SAPConnectionData;
import com.sap.aii.upload.sap.SAPLoginData;
import com.sap.aii.upload.sap.SAPUploadSource;
import com.sap.aii.upload.transformation.IDOC2WSDL;
import com.sap.aii.upload.transformation.IDOC2XSD;
import com.sap.aii.upload.transformation.RFC2XSD;
import com.sap.aii.util.xml.api.XML;
import com.sap.aii.util.xml.api.XMLServices;
import com.sap.aii.util.xml.xdom.XDocument;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.mw.jco.StandInBackend;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * RFC2WSDLTool run as its usage says, against the back-end stand-in given the description
 * backend.xml; and the IDoc variant: an IDoc type uploaded and turned into an XSD.
 */
class UploadRfc2WsdlToolTest {

    @BeforeAll
    static void describeBackend() throws URISyntaxException {
        // The description is found beside this class on the class path; new File on the URI needs
        // a file URL, so the resource cannot sit inside a jar.
        File description = new File(UploadRfc2WsdlToolTest.class.getResource("backend.xml").toURI());
        System.setProperty(StandInBackend.DESCRIPTION_PROPERTY, description.getPath());
        System.setProperty("log.initialConfiguration", "NONE");
    }

    @Test
    void toolWritesTheWsdlOfTheFunctionModule(@TempDir Path dir) throws Exception {
        Path out = dir.resolve("flights.wsdl");

        // The argument order is what main expects: output file first, then host, the two
        // connection values, user, password and the function module name.
        RFC2WSDLTool.main(new String[] {out.toString(), "localhost", "00", "100", "DEVELOPER", "secret",
            "Z_FLIGHT_GETLIST"});

        // The file is parsed as XML first, so a malformed WSDL fails here and the root's local
        // name must be definitions; after that the raw text is searched.
        XDocument wsdl = XMLServices.getXDOM(XMLServices.getXML(
            com.sap.aii.util.blob.api.BlobServices.getBlobFromArray(Files.readAllBytes(out), "xml")));
        XElement root = wsdl.getRoot();
        assertEquals("definitions", root.getLocalName());
        String text = new String(Files.readAllBytes(out), StandardCharsets.UTF_8);
        // request with the import and table parameters, response with the export, the exception,
        // the structure types, and the RFC binding
        assertTrue(text.contains("<xsd:element name=\"Z_FLIGHT_GETLIST\">"));
        // These checks match exact attribute order and spacing, so they fail if the writer formats
        // an element differently even when it means the same thing.
        assertTrue(text.contains("name=\"AIRLINE\" minOccurs=\"0\""));
        assertTrue(text.contains("name=\"MAX_ROWS\" minOccurs=\"0\" type=\"xsd:int\""));
        assertTrue(text.contains("<xsd:element name=\"RETURN\" minOccurs=\"0\" type=\"s0:BAPIRET2\">"));
        assertTrue(text.contains("<xsd:complexType name=\"ZFLIGHT\">"));
        assertTrue(text.contains("<xsd:enumeration value=\"NOT_FOUND\" />"));
        assertTrue(text.contains("<s0:binding style=\"rfc\" />"));
    }

    @Test
    void wrongPasswordIsRefusedByTheBackend() {
        org.junit.jupiter.api.Assertions.assertThrows(com.sap.aii.upload.api.LoginException.class, () ->
            new SAPConnection(new SAPConnectionData("localhost", "00", "100"), new SAPLoginData("DEVELOPER", "wrong")));
    }

    @Test
    void idocTypeIsUploadedAndTurnedIntoAnXsd() throws Exception {
        SAPConnection con = new SAPConnection(new SAPConnectionData("localhost", "00", "100"),
            new SAPLoginData("DEVELOPER", "secret"));
        MemoryStorage storage = MemoryStorage.getInstance();
        // The key combines a message type and the IDoc type with a dot, as the two-message-type
        // test below does; a raw Set is passed, as uploadObjects takes it.
        Set keys = new HashSet(Collections.singleton(new SimpleUploadKey("idoc", "ZFLBOOK.ZFLIGHT01")));
        SAPUploadSource source = new SAPUploadSource(con);
        try {
            UploadControl control = new UploadControl();
            // No documentation references are loaded, so the upload collects only the type
            // definitions.
            control.setLoadDocuRefs(false);
            UploadResult result = new UploadResult();
            new UploadEngine(storage).uploadObjects(control, source, keys, result);
            // Asserted inside the try, before the source and the connection are closed.
            assertTrue(result.getObjectkeys(-2).isEmpty() && result.getObjectkeys(-1).isEmpty());
        } finally {
            // The source is closed before the connection it was built on.
            source.close();
            con.close();
        }

        // A single key with an empty set of further keys expands just this IDoc type from storage.
        XML collected = Tools.expandCollected(storage, new SimpleUploadKey("idoc", "ZFLBOOK.ZFLIGHT01"),
            Collections.emptySet());
        IDOC2XSD t = new IDOC2XSD();
        // Empty properties are set before transform, and getDocument is read only after the
        // transform has run.
        t.setProperties(new Properties());
        t.transform(XMLServices.getXDOM(collected));
        String xsd = new String(t.getDocument(), StandardCharsets.UTF_8);

        // Checks the IDoc type, its two segment names and one field name in the XSD, and prints
        // the whole XSD when one is missing.
        assertTrue(xsd.contains("ZFLIGHT01"), xsd);
        assertTrue(xsd.contains("Z1FLHEAD"), xsd);
        assertTrue(xsd.contains("Z1FLPASS"), xsd);
        assertTrue(xsd.contains("CARRID"), xsd);
    }

    @Test
    void functionModuleIsUploadedAndTurnedIntoAnXsd() throws Exception {
        SAPConnection con = new SAPConnection(new SAPConnectionData("localhost", "00", "100"),
            new SAPLoginData("DEVELOPER", "secret"));
        MemoryStorage storage = MemoryStorage.getInstance();
        SimpleUploadKey key = new SimpleUploadKey("rfc", "Z_FLIGHT_GETLIST");
        SAPUploadSource source = new SAPUploadSource(con);
        try {
            UploadControl control = new UploadControl();
            control.setLoadDocuRefs(false);
            new UploadEngine(storage).uploadObjects(control, source, new HashSet(Collections.singleton(key)),
                new UploadResult());
        } finally {
            source.close();
            con.close();
        }

        RFC2XSD t = new RFC2XSD();
        t.setProperties(new Properties());
        t.transform(XMLServices.getXDOM(Tools.expandCollected(storage, key, Collections.emptySet())));
        String xsd = new String(t.getDocument(), StandardCharsets.UTF_8);

        assertTrue(xsd.contains("Z_FLIGHT_GETLIST"), xsd);
        assertTrue(xsd.contains("AIRLINE"), xsd);
        assertTrue(xsd.contains("FLIGHT_LIST"), xsd);
        assertTrue(xsd.contains("ZFLIGHT"), xsd);
    }

    /** Two message types of one IDoc type give two messages, but the type is declared once. */
    @Test
    void idocTypeOfTwoMessageTypesIsDeclaredOnceInTheWsdl() throws Exception {
        SAPConnection con = new SAPConnection(new SAPConnectionData("localhost", "00", "100"),
            new SAPLoginData("DEVELOPER", "secret"));
        MemoryStorage storage = MemoryStorage.getInstance();
        List keys = Arrays.asList(new SimpleUploadKey("idoc", "ZFLBOOK.ZFLIGHT01"),
            new SimpleUploadKey("idoc", "ZFLCHNG.ZFLIGHT01"));
        SAPUploadSource source = new SAPUploadSource(con);
        try {
            UploadControl control = new UploadControl();
            control.setLoadDocuRefs(false);
            new UploadEngine(storage).uploadObjects(control, source, new HashSet(keys), new UploadResult());
        } finally {
            source.close();
            con.close();
        }

        IDOC2WSDL t = new IDOC2WSDL();
        t.setProperties(new Properties());
        // A null key together with the list of both keys expands the two message types into one
        // document for the WSDL transform.
        t.transform(XMLServices.getXDOM(Tools.expandCollected(storage, null, keys)));
        String wsdl = new String(t.getDocument(), StandardCharsets.UTF_8);

        assertTrue(wsdl.contains("<wsdl:message name=\"ZFLCHNG.ZFLIGHT01\">"), wsdl);
        // The first and the last position of the ZFLIGHT01 element declaration are equal, so it is
        // not declared twice although two messages use it.
        assertEquals(wsdl.indexOf("<xsd:element name=\"ZFLIGHT01\">"),
            wsdl.lastIndexOf("<xsd:element name=\"ZFLIGHT01\">"), wsdl);
    }
}
