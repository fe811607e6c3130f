/*
 * Defines a group action for the XSD tree table whose name, quick-info text and collapse icon come
 * from resource keys, built as a PtMTActionGroup with a true flag.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PtMTActionGroup;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableActionFlags;

/**
 * Collapses all group children nodes (that is, directs ITableAgent to do so).
 */
public class CollapseGroupAction extends PtMTActionGroup {

	private static final long serialVersionUID = 42L;
	protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

	/**
	 * Constructor with no parameters
	 */
	public CollapseGroupAction () {
    super (BabelMessage.createString(RB_XSDTREETABLE+"COLLAPSE_GROUP_NAME", new Object[0]), ToolkitIcons.COLLAPSE_ALL, true);
    setShortDescription(BabelMessage.createString(RB_XSDTREETABLE+"COLLAPSE_GROUP_QUICKINFO", new Object[0]));
		// Fetches the configuration flags, clears flag 64, then stores the changed flags back with
		// setConfigurationFlags.
		TableActionFlags flags = getConfigurationFlags();
		flags.resetFlags(new int [] {64});
		setConfigurationFlags(flags);
	}
} // CollapseGroupAction
