/*
 * Checks level filtering in the library's loggers. A logger with its own level passes only records
 * at or above that level to its handlers. A child without a level of its own takes its parent's
 * level as its active level. Level.getLevel maps a priority back to the built-in constant. The
 * first test captures records in a MemLogHandler and turns off parent handlers, so only its own
 * handler is involved.
 */
package com.sap.aii.utilxi.log.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.utilxi.log.impl.LogRecord;
import com.sap.aii.utilxi.log.impl.LoggerImpl;
import com.sap.aii.utilxi.log.impl.MemLogHandler;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A logger of the base library writes what is at or above its level through its handlers and
 * drops the rest.
 */
class UtilxiLoggerLevelTest {

    /**
     * Collects each record held by the handler as "LEVEL:message". The caller compares the result
     * as a set, so enumeration order does not matter.
     */
    private static List<String> messages(MemLogHandler handler) {
        List<String> result = new ArrayList<>();
        for (Enumeration<?> e = handler.getLogRecords(); e.hasMoreElements();) {
            LogRecord rec = (LogRecord) e.nextElement();
            result.add(rec.getLevel() + ":" + rec.getMessage());
        }
        return result;
    }

    @Test
    void writesAtOrAboveLevelAndDropsTheRest() {
        Logger logger = Logger.getLogger("utilxi.test.levels.Writer");
        MemLogHandler handler = new MemLogHandler("utilxi-test-levels", 10);
        ((LoggerImpl) logger).addHandler(handler);
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.WARNING);

        logger.debug("debug is dropped");
        logger.info("info is dropped");
        logger.warning("warning is written");
        // The cast selects the overload that takes a Throwable for the null argument.
        logger.error("IBF.test.0001", "error is written", (Throwable) null);

        List<String> written = messages(handler);
        // Exactly the WARNING and ERROR records are kept; the DEBUG and INFO calls left nothing in
        // the handler.
        assertEquals(2, written.size());
        assertEquals(Set.of("WARNING:warning is written", "ERROR:error is written"), new HashSet<>(written));
        assertTrue(logger.isLoggable(Level.FATAL));
        assertTrue(!logger.isLoggable(Level.INFO));
    }

    @Test
    void childWithoutOwnLevelFollowsItsParent() {
        Logger parent = Logger.getLogger("utilxi.test.inherit");
        Logger child = Logger.getLogger("utilxi.test.inherit.Child");
        parent.setLevel(Level.ERROR);
        // The child has no level set here, so its active level follows each change to the parent.
        assertEquals(Level.ERROR, child.getActiveLevel());
        parent.setLevel(Level.DEBUG);
        assertEquals(Level.DEBUG, child.getActiveLevel());
    }

    @Test
    void debugPriorityGivesTheBuiltInDebugLevel() {
        // Maps DEBUG's priority back and expects the very same constant, not a new Level with that
        // priority.
        assertSame(Level.DEBUG, Level.getLevel(Level.DEBUG.getPriority()));
    }
}
