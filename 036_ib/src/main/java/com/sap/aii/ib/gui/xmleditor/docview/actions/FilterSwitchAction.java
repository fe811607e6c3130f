/*
 * Turns filtering of a document tree on and off, using the filter chosen in its group. It
 * registers with the root's view logic and keeps its toggled flag, icon and name in step with that
 * logic's filtered state. It reapplies the filter whenever the view or its structure changes.
 * setChosenFilterAction decides which filter is active; toggling only switches it on or off.
 */
package com.sap.aii.ib.gui.xmleditor.docview.actions;

import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.ib.gui.xmleditor.doc.NodeDelegate;
import com.sap.aii.ib.gui.xmleditor.doc.api.INodeFilter;
import com.sap.aii.ib.gui.xmleditor.doc.api.INodeViewListener;
import com.sap.aii.ib.gui.xmleditor.doc.events.NavigationEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.ViewChangedEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.ViewStrucChangedEvent;
import com.sap.aii.ib.gui.xmleditor.docview.RB_TreeTable;
import com.sap.aii.ib.gui.xmleditor.docview.icons.TreeIcons;
import com.sap.aii.utilxi.swing.framework.mtaction.MTAction;

import java.awt.event.ActionEvent;

public class FilterSwitchAction extends MTAction implements INodeViewListener
{
	/**
	 * Mirrors whether the view logic has a filter set; it changes only through toggle().
	 */
	private boolean toggled;
	private FilterAction filter;
	private NodeDelegate root;

	public FilterSwitchAction( Node treeRoot )
	{
		super( RB_TreeTable.FILTER_ON.toString(), TreeIcons.getIcon( "s_b_filt" ) );
		setToolTip( RB_TreeTable.FILTER_DESCR );

		root = treeRoot.getDelegate();
		root.getViewLogic().addNodeViewListener( this );
	}

	public void actionPerformed( ActionEvent e )
	{
		if( filter == null )
			return;
		toggle();
	}

	public INodeFilter getFilter()
	{
		return filter == null ? null : filter.getFilter();
	}

	public NodeDelegate getRoot()
	{
		return root;
	}

	public void highlighted( NavigationEvent event )
	{
	}

	public void selected( NavigationEvent event )
	{
	}

	public void setChosenFilterAction( FilterAction newFilter )
	{
		if( filter == newFilter )
			return;

		if( filter != null )
		{
			filter.setToggled( false );
		}
		filter = newFilter;
		if( filter != null )
		{
			filter.setToggled( true );
		}

		// When filtering is already on, a new choice takes effect at once, and clearing the choice
		// switches filtering off instead.
		if( toggled )
		{
			if( filter == null )
				toggle();
			else
				root.getViewLogic().setFilter( filter.getFilter() );
		}
		update();
	}

	public void setToggled( boolean _toggled )
	{
		if( toggled == _toggled )
			return;
		toggle();
	}

	public void update()
	{
		setEnabled( filter != null );
		// Resyncs with the view logic: if the logic reports filtered while the flag is off, or the
		// reverse, toggle() runs once to match it.
		setToggled( root.getViewLogic().isFiltered() );
	}

	public void viewChanged( ViewChangedEvent event )
	{
		update();
		// Runs after update so the current filter is evaluated again against the changed nodes.
		root.getViewLogic().updateFilter();
	}

	public void viewStructureChanged( ViewStrucChangedEvent event )
	{
		update();
		root.getViewLogic().updateFilter();
	}

	private void toggle()
	{
		toggled = !toggled;
		if( toggled )
		{
			setIcon( TreeIcons.getIcon( "s_b_filtOn" ) );
			// While filtering is on, the action is named for what it does next, which is turning
			// the filter off.
			setName( RB_TreeTable.FILTER_OFF.toString() );
			root.getViewLogic().setFilter( filter.getFilter() );
		}
		else
		{
			setIcon( TreeIcons.getIcon( "s_b_filt" ) );
			setName( RB_TreeTable.FILTER_ON.toString() );
			root.getViewLogic().removeFilter();
		}
	}
}
