package com.sap.aii.af.service.util.system;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * CommandLauncher ends a command that runs past its timeout.
 */
class AfServiceCommandLauncherTest {

    @Test
    void commandKeepingOnlyItsErrorOutputOpenPastTheTimeoutIsTerminated() throws Exception {
        // closes its output at once, keeps its error output open for 5 s
        Path script = Files.createTempFile("launcher", ".sh");
        // Closing standard output alone leaves the process and its error stream running, so the
        // launcher cannot take the end of output as the end of the command.
        Files.write(script, "exec 1>&-\nexec sleep 5\n".getBytes("US-ASCII"));
        try {
            // The timeout of 1 is far shorter than the 5 s sleep, and the overrun is reported as
            // an InterruptedException.
            assertThrows(InterruptedException.class,
                    () -> CommandLauncher.exec("sh " + script, 1, true, new StringWriter(), new StringWriter()));
        } finally {
            Files.delete(script);
        }
    }
}
