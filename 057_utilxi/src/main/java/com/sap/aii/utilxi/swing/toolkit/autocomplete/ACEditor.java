package com.sap.aii.utilxi.swing.toolkit.autocomplete;

import com.sap.aii.utilxi.swing.framework.personalization.IResource;

/**
 * Editor of the auto-complete combo box: an auto-complete text field; popUp is the completion
 * popup of that field for its current resource.
 */
class ACEditor extends AutoCompleteComboBoxEditor {

    /** The field's completion popup (replaced whenever the field gets a new resource). */
    AutoCompletePopup popUp;

    /**
     * Detach this editor from the inherited field before replacing it, so the discarded field no
     * longer reports focus changes here.
     */
    ACEditor() {
        editor.removeFocusListener(this);
        editor = new AutoCompleteTextField() {
            private static final long serialVersionUID = 42L;

            public void setResource(IResource res) {
                super.setResource(res);
                // Runs on every resource change, so popUp always follows the field's current
                // resource.
                ACEditor.this.popUp = popUp;
            }
        };
        // Register on the new field, which replaces the one detached above.
        editor.addFocusListener(this);
    }
}
