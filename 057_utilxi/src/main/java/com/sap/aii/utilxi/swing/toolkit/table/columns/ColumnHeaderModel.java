package com.sap.aii.utilxi.swing.toolkit.table.columns;

import javax.swing.Icon;

/** A column model whose headers can show an icon (instead of or beside the title). */
public interface ColumnHeaderModel {
    Icon getColumnHeaderIcon(int col);

    /**
     * True shows the icon without the title.
     */
    boolean showOnlyHeaderIcon(int col);
}
