/*
 * CPALookup turns the channel, binding and adapter settings held by a CPALookupObject into a
 * CPAObject that wraps a PolicyObject for one message. The constructor only stores the message and
 * lookup object; getCPAObject does the work. It checks the channel, the binding and the
 * isMessageSecurity flag, resolves the profile name through getSecurityProfile, and then builds
 * one or two key-bearing policy elements in the matching branch. Several WSSE branches also stamp
 * wsu ids onto the message through MessageOperator, so getMessage should be read after
 * getCPAObject to get the tagged message. The private key-value helpers turn a CPAException on an
 * optional setting into a logged default.
 */
package com.sap.aii.security.impl.cpa;

import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.impl.constants.CacheType;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;
import com.sap.aii.security.StartMode;
import com.sap.aii.security.impl.wsse.MessageOperator;
import com.sap.aii.security.lib.Mode;
import com.sap.aii.security.lib.exception.IllegalArgumentException;
import com.sap.aii.security.lib.exception.SecurityException;
import com.sap.aii.security.lib.keystore.KeyStore;
import com.sap.aii.security.lib.keystore.KeyStoreIssuerToken;
import com.sap.aii.security.lib.keystore.PKCS12;
import com.sap.aii.security.lib.keystore.PKCS12IssuerToken;
import com.sap.aii.security.lib.mo.Adapter;
import com.sap.aii.security.lib.mo.AdapterType;
import com.sap.aii.security.lib.mo.PolicyType;
import com.sap.aii.security.lib.policy.Policy;
import com.sap.aii.security.lib.policy.PolicyElement;
import com.sap.aii.security.lib.policy.PolicyElementKeyStore;
import com.sap.aii.security.lib.policy.PolicyElementKeyStoreIssuerToken;
import com.sap.aii.security.lib.policy.PolicyElementPKCS12;
import com.sap.aii.security.lib.policy.PolicyElementPKCS12IssuerToken;
import com.sap.aii.security.lib.policy.PolicyObject;
import com.sap.aii.security.lib.util.Algorithm;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.Properties;

/**
 * Each instance serves one message and one lookup. profile, channel and binding start null and are
 * set only inside getCPAObject. getProfile, toString and the private key-value helpers therefore
 * depend on getCPAObject having run first.
 */
public class CPALookup
{
  
  
  //Trace
  private static final Location LOCATION = Location.getLocation( CPALookup.class );
  /**
   * Error logs and debug traces in every method go through this category, together with the
   * LOCATION of this class.
   */
  private static final Category CATEGORY = Categories.SECURITY_ROOT;
  
  //Helper Strings
  private static final String ISSUER_1  = "ISSUER_1";
  /**
   * Property keys for the first key set, looked up in StartMode.getProperties(). Only the profiles
   * ending in File use them: FILE_1 with PASSWORD_1 signs the main header (and the manifest too in
   * the same-key variant), and FILE_1 with ISSUER_1 and SUBJECT_1 verifies it. A key absent from
   * the properties yields null from Properties.getProperty, and that null is handed on unchanged.
   */
  private static final String SUBJECT_1 = "SUBJECT_1";
  private static final String FILE_1    = "FILE_1";
  private static final String PASSWORD_1 = "PASSWORD_1";
  
  /**
   * Keys of the second key set. Only the two Differend profiles read them, and only for the
   * Manifest element, so the manifest can be signed or verified with a different file than the
   * header.
   */
  private static final String ISSUER_2  = "ISSUER_2";
  private static final String SUBJECT_2 = "SUBJECT_2";
  private static final String FILE_2    = "FILE_2";
  private static final String PASSWORD_2 = "PASSWORD_2";
  
  /**
   * getSecurityProfile compares the upper-cased Direction text against these two values. Any other
   * direction text is rejected before a profile is chosen.
   */
  private static final String CHANNEL_DIRECTION_INBOUND = "INBOUND";
  private static final String CHANNEL_DIRECTION_OUTBOUND = "OUTBOUND";
  
  //facade
  private String profile  = null;
  /**
   * Starts as the constructor's message. Each setWSUId call in getCPAObject replaces it with the
   * message that call returns, and the later wsu id lookups read from this field.
   */
  private Message message = null;
  /**
   * Built once in the constructor from the constructor's message, with null as its second
   * argument. Every wsu id setter and getPayloadCIDs call goes through this single operator.
   */
  private MessageOperator messageOperator = null;
  /**
   * Source of the channel, binding, adapter and pivoted-direction flag. It is never null after
   * construction.
   */
  private CPALookupObject cpaLookupObject = null;
  /**
   * Copied from the lookup object by getCPAObject and checked for null there.
   * getKeyValueAsStringFromChannel dereferences it directly.
   */
  private Channel channel = null;
  /**
   * Copied and null-checked by getCPAObject. The three binding helpers dereference it directly, so
   * they work only after that assignment.
   */
  private Binding binding = null;
  
  
  /**
   * constructor
   */
  public CPALookup( Message message, CPALookupObject cpaLookupObject ) throws IllegalArgumentException
  {
    // Used only as the method label inside the exception arguments.
    String METHOD = "CPALookup( Message, CPALookupObject )";
    
    // The lookup object is checked before the message. When both are null, the exception names
    // CPALookupObject.
    if( cpaLookupObject == null )
    {
      throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100",
                                          new Object[]{ "IllegalArgumentException", METHOD,
                                                        "NULL", CPALookupObject.class.getName() }, null );
    }
    
    if( message == null )
    {
      throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100",
                                          new Object[]{ "IllegalArgumentException", METHOD,
                                                        "NULL", Message.class.getName() }, null );
    }
  
    // The field is set before the operator is created, so the operator and the field start out
    // holding the same message.
    this.message = message;
    this.messageOperator = new MessageOperator( this.message, null );
    this.cpaLookupObject = cpaLookupObject;
  }
  
  
  /**
   * get the CPA Object
   */
  public CPAObject getCPAObject() throws SecurityException, IllegalArgumentException
  {
    String METHOD = "getCPACache()";

    // Every recognised profile branch below assigns a new CPAObject, and an unrecognised profile
    // throws. A normal return from this method therefore never yields null.
    CPAObject cpaObject = null;
    PolicyObject pObject = null;
    // Filled only by the branches whose profile names end in File, which read key files and
    // passwords from the properties instead of from the binding.
    Properties prop = null;
    
    try
    {
      // The CPA cache is initialised here only when the security layer runs in CLIENT mode. In any
      // other mode this step is skipped. In CLIENT mode it runs again on every call.
      if( StartMode.mode.equals( Mode.CLIENT ) )
      {
        try
        {
          // start StartupManager
          StartupManager startupManager = StartupManager.getInstance();
          // Any exception from cache start-up is logged and rethrown as SecurityException before
          // the channel is read, so a lookup never proceeds on a cache that failed to initialise.
          startupManager.initializeCPACache( CacheType.PCK );
        }
        catch( Exception e )
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "CPALookup.getCPACache()", "Exception. Couldn't initialize CPA cache.", new Object[] {}, e );
          throw new SecurityException( LOCATION, "SecurityResourceAccessor_0100",
                                       new Object[]{ "SecurityException", "getCPACache()", "Couldn't initialize CPA cache!" }, e );
        }
      }
      
      // Stored in the field because getKeyValueAsStringFromChannel and the profile branches read
      // this.channel. It must be set before getSecurityProfile runs at the profile step.
      this.channel = this.cpaLookupObject.getChannel();
      if( this.channel == null )
      {
        throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100",
                                            new Object[]{ "IllegalArgumentException", "getCPACache()", "NULL", "Channel" }, null );
      }
      
      // The binding supplies every key view, alias, DN and namespace read below. It is stored in
      // the field because the binding helpers use this.binding.
      this.binding = this.cpaLookupObject.getBinding();
      if( this.binding == null )
      {
        throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100",
                                            new Object[]{ "IllegalArgumentException", "getCPACache()", "NULL", "Binding" }, null );
      }
      
      // A channel without message security is rejected before any profile is resolved. A
      // CPAException from this read is not defaulted here; it reaches the CPAException handler at
      // the end of the method.
      boolean isMessageSecurity = this.channel.getValueAsBoolean( "isMessageSecurity" );
      if( isMessageSecurity == false )
      {
        throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100",
                                            new Object[]{ "IllegalArgumentException", "getCPACache()", "FALSE", "Is-Message-Security" }, null );
      }
      
      // Stored in the field before any branch runs. If a branch later throws, getProfile still
      // returns the resolved name.
      this.profile = getSecurityProfile();
      
      // persistUntil is the current time plus PersistDuration, both in milliseconds, because
      // Timestamp(long) takes milliseconds. For example, a current time of 1,000,000 and a
      // PersistDuration of 60,000 give 1,060,000. A negative duration would put persistUntil in
      // the past.
      Timestamp cTimestamp = new Timestamp( System.currentTimeMillis() );
      Timestamp persistUntil = new Timestamp( cTimestamp.getTime() + this.channel.getValueAsLong( "PersistDuration" ) );

      // The namespace is fixed here rather than read from the binding. The wsu ids are first
      // assigned to the main header and the manifest. They are then read back from the returned
      // message by XMBMessageOperator and turned into references. Reading an id before its setter
      // has run would yield a reference to an id the message may not carry.
      if( "applySignatureHeaderAndManifestWithSameKey".equals( this.profile ) )
      {
        String wsseNamespace = "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
        this.message = this.messageOperator.setWSUIdMainHeader( Policy.getWSUNamespace( wsseNamespace ) );
        this.message = this.messageOperator.setWSUIdManifest( Policy.getWSUNamespace( wsseNamespace ) );

        // Keystore view and alias for the signing key come from the plain binding keys. The
        // SecurityProfileWSSE branches use profile-suffixed keys instead.
        String view  = this.binding.getValueAsString( "applySignatureKeyStore" );
        String alias = this.binding.getValueAsString( "applySignatureAlias" );
        
        KeyStore keyStore = new KeyStore( view, alias, false );
        PolicyElementKeyStore pElementKeyStore = new PolicyElementKeyStore();
        pElementKeyStore.setKey( keyStore );
        // A reference is "#" followed by the wsu id. An id X becomes "#X", so the policy points at
        // the element that carries that id.
        pElementKeyStore.addMessagePart( "#".concat( XMBMessageOperator.getHeaderWsuId( this.message ) ) ); // SOAP::Header/Main
        pElementKeyStore.addMessagePart( "#".concat( XMBMessageOperator.getManifestWsuId( this.message ) ) ); // SOAP::Body/Manifest
        
        // Guarded so the "#" strings and the id lookups are only built when debug tracing is
        // enabled.
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "View: {0}, Alias: {1}, wsu:HeaderId: {2}, wsu:ManifestId: {3}, WSSE-Namespace: {4}.",
                           new Object[]{ keyStore.getView(), keyStore.getAlias(),
                           "#".concat( XMBMessageOperator.getHeaderWsuId( this.message ) ),
                           "#".concat( XMBMessageOperator.getManifestWsuId( this.message ) ),
                           wsseNamespace } );
        }
        
        // The policy name is the profile string itself, so a later consumer sees the same name
        // that selected this branch.
        PolicyElement[] aElement = { pElementKeyStore };
        pObject = new PolicyObject( aElement, "applySignatureHeaderAndManifestWithSameKey" );
        pObject.setWSSecurityVersion( MessageOperator.getWSSEVersion( wsseNamespace ) );
        pObject.setWSSENamespace( wsseNamespace );
        // Archive is true in the signature branches, including the combined ones. It is false in
        // the encryption-only, payload and enveloped or signed data branches.
        pObject.setArchive( true );
        
        // The namespace is set on both the policy object and the CPAObject, so consumers of either
        // see the same value.
        cpaObject = new CPAObject( persistUntil, pObject );
        cpaObject.setWSSENamespace( wsseNamespace );
      }
      else if( "SecurityProfileWSSEApplySignatureBody".equals( this.profile ) )
      {
        // The namespace comes from the binding key wsse.namespace. Both the wsu namespace and the
        // WS-Security version are derived from this configured value. Only the body receives a wsu
        // id, and the single reference is "#" plus getBodyID() of the updated message.
        String wsseNamespace = this.binding.getValueAsString( "wsse.namespace" );
        this.message = this.messageOperator.setWSUIdBody( Policy.getWSUNamespace( wsseNamespace ) );
        
        String view  = this.binding.getValueAsString( "applySignatureKeyStore" );
        String alias = this.binding.getValueAsString( "applySignatureAlias" );
        
        KeyStore keyStore = new KeyStore( view, alias, false );
        PolicyElementKeyStore pElementKeyStore = new PolicyElementKeyStore();
        pElementKeyStore.setKey( keyStore );
        pElementKeyStore.addMessagePart( "#".concat( this.message.getBodyID() ) );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "View: {0}, Alias: {1}, wsu:BodyId: {2}, WSSE-Namespace: {3}.",
                           new Object[]{ keyStore.getView(), keyStore.getAlias(),
                           "#".concat( this.message.getBodyID() ), wsseNamespace } );
        }
        
        PolicyElement[] aElement = { pElementKeyStore };
        pObject = new PolicyObject( aElement, "SecurityProfileWSSEApplySignatureBody" );
        pObject.setWSSecurityVersion( MessageOperator.getWSSEVersion( wsseNamespace ) );
        pObject.setWSSENamespace( wsseNamespace );
        pObject.setArchive( true );
        
        // The outer flag enables the timestamp, and the inner expiry flag is consulted only when
        // it is true. The expiry time defaults to 60 when its lookup throws. If the expiry flag is
        // true but its time lookup fails, the expiration time is 60. If a flag lookup fails, the
        // helper returns false and the step is skipped.
        if( getKeyValueAsBooleanFromBinding( "applyWsuTimestamp", false ) )
        {
          pObject.setWSUTimestamp();
          
          if( getKeyValueAsBooleanFromBinding( "applyWsuTimestampExpires", false ) )
          {
            pObject.setWSUTimestampExpirationTime( getKeyValueAsIntFromBinding( "applyWsuTimestampExpiresTime", 60 ) );
          }
        }
        
        cpaObject = new CPAObject( persistUntil, pObject );
        cpaObject.setWSSENamespace( wsseNamespace );
      }
      else if( "SecurityProfileWSSEApplySignatureBodyResponse".equals( this.profile ) )
      {
        // Same as the request signature branch, except that the view, alias and timestamp flags
        // come from binding keys suffixed with this profile name. Request and response can
        // therefore use different keys.
        String wsseNamespace = this.binding.getValueAsString( "wsse.namespace" );
        this.message = this.messageOperator.setWSUIdBody( Policy.getWSUNamespace( wsseNamespace ) );
        
        String view  = this.binding.getValueAsString( "applySignatureKeyStoreView_SecurityProfileWSSEApplySignatureBodyResponse" );
        String alias = this.binding.getValueAsString( "applySignatureKeyStoreAlias_SecurityProfileWSSEApplySignatureBodyResponse" );
        
        KeyStore keyStore = new KeyStore( view, alias, false ); // Alias is the prvate key
        PolicyElementKeyStore pElementKeyStore = new PolicyElementKeyStore();
        pElementKeyStore.setKey( keyStore );
        pElementKeyStore.addMessagePart( "#".concat( this.message.getBodyID() ) );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "View: {0}, Alias: {1}, wsu:BodyId: {2}, WSSE-Namespace: {3}.",
                           new Object[]{ keyStore.getView(), keyStore.getAlias(),
                           "#".concat( this.message.getBodyID() ), wsseNamespace } );
        }
        
        PolicyElement[] aElement = { pElementKeyStore };
        pObject = new PolicyObject( aElement, "SecurityProfileWSSEApplySignatureBodyResponse" );
        pObject.setWSSecurityVersion( MessageOperator.getWSSEVersion( wsseNamespace ) );
        pObject.setWSSENamespace( wsseNamespace );
        pObject.setArchive( true );
        
        // The timestamp keys carry the Response suffix, so the request branch's applyWsuTimestamp
        // setting has no effect here.
        if( getKeyValueAsBooleanFromBinding( "applyWsuTimestamp_SecurityProfileWSSEApplySignatureBodyResponse", false ) )
        {
          pObject.setWSUTimestamp();
          
          if( getKeyValueAsBooleanFromBinding( "applyWsuTimestampExpires_SecurityProfileWSSEApplySignatureBodyResponse", false ) )
          {
            pObject.setWSUTimestampExpirationTime( getKeyValueAsIntFromBinding( "applyWsuTimestampExpiresTime_SecurityProfileWSSEApplySignatureBodyResponse", 60 ) );
          }
        }
        
        cpaObject = new CPAObject( persistUntil, pObject );
        cpaObject.setWSSENamespace( wsseNamespace );
      }
      else if( "SecurityProfileWSSEApplyEncryptionBody".equals( this.profile ) )
      {
        // Encrypts the body. setGetCertificate(true) is set on the element, archive is false and
        // no timestamp is configured. The view and alias keys are suffixed with this profile name.
        String wsseNamespace = this.binding.getValueAsString( "wsse.namespace" );
        this.message = this.messageOperator.setWSUIdBody( Policy.getWSUNamespace( wsseNamespace ) );
        
        String view  = this.binding.getValueAsString( "applyEncryptionKeyStoreView_SecurityProfileWSSEApplyEncryptionBody" );
        String alias = this.binding.getValueAsString( "applyEncryptionKeyStoreAlias_SecurityProfileWSSEApplyEncryptionBody" );
        
        KeyStore keyStore = new KeyStore( view, alias, false );
        PolicyElementKeyStore pElementKeyStore = new PolicyElementKeyStore();
        pElementKeyStore.setKey( keyStore );
        pElementKeyStore.setGetCertificate( true );
        pElementKeyStore.addMessagePart( "#".concat( this.message.getBodyID() ) );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "View: {0}, Alias: {1}, wsu:BodyId: {2}, WSSE-Namespace: {3}.",
                           new Object[]{ keyStore.getView(), keyStore.getAlias(),
                           "#".concat( this.message.getBodyID() ), wsseNamespace } );
        }
        
        PolicyElement[] aElement = { pElementKeyStore };
        pObject = new PolicyObject( aElement, "SecurityProfileWSSEApplyEncryptionBody" );
        pObject.setWSSecurityVersion( MessageOperator.getWSSEVersion( wsseNamespace ) );
        pObject.setWSSENamespace( wsseNamespace );
        pObject.setArchive( false );
        
        cpaObject = new CPAObject( persistUntil, pObject );
        cpaObject.setWSSENamespace( wsseNamespace );
      }
      else if( "SecurityProfileWSSEApplyEncryptionBodyResponse".equals( this.profile ) )
      {
        // Response counterpart of the body encryption branch, differing only in the suffix of the
        // keystore keys.
        String wsseNamespace = this.binding.getValueAsString( "wsse.namespace" );
        this.message = this.messageOperator.setWSUIdBody( Policy.getWSUNamespace( wsseNamespace ) );
        
        String view  = this.binding.getValueAsString( "applyEncryptionKeyStoreView_SecurityProfileWSSEApplyEncryptionBodyResponse" );
        String alias = this.binding.getValueAsString( "applyEncryptionKeyStoreAlias_SecurityProfileWSSEApplyEncryptionBodyResponse" );
        
        KeyStore keyStore = new KeyStore( view, alias, false );
        PolicyElementKeyStore pElementKeyStore = new PolicyElementKeyStore();
        pElementKeyStore.setKey( keyStore );
        pElementKeyStore.setGetCertificate( true );
        pElementKeyStore.addMessagePart( "#".concat( this.message.getBodyID() ) );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "View: {0}, Alias: {1}, wsu:BodyId: {2}, WSSE-Namespace: {3}.",
                           new Object[]{ keyStore.getView(), keyStore.getAlias(),
                           "#".concat( this.message.getBodyID() ), wsseNamespace } );
        }
        
        PolicyElement[] aElement = { pElementKeyStore };
        pObject = new PolicyObject( aElement, "SecurityProfileWSSEApplyEncryptionBodyResponse" );
        pObject.setWSSecurityVersion( MessageOperator.getWSSEVersion( wsseNamespace ) );
        pObject.setWSSENamespace( wsseNamespace );
        pObject.setArchive( false );
        
        cpaObject = new CPAObject( persistUntil, pObject );
        cpaObject.setWSSENamespace( wsseNamespace );
      }
      else if( "SecurityProfileWSSEApplySignatureBodyThenEncryptionBody".equals( this.profile ) )
      {
        // Both elements reference the same body id. The signature element comes first in the array
        // and the encryption element second, the same order as in the profile name. Separate
        // suffixed keys allow a signing key pair and an encryption certificate from different
        // views.
        String wsseNamespace = this.binding.getValueAsString( "wsse.namespace" );
        this.message = this.messageOperator.setWSUIdBody( Policy.getWSUNamespace( wsseNamespace ) );
        
        //Signature
        String view_Signature  = this.binding.getValueAsString( "applySignatureKeyStoreView_SecurityProfileWSSEApplySignatureBodyThenEncryptionBody" );
        String alias_Signature = this.binding.getValueAsString( "applySignatureKeyStoreAlias_SecurityProfileWSSEApplySignatureBodyThenEncryptionBody" );
        
        KeyStore keyStore_Signature = new KeyStore( view_Signature, alias_Signature, false ); // Alias is the prvate key
        PolicyElementKeyStore pElementKeyStore_Signature = new PolicyElementKeyStore();
        pElementKeyStore_Signature.setKey( keyStore_Signature );
        pElementKeyStore_Signature.addMessagePart( "#".concat( this.message.getBodyID() ) );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "View: {0}, Alias: {1}, wsu:BodyId: {2}, WSSE-Namespace: {3}.",
                           new Object[]{ keyStore_Signature.getView(), keyStore_Signature.getAlias(),
                           "#".concat( this.message.getBodyID() ), wsseNamespace } );
        }
        
        //Encryption
        String view_Encryption  = this.binding.getValueAsString( "applyEncryptionKeyStoreView_SecurityProfileWSSEApplySignatureBodyThenEncryptionBody" );
        String alias_Encryption = this.binding.getValueAsString( "applyEncryptionKeyStoreAlias_SecurityProfileWSSEApplySignatureBodyThenEncryptionBody" );
        
        KeyStore keyStore_Encryption = new KeyStore( view_Encryption, alias_Encryption, false );
        PolicyElementKeyStore pElementKeyStore_Encryption = new PolicyElementKeyStore();
        pElementKeyStore_Encryption.setKey( keyStore_Encryption );
        pElementKeyStore_Encryption.setGetCertificate( true );
        // The encryption element targets the same "#" body reference as the signature element,
        // because only one body id is set in this branch.
        pElementKeyStore_Encryption.addMessagePart( "#".concat( this.message.getBodyID() ) );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "View: {0}, Alias: {1}, wsu:BodyId: {2}.",
                           new Object[]{ keyStore_Encryption.getView(), keyStore_Encryption.getAlias(),
                           "#".concat( this.message.getBodyID() ) } );
        }
        
        // The element order here, signature before encryption, matches the order named by the
        // profile.
        PolicyElement[] aElement = { pElementKeyStore_Signature, pElementKeyStore_Encryption };
        pObject = new PolicyObject( aElement, "SecurityProfileWSSEApplySignatureBodyThenEncryptionBody" );
        pObject.setWSSecurityVersion( MessageOperator.getWSSEVersion( wsseNamespace ) );
        pObject.setWSSENamespace( wsseNamespace );
        pObject.setArchive( true );
        
        // Timestamp settings use keys suffixed with this profile. Failed flag lookups fall back to
        // false, and a failed expiry-time lookup falls back to 60.
        if( getKeyValueAsBooleanFromBinding( "applyWsuTimestamp_SecurityProfileWSSEApplySignatureBodyThenEncryptionBody", false ) )
        {
          pObject.setWSUTimestamp();
          
          if( getKeyValueAsBooleanFromBinding( "applyWsuTimestampExpires_SecurityProfileWSSEApplySignatureBodyThenEncryptionBody", false ) )
          {
            pObject.setWSUTimestampExpirationTime( getKeyValueAsIntFromBinding( "applyWsuTimestampExpiresTime_SecurityProfileWSSEApplySignatureBodyThenEncryptionBody", 60 ) );
          }
        }
        
        cpaObject = new CPAObject( persistUntil, pObject );
        cpaObject.setWSSENamespace( wsseNamespace );
      }
      else if( "SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse".equals( this.profile ) )
      {
        // Response variant of sign-then-encrypt. Every key carries the Response suffix, while the
        // structure is the same: one body id and two elements, signature first.
        String wsseNamespace = this.binding.getValueAsString( "wsse.namespace" );
        this.message = this.messageOperator.setWSUIdBody( Policy.getWSUNamespace( wsseNamespace ) );
        
        //Signature
        String view_Signature  = this.binding.getValueAsString( "applySignatureKeyStoreView_SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse" );
        String alias_Signature = this.binding.getValueAsString( "applySignatureKeyStoreAlias_SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse" );
        
        KeyStore keyStore_Signature = new KeyStore( view_Signature, alias_Signature, false ); // Alias is the prvate key
        PolicyElementKeyStore pElementKeyStore_Signature = new PolicyElementKeyStore();
        pElementKeyStore_Signature.setKey( keyStore_Signature );
        pElementKeyStore_Signature.addMessagePart( "#".concat( this.message.getBodyID() ) );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "View: {0}, Alias: {1}, wsu:BodyId: {2}, WSSE-Namespace: {3}.",
                           new Object[]{ keyStore_Signature.getView(), keyStore_Signature.getAlias(),
                           "#".concat( this.message.getBodyID() ), wsseNamespace } );
        }
        
        //Encryption
        String view_Encryption  = this.binding.getValueAsString( "applyEncryptionKeyStoreView_SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse" );
        String alias_Encryption = this.binding.getValueAsString( "applyEncryptionKeyStoreAlias_SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse" );
        
        KeyStore keyStore_Encryption = new KeyStore( view_Encryption, alias_Encryption, false );
        PolicyElementKeyStore pElementKeyStore_Encryption = new PolicyElementKeyStore();
        pElementKeyStore_Encryption.setKey( keyStore_Encryption );
        pElementKeyStore_Encryption.setGetCertificate( true );
        pElementKeyStore_Encryption.addMessagePart( "#".concat( this.message.getBodyID() ) );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "View: {0}, Alias: {1}, wsu:BodyId: {2}.",
                           new Object[]{ keyStore_Encryption.getView(), keyStore_Encryption.getAlias(),
                           "#".concat( this.message.getBodyID() ) } );
        }
        
        PolicyElement[] aElement = { pElementKeyStore_Signature, pElementKeyStore_Encryption };
        pObject = new PolicyObject( aElement, "SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse" );
        pObject.setWSSecurityVersion( MessageOperator.getWSSEVersion( wsseNamespace ) );
        pObject.setWSSENamespace( wsseNamespace );
        pObject.setArchive( true );
        
        if( getKeyValueAsBooleanFromBinding( "applyWsuTimestamp_SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse", false ) )
        {
          pObject.setWSUTimestamp();
          
          if( getKeyValueAsBooleanFromBinding( "applyWsuTimestampExpires_SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse", false ) )
          {
            pObject.setWSUTimestampExpirationTime( getKeyValueAsIntFromBinding( "applyWsuTimestampExpiresTime_SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse", 60 ) );
          }
        }
        
        cpaObject = new CPAObject( persistUntil, pObject );
        cpaObject.setWSSENamespace( wsseNamespace );
      }
      else if( "applyEncryptionPayloadsWithSameCertificate".equals( this.profile ) )
      {
        // No wsu ids are set. The message parts are the payload content ids returned by
        // getPayloadCIDs. A null array and an empty array are rejected separately, as NULL and
        // EMPTY. For ids p1 and p2 the parts become "#p1" and "#p2".
        String wsseNamespace = "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
        
        String view  = this.binding.getValueAsString( "applyEncryptionKeyStore" );
        String alias = this.binding.getValueAsString( "applyEncryptionAlias" );
        
        KeyStore keyStore = new KeyStore( view, alias, false );
        PolicyElementKeyStore pElementKeyStore = new PolicyElementKeyStore();
        pElementKeyStore.setKey( keyStore );
        pElementKeyStore.setGetCertificate( true );
        
        //Set AttachmentContentID
        String[] aCID = this.messageOperator.getPayloadCIDs();
        if( aCID == null )
        {
          throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100",
                                              new Object[]{ "IllegalArgumentException", "getCPACache()", "NULL", "Payload CID" }, null );
        }
        
        if( aCID.length == 0 )
        {
          throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100",
                                              new Object[]{ "IllegalArgumentException", "getCPACache()", "EMPTY", "Payload CID" }, null );
        }
        
        // Each content id becomes one part reference in array order. Duplicate ids are added
        // again, since there is no check for duplicates.
        for( int i = 0; i < aCID.length; i++ )
        {
          pElementKeyStore.addMessagePart( "#".concat( aCID[ i ] ) );
        }
        
        if( LOCATION.beDebug() )
        {
          // Built only for the trace. Ids p1 and p2 give ":CID:p1:CID:p2".
          String payloadCIDs = "";
          for( int i = 0; i < aCID.length; i++ )
          {
            payloadCIDs = payloadCIDs.concat( ":CID:" ).concat( aCID[ i ] );
          }
          
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()", "View: {0}, Alias: {1}, WSSE-Namespace: {2}, Message-Parts: {3}.",
                           new Object[]{ keyStore.getView(), keyStore.getAlias(), wsseNamespace, payloadCIDs } );
        }
        
        PolicyElement[] aElement = { pElementKeyStore };
        pObject = new PolicyObject( aElement, "applyEncryptionPayloadsWithSameCertificate" );
        pObject.setWSSecurityVersion( MessageOperator.getWSSEVersion( wsseNamespace ) );
        pObject.setWSSENamespace( wsseNamespace );
        pObject.setArchive( false );
        
        cpaObject = new CPAObject( persistUntil, pObject );
        cpaObject.setWSSENamespace( wsseNamespace );
      }
      else if( "applySignatureHeaderAndManifestWithSameKey_EncryptionPayloadsWithSameCertificate".equals( this.profile ) )
      {
        // Combines header and manifest signing with payload encryption. The signature keys are
        // read from the applySignatureEncryption keys and the encryption keys from the
        // applyEncryptionSignature keys. The wsu ids are set before the header and manifest
        // references are read.
        String wsseNamespace = "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
        this.message = this.messageOperator.setWSUIdMainHeader( Policy.getWSUNamespace( wsseNamespace ) );
        this.message = this.messageOperator.setWSUIdManifest( Policy.getWSUNamespace( wsseNamespace ) );

        //Signature
        String view_Signature  = this.binding.getValueAsString( "applySignatureEncryptionKeyStore" );
        String alias_Signature = this.binding.getValueAsString( "applySignatureEncryptionAlias" );
        
        KeyStore keyStore_Signature = new KeyStore( view_Signature, alias_Signature, false );
        PolicyElementKeyStore pElementKeyStore_Signature = new PolicyElementKeyStore();
        pElementKeyStore_Signature.setKey( keyStore_Signature );
        pElementKeyStore_Signature.addMessagePart( "#".concat( XMBMessageOperator.getHeaderWsuId( this.message ) ) ); // SOAP::Header/Main
        pElementKeyStore_Signature.addMessagePart( "#".concat( XMBMessageOperator.getManifestWsuId( this.message ) ) ); // SOAP::Body/Manifest
        
        //Encryption
        String view_Encryption  = this.binding.getValueAsString( "applyEncryptionSignatureKeyStore" );
        String alias_Encryption = this.binding.getValueAsString( "applyEncryptionSignatureAlias" );
        
        KeyStore keyStore_Encryption = new KeyStore( view_Encryption, alias_Encryption, false );
        PolicyElementKeyStore pElementKeyStore_Encryption = new PolicyElementKeyStore();
        pElementKeyStore_Encryption.setKey( keyStore_Encryption );
        pElementKeyStore_Encryption.setGetCertificate( true );
        
        //Set AttachmentContentID
        String[] aCID = this.messageOperator.getPayloadCIDs();
        if( aCID == null )
        {
          throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100",
                                              new Object[]{ "IllegalArgumentException", "getCPACache()", "NULL", "Payload CID" }, null );
        }
        
        if( aCID.length == 0 )
        {
          throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100",
                                              new Object[]{ "IllegalArgumentException", "getCPACache()", "EMPTY", "Payload CID" }, null );
        }
        
        for( int i = 0; i < aCID.length; i++ )
        {
          pElementKeyStore_Encryption.addMessagePart( "#".concat( aCID[ i ] ) );
        }
        
        if( LOCATION.beDebug() )
        {
          String payloadCIDs = "";
          for( int i = 0; i < aCID.length; i++ )
          {
            payloadCIDs = payloadCIDs.concat( ":CID:" ).concat( aCID[ i ] );
          }
          
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()", 
                           "Signature-View: {0}, Signature-Alias: {1}, Encryption-View: {2}, Encryption-Alias: {3}, wsu:HeaderId: {4}, wsu:ManifestId: {5}, WSSE-Namespace: {6}, Message-Parts: {7}.",
                           new Object[]{ keyStore_Signature.getView(), keyStore_Signature.getAlias(),
                           keyStore_Encryption.getView(), keyStore_Encryption.getAlias(),
                           "#".concat( XMBMessageOperator.getHeaderWsuId( this.message ) ),
                           "#".concat( XMBMessageOperator.getManifestWsuId( this.message ) ),
                           wsseNamespace, payloadCIDs } );
        }
        
        // The signature element is listed before the encryption element.
        PolicyElement[] aElement = { pElementKeyStore_Signature, pElementKeyStore_Encryption };
        pObject = new PolicyObject( aElement, "applySignatureHeaderAndManifestWithSameKey_EncryptionPayloadsWithSameCertificate" );
        pObject.setWSSecurityVersion( MessageOperator.getWSSEVersion( wsseNamespace ) );
        pObject.setWSSENamespace( wsseNamespace );
        pObject.setArchive( true );
        
        cpaObject = new CPAObject( persistUntil, pObject );
        cpaObject.setWSSENamespace( wsseNamespace );
      }
      else if( "applySignatureHeaderAndManifestWithSameKeyFile".equals( this.profile ) )
      {
        // The signing key comes from a PKCS12 file named by FILE_1 and opened with PASSWORD_1 from
        // the properties, instead of from a keystore view. An IOException raised in this try block
        // is reported as a SecurityException by the handler at the end of the method.
        String wsseNamespace = "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
        this.message = this.messageOperator.setWSUIdMainHeader( Policy.getWSUNamespace( wsseNamespace ) );
        this.message = this.messageOperator.setWSUIdManifest( Policy.getWSUNamespace( wsseNamespace ) );

        //Read .properties
        prop = StartMode.getProperties();
        
        PKCS12 pKCS12 = new PKCS12( prop.getProperty( FILE_1 ), prop.getProperty( PASSWORD_1 ), false );
        PolicyElementPKCS12 pElementPKCS12 = new PolicyElementPKCS12();
        pElementPKCS12.setKey( pKCS12 );
        pElementPKCS12.addMessagePart( "#".concat( XMBMessageOperator.getHeaderWsuId( this.message ) ) ); // SOAP::Header/Main
        pElementPKCS12.addMessagePart( "#".concat( XMBMessageOperator.getManifestWsuId( this.message ) ) ); // SOAP::Body/Manifest
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "File-Location: {0}, Password: {1}, wsu:HeaderId: {2}, wsu:ManifestId: {3}, WSSE-Namespace: {4}.",
                           new Object[]{ pKCS12.getFileLocation(), "*****",
                           "#".concat( XMBMessageOperator.getHeaderWsuId( this.message ) ),
                           "#".concat( XMBMessageOperator.getManifestWsuId( this.message ) ),
                           wsseNamespace } );
        }
        
        PolicyElement[] aElement = { pElementPKCS12 };
        pObject = new PolicyObject( aElement, "applySignatureHeaderAndManifestWithSameKeyFile" );
        pObject.setWSSecurityVersion( MessageOperator.getWSSEVersion( wsseNamespace ) );
        pObject.setWSSENamespace( wsseNamespace );
        pObject.setArchive( true );
        
        cpaObject = new CPAObject( persistUntil, pObject );
        cpaObject.setWSSENamespace( wsseNamespace );
      }
      else if( "applySignatureHeaderAndManifestWithDifferendKeysFile".equals( this.profile ) )
      {
        String wsseNamespace = "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
        // Only the header id is set at first. The manifest id is set later, just before its
        // reference is read, and the returned message replaces the field again.
        this.message = this.messageOperator.setWSUIdMainHeader( Policy.getWSUNamespace( wsseNamespace ) );

        PolicyElementPKCS12 pElementPKCS12Header = null;
        //Read .properties
        prop = StartMode.getProperties();
        
        PKCS12 pKCS12 = new PKCS12( prop.getProperty( FILE_1 ), prop.getProperty( PASSWORD_1 ), false );
        pElementPKCS12Header = new PolicyElementPKCS12();
        pElementPKCS12Header.setKey( pKCS12 );
        // The header reference is read from the message returned by setWSUIdMainHeader.
        pElementPKCS12Header.addMessagePart( "#".concat( XMBMessageOperator.getHeaderWsuId( this.message ) ) ); // SOAP::Header/Main
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "File-Location: {0}, Password: {1}, wsu:HeaderId: {2}",
                           new Object[]{ pKCS12.getFileLocation(), "*****",
                           "#".concat( XMBMessageOperator.getHeaderWsuId( this.message ) ) } );
        }
        
        /************************************************/
        /* Differend key/cert. for the manifest element */
        /************************************************/
        // Set wsu:ManifestId
        this.message = this.messageOperator.setWSUIdManifest( Policy.getWSUNamespace( wsseNamespace ) );
        
        PolicyElementPKCS12 pElementPKCS12Manifest = null;
        // The local variable is reused for the FILE_2 key. Reassigning it does not change the
        // object the header element already received through setKey.
        pKCS12 = new PKCS12( prop.getProperty( FILE_2 ), prop.getProperty( PASSWORD_2 ), false );
        pElementPKCS12Manifest = new PolicyElementPKCS12();
        pElementPKCS12Manifest.setKey( pKCS12 );
        pElementPKCS12Manifest.addMessagePart( "#".concat( XMBMessageOperator.getManifestWsuId( this.message ) ) ); // SOAP::Body/Manifest
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "File-Location: {0}, Password: {1}, wsu:ManifestId: {2}, WSSE-Namespace: {3}.",
                           new Object[]{ pKCS12.getFileLocation(), "*****",
                           "#".concat( XMBMessageOperator.getManifestWsuId( this.message ) ), wsseNamespace } );
        }
        
        // The header element (FILE_1) comes before the manifest element (FILE_2).
        PolicyElement[] aElement = { pElementPKCS12Header, pElementPKCS12Manifest };
        pObject = new PolicyObject( aElement, "applySignatureHeaderAndManifestWithDifferendKeysFile" );
        pObject.setWSSecurityVersion( MessageOperator.getWSSEVersion( wsseNamespace ) );
        pObject.setWSSENamespace( wsseNamespace );
        pObject.setArchive( true );
        
        cpaObject = new CPAObject( persistUntil, pObject );
        cpaObject.setWSSENamespace( wsseNamespace );
      }
      else if( "applyEnvelopedData".equals( this.profile ) )
      {
        // The S/MIME-style enveloped branch sets no namespace and no WS-Security version on the
        // policy, and none on the CPAObject. The algorithm text is mapped to one of five Algorithm
        // constants. Any other text, or null, leaves algorithm null, and that null is handed to
        // the element.
        String keyStoreString = this.binding.getValueAsString( "applyEncryptionKeyStore" );
        String alias    = this.binding.getValueAsString( "applyEncryptionAlias" );
        
        String encryptionAlgorithm = this.binding.getValueAsString( "encryptionAlgorithmEncryption" );
        boolean compressionZLIB    = this.binding.getValueAsBoolean( "compressZLIBEncryption" );
        
        // For example, the text RC2_64_CBC selects Algorithm.RC2_64_CBC. Matching is exact and
        // case-sensitive, so lower-case rc2_64_cbc leaves the value null.
        Algorithm algorithm = null;
        if( "DES_EDE3_CBC".equals( encryptionAlgorithm ) )
        {
          algorithm = Algorithm.DES_EDE3_CBC;
        }
        else if( "DES_CBC".equals( encryptionAlgorithm ) )
        {
          algorithm = Algorithm.DES_CBC;
        }
        else if( "RC2_40_CBC".equals( encryptionAlgorithm ) )
        {
          algorithm = Algorithm.RC2_40_CBC;
        }
        else if( "RC2_64_CBC".equals( encryptionAlgorithm ) )
        {
          algorithm = Algorithm.RC2_64_CBC;
        }
        else if( "RC2_128_CBC".equals( encryptionAlgorithm ) )
        {
          algorithm = Algorithm.RC2_128_CBC;
        }
        
        KeyStore keyStore = new KeyStore( keyStoreString, alias, false );
        PolicyElementKeyStore pElementKeyStore = new PolicyElementKeyStore();
        pElementKeyStore.setKey( keyStore );
        pElementKeyStore.setEncryptionAlgorithm( algorithm );
        // ZLIB compression is taken straight from the binding. A CPAException from this read is
        // not defaulted; it aborts the lookup through the CPAException handler.
        pElementKeyStore.setCompression( compressionZLIB );

        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "View: {0}; Alias: {1}; Encryption-Algorithm: {2}; ZLIB-Compression: {3}.",
                           new Object[]{ keyStore.getView(), keyStore.getAlias(), algorithm, new Boolean( compressionZLIB ).toString() } );
        }
        
        PolicyElement[] aElement = { pElementKeyStore };
        pObject = new PolicyObject( aElement, "applyEnvelopedData" );
        pObject.setArchive( false );
        
        cpaObject = new CPAObject( persistUntil, pObject );
      }
      else if( "applySignedData".equals( this.profile ) )
      {
        // The keystore and alias keys depend on whether the channel's SecurityProfile equals
        // securityProfileSMIME. The channel value is looked up once for each choice. If that
        // lookup throws, the helper returns an empty string and the non-S/MIME keys are used.
        String keyStoreString = null;
        
        if( "securityProfileSMIME".equals( getKeyValueAsStringFromChannel( "SecurityProfile", "" ) ) )
        {
          keyStoreString = this.binding.getValueAsString( "applySMIMESignatureKeyStore" );
        }
        else
        {
          keyStoreString = this.binding.getValueAsString( "applySignatureKeyStore" );
        }
        
        String alias    = null;
        if( "securityProfileSMIME".equals( getKeyValueAsStringFromChannel( "SecurityProfile", "" ) ) )
        {
          alias = this.binding.getValueAsString( "applySMIMESignatureAlias" );
        }
        else
        {
          alias = this.binding.getValueAsString( "applySignatureAlias" );
        }
        
        // addCertificates controls setGetCertificate, so certificates are attached only when the
        // binding asks for them.
        boolean addCertificates = this.binding.getValueAsBoolean( "addCertificatesSignature" );
        
        boolean clearDataSignature = this.binding.getValueAsBoolean( "clearDataSignature" );
        // The content transfer encoding has a null default. A failed channel lookup therefore
        // hands null to setContentTransferEncoding.
        String contentTransferEncoding = getKeyValueAsStringFromChannel( "Mail.ContentEncoding", null );
        
        KeyStore keyStore = new KeyStore( keyStoreString, alias, false ); // Alias is the prvate key
        PolicyElementKeyStore pElementKeyStore = new PolicyElementKeyStore();
        pElementKeyStore.setKey( keyStore );
        pElementKeyStore.setGetCertificate( addCertificates );
        pElementKeyStore.setClearDataSignature( clearDataSignature );
        pElementKeyStore.setContentTransferEncoding( contentTransferEncoding );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "View: {0}; Alias: {1}; Add-Certificates: {2}; Clear-Data-Signature: {3}; Content-Transfer-Encoding: {4}.",
                           new Object[]{ keyStore.getView(), keyStore.getAlias(),
                           new Boolean( addCertificates ).toString(), new Boolean( clearDataSignature ).toString(), contentTransferEncoding } );
        }
        
        PolicyElement[] aElement = { pElementKeyStore };
        pObject = new PolicyObject( aElement, "applySignedData" );
        pObject.setArchive( false );
        
        cpaObject = new CPAObject( persistUntil, pObject );
      }
      else if( "applySignedDataThenEnvelopedData".equals( this.profile ) )
      {
        // apply signature first
        //Signature
        String keyStoreSignString = this.binding.getValueAsString( "applySignatureSignatureEncryptionKeyStore" );
        // Signing comes first. The keystore and alias keys carry the SignatureEncryption infix,
        // and the certificate flag comes from its own key. setClearDataSignature is not set for
        // this element.
        String aliasSign    = this.binding.getValueAsString( "applySignatureSignatureEncryptionAlias" );
        
        boolean addCertificates = this.binding.getValueAsBoolean( "addCertificatesSignatureSignatureEncryption" );
        
        KeyStore keyStoreSign = new KeyStore( keyStoreSignString, aliasSign, false );
        PolicyElementKeyStore pElementKeyStoreSign = new PolicyElementKeyStore();
        pElementKeyStoreSign.setKey( keyStoreSign );
        pElementKeyStoreSign.setGetCertificate( addCertificates );
        
        if( LOCATION.beDebug() )
        {
          // Clear-Data-Signature is logged as a constant false, because this branch never reads
          // the clear-data setting.
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "View: {0}; Alias: {1}; Add-Certificates: {2}; Clear-Data-Signature: {3}.",
                           new Object[]{ keyStoreSign.getView(), keyStoreSign.getAlias(),
                           new Boolean( addCertificates ).toString(), new Boolean( false ).toString() } );
        }
        
        //Encryption
        String keyStoreEncryptString = this.binding.getValueAsString( "applyEncryptionSignatureEncryptionKeyStore" );
        String aliasEncrypt    = this.binding.getValueAsString( "applyEncryptionSignatureEncryptionAlias" );
        
        // Encryption settings use the SignatureEncryption-suffixed keys. The algorithm mapping
        // matches the enveloped branch exactly, and unknown text again leaves it null.
        String encryptionAlgorithm = this.binding.getValueAsString( "encryptionAlgorithmEncryptionSignatureEncryption" );
        boolean compressionZLIB    = this.binding.getValueAsBoolean( "compressZLIBEncryptionSignatureEncryption" );
        
        Algorithm algorithm = null;
        if( "DES_EDE3_CBC".equals( encryptionAlgorithm ) )
        {
          algorithm = Algorithm.DES_EDE3_CBC;
        }
        else if( "DES_CBC".equals( encryptionAlgorithm ) )
        {
          algorithm = Algorithm.DES_CBC;
        }
        else if( "RC2_40_CBC".equals( encryptionAlgorithm ) )
        {
          algorithm = Algorithm.RC2_40_CBC;
        }
        else if( "RC2_64_CBC".equals( encryptionAlgorithm ) )
        {
          algorithm = Algorithm.RC2_64_CBC;
        }
        else if( "RC2_128_CBC".equals( encryptionAlgorithm ) )
        {
          algorithm = Algorithm.RC2_128_CBC;
        }
        
        KeyStore keyStoreEncrypt = new KeyStore( keyStoreEncryptString, aliasEncrypt, false );
        PolicyElementKeyStore pElementKeyStoreEncrypt = new PolicyElementKeyStore();
        pElementKeyStoreEncrypt.setKey( keyStoreEncrypt );
        pElementKeyStoreEncrypt.setEncryptionAlgorithm( algorithm );
        pElementKeyStoreEncrypt.setCompression( compressionZLIB );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "View: {0}; Alias: {1}; Encryption-Algorithm: {2}; ZLIB-Compression: {3}.",
                           new Object[]{ keyStoreEncrypt.getView(), keyStoreEncrypt.getAlias(), algorithm, new Boolean( compressionZLIB ).toString() } );
        }
        
        // The signing element comes first and the encryption element second, matching the name
        // signed-then-enveloped.
        PolicyElement[] aElement = { pElementKeyStoreSign, pElementKeyStoreEncrypt };
        pObject = new PolicyObject( aElement, "applySignedDataThenEnvelopedData" );
        pObject.setArchive( false );
        
        cpaObject = new CPAObject( persistUntil, pObject );
      }
      else if( "applyEnvelopedDataThenSignedData".equals( this.profile ) )
      {
        // apply encryption first
        //Encryption
        String keyStoreEncryptString = this.binding.getValueAsString( "applyEncryptionEncryptionSignatureKeyStore" );
        // Encryption comes first. All keys carry the EncryptionSignature infix, so this branch
        // shares no settings with the signed-then-enveloped branch.
        String aliasEncrypt    = this.binding.getValueAsString( "applyEncryptionEncryptionSignatureAlias" );
        
        String encryptionAlgorithm = this.binding.getValueAsString( "encryptionAlgorithmEncryptionEncryptionSignature" );
        boolean compressionZLIB    = this.binding.getValueAsBoolean( "compressZLIBEncryptionEncryptionSignature" );
        
        Algorithm algorithm = null;
        if( "DES_EDE3_CBC".equals( encryptionAlgorithm ) )
        {
          algorithm = Algorithm.DES_EDE3_CBC;
        }
        else if( "DES_CBC".equals( encryptionAlgorithm ) )
        {
          algorithm = Algorithm.DES_CBC;
        }
        else if( "RC2_40_CBC".equals( encryptionAlgorithm ) )
        {
          algorithm = Algorithm.RC2_40_CBC;
        }
        else if( "RC2_64_CBC".equals( encryptionAlgorithm ) )
        {
          algorithm = Algorithm.RC2_64_CBC;
        }
        else if( "RC2_128_CBC".equals( encryptionAlgorithm ) )
        {
          algorithm = Algorithm.RC2_128_CBC;
        }
        
        KeyStore keyStoreEncrypt = new KeyStore( keyStoreEncryptString, aliasEncrypt, false );
        PolicyElementKeyStore pElementKeyStoreEncrypt = new PolicyElementKeyStore();
        pElementKeyStoreEncrypt.setKey( keyStoreEncrypt );
        pElementKeyStoreEncrypt.setEncryptionAlgorithm( algorithm );
        pElementKeyStoreEncrypt.setCompression( compressionZLIB );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "View: {0}; Alias: {1}; Encryption-Algorithm: {2}; ZLIB-Compression: {3}.",
                           new Object[]{ keyStoreEncrypt.getView(), keyStoreEncrypt.getAlias(), algorithm, new Boolean( compressionZLIB ).toString() } );
        }
        
        // second apply signature
        //Signature
        String keyStoreSignString = this.binding.getValueAsString( "applySignatureEncryptionSignatureKeyStore" );
        String aliasSign    = this.binding.getValueAsString( "applySignatureEncryptionSignatureAlias" );
        
        // The certificate flag for the outer signature comes from its own EncryptionSignature key.
        boolean addCertificates = this.binding.getValueAsBoolean( "addCertificatesSignatureEncryptionSignature" );
        
        KeyStore keyStoreSign = new KeyStore( keyStoreSignString, aliasSign, false );
        PolicyElementKeyStore pElementKeyStoreSign = new PolicyElementKeyStore();
        pElementKeyStoreSign.setKey( keyStoreSign );
        pElementKeyStoreSign.setGetCertificate( addCertificates );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "View: {0}; Alias: {1}; Add-Certificates: {2}; Clear-Data-Signature: {3}.",
                           new Object[]{ keyStoreSign.getView(), keyStoreSign.getAlias(),
                           new Boolean( addCertificates ).toString(), new Boolean( false ).toString() } );
        }
        
        // The encryption element is placed before the signing element, matching the name
        // enveloped-then-signed.
        PolicyElement[] aElement = { pElementKeyStoreEncrypt, pElementKeyStoreSign };
        pObject = new PolicyObject( aElement, "applyEnvelopedDataThenSignedData" );
        pObject.setArchive( false );
        
        cpaObject = new CPAObject( persistUntil, pObject );
      }
      else if( "verifySignatureHeaderAndManifestWithSameCertificate".equals( this.profile ) )
      {
        // Verification sets no wsu ids. The element carries path-style parts naming the main
        // header and the manifest of the envelope, together with an issuer token built from the
        // view and the issuer and subject DNs.
        String wsseNamespace = "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
        
        String keyStore  = this.binding.getValueAsString( "verifySignatureKeyStore" );
        String issuer_DN  = this.binding.getValueAsString( "verifySignatureIssuerDN" );
        String subject_DN = this.binding.getValueAsString( "verifySignatureSubjectDN" );
        
        KeyStoreIssuerToken keyStoreIssuerToken = new KeyStoreIssuerToken( keyStore, issuer_DN, subject_DN, false );
        PolicyElementKeyStoreIssuerToken pElementKeyStoreIssuerToken = new PolicyElementKeyStoreIssuerToken();
        pElementKeyStoreIssuerToken.setKey( keyStoreIssuerToken );
        pElementKeyStoreIssuerToken.addMessagePart( "/soap:Envelope/soap:Header/sap:Main" );
        pElementKeyStoreIssuerToken.addMessagePart( "/soap:Envelope/soap:Body/sap:Manifest" );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "View: {0}, Issuer: {1}, Subject: {2}, MessagePart: {3}, MessagePart: {4}, WSSE-Namespace: {5}",
                           new Object[]{ keyStoreIssuerToken.getView(),  keyStoreIssuerToken.getIssuerDN(),
                           keyStoreIssuerToken.getSubjectDN(), "/soap:Envelope/soap:Header/sap:Main", "/soap:Envelope/soap:Body/sap:Manifest", wsseNamespace } );
        }
        
        PolicyElement[] aElement = { pElementKeyStoreIssuerToken };
        pObject = new PolicyObject( aElement, "verifySignatureHeaderAndManifestWithSameCertificate" );
        pObject.setWSSecurityVersion( MessageOperator.getWSSEVersion( wsseNamespace ) );
        pObject.setWSSENamespace( wsseNamespace );
        pObject.setArchive( true );
        
        cpaObject = new CPAObject( persistUntil, pObject );
        cpaObject.setWSSENamespace( wsseNamespace );
      }
      else if( "SecurityProfileWSSEVerifySignatureBody".equals( this.profile ) )
      {
        // The namespace comes from wsse.namespace. Only the body path is referenced. When
        // verifyWsuTimestamp is true, only an expiration time is set, taken from
        // verifyWsuTimestampMessageAge with a default of 60. setWSUTimestamp is not called here.
        String wsseNamespace = this.binding.getValueAsString( "wsse.namespace" );

        String view       = this.binding.getValueAsString( "verifySignatureKeyStore" );
        String issuer_DN  = this.binding.getValueAsString( "verifySignatureIssuerDN" );
        String subject_DN = this.binding.getValueAsString( "verifySignatureSubjectDN" );
        
        KeyStoreIssuerToken keyStoreIssuerToken = new KeyStoreIssuerToken( view, issuer_DN, subject_DN, false );
        PolicyElementKeyStoreIssuerToken pElementKeyStoreIssuer = new PolicyElementKeyStoreIssuerToken();
        pElementKeyStoreIssuer.setKey( keyStoreIssuerToken );
        pElementKeyStoreIssuer.addMessagePart( "/soap:Envelope/soap:Body" );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "View: {0}, Issuer: {1}, Subject: {2}, MessagePart: {3}, WSSE-Namespace: {4}.",
                           new Object[]{ keyStoreIssuerToken.getView(),  keyStoreIssuerToken.getIssuerDN(),
                           keyStoreIssuerToken.getSubjectDN(), "/soap:Envelope/soap:Body", wsseNamespace } );
        }
        
        PolicyElement[] aElement = { pElementKeyStoreIssuer };
        pObject = new PolicyObject( aElement, "SecurityProfileWSSEVerifySignatureBody" );
        pObject.setWSSecurityVersion( MessageOperator.getWSSEVersion( wsseNamespace ) );
        pObject.setWSSENamespace( wsseNamespace );
        pObject.setArchive( true );
        
        if( getKeyValueAsBooleanFromBinding( "verifyWsuTimestamp", false ) )
        {
          pObject.setWSUTimestampExpirationTime( getKeyValueAsIntFromBinding( "verifyWsuTimestampMessageAge", 60 ) );
        }
        
        cpaObject = new CPAObject( persistUntil, pObject );
        cpaObject.setWSSENamespace( wsseNamespace );
      }
      else if( "SecurityProfileWSSEVerifySignatureBodyResponse".equals( this.profile ) )
      {
        // Response variant of body signature verification. The view, DNs and timestamp keys all
        // carry this profile's suffix, and the view key names a CA view.
        String wsseNamespace = this.binding.getValueAsString( "wsse.namespace" );
        
        String view       = this.binding.getValueAsString( "verifySignatureKeyStoreCAView_SecurityProfileWSSEVerifySignatureBodyResponse" );
        String issuer_DN  = this.binding.getValueAsString( "verifySignatureIssuerDN_SecurityProfileWSSEVerifySignatureBodyResponse" );
        String subject_DN = this.binding.getValueAsString( "verifySignatureSubjectDN_SecurityProfileWSSEVerifySignatureBodyResponse" );
        
        KeyStoreIssuerToken keyStoreIssuerToken = new KeyStoreIssuerToken( view, issuer_DN, subject_DN, false );
        PolicyElementKeyStoreIssuerToken pElementKeyStoreIssuer = new PolicyElementKeyStoreIssuerToken();
        pElementKeyStoreIssuer.setKey( keyStoreIssuerToken );
        pElementKeyStoreIssuer.addMessagePart( "/soap:Envelope/soap:Body" );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "View: {0}, Issuer: {1}, Subject: {2}, MessagePart: {3}, WSSE-Namespace: {4}.",
                           new Object[]{ keyStoreIssuerToken.getView(),  keyStoreIssuerToken.getIssuerDN(),
                           keyStoreIssuerToken.getSubjectDN(), "/soap:Envelope/soap:Body", wsseNamespace } );
        }
        
        PolicyElement[] aElement = { pElementKeyStoreIssuer };
        pObject = new PolicyObject( aElement, "SecurityProfileWSSEVerifySignatureBodyResponse" );
        pObject.setWSSecurityVersion( MessageOperator.getWSSEVersion( wsseNamespace ) );
        pObject.setWSSENamespace( wsseNamespace );
        pObject.setArchive( true );
        
        // A failed flag lookup yields false and the age check is skipped. A failed age lookup
        // yields 60.
        if( getKeyValueAsBooleanFromBinding( "verifyWsuTimestamp_SecurityProfileWSSEVerifySignatureBodyResponse", false ) )
        {
          pObject.setWSUTimestampExpirationTime( getKeyValueAsIntFromBinding( "verifyWsuTimestampMessageAge_SecurityProfileWSSEVerifySignatureBodyResponse", 60 ) );
        }
        
        cpaObject = new CPAObject( persistUntil, pObject );
        cpaObject.setWSSENamespace( wsseNamespace );
      }
      else if( "SecurityProfileWSSEVerifyEncryptionBody".equals( this.profile ) )
      {
        // Decrypts the body with the key named by the view and alias. setGetCertificate(true) is
        // set, and archive is false, as in the other encryption-only branches.
        String wsseNamespace = this.binding.getValueAsString( "wsse.namespace" );
        
        String view  = this.binding.getValueAsString( "verifyEncryptionKeyStoreView_SecurityProfileWSSEVerifyEncryptionBody" );
        String alias = this.binding.getValueAsString( "verifyEncryptionKeyStoreAlias_SecurityProfileWSSEVerifyEncryptionBody" );
        
        KeyStore keyStore = new KeyStore( view, alias, false );
        PolicyElementKeyStore pElementKeyStore = new PolicyElementKeyStore();
        pElementKeyStore.setKey( keyStore );
        pElementKeyStore.addMessagePart( "/soap:Envelope/soap:Body" );
        pElementKeyStore.setGetCertificate( true );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()", "View: {0}, Alias: {1}, MessagePart: {2}, WSSE-Namespace: {3}.",
                           new Object[]{ keyStore.getView(), keyStore.getAlias(), "/soap:Envelope/soap:Body", wsseNamespace } );
        }
        
        PolicyElement[] aElement = { pElementKeyStore };
        pObject = new PolicyObject( aElement, "SecurityProfileWSSEVerifyEncryptionBody" );
        pObject.setWSSecurityVersion( MessageOperator.getWSSEVersion( wsseNamespace ) );
        pObject.setWSSENamespace( wsseNamespace );
        pObject.setArchive( false );
        
        cpaObject = new CPAObject( persistUntil, pObject );
        cpaObject.setWSSENamespace( wsseNamespace );
      }
      else if( "SecurityProfileWSSEVerifyEncryptionBodyResponse".equals( this.profile ) )
      {
        // Response counterpart of body decryption, differing only in the suffix of its keys.
        String wsseNamespace = this.binding.getValueAsString( "wsse.namespace" );
        
        String view  = this.binding.getValueAsString( "verifyEncryptionKeyStoreView_SecurityProfileWSSEVerifyEncryptionBodyResponse" );
        String alias = this.binding.getValueAsString( "verifyEncryptionKeyStoreAlias_SecurityProfileWSSEVerifyEncryptionBodyResponse" );
        
        KeyStore keyStore = new KeyStore( view, alias, false );
        PolicyElementKeyStore pElementKeyStore = new PolicyElementKeyStore();
        pElementKeyStore.setKey( keyStore );
        pElementKeyStore.addMessagePart( "/soap:Envelope/soap:Body" );
        pElementKeyStore.setGetCertificate( true );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()", "View: {0}, Alias: {1}, MessagePart: {2}, WSSE-Namespace: {3}.",
                           new Object[]{ keyStore.getView(), keyStore.getAlias(), "/soap:Envelope/soap:Body", wsseNamespace } );
        }
        
        PolicyElement[] aElement = { pElementKeyStore };
        pObject = new PolicyObject( aElement, "SecurityProfileWSSEVerifyEncryptionBodyResponse" );
        pObject.setWSSecurityVersion( MessageOperator.getWSSEVersion( wsseNamespace ) );
        pObject.setWSSENamespace( wsseNamespace );
        pObject.setArchive( false );
        
        cpaObject = new CPAObject( persistUntil, pObject );
        cpaObject.setWSSENamespace( wsseNamespace );
      }
      else if( "SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody".equals( this.profile ) )
      {
        // The signature issuer token and the decryption key both reference the body path. The
        // array lists the signature element before the decryption element, although the profile
        // name puts encryption first.
        String wsseNamespace = this.binding.getValueAsString( "wsse.namespace" );
        
        //Signature
        String view_Signature  = this.binding.getValueAsString( "verifySignatureKeyStoreCAView_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody" );
        String issuer_DN = this.binding.getValueAsString( "verifySignatureIssuerDN_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody" );
        String subject_DN = this.binding.getValueAsString( "verifySignatureSubjectDN_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody" );
        
        KeyStoreIssuerToken keyStoreIssuerToken = new KeyStoreIssuerToken( view_Signature, issuer_DN, subject_DN, false );
        PolicyElementKeyStoreIssuerToken pElementKeyStoreIssuer = new PolicyElementKeyStoreIssuerToken();
        pElementKeyStoreIssuer.setKey( keyStoreIssuerToken );
        pElementKeyStoreIssuer.addMessagePart( "/soap:Envelope/soap:Body" );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "View-Signature: {0}, Issuer: {1}, Subject: {2}, MessagePart: {3}, WSSE-Namespace: {4}.",
                           new Object[]{ keyStoreIssuerToken.getView(),  keyStoreIssuerToken.getIssuerDN(),
                           keyStoreIssuerToken.getSubjectDN(), "/soap:Envelope/soap:Body", wsseNamespace } );
        }
        
        //Decryption
        String keyStore_Encryption  = this.binding.getValueAsString( "verifyEncryptionKeyStoreView_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody" );
        String alias = this.binding.getValueAsString( "verifyEncryptionKeyStoreAlias_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody" );
        
        KeyStore keyStore = new KeyStore( keyStore_Encryption, alias, false );
        PolicyElementKeyStore pElementKeyStore = new PolicyElementKeyStore();
        pElementKeyStore.setKey( keyStore );
        pElementKeyStore.addMessagePart( "/soap:Envelope/soap:Body" );
        pElementKeyStore.setGetCertificate( true );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "View-Encryption: {0}, Alias: {1}, MessagePart: {2}.",
                           new Object[]{ keyStore.getView(), keyStore.getAlias(), "/soap:Envelope/soap:Body" } );
        }
        
        PolicyElement[] aElement = { pElementKeyStoreIssuer, pElementKeyStore };
        pObject = new PolicyObject( aElement, "SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody" );
        pObject.setWSSecurityVersion( MessageOperator.getWSSEVersion( wsseNamespace ) );
        pObject.setWSSENamespace( wsseNamespace );
        pObject.setArchive( true );
        
        // As in the other verify branches, only an expiration time is set. The age defaults to 60
        // when its lookup fails.
        if( getKeyValueAsBooleanFromBinding( "verifyWsuTimestamp_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody", false ) )
        {
          pObject.setWSUTimestampExpirationTime( getKeyValueAsIntFromBinding( "verifyWsuTimestampMessageAge_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody", 60 ) );
        }
        
        cpaObject = new CPAObject( persistUntil, pObject );
        cpaObject.setWSSENamespace( wsseNamespace );
      }
      else if( "SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse".equals( this.profile ) )
      {
        // Response variant of decrypt-then-verify. Every key carries the Response suffix, and the
        // element order is the same: signature first.
        String wsseNamespace = this.binding.getValueAsString( "wsse.namespace" );
        
        //Signature
        String view_Signature  = this.binding.getValueAsString( "verifySignatureKeyStoreCAView_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse" );
        String issuer_DN = this.binding.getValueAsString( "verifySignatureIssuerDN_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse" );
        String subject_DN = this.binding.getValueAsString( "verifySignatureSubjectDN_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse" );
        
        KeyStoreIssuerToken keyStoreIssuerToken = new KeyStoreIssuerToken( view_Signature, issuer_DN, subject_DN, false );
        PolicyElementKeyStoreIssuerToken pElementKeyStoreIssuer = new PolicyElementKeyStoreIssuerToken();
        pElementKeyStoreIssuer.setKey( keyStoreIssuerToken );
        pElementKeyStoreIssuer.addMessagePart( "/soap:Envelope/soap:Body" );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "View-Signature: {0}, Issuer: {1}, Subject: {2}, MessagePart: {3}, WSSE-Namespace: {4}.",
                           new Object[]{ keyStoreIssuerToken.getView(),  keyStoreIssuerToken.getIssuerDN(),
                           keyStoreIssuerToken.getSubjectDN(), "/soap:Envelope/soap:Body", wsseNamespace } );
        }
        
        //Decryption
        String keyStore_Encryption  = this.binding.getValueAsString( "verifyEncryptionKeyStoreView_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse" );
        String alias = this.binding.getValueAsString( "verifyEncryptionKeyStoreAlias_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse" );
        
        KeyStore keyStore = new KeyStore( keyStore_Encryption, alias, false );
        PolicyElementKeyStore pElementKeyStore = new PolicyElementKeyStore();
        pElementKeyStore.setKey( keyStore );
        pElementKeyStore.addMessagePart( "/soap:Envelope/soap:Body" );
        pElementKeyStore.setGetCertificate( true );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "View-Encryption: {0}, Alias: {1}, MessagePart: {2}.",
                           new Object[]{ keyStore.getView(), keyStore.getAlias(), "/soap:Envelope/soap:Body" } );
        }
        
        PolicyElement[] aElement = { pElementKeyStoreIssuer, pElementKeyStore };
        pObject = new PolicyObject( aElement, "SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse" );
        pObject.setWSSecurityVersion( MessageOperator.getWSSEVersion( wsseNamespace ) );
        pObject.setWSSENamespace( wsseNamespace );
        pObject.setArchive( true );
        
        if( getKeyValueAsBooleanFromBinding( "verifyWsuTimestamp_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse", false ) )
        {
          pObject.setWSUTimestampExpirationTime( getKeyValueAsIntFromBinding( "verifyWsuTimestampMessageAge_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse", 60 ) );
        }
        
        cpaObject = new CPAObject( persistUntil, pObject );
        cpaObject.setWSSENamespace( wsseNamespace );
      }
      else if( "verifyEncryptionPayloadsWithSameKey".equals( this.profile ) )
      {
        // No message parts are added to this element. Only the keystore view and alias and
        // setGetCertificate(true) are configured, with the fixed namespace and archive false.
        String wsseNamespace = "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
        
        String view  = this.binding.getValueAsString( "verifyEncryptionKeyStore" );
        String alias = this.binding.getValueAsString( "verifyEncryptionAlias" );
        
        KeyStore keyStore = new KeyStore( view, alias, false );
        PolicyElementKeyStore pElementKeyStore = new PolicyElementKeyStore();
        pElementKeyStore.setKey( keyStore );
        pElementKeyStore.setGetCertificate( true );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()", "View: {0}, Alias: {1}, WSSE-Namespace: {2}.",
                           new Object[]{ keyStore.getView(), keyStore.getAlias(), wsseNamespace } );
        }
        
        PolicyElement[] aElement = { pElementKeyStore };
        pObject = new PolicyObject( aElement, "verifyEncryptionPayloadsWithSameKey" );
        pObject.setWSSecurityVersion( MessageOperator.getWSSEVersion( wsseNamespace ) );
        pObject.setWSSENamespace( wsseNamespace );
        pObject.setArchive( false );
        
        cpaObject = new CPAObject( persistUntil, pObject );
        cpaObject.setWSSENamespace( wsseNamespace );
      }
      else if( "verifySignatureHeaderAndManifestWithSameCertificate_EncryptionPayloadsWithSameKey".equals( this.profile ) )
      {
        // Signature verification uses the verifySignatureEncryption keys, with header and manifest
        // paths. Decryption uses the verifyEncryptionSignature keys and has no message parts.
        String wsseNamespace = "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
        
        //Signature
        String keyStore_Signature = this.binding.getValueAsString( "verifySignatureEncryptionKeyStore" );
        String issuer_DN_Signature = this.binding.getValueAsString( "verifySignatureEncryptionIssuerDN" );
        String subject_DN_Signature = this.binding.getValueAsString( "verifySignatureEncryptionSubjectDN" );
        
        KeyStoreIssuerToken keyStoreIssuerToken_Signature = new KeyStoreIssuerToken( keyStore_Signature, issuer_DN_Signature, subject_DN_Signature, false );
        PolicyElementKeyStoreIssuerToken pElementKeyStoreIssuerToken_Signature = new PolicyElementKeyStoreIssuerToken();
        pElementKeyStoreIssuerToken_Signature.setKey( keyStoreIssuerToken_Signature );
        pElementKeyStoreIssuerToken_Signature.addMessagePart( "/soap:Envelope/soap:Header/sap:Main" );
        pElementKeyStoreIssuerToken_Signature.addMessagePart( "/soap:Envelope/soap:Body/sap:Manifest" );
        
        //Decryption
        String view_Decryption  = this.binding.getValueAsString( "verifyEncryptionSignatureKeyStore" );
        String alias_Decryption = this.binding.getValueAsString( "verifyEncryptionSignatureAlias" );
        
        KeyStore keyStore_Decryption = new KeyStore( view_Decryption, alias_Decryption, false );
        PolicyElementKeyStore pElementKeyStore_Decryption = new PolicyElementKeyStore();
        pElementKeyStore_Decryption.setKey( keyStore_Decryption );
        pElementKeyStore_Decryption.setGetCertificate( true );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "Signature-View: {0}, Signature-Issuer: {1}, Signature-Subject: {2}, Decryption-View: {3}, Decryption-Alias: {4}, Signature-MessagePart: {5}, Signature-MessagePart: {6}, WSSE-Namespace: {7}",
                           new Object[]{ keyStoreIssuerToken_Signature.getView(), keyStoreIssuerToken_Signature.getIssuerDN(), keyStoreIssuerToken_Signature.getSubjectDN(),
                           keyStore_Decryption.getView(), keyStore_Decryption.getAlias(),
                           "/soap:Envelope/soap:Header/sap:Main", "/soap:Envelope/soap:Body/sap:Manifest", wsseNamespace } );
        }
        
        // The signature element comes first, then the decryption element.
        PolicyElement[] aElement = { pElementKeyStoreIssuerToken_Signature, pElementKeyStore_Decryption };
        pObject = new PolicyObject( aElement, "verifySignatureHeaderAndManifestWithSameCertificate_EncryptionPayloadsWithSameKey" );
        pObject.setWSSecurityVersion( MessageOperator.getWSSEVersion( wsseNamespace ) );
        pObject.setWSSENamespace( wsseNamespace );
        pObject.setArchive( true );
        
        cpaObject = new CPAObject( persistUntil, pObject );
        cpaObject.setWSSENamespace( wsseNamespace );
      }
      else if( "verifySignatureHeaderAndManifestWithSameCertificateFile".equals( this.profile ) )
      {
        // The issuer token is read from the FILE_1 file, with null as its second argument and with
        // the issuer and subject taken from ISSUER_1 and SUBJECT_1. No password key is read for
        // verification.
        String wsseNamespace = "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
        
        PolicyElementPKCS12IssuerToken pElementPKCS12IssuerToken = null;
        //read .properties
        prop = StartMode.getProperties();
        
        PKCS12IssuerToken pKCS12IssuerToken = new PKCS12IssuerToken( prop.getProperty( FILE_1 ), null, prop.getProperty( ISSUER_1 ), prop.getProperty( SUBJECT_1 ), false );
        pElementPKCS12IssuerToken = new PolicyElementPKCS12IssuerToken();
        pElementPKCS12IssuerToken.setKey( pKCS12IssuerToken );
        pElementPKCS12IssuerToken.addMessagePart( "/soap:Envelope/soap:Header/sap:Main" );
        pElementPKCS12IssuerToken.addMessagePart( "/soap:Envelope/soap:Body/sap:Manifest" );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "File-Location: {0}, Issuer: {1}, Subject: {2}, MessagePart: {3}, MessagePart: {4}, WSSE-Namespace: {5}.",
                           new Object[]{ pKCS12IssuerToken.getFileLocation(),  pKCS12IssuerToken.getIssuerDN(),
                           pKCS12IssuerToken.getSubjectDN(), "/soap:Envelope/soap:Header/sap:Main", "/soap:Envelope/soap:Body/sap:Manifest", wsseNamespace } );
        }
        
        PolicyElement[] aElement = { pElementPKCS12IssuerToken };
        pObject = new PolicyObject( aElement, "verifySignatureHeaderAndManifestWithSameCertificateFile" );
        pObject.setWSSecurityVersion( MessageOperator.getWSSEVersion( wsseNamespace ) );
        pObject.setWSSENamespace( wsseNamespace );
        pObject.setArchive( true );
        
        cpaObject = new CPAObject( persistUntil, pObject );
        cpaObject.setWSSENamespace( wsseNamespace );
      }
      else if( "verifySignatureHeaderAndManifestWithDifferendCertificateFile".equals( this.profile ) )
      {
        String wsseNamespace = "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
        
        // One element per signed part: the header is verified with the first property set and the
        // manifest with the second.
        PolicyElementPKCS12IssuerToken pElementPKCS12IssuerTokenHeader = null;
        PolicyElementPKCS12IssuerToken pElementPKCS12IssuerTokenManifest = null;
        //read .properties
        prop = StartMode.getProperties();
        
        PKCS12IssuerToken pKCS12IssuerToken = new PKCS12IssuerToken( prop.getProperty( FILE_1 ), null, prop.getProperty( ISSUER_1 ), prop.getProperty( SUBJECT_1 ), false );
        pElementPKCS12IssuerTokenHeader = new PolicyElementPKCS12IssuerToken();
        pElementPKCS12IssuerTokenHeader.setKey( pKCS12IssuerToken );
        pElementPKCS12IssuerTokenHeader.addMessagePart( "/soap:Envelope/soap:Header/sap:Main" );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "File-Location: {0}, Issuer: {1}, Subject: {2}, MessagePart: {3}, WSSE-Namespace: {4}.",
                           new Object[]{ pKCS12IssuerToken.getFileLocation(),  pKCS12IssuerToken.getIssuerDN(),
                           pKCS12IssuerToken.getSubjectDN(), "/soap:Envelope/soap:Header/sap:Main", wsseNamespace } );
        }
        
        // The local variable is reused for the second token. The header element keeps the first
        // token it was given.
        pKCS12IssuerToken = new PKCS12IssuerToken( prop.getProperty( FILE_2 ), null, prop.getProperty( ISSUER_2 ), prop.getProperty( SUBJECT_2 ), false );
        pElementPKCS12IssuerTokenManifest = new PolicyElementPKCS12IssuerToken();
        pElementPKCS12IssuerTokenManifest.setKey( pKCS12IssuerToken );
        pElementPKCS12IssuerTokenManifest.addMessagePart( "/soap:Envelope/soap:Body/sap:Manifest" );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()",
                           "File-Location: {0}, Issuer: {1}, Subject: {2}, MessagePart: {3}",
                           new Object[]{ pKCS12IssuerToken.getFileLocation(),  pKCS12IssuerToken.getIssuerDN(),
                           pKCS12IssuerToken.getSubjectDN(), "/soap:Envelope/soap:Body/sap:Manifest" } );
        }
        
        PolicyElement[] aElement = { pElementPKCS12IssuerTokenHeader, pElementPKCS12IssuerTokenManifest };
        pObject = new PolicyObject( aElement, "verifySignatureHeaderAndManifestWithDifferendCertificateFile" );
        pObject.setWSSecurityVersion( MessageOperator.getWSSEVersion( wsseNamespace ) );
        pObject.setWSSENamespace( wsseNamespace );
        pObject.setArchive( true );
        
        cpaObject = new CPAObject( persistUntil, pObject );
        cpaObject.setWSSENamespace( wsseNamespace );
      }
      else if( "verifyEnvelopedData".equals( this.profile ) )
      {
        // Only a keystore view and alias are set. There is no algorithm, namespace or message
        // part, and archive is false.
        String keyStoreString = this.binding.getValueAsString( "verifyEncryptionKeyStore" );
        String alias    = this.binding.getValueAsString( "verifyEncryptionAlias" );
        
        KeyStore keyStore = new KeyStore( keyStoreString, alias, false ); // Alias is the private key
        PolicyElementKeyStore pElementKeyStore = new PolicyElementKeyStore();
        pElementKeyStore.setKey( keyStore );

        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()", "View: {0}, Alias: {1}.",
                           new Object[]{ keyStore.getView(), keyStore.getAlias() } );
        }
        
        PolicyElement[] aElement = { pElementKeyStore };
        pObject = new PolicyObject( aElement, "verifyEnvelopedData" );
        pObject.setArchive( false );
        
        cpaObject = new CPAObject( persistUntil, pObject );
      }
      else if( "verifySignedData".equals( this.profile ) )
      {
        // The keystore key switches on the channel SecurityProfile in the same way as
        // applySignedData. The alias is always read from verifySignatureAlias, whichever keystore
        // key was chosen.
        String keyStoreString = null;
        
        if( "securityProfileSMIME".equals( getKeyValueAsStringFromChannel( "SecurityProfile", "" ) ) )
        {
          keyStoreString = this.binding.getValueAsString( "verifySMIMESignatureKeyStore" );
        }
        else
        {
          keyStoreString = this.binding.getValueAsString( "verifySignatureKeyStore" );
        }
        
        String alias    = this.binding.getValueAsString( "verifySignatureAlias" );
        
        KeyStore keyStore = new KeyStore( keyStoreString, alias, false );
        PolicyElementKeyStore pElementKeyStore = new PolicyElementKeyStore();
        pElementKeyStore.setKey( keyStore );

        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()", "View: {0}, Alias: {1}.",
                           new Object[]{ keyStore.getView(), keyStore.getAlias() } );
        }
        
        PolicyElement[] aElement = { pElementKeyStore };
        pObject = new PolicyObject( aElement, "verifySignedData" );
        pObject.setArchive( false );
        
        cpaObject = new CPAObject( persistUntil, pObject );
      }
      else if( "verifyEnvelopedDataThenSignedData".equals( this.profile ) )
      {
        // decryption first
        //Decryption
        String keyStoreEncryptString = this.binding.getValueAsString( "verifyEncryptionEncryptionSignatureKeyStore" );
        // Decryption is configured first and listed first in the array. Both elements carry only a
        // keystore view and alias.
        String aliasEncrypt    = this.binding.getValueAsString( "verifyEncryptionEncryptionSignatureAlias" );
        
        KeyStore keyStoreEncrypt = new KeyStore( keyStoreEncryptString, aliasEncrypt, false );
        PolicyElementKeyStore pElementKeyStoreEncrypt = new PolicyElementKeyStore();
        pElementKeyStoreEncrypt.setKey( keyStoreEncrypt );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()", "View: {0}, Alias: {1}.",
                           new Object[]{ keyStoreEncrypt.getView(), keyStoreEncrypt.getAlias() } );
        }
        
        // then signature verification
        //Signature
        String keyStoreSignString = this.binding.getValueAsString( "verifySignatureEncryptionSignatureKeyStore" );
        String aliasSign          = this.binding.getValueAsString( "verifySignatureEncryptionSignatureAlias" );
        
        KeyStore keyStoreSign = new KeyStore( keyStoreSignString, aliasSign, false );
        PolicyElementKeyStore pElementKeyStoreSign = new PolicyElementKeyStore();
        pElementKeyStoreSign.setKey( keyStoreSign );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()", "View: {0}, Alias: {1}.",
                           new Object[]{ keyStoreSign.getView(), keyStoreSign.getAlias() } );
        }
        
        PolicyElement[] aElement = { pElementKeyStoreEncrypt, pElementKeyStoreSign };
        pObject = new PolicyObject( aElement, "verifyEnvelopedDataThenSignedData" );
        pObject.setArchive( false );
        
        cpaObject = new CPAObject( persistUntil, pObject );
      }
      else if( "verifySignedDataThenEnvelopedData".equals( this.profile ) )
      {
        // signature verification first
        //Signature
        String keyStoreSignString = this.binding.getValueAsString( "verifySignatureSignatureEncryptionKeyStore" );
        // The signature element is configured and listed before the decryption element, mirroring
        // the signed-then-enveloped order of the apply side.
        String aliasSign          = this.binding.getValueAsString( "verifySignatureSignatureEncryptionAlias" );
        
        KeyStore keyStoreSign = new KeyStore( keyStoreSignString, aliasSign, false );
        PolicyElementKeyStore pElementKeyStoreSign = new PolicyElementKeyStore();
        pElementKeyStoreSign.setKey( keyStoreSign );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()", "View: {0}, Alias: {1}.",
                           new Object[]{ keyStoreSign.getView(), keyStoreSign.getAlias() } );
        }
        
        //Decryption
        String keyStoreEncryptString = this.binding.getValueAsString( "verifyEncryptionSignatureEncryptionKeyStore" );
        String aliasEncrypt    = this.binding.getValueAsString( "verifyEncryptionSignatureEncryptionAlias" );
        
        KeyStore keyStoreEncrypt = new KeyStore( keyStoreEncryptString, aliasEncrypt, false );
        PolicyElementKeyStore pElementKeyStoreEncrypt = new PolicyElementKeyStore();
        pElementKeyStoreEncrypt.setKey( keyStoreEncrypt );
        
        if( LOCATION.beDebug() )
        {
          LOCATION.debugT( CATEGORY, "CPALookup.getCPACache()", "View: {0}, Alias: {1}.",
                           new Object[]{ keyStoreEncrypt.getView(), keyStoreEncrypt.getAlias() } );
        }
        
        PolicyElement[] aElement = { pElementKeyStoreSign, pElementKeyStoreEncrypt };
        pObject = new PolicyObject( aElement, "verifySignedDataThenEnvelopedData" );
        pObject.setArchive( false );
        
        cpaObject = new CPAObject( persistUntil, pObject );
      }
      else
        throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100",
                                            new Object[]{ "IllegalArgumentException", "getCPACache()"
                                            , this.profile, PolicyType.class.getName() }, null );
    }
    catch( CPAException e )
    {
      // Any CPAException from a direct channel or binding read in the try block is logged at ERROR
      // and rethrown as SecurityException with the original as its cause. The private helpers
      // handle their own CPAExceptions, so those never reach here.
      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "CPALookup.getCPACache()", "com.sap.aii.af.service.cpa.CPAException. The CPA-Lookup failed.", new Object[] {}, e );
      throw new SecurityException( LOCATION, "SecurityResourceAccessor_0100",
                                   new Object[]{ "SecurityException", "getCPACache()", "The CPA-Lookup Failed!" }, e );
    }
    catch( IOException e )
    {
      // An IOException raised in the try block is wrapped the same way. Its message points at a
      // properties file, which only the branches that call StartMode.getProperties read.
      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "CPALookup.getCPACache()",
                              "IOException. Properties file security.properties not found. This file must be located in the project root!.", new Object[] {}, e );
      throw new SecurityException( LOCATION, "SecurityResourceAccessor_0100",
                                   new Object[]{ "SecurityException", "getCPACache()",
                                   "Properties file security.properties not found. This file must be located in the project root!." }, e );
    }
    
    // Returned with the profile, the persistUntil time and the policy that the chosen branch
    // built.
    return cpaObject;
  }


  /**
   * Returns the constructor's message until getCPAObject runs a branch that sets wsu ids. After
   * that it returns the last message handed back by MessageOperator.
   */
  public Message getMessage()
  {
    return this.message ;
  }


  /**
   * Null until getCPAObject has resolved a profile. It is also set when that call later fails
   * inside a profile branch.
   */
  public String getProfile()
  {
    return this.profile ;
  }
  

  /**
   * Returns dString for a null key or when the channel lookup throws CPAException; the exception
   * is logged at ERROR with the key and the default. A successful lookup returns the channel's
   * value as it is, even if that value is null. this.channel must already be set.
   */
  private String getKeyValueAsStringFromChannel( String key, String dString )
  {
    String METHOD = "getKeyValueAsStringFromChannel( String, String )";
    
    if( key == null )
    {
      return dString;
    }
    
    // Preset to the default so that a thrown lookup leaves the default in place.
    String value = dString;
    try
    {
      value = this.channel.getValueAsString( key );
    }
    catch( CPAException e )
    {
      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "CPALookup." + METHOD, "com.sap.aii.af.service.cpa.CPAException. The CPA-Lookup failed for key: " + key + ". Default value set: " + dString, new Object[] {}, e );
    }
    
    return value;
  }


  /**
   * Same contract as the channel helper, but reads this.binding. getSecurityProfile uses it to
   * supply profile-name defaults, such as an empty string for profiles with no default.
   */
  private String getKeyValueAsStringFromBinding( String key, String dString )
  {
    String METHOD = "getKeyValueAsStringFromBinding( String, String )";
    
    if( key == null )
    {
      return dString;
    }
    
    String value = dString;
    try
    {
      value = this.binding.getValueAsString( key );
    }
    catch( CPAException e )
    {
      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "CPALookup." + METHOD, "com.sap.aii.af.service.cpa.CPAException. The CPA-Lookup failed for key: " + key + ". Default value set: " + dString, new Object[] {}, e );
    }
    
    return value;
  }

  
  /**
   * Returns dBoolean for a null key or when the binding lookup throws. The profile branches pass
   * false for every flag, so a failed lookup switches the feature off.
   */
  private boolean getKeyValueAsBooleanFromBinding( String key, boolean dBoolean )
  {
    String METHOD = "getKeyValueAsBooleanFromBinding( String, boolean )";
    
    if( key == null )
    {
      return dBoolean;
    }
    
    boolean value = dBoolean;
    try
    {
      value = this.binding.getValueAsBoolean( key );
    }
    catch( CPAException e )
    {
      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "CPALookup." + METHOD, "com.sap.aii.af.service.cpa.CPAException. The CPA-Lookup failed for key: " + key + ". Default value set: "
                              + new Boolean( dBoolean ).toString(), new Object[] {}, e );
    }
    
    return value;
  }

  
  /**
   * Returns dInt for a null key or when the binding lookup throws. All callers pass 60 as the
   * fallback for timestamp expiration or message age.
   */
  private int getKeyValueAsIntFromBinding( String key, int dInt )
  {
    String METHOD = "getKeyValueAsIntFromBinding( String, int )";
    
    if( key == null )
    {
      return dInt;
    }
    
    int value = dInt;
    try
    {
      value = this.binding.getValueAsInt( key );
    }
    catch( CPAException e )
    {
      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "CPALookup." + METHOD, "com.sap.aii.af.service.cpa.CPAException. The CPA-Lookup failed for key: " + key + ". Default value set: "
                              + Integer.toString( dInt ), new Object[] {}, e );
    }
    
    return value;
  }
  

  /**
   * Chooses the profile name from the adapter type, the channel direction and, for SOAP, the
   * message protocol, the channel SecurityProfile and the pivoted flag. Each choice reads one
   * binding key with a default. An empty default matches no branch in getCPAObject, so that call
   * then fails with an IllegalArgumentException that carries the empty profile.
   */
  private String getSecurityProfile() throws IllegalArgumentException
  {
    String METHOD = "setSecurityProfile()";

    // The adapter and its adapter type must both be present. The type value is the string tested
    // below.
    Adapter adapter = this.cpaLookupObject.getAdapter();
    if( adapter == null )
    {
      throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100",
                                          new Object[]{ "IllegalArgumentException", METHOD,
                                                        "NULL", Adapter.class.getName() }, null );
    }
    
    if( adapter.getAdapterType() == null )
    {
      throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100",
                                          new Object[]{ "IllegalArgumentException", METHOD,
                                                        "NULL", AdapterType.class.getName() }, null );
    }
    
    String adapterType = adapter.getAdapterType().getValue();
    
    // The channel is read again from the lookup object rather than from the field, so this method
    // checks it on its own.
    Channel channel = this.cpaLookupObject.getChannel();
    if( channel == null )
    {
      throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100",
                                          new Object[]{ "IllegalArgumentException", METHOD,
                                                        "NULL", "Channel" }, null );
    }
    
    Direction direction = channel.getDirection();
    if( direction == null )
    {
      throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100",
                                          new Object[]{ "IllegalArgumentException", METHOD,
                                                        "NULL", "Direction" }, null );
    }
    
    // Upper-casing with Locale.ENGLISH means values such as inbound or Outbound match, independent
    // of the default locale's case rules.
    String channelDirectionUpperCase = direction.toString().toUpperCase( Locale.ENGLISH );

    // Any text other than INBOUND or OUTBOUND is rejected, so the code below only ever
    // distinguishes outbound from not outbound.
    if( !CHANNEL_DIRECTION_INBOUND.equals( channelDirectionUpperCase ) && !CHANNEL_DIRECTION_OUTBOUND.equals( channelDirectionUpperCase ) )
    {
      throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100",
                                          new Object[]{ "IllegalArgumentException", METHOD,
                                                        "NULL", "The Channel-Direction" + direction + " is NOT supported!" }, null );
    }
    
    // Used only to route a SOAP adapter whose protocol equals XI, ignoring case, onto the XI path.
    String msgProtocol = channel.getMsgProt();

    //-------------------------
    // determine security profile
    //-------------------------
    String securityProfile = null;
    
    //-----------------
    // classic mode or SOAP adapter with msgProtocol = "XI" will be treated identically
    //-----------------
    if( "XI".equals( adapterType )
        || ( "SOAP".equals( adapterType ) && msgProtocol.equalsIgnoreCase( "XI" ) ) 
      )
    {
      // On the XI path, outbound reads securityProfileSignAndEncrypt with default
      // applySignatureHeaderAndManifestWithSameKey. Inbound reads
      // securityProfileValidateAndDecrypt with default
      // verifySignatureHeaderAndManifestWithSameCertificate.
      if( CHANNEL_DIRECTION_OUTBOUND.equals( channelDirectionUpperCase ) )
      {
        securityProfile = getKeyValueAsStringFromBinding( "securityProfileSignAndEncrypt", "applySignatureHeaderAndManifestWithSameKey" );
      }
      else
      {
        securityProfile = getKeyValueAsStringFromBinding( "securityProfileValidateAndDecrypt", "verifySignatureHeaderAndManifestWithSameCertificate" );
      }
    }
    //-----------------
    // SOAP adapter with msgProtocol = "SOAP"
    //-----------------
    else if( "SOAP".equals( adapterType ) )
    {
      //-----------------
      //SMIME SOAP mail
      //-----------------
      if( "securityProfileSMIME".equals( getKeyValueAsStringFromChannel( "SecurityProfile", "" ) ) )
      {
        // For S/MIME over SOAP, outbound reads SMIMEProfileApply and inbound reads
        // SMIMEProfileVerify, both with an empty default.
        if( CHANNEL_DIRECTION_OUTBOUND.equals( channelDirectionUpperCase ) )
        {
          securityProfile = getKeyValueAsStringFromBinding( "SMIMEProfileApply", "" );
        }
        else
        {
          securityProfile = getKeyValueAsStringFromBinding( "SMIMEProfileVerify", "" );
        }
      }
      //-----------------
      //WSSE SOAP mail
      //-----------------
      else
      {
        // For WSSE, direction and the pivoted flag pick one of four keys. An unpivoted outbound
        // channel applies a request profile, with default SecurityProfileWSSEApplySignatureBody. A
        // pivoted outbound channel verifies the response and has an empty default.
        if( CHANNEL_DIRECTION_OUTBOUND.equals( channelDirectionUpperCase ) ) // Client
        {
          // Is a request processed?
          if( this.cpaLookupObject.getPivotedDirection() == false )
          {
            securityProfile = getKeyValueAsStringFromBinding( "WSSEProfileApply", "SecurityProfileWSSEApplySignatureBody" );
          }
          else
          {
            securityProfile = getKeyValueAsStringFromBinding( "WSSEProfileVerifyResponse", "" );
          }
        }
        else // Server
        {
          // Is a request processed?
          if( this.cpaLookupObject.getPivotedDirection() == false )
          {
            // An unpivoted inbound channel verifies the request, with default
            // SecurityProfileWSSEVerifySignatureBody. A pivoted inbound channel applies a response
            // profile and has an empty default.
            securityProfile = getKeyValueAsStringFromBinding( "WSSEProfileVerify", "SecurityProfileWSSEVerifySignatureBody" );
          }
          else
          {
            securityProfile = getKeyValueAsStringFromBinding( "WSSEProfileApplyResponse", "" );
          }
        }
      }
    }
    //-----------------
    // Mail adapter
    //-----------------
    else if( "Mail".equals( adapterType ) )
    {
      // The Mail adapter always takes the S/MIME keys, with empty defaults, regardless of the
      // channel SecurityProfile.
      if( CHANNEL_DIRECTION_OUTBOUND.equals( channelDirectionUpperCase ) )
      {
        securityProfile = getKeyValueAsStringFromBinding( "SMIMEProfileApply", "" );
      }
      else
      {
        securityProfile = getKeyValueAsStringFromBinding( "SMIMEProfileVerify", "" );
      }
    }
    else
    {
      // Adapter types other than XI, SOAP and Mail are rejected. Matching is exact, so lower-case
      // soap is rejected too.
      throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100",
                                          new Object[]{ "IllegalArgumentException", METHOD,
                                                        "The Adapter-Type: " + adapter.getAdapterType() + " is NOT supported",
                                                        AdapterType.class.getName() }, null );
    }
    
    // May be null or empty when the binding returns such a value. getCPAObject then finds no
    // matching branch and throws.
    return securityProfile;
  }
  
  
  /**
   * Reports only the profile and prints Profile: null before getCPAObject has run.
   */
  public String toString()
  {
    StringBuffer printBuffer = new StringBuffer();
    
    printBuffer.append( "Profile: " + this.profile);
    
    return printBuffer.toString();
  }
  
}
