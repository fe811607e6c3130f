package com.sap.aii.utilxi.swing.toolkit;

import javax.swing.JRadioButton;

/** The toolkit's radio button. */
public class JRadioButtonExt extends JRadioButton {
    private static final long serialVersionUID = 42L;

    public JRadioButtonExt() {
        super();
    }

    public JRadioButtonExt(String text, boolean selected) {
        super(text, selected);
    }

    private boolean editable = true;

    /** A button that is not editable shows its state but the user cannot change it. */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Dropped mouse events keep clicks from selecting the button. setSelected still works.
     */
    protected void processMouseEvent(java.awt.event.MouseEvent e) {
        if (editable) {
            super.processMouseEvent(e);
        }
    }

    /**
     * Dropped key events keep the keyboard from selecting the button.
     */
    protected void processKeyEvent(java.awt.event.KeyEvent e) {
        if (editable) {
            super.processKeyEvent(e);
        }
    }
}
