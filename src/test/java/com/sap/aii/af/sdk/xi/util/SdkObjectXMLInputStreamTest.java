/*
 * Checks that ObjectXMLInputStream reads back values written in its XML serialization form, here a
 * class object and a long string. The read helper wraps each content fragment in the jxos stream
 * and content elements, encodes the whole as UTF-8 and returns the first object the stream reads.
 */
package com.sap.aii.af.sdk.xi.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

/** Objects written in the XML serialization form are read back. */
class SdkObjectXMLInputStreamTest {

    private static Object read(String content) throws Exception {
        String xml = "<jxos:stream xmlns:jxos='http://sap.com/xi/jxos'><jxos:content>" + content
                + "</jxos:content></jxos:stream>";
        return new ObjectXMLInputStream(new ByteArrayInputStream(xml.getBytes("UTF-8"))).readObject();
    }

    @Test
    void classObjectIsRead() throws Exception {
        Object back = read("<jxos:class><jxos:classDesc id='7e0000' name='java.lang.String'"
                + " serialVersionUID='-6849794470754667710' classDescFlags='2' size='0'>"
                + "<jxos:superClass><jxos:null/></jxos:superClass></jxos:classDesc>"
                + "<jxos:classData id='7e0001'/></jxos:class>");
        assertEquals(String.class, back);
    }

    @Test
    void stringOfThreeByteCharactersIsRead() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 30000; i++) {
            text.append('\u20ac');
        }
        assertEquals(text.toString(), read("<jxos:string id='7e0000'>" + text + "</jxos:string>"));
    }
}
