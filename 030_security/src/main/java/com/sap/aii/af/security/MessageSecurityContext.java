/*
 * Applies and verifies message-level security on messages, either S/MIME on a MessageContext or
 * WS-Security on a Message, with the behaviour chosen by a policy found through a CPA lookup. The
 * S/MIME pair builds an SMIME processor from that policy and runs it in the calling thread. The
 * WSSE methods hand a MessageOperator or a stored Envelope to a worker thread from the engine's
 * thread system and block until the worker reports that it has finished. After a policy-driven
 * apply or verify, the security header is wrapped into an Envelope, temporary certificate tokens
 * are added, the message is archived through a MessageLogger, and the temporary tokens are
 * cleared. Constructors enforce a runtime permission, and a caller-filled attribute table feeds
 * options such as NO_SOAP_PART into processing.
 */
package com.sap.aii.af.security;

import com.sap.aii.af.security.impl.ReturnCode;
import com.sap.aii.af.security.impl.cpa.CPALookup;
import com.sap.aii.af.security.impl.cpa.CPALookupObject;
import com.sap.aii.af.security.impl.cpa.CPAObject;
import com.sap.aii.af.security.impl.exception.CPAException;
import com.sap.aii.af.security.impl.exception.LoggingException;
import com.sap.aii.af.security.impl.exception.MessageSecurityException;
import com.sap.aii.af.security.impl.exception.PolicyException;
import com.sap.aii.af.security.impl.keystore.CertificateKeySpecification;
import com.sap.aii.af.security.impl.keystore.KeyStoreManagerImplSystemLevel;
import com.sap.aii.af.security.impl.keystore.KeystoreIssuerTokenObject;
import com.sap.aii.af.security.impl.keystore.KeystoreObject;
import com.sap.aii.af.security.impl.logging.MessageLoggerImpl;
import com.sap.aii.af.security.impl.mime.SMIME;
import com.sap.aii.af.security.impl.policy.Policy;
import com.sap.aii.af.security.impl.policy.PolicyElement;
import com.sap.aii.af.security.impl.policy.PolicyObject;
import com.sap.aii.af.security.impl.util.MessageOperator;
import com.sap.aii.af.security.impl.wsse.ApplyThread;
import com.sap.aii.af.security.impl.wsse.ReApplyThread;
import com.sap.aii.af.security.impl.wsse.ReVerifyThread;
import com.sap.aii.af.security.impl.wsse.VerifyThread;
import com.sap.aii.af.security.impl.xml.mls.Envelope;
import com.sap.aii.af.security.impl.xml.mls.MessageID;
import com.sap.aii.af.security.impl.xml.mls.PersistUntil;
import com.sap.aii.af.security.impl.xml.mls.PolicyType;
import com.sap.aii.af.security.impl.xml.mls.Version;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.mo.wss.BinarySecurityToken;
import com.sap.aii.messaging.mo.wss.Security;
import com.sap.aii.messaging.net.MIMEOutputSource;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.exception.PermissionException;
import com.sap.aii.security.lib.exception.SMIMEException;
import com.sap.aii.security.lib.monitor.Inspection;
import com.sap.aii.security.lib.monitor.MonitorFactory;
import com.sap.aii.security.lib.util.Base64;
import com.sap.aii.security.lib.util.Categories;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ServiceContext;
import com.sap.engine.frame.core.thread.ThreadSystem;
import com.sap.security.api.ssf.ISsfPab;
import com.sap.security.api.ssf.ISsfProfile;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * WSSE class to apply/verify a SOAP message (with/without security information)
 * based on a policy.
 */
public class MessageSecurityContext implements Serializable
{
  /** The part of the Location for loggin */
  private static final Location LOCATION = Location.getLocation(MessageSecurityContext.class);
  /**
   * Shared logging category for every error, info and debug entry written by this class. Being
   * package-private, it is also reachable from other classes in this package.
   */
  static final Category CATEGORY = Categories.SECURITY_ROOT;
  
  /** An initialized thread system. */
  private ThreadSystem threadSystem = null;
  /** The former BinarySecurityTokens next to the temporary BinarySecurityToken. */
  private Vector vFormerBinarySecurityToken = null;
  /** Message logging. */
  private MessageLogger messageLogger = null;
  /** Optional connection. */
  private Connection connection = null;
  /** Monitor. */
  private IMonitor monitor = null;
  /** Request monitor string. */
  private String request = MessageSecurityServiceFrame.JARM_PREFIX.concat("MessageSecurityContext");
  /** The optional attributes container. */
  private Hashtable hashtable = null;
  
  /** Optional attribute key for MESSAGE_ID. */
  public static final String KEY_MESSAGE_ID = "MESSAGE_ID";
  /** Optional attribute key for WSSE_NAMESPACE. */
  public static final String KEY_WSSE_NAMESPACE = "WSSE_NAMESPACE";
  /** Optional attribute key for NO_SOAP_PART. */
  public static final String KEY_NO_SOAP_PART = "NO_SOAP_PART";
  
  /** Required permission. */
  private static boolean permissionGranted=false;
  
  /**
   * Constructor.
   * 
   * @throws MessageSecurityException
   *           If an error occured.
   */
  public MessageSecurityContext() throws MessageSecurityException
  {
    final String METHOD = "MessageSecurityContext()";
    
    // The attribute table must exist before any apply, verify or attribute accessor runs. Those
    // methods dereference it without their own null test, so creating it first in the constructor
    // is required.
    hashtable = new Hashtable();
    
    // permissionGranted is static, so the grant is tried by each new instance until one attempt
    // reports success; later instances then skip it. The grant's result does not decide whether
    // construction succeeds; the access-control check below does.
    if (permissionGranted == false) permissionGranted = MessageSecurityContext.grandPermission();
    
    //Check requested permission via the access control context:
    boolean hasPermission = PermissionManager.checkPermissionViaAccessControlContext(
                                                          new RuntimePermission(
                                                            "XiSecurityRuntimePermission"));
    // Construction fails when the calling code lacks XiSecurityRuntimePermission, so no instance
    // is handed out without it. The thread system is looked up only after this check passes.
    if (!hasPermission)
    {
      // The permission check returns a boolean, so a denial becomes a MessageSecurityException
      // here with fixed explanatory text and no cause attached.
      throw new MessageSecurityException("AccessControlException in Method: MessageSecurityContext(). "
                                         + "This exception is thrown by the AccessController to indicate that a requested access "
                                         + "(to a critical system resource such as the file system or the network) is denied. The "
                                         + "reason to deny access can vary. For example, the requested permission might be of an "
                                         + "incorrect type, contain an invalid value, or request access that is not allowed according "
                                         + "to the security policy. Such information should be given whenever possible at the time the "
                                         + "exception is thrown. Please check that your Code has the "
                                         + "XiSecurityRuntimePermission" + ".");
    }
    
    //Initialize thread system:
    ApplicationServiceContext aServiceContext = 
      MessageSecurityServiceFrame.getApplicationServiceContext();
    // The thread system stored here is what the policy-driven apply and verify methods use to
    // start their worker threads. The cast requires the application service context to also
    // implement ServiceContext, or a ClassCastException ends construction.
    threadSystem = ((ServiceContext)aServiceContext).getCoreContext().getThreadSystem();
  }
  
  /**
   * Constructor.
   * 
   * @param connection Optional connection for logging.
   * @throws MessageSecurityException
   *           If an error occured.
   */
  public MessageSecurityContext(final Connection connection) 
                                     throws MessageSecurityException, LoggingException
  {
    final String METHOD = "MessageSecurityContext( Connection )";
    
    // Same table set-up as the no-argument constructor; both constructors leave the instance with
    // an empty, non-null attribute table.
    hashtable = new Hashtable();
    
    // Shares the static grant flag with the other constructor, so a successful grant through
    // either constructor covers instances made by both.
    if (permissionGranted == false) permissionGranted = MessageSecurityContext.grandPermission();
    
    //Check requested permission via the access control context:
    boolean hasPermission = PermissionManager.checkPermissionViaAccessControlContext(
                                                          new RuntimePermission(
                                                            "XiSecurityRuntimePermission"));
    // The connection is not stored, and no logger is built, unless this permission check passes
    // first.
    if (!hasPermission)
    {
      throw new MessageSecurityException("AccessControlException in Method: MessageSecurityContext( Connection ). "
                                         + "This exception is thrown by the AccessController to indicate that a requested access "
                                         + "(to a critical system resource such as the file system or the network) is denied. The "
                                         + "reason to deny access can vary. For example, the requested permission might be of an "
                                         + "incorrect type, contain an invalid value, or request access that is not allowed according "
                                         + "to the security policy. Such information should be given whenever possible at the time the "
                                         + "exception is thrown. Please check that your Code has the "
                                         + "XiSecurityRuntimePermission" + ".");
    }
    
    //Initialize thread system:
    ApplicationServiceContext aServiceContext = 
      MessageSecurityServiceFrame.getApplicationServiceContext();
    // Same lookup chain as the other constructor; the result serves the worker threads of the
    // policy-driven methods.
    threadSystem = ((ServiceContext)aServiceContext).getCoreContext().getThreadSystem();
    
    //Get message logger, optional connection:
    this.connection = connection;
    // With a null connection no logger is built here, and getMessageLogger falls back to a fresh
    // default logger on each store.
    if (this.connection != null)
    {
      // This logger is bound to the caller's connection and is reused by every later apply and
      // verify on this context.
      messageLogger = new MessageLoggerImpl( this.connection, true );
    }
  }
  
  /**
   * Getter: <code>messageLogger</code>.<br>
   * If no message logger was created with a connection, a new
   * <code>MessageLoggerImpl</code> is returned.
   *
   * @return Returns the messageLogger.
   */
  private MessageLogger getMessageLogger() throws LoggingException
  {
    // Returns the connection-bound logger when the connection constructor built one. Otherwise a
    // new default MessageLoggerImpl is created on every call, so nothing is cached for contexts
    // from the no-argument constructor.
    if (messageLogger != null) return messageLogger;
    else  return new MessageLoggerImpl();
  }
  
  /**
   * Applies the S/MIME encoding.<br>
   * Modifies and returns the incoming MessageContext.
   * 
   * @param messageContext Message context to apply, the message context is modified and returned.
   * @param cpaLookupObject CPA-Lookup-Object.
   * @return Returns the S/MIME encoded MessageContext.
   * @throws MessageSecurityException
   *           Exception during applying S/MIME.
   */
  public MessageContext applySMIME(final MessageContext messageContext,
                                   final CPALookupObject cpaLookupObject)
                                                                throws MessageSecurityException
  {
    final String METHOD = "applySMIME( MessageContext, CPALookupObject )";
    
    // Arguments are checked before the monitor inspection is fetched, so a null argument raises
    // MessageSecurityException without changing any success or failure counter.
    if (messageContext == null)
    {
      throw new MessageSecurityException("IllegalArgumentException in Method: applySMIME( MessageContext, CPALookupObject ). The Message-Context == NULL.");
    }
    
    // The CPA lookup object is required because it, together with the message, selects the
    // agreement whose policy drives S/MIME.
    if (cpaLookupObject == null)
    {
      throw new MessageSecurityException("IllegalArgumentException in Method: applySMIME( MessageContext, CPALookupObject ). The CPA-Lookup-Object == NULL.");
    }
    
    //Instantiate monitor:
    MonitorFactory mf = MonitorFactory.getInstance();
    // The S/MIME inspection is separate from the WS-Security inspection used by apply and verify.
    // In this method success adds one to the positive counter, and each of the three caught
    // failure types adds one to the negative counter.
    Inspection inspection = mf.getInspection( MonitorFactory.SMIME );
    
    // Order matters: the CPA lookup yields the agreement, its policy configures the SMIME
    // processor, and only then is the optional NO_SOAP_PART flag applied before processing starts.
    try
    {
      //Get CPAObject:
      CPALookup cpaLookup = new CPALookup(messageContext.getMessage(), cpaLookupObject); 
      // A lookup that finds no agreement surfaces as CPAException and is handled by the first
      // catch below.
      CPAObject cpaObject = cpaLookup.getCPAObject();
      
      //Get policy:
      PolicyObject policyObject = cpaObject.getPolicyObject();
      
      //Applies S/MIME:
      SMIME sMIME = new SMIME(messageContext,policyObject);
      
      //Check optional attribute NO_SOAP_PART attribute:
      if ((hashtable != null)  &&  hashtable.containsKey( MessageSecurityContext.KEY_NO_SOAP_PART )  )
      {
        // The option is read from the attribute table at call time, so setting NO_SOAP_PART on the
        // context at any point before this call is enough.
        Object obj = hashtable.get( MessageSecurityContext.KEY_NO_SOAP_PART );
        // Only a Boolean value takes effect; a value of any other type is ignored and the
        // processor keeps its own default.
        if ((obj != null) &&  (obj instanceof java.lang.Boolean )   ) sMIME.setNoSOAPPart( (Boolean)obj );
      }
      
      //Process S/MIME:
      sMIME.process();
      
      // Success is counted only after process() returns. The same context object is returned,
      // modified in place rather than copied.
      inspection.addPosCounter(1);
      
      //Return modified message context:
      return messageContext;
    }
    catch( CPAException e )
    {
      // Each catch counts one failure, logs the cause with its stack trace, and rethrows a
      // MessageSecurityException built from the cause's message and toString, without chaining the
      // cause itself.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.applySMIME( MessageContext, CPALookupObject )",
      "CPAException. The CPA-Cache lookup failed. LocalizedMessage: {0}; To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("CPAException in Method: applySMIME( MessageContext, CPALookupObject ). The CPA-Cache lookup failed. "
          + "LocalizedMessage: " + e.getLocalizedMessage() + " To-String: " + e.toString());
    }
    catch( com.sap.aii.af.security.impl.exception.IllegalArgumentException e )
    {
      // This catches the package's own IllegalArgumentException from impl.exception, not
      // java.lang's, so an unchecked java.lang.IllegalArgumentException passes through here
      // without being counted or logged.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.applySMIME( MessageContext, CPALookupObject )",
      "IllegalArgumentException. LocalizedMessage: {0}; To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("IllegalArgumentException in Method: applySMIME( MessageContext, CPALookupObject ). "
          + "LocalizedMessage: " + e.getLocalizedMessage() + " To-String: " + e.toString());
    }
    catch( SMIMEException e )
    {
      // S/MIME processing failures are reported the same way as lookup failures; only the log and
      // exception texts differ.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.applySMIME( MessageContext, CPALookupObject )",
      "SMIMEException. LocalizedMessage: {0}; To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("SMIMEException in Method: applySMIME( MessageContext, CPALookupObject ). "
          + "LocalizedMessage: " + e.getLocalizedMessage() + " To-String: " + e.toString());
    }
    
  }
  
  /**
   * Verifies the S/MIME encoding.<br>
   * Modifies and returns the passed MessageContext.
   * 
   * @param messageContext
   *          Message context to verify, the message context will be changed and returned.
   * @param cpaLookupObject CPA-Lookup-Object.
   * @return Returns the S/MIME encoded MessageContext.
   * @throws MessageSecurityException
   *           Exception during verify S/MIME.
   */
  public MessageContext verifySMIME(final MessageContext messageContext,
                                    final CPALookupObject cpaLookupObject)
                                                                throws MessageSecurityException
  {
    final String METHOD = "verifySMIME( MessageContext, CPALookupObject )";
    
    // The body follows the same sequence as applySMIME: lookup, policy, SMIME processor, process.
    // Whatever distinguishes verification from application therefore happens inside the SMIME
    // processor or the policy, not in this method.
    if (messageContext == null)
    {
      throw new MessageSecurityException("IllegalArgumentException in Method: verifySMIME( MessageContext, CPALookupObject ). The Message-Context == NULL.");
    }
    
    // As in applySMIME, both checks run before the inspection is fetched, so a null argument
    // leaves the counters untouched.
    if (cpaLookupObject == null)
    {
      throw new MessageSecurityException("IllegalArgumentException in Method: verifySMIME( MessageContext, CPALookupObject ). The CPA-Lookup-Object == NULL.");
    }
    
    //Instantiate monitor:
    MonitorFactory mf = MonitorFactory.getInstance();
    // Verification shares the S/MIME inspection with applySMIME, so its counts are added to the
    // same totals.
    Inspection inspection = mf.getInspection( MonitorFactory.SMIME );
    
    try
    {
      //Get CPAObject:
      CPALookup cpaLookup = new CPALookup(messageContext.getMessage(), cpaLookupObject); 
      // The CPA is found from the message inside the context plus the lookup object, exactly as in
      // applySMIME.
      CPAObject cpaObject = cpaLookup.getCPAObject();
      
      //Get policy:
      PolicyObject policyObject = cpaObject.getPolicyObject();
      
      //Verify S/MIME:
      SMIME sMIME = new SMIME(messageContext,policyObject);
      
      //Check optional attribute "noSOAPpart":
      if  (   (hashtable != null)  &&  hashtable.containsKey( MessageSecurityContext.KEY_NO_SOAP_PART ) ) 
      {
        // The option is read at call time, so it can be set on the context at any point before
        // verifySMIME is called.
        Object obj = hashtable.get( MessageSecurityContext.KEY_NO_SOAP_PART );
        // Here the Boolean is unboxed before being handed to setNoSOAPPart; a value of any other
        // type is ignored and the processor keeps its default.
        if ((obj != null)  &&  (obj instanceof java.lang.Boolean) ) 
          sMIME.setNoSOAPPart( ((Boolean)obj).booleanValue() );
      }
      
      //Process S/MIME:
      sMIME.process();
      
      // Counted only once process() returns without throwing; the passed context is returned,
      // modified in place.
      inspection.addPosCounter(1);
      
      //Return modified message context:
      return messageContext;
    }
    catch( CPAException e )
    {
      // Same handling as in applySMIME: one negative count, an error log with stack trace, and a
      // rethrow carrying only the cause's texts.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.verifySMIME( MessageContext, CPALookupObject )",
      "CPAException. The CPA-Cache lookup failed. LocalizedMessage: {0}; To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("CPAException in Method: verifySMIME( MessageContext, CPALookupObject ). The CPA-Cache lookup failed. "
          + "LocalizedMessage: " + e.getLocalizedMessage() + " To-String: " + e.toString());
    }
    catch( com.sap.aii.af.security.impl.exception.IllegalArgumentException e )
    {
      // Like applySMIME, this catches the impl.exception type only;
      // java.lang.IllegalArgumentException is not caught here.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.verifySMIME( MessageContext, CPALookupObject )",
      "IllegalArgumentException. LocalizedMessage: {0}; To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("IllegalArgumentException in Method: verifySMIME( MessageContext, CPALookupObject ). "
          + "LocalizedMessage: " + e.getLocalizedMessage() + " To-String: " + e.toString());
    }
    catch( SMIMEException e )
    {
      // S/MIME verification failures raised by the processor end here and are reported under this
      // method's name.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.verifySMIME( MessageContext, CPALookupObject )",
      "SMIMEException. LocalizedMessage: {0}; To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("SMIMEException in Method: verifySMIME( MessageContext, CPALookupObject ). "
          + "LocalizedMessage: " + e.getLocalizedMessage() + " To-String: " + e.toString());
    }
  }
  
  /**
   * Applies WSSE to the passed message and logs the message.<br>
   * A new message instance will be created and returned.
   * 
   * @param message
   *          Message to apply.
   * @param cpaLookupObject CPA-Lookup-Object.
   * @return Returns secure message.
   * @throws MessageSecurityException
   *           Exception during applying WSSE.
   */
  public Message apply(final Message message, final CPALookupObject cpaLookupObject)
                                                                throws MessageSecurityException
  {
    final String METHOD = "apply( Message, CPALookupObject )";
    
    // The null checks run before the inspection is fetched, so a rejected argument leaves the
    // WS-Security counters unchanged.
    if (message == null)
    {
      throw new MessageSecurityException("IllegalArgumentException in Method: apply( Message, CPALookupObject ). The Message == NULL.");
    }
    
    if (cpaLookupObject == null)
    {
      throw new MessageSecurityException("IllegalArgumentException in Method: apply( Message, CPALookupObject ). The CPA-Lookup-Object == NULL.");
    }
    
    //local variable declarations:
    Message tempMessage = message;
    
    //Instantiate monitor:
    MonitorFactory mf = MonitorFactory.getInstance();
    // The WS-Security inspection is shared by the apply and verify overloads; its counters add up
    // across all of them.
    Inspection inspection = mf.getInspection( MonitorFactory.WS_SECURITY );
    
    // Everything from the CPA lookup to removing the temporary tokens runs inside this try, so
    // every failure below is counted and rewrapped by the catches that follow.
    try
    {
      // When JARM monitoring is enabled, the request monitor is stored in the instance field
      // monitor; the finally block at the end ends its component and request whenever that field
      // is non-null.
      if (MessageSecurityServiceFrame.JARM)
      {
        // The request string is used both to obtain the monitor and, in the finally block, to end
        // the request, so both calls name the same request.
        monitor = TaskMonitor.getRequestMonitor( MessageSecurityServiceFrame.JARM_USER, request );
        // The component name is built by appending the class name to the request string again;
        // endComponent in the finally block builds the identical string, and the two must stay in
        // step.
        monitor.startComponent( request.concat("MessageSecurityContext") );
      }
      
      //Get CPAObject:
      CPALookup cpaLookup = new CPALookup(tempMessage, cpaLookupObject); 
      // A missing agreement or unreadable CPA cache surfaces as CPAException and is handled by its
      // own catch below.
      CPAObject cpaObject = cpaLookup.getCPAObject();
      // Unlike the verify overloads, apply passes the message to CPALookup and then takes the
      // message back from it, so any change the lookup makes is carried into WSSE processing.
      tempMessage = cpaLookup.getMessage(); 
      
      //Get policy:
      PolicyObject policyObject = cpaObject.getPolicyObject();
      
      //Render Policy into WS-Policy:
      Policy policy = new Policy(policyObject);
      
      //Message operator holds the vectors with binary security tokens, user names and signatures:
      MessageOperator messageOperator = new MessageOperator(tempMessage, hashtable);
      
      //Apply WSSE-Functions in dedicated thread:
      ApplyThread applyThread = new ApplyThread(messageOperator,policy);
      // The worker runs in a separate engine thread while this thread waits on the Policy object's
      // monitor. InterruptedException and IllegalMonitorStateException from that wait are handled
      // by the inner catches below.
      try 
      {
        // The worker is started before the synchronized block is entered, so it may already have
        // finished when this thread reaches the loop; the flag test handles that case.
        threadSystem.startThread(applyThread, true);
        
        // Synchronizing on the same Policy instance that was given to ApplyThread is required:
        // wait() may only be called while holding that object's monitor.
        synchronized(policy)
        {
          // Looping on the processed flag, instead of waiting once, covers both an early finish
          // and spurious wakeups. There is no timeout, so the caller stays blocked until the
          // worker sets the flag and notifies on this Policy.
          while (applyThread.getProcessedStatus() == false)
          {
            policy.wait();
          }
        }
      }
      catch (InterruptedException e)
      {
        // An interrupt during the wait is counted, logged and reported; this code does not stop
        // the worker thread.
        inspection.addNegCounter( 1 );
        MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.apply( Message, CPALookupObject )",
          "InterruptedException. . Another thread has interrupted the current thread. The interrupted status of the "
          + "current thread is cleared when this exception is thrown. Message: {0}. To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
        throw new MessageSecurityException("InterruptedException in Method: apply( Message, CPALookupObject ). "
          + "Another thread has interrupted the current thread. The interrupted status of the "
            + "current thread is cleared when this exception is thrown. Message: " + e.getLocalizedMessage()
            + ". To-String: " + e.toString() + ".");
      }
      catch (java.lang.IllegalMonitorStateException e)
      {
        // Handled the same way as an interrupt: one negative count, an error log, and a
        // MessageSecurityException.
        inspection.addNegCounter( 1 );
        MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.apply( Message, CPALookupObject )",
          "IllegalMonitorStateException. The current thread is not the owner of the object's monitor. Message: {0}. To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
        throw new MessageSecurityException("IllegalMonitorStateException in Method: apply( Message, CPALookupObject ). "
          + "The current thread is not the owner of the object's monitor. Message: "
            + e.getLocalizedMessage() + ". To-String: " + e.toString() + ".");
      }
      
      //Handle exceptions thrown in thread:
      Throwable throwable = applyThread.getThrowable();
      // An exception raised inside the worker does not propagate across threads, so the worker
      // keeps it and it is rethrown here. Only its message and toString are carried over, not its
      // stack trace.
      if (throwable != null)
      {
        inspection.addNegCounter( 1 );
        throw new MessageSecurityException("MessageSecurityContext in Method: apply( Message, CPALookupObject ). "
                                           + "ApplyThread-Exception Message: "
                                           + throwable.getMessage() + "; To-String: "
                                           + throwable.toString());
      }
      
      // The worker's output message replaces the input and becomes this method's return value.
      tempMessage = applyThread.getMessage();
      
      //Get message bytes:
      MIMEOutputSource mos = new MIMEOutputSource();
      // The secured message is serialized as MIME without a Content-Length header. Unlike verify,
      // apply receives no raw bytes from its caller, so these bytes are what gets archived.
      mos.setNoContentLength( true );
      // An in-memory stream collects the whole serialized message, so the archived copy is held
      // fully in memory.
      ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
      mos.serialize(new MessageContext(tempMessage), outBytes);
      outBytes.flush();
      // Flushing and closing a ByteArrayOutputStream do not affect the bytes already written;
      // toByteArray then copies the buffer.
      outBytes.close();
      byte[] messageBytes = outBytes.toByteArray();
      
      // The whole message is converted to a String with the platform default charset, so this
      // costly conversion is skipped unless debug is on for this location.
      if (LOCATION.beDebug()) LOCATION.debugT( MessageSecurityContext.CATEGORY,"MessageSecurityContext.apply( Message, CPALookupObject )",
        "Message-Bytes: {0}.",new Object[]{new String(messageBytes)});
      
      //Get envelope:
      Envelope envelope = getEnvelope(messageOperator, cpaObject, policy, cpaLookupObject);
      
      //in order to store the additional(new) BinarySecurityToken (only for X509-Certificate Binding):
      addAdditionalBinarySecurityTokens(messageOperator, policyObject);
      
      //Log the message with the archive/view defined in the used policy:
      MessageLogger messageLogger = getMessageLogger();
      // The store has its own try/finally so the storeMessage component is ended even if storing
      // throws; the exception still reaches the outer catches.
      try
      {
        // When JARM is on, monitor was set at the start of this method, so it is non-null here.
        if (MessageSecurityServiceFrame.JARM) monitor.startComponent( request.concat("MessageSecurityContext.storeMessage") );
        // Temporary certificate tokens are added to the security header just before this store and
        // cleared just after it, so they are present on the header only around archiving. The
        // archive to use comes from the policy, and the return code is only logged.
        ReturnCode rc = messageLogger.storeMessage(messageBytes, envelope, policyObject.getArchive());
        
        if (LOCATION.beDebug()) LOCATION.debugT( MessageSecurityContext.CATEGORY,"MessageSecurityContext.apply( Message, CPALookupObject )",
                                                                                "Return code: {0}.",new Object[]{rc} );
      }
      finally
      {
        // Tests the monitor field rather than the JARM flag; the component name matches the one
        // started above.
        if (monitor != null) monitor.endComponent( request.concat("MessageSecurityContext.storeMessage") );
      } 
      
      //To exclude the additional(new) BinarySecurityToken from the BinarySecurityTokens in the messageOperator:
      removeAdditionalBinarySecurityTokens(messageOperator, policyObject);
      
    }
    catch (IOException e)
    {
      // Each typed catch counts one failure and rethrows with a text naming the failing stage. The
      // catch of java.lang.Exception must stay last, because Java rejects a catch for a subclass
      // placed after one for its superclass.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.apply( Message, CPALookupObject )",
                                                    "IOException - an I/O exception of some sort has occurred. Message: {0}. To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("IOException in Method: apply( Message, CPALookupObject ). "
                                         + "An I/O exception of some sort has occurred. Message: "
                                         + e.getLocalizedMessage() + ". To-String: " + e.toString()
                                         + ".");
    } 
    catch( CPAException e )
    {
      // Reached when the CPA cache cannot be read or holds no matching agreement.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.apply( Message, CPALookupObject )",
                                                   "CPAException - failed to access / read the CPA cache. Message: {0}. To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("CPAException in Method: apply( Message, CPALookupObject ). "
                                         + "Failed to access / read the CPA cache. Message: "
                                         + e.getLocalizedMessage() + ". To-String: " 
                                         + e.toString() + ".");
    }
    catch( PolicyException e )
    {
      // Reached when the policy object cannot be rendered into a WS-Policy.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.apply( Message, CPALookupObject )",
                                                    "PolicyException - couldn't create the WSSE policy. Message: {0}. To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("PolicyException in Method: apply( Message, CPALookupObject ). "
                                         + "Couldn't create the WSSE policy. Message: "
                                         + e.getLocalizedMessage() + ". To-String: " 
                                         + e.toString() + ".");
    }
    catch( com.sap.aii.af.security.impl.exception.IllegalArgumentException e )
    {
      // Catches the impl.exception type only, as in the S/MIME methods.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.apply( Message, CPALookupObject )",
                                                    "IllegalArgumentException - some illegal argument settings. Message: {0}. To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("IllegalArgumentException in Method: apply( Message, CPALookupObject ). "
                                         + "Some illegal argument settings. Message: "
                                         + e.getLocalizedMessage() + ". To-String: " 
                                         + e.toString() + ".");
    }
    catch( SQLException e )
    {
      // SQL failures during archiving keep the SQL state and vendor error code in both the log
      // entry and the rethrown text.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.apply( Message, CPALookupObject )",
                                                    "SQLException - failed to store the message into the security archive. SQL-State: {0}, Error-Code: {1}. Message: {2}. To-String: {3}.",new Object[]{e.getSQLState(),new Integer(e.getErrorCode()),e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("SQLException in Method: apply( Message, CPALookupObject ). "
                                         + "Failed to store the message into the security archive. "
                                         + "SQLState: " + e.getSQLState() 
                                         + ". Error code: " + new Integer(e.getErrorCode())
                                         + ". Message: " + e.getLocalizedMessage() 
                                         + ". To-String: " + e.toString() + ".");
    }
    catch( LoggingException e )
    {
      // Failures reported by the message logger itself while archiving end here.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.apply( Message, CPALookupObject )",
                                                    "LoggingException - failed to store the message into the security archive. Message: {0}. To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("LoggingException in Method: apply( Message, CPALookupObject ). "
                                         + "Failed to store the message into the security archive. "
                                         + "Message: " + e.getLocalizedMessage() 
                                         + ". To-String: " + e.toString() + ".");
    }
    
    catch( java.lang.Exception e )
    {
      // Catch-all for any other checked or unchecked exception raised in the try block, which is
      // counted once more as a failure and rewrapped.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.apply( Message, CPALookupObject )",
                                                    "Exception - general exception, no further informations. Message: {0}. To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("Exception in Method: apply( Message, CPALookupObject ). "
                                         + "General exception, no further informations. Message: "
                                         + e.getLocalizedMessage() + ". To-String: " 
                                         + e.toString() + ".");
    }
    finally
    {
      // Runs on both success and failure, closing the JARM component and request opened at the
      // start of this method.
      if (monitor != null)
      {
        monitor.endComponent( request.concat("MessageSecurityContext") );
        // The request is ended with the same string that was passed to getRequestMonitor.
        monitor.endRequest( request );
      }
    }
    
    // Success is counted after the try/finally, so it is reached only when no exception left the
    // try block.
    inspection.addPosCounter(1);
    
    //finally return "tempMessage":
    return tempMessage;
  }
  
  /**
   * Applies WSSE to the passed message by a stored envelope.<br>
   * A new message instance will be created and returned.
   * 
   * @param message
   *          Message to apply.
   * @param envelope Envelope object to access the WSSE header.
   * @return Returns secure message.
   * @throws MessageSecurityException
   *           Exception during applying WSSE.
   */
  public Message apply(final Message message, final Envelope envelope)
                                                                throws MessageSecurityException
  {
    final String METHOD = "apply( Message, Envelope )";
    
    // Both arguments are required: the message to secure and the envelope whose stored data drives
    // the re-application.
    if (message == null)
    {
      throw new MessageSecurityException("IllegalArgumentException in Method: apply( Message, Envelope ). The Message == NULL.");
    }
    
    // No CPA lookup is made on this path, so the envelope replaces the lookup object as the source
    // of what to apply.
    if (envelope == null)
    {
      throw new MessageSecurityException("IllegalArgumentException in Method: apply( Message, Envelope ). The Envelope == NULL.");
    }
    
    //local variable declarations:
    Message tempMessage = message;
    
    //Instantiate monitor:
    MonitorFactory mf = MonitorFactory.getInstance();
    // Shares the WS-Security inspection with the policy-driven overloads.
    Inspection inspection = mf.getInspection( MonitorFactory.WS_SECURITY );
    
    //Apply WS-Security in thread:
    ReApplyThread reApplyThread = new ReApplyThread(tempMessage,envelope);
    // This path fetches the thread system from the service context on each call instead of using
    // the field set in the constructor; both come from the same lookup chain.
    ApplicationServiceContext aServiceContext = 
      MessageSecurityServiceFrame.getApplicationServiceContext();
    ThreadSystem threadSystem = ((ServiceContext)aServiceContext).getCoreContext().getThreadSystem();
    // The worker is started outside any try block, so an exception from startThread propagates
    // without touching the counters. This path also has no JARM monitoring and writes no archive
    // entry.
    threadSystem.startThread(reApplyThread, true);
    
    try 
    {
      // The envelope is the monitor object here, so ReApplyThread must notify on the same Envelope
      // instance it was given for this wait to end.
      synchronized(envelope)
      {
        // Same pattern as in the policy-driven apply: the flag test covers an early finish and
        // spurious wakeups, and there is no timeout.
        while (reApplyThread.getProcessedStatus() == false)
        {
          envelope.wait();
        }
      }
    }
    catch (java.lang.InterruptedException e)
    {
      // Unlike the policy-driven methods, these log entries and exceptions omit the cause's
      // message and toString.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.apply( Message, Envelope )",
      "InterruptedException. . Another thread has interrupted the current thread. The interrupted status of the "
      + "current thread is cleared when this exception is thrown.",new Object[0],e);
      throw new MessageSecurityException("InterruptedException in Method: apply( Message, Envelope ). "
      + "Another thread has interrupted the current thread. The interrupted status of the "
      + "current thread is cleared when this exception is thrown.");
    }
    catch (java.lang.IllegalMonitorStateException e)
    {
      // Counted and reported like an interrupt, with fixed texts only.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.apply( Message, Envelope )",
      "IllegalMonitorStateException. The current thread is not the owner of the object's monitor.",new Object[0],e);
      throw new MessageSecurityException("IllegalMonitorStateException in Method: apply( Message, Envelope ). "
      + "The current thread is not the owner of the object's monitor.");
    }
    
    //Handle exceptions thrown in thread:
    Throwable throwable = reApplyThread.getThrowable();
    // An exception the worker stored while re-applying is rethrown here with its message and
    // toString only.
    if (throwable != null)
    {
      inspection.addNegCounter( 1 );
      throw new MessageSecurityException("MessageSecurityContext in Method: apply( Message, Envelope ). "
                                         + "ReApplyThread Message: " + throwable.getMessage() + "; To-String: " + throwable.toString());
    }
    
    //Return message:
    tempMessage = reApplyThread.getMessage();
    // Success is counted only when the worker finished without a stored exception.
    inspection.addPosCounter(1);
    // Returns the worker's message; no temporary tokens are added and nothing is archived on this
    // path.
    return tempMessage;
  }
  
  /**
   * Verify WSSE of the passed message and logs the message.<br>
   * A new message instance will be created and returned.
   * 
   * @param message
   *          The message to verify.
   * @param messageBytes
   *          Message bytes to create and store the SOAP part.
   * @param cpaLookupObject CPA-Lookup-Object.
   * @return Returns the message with verified BinarySecurityTokens, Signatures and UserNameTokens.
   * @throws MessageSecurityException
   *           Exception during verifying WSSE.
   */
  public Message verify(final Message message,
                        final byte[] messageBytes,
                        final CPALookupObject cpaLookupObject) throws MessageSecurityException
  {
    final String METHOD = "verify( Message, byte[], CPALookupObject )";
    
    // All three arguments are checked before the inspection is fetched, so a null argument leaves
    // the counters unchanged.
    if (message == null)
    {
      throw new MessageSecurityException("IllegalArgumentException in Method: verify( Message, byte[], CPALookupObject ). The Message == NULL.");
    }
    
    // messageBytes is required because it is what gets archived; verification itself works on the
    // Message.
    if (messageBytes == null)
    {
      throw new MessageSecurityException("IllegalArgumentException in Method: verify( Message, byte[], CPALookupObject ). The Message-Bytes == NULL.");
    }
    
    if (cpaLookupObject == null)
    {
      throw new MessageSecurityException("IllegalArgumentException in Method: verify( Message, byte[], CPALookupObject ). The CPA-Lookup-Object == NULL.");
    }
    
    //Instantiate monitor:
    MonitorFactory mf = MonitorFactory.getInstance();
    // Shares the WS-Security inspection with the apply overloads.
    Inspection inspection = mf.getInspection( MonitorFactory.WS_SECURITY );
    
    //local variable declarations:
    Message tempMessage = message;
    
    // As in apply, everything from the lookup to removing the temporary tokens is covered by the
    // catches below.
    try
    {
      // Same JARM handling as in apply: the instance field monitor is set here and ended in the
      // finally block.
      if (MessageSecurityServiceFrame.JARM)
      {
        monitor = TaskMonitor.getRequestMonitor( MessageSecurityServiceFrame.JARM_USER, request );
        // The component name here must match the one built in the finally block.
        monitor.startComponent( request.concat("MessageSecurityContext") );
      } 
      
      //Get CPAObject:
      CPALookup cpaLookup = new CPALookup(null, cpaLookupObject); 
      // The lookup gets null instead of the message, so for verification the CPA is found from the
      // lookup object alone, and the message is not taken back from the lookup as it is in apply.
      CPAObject cpaObject = cpaLookup.getCPAObject();
      
      //Get policy:
      PolicyObject policyObject = cpaObject.getPolicyObject();
      
      //Render policy into WS-Policy:
      Policy policy = new Policy(policyObject);
      
      //Message operator holds the vectors with binary security tokens, user names and signatures:
      MessageOperator messageOperator = new MessageOperator(tempMessage, hashtable);
      
      //Verify WSSE-Functions in dedicated thread:
      VerifyThread verifyThread = new VerifyThread(messageOperator,policy);
      // Same hand-off as in apply: the worker runs in an engine thread while this thread waits on
      // the Policy object's monitor.
      try 
      {
        // Started before the synchronized block, so an early finish is caught by the flag test
        // below.
        threadSystem.startThread(verifyThread, true);
        
        // Must be the same Policy instance that was given to VerifyThread, since the wait ends
        // only on a notify to that object.
        synchronized(policy)
        {
          // There is no timeout, so this blocks until the worker sets its processed flag and
          // notifies.
          while (verifyThread.getProcessedStatus() == false)
          {
            policy.wait();
          }
        }
      }
      catch (InterruptedException e)
      {
        // An interrupt while waiting is counted and reported; the worker is not stopped by this
        // code.
        inspection.addNegCounter( 1 );
        MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.verify( Message, byte[], CPALookupObject )",
          "InterruptedException. . Another thread has interrupted the current thread. The interrupted status of the "
          + "current thread is cleared when this exception is thrown. Message: {0}. To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
        throw new MessageSecurityException("InterruptedException in Method: verify( Message, byte[], CPALookupObject ). "
          + "Another thread has interrupted the current thread. The interrupted status of the "
          + "current thread is cleared when this exception is thrown. Message: " + e.getLocalizedMessage()
          + ". To-String: " + e.toString() + ".");
      }
      catch (java.lang.IllegalMonitorStateException e)
      {
        // Handled the same way as an interrupt, with the cause's texts included.
        inspection.addNegCounter( 1 );
        MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.verify( Message, byte[], CPALookupObject )",
          "IllegalMonitorStateException. The current thread is not the owner of the object's monitor. Message: {0}. To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
        throw new MessageSecurityException("IllegalMonitorStateException in Method: verify( Message, byte[], CPALookupObject ). "
          + "The current thread is not the owner of the object's monitor. Message: "
            + e.getLocalizedMessage() + ". To-String: " + e.toString() + ".");
      }
      
      //Handle exceptions thrown in thread:
      Throwable throwable = verifyThread.getThrowable();
      // A verification failure inside the worker, such as a rejected signature or token, comes
      // back only as this stored throwable.
      if (throwable != null)
      {
        inspection.addNegCounter( 1 );
        throw new MessageSecurityException("MessageSecurityContext in Method: verify( Message, byte[], CPALookupObject ). "
            + "VerifyThread Message: " + throwable.getMessage() + "; To-String: " + throwable.toString());
      }
      
      // The worker's output message replaces the input and becomes the return value.
      tempMessage = verifyThread.getMessage();
      
      //Get envelope:
      Envelope envelope = getEnvelope(messageOperator, cpaObject, policy, cpaLookupObject);
      
      //in order to store the additional(new) BinarySecurityToken (only for X509-Certificate Binding):
      addAdditionalBinarySecurityTokens(messageOperator, policyObject);
      
      //Log message:
      MessageLogger messageLogger = getMessageLogger();
      // Own try/finally so the storeMessage component is always ended; an exception from storing
      // still reaches the outer catches.
      try 
      {
        if (MessageSecurityServiceFrame.JARM) monitor.startComponent( request.concat("MessageSecurityContext.storeMessage") );
        // Archives exactly the bytes the caller passed, not a reserialization of the verified
        // message. The return code is only logged.
        ReturnCode rC = messageLogger.storeMessage(messageBytes, envelope, policyObject.getArchive());
        if (LOCATION.beDebug()) LOCATION.debugT( MessageSecurityContext.CATEGORY,"MessageSecurityContext.verify( Message, byte[], CPALookupObject )",
                                                 "Return code: {0}.",new Object[]{rC} );
      }
      finally
      {
        // Mirrors the component start at the top of this try block.
        if (monitor != null) monitor.endComponent( request.concat("MessageSecurityContext.storeMessage") );
      } 
      
      //To exclude the additional(new) BinarySecurityToken from the BinarySecurityTokens in the messageOperator:
      removeAdditionalBinarySecurityTokens(messageOperator, policyObject);
    }
    
    catch( CPAException e )
    {
      // Reached when the CPA cache cannot be read or holds no agreement for the lookup object.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.verify( Message, byte[], CPALookupObject )",
                                                    "CPAException - failed to access / read the CPA cache. Message: {0}. To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("CPAException in Method: verify( Message, byte[], CPALookupObject ). "
                                         + "Failed to access / read the CPA cache. Message: "
                                         + e.getLocalizedMessage() + ". To-String: " 
                                         + e.toString() + ".");
    }
    catch( PolicyException e )
    {
      // Reached when the policy object cannot be rendered into a WS-Policy.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.verify( Message, byte[], CPALookupObject )",
                                                    "PolicyException - couldn't create the WSSE policy. Message: {0}. To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("PolicyException in Method: verify( Message, byte[], CPALookupObject ). "
                                         + "Couldn't create the WSSE policy. Message: "
                                         + e.getLocalizedMessage() + ". To-String: " 
                                         + e.toString() + ".");
    }
    catch( com.sap.aii.af.security.impl.exception.IllegalArgumentException e )
    {
      // Catches the impl.exception type only, not java.lang.IllegalArgumentException.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.verify( Message, byte[], CPALookupObject )",
                                                    "IllegalArgumentException - some illegal argument settings. Message: {0}. To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("IllegalArgumentException in Method: verify( Message, byte[], CPALookupObject ). "
                                         + "Some illegal argument settings. Message: "
                                         + e.getLocalizedMessage() + ". To-String: " 
                                         + e.toString() + ".");
    }
    catch( SQLException e )
    {
      // Archive failures keep the SQL state and vendor error code in the log entry and in the
      // rethrown text.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.verify( Message, byte[], CPALookupObject )",
                                                    "SQLException - failed to store the message into the security archive. SQL-State: {0}, Error-Code: {1}. Message: {2}. To-String: {3}.",new Object[]{e.getSQLState(),new Integer(e.getErrorCode()),e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("SQLException in Method: verify( Message, byte[], CPALookupObject ). "
                                         + "Failed to store the message into the security archive. "
                                         + "SQLState: " + e.getSQLState() 
                                         + ". Error code: " + new Integer(e.getErrorCode())
                                         + ". Message: " + e.getLocalizedMessage() 
                                         + ". To-String: " + e.toString() + ".");
    }
    catch( LoggingException e )
    {
      // Failures reported by the message logger itself end here.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.verify( Message, byte[], CPALookupObject )",
                                                    "LoggingException - failed to store the message into the security archive. Message: {0}. To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("LoggingException in Method: verify( Message, byte[], CPALookupObject ). "
                                         + "Failed to store the message into the security archive. "
                                         + "Message: " + e.getLocalizedMessage() 
                                         + ". To-String: " + e.toString() + ".");
    }
    catch( java.lang.Exception e )
    {
      // Catch-all for any other exception in the try block; it must stay after the typed catches.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.verify( Message, byte[], CPALookupObject )",
                                                    "Exception - general exception, no further informations. Message: {0}. To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("Exception in Method: verify( Message, byte[], CPALookupObject ). "
                                         + "General exception, no further informations. Message: "
                                         + e.getLocalizedMessage() + ". To-String: " 
                                         + e.toString() + ".");
    }
    finally
    {
      // Runs on success and failure alike, ending the component and the request opened at the
      // start.
      if (monitor != null) 
      {
        monitor.endComponent( request.concat("MessageSecurityContext") );
        monitor.endRequest( request );
      }
    }
    
    // Counted only when the try block completed without an exception.
    inspection.addPosCounter(1);
    
    //Return new message:
    return tempMessage;
  }
  
  /**
   * Verifies WSSE of the passed message and logs the message.
   * 
   * @param message
   *          The message to verify.
   * @param inputStream
   *          Instream to create and store the SOAP part.
   * @param streamLen
   *          Length of bytes to create and store the SOAP part.
   * @param cpaLookupObject CPA-Lookup-Object.
   * @return Returns the message.
   * @throws MessageSecurityException
   *           Exception during verifying WSSE.
   */
  public Message verify(final Message message,
                        final InputStream inputStream,
                        final int streamLen,
                        final CPALookupObject cpaLookupObject) throws MessageSecurityException
  {
    final String METHOD = "verify( Message, InputStream, int, CPALookupObject )";
    
    if (message == null)
    {
      throw new MessageSecurityException("IllegalArgumentException in Method: verify( Message, InputStream, int, CPALookupObject ). The Message == NULL.");
    }
    
    // Only the stream is null-checked; streamLen is passed to the logger unchecked, so what zero
    // or a negative length does is decided there.
    if (inputStream == null)
    {
      throw new MessageSecurityException("IllegalArgumentException in Method: verify( Message, InputStream, int, CPALookupObject ). The Input-Stream == NULL.");
    }
    
    // The lookup object alone selects the agreement on this path, as in the byte-array overload.
    if (cpaLookupObject == null)
    {
      throw new MessageSecurityException("IllegalArgumentException in Method: verify( Message, InputStream, int, CPALookupObject ). The CPA-Lookup-Object == NULL.");
    }
    
    //Instantiate monitor:
    MonitorFactory mf = MonitorFactory.getInstance();
    // Shares the WS-Security inspection with the other overloads.
    Inspection inspection = mf.getInspection( MonitorFactory.WS_SECURITY );
    
    //local variable declarations:
    Message tempMessage = message;
    
    try
    {
      // Same JARM handling as the other policy-driven methods, using the shared monitor field.
      if (MessageSecurityServiceFrame.JARM)
      {
        monitor = TaskMonitor.getRequestMonitor( MessageSecurityServiceFrame.JARM_USER, request );
        monitor.startComponent( request.concat("MessageSecurityContext") );
      } 
      
      //Get CPAObject:
      CPALookup cpaLookup = new CPALookup(null, cpaLookupObject); 
      // As in the byte-array overload, the lookup runs without the message, and the message is not
      // taken back from it.
      CPAObject cpaObject = cpaLookup.getCPAObject();
      
      //Get policy:
      PolicyObject policyObject = cpaObject.getPolicyObject();
      
      //Render Policy into WS-Policy:
      Policy policy = new Policy(policyObject);
      
      //Message operator holds the vectors with binary security tokens, user names and signatures:
      MessageOperator messageOperator = new MessageOperator(tempMessage, hashtable);
      
      //Verify WSSE-Functions in dedicated thread:
      VerifyThread verifyThread = new VerifyThread(messageOperator,policy);
      // The worker hand-off and wait are the same as in the byte-array overload.
      try 
      {
        threadSystem.startThread(verifyThread, true);
        
        // Must lock the same Policy object the worker was given, or the wait cannot end.
        synchronized(policy)
        {
          // No timeout: the caller stays blocked until the worker sets its flag and notifies.
          while (verifyThread.getProcessedStatus() == false)
          {
            policy.wait();
          }
        }
      }
      catch (InterruptedException e)
      {
        // An interrupt while waiting is counted and reported; the worker keeps running.
        inspection.addNegCounter( 1 );
        MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.verify( Message, InputStream, int, CPALookupObject )",
          "InterruptedException. . Another thread has interrupted the current thread. The interrupted status of the "
          + "current thread is cleared when this exception is thrown. Message: {0}. To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
        throw new MessageSecurityException("InterruptedException in Method: verify( Message, InputStream, int, CPALookupObject ). "
          + "Another thread has interrupted the current thread. The interrupted status of the "
          + "current thread is cleared when this exception is thrown. Message: " + e.getLocalizedMessage()
          + ". To-String: " + e.toString() + ".");
      }
      catch (java.lang.IllegalMonitorStateException e)
      {
        inspection.addNegCounter( 1 );
        MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.verify( Message, InputStream, int, CPALookupObject )",
          "IllegalMonitorStateException. The current thread is not the owner of the object's monitor. Message: {0}. To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
        throw new MessageSecurityException("IllegalMonitorStateException in Method: verify( Message, InputStream, int, CPALookupObject ). "
          + "The current thread is not the owner of the object's monitor. Message: "
            + e.getLocalizedMessage() + ". To-String: " + e.toString() + ".");
      }
      
      //Handle exceptions thrown in thread:
      Throwable throwable = verifyThread.getThrowable();
      // A verification failure inside the worker is rethrown here with its message and toString
      // only.
      if (throwable != null)
      {
        inspection.addNegCounter( 1 );
        throw new MessageSecurityException("MessageSecurityContext in Method: verify( Message, InputStream, int, CPALookupObject ). "
            + "VerifyThread Message: " + throwable.getMessage() + "; To-String: " + throwable.toString());
      }
      
      // The worker's output becomes the return value.
      tempMessage = verifyThread.getMessage();
      
      //Get envelope:
      Envelope envelope = getEnvelope(messageOperator, cpaObject, policy, cpaLookupObject);
      
      //in order to store the additional(new) BinarySecurityToken (only for X509-Certificate Binding):
      addAdditionalBinarySecurityTokens(messageOperator, policyObject);
      
      //Log message with view from policy:
      MessageLogger messageLogger = getMessageLogger();
      // Own try/finally so the storeMessage component is ended even if archiving throws.
      try
      {
        if (MessageSecurityServiceFrame.JARM) monitor.startComponent( request.concat("MessageSecurityContext.storeMessage") );
        // The stream is read only here, after verification succeeded, so a failed verification
        // leaves it unread. This method never closes it, so the caller keeps ownership.
        ReturnCode rC = messageLogger.storeMessage(inputStream, streamLen, envelope, policyObject.getArchive());
        if (LOCATION.beDebug()) LOCATION.debugT( MessageSecurityContext.CATEGORY,"MessageSecurityContext.verify( Message, InputStream, int, CPALookupObject )",
                                                 "Return code: {0}.",new Object[]{rC} );
      }
      finally
      {
        // Mirrors the component start for the store above.
        if (monitor != null) monitor.endComponent( request.concat("MessageSecurityContext.storeMessage") );
      }
      
      //To exclude the additional(new) BinarySecurityToken from the BinarySecurityTokens in the messageOperator:
      removeAdditionalBinarySecurityTokens(messageOperator, policyObject);
    }
    catch( CPAException e )
    {
      // Reached when the CPA cache cannot be read or holds no matching agreement.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.verify( Message, InputStream, int, CPALookupObject )",
                                                    "CPAException - failed to access / read the CPA cache. Message: {0}. To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("CPAException in Method: verify( Message, InputStream, int, CPALookupObject ). "
                                         + "Failed to access / read the CPA cache. Message: "
                                         + e.getLocalizedMessage() + ". To-String: " 
                                         + e.toString() + ".");
    }
    catch( PolicyException e )
    {
      // Reached when the policy cannot be rendered into a WS-Policy.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.verify( Message, InputStream, int, CPALookupObject )",
                                                    "PolicyException - couldn't create the WSSE policy. Message: {0}. To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("PolicyException in Method: verify( Message, InputStream, int, CPALookupObject ). "
                                         + "Couldn't create the WSSE policy. Message: "
                                         + e.getLocalizedMessage() + ". To-String: " 
                                         + e.toString() + ".");
    }
    catch( com.sap.aii.af.security.impl.exception.IllegalArgumentException e )
    {
      // Catches the impl.exception type only.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.verify( Message, InputStream, int, CPALookupObject )",
                                                    "IllegalArgumentException - some illegal argument settings. Message: {0}. To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("IllegalArgumentException in Method: verify( Message, InputStream, int, CPALookupObject ). "
                                         + "Some illegal argument settings. Message: "
                                         + e.getLocalizedMessage() + ". To-String: " 
                                         + e.toString() + ".");
    }
    catch( SQLException e )
    {
      // Archive failures while reading from the stream keep the SQL state and vendor error code in
      // the texts.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.verify( Message, InputStream, int, CPALookupObject )",
                                                    "SQLException - failed to store the message into the security archive. SQL-State: {0}, Error-Code: {1}. Message: {2}. To-String: {3}.",new Object[]{e.getSQLState(),new Integer(e.getErrorCode()),e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("SQLException in Method: verify( Message, InputStream, int, CPALookupObject ). "
                                         + "Failed to store the message into the security archive. "
                                         + "SQLState: " + e.getSQLState() 
                                         + ". Error code: " + new Integer(e.getErrorCode())
                                         + ". Message: " + e.getLocalizedMessage() 
                                         + ". To-String: " + e.toString() + ".");
    }
    catch( LoggingException e )
    {
      // Failures reported by the message logger itself end here.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.verify( Message, InputStream, int, CPALookupObject )",
                                                    "LoggingException - failed to store the message into the security archive. Message: {0}. To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("LoggingException in Method: verify( Message, InputStream, int, CPALookupObject ). "
                                         + "Failed to store the message into the security archive. "
                                         + "Message: " + e.getLocalizedMessage() 
                                         + ". To-String: " + e.toString() + ".");
    }
    catch( java.lang.Exception e )
    {
      // Catch-all for any other exception; it must stay last.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.verify( Message, InputStream, int, CPALookupObject )",
                                                    "Exception - general exception, no further informations. Message: {0}. To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("Exception in Method: verify( Message, InputStream, int, CPALookupObject ). "
                                         + "General exception, no further informations. Message: "
                                         + e.getLocalizedMessage() + ". To-String: " 
                                         + e.toString() + ".");
    }
    finally
    {
      // Ends the component and the request on every exit path.
      if (monitor != null) 
      {
        monitor.endComponent( request.concat("MessageSecurityContext") );
        monitor.endRequest( request );
      }
    }
    
    // Reached only when no exception left the try block.
    inspection.addPosCounter(1);
    
    //Return message:
    return tempMessage;
  }
  
  /**
   * Verifies WSSE of the passed message by a stored envelope.<br>
   * A new message instance will be created and returned.
   * 
   * @param message
   *          The message to verify.
   * @param envelope the envelope object.
   * @return Returns the message.
   * @throws MessageSecurityException
   *           Exception during verifying WSSE.
   */
  public Message verify(final Message message,
                        final Envelope envelope) throws MessageSecurityException
  {
    // Log entries and exception texts name this overload reVerify, so searches for failures on the
    // envelope path must use that name.
    final String METHOD = "reVerify( Message, Envelope )";
    
    if (message == null)
    {
      throw new MessageSecurityException("IllegalArgumentException in Method: reVerify( Message, Envelope ). The Message == NULL.");
    }
    
    // The envelope is required because it replaces the CPA lookup as the source of what to verify.
    if (envelope == null)
    {
      throw new MessageSecurityException("IllegalArgumentException in Method: reVerify( Message, Envelope ). The Envelope == NULL.");
    }
    
    //local variable declarations:
    Message tempMessage = message;
    
    //Instantiate monitor:
    MonitorFactory mf = MonitorFactory.getInstance();
    // Shares the WS-Security inspection with the other overloads.
    Inspection inspection = mf.getInspection( MonitorFactory.WS_SECURITY );
    
    //Verify WS-Security in thread:
    ReVerifyThread reVerifyThread = new ReVerifyThread(tempMessage,envelope);
    ApplicationServiceContext aServiceContext = 
      MessageSecurityServiceFrame.getApplicationServiceContext();
    ThreadSystem threadSystem = ((ServiceContext)aServiceContext).getCoreContext().getThreadSystem();
    // Started outside any try block, so a failure to start the worker propagates without being
    // counted; no archive entry is written on this path.
    threadSystem.startThread(reVerifyThread, true);
    
    try 
    {
      // The envelope is the monitor here, so ReVerifyThread must notify on this same Envelope
      // instance.
      synchronized(envelope)
      {
        while (reVerifyThread.getProcessedStatus() == false)
        {
          // Looped on the flag with no timeout, as in the other worker hand-offs.
          envelope.wait();
        }
      }
    }
    catch (java.lang.InterruptedException e)
    {
      // Reported with fixed texts only; the cause's message is not included.
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.reVerify( Message, Envelope )",
      "InterruptedException. . Another thread has interrupted the current thread. The interrupted status of the "
      + "current thread is cleared when this exception is thrown.",new Object[0],e);
      throw new MessageSecurityException("InterruptedException in Method: reVerify( Message, Envelope ). "
      + "Another thread has interrupted the current thread. The interrupted status of the "
      + "current thread is cleared when this exception is thrown.");
    }
    catch (java.lang.IllegalMonitorStateException e)
    {
      inspection.addNegCounter( 1 );
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext.reVerify( Message, Envelope )",
      "IllegalMonitorStateException. The current thread is not the owner of the object's monitor.",new Object[0],e);
      throw new MessageSecurityException("IllegalMonitorStateException in Method: reVerify( Message, Envelope ). "
      + "The current thread is not the owner of the object's monitor.");
    }
    
    //Handle exceptions thrown in thread:
    Throwable throwable = reVerifyThread.getThrowable();
    // A failure stored by the worker during re-verification is rethrown with its message and
    // toString only.
    if (throwable != null)
    {
      inspection.addNegCounter( 1 );
      throw new MessageSecurityException("MessageSecurityContext in Method: reVerify( Message, Envelope ). "
                                         + "VerifyThread Message: " + throwable.getMessage() + "; To-String: " + throwable.toString());
    }
    
    //Return message:
    tempMessage = reVerifyThread.getMessage();
    
    // Counted only after the worker finished without a stored exception.
    inspection.addPosCounter(1);
    
    // Returns the worker's message; no temporary tokens are added or cleared on this path.
    return tempMessage;
  }
  
  
  /**
   * Sets optional attributes.
   *
   * @param key Key.
   * @param value Value.
   */
  public void setAttribute(final String key, final Object value)
  {
    // Hashtable rejects null keys and null values with NullPointerException. Attributes set here
    // are read by the S/MIME methods, for NO_SOAP_PART, and handed to MessageOperator by the
    // policy-driven WSSE methods.
    hashtable.put(key, value);
  } 
    
  /**
   * Gets optional attribute.
   *
   * @param key Key.
   * @return Returns the value of the attribute.
   */
  public Object getAttribute(final String key)
  {
    // Returns null when the key is absent.
    return hashtable.get(key);
  }
    
  /**
   * Checks specified attribute.
   *
   * @param key Key.
   * @return true if the attribute is set.
   */
  public boolean hasAttribute(final String key)
  {
    // True for any stored key, whatever the type of its value; the S/MIME methods still ignore a
    // NO_SOAP_PART value that is not a Boolean.
    return hashtable.containsKey(key);
  }
    
  /**
   * Returns all optional attributes.
   *
   * @return Returns the keys of all optional attributes.
   */
  public Enumeration getAttributeKeys()
  {
    // A Hashtable key enumeration is not fail-fast, so changing attributes while iterating raises
    // no ConcurrentModificationException.
    return hashtable.keys();
  }
    
  /**
   * Clears all optional attributes.
   */
  public void clearAttributes()
  {
    // Also removes NO_SOAP_PART and every other key, so later calls fall back to the processors'
    // defaults.
    hashtable.clear();
  }
  
  /**
   * Grants permission once on the first instantiation.
   * 
   * @return true if successful
   */
  public static boolean grandPermission()
  {
    final String METHOD = "grandPermission()";
    
    // pm stays null only if its construction throws, and in that case the method returns before
    // using it.
    PermissionManager pm = null;
    // Returned flag; it becomes true only when no domain grant reported failure.
    boolean hasPermission = false;
    
    // Starts true and is lowered by any failed domain grant; it is copied into the result at the
    // end.
    boolean _hasPermission = true;
    boolean _temp = false;
    
    //Grant Java permission:
    try
    {
      pm = new PermissionManager();
    }
    catch (PermissionException e)
    {
      // The long text is logged at error level together with the PermissionManager exception that
      // caused it.
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"AccessControlException in grandPermission()",
                            "java.security.AccessController An java.security.AccessController encountered, the specified permission is not " 
                                + "permitted, based on the current security policy and the context encapsulated by this object. " 
                                + "This exception is thrown by the AccessController to indicate that a requested access (to a critical "
                                + "system resource such as the file system or the network) is denied. The reason to deny access can vary. "
                                + "For example, the requested permission might be of an incorrect type, contain an invalid value, or "
                                + "request access that is not allowed according to the security policy. Such information should be given "
                                + "whenever possible at the time the exception is thrown. " 
                                + "The instantiation of the PermissionManager failed: Message: {0}; To-String: {1}.",
                                new Object[]{e.getLocalizedMessage(),e.toString()},e);
      // Returning false leaves the constructors' static flag false, so the next new instance tries
      // the grant again.
      return false;
    }
    
    //Grant permissions for ProtectionDomain(s).
    if (MessageSecurityServiceFrame.aPROTECTION_DOMAIN != null)
    {
      // Each configured protection domain receives the same runtime permission at system level. A
      // failure for one domain does not stop the loop, so the remaining domains are still
      // attempted.
      for(int i = 0; i < MessageSecurityServiceFrame.aPROTECTION_DOMAIN.length; i++)
      {   
        //Grant Java permission:
        _temp = pm.grantPermissionSystemLevel( MessageSecurityServiceFrame.aPROTECTION_DOMAIN[i],
                                               "java.lang.RuntimePermission",
                                               "XiSecurityRuntimePermission",
                                               null );

        // Any single failed domain makes the overall result false. Example: with three domains
        // where only the second fails, all three are attempted and the method returns false.
        if (!_temp) 
        {
          _hasPermission = false;
           
          if (MessageSecurityContext.CATEGORY.beInfo())
          {
            MessageSecurityContext.CATEGORY.infoT(LOCATION,"MessageSecurityContext.grandPermission()",
                                                  "Granted XiSecurityRuntimePermission permission for protection domain failed: {0}.",
                                                  new Object[]{MessageSecurityServiceFrame.aPROTECTION_DOMAIN[i]});
          }
        }
      
        if (MessageSecurityContext.CATEGORY.beInfo())
        {
          MessageSecurityContext.CATEGORY.infoT(LOCATION,"MessageSecurityContext.grandPermission()",
                                                "Granted XiSecurityRuntimePermission permission for protection domain: {0}.",
                                                new Object[]{MessageSecurityServiceFrame.aPROTECTION_DOMAIN[i]});
        }
            
      }
    }
    
    // When aPROTECTION_DOMAIN is null the loop is skipped, _hasPermission stays true, and the
    // method returns true, so the constructors record the grant as done.
    if (_hasPermission) hasPermission = true;

    return hasPermission;
  }
  
  
  /***************************************************************************
   * Private methods
   ***************************************************************************/
  /**
   * Creates envelope object.
   * 
   * @return Returns envelope object.
   */
  private Envelope getEnvelope(final MessageOperator messageOperator,
                               final CPAObject cpaObject,
                               final Policy policy,
                               final CPALookupObject cpaLookupObject)
                                            throws MessageSecurityException, com.sap.aii.af.security.impl.exception.IllegalArgumentException
  {
    // Builds the metadata stored next to the archived message: the message ID, the retention stamp
    // from the CPA, a fixed version, the policy type, the adapter name, the WSSE header and the
    // rendered WS-Policy.
    Envelope envelope = new Envelope();
    
    //Message ID:
    MessageID messageID = new MessageID(messageOperator.getMessageID());
    // The message ID comes from the message operator, that is, from the message as processed.
    envelope.setMessageID(messageID);
    
    //Set persist until time stamp:
    PersistUntil persistUntil = new PersistUntil(cpaObject.getPersistUntilAsString());
    // The retention stamp is taken as a string from the CPA object, so its format is whatever
    // CPAObject produces.
    envelope.setPersistUntil(persistUntil);
    
    //Envelope version:
    Version version = new Version("2.0");
    // The version is a fixed literal, so every envelope built here carries it regardless of
    // policy.
    envelope.setVersion(version);
    
    //Set policy type:
    PolicyObject policyObject = policy.getPolicyObject();
    // The policy type is read from the PolicyObject held by the Policy rather than from the CPA
    // object.
    PolicyType policyType = new PolicyType(policyObject.getPolicyType());
    envelope.setPolicyType(policyType);
    
    //Adapter name
    envelope.setAdapter(cpaLookupObject.getAdapter());
    
    //Messgae operator holds the ws-security header element:
    Vector vSecurity = new Vector();
    // The header is fetched using the CPA's WSSE namespace.
    Security security = messageOperator.getSecurityHeader( cpaObject.getWSSENamespace() );
    // The envelope stores the Security object returned above inside a one-element Vector.
    vSecurity.add(security);
    envelope.setSecurity(vSecurity);

    //Set ws-policy:
    envelope.setWSPPolicy(policy.getPolicy());    
    
   // The caller passes this envelope to the message logger together with the message bytes.
   return envelope;
  }
  
  /**
   * Adds additional BinarySecurityTokens to the ws-security header.
   * @param messageOperator Object to access ws-security header
   * @param policyObject Policy object.
   * @throws MessageSecurityException If something failed.
   */
  private void addAdditionalBinarySecurityTokens(final MessageOperator messageOperator,
                                                 final PolicyObject policyObject) 
                                                                     throws MessageSecurityException
  {
    // METHOD is built into the log and exception texts of both catches below.
    final String METHOD = "MessageSecurityContext: addAdditionalBinarySecurityTokens( MessageOperator, PolicyObject )";
    
    //Keeps the BinarySecurityTokens already contained in the security header:
    vFormerBinarySecurityToken = new Vector();
    
    // One encoder instance serves every certificate in the loop.
    Base64 base64 = Base64.getBase64();
    
    try
    { 
      //Get security header:
      Security security = messageOperator.getSecurityHeader( policyObject.getWSSENamespace() );
      
      // With no security header for the policy's namespace nothing is added, and
      // vFormerBinarySecurityToken stays empty, since it was reset just above.
      if (security == null) return;

      //If we have already former Binary-Security-Tokens get them and add them to
      //the vector of former tokens:
      Vector vBinarySecurityToken = security.getBinarySecurityTokens();
      // A null token list is treated as empty so the copy loop below can run unchanged.
      if (vBinarySecurityToken == null)
      {
        vBinarySecurityToken = new Vector();  //not needed - simply in order to increase code safety
      }
      // Tokens already in the header are copied into the instance field
      // vFormerBinarySecurityToken, replacing the contents left by any earlier call.
      for (int i=0; i<vBinarySecurityToken.size(); i++)
      {
        BinarySecurityToken binarySecurityToken = (BinarySecurityToken)vBinarySecurityToken.elementAt(i);
        vFormerBinarySecurityToken.addElement(binarySecurityToken);
      }
      
      //Then add new (additional) BinarySecurityToken:
      //Get the policy elements for X509-Certificate-Binding:
      PolicyElement[] policyElement = policyObject.getPolicyElements();
      // New tokens are collected here first and added to the header in one step after the loop.
      Vector _vBinarySecurityToken = new Vector();   //set the additional new BinarySecurityToken(s)
      // A policy without elements yields no new tokens.
      if (policyElement != null)
      {
        for (int i=0; i<policyElement.length; i++)
        {
          // Only elements whose getGetCertificate flag is set contribute a certificate token; all
          // others are skipped.
          if (policyElement[i].getGetCertificate())
          {
            // The key specification decides how the certificate is found, in one of the two
            // branches below.
            CertificateKeySpecification key = policyElement[i].getCertificateKeySpecification();
            X509Certificate x509Certificate = null;
            // A keystore entry is read through its SSF profile by view and alias; an issuer token
            // is found by subject DN among the certificates of the view's keystore. Any other
            // specification type leaves the certificate null, so that element adds nothing.
            if (key instanceof KeystoreObject)
            {
              //Get certificate:
              KeyStoreManager kSM = new KeyStoreManagerImplSystemLevel(true);
              // A system-level keystore manager is created for each certificate element and opens
              // the keystore named by the view.
              KeyStore ks = kSM.getKeyStore( ((KeystoreObject)key).getView() );
              ISsfProfile iSsfProfile = kSM.getISsfProfile(ks, 
                                                ((KeystoreObject)key).getAlias(), null );
              // The certificate is taken from the profile of the entry named by the alias.
              x509Certificate = iSsfProfile.getCertificate();
            }
            else if (key instanceof KeystoreIssuerTokenObject)
            {
              //Get certificate:
              KeyStoreManager kSM = new KeyStoreManagerImplSystemLevel(true);
              // The issuer-token branch opens the keystore of its own view in the same way.
              KeyStore ks = kSM.getKeyStore( ((KeystoreIssuerTokenObject)key).getView() );
              // The single keystore is wrapped in an array as the argument to getISsfPab.
              ISsfPab iSsfPab = kSM.getISsfPab( new KeyStore[]{ks} );
              // A null result from either lookup is skipped by the test below rather than raising
              // an error.
              x509Certificate = iSsfPab.getCertificateBySubjectDN(((KeystoreIssuerTokenObject)key).getSubject());
            }

            // Only a certificate actually found becomes a token.
            if (x509Certificate != null)
            {
              //Encode the X509 certificate:
              byte[] x509CertificateBytes = x509Certificate.getEncoded();
              // getEncoded returns the certificate's DER form, which is Base64-encoded here to
              // become the token's text value.
              String x509CertificateString = base64.encode(x509CertificateBytes, 76);
              
              //Add the new/additional binary security token element to the security header:
              BinarySecurityToken binarySecurityToken = new BinarySecurityToken( policyObject.getWSSENamespace(),
                                                                                 "BinarySecurityToken",
                                                                                 "wsse" );
              // The namespace decides the attribute form: for the two namespaces named in this
              // test the short prefixed values are used, and for any other namespace the full URI
              // values. A namespace that differs from both by even one character takes the URI
              // branch.
              if (!"http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd".equals( policyObject.getWSSENamespace() )
                  &&  !"http://schemas.xmlsoap.org/ws/2002/07/secext".equals( policyObject.getWSSENamespace() )  )
              {
                // Full URI forms of the encoding and value types.
                binarySecurityToken.setEncodingType( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary" );
                binarySecurityToken.setValueType( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3" );
              }
              else
              {
                // Short prefixed forms, used only for the two namespaces named in the test above.
                binarySecurityToken.setEncodingType( "wsse:Base64Binary" );
                binarySecurityToken.setValueType( "wsse:X509v3" );
              }
              // The Base64 text of the certificate becomes the token's value.
              binarySecurityToken.setvalue(x509CertificateString);
              // The token is only collected here; it reaches the header after all elements have
              // been processed.
              _vBinarySecurityToken.addElement(binarySecurityToken);
            }
          }
        }
      }
      
      //Add new binary security tokens to (ws-security) security header:
      if (!_vBinarySecurityToken.isEmpty()) security.addTempBinarySecurityTokens( _vBinarySecurityToken );
    }
    catch( CertificateException e )
    {
      // getEncoded failures are logged and rethrown. Because the header is updated only after the
      // loop, tokens collected so far in this call are not added.
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"WSSecurityContext." + METHOD,
                                                    "CertificateException by X509CertificateBinding. Couldn't get encoded certificate. Message: {0}. To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("CertificateException in Method: " + METHOD + ". "
                                         + "Couldn't get encoded certificate. Message: " 
                                         + e.getLocalizedMessage() + ". To-String: " 
                                         + e.toString() + ".");
    }
    catch( KeyStoreException e )
    {
      // Keystore access failures in either branch end here, with the same effect: the header
      // receives no new tokens from this call.
      MessageSecurityContext.CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"MessageSecurityContext." + METHOD,
                                                    "KeystoreException. Couldn't set the BinarySecurityToken from the PolicyElements. Message: {0}. To-String: {1}.",new Object[]{e.getLocalizedMessage(),e.toString()},e);
      throw new MessageSecurityException("KeystoreException in Method: " + METHOD + ". "
                                         + "Couldn't set the BinarySecurityToken from the PolicyElements. Message: " 
                                         + e.getLocalizedMessage() + ". To-String: " 
                                         + e.toString() + ".");
    }
  } 
  
  /**
   * Removes additional BinarySecurityTokens from the BinarySecurityTokens in the messageOperator.
   * @param messageOperator Object to access ws-security header
   * @param policyObject Policy object.
   * @throws MessageSecurityException If something failed.
   */
  private void removeAdditionalBinarySecurityTokens( final MessageOperator messageOperator,
                                                     final PolicyObject policyObject) 
                                                                     throws MessageSecurityException
  {
    //Get security header:
    Security security = messageOperator.getSecurityHeader( policyObject.getWSSENamespace() );
    // The header is looked up again by the policy's namespace; with no header there is nothing to
    // clear.
    if (security != null)
    {
      // Clears the temporary tokens on this header, whether or not the preceding add put any
      // there.
      security.clearTempBinarySecurityTokens();
    }
  }
  
  
}
