package com.sap.aii.utilxi.blob.api;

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
        AIIBlob blob = BlobServices.getBlob(new BufferedInputStream(new ByteArrayInputStream(content)), -1, AIIBlob.MIMETYPE_ANY);
        InputStream in = blob.getBinaryStream();
        in.mark(100);
        in.read(new byte[7]);

        blob.internalize();
        in.reset();

        ByteArrayOutputStream again = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1; c = in.read()) {
            again.write(c);
        }
        assertEquals("<Order>4711</Order>", again.toString(StandardCharsets.UTF_8.name()));
    }
}
