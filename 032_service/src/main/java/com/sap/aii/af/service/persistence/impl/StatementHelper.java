package com.sap.aii.af.service.persistence.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.persistence.Attribute;
import com.sap.aii.af.service.persistence.PersistenceException;
import com.sap.guid.IGUID;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;

public class StatementHelper {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/persistence/impl/StatementHelper.java#1 $";
	
	private static final Trace TRACE 	= new Trace(VERSION_ID);
		
	private StatementHelper() {
	}
	
	/**
	 * Sets a basic parameter to a statement.
	 * 
	 * @param stmt      target statement.
	 * @param attrib    attribute holding the value.
	 * @param value     parameter value. 
	 * @param offset    index position of the parameter.
	 * @return          index for the next parameter.
	 * @throws PersistenceException
	 * @exception SQLException 
	 */
	public static int setBasicType(PreparedStatement stmt, Attribute attrib, Object value, int offset) throws PersistenceException, SQLException {
		final String SIGNATURE = "setParams(PreparedStatement, String, Persistable, int, boolean, boolean, boolean)";
		TRACE.entering(SIGNATURE, new Object[] { stmt, attrib, value, new Integer(offset)});
		int idx = offset;
		
		// A null value is bound with setNull for whatever SQL type the attribute declares, so even
		// unsupported types do not fail when null.
		if (value == null) {
			stmt.setNull(idx++, attrib.getSqlType());
		} else {
			switch (attrib.getSqlType()) {
				case Types.CHAR :
					stmt.setString(idx++, encodeString(attrib, (String) value));
					break;
				case Types.VARCHAR :
					// VARCHAR attributes whose Java type is IGUID are stored as the GUID's hex
					// string; other VARCHAR values must be Strings.
					if (IGUID.class.isAssignableFrom(attrib.getType())) {
						stmt.setString(idx++, ((IGUID) value).toHexString());						
					} else {
						stmt.setString(idx++, encodeString(attrib, (String) value));
					}
					break;
				case Types.BOOLEAN:
					// Booleans are written as short 1 or 0, not through setBoolean.
					stmt.setShort(idx++, (short) (((Boolean) value).booleanValue() ? 1 : 0));
					break;
				case Types.INTEGER :
					stmt.setInt(idx++, ((Integer) value).intValue());
					break;
				case Types.TIMESTAMP :
					stmt.setTimestamp(idx++, dateToTimestamp((Date) value));
					break;
				case Types.DATE :
					stmt.setDate(idx++, dateToSqlDate((Date) value));
					break;
				default:
					// Only CHAR, VARCHAR, BOOLEAN, INTEGER, TIMESTAMP and DATE are supported;
					// anything else fails before a parameter is set.
					throw new PersistenceException("The JDBC data type " + attrib.getSqlType() + " used by the attribute \"" + attrib.getName() + "\" is not supported");
			}
		}
		// idx is always one past offset here, e.g. offset 3 returns 4.
		TRACE.exiting(SIGNATURE, new Integer(idx));	
		return idx;
	}

	/**
	 * Creates a time stamp for a given date.
	 * 
	 * @param date java.util.Date
	 * @return     java.sql.Timestamp
	 */
	private static Timestamp dateToTimestamp(Date date) {
		return new Timestamp(date.getTime());
	}

	/**
	 * Creates a SQL date for a given date.
	 * 
	 * @param date java.util.Date
	 * @return     java.sql.Date
	 */	
	private static java.sql.Date dateToSqlDate(Date date) {
		// Uses the default calendar, so midnight is taken in the JVM's default time zone.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		return new java.sql.Date(cal.getTime().getTime());
	}
	
	public static String encodeString(String string) {
		final String SIGNATURE = "encodeString(String str)";
		TRACE.entering(SIGNATURE, new Object[] {string} );
		String result = string;
		if (string != null) {
			if (string.length() == 0) {
				result = "\u00ff";
			} else if (string.endsWith(" ") && string.length() > 1){
				// A single space stays unchanged because of the length check; longer strings get
				// all spaces replaced, not only trailing ones.
				result = string.replace(' ','\u00ff');
			}
		}

		TRACE.exiting(SIGNATURE, (Object) result );
		return result;
	}
	
	public static String encodeString(Attribute attrib, String string){
		final String SIGNATURE = "encodeString(String)";
		TRACE.entering(SIGNATURE, new Object[] {string} );
		String result = string;		
		// Encodes only when the attribute's Java type is String; other values, such as GUID hex
		// strings, pass through unchanged.
		if (attrib.getType().equals(String.class) && string != null) {				
			if (string.length() == 0) {
				result = "\u00ff";								
			} else if (string.endsWith(" ") && string.length() > 1){
				result = string.replace(' ','\u00ff');
			}
		} 
		return TRACE.exiting(SIGNATURE, result);
	}

	public static String decodeString(Attribute attrib, String string){
		final String SIGNATURE = "decodeString(String)";
		TRACE.entering(SIGNATURE, new Object[] {string} );
		String result = string;
		
		if (attrib.getType().equals(String.class) && string != null) {			
			if (string.equals("\u00ff")){
				result = "";					
			}else{
				result = string.replace('\u00ff', ' ');												
			}			
		}
		
		return TRACE.exiting(SIGNATURE, result);
	}

	public static String decodeString(String string){
		final String SIGNATURE = "decodeString(String)";
		TRACE.entering(SIGNATURE, new Object[] {string} );
		String result = string;
		if (string != null) {			
			// Same decoding as the attribute variant, but applied to any non-null string without
			// checking the attribute type.
			if (string.equals("\u00ff")){
				result = "";					
			}else{
				result = string.replace('\u00ff', ' ');
			}
		}
		return TRACE.exiting(SIGNATURE, result);
	}


}
