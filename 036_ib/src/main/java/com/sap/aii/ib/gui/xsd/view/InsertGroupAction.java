/*
 * Builds a labeled group action that shows the insert-row icon and localized name and tooltip from
 * the tree-table resource prefix; it holds no insert logic of its own.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PtMTActionGroup;

/**
 * Class InsertGroupAction
 * 
 * Inserts an Element or Attribute
 */
public class InsertGroupAction extends PtMTActionGroup {

	private static final long serialVersionUID = 42L;

	protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

	/**
	 * InsertGroupAction constructor.
	 */
	public InsertGroupAction() {
		super(
				BabelMessage.createString(RB_XSDTREETABLE + "INSERT_GROUP_NAME", new Object[0]),
				ToolkitIcons.INSERT_ROW, true);
		// The tooltip is set afterwards, as the superclass constructor takes only name, icon and
		// flag.
		setShortDescription( BabelMessage.createString(RB_XSDTREETABLE + "INSERT_GROUP_QUICKINFO", new Object[0]) );
	}

}
