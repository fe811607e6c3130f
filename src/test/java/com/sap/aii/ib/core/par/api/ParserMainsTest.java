/*
 * Captures what two sample main methods print to standard output and checks the lines. The escape
 * program prints an input, its escaped form and the decoded form. The exception program's last
 * line is checked against a message key.
 */
package com.sap.aii.ib.core.par.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** The programs of the parser API print what they say. */
class ParserMainsTest {

    /**
     * Swaps System.out for an in-memory stream with autoflush, runs the main, and restores the old
     * stream in finally even if main throws. The split uses \R, which matches \n, \r\n and the
     * other line breaks, so the result does not depend on the platform.
     */
    private static String[] run(Runnable main) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            main.run();
        } finally {
            System.setOut(old);
        }
        return out.toString().split("\\R");
    }

    @Test
    void replacementEscapesFileCharactersAndReadsThemBack() {
        String[] lines = run(() -> Replacement.main(new String[0]));

        assertEquals("?ht&&#38;tp://sap.com/xi/EBP?", lines[0]);
        assertEquals("&#63;ht&#38;&#38;#38;tp&#58;&#47;&#47;sap.com&#47;xi&#47;EBP&#63;", lines[1]);
        assertEquals(lines[0], lines[2]);
    }

    @Test
    void parserExceptionReportsAnUnexpectedCharacter() {
        String[] lines = run(() -> ParserException.main(new String[0]));

        // the message texts are not shipped, so the message prints as its key
        assertEquals("UNEXPECTED_CHAR", lines[lines.length - 1]);
    }
}
