package com.sap.mdi;

/**
 * A fixed value (or interval) of an IDoc segment field with its text.
 */
public final class IDocSegmentFieldValue {

    private final String description;
    private final String low;
    private final String high;

    /**
     * Immutable once built. All three values are stored exactly as given.
     */
    IDocSegmentFieldValue(String description, String low, String high) {
        this.description = description;
        this.low = low;
        this.high = high;
    }

    public String getDescription() { return description; }
    public String getLow() { return low; }
    public String getHigh() { return high; }
}
