/*
 * Builds an action group with a localized name and quick info and the expand-all icon, and clears
 * configuration flag 64 on it.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PtMTActionGroup;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableActionFlags;

public class ExpandGroupAction extends PtMTActionGroup {

    private static final long serialVersionUID = 42L;

    protected static final String RB_XSDTREETABLE =
        "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

    public ExpandGroupAction() {
        super(BabelMessage.createString(RB_XSDTREETABLE + "EXPAND_GROUP_NAME"), ToolkitIcons.EXPAND_ALL, true);
        setShortDescription(BabelMessage.createString(RB_XSDTREETABLE + "EXPAND_GROUP_QUICKINFO"));
		// reset configuration flag 64
		TableActionFlags flags = getConfigurationFlags();
		flags.resetFlags(new int[] {64});
		// The changed flags are written back after flag 64 is reset.
		setConfigurationFlags(flags);

    }
}
