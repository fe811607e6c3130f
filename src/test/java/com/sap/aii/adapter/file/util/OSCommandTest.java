package com.sap.aii.adapter.file.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.aii.adapter.file.io.LocalFileHandle;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command that the file receiver runs before and after it writes a file: %f and %F stand for
 * the file's name and its absolute path.
 */
class OSCommandTest {

    @TempDir
    Path dir;

    @Test
    void runsTheCommandWithTheFileNameSubstituted() throws Exception {
        Path file = Files.writeString(dir.resolve("order1.xml"), "<order/>");
        Files.createDirectory(dir.resolve("copies"));

        OSCommand.exec("cp %F " + dir.resolve("copies") + "/copy-%f", new LocalFileHandle(file.toFile()), 10000, true, null, "EO", false);

        assertEquals("<order/>", Files.readString(dir.resolve("copies/copy-order1.xml")));
    }

    @Test
    void fileNameWithABlankReachesTheCommandAsOneArgument() throws Exception {
        Path file = Files.writeString(dir.resolve("order 1.xml"), "<order/>");
        Files.createDirectory(dir.resolve("copies"));

        OSCommand.exec("cp %F " + dir.resolve("copies") + "/copy-%f", new LocalFileHandle(file.toFile()), 10000, true, null, "EO", false);

        assertEquals("<order/>", Files.readString(dir.resolve("copies/copy-order 1.xml")));
    }
}
