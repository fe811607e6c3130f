/*
 * Represents one row of the history table as a CPAObjectImpl container with no key columns and
 * eight value columns, including the update and confirmation XML and flags saying whether each is
 * present. Every constructor first registers the key and value arrays with the base class, then
 * fills values from a result set, from full XML content, or from header fields alone. Getters read
 * through the base class's typed accessors and turn read failures into fatal trace entries and
 * default values. Password values in the update XML are masked by regular expressions before
 * storing and again when read.
 */
package com.sap.aii.af.service.cpa.impl.cache.history;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.util.XMLUtil;

import java.sql.ResultSet;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The class History refers to the table XI_AF_CPA_HISTORY.
 */
public class History extends CPAObjectImpl {

    private static final String VERSION_ID =
        "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/cache/history/History.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);
	
    private static final long serialVersionUID = -353080992058745694L;

	private static final String OBJECT_NAME = "History";

	/**
	 * This constant defines the database table.
	 */
	private static final String TABLE_NAME = "XI_AF_CPA_HISTORY";

	// the primary keys
	private CPAObjectKey[] partyKeys = new CPAObjectKey[] {};

	// non primary keys
	private CPAObjectValue[] partyValues =
		new CPAObjectValue[] {
			new CPAObjectValue("HistoryID", "HISTORY_ID", "Long", null, 0),
			new CPAObjectValue("UpdateTime", "UPDATE_TIME", "Date", null, 0),
			new CPAObjectValue("UpdateMode", "UPDATE_MODE", "String", null, 1),
			new CPAObjectValue("UpdateXML", "UPDATE_XML", "String", null, 0),
			new CPAObjectValue("Status", "STATUS", "String", null, 1),
			new CPAObjectValue("ConfirmationXML", "CONF_XML", "String", null, 0),
			new CPAObjectValue("HasUpdateXML", "HAS_UPDATE_XML", "Integer", null, 0),
            new CPAObjectValue("HasConfirmationXML", "HAS_CONF_XML", "Integer", null, 0) };
    
    /**
     * Get name of the table in the database.
     * @return tableName the table name
     */
    @Override
    protected String getDBTableName() {
        return TABLE_NAME;
    }

    /** 
     * Returns name of the object.
     * @return name object name
     */
    @Override
    public String getObjectName() {
        return OBJECT_NAME;
    }

    /**
     * Get object type.
     * @return objectType
     */
    @Override
    public CPAObjectType getObjectType() {
        // History entries carry no object type, so callers receive null.
        return null;
    }

    /**
     * Creates a new, empty container. 
     */
    public History() throws CPAException {
        final String SIGNATURE = "History()";
        TRACE.entering(SIGNATURE);
        
        // Keys and values are registered before any value is set or read, and every constructor
        // does this first.
        setKeys(partyKeys);
        setValues(partyValues);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Restore the container from a database result set. 
     */
    public History(ResultSet rs) throws CPAException {
        final String SIGNATURE = "History(ResultSet)";
        TRACE.entering(SIGNATURE, new Object[] {rs});
        setKeys(partyKeys);
        setValues(partyValues);

        // Fills the registered columns from the current row of the result set.
        DBAccess.readFromResultSet(this, rs);
        TRACE.exiting(SIGNATURE);
    }

	/**
	 * Creates a container. 
	 */
	public History(
		Date updateTime,
		String updateMode,
		String updateXML,
		String status,
		String confirmationXML)
		throws CPAException {
            final String SIGNATURE = "History(long, String, String, String, String)";
            // The XML arguments are replaced by placeholder text in the trace so that their
            // contents are not written there.
            TRACE.entering(SIGNATURE, new Object[] {updateTime, updateMode, "updateXMLDummy", status, "confirmationXMLDummy"});
		setKeys(partyKeys);
		setValues(partyValues);

		// The history id is the update time in milliseconds: a Date whose getTime() is 1700 gives
		// HistoryID 1700. updateTime must therefore be non-null.
		setValueAsLong("HistoryID", new Long(updateTime.getTime()));
		setValueAsDate("UpdateTime", updateTime);
		setValueAsString("UpdateMode", updateMode);
		
        // XML without a prolog is wrapped in an UpdateXML root element preceded by the prolog that
        // XMLUtil builds; null stays null.
        if (updateXML != null 
                && !XMLUtil.startsWithXMLProlog(updateXML))
        {
            //add leading xml prolog
            updateXML = new StringBuilder(XMLUtil.addLeadingXMLProlog("<UpdateXML>"))
                .append(updateXML)
                .append("</UpdateXML>")
                .toString();
        }
        
        //mask password tag
        updateXML = maskPasswordInUpdateXML(updateXML);
        
		// Masking has already run after wrapping, so the stored column holds masked passwords.
		setValueAsString("UpdateXML", updateXML);
		setValueAsString("Status", status);
		
        
		//add the xml prolog
        if (confirmationXML != null 
                && !XMLUtil.startsWithXMLProlog(confirmationXML))
        {
            //add leading xml prolog
            confirmationXML = new StringBuilder(XMLUtil.addLeadingXMLProlog("<ConfirmationXML>"))
                .append(confirmationXML)
                .append("</ConfirmationXML>")
                .toString();
        }

		// Confirmation XML is wrapped the same way in a ConfirmationXML root but is not masked.
		setValueAsString("ConfirmationXML", confirmationXML);

		// Each flag is 1 when its XML is non-null after wrapping and masking, otherwise 0; an
		// empty string still counts as present.
		int hasUpdateXML = 0;
		int hasConfirmationXML = 0;
		
		if (updateXML != null) {
			hasUpdateXML = 1;
		}
		
		if (confirmationXML != null) {
			hasConfirmationXML = 1;
		}
		
        setValueAsInteger("HasUpdateXML", new Integer(hasUpdateXML));
        setValueAsInteger("HasConfirmationXML", new Integer(hasConfirmationXML));
        TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Sets the header columns only: the XML columns are not set here, and the two flags are taken
	 * as given.
	 */
	public History(
		long historyID,
		Date updateTime,
		String updateMode,
		String status,
		int hasUpdateXML,
		int hasConfirmationXML)
		throws CPAException {
            final String SIGNATURE = "History(long, Date, String, String, boolean, boolean)";
            TRACE.entering(SIGNATURE, new Object[]
                {new Long(historyID), updateTime, updateMode, status, new Integer(hasUpdateXML), new Integer(hasConfirmationXML)});
		setKeys(partyKeys);
		setValues(partyValues);

		setValueAsLong("HistoryID", new Long(historyID));
		setValueAsDate("UpdateTime", updateTime);
		setValueAsString("UpdateMode", updateMode);
		setValueAsString("Status", status);
        setValueAsInteger("HasUpdateXML", new Integer(hasUpdateXML));
        setValueAsInteger("HasConfirmationXML", new Integer(hasConfirmationXML));
        TRACE.exiting(SIGNATURE);
	}
    
    /**
     * Get the unique object ID (=HistoryID).
     * @return historyID this object class
     */
    @Override
    public String getObjectId() {
        final String SIGNATURE = "getObjectId()";
        TRACE.entering(SIGNATURE);
        // Decimal text of HistoryID, for example "1700"; it is "0" when the id cannot be read.
        String objectId = "" + getHistoryID();
        TRACE.exiting(SIGNATURE, objectId);
        return objectId;
    }

	public long getHistoryID() {

        final String SIGNATURE = "getHistoryID()";
        TRACE.entering(SIGNATURE);
		// Like the other getters, a failed read is traced at fatal level and a default (0 here,
		// null or false elsewhere) is returned instead of throwing.
		long historyID = 0;

		try {
			historyID = getValueAsLong("HistoryID");
		} catch (CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE, "Couldn''t get HistoryID. Reason: {0}", new Object[] {coe.getMessage()});
		}
        TRACE.exiting(SIGNATURE, new Long(historyID));

		return historyID;
	}
		
	public Date getUpdateTime() {

        final String SIGNATURE = "getUpdateTime()";
        TRACE.entering(SIGNATURE);
		Date updateTime = null;

		try {
			updateTime = getValueAsDate("UpdateTime");
		} catch (CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE, "Couldn''t get UpdateTime. Reason: {0}", new Object[] {coe});
		}
        TRACE.exiting(SIGNATURE, updateTime);
		return updateTime;
	}

	public String getUpdateMode() {

        final String SIGNATURE = "getUpdateMode()";
        TRACE.entering(SIGNATURE);
		String updateMode = null;

		try {
			updateMode = getValueAsString("UpdateMode");
		} catch (CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Couldn''t get UpdateMode. Reason: {0}", new Object[] {coe});
		}
        TRACE.exiting(SIGNATURE, updateMode);
		return updateMode;
	}

	public String getStatus() {

        final String SIGNATURE = "getStatus()";
        TRACE.entering(SIGNATURE);
		String status = null;

		try {
			status = getValueAsString("Status");
            
		} catch (CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Couldn''t get Status. Reason: {0}", new Object[] {coe});
		}
        TRACE.exiting(SIGNATURE, status);
		return status;
	}

	/**
	 * Returns the stored update XML with password values masked.
	 */
	public String getUpdateXML() {

		final String SIGNATURE = "getUpdateXML()";
		TRACE.entering(SIGNATURE);
				
		String updateXML = null;	
		try {
			updateXML = getValueAsString("UpdateXML");
		
		} catch (CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE, "Couldn''t get UpdateXML. Reason: {0}", new Object[] {coe});
		}
			
		// Masked on read as well, so the returned text is masked however the column was filled.
		updateXML = maskPasswordInUpdateXML(updateXML);
				
		TRACE.exiting(SIGNATURE, "UpdateXMLDummy");
		return updateXML;
	}
	
	public String getConfirmationXML() {

		 final String SIGNATURE = "getConfirmationXML()";
            TRACE.entering(SIGNATURE);
		String confirmationXML = null;
		
		try {
			confirmationXML = getValueAsString("ConfirmationXML");
            
		} catch (CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE, "Couldn''t get ConfirmationXML. Reason: {0}", new Object[] {coe});
		}
		TRACE.exiting(SIGNATURE, "ConfirmationXMLDummy");
		
		return confirmationXML;
	}
	
	public boolean hasUpdateXML() {

		 final String SIGNATURE = "hasUpdateXML()";
            TRACE.entering(SIGNATURE);
		boolean hasUpdateXML = false;

		try {
			// True only when the stored flag is exactly 1.
			hasUpdateXML =
				getValueAsInt("HasUpdateXML") == 1
					? true
					: false;
		} catch (CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE, "Couldn''t get HasUpdateXML. Reason: {0}", new Object[] {coe.getMessage()});
		}
		TRACE.exiting(SIGNATURE, new Boolean(hasUpdateXML));
		return hasUpdateXML;
	}

	public boolean hasConfirmationXML() {

		 final String SIGNATURE = "hasConfirmationXML()";
        TRACE.entering(SIGNATURE);
		boolean hasConfirmationXML = false;

		try {
			hasConfirmationXML =
				getValueAsInt("HasConfirmationXML") == 1
					? true
					: false;
		} catch (CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE, "Couldn''t get HasConfirmationXML. Reason: {0}", new Object[] {coe.getMessage()});
		}
        TRACE.exiting(SIGNATURE, new Boolean(hasConfirmationXML));
		return hasConfirmationXML;
	}
	
	
	
	/**
	 * Masks password values in the given XML string, both values of
	 * elements marked isPassword="true" and module parameters starting
	 * with "pwd.".
	 * 
	 * @param value
	 *            Input string, which is an XML document.
	 * @return the XML string with the password values masked.
	 */
	private String maskPasswordInUpdateXML(String value) {

        final String SIGNATURE = "maskPasswordInUpdateXML";
        TRACE.entering(SIGNATURE);
		// Null and empty input are returned unchanged, without timing.
		if ((value != null) && !(value.equals("")) ) {
		
			
			long begin = System.currentTimeMillis();
			
			String xmlString = value;		
			// Replaces the text between the tag end that follows isPassword="true" and the next
			// '<'. For example, <p isPassword="true">secret</p> becomes <p
			// isPassword="true">********</p>.
			Pattern patternValue =
				Pattern.compile("isPassword=\"true\"(.*?)>.*?<");
			// Targets a module parameter whose name starts with pwd. and masks the text of the
			// next element. For example, <name>pwd.x</name> <value>abc</value> becomes
			// <name>pwd.x</name><value>********</value>, and the whitespace between the elements
			// is dropped.
			Pattern patternModule =
				Pattern.compile("pwd.(.*?)>\\s*<(.*?)>.*?<");
		
			Matcher matcher = patternValue.matcher(xmlString);
		
			while (matcher.find()) {
				xmlString =
					matcher.replaceAll("isPassword=\"true\"$1>********<");
			}
		
			matcher = patternModule.matcher(xmlString);
			while (matcher.find()) {
				xmlString =
					matcher.replaceAll("pwd.$1><$2>********<");
			}
		
			// The elapsed milliseconds are reported in the exit trace.
			long end = System.currentTimeMillis();
			TRACE.exiting(SIGNATURE, "Completed in:" + (end - begin) + "msec.");
			return xmlString;
		} else {
			return value;
		}
	}
}
