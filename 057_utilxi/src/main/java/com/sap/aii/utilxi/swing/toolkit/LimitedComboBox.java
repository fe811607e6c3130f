package com.sap.aii.utilxi.swing.toolkit;

/**
   A combo box whose text field editor limits the length of the entered text.
**/
public final class LimitedComboBox extends JComboBoxExt {
    public LimitedComboBox(int maxLength) {
        // The limit applies to the text field inside the editor; a maxLength of 0 or less leaves
        // the text unlimited.
        setEditor(new LimitedComboBoxEditor(maxLength));
    }
}
