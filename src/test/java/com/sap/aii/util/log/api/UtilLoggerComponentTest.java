/*
 * Logs one error carrying a message id, a development component and an application component to a
 * logger whose only handler keeps entries in memory. It then checks that the stored message joins
 * the id, both components and the text with '#'.
 */
package com.sap.aii.util.log.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.aii.util.log.impl.LogRecord;
import com.sap.aii.util.log.impl.LoggerImpl;
import com.sap.aii.util.log.impl.MemLogHandler;

import org.junit.jupiter.api.Test;

/** Log entries that name the development and application component they come from. */
class UtilLoggerComponentTest {

    @Test
    void errorWithComponentKeepsIdComponentAndMessage() {
        Logger logger = Logger.getLogger("util.test.component.Writer");
        MemLogHandler handler = new MemLogHandler("util-test-component", 10);
        ((LoggerImpl) logger).addHandler(handler);
        // Without this, the entry would also be passed to the handlers of the parent loggers.
        logger.setUseParentHandlers(false);

        logger.error("IBF.test.0002", "disk full", "tc~test", "BC-XI", (Throwable) null);

        LogRecord rec = (LogRecord) handler.getLogRecords().nextElement();
        // The id "IBF.test.0002", the components "tc~test" and "BC-XI", and the text "disk full"
        // give "MessageID=IBF.test.0002#tc~test#BC-XI#disk full".
        assertEquals("MessageID=IBF.test.0002#tc~test#BC-XI#disk full", rec.getMessage());
    }
}
