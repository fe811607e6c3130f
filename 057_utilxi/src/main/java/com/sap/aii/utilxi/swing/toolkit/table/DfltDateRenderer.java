package com.sap.aii.utilxi.swing.toolkit.table;

import java.text.DateFormat;

/** Renders dates with date and time in the user's locale format. */
public class DfltDateRenderer extends DefaultRenderer {
    private static final long serialVersionUID = 42;

    protected void setValue(Object value) {
        // Medium date, short time. The format is created for each value in the default locale.
        setText(value == null ? "" : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(value));
    }
}
