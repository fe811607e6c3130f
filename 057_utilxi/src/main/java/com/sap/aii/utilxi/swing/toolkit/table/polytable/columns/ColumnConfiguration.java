package com.sap.aii.utilxi.swing.toolkit.table.polytable.columns;

/** How a table column takes part in the column customizing: offered at all, shown at first, must stay. */
public class ColumnConfiguration {
    /**
     * Fixed at construction. DefaultTableColumnModel reads a column with no configuration as
     * available and visible, but not required.
     */
    private final boolean available;
    private final boolean visibleByDefault;
    private final boolean required;

    public ColumnConfiguration(boolean available, boolean visibleByDefault, boolean required) {
        this.available = available;
        this.visibleByDefault = visibleByDefault;
        this.required = required;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isVisibleByDefault() {
        return visibleByDefault;
    }

    public boolean isRequired() {
        return required;
    }
}
