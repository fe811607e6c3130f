package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.swing.toolkit.ModificationListener;

import java.beans.PropertyChangeListener;

import javax.swing.table.TableCellEditor;

/**
 * <code>IPolyTableCellEditor</code> provides additional functionality to 
 * a table cell editor, e.g.:
 * <br> - property change listening
 * <br> - modification listening
 */
public interface IPolyTableCellEditor extends TableCellEditor
{
	/**
	 * Add a new modification listener which will be notified when the value in this 
	 * cell editor has changed.  
	 * @param l the new modification listener
	 */
	public void addModificationListener(ModificationListener l);
	
	/**
	 * Remove an existing modification listener 
	 * @param l the obsolete modification listener
	 */
	public void removeModificationListener(ModificationListener l);
	
	/**
	 * Add a new property change listener which will be notified when any property of this 
	 * cell editor has changed.  
	 * @param l the new property change listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) ;	

	/**
	 * Add a new property change listener which will be notified when this property of the  
	 * cell editor has changed.  
	 * @param propertyName the property which may change
	 * @param l the new property change listener
	 */
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener l) ;	
	
	/**
	 * Remove an existing property change listener 
	 * @param l the obsolete property change listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener l);

	/**
	 * Specifies the number of clicks needed to start editing.
	 * @param count  an int specifying the number of clicks needed to start editing
	 */
	public void setClickCountToStart(int count);

	/**
	 * Returns the number of clicks needed to start editing.
	 * @return the number of clicks needed to start editing
	 */
	public int getClickCountToStart();

}
