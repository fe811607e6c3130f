/*
 * Builds query conditions on MODIFYDATE from a date that has a time of day and checks that they
 * are widened to day boundaries. GT becomes a single-value condition starting at midnight of the
 * next day, and NOT_EQ becomes a NOT_BETWEEN interval from midnight of that day to midnight of the
 * next.
 */
package com.sap.aii.ib.gui.search.register;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

import com.sap.aii.ib.core.query.IntervalCondition;
import com.sap.aii.ib.core.query.SingleValueCondition;

/**
 * A search on the change date works on whole days.
 */
class AdvancedDateTimeInformationTest {

    @Test
    void changedAfterADayStartsAtTheNextDay() {
        // GregorianCalendar counts months from zero; the 10:30 time is dropped, and the bound is
        // midnight of the following day in the default time zone.
        Date day = new GregorianCalendar(2024, 2, 5, 10, 30).getTime();
        SingleValueCondition condition = (SingleValueCondition) new AdvancedDateTimeInformation()
                .createQueryCondition(null, "MODIFYDATE", "GT", day, null);

        assertEquals(new Timestamp(new GregorianCalendar(2024, 2, 6).getTimeInMillis()), condition.getValue());
    }

    @Test
    void notEqualToADayExcludesThatDay() {
        Date day = new GregorianCalendar(2024, 2, 5, 10, 30).getTime();
        IntervalCondition condition = (IntervalCondition) new AdvancedDateTimeInformation()
                .createQueryCondition(null, "MODIFYDATE", "NOT_EQ", day, null);

        assertEquals("NOT_BETWEEN", condition.getOperator());
        assertEquals(new Timestamp(new GregorianCalendar(2024, 2, 5).getTimeInMillis()), condition.getValueLow());
        assertEquals(new Timestamp(new GregorianCalendar(2024, 2, 6).getTimeInMillis()), condition.getValueHigh());
    }
}
