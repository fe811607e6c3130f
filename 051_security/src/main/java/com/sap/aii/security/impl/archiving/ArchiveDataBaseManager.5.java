package com.sap.aii.security.impl.archiving;

import com.sap.aii.security.lib.exception.LoggingException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.profile.RTResultSet;

/**
 * Reads archiving session settings through SQLJ-generated statements. Every database failure is
 * logged under CATEGORY and rethrown as LoggingException, after a rollback when no global
 * transaction is active.
 */
public class ArchiveDataBaseManager {
    private static final Category CATEGORY = Categories.SECURITY_ROOT;
    /**
     * When true, the catch blocks skip the local rollback, leaving transaction control to the
     * enclosing global transaction.
     */
    private boolean isGlobalTransaction = false;
    private static final Location LOCATION = Location.getLocation(ArchiveDataBaseManager.class);


    /**
     * Returns one ArchiveSessionObject per row of the session query, in the order the iterator
     * yields them. Returns null, not an empty array, when the query yields no rows, so callers
     * must check for null.
     */
    public ArchiveSessionObject[] readArchiveSessionObject() throws SQLException, LoggingException {
//        Variable that contains the name of the method
        final String METHOD = "readArchiveSessionObject()";

        Contx contx = null;
        NamedIterArchSession namedIterArchSession = null;
        Vector vArchiveSessionObject = new Vector();
        ArchiveSessionObject archiveSessionObject;
        ArchiveSessionObject[] aArchiveSessionObject = null;

        int keyField;
        Timestamp startTimestamp;
        Timestamp nextSessionTimestamp;
        int archivingInterval;
        String archivingIntervalType;
        int archivingParallelSession;
        String update;
        String archIndex;
        String migrateDB;
        String migrateArchive;

        try {

            // CODEGEN -GC
            contx = new Contx();

            ConnectionContext ctx = null;
            // Index 5 picks this method's query from the generated statement table. It must match
            // the statement the iterator columns below expect.
            Object __sJT_sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 5);
            // The connection context is built from contx, so contx must be created before any
            // statement work and closed in the finally block.
            ctx = ConnectionContextFactory.createFakeContext(contx, __sJT_sqlStmt);
            // Register SJ statement in executioncontext
            ExecutionContext __sJT_execCtx = contx.getExecutionContext();
            // The statement must be registered before executeQuery, because the execution context
            // runs whichever statement is registered.
            __sJT_execCtx.registerStatement(ctx, null, 0);

            try {
                // The result set is handed to the iterator, which keeps reading it after the
                // statement is released below.
                RTResultSet __sJT_result = __sJT_execCtx.executeQuery();
                namedIterArchSession = new NamedIterArchSession(__sJT_result);
            }
            finally {
                // Releasing in a finally frees the registered statement even when executeQuery
                // throws. No iterator is assigned in that case.
                __sJT_execCtx.releaseStatement();
            }
            // END OF CODEGEN -GC


            // Read all entries
            while (namedIterArchSession.next()) {
                // ReadARCH_SESSION
                keyField = namedIterArchSession.KEY_FIELD();
                // Timestamp and String columns may arrive as null. Int columns with a null value
                // can surface as SQLNullException, handled below.
                startTimestamp = namedIterArchSession.ARCH_START_TIME();
                nextSessionTimestamp = namedIterArchSession.ARCH_NEXT_SESSION();
                update = namedIterArchSession.ARCH_UPDATE();
                archivingInterval = namedIterArchSession.ARCH_INTERVAL();
                archivingIntervalType = namedIterArchSession.ARCH_INTERVAL_TYPE();
                archivingParallelSession = namedIterArchSession.ARCH_PARAL_SESSION();
                archIndex = namedIterArchSession.ARCH_INDEX();
                migrateDB = namedIterArchSession.MIGRATE_DB();
                migrateArchive = namedIterArchSession.MIGRATE_ARCH();


                // Column values are passed positionally, so this argument order must match the
                // ArchiveSessionObject constructor.
                archiveSessionObject = new ArchiveSessionObject(keyField, startTimestamp, nextSessionTimestamp, update,
                        archivingInterval, archivingIntervalType, archivingParallelSession, archIndex,
                        migrateDB, migrateArchive);

                // Add archiveSessionObject to vector
                vArchiveSessionObject.add(archiveSessionObject);
            }

            // An empty vector leaves aArchiveSessionObject null, which becomes the return value.
            if (vArchiveSessionObject != null && !vArchiveSessionObject.isEmpty()) {
                aArchiveSessionObject = new ArchiveSessionObject[vArchiveSessionObject.size()];
                for (int i = 0; i < vArchiveSessionObject.size(); i++) {
                    // Only ArchiveSessionObject instances are added above. The cast can fail only
                    // if the vector is filled elsewhere, which the ClassCastException handler
                    // covers.
                    aArchiveSessionObject[i] = (ArchiveSessionObject)vArchiveSessionObject.elementAt(i);
                }
            }
        }
        catch (ClassCastException cce) {
            // Each handler rolls back first and then logs. If the rollback itself fails, that
            // SQLException is thrown instead, and the original exception is not logged.
            try {
                if (!isGlobalTransaction && contx != null) {
                    // Rollback when not in global transaction and connection is open.
                    contx.getConnection().rollback();
                }
            }
            catch (SQLException sqle) {
                //Add category, location, method and details
                CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD,
                        "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] { sqle.getSQLState(),
                                Integer.toString(sqle.getErrorCode()) }, sqle);

                //Throw new loggingException
                throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
                        "LoggingException", METHOD, "SQLState: " + sqle.getSQLState() + ". Error-Code: " + Integer.toString(sqle.getErrorCode()) }, sqle);
            }


            //Log exception, add category, location, method and details
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD,
                    "ClassCastException. (ArchiveSessionObject)vArchiveSessionObject.elementAt(i).", new Object[0], cce);

            // The message names the failing cast so the log points to the copy loop rather than to
            // the database.
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
                    "LoggingException", METHOD, "(ArchiveSessionObject)vArchiveSessionObject.elementAt(i)." }, cce);

        }
        catch (DuplicateKeyException dke) {

            // DuplicateKeyException, NoDataException and SQLNullException are caught before the
            // general SQLException. Each gets its own log text, but all end in the same
            // LoggingException key.
            try {
                if (!isGlobalTransaction && contx != null) {
                    // Rollback when not in global transaction and connection is open.
                    contx.getConnection().rollback();
                }
            }
            catch (SQLException sqle) {
                //Add category, location, method and details
                CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD,
                        "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] { sqle.getSQLState(),
                                Integer.toString(sqle.getErrorCode()) }, sqle);

                //Throw new loggingException
                throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
                        "LoggingException", METHOD, "SQLState: " + sqle.getSQLState() + ". Error-Code: " + Integer.toString(sqle.getErrorCode()) }, sqle);
            }

            // Throw LoggingException with SQLState and Error-Code values.

            //Log exception, add category, location, method and details
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD,
                    "DuplicateKeyException. SQL-State: {0}", new Object[] { dke.getSQLState() }, dke);

            // The logged text carries only the SQL state. The thrown exception carries both the
            // state and the error code.
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
                    "LoggingException", METHOD, "SQLState: " + dke.getSQLState() + ". Error-Code: " + Integer.toString(dke.getErrorCode()) }, dke);


        }
        catch (NoDataException nde) {
            // A fail of the read operation will be notified.

            // Rollback when not in global transaction and connection is open.
            try {
                // A rollback is attempted only when contx exists. If the failure happened before
                // contx was created, there is nothing to undo.
                if (!isGlobalTransaction && contx != null) {
                    contx.getConnection().rollback();
                }
            }
            catch (SQLException sqle) {
                //Add category, location, method and details
                CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD,
                        "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] { sqle.getSQLState(),
                                Integer.toString(sqle.getErrorCode()) }, sqle);

                //Throw new loggingException
                throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
                        "LoggingException", METHOD, "SQLState: " + sqle.getSQLState() + ". Error-Code: " + Integer.toString(sqle.getErrorCode()) }, sqle);
            }

            // Throw LoggingException with SQLState and Error-Code values.
            
            //Log exception, add category, location, method and details
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD,
                    "NoDataException. SQL-State: {0}", new Object[] { nde.getSQLState() }, nde);

            // NoDataException is reported as a failure rather than being turned into a null
            // result.
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
                    "LoggingException", METHOD, "SQLState: " + nde.getSQLState() + ". Error-Code: " + Integer.toString(nde.getErrorCode()) }, nde);
        }
        catch (SQLNullException snue) {
            // SQLNullException is raised when a SQL NULL is read into a primitive column such as
            // KEY_FIELD or ARCH_INTERVAL.
            try {
                if (!isGlobalTransaction && contx != null) {
                    // Rollback when not in global transaction and connection is open.
                    contx.getConnection().rollback();
                }
            }
            catch (SQLException sqle) {
                //Add category, location, method and details
                CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD,
                        "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] { sqle.getSQLState(),
                                Integer.toString(sqle.getErrorCode()) }, sqle);

                //Throw new loggingException
                throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
                        "LoggingException", METHOD, "SQLState: " + sqle.getSQLState() + ". Error-Code: " + Integer.toString(sqle.getErrorCode()) }, sqle);
            }

            // Throw LoggingException with SQLState and Error-Code values.

            //Log exception, add category, location, method and details
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD,
                    "SQLNullException. SQL-State: {0}", new Object[] { snue.getSQLState() }, snue);

            // Same message shape as the other handlers: SQLState, then Error-Code.
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
                    "LoggingException", METHOD, "SQLState: " + snue.getSQLState() + ". Error-Code: " + Integer.toString(snue.getErrorCode()) }, snue);

        }
        catch (SQLException sqle) {
            // An SQLE ocurre causing the function fail. Throw LoggingException with SQLState and Error-Code values.

            // Rollback when not in global transaction and connection is open.
            try {
                // This handler catches every SQLException not matched by the more specific
                // handlers above.
                if (!isGlobalTransaction && contx != null) {
                    // Rollback when not in global transaction and connection is open.
                    contx.getConnection().rollback();
                }
            }
            catch (SQLException sqle2) {
                //Add category, location, method and details
                CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD,
                        "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] { sqle2.getSQLState(),
                                Integer.toString(sqle2.getErrorCode()) }, sqle2);

                //Throw new loggingException
                throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
                        "LoggingException", METHOD, "SQLState: " + sqle2.getSQLState() + ". Error-Code: " + Integer.toString(sqle2.getErrorCode()) }, sqle2);
            }

            // Throw LoggingException with SQLState and Error-Code values.

            //Log exception, add category, location, method and details
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD,
                    "SQLException. SQL-State: {0}", new Object[] { sqle.getSQLState() }, sqle);

            // The cause is attached so the original driver error stays in the chain.
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
                    "LoggingException", METHOD, "SQLState: " + sqle.getSQLState() + ". Error-Code: " + Integer.toString(sqle.getErrorCode()) }, sqle);

        }
        finally {
            // Cleanup runs on both success and failure. An exception thrown here replaces any
            // exception already propagating from the try or catch blocks, per Java finally
            // semantics.
            try {
                // contx is closed before the iterator. If contx.close() throws,
                // namedIterArchSession.close() is not reached.
                if (contx != null) {
                    contx.close();
                }
                if (namedIterArchSession != null) {
                    namedIterArchSession.close();
                }
            }
            catch (SQLException sqle) {
                // An SQLE ocurre causing the function fail. Throw LoggingException with SQLState and Error-Code values.

                //Log exception, add category, location, method and details
                CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD,
                        "SQLException. SQL-State: {0}", new Object[] { sqle.getSQLState() }, sqle);

                // Rollback when not in global transaction and connection is open.
                if (!isGlobalTransaction && contx != null) {
                    // This rollback is outside any inner try. An SQLException from it propagates
                    // as is, instead of as the LoggingException below.
                    contx.getConnection().rollback();
                }

                // Reached only when closing fails, and on the success path it discards the array
                // that was read.
                throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
                        "LoggingException", METHOD, "SQLState: " + sqle.getSQLState() + ". Error-Code: " + Integer.toString(sqle.getErrorCode()) }, sqle);
            }
        }

        // Reached only when no exception was thrown. The value is null when no rows were read.
        return aArchiveSessionObject;
    }

}
