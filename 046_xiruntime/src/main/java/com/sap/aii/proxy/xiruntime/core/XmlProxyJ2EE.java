/*
 * Routes an inbound message to an EJB proxy bean and turns the bean's result into a response
 * XMBMessage. call resolves a JNDI name, either registered through XmlInbound or taken from a
 * fallback setting, and splits off the method name after the last ':'. It then gets a fresh bean
 * from getProxyBean and dispatches on the bean's interface type to sequentialCall, parallelCall or
 * parallelWSCall. Each of these loads a message specifier from the input, invokes the bean with
 * audit-log entries around the call, and returns the bean message. From that message call raises
 * faults or extracts the payload, and beans are released through removeProxyBean in finally
 * blocks.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.proxy.xiruntime.j2ee.services.JPREnvironmentManager;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.exception.IBaseException;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Iterator;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Declares only static members, so it acts as a holder of helper methods. Being abstract, it
 * cannot be instantiated directly, and the fixed serialVersionUID keeps its serialized form
 * stable.
 */
public abstract class XmlProxyJ2EE implements Serializable
{

  // Constants
  private static final long serialVersionUID = 3014102003L;
  /**
   * One logging location shared by every method here. Each log call is guarded by beLogged, so
   * message strings and argument arrays are only built when that severity is enabled.
   */
  private static final Location loc = Location.getLocation(XmlProxyJ2EE.class.getName());

  // Constants
  private static final String JPR_FALLBACK_SYNC_BEAN = "localejbs/sap.com/xi2esp/SyncInvokeWSInterfaceIn:syncInvokeWSInterfaceIn";
  /**
   * Asynchronous counterpart of the default above. It is used when the input message's processing
   * mode is ASYNCHRONOUS, unless the async system property overrides it.
   */
  private static final String JPR_FALLBACK_ASYNC_BEAN = "localejbs/sap.com/xi2esp/AsyncInvokeWSInterfaceIn:asyncInvokeWSInterfaceIn";

  /**
   * Calls bean to deliver message, and returns a response message.
   */
  static final XMBMessage call(
    String interfaceName,
    XMBMessage inXMBMessage,
    XmlLogonData logonData)
    throws FaultException, XmlProxyException
  {

    String _methodName = "call(..)";

    // the registered bean name may carry the method name after the last ':'
    String beanName = null;
    // Stays null when the resolved bean name contains no ':', and is then passed as null into the
    // bean's methodExists check.
    String methodName = null;

    if (loc.beLogged(Severity.DEBUG)) {
      loc.logT(Severity.DEBUG, _methodName, "Entering with interfaceName {0}", new Object[]{interfaceName});
    }

    // read proxy bean name from XmlInbound
    try {
      // A null result means the interface has no registered bean and is handled below. A lookup
      // failure is instead reported immediately as INTERFACE_NOT_FOUND, with the
      // XmlInboundException as cause.
      beanName = XmlInbound.lookupInterface(interfaceName);
    } catch (XmlInboundException xe) {
      String msg = XmlProxyException.createMsg_INTERFACE_NOT_FOUND(interfaceName);
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      throw new XmlProxyException(msg, xe);
    }
    
    // isFallback selects the generic web-service path. getProxyBean then tries only the WS home
    // and bean types, and the result is read from the DataSet instead of being rendered with
    // toXml.
    boolean isFallback = false;
    if (beanName == null) {
      // test interfaces never require registration
      boolean isRegReq = false;
      // The two self-test interfaces skip the environment check, so isRegReq stays false for them
      // and an unregistered test interface always gets a fallback bean.
      if (!isTestInterface(interfaceName)) {
        // triggering INTF_IN interface registration if required
        isRegReq = JPREnvironmentManager.getInstance().getEnvironmentPropertyAsBoolean("isRegistrationReq", false);
      }
      
      // When the environment demands registration, beanName stays null here and the message is
      // rejected below as not registered.
      if (!isRegReq) {
        // fall-back for Sync/Async scenario
        String property;
        // The input message's processing mode picks the async or sync fallback bean. Any mode
        // other than ASYNCHRONOUS is treated as synchronous.
        boolean isAsync = (com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator
                              .getProcessingMode((com.sap.aii.af.sdk.xi.mo.Message) inXMBMessage) 
                              == ProcessingMode.ASYNCHRONOUS);
        if (isAsync) {
          property = "com.sap.aii.proxy.xiruntime.fallback.aSyncBeanInJndiName";
          beanName = XmlSystemAccess.getProperty(property, JPR_FALLBACK_ASYNC_BEAN);
        }
        else {            
          property = "com.sap.aii.proxy.xiruntime.fallback.syncBeanInJndiName";
          beanName = XmlSystemAccess.getProperty(property, JPR_FALLBACK_SYNC_BEAN);
        }
        
        isFallback = true;
      }
    } else if((beanName.equalsIgnoreCase("localejbs/sap.com/xi2esp/AsyncInvokeWSInterfaceIn:asyncInvokeWSInterfaceIn"))
                || (beanName.equalsIgnoreCase("localejbs/sap.com/xi2esp/SyncInvokeWSInterfaceIn:syncInvokeWSInterfaceIn")))       
              isFallback = true;              
    
    // A registered name that equals one of the two default fallback names, ignoring case, was also
    // marked as fallback above. This null case is therefore reached only when lookup gave null and
    // registration is required, and it is signalled with XmlRecoverableException.
    if (beanName == null) {
      // no bean name found: report a recoverable error
      String msg = XmlProxyException.createMsg_INTERFACE_NOT_REGISTERED(interfaceName);
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      throw new XmlRecoverableException(msg);
    }
    
    // The last ':' separates JNDI name from method. For example, the sync default splits into the
    // name up to "SyncInvokeWSInterfaceIn" and the method "syncInvokeWSInterfaceIn". A name with
    // no ':' is used whole and methodName stays null.
    int separatorIndex = beanName.lastIndexOf(":");
    if (separatorIndex >= 0) {
      methodName = beanName.substring(separatorIndex + 1);
      beanName = beanName.substring(0, separatorIndex);
    }

    // Each call creates its own bean instance. The finally block of the following try releases it
    // on every path, including faults and runtime errors.
    Object refBean = getProxyBean(beanName, isFallback);
    if (refBean == null) {
      String msg = XmlProxyException.createMsg_UNKNOWN_BEAN(beanName);
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      throw new XmlRecoverableException(msg);
    }
    
    try 
    {
      Object beanMessageOut = null;
      // Dispatch depends on the bean's interface group. Plain and version-4 beans go through the
      // class-wide lock in sequentialCall, version-5 beans receive the raw XML in parallelCall,
      // and version-4 WS beans go to parallelWSCall. A bean matching none of these leaves
      // beanMessageOut null.
      if ((refBean instanceof AbstractProxyInboundLocal) ||
          (refBean instanceof AbstractProxyInboundRemote) ||
          (refBean instanceof AbstractProxyInboundLocal4) ||
          (refBean instanceof AbstractProxyInboundRemote4))
      {
        if (loc.beLogged(Severity.DEBUG))
        {
          loc.logT(Severity.DEBUG, _methodName, "Processing Message Sequentially", null);
        }
        beanMessageOut = sequentialCall( inXMBMessage, logonData, refBean, methodName, beanName, isFallback);
      }
      else if((refBean instanceof AbstractProxyInboundLocal5) ||
         (refBean instanceof AbstractProxyInboundRemote5))
      {
        if (loc.beLogged(Severity.DEBUG))
        {
          loc.logT(Severity.DEBUG, _methodName, "Processing Messages in Parallel", null);
        }
        beanMessageOut = parallelCall( inXMBMessage, logonData, refBean, methodName, beanName);
      }
      else if((refBean instanceof AbstractProxyInboundLocal4WS) ||
             (refBean instanceof AbstractProxyInboundRemote4WS))
      {
        if (loc.beLogged(Severity.DEBUG))
        {
          loc.logT(Severity.DEBUG, _methodName, "Processing Messages in Parallel for WSProxy", null);
        }
        beanMessageOut = parallelWSCall( inXMBMessage, logonData, refBean, methodName, beanName);
      }
    
      // Null here means either that no dispatch branch matched, or that the called helper invoked
      // nothing, for example sequentialCall in fallback mode without a WS reference.
      if (beanMessageOut == null) {
        String msg = "BeanMessageOut is null" ;
        if (loc.beLogged(Severity.ERROR)) {
          loc.logT(Severity.ERROR, _methodName, msg);
        }
        throw new XmlProxyException(msg);
      }
      
      // check for exceptions
      Object faultException = null;
      // For plain bean messages the stored fault is already a FaultException and is rethrown
      // unchanged, which matches this method's throws clause.
      if (beanMessageOut instanceof BeanMessage ) {
        faultException = ((BeanMessage) beanMessageOut).getFaultException();
        if (faultException != null) {
          throw (FaultException) faultException;
        }
      } else {
        
        // Version-4 and version-5 bean messages carry the fault as a FaultExceptionRemote. Its
        // message, fault object and WSDL fault name are copied into a new
        // ApplicationFaultException, which is then thrown.
        if (beanMessageOut instanceof BeanMessage4 ) {
          faultException = ((BeanMessage4) beanMessageOut).getFaultException();
        } else if (beanMessageOut instanceof BeanMessage5 ) {
            faultException = ((BeanMessage5) beanMessageOut).getFaultException();
        }
  
        if (faultException != null) {
          String faultText = null;
          ApplicationFaultException faultEx = null;
          // Any failure while reading the remote fault, including a RemoteException, is logged
          // with its stack trace. It then becomes a RuntimeException that carries only the message
          // text.
          try
          {
            faultText = ((FaultExceptionRemote)faultException).getMessage(); 
            faultEx = new ApplicationFaultException(faultText);
            faultEx.fault = ((FaultExceptionRemote)faultException).getFault();
            faultEx.faultWsdlName = ((FaultExceptionRemote)faultException).getFaultWsdlName();
          }
          catch(Exception e)
          {
            XmlSystemAccess.logStackTrace(e, _methodName);
            throw new RuntimeException(e.getMessage());
          }
          throw faultEx;
        }
      }
      
      // The output specifier is passed to createResponseMessage below. Its payload, when present,
      // is the result body; it stays null for any other bean message class.
      MessageSpecifierImpl messageSpecifierOut = null;
      if (beanMessageOut instanceof BeanMessage ) {
        // Retrieve the message specifier from output message
        messageSpecifierOut = ((BeanMessage) beanMessageOut).getMessageSpecifier();
      } else if (beanMessageOut instanceof BeanMessage4)
      {
        messageSpecifierOut = ((BeanMessage4) beanMessageOut).getMessageSpecifier();
      }
      else if (beanMessageOut instanceof BeanMessage5)
      {
        messageSpecifierOut = ((BeanMessage5) beanMessageOut).getMessageSpecifier();
      }
  
      // read result as XML message
      String resultBody = (messageSpecifierOut == null ? null : messageSpecifierOut.getPayload());
      // A payload string already placed on the returned specifier is used as is. Otherwise the
      // result object of the bean message is serialized in the else branch.
      if (resultBody != null && resultBody.length() >= 0) {
        if (loc.beLogged(Severity.DEBUG)) {
          String msg = "Found result payload in MessageSpecifier";
          loc.logT(Severity.DEBUG, _methodName, msg, null);
        }
      } else {
        // result is NOT contained in MessageSpecifier as string
        // => get it from result BO and convert to XML
        Object resultType = null;
        try {
          if (beanMessageOut instanceof BeanMessage ) {
            resultType = ((BeanMessage)beanMessageOut).getMessageType();
          } else if (beanMessageOut instanceof BeanMessage4){
            resultType = ((BeanMessage4)beanMessageOut).getMessageType();
          } else if (beanMessageOut instanceof BeanMessage5){
            resultType = ((BeanMessage5)beanMessageOut).getMessageType();
          }
        }
        catch(Exception e)
        {
          XmlSystemAccess.logStackTrace(e, _methodName);
          throw new RuntimeException(e.getMessage());
        }
        // If neither the specifier nor the message type yields content, resultBody stays null and
        // the response message is still created, just with a null body.
        if (resultType != null) {
          if(!isFallback)
          {
            // Generated result types render themselves. A local AbstractType uses the local name
            // and namespace of its descriptor's WSDL name as the root element, while a remote type
            // uses toXml2.
            try {
              if (resultType instanceof AbstractType)
              {
                QName wsdlName = ((BaseTypeDescriptor) ((AbstractType)resultType).descriptor()).getWsdlName();
                resultBody =  ((AbstractType)resultType).toXml(wsdlName.getLocalName(),wsdlName.getNamespace());
              }
              else 
              {
                resultBody =  ((AbstractTypeRemote)resultType).toXml2();                
              }
            } catch (RemoteException e) {
              String msg = "Error rendering result. RemoteException: " + e.getMessage();
              if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName, msg);
              }
              throw new XmlProxyException(msg, e);
            }

          }
          else
          {
            // The generic fallback bean returns its result as the first element of the type's
            // DataSet, read as a String. An empty DataSet leaves resultBody null.
            try{
              DataSet dataset = null;
              if (resultType instanceof AbstractType)
              {
                dataset = ((AbstractType)resultType).dataSet();
              }
              else 
              {
                dataset = ((AbstractTypeRemote)resultType).dataSet();                
              }
              Iterator iterator = dataset.getElementIterator();
              if(iterator.hasNext())
              resultBody = (String) iterator.next();
              
            } catch (RemoteException e){
              String msg = "Error rendering result. RemoteException: " + e.getMessage();
              if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName, msg);
              }
              throw new XmlProxyException(msg, e);              
            }
          }
        }
      }
  
      // create result XMBMessage
  
      XMBMessage outXMBMessage =
        XmlProxy.createResponseMessage(inXMBMessage, null, resultBody,
                         messageSpecifierOut);
  
      // The hex message ID is logged only at DEBUG. "<empty>" stands in when no response message
      // was produced.
      if (loc.beLogged(Severity.DEBUG)) {
        String msgID = (outXMBMessage == null ? "<empty>" : outXMBMessage.getMessageId().toHexString());
        loc.logT(Severity.DEBUG, _methodName, "Exiting with XMB message {0}", new Object[]{msgID});
      }
      return outXMBMessage;
    } finally 
    {
      // This runs after success, faults and errors alike. For sequential and WS calls the helper
      // has already called removeProxyBean once, so this is a second call for those beans.
      removeProxyBean(refBean);
    }
  }

  /**
   * Converts the parameters from an XMBMessage to a BeanMessage,
   * calls business logic via proxy bean in current server for serialized
   * execution, and returns a bean message with the execution result.
   */
  private static synchronized Object sequentialCall(
    XMBMessage inXMBMessage,
    XmlLogonData logonData,
    Object refBean,
    String methodName,
    String beanName,
    boolean isFallback)
    throws XmlProxyException
  {
    // The method is static synchronized, so all sequential invocations share the lock on
    // XmlProxyJ2EE.class. Only one runs at a time, and a slow bean delays every other sequentially
    // processed message.
    String _methodName = "sequentialCall(..)";
    
    // Only the references whose interface the bean implements become non-null. The chains below
    // take the first non-null one in a fixed order: plain local, version-4 local, plain remote,
    // version-4 remote, then the WS variants.
    AbstractProxyInboundLocal refLocal = null;
    AbstractProxyInboundLocal4 refLocal4 = null;
    AbstractProxyInboundRemote refRemote = null;
    AbstractProxyInboundRemote4 refRemote4 = null;
    AbstractProxyInboundLocal4WS refLocal4WS = null;
    AbstractProxyInboundRemote4WS refRemote4WS = null;
    
    // Used only to identify the bean in error messages.
    String beanClassName = refBean.getClass().getName();
    
    refLocal = (refBean instanceof AbstractProxyInboundLocal ? (AbstractProxyInboundLocal) refBean : null );
    refLocal4 = (refBean instanceof AbstractProxyInboundLocal4 ? (AbstractProxyInboundLocal4) refBean : null);
    refRemote = (refBean instanceof AbstractProxyInboundRemote ? (AbstractProxyInboundRemote) refBean : null );
    refRemote4 = (refBean instanceof AbstractProxyInboundRemote4 ? (AbstractProxyInboundRemote4) refBean : null );
    refLocal4WS = (refBean instanceof AbstractProxyInboundLocal4WS ? (AbstractProxyInboundLocal4WS) refBean : null );
    refRemote4WS = (refBean instanceof AbstractProxyInboundRemote4WS ? (AbstractProxyInboundRemote4WS) refBean : null );

    /*
     * Check whether the method exists in the bean
     */
    try {
      // The method name is checked before any payload is parsed. A missing method raises
      // NO_SUCH_BEAN_METHOD, and that XmlProxyException is not caught by the RemoteException
      // handler below.
      boolean methodExists = ( refLocal != null ? refLocal.methodExists(methodName)
                            : (refLocal4 != null ? refLocal4.methodExists(methodName)
                             : (refRemote != null ? refRemote.methodExists(methodName)
                              : (refRemote4 != null ? refRemote4.methodExists(methodName)
                               : (refLocal4WS != null ? refLocal4WS.methodExists(methodName)
                                : refRemote4WS.methodExists(methodName))))));
      if (!methodExists) {
        String msg = XmlProxyException.createMsg_NO_SUCH_BEAN_METHOD(methodName, beanName);
        if (loc.beLogged(Severity.ERROR)) {
          loc.logT(Severity.ERROR, _methodName, msg);
        }
        throw new XmlProxyException(msg);
      }
    } catch (RemoteException e) {
      String msg = XmlProxyException.createMsg_REMOTE_BEAN_ERROR_METHOD_NAME(methodName, beanClassName, e.getMessage());
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      throw new XmlProxyException(msg, e);
    }
    
    // read the input message specifier
    Message inMessage = (Message) inXMBMessage;
    // The specifier is filled from the input message and the logon data, then sent to the bean
    // inside the bean message. call later reads the specifier the bean returns.
    MessageSpecifierImpl messageSpecifierIn = new MessageSpecifierImpl();
    XmlProxy.loadMessageSpecifier(messageSpecifierIn, inXMBMessage, logonData);

    // Get a new instance of the parameter implementation class from the bean
    Object requestType = null;
    
    // In fallback mode no request type is created or parsed, so the bean message carries a null
    // type together with the specifier.
    if(!isFallback)
    {
      try {
        // Plain beans are asked first and version-4 beans second. A bean that offers no type for
        // methodName yields null, which is rejected below.
        requestType = ( refLocal != null ? refLocal.requestType(methodName) 
                       : (refRemote != null ? refRemote.requestType(methodName)
                          : null));
        if(requestType == null) {
          requestType = ( refLocal4 != null ? refLocal4.requestType(methodName) 
                         : (refRemote4 != null ? refRemote4.requestType(methodName)
                            : null));
        }
      } catch (RemoteException e) {
        String msg = XmlProxyException.createMsg_REMOTE_BEAN_ERROR_REQUEST_TYPE(methodName, beanClassName, e.getMessage());
        if (loc.beLogged(Severity.ERROR)) {
          loc.logT(Severity.ERROR, _methodName, msg);
        }
        throw new XmlProxyException(msg, e);
      } catch (Exception e) {
        // Failures other than RemoteException, such as a ClassCastException from a bean returning
        // an unexpected type, get the same message. Their stack trace is also logged when ERROR
        // logging is enabled.
        String msg = XmlProxyException.createMsg_REMOTE_BEAN_ERROR_REQUEST_TYPE(methodName, beanClassName, e.getMessage());
        if (loc.beLogged(Severity.ERROR)) {
          loc.logT(Severity.ERROR, _methodName, msg);
          XmlSystemAccess.logStackTrace(e, _methodName);
        }
        throw new XmlProxyException(msg, e);
      }
      if (requestType == null) {
        String msg = XmlProxyException.createMsg_NO_SUCH_BEAN_REQUEST_TYPE(methodName, beanClassName);
        if (loc.beLogged(Severity.ERROR)) {
          loc.logT(Severity.ERROR, _methodName, msg);
        }
        throw new XmlProxyException(msg);
      }

      // transform incoming message to XML string
      String proxyBody = messageSpecifierIn.getInputPayload();
      // The specifier's input payload is preferred. When it is null, the application payload is
      // read from the message through XmlProxy.getProxyBody.
      if (proxyBody == null || proxyBody.length() < 0) {
        XMBPayload payload = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.getApplicationPayload(inMessage);
        proxyBody = XmlProxy.getProxyBody(payload);
      }
      
      // convert XML to JBO
      try {
          // fromXml fills the request type in place. Parse errors, whether thrown as
          // RemoteException by a remote type or as XmlProxyRuntimeException, become
          // XML_PARSER_EXCEPTION.
          if (requestType instanceof AbstractType)
            ((AbstractType)requestType).fromXml(proxyBody);
          else 
            ((AbstractTypeRemote)requestType).fromXml(proxyBody);
      } catch (RemoteException e) {
        throw new XmlProxyException(
              XmlProxyException.createMsg_XML_PARSER_EXCEPTION(e.getMessage()), e);
      } catch (XmlProxyRuntimeException e) {
        throw new XmlProxyException(
              XmlProxyException.createMsg_XML_PARSER_EXCEPTION(e.getMessage()), e);
      }
    }
 
    // Audit entries are keyed by the input message ID as an inbound message. The "Back" entry at
    // the end is only written when invocation succeeds.
    MessageKey auditMsgKey = new MessageKey(inXMBMessage.getMessageId().toString(),MessageDirection.INBOUND);
    com.sap.aii.af.service.auditlog.Audit.
    addAuditLogEntry(auditMsgKey, AuditLogStatus.SUCCESS, "Calling Invoke Method");
    // invoke bean method
    Object beanMessageOut = null;
    try {
      if(!isFallback)
      {
        // Plain beans take a BeanMessage built around an AbstractType. Version-4 beans take a
        // BeanMessage4 built around an AbstractTypeRemote, so the request type must match the bean
        // generation chosen here.
        if((refLocal != null) || (refRemote != null))
        {
          BeanMessage beanMessageIn = new BeanMessage((AbstractType)requestType, messageSpecifierIn);
          beanMessageOut = ( refLocal != null ? refLocal.invokeMethod(methodName, beanMessageIn) 
                                              : refRemote.invokeMethod(methodName, beanMessageIn) );
        }
        else
        {
          BeanMessage4 beanMessageIn = new BeanMessage4((AbstractTypeRemote)requestType, messageSpecifierIn);
          beanMessageOut = ( refLocal4 != null ? refLocal4.invokeMethod(methodName, beanMessageIn) 
                                               : refRemote4.invokeMethod(methodName, beanMessageIn) );
        }    
      } 
      else
      {         

        // The fallback WS bean additionally receives the interface namespace and name from the
        // message and the metering data from its system header. Without a WS reference,
        // beanMessageOut stays null.
        Message message = (Message) inXMBMessage;
        String wsInterfaceNS = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.getInterfaceNamespace(message);
        String wsInterfaceName = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.getInterfaceName(message);
        ServiceMeteringData smd=new ServiceMeteringData();
        loadServiceMeteringData(smd, inXMBMessage);
        
        if((refLocal4WS != null) || (refRemote4WS != null))
        {
          BeanMessage4 beanMessageIn = new BeanMessage4((AbstractTypeRemote)requestType, messageSpecifierIn);
          beanMessageOut = ( refLocal4WS != null ? refLocal4WS.invokeMethod(methodName, beanMessageIn,wsInterfaceNS,wsInterfaceName,smd)
                                                 : refRemote4WS.invokeMethod(methodName, beanMessageIn,wsInterfaceNS,wsInterfaceName, smd) );
        }
      }
    } catch (Exception e) {
      // An exception was thrown by the invoked method
      String eMsg = e.getMessage();
      // For IBaseException the cause's message is reported when there is a cause, since it names
      // the underlying error. Otherwise the exception's own message is used.
      if (e instanceof IBaseException) {
        Throwable cause = ((IBaseException)e).getCause();
        if (cause != null) {
          eMsg = cause.getMessage();
        }
      }
      String msg = XmlProxyException.createMsg_INVOKING_BEAN_METHOD(methodName, beanClassName, eMsg);
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
        XmlSystemAccess.logStackTrace(e, _methodName);
      }
      throw new XmlProxyException(msg, e);
    } finally {
      // $messageSpecifier is fetched from whichever plain or version-4 bean is in use. A
      // RemoteException here is thrown from the finally block and, by Java rules, replaces any
      // exception already propagating; removeProxyBean below is then skipped, leaving call's
      // finally to remove the bean.
      try {
        MessageSpecifier mSp = null;
        if((refLocal != null) || (refRemote != null))
        {
          mSp = ( refLocal != null ? refLocal.$messageSpecifier()
                                   : refRemote.$messageSpecifier() );
        }
        else if((refLocal4 != null) || (refRemote4 != null))
        {
           mSp = ( refLocal4 != null ? refLocal4.$messageSpecifier()
                                     : refRemote4.$messageSpecifier() );
        }
        
      } catch (RemoteException e) {
        String msg = "MessageSpecifier could not be reset. RemoteException: " + e.getMessage();
        if (loc.beLogged(Severity.ERROR)) {
          loc.logT(Severity.ERROR, _methodName, msg);
        }
        throw new XmlProxyException(msg, e);
      }
      // to avoid resource leakage, remove proxy bean after usage
      removeProxyBean(refBean);
    }
    // Reached only on success, since every failure above leaves by exception.
    com.sap.aii.af.service.auditlog.Audit.
    addAuditLogEntry(auditMsgKey,AuditLogStatus.SUCCESS, "Back after executing Invoke Method");
    return beanMessageOut;
  }
  
  /**
   * Converts the parameters from an XMBMessage to a BeanMessage5,
   * calls business logic via proxy bean in current server for parallel processing,
   * and returns a bean message with the execution result.
   */
  private static Object parallelCall(
    XMBMessage inXMBMessage,
    XmlLogonData logonData,
    Object refBean,
    String methodName,
    String beanName)
    throws XmlProxyException
  {
    // Unlike sequentialCall, this method holds no lock, so several messages can reach version-5
    // beans at the same time. The bean is not removed here; call's finally block does that.
    String _methodName = "parallelCall(..)";
    
    AbstractProxyInboundLocal5 refLocal5 = null;
    AbstractProxyInboundRemote5 refRemote5 = null;
    
    String beanClassName = refBean.getClass().getName();
    
    // The bean is either local or remote, and the remote reference is used whenever the local one
    // is null.
    refLocal5 = (refBean instanceof AbstractProxyInboundLocal5 ? (AbstractProxyInboundLocal5) refBean : null );
    refRemote5 = (refBean instanceof AbstractProxyInboundRemote5 ? (AbstractProxyInboundRemote5) refBean : null );

    /*
     * Check whether the method exists in the bean
     */
    try {
      // The NO_SUCH_BEAN_METHOD exception thrown inside this try is also caught by the general
      // Exception handler below. It is rewrapped there with the REMOTE_BEAN_ERROR_METHOD_NAME
      // message.
      boolean methodExists = ( refLocal5 != null ? refLocal5.methodExists(methodName)
                            : (refRemote5.methodExists(methodName)));
     
      if (!methodExists) {
        String msg = XmlProxyException.createMsg_NO_SUCH_BEAN_METHOD(methodName, beanName);
        if (loc.beLogged(Severity.ERROR)) {
          loc.logT(Severity.ERROR, _methodName, msg);
        }
        throw new XmlProxyException(msg);
      }
    } catch (RemoteException e) {
      String msg = XmlProxyException.createMsg_REMOTE_BEAN_ERROR_METHOD_NAME(methodName, beanClassName, e.getMessage());
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      throw new XmlProxyException(msg, e);
    } catch (Exception e) {
        String msg = XmlProxyException.createMsg_REMOTE_BEAN_ERROR_METHOD_NAME(methodName, beanClassName, e.getMessage());
        if (loc.beLogged(Severity.ERROR)) {
          loc.logT(Severity.ERROR, _methodName, msg);
        }
        throw new XmlProxyException(msg, e);
    }
    
    // read the input message specifier
    Message inMessage = (Message) inXMBMessage;
    MessageSpecifierImpl messageSpecifierIn = new MessageSpecifierImpl();
    // The specifier is loaded exactly as in sequentialCall and sent to the bean alongside the
    // payload.
    XmlProxy.loadMessageSpecifier(messageSpecifierIn, inXMBMessage, logonData);

    // transform incoming message to XML string
    String proxyBody;
    // Version-5 beans take the XML string itself inside BeanMessage5, so no request type is
    // created or parsed on this side. The application payload is used when the specifier holds no
    // input payload.
    proxyBody = messageSpecifierIn.getInputPayload();
    if (proxyBody == null || proxyBody.length() < 0) {
      XMBPayload payload = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.getApplicationPayload(inMessage);
      proxyBody = XmlProxy.getProxyBody(payload);    
    }
    // At DEBUG level the whole payload text is written to the log.
    if(loc.beLogged(Severity.DEBUG))
    {
      String msg = "Payload: " + proxyBody;
      loc.logT(Severity.DEBUG, _methodName, msg, null);
    }
    
      
    // Same audit pair as in sequentialCall. The closing entry is written only if invokeMethod
    // returns normally.
    MessageKey auditMsgKey = new MessageKey(inXMBMessage.getMessageId().toString(),MessageDirection.INBOUND);
    com.sap.aii.af.service.auditlog.Audit.
    addAuditLogEntry(auditMsgKey, AuditLogStatus.SUCCESS, "Calling Invoke Method");
    // invoke bean method
    Object beanMessageOut = null;
    try {
      BeanMessage5 beanMessageIn = new BeanMessage5(proxyBody, messageSpecifierIn);
      if((refLocal5 != null) || (refRemote5 != null))
      {
        beanMessageOut = ( refLocal5 != null ? refLocal5.invokeMethod(methodName, beanMessageIn) 
                                             : refRemote5.invokeMethod(methodName, beanMessageIn) );
      }

    } catch (Exception e) {
      // An exception was thrown by the invoked method
      String eMsg = e.getMessage();
      // The error message prefers the cause's message for IBaseException, the same as the other
      // invocation paths.
      if (e instanceof IBaseException) {
        Throwable cause = ((IBaseException)e).getCause();
        if (cause != null) {
          eMsg = cause.getMessage();
        }
      }
      String msg = XmlProxyException.createMsg_INVOKING_BEAN_METHOD(methodName, beanClassName, eMsg);
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
        XmlSystemAccess.logStackTrace(e, _methodName);
      }
      throw new XmlProxyException(msg, e);
    }
    com.sap.aii.af.service.auditlog.Audit.
    addAuditLogEntry(auditMsgKey,AuditLogStatus.SUCCESS, "Back after executing Invoke Method");
    return beanMessageOut;
  }
  
  /**
   * Calls business logic via a web service proxy bean for parallel processing,
   * passing the message specifier and service metering data,
   * and returns a bean message with the execution result.
   */
  private static Object parallelWSCall(
    XMBMessage inXMBMessage,
    XmlLogonData logonData,
    Object refBean,
    String methodName,
    String beanName)
    throws XmlProxyException
  {
    // Serves beans implementing the version-4 WS interfaces, which are the types getProxyBean
    // returns when isFallback is set. It removes the bean in its own finally block as well.
    String _methodName = "parallelWSCall(..)";
    
    AbstractProxyInboundLocal4WS refLocal4WS = null;
    AbstractProxyInboundRemote4WS refRemote4WS = null;
    
    String beanClassName = refBean.getClass().getName();
    
    // At most one of the two references is non-null; the remote one is used when the local one is
    // null.
    refLocal4WS = (refBean instanceof AbstractProxyInboundLocal4WS ? (AbstractProxyInboundLocal4WS) refBean : null );
    refRemote4WS = (refBean instanceof AbstractProxyInboundRemote4WS ? (AbstractProxyInboundRemote4WS) refBean : null );

    /*
     * Check whether the method exists in the bean
     */
    try {
        // Only a RemoteException is translated here. A missing method propagates as
        // NO_SUCH_BEAN_METHOD.
        boolean methodExists = ( refLocal4WS != null ? refLocal4WS.methodExists(methodName)
                            : (refRemote4WS.methodExists(methodName)));
          if (!methodExists) {
            String msg = XmlProxyException.createMsg_NO_SUCH_BEAN_METHOD(methodName, beanName);
            if (loc.beLogged(Severity.ERROR)) {
              loc.logT(Severity.ERROR, _methodName, msg);
            }
            throw new XmlProxyException(msg);
          }
    } catch (RemoteException e) {
      String msg = XmlProxyException.createMsg_REMOTE_BEAN_ERROR_METHOD_NAME(methodName, beanClassName, e.getMessage());
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      throw new XmlProxyException(msg, e);
    }
    
    // read the input message specifier
    Message inMessage = (Message) inXMBMessage;
    MessageSpecifierImpl messageSpecifierIn = new MessageSpecifierImpl();
    // The specifier is loaded from the message and logon data. It is the only request content this
    // path builds itself.
    XmlProxy.loadMessageSpecifier(messageSpecifierIn, inXMBMessage, logonData);
    
    // requestType is never assigned in this method, so the BeanMessage4 below is built with a null
    // type plus the specifier.
    Object requestType = null;
    
    MessageKey auditMsgKey = new MessageKey(inXMBMessage.getMessageId().toString(),MessageDirection.INBOUND);
    com.sap.aii.af.service.auditlog.Audit.
    addAuditLogEntry(auditMsgKey, AuditLogStatus.SUCCESS, "Calling Invoke Method");
    // invoke bean method
    Object beanMessageOut = null;
    try {
        
        Message message = (Message) inXMBMessage;
        // The WS bean gets the interface namespace and name read from the message, with the
        // metering data taken from its system header.
        String wsInterfaceNS = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.getInterfaceNamespace(message);
        String wsInterfaceName = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.getInterfaceName(message);
        ServiceMeteringData smd=new ServiceMeteringData();
        loadServiceMeteringData(smd, inXMBMessage);
        
        if((refLocal4WS != null) || (refRemote4WS != null))
        {
          BeanMessage4 beanMessageIn = new BeanMessage4((AbstractTypeRemote)requestType, messageSpecifierIn);
          beanMessageOut = ( refLocal4WS != null ? refLocal4WS.invokeMethod(methodName, beanMessageIn,wsInterfaceNS,wsInterfaceName,smd)
                                                 : refRemote4WS.invokeMethod(methodName, beanMessageIn,wsInterfaceNS,wsInterfaceName, smd) );
        }
      } catch (Exception e) {
      // An exception was thrown by the invoked method
      String eMsg = e.getMessage();
      if (e instanceof IBaseException) {
        Throwable cause = ((IBaseException)e).getCause();
        if (cause != null) {
          eMsg = cause.getMessage();
        }
      }
      String msg = XmlProxyException.createMsg_INVOKING_BEAN_METHOD(methodName, beanClassName, eMsg);
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
        XmlSystemAccess.logStackTrace(e, _methodName);
      }
      throw new XmlProxyException(msg, e);
    } finally 
    {
      // Removes the bean whether invocation succeeded or failed; call's finally block calls
      // removeProxyBean again with the same reference.
      removeProxyBean(refBean);
    }
    com.sap.aii.af.service.auditlog.Audit.
    addAuditLogEntry(auditMsgKey,AuditLogStatus.SUCCESS, "Back after executing Invoke Method");
    return beanMessageOut;
  }


  /**
   * Returns a reference to a proxy bean.
   */
  static final Object getProxyBean(String beanName, boolean isFallback) throws XmlProxyException
  {
    // Returns a newly created bean instance and throws XmlProxyException on every failure detected
    // here, so a returned value is never null.
    String _methodName = "getProxyBean(..)";
    
    Context ctx = null;
    Object ref;
    
    try {
      // A new InitialContext is created on every call. Failure to create it is reported as
      // CANNOT_CREATE_INITIAL_CONTEXT.
      ctx = new InitialContext();
    } catch(NamingException e) {
      // cannot create initial context
      String msg = XmlProxyException.createMsg_CANNOT_CREATE_INITIAL_CONTEXT();
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      throw new XmlProxyException(msg, e);
    }

    // lookup bean
    try {
      ref = ctx.lookup(beanName);
    } catch(NamingException e) {
      // incorrect bean name
      String msg = XmlProxyException.createMsg_UNKNOWN_BEAN(beanName);
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      throw new XmlProxyException(msg, e);
    } catch(RuntimeException e) {
      // wrap runtime errors raised by the lookup
      String msg = "Error looking up bean " + beanName + ": " + e.getMessage();
      // Runtime errors from the naming provider are wrapped too, so a failed lookup always reaches
      // the caller as XmlProxyException.
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      throw new XmlProxyException(msg, e);
    }

    // A binding that resolves to null is treated like an unknown name.
    if (ref == null) {
        String msg = XmlProxyException.createMsg_UNKNOWN_BEAN(beanName);
        if (loc.beLogged(Severity.ERROR)) {
          loc.logT(Severity.ERROR, _methodName, msg);
        }
        throw new XmlProxyException(msg);
    }
    

    // initialize proxy bean
    AbstractProxyInboundLocal refLocal = null;
    AbstractProxyInboundLocal4 refLocal4 = null;
    AbstractProxyInboundLocal5 refLocal5 = null;
    AbstractProxyInboundLocal4WS refLocal4WS = null;
    
    // Local homes are tried in the order plain, version 4, version 5. A ClassCastException from a
    // cast moves on to the next kind.
    if(!isFallback)
    {
      // check whether the bean is available locally
      try {
        AbstractProxyInboundLocalHome refLocalHome = (AbstractProxyInboundLocalHome) ref;
        refLocal = refLocalHome.create();
        // If create returns null, no exception occurs. The remaining local homes are then skipped
        // and the remote attempts below follow.
        if (refLocal != null) {
          if (loc.beLogged(Severity.INFO)) {
            loc.logT(Severity.INFO, _methodName, "Created co-located proxy bean {0}; is instance of {1}",
                     new Object[]{beanName, refLocal.getClass().getName()});
          }
          return refLocal;
        }
      } catch(Exception e) {
        try {
          AbstractProxyInboundLocalHome4 refLocalHome4 = (AbstractProxyInboundLocalHome4) ref;
          refLocal4 = refLocalHome4.create();
          if (refLocal4 != null) {
            if (loc.beLogged(Severity.INFO)) {
              loc.logT(Severity.INFO, _methodName, "Created co-located proxy bean {0}; is instance of {1}",
                      new Object[]{beanName, refLocal4.getClass().getName()});
            }
            return refLocal4;
          }
        } catch(Exception e1) {
          try {
            AbstractProxyInboundLocalHome5 refLocalHome5 = (AbstractProxyInboundLocalHome5) ref;
            refLocal5 = refLocalHome5.create();
            if (refLocal5 != null) {
              if (loc.beLogged(Severity.INFO)) {
                loc.logT(Severity.INFO, _methodName, "Created co-located proxy bean {0}; is instance of {1}",
                        new Object[]{beanName, refLocal5.getClass().getName()});
              }
              return refLocal5;
            }
          } catch(Exception e2) {
            // Failure of all local homes is only logged at DEBUG, because the reference may still
            // be a remote home.
            if (loc.beLogged(Severity.DEBUG)) {
              loc.logT(Severity.DEBUG, _methodName, "Cannot create co-located proxy bean {0}: {1}",
                       new Object[]{beanName, e2.getMessage()});
            }
            // continue, since bean can also be accessed via RMI
          }
        }
      }
    } else
    {
      try {
        // In fallback mode only the version-4 WS local home is tried.
        AbstractProxyInboundLocalHome4WS refLocalHome4WS = (AbstractProxyInboundLocalHome4WS) ref;
        refLocal4WS = refLocalHome4WS.create();
        if (refLocal4WS != null) {
          if (loc.beLogged(Severity.INFO)) {
            loc.logT(Severity.INFO, _methodName, "Created co-located proxy bean {0}; is instance of {1}",
                    new Object[]{beanName, refLocal4WS.getClass().getName()});
          }
          return refLocal4WS;
        }
      } catch(Exception e1) {
        if (loc.beLogged(Severity.DEBUG)) {
          loc.logT(Severity.DEBUG, _methodName, "Cannot create co-located proxy bean {0}: {1}",
                  new Object[]{beanName, e1.getMessage()});
        }
      }
    }
    // ref has remote interface => narrow from home to bean
    Object refBean = null;
    // Remote homes are tried in the order version 5, version 4, plain. Each is obtained with
    // PortableRemoteObject.narrow and, if narrow throws a RuntimeException, by a plain cast.
    if(!isFallback)
    {
      try {
        AbstractProxyInboundRemote5 refRemote5 = null;
        AbstractProxyInboundHome5 refHome5 = null;
        try {
          refHome5 = (AbstractProxyInboundHome5)
              PortableRemoteObject.narrow(ref, AbstractProxyInboundHome5.class);
        } catch(RuntimeException e) {
          refHome5 = (AbstractProxyInboundHome5) ref;
        }
        if (refHome5 != null) {
          // An XmlProxyException thrown here for a failed create is itself caught by the outer
          // catch, so the version-4 home is tried next. The original creation message then
          // survives only in the log.
          try {
            refRemote5 = refHome5.create();
          } catch (Exception e) {
            String msg = XmlProxyException.createMsg_CANNOT_CREATE_BEAN(beanName, e.getMessage());
            if(loc.beLogged(Severity.ERROR))
            {
              loc.logT(Severity.ERROR, _methodName, msg);
              XmlSystemAccess.logStackTrace(e, _methodName);
            }
            throw new XmlProxyException(msg, e);
          }
          if (loc.beLogged(Severity.INFO)) {
            loc.logT(Severity.INFO, _methodName, "Created remote proxy bean {0}; is instance of {1}",
                     new Object[]{beanName, refRemote5.getClass().getName()});
          }
          refBean = refRemote5;
        }
      } catch(Exception e) {
        // Version-4 attempt. A cast failure or creation error falls through to the plain remote
        // home.
        try {
          AbstractProxyInboundRemote4 refRemote4 = null;
          AbstractProxyInboundHome4 refHome4 = null;
          try {
            refHome4 = (AbstractProxyInboundHome4)
                PortableRemoteObject.narrow(ref, AbstractProxyInboundHome4.class);
          } catch(RuntimeException e2) {
            refHome4 = (AbstractProxyInboundHome4) ref;
          }
          if (refHome4 != null) {
            try {
              refRemote4 = refHome4.create();
            } catch (Exception e3) {
              String msg = XmlProxyException.createMsg_CANNOT_CREATE_BEAN(beanName, e3.getMessage());
              if(loc.beLogged(Severity.ERROR))
              {
                loc.logT(Severity.ERROR, _methodName, msg);
                XmlSystemAccess.logStackTrace(e3, _methodName);
              }
              throw new XmlProxyException(msg, e);
            }
            if (loc.beLogged(Severity.INFO)) {
              loc.logT(Severity.INFO, _methodName, "Created remote proxy bean {0}; is instance of {1}",
                       new Object[]{beanName, refRemote4.getClass().getName()});
            }
            refBean = refRemote4;
          }
        } catch(Exception e3) {
          // Last remote attempt. If this cast or create fails too, the error is reported as having
          // no remote bean for the reference's class.
          try {
            AbstractProxyInboundRemote refRemote = null;
            AbstractProxyInboundHome refHome = null;
            try {
              refHome = (AbstractProxyInboundHome)
                  PortableRemoteObject.narrow(ref, AbstractProxyInboundHome.class);
            } catch(RuntimeException e4) {
              refHome = (AbstractProxyInboundHome) ref;
            }
            if (refHome != null) {
              try {
                refRemote = refHome.create();
              } catch (Exception e5) {
                String msg = XmlProxyException.createMsg_CANNOT_CREATE_BEAN(beanName, e5.getMessage());
                if(loc.beLogged(Severity.ERROR))
                {
                  loc.logT(Severity.ERROR, _methodName, msg);
                  XmlSystemAccess.logStackTrace(e5, _methodName);
                }
                throw new XmlProxyException(msg, e5);
              }
              if (loc.beLogged(Severity.INFO)) {
                loc.logT(Severity.INFO, _methodName, "Created remote proxy bean {0}; is instance of {1}",
                         new Object[]{beanName, refRemote.getClass().getName()});
              }
            }
            // Assigned even when refHome is null, leaving refBean null for the final check below.
            refBean = refRemote;
          } catch(Exception e4) {
            String msg = "No remote bean found for reference of class " + ref.getClass().getName();
            if(loc.beLogged(Severity.ERROR))
            {
              loc.logT(Severity.ERROR, _methodName, msg);
            }
            throw new XmlProxyException(msg);
          }
        }
      }
    } 
    else
    {
      // In fallback mode only the version-4 WS remote home is accepted. Any failure, including a
      // failed create, ends in the "No remote bean found" error.
      try {
        AbstractProxyInboundRemote4WS refRemote4WS = null;
        AbstractProxyInboundHome4WS refHome4WS = null;
        try {
          refHome4WS = (AbstractProxyInboundHome4WS)
              PortableRemoteObject.narrow(ref, AbstractProxyInboundHome4WS.class);
        } catch(RuntimeException e1) {
          refHome4WS = (AbstractProxyInboundHome4WS) ref;
        }
        if (refHome4WS != null) {
          try {
            refRemote4WS = refHome4WS.create();
          } catch (Exception e) {
            String msg = XmlProxyException.createMsg_CANNOT_CREATE_BEAN(beanName, e.getMessage());
            if(loc.beLogged(Severity.ERROR))
            {
              loc.logT(Severity.ERROR, _methodName, msg);
              XmlSystemAccess.logStackTrace(e, _methodName);
            }
            throw new XmlProxyException(msg, e);
          }
          if (loc.beLogged(Severity.INFO)) {
            loc.logT(Severity.INFO, _methodName, "Created remote proxy bean {0}; is instance of {1}",
                     new Object[]{beanName, refRemote4WS.getClass().getName()});
          }
          refBean = refRemote4WS;
        }
      } catch(Exception e) {
         String msg = "No remote bean found for reference of class " + ref.getClass().getName();
         if(loc.beLogged(Severity.ERROR))
          {
         loc.logT(Severity.ERROR, _methodName, msg);
         }
         throw new XmlProxyException(msg);
      }
    }
    // bean not created?
    if (refBean == null) {
      String msg = XmlProxyException.createMsg_CANNOT_CREATE_BEAN(beanName,"No reference");
      if(loc.beLogged(Severity.ERROR))
      {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      throw new XmlProxyException(msg);
    }
    return refBean;
  }

  /**
   * Removes/Closes a proxy bean. Is mainly used after an invocation has
   * been made to prevent resource leakage.
   */
  static final void removeProxyBean(Object refBean)
  {
    // Null is accepted, so callers can pass a reference that may never have been created.
    if (refBean == null) {
      return;
    }
    String _methodName = "removeProxyBean(..)";
    String beanClassName = refBean.getClass().getName();
    // The first matching interface decides which remove is called. Failures are only logged as
    // warnings and never thrown, so cleanup cannot hide the original outcome, and objects matching
    // none of the eight types are ignored.
    if (refBean instanceof AbstractProxyInboundLocal) {
      try {
        ((AbstractProxyInboundLocal) refBean).remove();
        if(loc.beLogged(Severity.INFO))
        {
          loc.logT(Severity.INFO, _methodName, "Removed co-located proxy bean of class {0}", new Object[]{beanClassName});
        }
      } catch(Exception e) {
        if(loc.beLogged(Severity.WARNING))
        {
          loc.logT(Severity.WARNING, _methodName, "Could not remove co-located proxy bean of class {0}. Exception: {1}",
                   new Object[]{beanClassName, e.getMessage()});
        }
      }
    } else if (refBean instanceof AbstractProxyInboundLocal4) {
      try {
        ((AbstractProxyInboundLocal4) refBean).remove();
        if(loc.beLogged(Severity.INFO))
        {
          loc.logT(Severity.INFO, _methodName, "Removed co-located proxy bean of class {0}", new Object[]{beanClassName});
        }
      } catch(Exception e) {
        if(loc.beLogged(Severity.WARNING))
        {
          loc.logT(Severity.WARNING, _methodName, "Could not remove co-located proxy bean of class {0}. Exception: {1}",
                   new Object[]{beanClassName, e.getMessage()});
        }
      }
    } else if (refBean instanceof AbstractProxyInboundRemote) {
      try {
        ((AbstractProxyInboundRemote) refBean).remove();
        if(loc.beLogged(Severity.INFO))
        {
          loc.logT(Severity.INFO, _methodName, "Removed remote proxy bean of class {0}", new Object[]{beanClassName});
        }
      } catch(Exception e) {
        if(loc.beLogged(Severity.WARNING))
        {
          loc.logT(Severity.WARNING, _methodName, "Could not remove remote proxy bean of class {0}. Exception: {1}",
                   new Object[]{beanClassName, e.getMessage()});
        }
      }
    } else if (refBean instanceof AbstractProxyInboundRemote4) {
      try {
        ((AbstractProxyInboundRemote4) refBean).remove();
        if(loc.beLogged(Severity.INFO))
        {
          loc.logT(Severity.INFO, _methodName, "Removed remote proxy bean of class {0}", new Object[]{beanClassName});
        }
      } catch(Exception e) {
        if(loc.beLogged(Severity.WARNING))
        {
          loc.logT(Severity.WARNING, _methodName, "Could not remove remote proxy bean of class {0}. Exception: {1}",
                   new Object[]{beanClassName, e.getMessage()});
        }
      }
    } else if (refBean instanceof AbstractProxyInboundLocal4WS) {
        try {
          ((AbstractProxyInboundLocal4WS) refBean).remove();
          if(loc.beLogged(Severity.INFO))
            {
             loc.logT(Severity.INFO, _methodName, "Removed co-located proxy bean of class {0}", new Object[]{beanClassName});
            }
          } catch(Exception e) {
              if(loc.beLogged(Severity.WARNING))
              {
               loc.logT(Severity.WARNING, _methodName, "Could not remove co-located proxy bean of class {0}. Exception: {1}",
        		 new Object[]{beanClassName, e.getMessage()});
            }
        }
    } else if (refBean instanceof AbstractProxyInboundRemote4WS) {
        try {
            ((AbstractProxyInboundRemote4WS) refBean).remove();
            if(loc.beLogged(Severity.INFO))
             {
              loc.logT(Severity.INFO, _methodName, "Removed remote proxy bean of class {0}", new Object[]{beanClassName});
             }
        } catch(Exception e) {
            if(loc.beLogged(Severity.WARNING))
            {
             loc.logT(Severity.WARNING, _methodName, "Could not remove remote proxy bean of class {0}. Exception: {1}",
                new Object[]{beanClassName, e.getMessage()});
            }
        }
     } else if (refBean instanceof AbstractProxyInboundLocal5) {
        try {
            ((AbstractProxyInboundLocal5) refBean).remove();
            if(loc.beLogged(Severity.INFO))
            {
              loc.logT(Severity.INFO, _methodName, "Removed co-located proxy bean of class {0}", new Object[]{beanClassName});
            }
        } catch(Exception e) {
                if(loc.beLogged(Severity.WARNING))
              {
                loc.logT(Severity.WARNING, _methodName, "Could not remove co-located proxy bean of class {0}. Exception: {1}",
               new Object[]{beanClassName, e.getMessage()});
            }
      }
    } else if (refBean instanceof AbstractProxyInboundRemote5) {
           try { 
               ((AbstractProxyInboundRemote5) refBean).remove();
               if(loc.beLogged(Severity.INFO))
                {
                loc.logT(Severity.INFO, _methodName, "Removed remote proxy bean of class {0}", new Object[]{beanClassName});
                }
           } catch(Exception e) {
              if(loc.beLogged(Severity.WARNING))
              {
                loc.logT(Severity.WARNING, _methodName, "Could not remove remote proxy bean of class {0}. Exception: {1}",
               new Object[]{beanClassName, e.getMessage()});
             }
        } 
    }
    
  }
  
  /**
   * Fills the metering data from the message's system header dynamic configuration. With no
   * header, smd keeps its initial state and is not marked as a WS proxy.
   */
  private static void loadServiceMeteringData(ServiceMeteringData smd,XMBMessage inXMBMessage)
    {
      
        Message message = (Message) inXMBMessage;
        DynamicConfiguration dc = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.getSystemHeader(message);
        if(dc!=null)
        {
          // The WS-proxy flag is set whenever a system header exists, even if none of the metering
          // keys below are present.
          smd.isWSProxy(true);
          String val=null;
          //read based on NS and key
          val = dc.get("http://www.sap.com/webas/712/soap/features/runtime/metering/","CallingType");
          if(val!=null)
            smd.setCallingType(val);
          val=dc.get("http://www.sap.com/webas/712/soap/features/runtime/metering/","CallingApp");
          if(val!=null)
            smd.setCallingAPP(val);
          val = dc.get("http://www.sap.com/webas/712/soap/features/runtime/metering/","CallingComponent");
          if(val!=null)
            smd.setCallingComponent(val);
          val = dc.get("http://www.sap.com/webas/712/soap/features/runtime/metering/","CallingCompany");
          if(val!=null)
            smd.setCallingCompany(val);
          val = dc.get("http://www.sap.com/webas/712/soap/features/runtime/metering/","CallingSys");
          if(val!=null)
            smd.setCallingSys(val);
          val= dc.get("http://www.sap.com/webas/712/soap/features/runtime/metering/","CallingUsrCode");
          // The user code is taken only when it is non-null and non-empty; the other keys accept
          // an empty string.
          if(val!=null && val.length()>0 )
            smd.setCallingUsrCode(val);
        }
    
    }
  
  /**
   * Compares, ignoring case, against the two fixed self-test interface names that call exempts
   * from the registration requirement. interfaceName must be non-null here.
   */
  private static boolean isTestInterface(String interfaceName) {
    
    String testAsyncInterfaceName = "http://xi.com/xiveri/jpr_ws_selftest#Test_Async_Data_In";
    String testSyncInterfaceName = "http://xi.com/xiveri/jpr_ws_selftest#Test_Data_In";
    
    if (interfaceName.equalsIgnoreCase(testAsyncInterfaceName) 
     || interfaceName.equalsIgnoreCase(testSyncInterfaceName)) {
      return true;
    }
    return false;
  }

}
