/*
 * Reads logged messages back from the database by message ID and direction, using three read
 * methods that share one pattern. Each method opens a SQLJ connection context, either a new one or
 * one wrapping the connection held by this instance. It runs a query bound to the ID and direction
 * and rejects both an empty result and a second row. The row becomes a plain XML string, a
 * LoggedMessageObject, or a LoggingObject. Listed failures are logged at error severity and
 * rethrown as LoggingException, and the shared connection and flags decide whether the context is
 * closed after each call.
 */
package com.sap.aii.af.security.impl.logging;

import com.sap.aii.af.security.MessageLogger;
import com.sap.aii.af.security.impl.exception.LoggingException;
import com.sap.aii.af.security.impl.exception.MarshalException;
import com.sap.aii.af.security.impl.util.MessageKey;
import com.sap.aii.security.lib.util.Categories;
import com.sap.sql.CardinalityViolationException;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.sql.sqlj.runtime.ref.ConnectionContextImpl;
import com.sap.tc.logging.Category;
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
 * <code>MessageLoggerImpl</code> describes a class that represents the interface <code>MessageLogger</code>.
 */

public class MessageLoggerImpl implements MessageLogger
  {

    ///////////////////////////////////////////////////////////////////////////
    // CONSTANTS
    ///////////////////////////////////////////////////////////////////////////

    /** 
     * static Category for message logging.
     */
    static final Category CATEGORY = Categories.SECURITY_ROOT;

    
    ///////////////////////////////////////////////////////////////////////////
    // VARIABLES
    ///////////////////////////////////////////////////////////////////////////
    
    /** 
     * Connection.
     */
    private transient Connection connection = null;

    /** 
     * Flag for Keep-Connection.
     */
    private boolean keepConnection = false;

    /** 
     * Flag for Global-Transaction.
     */
    private boolean globalTransaction = false;


    ///////////////////////////////////////////////////////////////////////////   
    // Methods
    ///////////////////////////////////////////////////////////////////////////   

    /**
     * <code>readMessageXML( MessageKey )</code> reads the Message-XML to a given Message-Key from the database.
     * 
     * @param messageKey Message-Key to read the Message-XML for.
     * 
     * @return the Message-XML.
     * 
     * @throws SQLException
     * @throws LoggingException
     */
    public String readMessageXML( MessageKey messageKey ) throws SQLException, LoggingException {

        final String METHOD = "readMessageXML()";

        // The beDebug() guard skips building the argument array and formatting the key when debug
        // tracing is off.
        if ( LOCATION.beDebug() )
          LOCATION.debugT(CATEGORY, "MessageLoggerImpl.readMessageXML()", "Message-Key: {0}.", new Object[] { messageKey });

        // A null key returns null rather than throwing, so callers must check the result before
        // using it.
        if ( messageKey == null )
          return null;

        // Declared outside the try so the finally block can close it; it stays null if context
        // creation fails, which the finally block checks for.
        Ctx ctx = null;

        String XMLString = null;

        try
          {
            // With no connection held by this instance, Ctx creates a context on its own;
            // otherwise the context wraps the held connection, so the query runs on it.
            if ( connection == null )
              ctx = new Ctx();
            else
              ctx = new Ctx(connection);

            // The message ID and direction are bound below as parameters 1 and 2, in that order,
            // which must match the placeholders of the selected statement.
            String messageID = messageKey.getMessageID();

            String direction = messageKey.getMessageDirection();

            // Select the XML string of the message with the given ID and direction (exactly one row expected).
            {
              // Fetches the SQL statement by its index in MessageLoggerImpl_SJStatements; each
              // read method uses a different index and binds the same two parameters.
              Object sqlStatement = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 4);
              // The statement text is attached to a context derived from ctx, so the execution
              // context can register and run it against ctx's connection.
              ConnectionContext fakeCtx = ConnectionContextFactory.createFakeContext(ctx, sqlStatement);
              // The cast assumes Ctx is a ConnectionContextImpl; the finally block relies on the
              // same cast to close the context.
              ExecutionContext execCtx = ((ConnectionContextImpl) ctx).getExecutionContext();
              // Registering returns the statement handle that receives the bound parameters; it
              // must be released once executed, which the finally below guarantees even if binding
              // or execution throws.
              RTStatement stmt = execCtx.registerStatement(fakeCtx, null, 0);
              RTResultSet resultSet;
              try
              {
                stmt.setString(1, messageID);
                stmt.setString(2, direction);
                // Only the query runs inside this try; reading and checking the rows happen in the
                // separate block below, where the result set has its own cleanup.
                resultSet = execCtx.executeQuery();
              }
              finally
              {
                // Releases the registered statement whether or not executeQuery succeeded, so a
                // failed bind does not leave it registered on the execution context.
                execCtx.releaseStatement();
              }
              try
              {
                // No matching row raises NoDataException, which the handler below turns into a
                // LoggingException; a missing message is therefore an error, not a null return.
                if (!resultSet.next()) { 
                  throw new NoDataException();
                }

                // getString yields null for a SQL NULL column, so a row may exist and still give a
                // null XML string.
                XMLString = resultSet.getString(1);
                // Any second row for the same ID and direction is rejected as a cardinality
                // violation instead of silently using the first.
                if (resultSet.next())
                  throw new CardinalityViolationException();
              }
              finally
              {
                // Closing here covers both the normal path and the two row-count failures thrown
                // above.
                resultSet.close();
              }
            }

            if ( LOCATION.beDebug() )
              LOCATION.debugT(CATEGORY, "MessageLoggerImpl.readMessageXML()", "XML-String: {0}.", new Object[] { XMLString });

          }

        catch ( ArrayIndexOutOfBoundsException e )
          {

            // Wrapped without SQL state, since this exception carries none; the cause is kept only
            // in the log entry, not in the thrown LoggingException.
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                                   "MessageLoggerImpl.readMessageXML()", "ArrayIndexOutOfBoundsException.", new Object[0], e );

            throw new LoggingException("ArrayIndexOutOfBoundsException in Method: readMessageXML().");

          }


        catch ( SQLNullException e )
          {

            // Each handler logs the throwable with its SQL state, then throws a new
            // LoggingException whose text carries the method name, SQL state and error code,
            // because the original exception is not passed on.
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                                   "MessageLoggerImpl.readMessageXML()", "SQLNullException. SQL-State: {0}", new Object[] { e.getSQLState() }, e );

            throw new LoggingException("SQLNullException in Method: readMessageXML(). SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");

          }


        catch ( NoDataException e )
          {

            // Reached when the query returns no row, for example an unknown message ID.
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                                   "MessageLoggerImpl.readMessageXML()", "NoDataException. SQL-State: {0}", new Object[] { e.getSQLState() }, e );

            throw new LoggingException("NoDataException in Method: readMessageXML(). SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");

          }


        catch ( DuplicateKeyException e )
          {

            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                                   "MessageLoggerImpl.readMessageXML()", "DuplicateKeyException. SQL-State: {0}", new Object[] { e.getSQLState() }, e );

            throw new LoggingException("DuplicateKeyException in Method: readMessageXML(). SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");

          }


        catch ( SQLException e )
          {

            // Handles any remaining SQLException after the more specific types above, each of
            // which gets its own message text.
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                                      "MessageLoggerImpl.readMessageXML()", "SQLException. SQL-State: {0}", new Object[] { e.getSQLState() }, e );

            throw new LoggingException("SQLException in Method: readMessageXML(). SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");

          }


        finally
          {

            try
              {
               // With keepConnection set, the context is left open after the call; otherwise it is
               // closed on every exit, whether the call succeeds or fails.
               if ( (ctx != null) && !keepConnection )
                {
                  ((ConnectionContextImpl)ctx).close();
                }

              }

            catch ( SQLException e1 )
              {

                // A failure while closing is logged with its own SQL state, separately from any
                // error that occurred earlier in the method.
                CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                                   "MessageLoggerImpl.readMessageXML()", "SQLException. SQL-State: {0}", new Object[] { e1.getSQLState() }, e1 );

                // A rollback happens only outside a global transaction, so a global transaction is
                // left untouched here.
                if ( !globalTransaction && ctx != null )
                  ((ConnectionContextImpl)ctx).getConnection().rollback();

                // Thrown from the finally block, so it takes the place of any exception already
                // propagating from the try or catch blocks.
                throw new LoggingException("SQLException in Method: readMessageXML(). SQL-State: " + e1.getSQLState() + ", Error-Code: " + e1.getErrorCode() + ".");

              }

          }


        // Reached only after a successful read and close, and holds the XML string from the single
        // row, which may be null.
        return XMLString;
      }


    /**
     * <code>readMessageWithoutMessageBytes( MessageKey )</code> reads the Message without Message-Bytes to a given Message-Key from the database.
     * 
     * @param messageKey Message-Key.
     * 
     * @return Logged-Message.
     * 
     * @throws SQLException
     * @throws LoggingException
     */
    public LoggedMessageObject readMessageWithoutMessageBytes( MessageKey messageKey ) throws SQLException, LoggingException {

        final String METHOD = "readMessageWithoutMessageBytes( MessageKey )";

        if ( LOCATION.beDebug() )
          LOCATION.debugT(CATEGORY, "MessageLoggerImpl.readMessageWithoutMessageBytes( MessageKey )", "Message-Key: {0}.", new Object[] { messageKey });

        // A null key returns null without opening a context or querying.
        if ( messageKey == null )
          return null;

        Ctx ctx = null;

        String XMLString = null;

        Timestamp persistUntil = null;

        String archiveData  = null;

        String collection = null;

        LoggedMessageObject loggedMessage = null;


        try
          {

            // Same context choice as in readMessageXML: a fresh context, or one wrapping the held
            // connection.
            if ( connection == null )
              ctx = new Ctx();
            else
              ctx = new Ctx(connection);

            String messageID = messageKey.getMessageID();

            String direction = messageKey.getMessageDirection();

            // Select persist-until, archive flag, collection and XML string of the message (exactly one row expected).
            {
              // Fetches a different statement index; its four result columns are read in the order
              // persist-until, archive flag, collection, XML string.
              Object sqlStatement = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 5);
              ConnectionContext fakeCtx = ConnectionContextFactory.createFakeContext(ctx, sqlStatement);
              ExecutionContext execCtx = ((ConnectionContextImpl) ctx).getExecutionContext();
              RTStatement stmt = execCtx.registerStatement(fakeCtx, null, 0);
              RTResultSet resultSet;
              try
              {
                stmt.setString(1, messageID);
                stmt.setString(2, direction);
                resultSet = execCtx.executeQuery();
              }
              finally
              {
                execCtx.releaseStatement();
              }
              try
              {
                // As in the other readers, zero rows raises NoDataException and a second row
                // raises CardinalityViolationException.
                if (!resultSet.next()) { 
                  throw new NoDataException();
                }

                // Column positions must match the select list of the statement fetched above;
                // reordering either side would silently swap values.
                persistUntil = resultSet.getTimestamp(1);
                archiveData = resultSet.getString(2);
                collection = resultSet.getString(3);
                XMLString = resultSet.getString(4);
                // The duplicate-row check runs after all four columns are read, but the values are
                // discarded because the exception skips building the object.
                if (resultSet.next())
                  throw new CardinalityViolationException();
              }
              finally
              {
                // Closes the result set on the normal path and on both row-count failures.
                resultSet.close();
              }
            }

            if ( LOCATION.beDebug() )
              LOCATION.debugT(CATEGORY, "MessageLoggerImpl.readMessageWithoutMessageBytes( MessageKey )", "XML-String: {0}, Collection: {1}, Persist-Until: {2}, Archive: {3}.",
                       new Object[] { XMLString, collection, persistUntil, archiveData });

            // Converts the stored flag column to a boolean: "A" gives true, and anything else,
            // including null, "a" or an empty string, gives false.
            boolean archive = true;

            if ( !"A".equals( archiveData ) )
              archive = false;

            // The result object is built from the caller's key, so the returned message carries
            // the same ID and direction that were queried.
            loggedMessage = new LoggedMessageObject( messageKey );

            loggedMessage.setXMLString( XMLString );

            loggedMessage.setCollection( collection );

            loggedMessage.setPersistUntil( persistUntil );

            // Every value read from the row, including nulls, is passed to the setters unchanged.
            loggedMessage.setArchive( archive );

          }


        catch ( com.sap.aii.af.security.impl.exception.IllegalArgumentException e )
          {

            // Translated with a fixed text and no SQL state; the original cause appears only in
            // the log entry.
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                                   "MessageLoggerImpl.readMessageWithoutMessageBytes( MessageKey )", "IllegalArgumentException. The Value == NULL.", new Object[0], e );

            throw new LoggingException("IllegalArgumentException in Method: readMessageWithoutMessageBytes( MessageKey ). The Value == NULL.");

          }


        catch ( ArrayIndexOutOfBoundsException e )
          {

            // Logged without SQL state and rethrown as a LoggingException carrying only the method
            // name.
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                                   "MessageLoggerImpl.readMessageWithoutMessageBytes( MessageKey )", "ArrayIndexOutOfBoundsException.", new Object[0], e );

            throw new LoggingException("ArrayIndexOutOfBoundsException in Method: readMessageWithoutMessageBytes( MessageKey ).");

          }


        catch ( SQLNullException e )
          {

            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                                   "MessageLoggerImpl.readMessageWithoutMessageBytes( MessageKey )", "SQLNullException. SQL-State: {0}", new Object[] { e.getSQLState() }, e );

            throw new LoggingException("SQLNullException in Method: readMessageWithoutMessageBytes( MessageKey ). SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");

          }


        catch ( NoDataException e )
          {

            // Covers the case where no row matches the message ID and direction.
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                                   "MessageLoggerImpl.readMessageWithoutMessageBytes( MessageKey )", "NoDataException. SQL-State: {0}", new Object[] { e.getSQLState() }, e );

            throw new LoggingException("NoDataException in Method: readMessageWithoutMessageBytes( MessageKey ). SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");

          }


        catch ( DuplicateKeyException e )
          {

            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                                   "MessageLoggerImpl.readMessageWithoutMessageBytes( MessageKey )", "DuplicateKeyException. SQL-State: {0}", new Object[] { e.getSQLState() }, e );

            throw new LoggingException("DuplicateKeyException in Method: readMessageWithoutMessageBytes( MessageKey ). SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");

          }


        catch ( SQLException e )
          {

            // Handles any remaining SQLException after the specific types above, which keep their
            // own message texts.
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                                   "MessageLoggerImpl.readMessageWithoutMessageBytes( MessageKey )", "SQLException. SQL-State: {0}", new Object[] { e.getSQLState() }, e );

            throw new LoggingException("SQLException in Method: readMessageWithoutMessageBytes( MessageKey ). SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");

          }


        finally
          {

            try
              {
               // The same close rule as the other readers: the context stays open only when
               // keepConnection is set.
               if ( (ctx != null) && !keepConnection )
                {
                  ((ConnectionContextImpl)ctx).close();
                }

              }

            catch ( SQLException e1 )
              {

                CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                                   "MessageLoggerImpl.readMessageWithoutMessageBytes( MessageKey )", "SQLException. SQL-State: {0}", new Object[] { e1.getSQLState() }, e1 );

                // Only a close failure can trigger this rollback, and only when no global
                // transaction is in effect.
                if ( !globalTransaction && ctx != null )
                  ((ConnectionContextImpl)ctx).getConnection().rollback();

                // Because it is thrown from finally, this exception takes the place of any
                // exception already raised in the method.
                throw new LoggingException("SQLException in Method: readMessageWithoutMessageBytes( MessageKey ). SQL-State: " + e1.getSQLState() + ", Error-Code: " + e1.getErrorCode() + ".");

              }

          }


        // Null only when the key was null; every failure path throws instead of returning.
        return loggedMessage;
      }


    /**
     * <code>readLoggingObject( MessageKey )</code> reads the Logging-Object to a given Message-Key from the database.
     * 
     * @param messageKey Message-Key of the Object.
     * 
     * @return Logging-Object for that Message-Key.
     * 
     * @throws SQLException
     * @throws LoggingException
     */
    public LoggingObject readLoggingObject( MessageKey messageKey ) throws SQLException, LoggingException {

        final String METHOD = "readLoggingObject( MessageKey )";

        if ( LOCATION.beDebug() )
          LOCATION.debugT(CATEGORY, "MessageLoggerImpl.readLoggingObject( MessageKey )", "Message-Key: {0}.", new Object[] { messageKey });

        // A null key short-circuits to null before any database access.
        if ( messageKey == null )
          return null;

        Ctx ctx = null;

        String XMLString = null;

        String collection = null;

        LoggingObject loggingObject = null;


        try
          {
            // Same choice of context as in the other two readers.
            if ( connection == null )
              ctx = new Ctx();
            else
              ctx = new Ctx(connection);

            String messageID = messageKey.getMessageID();

            String direction = messageKey.getMessageDirection();

            // Select XML string and collection of the message (exactly one row expected).
            {
              // Uses a third statement index; the query returns XML string then collection, read
              // as columns 1 and 2.
              Object sqlStatement = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 6);
              ConnectionContext fakeCtx = ConnectionContextFactory.createFakeContext(ctx, sqlStatement);
              ExecutionContext execCtx = ((ConnectionContextImpl) ctx).getExecutionContext();
              RTStatement stmt = execCtx.registerStatement(fakeCtx, null, 0);
              RTResultSet resultSet;
              try
              {
                stmt.setString(1, messageID);
                stmt.setString(2, direction);
                resultSet = execCtx.executeQuery();
              }
              finally
              {
                execCtx.releaseStatement();
              }
              try
              {
                // An absent message is an error here too, surfacing as a LoggingException via
                // NoDataException.
                if (!resultSet.next()) { 
                  throw new NoDataException();
                }

                XMLString = resultSet.getString(1);
                collection = resultSet.getString(2);
                // A second matching row aborts before the LoggingObject is created, so no object
                // is returned from ambiguous data.
                if (resultSet.next())
                  throw new CardinalityViolationException();
              }
              finally
              {
                resultSet.close();
              }
            }

            // Built after the result set is closed, so any failure in the constructor still goes
            // through the handlers and cleanup below.
            loggingObject = new LoggingObject( XMLString, collection );

            if ( LOCATION.beDebug() )
              LOCATION.debugT(CATEGORY, "MessageLoggerImpl.readLoggingObject( MessageKey )", "XML-String: {0}, Collection: {1}.", new Object[] { XMLString, collection });

          }


        catch ( com.sap.aii.af.security.impl.exception.IllegalArgumentException e )
          {

            // Translated with a fixed text; unlike the message-bytes reader, this text does not
            // mention a null value.
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                                   "MessageLoggerImpl.readLoggingObject( MessageKey )", "IllegalArgumentException.", new Object[0], e );

            throw new LoggingException("IllegalArgumentException in Method: readLoggingObject( MessageKey ).");

          }


        catch ( MarshalException e )
          {

            // Rethrown without detail in the message, so the log entry is the only place the cause
            // is recorded.
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                                   "MessageLoggerImpl.readLoggingObject( MessageKey )", "MarshalException.", new Object[0], e );

            throw new LoggingException("MarshalException in Method: readLoggingObject( MessageKey ).");

          }


        catch ( ArrayIndexOutOfBoundsException e )
          {

            // No SQL state exists for this exception, so only the method name goes into the
            // LoggingException.
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                                   "MessageLoggerImpl.readLoggingObject( MessageKey )", "ArrayIndexOutOfBoundsException.", new Object[0], e );

            throw new LoggingException("ArrayIndexOutOfBoundsException in Method: readLoggingObject( MessageKey ).");

          }


        catch ( SQLNullException e )
          {

            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                                   "MessageLoggerImpl.readLoggingObject( MessageKey )", "SQLNullException. SQL-State: {0}", new Object[] { e.getSQLState() }, e );

            throw new LoggingException("SQLNullException in Method: readLoggingObject( MessageKey ). SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");

          }


        catch ( NoDataException e )
          {

            // Covers the case where no row was found for the key.
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                                   "MessageLoggerImpl.readLoggingObject( MessageKey )", "NoDataException. SQL-State: {0}", new Object[] { e.getSQLState() }, e );

            throw new LoggingException("NoDataException in Method: readLoggingObject( MessageKey ). SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");

          }


        catch ( DuplicateKeyException e )
          {

            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                                   "MessageLoggerImpl.readLoggingObject( MessageKey )", "DuplicateKeyException. SQL-State: {0}", new Object[] { e.getSQLState() }, e );

            throw new LoggingException("DuplicateKeyException in Method: readLoggingObject( MessageKey ). SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");

          }


        catch ( SQLException e )
          {

            CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                                   "MessageLoggerImpl.readLoggingObject( MessageKey )", "SQLException. SQL-State: {0}", new Object[] { e.getSQLState() }, e );

            throw new LoggingException("SQLException in Method: readLoggingObject( MessageKey ). SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");

          }


        finally
          {

            try
              {
                // Closes the context unless keepConnection is set, regardless of whether the
                // method succeeded.
                if ( (ctx != null) && !keepConnection )
                  {
                    ((ConnectionContextImpl)ctx).close();
                  }

              }

            catch ( SQLException e1 )
              {

                CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
                                   "MessageLoggerImpl.readLoggingObject( MessageKey )", "SQLException. SQL-State: {0}", new Object[] { e1.getSQLState() }, e1 );

                // A rollback after a failed close is skipped inside a global transaction.
                if ( !globalTransaction && ctx != null )
                  ((ConnectionContextImpl)ctx).getConnection().rollback();

                throw new LoggingException("SQLException in Method: readLoggingObject( MessageKey ). SQL-State: " + e1.getSQLState() + ", Error-Code: " + e1.getErrorCode() + ".");

              }

          }


        // Holds the XML string and collection from the single matching row; reached only on
        // success.
        return loggingObject;
      }


}
