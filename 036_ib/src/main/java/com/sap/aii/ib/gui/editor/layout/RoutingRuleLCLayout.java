package com.sap.aii.ib.gui.editor.layout;

import com.sap.aii.ib.gui.editor.BasicLCLayout;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

/**
 * Gives the routing rule editor one field, ROUTINGRULE, with its label at cell (0, 1) and its
 * field at cell (1, 1) spanning the remaining columns. Both last-row markers are 1.
 */
public final class RoutingRuleLCLayout extends BasicLCLayout {

    public RoutingRuleLCLayout() {
        super();

        largeLayoutLabel.put("ROUTINGRULE", new TableLayoutConstraints(0, 1));

        TableLayoutConstraints tlc = new TableLayoutConstraints(1, 1);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("ROUTINGRULE", tlc);

        expLastLabelRow = 1;
        expLastFieldRow = 1;
    }
}
