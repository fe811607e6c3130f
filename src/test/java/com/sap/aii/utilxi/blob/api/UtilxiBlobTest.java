/*
 * Checks blobs over streams. One test takes a blob into memory while its stream is partly read,
 * then resets that stream. Another takes the digest before asking for the byte array. A third
 * builds a blob over the stream of another blob that has already been partly read.
 */
package com.sap.aii.utilxi.blob.api;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * A blob over a stream is taken into memory while its stream is being read.
 */
class UtilxiBlobTest {

    @Test
    void streamResetAfterInternalizeRereadsTheContentOnce() throws Exception {
        byte[] content = "<Order>4711</Order>".getBytes(StandardCharsets.UTF_8);
        // No length is given here, unlike the blob of known length in the next test.
        AIIBlob blob = BlobServices.getBlob(new BufferedInputStream(new ByteArrayInputStream(content)), -1, AIIBlob.MIMETYPE_ANY);
        InputStream in = blob.getBinaryStream();
        // The mark is set at position 0, with a read limit of 100 that covers all 19 content
        // bytes.
        in.mark(100);
        // Reads the first 7 bytes, "<Order>", before the blob is internalized.
        in.read(new byte[7]);

        blob.internalize();
        // After internalize, reset must go back to the mark, so the loop below must read the 19
        // bytes exactly once, without doubled or missing parts.
        in.reset();

        ByteArrayOutputStream again = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1; c = in.read()) {
            again.write(c);
        }
        assertEquals("<Order>4711</Order>", again.toString(StandardCharsets.UTF_8.name()));
    }

    @Test
    void streamBlobOfKnownLengthGivesItsBytesAfterDigest() throws Exception {
        byte[] content = "<Order>4711</Order>".getBytes(StandardCharsets.UTF_8);
        AIIBlob blob = BlobServices.getBlob(new ByteArrayInputStream(content), content.length, AIIBlob.MIMETYPE_ANY);
        BlobServices.getDigest(blob);
        assertArrayEquals(content, BlobServices.getByteArray(blob));
    }

    @Test
    void blobOverPartlyReadStreamGivesTheRestOfItsBytes() throws Exception {
        byte[] content = "<Order>4711</Order>".getBytes(StandardCharsets.UTF_8);
        InputStream in = BlobServices.getBlobFromArray(content, AIIBlob.MIMETYPE_ANY).getBinaryStream();
        in.read(new byte[4]);
        // 4 of the 19 bytes ("<Ord") are already read, so the given length is 15, which matches
        // "er>4711</Order>".
        AIIBlob blob = BlobServices.getBlob(in, content.length - 4, AIIBlob.MIMETYPE_ANY);
        assertEquals("er>4711</Order>", new String(BlobServices.getByteArray(blob), StandardCharsets.UTF_8));
    }
}
