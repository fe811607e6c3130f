package com.sap.aii.adapter.jdbc.sql.oracle;

import com.sap.aii.af.lib.trace.MessageTrace;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * A helper to work with Oracle specific classes used for calling stored procedures in Oracle databases. <br>
 * Example: <br>
 * <ul>
 *  <li> Handling Oracle JDBC CLOB Datatype (for strings)</li>
 * </ul>
 * 
 * @version $Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/sql/oracle/StoredProcHelper.java#1 $
 */
public class StoredProcHelper {

	private static final String VERSION = "2307";
	public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/sql/oracle/StoredProcHelper.java#1 $";
	
	/**
	 * The Reference of the Trace
	 */
	private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);

	// Hardcoded strings for CLOB:
	private static final String C_ORA_CLOB = "oracle.sql.CLOB";
	private static final String C_ORA_CALLABLESTATEMENT = "oracle.jdbc.OracleCallableStatement";
	private static final String M_ORA_CLOB_CREATETEMPORARY = "createTemporary";
	private static final String M_ORA_CLOB_FREETEMPORARY = "freeTemporary";
	private static final String M_ORA_CLOB_SETSTRING = "setString";
	private static final String F_ORA_CLOB_DURATION_SESSION = "DURATION_SESSION";
	
	// Reflection to initialize objects for CLOB
	protected static Class CLOB = null;
	protected static Method CLOB_createTemporary = null;
	protected static Method CLOB_freeTemporary = null;
	protected static Method CLOB_setString = null;
	protected static Field CLOB_DURATION_SESSION = null;
	
	
	/**
	 * This is an Oracle-specific DataTypeConstant
	 */
	public static final int ORACLE_DATATYPE_CURSOR = -10;


	
	// ----- CLOB handling -----	
	/**
	 * Creates an oracle.sql.CLOB via reflection API, set the CLOB's String and finally register the Object at the CallableStatement via setClob().
	 * 
	 * @param conn				Database connection from which the CallableStatement was derived 
	 * @param stmt				Callable Statement (registered function call)
	 * @param index				Index of the input-string parameter in the Callable Statement
	 * @param value				String to transfer to Oracle CLOB object
	 * @return					Oracle CLOB object as Java.Object (could be of Oracle class type oracle.sql.CLOB)
	 * @throws SQLException		Database error
	 */
	public static Object setOracleClob(Connection conn, CallableStatement stmt, int index, String value) throws SQLException {
		final String SIGNATURE = "setOracleClob(Connection, CallableStatement, int, String)";
		TRACE.entering(SIGNATURE, new Object[]{conn, stmt, new Integer(index), value});
		Object clob = null;
		
		// Perform the reflection to initialize objects
		init();
		
		try {
			// Perform the calls:
			// 		CLOB clob = CLOB.createTemporary(conn, false, CLOB.DURATION_SESSION);
			//		clob.setString(1, value);
			//		stmt.setClob(index, clob);
			clob = CLOB_createTemporary.invoke(null, conn, new Boolean(false), new Integer(CLOB_DURATION_SESSION.getInt(null)));
			// CLOB positions are 1-based, so the string is written from the first character on.
			CLOB_setString.invoke(clob, new Integer(1), value);
			// The cast assumes oracle.sql.CLOB implements java.sql.Clob; otherwise a
			// ClassCastException escapes unwrapped.
			stmt.setClob(index, (Clob)clob);
		} catch (SecurityException e) {
			throwClobHelperException(SIGNATURE, e);
		} catch (IllegalArgumentException e) {
			throwClobHelperException(SIGNATURE, e);
		} catch (IllegalAccessException e) {
			throwClobHelperException(SIGNATURE, e);
		} catch (InvocationTargetException e) {
			throwClobHelperException(SIGNATURE, e);
		}
		
		TRACE.exiting(SIGNATURE, clob);
		// The caller keeps this object and hands it to cleanupOracleClob once the statement is
		// done, so the temporary CLOB is freed.
		return clob;
	}


	/**
	 * Simply free the oracle.sql.CLOB object for garbage collection.
	 * 
	 * @param clob				Oracle CLOB object (must be of class type oracle.sql.CLOB)
	 * @throws SQLException		Database error
	 */
	public static void cleanupOracleClob(Object clob) throws SQLException {
		final String SIGNATURE = "cleanupOracleClob(Object)";
		TRACE.entering(SIGNATURE, new Object[]{clob});
		init();
		
		try {
			// Perform the call: 
			//		clob.freeTemporary();
			CLOB_freeTemporary.invoke(clob);
		} catch (IllegalArgumentException e) {
			throwClobHelperException(SIGNATURE,e);
		} catch (IllegalAccessException e) {
			throwClobHelperException(SIGNATURE, e);
		} catch (InvocationTargetException e) {
			throwClobHelperException(SIGNATURE, e);
		}
		
		TRACE.exiting(SIGNATURE);
	}
	
	
	/**
	 * Initialize the reflection objects for Oracle CLOB.
	 * 
	 * @throws SQLException		ClassNotFoundException, NoSuchMethodException
	 */
	protected static void init() throws SQLException {
		final String SIGNATURE = "init()";
		TRACE.entering(SIGNATURE);
		ClassLoader oldLoader = null;
		
		try {
			// Use this class's classloader while loading the Oracle classes
			oldLoader = Thread.currentThread().getContextClassLoader();
			// The context class loader is switched to this class's loader during the lookup, and
			// the finally block puts the caller's loader back.
			Thread.currentThread().setContextClassLoader(StoredProcHelper.class.getClassLoader());
			
			// Each reflection handle is looked up once and cached in a static field; a later call
			// skips any handle that is already set. The lookup is not synchronized.
			if (CLOB == null) CLOB = Class.forName(C_ORA_CLOB);
			if (CLOB_createTemporary == null) CLOB_createTemporary = CLOB.getMethod(M_ORA_CLOB_CREATETEMPORARY, new Class[]{Connection.class, boolean.class, int.class});
			if (CLOB_freeTemporary == null) CLOB_freeTemporary = CLOB.getMethod(M_ORA_CLOB_FREETEMPORARY);
			if (CLOB_setString == null) CLOB_setString = CLOB.getMethod(M_ORA_CLOB_SETSTRING, new Class[]{long.class, String.class});
			// getDeclaredField finds only a field declared on oracle.sql.CLOB itself; an inherited
			// field would raise NoSuchFieldException.
			if (CLOB_DURATION_SESSION == null) CLOB_DURATION_SESSION = CLOB.getDeclaredField(F_ORA_CLOB_DURATION_SESSION);
		} catch (ClassNotFoundException e) {
			throwClobHelperException(SIGNATURE, e);
		} catch (SecurityException e) {
			throwClobHelperException(SIGNATURE, e);
		} catch (NoSuchMethodException e) {
			throwClobHelperException(SIGNATURE, e);
		} catch (NoSuchFieldException e) {
			throwClobHelperException(SIGNATURE, e);
		} finally {
			// Reset original classloader
			if (oldLoader != null) Thread.currentThread().setContextClassLoader(oldLoader);
		}
		
		TRACE.exiting(SIGNATURE);
	}
	
	
	/**
	 * Central helper method for translation of exceptions.
	 * 
	 * @param signature		Method signature of calling method
	 * @param e				Original exception
	 * @throws SQLException	SQLException derived from original exception
	 */
	@SuppressWarnings("deprecation")
	protected static void throwClobHelperException(String signature, Exception e) throws SQLException {
		TRACE.catching(signature, "SOA.apt_jdbc.0166", e);
		// Check if inner exception is a SQLException
		// (necessary for catching Oracle exceptions properly and provide a proper error string)
		if (e instanceof InvocationTargetException) {
			InvocationTargetException ite = (InvocationTargetException) e;
			if (ite.getTargetException() instanceof SQLException) {
				throw ((SQLException) ite.getTargetException());
			} else {
				throw new SQLException("Oracle CLOB Helper: " + ite.getTargetException().toString());
			}
		}
		else {
			throw new SQLException("Oracle CLOB Helper: " + e.toString());
		}
	}
}
