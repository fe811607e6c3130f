package com.sap.aii.ib.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The helpers of the core read back what they write. */
class UtilTest {

    @Test
    void loadedJarIndexIsListed(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("index.csv");
        Files.write(file, "Package;Jarfile\ncom.example.order;order.jar\n".getBytes(StandardCharsets.UTF_8));
        JarContentIndex index = new JarContentIndex();
        index.load(file.toUri().toURL());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        index.list(out);

        assertEquals("Package;Jarfile\ncom.example.order;order.jar\n",
                out.toString("UTF-8").replace(System.lineSeparator(), "\n"));
    }
}
