package com.sap.aii.ib.gui.editor.layout;

import com.sap.aii.ib.gui.editor.BasicLCLayout;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

/**
 * Lays out a service subobject editor whose caller-named field takes slot 1, above PARTY in slot 2
 * and SERVICE in slot 3.
 */
public final class ServiceSubobjectLCLayout extends BasicLCLayout {
    public ServiceSubobjectLCLayout(String subObjectName) {
        super();

        largeLayoutLabel.put("PARTY", new TableLayoutConstraints(0, 2));

        TableLayoutConstraints tlc = new TableLayoutConstraints(1, 2);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("PARTY", tlc);

        largeLayoutLabel.put("SERVICE", new TableLayoutConstraints(0, 3));

        tlc = new TableLayoutConstraints(1, 3);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("SERVICE", tlc);

        // If subObjectName is "PARTY" or "SERVICE", these puts replace that key's earlier entries,
        // so that field moves to slot 1 and slot 2 or 3 is left empty.
        largeLayoutLabel.put(subObjectName, new TableLayoutConstraints(0, 1));

        tlc = new TableLayoutConstraints(1, 1);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put(subObjectName, tlc);

        // The markers stay at 3 whichever name is passed in.
        expLastLabelRow = 3;
        expLastFieldRow = 3;
    }
}
