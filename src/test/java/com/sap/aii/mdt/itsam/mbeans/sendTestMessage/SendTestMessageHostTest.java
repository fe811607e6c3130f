/*
 * Starts a host in a temp directory through the file adapter test's helpers, invokes the
 * sendTestMessage operation, and checks that the file receiver channel wrote the payload to its
 * folder. The operation takes eight strings: the sender and service values the other tests use,
 * the interface Order_Out with its namespace, the XML payload and EO.
 */
package com.sap.aii.mdt.itsam.mbeans.sendTestMessage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.adapter.file.FileAdapterHostTest;
import com.sap.engine.boot.EngineHost;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.management.ObjectName;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The send-test-message bean as the host registers it, on the directory stand-in's file channels. */
class SendTestMessageHostTest {

    /**
     * Static so one directory serves the whole class; the helper builds the host's folders in it.
     */
    @TempDir
    static Path dir;

    static EngineHost host;

    @BeforeAll
    static void start() throws Exception {
        // The helper returns the started host, which stop hands back to be shut down.
        host = FileAdapterHostTest.start(dir);
    }

    @AfterAll
    static void stop() {
        FileAdapterHostTest.stop(host);
    }

    @Test
    void aTestMessageGoesThroughTheEngineToTheReceiverChannel() throws Exception {
        // Every parameter is a String, so the signature repeats this name eight times.
        String s = String.class.getName();
        Object answer = ManagementFactory.getPlatformMBeanServer().invoke(
                new ObjectName("com.sap.aii.monitoring:type=SendTestMessageLocal"), "sendTestMessage",
                new Object[] {"Shop", "", "OrderSystem", "", "Order_Out", "urn:shop:orders", "<Order><Id>42</Id></Order>", "EO"},
                new String[] {s, s, s, s, s, s, s, s});
        // String.valueOf also covers a null answer, which then fails here with the text null.
        assertTrue(String.valueOf(answer).startsWith("200 OK :"), String.valueOf(answer));
        // the integrated configuration routes it to FileOut, which writes it to its folder
        Path out = dir.resolve("file/out/order.xml");
        // Delivery is asynchronous, so this waits for the file before reading it.
        FileAdapterHostTest.await(() -> Files.exists(out), "order.xml written");
        assertEquals("<Order><Id>42</Id></Order>", Files.readString(out));
    }
}
