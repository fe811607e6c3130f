package com.sap.aii.messaging.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A vector that logs its changes to a file is reloaded with the same content. */
class MessagingPersistentVectorTest {

    @Test
    void retainAllIsReloadedAsLeft(@TempDir Path dir) throws Exception {
        File file = dir.resolve("vector.log").toFile();
        PersistentVector v = new PersistentVector(file);
        v.addAll(Arrays.asList("a", "b", "c", "d"));
        // retainAll leaves a and d, in their original order.
        v.retainAll(Arrays.asList("a", "d"));

        assertEquals(Arrays.asList("a", "d"), v);
        // A second vector on the same file replays the log and must hold exactly the same two
        // elements.
        assertEquals(v, new PersistentVector(file));
    }
}
