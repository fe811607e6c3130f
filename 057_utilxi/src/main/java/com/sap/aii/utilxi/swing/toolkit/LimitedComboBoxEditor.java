package com.sap.aii.utilxi.swing.toolkit;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
   Combo box editor that uses a LimitedTextField as its editor component.
**/
final class LimitedComboBoxEditor extends BasicComboBoxEditor {
    
    // constructor
    public LimitedComboBoxEditor(int maxLength) {
        
        // initialize editor component field
        editor = new LimitedTextField(maxLength);
        
        // remove border
        ((LimitedTextField)editor).setBorder(null);
        
    }
    
}
