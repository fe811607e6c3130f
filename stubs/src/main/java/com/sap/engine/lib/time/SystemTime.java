// Stands in for the application server's clock with microsecond resolution: the JDK clock.
package com.sap.engine.lib.time;

import java.time.Instant;

public final class SystemTime {

    private SystemTime() {
    }

    /** microseconds since 1970-01-01T00:00Z */
    public static long currentTimeMicros() {
        Instant now = Instant.now();
        return now.getEpochSecond() * 1_000_000L + now.getNano() / 1_000;
    }
}
