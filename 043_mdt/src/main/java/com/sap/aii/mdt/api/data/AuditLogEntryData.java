package com.sap.aii.mdt.api.data;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Arrays;

/**
 * This class represents an AuditLogEntry.<br>
 */
public class AuditLogEntryData implements Serializable{
	private static final long serialVersionUID = -7521630497557896694L;

	private Timestamp timeStamp;
	private String textKey;
	private String[] params;
	private String status;
	private String localizedText = null;

	/**
	 * Creates a new AuditLogEntryData object.
	 * 
	 * @param timestampIn
	 *            timestamp.
	 * @param statusIn
	 *            status string.
	 * @param textKeyIn
	 *            text key (BabelMessage Id).
	 * @param paramsIn
	 *            parameter array.
	 */
	public AuditLogEntryData(Timestamp timestampIn, String statusIn, String textKeyIn, String[] paramsIn) {
		timeStamp = timestampIn;
		status = statusIn;
		textKey = textKeyIn;
		params = paramsIn;
		
		// paramsIn could be an array with some indexes filled and some indexes null
		// in that case we want to get rid of unpopulated trailing indexes
		if (params != null) {
			// Scans the whole array for the last non-null slot, so nulls in the middle are kept
			// and only the trailing run is dropped. Example: {"a", null, "b", null} keeps index 2
			// and becomes {"a", null, "b"}.
			int maxFilledParameterIndex = -1;
			for (int i = 0; i < paramsIn.length; i++) {
				if (paramsIn[i] != null) {
					maxFilledParameterIndex = i;
				}
			}

			// An array that is empty or all null gives index -1 and becomes a zero-length array,
			// not null. The copy also detaches the field from the caller's array.
			params = Arrays.copyOfRange(params, 0, maxFilledParameterIndex + 1);
		}
	}

	/**
	 * Gets the current params.
	 * 
	 * @return params
	 */
	public String[] getParams() {
		// Returns the internal array itself, so a caller's changes to it show up in this entry.
		return params;
	}

	/**
	 * Sets the params.
	 * 
	 * @param params
	 *            params
	 */
	public void setParams(String[] params) {
		// Stored as given, without the trailing-null trimming the constructor does.
		this.params = params;
	}

	/**
	 * Gets the current status.
	 * 
	 * @return status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Sets the status.
	 * 
	 * @param status
	 *            status
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Gets the current text key.
	 * 
	 * @return textKey.
	 */
	public String getTextKey() {
		return textKey;
	}

	/**
	 * Sets the text key.
	 * 
	 * @param textKey
	 *            textKey
	 */
	public void setTextKey(String textKey) {
		this.textKey = textKey;
	}

	/**
	 * Gets the current time stamp.
	 * 
	 * @return copy of object
	 */
	public Timestamp getTimeStamp() {
		// Returns a new Timestamp so callers cannot change the stored instant; throws
		// NullPointerException if no timestamp is set.
		return new Timestamp(timeStamp.getTime());
	}

	/**
	 * Sets the time stamp.
	 * 
	 * @param timestamp
	 *            timestamp
	 */
	public void setTimeStamp(Timestamp timestamp) {
		this.timeStamp = timestamp;
	}

	/**
	 * Get timestamp as String.
	 * 
	 * @return String timestamp in format yyyy-mm-dd hh:mm:ss.
	 */
	public String getTimestampAsString() {
		// Keeps the first 19 characters of Timestamp.toString(), "yyyy-mm-dd hh:mm:ss", and drops
		// the fraction. Example: "2020-01-02 03:04:05.123" becomes "2020-01-02 03:04:05".
		return timeStamp.toString().substring(0,19);
	}

	/**
	 * Gets the localized text of the audit log entry.
	 * 
	 * @return the localized text, or null, if it has not been set
	 */
	public String getLocalizedText() {
		return localizedText;
	}

	/**
	 * @see #getLocalizedText()
	 * @param localizedText
	 */
	public void setLocalizedText(String localizedText) {
		this.localizedText = localizedText;
	}
}
