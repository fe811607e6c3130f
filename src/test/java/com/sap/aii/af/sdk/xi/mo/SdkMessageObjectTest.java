/*
 * Round-trip tests for message objects. Most tests build an object, write it to text with written,
 * read that text back into a fresh object through scannerOn and unmarshal, and compare fields.
 * Others parse hand-written XML and check what was kept. Two tests cover the folding of a MIME
 * part header and the pruning of an unused namespace from a payload. The helpers hold no state, so
 * the tests don't depend on each other or on their order.
 */
package com.sap.aii.af.sdk.xi.mo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.dsig.DSAKeyValueType;
import com.sap.aii.af.sdk.xi.mo.dsig.KeyInfoType;
import com.sap.aii.af.sdk.xi.mo.dsig.RSAKeyValueType;
import com.sap.aii.af.sdk.xi.mo.ebxml.EbXMLReference;
import com.sap.aii.af.sdk.xi.mo.wss.SecurityTokenReference;
import com.sap.aii.af.sdk.xi.mo.wsu.AttributedDateTime;
import com.sap.aii.af.sdk.xi.mo.wsu.Timestamp;
import com.sap.aii.af.sdk.xi.mo.xenc.ReferenceList;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBErrorHeader;
import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.StreamXMLScanner;
import com.sap.aii.af.sdk.xi.util.StreamXMLWriter;
import com.sap.aii.af.sdk.xi.util.XMLMarshallable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

/** Message objects read from and written to their XML or MIME form. */
class SdkMessageObjectTest {

    @Test
    void foldedPartHeaderIsReadWhole() throws Exception {
        Attachment attachment = new Attachment();
        // The second header line begins with a space, so under MIME folding it continues the
        // Content-Type line. The empty line after it ends the headers, and "hello" is the body.
        attachment.setPart(new Binary("Content-Type: text/plain;\r\n charset=UTF-8\r\n\r\nhello".getBytes("US-ASCII")));

        // The folded line must be joined with its line break gone, which leaves one space between
        // the two parameters.
        assertEquals("text/plain; charset=UTF-8", attachment.getAttribute("Content-Type"));
        assertEquals("hello", attachment.getData().toString("US-ASCII"));
    }

    @Test
    void unusedNamespaceIsRemovedFromPayloadSetAsData() throws Exception {
        DefaultItem payload = new DefaultItem("urn:test:order", "Order", "o");
        // An element uses only the o prefix. The x declaration is bound but never referenced, so
        // it is the one removeUnusedNS is expected to drop.
        payload.setData("<o:Order xmlns:o=\"urn:test:order\" xmlns:x=\"urn:test:unused\"><o:Id>42</o:Id></o:Order>");

        payload.removeUnusedNS();

        String data = payload.getDataAsString();
        // The data string is passed as the failure message, so the actual output is shown when the
        // check fails.
        assertFalse(data.contains("urn:test:unused"), data);
        assertTrue(data.contains("42"), data);
    }

    @Test
    void errorHeaderWithCodeOfMaximumLengthIsReadBack() throws Exception {
        XMBErrorHeader header = new XMBErrorHeader();
        header.setMustUnderstand(true);
        header.setErrorCategory("XIAdapterFramework");
        header.setErrorArea("MAPPING");
        // The code is 30 characters long and must come back unchanged after writing and reading.
        // Any cut to its length would show as a shorter value in the assertion below.
        header.setErrorCode("RECEIVER_DETERMINATION_FAILURE");

        XMBErrorHeader back = new XMBErrorHeader();
        back.unmarshal(scannerOn(written(header)));

        assertEquals("RECEIVER_DETERMINATION_FAILURE", back.getErrorCode());
    }

    /**
     * The XML Signature namespace, used by every key and KeyInfo element built below together with
     * a local name and the ds prefix.
     */
    private static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";

    /**
     * Encodes the XML as UTF-8, opens a new scanner on it and steps once. Every caller therefore
     * hands unmarshal a scanner already advanced by one step.
     */
    private static StreamXMLScanner scannerOn(String xml) throws Exception {
        StreamXMLScanner scanner = StreamXMLScanner.createInstance();
        scanner.open(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        // This single step is the starting position every test relies on. Removing it would change
        // where each unmarshal call begins reading.
        scanner.next();
        return scanner;
    }

    /**
     * Marshals the object into an in-memory stream opened with UTF-8 and decodes the bytes with
     * the same encoding. The bytes are taken only after the writer is closed.
     */
    private static String written(XMLMarshallable o) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamXMLWriter writer = StreamXMLWriter.createInstance();
        writer.open(out, "UTF-8");
        o.marshal(writer);
        writer.close();
        return out.toString("UTF-8");
    }

    @Test
    void dsaKeyValueKeepsItsNumbersAfterWriteAndRead() throws Exception {
        DSAKeyValueType key = new DSAKeyValueType(DSIG, "DSAKeyValue", "ds");
        // Only P and Y are set and the other DSA values stay unset, so a partly filled key must
        // also survive the round trip.
        key.setP(new Binary(new byte[] {1, 2, 3}));
        key.setY(new Binary(new byte[] {4, 5, 6}));

        DSAKeyValueType back = new DSAKeyValueType(DSIG, "DSAKeyValue", "ds");
        back.unmarshal(scannerOn(written(key)));

        // The byte contents are compared rather than the Binary objects, because reading builds
        // new objects.
        assertArrayEquals(new byte[] {1, 2, 3}, back.getP().getBytes());
        assertArrayEquals(new byte[] {4, 5, 6}, back.getY().getBytes());
    }

    @Test
    void rsaKeyValueKeepsModulusAndExponentAfterWriteAndRead() throws Exception {
        RSAKeyValueType key = new RSAKeyValueType(DSIG, "RSAKeyValue", "ds");
        key.setModulus(new Binary(new byte[] {7, 8, 9}));
        // The exponent bytes 1, 0, 1 are compared exactly as given, so losing the zero byte in the
        // middle would fail the array check.
        key.setExponent(new Binary(new byte[] {1, 0, 1}));

        RSAKeyValueType back = new RSAKeyValueType(DSIG, "RSAKeyValue", "ds");
        back.unmarshal(scannerOn(written(key)));

        assertArrayEquals(new byte[] {7, 8, 9}, back.getModulus().getBytes());
        assertArrayEquals(new byte[] {1, 0, 1}, back.getExponent().getBytes());
    }

    @Test
    void ebxmlReferenceWithExtraChildIsRead() throws Exception {
        EbXMLReference reference = new EbXMLReference();
        // The Note child is in a namespace of its own, and Reference is expected to keep it as its
        // first wildcard element.
        reference.unmarshal(scannerOn("<eb:Reference xmlns:eb='" + EbXMLReference.NSURI + "'>"
                + "<x:Note xmlns:x='urn:test:note'>first part</x:Note></eb:Reference>"));

        // The wildcard element is written again on its own, and its text must still be present.
        assertTrue(written(reference.getWildcardElement(0)).contains("first part"));
    }

    @Test
    void ebxmlReferenceReadsTheXlinkHref() throws Exception {
        EbXMLReference reference = new EbXMLReference();
        // href is an attribute in the XLink namespace, declared on the same element. The element
        // is empty, so the empty-element form is read as well.
        reference.unmarshal(scannerOn("<eb:Reference xmlns:eb='" + EbXMLReference.NSURI + "'"
                + " xmlns:xlink='http://www.w3.org/1999/xlink' xlink:href='cid:payload-1'/>"));

        assertEquals("cid:payload-1", reference.getXlinkHref());
    }

    @Test
    void timestampKeepsItsIdAfterWriteAndRead() throws Exception {
        Timestamp timestamp = new Timestamp();
        // Created is added so that the written Timestamp has a child element next to its wsu
        // identifier.
        timestamp.setWsuId("ts-1");
        AttributedDateTime created = new AttributedDateTime(Timestamp.NSURI, "Created", Timestamp.PREFIX);
        // The Created value is a UTC date-time written in ISO 8601 form.
        created.setvalue(new Datetime("2024-01-02T03:04:05Z"));
        timestamp.setCreated(created);

        Timestamp back = new Timestamp();
        back.unmarshal(scannerOn(written(timestamp)));

        assertEquals("ts-1", back.getWsuId());
    }

    @Test
    void referenceListKeepsEveryDataReference() throws Exception {
        ReferenceList list = new ReferenceList();
        // Two DataReference children with different URI values. If only one were kept, either
        // #body or #part would be missing from the output.
        list.unmarshal(scannerOn("<xenc:ReferenceList xmlns:xenc='" + ReferenceList.NSURI + "'>"
                + "<xenc:DataReference URI='#body'/><xenc:DataReference URI='#part'/></xenc:ReferenceList>"));

        String xml = written(list);
        // Both URIs must appear in the rewritten list, and the XML is shown when they don't.
        assertTrue(xml.contains("#body") && xml.contains("#part"), xml);
    }

    @Test
    void keyInfoWithManagementDataAndTokenReferenceIsReadBack() throws Exception {
        KeyInfoType keyInfo = new KeyInfoType(DSIG, "KeyInfo", "ds");
        // MgmtData is a text value and SecurityTokenReference an element child. Both are set so
        // the test shows that reading one doesn't drop the other.
        keyInfo.setMgmtData("key-42");
        keyInfo.setSecurityTokenReference(new SecurityTokenReference());

        KeyInfoType back = new KeyInfoType(DSIG, "KeyInfo", "ds");
        back.unmarshal(scannerOn(written(keyInfo)));

        assertEquals("key-42", back.getMgmtData());
        // Only the presence of the token reference is checked, since it was created empty.
        assertNotNull(back.getSecurityTokenReference());
    }
}
