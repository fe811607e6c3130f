/*
 * Wraps one node filter as a toggle entry in a filter menu; choosing the entry makes the linked
 * FilterSwitchAction select it and turns filtering on.
 */
package com.sap.aii.ib.gui.xmleditor.docview.actions;

import com.sap.aii.ib.gui.xmleditor.doc.api.INodeFilter;
import com.sap.aii.ib.gui.xmleditor.docview.RB_TreeTable;
import com.sap.aii.utilxi.swing.framework.mtaction.MTToggleAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class FilterAction extends MTToggleAction
{
	private FilterSwitchAction switchAction;
	private INodeFilter filter;

	public FilterAction( INodeFilter _filter, String name, String descr, Icon icon )
	{
		super( name );
		if( icon != null )
		{
			setIcon( icon );
		}
		if( descr != null )
		{
			setToolTip( descr );
		}
		setToolTip( RB_TreeTable.FILTER_DESCR );

		filter = _filter;
	}

	public void actionPerformed( ActionEvent e )
	{
		// setFilterSwitchAction must have been called first, as FilterGroup.addFilterAction does.
		// If filtering is off, choosing first and switching on second means the switch itself
		// applies the new filter.
		switchAction.setChosenFilterAction( this );
		switchAction.setToggled( true );
	}

	public INodeFilter getFilter()
	{
		return filter;
	}

	public void setFilterSwitchAction( FilterSwitchAction _switchAction )
	{
		switchAction = _switchAction;
	}
}
