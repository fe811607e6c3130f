package com.sap.aii.ib.gui.editor.layout;

import com.sap.aii.ib.gui.editor.BasicLCLayout;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

/**
 * The {@code DocuLCLayout} is the layout factory for documentation views.
 */
public final class DocuLCLayout extends BasicLCLayout
{
    /**
     * Constructs the layout factory.
     */
    public DocuLCLayout()
    {
        // the title label is placed as a field
        largeLayoutField.put("titleLabel", new TableLayoutConstraints(0, 1));

        // The title component sits right of the title label and spans the remaining columns.
        TableLayoutConstraints tlc = new TableLayoutConstraints(1, 1);

        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("titleComponent", tlc);

        // Only row 1 is used, by the title label and title component.
        expLastLabelRow = 1;
        expLastFieldRow = 1;
    }
}
