/*
 * Starts a FileServer thread that polls a folder which does not exist, and checks that the thread
 * is still running after a short wait.
 */
package com.sap.aii.messaging.net;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file poller, started on a folder that does not exist yet. */
class MessagingFileServerTest {

    @Test
    void missingFolderDoesNotEndPolling(@TempDir Path dir) throws Exception {
        Hashtable listeners = new Hashtable();
        listeners.put("order.xml", new Object());
        FileServer server = new FileServer(new File(dir.toFile(), "missing"), listeners, 10);
        server.start();
        // The wait gives the poller several passes over the missing folder. The finally block
        // interrupts the thread even when the assertion fails.
        Thread.sleep(200);
        try {
            assertTrue(server.isAlive());
        } finally {
            server.interrupt();
        }
    }
}
