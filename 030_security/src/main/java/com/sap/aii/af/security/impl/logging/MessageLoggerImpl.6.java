/*
 * Runs a one-time database migration that fills in the direction of stored message-security
 * adapter settings, driven by a single flag row. forceDataMigration gets an SQLJ connection
 * context, either new or wrapped around the connection field, and reads the flag. Only when the
 * flag is E does it mark the flag R, walk the matching rows through the NIMigrate iterator, parse
 * each row's CPA_SETTINGS with SAXParserAdapterData, write the uppercased INBOUND or OUTBOUND
 * direction back, and mark the flag Y. Every statement follows the same sequence on the context's
 * execution context: fetch, register, bind, execute, release. The fields connection,
 * keepConnection and globalTransaction decide where the context comes from, whether it is closed
 * at the end, and whether this method commits and rolls back itself.
 */
package com.sap.aii.af.security.impl.logging;

import com.sap.aii.af.security.MessageLogger;
import com.sap.aii.af.security.impl.ReturnCode;
import com.sap.aii.af.security.impl.exception.LoggingException;
import com.sap.aii.af.security.impl.exception.SAXParseException;
import com.sap.aii.af.security.impl.xml.SAXParserAdapterData;
import com.sap.aii.af.security.impl.xml.mls.Adapter;
import com.sap.aii.security.lib.util.Categories;
import com.sap.sql.CardinalityViolationException;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.sql.sqlj.runtime.ref.ConnectionContextImpl;
import com.sap.sql.sqlj.runtime.ref.ResultSetIterImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.SQLException;
import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.NamedIterator;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

public class MessageLoggerImpl implements MessageLogger
{
    /**
     * Shared log category for info and error entries in this class; debug traces are gated
     * separately through LOCATION.beDebug().
     */
    static final Category CATEGORY = Categories.SECURITY_ROOT;
    /**
     * When null, each call opens its own context with new Ctx(); otherwise the context is built
     * around this connection. Marked transient, so default Java serialization skips it.
     */
    private transient Connection connection = null;
    /**
     * When false, the innermost finally block closes the context after the migration; when true,
     * the context is left open.
     */
    private boolean keepConnection = false;
    /**
     * When false, this method switches autocommit off and issues its own commit and rollback
     * calls; when true it does neither, so the transaction boundaries belong to whoever started
     * the surrounding transaction.
     */
    private boolean globalTransaction = false;

    /**
     * Iterator over the rows of the migration query, exposing the MSG_ID and CPA_SETTINGS columns
     * by name. Column positions are resolved once, so each accessor is a plain indexed read on the
     * row the iterator currently stands on.
     */
    static class NIMigrate extends ResultSetIterImpl implements NamedIterator
    {
        
        /**
         * Both column names are turned into indexes here, before any row is read, so the per-row
         * accessors need no name lookup.
         */
        public NIMigrate(MessageLoggerImpl messagelogger, RTResultSet rtresultset) throws SQLException
        {
            super(rtresultset);
            outer = messagelogger;
            MSG_IDNdx = findColumn("MSG_ID");
            CPA_SETTINGSNdx = findColumn("CPA_SETTINGS");
        }
        
        public String MSG_ID() throws SQLException
        {
            return super.resultSet.getString(MSG_IDNdx);
        }
        
        /**
         * CPA_SETTINGS holds the adapter-settings text that the migration loop encodes as UTF-8
         * and parses to find the row's direction.
         */
        public String CPA_SETTINGS() throws SQLException
        {
            return super.resultSet.getString(CPA_SETTINGSNdx);
        }
        
        private int MSG_IDNdx;
        private int CPA_SETTINGSNdx;
        private final MessageLoggerImpl outer;
    }
    
    /**
     * Migrates the stored mls-security-adapter-settings: every row stored with the default direction gets the
     * direction (INBOUND or OUTBOUND) read from its adapter settings. The migration only runs while the
     * MIGRATE_DB flag is "E"; during the run it is set to "R", after success to "Y", and after a failure back to "E".
     *
     * @return Return-Code of the data-migration-process
     * @exception SQLException if a database access error occurs.
     * @exception LoggingException if the migration fails
     */
    public ReturnCode forceDataMigration() throws SQLException, LoggingException
    {
        final String METHOD = "forceDataMigration()";
        // Declared outside the try so the catch blocks and the finally blocks can roll back, reset
        // the flag and close it. They test it for null because the constructor itself may throw.
        Ctx ctx = null;
        String migrate_DB = null;
        // Values of the MIGRATE_DB flag: only E starts work, R is written while a run is in
        // progress, and Y once it has finished.
        final String MIGRATE_DB_N_CONSTANT = "N";
        final String MIGRATE_DB_R_CONSTANT = "R";
        final String MIGRATE_DB_Y_CONSTANT = "Y";
        final String MIGRATE_DB_E_CONSTANT = "E";
        // Key of the single flag row; every read and write of the flag binds this value 1.
        final int KEY_FIELD_CONSTANT = 1;
        // Direction value bound into the row query and passed as the third parameter of each
        // per-row update.
        final String DIRECTION_DEFAULT_CONSTANT = "DEFAULT";
        // Read by the outer finally block, where false means the flag is written back to E. It
        // becomes true only after the commit on the normal path or in the NoDataException branch.
        // Any exception before that point leaves it false, including a LoggingException thrown
        // from the row loop or an SQLException from the commit itself.
        boolean migrationSucceeded = false;
        // Kept outside the try so the innermost finally block can close the iterator whichever way
        // the method exits.
        NIMigrate migrateIter = null;
        // Starts as an error code and switches to PROCESSING_OK only after the normal path has
        // committed. The NoDataException path returns it unchanged.
        ReturnCode returnCode = new ReturnCode("MESSAGE_SECURITY_ERROR");
        
        try {
            
            // The context either owns a fresh connection or wraps the one held in the connection
            // field; the rest of the method treats both alike.
            if(connection == null)
            {
                ctx = new Ctx();
            }
            else
            {
                ctx = new Ctx(connection);
            }
            
            // in case of use connection of internal J2EE-Container
            if(globalTransaction == false)
            {
                // set autocommit to false:
                ConnectionContextImpl connCtxImpl = (ConnectionContextImpl) ctx;
                // The cast requires ctx to be a ConnectionContextImpl. With autocommit off, the R
                // write, every per-row update and the Y write form one transaction, ended by the
                // commit below or by a rollback in a catch block.
                Connection conn = connCtxImpl.getConnection();
                conn.setAutoCommit(false);
            }
            
            // read the MIGRATE_DB flag
            Object sqlStmtObject = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 16);
            // Statement 16 comes from MessageLoggerImpl_SJStatements and is wrapped in a fake
            // context so the execution context can register it. Statements 17 to 21 below repeat
            // this exact pattern.
            ConnectionContext dummyCtx = ConnectionContextFactory.createFakeContext(ctx, sqlStmtObject);
            ConnectionContextImpl connCtxImpl = (ConnectionContextImpl) ctx;
            ExecutionContext execCtx = connCtxImpl.getExecutionContext();
            int key_fieldInt = KEY_FIELD_CONSTANT;
            String key_fieldString = MIGRATE_DB_E_CONSTANT;
            
            // Parameter 1 is bound to the key 1 and parameter 2 to the string E.
            RTStatement rtStmt = execCtx.registerStatement(dummyCtx, null, 0);
            RTResultSet rtResultSet;
            try {
                rtStmt.setInt(1, key_fieldInt);
                rtStmt.setString(2, key_fieldString);
                // The pooled statement is released in the finally block whether or not the query
                // succeeds. The result set is still read and is closed separately below.
                rtResultSet = execCtx.executeQuery();
            }
            finally {
                // release the current pooled statement
                execCtx.releaseStatement();
            }
            
            // Exactly one flag row is expected. No row raises NoDataException, which the catch
            // further down treats as nothing to migrate. A second row raises
            // CardinalityViolationException.
            try {
                // get cardinality 1
                if (!rtResultSet.next())
                {
                    throw new NoDataException();
                }
                // Column 1 holds the flag value. getString may return null here, and a null flag
                // simply fails the E comparison below.
                migrate_DB = rtResultSet.getString(1);
                // get cardinality 2
                if (rtResultSet.next())
                {
                    throw new CardinalityViolationException();
                }
            }
            finally {
                // close result iterator
                rtResultSet.close();
            }
            
            // The data-migration must only be executed if the MIGRATE_DB-Value is "E".
            boolean migrateRequired = false;
            // Only E runs the migration. With R or Y the method goes straight to the commit and
            // still returns PROCESSING_OK. Calling equals on the constant keeps a null flag from
            // throwing.
            if(MIGRATE_DB_E_CONSTANT.equals(migrate_DB))
            {
                migrateRequired = true;
            }
            
            // Mark the migration as running (R); after a successful run the flag is set to Y.
            if(migrateRequired == true)
            {
                
                // Statement 17 binds R and key 1. The write happens inside the same transaction as
                // the row updates, so when this method owns the transaction it is committed only
                // together with them.
                Object sqlStmtObject1 = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 17);
                ConnectionContext dummyCtx1 = ConnectionContextFactory.createFakeContext(ctx, sqlStmtObject1);
                ConnectionContextImpl connCtxImpl1 = (ConnectionContextImpl) ctx;
                ExecutionContext execCtx1 = connCtxImpl1.getExecutionContext();
                String migrate_dbString = MIGRATE_DB_R_CONSTANT;
                int key_fieldInt1 = KEY_FIELD_CONSTANT;
                RTStatement rtStmt1 = execCtx1.registerStatement(dummyCtx1, null, 0);
                try {
                    rtStmt1.setString(1, migrate_dbString);
                    rtStmt1.setInt(2, key_fieldInt1);
                    // execute statement
                    execCtx1.executeUpdate();
                }
                finally {
                    // release the current pooled statement
                    execCtx1.releaseStatement();
                }
                /* get all MSG_ID and CPA_SETTINGS stored with the default direction */
                Object sqlStmtObject2 = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 18);
                // Statement 18 is bound with DEFAULT and selects the rows to migrate. The
                // resulting NIMigrate iterator is consumed by the loop below and closed in the
                // innermost finally block.
                ConnectionContext dummyCtx2 = ConnectionContextFactory.createFakeContext(ctx, sqlStmtObject2);
                ConnectionContextImpl connCtxImpl2 = (ConnectionContextImpl) ctx;
                ExecutionContext execCtx2 = connCtxImpl2.getExecutionContext();
                String cpa_typeString = DIRECTION_DEFAULT_CONSTANT;
                RTStatement rtStmt2 = execCtx2.registerStatement(dummyCtx2, null, 0);
                try {
                    rtStmt2.setString(1, cpa_typeString);
                    RTResultSet rtResultSetItr = execCtx2.executeQuery();
                    migrateIter = new NIMigrate(this, rtResultSetItr);
                }
                finally {
                    // release the current pooled statement
                    execCtx2.releaseStatement();
                }

                // One parser instance serves all rows: each iteration calls parseAdapterData and
                // then reads getAdapter before moving to the next row.
                final SAXParserAdapterData parserNIMigrate = new SAXParserAdapterData();

                InputStream is;
                Adapter adapterData;
                String messageIDString;
                String cpa_settingsString;
                String documentDirectionString;
                
                // Start DB-Cursor
                while (migrateIter.next()) {
                    // For each row: parse its settings, check the direction, then update that row.
                    // Any failed check throws and aborts the whole run, not just the current row.
                    messageIDString = migrateIter.MSG_ID();
                    // The next line encodes the settings as UTF-8 bytes. getBytes with a charset
                    // name declares UnsupportedEncodingException, which has its own catch below.
                    cpa_settingsString = migrateIter.CPA_SETTINGS();
                    is = new ByteArrayInputStream(cpa_settingsString.getBytes("UTF-8"));
                    parserNIMigrate.parseAdapterData(is);
                    adapterData = parserNIMigrate.getAdapter();
                    // A missing adapter or a missing direction stops the run with a
                    // LoggingException. The message includes the message id so the offending row
                    // can be found.
                    if(adapterData == null)
                    {
                        throw new LoggingException("IllegalArgumentException in Method: " + METHOD + ". " + "Adapter-Data == NULL for Message-ID: " + messageIDString);
                    }
                    if(adapterData.getAdapterDirection() != null)
                    {
                        // The toString form of the direction object becomes the value stored for
                        // this row.
                        documentDirectionString = adapterData.getAdapterDirection().toString();
                    }
                    else
                    {
                        throw new LoggingException("IllegalArgumentException in Method: " + METHOD + ". " + "Adapter-Data-Direction == NULL for Message-ID: " + messageIDString);
                    }
                    if(documentDirectionString == null)
                    {
                        throw new LoggingException("IllegalArgumentException in Method: " + METHOD + ". " + "Adapter-Data-Direction == NULL for Message-ID: " + messageIDString);
                    }
                    // Uppercasing makes the check case-insensitive. For example, a parsed
                    // direction of outbound becomes OUTBOUND, passes the test and is stored as
                    // OUTBOUND. A value such as BOTH raises a LoggingException instead.
                    documentDirectionString = documentDirectionString.toUpperCase();
                    if(!"INBOUND".equals(documentDirectionString) && !"OUTBOUND".equals(documentDirectionString))
                    {
                        throw new LoggingException("IllegalArgumentException in Method: " + METHOD + ". " + "The Message-Direction-Value is eather INBOUND nor OUTBOUND instead: " + documentDirectionString + " for Message-ID: " + messageIDString);
                    }
                    // store the direction for this message
                    Object sqlStmtObject3 = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 19);
                    // Statement 19 binds the new direction, the message id and DEFAULT in that
                    // order. For the example above the bindings are OUTBOUND, the row's MSG_ID and
                    // DEFAULT.
                    ConnectionContext dummyCtx3 = ConnectionContextFactory.createFakeContext(ctx, sqlStmtObject3);
                    ConnectionContextImpl connCtxImpl3 = (ConnectionContextImpl) ctx;
                    ExecutionContext execCtx3 = connCtxImpl3.getExecutionContext();
                    String cpa_typeString3 = documentDirectionString;
                    String msg_idString3 = messageIDString;
                    String cpa_typeString4 = DIRECTION_DEFAULT_CONSTANT;
                    RTStatement rtStmt3 = execCtx3.registerStatement(dummyCtx3, null, 0);
                    try {
                        rtStmt3.setString(1, cpa_typeString3);
                        rtStmt3.setString(2, msg_idString3);
                        rtStmt3.setString(3, cpa_typeString4);
                        // execute statement
                        execCtx3.executeUpdate();
                    }
                    finally {
                        // release the current pooled statement
                        execCtx3.releaseStatement();
                    }
                    
                    // log
                    if(LOCATION.beDebug())
                    {
                        // Written only at debug level, once per migrated row, with the message id
                        // and the direction just stored.
                        LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD, "Data-Migration for Message-ID: {0}" + ", Message-Direction: {1} done.", new Object [] {
                            messageIDString, documentDirectionString
                        });
                    }
                }
                
                // set the MIGRATE_DB flag to Y
                Object sqlStmtObject4 = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 20);
                // Statement 20 binds Y and key 1. It runs only after the loop has updated every
                // selected row, so an exception on any row means Y is never written.
                ConnectionContext dummyCtx4 = ConnectionContextFactory.createFakeContext(ctx, sqlStmtObject4);
                ConnectionContextImpl connCtxImpl4 = (ConnectionContextImpl) ctx;
                ExecutionContext execCtx4 = connCtxImpl4.getExecutionContext();
                String migrate_dbString4 = MIGRATE_DB_Y_CONSTANT;
                int key_fieldInt4 = KEY_FIELD_CONSTANT;
                RTStatement rtStmt4 = execCtx4.registerStatement(dummyCtx4, null, 0);
                try {
                    rtStmt4.setString(1, migrate_dbString4);
                    rtStmt4.setInt(2, key_fieldInt4);
                    // execute statement
                    execCtx4.executeUpdate();
                }
                finally {
                    // release the current pooled statement
                    execCtx4.releaseStatement();
                }
            }
            
            // in case of use connection of internal J2EE-Container
            if(globalTransaction == false)
            {
                // commit
                Connection conn = connCtxImpl.getConnection();
                // When this method owns the transaction, this commit makes the R write, all row
                // updates and the Y write durable together. With a global transaction nothing is
                // committed here.
                conn.commit();
            }
            // This is the only place that sets PROCESSING_OK.
            returnCode.setReturnCode("PROCESSING_OK");
            // Set after the commit, so a failing commit still counts as a failed run and triggers
            // the reset to E in the finally block.
            migrationSucceeded = true;
            
            if(CATEGORY.beInfo())
            {
                CATEGORY.infoT(LOCATION, "MessageLoggerImpl." + METHOD, "Data-Migration successfully finished.", new Object [0]
                );
            }
        }
        // the MIGRATE_DB flag row was not found
        catch(NoDataException exception) {
            
            // no data migration necessary, so the flag is left in its current state
            migrationSucceeded = true;
            // Reached when the flag row is missing. migrationSucceeded is set to true so the
            // finally block writes no E, and returnCode stays MESSAGE_SECURITY_ERROR because only
            // the normal path sets PROCESSING_OK.
            if(LOCATION.beDebug())
            {
                LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD, "NoDataException. SQL-State: {0}, Error-Code: {1}." , new Object [] {
                    exception.getSQLState(), new Integer(exception.getErrorCode())
                });
            }
            // log
            if(CATEGORY.beInfo())
            {
                CATEGORY.infoT(LOCATION, "MessageLoggerImpl." + METHOD, "Data-Migration successfully finished.", new Object [0]
                );
            }
        }
        catch(com.sap.aii.af.security.impl.exception.IllegalArgumentException illegalArgumentException)
        {
            // Every failure branch below follows one sequence. It rolls back if this method owns
            // the transaction, then logs and throws a LoggingException. If the rollback itself
            // fails, that SQLException is logged and reported instead of the exception first
            // caught. The outer finally block still runs afterwards.
            try
            {
                // ctx is null when its constructor threw, in which case there is nothing to roll
                // back.
                if(globalTransaction == false && ctx != null)
                {
                    ConnectionContextImpl connCtxImpl = (ConnectionContextImpl) ctx;
                    Connection conn = connCtxImpl.getConnection();
                    conn.rollback();
                }
            }
            catch(SQLException sqlException)
            {
                CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object [] {
                    sqlException.getSQLState()
                }, sqlException);
                
                throw new LoggingException("SQLException in Method: " + METHOD + ". " + "SQL-State: " + sqlException.getSQLState() + ", Error-Code: " + sqlException.getErrorCode() + ".");
            }

            // log the exception and throw LoggingException
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "IllegalArgumentException by instantiating the Adapter." , new Object [0], illegalArgumentException);
            // The thrown LoggingException carries only the method name and a fixed text. The
            // caught exception itself appears only in the log entry above.
            throw new LoggingException("IllegalArgumentException in Method: " + METHOD + ". " + "IllegalArgumentException by instantiating the Adapter.");
        }
        catch(SAXParseException saxParseException)
        {
            // Same rollback, log and rethrow sequence, here for a SAXParseException.
            try
            {
                if(globalTransaction == false && ctx != null)
                {
                    ConnectionContextImpl connCtxImpl = (ConnectionContextImpl) ctx;
                    Connection conn = connCtxImpl.getConnection();
                    conn.rollback();
                }
            }
            catch(SQLException sqlException)
            {
                CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object [] {
                    sqlException.getSQLState()
                }, sqlException);
                
                throw new LoggingException("SQLException in Method: " + METHOD + ". " + "SQL-State: " + sqlException.getSQLState() + ", Error-Code: " + sqlException.getErrorCode() + ".");
            }

            // log the exception and throw LoggingException
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SAXParseException. The underlying parser throws a SAXException while parsing." , new Object [0], saxParseException);
            throw new LoggingException("SAXParseException in Method: " + METHOD + ". " + "The underlying parser throws a SAXException while parsing.");
        }
        catch(UnsupportedEncodingException unsupportedEncodingException)
        {
            // Raised by getBytes in the row loop and handled with the same rollback, log and
            // rethrow sequence.
            try
            {
                if(globalTransaction == false && ctx != null)
                {
                    ConnectionContextImpl connCtxImpl = (ConnectionContextImpl) ctx;
                    Connection conn = connCtxImpl.getConnection();
                    conn.rollback();
                }
            }
            catch(SQLException sqlException)
            {
                CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object [] {
                    sqlException.getSQLState()
                }, sqlException);
                
                throw new LoggingException("SQLException in Method: " + METHOD + ". " + "SQL-State: " + sqlException.getSQLState() + ", Error-Code: " + sqlException.getErrorCode() + ".");
            }

            // log the exception and throw LoggingException
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "UnsupportedEncodingException. The UTF-8 encoding is not supported." , new Object [0], unsupportedEncodingException);
            throw new LoggingException("UnsupportedEncodingException in Method: " + METHOD + ". " + "The UTF-8 encoding is not supported.");
        }
        // DuplicateKeyException is handled before the generic SQLException
        catch(DuplicateKeyException duplicateKeyException)
        {
            // A duplicate key from any of the statements is reported with its SQL state and error
            // code, after the same rollback.
            try
            {
                if(globalTransaction == false && ctx != null)
                {
                    ConnectionContextImpl connCtxImpl = (ConnectionContextImpl) ctx;
                    Connection conn = connCtxImpl.getConnection();
                    conn.rollback();
                }
            }
            catch(SQLException sqlException)
            {
                CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object [] {
                    sqlException.getSQLState()
                }, sqlException);
                
                throw new LoggingException("SQLException in Method: " + METHOD + ". " + "SQL-State: " + sqlException.getSQLState() + ", Error-Code: " + sqlException.getErrorCode() + ".");
            }
            // log the exception and throw LoggingException
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "DuplicateKeyException. SQL-State: {0}", new Object [] {
                duplicateKeyException.getSQLState()
            }, duplicateKeyException);
            
            throw new LoggingException("DuplicateKeyException in Method: " + METHOD + ". " + "SQL-State: " + duplicateKeyException.getSQLState() + ", Error-Code: " + duplicateKeyException.getErrorCode() + ".");
        }
        catch(SQLNullException sqlNullException) {
            
            // Handled with the same rollback, log and rethrow sequence; the LoggingException
            // reports the SQL state and error code.
            try
            {
                if(globalTransaction == false && ctx != null)
                {
                    ConnectionContextImpl connCtxImpl = (ConnectionContextImpl) ctx;
                    Connection conn = connCtxImpl.getConnection();
                    conn.rollback();
                }
            }
            catch(SQLException sqlException)
            {
                CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object [] {
                    sqlException.getSQLState()
                }, sqlException);
                
                throw new LoggingException("SQLException in Method: " + METHOD + ". " + "SQL-State: " + sqlException.getSQLState() + ", Error-Code: " + sqlException.getErrorCode() + ".");
            }

            // log
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLNullException. SQL-State: {0}", new Object [] {
                sqlNullException.getSQLState()
            }, sqlNullException);
            throw new LoggingException("SQLNullException in Method: " + METHOD + ". " + "SQL-State: " + sqlNullException.getSQLState() + ", Error-Code: " + sqlNullException.getErrorCode() + ".");
        }
        // if other errors occurs
        catch(SQLException sqlException)
        {
            // Catches the remaining SQLExceptions, such as those from setAutoCommit, the queries,
            // the updates or the commit. The rollback here undoes the R write and any row updates
            // made so far.
            try
            {
                if(globalTransaction == false && ctx != null)
                {
                    ConnectionContextImpl connCtxImpl = (ConnectionContextImpl) ctx;
                    Connection conn = connCtxImpl.getConnection();
                    conn.rollback();
                }
            }
            catch(SQLException sqlException1)
            {
                CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object [] {
                    sqlException1.getSQLState()
                }, sqlException1);
                
                throw new LoggingException("SQLException in Method: " + METHOD + ". " + "SQL-State: " + sqlException1.getSQLState() + ", Error-Code: " + sqlException1.getErrorCode() + ".");
            }
            // log
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object [] {
                sqlException.getSQLState()
            }, sqlException);
            
            // throw LoggingException
            throw new LoggingException("SQLException in Method: " + METHOD + ". " + "SQL-State: " + sqlException.getSQLState() + ", Error-Code: " + sqlException.getErrorCode() + ".");
        }
        finally
        {
            Object sqlStmtObject5; // SQLJ-Statement-Object
            ConnectionContext dummyCtx5; // Fake-SQLJ-Connection-Context
            ConnectionContextImpl connCtxImpl5; // Connection-Implementation-Object
            ExecutionContext execCtx5; // Execution-Context
            String migrate_dbString5; // MIGRATE_DB-Value
            int key_fieldInt5; // KEY_FIELD-Value
            RTStatement rtStmt5; // to release the current pooled statement
            
            // Runs on every exit. If the run failed, it writes E back with statement 21 and key 1
            // so that a later call retries the migration. It then commits if this method owns the
            // transaction; after a catch block's rollback, that commit stores only the reset flag.
            try
            {
                if(migrationSucceeded == false)
                {
                    
                    // reset the MIGRATE_DB flag to E so that the migration is run again
                    
                    sqlStmtObject5 = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 21);
                    dummyCtx5 = ConnectionContextFactory.createFakeContext(ctx, sqlStmtObject5);
                    connCtxImpl5 = (ConnectionContextImpl) ctx;
                    execCtx5 = connCtxImpl5.getExecutionContext();
                    // E is the value the flag had when the run started, since a run only begins
                    // when the flag reads E.
                    migrate_dbString5 = MIGRATE_DB_E_CONSTANT;
                    key_fieldInt5 = KEY_FIELD_CONSTANT;
                    rtStmt5 = execCtx5.registerStatement(dummyCtx5, null, 0);
                    try {
                        rtStmt5.setString(1, migrate_dbString5);
                        rtStmt5.setInt(2, key_fieldInt5);
                        // execute statement
                        execCtx5.executeUpdate();
                    }
                    finally {
                        // release the current pooled statement
                        execCtx5.releaseStatement();
                    }
                }
                // in case of use connection of internal J2EE-Container
                if(globalTransaction == false)
                {
                    // commit
                    connCtxImpl5 = (ConnectionContextImpl) ctx;
                    Connection conn = connCtxImpl5.getConnection();
                    // On a successful run this commit has nothing new to write; after a failure it
                    // makes the reset to E durable. With a global transaction, even the reset is
                    // left to the surrounding transaction.
                    conn.commit();
                }
            }
            catch(SQLException sqlException)
            {
                // log
                CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object [] {
                    sqlException.getSQLState()
                }, sqlException);
                
                // rollback
                if(globalTransaction == false)
                {
                    // A failure while resetting or committing is rolled back and reported as a
                    // LoggingException. An exception thrown from a finally block replaces any
                    // exception already propagating, so the caller sees this one.
                    if(ctx != null)
                    {
                        // rollback
                        connCtxImpl5 = (ConnectionContextImpl) ctx;
                        Connection conn = connCtxImpl5.getConnection();
                        conn.rollback();
                    }
                }
                // throw LoggingException
                throw new LoggingException("SQLException in Method: " + METHOD + ". " + "SQL-State: " + sqlException.getSQLState() + ", Error-Code: " + sqlException.getErrorCode() + ".");
            }
            finally
            {
                // Cleanup runs even when the reset above threw. The context is closed unless
                // keepConnection is set, and then the row iterator is closed if it was created.
                try
                {
                    // release connection from pool
                    if (ctx != null && keepConnection == false)
                    {
                        ConnectionContextImpl connCtxImplClose = (ConnectionContextImpl) ctx;
                        connCtxImplClose.close();
                    }
                    // migrateIter stays null when the flag was not E or the run failed before
                    // statement 18 executed, so the close is skipped in those cases.
                    if (migrateIter != null)
                    {
                        ResultSetIterImpl resultSetIterImpl = (ResultSetIterImpl) migrateIter;
                        resultSetIterImpl.close();
                    }
                }
                catch(SQLException sqlException)
                {
                    // log
                    CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object [] {
                        sqlException.getSQLState()
                    }, sqlException);
                    
                    // rollback
                    if(globalTransaction == false)
                    {
                        // A close failure is handled like the others: rollback when this method
                        // owns the transaction, then a LoggingException that again overrides any
                        // exception already in flight.
                        if(ctx != null)
                        {
                            // rollback
                            connCtxImpl5 = (ConnectionContextImpl) ctx;
                            Connection conn = connCtxImpl5.getConnection();
                            conn.rollback();
                        }
                    }
                    throw new LoggingException("SQLException in Method: " + METHOD + ". " + "SQL-State: " + sqlException.getSQLState() + ", Error-Code: " + sqlException.getErrorCode() + ".");
                }
            }
        }
        
        // Reached only when no exception escapes. The result is PROCESSING_OK after a completed
        // run or when the flag was not E, and MESSAGE_SECURITY_ERROR when the flag row was absent.
        return returnCode;
    }
    
}
