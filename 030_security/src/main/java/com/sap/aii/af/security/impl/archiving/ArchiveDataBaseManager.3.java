/*
 * Validates an archive session object and writes its ten values to the database with one prepared
 * update. The statement is fetched from ArchiveDataBaseManager_SJStatements, wrapped in a fake
 * connection context, bound by position and executed through the execution context of a fresh
 * Contx. When globalTransaction is false, the method turns off auto-commit, commits after the
 * update and rolls back in each SQL catch block. When it is true, the method leaves commit and
 * rollback alone. Each failure path ends in a LoggingException. The connection context is closed
 * in a finally block, so a normal return always carries PROCESSING_OK.
 */
package com.sap.aii.af.security.impl.archiving;

import com.sap.aii.af.security.impl.ReturnCode;
import com.sap.aii.af.security.impl.exception.LoggingException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.sql.sqlj.runtime.ref.ConnectionContextImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.LogController;
import com.sap.tc.logging.Severity;
import java.sql.SQLException;
import java.sql.Timestamp;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.profile.RTStatement;

/**
 * Processing of archive data in the database.
 */
public class ArchiveDataBaseManager {

	// Logging & Tracing
	// A category is equivalent to a AS Java logging component.
 	static final Category CATEGORY = Categories.SECURITY_ROOT;

	/**
	 * Starts false, so the method handles commit and rollback itself unless this is set to true
	 * before the update runs.
	 */
	private boolean globalTransaction = false;

	/**
	 * Store the Archive-Session-Object.
	 * Explicit transaction handling.
	 *
	 * @param ASO An object representing the Archive-Parameters / Archive-Session-Object.
	 * @return Returncode of the Archiving-Query.
	 * @throws SQLException and LoggingException
	 */
	public ReturnCode storeArchiveSessionObject(
		ArchiveSessionObject ASO)
		throws SQLException, LoggingException {

		// connection context for the statement
		Contx contx = new Contx();

		// local variable for traceing
		String METHOD = "storeArchiveSessionObject()";

		// check the input parameters
		if (ASO == null) {
			// The ASO is NULL.
			throw new LoggingException(
				"IllegalArgumentException in Method: storeArchiveSessionObject()."
				+ " The Archive-Session-Object == NULL.");
		}
		// create the return object
		ReturnCode RC = new ReturnCode("MESSAGE_SECURITY_ERROR");

		// Setup Transaction-Parameter
		setTransctionParameter();

		////////////////////////////////////////////////////////////////////////
		//
		// START storeArchiveSessionObject()
		//
		////////////////////////////////////////////////////////////////////////
		try {

			// input parameters which can not be NULL
			int keyfield = ASO.getKeyField();
			// Only the two timestamps and the five strings are checked below; keyfield and
			// archivinginterval are primitives and are bound exactly as the object returns them.
			Timestamp starttimestamp = ASO.getStartTimestamp();
			Timestamp nextsessiontimestamp = ASO.getNextSessionTimestamp();
			String update = ASO.getUpdate();
			int archivinginterval = ASO.getArchivingInterval();
			String archivingintervaltype = ASO.getArchivingIntervalType();
			int archivingparallelsession = ASO.getArchivingParallelSession();
			String archindex = ASO.getArchiveIndex();
			String migratedb = ASO.getMigrateDB();
			String migratearchiv = ASO.getMigrateArchive();

			// check the input parameters
			if (starttimestamp == null) {
				// The starttimestamp is NULL.
				throw new LoggingException(
					"IllegalArgumentException in Method: storeArchiveSessionObject()."
					+ " The Start-Timestamp == NULL.");
			}
			// Each null check runs before its length check, because calling length() on null would
			// throw a NullPointerException instead of the descriptive LoggingException.
			if (nextsessiontimestamp == null) {
				// The nextsessiontimestamp is NULL.
				throw new LoggingException(
					"IllegalArgumentException in Method: storeArchiveSessionObject()."
					+ " The Next-Session-Timestamp == NULL.");
			}
			// These checks run before auto-commit is switched off, so a rejected object ends the
			// method before any statement is prepared; the finally block still closes the context.
			if (archivingintervaltype == null) {
				// The archivingintervaltype is NULL.
				throw new LoggingException(
					"IllegalArgumentException in Method: storeArchiveSessionObject()."
					+ " The Archiving-Interval-Type == NULL.");
			}
			// The interval type must be exactly one character: a two-character value is rejected
			// with the message ending "The length is: 2", and an empty string ends with 0.
			if (archivingintervaltype.length() != 1) {
				// The archivingintervaltype is not supported
				throw new LoggingException(
					"IllegalArgumentException in Method: storeArchiveSessionObject()."
					+ " The Archiving-Interval-Type is not supported."
					+ " The length is: "
					+ new Integer(archivingintervaltype.length()));
			}
			// The update flag follows the same rule as the interval type: not null, and exactly
			// one character long.
			if (update == null) {
				// The update is NULL.
				throw new LoggingException(
					"IllegalArgumentException in Method: storeArchiveSessionObject()."
					+ " The Update == NULL.");
			}
			// The length is included in the message so the caller can tell an empty value (0)
			// apart from one that is too long.
			if (update.length() != 1) {
				// The update type is not supported
				throw new LoggingException(
					"IllegalArgumentException in Method: storeArchiveSessionObject()."
					+ " The Update Type is not supported."
					+ " The length is: "
					+ new Integer(update.length()));
			}


			// Only negative counts are replaced: -3 becomes 1, while 0 and positive values are
			// stored unchanged.
			if (archivingparallelsession < 0) {
				// negative values fall back to one session
				archivingparallelsession = 1;
			}

			// The archive index, migrate-DB and migrate-archive flags each have to pass the same
			// not-null and one-character checks before anything reaches the database.
			if (archindex == null) {
				// The archindex is NULL.
				throw new LoggingException(
					"IllegalArgumentException in Method: storeArchiveSessionObject()."
					+ " The Archive-Index == NULL.");
			}
			// A value of length 1 passes; any other length throws before the update is prepared.
			if(archindex.length() != 1)	{
				// The archindex type is not supported
				throw new LoggingException(
					"IllegalArgumentException in Method: storeArchiveSessionObject()."
					+ " The Archive-Index is not supported."
					+ " The length is: "
					+ new Integer(archindex.length()));
			}
			// The migrate-DB status must be present.
			if (migratedb == null) {
				// The migratedb is NULL.
				throw new LoggingException(
					"IllegalArgumentException in Method: storeArchiveSessionObject()."
					+ " The Migrate-DB == NULL.");
			}
			// The migrate-DB status must be exactly one character long.
			if(migratedb.length()!=1){
				// The migratedb type is not supported
				throw new LoggingException(
					"IllegalArgumentException in Method: storeArchiveSessionObject()."
					+ " The Migrate-DB is not supported."
					+ " The length is: "
					+ new Integer(migratedb.length()));
			}
			// The migrate-archive status must be present.
			if (migratearchiv == null) {
				// The migratearchiv is NULL.
				throw new LoggingException(
					"IllegalArgumentException in Method: storeArchiveSessionObject()."
					+ " The Migrate-ARCH == NULL.");
			}
			// This is the last validation; past it, every string bound below is known to be one
			// character.
			if(migratearchiv.length()!=1){
				// The migratearchiv type is not supported
				throw new LoggingException(
					"IllegalArgumentException in Method: storeArchiveSessionObject()."
					+ " The Migrate-ARCH is not supported."
					+ " The length is: "
					+ new Integer(migratearchiv.length()));
			}
			// use explicit transaction handling unless running in a global transaction
			if (!globalTransaction) {
				((ConnectionContextImpl) contx).getConnection().setAutoCommit(false);
			}
			// Checking the debug level first avoids creating the ten-element argument array when
			// debug output is off.
			if (((LogController) LOCATION).beDebug()) {
				// Placeholders {0} to {9} map to the array by position, and the logged
				// parallel-session value is the one after the negative-to-1 fallback.
				LOCATION.debugT(CATEGORY, "ArchiveDataBaseManager.storeArchiveSessionObject()",
				"Key-Field: {0}, Start-Timestamp: {1}, Next-Session-Timestamp: {2}, "
				+ "Update: {3}, Archiving-Interval: {4}, Archiving-Interval-Type: {5}, "
				+ "Archive-Parallel-Session: {6}, Archive-Index: {7}, Migrate-DB-Status: {8}, "
				+ "Migrate-ARCH-Status: {9}.",
				new Object[]{
					new Integer(keyfield),
					starttimestamp,
					nextsessiontimestamp,
					update,
					new Integer(archivinginterval),
					archivingintervaltype,
					new Integer(archivingparallelsession),
					archindex,
					migratedb,
					migratearchiv});
			}
			//////////////////////////////////////////////////////
			//
			// START storeArchiveSessionObject_SJStatements(...)
			//
			//////////////////////////////////////////////////////
			Object nonSJ = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx,4);
			// The statement object returned for index 4 is wrapped in a context built from contx,
			// so it runs on the same connection whose auto-commit was set above.
			ConnectionContext contextTmp =
				ConnectionContextFactory.createFakeContext(contx, nonSJ);
			// The execution context of contx registers, executes and releases the statement, so
			// all three calls must go through this same object.
			ExecutionContext execContext =
				((ConnectionContextImpl) contx).getExecutionContext();
			// The validated values are copied into the locals used for binding; all binding reads
			// these copies.
			int keyfield_tmp = keyfield;
			Timestamp starttimestamp_tmp = starttimestamp;
			Timestamp nextsessiontimestamp_tmp = nextsessiontimestamp;
			String update_tmp = update;
			int archivinginterval_tmp = archivinginterval;
			String archivingintervaltype_tmp = archivingintervaltype;
			int archivingparallelsession_tmp = archivingparallelsession;
			String archindex_tmp = archindex;
			String migratedb_tmp = migratedb;
			String migratearchiv_tmp = migratearchiv;
			// Registering against contextTmp gives the RTStatement for the wrapped statement; it
			// stays registered until releaseStatement below.
			RTStatement stmt = (RTStatement) execContext.registerStatement(contextTmp,null,0);
			// Binding goes through this second reference to the same statement.
			RTStatement stmt2 = stmt;
			// Parameters are bound by position 1 to 10, so this order must match the placeholder
			// order of the registered statement.
			try {
				stmt2.setInt(1, keyfield_tmp);
				stmt2.setTimestamp(2, starttimestamp_tmp);
				stmt2.setTimestamp(3, nextsessiontimestamp_tmp);
				stmt2.setString(4, update_tmp);
				stmt2.setInt(5, archivinginterval_tmp);
				stmt2.setString(6, archivingintervaltype_tmp);
				stmt2.setInt(7, archivingparallelsession_tmp);
				stmt2.setString(8, archindex_tmp);
				stmt2.setString(9, migratedb_tmp);
				stmt2.setString(10, migratearchiv_tmp);
				// Runs the single update; a duplicate key or other SQL error leaves the try here
				// and reaches the catch blocks below before any commit.
				execContext.executeUpdate();
			} finally {
				// Releasing in finally frees the registered statement even when a bind or
				// executeUpdate throws.
				execContext.releaseStatement();
			}
			/////////////////////////////////////////
			//
			// END storeArchiveSessionObject_SJStatements(...)
			//
			/////////////////////////////////////////
			// end of query
			// commit the transaction
			if (!globalTransaction) {
				((ConnectionContextImpl) contx).getConnection().commit();
			}
			// set the return code
			RC.setReturnCode("PROCESSING_OK");
		} catch (DuplicateKeyException dke) {
            // rollback the transaction
			try {
				// The rollback is skipped in global mode, matching the skipped setAutoCommit and
				// commit. If the rollback itself fails, the LoggingException thrown describes the
				// rollback failure, and the duplicate-key error is neither logged nor reported.
				if (!globalTransaction) {
					((ConnectionContextImpl) contx).getConnection().rollback();
				}
			} catch (SQLException sql) {
                // log the error
    			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager.storeArchiveSessionObject()",
                "SQLException. SQL-State: {0}", new Object[] { sql.getSQLState() }, sql);
				// throw an exception
				throw new LoggingException( "SQLException in Method: storeArchiveSessionObject()."
							+ " SQL-State: "
							+ sql.getSQLState()
							+ ", Error-Code: "
							+ sql.getErrorCode()
							+ ".");
			}
            // log the error
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager.storeArchiveSessionObject()",
              "DuplicateKeyException. SQL-State: {0}", new Object[] { dke.getSQLState() }, (Throwable) dke);
			// throw an exception
			throw new LoggingException(
				"DuplicateKeyException in Method: storeArchiveSessionObject()."
					+ " SQL-State: "
					+ dke.getSQLState()
					+ ", Error-Code: "
					+ dke.getErrorCode()
					+ ".");
		} catch (NoDataException nde) {
			// rollback the transaction
			try {
				// A NoDataException gets the same rollback-then-log-then-throw handling as a
				// duplicate key, with its own message text.
				if (!globalTransaction) {
					((ConnectionContextImpl) contx).getConnection().rollback();
				}
			} catch (SQLException sql) {
                // log the error
    			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager.storeArchiveSessionObject()",
                "SQLException. SQL-State: {0}", new Object[] { sql.getSQLState() }, sql);
				// throw an exception
				throw new LoggingException( "SQLException in Method: storeArchiveSessionObject()."
							+ " SQL-State: "
							+ sql.getSQLState()
							+ ", Error-Code: "
							+ sql.getErrorCode()
							+ ".");
			}
			// log the error
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager.storeArchiveSessionObject()",
              "NoDataException. SQL-State: {0}", new Object[] { nde.getSQLState() }, (Throwable) nde);
			// throw an exception
			throw new LoggingException(
				"NoDataException in Method: storeArchiveSessionObject()."
					+ " SQL-State: "
					+ nde.getSQLState()
					+ ", Error-Code: "
					+ nde.getErrorCode()
					+ ".");
		} catch (SQLNullException sne) {
			// rollback the transaction
			try {
				// A SQLNullException gets the same handling; its SQL state and error code go into
				// the LoggingException message.
				if (!globalTransaction) {
					((ConnectionContextImpl) contx).getConnection().rollback();
				}
			} catch (SQLException sql) {
                // log the error
    			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager.storeArchiveSessionObject()",
                "SQLException. SQL-State: {0}", new Object[] { sql.getSQLState() }, sql);
				// throw an exception
				throw new LoggingException( "SQLException in Method: storeArchiveSessionObject()."
							+ " SQL-State: "
							+ sql.getSQLState()
							+ ", Error-Code: "
							+ sql.getErrorCode()
							+ ".");
			}
			// log the error
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager.storeArchiveSessionObject()",
              "SQLNullException. SQL-State: {0}", new Object[] { sne.getSQLState() }, (Throwable) sne);
			// throw an exception
			throw new LoggingException(
				"SQLNullException in Method: storeArchiveSessionObject()."
					+ " SQL-State: "
					+ sne.getSQLState()
					+ ", Error-Code: "
					+ sne.getErrorCode()
					+ ".");
		} catch (SQLException sql) {
			// rollback the transaction
			try {
				// Any other SQLException is handled last. A rollback failure here is reported in
				// place of the original error.
				if (!globalTransaction) {
					((ConnectionContextImpl) contx).getConnection().rollback();
				}
			} catch (SQLException sqle) {
                // log the error
    			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager.storeArchiveSessionObject()",
                "SQLException. SQL-State: {0}", new Object[] { sqle.getSQLState() }, sqle);
				// throw an exception
				throw new LoggingException( "SQLException in Method: storeArchiveSessionObject()."
							+ " SQL-State: "
							+ sqle.getSQLState()
							+ ", Error-Code: "
							+ sqle.getErrorCode()
							+ ".");
			}
            // log the error
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager.storeArchiveSessionObject()",
                "SQLException. SQL-State: {0}", new Object[] { sql.getSQLState() }, sql);
			// throw an exception
			throw new LoggingException( "SQLException in Method: storeArchiveSessionObject()."
						+ " SQL-State: "
						+ sql.getSQLState()
						+ ", Error-Code: "
						+ sql.getErrorCode()
						+ ".");
		} finally {
			// Runs on every path, including success and validation errors. If close throws, a
			// rollback is attempted in non-global mode and a LoggingException is thrown, which
			// replaces the normal return or any exception already on its way out.
			try {
				// close the connection
				((ConnectionContextImpl) contx).close();
			} catch (SQLException sql) {
                // log the error
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager.storeArchiveSessionObject()",
                "SQLException. SQL-State: {0}", new Object[] { sql.getSQLState() }, sql);
				// rollback the transaction
				if (!globalTransaction) {
					((ConnectionContextImpl) contx).getConnection().rollback();
				}
				// throw an exception
				throw new LoggingException( "SQLException in Method: storeArchiveSessionObject()."
					+ " SQL-State: "
					+ sql.getSQLState()
					+ ", Error-Code: "
					+ sql.getErrorCode()
					+ ".");
			}
		}
		////////////////////////////////////////////////////////////////////////
		//
		// END storeArchiveSessionObject()
		//
		////////////////////////////////////////////////////////////////////////
		// return the return object
		return RC;
	}
}
