package com.sap.aii.ib.gui.editor.layout;

import com.sap.aii.ib.gui.editor.BasicLCLayout;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

/**
 * The {@code DirViewLCLayout} is the layout factory for directory view objects.
 */
public final class DirViewLCLayout extends BasicLCLayout
{
    /**
     * Constructs the layout factory.
     */
    public DirViewLCLayout()
    {
        largeLayoutLabel.put("DIRVIEW", new TableLayoutConstraints(0, 1));

        TableLayoutConstraints tlc = new TableLayoutConstraints(1, 1);

        // Spanning the remaining columns lets the field fill the row beside its label.
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("DIRVIEW", tlc);

        // Only row 1 is used, so both markers stay at 1.
        expLastLabelRow = 1;
        expLastFieldRow = 1;
    }
}
