package com.sap.aii.ib.gui.editor.layout;

import com.sap.aii.ib.gui.editor.RepositoryLCLayout;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

/**
 * Extends RepositoryLCLayout's layout with INDUSTRY, REGION and EXTENSION in slots 4, 5 and 6.
 * Each field's label is at column 0 and its field at column 1. These entries are added after the
 * superclass constructor has filled the same inherited maps.
 */
public class UITextVariantsLCLayout extends RepositoryLCLayout {
    
    public UITextVariantsLCLayout() {
        super();

        // Any key the superclass already registered under these names is replaced by these puts.
        largeLayoutLabel.put("INDUSTRY", new TableLayoutConstraints(0, 4));

        TableLayoutConstraints tlc = new TableLayoutConstraints(1, 4);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("INDUSTRY", tlc);

        largeLayoutLabel.put("REGION", new TableLayoutConstraints(0, 5));

        tlc = new TableLayoutConstraints(1, 5);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("REGION", tlc);
        
        largeLayoutLabel.put("EXTENSION", new TableLayoutConstraints(0, 6));

        tlc = new TableLayoutConstraints(1, 6);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("EXTENSION", tlc);

        // Both markers are set to 6, the last slot added here.
        expLastLabelRow = 6;
        expLastFieldRow = 6;
    }

}
