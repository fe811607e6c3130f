package com.sap.aii.ib.gui.editor.layout;

import com.sap.aii.ib.gui.editor.BasicLCLayout;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

/**
 * Places the workspace name in slot 1 and the workspace ID in slot 2. The public key constants let
 * other code use the same field names when it looks up these entries.
 */
public class WorkspaceLCLayout extends BasicLCLayout {

    /**
     * Public so that code building the workspace editor can use the exact map keys registered
     * below.
     */
    public static final String FIELD_WORKSPACE_NAME = "WS_NAME";
    public static final String FIELD_WORKSPACE_ID = "WS_ID";

    public WorkspaceLCLayout() {
        super();

        this.largeLayoutLabel.put(FIELD_WORKSPACE_NAME, new TableLayoutConstraints(0, 1));
        TableLayoutConstraints tlc = new TableLayoutConstraints(1, 1);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        this.largeLayoutField.put(FIELD_WORKSPACE_NAME, tlc);

        this.largeLayoutLabel.put(FIELD_WORKSPACE_ID, new TableLayoutConstraints(0, 2));
        // A second constraints object is needed, because setColSpan changes the instance in place.
        TableLayoutConstraints tlc2 = new TableLayoutConstraints(1, 2);
        tlc2.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        // The last-row markers are not assigned here, so they keep whatever values the
        // BasicLCLayout constructor gave them.
        this.largeLayoutField.put(FIELD_WORKSPACE_ID, tlc2);

    }

}
