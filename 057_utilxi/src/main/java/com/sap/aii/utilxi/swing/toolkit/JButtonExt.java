package com.sap.aii.utilxi.swing.toolkit;

import javax.swing.Action;
import javax.swing.JButton;

/** The toolkit's push button; the focus manager treats it as a button that takes ENTER. */
public class JButtonExt extends JButton {
    private static final long serialVersionUID = 42L;

    public JButtonExt() {
        super();
    }

    public JButtonExt(String text) {
        super(text);
    }

    /**
     * As with JButton, the action supplies the text, icon and enabled state.
     */
    public JButtonExt(Action action) {
        super(action);
    }
}
