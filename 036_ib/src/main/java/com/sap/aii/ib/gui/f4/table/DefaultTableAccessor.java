package com.sap.aii.ib.gui.f4.table;

import com.sap.aii.ib.gui.f4.Attribute;
import com.sap.aii.ib.gui.f4.IAttribute;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Collections;
import java.util.List;

/**
 * This is the default table accessor for the search help table. It only
 * returns the data that has been set.
 */
public final class DefaultTableAccessor extends AbstractTableAccessor {

	/** the data, as set */
	private List data = Collections.EMPTY_LIST;

	/**
	 * Constructor: creates a DefaultTableAccessor which has an empty set of
	 * conditions as well as a set of displayable attributes with one single
	 * Object attribute.
	 */
	public DefaultTableAccessor() {
		// No search conditions and a single OBJECT column, so the table shows whatever objects
		// were set.
		super(new ISearchCondition[0], new IAttribute[] { new Attribute(
				"OBJECT", BabelMessage.createString( //$NON-NLS-1$
						"com.sap.aii.ib.gui.f4.rb_F4." + "COL_OBJECT", new Object[0])) }); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * No search is executed, just return the data as set.
	 * 
	 * @see ITableAccessor#getData()
	 */
	@Override
	public List getData() {
		// Returns the list as set, not a copy; before setData it is the immutable empty list.
		return data;
	}

	/**
	 * This is the default Object renderer. It just returns the parent object.
	 * Be aware: this method does not render an entry in a nice way.
	 * 
	 * @see ITableAccessor#getRenderingValue(java.lang.String, java.lang.Object)
	 */
	@Override
	public Object getRenderingValue(String attributeId, Object parentObject) {
		// Ignores attributeId; with a null parent object the column header value is null.
		return parentObject;
	}

	/**
	 * Sets the constant table data.
	 * 
	 * @param list
	 *            the list of objects to be rendered as table objects
	 */
	@Override
	public void setData(List list) {
		// A null list is stored as is and returned by getData.
		data = list;
	}

}
