package com.sap.aii.ib.gui.table;

import com.sap.aii.utilxi.swing.toolkit.IconAndTextListCellRenderer;

/** Shows the combo box values of a reference table with their icon and text. */
public class TextAndIconListCellRenderer extends IconAndTextListCellRenderer {
    /**
     * All behaviour comes from the toolkit renderer; this class only fixes the serial version.
     */
    private static final long serialVersionUID = 42L;
}
