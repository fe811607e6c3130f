package com.sap.aii.utilxi.swing.toolkit.table;

import java.text.NumberFormat;

/** Renders floating point numbers right-aligned in the user's locale format. */
public class DfltDoubleRenderer extends DfltNumberRenderer {
    private static final long serialVersionUID = 42;

    protected void setValue(Object value) {
        // Default-locale number format, created for each value.
        setText(value == null ? "" : NumberFormat.getInstance().format(value));
    }
}
