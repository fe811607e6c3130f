package com.sap.aii.messaging.mo.dsig;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.sap.aii.messaging.util.StreamXMLScanner;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

/** XML signature key information read from its XML form. */
class MessagingDsigTest {

    @Test
    void keyValueWithDsaKeyIsRead() throws Exception {
        String xml = "<ds:KeyValue xmlns:ds='http://www.w3.org/2000/09/xmldsig#'>"
                + "<ds:DSAKeyValue><ds:Y>AQID</ds:Y></ds:DSAKeyValue></ds:KeyValue>";
        StreamXMLScanner scanner = StreamXMLScanner.createInstance();
        scanner.open(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        // One next() before unmarshal, the same order the ebXML reader tests use.
        scanner.next();
        KeyValueType keyValue = new KeyValueType("http://www.w3.org/2000/09/xmldsig#", "KeyValue", "ds");

        keyValue.unmarshal(scanner);

        // The DSAKeyValue child must come back through getSAKeyValue, with its Y value filled.
        assertNotNull(keyValue.getSAKeyValue());
        assertNotNull(keyValue.getSAKeyValue().getY());
    }
}
