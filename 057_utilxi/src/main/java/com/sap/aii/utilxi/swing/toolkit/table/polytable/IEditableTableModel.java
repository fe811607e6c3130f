package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import javax.swing.event.ChangeListener;

/**
 * The interface <tt>IEditableTableModel</tt> defines the properties a table
 * model must fulfill to support modification states.
 */
public interface IEditableTableModel {
	
	/**
	 * Tells the table model to set the <code>editable</code>
	 * state to <code>editable</code>.
	 * 
	 * @param editable when set the model can be edited and changed, when unset the the model cannot be
	 * changed and stays as it is.
	 */
	public void setEditable(boolean editable);
	
	
	/**
	 * Tells if the table model is in its editable state.
	 * 
	 * @return <code>true</code> when the model is in its editable state, <code>false</code> otherwise.
	 */
	public boolean isEditable();
	
	/**
	 * Add a change listener which will be informed when the table model is changed 
	 * by future edit operations.
	 * @param l the new change listener
	 */
	public void addChangeListener(ChangeListener l);
	
	/**
	 * Remove a change listener.
	 * @param l the obsolete change listener
	 */
	public void removeChangeListener(ChangeListener l);

}
