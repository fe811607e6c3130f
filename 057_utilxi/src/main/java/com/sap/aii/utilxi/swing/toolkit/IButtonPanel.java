package com.sap.aii.utilxi.swing.toolkit;

import javax.swing.JButton;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/** Something that holds a row of dialog buttons: the button panel and the dialogs built on it. */
public interface IButtonPanel {
    /**
     * Returns the added button, so the caller can attach its action.
     */
    JButton addButtonToPanel(BabelMessage buttonTitle);

    JButton addSpecialButton(int specialButtonType);
}
