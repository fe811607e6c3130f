/*
 * Lays out only the NAME field in the first slot, with the field spanning the columns after its
 * label. The last-row markers are set to 1. The class is not final, so subclasses can add more
 * entries after this constructor runs.
 */
package com.sap.aii.ib.gui.editor.layout;

import com.sap.aii.ib.gui.editor.BasicLCLayout;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

public class PrCompLCLayout extends BasicLCLayout {

    public PrCompLCLayout() {
        super();

        largeLayoutLabel.put("NAME", new TableLayoutConstraints(0, 1));

        TableLayoutConstraints tlc = new TableLayoutConstraints(1, 1);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("NAME", tlc);

        expLastLabelRow = 1;
        expLastFieldRow = 1;
    }
}
