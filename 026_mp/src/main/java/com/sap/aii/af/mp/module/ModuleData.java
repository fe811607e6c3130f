package com.sap.aii.af.mp.module;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Data that is sent to or received from a Module, 
 * it contains a principal data attribute and also a Map of supplemental data (key, value pairs).
 */

public class ModuleData implements Serializable {
	
	// named key-value pairs
	protected Hashtable supplementalDataTable;
	
	protected Object principalData;
   
	/**
	 * Set up empty but not read or written anywhere in this class.
	 */
	protected Vector moduleLogs;

	/**
	 * Both collections start empty, never null, so lookups and enumeration work straight away.
	 */
	public ModuleData () {
		supplementalDataTable = new Hashtable();
		moduleLogs = new Vector();
	}
	
	public Enumeration getSupplementalDataNames () {
		return supplementalDataTable.keys();
	}
	
	/**
	 * A null value removes the entry, because a Hashtable rejects null values; a null name still
	 * throws.
	 */
	public void setSupplementalData (String dataName, Object dataValue) {
		if (dataValue != null)
			supplementalDataTable.put(dataName, dataValue);
		else
			supplementalDataTable.remove( dataName );
	}
	
	/**
	 * Returns null both for an unknown name and for a name that was removed.
	 */
	public Object getSupplementalData (String dataName) {
			return supplementalDataTable.get(dataName);    
	}
	
	public void setPrincipalData (Object data) {
		principalData = data; 
	}

	public Object getPrincipalData () {
		return principalData; 
	}
	    
	/** dumps the principal data and the entire supplemental data table */
	public String contentToString() {
	    StringBuffer buff = new StringBuffer("ModuleData content:\r\n");
		buff.append("PrincipalData:\r\n" + principalData + "\r\n");
		buff.append("SupplementalDataTable:\r\n");
		// Keys are cast to String, so a non-String key put in by a subclass would throw
		// ClassCastException here.
		for ( Enumeration sDataTableKeys = supplementalDataTable.keys();
			  sDataTableKeys.hasMoreElements(); ) {
			String key = (String)sDataTableKeys.nextElement();
	        buff.append("Name: " + key + "\r\n");
	        Object value = supplementalDataTable.get(key);
	        buff.append("Value: " + value + "\r\n");
		}
		return buff.toString();
	}
	
}
