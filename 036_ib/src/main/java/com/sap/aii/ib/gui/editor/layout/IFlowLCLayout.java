/*
 * Puts the integration flow id on a single large-layout row, 1. The label is in column 0 and the
 * field is widened across the remaining columns, and the label text comes from the shared message
 * bundle through the RB prefix.
 */
package com.sap.aii.ib.gui.editor.layout;

import com.sap.aii.ib.gui.editor.BasicLCLayout;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

/**
 * The {@code IFlowLCLayout} is the layout factory for integration flow objects.
 */
public class IFlowLCLayout extends BasicLCLayout
{
    private static final String RB = "com.sap.aii.ib.gui.editor.layout.rb_all.";

    /**
     * Constructs the layout factory.
     */
    public IFlowLCLayout()
    {        
        largeLayoutLabel.put("IFLOWID", new TableLayoutConstraints(0, 1));
        
        TableLayoutConstraints tlc = new TableLayoutConstraints(1, 1);

        // If largeLayoutNumberOfColumnsMinusOne is 3, the field starting at column 1 covers
        // columns 1 through 3.
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("IFLOWID", tlc);
        largeLayoutText.put("IFLOWID", new BabelMessage(RB + "FIELD_LABEL_IFLOW_ID")); 
        
        expLastLabelRow = 1;
        // Both counters equal 1 because row 1 is the only large-layout row this constructor fills.
        expLastFieldRow = 1;
    }
}
