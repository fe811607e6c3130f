/*
 * Checks that OSCommand.exec replaces %f with the file's name so that a name containing a blank
 * reaches the shell as one argument rather than two. Each test injects a do-nothing audit access
 * before the call, and the @AfterEach method injects null again. The script records what it
 * received in args.txt in the temporary directory, and the test reads that file back after exec
 * returns.
 */
package com.sap.aii.adapter.sftp.ra.rar.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.aii.adapter.sftp.ra.rar.integration.sftp.FAttributes;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditAccess;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command that the SFTP sender runs before and after it processes a file: %f and %F stand for
 * the file's name and its path.
 */
class OSCommandTest {

    @TempDir
    Path dir;

    @AfterEach
    void lookUpTheAuditLogAgain() {
        Audit.injectAuditAccess(null);
    }

    @Test
    void fileNameWithABlankReachesTheCommandAsOneArgument() throws Exception {
        // The anonymous AuditAccess implements all three methods with empty bodies, so any audit
        // entries written during exec are dropped.
        Audit.injectAuditAccess(new AuditAccess() {
            public void addAuditLogEntry(MessageKey key, AuditLogStatus status, String text) {
            }

            public void addAuditLogEntry(MessageKey key, AuditLogStatus status, String text, Object[] params) {
            }

            public void flushAuditLogEntries(MessageKey key) {
            }
        });
        // The script writes "$#:$1" (argument count, a colon, then the first argument) into
        // args.txt beside itself. If "order 1.xml" arrived intact the file holds "1:order 1.xml";
        // if it were split at the blank it would hold "2:order".
        Path script = Files.writeString(dir.resolve("args.sh"), "echo \"$#:$1\" > \"$(dirname \"$0\")/args.txt\"\n");
        FAttributes file = new FAttributes();
        file.setFilename("order 1.xml");
        file.setFilePath("/in/order 1.xml");

        // Only %f appears in the command, so only the name "order 1.xml" is put in; the file path
        // set above is not part of this command.
        OSCommand.exec(null, "sh " + script + " %f", file, 10, true, false);

        assertEquals("1:order 1.xml", Files.readString(dir.resolve("args.txt")).trim());
    }
}
