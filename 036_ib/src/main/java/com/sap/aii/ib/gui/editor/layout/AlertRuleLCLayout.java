package com.sap.aii.ib.gui.editor.layout;

import com.sap.aii.ib.gui.editor.BasicLCLayout;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

/**
 * The class {@code AlertRuleLCLayout} is the view layout factory for {@code AlertRule} objects.
 */
public class AlertRuleLCLayout extends BasicLCLayout
{
    /**
     * Constructs the layout factory.
     */
    public AlertRuleLCLayout()
    {
        // large layout
        largeLayoutLabel.put("NAME", new TableLayoutConstraints(0, 1));

        // The field starts right of its label and spans the remaining columns, so it fills the row
        // whatever the column count.
        TableLayoutConstraints tlc = new TableLayoutConstraints(1, 1);

        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("NAME", tlc);

        // Both last-row markers match the single row used, row 1.
        expLastLabelRow = 1;
        expLastFieldRow = 1;
    }
}
