package com.sap.aii.utilxi.swing.toolkit;

import javax.swing.Icon;

/** A value shown in lists and combo boxes with a text and an icon. */
public interface ITextAndIcon {
    /**
     * IconAndTextListCellRenderer shows this as the cell's text.
     */
    String getText();

    Icon getIcon();
}
