package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.icons.SAPIcon;

/** How an object is presented in the UI: icon, caption and tool tip. */
public interface IPresentationSet {
    SAPIcon getIcon();

    String getCaption();

    /**
     * This is the text shown while the pointer rests on the object.
     */
    String getToolTipText();
}
