/*
 * Places the large-layout entries for an ARIS configuration view on a two-column grid. The name
 * label goes in column 0 of row 1 and its field spans the remaining columns, and the version id
 * takes row 2 the same way. The last-row counters are then set to 2.
 */
package com.sap.aii.ib.gui.editor.layout;

import com.sap.aii.ib.gui.editor.BasicLCLayout;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

/**
 * The class {@code ArisConfigLCLayout} is the layout factory for the view of ARIS configuration objects.
 */
public class ArisConfigLCLayout extends BasicLCLayout
{
    private static final String RB = "com.sap.aii.ib.gui.editor.layout.rb_all.";

    /**
     * Constructs the layout factory.
     */
    public ArisConfigLCLayout()
    {
        largeLayoutLabel.put("NAME", new TableLayoutConstraints(0, 1));

        // The message key is built by appending the entry name to the RB prefix, so this label
        // reads from the ARIS configuration-name entry instead of a generic name text.
        largeLayoutText.put("NAME", new BabelMessage(RB + "FIELD_LABEL_ARIS_CONFIGNAM"));

        TableLayoutConstraints tlc = new TableLayoutConstraints(1, 1);

        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        // The row's label is stored under "NAME" but its field under "titleComponent", so changing
        // one key does not move the other.
        largeLayoutField.put("titleComponent", tlc);

        largeLayoutLabel.put("VERSIONID", new TableLayoutConstraints(0, 2));

        tlc = new TableLayoutConstraints(1, 2);

        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("VERSIONID", tlc);

        expLastLabelRow = 2;
        expLastFieldRow = 2;
    }
}
