package com.sap.aii.utilxi.swing.toolkit.autocomplete;

import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

/** Combo box UI whose drop-down list is the auto-complete combo popup. */
class AutoCompleteComboBoxUI extends BasicComboBoxUI {
    private final AutoCompleteResource resource;

    AutoCompleteComboBoxUI(AutoCompleteResource resource) {
        this.resource = resource;
    }

    AutoCompleteResource getResource() {
        return resource;
    }

    /**
     * BasicComboBoxUI calls this while installing, so comboBox is set. The popup gets the combo
     * box, not the resource.
     */
    protected ComboPopup createPopup() {
        return new AutoCompleteComboPopup(comboBox);
    }
}
