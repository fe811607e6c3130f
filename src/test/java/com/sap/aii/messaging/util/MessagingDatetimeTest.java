package com.sap.aii.messaging.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** A time with a short fraction and a half-hour offset is read as the instant it names. */
class MessagingDatetimeTest {

    @Test
    void shortFractionAndOffsetMinutesAreApplied() throws Exception {
        // 10:30 at +05:30 is 05:00 UTC, and the one-digit fraction .5 means 500 ms, not 5 ms.
        assertEquals(new Datetime("2024-03-01T05:00:00.500Z").getTimeInMillis(),
                new Datetime("2024-03-01T10:30:00.5+05:30").getTimeInMillis());
    }
}
