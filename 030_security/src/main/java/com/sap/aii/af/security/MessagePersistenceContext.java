package com.sap.aii.af.security;

import com.sap.aii.af.security.impl.ReturnCode;
import com.sap.aii.af.security.impl.archiving.ArchiveMessage;
import com.sap.aii.af.security.impl.archiving.ArchivedMessage;
import com.sap.aii.af.security.impl.archiving.DbColumnNameTypeValue;
import com.sap.aii.af.security.impl.archiving.Index;
import com.sap.aii.af.security.impl.archiving.Query;
import com.sap.aii.af.security.impl.cpa.CPALookup;
import com.sap.aii.af.security.impl.cpa.CPALookupObject;
import com.sap.aii.af.security.impl.cpa.CPAObject;
import com.sap.aii.af.security.impl.exception.ArchivingException;
import com.sap.aii.af.security.impl.exception.CPAException;
import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.af.security.impl.exception.KeystoreException;
import com.sap.aii.af.security.impl.exception.LoggingException;
import com.sap.aii.af.security.impl.exception.MessageSecurityException;
import com.sap.aii.af.security.impl.exception.PolicyException;
import com.sap.aii.af.security.impl.keystore.CertificateKeySpecification;
import com.sap.aii.af.security.impl.keystore.X509CertificateBinding;
import com.sap.aii.af.security.impl.keystore.X509CertificateManager;
import com.sap.aii.af.security.impl.logging.LoggedMessageObject;
import com.sap.aii.af.security.impl.logging.LoggingAttributes;
import com.sap.aii.af.security.impl.logging.MessageLoggerImpl;
import com.sap.aii.af.security.impl.logging.RNIFObject;
import com.sap.aii.af.security.impl.policy.Policy;
import com.sap.aii.af.security.impl.policy.PolicyElement;
import com.sap.aii.af.security.impl.policy.PolicyObject;
import com.sap.aii.af.security.impl.util.MessageKey;
import com.sap.aii.af.security.impl.util.MessageOperator;
import com.sap.aii.af.security.impl.xml.mls.Envelope;
import com.sap.aii.af.security.impl.xml.mls.MessageID;
import com.sap.aii.af.security.impl.xml.mls.PersistUntil;
import com.sap.aii.af.security.impl.xml.mls.PolicyType;
import com.sap.aii.af.security.impl.xml.mls.Version;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.wss.BinarySecurityToken;
import com.sap.aii.messaging.mo.wss.Security;
import com.sap.aii.messaging.mo.xmb.XMBMessage;
import com.sap.aii.messaging.net.Part;
import com.sap.aii.messaging.net.TransportException;
import com.sap.aii.messaging.pkg.Profile;
import com.sap.aii.security.lib.util.Base64;
import com.sap.aii.security.lib.util.Categories;
import com.sap.archtech.archconn.ArchSession;
import com.sap.archtech.archconn.ArchSessionFactory;
import com.sap.archtech.archconn.exceptions.ArchConfigException;
import com.sap.archtech.archconn.util.URI;
import com.sap.archtech.archconn.values.ResourceData;
import com.sap.engine.frame.RuntimeProperties;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * <p>Class that is used to store Messages and/or Envelope-Data in the Message-Logger or Archive.</p>
 * <p>This Class-Methods are called to log an Message or its Envelope-Data or both.
 * </p>
 * <p>
 * Normal the CPA-Lookup is used. The policy from the CPA-Lookup will be stored.<br>
 * For Example:<br>
 * <code>
 * Message message = ... ;<br>
 * CPALookupObject cpaLObj = ... ;<br>
 * boolean archive = ... ;<br>
 * MessagePersistenceContext logger = new MessagePersistenceContext();<br>
 * ReturnCode returnCode = logger.logMessage( message, cpaLObj, archive ); <br>
 * </code><br>
 * <p>
 * Sometimes it is necessary to log a new Policy, instead of the Policy from the CPA-Lookup.<br>
 * For Example:<br>
 * <code>
 * InputStream inStream = ... ;<br>
 * int inStreamLength = ... ;<br>
 * Envelope envelope = ... ;<br>
 * CertificateKeySpecification[] aCKSpec = ... ;<br>
 * MessageID msgId = ... ;<br>
 * String newPolicyString = ... ;<br>
 * envelope.setMessageID( msgId );<br>
 * envelope.setWSPPolicy( newPolicyString );<br>
 * boolean archive = ... ;<br>
 * MessagePersistenceContext logger = new MessagePersistenceContext();<br>
 * ReturnCode returnCode = logger.logInputStream( inStream, inStreamLength, envelope, aCKSpec, archive ); <br>
 * </code>
 * 
 */
public class MessagePersistenceContext implements Serializable
{

  /**
   * Location definitions.
   */
  final static Location LOCATION = Location.getLocation(MessagePersistenceContext.class);
  final static Category CATEGORY = Categories.SECURITY_ROOT;

  /**
   * Private variables of the Class MessagePersistenceContext.
   */
  private boolean doPrivilegedMode = false;
  private LoggingAttributes loggingAttributes = null;
  private MessageLogger messageLogger = null;


  /**
   * Creates a new MessagePersistenceContext.
   */
  public MessagePersistenceContext( )
  {
  }


  /**
   * Creates a new MessagePersistenceContext with a DB-Connection.
   * If the DB-Connection is null, the default MessageLogger is used.
   * 
   * @param dbConnection, type java.sql.Connection - DB-Connection
   * @exception LoggingException if something goes wrong with the DB-Connection 
   */
  public MessagePersistenceContext( Connection dbConnection )
                         throws LoggingException
  {
    final String METHOD = "MessagePersistenceContext( Connection )";
    // The logger is told to keep the connection, so the passed DB-Connection stays owned by the
    // caller.
    final boolean connectionKeep = true;

    if ( LOCATION.beDebug() ) {
      LOCATION.debugT( CATEGORY, 
                       "MessagePersistenceContext."+METHOD, 
                       "MessageLogger Connection: {0}; keep connection: {1}.",
                       new Object[] { dbConnection, new Boolean(connectionKeep).toString() } );
    }

    // With a null connection the field stays null and each getMessageLogger call creates a new
    // default MessageLoggerImpl.
    if ( dbConnection != null )
      messageLogger = new MessageLoggerImpl( dbConnection, connectionKeep );
  }


  /**
   * <p>Returns the MessageLogger with the actually DB-Connection,
   * or a new default MessageLogger if none was set.</p>
   * 
   * @return MessageLogger with DB-Connection
   * @exception LoggingException for any error
   */
  public MessageLogger getMessageLogger( ) 
                       throws LoggingException
  {
    // Without a set logger a new default MessageLoggerImpl is built on every call; nothing is
    // cached.
    if ( messageLogger != null )
      return messageLogger;
    else
      return new MessageLoggerImpl( );
  }


  /**
   * Sets the privileged mode flag to be used to get the Certificates from the Key-Store.
   * 
   * @param doPrivilegedMode, type boolean; true -> do with privileged mode. false -> do without privileged mode.
   */
  public void setDoPrivilegedMode ( boolean doPrivilegedMode ) 
  {
    this.doPrivilegedMode = doPrivilegedMode;
  }


  /**
   * Saves bytes of the Message-Object into the Message-Logger or Archive in the specified mode.
   * 
   * @param message, the Message-Object.
   * @param cpaLObj, the CPA-Lookup-Object.
   * @param archive, if true -> try inserting into the archive; if false -> off line
   * @return the return code (RC) Object, type ReturnCode
   * @throws LoggingException for any error
   */
  public ReturnCode logMessage ( Message message, CPALookupObject cpaLObj, boolean archive )
                    throws LoggingException
  {
    final String METHOD = "logMessage( Message, CPALookupObject, boolean )";

    // Check arguments for null pointers
    if ( message == null )
      throw new LoggingException( "IllegalArgumentException in Method: "+
                                  METHOD + 
                                  ". The Message == NULL." );

    if ( cpaLObj == null )
      throw new LoggingException( "IllegalArgumentException in Method: "+
                                  METHOD + 
                                  ". The CPA-Lookup-Object == NULL." );

    // Only XMBMessage instances are accepted; other Message types are rejected before any lookup
    // or serialization.
    if ( !( message instanceof XMBMessage) )
      throw new LoggingException( "IllegalArgumentException in Method: "+
                                  METHOD + 
                                  ". The Message is NOT of instanceof XMBMessage. It is: " + 
                                  message.getClass().getName() );

    // Initialising Variables
    ReturnCode returnCode = new ReturnCode( "MESSAGE_SECURITY_ERROR" );
    Envelope envelope = null;

    // New Assignments
    CPALookup cpaLookup;
    CPAObject cpaObject;
    PolicyObject policyObject;
    Policy policy;

    try {

      // The CPA lookup supplies the policy, the persist-until value and the WSSE namespace used
      // for the envelope below.
      cpaLookup = new CPALookup( message, cpaLObj );
      cpaObject = cpaLookup.getCPAObject();
      policyObject = cpaObject.getPolicyObject();
      policy = new Policy( policyObject );
      MessageOperator messageOperator = new MessageOperator( message, null );

      envelope = new Envelope();

      // MessageID
      MessageID messageID = new MessageID( messageOperator.getMessageID() );
      envelope.setMessageID( messageID );

      // PersistUntil
      PersistUntil persistUntil = new PersistUntil( cpaObject.getPersistUntilAsString() );
      envelope.setPersistUntil( persistUntil );

      // Version
      Version version = new Version( "2.0" );
      // The envelope version is always written as "2.0" by this method.
      envelope.setVersion( version );

      // PolicyType
      PolicyType policyType = new PolicyType( policyObject.getPolicyType() );
      envelope.setPolicyType( policyType );

      // Adapter
      envelope.setAdapter( cpaLObj.getAdapter() );

      // Policy
      envelope.setWSPPolicy( policy.getPolicy() );

      // Security-SOAP-Header
      Vector vSecurity = new Vector();
      // The envelope gets one Security header, read from the message in the WSSE namespace set in
      // the CPA object.
      vSecurity.add( messageOperator.getSecurityHeader( cpaObject.getWSSENamespace() ) );
      envelope.setSecurity( vSecurity );  

      Profile prof = Profile.getInstance();
      // The whole message is serialized through the Profile into bytes, and these bytes are stored
      // together with the envelope.
      Part part = prof.serialize( message );
      byte[] msgBytes = part.writeTo();
      MessageLogger messageLogger = getMessageLogger();
      returnCode = messageLogger.storeMessage( msgBytes, envelope, archive );
      // The code is set to "OK" on whatever object storeMessage returned, so a non-null ReturnCode
      // from the logger is required here.
      returnCode.setReturnCode( "OK" );

    } catch ( SQLException sqle ) {

        CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                               "MessagePersistenceContext."+METHOD, 
                               "SQLException. SQL-State: {0}, Error-Code: {1}.",
                                new Object[] { sqle.getSQLState(), new Integer( sqle.getErrorCode() ) }, sqle );

      throw new LoggingException( "SQLException in Method: " + METHOD + ". SQL-State: " + sqle.getSQLState() +
                                  ". Error-Code: " + sqle.getErrorCode() );

    } catch ( IllegalArgumentException iaex ) {

        CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                               "MessagePersistenceContext."+METHOD, 
                               "IllegalArgumentException.",
                                new Object[] { }, iaex );

      throw new LoggingException( "IllegalArgumentException in Method: " + 
                                  METHOD + ".");

    } catch (PolicyException pex) {

        CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                               "MessagePersistenceContext."+METHOD, 
                               "PolicyException.",
                                new Object[] { }, pex );

      throw new LoggingException( "PolicyException in Method: " + 
                                  METHOD + ".");

    } catch (MessageSecurityException msex) {

        CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                               "MessagePersistenceContext."+METHOD, 
                               "MessageSecurityException.",
                                new Object[] { }, msex );

      throw new LoggingException( "MessageSecurityException in Method: " + 
                                  METHOD + ".");

    } catch (UnsupportedEncodingException uee) {

        CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                               "MessagePersistenceContext."+METHOD, 
                               "UnsupportedEncodingException. UTF-8 encoding is not supported.",
                                new Object[] { }, uee );

      throw new LoggingException( "UnsupportedEncodingException in Method: " + 
                                  METHOD + ". UTF-8 encoding is not supported.");

    } catch (ClassCastException cce) {

        CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                               "MessagePersistenceContext."+METHOD, 
                               "ClassCastException. (X509Certificate)vX509Certificate.elementAt(j).",
                                new Object[] { }, cce );

      throw new LoggingException( "ClassCastException in Method: " + 
                                  METHOD + ". (X509Certificate)vX509Certificate.elementAt(j)." );

    } catch (IOException ioe) {

        CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                               "MessagePersistenceContext."+METHOD, 
                               "IOException.",
                                new Object[] { }, ioe );

      throw new LoggingException( "IOException in Method: " + 
                                  METHOD + ".");

    } catch (TransportException te) {

        CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                               "MessagePersistenceContext."+METHOD, 
                               "TransportException caused ny the Message-Object.",
                                new Object[] { }, te );

      throw new LoggingException( "TransportException in Method: " + 
                                  METHOD + ". TransportException caused ny the Message-Object." );

    } catch ( CPAException cpaex ) {

        CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                               "MessagePersistenceContext."+METHOD, 
                               "CPAException.",
                                new Object[] { }, cpaex );

      throw new LoggingException( "CPAException in Method: " +
                                  METHOD + ".");

    }

    return returnCode;
  }


  /**
   * Saves the given bytes of the Message into the Message-Logger or Archive in the specified mode.
   * It is assumed that the given bytes of the Message are already conform to the specified XML-Schema.
   * 
   * @param msgBytes, byte array (Message bytes 0..n)
   * @param envelope, the Envelope-Object.
   * @param archive, if true -> try inserting into the archive; if false -> off line
   * @return the return code (RC) Object, type ReturnCode
   * @throws LoggingException for any error
   */
  public ReturnCode logBytesWithoutCPALookup ( byte[] msgBytes, Envelope envelope, boolean archive )
                    throws LoggingException
  {
    final String METHOD = "logBytesWithoutCPALookup( byte[], Envelope, boolean )";

    // Check arguments for null pointers
    if ( msgBytes == null )
      throw new LoggingException( "IllegalArgumentException in Method: "+
                                  METHOD + 
                                  ". The Message-Bytes == NULL." );

    if ( envelope == null )
      throw new LoggingException( "IllegalArgumentException in Method: "+
                                  METHOD + 
                                  ". The Envelope == NULL." );

    // Initialising Variables
    ReturnCode returnCode = new ReturnCode( "MESSAGE_SECURITY_ERROR" );

    try {
      MessageLogger messageLogger = getMessageLogger();
      // The bytes are stored as given; this method does not check them against the schema or look
      // up any CPA data.
      returnCode = messageLogger.storeMessage( msgBytes, envelope, archive );
      returnCode.setReturnCode( "OK" );

    } catch ( SQLException sqle ) {

        CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                               "MessagePersistenceContext."+METHOD, 
                               "SQLException. SQL-State: {0}, Error-Code: {1}.",
                                new Object[] { sqle.getSQLState(), new Integer( sqle.getErrorCode() ) }, sqle );

      throw new LoggingException( "SQLException in Method: " + METHOD + ". SQL-State: " + sqle.getSQLState() +
                                  ". Error-Code: " + sqle.getErrorCode() );

    } 

    return returnCode;
  }


  /**
   * Saves the Envelope-Object and bytes of InputStream into the Message-Logger or Archive in the specified mode.
   * The Envelope-Object must contain a set Message-ID. There can also contain a Policy, Security etc.
   * 
   * @param inStream, the InputStream of the Message to log.
   * @param streamLength, length of the InputStream.
   * @param envelope, the Envelope-Object.
   * @param aCertificateKeySpecification, if it is not null, this passed things will overwrite the things in the Envelope.
   * @param archive, if true -> try inserting into the archive; if false -> off line
   * @return the return code (RC) Object, type ReturnCode
   * @throws LoggingException for any error
   */
  public ReturnCode logInputStream ( InputStream inStream, int streamLength, Envelope envelope, CertificateKeySpecification[] aCertificateKeySpecification, boolean archive )
                    throws LoggingException
  {
    final String METHOD = "logInputStream( InputStream, int, Envelope, CertificateKeySpecification[], boolean )";

    // Check arguments for null pointers
    if ( inStream == null )
      throw new LoggingException( "IllegalArgumentException in Method: "+
                                  METHOD + 
                                  ". The Input-Stream == NULL." );

    // Only a length of exactly 0 is rejected; negative lengths are passed on to the logger
    // unchanged.
    if ( streamLength == 0 )
      throw new LoggingException( "IllegalArgumentException in Method: "+
                                  METHOD + 
                                  ". The Input-Stream length is 0." );

    if ( envelope == null )
      throw new LoggingException( "IllegalArgumentException in Method: "+
                                  METHOD + 
                                  ". The Envelope == NULL." );

    // Initialising Variables
    ReturnCode returnCode = new ReturnCode( "PROCESSING_ERROR" );
    X509CertificateBinding x509CertificateBinding = null;
    // The certificates are collected but not passed to storeMessage in this method; only the
    // tokens in the envelope are stored.
    Vector vX509Certificates = new Vector();

    try {

      MessageID messageID = envelope.getMessageID();

      // A missing Message-ID is thrown as a LoggingException from inside the try; since no catch
      // below handles it, it goes to the caller as is.
      if ( messageID == null )
        throw new LoggingException( "IllegalArgumentException in Method: "+
                                  METHOD + 
                                  ". The Message-ID == NULL" );

      // Add all SecurityHeader's (Header/BinarySecurityToken/Certificate of an InputStream) to the Envelope

      if ( aCertificateKeySpecification != null ) {

        Vector vBinarySecurityToken = new Vector();

        for ( int k = 0; k < aCertificateKeySpecification.length; k++ ) {

          CertificateKeySpecification certificateKeySpecification = aCertificateKeySpecification[ k ];

          if ( certificateKeySpecification != null ) {

            // The flag only picks the privileged or normal mode for reading the key store; the
            // result is handled the same way.
            if ( doPrivilegedMode )
              x509CertificateBinding = X509CertificateManager.getX509CertificateBinding( certificateKeySpecification, true );
            else
              x509CertificateBinding = X509CertificateManager.getX509CertificateBinding( certificateKeySpecification, false );

            // A specification the key store cannot resolve to a binding is skipped without an
            // error.
            if ( x509CertificateBinding != null ) {

              X509Certificate[] aX509Certificate = null;

              // The full chain is used when there is one, otherwise just the single certificate;
              // either way each element is cast to the iaik X509Certificate type, which throws
              // ClassCastException for any other implementation.
              if ( x509CertificateBinding.getX509CertificateChain() != null ) {

                X509Certificate[] aX509_Certificate = x509CertificateBinding.getX509CertificateChain();
                aX509Certificate = new X509Certificate[ aX509_Certificate.length ];
                for ( int j=0; j<aX509Certificate.length; j++ )                                                  
                  aX509Certificate[ j ] = ( iaik.x509.X509Certificate )aX509_Certificate[ j ];

              } else
                aX509Certificate = new X509Certificate[]{ ( iaik.x509.X509Certificate ) x509CertificateBinding.getX509Certificate() };

              for ( int i = 0; i < aX509Certificate.length; i++ ) {

                // getEncoded is called before the null check below, so a null entry in the array
                // throws a NullPointerException here.
                byte[] x509CertificateBytes = aX509Certificate[ i ].getEncoded();
                Base64   base64 = Base64.getBase64();
                String x509CertificateString = base64.encode( x509CertificateBytes );

                // BinarySecurityToken
                BinarySecurityToken binarySecurityToken = new BinarySecurityToken( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", 
                                                                                   "BinarySecurityToken", 
                                                                                   "wsse" );
                binarySecurityToken.setEncodingType( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary" );
                binarySecurityToken.setValueType( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3" );
                binarySecurityToken.setvalue( x509CertificateString );
                vBinarySecurityToken.add( binarySecurityToken );

                if ( aX509Certificate[ i ] != null ) {
                  vX509Certificates.add( aX509Certificate[ i ] );

                  if ( LOCATION.beDebug() ) 
                    LOCATION.debugT( CATEGORY, 
                                   "MessagePersistenceContext."+METHOD, 
                                   "X509Certificate: {0}.",
                                   new Object[] { aX509Certificate[ i ] } );
                }

              }

            }

          }

        }

        // Security
        if ( !vBinarySecurityToken.isEmpty() ) {

          Security security = new Security( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "Security", "wsse" );
          // The header is marked mustUnderstand, so a receiver that cannot process it has to
          // reject the message.
          security.setMustUnderstand( true );
          security.setBinarySecurityTokens( vBinarySecurityToken );

          Vector vSecurity = new Vector();
          vSecurity.add( security );
          envelope.setSecurity( vSecurity );  

        }

      }

      // Store message

      MessageLogger messageLogger = getMessageLogger();
      // The stream is passed on with the given length; reading it is left to the logger.
      returnCode = messageLogger.storeMessage( inStream, streamLength, envelope, archive );
      returnCode.setReturnCode( "OK" );

    } catch ( SQLException sqle ) {

        CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                               "MessagePersistenceContext."+METHOD, 
                               "SQLException. SQL-State: {0}, Error-Code: {1}.",
                                new Object[] { sqle.getSQLState(), new Integer( sqle.getErrorCode() ) }, sqle );

      throw new LoggingException( "SQLException in Method: " + METHOD + ". SQL-State: " + sqle.getSQLState() +
                                  ". Error-Code: " + sqle.getErrorCode() );

    } catch ( IllegalArgumentException iaex ) {

        CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                               "MessagePersistenceContext."+METHOD, 
                               "IllegalArgumentException.",
                                new Object[] { }, iaex );

      throw new LoggingException( "IllegalArgumentException in Method: " + 
                                  METHOD + ".");

    } catch ( CertificateEncodingException cee ) {

        CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                               "MessagePersistenceContext."+METHOD, 
                               "CertificateEncodingException by encoding the X509Certificate.",
                                new Object[] { }, cee );

      throw new LoggingException( "CertificateEncodingException in Method: " + 
                                  METHOD + "CertificateEncodingException by encoding the X509CertificateBinding.");

    } catch ( KeystoreException ke ) {

        CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                               "MessagePersistenceContext."+METHOD, 
                               "KeystoreException.",
                                new Object[] { }, ke );

      throw new LoggingException( "KeystoreException in Method: " + 
                                  METHOD + ".");

    }

    return returnCode;
  }


  /**
   * Saves the RNIF-Object and bytes of InputStream into the Message-Logger or Archive in the specified mode.
   * If the RNIF-Object contains a PolicyObject, it must contain PolicyElements.
   * If the PolicyElements contains CertificateKeySpecification's, then a X509CertificateBinding will be generated.
   * 
   * @param inStream, the InputStream of the Message to log.
   * @param streamLength, length of the InputStream.
   * @param rnifObject, the RNIF-Object.
   * @param archive, if true -> try inserting into the archive; if false -> off line
   * @return the return code (RC) Object, type ReturnCode
   * @throws LoggingException for any error
   */
  public ReturnCode logInputStream ( InputStream inStream, int streamLength, RNIFObject rnifObject, boolean archive )
                    throws LoggingException
  {
    final String METHOD = "logInputStream( InputStream, int, RNIFObject, boolean )";

    // Check arguments for null pointers
    if ( inStream == null )
      throw new LoggingException( "IllegalArgumentException in Method: "+
                                  METHOD + 
                                  ". The Input-Stream == NULL." );

    if ( rnifObject == null )
      throw new LoggingException( "IllegalArgumentException in Method: "+
                                  METHOD + 
                                  ". The RNIF-Object == NULL." );

    // Only a length of exactly 0 is rejected; negative lengths are passed on.
    if ( streamLength == 0 )
      throw new LoggingException( "IllegalArgumentException in Method: "+
                                  METHOD + 
                                  ". The Input-Stream length is 0." );

    // Initialising Variables
    ReturnCode returnCode = new ReturnCode( "PROCESSING_ERROR" );
    // Starts empty so the loop below does nothing when the RNIF-Object has no PolicyObject.
    PolicyElement[] aPolicyElement = new PolicyElement[ 0 ];
    X509CertificateBinding x509CertificateBinding = null;
    Vector vX509Certificates = new Vector();

    try {

      PolicyObject policyObject = rnifObject.getPolicyObject();

      // A PolicyObject that is present must hold at least one element; a null or empty array fails
      // the call rather than being skipped.
      if ( policyObject != null ) {

        aPolicyElement = rnifObject.getPolicyObject().getPolicyElements();

        if ( aPolicyElement == null )
          throw new LoggingException( "IllegalArgumentException in Method: "+
                                      METHOD + 
                                      ". No PolicyElement's. Policy-Element == NULL" );

        if ( aPolicyElement.length < 1 )
          throw new LoggingException( "IllegalArgumentException in Method: "+
                                      METHOD + 
                                      ". Empty PolicyElement's." );
      }

      for ( int k = 0; k < aPolicyElement.length; k++ ) {

        // A null entry in the PolicyElement array throws a NullPointerException here.
        CertificateKeySpecification certificateKeySpecification = aPolicyElement[ k ].getCertificateKeySpecification();

        if ( certificateKeySpecification != null ) {

          if ( doPrivilegedMode )
            x509CertificateBinding = X509CertificateManager.getX509CertificateBinding( certificateKeySpecification, true );
          else 
            x509CertificateBinding = X509CertificateManager.getX509CertificateBinding( certificateKeySpecification, false );

          if ( x509CertificateBinding != null ) {

            // The binding is written back into the PolicyElement, so the passed RNIF-Object is
            // changed by this call.
            aPolicyElement[ k ].setX509CertificateBinding( x509CertificateBinding );
            X509Certificate[] aX509Certificate = null;

            if ( x509CertificateBinding.getX509CertificateChain() != null ) {

               X509Certificate[] aX509_Certificate = x509CertificateBinding.getX509CertificateChain();
               aX509Certificate = new X509Certificate[ aX509_Certificate.length ];

              for ( int i=0; i<aX509Certificate.length; i++ )
                aX509Certificate[ i ] = ( iaik.x509.X509Certificate )aX509_Certificate[ i ];

            } else
              aX509Certificate = new X509Certificate[]{ ( iaik.x509.X509Certificate ) x509CertificateBinding.getX509Certificate() };

            // This check never fails, since both branches above assign an array.
            if ( aX509Certificate != null ) {

              for ( int i = 0; i < aX509Certificate.length; i++ ) {
                // Null entries of a chain are added too, so the array passed on can hold nulls.
                vX509Certificates.add( aX509Certificate[ i ] );

                if ( LOCATION.beDebug() ) 
                  LOCATION.debugT( CATEGORY, 
                                   "MessagePersistenceContext."+METHOD, 
                                   "X509Certificate: {0}.",
                                   new Object[] { aX509Certificate[ i ] } );
              }

            }

          }

        }

      }

      // Store message

      X509Certificate[] aX509Certificates = new X509Certificate[ vX509Certificates.size() ];
      System.arraycopy( vX509Certificates.toArray(), 0, aX509Certificates, 0, vX509Certificates.size() );
      // The cast needs the logger to be a MessageLoggerImpl; both cases of getMessageLogger give
      // one here, and anything else fails with ClassCastException.
      MessageLoggerImpl messageLoggerImpl = ( MessageLoggerImpl )getMessageLogger();
      messageLoggerImpl.storeMessage( inStream, streamLength, rnifObject, aX509Certificates, archive );
      // The return value of storeMessage is not used here; the method's own ReturnCode is set to
      // "OK".
      returnCode.setReturnCode( "OK" );

    } catch ( SQLException sqle ) {

        CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                               "MessagePersistenceContext."+METHOD, 
                               "SQLException. SQL-State: {0}, Error-Code: {1}.",
                                new Object[] { sqle.getSQLState(), new Integer( sqle.getErrorCode() ) }, sqle );

      throw new LoggingException( "SQLException in Method: " + METHOD + ". SQL-State: " + sqle.getSQLState() +
                                  ". Error-Code: " + sqle.getErrorCode() );

    } catch ( IllegalArgumentException iaex ) {

        CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                               "MessagePersistenceContext."+METHOD, 
                               "IllegalArgumentException.",
                                new Object[] { }, iaex );

      throw new LoggingException( "IllegalArgumentException in Method: " + 
                                  METHOD + ".");

    } catch ( KeystoreException ke ) {

        CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                               "MessagePersistenceContext."+METHOD, 
                               "KeystoreException.",
                                new Object[] { }, ke );

      throw new LoggingException( "KeystoreException in Method: " + 
                                  METHOD + ".");

    }

    return returnCode;
  }


  /**
   * Returns the LoggedMessageObject of the passed MessageKey.
   * 
   * @param messageKey, the MessageKey.
   * @return LoggedMessageObject-Object
   * @throws LoggingException for any error (check also, if the message is logged).
   * @throws ArchivingException for any error (check also, if the message is archived). 
   */
  public LoggedMessageObject getLoggedMessageObject ( MessageKey messageKey )
                            throws LoggingException, ArchivingException
  {
    final String METHOD = "getLoggedMessageObject()";

    LOCATION.entering( CATEGORY,                                                                                      
                       "Enter MessagePersistenceContext.{0} with Message-Key: {1}.", 
                       new Object[] { METHOD, messageKey } );      

    if ( messageKey == null ) {
      LOCATION.exiting();
      throw new LoggingException( "IllegalArgumentException in Method: "+
                                  METHOD + 
                                  ". The Message-Key == NULL." );
    }

    String xmlString = null;
    String collection = " ";
    LoggedMessageObject loggedMessageObject = null;

    try {

      // The attributes given through setLoggingAttributes are used if set; otherwise they are
      // looked up for this MessageKey on each call and not kept on this instance.
      LoggingAttributes loggingAttributes = this.loggingAttributes;
      if ( loggingAttributes == null )
        loggingAttributes = getLoggingAttributes( messageKey );

      // getLoggingAttributes only returns null for a null key, which was already rejected above.
      if ( loggingAttributes == null )
        throw new LoggingException( "Method: "+
                                  METHOD + 
                                  ". The Logging-Attributes == NULL." );

      if ( !loggingAttributes.getIsMessageLogged() )
        throw new LoggingException( "Method: "+
                                  METHOD + 
                                  ". IsMessageLogged is false --> no message stored or archived." );

      // "D" means the message is in the Message-Logger DB and "A" means it is in the archive; any
      // other location, including null, ends in the exception below.
      if ( "D".equals( loggingAttributes.getLogLocation() ) ) {

        // Get the logged message from the Message-Logger DB
        MessageLogger messageLogger = getMessageLogger();
        // Only the stored data without the message bytes is read here, so the returned object does
        // not carry the message body.
        loggedMessageObject = messageLogger.readMessageWithoutMessageBytes( messageKey );

      } else if ( "A".equals( loggingAttributes.getLogLocation() ) ) {

        // Get the archived message from the Archive DB

        ArchSessionFactory archSessionFactory = ArchSessionFactory.getSessionFactory();

        ArchSession archSession;
        // The property with key 2 is read as the user for the archive session; a null or empty
        // value is replaced by the text "null" so getSession always gets a non-empty name.
        int int_USER = 2;
        String user = RuntimeProperties.get( int_USER );
        if ( user == null || "".equals( user ) )
          user = "null";
        archSession = archSessionFactory.getSession( user, "xi_sec" );

        Index index = getIndex( messageKey );
        DbColumnNameTypeValue[] aDBColumnNameTypeValue = index.getDbColumnNameTypeValue();

        // Both values go through quoteLiteral because they are put inside single-quoted literals
        // of a condition string; index 0 is msg_id and index 1 is direction, the order getIndex
        // builds them in.
        Query query = new Query( "xi_sec_msg_id", 
                                 "(msg_id = '"+quoteLiteral( aDBColumnNameTypeValue[0].getValue() )+"') AND (direction = '"+quoteLiteral( aDBColumnNameTypeValue[1].getValue() )+"')",//select condition
                                 null,                  //order by
                                 "Y" );                // distinct removes duplicates

        URI ARCHSETURI = archSession.getArchsethome( "xi_sec" );
        ArrayList arrayList = ArchiveMessage.selectResource ( archSession, ARCHSETURI, query );
        // The object is created before the search, so a message not found in the archive still
        // gives a LoggedMessageObject with only the key set.
        loggedMessageObject = new LoggedMessageObject( messageKey );

        if ( arrayList != null && !arrayList.isEmpty() ) {

          // Every found resource overwrites the collection, so when several match, the URI of the
          // last one is kept.
          for ( int i = 0; i < arrayList.size(); i++ ) {
            URI arraylistURI = ( ( ResourceData ) arrayList.get( i ) ).getUri();
            collection = arraylistURI.toString();
            loggedMessageObject.setCollection( collection );
          }

        }

        ArchivedMessage[] aArchivedMessage = ArchiveMessage.getArchivedMessage( archSession, ARCHSETURI, query, false ); 

        // Only the first archived message's XML is taken; with none found the XML string stays
        // unset.
        if ( aArchivedMessage != null && aArchivedMessage.length > 0 ) {
          xmlString = aArchivedMessage[ 0 ].getXMLString();
          loggedMessageObject.setXMLString( xmlString );
        }

      } else
        throw new LoggingException( "Method: "+
                                  METHOD + 
                                  ". The Logging-Location is not supported: " + 
                                  loggingAttributes.getLogLocation() );

    } catch ( SQLException sqle ) {

      CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                               "MessagePersistenceContext."+METHOD, 
                               "SQLException. SQL-State: {0}, Error-Code: {1}.",
                                new Object[] { sqle.getSQLState(), new Integer( sqle.getErrorCode() ) }, sqle );

      throw new LoggingException( "SQLException in Method: " + METHOD + ". SQL-State: " + sqle.getSQLState() +
                                  ". Error-Code: " + sqle.getErrorCode() );

    } catch ( IllegalArgumentException iaex ) {

      CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                               "MessagePersistenceContext."+METHOD, 
                               "IllegalArgumentException.",
                                new Object[] { }, iaex );

      throw new LoggingException( "IllegalArgumentException in Method: " + 
                                  METHOD + ".");

    }
    catch (ArchConfigException ace ) {

        CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                           "MessagePersistenceContext."+METHOD, 
                           "ArchConfigException.",
                            new Object[] { }, ace );

      throw new LoggingException( "ArchConfigException in Method: " + 
                                  METHOD + ".");

     }
     finally {
       LOCATION.exiting();
     }

    return loggedMessageObject;
  }


  /**
   * Returns the Logging-Attributes of the passed MessageKey.
   * The Log-Location can either be "D" (Message-Logger DB) or "A" (Archiv DB).
   * The Archive will be checked if the message is not stored in the Message-Logger DB.
   * 
   * @param messageKey, the MessageKey.
   * @return LoggingAttributes-Object
   * @throws LoggingException for any error (check also, if the message is logged).
   * @throws ArchivingException for any error (check also, if the message is archived). 
   */
  public static LoggingAttributes getLoggingAttributes ( MessageKey messageKey )
                                   throws LoggingException, ArchivingException
  {
    final String METHOD = "getLoggingAttributes( MessageKey )";

    LOCATION.entering( CATEGORY,                                                                                      
                       "Enter MessagePersistenceContext.{0} with Message-Key: {1}.", 
                       new Object[] { METHOD, messageKey } );      

    if ( messageKey == null ) {
      LOCATION.exiting();
      // A null key gives null rather than an exception; getLoggedMessageObject turns that into a
      // LoggingException.
      return null;
    }

    // Starts as not logged with no location; this is what is returned when the message is found
    // nowhere.
    LoggingAttributes loggingAttributes = new LoggingAttributes( false, null );
    boolean isMessageLogged = false;

    try {

     MessageLogger messageLogger = new MessageLoggerImpl();

     isMessageLogged = messageLogger.isMessageStored( messageKey );

     // The Message-Logger DB is checked first; the archive is only searched when the message is
     // not there, so "D" wins when both hold the message.
     if ( isMessageLogged )
       loggingAttributes = new LoggingAttributes( true, "D" );
     else {
       ArchSessionFactory archSessionFactory = ArchSessionFactory.getSessionFactory();
       ArchSession archSession;
       // The property with key 2 is read as the session user; a null or empty value becomes the
       // text "null".
       int int_USER = 2;
       String user = RuntimeProperties.get( int_USER );
       if ( user == null || "".equals( user ) )
         user = "null";
       archSession = archSessionFactory.getSession( user, "xi_sec" );

       Index index = getIndex( messageKey );
       DbColumnNameTypeValue[] aDBColumnNameTypeValue = index.getDbColumnNameTypeValue();

       // Both values go through quoteLiteral because they sit inside single-quoted literals; index
       // 0 is msg_id and index 1 is direction, matching the order set in getIndex.
       Query query = new Query( "xi_sec_msg_id", 
                                "(msg_id = '"+quoteLiteral( aDBColumnNameTypeValue[0].getValue() )+"') AND (direction = '"+quoteLiteral( aDBColumnNameTypeValue[1].getValue() )+"')",//select condition
                                null,                  //order by
                                "Y" );                // distinct removes duplicates

       URI ARCHSETURI = archSession.getArchsethome( "xi_sec" );
       ArrayList arrayList = ArchiveMessage.selectResource ( archSession, ARCHSETURI, query );

       // When neither store holds the message, the default attributes stay in place: not logged,
       // with a null location.
       if ( arrayList != null && !arrayList.isEmpty() )
         loggingAttributes = new LoggingAttributes( true, "A" );
     }

    } catch( SQLException sqle ) {

      CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                               "MessagePersistenceContext."+METHOD, 
                               "SQLException. SQL-State: {0}, Error-Code: {1}.",
                                new Object[] { sqle.getSQLState(), new Integer( sqle.getErrorCode() ) }, sqle );

      throw new LoggingException( "SQLException in Method: " + METHOD + ". SQL-State: " + sqle.getSQLState() +
                                  ". Error-Code: " + sqle.getErrorCode() );

    } catch ( IllegalArgumentException iaex ) {

      CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                               "MessagePersistenceContext."+METHOD, 
                               "IllegalArgumentException.",
                                new Object[] { }, iaex );

      throw new LoggingException( "IllegalArgumentException in Method: " + 
                                  METHOD + ".");

    } catch ( ArchConfigException ace ) {

        CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                           "MessagePersistenceContext."+METHOD, 
                           "ArchConfigException.",
                            new Object[] { }, ace );

      throw new LoggingException( "ArchConfigException in Method: " + 
                                  METHOD + ".");

    } catch( Exception e ) {

      CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                           "MessagePersistenceContext."+METHOD, 
                           "Exception.",
                            new Object[] { }, e );

      throw new LoggingException( "Exception in Method: " + 
                                  METHOD + ".");

    }
    finally {
      LOCATION.exiting();
    }

    return loggingAttributes;
  }


  /**
   * Returns the Logging-Attributes from the passed messageKey.
   * The Log-Location can either be "D" (Message-Logger DB) or "A" (Archiv DB).
   * The flag checkArchive decides, if the archive will be checked, or not.
   * 
   * @param messageKey, the MessageKey.
   * @param checkArchive, if true -> the archive will be checked; if false ->  the archive will NOT be checked
   * @return LoggingAttributes-Object
   * @throws LoggingException for any error (check also, if the message is logged).
   * @throws ArchivingException for any error (check also, if the message is archived). 
   */
  public static LoggingAttributes getLoggingAttributes ( MessageKey messageKey, boolean checkArchive )
                                   throws LoggingException, ArchivingException
  {
    final String METHOD = "getLoggingAttributes( MessageKey, boolean )";

    LOCATION.entering( CATEGORY,                                                                                      
                       "Enter MessagePersistenceContext.{0} with Message-Key: {1} and Check-Archive: {2}.", 
                       new Object[] { METHOD, messageKey, new Boolean( checkArchive ) } );      

    if ( messageKey == null ) {
      LOCATION.exiting();
      // A null key gives null rather than an exception.
      return null;
    }

    LoggingAttributes loggingAttributes = new LoggingAttributes( false, null );
    boolean isMessageLogged = false;

    try {

      MessageLogger messageLogger = new MessageLoggerImpl();
      isMessageLogged = messageLogger.isMessageStored( messageKey );

      if ( isMessageLogged )
        loggingAttributes = new LoggingAttributes( true, "D" );
      else {

        // With checkArchive false a message missing from the Message-Logger DB is reported as not
        // logged, even if it was archived.
        if ( checkArchive ) {
          ArchSessionFactory archSessionFactory = ArchSessionFactory.getSessionFactory();
          ArchSession archSession;
          // The property with key 2 is read as the session user; a null or empty value becomes the
          // text "null".
          int int_USER = 2;
          String user = RuntimeProperties.get( int_USER );
          if ( user == null || "".equals( user ) )
            user = "null";
          archSession = archSessionFactory.getSession( user, "xi_sec" );

          Index index = getIndex( messageKey );
          DbColumnNameTypeValue[] aDBColumnNameTypeValue = index.getDbColumnNameTypeValue();

          // Both values go through quoteLiteral because they sit inside single-quoted literals;
          // index 0 is msg_id and index 1 is direction, matching the order set in getIndex.
          Query query = new Query( "xi_sec_msg_id", 
                                   "(msg_id = '"+quoteLiteral( aDBColumnNameTypeValue[0].getValue() )+"') AND (direction = '"+quoteLiteral( aDBColumnNameTypeValue[1].getValue() )+"')",//select condition
                                   null,                  //order by
                                   "Y" );                // distinct removes duplicates

          URI ARCHSETURI = archSession.getArchsethome( "xi_sec" );
          ArrayList arrayList = ArchiveMessage.selectResource ( archSession, ARCHSETURI, query );

          if ( arrayList != null && !arrayList.isEmpty() )
            loggingAttributes = new LoggingAttributes( true, "A" );
        }

      }

    } catch( SQLException sqle ) {

      CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                               "MessagePersistenceContext."+METHOD, 
                               "SQLException. SQL-State: {0}, Error-Code: {1}.",
                                new Object[] { sqle.getSQLState(), new Integer( sqle.getErrorCode() ) }, sqle );

      throw new LoggingException( "SQLException in Method: " + METHOD + ". SQL-State: " + sqle.getSQLState() +
                                  ". Error-Code: " + sqle.getErrorCode() );

    } catch ( IllegalArgumentException iaex ) {

      CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                               "MessagePersistenceContext."+METHOD, 
                               "IllegalArgumentException.",
                                new Object[] { }, iaex );

      throw new LoggingException( "IllegalArgumentException in Method: " + 
                                  METHOD + ".");

    } catch ( ArchConfigException ace ) {

      CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                           "MessagePersistenceContext."+METHOD, 
                           "ArchConfigException.",
                            new Object[] { }, ace );

      throw new LoggingException( "ArchConfigException in Method: " + 
                                  METHOD + ".");

    } catch( Exception e ) {

      CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, 
                           "MessagePersistenceContext."+METHOD, 
                           "Exception.",
                            new Object[] { }, e );

      throw new LoggingException( "Exception in Method: " + 
                                  METHOD + ".");

    }
    finally {
      LOCATION.exiting();
    }

    return loggingAttributes;
  }


  /**
   * Sets the LoggingAttributes for this instance.
   * 
   * @param loggingAttributes, type LoggingAttributes
   */
  public void setLoggingAttributes( LoggingAttributes loggingAttributes ) {
    this.loggingAttributes = loggingAttributes;
  }


  /**
   * Returns the index Object for the passed Message-Key.
   * 
   * @param messageKey, the Message-Key
   * @return index Object
   * @throws IllegalArgumentException if the Message-ID or the Message-Direction is null
   */
  private static Index getIndex ( MessageKey messageKey )
                         throws IllegalArgumentException
  {
    final String METHOD = "getIndex()";

    DbColumnNameTypeValue dbColumnNameTypeValue_MSG_ID = new DbColumnNameTypeValue( "msg_id", "VARCHAR(127)" );
    DbColumnNameTypeValue dbColumnNameTypeValue_DIRECTION = new DbColumnNameTypeValue( "direction", "VARCHAR(8)" );

    // With a null key no values are set and the Index carries columns without values; the public
    // callers return or throw on a null key before reaching here.
    if ( messageKey != null ) {

      if ( messageKey.getMessageID() == null )
       throw new IllegalArgumentException( "IllegalArgumentException in Method: "+
                                           METHOD + 
                                           ". The Message-ID == NULL." );

      if ( messageKey.getMessageDirection() == null )
       throw new IllegalArgumentException( "IllegalArgumentException in Method: "+
                                           METHOD + 
                                           ". The Message-Direction == NULL." );

      dbColumnNameTypeValue_MSG_ID.setValue( messageKey.getMessageID() );
      dbColumnNameTypeValue_DIRECTION.setValue( messageKey.getMessageDirection() );

    }

    // The column order msg_id then direction is relied on by callers, which read index 0 and index
    // 1 to build the archive query.
    Index index = new Index( "xi_sec_msg_id", 
                             new DbColumnNameTypeValue[] { dbColumnNameTypeValue_MSG_ID,                 
                                                           dbColumnNameTypeValue_DIRECTION } );
    return index;

  }


  /**
   * Returns the passed value as content of a quoted literal of a select condition.
   * 
   * @param value, the value
   * @return the value with each single quote doubled
   */
  private static String quoteLiteral ( Object value )
  {
    // String.valueOf turns a null value into the four characters "null", so a missing column value
    // becomes that literal in the condition instead of failing here.
    String s = String.valueOf( value );
    // The capacity is only a starting size; each quote in the value adds one char, and the buffer
    // grows as needed.
    StringBuffer sb = new StringBuffer( s.length() );
    for ( int i = 0; i < s.length(); i++ ) {
      char c = s.charAt( i );
      // Each single quote is written twice, so a value like O'Hara becomes O''Hara and stays
      // inside the surrounding quotes of the select condition.
      if ( c == '\'' )
        sb.append( '\'' );
      sb.append( c );
    }
    return sb.toString();
  }


}
