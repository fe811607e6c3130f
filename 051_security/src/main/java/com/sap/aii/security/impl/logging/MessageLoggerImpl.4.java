package com.sap.aii.security.impl.logging;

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
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

/**
 * Reads logged messages back from the database, either as a full result object or as the XML
 * string alone. It uses the injected connection when one is set, otherwise the context opens its
 * own.
 */
public class MessageLoggerImpl implements MessageLogger {
   /**
    * Stores a location for tracing
    */
   private static final Location LOCATION = Location.getLocation(MessageLoggerImpl.class);

   /**
    * Stores a category for message severities
    */
   private static final Category CATEGORY = Categories.SECURITY_ROOT;

   /**
    * Stores a connection
    */
   private Connection connection = null;

   /**
    * <code>True</code> if the context is not to be closed after an operation, <code>false</code> otherwise
    */
   private boolean keepConnection = false;

   /**
    * <code>True</code>, if it is managed in a global transaction, <code>false</code> otherwise
    */
   private boolean isGlobalTransaction = false;

   /**
    * Returns null for a null key without touching the database. A key with no stored row, or with
    * more than one row, ends in a LoggingException rather than a null result.
    */
   public LoggedMessageObject readMessage( MessageKey messageKey) throws SQLException, LoggingException {
      final String METHOD = "readMessage( MessageKey )";
      
      if( LOCATION.beDebug() ) {
         // The guard avoids building the argument array when debug tracing is off.
         LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD, "Message-Key: {0}.", new Object[] { messageKey } );
      }

      if( messageKey == null ) {
         return null;
      }   
   
      // Stores a context
      Ctx ctx = null;
   
      // Stores an XML-String
      String XMLString = null; 
          
      // Stores the date until this message is to persist         
      Timestamp persistUntil = null;
          
      // Stores an archive flag         
      String aData = null;    
      
      // Stores the collection, the message belongs to
      String collection = null; 
      
      // Stores the resulting logged message object
      LoggedMessageObject loggedMessage = null; 
      
      // The handlers below list the specific SQL exception types before java.sql.SQLException. A
      // general handler placed first would make the later ones unreachable. Every path wraps the
      // cause in a LoggingException.
      try {
          // Read the message
          try {
             // Acquire a connection
             if( connection == null ) { 
                 // No connection was injected, so the context acquires its own.
                 ctx = new Ctx();
             } else {
                 // Wraps the injected connection. Whether it is closed afterwards depends only on
                 // keepConnection.
                 ctx = new Ctx( connection );
             }

             // Collect the input parameters
             String MessageID = messageKey.getMessageID();
             String MessageDirection = messageKey.getMessageDirection();

             // Select the stored message by its ID and direction
             Object forParsing = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 3);
             ConnectionContext dummy = ConnectionContextFactory.createFakeContext(ctx, forParsing);
             ExecutionContext sqlj$execContext = ctx.getExecutionContext();
             RTStatement sqlj$rtStatement = sqlj$execContext.registerStatement(dummy, null, 0);
             RTResultSet sqlj$streamReturn;
             try {
                // Placeholder 1 is the message ID and placeholder 2 the direction. Swapping them
                // selects by the wrong columns without any error.
                sqlj$rtStatement.setString(1, MessageID);
                sqlj$rtStatement.setString(2, MessageDirection);
                sqlj$streamReturn = sqlj$execContext.executeQuery();
             } finally {
                // The statement is released even when executeQuery throws, so the shared execution
                // context is never left holding a registered statement.
                sqlj$execContext.releaseStatement();
             }

             // Exactly one row is expected
             Blob mBlob;
             try {
                // An empty result is turned into NoDataException so that it reaches the "no
                // matching message" handler below.
                if( !sqlj$streamReturn.next() ) {
                   throw new NoDataException();
                }
                // The column indexes follow the select list of statement 3: timestamp, archive
                // flag, collection, XML string, blob. Change them together with that statement.
                persistUntil = sqlj$streamReturn.getTimestamp( 1);
                aData = sqlj$streamReturn.getString( 2);
                collection = sqlj$streamReturn.getString( 3);
                XMLString = sqlj$streamReturn.getString( 4);
                mBlob = sqlj$streamReturn.getBlob( 5);
                // A second row means the ID and direction pair did not identify one message. It is
                // rejected instead of silently using the first row.
                if( sqlj$streamReturn.next() ) {
                   throw new CardinalityViolationException();
                }
             } finally {
                // The result set is closed even when the row checks throw, so a missing or
                // duplicate row does not leak the cursor.
                sqlj$streamReturn.close();
             }

             // Evaluate 
             if( LOCATION.beDebug() ) {
                LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD, "XML-String: {0}, Collection: {1}, Persist-Until: {2}, Archive: {3}.", new Object[] { XMLString, collection, persistUntil, aData } );
             }
             // Extract the buffer 
             byte[] msgBytes = mBlob.getBytes(1, (int) mBlob.length());
         
             boolean archive = true;
             
             // Only the exact flag value "A" marks the message as archived. A null column or any
             // other value, including a lower-case "a", yields false.
             if( !"A".equals( aData ) ) {
                archive = false;
             }
          
             // Create the result object
             loggedMessage = new LoggedMessageObject( messageKey );
             loggedMessage.setXMLString( XMLString );
             loggedMessage.setCollection( collection );
             loggedMessage.setPersistUntil( persistUntil );
             loggedMessage.setArchive( archive );
             loggedMessage.setMsgBytes( msgBytes );
            
          } catch( com.sap.aii.security.lib.exception.IllegalArgumentException e ) {
             // Not expected
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"IllegalArgumentException. The Value == NULL.", new Object[] {}, e);
             // The resource key 0101 carries the value name and "NULL" as arguments, unlike the
             // 0100 messages used for SQL errors.
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[] { "LoggingException", METHOD, "NULL", "Value" }, e );
          } catch( ArrayIndexOutOfBoundsException e ) {
             // Unexpected
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"ArrayIndexOutOfBoundsException.", new Object[] {}, e);
             // The empty third argument keeps the message argument count the same as in the SQL
             // handlers.
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "" }, e );
          } catch( DuplicateKeyException e ) {
             // Duplicate key (should not occur)
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"DuplicateKeyException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) }, e );
          } catch( NoDataException e ) {
             // No matching message found
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"NoDataException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
             // The SQL state and error code are copied into the message text because the
             // LoggingException is what callers see.
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) }, e );                            
          } catch( SQLNullException e ) {
             // Attempt to assign NULL to a Java variable       
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"SQLNullException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) }, e );                            
          } catch( java.sql.SQLException e ) {
             // General SQLException   
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"SQLException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) }, e );                            
          }   
      } finally {   
      
          try {
             // Close the context    
             if( ctx != null && !keepConnection ) { 
                 ctx.close();
             }  
          } catch( java.sql.SQLException e ) {
             // General SQLException   
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"SQLException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
             // Undo the connection     
             if( !isGlobalTransaction && ctx != null ) {
                // The rollback is skipped inside a global transaction, leaving the outcome to that
                // transaction. It runs only when closing fails. The LoggingException thrown below
                // replaces any exception already propagating from the read.
                ctx.getConnection().rollback();
             }  
             // Raise an exception
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) }, e );                            
          }
      } 
      
      // Return the result
      return loggedMessage;
   }

   /**
    * Same lookup as readMessage, but it selects only the XML column and returns null for a null
    * key.
    */
   public String readMessageXML( MessageKey messageKey) throws SQLException, LoggingException {
      final String METHOD = "readMessageXML( MessageKey )";
      
      if( LOCATION.beDebug() ) {
         LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD, "Message-Key: {0}.", new Object[] { messageKey } );
      }

      if( messageKey == null ) {
         return null;
      }   
   
      // Stores a context
      Ctx ctx = null;
   
      // Stores an XML-String
      String XMLString = null; 
      
      try {
          // Read the message
          try {
             // Acquire a connection
             if( connection == null ) { 
                 ctx = new Ctx();
             } else {
                 ctx = new Ctx( connection );
             }

             // Collect the input parameters
             String MessageID = messageKey.getMessageID();
             String MessageDirection = messageKey.getMessageDirection();

             // Select the XML string of the message by its ID and direction
             Object forParsing = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 4);
             ConnectionContext dummy = ConnectionContextFactory.createFakeContext(ctx, forParsing);
             ExecutionContext sqlj$execContext = ctx.getExecutionContext();
             RTStatement sqlj$rtStatement = sqlj$execContext.registerStatement(dummy, null, 0);
             RTResultSet sqlj$streamReturn;
             try {
                sqlj$rtStatement.setString(1, MessageID);
                sqlj$rtStatement.setString(2, MessageDirection);
                sqlj$streamReturn = sqlj$execContext.executeQuery();
             } finally {
                sqlj$execContext.releaseStatement();
             }

             // Exactly one row is expected
             try {
                // A missing row is reported like readMessage does, as a LoggingException built
                // from NoDataException.
                if( !sqlj$streamReturn.next() ) {
                   throw new NoDataException();
                }
                XMLString = sqlj$streamReturn.getString( 1);
                // A duplicate row is rejected here too, so both read methods agree on uniqueness
                // of ID and direction.
                if( sqlj$streamReturn.next() ) {
                   throw new CardinalityViolationException();
                }
             } finally {
                // Closed in finally for the same reason as in readMessage.
                sqlj$streamReturn.close();
             }

             // Evaluate 
             if( LOCATION.beDebug() ) {
                LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD, "XML-String: {0}.", new Object[] { XMLString } );
             }
          } catch( ArrayIndexOutOfBoundsException e ) {
             // Unexpected
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"ArrayIndexOutOfBoundsException.", new Object[] {}, e);
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "" }, e );
          } catch( DuplicateKeyException e ) {
             // Duplicate key (should not occur)
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"DuplicateKeyException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) }, e );
          } catch( NoDataException e ) {
             // No matching message found
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"NoDataException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) }, e );                            
          } catch( SQLNullException e ) {
             // Attempt to assign NULL to a Java variable       
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"SQLNullException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) }, e );                            
          } catch( java.sql.SQLException e ) {
             // General SQLException   
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"SQLException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) }, e );                            
          }   
      } finally {   
      
          try {
             // Close the context    
             if( ctx != null && !keepConnection ) { 
                 // The same close rule applies here: keepConnection leaves the context open for
                 // the caller.
                 ctx.close();
             }  
          } catch( java.sql.SQLException e ) {
             // General SQLException   
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"SQLException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
             // Undo the connection     
             if( !isGlobalTransaction && ctx != null ) {
                // Rolled back only outside a global transaction, as in readMessage.
                ctx.getConnection().rollback();
             }  
             // Raise an exception
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) }, e );                            
          }
      } 
      
      // Return the result
      return XMLString;
   }
}
