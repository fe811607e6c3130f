package com.sap.aii.ib.gui.editor.layout;

import com.sap.aii.ib.gui.editor.BasicLCLayout;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

/**
 * Puts an identifier row in slot 1 and VERSIONID in slot 2, and sets the last-row markers to 2.
 */
public class UsageProfileLCLayout extends BasicLCLayout {

    private static final String RB =
        "com.sap.aii.ib.gui.editor.layout.rb_all.";

    public UsageProfileLCLayout() {
        super();

        // The label constraints are stored under "ID", while the matching field constraints at
        // cell (1, 1) are stored under "titleComponent".
        largeLayoutLabel.put("ID", new TableLayoutConstraints(0, 1));

        TableLayoutConstraints tlc = new TableLayoutConstraints(1, 1);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("titleComponent", tlc);

        largeLayoutLabel.put("VERSIONID", new TableLayoutConstraints(0, 2));

        tlc = new TableLayoutConstraints(1, 2);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("VERSIONID", tlc);

        expLastLabelRow = 2;
        expLastFieldRow = 2;
    }

}
