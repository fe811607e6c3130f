/*
 * Exercises several utilities of the package one at a time: the char escaping of
 * ObjectXMLOutputStream, insertion and reload of a PersistentVector backed by a file, the order a
 * PriorityQueue gives under a comparator, and QuotedPrintableInputStream decoding when it is read
 * byte by byte. Only the vector test uses the JUnit temporary directory.
 */
package com.sap.aii.af.sdk.xi.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SdkUtilTest {

    @TempDir
    Path dir;

    @Test
    void objectXmlEscapesCharValue() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectXMLOutputStream out = new ObjectXMLOutputStream(bytes);
        out.writeObject(Character.valueOf('<'));
        out.close();

        // '<' is code 60, so the char is written as the numeric reference &#60; and the element
        // stays well formed XML.
        assertTrue(bytes.toString("UTF-8").contains("<jxos:char>&#60;</jxos:char>"));
    }

    @Test
    void persistentVectorInsertsCollectionAndReloadsIt() throws Exception {
        File file = dir.resolve("vector.log").toFile();
        PersistentVector v = new PersistentVector(file);
        v.add("a");
        v.add("d");
        // Index 1 puts b and c between a and d; index 4 then equals the size, so e goes at the
        // end.
        v.addAll(1, Arrays.asList("b", "c"));
        v.addAll(4, Arrays.asList("e"));

        assertEquals(Arrays.asList("a", "b", "c", "d", "e"), v);
        // A second vector on the same file rebuilds its contents from what the first one wrote.
        assertEquals(v, new PersistentVector(file));
    }

    @Test
    void priorityQueueDequeuesInComparatorOrder() {
        // With reverseOrder the largest element comes out first, so 1 to 6 dequeue as 6 down to 1.
        PriorityQueue q = new PriorityQueue(Collections.reverseOrder());
        for (int i = 1; i <= 6; i++) {
            q.enqueue(Integer.valueOf(i));
        }
        List<Object> out = new ArrayList<>();
        while (!q.isEmpty()) {
            out.add(q.dequeue());
        }

        assertEquals(Arrays.asList(6, 5, 4, 3, 2, 1), out);
    }

    @Test
    void quotedPrintableReadByteByByteDecodesWholeText() throws Exception {
        InputStream in = new QuotedPrintableInputStream(new ByteArrayInputStream("a =41\r\nb c".getBytes("US-ASCII")));
        StringBuilder out = new StringBuilder();
        for (int c = in.read(); c >= 0; c = in.read()) {
            out.append((char) c);
        }

        // =41 decodes to 'A', and the CRLF line break comes back as the platform's line separator.
        assertEquals("a A" + System.lineSeparator() + "b c", out.toString());
    }
}
