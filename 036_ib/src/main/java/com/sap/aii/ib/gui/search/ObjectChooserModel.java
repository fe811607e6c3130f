/*
 * Combo box model over a fixed list of searchable object types, broken into groups by
 * ListSeparator entries. Selecting a type forwards it to the ISearchControlMediator passed in,
 * which is how the search control learns the chosen type. The list does not change after
 * construction, and the model fires no list data events.
 */
package com.sap.aii.ib.gui.search;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.search.misc.ListSeparator;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

/**
 * Simple ComboBoxModel for searchable objects
 *
 */
public class ObjectChooserModel implements ComboBoxModel
{

	private Object[] objects;
	private Object selected;
	/**
	 * Registered listeners are only kept; nothing here notifies them.
	 */
	private Vector listDataListener;
	private ISearchControlMediator mediator;

	public ObjectChooserModel( ISearchControlMediator mediator)
	{
		this.mediator = mediator;
		listDataListener = new Vector();
		initList();
	}

	private void initList()
	{
		// The order here is the display order. The renderer shows parent types as bold headings
		// with the other types indented below them, and draws each ListSeparator as a horizontal
		// line.
		objects = new Object[] {
			XiTypeId.TYPE_ALL_SEARCHABLE_OBJECTS,
			new ListSeparator(),
			XiTypeId.TYPE_SCENARIO_OBJECTS,
			XiTypeId.processID,
			XiTypeId.processStepID,
			XiTypeId.REPBPMPROCESS,
			XiTypeId.TYPE_INTERFACE_OBJECTS,
			XiTypeId.OPERATION,
			XiTypeId.MESSAGE_TYPE,
			XiTypeId.FAULTMESSAGE_TYPE,
			XiTypeId.DATA_TYPE,
			XiTypeId.DT_ENHANCEMENT,
			XiTypeId.EXTERNAL_DEFINITION,
			XiTypeId.CONTEXT_OBJECT,
			XiTypeId.TYPE_MAPPING_OBJECTS,
			XiTypeId.MAPPING,
			XiTypeId.XI_TRANSFORMATION,
			XiTypeId.FUNCTION_LIBRARY,
			XiTypeId.MAPPING_TEMPLATE,
			new ListSeparator(),
			XiTypeId.INTERFACE,
			new ListSeparator(),
			XiTypeId.CLASSIC_IDOC,
			XiTypeId.CLASSIC_FUNCTION
			};
	}

	/* (non-Javadoc)
	 * @see javax.swing.ComboBoxModel#setSelectedItem(java.lang.Object)
	 */
	public void setSelectedItem( Object anItem )
	{
		// Any item is stored, including a separator, but only an XiTypeId is passed to the
		// mediator.
		selected = anItem;
		if (anItem instanceof XiTypeId ){
			mediator.objectTypeChanged( (XiTypeId) anItem);
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.ComboBoxModel#getSelectedItem()
	 */
	public Object getSelectedItem()
	{
		return selected;
	}

	/* (non-Javadoc)
	 * @see javax.swing.ListModel#getSize()
	 */
	public int getSize()
	{
		return objects.length;
	}

	/* (non-Javadoc)
	 * @see javax.swing.ListModel#getElementAt(int)
	 */
	public Object getElementAt( int index )
	{
		// index must lie between 0 and getSize()-1, or the array access throws.
		return objects[index];
	}

	/* (non-Javadoc)
	 * @see javax.swing.ListModel#addListDataListener(javax.swing.event.ListDataListener)
	 */
	public void addListDataListener( ListDataListener l )
	{
		listDataListener.add( l );
	}

	/* (non-Javadoc)
	 * @see javax.swing.ListModel#removeListDataListener(javax.swing.event.ListDataListener)
	 */
	public void removeListDataListener( ListDataListener l )
	{
		listDataListener.remove( l );
	}
}
