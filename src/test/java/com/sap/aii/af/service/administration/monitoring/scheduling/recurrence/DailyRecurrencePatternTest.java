package com.sap.aii.af.service.administration.monitoring.scheduling.recurrence;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * The next run of a daily schedule falls on a day whose count of days since the start is a
 * multiple of the frequency, at the start's time of day.
 */
class DailyRecurrencePatternTest {

    /**
     * clear() zeroes every field, milliseconds included, so the dates compare exactly. The default
     * time zone applies.
     */
    static Date day(int dayOfMonth, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.JANUARY, dayOfMonth, hour, 0, 0);
        return c.getTime();
    }

    @Test
    void everyThirdDayFiveDaysAfterTheStartRunsOnTheSixthDay() throws Exception {
        // Starts 8 Jan 10:00 with a frequency of every 3 days, so runs fall on 8, 11, 14 Jan and
        // so on.
        DailyRecurrencePattern pattern = new DailyRecurrencePattern(day(8, 10), 60, 3);

        // 13 Jan 12:00 is past the 11 Jan run, so the next run is 6 days after the start: 14 Jan
        // at 10:00.
        assertEquals(day(14, 10), pattern.getNextOccurrence(day(13, 12)));
    }

    @Test
    void everySecondDayAfterTheStartTimeOnTheStartDayRunsTwoDaysLater() throws Exception {
        DailyRecurrencePattern pattern = new DailyRecurrencePattern(day(8, 10), 60, 2);

        // 8 Jan 12:00 is already past that day's 10:00 run, so the next run falls 2 days later, on
        // 10 Jan.
        assertEquals(day(10, 10), pattern.getNextOccurrence(day(8, 12)));
    }
}
