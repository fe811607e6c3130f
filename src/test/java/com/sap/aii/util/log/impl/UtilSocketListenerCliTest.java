/*
 * Runs SocketListener in a child JVM on a free port and waits until it both prints that it is
 * listening and accepts connections. It then publishes one LogRecord through a SocketHandler and
 * waits for the listener's output to show the message. waitForLine reads the child's merged output
 * line by line against a 20-second deadline, and waitUntilAccepting retries a connection up to 100
 * times. The child is destroyed in finally whatever the outcome.
 */
package com.sap.aii.util.log.impl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.util.log.api.Level;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** SocketListener run from the command line receives and prints what a SocketHandler sends. */
class UtilSocketListenerCliTest {

    @Test
    void listenerPrintsTheLogRecordSentByTheSocketHandler() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once yields a port that was free a moment ago;
        // another process could still take it before the listener binds it.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // redirectErrorStream merges the child's error output into the stream waitForLine reads,
        // so that output is searched too.
        Process listener = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
            SocketListener.class.getName(), String.valueOf(port)).redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(listener.getInputStream(), StandardCharsets.UTF_8));
            waitForLine(out, "listening to port " + port);
            // The printed line is not relied on alone; an actual connection confirms the port
            // accepts before the handler sends.
            waitUntilAccepting(port);

            SocketHandler handler = new SocketHandler("localhost", port);
            handler.publish(new LogRecord("orders", Level.WARNING, "stock low for item 4711"));
            // Closing the handler ends its connection once the record has been sent.
            handler.close();

            assertTrue(waitForLine(out, "stock low for item 4711").contains("stock low for item 4711"));
        } finally {
            listener.destroy();
            listener.waitFor(10, TimeUnit.SECONDS);
        }
    }

    private static String waitForLine(BufferedReader in, String text) throws Exception {
        // The deadline is checked only after each line arrives. End of stream or a passed deadline
        // ends the loop with an AssertionError.
        long end = System.currentTimeMillis() + 20000;
        String line;
        while ((line = in.readLine()) != null && System.currentTimeMillis() < end) {
            if (line.contains(text)) {
                return line;
            }
        }
        throw new AssertionError("no line with \"" + text + "\"");
    }

    private static void waitUntilAccepting(int port) throws Exception {
        // Up to 100 attempts 100 ms apart, about ten seconds in all. If none connects, the method
        // returns without error and the later wait for output decides the test.
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("localhost", port)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
    }
}
