package com.sap.aii.ib.gui.f4.table;

import com.sap.aii.ib.gui.f4.AbstractSearchHelp;
import com.sap.aii.ib.gui.f4.IAttribute;

import java.util.List;

/**
 * This class is the base class for search helps that use a two-dimensional table to display
 * the search results.
 * 
 */
public abstract class AbstractTableSearchHelp extends AbstractSearchHelp {

  /**
   * The search help control object utilized in this instance.
   * The control object is the central interface to the search
   * help control. The search help implementation may access the
   * single control functions by the control object only.
   */
  private TableSelectionControl myControl;

  /**
   * The constructor of this class. The search help implementation
   * has to construct a control object and pass it to this
   * constructor. The control object instance will be passed to the
   * constructor of the superclass <code>AbstractSearchHelp</code> and
   * stored in a variable for later access.
   * 
   * @param	selectionControl	the selection table control object.
   */
  protected AbstractTableSearchHelp(TableSelectionControl selectionControl) {
    super(selectionControl);
    // The same control is passed to the superclass and kept here as a TableSelectionControl, so
    // the table-specific calls below need no cast.
    this.myControl = selectionControl;
  }
  
	/**
	 * Replaces the data shown in the result table with a new object list.
	 * The new data will be displayed immediately.
	 * <p>
	 * This method does not need to be called if you want to replace the
	 * data set in the result table by another SQL query. 
	 * </p>
	 * @param	newDataList	the list of data objects that will replace the current list.
	 */
	public void setData(List newDataList) {
	  this.myControl.setData(newDataList);
	}

	
	/* --------------------------------------------------------------------------------------- */
	/* --- attributes */
	/* --------------------------------------------------------------------------------------- */

	/**
	 * Returns all attributes that are admissible for the currently active table accessor. 
	 * The column id of may be passed to an attribute column list, which will get passed to the
	 * <code>setUsedAttributes(String[])</code> method to set up the column structure of the
	 * result table. 
	 * 
	 * @return	table accessor-specific array of <code>IAttribute</code> objects, containing
	 * 		all attributes available for display. May be <code>null</code> if no attributes
	 * 		have been set up for this table accessor.
	 * 
	 * @see		com.sap.aii.ib.gui.f4.IAttributeSupport#getAdmissibleAttributes()
	 */
	public final IAttribute[] getAdmissibleAttributes() {
		return this.myControl.getAdmissibleAttributes();
	}

	/**
		* Sets the attributes that will be displayed as columns in the result table. The column order
		* in the result table is the same as the order of the array passed to this function.
		* The effect depends on the nature of the column names passed:
		* 
		* <ol>
		*  <li>If the usedAttributes array is <i>not null</i> and its length is greater than <b>0</b>,
		* 		these attributes will become visible in view using the order of their appearance. The
		* 		previously used columns will be removed from view. All other columns of the result table
		* 		that are admissible but not used, will be added <b>after</b> the used columns in the
		* 		table header.</li>
		* 	<li>If the <i>usedAttributes</i> array is <b>null</b> or its length is <b>0</b> 
		* 		(which is semantically identical),
		* 		the call is ignored and the column structure of the result table stays unchanged.</li>
		* </ol>
		* 
		* <b>Note:</b><br/>The <code>usedAttributes</code> array can contain attribute IDs which
		* will not be defined in the admissible list defined with <code>admissibleAttributes</code>
		* yet. The only requirement for such attribute appearance in the result table is the
		* definition of an <code>AttributeRenderer</code> instance using <code>addAttributeRenderer(String, AttributeRenderer)</code>.
		* As soon as the corresponding renderer was added for an attribute ID, the new attribute
		* will appear in the used columns list.
		* If no renderer is defined for a column id, no column is generated for the id, but searchs
		* attempts access to the non-existent field, which leads to a severe error message.
		*
		* @param	attributeIds	attribute ids, compatible with the <code>IAttribute.getId() 
		* 		results</code>, used to determine the set of attributes and ordering.
		*/
	public final void setUsedAttributes(String[] attributeIds) {
		// Null or empty input is ignored, so the current columns stay; the control is never asked
		// to clear all columns.
		if (attributeIds != null && attributeIds.length > 0)
			this.myControl.setUsedAttributes(attributeIds);
	}

	/**
	 * Returns a list of all attributes currently in view.
	 * 
	 * @return	array of <code>IAttribute</code> objects, containing
	 * 		all values for attributes used in the current view.
	 * 		May return <code>null</code> if no attributes are active yet,
	 *		such as when no admissible attributes have been defined.
	 * 
	 * @see		com.sap.aii.ib.gui.f4.IAttributeSupport#getUsedAttributes()
	 */
	public final String[] getUsedAttributes() {
		// The control may return null before any attributes are set up; that null is passed on to
		// the caller instead of an empty array.
		IAttribute attribs[] = myControl.getUsedAttributes();
		if (attribs == null)
			return null;
		String usedAttributes[] = new String[attribs.length];
		for (int i = 0; i < attribs.length; i++)
			usedAttributes[i] = attribs[i].getId();
		return usedAttributes;
	}
	
	/**
	* This method can be used to preselect an object and perhaps mark it
	* in the internal search help frame (if it is a table search help).
	* This allows changes of an existing selection or definition of a
	* initial selection.
	* <p>
	* Internally this method must call one or more functions of the control
	* object, e.g. <code>setInitiallySelectedObject(Object)</code>.
	* </p> 
	* @see		com.sap.aii.ib.gui.f4.ISearchHelp#initWithObject(Object)
	*/
	public void initWithObject(Object preselectionObject) {
		myControl.setInitiallySelectedObject(preselectionObject);
	}

	/**
	* This method is an analog of <code>initWithObject(Object)</code>,
	* but extended by the option to specify a <b>list</b> of objects
	* used to renew an existing or default multi-selection in
	* the search help.
	* An intersection will not be performed, meaning that any list content
	* replaces any values in a non-null list passed to the control.
	* If the list is <code>null</code> or has no entries, no preselection
	* will be performed. 
	* <p>
	* Internally this method must call one or more functions of the control
	* object, e.g. <code>setInitiallySelectedObjects(List)</code>
	* in addition to a setting of multiple selections. 
	* </p>
	* <br/>
	* <b>Note:</b>
	* Even though this class supports the usage of transformers, the transformer application
	* <b>shall only</b> be applied to the target field(s) but not the preselection rules! We do this
	* because otherwise it would not be possible to define e.g. a user dependent 
	* preselection rules. Such rules would only work for a specific user if the
	* preselection rule will be set before the user jumps from the selection screen
	* or search helps into the search help parameterization dialog. Such a dependence
	* is an invariant for usability reasons and therefore a transformer application must
	* be successful when the search help parametrization dialog is being used.
	* 
	* @param	preselectionList	a list of objects which will be used
	* 		to preselect elements in the result table.
	* @see		com.sap.aii.ib.gui.f4.ISearchHelp#initWithObjects(List)
	*/
	public void initWithObjects(List preselectionList) {
		// Multiple selection is switched on before the preselection list is handed over, so a list
		// with several entries can be marked in the table; it is switched on even when the list is
		// null or empty.
		myControl.setMultipleSelectionEnabled(true);
		myControl.setInitiallySelectedObjects(preselectionList);
	}
}
