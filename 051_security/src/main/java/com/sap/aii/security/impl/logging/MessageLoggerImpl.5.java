package com.sap.aii.security.impl.logging;

import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.security.MessageLogger;
import com.sap.aii.security.lib.MessageKey;
import com.sap.aii.security.lib.exception.LoggingException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.sql.CardinalityViolationException;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

/**
 * Reads logged messages and logging objects from the database by message ID and direction. Each
 * read gets a fresh context, on the held connection if one is set, and closes it afterwards unless
 * the connection is to be kept.
 */
public class MessageLoggerImpl implements MessageLogger {

    // used for trace and logging
    private static final Location LOCATION = Location.getLocation(MessageLoggerImpl.class);

    // used for trace and logging
    private static final Category CATEGORY = Categories.SECURITY_ROOT;

    /**
     * When null, each read opens its own context; otherwise every context is built on this
     * connection.
     */
    private Connection connection = null;

    /**
     * When true, the context is not closed after a read, so the connection behind it stays open
     * for later calls.
     */
    private boolean keepConnection = false;

    /**
     * When true, a failed close does not roll back, leaving the transaction outcome to the
     * surrounding transaction.
     */
    private boolean isGlobalTransaction = false;

    /**
     * Method to read an outbound or inbound message without message bytes from the database
     * @param pMessageKey Message key
     * @return Message or null if the message key is null
     * @exception  SQLException, LoggingException
     */
    public LoggedMessageObject readMessageWithoutMessageBytes(MessageKey pMessageKey) throws SQLException, LoggingException {
        String METHOD = "readMessageWithoutMessageBytes( MessageKey )";

        if (LOCATION.beDebug()) {
            LOCATION.debugT(
                    CATEGORY,
                    "MessageLoggerImpl."
                            + METHOD,
                    "Message-Key: {0}.",
                    new Object[] { pMessageKey });
        } // end if

        LoggedMessageObject loggedMessageObject = null;
        // A null key returns null before any database access, whereas a key with no matching row
        // throws a LoggingException instead.
        if (pMessageKey == null) {
            return null;
        } // end if

        Ctx ctx = null;
        String XMLString = null;
        Timestamp persistUntil = null;
        String aData = null;
        String collection = null;

        try {
            // Without a held connection the no-argument context is used; with one, the query runs
            // on that connection and within its transaction.
            if (connection == null) {
                ctx = new Ctx();
            } // end if
            else {
                ctx = new Ctx(connection);
            } // end if

            String messageID = pMessageKey.getMessageID();
            String direction = pMessageKey.getMessageDirection();
            RTResultSet resultSet = null;
            Object sqlj_statement = null;
            ConnectionContext dummyContext = null;
            // Statement 5 must bind message ID then direction, and return persist-until, archive
            // flag, collection and XML string as columns 1 to 4, matching the reads below.
            sqlj_statement = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 5);
            dummyContext = ConnectionContextFactory.createFakeContext(ctx, sqlj_statement);
            ExecutionContext execCtx = ctx.getExecutionContext();
            String in0 = messageID;
            String in1 = direction;
            RTStatement stmt = execCtx.registerStatement(dummyContext, null, 0);

            try {
                stmt.setString(1, in0);
                stmt.setString(2, in1);
                resultSet = execCtx.executeQuery();
            }
            finally {
                // The statement is released as soon as the query has run, even if binding or
                // execution fails; the result set is still read and closed afterwards.
                execCtx.releaseStatement();
            }
            try {
                // Exactly one row must match. No row raises NoDataException and a second row
                // raises CardinalityViolationException, so a missing or duplicated entry never
                // comes back as a partial or arbitrary result.
                if (resultSet.next()) {
                    persistUntil = resultSet.getTimestamp(1);
                    aData = resultSet.getString(2);
                    collection = resultSet.getString(3);
                    XMLString = resultSet.getString(4);
                    if (resultSet.next()) {
                        throw new CardinalityViolationException();
                    }
                }
                else {
                    throw new NoDataException();
                }
            }
            finally {
                // Closed in a finally so the cursor is freed on the cardinality errors too.
                resultSet.close();
            }

            if (LOCATION.beDebug()) {
                LOCATION.debugT(
                        CATEGORY,
                        "MessageLoggerImpl."
                                + METHOD,
                        "XML-String: {0}, collection: {1}, persist-until: {2}, archive: {3}.",
                        new Object[] { XMLString, collection, persistUntil, aData });
            } // end if
            // Only the exact value "A" marks the message as archived; null, lower case or any
            // other value gives false.
            boolean archive = true;
            if (!"A".equals(aData)) {
                archive = false;
            } // end if
            // The object is built only after the row has been read in full, so a failed read never
            // returns a half-filled object.
            loggedMessageObject = new LoggedMessageObject(pMessageKey);
            loggedMessageObject.setXMLString(XMLString);
            loggedMessageObject.setCollection(collection);
            loggedMessageObject.setPersistUntil(persistUntil);
            loggedMessageObject.setArchive(archive);
        } // end try
        catch (com.sap.aii.security.lib.exception.IllegalArgumentException exc) {
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "MessageLoggerImpl."
                            + METHOD,
                    "IllegalArgumentException. The Value == NULL.",
                    new Object[] {},
                    exc);
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] { "LoggingException", METHOD, "NULL", "Value" }, exc);
        } // end of catch
        catch (ArrayIndexOutOfBoundsException exc) {
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "MessageLoggerImpl."
                            + METHOD,
                    "ArrayIndexOutOfBoundsException.",
                    new Object[] {},
                    exc);
            // For SQL errors the third argument carries the SQL state and vendor error code; for
            // non-SQL errors it is left empty.
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "" }, exc);
        } // end of catch
        catch (DuplicateKeyException sqlexc) {
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "MessageLoggerImpl."
                            + METHOD,
                    "DuplicateKeyException. SQL-State: {0}",
                    new Object[] { sqlexc.getSQLState() },
                    sqlexc);
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD,
                    "SQLState: " + sqlexc.getSQLState() + ". Error-Code: " + Integer.toString(sqlexc.getErrorCode()) }, sqlexc);
        } // end of catch
        catch (NoDataException sqlexc) {
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "MessageLoggerImpl."
                            + METHOD,
                    "NoDataException. SQL-State: {0}",
                    new Object[] { sqlexc.getSQLState() },
                    sqlexc);
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD,
                    "SQLState: " + sqlexc.getSQLState() + ". Error-Code: " + Integer.toString(sqlexc.getErrorCode()) }, sqlexc);
        } // end of catch
        catch (SQLNullException sqlexc) {
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "MessageLoggerImpl."
                            + METHOD,
                    "SQLNullException. SQL-State: {0}",
                    new Object[] { sqlexc.getSQLState() },
                    sqlexc);
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD,
                    "SQLState: " + sqlexc.getSQLState() + ". Error-Code: " + Integer.toString(sqlexc.getErrorCode()) }, sqlexc);
        } // end of catch
        catch (SQLException sqlexc) {
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "MessageLoggerImpl."
                            + METHOD,
                    "SQLException. SQL-State: {0}",
                    new Object[] { sqlexc.getSQLState() },
                    sqlexc);
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD,
                    "SQLState: " + sqlexc.getSQLState() + ". Error-Code: " + Integer.toString(sqlexc.getErrorCode()) }, sqlexc);
        } // end of catch
        finally {
            // Runs on success and on every rethrow above. A failure here replaces any exception
            // already in flight with a new LoggingException.
            try {
                // close the context unless the connection is to be kept
                if (ctx != null && !keepConnection) {
                    ctx.close();
                } // end if
            }
            // end try
            catch (SQLException sqlexc) {
                CATEGORY.logThrowableT(
                        Severity.ERROR,
                        LOCATION,
                        "MessageLoggerImpl."
                                + METHOD,
                        "SQLException. SQL-State: {0}",
                        new Object[] { sqlexc.getSQLState() },
                        sqlexc);
                // Rollback
                if (!isGlobalTransaction && ctx != null) {
                    // Rolls back only when not in a global transaction, since that transaction is
                    // committed or rolled back by its owner.
                    ctx.getConnection().rollback();
                } // end if
                throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD,
                        "SQLState: " + sqlexc.getSQLState() + ". Error-Code: " + Integer.toString(sqlexc.getErrorCode()) }, sqlexc);
            }
        } // end finally

        // Non-null here, because every failure path above throws.
        return loggedMessageObject;
    } // end of readMessageWithoutMessageBytes(MessageKey pMessageKey)

    /**
     * Method to read an outbound or inbound logging object from the database
     * @param pMessageKey Message key
     * @return LoggingObject or null if the message key is null
     * @exception  SQLException, LoggingException
     */
    public LoggingObject readLoggingObject(MessageKey pMessageKey) throws SQLException, LoggingException {
        // Same flow as the read above, but fetching only the XML string and collection.
        String METHOD = "readLoggingObject( MessageKey )";

        if (LOCATION.beDebug()) {
            LOCATION.debugT(
                    CATEGORY,
                    "MessageLoggerImpl."
                            + METHOD,
                    "Message-Key: {0}.",
                    new Object[] { pMessageKey });
        } // end if

        LoggingObject loggingObject = null;

        if (pMessageKey == null) {
            return null;
        } // end if

        Ctx ctx = null;
        String XMLString = null;
        String collection = null;

        try {
            // Without a held connection the no-argument context is used; with one, the query runs
            // on that connection and within its transaction.
            if (connection == null) {
                ctx = new Ctx();
            } // end if
            else {
                ctx = new Ctx(connection);
            } // end if

            String messageID = pMessageKey.getMessageID();
            String direction = pMessageKey.getMessageDirection();

            RTResultSet resultSet = null;
            Object sqlj_statement = null;
            ConnectionContext dummyContext = null;
            // Statement 6 must bind message ID then direction, and return the XML string and
            // collection as columns 1 and 2.
            sqlj_statement = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 6);
            dummyContext = ConnectionContextFactory.createFakeContext(ctx, sqlj_statement);
            ExecutionContext execCtx = ctx.getExecutionContext();
            String in0 = messageID;
            String in1 = direction;
            RTStatement stmt = execCtx.registerStatement(dummyContext, null, 0);

            try {
                stmt.setString(1, in0);
                stmt.setString(2, in1);
                resultSet = execCtx.executeQuery();
            }
            finally {
                // The statement is released right after execution, even on failure; the result set
                // is still read and closed afterwards.
                execCtx.releaseStatement();
            }
            try {
                // Exactly one row must match. No row raises NoDataException and a second row
                // raises CardinalityViolationException.
                if (resultSet.next()) {
                    XMLString = resultSet.getString(1);
                    collection = resultSet.getString(2);
                    if (resultSet.next()) {
                        throw new CardinalityViolationException();
                    }
                }
                else {
                    throw new NoDataException();
                }
            }
            finally {
                resultSet.close();
            }

            // Building the object may raise XMLScanException, which the first handler turns into a
            // LoggingException without SQL details.
            loggingObject = new LoggingObject(XMLString, collection);

            if (LOCATION.beDebug()) {
                LOCATION.debugT(
                        CATEGORY,
                        "MessageLoggerImpl."
                                + METHOD,
                        "XML-String: {0}, collection: {1}.",
                        new Object[] { XMLString, collection });
            }
        } // end try
        catch (XMLScanException exc) {
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "MessageLoggerImpl."
                            + METHOD,
                    "XMLScanException.",
                    new Object[] {},
                    exc);
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "" }, exc);
        } // end of catch
        catch (ArrayIndexOutOfBoundsException exc) {
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "MessageLoggerImpl."
                            + METHOD,
                    "ArrayIndexOutOfBoundsException.",
                    new Object[] {},
                    exc);
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "" }, exc);
        } // end of catch
        catch (DuplicateKeyException sqlexc) {
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "MessageLoggerImpl."
                            + METHOD,
                    "DuplicateKeyException. SQL-State: {0}",
                    new Object[] { sqlexc.getSQLState() },
                    sqlexc);
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD,
                    "SQLState: " + sqlexc.getSQLState() + ". Error-Code: " + Integer.toString(sqlexc.getErrorCode()) }, sqlexc);
        } // end of catch
        catch (NoDataException sqlexc) {
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "MessageLoggerImpl."
                            + METHOD,
                    "NoDataException. SQL-State: {0}",
                    new Object[] { sqlexc.getSQLState() },
                    sqlexc);
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD,
                    "SQLState: " + sqlexc.getSQLState() + ". Error-Code: " + Integer.toString(sqlexc.getErrorCode()) }, sqlexc);
        } // end of catch
        catch (SQLNullException sqlexc) {
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "MessageLoggerImpl."
                            + METHOD,
                    "SQLNullException. SQL-State: {0}",
                    new Object[] { sqlexc.getSQLState() },
                    sqlexc);
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD,
                    "SQLState: " + sqlexc.getSQLState() + ". Error-Code: " + Integer.toString(sqlexc.getErrorCode()) }, sqlexc);
        } // end of catch
        catch (SQLException sqlexc) {
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "MessageLoggerImpl."
                            + METHOD,
                    "SQLException. SQL-State: {0}",
                    new Object[] { sqlexc.getSQLState() },
                    sqlexc);
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD,
                    "SQLState: " + sqlexc.getSQLState() + ". Error-Code: " + Integer.toString(sqlexc.getErrorCode()) }, sqlexc);
        } // end of catch
        finally {
            // Runs on success and on every rethrow above. A failure here replaces any exception
            // already in flight.
            try {
                // close the context unless the connection is to be kept
                if (ctx != null && !keepConnection) {
                    ctx.close();
                } // end if
            }
            // end try
            catch (SQLException sqlexc) {
                CATEGORY.logThrowableT(
                        Severity.ERROR,
                        LOCATION,
                        "MessageLoggerImpl."
                                + METHOD,
                        "SQLException. SQL-State: {0}",
                        new Object[] { sqlexc.getSQLState() },
                        sqlexc);
                // Rollback
                if (!isGlobalTransaction && ctx != null) {
                    // Rolls back only outside a global transaction, which is committed or rolled
                    // back by its owner.
                    ctx.getConnection().rollback();
                } // end if
                throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD,
                        "SQLState: " + sqlexc.getSQLState() + ". Error-Code: " + Integer.toString(sqlexc.getErrorCode()) }, sqlexc);
            }
        } // end finally

        return loggingObject;
    } // end of readLoggingObject(MessageKey pMessageKey)

} // end class MessageLoggerImpl
