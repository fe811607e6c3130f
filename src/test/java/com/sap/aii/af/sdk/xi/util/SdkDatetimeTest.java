package com.sap.aii.af.sdk.xi.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** A time with fractions and an offset is read as the instant it names. */
class SdkDatetimeTest {

    @Test
    void offsetAfterFractionIsApplied() throws Exception {
        // 10:00 at +02 is 08:00 UTC. The offset follows the fraction and must still be applied.
        assertEquals(new Datetime("2024-03-01T08:00:00.250Z").getTimeInMillis(),
                new Datetime("2024-03-01T10:00:00.250+02").getTimeInMillis());
    }

    @Test
    void offsetMinutesAreApplied() throws Exception {
        // The offset also carries minutes: 10:30 minus 5 h 30 min is 05:00 UTC.
        assertEquals(new Datetime("2024-03-01T05:00:00Z").getTimeInMillis(),
                new Datetime("2024-03-01T10:30:00+0530").getTimeInMillis());
    }
}
