package com.sap.aii.af.sdk.xi.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.aii.af.sdk.xi.util.RecordableInputStream;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

class SdkBinaryBufferTest {

    @Test
    void binaryTakenFromStreamKeepsItsBytesWhenMoreIsWritten() throws Exception {
        BinaryBufferOutputStream out = new BinaryBufferOutputStream(4);
        out.write("abc".getBytes("UTF-8"));
        Binary first = out.toBinary();
        out.write("def".getBytes("UTF-8"));
        out.reset();
        out.write("xyz".getBytes("UTF-8"));

        assertEquals("abc", first.toString("UTF-8"));
        assertEquals("xyz", out.toBinary().toString("UTF-8"));
    }

    @Test
    void recordingStartsEmptyEachTimeItIsSwitchedOn() throws Exception {
        RecordableInputStream in = new RecordableInputStream(new ByteArrayInputStream("headerbody".getBytes("UTF-8")));
        in.setRecording(true);
        in.read(new byte[6]);
        in.setRecording(true);
        in.read(new byte[4]);

        assertEquals("body", in.getRecord().toString("UTF-8"));
    }

    @Test
    void quotedPrintableWritesEachByteOnce() throws Exception {
        assertEquals("Hello World", Binary.toQuotedPrintableString("Hello World".getBytes("US-ASCII"), false));
    }
}
