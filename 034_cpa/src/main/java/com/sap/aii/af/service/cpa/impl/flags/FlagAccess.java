package com.sap.aii.af.service.cpa.impl.flags;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.db.ConnectionManager;
import com.sap.aii.af.service.cpa.impl.exception.CPADBException;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.af.service.cpa.impl.util.SQLUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;

/**
 * This is an accessor class to store flags to the database.
 * It provides methods to store and read entries in a table
 * with two columns: Name (key), FlagValue.
 * The flag is identified by name and thus must be unique.
 */
public class FlagAccess {
	
	/**
	 * The following string is set automatically in the versioning system and contains
	 * the name of the file and its version.
	 */
	private static final String VERSION_ID =
		"$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/flags/FlagAccess.java#1 $";
    
    /**
     * Trace instance for printing out trace information
     */   
    private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Name of the flag that records the first startup.
	 */
	public static final String FLAG_FIRST_STARTUP = "FirstStartup";
	/**
	 * Must equal the NAME column length declared in Flag.
	 */
	private static final int MAX_LENGTH_NAME = 127;
	/**
	 * Must equal the FLAG_VALUE column length declared in Flag.
	 */
	private static final int MAX_LENGTH_VALUE = 1000;	

	/**
	 * Private as we do not want to instantiate instances of this class,
	 * but only use its static methods.
	 */	
	private FlagAccess() {
		final String SIGNATURE = "FlagAccess()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE);
	}


	/**
	 * Stores the given flag to the database.
	 * Fails if name or value are longer than allowed.
	 * @param flagName name of the flag which is used as key
	 * @param flagValue value for the flag
	 * @throws CPAException if flag can not be stored
	 */
	public static void storeFlagValue(final String flagName, final String flagValue)
			throws CPAException {

		final String SIGNATURE = "storeFlagValue(String, String)";
		TRACE.entering(SIGNATURE, new Object[] {flagName, flagValue });
		// A null name or value throws NullPointerException here, before any database access.
		checkNameAndValueLength(flagName, flagValue);	

		// The update is tried first, and an insert happens only when no row matched. Two
		// concurrent callers storing a new name can both reach the insert.
		boolean updated = updateFlagValue(flagName, flagValue);

		if (!updated) { // only insert if not updated.
			Flag flag = new Flag(flagName, flagValue);
			DBAccess.writeToDB(flag);
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Updates the value of the given flag in the database but only if this is
	 * already set, e.g. if the flag already exists in the db.
	 * @param flagName name of the flag which is used as key
	 * @param flagValue value for the flag
	 * @return true if the flag was updated or false if flag was not found in db
	 * @throws CPAException if flag can not be stored
	 */
	private static boolean updateFlagValue(final String flagName, final String flagValue)
			throws CPAException {

		final String SIGNATURE = "updateFlagValue(String, String)";
		TRACE.entering(SIGNATURE, new Object[] {flagName, flagValue });
		Flag flag = new Flag(flagName, flagValue);
		boolean updated = DBAccess.modifyInDB(flag);
		TRACE.exiting(SIGNATURE, new Boolean(updated));
		return updated;
	}

	/**
	 * Deletes the given flag from the database.
	 * 
	 * @param flagName name of the flag which is used as key
	 * @return always false
	 * @throws CPAException if flag can not be deleted
	 */
	public static boolean deleteFlag(final String flagName)
			throws CPAException {

		final String SIGNATURE = "deleteFlag(String)";
		TRACE.entering(SIGNATURE, new Object[] {flagName });

		boolean deleted = false;
			
		try {
			// A name that is too long cannot be stored, so the method returns without querying. A
			// null name is also caught here, because the NullPointerException is swallowed as
			// well.
			checkNameLength(flagName);
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.warningT(SIGNATURE, "Name length violation. No such entry can "
					+ "exist. No need to delete.");
			TRACE.exiting(SIGNATURE, new Boolean(deleted));
			return deleted;
		}
		
		// Only the key is used for the delete, so the empty value is a placeholder.
		Flag flag = new Flag(flagName, "");
		DBAccess.deleteFromDB(flag);
		// The method returns false even when a row was deleted.
		TRACE.exiting(SIGNATURE, new Boolean(deleted));
		return deleted;
	}

	/**
	 * Returns the value assigned to the given flag or null if the flag is not found.
	 * @param flagName name of the flag which is used as key
	 * @throws CPAException if flag can not be read.
	 * @return String the value of the flag
	 */
	public static String getFlagValue(final String flagName)
			throws CPAException {
		
		final String SIGNATURE = "getFlagValue(String)";
		TRACE.entering(SIGNATURE, new Object[] {flagName });
		String flagValue = null;
		
		try {
			// A null or overlong name yields null instead of an exception.
			checkNameLength(flagName);
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.warningT(SIGNATURE, "Name length violation. No such entry can "
					+ "exist. Returning null as value...");
			TRACE.exiting(SIGNATURE, flagValue);
			return flagValue;
		}

		Flag flag = new Flag(flagName, "");
		// This returns null when no row has the name.
		flag = (Flag) DBAccess.readFromDBandSetNull(flag);
		if (flag != null){
			flagValue = flag.getFlagValue();
		} else {
			flagValue = null; // the object was not found
		}
		TRACE.exiting(SIGNATURE, flagValue);
		return flagValue;
	}
	
	/**
	 * Returns the list of all Flags found in the database.
	 * @throws CPAException if the list can not be retrieved
	 * @return array of all Flag objectes found in the db.
	 */
	public static Flag[] getAllFlags()
			throws CPAException {
		
		final String SIGNATURE = "getAllFlags()";
		TRACE.entering(SIGNATURE);
		
		// When no rows exist, an empty array is returned rather than null.
		Flag[] flags = new Flag[0];
		LinkedList<Flag> flagObjects = new LinkedList<Flag>();
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			con = ConnectionManager.getInstance().getConnection();
			stmt = con.createStatement();
			CPAObject flagObj = new Flag();
			String sql = DBAccess.createSelectAllSQL(flagObj);
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				try {
					Flag flag = new Flag(rs);
					flagObjects.add(flag);
				} catch (CPAObjectException coe) {
					TRACE.catching(SIGNATURE, coe);
					String error = "Could not read Flag CPAObject from DB. Reason: " + coe;
					CPADBException cpaException = new CPADBException (error, coe);
					TRACE.throwing(SIGNATURE, cpaException);
					throw (cpaException);
				}
			}
		} catch (SQLException ex) {
			TRACE.catching(SIGNATURE, ex);
			String error = "Could not read CPAObject from DB. Reason: " + ex;
			CPADBException cpaException = new CPADBException (error, ex);
			TRACE.throwing(SIGNATURE, cpaException);
			throw (cpaException);
		} finally {
			// The connection, statement and result set are released on every path, including when
			// an exception is thrown.
			SQLUtil.finalizeDB(con, stmt, rs);
		}

		if (flagObjects.size() > 0){
			flags = new Flag[flagObjects.size()];
			flagObjects.toArray(flags);
		}
		
		TRACE.exiting(SIGNATURE, flags);
		return flags;
	}
	
	
	
	private static void checkNameAndValueLength(final String name, final String value) 
			throws CPAException {

		final String SIGNATURE = "checkNameAndValueLength(String)";
		TRACE.entering(SIGNATURE, new Object[] {name, value });	
		checkNameLength(name);
		checkValueLength(value);			
		TRACE.exiting(SIGNATURE);
	}
	
	private static void checkNameLength(final String name) 
			throws CPAException {

		final String SIGNATURE = "checkNameLength(String)";
		TRACE.entering(SIGNATURE, new Object[] {name });	
		// The length counts Java chars. For example, 128 chars is rejected while 127 is accepted.
		if (name.length() > MAX_LENGTH_NAME) {
			String error = "Max length for name field violated. Only " +
				MAX_LENGTH_NAME + " characters allowed for name parameter.";
			CPAException mex = new CPAException (error);
			throw (mex);

		}
		TRACE.exiting(SIGNATURE);
	}
	
	private static void checkValueLength(final String value) 
			throws CPAException {

		// The trace signature shows the name check, not this method.
		final String SIGNATURE = "checkNameLength(String)";
		TRACE.entering(SIGNATURE, new Object[] {value });	

		// For example, a value of 1001 chars throws an exception, while 1000 chars is allowed.
		if (value.length() > MAX_LENGTH_VALUE) {
			String error = "Max length for value field violated. Only " +
				MAX_LENGTH_VALUE + " characters allowed for value parameter.";
			CPAException mex = new CPAException (error);
			throw (mex);
		}
		TRACE.exiting(SIGNATURE);
	}
	

	
}
