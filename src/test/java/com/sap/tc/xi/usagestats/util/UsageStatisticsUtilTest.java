package com.sap.tc.xi.usagestats.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

class UsageStatisticsUtilTest {

    @Test
    void failedFetchGivesZeroCount() {
        // No message access is bound here, so the fetch fails and stores nothing.
        Timestamp from = new Timestamp(0L);
        Timestamp to = new Timestamp(86400000L);
        assertEquals(0, UsageStatisticsUtil.getInstance().getMessageCount(from, to));
    }
}
