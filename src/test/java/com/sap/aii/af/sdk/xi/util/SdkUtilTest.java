package com.sap.aii.af.sdk.xi.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class SdkUtilTest {

    @Test
    void objectXmlEscapesCharValue() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectXMLOutputStream out = new ObjectXMLOutputStream(bytes);
        out.writeObject(Character.valueOf('<'));
        out.close();

        assertTrue(bytes.toString("UTF-8").contains("<jxos:char>&#60;</jxos:char>"));
    }
}
