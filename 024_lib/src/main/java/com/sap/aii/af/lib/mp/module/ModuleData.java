package com.sap.aii.af.lib.mp.module;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Data structure for data exchange between AF modules and adapter components.
 * <br>
 * The access method for the data members needs implemented by the underline legacy system.
 */
public class ModuleData implements Serializable {
	/**
	 * Keys are supplemental data names; Hashtable rejects null keys and values, so
	 * setSupplementalData maps a null value to a remove.
	 */
	protected Hashtable supplementalDataTable;
	protected Object principalData;
	protected Vector moduleLogs;
		
	/**
	 * Constructor
	 *
	 */
	public ModuleData() {
		// Both collections exist from construction on, so getters and contentToString never meet a
		// null table.
		supplementalDataTable = new Hashtable();
		moduleLogs = new Vector();
	}
	
	/**
	 * Retrieves an Enumeration object of names for the supplemental data.
	 *
	 * @return An Enumeration of supplemental data names.
	 */
	public Enumeration getSupplementalDataNames(){
		return supplementalDataTable.keys();
	}
	
	/**
	 * Sets the supplemental data.  If name exists the old value is replaced.
	 * If the supplementalData parameter is null, the data is removed.
	 *
	 * @param name           The name or key by which the supplemental data is identified.
	 * @param supplementalData  The supplemental data.
	 */
	public void setSupplementalData(String name, Object supplementalData){
		// Hashtable.put throws on a null value, so null is treated as a request to remove the
		// entry.
		if ( supplementalData != null )
			supplementalDataTable.put(name, supplementalData);
		else //remove if the value is null
			supplementalDataTable.remove(name);
	}

	/**
	 * Retrieves the supplemental data correspon to a name.
	 *
	 * @param name The name of the data object.
	 * @return The reference to data object. <code>null</code> if there is no such name
	 *                in the ModuleData.
	 */
	public Object getSupplementalData(String name){
		// Returns null both for an unknown name and for a name never set, since null values are
		// never stored.
		return supplementalDataTable.get(name);
	}
		
	
	/**
	 * Sets the principle data which a Module handles.
	 *
	 * @param principalData     The principal data.
	 */
	public void setPrincipalData(Object principalData){
		this.principalData = principalData;
	}

	/**
	 * Retrieves the principle data which a Module handles.
	 * <code>null</code> if there is no principle data in the ModuleData.
	 * @return The reference to principle data.
	 */
	public Object getPrincipalData(){
		return principalData;
	}
	
	/**
	 * Get all contents
	 * @return Content of the ModuleData
	 */
	public String contentToString() {
		StringBuffer sb = new StringBuffer();
		sb.append("ModuleData content:\r\n");
		// String concatenation prints "null" when no principal data was set.
		sb.append("PrincipalData:\r\n" + this.principalData + "\r\n");
		sb.append("SupplementalDataTable:\r\n");
		Enumeration e = supplementalDataTable.keys();

		while (e.hasMoreElements()) {
			// Assumes every key is a String; a key put in by a subclass that is not a String would
			// throw ClassCastException here.
			String key = (String) e.nextElement();		
			sb.append("Name: " + key + "\r\n");
			sb.append("Value: " + supplementalDataTable.get(key) + "\r\n");
		}
		return sb.toString();
	}


}
