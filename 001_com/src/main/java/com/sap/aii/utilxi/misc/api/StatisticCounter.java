package com.sap.aii.utilxi.misc.api;

import java.io.Serializable;

/**
 * Collects values (e.g. measured times in milliseconds) and keeps their
 * count, sum, minimum and maximum.
 * @see com.sap.aii.utilxi.misc.api.StatisticTimer
 */
public class StatisticCounter implements Serializable {

    private static final long serialVersionUID = 42L;

    private long count;
    private long sum;
    private long min;
    private long max;

    /**
     * Creates an empty counter.
     */
    public StatisticCounter() {
        // Construction and reset leave the same state: all four fields at 0.
        reset();
    }

    /**
     * Adds a value.
     * @param value the value
     */
    public synchronized void add(long value) {
        // The first value sets both min and max, so the zeros left by reset are never compared.
        // For example, adding 5 and then 3 gives min 3 and max 5.
        if (count == 0) {
            min = value;
            max = value;
        } else {
            if (value < min) min = value;
            if (value > max) max = value;
        }
        count++;
        sum += value;
    }

    /**
     * Forgets all values.
     */
    public synchronized void reset() {
        count = 0;
        sum = 0;
        min = 0;
        max = 0;
    }

    /** @return number of values added */
    public synchronized long getCount() {
        return count;
    }

    /** @return sum of the values */
    public synchronized long getSum() {
        return sum;
    }

    /** @return smallest value, 0 if none was added */
    public synchronized long getMin() {
        return min;
    }

    /** @return largest value, 0 if none was added */
    public synchronized long getMax() {
        return max;
    }

    /** @return average of the values, 0 if none was added */
    public synchronized long getAvg() {
        // Integer division truncates, so the values 1 and 2 give an average of 1.
        return count == 0 ? 0 : sum / count;
    }

    public synchronized String toString() {
        return "count=" + count + ", sum=" + sum + ", min=" + min + ", max=" + max + ", avg=" + getAvg();
    }
}
