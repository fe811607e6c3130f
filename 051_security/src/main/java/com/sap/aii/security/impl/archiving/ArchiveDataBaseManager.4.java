package com.sap.aii.security.impl.archiving;

import com.sap.aii.security.lib.exception.LoggingException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.sql.sqlj.runtime.ref.ResultSetIterImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.NamedIterator;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

/**
 * Reads and writes archive session data through precompiled SQL statements. Each public method
 * opens its own connection and closes it before returning.
 */
public class ArchiveDataBaseManager {
	
	/**************************
	 * PRIVATE DATA MEMBERS.
	 **************************/
	 // Location.
	private final static Location LOCATION = Location.getLocation( ArchiveDataBaseManager.class );
	private final static Category CATEGORY = Categories.SECURITY_ROOT;
	
	// True if the ArchiveDataBaseManager is called from within a global transaction.
	private boolean isGlobalTransaction = false;

	/**
	 * A typed iterator over a single-column result. Each row is read with COLLECTION(), which
	 * reads the column by its cached index.
	 */
	class NamedIterCollection extends ResultSetIterImpl implements NamedIterator {
		/**
		 * The column index is resolved once, when the iterator is built. The result set must
		 * contain a column named COLLECTION, or construction fails.
		 */
		private int COLLECTIONNdx = findColumn("COLLECTION");
	public NamedIterCollection(RTResultSet rs)  throws SQLException{super(rs);}
		public String COLLECTION() throws SQLException{return resultSet.getString(COLLECTIONNdx);}
	}
   /**
    * This method selects distinct collection patterns. 
    * </p> 
    * @exception LoggingException in case of database errors
    * @return list of distinct collection patterns (SWCV);
    */
    
	public String[]
	selectDistinctCollections()	  
		throws SQLException, LoggingException {
					
		// Initialization.
		final String METHOD = "selectDistinctCollections()";	
		Contx con = null;
		NamedIterCollection r = null;
		String[] result = null;
		Vector vCollection = new Vector();

		try {
			// Build JDBC Connection.
			con = new Contx();

			// A single blank is bound as the only parameter of the registered query. Its meaning
			// in the filter is defined by statement 3, not by this method.
			String initCollection = " ";
			{
			 // Statement number 3 picks the precompiled query from the companion statements class.
			 // Its parameter order must match the setString call below.
			 Object obj = ArchiveDataBaseManager_SJStatements.getSqlStatement(con,3);
			 ConnectionContext cc = ConnectionContextFactory.createFakeContext(con,obj);
			
			 ExecutionContext ic = con.getExecutionContext();
			 
			
			 String _collection=initCollection;
			
			 RTStatement _scs = ic.registerStatement(cc,null,0);
			 try{
			   
			   _scs.setString(1,_collection);   
			   RTResultSet _rs = ic.executeQuery();
			   r = new NamedIterCollection(_rs);   
			 }finally{
			   // The statement is released even when executeQuery fails, so the execution context
			   // can be reused. The result set stays open and is read through the iterator
			   // afterwards.
			   ic.releaseStatement();   
			 } 
			}
          
			
			// Read the collection in the table.
			while (r.next()) {				
				vCollection.add(r.COLLECTION());				
			}
			// The Vector is never null at this point, so only the emptiness test matters. An empty
			// table gives a null return rather than a zero-length array, and callers must check
			// for null.
			if ((vCollection != null) && (!vCollection.isEmpty())) {
				result = new String[vCollection.size()];
				for (int i = 0; i < vCollection.size(); i++) {
					result[i] = (String) vCollection.elementAt(i);
				}
			}
		}
		catch(DuplicateKeyException e) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
			"ArchiveDataBaseManager.selectDistinctCollections()", "DuplicateKeyException. SQL-State: {0}", new Object[] {e.getSQLState()}, e);
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", "selectDistinctCollections()", "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode())}, e);			
		}
		catch(NoDataException e1) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
			"ArchiveDataBaseManager.selectDistinctCollections()", "NoDataException. SQL-State: {0}", new Object[] {e1.getSQLState()}, e1);
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", "selectDistinctCollections()", "SQLState: " + e1.getSQLState() + ". Error-Code: " + Integer.toString(e1.getErrorCode())}, e1);
		}
		catch(SQLNullException e2) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
			"ArchiveDataBaseManager.selectDistinctCollections()", "SQLNullException. SQL-State: {0}", new Object[] {e2.getSQLState()}, e2);
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", "selectDistinctCollections()", "SQLState: " + e2.getSQLState() + ". Error-Code: " + Integer.toString(e2.getErrorCode())}, e2);			
		}
		catch(SQLException e3) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
			"ArchiveDataBaseManager.selectDistinctCollections()", "SQLException. SQL-State: {0}", new Object[] {e3.getSQLState()}, e3);
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", "selectDistinctCollections()", "SQLState: " + e3.getSQLState() + ". Error-Code: " + Integer.toString(e3.getErrorCode())}, e3);			
		}
		finally {
			try {
				if (con != null) {
					con.close();
				}
				// The connection is closed before the iterator that reads from it. If closing the
				// iterator throws, the exception is logged and rethrown as a LoggingException,
				// which replaces any exception already leaving the try block.
				if (r != null) {
					r.close();
				}
				
			}
			catch(SQLException e) {
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
				"ArchiveDataBaseManager.selectDistinctCollections()", "SQLException. SQL-State: {0}", new Object[] {e.getSQLState()}, e);
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", "selectDistinctCollections()", "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode())}, e);
			}
		}

		return result;
	} 		
	
	
	/**
    * This method inserts a new Archive-Session-Object (ASO) to the database.
    * </p> 
    * @param archiveSessionObject to be inserted in the database
    * @exception LoggingException in case of database errors
    */
    
	public void storeArchiveSessionObject(ArchiveSessionObject archiveSessionObject)
		throws SQLException, LoggingException {
		// Initialization.
		final String METHOD = "storeArchiveSessionObject( ArchiveSessionObject )";
		
		// A null session object is rejected before any connection is opened.
		if (archiveSessionObject == null) {
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] {"LoggingException", METHOD, "NULL", ArchiveSessionObject.class.getName()}, null);
		}
		
		Contx con = null;
   
		try {
			// Build JDBC Connection.
			con = new Contx();			

			int	keyField = archiveSessionObject.getKeyField();				
			Timestamp startTimestamp = archiveSessionObject.getStartTimestamp();
			Timestamp nextSessionTimestamp = archiveSessionObject.getNextSessionTimestamp();	
			String update = archiveSessionObject.getUpdate();		
			int archivingInterval = archiveSessionObject.getArchivingInterval();
			String archivingIntervalType = archiveSessionObject.getArchivingIntervalType();
			int archivingParallelSession = archiveSessionObject.getArchivingParallelSession();
			String archIndex = archiveSessionObject.getArchiveIndex();
			String migrateDB = archiveSessionObject.getMigrateDB();
			String migrateArchive = archiveSessionObject.getMigrateArchive();
						
			// All checks run after the connection has been opened but before any SQL runs. A
			// failed check throws straight out of the method, skipping the SQL catch blocks, so no
			// rollback is attempted. The finally block still closes the connection.
			if (startTimestamp == null) {							
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] {"LoggingException", METHOD, "NULL", "Start-Timestamp"}, null);
			}
			if (nextSessionTimestamp == null) {							
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] {"LoggingException", METHOD, "NULL", "Next-Session-Timestamp"}, null);
			}			
			if (archivingIntervalType == null) {			
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] {"LoggingException", METHOD, "NULL", "Archiving-Interval-Type"}, null);
			}
			// Each single-character code field must be exactly one character long. Both "" and
			// "AB" are rejected here, before any database work starts.
			if (archivingIntervalType.length() != 1) {			
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "The Archiving-Interval-Type is not supported. The length is: " + Integer.toString(archivingIntervalType.length())}, null);
			}
			if (update == null) {					
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] {"LoggingException", METHOD, "NULL", "Update"}, null);
			}
			if (update.length() != 1) {					
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "The Update-Type is not supported. The length is: " + Integer.toString(update.length())}, null);
			}
			// A negative count becomes 1 rather than being rejected. A value of 0 is kept as it
			// is. For example, -3 is stored as 1 and 0 is stored as 0.
			if (archivingParallelSession < 0) {					
				archivingParallelSession = 1;
			}
			if (archIndex == null) {					
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] {"LoggingException", METHOD, "NULL", "Archive-Index"}, null);
			}
			if (archIndex.length() != 1) {					
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "The Archive-Index is not supported. The length is: " + Integer.toString(archIndex.length())}, null); 
			}
			if (migrateDB == null) {					
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] {"LoggingException", METHOD, "NULL", "Migrate-DB"}, null);
			}
			if (migrateDB.length() != 1) {					
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "The Migrate-DB is not supported. The length is: " + Integer.toString(migrateDB.length())}, null);
			}
			if (migrateArchive == null) {					
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] {"LoggingException", METHOD, "NULL", "Migrate-ARCH"}, null);
			}
			if (migrateArchive.length() != 1) {					
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "The Migrate-ARCH is not supported. The length is: " + Integer.toString(migrateArchive.length())}, null);
			}
			
			// Outside a global transaction this method owns the commit boundary and turns off
			// auto-commit itself. Inside one, the caller's transaction controls commit and
			// rollback.
			if (!isGlobalTransaction){				
				con.getConnection().setAutoCommit(false);	
			}			
		
			
			// The log message is only built when debug logging is on, so the argument array is not
			// created otherwise.
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "ArchiveDataBaseManager.storeArchiveSessionObject( ArchiveSessionObject )", "Key-Field: {0}, Start-Timestamp: {1}, Next-Session-Timestamp: {2}, Update: {3}, Archiving-Interval: {4}, Archiving-Interval-Type: {5}, Archive-Parallel-Session: {6}, Archive-Index: {7}, Migrate-DB-Status: {8}, Migrate-ARCH-Status: {9}.", new Object[] {Integer.valueOf(keyField), startTimestamp, nextSessionTimestamp, update, Integer.valueOf(archivingInterval), archivingIntervalType, Integer.valueOf(archivingParallelSession), archIndex, migrateDB, migrateArchive});				
			}			
			{
			 // Statement number 4 is the insert. Parameters 1 to 10 below must follow its column
			 // order: key, start, next session, update, interval, interval type, parallel
			 // sessions, index, migrate DB, migrate archive.
			 Object obj = ArchiveDataBaseManager_SJStatements.getSqlStatement(con,4);
			 ConnectionContext cc = ConnectionContextFactory.createFakeContext(con,obj);
			
			 ExecutionContext ic = con.getExecutionContext();
			 
			
			 int _keyField=keyField;
			 Timestamp _startTimestamp=startTimestamp;
			 Timestamp _nextSessionTimestamp=nextSessionTimestamp;
			 String _update=update;
			 int _archivingInterval=archivingInterval;
			 String _archivingIntervalType=archivingIntervalType;
			 int _archivingParallelSession=archivingParallelSession;
			 String _archIndex=archIndex;
			 String _migrateDB=migrateDB;
			 String _migrateArchive=migrateArchive;
			
			 RTStatement _scs = ic.registerStatement(cc,null,0);
			 try{
			   
			   _scs.setInt(1,_keyField);   
			   _scs.setTimestamp(2,_startTimestamp);   
			   _scs.setTimestamp(3,_nextSessionTimestamp);   
			   _scs.setString(4,_update);   
			   _scs.setInt(5,_archivingInterval);   
			   _scs.setString(6,_archivingIntervalType);   
			   _scs.setInt(7,_archivingParallelSession);   
			   _scs.setString(8,_archIndex);   
			   _scs.setString(9,_migrateDB);   
			   _scs.setString(10,_migrateArchive);   
			   ic.executeUpdate();
			 }finally{
			   ic.releaseStatement();   
			 } 
			}
			
			// The commit happens only after executeUpdate succeeds. Any SQL failure before this
			// point leads to a rollback in the catch blocks, but only when this method owns the
			// transaction.
			if (!isGlobalTransaction){				
				con.getConnection().commit();				
			}
		}
		catch(DuplicateKeyException e) {
			try {
				if (!isGlobalTransaction && con != null){
					con.getConnection().rollback();
				}
			}
			catch (SQLException sqlException) {
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
				"ArchiveDataBaseManager.storeArchiveSessionObject( ArchiveSessionObject )", "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] {sqlException.getSQLState(), Integer.toString(sqlException.getErrorCode())}, sqlException);
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + Integer.toString(sqlException.getErrorCode())}, sqlException);
			}
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
			"ArchiveDataBaseManager.storeArchiveSessionObject( ArchiveSessionObject )", "DuplicateKeyException. SQL-State: {0}", new Object[] {e.getSQLState()}, e);
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode())}, e);
		}
		catch(NoDataException e1) {
			try {
				if (!isGlobalTransaction && con != null){
					con.getConnection().rollback();
				}
			}
			catch (SQLException sqlException) {
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
				"ArchiveDataBaseManager.storeArchiveSessionObject( ArchiveSessionObject )", "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] {sqlException.getSQLState(), Integer.toString(sqlException.getErrorCode())}, sqlException);
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + Integer.toString(sqlException.getErrorCode())}, sqlException);
			}
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
			"ArchiveDataBaseManager.storeArchiveSessionObject( ArchiveSessionObject )", "NoDataException. SQL-State: {0}", new Object[] {e1.getSQLState()}, e1);
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "SQLState: " + e1.getSQLState() + ". Error-Code: " + Integer.toString(e1.getErrorCode())}, e1);
		}
		catch(SQLNullException e2) {
			try {
				if (!isGlobalTransaction && con != null){
					con.getConnection().rollback();
				}
			}
			catch (SQLException sqlException) {
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
				"ArchiveDataBaseManager.storeArchiveSessionObject( ArchiveSessionObject )", "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] {sqlException.getSQLState(), Integer.toString(sqlException.getErrorCode())}, sqlException);
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + Integer.toString(sqlException.getErrorCode())}, sqlException);
			}
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
			"ArchiveDataBaseManager.storeArchiveSessionObject( ArchiveSessionObject )", "SQLNullException. SQL-State: {0}", new Object[] {e2.getSQLState()}, e2);
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "SQLState: " + e2.getSQLState() + ". Error-Code: " + Integer.toString(e2.getErrorCode())}, e2);
		}
		catch(SQLException e3) {
			try {
				if (!isGlobalTransaction && con != null){
					con.getConnection().rollback();
				}
			}
			catch (SQLException sqlException) {
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
				"ArchiveDataBaseManager.storeArchiveSessionObject( ArchiveSessionObject )", "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] {sqlException.getSQLState(), Integer.toString(sqlException.getErrorCode())}, sqlException);
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + Integer.toString(sqlException.getErrorCode())}, sqlException);
			}
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
			"ArchiveDataBaseManager.storeArchiveSessionObject( ArchiveSessionObject )", "SQLException. SQL-State: {0}", new Object[] {e3.getSQLState()}, e3);
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "SQLState: " + e3.getSQLState() + ". Error-Code: " + Integer.toString(e3.getErrorCode())}, e3);
		}
		finally {
			try {
				if (con != null) {
					con.close();					
				}
			}
			catch(SQLException e4) {
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
				"ArchiveDataBaseManager.storeArchiveSessionObject( ArchiveSessionObject )", "SQLException. SQL-State: {0}", new Object[] {e4.getSQLState()}, e4);
				// The rollback here runs after close has failed, on the same connection. If it
				// throws, that SQLException leaves the method in place of the intended
				// LoggingException.
				if (!isGlobalTransaction && con != null){
					con.getConnection().rollback();
				}
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "SQLState: " + e4.getSQLState() + ". Error-Code: " + Integer.toString(e4.getErrorCode())}, e4);
			}
		}		
	} 	
	
   	
}
