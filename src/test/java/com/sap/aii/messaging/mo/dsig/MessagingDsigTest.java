/*
 * Reads XML signature types from a StreamXMLScanner placed on their root element, and in one test
 * reads back what StreamXMLWriter wrote. Each type is built from namespace, local name and prefix,
 * and then fills itself through unmarshal. The tests check that known children and attributes are
 * taken over and that an unknown child element does not stop parsing.
 */
package com.sap.aii.messaging.mo.dsig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.sap.aii.messaging.mo.wss.SecurityTokenReference;
import com.sap.aii.messaging.util.StreamXMLScanner;
import com.sap.aii.messaging.util.StreamXMLWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.jupiter.api.Test;

/** XML signature key information read from its XML form. */
class MessagingDsigTest {

    @Test
    void keyValueWithDsaKeyIsRead() throws Exception {
        String xml = "<ds:KeyValue xmlns:ds='http://www.w3.org/2000/09/xmldsig#'>"
                + "<ds:DSAKeyValue><ds:Y>AQID</ds:Y></ds:DSAKeyValue></ds:KeyValue>";
        StreamXMLScanner scanner = StreamXMLScanner.createInstance();
        scanner.open(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        // next moves the scanner onto the root element; unmarshal expects to start there.
        scanner.next();
        KeyValueType keyValue = new KeyValueType("http://www.w3.org/2000/09/xmldsig#", "KeyValue", "ds");

        keyValue.unmarshal(scanner);

        // The DSAKeyValue child is exposed through getSAKeyValue; only presence of the Y value is
        // checked, not its content.
        assertNotNull(keyValue.getSAKeyValue());
        assertNotNull(keyValue.getSAKeyValue().getY());
    }

    @Test
    void keyInfoWithManagementDataAndTokenReferenceIsReadBack() throws Exception {
        KeyInfoType keyInfo = new KeyInfoType("http://www.w3.org/2000/09/xmldsig#", "KeyInfo", "ds");
        keyInfo.setMgmtData("key-42");
        // An empty token reference is enough; the test only checks that it exists after the round
        // trip.
        keyInfo.setSecurityTokenReference(new SecurityTokenReference());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamXMLWriter writer = StreamXMLWriter.createInstance();
        writer.open(out, "UTF-8");
        keyInfo.marshal(writer);
        // The writer is closed before its bytes are taken from the stream.
        writer.close();
        StreamXMLScanner scanner = StreamXMLScanner.createInstance();
        scanner.open(new ByteArrayInputStream(out.toByteArray()));
        scanner.next();
        // A new instance with the same namespace, name and prefix as the written one, so the root
        // element matches.
        KeyInfoType back = new KeyInfoType("http://www.w3.org/2000/09/xmldsig#", "KeyInfo", "ds");

        back.unmarshal(scanner);

        assertEquals("key-42", back.getMgmtData());
        assertNotNull(back.getSecurityTokenReference());
    }

    @Test
    void canonicalizationMethodWithOtherChildIsRead() throws Exception {
        String xml = "<ds:CanonicalizationMethod xmlns:ds='http://www.w3.org/2000/09/xmldsig#' Algorithm='urn:test:c14n'>"
                + "<x:Option xmlns:x='urn:test:option'/></ds:CanonicalizationMethod>";
        StreamXMLScanner scanner = StreamXMLScanner.createInstance();
        scanner.open(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        scanner.next();
        CanonicalizationMethodType method = new CanonicalizationMethodType("http://www.w3.org/2000/09/xmldsig#", "CanonicalizationMethod", "ds");

        // The foreign-namespace child must be skipped; running unmarshal under a preemptive
        // 5-second limit makes the test fail instead of hang if it does not get past that child.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> method.unmarshal(scanner));

        // The Algorithm attribute must still be read even though an unknown child follows it.
        assertEquals("urn:test:c14n", method.getAlgorithm());
    }
}
