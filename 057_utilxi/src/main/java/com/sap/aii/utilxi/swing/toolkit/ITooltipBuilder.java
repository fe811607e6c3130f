package com.sap.aii.utilxi.swing.toolkit;

/** Builds a tool tip text when it is shown, so the text can follow the object's current state. */
public interface ITooltipBuilder {
    /**
     * This is called whenever the tip is shown, not just once.
     */
    String getTooltipText();
}
