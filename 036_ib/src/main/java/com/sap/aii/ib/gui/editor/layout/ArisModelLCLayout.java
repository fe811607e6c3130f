/*
 * Places the large-layout entries for an ARIS model view. The name label and its widened field
 * take row 1, the version id label and field take row 2, and both last-row counters end at 2.
 */
package com.sap.aii.ib.gui.editor.layout;

import com.sap.aii.ib.gui.editor.BasicLCLayout;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

/**
 * The class {@code ArisModelLCLayout} is the layout factory for the view of ARIS model objects.
 */
public class ArisModelLCLayout extends BasicLCLayout
{
    private static final String RB = "com.sap.aii.ib.gui.editor.layout.rb_all.";

    /**
     * Constructs the layout factory.
     */
    public ArisModelLCLayout()
    {
        largeLayoutLabel.put("NAME", new TableLayoutConstraints(0, 1));

        // Unlike the configuration and script layouts, the label text here comes from the generic
        // name message.
        largeLayoutText.put("NAME", new BabelMessage(RB + "FIELD_LABEL_NAME"));

        TableLayoutConstraints tlc = new TableLayoutConstraints(1, 1);

        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        // The field for row 1 is keyed "titleComponent" while its label is keyed "NAME", so the
        // two maps are kept in step by row, not by key.
        largeLayoutField.put("titleComponent", tlc);

        largeLayoutLabel.put("VERSIONID", new TableLayoutConstraints(0, 2));

        tlc = new TableLayoutConstraints(1, 2);

        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("VERSIONID", tlc);

        expLastLabelRow = 2;
        expLastFieldRow = 2;
    }
}
