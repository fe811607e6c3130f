package com.sap.aii.utilxi.swing.toolkit;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * The toolkit's label: a JLabel that hands its text on to the accessible name, so screen readers
 * announce the field it labels.
 */
public class JLabelExt extends JLabel {
    private static final long serialVersionUID = 42L;

    public JLabelExt() {
        super();
    }

    public JLabelExt(String text) {
        super(text);
    }

    public JLabelExt(Icon icon) {
        super(icon);
    }

    public void setText(String text) {
        super.setText(text);
        // The mandatory mark is stripped from the accessible name, so readers announce only the
        // text.
        getAccessibleContext().setAccessibleName(Guitilities.unmarkAsMandatory(text));
    }

    private boolean mandatory;

    /** Marks the label as the label of a mandatory field (or removes the mark). */
    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
        if (mandatory) {
            Guitilities.makeRequired(this);
        } else {
            // super.setText leaves the accessible name as it is.
            super.setText(Guitilities.unmarkAsMandatory(getText()));
        }
    }

    public boolean isMandatory() {
        return mandatory;
    }
}
