package com.sap.mdi;

/**
 * The texts of a dictionary field: column heading, long, medium and short label, description.
 */
public final class FieldTexts {

    /**
     * Fields start empty rather than null. Package code fills them in, so a field that is never
     * filled reads as "".
     */
    String columnHeading = "";
    String labelLong = "";
    String labelMedium = "";
    String labelShort = "";
    String description = "";

    public FieldTexts() {
    }

    public String getColumnHeading() {
        return columnHeading;
    }

    public String getLabelLong() {
        return labelLong;
    }

    public String getLabelMedium() {
        return labelMedium;
    }

    public String getLabelShort() {
        return labelShort;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Only the description, so an item with no description prints as an empty string.
     */
    public String toString() {
        return description;
    }
}
