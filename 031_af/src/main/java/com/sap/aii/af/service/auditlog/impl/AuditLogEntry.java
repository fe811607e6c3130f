package com.sap.aii.af.service.auditlog.impl;

import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.af.service.trace.Trace;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Represents an entry in the audit log. The entry contains
 * information about the audit log message for which an
 * entry should be written to the audit log database.
 *
 */
public class AuditLogEntry implements Serializable
{

	public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/auditlog/impl/AuditLogEntry.java#1 $";

	/**
	 * Trace for the Auditlog Service
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	public static final String STATUS_SUCCESS = "SUCC";

	public static final String STATUS_WARNING = "WARN";

	public static final String STATUS_ERROR = "ERR";

	public static final int MAX_PARAMS = 5 ;

	public static final int PARAM_LENGTH_DEFAULT = 600 ;

	/**
	 * max length we have defined for DB field thread_id
	 */
	public static final int MAX_THREAD_ID_LENGTH = 127;

	/**
	 * audit log message key
	 */
	private AuditMessageKey msgKey;

	/**
	 * time in millis when created
	 */
	private long timeMillis;

	/**
	 * timestamp when created
	 */
	private Timestamp timestamp;

	/**
	 * threadID that created this log message
	 */
	private String threadID;


	/**
	 * status
	 */
	private AuditLogStatus status;

	/**
	 * textkey
	 */
	private String textKey;

	/**
	 * parameters
	 */
	private String[] params;

	/**
	 * msgExists indicates that there is already an entry with the same
	 * msgKey in the database.
	 */
	private boolean msgExists = false;

	/**
	 * constructor
	 *
	 * @param msgKey		the message identifier
	 * @param timeMillis	when this log entry was created
	 * @param timestamp		when this log entry was created
	 * @param threadID		ID of the thread that created this entry
	 * @param status		status of the message
	 * @param textKey		Text Key in msg resource file
	 * @param params		parameters of the message, as they appear replaced in the text key
	 */
	public AuditLogEntry( AuditMessageKey msgKey,
	                      long timeMillis,
	                      Timestamp timestamp,
	                      String threadID,
	                      String status,
	                      String textKey,
	                      String[] params )
	{
		// The first constructor rebuilds an entry from stored values, so params are taken as given
		// and not padded to MAX_PARAMS.
		this.msgKey = msgKey;
		this.timeMillis = timeMillis;
		this.timestamp = timestamp;
		// Thread IDs are cut to MAX_THREAD_ID_LENGTH so they fit the thread_id DB field; a 200
		// character name keeps its first 127 characters.
		if (threadID != null && threadID.length() > MAX_THREAD_ID_LENGTH)
		{
			threadID = threadID.substring(0, MAX_THREAD_ID_LENGTH);
		}
		this.threadID = threadID;
		// The status string must match an AuditLogStatus constant name exactly, or valueOf throws
		// IllegalArgumentException; a null status throws as well.
		this.status = AuditLogStatus.valueOf( status );
		this.textKey = textKey;
		this.params = params;
	}


	/**
	 * constructor
	 *
	 * @param msgKey		the message identifier
	 * @param status		status of the message
	 * @param textKey		Text Key for the message
	 * @param paramObjs	parameters for the text key
	 */
	public AuditLogEntry( AuditMessageKey msgKey,
	                      AuditLogStatus status,
	                      String textKey,
	                      Object[] paramObjs )
	{
		final String SIGNATURE = "AuditLogEntry(AuditMessageKey, AuditLogStatus, String, Object[])";
		TRACE.entering(SIGNATURE, new Object[] { msgKey, status, textKey, paramObjs });

		// Both time fields come from one clock reading, so timeMillis and timestamp always agree
		// for entries built here.
		timeMillis = System.currentTimeMillis();
		timestamp = new Timestamp(timeMillis);

		this.msgKey = msgKey;
		threadID = Thread.currentThread().getName();
		if (threadID != null && threadID.length() > MAX_THREAD_ID_LENGTH)
		{
			threadID = threadID.substring(0, MAX_THREAD_ID_LENGTH);
		}
		this.status = status;
		// A null or empty text key is stored as "UNDEFINED", so textKey is never null or empty
		// after this constructor.
		if (textKey == null || textKey.length() == 0)
			textKey = "UNDEFINED";

		this.textKey = textKey;
		//prepare the text parameters
		params = new String[MAX_PARAMS];
		if (paramObjs != null)
		{
			int i= 0;
			int paramLength = paramObjs.length;
			// Extra parameters past MAX_PARAMS are dropped; with 7 objects only the first 5 are
			// converted and an error is traced.
			if( paramLength > MAX_PARAMS)
			{
				paramLength = MAX_PARAMS;
				TRACE.errorT(SIGNATURE, "Only 5 are allowed as parameters for a textKey in the AuditLogEntry. Ignoring additional parameters.");
			}
			for (; i< paramLength; i++)
			{
				if ( paramObjs[i] == null )
				{
					// A null parameter becomes the text "null", unlike an unused slot, which gets
					// "<null>".
					params[i] = "null";
				}
				else
				{
					if ( paramObjs[i] instanceof String )
					{
						String stringParam = (String) paramObjs[i];
						// An empty string parameter is stored as a single blank, so no stored
						// parameter is empty.
						if (stringParam.length() == 0)
							stringParam = " ";
						params[i] = stringParam;
					}
					else
					{
						if ( paramObjs[i] instanceof Exception )
						{
							String stringParam = ( (Exception) paramObjs[i] ).toString();
							if (stringParam == null || stringParam.length() == 0)
							{
								// If an exception prints as nothing, its simple class name stands
								// in, e.g. java.io.IOException gives IOException.
								stringParam = paramObjs[i].getClass().getName(); //we do not need the package name
								int lastdot = stringParam.lastIndexOf('.');
								params[i] = stringParam.substring(lastdot +1);
							}
							else
							{
								params[i] = stringParam;
							}
						}
						else
						{
							String stringParam = paramObjs[i].toString(); //.toString may be implemented for special objects, like OID
							if (stringParam == null || stringParam.length() == 0)
							{
								stringParam = paramObjs[i].getClass().getName(); //we do not need the package name
								int lastdot = stringParam.lastIndexOf('.');
								stringParam = stringParam.substring( lastdot +1);

							}
							params[i] = stringParam;
						}
					}
				}
			}
			// i now equals the number of parameters filled, so the remaining slots are padded; 2
			// objects leave slots 2 to 4 as "<null>".
			for (; i < MAX_PARAMS; i++)
			{
				params[i] = "<null>";
			}
		}
		else
		{
			for (int i = 0; i < MAX_PARAMS; i++)
			{
				params[i] = "<null>";
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * sets msg key
	 *
	 * @param msgKey	the message key
	 */
	public void setMsgKey( AuditMessageKey msgKey)
	{
		this.msgKey = msgKey;
	}

	/**
	 * @param msgExists	msgExists value
	 */
	public void setMsgExists( boolean msgExists)
	{
		this.msgExists = msgExists;
	}

	/**
	 * get msg key
	 * @return msg key
	 */
	public AuditMessageKey getMsgKey()
	{
		return msgKey;
	}

	/**
	 * get timeMillis
	 * @return timeMillis
	 */
	public long getTimeMillis()
	{
		return timeMillis;
	}

	/**
	 * get timestamp
	 * @return timestamp as string
	 */
	public String getTimestampAsString()
	{
		//Timestamp.toString() would return .nnnnnnnnn (depends on vm) at the end.
		//Since this is more detailed than needed we cut it anyway here.
		return timestamp.toString().substring(0,19);
	}

	/**
	 * get timestamp
	 * @return timestamp
	 */
	public Timestamp getTimestamp()
	{
		return timestamp;
	}

	/**
	 * get threadID
	 * @return threadID
	 */
	public String getThreadID()
	{
		return threadID;
	}

	/**
	 * get status
	 * @return status
	 */
	public AuditLogStatus getStatus()
	{
		return status;
	}

	/**
	 * get textKey
	 * @return textKey
	 */
	public String getTextKey()
	{
		return textKey;
	}

	/**
	 * get params
	 * @return params
	 */
	public String[] getParams()
	{
		return params;
	}

	/**
	 * get msgExists
	 * @return msgExists
	 */
	public boolean getMsgExists()
	{
		return msgExists;
	}

	/**
	 * string representation
	 */
	public String toString()
	{
		return (new StringBuffer()
		.append("MsgKey=").append(getMsgKey() == null ? "null" : getMsgKey().toString())
		.append(" TimeStamp=").append(timestamp)
		.append(" ThreadID=").append(threadID)
		.append(" Status=").append(status)
		.append(" TextKey=").append(textKey)
		.toString());
	}




}
