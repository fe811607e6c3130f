package com.sap.aii.security.impl.archiving;
import com.sap.aii.security.lib.exception.ArchivingException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.archtech.archconn.ArchSession;
import com.sap.sql.CardinalityViolationException;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

/**
 * Marks an archive index entry as used: it finds the single entry flagged N, puts the index from
 * getIndex onto the message, then flips that entry to Y. All database failures reach the caller as
 * ArchivingException.
 */
public class ArchiveDataBaseManager {

    private static final Location LOCATION = Location.getLocation(ArchiveDataBaseManager.class);
    private static final Category CATEGORY = Categories.SECURITY_ROOT;
    
    /**
     * Nothing shown ever sets this to true. While it is false, this class opens, commits and rolls
     * back its own transaction. When true, the surrounding transaction owns commit and rollback,
     * and this class must not touch them.
     */
    private boolean isGlobalTransaction = false;

    /**
     * Update the archive index field in the database
     * @param archSession the ArchSession object
     * @throws SQLException
     * @throws ArchivingException
     */
    public void updateArchiveIndex(ArchSession archSession)
        throws SQLException, ArchivingException {

        final String METHOD = "updateArchiveIndex( ArchSession )";
        if (archSession == null) {
            // Parameter is NULL
            throw new ArchivingException(LOCATION,
                "ArchivingResourceAccessor_0101",
                new Object[] {
                    "ArchivingException", METHOD, "NULL", ArchSession.class.getName()},
                null);
        }
        Contx contx = null;

        try {
            contx = new Contx();
            // This 1 is bound as the first parameter of the select. It is then replaced by the key
            // read from the row, and that row key is what the update at statement 9 uses.
            int key = 1;
            // Auto-commit is turned off so that the read of the N entry and its later update to Y
            // commit together. If the update fails, the rollback leaves the entry at N, so the
            // next call finds it again.
            if (!isGlobalTransaction) {
                contx.getConnection().setAutoCommit(false);
            }

            // STEP 1 : Read the key of the entry whose archive index is 'N'
            String archiveIndex = "N";
            ConnectionContext ctx;
            {
                Object stmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 8);
                // Each SQL statement is fetched by its number (8 = select, 9 = update) and runs
                // through a context built on the same contx, so both run on one connection and in
                // one transaction.
                ctx = ConnectionContextFactory.createFakeContext(contx, stmt);
                ExecutionContext context = contx.getExecutionContext();
                RTStatement arista_stmt = context.registerStatement(ctx, null, 0);
                RTResultSet arista_rs;
                try {
                    arista_stmt.setInt(1, key);
                    arista_stmt.setString(2, archiveIndex);
                    arista_rs = context.executeQuery();
                } finally {
                    // The statement is released once the query has run, but the result set is
                    // still read below and closed in its own finally block.
                    context.releaseStatement();
                }

                try {
                    // exactly one row is expected
                    if (!arista_rs.next()) {
                        throw new NoDataException();
                    }
                    // If the key column is NULL, this throws SQLNullException. That path rolls
                    // back and is reported as an ArchivingException.
                    key = arista_rs.getIntNoNull(1);
                    // More than one N row is a CardinalityViolationException. No specific handler
                    // catches it, so it goes through the general SQLException handler, with
                    // rollback.
                    if (arista_rs.next()) {
                        throw new CardinalityViolationException();
                    }
                } finally {
                    arista_rs.close();
                }
            }
            // PART 1.2 Set the Index to Message
            // STEP 1 : Get the index from database
            Index index = null;
           
            // The index goes onto the message before the flag becomes Y. If the update or commit
            // then fails, the rollback restores N, but the message already holds the index.
            index = getIndex(null);
            
            // STEP 2 : Set the index to message.
            ArchiveMessage.setIndex(archSession, index);

            // PART 1.3 Set the type of the index
            // STEP 1 : Change the index type (in database) from N ( new assigned) to Y (already set)
            archiveIndex = "Y";
            {
                // This updates the row whose key was read above, not the initial 1.
                Object stmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 9);
                ctx = ConnectionContextFactory.createFakeContext(contx, stmt);
                ExecutionContext context = contx.getExecutionContext();
                RTStatement arista_rt_stmt = context.registerStatement(ctx, null, 0);
                try {
                    arista_rt_stmt.setString(1, archiveIndex);
                    arista_rt_stmt.setInt(2, key);
                    context.executeUpdate();
                } finally {
                    context.releaseStatement();
                }
            }
            // The commit is skipped under a global transaction. The change then becomes durable
            // only when the outer transaction commits.
            if (!isGlobalTransaction) {
                contx.getConnection().commit();
            }            
        } catch (com.sap.aii.security.lib.exception.IllegalArgumentException ex) {
            // IllegalArgumentException
            try {
                // contx is null only if the Contx constructor threw. In that case there is no
                // connection to roll back.
                if (!isGlobalTransaction && contx!=null) {
                    contx.getConnection().rollback();
                }
            } catch (SQLException sqlex) {

                // SQLException
                CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "ArchiveDataBaseManager.updateArchiveIndex( ArchSession )",
                    "SQLException. SQL-State: {0}; Error-Code: {1}",
                     new Object[] {
                        sqlex.getSQLState(), Integer.toString(sqlex.getErrorCode())},
                    sqlex);
                // A failed rollback throws from here. It replaces the original exception, so the
                // log and rethrow below are skipped, and the original stays reachable only through
                // the logged rollback error.
                throw new ArchivingException(LOCATION,
                    "ArchivingResourceAccessor_0100",
                    new Object[] {
                        "ArchivingException",
                        "updateArchiveIndex( ArchSession )",
                        "SQLState: " + sqlex.getSQLState()
                        +
                        ". Error-Code: " + Integer.toString(sqlex.getErrorCode())},
                    sqlex);
            }

            // IllegalArgumentException
            CATEGORY.logThrowableT(
                Severity.ERROR,
                LOCATION,
                "ArchiveDataBaseManager.updateArchiveIndex( ArchSession )",
                "IllegalArgumentException. By calling getIndex.",
                new Object[0],
                ex);
            throw new ArchivingException(LOCATION,
                "ArchivingResourceAccessor_0100",
                new Object[] {
                    "ArchivingException",
                    "updateArchiveIndex( ArchSession )",
                    "By calling getIndex."},
                ex);           
        } catch (DuplicateKeyException ex) {
            // DuplicateKeyException
            try {
                if (!isGlobalTransaction && contx!=null) {
                    contx.getConnection().rollback();
                }
            } catch (SQLException sqlex) {
                // SQLException
                CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "ArchiveDataBaseManager.updateArchiveIndex( ArchSession )",
                    "SQLException. SQL-State: {0}; Error-Code: {1}",
                    new Object[] {
                        sqlex.getSQLState(), Integer.toString(sqlex.getErrorCode())},
                    sqlex);
                throw new ArchivingException(LOCATION,
                    "ArchivingResourceAccessor_0100",
                    new Object[] {
                        "ArchivingException",
                        "updateArchiveIndex( ArchSession )",
                        "SQLState: " + sqlex.getSQLState()
                        +
                        ". Error-Code: " + Integer.toString(sqlex.getErrorCode())},
                    sqlex);
            }
            CATEGORY.logThrowableT(
                Severity.ERROR,
                LOCATION,
                "ArchiveDataBaseManager.updateArchiveIndex( ArchSession )",
                "DuplicateKeyException. SQL-State: {0}, Error-Code: {1}.",
                new Object[] {
                    ex.getSQLState(), new Integer(ex.getErrorCode())},
                ex);
            throw new ArchivingException(LOCATION,
                "ArchivingResourceAccessor_0100",
                new Object[] {
                    "ArchivingException",
                    "updateArchiveIndex( ArchSession )",
                    "SQLState: " + ex.getSQLState()
                    +
                    ". Error-Code: " + Integer.toString(ex.getErrorCode())},
                ex);
        } catch (NoDataException me) {
            // If the archive index is already set ( to Y), there is no entry in the DB in status N.
            // It should not be an error in this case. Continue without further action
            if (LOCATION.beDebug()) {
                LOCATION.debugT(
                    CATEGORY,
                    "ArchiveDataBaseManager.updateArchiveIndex( ArchSession )",
                    "NoDataException. The Index is already set to Y. SQL-State: {0}, Error-Code: {1}.",
                    new Object[] {
                        me.getSQLState(), new Integer(me.getErrorCode())});
            }
        } catch (SQLNullException e) {
            // SQLNullException
            try {
                if (!isGlobalTransaction && contx!=null) {
                    contx.getConnection().rollback();
                }
            } catch (SQLException sqlex) {
                // SQLException
                CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "ArchiveDataBaseManager.updateArchiveIndex( ArchSession )",
                    "SQLException. SQL-State: {0}; Error-Code: {1}",
                    new Object[] {
                        sqlex.getSQLState(), Integer.toString(sqlex.getErrorCode())},
                    sqlex);
                throw new ArchivingException(LOCATION,
                    "ArchivingResourceAccessor_0100",
                    new Object[] {
                        "ArchivingException",
                        "updateArchiveIndex( ArchSession )",
                        "SQLState: " + sqlex.getSQLState()
                        +
                        ". Error-Code: " + Integer.toString(sqlex.getErrorCode())},
                    sqlex);
            }
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "ArchiveDataBaseManager.updateArchiveIndex( ArchSession )",
                    "SQLNullException. SQL-State: {0}, Error-Code: {1}.",
                    new Object[] {
                        e.getSQLState(), new Integer(e.getErrorCode())},
                    e);
                throw new ArchivingException(LOCATION,
                    "ArchivingResourceAccessor_0100",
                    new Object[] {
                        "ArchivingException",
                        "updateArchiveIndex( ArchSession )",
                        "SQLState: " + e.getSQLState()
                        +
                        ". Error-Code: " + Integer.toString(e.getErrorCode())},
                    e);
        } catch (SQLException ex) {
            // SQLException
            try {
                if (!isGlobalTransaction && contx!=null) {
                    contx.getConnection().rollback();
                }
            } catch (SQLException sqlex) {
                // SQLException
                CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "ArchiveDataBaseManager.updateArchiveIndex( ArchSession )",
                    "SQLException. SQL-State: {0}; Error-Code: {1}",
                    new Object[] {
                        sqlex.getSQLState(), Integer.toString(sqlex.getErrorCode())},
                    sqlex);
                throw new ArchivingException(LOCATION,
                    "ArchivingResourceAccessor_0100",
                    new Object[] {
                        "ArchivingException",
                        "updateArchiveIndex( ArchSession )",
                        "SQLState: " + sqlex.getSQLState()
                        +
                        ". Error-Code: " + Integer.toString(sqlex.getErrorCode())},
                    sqlex);
            }
            CATEGORY.logThrowableT(
                Severity.ERROR,
                LOCATION,
                "ArchiveDataBaseManager.updateArchiveIndex( ArchSession )",
                "SQLException. SQL-State: {0}, Error-Code: {1}.",
                new Object[] {
                    ex.getSQLState(), new Integer(ex.getErrorCode())},
                ex);
            throw new ArchivingException(LOCATION,
                "ArchivingResourceAccessor_0100",
                new Object[] {
                    "ArchivingException",
                    "updateArchiveIndex( ArchSession )",
                    "SQLState: " + ex.getSQLState()
                    +
                    ". Error-Code: " + Integer.toString(ex.getErrorCode())},
                ex);

        } finally {
            // The connection is closed on every path, including success and the NoDataException
            // path.
            try {
            	if (contx!=null) {
            		contx.close();
            	}
            } catch (SQLException sqlex) {
                // SQLException
                CATEGORY.logThrowableT(
                        Severity.ERROR,
                    LOCATION,
                    "ArchiveDataBaseManager.updateArchiveIndex( ArchSession )",
                    "SQLException. SQL-State: {0}, Error-Code: {1}.",
                    new Object[] {
                        sqlex.getSQLState(), new Integer(sqlex.getErrorCode())},
                    sqlex);

                // This rollback runs after close has already failed, on the same contx. If it also
                // throws SQLException, that exception leaves the method instead of the
                // ArchivingException below.
                if (!isGlobalTransaction && contx!=null) {
                    contx.getConnection().rollback();
                }
                // An exception thrown from finally replaces any ArchivingException already on its
                // way out of the catch blocks above.
                throw new ArchivingException(LOCATION,
                    "ArchivingResourceAccessor_0100",
                    new Object[] {
                        "ArchivingException",
                        "updateArchiveIndex( ArchSession )",
                        "SQLState: " + sqlex.getSQLState()
                        +
                        ". Error-Code: " + Integer.toString(sqlex.getErrorCode())},
                    sqlex);
            }
        }
    }

}
