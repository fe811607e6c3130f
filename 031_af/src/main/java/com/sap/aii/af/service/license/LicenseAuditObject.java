package com.sap.aii.af.service.license;

import com.sap.aii.af.lib.trace.Trace;

import java.io.Serializable;

/**
 * A simple class representing a license audit object containing information
 * about the messages processed by the AF<br>
 * The Following data.is associated with each audit object:
 * <ul>
 * <li>The total number of processed messages</li>
 * <li>The total number of transferred bytes</li>
 * <li>The start time of the measurement period</li>
 * <li>The end time of the measurement period</li>
 * <li>An unit ID describing the area for which the messages were
 * processed(type of messages)</li>
 * <li>The audit object supports serialization</li>
 * </ul>
 * 
 */
public class LicenseAuditObject implements Serializable {

	/**
	 * Keep this value unchanged so that instances serialized earlier can still be read after
	 * compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The version ID of this class.
	 */
	static final String VERSION_ID = 
		"$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/license/LicenseAuditObject.java#1 $";

	/* Trace object used to trace messages from the service. */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Every new object gets the unit for successfully processed messages. Use setUnitId to record
	 * other units.
	 */
	public static final String UNIT_ID = Constants.SCENARIO_UNIT_ID_FEE; // for
	// messages
	// processed
	// successfully

	public static final String APPLICATION_NAME = "SAP Netweaver Process Integration";

	/**
	 * Counts transferred bytes, as stated in the class description.
	 */
	private long dataVolume;

	/**
	 * Start and end times are stored as given. They are never parsed or compared, so their format
	 * is up to the caller.
	 */
	private String startTime;

	private String endTime;

	private long msgCount;

	private String application; // e.g. "SAP Netweaver Process Integration"

	private String unitId; // see doc for unit identifiers

	
	/**
	 * Default constructor.
	 * 
	 * @param s
	 *            Date the license audit begins.
	 * @param e
	 *            Date the license audit ends.
	 * @param dV
	 *            Data volume.
	 * @param mC
	 *            Number of messages processed in the volume.
	 */
	public LicenseAuditObject(String s, String e, long dV, long mC) {
		// The application and unit always start from the class constants. Only the setters change
		// them.
		this.application = APPLICATION_NAME;
		this.unitId = UNIT_ID;
		this.startTime = s;
		this.endTime = e;
		this.dataVolume = dV;
		this.msgCount = mC;
	}

	/**
	 * Gets the start Time for the audit object.
	 * 
	 * @return The start Time for the audit object.
	 */
	public String getStartTime() {
		return this.startTime;
	}

	/**
	 * Set the start Time for the audit object.
	 * 
	 * @param sTime
	 *            The start Time for the audit object.
	 */
	public void setStartTime(String sTime) throws LicenseException {
		// LicenseException is declared here, but the assignment itself cannot raise it. Callers
		// must still handle it.
		this.startTime = sTime;
	}

	/**
	 * Gets the end Time for the audit object.
	 * 
	 * @return The end Time for the audit object.
	 */
	public String getEndTime() {
		return this.endTime;
	}

	/**
	 * Set the end Time for the audit object.
	 * 
	 * @param eTime
	 *            The end Time for the audit object.
	 */
	public void setEndTime(String eTime) throws LicenseException {
		this.endTime = eTime;
	}

	/**
	 * Gets the message count for the audit object.
	 * 
	 * @return The message count for the audit object.
	 */
	public long getMsgCount() {
		return this.msgCount;
	}

	/**
	 * Set the message count for the audit object.
	 * 
	 * @param mC
	 *            The message count.
	 */
	public void setMsgCount(long mC) {
		this.msgCount = mC;
	}

	/**
	 * Gets the data volume for the audit object.
	 * 
	 * @return The data volume count for the audit object.
	 */
	public long getDataVolume() {
		return this.dataVolume;
	}

	/**
	 * Set the data volume for the audit object.
	 * 
	 * @param dV
	 *            The data volume.
	 */
	public void setDataVolume(long dV) {
		this.dataVolume = dV;
	}

	/**
	 * Gets the application for the audit object.
	 * 
	 * @return The application for the audit object.
	 */
	public String getApplication() {
		return this.application;
	}

	/**
	 * Set the application for the audit object.
	 * 
	 * @param a
	 *            The application.
	 */
	public void setApplication(String a) {
		this.application = a;
	}

	/**
	 * Gets the unit ID for the audit object.
	 * 
	 * @return The unit ID for the audit object.
	 */
	public String getUnitId() {
		return this.unitId;
	}

	/**
	 * Set the unit ID for the audit object.
	 * 
	 * @param uID
	 *            The unit ID.
	 */
	public void setUnitId(String uID) {
		this.unitId = uID;
	}

	/**
	 * Provides a formated string representation of the object.
	 * 
	 * @return String
	 */
	public String toString() {
		// Fields are separated by CRLF, with no trailing line break after the application.
		return "Start date: " + this.startTime + Constants.CRLF
				+ "End date: " + this.endTime + Constants.CRLF
				+ "Messages count: " + this.msgCount + Constants.CRLF
				+ "Data volume: " + this.dataVolume + Constants.CRLF
				+ "UnitId: " + this.unitId + Constants.CRLF + "Application: "
				+ this.application;
	}
	
	
}
