package com.sap.aii.utilxi.swing.toolkit.table.columns;

import javax.swing.plaf.basic.BasicListUI;

/** List UI of the drag and drop lists of the columns dialog: tells which row a drop point is in. */
class DDListUI extends BasicListUI {

    /** The row at y, or -1 when y is below the last row. */
    public int _convertYToRow(int y) {
        // Makes BasicListUI's protected convertYToRow callable from the dialog's drop handling.
        return convertYToRow(y);
    }
}
