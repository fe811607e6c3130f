/*
 * Checks that BlobServices.getByteArray returns every byte of a blob built with
 * BlobServices.getBlob over a stream of declared length. One test uses a stream that hands out at
 * most one byte per bulk read. The other asks for the bytes after getDigest has already read the
 * blob. Both compare the result with the source array.
 */
package com.sap.aii.util.blob.api;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

/** The bytes of a blob read from a stream. */
class UtilBlobByteArrayTest {

    @Test
    void streamDeliveringFewerBytesPerReadIsReadWhole() throws Exception {
        byte[] content = "payload".getBytes("UTF-8");
        // delivers one byte a read, as a network stream may
        FilterInputStream in = new FilterInputStream(new ByteArrayInputStream(content)) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // Capping len at 1 makes every bulk read return a single byte, so the seven-byte
                // "payload" takes seven reads to come in.
                return super.read(b, off, Math.min(len, 1));
            }
        };
        AIIBlob blob = BlobServices.getBlob(in, content.length, AIIBlob.MIMETYPE_ANY);
        assertArrayEquals(content, BlobServices.getByteArray(blob));
    }

    @Test
    void streamBlobOfKnownLengthGivesItsBytesAfterDigest() throws Exception {
        byte[] content = "payload".getBytes("UTF-8");
        AIIBlob blob = BlobServices.getBlob(new ByteArrayInputStream(content), content.length, AIIBlob.MIMETYPE_ANY);
        // The digest is taken first, so the byte array is requested after the blob's content has
        // been read once.
        BlobServices.getDigest(blob);
        assertArrayEquals(content, BlobServices.getByteArray(blob));
    }
}
