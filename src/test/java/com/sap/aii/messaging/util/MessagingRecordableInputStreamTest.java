/*
 * Checks that a recording stream rewound with mark and reset records the bytes it reads again only
 * once.
 */
package com.sap.aii.messaging.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

/** A recording stream read again after reset records each byte once. */
class MessagingRecordableInputStreamTest {

    @Test
    void bytesReadAgainAfterResetAreRecordedOnce() throws Exception {
        RecordableInputStream in = new RecordableInputStream(new ByteArrayInputStream("abcd".getBytes("UTF-8")));
        in.setRecording(true);
        in.mark(10);
        in.read(new byte[2]);
        in.reset();
        // After reset, the four-byte read repeats a and b before reading c and d; the record must
        // be abcd, not ababcd.
        in.read(new byte[4]);

        assertEquals("abcd", in.getRecord().toString("UTF-8"));
    }
}
