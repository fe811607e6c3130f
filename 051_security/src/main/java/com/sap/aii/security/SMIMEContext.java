/*
 * Adds S/MIME security to outbound adapter messages and checks it on inbound ones, driven by the
 * policy of the collaboration agreement that matches each message. Each constructor first grants
 * XiSecurityRuntimePermission to the service's protection domains, then checks that the caller
 * holds it, and rejects construction if not. applySMIME and verifySMIME run the same sequence:
 * find the CPA entry through CPALookup, take its PolicyObject, build an SMIME processor on the
 * message context, pass it the optional NO_SOAP_PART flag from the attribute table, and call
 * process. Each call then records success or failure in the SMIME inspection monitor. Private
 * helpers assemble a security Envelope and add or clear temporary certificate tokens in the
 * WS-Security header.
 */
package com.sap.aii.security;

import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.wss.BinarySecurityToken;
import com.sap.aii.af.sdk.xi.mo.wss.Security;
import com.sap.aii.security.impl.cpa.CPALookup;
import com.sap.aii.security.impl.cpa.CPALookupObject;
import com.sap.aii.security.impl.cpa.CPAObject;
import com.sap.aii.security.impl.keystore.X509CertificateManager;
import com.sap.aii.security.impl.logging.MessageLoggerImpl;
import com.sap.aii.security.impl.mime.SMIME;
import com.sap.aii.security.impl.wsse.MessageOperator;
import com.sap.aii.security.lib.XiPermissionMode;
import com.sap.aii.security.lib.certificate.X509CertificateBinding;
import com.sap.aii.security.lib.exception.IllegalArgumentException;
import com.sap.aii.security.lib.exception.PermissionException;
import com.sap.aii.security.lib.exception.PolicyException;
import com.sap.aii.security.lib.exception.SMIMEException;
import com.sap.aii.security.lib.exception.SecurityException;
import com.sap.aii.security.lib.keystore.Key;
import com.sap.aii.security.lib.keystore.KeyStore;
import com.sap.aii.security.lib.keystore.KeyStoreIssuerToken;
import com.sap.aii.security.lib.keystore.PKCS12;
import com.sap.aii.security.lib.keystore.PKCS12IssuerToken;
import com.sap.aii.security.lib.mo.Envelope;
import com.sap.aii.security.lib.mo.MessageID;
import com.sap.aii.security.lib.mo.PersistUntil;
import com.sap.aii.security.lib.mo.PolicyType;
import com.sap.aii.security.lib.mo.Version;
import com.sap.aii.security.lib.monitor.Inspection;
import com.sap.aii.security.lib.monitor.MonitorFactory;
import com.sap.aii.security.lib.policy.PolicyElement;
import com.sap.aii.security.lib.policy.PolicyObject;
import com.sap.aii.security.lib.util.Base64;
import com.sap.aii.security.lib.util.Categories;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.thread.ThreadSystem;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Instances carry per-caller state (attribute table, optional database connection and logger),
 * while the permission-grant flag is static and shared by all instances in the class loader.
 */
public class SMIMEContext implements java.io.Serializable {

    /**
     * Logging location and category are static, so they are not part of the serialized state of an
     * instance.
     */
    private static final Location LOCATION
        = Location.getLocation(SMIMEContext.class);  

    private static final Category CATEGORY = Categories.SECURITY_ROOT;          
    
    /**
     * Per-instance attribute table read by applySMIME and verifySMIME; as a Hashtable it rejects
     * null keys and null values with a NullPointerException.
     */
    private java.util.Hashtable hashtable = null;
    /**
     * Filled from the application service context in both constructors.
     */
    private ThreadSystem threadSystem = null;    
    
    /**
     * Attribute key name offered to callers of setAttribute.
     */
    public static final String KEY_MESSAGE_ID = "MESSAGE_ID";
    /**
     * Attribute key whose value, when it is a Boolean, is handed to SMIME.setNoSOAPPart before
     * processing; values of any other type are ignored.
     */
    public static final String KEY_NO_SOAP_PART = "NO_SOAP_PART";
    
    /**
     * Shared across all instances; once grandPermission has returned true, later constructors skip
     * the grant step and go straight to the permission check.
     */
    private static boolean permissionGranted = false;

    /**
     * Snapshot of the BinarySecurityToken objects already in the security header, replaced by a
     * new Vector on each addAdditionalBinarySecurityTokens call.
     */
    private Vector vFormerBinarySecurityToken = null;
    
    /**
     * Set only by the Connection constructor when it gets a non-null connection; otherwise
     * getMessageLogger falls back to a fresh logger.
     */
    private MessageLogger messageLogger = null;
    /**
     * Stays null when the no-argument constructor is used.
     */
    private Connection connection = null;

    /**
     * Leaves connection and messageLogger null, so getMessageLogger will build a new default
     * logger on every call.
     */
    public SMIMEContext() throws PermissionException {

        String METHOD = "SMIMEContext()";
        
        hashtable = new Hashtable();
        
    // Grant runs before the check so that the check below can succeed for code inside the granted
    // protection domains; if the grant fails, the flag stays false and the next construction tries
    // again.
    if (!permissionGranted) { permissionGranted = grandPermission(); }
            
        // Check permission.
    boolean hasPermission = PermissionManager.checkPermissionViaAccessControlContext(
      new RuntimePermission("XiSecurityRuntimePermission") );
                                  
    // A failed check aborts construction, so no instance exists without the permission; the thread
    // system lookup below is skipped.
    if (!hasPermission) 
    {
      throw new PermissionException(LOCATION, 
        "PermissionResourceAccessor_0100", 
          new Object [] {
            "PermissionException", 
            "SMIMEContext()",
            "This exception is thrown by the AccessController to indicate " +
            "that a requested access (to a critical system resource such as " +
            "the file system or the network) is denied. The reason to deny " +
            "access can vary. For example, the requested permission might " +
            "be of an incorrect type, contain an invalid value, or request " +
            "access that is not allowed according to the security policy. " +
            "Such information should be given whenever possible at the time " +
            "the exception is thrown. Please check that your Code has the " +
            "XiSecurityRuntimePermission." 
          },
          null );
    }
        
    // Get the thread system.        
    ApplicationServiceContext aServiceContext =
      SecurityServiceFrame.getApplicationServiceContext();
                                  
    // Reached only after the permission check passed.
    threadSystem = aServiceContext.getCoreContext().getThreadSystem();            
    }
    
    /**
     * Same permission sequence as the no-argument constructor, plus storing the connection;
     * declared with the broader SecurityException.
     */
    public SMIMEContext( java.sql.Connection connection ) throws SecurityException {

        String METHOD = "SMIMEContext( Connection )";
        
        hashtable = new Hashtable();
        
    if (!permissionGranted) { permissionGranted = grandPermission(); }
            
        // Check permission.
    boolean hasPermission = PermissionManager.checkPermissionViaAccessControlContext(
      new RuntimePermission("XiSecurityRuntimePermission") );
                                  
    if (!hasPermission) 
    {
      throw new PermissionException(LOCATION, 
        "PermissionResourceAccessor_0100", 
          new Object [] {
            "PermissionException", 
            "SMIMEContext( Connection )",
            "This exception is thrown by the AccessController to indicate " +
            "that a requested access (to a critical system resource such as " +
            "the file system or the network) is denied. The reason to deny " +
            "access can vary. For example, the requested permission might " +
            "be of an incorrect type, contain an invalid value, or request " +
            "access that is not allowed according to the security policy. " +
            "Such information should be given whenever possible at the time " +
            "the exception is thrown. Please check that your Code has the " +
            "XiSecurityRuntimePermission." 
          },
          null );
    }
        
    // Get the thread system.        
    ApplicationServiceContext aServiceContext =
      SecurityServiceFrame.getApplicationServiceContext();
                                  
    threadSystem = aServiceContext.getCoreContext().getThreadSystem();
        
    // Kept so the logger below can write to this database connection.
    this.connection = connection;
    
    // With a null connection no shared logger is created, and getMessageLogger returns a new
    // default logger per call.
    if (this.connection != null) { messageLogger = new MessageLoggerImpl(this.connection, true); }
    }
    
    /**
     * Returns the logger bound to the constructor's connection when there is one; otherwise a new
     * MessageLoggerImpl, which is not cached in the field.
     */
    private MessageLogger getMessageLogger() throws SecurityException {
        
        if (messageLogger != null) { return messageLogger; }
        
        // No caching here: two calls without a connection yield two distinct logger objects.
        return new MessageLoggerImpl();
    }

    /**
     * Secures an outbound message in place and returns the same MessageContext instance it
     * received; any failure in lookup or processing is logged and rethrown as SecurityException.
     */
    public MessageContext applySMIME( MessageContext messageContext, 
      CPALookupObject cPALookupObject ) throws SecurityException {

        String METHOD = "applySMIME( MessageContext, CPALookupObject )";

    // Null arguments are rejected before the monitor is touched, so neither inspection counter
    // moves for them.
    if (messageContext == null) {
      throw new IllegalArgumentException(LOCATION, 
      "IllArgResourceAccessor_0100", 
        new Object [] {
          "IllegalArgumentException", 
          "applySMIME( MessageContext, CPALookupObject )",
          "NULL", 
          com.sap.aii.af.sdk.xi.mo.Message.class.getName() 
        },
        null );
    }

    // The lookup object selects the CPA entry, so without it no policy can be found.
    if (cPALookupObject == null) {
      throw new IllegalArgumentException(LOCATION, 
        "IllArgResourceAccessor_0100", 
          new Object [] {
            "IllegalArgumentException", 
            "applySMIME( MessageContext, CPALookupObject )",
            "NULL", 
            CPALookupObject.class.getName() 
          },
          null );
    }

    // The SMIME inspection is fetched before the try block so that each catch branch and the
    // success path can update it.
    MonitorFactory monitorFactory = MonitorFactory.getInstance();
    Inspection inspection = monitorFactory.getInspection(MonitorFactory.SMIME);
                
    try 
    {
        // Determine which PolicyObject describes the security see also if there is a PolicyObject that is valid for this message.
      CPALookup cPALookup = new CPALookup( messageContext.getMessage(), cPALookupObject );                        
      // The CPA entry found for this message and lookup object supplies the policy; the message
      // itself is passed so the lookup can match on its data.
      CPAObject cPAObject = cPALookup.getCPAObject();
      PolicyObject policyObject = cPAObject.getPolicyObject(); 
            
            // Add security to the outbound message.
        SMIME smime = new SMIME( messageContext, policyObject );
            // Example: after setAttribute(KEY_NO_SOAP_PART, Boolean.TRUE) the processor gets true;
            // with the String "true" the check fails and the processor keeps its own default.
            if(hashtable != null && hashtable.containsKey(KEY_NO_SOAP_PART)) {
                Object object = hashtable.get(KEY_NO_SOAP_PART);
                // The instanceof test already excludes null, so a stored value of the wrong type
                // is skipped rather than causing a ClassCastException.
                if(object != null && object instanceof Boolean) {
                    smime.setNoSOAPPart((Boolean) object);
                }
            }
            // The message context is changed by this call; the method hands back the same object
            // rather than a copy.
            smime.process();
    }
    catch ( IllegalArgumentException illegalArgumentException ) {                             
      // Every catch branch counts one failure before logging and wrapping, so each failed call
      // adds exactly one negative count.
      inspection.addNegCounter(1);
            
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "SMIMEContext.applySMIME( MessageContext, CPALookupObject )", 
        "IllegalArgumentException.", new Object [] { }, illegalArgumentException);
            
      // Wrapping keeps the original exception as the cause and puts its localized message and
      // toString into the text, so callers only deal with SecurityException.
      throw new SecurityException(LOCATION, 
        "SecurityResourceAccessor_0100",
        new Object [] {
          "SecurityException", 
          "applySMIME( MessageContext, CPALookupObject )",
          "Message: " + illegalArgumentException.getLocalizedMessage() + ". " + 
          "To-String: " + illegalArgumentException.toString()
        },
        illegalArgumentException );
    }
    catch ( PolicyException policyException ) {
      inspection.addNegCounter(1);
        
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "SMIMEContext.applySMIME( MessageContext, CPALookupObject )", 
        "PolicyException.", new Object [] { }, policyException);
            
      throw new SecurityException(LOCATION, 
        "SecurityResourceAccessor_0100",
        new Object [] {
          "SecurityException", 
          "applySMIME( MessageContext, CPALookupObject )",
          "Message: " + policyException.getLocalizedMessage() + ". " + 
          "To-String: " + policyException.toString()
        },
        policyException );
    }    
    catch ( SMIMEException sMIMEException ) {
      inspection.addNegCounter(1);
        
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "SMIMEContext.applySMIME( MessageContext, CPALookupObject )", 
        "SMIMEException. LocalizedMessage: {0}; To-String: {1}.", 
          new Object [] {
            sMIMEException.getLocalizedMessage(),
            sMIMEException.toString() 
          }, 
        sMIMEException);
            
      throw new SecurityException(LOCATION, 
        "SecurityResourceAccessor_0100",
          new Object [] {
            "SecurityException", 
            "applySMIME( MessageContext, CPALookupObject )",
            "Message: " + sMIMEException.getLocalizedMessage() + ". " + 
            "To-String: " + sMIMEException.toString()
          },
          sMIMEException );
    }
    catch (Exception e) {
      // Catches any other Exception from lookup or processing, after the more specific branches
      // above have had their turn.
      inspection.addNegCounter(1);
                
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "SMIMEContext.applySMIME( MessageContext, CPALookupObject )", 
        "Exception.", new Object [] { }, e);
            
      throw new SecurityException(LOCATION, 
        "SecurityResourceAccessor_0100",
        new Object [] {
          "SecurityException", 
          "applySMIME( MessageContext, CPALookupObject )",
          "Message: " + e.getLocalizedMessage() + ". " + 
          "To-String: " + e.toString()
        },
        e );
    }
                          
    // return modified message context
    inspection.addPosCounter(1);
    
    // The positive counter just above is reached only when no exception escaped the try block, so
    // each call adds exactly one count to either the positive or the negative counter, never both.
    return messageContext;
    }
  
    /**
     * Checks or removes S/MIME security on an inbound message in place; it runs the same lookup
     * and processing sequence as applySMIME and returns the same MessageContext it received.
     */
    public MessageContext verifySMIME( MessageContext messageContext, 
      CPALookupObject cPALookupObject ) throws SecurityException {

        String METHOD = "verifySMIME( MessageContext, CPALookupObject )";
                
    // Argument checks mirror applySMIME and happen before any monitor update.
    if (messageContext == null) {
      throw new IllegalArgumentException(LOCATION, 
        "IllArgResourceAccessor_0100", 
          new Object [] {
            "IllegalArgumentException", 
            "verifySMIME( MessageContext, CPALookupObject )",
            "NULL", 
            com.sap.aii.af.sdk.xi.mo.Message.class.getName() 
          },
          null );
    }

    if (cPALookupObject == null) {
      throw new IllegalArgumentException(LOCATION, 
        "IllArgResourceAccessor_0100", 
          new Object [] {
            "IllegalArgumentException", 
            "verifySMIME( MessageContext, CPALookupObject )",
            "NULL", 
            CPALookupObject.class.getName() 
          },
          null );
    }

    // Shares the SMIME inspection with applySMIME, so inbound and outbound outcomes land in the
    // same counters.
    MonitorFactory monitorFactory = MonitorFactory.getInstance();
    Inspection inspection = monitorFactory.getInspection(MonitorFactory.SMIME);
                
    try 
    {
        // Determine which PolicyObject describes the security see also if there is a PolicyObject that is valid for this message.
      CPALookup cPALookup = new CPALookup( messageContext.getMessage(), cPALookupObject );                        
      CPAObject cPAObject = cPALookup.getCPAObject();
      PolicyObject policyObject = cPAObject.getPolicyObject(); 
                
        // Remove the security from the inbound message.
        SMIME smime = new SMIME( messageContext, policyObject );
                // Same Boolean-only handling of KEY_NO_SOAP_PART as in applySMIME.
                if(hashtable != null && hashtable.containsKey(KEY_NO_SOAP_PART)) {
                    Object object = hashtable.get(KEY_NO_SOAP_PART);
                    if(object != null && object instanceof Boolean) {
                        smime.setNoSOAPPart((Boolean) object);
                    }
                }
                // All processing happens inside SMIME.process; this method only chooses the policy
                // and reports the result.
                smime.process();
    }
    catch ( PolicyException policyException ) {
      // There is no separate IllegalArgumentException branch here, so such an exception from the
      // try block is handled by the general Exception branch below, with a different log text.
      inspection.addNegCounter(1);
        
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "SMIMEContext.verifySMIME( MessageContext, CPALookupObject )", 
        "PolicyException.", new Object [] { }, policyException);
            
      throw new SecurityException(LOCATION, 
        "SecurityResourceAccessor_0100",
        new Object [] {
          "SecurityException", 
          "verifySMIME( MessageContext, CPALookupObject )",
          "Message: " + policyException.getLocalizedMessage() + ". " + 
          "To-String: " + policyException.toString()
        },
        policyException );
    }    
    catch ( SMIMEException sMIMEException ) {
      inspection.addNegCounter(1);
        
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "SMIMEContext.verifySMIME( MessageContext, CPALookupObject )", 
        "SMIMEException. LocalizedMessage: {0}; To-String: {1}.", 
          new Object [] {
            sMIMEException.getLocalizedMessage(),
            sMIMEException.toString() 
          }, 
        sMIMEException);
            
      throw new SecurityException(LOCATION, 
        "SecurityResourceAccessor_0100",
          new Object [] {
            "SecurityException", 
            "verifySMIME( MessageContext, CPALookupObject )",
            "Message: " + sMIMEException.getLocalizedMessage() + ". " + 
            "To-String: " + sMIMEException.toString()
          },
          sMIMEException );
    }
    catch (Exception e) {
      // Last-resort branch: any remaining Exception is counted, logged and wrapped like the
      // specific ones.
      inspection.addNegCounter(1);
                
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "SMIMEContext.verifySMIME( MessageContext, CPALookupObject )", 
        "Exception.", new Object [] { }, e);
            
      throw new SecurityException(LOCATION, 
        "SecurityResourceAccessor_0100",
        new Object [] {
          "SecurityException", 
          "verifySMIME( MessageContext, CPALookupObject )",
          "Message: " + e.getLocalizedMessage() + ". " + 
          "To-String: " + e.toString()
        },
        e );
    }
                          
    // return modified message context
    inspection.addPosCounter(1);
    
    // Success is counted just above, only on the path where no exception was thrown.
    return messageContext;
    }

    /**
     * Hashtable semantics apply: a null key or null value throws a NullPointerException, and an
     * existing key is overwritten.
     */
    public void setAttribute( java.lang.String key, java.lang.Object value ) {
        hashtable.put( key, value );
    }

    /**
     * Returns null for an unknown key.
     */
    public java.lang.Object getAttribute( java.lang.String key ) {
        return hashtable.get( key );
    }

    /**
     * Lets callers tell a missing key apart from a stored value, since null values cannot be
     * stored.
     */
    public boolean hasAttribute( java.lang.String key ) {
        return hashtable.containsKey( key );
    }

    /**
     * Enumeration over the live table; changing the table while enumerating is not guarded here.
     */
    public java.util.Enumeration getAttributeKeys() {
        return hashtable.keys();
    }

    /**
     * Also removes KEY_NO_SOAP_PART, so later apply and verify calls fall back to the processor's
     * default.
     */
    public void clearAttributes() {
        hashtable.clear();
    }
    
    
    
    /**
     * Grants XiSecurityRuntimePermission to each protection domain in
     * SecurityServiceFrame.aPROTECTION_DOMAIN and returns true only if every grant succeeded. With
     * a null or empty domain array the loop does not run and the result is true.
     */
    public static boolean grandPermission() {
    
        String METHOD = "grandPermission()";

        PermissionManager permissionManager = null;
        
        // Result value, set to true at the end only when no grant failed.
        boolean hasPermission = false;        
        // Starts true and drops to false on the first failed grant; later successes do not restore
        // it.
        boolean _hasPermission = true;        
        boolean _temp = false;
        
        // A failed PermissionManager construction is logged but not rethrown, leaving
        // permissionManager null.
        try {  permissionManager = new PermissionManager(); }
        catch (PermissionException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "AccessControlException in grandPermission()", 
            	"java.security.AccessController An java.security.AccessController encountered, " +
            	"the specified permission is not permitted, based on " +
           		"the current security policy and the context encapsulated " +
           		"by this object. This exception is thrown by the " +
           		"AccessController to indicate that a requested access " +
           		"(to a critical system resource such as the file system " +
            	"or the network) is denied. The reason to deny access " +
            	"can vary. For example, the requested permission might " +
            	"be of an incorrect type, contain an invalid value, or " +
            	"request access that is not allowed according to the " +
            	"security policy. Such information should be given " +
            	"whenever possible at the time the exception is thrown." +
            	" The instantiation of the PermissionManager failed: " +
            	"Message: {0}; To-String: {1}.", 
                new Object[] {  e.getLocalizedMessage(), 
                                e.toString() }, e);
        }
        
        // A null array skips the loop entirely, so nothing is granted and the method reports
        // success.
        if (SecurityServiceFrame.aPROTECTION_DOMAIN != null) {
            for (int i = 0; i < SecurityServiceFrame.aPROTECTION_DOMAIN.length; i++) {

                // The null guard turns a missing PermissionManager into a failed grant for every
                // domain instead of a NullPointerException.
                _temp = permissionManager != null && permissionManager.grantPermissionSystemLevel( SecurityServiceFrame.aPROTECTION_DOMAIN[i],
                    "java.lang.RuntimePermission",
                    "XiSecurityRuntimePermission",
                    null);        

                // Example: with three domains where the second grant fails, the flag becomes false
                // at index 1 and the method returns false.
                if (!_temp) {
                    _hasPermission = false;
                                    
                    if (CATEGORY.beInfo()) {                        
                        CATEGORY.infoT(LOCATION, "SMIMEContext.grandPermission()", 
                            "Granted XiSecurityRuntimePermission permission for protection domain failed: {0}.", 
                            new Object[] { SecurityServiceFrame.aPROTECTION_DOMAIN[i] });
                    }
                }

                if (CATEGORY.beInfo()) {                        
                    CATEGORY.infoT(LOCATION, "SMIMEContext.grandPermission()", 
                        "Granted XiSecurityRuntimePermission permission for protection domain: {0}.", 
                        new Object[] { SecurityServiceFrame.aPROTECTION_DOMAIN[i] });
                }
            }
        }

        // Copies the accumulated flag into the result that callers store in permissionGranted.
        if (_hasPermission) { hasPermission = true; }
        
        return hasPermission;
    }

    /**
     * Assembles an Envelope describing the message: ID from the message operator, persist-until
     * date from the CPA entry, version, policy type, adapter from the lookup object, and a
     * one-element vector holding the security header for the CPA's WSSE namespace.
     */
    private Envelope getEnvelope( MessageOperator messageOperator,
      CPAObject cPAObject, PolicyObject policyObject, 
      CPALookupObject cPALookupObject) throws IllegalArgumentException {
      
      // Fields are filled one by one through setters; each value object constructor below may
      // throw IllegalArgumentException, which is the only declared exception.
      Envelope envelope = new Envelope();

      MessageID messageID = new MessageID( messageOperator.getMessageID() );
      envelope.setMessageID(messageID);

      // Takes the persist-until value from the CPA entry in string form and wraps it.
      PersistUntil persistUntil = new PersistUntil( cPAObject.getPersistUntilAsString() );
      envelope.setPersistUntil(persistUntil);

      // Indicate the version of the Envelope object.
      Version version = new Version("2.0");
      // The envelope version is fixed and does not depend on the policy.
      envelope.setVersion(version);

      // Indicate the PolicyType object.
      PolicyType policyType = new PolicyType(policyObject.getPolicyType());
      envelope.setPolicyType(policyType);

      // Indicate the adapter type.
      envelope.setAdapter( cPALookupObject.getAdapter() );

      // The security header goes into a Vector, so the envelope always receives a list, here with
      // exactly one entry.
      Vector vSecurity = new Vector();

      // Get the message SecurityHeader block.
      Security security = messageOperator.getSecurityHeader( cPAObject.getWSSENamespace() );

      // The header is looked up by the CPA entry's WSSE namespace; whatever getSecurityHeader
      // returns is added as it is.
      vSecurity.add(security);

      // Indicate the security header.
      envelope.setSecurity(vSecurity);

      return envelope;
    }
    
    /**
     * Records the tokens already in the security header, then for each policy element that asks
     * for a certificate builds a Base64 BinarySecurityToken from its key's certificate and adds
     * these as temporary tokens. Certificate, key store and cast failures are logged and rethrown
     * as SecurityException; removeAdditionalBinarySecurityTokens clears the temporary tokens
     * again.
     */
    private void addAdditionalBinarySecurityTokens( MessageOperator messageOperator, 
            PolicyObject policyObject ) throws SecurityException { 
      
      String METHOD = "addAdditionalBinarySecurityTokens( MessageOperator, PolicyObject )";
            
      // Reset on every call, so the snapshot reflects only the header seen by the latest call.
      vFormerBinarySecurityToken = new Vector();
      
      Base64 base64 = Base64.getBase64();
      
      try {     
        Security security = messageOperator.getSecurityHeader( policyObject.getWSSENamespace() );

        // With no header for the policy's namespace, a new standalone Security object is used so
        // the steps below still have a target.
        if (security == null) { 
          security = new Security( Security.NSURI, "Security", "wsse" );
        }

        // A null token list is treated as empty, so the copy loop below simply does not run.
        Vector vBinarySecurityToken = security.getBinarySecurityTokens(); 
        
        if (vBinarySecurityToken == null) {
          vBinarySecurityToken = new Vector();
        }
        
        // Copies each existing token into vFormerBinarySecurityToken; an element that is not a
        // BinarySecurityToken raises ClassCastException, handled below.
        for (int i = 0; i < vBinarySecurityToken.size(); i++) {                    
          BinarySecurityToken binarySecurityToken = (BinarySecurityToken)vBinarySecurityToken.elementAt(i);
          
          vFormerBinarySecurityToken.addElement( binarySecurityToken );
        }
          
        PolicyElement[] policyElement = policyObject.getPolicyElements();
        
        Vector _vBinarySecurityToken = new Vector();
        
        // A policy with no elements produces no new tokens and leaves the header unchanged.
        if (policyElement != null) {
          for (int i = 0; i < policyElement.length; i++) {
            // Only elements whose getGetCertificate flag is true contribute a token; the others
            // are skipped.
            if (policyElement[i].getGetCertificate() == true) {
                                
              X509CertificateBinding x509CertificateBinding = null;
             
            Key key = policyElement[i].getKey();
              
              // Key-store-backed keys are resolved through an X509CertificateManager at full
              // system-level permission, while PKCS12 keys carry their certificate and are bound
              // directly.
              if ( key instanceof KeyStore || key instanceof KeyStoreIssuerToken ) {
                
                X509CertificateManager x509CertificateManager = new X509CertificateManager(
                                                      XiPermissionMode.SYSTEM_LEVEL_FULL );
                                
                if (key instanceof KeyStore) {
                  x509CertificateBinding = x509CertificateManager.getX509CertificateBinding( (com.sap.aii.security.lib.keystore.KeyStore)key );
                }
                else {
                  x509CertificateBinding = x509CertificateManager.getX509CertificateBinding( (com.sap.aii.security.lib.keystore.KeyStoreIssuerToken)key );
          }
              } 
              else {
        // Covers the two PKCS12 key forms.
        if ( key instanceof PKCS12 || key instanceof PKCS12IssuerToken ) {
                    
                  if (key instanceof PKCS12) {
                    x509CertificateBinding = new X509CertificateBinding( (PKCS12)key );
                  }
                  else {
                    x509CertificateBinding = new X509CertificateBinding( (PKCS12IssuerToken)key );
                  }
                }
              }
                            
              // DER encoding of the bound certificate; an encoding failure surfaces as a
              // CertificateException.
              byte[] x509CertificateBytes = x509CertificateBinding.getX509Certificate().getEncoded();
                            
              // The DER bytes are Base64-encoded with the shared encoder, passing 76 as the second
              // argument.
              String x509CertificateString = base64.encode(x509CertificateBytes, 76);
                                                                   
              BinarySecurityToken binarySecurityToken = new BinarySecurityToken( 
                policyObject.getWSSENamespace(), "BinarySecurityToken", "wsse" );

              // For the two namespaces listed here the token uses the short prefixed encoding and
              // value type names; every other namespace gets the full URI forms in the else
              // branch.
              if ("http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd".equals( policyObject.getWSSENamespace() ) ||
                  "http://schemas.xmlsoap.org/ws/2002/07/secext".equals( policyObject.getWSSENamespace() )) {
                                    
                binarySecurityToken.setEncodingType( "wsse:Base64Binary" );
                binarySecurityToken.setValueType( "wsse:X509v3" );
              }
              else {
                // Default branch, also taken when the policy's namespace is null, because the
                // equals checks are made on the constants.
                binarySecurityToken.setEncodingType( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary" );
                binarySecurityToken.setValueType( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3" );
              }
                                
              binarySecurityToken.setvalue( x509CertificateString );                                
                
              _vBinarySecurityToken.addElement( binarySecurityToken );   
            }
          } 
        }
                            
        // Temporary tokens are added only when at least one certificate was produced, so a policy
        // without certificate elements leaves the header untouched.
        if (_vBinarySecurityToken.isEmpty() == false) {                    
          security.addTempBinarySecurityTokens( _vBinarySecurityToken );
        }          
      } 
      catch ( ClassCastException classCastException ) {        
          
          // Casts on the certificate binding or on a header element end up here, are logged, and
          // are rethrown as SecurityException with the cast exception as cause.
          CATEGORY.logThrowableT(Severity.ERROR, LOCATION, 
              "SMIMEContext.addAdditionalBinarySecurityTokens( MessageOperator, PolicyObject )", 
              "ClassCastException. " +
              "(iaik.x509.X509Certificate)x509CertificateBinding.getX509Certificate() or " +
              "(BinarySecurityToken)vBinarySecurityToken.elementAt(i).", 
              new Object [] { }, 
              classCastException);

          throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100",        
          new Object [] { 
                  "SecurityException", 
                  "addAdditionalBinarySecurityTokens( MessageOperator, PolicyObject )",
                  "Message: " + classCastException.getLocalizedMessage() + ". " + 
                  "To-String: " + classCastException.toString()
                  },          
          classCastException);        
      }     
      catch ( KeyStoreException keyStoreException ) {        
    
          // Key store access errors from the certificate manager are reported as SecurityException
          // with the original exception kept as the cause.
          CATEGORY.logThrowableT(Severity.ERROR, LOCATION, 
              "SMIMEContext.addAdditionalBinarySecurityTokens( MessageOperator, PolicyObject )", 
              "KeystoreException. Couldn't set the BinarySecurityToken from the PolicyElements.", 
              new Object [] { }, 
              keyStoreException);

          throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100",        
              new Object [] { 
                "SecurityException", 
                "addAdditionalBinarySecurityTokens( MessageOperator, PolicyObject )",
                "Couldn't set the BinarySecurityToken from the PolicyElements. " +
                "Message: " + keyStoreException.getLocalizedMessage() + ". " + 
                "To-String: " + keyStoreException.toString()            
                },           
                keyStoreException);    
      }
      catch (CertificateException certificateException) {
          
          // Raised when the certificate cannot be bound or encoded; like the other branches it is
          // logged and wrapped.
          CATEGORY.logThrowableT(Severity.ERROR, LOCATION, 
              "SMIMEContext.addAdditionalBinarySecurityTokens( MessageOperator, PolicyObject )", 
              "CertificateException by X509CertificateBinding.", 
              new Object [] { }, 
              certificateException);

        throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100",
              new Object [] { 
                "SecurityException", 
                "addAdditionalBinarySecurityTokens( MessageOperator, PolicyObject )",
                "Message: " + certificateException.getLocalizedMessage() + ". " + 
              "To-String: " + certificateException.toString()
              },
              certificateException);
      }
    }
    
    /**
     * Counterpart of addAdditionalBinarySecurityTokens: clears the temporary tokens from the
     * header of the policy's WSSE namespace.
     */
    private void removeAdditionalBinarySecurityTokens( MessageOperator messageOperator, 
          PolicyObject policyObject ) {

      Security security = messageOperator.getSecurityHeader( policyObject.getWSSENamespace() );

      // With no header for that namespace nothing happens, so calling this without a prior add
      // does not fail.
      if (security != null) { security.clearTempBinarySecurityTokens(); }  
    }
}
