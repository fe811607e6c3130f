/*
 * Serializable holder for one deadline of a task type, named by one of the five codes defined
 * here. BTMTaskType creates one holder per code and keeps them in a map keyed by that code. The
 * constructor sets only the name; every other field keeps its Java default (null, or 0 for the
 * offset value) until its setter is called. No setter checks its value, so any string or number is
 * stored as given.
 */
package com.sap.aii.ib.bom.btm.tasktype;

import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * Container to store Deadline information for the Task Type
 */
public class BTMTaskDeadline implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	// Valid Deadlines for Business Object
	
	public static final String DL_AC = "AC"; 
	/**
	 * Each of these codes becomes a key in the deadline map of BTMTaskType, and each holder is
	 * built with its code as its name.
	 */
	public static final String DL_LS = "LS"; 
	public static final String DL_LE = "LE";
	public static final String DL_ES = "ES"; 
	public static final String DL_ME = "ME";

	/**
	 * Refers to AC; BTMTaskType.getDefaultDeadline looks up the AC code directly.
	 */
	public static final String DL_Default = DL_AC;
	
	private String sDLName;		// Name of the Deadline e.g. AC
	private String sDLRefDate;	// Name of the Reference Date
	private String sDLDate;		// Name of the Deadline Date
	private String sDLTime;		// Name of the Deadline Time
	/**
	 * The time zone, offset and reaction fields start null or 0 and are only set through their
	 * setters.
	 */
	private String sDLTimeZone;
	private String sDLOffSetSign;
	private int iDLOffSetValue;
	private String sDLOffSetTime;
	/**
	 * Held as a GUID, unlike the other deadline fields, which are strings.
	 */
	private IGUID sDLReactTaskId;
	private String sDLReact;
	
	/**
	 * Only the name is set here; for example new BTMTaskDeadline("LS") has name "LS", a null
	 * reference date and an offset value of 0.
	 */
	public BTMTaskDeadline(String deadline) {
		this.sDLName = deadline;
	}

	public String getDLName() {
		return sDLName;
	}

	/**
	 * Renaming does not move the holder in BTMTaskType's map, which stays keyed by the code it was
	 * put under.
	 */
	public void setDLName(String dlName) {
		this.sDLName = dlName;
	}

	public String getDLRefDate() {
		return sDLRefDate;
	}

	public void setDLRefDate(String dlRefDate) {
		this.sDLRefDate = dlRefDate;
	}

	public String getDLDate() {
		return sDLDate;
	}

	public void setDLDate(String dlDate) {
		this.sDLDate = dlDate;
	}

	public String getDLTimeZone() {
		return sDLTimeZone;
	}

	public void setDLTimeZone(String dlTimeZone) {
		this.sDLTimeZone = dlTimeZone;
	}

	public String getDLOffSetSign() {
		return sDLOffSetSign;
	}

	public void setDLOffSetSign(String dlOffSetSign) {
		this.sDLOffSetSign = dlOffSetSign;
	}

	public IGUID getDLReactTaskId() {
		return sDLReactTaskId;
	}

	public void setDLReactTaskId(IGUID reactTaskId) {
		this.sDLReactTaskId = reactTaskId;
	}

	public String getDLReact() {
		return sDLReact;
	}

	public void setDLReact(String react) {
		this.sDLReact = react;
	}

	public String getDLTime() {
		return sDLTime;
	}

	public void setDLTime(String time) {
		sDLTime = time;
	}

	public int getDLOffSetValue() {
		return iDLOffSetValue;
	}

	/**
	 * Any int is stored; the sign is kept apart in its own string field.
	 */
	public void setDLOffSetValue(int offSetValue) {
		iDLOffSetValue = offSetValue;
	}

	public String getDLOffSetTime() {
		return sDLOffSetTime;
	}

	public void setDLOffSetTime(String offSetTime) {
		sDLOffSetTime = offSetTime;
	}

}
