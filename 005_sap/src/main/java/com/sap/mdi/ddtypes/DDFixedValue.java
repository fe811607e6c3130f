package com.sap.mdi.ddtypes;

/**
 * A fixed value of a domain: a single value (low) or an interval (low to high), with its text.
 */
public class DDFixedValue {

    private final String low;
    private final String high;
    private final String text;

    public DDFixedValue(String low, String high, String text) {
        this.low = low;
        this.high = high;
        this.text = text;
    }

    public String getLow() {
        return low;
    }

    public String getHigh() {
        return high;
    }

    public String getText() {
        return text;
    }

    /** True when the fixed value is an interval (a high value is given). */
    public boolean isInterval() {
        // A null or blank high means a single value: low "A", high " ", text "Yes" prints "A Yes".
        return high != null && high.trim().length() > 0;
    }

    public String toString() {
        return isInterval() ? low + ".." + high + " " + text : low + " " + text;
    }
}
