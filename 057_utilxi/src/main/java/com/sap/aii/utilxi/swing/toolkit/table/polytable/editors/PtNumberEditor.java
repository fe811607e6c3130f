package com.sap.aii.utilxi.swing.toolkit.table.polytable.editors;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * An editor for numbers. It is based on {@link PtGenericEditor} but defines to right alignment of
 * the text for better readability.
 */
public class PtNumberEditor extends PtGenericEditor {

    private static final long serialVersionUID = 42L;

    /**
     * Only the alignment differs; conversion comes from the column type's String constructor in
     * the superclass.
     */
    public PtNumberEditor() {
        ((JTextField) getComponent()).setHorizontalAlignment(SwingConstants.RIGHT);
    }

}
