package com.sap.mdi;

/**
 * Help values of an input field: the columns and the rows of values (one string per column).
 */
public final class HelpvaluesInformation {

    private final HelpvaluesFields fields;
    private final String[][] values;
    /**
     * The row count is kept apart from values.length, and the two are not checked against each
     * other.
     */
    private final int count;

    HelpvaluesInformation(HelpvaluesFields fields, String[][] values, int count) {
        this.fields = fields;
        this.values = values;
        this.count = count;
    }

    public HelpvaluesFields getHelpvaluesFields() { return fields; }
    public int getRowCount() { return count; }
    /**
     * Out-of-range indexes throw ArrayIndexOutOfBoundsException.
     */
    public String getValue(int row, int column) { return values[row][column]; }
    public String[][] getValues() { return values; }
}
