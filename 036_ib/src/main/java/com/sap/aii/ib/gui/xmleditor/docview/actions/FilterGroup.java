/*
 * Groups a filter on/off switch with the filters that can be chosen for one document tree. The
 * switch is added first and made the default action. Each filter added is linked to that switch,
 * and a property listener keeps the group's icon the same as the switch's icon.
 */
package com.sap.aii.ib.gui.xmleditor.docview.actions;

import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.ib.gui.xmleditor.doc.api.INodeFilter;
import com.sap.aii.ib.gui.xmleditor.docview.RB_TreeTable;
import com.sap.aii.ib.gui.xmleditor.docview.icons.TreeIcons;
import com.sap.aii.utilxi.swing.framework.mtaction.MTActionGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;

public class FilterGroup extends MTActionGroup implements PropertyChangeListener
{
	private FilterSwitchAction fsa;

	public FilterGroup( Node root )
	{
		super( "Filter", true );
		setIcon( TreeIcons.getIcon( "s_b_filt" ) );

		fsa = new FilterSwitchAction( root );
		fsa.addPropertyChangeListener( this );

		setToolTip( RB_TreeTable.FILTER_TREE );
		super.add( fsa );
		super.setDefaultAction( 0 );
	}

	public void addFilter( INodeFilter _filter, Icon icon, String name, String descr )
	{
		FilterAction fa = new FilterAction( _filter, name, descr, icon );
		addFilterAction( fa );
	}

	public void addFilterAction( FilterAction _fa )
	{
		_fa.setFilterSwitchAction( fsa );
		add( _fa );

		// The first filter added becomes the chosen one, so the switch is enabled as soon as any
		// filter exists.
		if( fsa.getFilter() == null )
		{
			fsa.setChosenFilterAction( _fa );
		}
	}

	public void propertyChange( PropertyChangeEvent evt )
	{
		setIcon( fsa.getIcon() );
	}
}
