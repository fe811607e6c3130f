package com.sap.aii.af.lib.util.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;

import org.junit.jupiter.api.Test;

/**
 * CommandLauncher runs an OS command and returns its output.
 */
class AfLibCommandLauncherTest {

    @Test
    void runsCommandAndReturnsItsOutput() throws Exception {
        StringWriter out = new StringWriter();
        StringWriter err = new StringWriter();
        // Allows 10 s. trim removes the line break that echo appends.
        CommandLauncher.exec("echo hello adapter", 10, true, out, err);
        assertEquals("hello adapter", out.toString().trim());
        assertEquals("", err.toString());
    }

    @Test
    void commandExceedingItsTimeoutIsTerminated() {
        long start = System.currentTimeMillis();
        // A 1 s limit on a 30 s sleep. An exceeded limit surfaces as an InterruptedException.
        InterruptedException e = assertThrows(InterruptedException.class,
                () -> CommandLauncher.exec("sleep 30", 1, true, new StringWriter(), new StringWriter()));
        assertEquals("command execution timeout (1 s) exceeded: sleep 30", e.getMessage());
        // Returning within 10 s shows the command was ended rather than waited out.
        assertTrue(System.currentTimeMillis() - start < 10000);
    }
}
