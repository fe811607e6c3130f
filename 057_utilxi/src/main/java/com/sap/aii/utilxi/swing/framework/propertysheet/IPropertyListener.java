package com.sap.aii.utilxi.swing.framework.propertysheet;

import com.sap.aii.utilxi.misc.api.ICheckResult;

import java.util.Vector;

/**
 * IPropertyListener represents a hook to the properties editor (graphical
 * component) to impement agent's specific modifications on GUI, available in
 * edit mode.
 * 
 */
public interface IPropertyListener {

	/**
	 * Invoked when a value of some property was changed in the table. Receives
	 * the ID of this property in the hashtable and new value.
	 * 
	 * @param key
	 *            the id of the property in PropertySheet table. It is the same
	 *            as the property's key.
	 * @param oldval
	 *            previous value
	 * @param newval
	 *            new value of the property
	 */
	public void valueChanged(Object key, Object oldval, Object newval);

	/**
	 * Invoked when one of the tables` interfaces is selected.
	 */
	public void propertySelected(Object key);

	/**
	 * Invoked to obtain the multiline properties (if this is a groupped type).
	 * Used for static groups (very small number of values, fixed type of the
	 * editor (e.g. Comboboxes etc).
	 * 
	 * @param key
	 * @return Array containing all records.
	 */
	public Vector getValues(Object key);

	/**
	 * Adds a value to a groupped type. The insertion can take place at the
	 * current point of groupped type, or at the predefined point. index
	 * parameter tells the listener, at what point should the insertion take
	 * place. Usage exmaples: Notes_0, Notes_1 etc (parent=0).
	 * 
	 * @param key
	 *            key value of this property (AGENT will internally distribute
	 *            it if multiple values are possible).
	 * @param parent
	 *            possible parent value: the place where the property will be
	 *            inserted. null if no parent is present and the propert will be
	 *            hooked to the root index. Null is not valid at the MultiLine
	 *            mode.
	 * @param val
	 *            value of the new property. null makes sense, if no parent is
	 *            present and the string input field will be displayed, asking
	 *            for user input for this value.
	 * @return in MULTILINE mode, the input parent will be returned. In
	 *         MULTILINEModal mode, the new Key will be returned.
	 */
	public Object addValue(Object key, Object val, Object parent);

	/**
	 * Invoked before changing the property value (inside the Agent). Receives
	 * the new proposed value.
	 * 
	 * @param key
	 *            identifies this property in the table
	 * @param parent
	 *            possible parent value: the parent of the new property.
	 * @param newvalue
	 *            the new value, that is about to be set for this property
	 * @return TRUE if the value validation succeeded. FALSE otherwise.
	 */
	public boolean isValidValue(Object key, Object parent, Object newvalue);

	/**
	 * Indicates if the value is mandatory. If TRUE then the empty value is
	 * forbidden. In case it is being set to empty (null,0 etc), the predefined
	 * value should be set in the agent. i.e. the agent's value is set on FALSE
	 * during disabling the combo etc.
	 * 
	 * @return TRUE if the value is mandatory, FALSE otherwise
	 */
	public boolean isMandatory(Object key, Object parent);

	/**
	 * Indicates if the agent's value is initial
	 * 
	 * @return TRUE if the agent's value is initial, FALSE otherwise
	 */
	public boolean isInitial(Object key, Object parent);

	/**
	 * Returns the multiline property agent for this property. Used if the
	 * current property does not have any agent, assigned to itself. This method
	 * is usually invoked from within property renderers, that have no agent
	 * internally. In this case, the prepared agent is being passed through this
	 * listener.
	 * 
	 * @param key
	 * @param parent
	 * @return multiline property agent
	 */
	public IPropertyLineAgent getMultilineAgent(Object key, Object parent);

	/**
	 * Indicates if the value has errors. If TRUE then the red mark flag is
	 * invoked to notify the user that there are errors/inconsistencies within
	 * the property.
	 * 
	 * @return TRUE if the value has errors, FALSE otherwise.
	 */
	public boolean hasErrors(Object key, Object parent);

	/**
	 * Invoked after clicking on tree-node expand/collapse button in order to
	 * notify the listener about the new expanded property on the current level
	 * 
	 * @param key
	 *            key of the property whose node was expanded or collapsed
	 * @param expanded
	 *            the node was expanded
	 */
	public void treeExpanded(Object key, boolean expanded);

	/**
	 * Returns a check result of the given property
	 * @param key id of a property to check
	 * @param parent parent value: the parent of the new property.
	 * @param init
	 * @return a check result of the given property
	 */
	public ICheckResult getCheckResult(Object key, Object parent, Object init);
}
