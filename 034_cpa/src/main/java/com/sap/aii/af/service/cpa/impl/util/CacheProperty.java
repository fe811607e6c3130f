/*
 * Holds one process-wide communication-type setting, defaulting to the new value, which callers
 * read and change through static methods.
 */
package com.sap.aii.af.service.cpa.impl.util;

public class CacheProperty {

	public static final String OLD_WAY = "old";
	
	public static final String NEW_WAY = "new";
	
	public static final String DONOT_COMM = "no_comm";
	
	private static String commType = NEW_WAY;
	
	public static void setCommType(String val){
		if(NEW_WAY.equalsIgnoreCase(val) || DONOT_COMM.equalsIgnoreCase(val) || OLD_WAY.equalsIgnoreCase(val)){
			// Any other string, null included, is ignored; a match keeps its own casing, so "NEW"
			// is stored as "NEW".
			commType = val;
		}
		
	}
	
	public static String getCommType (){
		return commType;
	}
	

}
