/*
 * Combo box subclass whose constructors pass items, a vector or a model straight to the matching
 * JComboBox constructors, adding no behaviour of its own.
 */
package com.sap.aii.utilxi.swing.toolkit;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/** The toolkit's combo box. */
public class JComboBoxExt extends JComboBox {
    private static final long serialVersionUID = 42L;

    public JComboBoxExt() {
        super();
    }

    public JComboBoxExt(Object[] items) {
        super(items);
    }

    public JComboBoxExt(Vector items) {
        super(items);
    }

    public JComboBoxExt(ComboBoxModel model) {
        super(model);
    }
}
