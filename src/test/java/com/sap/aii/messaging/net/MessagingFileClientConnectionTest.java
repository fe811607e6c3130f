/*
 * Checks that a FileClientConnection on a file URI splits MIME-style header lines from the body at
 * the empty line, keeping the body's leading spaces.
 */
package com.sap.aii.messaging.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.aii.messaging.util.URI;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Files written with MIME header lines, read back as binary through the file connection. */
class MessagingFileClientConnectionTest {

    @TempDir
    Path dir;

    @Test
    void bodyStartingWithSpaceIsNotTakenAsHeader() throws Exception {
        File file = dir.resolve("in.txt").toFile();
        FileOutputStream out = new FileOutputStream(file);
        // The body begins with whitespace, which a header continuation line also does; because it
        // follows the empty line, it must stay part of the body.
        out.write("Content-Type: text/plain\r\n\r\n  indented body".getBytes("US-ASCII"));
        out.close();
        FileClientConnection connection = new FileClientConnection(new URI(file.toURI().toString()));

        assertEquals("  indented body", connection.getBinary().toString("US-ASCII"));
        // The property is fetched under an upper-case name, although the file spells it
        // Content-Type.
        assertEquals("text/plain", connection.getProperty("CONTENT-TYPE"));
    }
}
