package com.sap.aii.security.lib.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SecLibXmlTest {

    @Test
    void utf32LittleEndianDeclarationGivesItsEncoding() throws Exception {
        byte[] xml = "<?xml version=\"1.0\" encoding=\"UTF-32LE\"?><a/>".getBytes("UTF-32LE");

        assertEquals("UTF-32LE", new XMLCharacterEncoder(xml, false).getEncoding());
    }
}
