package com.sap.aii.security.impl.logging;

import com.sap.aii.security.MessageLogger;
import com.sap.aii.security.lib.MessageKey;
import com.sap.aii.security.lib.exception.LoggingException;
import com.sap.aii.security.lib.mo.Envelope;
import com.sap.aii.security.lib.util.Categories;
import com.sap.sql.DuplicateKeyException;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Locale;

/**
 * Stores a message envelope and its payload stream in the database, turning validation, I/O and
 * SQL failures into LoggingException after logging them to the security category.
 */
public class MessageLoggerImpl implements MessageLogger  {

  private static final Location LOCATION = Location.getLocation(MessageLoggerImpl.class);
  private static final Category CATEGORY = Categories.SECURITY_ROOT;

  
  private Connection connection = null;
  private boolean keepConnection = false;
  private boolean isGlobalTransaction = false;

  
  public void storeMessage( InputStream in, int length, Envelope envelope, boolean includeMsg ) throws SQLException, LoggingException {
    final String METHOD = "storeMessage( InputStream, int, Envelope, boolean )";

    // Check arguments
    if( in == null )
        throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[] { "LoggingException", METHOD, "NULL", InputStream.class.getName() }, null );
    // Only a zero length is rejected here; a negative length passes this check.
    if( length == 0 )
        throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[] { "LoggingException", METHOD, "0", "Input-Stream-Length" }, null );
    
    // Check the envelope and create the message key and the persist-until timestamp
    MessageKey messageKey = null;
    Timestamp persistUntil = null;

    // checkEnvelope and the getters below are expected to report missing parts as the library
    // IllegalArgumentException, which is mapped to a LoggingException on a NULL value.
    try {
      checkEnvelope( envelope );
      
      // The adapter direction is upper-cased with Locale.ENGLISH so the key does not depend on the
      // default locale, where case rules can differ for some letters.
      messageKey = new MessageKey( envelope.getMessageID().getValue(), envelope.getAdapter().getAdapterDirection().getValue().toUpperCase(Locale.ENGLISH) );
      persistUntil = envelope.getPersistUntil().getTimestamp();
    }
    catch( com.sap.aii.security.lib.exception.IllegalArgumentException iae ) {
      CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl.storeMessage( InputStream, int, Envelope, boolean )", "IllegalArgumentException. The Value == NULL.", new Object[] {  }, iae );
      throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[] { "LoggingException", METHOD, "NULL", "Value" }, iae );
    }
        
    // The debug message is built only when debug tracing is on, to avoid the formatting cost
    // otherwise.
    if( LOCATION.beDebug() )
      LOCATION.debugT( CATEGORY, "MessageLoggerImpl.storeMessage( InputStream, int, Envelope, boolean )", "Message-Key: {0}, persist until: {1}, archive: {2}.", new Object[] { messageKey, persistUntil, Boolean.valueOf( includeMsg ).toString() } );

    Ctx ctx = null;
    try {
      String xml = null;
      // The envelope is marshalled as UTF-8 and decoded with the same charset, so the string
      // matches the bytes; a null or empty result stops the store before any connection is opened.
      byte[] xmlBytes = Envelope.marshal( envelope, "UTF-8" );
      if( xmlBytes == null )
        throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[] { "LoggingException", METHOD, "NULL", "XML" }, null );
      else {
        xml = new String( xmlBytes, "UTF-8" );
        if( "".equals( xml ) ) 
          throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[] { "LoggingException", METHOD, "EMPTY", "XML" }, null );
      }
                 
      // A connection set on this instance is reused; otherwise Ctx obtains its own.
      if( connection == null )
        ctx = new Ctx();
      else
        ctx = new Ctx( connection );
  
      // Sets auto commit false to use local transactions for logging message
      // rather than single transaction for each statement.
      if( !isGlobalTransaction )
        ctx.getConnection().setAutoCommit( false );
      
      // Log message in the database
      logMessage( ctx, in, length, messageKey, persistUntil, xml, includeMsg );
                
      // Commit only called when local transaction is created.
      if( !isGlobalTransaction )
        ctx.getConnection().commit();
    }
    catch( IOException ioe ) {
      try {
        // With a global transaction the rollback is left to the transaction owner; only a local
        // transaction started here is rolled back.
        if( !isGlobalTransaction )
          if( ctx != null )
            ctx.getConnection().rollback(); 
      }
      catch( SQLException se ) {
        CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl.storeMessage( InputStream, int, Envelope, boolean )", "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] { se.getSQLState(), Integer.toString( se.getErrorCode() ) }, se );
        throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + se.getSQLState() + ". Error-Code: " + Integer.toString( se.getErrorCode() ) }, se );
      }
      CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl.storeMessage( InputStream, int, Envelope, boolean )", "IOException.", new Object[] {  }, ioe );
      throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "" }, ioe );
    }
    catch( DuplicateKeyException dke ) {
      try {
        if( !isGlobalTransaction )
          if( ctx != null )
            ctx.getConnection().rollback(); 
      }
      catch( SQLException se ) {
        CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl.storeMessage( InputStream, int, Envelope, boolean )", "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] { se.getSQLState(), Integer.toString( se.getErrorCode() ) }, se );
        throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + se.getSQLState() + ". Error-Code: " + Integer.toString( se.getErrorCode() ) }, se );
      }
      CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl.storeMessage( InputStream, int, Envelope, boolean )", "DuplicateKeyException. SQL-State: {0}", new Object[] { dke.getSQLState() }, dke );
      throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + dke.getSQLState() + ". Error-Code: " + Integer.toString( dke.getErrorCode() ) }, dke );
    }
    catch( SQLException se ) {
      try {
        if( !isGlobalTransaction )
          if( ctx != null )
            ctx.getConnection().rollback(); 
      }
      catch( SQLException se1 ) {
        CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl.storeMessage( InputStream, int, Envelope, boolean )", "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] { se1.getSQLState(), Integer.toString( se1.getErrorCode() ) }, se1 );
        throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + se1.getSQLState() + ". Error-Code: " + Integer.toString( se1.getErrorCode() ) }, se1 );
      }
      CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl.storeMessage( InputStream, int, Envelope, boolean )", "SQLException. SQL-State: {0}", new Object[] { se.getSQLState() }, se );
      throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + se.getSQLState() + ". Error-Code: " + Integer.toString( se.getErrorCode() ) }, se );
    }
    finally {
      // When keepConnection is set the context is left open so the caller's connection can be
      // reused; otherwise it is closed on every path, including after a commit.
      try {
        // Close connection
        if( ctx != null )
          if( !keepConnection )
            ctx.close();
      }
      catch( SQLException se ) {
        CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl.storeMessage( InputStream, int, Envelope, boolean )", "SQLException. SQL-State: {0}", new Object[] { se.getSQLState() }, se );
        
        // Rollback is reached only when close() fails; if rollback itself throws, that
        // SQLException leaves the finally block instead of the LoggingException below.
        if( !isGlobalTransaction )
          if( ctx != null )
            ctx.getConnection().rollback(); 
      
        throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + se.getSQLState() + ". Error-Code: " + Integer.toString( se.getErrorCode() ) }, se );
      }
    }
  }


}
