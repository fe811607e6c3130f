package com.sap.aii.af.service.cpa.impl.container;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.BinaryData;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.impl.db.ConnectionManager;
import com.sap.aii.af.service.cpa.impl.exception.CPADBException;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.af.service.cpa.impl.util.ChunkedByteArrayOutputStream;
import com.sap.aii.af.service.cpa.impl.util.SQLUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Static helper that builds the SQL for CPA objects from their key and value entries and maps each
 * data type to JDBC parameters. It also holds direct SQL for the temporary HTML table and the node
 * sync table.
 */
public class DBAccess {
	
	// version id
	private final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/container/DBAccess.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	// Entry types: key or value of a CPA object
	private static final int ENTRY_TYPE_KEY   = 1;
	private static final int ENTRY_TYPE_VALUE = 2;

	/**
	 * Private, because all members are static.
	 */
	private DBAccess() {
		final String SIGNATURE = "DBAccess()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Creates a SELECT Statement which covers all columns. 
	 * @param dbObject the CPA object whose key and value columns are selected
	 * @return the SELECT statement
	 * @throws CPAException
	 */
	public static String createSelectAllSQL(final CPAObject dbObject) throws CPAException {

		final String SIGNATURE = "createSelectAllSQL(CPAObject)";
		TRACE.entering(SIGNATURE, new Object[] {dbObject});

		String sql = "SELECT ";

		// Columns are listed keys first, then values; setObjectEntryValue reads them back by
		// column name, so the order matters only for readability here.
		Iterator<CPAObjectKey> keyIter = CPAObjectAccessor.getKeyObjects(dbObject).iterator();
		while (keyIter.hasNext()) {
			CPAObjectKey keyObject = keyIter.next();
			sql = sql + keyObject.getDbColumnName();
			if (keyIter.hasNext()) {
				sql = sql + ", ";
			}
		}

		// noKeys stops the first value column from getting a leading comma when the object has no
		// keys. With no keys and no values the result would be "SELECT  FROM table".
		boolean noKeys = CPAObjectAccessor.getKeyObjects(dbObject).size() == 0; 
		Iterator<CPAObjectValue> valueIter = CPAObjectAccessor.getValueObjects(dbObject).iterator();
		while (valueIter.hasNext()) {
			CPAObjectValue valueObject = valueIter.next();
			if (noKeys) {
				noKeys = false;
				sql = sql + valueObject.getDbColumnName();
			} else {
				sql = sql + ", " + valueObject.getDbColumnName();
			}
		}
		sql = sql + " FROM " + CPAObjectAccessor.getDBTableName(dbObject);
		
		TRACE.exiting(SIGNATURE, sql);
		return sql;
	}
    
	/**
	 * Reads all CPAObject type rows in the db table and creates a list of CPAObjects
	 * 
	 * @param cpaObjectType the type of the CPAObject 
	 * @return a list of CPAObjects or empty list, if no data is found in the db table
	 * @throws CPAException
	 * 
	 */
	public static synchronized LinkedList<CPAObject> getAllCPAObjectsFromDB(CPAObjectType cpaObjectType) throws CPAException{
        String SIGNATURE = "getAllCPAObjects(CPAObjectType)";
        TRACE.entering(SIGNATURE, new Object[] {cpaObjectType});
        
        LinkedList<CPAObject> cpaObjects = new LinkedList<CPAObject>();

        Connection        connection = null;
        Statement         stmt       = null;
        ResultSet         rs         = null;
        try {
        	connection = ConnectionManager.getInstance().getConnection();
            stmt = connection.createStatement();
            
            // An empty instance of the type is created only to learn its table and column names
            // for the SELECT.
            CPAObject cpaObject = CPAObjectAccessor.create(cpaObjectType);
            String sql = createSelectAllSQL(cpaObject);
            
            rs = stmt.executeQuery(sql);
            
            while (rs.next()) {
            	// One unreadable row aborts the whole read; no partial list is returned.
            	try {
					CPAObject curCPAObject = CPAObjectAccessor.create(cpaObjectType, rs);
					cpaObjects.add(curCPAObject);
				} catch (CPAObjectException coe) {
					TRACE.catching(SIGNATURE, coe);
					String error = "Could not read " + cpaObjectType + " CPAObject from DB. Reason: " + coe;
		            CPADBException cpaException = new CPADBException(error, coe);
		    		TRACE.throwing(SIGNATURE, cpaException);
		    		throw cpaException;
				}
            }
        } catch (SQLException ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = "Could not read CPAObject from DB. Reason: " + ex;
            CPADBException cpaException = new CPADBException(error, ex);
    		TRACE.throwing(SIGNATURE, cpaException);
    		throw cpaException;
        } finally {
        	// The connection always comes from the ConnectionManager here, so the
        	// non-transactional cleanup overload is used.
        	SQLUtil.finalizeDB(connection, stmt, rs);
        }
        
        TRACE.exiting(SIGNATURE, cpaObjects);
        return cpaObjects;
	}

	/**
     * Write cpaObject into database
     * 
     * @param cpaObject The CPA Object 
     * @param connection The Connection which is used for updating the db. If null, the connection will be determined automatically 
     * (from the ConnectionManager).
     * @throws CPADBException If the update was not successfull
     */
    public static void writeToDB(CPAObject cpaObject, Connection connection) throws CPADBException {
        final String SIGNATURE = "writeToDB(CPAObject, Connection)";
        TRACE.entering(SIGNATURE, new Object[] {cpaObject, connection});

        checkForNull(cpaObject);
        
        CPAObjectImpl cpaObjectImpl = (CPAObjectImpl) cpaObject;

        // A caller-supplied connection is treated as part of the caller's transaction. Only a
        // connection fetched here is handled as non-transactional by finalizeDB.
        boolean connectionIsTransactional = true;
        PreparedStatement stmt = null;
        try {
            if (connection == null) {
            	connection = ConnectionManager.getInstance().getConnection();
                connectionIsTransactional = false;
            }
            
            String columnNames = "";
            String values       = "";
            
            Iterator<CPAObjectKey> keyIterator = cpaObjectImpl.getKeyObjects().iterator();
            while (keyIterator.hasNext()) {
                CPAObjectKey keyObject = keyIterator.next();
                columnNames = columnNames + keyObject.getDbColumnName();
                values = values + "?";
                if (keyIterator.hasNext()) {
                    columnNames = columnNames + ", ";
                    values = values + ", ";
                }
            }
            
            // Same comma handling as in createSelectAllSQL: the separator goes before every value
            // column unless no column has been written yet.
            boolean noKeys = cpaObjectImpl.getKeyObjects().size() == 0; 

            Iterator<CPAObjectValue> valueIterator = cpaObjectImpl.getValueObjects().iterator();
            while (valueIterator.hasNext()) {
                
            	if (noKeys) {
            		noKeys = false;
            	} else {
            		columnNames = columnNames + ", ";
            		values = values + ", ";
            	}
            	
            	CPAObjectValue valueObject = valueIterator.next();
                columnNames = columnNames + valueObject.getDbColumnName();
                values = values + "?";
            }

            String sql = "INSERT INTO "+ cpaObjectImpl.getDBTableName() +" ("+ columnNames +") VALUES ("+ values +")";
            stmt = connection.prepareStatement(sql);
            
            TRACE.debugT(SIGNATURE, "insert sql: {0}", new Object[] {sql});
			
            // Placeholders are 1-based and are bound keys first, then values, in the same order as
            // the column list built above. Both loops must walk the same collections in the same
            // order.
            int statementPos = 1;
            Iterator<CPAObjectKey> keyIter = cpaObjectImpl.getKeyObjects().iterator();
            while (keyIter.hasNext()) {
            	CPAObjectKey keyObject = keyIter.next();
            	fillPreparedStatement(stmt, statementPos, keyObject);
            	statementPos++;
            }
            
            Iterator<CPAObjectValue> valueIter = cpaObjectImpl.getValueObjects().iterator();
            while (valueIter.hasNext()) {
            	CPAObjectValue valueObject = valueIter.next();
            	fillPreparedStatement(stmt, statementPos, valueObject);
            	statementPos++;
            }

            // A duplicate key surfaces as an SQLException from the driver and is wrapped in
            // CPADBException.
            stmt.executeUpdate();

        } catch (SQLException ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = "Could not write CPAObject to DB. Reason: " + ex;
            throw new CPADBException(error, ex);
        } finally {
            SQLUtil.finalizeDB(connection, stmt, connectionIsTransactional);
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Write cpaObject into database with a new connection from the ConnectionManager.
     * 
     * @param cpaObject The CPA Object 
     * @throws CPADBException If the write was not successfull
     */
    public static void writeToDB(CPAObject cpaObject) throws CPADBException {
    	writeToDB(cpaObject, null);
    }


    /**
     * Delete cpaObject from database
     * 
     * @param cpaObject The CPA Object 
     * @param connection The Connection which is used for updating the db. If null, the connection will be determined automatically 
     * (from the ConnectionManager).
     * @throws CPADBException If the update was not successfull
     */
    public static void deleteFromDB(CPAObject cpaObject, Connection connection) throws CPADBException {
        final String SIGNATURE = "deleteFromDB(CPAObject, Connection)";
        TRACE.entering(SIGNATURE, new Object[] {cpaObject, connection});

        checkForNull(cpaObject);
        
        CPAObjectImpl cpaObjectImpl = (CPAObjectImpl) cpaObject;

        boolean connectionIsTransactional = true;
        PreparedStatement stmt = null;
        try {
            if (connection == null) {
            	connection = ConnectionManager.getInstance().getConnection();
                connectionIsTransactional = false;
            }
            
            // With no keys, getWhereFromKeys returns an empty string, and the statement ends in a
            // bare "WHERE".
            String sql = "DELETE FROM "+ cpaObjectImpl.getDBTableName() +" WHERE "+ getWhereFromKeys(cpaObjectImpl);
            stmt = connection.prepareStatement(sql);

            TRACE.debugT(SIGNATURE, "delete sql: {0}", new Object[] {sql});
            
            int statementPos = 1;
            Iterator<CPAObjectKey> keyIterator = cpaObjectImpl.getKeyObjects().iterator();
            while (keyIterator.hasNext()) {
            	CPAObjectKey keyObject = keyIterator.next();
            	fillPreparedStatement(stmt, statementPos, keyObject);
            	statementPos++;
            }

            stmt.executeUpdate();

        } catch (SQLException ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = "Could not delete CPAObject from DB. Reason: " + ex;
            throw new CPADBException(error, ex);
        } finally {
            SQLUtil.finalizeDB(connection, stmt, connectionIsTransactional);
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Deletes a row from the cpa object specific database table with a new connection from the ConnectionManager
     * 
     * @param cpaObject The data base object 
     * @throws CPADBException If the deletion was not successfull
     */
    public static void deleteFromDB(CPAObject cpaObject) throws CPADBException {
    	deleteFromDB(cpaObject, null);
    }

    /**
     * Read the cpaObject from database identified by the keys of the cpaObject
     * 
     * @param cpaObject The cpaObject with all keys to fill
     * @param connection The Connection which is used for updating the db. If null, the connection will be determined automatically 
     * (from the ConnectionManager).
     * @return The CPA object identified by its keys, or null if it is not in the database
     * @throws CPADBException If the read was not successfull
     */
    protected static CPAObject readFromDB(CPAObject cpaObject, Connection connection) throws CPADBException {
        final String SIGNATURE = "readFromDB(CPAObject, Connection)";
        TRACE.entering(SIGNATURE, new Object[] {cpaObject, connection});

        checkForNull(cpaObject);

        CPAObjectImpl cpaObjectImpl = (CPAObjectImpl) cpaObject;

        boolean connectionIsTransactional = true;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            if (connection == null) {
            	connection = ConnectionManager.getInstance().getConnection();
                connectionIsTransactional = false;
            }
            
            // Only value columns are selected; the keys are already set on the object and serve as
            // the filter.
            String columnNames = "";
            
            Iterator<CPAObjectValue> valueIterator = cpaObjectImpl.getValueObjects().iterator();
            while (valueIterator.hasNext()) {
                CPAObjectValue valueObject = valueIterator.next();
                columnNames = columnNames + valueObject.getDbColumnName();
                if (valueIterator.hasNext()) {
                    columnNames = columnNames + ", ";
                }
            }

            String sql = "SELECT "+ columnNames +" FROM "+ cpaObjectImpl.getDBTableName() 
                          +" WHERE " + getWhereFromKeys(cpaObjectImpl);
            stmt = connection.prepareStatement(sql);

            TRACE.debugT(SIGNATURE, "select sql: {0}", new Object[] {sql});
            
            int statementPos = 1;
            Iterator<CPAObjectKey> keyIterator = cpaObjectImpl.getKeyObjects().iterator();
            while (keyIterator.hasNext()) {
            	CPAObjectKey keyObject = keyIterator.next();
            	fillPreparedStatement(stmt, statementPos, keyObject);
            	statementPos++;
            }

            rs = stmt.executeQuery();

            // A missing row is traced as a warning and null is returned; the finally block still
            // releases the resources.
            if (!rs.next()) {
            	TRACE.warningT(SIGNATURE, "Could not find CPA object {0} in database", new Object[] {cpaObjectImpl});
                return null;
            }
            
            // Fill all the values of the data base object
            Iterator<CPAObjectValue> valueIter = cpaObjectImpl.getValueObjects().iterator();
            while (valueIter.hasNext()) {
            	CPAObjectEntry valueObject = valueIter.next();
                // Key columns are not reread here; only value columns are filled.
                setObjectEntryValue(cpaObject, rs, valueObject, ENTRY_TYPE_VALUE);
            }


        } catch (CPAObjectException coe) {
            String error = "Could not read CPAObject from DB. Reason: " + coe;
            throw new CPADBException(error, coe);
        } catch (SQLException ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = "Could not read CPAObject from DB. Reason: " + ex;
            throw new CPADBException(error, ex);
        } finally {
            SQLUtil.finalizeDB(connection, stmt, rs, connectionIsTransactional);
        }
        TRACE.exiting(SIGNATURE);
        return cpaObjectImpl;
    }
    
    /**
     * Read the cpaObject from database with a new connection from the ConnectionManager.
     * Throws an CPADBException if no entry could be found for the given object keys.
     * 
     * @param cpaObject The CPA object
     * @throws CPADBException If the read was not successfull or the cpaObject could not be found in DB
     */
    public static void readFromDB(CPAObject cpaObject) throws CPADBException {
        CPAObject cpaObjectFromDB = readFromDB(cpaObject, null); 
        // Turns readFromDB's null result for a missing row into an exception.
        if (cpaObjectFromDB == null) {
            String error = "No CPAObject with the given key ["+ cpaObject + "] available in DB.";
            throw new CPADBException(error);
        } 
    }
    
    /**
     * Read the cpaObject from database with a new connection from the ConnectionManager.
     * 
     * @param cpaObject The CPA object
     * @return the cpa object with the given values; null if no entry could be found
     * @throws CPADBException If the read was not successfull
     */
    public static CPAObject readFromDBandSetNull(CPAObject cpaObject) throws CPADBException {
    	return readFromDB(cpaObject, null); 
    }

    /**
     * Modify the cpaObject in database. If not all key values are set then a runtime exception will occur
     * 
     * @param cpaObject The CPA object
     * @param connection The Connection which is used for updating the db. If null, the connection will be determined automatically 
     * (from the ConnectionManager).
     * @return True if the db entry was modified, otherwise false
     * @throws CPADBException If the modification was not successfull
     */
    public static boolean modifyInDB(CPAObject cpaObject, Connection connection) throws CPADBException {
        final String SIGNATURE = "modifyInDB(CPAObject, Connection)";

        TRACE.entering(SIGNATURE, new Object[] {cpaObject, connection});

        checkForNull(cpaObject);
        CPAObjectImpl cpaObjectImpl = (CPAObjectImpl) cpaObject;
        
        boolean connectionIsTransactional = true;
        PreparedStatement stmt = null;
        // Stays 0 if the statement throws, but then the exception propagates first.
        int rows = 0;
        try {
            if (connection == null) {
                connection = ConnectionManager.getInstance().getConnection();
                connectionIsTransactional = false;
            }

            String setSQL = "";
            
            Iterator<CPAObjectValue> valueIt = cpaObjectImpl.getValueObjects().iterator();
            while (valueIt.hasNext()) {
                CPAObjectValue valueObject = valueIt.next();
                setSQL = setSQL + valueObject.getDbColumnName() + "=";
                setSQL = setSQL + "?";

                if (valueIt.hasNext()) {
                    setSQL = setSQL + ", ";
                }
            }

            // Parameter order is SET values first, then WHERE keys; the binding loops below follow
            // that order.
            String sql = "UPDATE "+ cpaObjectImpl.getDBTableName() +" SET "+ setSQL +" WHERE "+ getWhereFromKeys(cpaObjectImpl);
            stmt = connection.prepareStatement(sql);

            TRACE.debugT(SIGNATURE, "update sql: {0}", new Object[] {sql});
			
            int statementPos = 1;
            Iterator<CPAObjectValue> valueIterator = cpaObjectImpl.getValueObjects().iterator();
            while (valueIterator.hasNext()) {
            	CPAObjectValue valueObject = valueIterator.next();
            	fillPreparedStatement(stmt, statementPos, valueObject);
            	statementPos++;
            }
            Iterator<CPAObjectKey> keyIterator = cpaObjectImpl.getKeyObjects().iterator();
            while (keyIterator.hasNext()) {
            	CPAObjectKey keyObject = keyIterator.next();
            	fillPreparedStatement(stmt, statementPos, keyObject);
            	statementPos++;
            }

            rows = stmt.executeUpdate();
            
        } catch (SQLException ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = "Could not update CPAObject from DB. Reason: " + ex;
            throw new CPADBException(error, ex);
        } finally {
            SQLUtil.finalizeDB(connection, stmt, connectionIsTransactional);
        }
        
        // Zero affected rows means no row with these keys exists; modifyOrWriteDB relies on this
        // to fall back to an INSERT.
        if (rows > 0) {
            TRACE.exiting(SIGNATURE, new Boolean(true));
            return true;
        }

        TRACE.exiting(SIGNATURE, new Boolean(false));
        return false;
    }

    /**
     * Modify the cpaObject in database with a new connection from the ConnectionManager. If not all key values are set then a runtime exception will occur
     * 
     * @param cpaObject The CPA object
     * @return True if the db entry was modified, otherwise false
     * @throws CPADBException If the modification was not successfull
     */
    public static boolean modifyInDB(CPAObject cpaObject) throws CPADBException {
    	return modifyInDB(cpaObject, null);
    }


    /**
     * Modify the cpaObject in database if it is already existing, or write it into database if it isn't.
     * If not all key values are set then a runtime exception will occur
     * 
     * @param cpaObject The CPA object
     * @param connection The Connection which is used for updating the db. If null, the connection will be determined automatically 
     * (from the ConnectionManager).
     * @return True if an already existing db entry was modified, otherwise false
     * @throws CPADBException If the modification was not successfull
     */
    public static boolean modifyOrWriteDB(CPAObject cpaObject, Connection connection) throws CPADBException {
        final String SIGNATURE = "modifyOrWriteDB(CPAObject, Connection)";
        TRACE.entering(SIGNATURE, new Object[] {cpaObject, connection});

        checkForNull(cpaObject);
        
        // Update first, insert on a miss. Without a surrounding transaction, two concurrent
        // callers may both miss and both insert.
        boolean updated = modifyInDB(cpaObject, connection);
        if (!updated) {
            writeToDB(cpaObject, connection);
        }
        TRACE.exiting(SIGNATURE, new Boolean(updated));
        return updated;
    }

    /**
     * Modify the cpaObject in database if it is already existing, or write it into database if it isn't,
     * with a new connection from the ConnectionManager.
     * If not all key values are set then a runtime exception will occur
     * 
     * @param cpaObject The CPA object
     * @return True if an already existing db entry was modified, otherwise false
     * @throws CPADBException If the modification was not successfull
     */
    public static boolean modifyOrWriteDB(CPAObject cpaObject) throws CPADBException {
    	return modifyOrWriteDB(cpaObject, null);
    }

    
    /**
     * Builds the where clause (without the "where" keyword) from the db Objects keys; all columns are AND'ed
     * 
     * @param cpaObjectImpl the CPA object whose keys are used
     * @return the where clause with a placeholder for each key
     */
    private static String getWhereFromKeys(CPAObjectImpl cpaObjectImpl) {
    	// Each key gives "column=?" joined with " AND ". A null key value is bound as a NULL
    	// parameter, so it matches no row under "=?" comparison.
    	String whereSQL = "";
    	Iterator<CPAObjectKey> keyIterator = cpaObjectImpl.getKeyObjects().iterator();
    	while (keyIterator.hasNext()) {
    		CPAObjectKey keyObject = keyIterator.next();
    		whereSQL = whereSQL + keyObject.getDbColumnName();
    		whereSQL = whereSQL + "=?";

    		if (keyIterator.hasNext()) {
    			whereSQL = whereSQL + " AND ";
    		}
    	}
    	return whereSQL;
    }

    /**
     * Check if the cpaObject is not null
     *    
     * @param cpaObject
     * @throws CPADBException if cpaObject is null
     */
    public static void checkForNull(CPAObject cpaObject) throws CPADBException {
        if (cpaObject == null) {
            throw new CPADBException("CPAObject is null.");
        }
    }

    /**
     * Returns a SQL String representation of this data entry.<br> 
     * String specific special characters in Strings are replaced by the SQLEncode method. Null values are handled too.
     * 
     * Example: SQLEncodeEntry(stringEntry) - could return the "'value'", SQLEncodeEntry(booleanEntry) - could return "0"
     *
     * @param whereCondition if true, the entry is used as where condition, which means that null would become "IS NULL" 
     * @return The SQL String representation of this entry
     */
    private static String SQLEncodeEntry(CPAObjectEntry entry, boolean whereCondition) {
    	final String SIGNATURE = "SQLEncodeEntry(CPAObjectEntry, boolean)";
    	TRACE.entering(SIGNATURE, new Object[] {entry, new Boolean(whereCondition)});
    	
        String sql = null;
        // String entries go to SQLUtil.SQLEncode. Other types use toString, except a Boolean,
        // which is rendered as the 1/0 that fillPreparedStatement stores.
        if (entry.getDataType().equalsIgnoreCase("String")) {
            String value = (String) entry.getValue();
            sql = SQLUtil.SQLEncode(value, whereCondition);
        } else {
            Object value = entry.getValue();
            if (value == null) {
                if (whereCondition) {
                    // "IS NULL" starts with a space and "=" directly follows the column name,
                    // because the caller appends this text right after the column.
                    sql = " IS NULL";
                } else {
                    sql = "NULL";
                }
            } else {
                if (value instanceof Boolean) {
                    sql = ((Boolean) value).booleanValue() ? "1" : "0";
                } else {
                    sql = value.toString();
                }
                if (whereCondition) {
                    sql = "=" + sql;
                }
            }
        }
        
        TRACE.exiting(SIGNATURE, sql);
        return sql;
    }
    
    /**
     * Fill the values of a PreparedStatement at a specific position depending on the data type of the entry
     * 
     * @param stmt The statement to fill
     * @param statementPos The position in the PreparedStatement to fill in
     * @param entry The entry with the data type and the value to fill in
     * @throws SQLException if the statement could not be filled
     */
    public static void fillPreparedStatement(PreparedStatement stmt, int statementPos, CPAObjectEntry entry) throws SQLException {
    	final String SIGNATURE = "fillPreparedStatement(PreparedStatement, int, CPAObjectEntry)";
    	TRACE.entering(SIGNATURE, new Object[] {stmt, new Integer(statementPos), entry});

    	String type = entry.getDataType();

    		// The SQL null type must match the column type. An unlisted data type binds nothing,
    		// and execution then fails on the unset parameter.
    		if (entry.getValue() == null) {
    			if (type.equalsIgnoreCase("String") ) {
    				// Size 0 marks an unbounded string column, so the null is typed as LONGVARCHAR
    				// (-1 in java.sql.Types).
    				if (entry.getSize() == 0) {
    					stmt.setNull(statementPos, -1); // LONGVARCHAR
    				} else {
    					stmt.setNull(statementPos, Types.VARCHAR);
    				}
    			} else if (type.equalsIgnoreCase("Integer") || type.equalsIgnoreCase("Boolean")) {
    				// Booleans are stored as INTEGER 1/0, so their null is an integer null as
    				// well.
    				stmt.setNull(statementPos, Types.INTEGER);
    			} else if (type.equalsIgnoreCase("Long")) {
    				stmt.setNull(statementPos, Types.BIGINT);
    			} else if (type.equalsIgnoreCase("Timestamp") || (type.equalsIgnoreCase("Date"))) {
    				stmt.setNull(statementPos, Types.TIMESTAMP);
    			} else if (type.equalsIgnoreCase("Binary")) {
    				stmt.setNull(statementPos, Types.BLOB);
    			}
    		} else {
    			if (type.equalsIgnoreCase("String") ) {
    				String value = entry.getValue().toString();
    				// An empty string is stored as SQLUtil's replacement value, and
    				// setObjectEntryValue maps it back to "" on read. Both sides must use the same
    				// replacement.
    				if (value.equals("")) {
    					value = SQLUtil.getEmptyStringReplacement();
    				}
    				stmt.setString(statementPos, value);
    			} else if (type.equalsIgnoreCase("Integer")) {
    				stmt.setInt(statementPos, ((Integer)entry.getValue()).intValue());
    			} else if (type.equalsIgnoreCase("Boolean")) {
    				stmt.setInt(statementPos, ((Boolean)entry.getValue()).booleanValue() ? 1 : 0);
    			} else if (type.equalsIgnoreCase("Long")) {
    				stmt.setLong(statementPos, ((Long)entry.getValue()).longValue());
    			} else if (type.equalsIgnoreCase("Timestamp")) {
    				stmt.setTimestamp(statementPos, (Timestamp)entry.getValue());
    			} else if (type.equalsIgnoreCase("Date")) {
    				// java.util.Date is widened to a Timestamp that keeps its milliseconds.
    				stmt.setTimestamp(statementPos, new Timestamp(((java.util.Date)entry.getValue()).getTime()));
    			} else if (type.equalsIgnoreCase("Binary")) {
    				BinaryData curBinData = (BinaryData) entry.getValue();
    				// The size is cast to int, so data longer than Integer.MAX_VALUE would wrap. A
    				// negative size is written as a null BLOB.
    				int binarySize = (int) curBinData.size();
    				
    				if (binarySize < 0) {
    					stmt.setNull(statementPos, Types.BLOB);
    				} else {
    					// Create binary input stream
    					ByteArrayInputStream bais = new ByteArrayInputStream(curBinData.getDataRaw());
    					stmt.setBinaryStream(statementPos, bais, binarySize);
    				}
    			}
    		}

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Reads the value of a specific column from the result set and sets the value of a db object entry
     * 
     * @param cpaObject the cpa object
     * @param rs the result set
     * @param entry the entry in the db object, that receives the value
     * @param entryType the type of this entry: key or value (ENTRY_TYPE_KEY, ENTRY_TYPE_VALUE)
     * @throws CPAObjectException
     * @throws SQLException
     */
    private static void setObjectEntryValue(CPAObject cpaObject, ResultSet rs, CPAObjectEntry entry, int entryType) throws CPAObjectException, SQLException {
    	final String SIGNATURE = "setObjectEntryValue(CPAObject, ResultSet, CPAObjectEntry, int)";
    	TRACE.entering(SIGNATURE, new Object[] {cpaObject, rs, entry, new Integer(entryType)});

        if (cpaObject == null) {
            throw new CPAObjectException("CPAObject is null.");
        }

        CPAObjectImpl cpaObjectImpl = (CPAObjectImpl) cpaObject;
        
        String dataType = entry.getDataType();
        String dbColumnName = entry.getDbColumnName();
        String valueName = entry.getName();
        
        if (dataType.equalsIgnoreCase("String")) {
        	String dbStringValue = rs.getString(dbColumnName);
            // Reverse of the empty-string replacement in fillPreparedStatement.
            if (dbStringValue != null && dbStringValue.equals(SQLUtil.getEmptyStringReplacement())) {
                dbStringValue = "";
            }
            if (entryType == ENTRY_TYPE_KEY) {
                cpaObjectImpl.setKeyAsString(valueName, dbStringValue);
            } else {
                cpaObjectImpl.setValueAsString(valueName, dbStringValue, false);
            }
        } else if (dataType.equalsIgnoreCase("Boolean")) {
        	int dbIntValue = rs.getInt(dbColumnName);
        	// Only 1 reads as true; any other non-null integer reads as false.
        	boolean booleanValue = (dbIntValue == 1);
            if (entryType == ENTRY_TYPE_KEY) {
                // wasNull must be checked after the getInt call, since getInt returns 0 for SQL
                // NULL.
                cpaObjectImpl.setKeyAsBoolean(valueName, rs.wasNull() ? null : new Boolean(booleanValue));
            } else {
                cpaObjectImpl.setValueAsBoolean(valueName, rs.wasNull() ? null : new Boolean(booleanValue), false);
            }
        } else if (dataType.equalsIgnoreCase("Integer")) {
        	int dbIntValue = rs.getInt(dbColumnName);
            if (entryType == ENTRY_TYPE_KEY) {
                cpaObjectImpl.setKeyAsInteger(valueName, rs.wasNull() ? null : new Integer(dbIntValue));
            } else {
                cpaObjectImpl.setValueAsInteger(valueName, rs.wasNull() ? null : new Integer(dbIntValue), false);
            }
        } else if (dataType.equalsIgnoreCase("Long")) {
        	long dbLongValue = rs.getLong(dbColumnName);
            if (entryType == ENTRY_TYPE_KEY) {
                cpaObjectImpl.setKeyAsLong(valueName, rs.wasNull() ? null : new Long(dbLongValue));
            } else {
                cpaObjectImpl.setValueAsLong(valueName, rs.wasNull() ? null : new Long(dbLongValue), false);
            }
        } else if (dataType.equalsIgnoreCase("Timestamp")) {
        	Timestamp dbTimestampValue = rs.getTimestamp(dbColumnName);
            if (entryType == ENTRY_TYPE_KEY) {
                cpaObjectImpl.setKeyAsTimestamp(valueName, rs.wasNull() ? null : dbTimestampValue);
            } else {
                cpaObjectImpl.setValueAsTimestamp(valueName, rs.wasNull() ? null : dbTimestampValue, false);
            }
        } else if (dataType.equalsIgnoreCase("Date")) {
        	Timestamp dbTimestampValue = rs.getTimestamp(dbColumnName);
            if (entryType == ENTRY_TYPE_KEY) {
                cpaObjectImpl.setKeyAsDate(valueName, rs.wasNull() ? null : dbTimestampValue);
            } else {
                cpaObjectImpl.setValueAsDate(valueName, rs.wasNull() ? null : dbTimestampValue, false);
            }
        } else if (dataType.equalsIgnoreCase("Binary")) {
            // Binary columns are rejected as keys before the stream is read.
            if (entryType == ENTRY_TYPE_KEY) {
                throw new CPAObjectException("Binary data fields can not be used as primary key.");
            } 
			
            InputStream is = rs.getBinaryStream(dbColumnName);
            
            if (rs.wasNull()) {
                cpaObjectImpl.setValueAsBinary(valueName, null, false);
            } else {
                byte[] bytes = null;
                try {
					// The buffer starts at the stream's available count, but never below 2048
					// bytes.
					ChunkedByteArrayOutputStream os = new ChunkedByteArrayOutputStream(Math.max(is.available(), 2048));
					os.write(is);
					// The stream is closed only on success; if the copy fails, it is left open
					// before the exception is thrown.
					is.close();
					bytes = os.toByteArray();
					os.close();
				} catch (Exception ex) {
					TRACE.catching(SIGNATURE, ex);
					throw new CPAObjectException("Binary data field "+ valueName + " could not be read from db.", ex);
				} 
                // The false flag is passed through to BinaryData unchanged.
                BinaryData binData = new BinaryData(bytes, false);
				cpaObjectImpl.setValueAsBinary(valueName, binData, false);
            }
        }
        
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Fill the attibutes of the cpaObject with the values from the current row of the result set.<br>
     * Each key and value object is read from the column with its db column name.
     * 
     * @param cpaObject the cpa object to fill
     * @param rs the result set to read from
     * @throws CPADBException
     */
    public static void readFromResultSet(CPAObject cpaObject, ResultSet rs) throws CPADBException {
        final String SIGNATURE = "readFromResultSet(CPAObject, ResultSet)";
        TRACE.entering(SIGNATURE, new Object[] {cpaObject, rs});

        checkForNull(cpaObject);
        
        CPAObjectImpl cpaObjectImpl = (CPAObjectImpl) cpaObject;
        
        try {
        	// Keys are read before values, and each is read by column name, so the result set must
        	// contain every mapped column, as createSelectAllSQL provides.
        	Iterator<CPAObjectKey> keyIter = cpaObjectImpl.getKeyObjects().iterator();
        	while (keyIter.hasNext()) {
        		CPAObjectKey keyObject = keyIter.next();
        		setObjectEntryValue(cpaObject, rs, keyObject, ENTRY_TYPE_KEY);
        	}

        	Iterator<CPAObjectValue> valueIter = cpaObjectImpl.getValueObjects().iterator();
        	while (valueIter.hasNext()) {
        		CPAObjectValue valueObject = valueIter.next();
        		setObjectEntryValue(cpaObject, rs, valueObject, ENTRY_TYPE_VALUE);
        	}
			
        } catch (CPAObjectException coe) {
            TRACE.catching(SIGNATURE, coe);
            String error = "Could not read CPAObject from ResultSet. Reason: " + coe;
            throw new CPADBException(error, coe);
        } catch (SQLException ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = "Could not read CPAObject from ResultSet. Reason:: " + ex;
            throw new CPADBException(error, ex);
        }
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Builds a WHERE clausel from all attributes which names are in the fieldNames array (columns are AND'ed)
     * Then reads the first row from the DB which fulfills this clause into the cpaObject
     * 
     * @param cpaObject the cpaObject with the values to fill the WHERE clause
     * @param fieldNames names of the key or value fields for the where clause
     * @param connection The Connection which is used for reading. If null, the connection will be determined automatically 
     * (from the ConnectionManager).
     * @exception CPADBException if the cpaObject could not be read or no entry was found in database
     */
    private static void readFromDBWhere(CPAObject cpaObject, String[] fieldNames, Connection connection) throws CPADBException {
        final String SIGNATURE = "readFromDBWhere(CPAObject, String[], Connection)";
        TRACE.entering(SIGNATURE, new Object[] {cpaObject, fieldNames, connection});

        checkForNull(cpaObject);
        
        CPAObjectImpl cpaObjectImpl = (CPAObjectImpl) cpaObject;
        
        boolean connectionIsTransactional = true;
        Statement stmt = null;
        ResultSet rs = null;
        try {
        	if (connection == null) {
        		connection = ConnectionManager.getInstance().getConnection();
                connectionIsTransactional = false;
            }
        	
            // A plain Statement is used because the literal values are inlined into the SQL
            // through SQLEncodeEntry instead of parameters.
            stmt = connection.createStatement();

            String whereSQL = "";
            for (int i=0; i<fieldNames.length; i++) {
            	String curFieldName = fieldNames[i];
            	
            	// Each name is looked up as a key first and then as a value; an unknown name
            	// aborts the read.
            	CPAObjectEntry entry = cpaObjectImpl.getKeyObject(curFieldName);
            	if (entry == null) {
            		entry = cpaObjectImpl.getValueObject(curFieldName);
            	}
            	if (entry == null) {
            		String error = "There is neither a key nor a value object defined for the name "+ curFieldName;
            		throw new CPADBException(error);
            	}
            	
            	whereSQL = whereSQL + entry.getDbColumnName();
            	whereSQL = whereSQL + SQLEncodeEntry(entry, true);
            	if (i+1 < fieldNames.length) {
            		whereSQL = whereSQL + " AND ";
            	}
            }

            // An empty fieldNames array leaves a bare "WHERE" and the query fails.
            String sql = createSelectAllSQL(cpaObject) + " WHERE "+ whereSQL;
            TRACE.debugT(SIGNATURE, "select sql: {0}", new Object[] {sql});

            rs = stmt.executeQuery(sql);

            // Only the first matching row is used; any further matches are ignored.
            if (rs.next()) {
            	readFromResultSet(cpaObject, rs);
            } else {
            	String error = "No CPAObject with the given keys/values available in DB.";
            	throw new CPADBException(error);
            }
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = "Could not read CPAObject from DB. Reason: " + ex;
            throw new CPADBException(error, ex);
        } finally {
        	SQLUtil.finalizeDB(connection, stmt, rs, connectionIsTransactional);
        }

        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Builds a WHERE clausel from all attributes which names are in the fieldNames array (columns are AND'ed)
     * Then reads the first row from the DB which fulfills this clause into the cpaObject
     * 
     * @param cpaObject the cpaObject with the values to fill the WHERE clause
     * @param fieldNames names of the key or value fields for the where clause
     * @exception CPADBException if the cpaObject could not be read or no entry was found in database
     */
    protected static void readFromDBWhere(CPAObject cpaObject, String[] fieldNames) throws CPADBException {
    	readFromDBWhere(cpaObject, fieldNames, null);
    }
    
    /**
     * Builds a WHERE clausel from all attributes which names are in the fieldNames array (columns are AND'ed)
     * Then reads data from the DB which fulfill this clause (AND'ed columns)
     * 
     * @param cpaObject the cpaObject with the values to fill the WHERE clause
     * @param fieldNames names of the key or value fields for the where clause
     * @exception CPADBException if the data could not be read
     * @return LinkedList<CPAObject> all objects that where found in the db
     */
    private static LinkedList<CPAObject> readMultipleFromDBWhere(CPAObject cpaObject, String[] fieldNames, Connection connection) throws CPADBException {
        final String SIGNATURE = "readMultipleFromDBWhere(CPAObject, String[], Connection)";
        TRACE.entering(SIGNATURE, new Object[] {cpaObject, fieldNames, connection});
        
        LinkedList<CPAObject> returnList = new LinkedList<CPAObject>();

        checkForNull(cpaObject);
        
        CPAObjectImpl cpaObjectImpl = (CPAObjectImpl) cpaObject;
        
        boolean connectionIsTransactional = true;
        Statement stmt = null;
        ResultSet rs = null;
        try {
        	if (connection == null) {
        		connection = ConnectionManager.getInstance().getConnection();
        		connectionIsTransactional = false;
        	}

        	stmt = connection.createStatement();

        	String whereSQL = "";
        	for (int i=0; i<fieldNames.length; i++) {
        		String curFieldName = fieldNames[i];

        		CPAObjectEntry entry = cpaObjectImpl.getKeyObject(curFieldName);
        		if (entry == null) {
        			entry = cpaObjectImpl.getValueObject(curFieldName);
        		}
        		
        		if (entry == null) {
        			String error = "There is neither a key nor a value object defined for the name "+ curFieldName;
        			throw new CPADBException(error);
        		}

        		whereSQL = whereSQL + entry.getDbColumnName();
        		whereSQL = whereSQL + SQLEncodeEntry(entry, true);
        		if (i+1 < fieldNames.length) {
        			whereSQL = whereSQL + " AND ";
        		}
        	}

        	String sql = createSelectAllSQL(cpaObject) + " WHERE "+ whereSQL;
        	TRACE.debugT(SIGNATURE, "select sql: {0}", new Object[] {sql});

        	rs = stmt.executeQuery(sql);

        	CPAObject currentCPAObj ;
        	while (rs.next()) {
        		// A fresh object of the same type is created for each row; the type is resolved
        		// from the template's object name through CPAObjectType.valueOf.
        		currentCPAObj = CPAObjectAccessor.create(CPAObjectType.valueOf(cpaObject.getObjectName()));
        		readFromResultSet(currentCPAObj, rs);
        		returnList.add(currentCPAObj);
        	}

        } catch (Exception ex) {
        	TRACE.catching(SIGNATURE, ex);
        	String error = "Could not read CPAObject from DB. Reason: " + ex;
        	throw new CPADBException(error, ex);
        } finally {
        	SQLUtil.finalizeDB(connection, stmt, rs, connectionIsTransactional);
        }

        TRACE.exiting(SIGNATURE, returnList);
        return returnList;
    }
    
    /**
     * Builds a WHERE clausel from all attributes which names are in the fieldNames array (columns are AND'ed)
     * Then reads data from the DB which fulfill this clause (AND'ed columns)
     * 
     * @param cpaObject the cpaObject with the values to fill the WHERE clause
     * @param fieldNames names of the key or value fields for the where clause
     * @exception CPADBException if the data could not be read
     * @return LinkedList<CPAObject> all objects that where found in the db
     */
    protected static LinkedList<CPAObject> readMultipleFromDBWhere(CPAObject cpaObject, String[] fieldNames) throws CPADBException {
        return readMultipleFromDBWhere(cpaObject, fieldNames, null);
    }
    
    /**
     * writes encoded HTML content to DB
     * returns result of insert operation
     * 
     * @param con DB connection
     * @param encodedHTMLPage encoded HTML page
     * @param nodeId node ID
     */
    public static int writeHTMLPageToDB(Connection con, String encodedHTMLPage, int nodeId) throws CPADBException {
        final String SIGNATURE = "writeHTMLPageToDB(Connection, int)";
        TRACE.entering(SIGNATURE,new Object[] {con, "encoded html",nodeId});
        int cnt = -1;

        // The caller's connection is used as is; the insert is not committed here.
        String sql = "INSERT INTO XI_AF_CPA_TEMP_DB (NODEID, HTML_DATA) VALUES(?,?)";
        PreparedStatement prst = null;
        ResultSet rs = null;
        try {
			prst = con.prepareStatement(sql);
			prst.setInt(1, nodeId);
			prst.setString(2, encodedHTMLPage);
			cnt = prst.executeUpdate();
		} catch (SQLException sqle) {
        	String error = "Could not write HTML content to DB. Reason: " + sqle.getMessage();
        	TRACE.errorT(SIGNATURE, error);
            throw new CPADBException(error, sqle);
		} catch (Exception e) {
        	String error = "Could not write HTML content to DB. Reason: " + e.getMessage();
        	TRACE.errorT(SIGNATURE, error);
            throw new CPADBException(error, e);
		} finally {
			// The caller's connection is non-transactional; false is passed, as in
			// readHTMLPageFromDB, so finalizeDB closes it here.
			SQLUtil.finalizeDB(con, prst, rs, false);
		}
        TRACE.exiting(SIGNATURE, Integer.toString(cnt));
        return cnt;
    }
    
    /**
     * Get HTML content from DB based on node ID
     * 
     * @param con  DB connection
     * @param nodeId node ID
     */
    public static String readHTMLPageFromDB(Connection con, int nodeId) throws CPADBException {
        final String SIGNATURE = "readHTMLPageFromDB(Connection, int)";
        TRACE.entering(SIGNATURE, new Object[] {con, nodeId});
        
        String encodedHTMLPage = null;
        String error = null;
        String sql = "SELECT HTML_DATA FROM XI_AF_CPA_TEMP_DB WHERE NODEID = ?";
        PreparedStatement prst = null;
        ResultSet rs = null;
        try {
			prst = con.prepareStatement(sql);
			prst.setInt(1, nodeId);
	        // Polls up to 151 times (timeout counts down from 150 through 0) with a 2 second sleep
	        // before each query, so an absent row returns null after roughly 302 seconds; the
	        // sleep also runs before the first query.
	        int timeout = 150; // Poll for about 5 minutes
	        while ((encodedHTMLPage == null) && (timeout >= 0)) {
	        	// An interrupt during the sleep is swallowed and polling continues, so the method
	        	// cannot be cut short by interrupting the thread.
	        	try { Thread.sleep(2000); } catch (Exception tiex) {} // Wait 2 seconds between polls
	        	// Each poll reassigns rs without closing the previous result set; only the last
	        	// one is handed to finalizeDB.
	        	rs = prst.executeQuery();
	        	if (rs.next()) {
	        		encodedHTMLPage = rs.getString(1);
	        	}
	        	timeout--;
	        }
	        
	        // The row is removed only once it has been read, so each stored page is consumed by a
	        // single successful read.
	        if (encodedHTMLPage != null) {
	        	// The delete runs on the same connection and its own finalizeDB call is passed
	        	// false, as is this method's final cleanup.
	        	deleteHTMLPageFromDB(con, nodeId);
	        }
		} catch (SQLException sqle) {
        	error = "Could not read HTML content from DB. Reason: " + sqle.getMessage();
        	TRACE.errorT(SIGNATURE, error);
            throw new CPADBException(error, sqle);
		} catch (Exception e) {
        	error = "Could not read HTML content from DB. Reason: " + e.getMessage();
        	TRACE.errorT(SIGNATURE, error);
            throw new CPADBException(error, e);
		} finally {
			// Cleanup here passes false, as writeHTMLPageToDB does, so the caller-supplied
			// connection is closed here.
			SQLUtil.finalizeDB(con, prst, rs, false);
		}
        TRACE.exiting(SIGNATURE);
        return encodedHTMLPage;
    }
    
    /**
     * After reading HTML content from DB, the respective row is deleted. 
     * 
     * @param con DB Connection
     * @param nodeId node ID of the table
     */
    public static int deleteHTMLPageFromDB(Connection con, int nodeId) throws CPADBException {
        final String SIGNATURE = "deleteHTMLPageFromDB(Connection, int)";
        TRACE.entering(SIGNATURE, new Object[] {con, nodeId});
        
		String sql = "DELETE FROM XI_AF_CPA_TEMP_DB WHERE NODEID = ?";
		PreparedStatement prst = null;
		ResultSet rs = null;
		int count;
        try {
			prst = con.prepareStatement(sql);
			prst.setInt(1, nodeId);
			count = prst.executeUpdate();
		} catch (SQLException sqle) {
        	String error = "Error occurred while removing DB contents after reading from DB. Reason: " + sqle.getMessage();
        	TRACE.errorT(SIGNATURE, error);
            throw new CPADBException(error, sqle);
		} catch (Exception e) {
        	String error = "Error occurred while removing DB contents after reading from DB. Reason: " + e.getMessage();
        	TRACE.errorT(SIGNATURE, error);
            throw new CPADBException(error, e);
		} finally {
			SQLUtil.finalizeDB(con, prst, rs, false);
		}
		TRACE.exiting(SIGNATURE, new Integer(count).toString());
		return count;
    }

    /**
     * Update syncTime for the given node ID after sync call
     * 
     * @param nodeID
     * @param status status of the sync operation
     * @return number of written rows, -1 if the current status could not be read
     * @throws CPADBException 
     */
    public static int writeNodeSyncStatus(int nodeID, String status) throws CPADBException {
        final String SIGNATURE = "writeNodeSyncStatus(int, String)";
        TRACE.entering(SIGNATURE, new Object[] {new Integer(nodeID), status});
        
		int ret = -1;
		boolean exists = false;
		try {
			// Existence decides between UPDATE and INSERT; the check and the write use separate
			// connections, so another writer can insert the same node in between.
			exists = (getSyncStatusOfNode(nodeID) != null);
		} catch (CPADBException e) {
        	String error = "Could not write node sync status to DB. Reason: " + e.getMessage();
        	TRACE.errorT(SIGNATURE, error);
        	return ret;
		}
		String sql = null;

		if (exists) {
			sql = "UPDATE XI_AF_CPA_SYNC_NOD SET STATUS = ?, LAST_UPDATE_TIME = ? WHERE NODE_ID = ?";
		} else {
			// The INSERT column list is ordered STATUS, LAST_UPDATE_TIME, NODE_ID, matching the
			// UPDATE's parameter order so the same three setters fill either statement.
			sql = "INSERT INTO XI_AF_CPA_SYNC_NOD (STATUS, LAST_UPDATE_TIME, NODE_ID) VALUES(?,?,?)";
		}
		Connection connection = null;
		PreparedStatement prst = null;
		ResultSet rs = null;
		long now = System.currentTimeMillis();
		Timestamp timestamp = new Timestamp(now);
        try {
        	connection = ConnectionManager.getInstance().getConnection();
			prst = connection.prepareStatement(sql);
			prst.setString(1, status);
			prst.setTimestamp(2, timestamp);
			prst.setInt(3, nodeID);
			ret = prst.executeUpdate();
		} catch (SQLException sqle) {
        	String error = "Could not write node sync status to DB. Reason: " + sqle.getMessage();
        	TRACE.errorT(SIGNATURE, error);
            throw new CPADBException(error, sqle);
		} catch (Exception e) {
        	String error = "Could not write node sync status to DB. Reason: " + e.getMessage();
        	TRACE.errorT(SIGNATURE, error);
            throw new CPADBException(error, e);
		} finally {
			// The connection came from the ConnectionManager here, so false is passed to
			// finalizeDB, as in the read methods.
			SQLUtil.finalizeDB(connection, prst, rs, false);
		}
        TRACE.exiting(SIGNATURE, new Integer(ret).toString());
		return ret;
    }
    
    /**
     * Fetches status of last sync call made on the given nodeID
     * 
     * @param nodeID
     * @return status string, returns null if no records exist for the given nodeID
     * @throws CPADBException
     */
    public static String getSyncStatusOfNode(int nodeID) throws CPADBException {
        final String SIGNATURE = "getSyncStatus(Connection, int)";
        TRACE.entering(SIGNATURE, new Object[] {new Integer(nodeID)});
		
        String syncStatus = null;
        String error = null;
		String sql = "SELECT STATUS FROM XI_AF_CPA_SYNC_NOD WHERE NODE_ID = ?";
		Connection connection = null;
		PreparedStatement prst = null;
		ResultSet rs = null;
        try {
        	connection = ConnectionManager.getInstance().getConnection();
			prst = connection.prepareStatement(sql);
			prst.setInt(1, nodeID);
			rs = prst.executeQuery();
	    	if (rs.next()) {
	    		syncStatus = rs.getString(1);
	    	}
		} catch (SQLException sqle) {
        	error = "Could not get node sync status from DB. Reason: " + sqle.getMessage();
        	TRACE.errorT(SIGNATURE, error);
            throw new CPADBException(error, sqle);
		} catch (Exception e) {
        	error = "Could not get node sync status from DB. Reason: " + e.getMessage();
        	TRACE.errorT(SIGNATURE, error);
            throw new CPADBException(error, e);
		} finally {
			SQLUtil.finalizeDB(connection, prst, rs, false);
		}
        TRACE.exiting(SIGNATURE, syncStatus);
        return syncStatus;
    }
    
    /**
     * Returns the IDs of the nodes whose last update lies at most syncDiff milliseconds back,
     * each followed by ';'.
     * 
     * @param syncDiff time span in milliseconds
     * @return list of nodeIDs, each followed by ';'
     * @throws CPADBException
     */
    public static String getNodeSyncDetails(long syncDiff) throws CPADBException {
        final String SIGNATURE = "getNodeSyncDetails(long)";
        TRACE.entering(SIGNATURE, new Object[] {new Long(syncDiff).toString()});
		
        String nodeList = "";
        String error = null;
		String sql = "SELECT NODE_ID, LAST_UPDATE_TIME FROM XI_AF_CPA_SYNC_NOD";
		Connection connection = null;
		PreparedStatement prst = null;
		ResultSet rs = null;
        try {
        	connection = ConnectionManager.getInstance().getConnection();
			prst = connection.prepareStatement(sql);
			rs = prst.executeQuery();
			long now = System.currentTimeMillis();
			TRACE.debugT(SIGNATURE, "Current time : "+ new Date(now).toString());
	    	while (rs.next()) {
	    		// A null LAST_UPDATE_TIME makes getTimestamp return null, and the
	    		// NullPointerException is wrapped as a CPADBException by the generic catch below.
	    		long nodeSyncTime = rs.getTimestamp("LAST_UPDATE_TIME").getTime();
	    		long syncDuration = (now - nodeSyncTime);
	    		int nodeID = rs.getInt("NODE_ID");
	    		TRACE.debugT(SIGNATURE, "Node ID : "+ nodeID +"Sync Time = "+ new Date(nodeSyncTime).toString() + "Sync Duration: "+ syncDuration );
	    		// The comparison is inclusive; for example, with now = 10000 and a last update at
	    		// 4000, the duration is 6000 and the node is listed only if syncDiff is at least
	    		// 6000. A timestamp in the future gives a negative duration and is always listed.
	    		if (syncDuration <= syncDiff) {
	    			// Every ID is followed by ';', so the string for nodes 3 and 7 is "3;7;", and
	    			// it is empty when no node matches.
	    			nodeList = nodeList + nodeID + ";";
	    		}
	    	}
		} catch (SQLException sqle) {
        	error = "Could not get node sync status from DB. Reason: " + sqle.getMessage();
        	TRACE.errorT(SIGNATURE, error);
            throw new CPADBException(error, sqle);
		} catch (Exception e) {
        	error = "Could not get node sync status from DB. Reason: " + e.getMessage();
        	TRACE.errorT(SIGNATURE, error);
            throw new CPADBException(error, e);
		} finally {
			SQLUtil.finalizeDB(connection, prst, rs, false);
		}
        TRACE.exiting(SIGNATURE, nodeList);
        return nodeList;
    }

    
    /**
     * Counts the nodes by their sync status
     * 
     * @return count of nodes with status "S", "R" and "F" (in this order)
     * @throws CPADBException
     */
    public static int[] getNodeSyncDetails() throws CPADBException {
        final String SIGNATURE = "getNodeSyncDetails()";
        TRACE.entering(SIGNATURE);
		
        // The index order is fixed: 0 counts "S", 1 counts "R", 2 counts "F". Comparison ignores
        // case, and null or other statuses are not counted.
        int[] syncStatus = {0,0,0};
        String error = null;
		String sql = "SELECT STATUS FROM XI_AF_CPA_SYNC_NOD";
		Connection connection = null;
		PreparedStatement prst = null;
		ResultSet rs = null;
        try {
        	connection = ConnectionManager.getInstance().getConnection();
			prst = connection.prepareStatement(sql);
			rs = prst.executeQuery();
	    	while (rs.next()) {
	    		String status = rs.getString("STATUS");
	    		if (status == null) {
	    			continue;
	    		} else if (status.equalsIgnoreCase("S")) {
	    			syncStatus[0]++;
	    		} else if (status.equalsIgnoreCase("R")) {
	    			syncStatus[1]++;
	    		} else if (status.equalsIgnoreCase("F")) {
	    			syncStatus[2]++;
	    		}
	    	}
		} catch (SQLException sqle) {
        	error = "Could not get node sync status from DB. Reason: " + sqle.getMessage();
        	TRACE.errorT(SIGNATURE, error);
            throw new CPADBException(error, sqle);
		} catch (Exception e) {
        	error = "Could not get node sync status from DB. Reason: " + e.getMessage();
        	TRACE.errorT(SIGNATURE, error);
            throw new CPADBException(error, e);
		} finally {
			SQLUtil.finalizeDB(connection, prst, rs, false);
		}
        TRACE.exiting(SIGNATURE, syncStatus);
        return syncStatus;
    }
    
}
