/*
 * Points the back end at a description file from the test resources through a system property,
 * then opens a JCO client before each test and disconnects it after. One test reads function
 * module Z_FLIGHT_GETLIST's four parameters and its exception, and structure ZFLIGHT's four
 * fields, through an ObjectFactory on that client. The other checks that an unknown name gives
 * null from getRfm and false from getRfms().exists.
 */
package com.sap.mdi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.mw.jco.JCO;
import com.sap.mw.jco.StandInBackend;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The metadata interface reads a function module's and a structure's metadata through the back-end stand-in. */
class MdiFunctionModuleMetadataTest {

    private JCO.Client client;

    @BeforeEach
    void connect() throws Exception {
        // The resource URL becomes a File so that a plain path can go in the property; File(URI)
        // accepts only file URIs, so the resource must lie in a folder, not inside a jar.
        File description = new File(getClass().getResource("/com/sap/aii/upload/tool/backend.xml").toURI());
        System.setProperty(StandInBackend.DESCRIPTION_PROPERTY, description.getPath());
        // The property is set before the client is created; the arguments are client number, user,
        // password, language, host and system number.
        client = JCO.createClient("100", "DEVELOPER", "secret", "E", "localhost", "00");
        client.connect();
    }

    @AfterEach
    void disconnect() {
        client.disconnect();
    }

    @Test
    void functionModuleParametersAndStructureFieldsAreRead() throws Exception {
        ObjectFactory factory = new ObjectFactory(client);

        Rfm rfm = factory.getRfm("Z_FLIGHT_GETLIST");
        RfmParameters params = rfm.getRfmParameters();
        assertEquals(4, params.getSize());
        RfmParameter airline = params.getRfmParameter("AIRLINE");
        assertTrue(airline.isImport());
        assertTrue(airline.isOptional());
        assertTrue(params.getRfmParameter("RETURN").isExport());
        assertEquals("ZFLIGHT", params.getRfmParameter("FLIGHT_LIST").getStructureName());
        assertEquals("NOT_FOUND", rfm.getRfmExceptions().getRfmException(0).getName());

        Structure flight = factory.getStructure("ZFLIGHT");
        assertEquals(4, flight.getFieldCount());
        Field price = flight.getField("PRICE");
        assertEquals("DEC", price.getDataTypeDD());
        assertEquals(2, price.getDecimals());
        assertEquals("Airfare", price.getFieldTexts().getDescription());
    }

    @Test
    void unknownFunctionModuleIsNotFound() throws Exception {
        assertNull(new ObjectFactory(client).getRfm("Z_DOES_NOT_EXIST"));
        // Each assertion builds its own factory, so neither result depends on what the other call
        // read.
        assertFalse(new ObjectFactory(client).getRfms().exists("Z_DOES_NOT_EXIST"));
    }
}
