package com.sap.aii.security.impl.logging;

import com.sap.aii.security.MessageLogger;
import com.sap.aii.security.lib.MessageKey;
import com.sap.aii.security.lib.exception.LoggingException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.sql.CardinalityViolationException;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.sql.sqlj.runtime.ref.ResultSetIterImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayInputStream;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.Blob;
import java.sql.Connection;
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
 * Reads a logged message and the X.509 certificates referenced by it, using SQLJ statements
 * indexed 0 to 2. All database and certificate errors are logged and rethrown as LoggingException.
 */
public class MessageLoggerImpl implements MessageLogger {
  
  // Attributes ---------------------------------------------------------------

  private static final Location LOCATION = Location.getLocation(MessageLoggerImpl.class);
  private static final Category CATEGORY = Categories.SECURITY_ROOT;
  
  /**
   * When connection is null, each call opens its own connection context.
   */
  private Connection connection      = null;
  /**
   * When true, the context is not closed after a read, so the connection stays usable afterwards.
   */
  private boolean keepConnection     = false;

  /**
   * When true, cleanup failures do not trigger a local rollback.
   */
  private boolean isGlobalTransaction = false;
  
  // Methodes  ----------------------------------------------------------------

class NIReadMessage extends ResultSetIterImpl implements NamedIterator
  {
    // Column indices in the result set
			
    private int ISSUER_DNNdx           = findColumn("ISSUER_DN");
    private int SERIAL_NUMBERNdx       = findColumn("SERIAL_NUMBER");
    private int FINGERPRINTNdx         = findColumn("FINGERPRINT");
      
    public NIReadMessage(RTResultSet resultSetTmp)   throws SQLException{
      super(resultSetTmp);
    }
      
    public String ISSUER_DN() throws SQLException {
      return resultSet.getString(this.ISSUER_DNNdx);
    }
    public String SERIAL_NUMBER() throws SQLException {
      return resultSet.getString(this.SERIAL_NUMBERNdx);
    }
    public String FINGERPRINT() throws SQLException {
      return resultSet.getString(this.FINGERPRINTNdx);
    }
 }

/**
 * Iterator over stored certificates. It carries the same key columns as the reference iterator,
 * plus the encoded certificate bytes.
 */
class NIReadCertificate extends ResultSetIterImpl implements NamedIterator
  {
    // Column indices in the result set
			
    private int ISSUER_DNNdx           = findColumn("ISSUER_DN");
    private int SERIAL_NUMBERNdx       = findColumn("SERIAL_NUMBER");
    private int FINGERPRINTNdx         = findColumn("FINGERPRINT");
    private int CERTIFICATENdx         = findColumn("CERTIFICATE");
      
    public NIReadCertificate(RTResultSet resultSetTmp)   throws SQLException{
      super(resultSetTmp);
    }
      
    public String ISSUER_DN() throws SQLException {
      return resultSet.getString(this.ISSUER_DNNdx);
    }
    public String SERIAL_NUMBER() throws SQLException {
      return resultSet.getString(this.SERIAL_NUMBERNdx);
    }
    public String FINGERPRINT() throws SQLException {
      return resultSet.getString(this.FINGERPRINTNdx);
    }
    public byte[] CERTIFICATE() throws SQLException {
      return resultSet.getBytes(this.CERTIFICATENdx);
    }
 }
  
  /**
   * Read message and associated certificates from database.
   * 
   * @param messageKey Message-Key.
   * @return Logged message, or null if the Message-Key is null.
   */
  public LoggedMessageObject readMessageWithCertificates( MessageKey messageKey ) throws SQLException, LoggingException {

    final String METHOD = "readMessageWithCertificates( MessageKey )";
    
    if( LOCATION.beDebug() ) { LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD, "Message-Key: {0}.", new Object[]{messageKey}); }

    // A null key returns null without touching the database. It is only logged first.
    if( messageKey == null ) { return null; }
    
    // Ctx (Connection-Context) for the connection to the database.
    Ctx ctx = null;    
    
    LoggedMessageObject loggedMessage = null;      
    
    Timestamp persistUntil = null;
    String aData = null;
    String collection = null;
    String XMLString = null;    
    Vector vIssuer_ID_Reference = new Vector();
    Vector vSerial_number_Reference = new Vector();
    Vector vFingerprint_Reference = new Vector();    
    Blob mBlob;           
    byte[] aByte;
    boolean archive;
    
    Vector vIssuer_ID_Certificate = new Vector();
    Vector vSerial_number_Certificate = new Vector();
    Vector vFingerprint_Certificate = new Vector();
    Vector vCertificate_Certificate = new Vector();    
    
    java.security.cert.CertificateFactory certificateFactory;    
    java.security.cert.X509Certificate x509Certificate;
              
    NIReadMessage nIReadMessage = null;
    NIReadCertificate nIReadCertificate = null;
    
    try{
      // Get connection-ctx.
      if( connection == null ) {
        ctx = new Ctx();
      }
      else {
        ctx = new Ctx( connection );
      }

      String messageID = messageKey.getMessageID();
      String direction = messageKey.getMessageDirection();
    {
      Object __sJT_sqlStmt46 = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 0);
      ConnectionContext __sJT_dummyCtx46 = ConnectionContextFactory.createFakeContext(ctx, __sJT_sqlStmt46);

      ExecutionContext  __sJT_execCtx47 = ctx.getExecutionContext();
      java.lang.String __sJT_5 = messageID;
      java.lang.String __sJT_6 = direction;
      RTStatement __sJT_stmt47 = __sJT_execCtx47.registerStatement(__sJT_dummyCtx46, null, 0);
      RTResultSet  __sJT_rtRs47 ;
      // The statement is released in finally even when the query fails. Only the result set
      // outlives this block, and it is closed in the next finally.
      try {
        __sJT_stmt47.setString(1, __sJT_5);
        __sJT_stmt47.setString(2, __sJT_6);
        RTResultSet __sJT_result = __sJT_execCtx47.executeQuery();
        __sJT_rtRs47 = __sJT_result;
      }
      finally {
        __sJT_execCtx47.releaseStatement();
      }
      try {

	// Exactly one row must match the message ID and direction: no row raises NoDataException and a
	// second row raises CardinalityViolationException, and both are turned into a LoggingException
	// below.
	if (!__sJT_rtRs47.next())
{
          throw new NoDataException();
}
        persistUntil = ((java.sql.Timestamp) __sJT_rtRs47 .getTimestamp(1));
        aData = ((java.lang.String) __sJT_rtRs47 .getString(2));
        collection = ((java.lang.String) __sJT_rtRs47 .getString(3));
        XMLString = ((java.lang.String) __sJT_rtRs47 .getString(4));
        mBlob = (java.sql.Blob) __sJT_rtRs47 .getBlob(5);
        if (__sJT_rtRs47.next())
{
          throw new CardinalityViolationException();
}

      }
      finally {
        __sJT_rtRs47 .close();
      }
      }

      
      // The whole blob is read into memory at once. The length is cast to int, so a blob longer
      // than Integer.MAX_VALUE bytes does not fit in one array.
      aByte = mBlob.getBytes(1,(int) mBlob.length());
      archive = true;
      // Only the exact value "A" marks the message as archived. Null, an empty string or a
      // lowercase "a" all give archive = false.
      if( ! "A".equals( aData ) ) { archive = false; }                                                        
      
      // The message object is created only after the single message row has been read
      // successfully, so a missing row never yields a partly filled object.
      loggedMessage = new LoggedMessageObject( messageKey );
      loggedMessage.setPersistUntil( persistUntil );
      loggedMessage.setArchive( archive );
      loggedMessage.setCollection( collection );
      loggedMessage.setXMLString( XMLString );
      loggedMessage.setMsgBytes( aByte );

      if( LOCATION.beDebug() ) { LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD, "Message-Key: {0}, persist until: {1}, collection: {2}, XML: {3}, archive: {4}.", new Object[]{messageKey, persistUntil, collection, XMLString, aData}); }

    {
      Object __sJT_sqlStmt48 = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 1);
      ConnectionContext __sJT_dummyCtx48 = ConnectionContextFactory.createFakeContext(ctx, __sJT_sqlStmt48);

      ExecutionContext  __sJT_execCtx49 = ctx.getExecutionContext();
      java.lang.String __sJT_7 = messageID;
      RTStatement __sJT_stmt49 = __sJT_execCtx49.registerStatement(__sJT_dummyCtx48, null, 0);
      try {
        __sJT_stmt49.setString(1, __sJT_7);
        RTResultSet __sJT_result = __sJT_execCtx49.executeQuery();
        nIReadMessage = new NIReadMessage(__sJT_result);
      }
      finally {
        __sJT_execCtx49.releaseStatement();
      }
      }

       // The reference rows are stored in three parallel vectors. Index i in each vector belongs
       // to the same row, and the matching loop depends on this.
       while ( nIReadMessage.next() )
       {  
           String _Fingerprint = null;
           
           vIssuer_ID_Reference.addElement( (String)nIReadMessage.ISSUER_DN() );
           vSerial_number_Reference.addElement( (String)nIReadMessage.SERIAL_NUMBER() );
           _Fingerprint = (String)nIReadMessage.FINGERPRINT();
           vFingerprint_Reference.addElement( _Fingerprint );
           
           if( LOCATION.beDebug() ) { LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD, "Fingerprint in HEX: {0}.", new Object[]{_Fingerprint}); }
       }
       
    {
      Object __sJT_sqlStmt50 = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 2);
      ConnectionContext __sJT_dummyCtx50 = ConnectionContextFactory.createFakeContext(ctx, __sJT_sqlStmt50);

      ExecutionContext  __sJT_execCtx51 = ctx.getExecutionContext();
      // This query binds no parameters, so every row it returns is read into memory before the
      // matching loop runs.
      __sJT_execCtx51.registerStatement(__sJT_dummyCtx50, null, 0);
      try {
        RTResultSet __sJT_result = __sJT_execCtx51.executeQuery();
        nIReadCertificate = new NIReadCertificate(__sJT_result);
      }
      finally {
        __sJT_execCtx51.releaseStatement();
      }
      }

       // The certificate rows are stored in four parallel vectors that share one index. The
       // certificate bytes are only parsed later, when a reference matches.
       while ( nIReadCertificate.next() )
       {
           String _Fingerprint = null;
           
           vIssuer_ID_Certificate.addElement( (String)nIReadCertificate.ISSUER_DN() );
           vSerial_number_Certificate.addElement( (String)nIReadCertificate.SERIAL_NUMBER() );
           _Fingerprint = (String)nIReadCertificate.FINGERPRINT();
           vFingerprint_Certificate.addElement( _Fingerprint );
           vCertificate_Certificate.addElement( (byte[])nIReadCertificate.CERTIFICATE() );
           
           if( LOCATION.beDebug() ) { LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD, "Fingerprint in HEX: {0}.", new Object[]{_Fingerprint}); }
       }
       
       // Attach every stored certificate whose issuer, serial number and fingerprint match a reference of the message.
       for( int i = 0; i < vIssuer_ID_Reference.size(); i++ )
       {
          for( int k = 0; k < vIssuer_ID_Certificate.size(); k++ )
          {
             // The three fields are compared in this order and all must be equal. A null issuer,
             // serial number or fingerprint on the reference side throws a NullPointerException,
             // which none of the catch blocks below handle.
             if( ((String)vIssuer_ID_Reference.elementAt(i)).equals( ((String)vIssuer_ID_Certificate.elementAt(k))) && 
                 ((String)vSerial_number_Reference.elementAt(i)).equals( ((String)vSerial_number_Certificate.elementAt(k))) && 
                 ((String)vFingerprint_Reference.elementAt(i)).equals( ((String)vFingerprint_Certificate.elementAt(k))) ) {
                                 
               // The certificate is parsed by the IAIK provider, not by the platform default. If
               // IAIK is not registered, NoSuchProviderException is logged and rethrown as a
               // LoggingException.
               certificateFactory = CertificateFactory.getInstance( "X.509", "IAIK" );
               x509Certificate = (X509Certificate)certificateFactory.generateCertificate(new ByteArrayInputStream( (byte[])vCertificate_Certificate.elementAt(k) ));

               loggedMessage.addX509Certificate(x509Certificate);            

               if( LOCATION.beDebug() ) { LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD, "X509Certificate: {0}.", new Object[]{x509Certificate}); }
             }
          }
       }       
      
    }
    catch(NoSuchProviderException e){
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "X509CertificateManager." + METHOD, "NoSuchProviderException. IAIK is NOT avaiable as Security-Provider!", new Object[0], e );
      throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[]{"NoSuchProviderException", METHOD, "IAIK is NOT avaiable as Security-Provider!"}, e);         
    }
    catch(DuplicateKeyException e){
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "DuplicateKeyException. SQL-State: {0}", new Object[]{e.getSQLState()},  e);
      throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) }, e);         
    }   
    catch(NoDataException e){
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "NoDataException. SQL-State: {0}", new Object[]{e.getSQLState()},  e);
        throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) }, e);         
    }   
    catch(SQLNullException e){
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLNullException. SQL-State: {0}", new Object[]{e.getSQLState()}, e);
      throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) }, e);         
    }     
    catch(SQLException e){
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{e.getSQLState()}, e);
      throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) }, e);         
    }
    catch(CertificateException e){
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "java.security.cert.CertificateException.", new Object[0], e);
      throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException", METHOD, "" }, e);         
    }
    catch(com.sap.aii.security.lib.exception.IllegalArgumentException e){
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "IllegalArgumentException.", new Object[0], e);
      throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException", METHOD, "" }, e);         
    }
    finally {
      try {

        // The context is closed only when the connection is not being kept. A connection passed in
        // from outside stays open when keepConnection is set.
        if( ctx != null && !keepConnection ) { ctx.close(); }

        // If ctx.close() throws, the iterators below are not closed, because the exception jumps
        // straight to the catch.
        if( nIReadMessage != null ) { nIReadMessage.close(); }
        if( nIReadCertificate != null ) { nIReadCertificate.close(); }

      }
      catch( SQLException e ) {

        CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{e.getSQLState()}, e);
        // On a cleanup failure the work is rolled back only outside a global transaction. In a
        // global transaction, rollback is left to whoever owns that transaction.
        if( !isGlobalTransaction && ctx != null ) { ( (Connection)ctx.getConnection() ).rollback(); }
        throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) }, e);         

      }  
    }
    return loggedMessage;
  }
}
