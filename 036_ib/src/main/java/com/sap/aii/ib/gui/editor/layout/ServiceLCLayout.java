package com.sap.aii.ib.gui.editor.layout;

import com.sap.aii.ib.gui.editor.BasicLCLayout;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

/**
 * Lays out two fields with SERVICE in slot 1 and PARTY in slot 2, even though PARTY is registered
 * first. Each field's label is at column 0 and its field at column 1, spanning
 * largeLayoutNumberOfColumnsMinusOne columns. The last-row markers are 2.
 */
public final class ServiceLCLayout extends BasicLCLayout {
    public ServiceLCLayout() {
        super();

        largeLayoutLabel.put("PARTY", new TableLayoutConstraints(0, 2));

        TableLayoutConstraints tlc = new TableLayoutConstraints(1, 2);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("PARTY", tlc);

        largeLayoutLabel.put("SERVICE", new TableLayoutConstraints(0, 1));

        tlc = new TableLayoutConstraints(1, 1);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("SERVICE", tlc);

        // 2 is PARTY's slot, the lower of the two fields.
        expLastLabelRow = 2;
        expLastFieldRow = 2;
    }
}
