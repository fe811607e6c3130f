package com.sap.aii.ib.gui.f4.table;

import com.sap.aii.ib.gui.f4.IAttribute;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Interface for an accessor to a search help table.
 * 
 * Implementations may subclass {@link com.sap.aii.ib.gui.f4.table.AbstractTableAccessor}.
 * 
 * Implementations must provide an array of Conditions which may be used for the
 * search; moreover, there is an array of values, and an array of possible column
 * attributes.
 */
public interface ITableAccessor {

	/**
	 * Returns a set of search conditions supported by the accessor. The search
	 * conditions must be used in order to make the table rows appear that are
	 * wanted by the user.
	 * 
	 * @return array of search conditions
	 */
	ISearchCondition[] getAdmissibleConditions();

	/**
	 * Returns a set of search conditions actually used for the accessor.
	 * 
	 * @return array of search conditions
	 */
	ISearchCondition[] getUsedConditions();
	
	/**
	 * Returns the set of search conditions originally supplied to the
	 * accessor.
	 *  
	 * @return array of search conditions
	 */
	ISearchCondition[] getOriginalConditions();

	/**
	 * Returns a set of attributes that should be possibly displayed by the
	 * search help in order to identify the object.
	 * 
	 * @return array of attributes
	 */
	IAttribute[] getAdmissibleAttributes();

	/**
	 * Return an array of the attributes which should appear in the search help
	 * table.
	 * 
	 * @return array of attributes
	 */
	IAttribute[] getUsedAttributes();

	/**
	 * Execute the API query with the currently set conditions or the API call.
	 * 
	 * @return the result of the API query
	 * @throws BaseException
	 *             possible exception coming from the API
	 */
	List getData() throws BaseException;
	
	/**
	 * Sets the data externally, instead of executing the query. This is useful
	 * when the data has been obtained by a query already and should be directly
	 * supplied into the table.
	 * 
	 * @param list
	 *            the list of objects to be rendered in the table
	 */
	void setData(List list);

	/**
	 * Sets the attributes which should appear in the search help table.
	 * 
	 * @param attributeIds
	 *            identifiers of attributes
	 */
	public void setUsedAttributes(String[] attributeIds);

	/**
	 * Sets the conditions which should be actually used by the accessor.
	 * 
	 * @param conditions
	 *            the not-null set of conditions
	 */
	void setUsedConditions(ISearchCondition[] conditions);

	/**
	 * Sets the original set of conditions.
	 * 
	 * @param conditions
	 *            array of conditions
	 */
	void setOriginalConditions(ISearchCondition[] conditions);

	/**
	 * Gets the rendering value of the given attribute id, choosing an approach
	 * depending on the parent object. <br>
	 * The method may also provide a column header value depending on whether the
	 * parent object is <code>null</code> or non-null. The method must be
	 * implemented.
	 * 
	 * @param attributeId
	 *            the attribute id, will never be <code>null</code>
	 * @param parentObject
	 *            the parent object, may be <code>null</code>
	 * @return rendering value
	 */
	public Object getRenderingValue(String attributeId, Object parentObject);

	/**
	 * Adds a PropertyChangeListener to the listener list.
	 * 
	 * The method must be implemented.
	 * 
	 * @param listener
	 *            the PropertyChangeListener to be added
	 */
	void addPropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Removes a PropertyChangeListener from the listener list. The method must
	 * be implemented.
	 * 
	 * @param listener
	 *            the PropertyChangeListener to be removed
	 */
	void removePropertyChangeListener(PropertyChangeListener listener);
}
