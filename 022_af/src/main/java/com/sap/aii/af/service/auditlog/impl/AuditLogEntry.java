/*
 * Holds one serializable audit log record: message key, creation time as millis and as a
 * Timestamp, thread name, status, text key and string parameters. The primary constructor stores
 * the values it is given and converts the status text through AuditLogStatus.valueOf. The
 * secondary constructor stamps the current time and the current thread's name, and normalizes the
 * text key and parameters. Both constructors cut the thread id to MAX_THREAD_ID_LENGTH characters.
 * The msgExists flag is not set by either constructor; it starts false and changes only through
 * setMsgExists.
 */
package com.sap.aii.af.service.auditlog.impl;

import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.af.service.trace.Trace;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Represents a single audit log entry.
 */

public class AuditLogEntry implements Serializable {

    public static final String VERSION_ID =
        "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/auditlog/impl/AuditLogEntry.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    public static final String STATUS_SUCCESS = "SUCC";
    public static final String STATUS_WARNING = "WARN";
    public static final String STATUS_ERROR = "ERR";

    // Maximum number of textkey parameters
    public static final int MAX_PARAMS = 5;
    public static final int PARAM_LENGTH_DEFAULT = 600;
    
    /**
     * A longer thread name keeps only its first 127 characters; for example, a 200-character name
     * keeps characters 0 to 126.
     */
    public static final int MAX_THREAD_ID_LENGTH = 127;

    private AuditMessageKey msgKey;
    private long            timeMillis;
    private Timestamp       timestamp;
    private String          threadID;
    private AuditLogStatus  status;
    private String          textKey;
    /**
     * After the secondary constructor this is always exactly MAX_PARAMS non-null strings; the
     * primary constructor stores the caller's array as given, with no check on length or null
     * elements.
     */
    private String[]        params;
    private boolean         msgExists = false;

    /**
     * Primary constructor
     */
    public AuditLogEntry
        (AuditMessageKey msgKey,
         long            timeMillis,
         Timestamp       timestamp,
         String          threadID,
         String          status,
         String          textKey,
         String[]        params)
    {
        // set mandatory parameters
        this.msgKey = msgKey;
        // The timestamp is taken as passed and is not derived from timeMillis, so the two values
        // need not agree.
        this.timeMillis = timeMillis;
        this.timestamp = timestamp;

        // verify the max size of the thread ID
        if (threadID != null && threadID.length() > MAX_THREAD_ID_LENGTH) {
            threadID = threadID.substring(0, MAX_THREAD_ID_LENGTH);
        }
        this.threadID = threadID;

        // Whatever AuditLogStatus.valueOf does with null or unknown text propagates out of this
        // constructor.
        this.status = AuditLogStatus.valueOf(status);

        // Stored unchanged, unlike the secondary constructor, which replaces a null or empty key
        // with "UNDEFINED".
        this.textKey = textKey;

        // set optional parameters
        this.params = params;
    }

    /**
     * Secondary constructor
     */
    public AuditLogEntry
        (AuditMessageKey msgKey,
         AuditLogStatus  status,
         String          textKey,
         Object[]        paramObjs)
    {
        final String SIGNATURE =
            "AuditLogEntry(AuditMessageKey, AuditLogStatus, String, Object[])";

        TRACE.entering(SIGNATURE, new Object[] {msgKey, status, textKey, paramObjs});

        // set mandatory parameters
        timeMillis = System.currentTimeMillis();
        // The Timestamp is built from the same millis value, so getTimeMillis and getTimestamp
        // describe the same instant.
        timestamp = new Timestamp(timeMillis);
        this.msgKey = msgKey;

        // The entry records the thread that constructs it, not the thread that later writes it.
        threadID = Thread.currentThread().getName();

        // verify the max size of the thread ID
        if (threadID != null && threadID.length() > MAX_THREAD_ID_LENGTH) {
            threadID = threadID.substring(0, MAX_THREAD_ID_LENGTH);
        }

        this.status = status;

        // A null or empty key becomes the literal "UNDEFINED", so getTextKey never returns null or
        // empty for entries built here.
        if ((textKey == null) || (textKey.length() == 0)) {
            textKey = "UNDEFINED";
        }
        this.textKey = textKey;

        // set optional parameters
        params = new String[MAX_PARAMS];
        if (paramObjs != null) {
            int i = 0;
            int length = paramObjs.length;
            // Extra arguments are dropped with a trace error; for example, seven objects keep only
            // indexes 0 to 4.
            if (length > MAX_PARAMS) {
                length = MAX_PARAMS;
                TRACE.errorT(SIGNATURE, "Only " + MAX_PARAMS
                   + " are allowed as parameters for a textKey in the "
                   + "AuditLogEntry. Ignoring additional parameters.");
            }

            for (; i < length; i++) {
                // A null element inside the array becomes "null", which differs from the "<null>"
                // used for slots past the array's end.
                if (paramObjs[i] == null) {
                    params[i] = "null";
                }
                else {
                    if (paramObjs[i] instanceof String) {
                        String stringParam = (String)paramObjs[i];
                        // An empty string is replaced by a single space, so no stored parameter is
                        // empty.
                        if (stringParam.length() == 0) {
                            stringParam = " ";
                        }
                        params[i] = stringParam;
                    }
                    else {
                        String stringParam;
                        // An exception whose toString is null or empty is shown by its simple
                        // class name: "java.io.IOException" gives lastIndexOf('.') = 7, and
                        // substring(8) leaves "IOException". A name without a dot gives -1, so
                        // substring(0) keeps the whole name.
                        if (paramObjs[i] instanceof Exception) {
                            stringParam = ((Exception) paramObjs[i]).toString();
                            if (stringParam == null || stringParam.length() == 0) {
                                stringParam = paramObjs[i].getClass().getName();
                                int lastDot = stringParam.lastIndexOf('.');
                                params[i] = stringParam.substring(lastDot + 1);
                            }
                            else {
                                params[i] = stringParam;
                            }
                        }
                        else {   
                            // Other objects follow the same rule: their toString, or the simple
                            // class name when that text is null or empty.
                            stringParam = paramObjs[i].toString();
                            if (stringParam == null || stringParam.length() == 0) {
                                stringParam = paramObjs[i].getClass().getName();
                                int lastDot = stringParam.lastIndexOf('.');
                                stringParam = stringParam.substring(lastDot + 1);
                            }
                            params[i] = stringParam;
                        }
                    }
                }
            }
            // fill the other parameters with null
            for (; i < MAX_PARAMS; i++) {
                // Pads the unused slots; for example, two arguments leave slots 2 to 4 as
                // "<null>".
                params[i] = "<null>";
            }
        }
        else {
            // A null array gives all five slots the value "<null>".
            for (int i = 0; i < MAX_PARAMS; i++) {
                params[i] = "<null>";
            }
        }
        TRACE.exiting(SIGNATURE);
    }

    public void setMsgKey(AuditMessageKey msgKey) {
        this.msgKey = msgKey;
    }

    public void setMsgExists(boolean b) {
        msgExists = b;
    }

    public AuditMessageKey getMsgKey() {
        return msgKey;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    /**
     * Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f..."; the first 19 characters end at the
     * seconds.
     */
    public String getTimestampAsString() {
        // cut off the fractional seconds
        return timestamp.toString().substring(0, 19);
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public String getThreadID() {
        return threadID;
    }

    public AuditLogStatus getStatus() {
        return status;
    }

    public String getTextKey() {
        return textKey;
    }

    /**
     * Returns the stored array itself, so changes made by a caller show up in this entry.
     */
    public String[] getParams() {
        return params;
    }

    public boolean getMsgExists() {
        return msgExists;
    }

    /**
     * Parameters and the msgExists flag are not included.
     */
    public String toString() {
        return (new StringBuffer())
            .append("MsgKey=")
            .append(getMsgKey() == null ? "null" : getMsgKey().toString())
            .append(" TimeStamp=")
            .append(timestamp)
            .append(" ThreadID=")
            .append(threadID)
            .append(" Status=")
            .append(status)
            .append(" TextKey=")
            .append(textKey)
            .toString();
    }
}
