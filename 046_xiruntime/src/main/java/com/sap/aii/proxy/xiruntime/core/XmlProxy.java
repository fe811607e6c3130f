package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBErrorHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.af.sdk.xi.util.AckRequestType;
import com.sap.aii.af.sdk.xi.util.ErrorCategory;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;

/**
 * Package class with methods to send an XMB message (from a
 * proxy client to the runtime) and to receive an
 * XMB (in response, from the runtime). This class
 * also has methods to process XMB messages (from
 * the runtime to a server proxy).
 */
public abstract class XmlProxy
    implements Serializable {

  /**
   * The serialization version id.
   */
  private static final long serialVersionUID = 3014102003l;

  /**
   * The separator used between the interface's namespace URI
   * and its name (<code>'#'</code>).
   */
  static final String INTERFACE_NAME_SEPARATOR = "#";

  /**
   * The separator used between the namespace URI and
   * port type name of the interface and its operation (<code>':'</code>).
   */
  static final String METHOD_NAME_SEPARATOR = ":";

  /**
   * The namespace URI of the qualified name (<QName>) of the
   * general, synchronous fault.
   */
  static final String FAULT_NAMESPACE = "http://com.sap/aii/proxy/xiruntime/";

  /**
   * The local name of the qualified name (<QName>) of the
   * general, synchronous fault.
   */
  static final String FAULT_LOCAL_NAME = "Fault";

  /**
   * The qualified name (<QName>) of the general, synchronous fault.
   */
  static final String FAULT_Q_NAME =
      FAULT_NAMESPACE + METHOD_NAME_SEPARATOR + FAULT_LOCAL_NAME;

  /**
   * The namespace prefix associated with the general, synchronous fault.
   */
  static final String FAULT_PREFIX = "jpr";

  /**
   * The error area used for application faults.
   */
  private static final String JPF_ERROR_AREA_PROXY = "JAVA_PROXY.";

  /**
   * The error code used for application faults.
   */
  private static final String JPF_ERROR_CODE_APPL_FAULT = "APPLICATION_FAULT";

  /**
   * Logger for this class; every log call below is guarded by beLogged, so message strings are
   * only built when that severity is enabled.
   */
  private static final Location loc =
      Location.getLocation(XmlProxy.class.getName());
  /* The Component name */
  private static final String cmpName = "JPRProxy";
  /* The Request name */
  private static final String reqName = "XI:" + cmpName;
  /* The User name */
  private static final String userName = "JPR";

  /**
   * Package method to send a request to the
   * runtime and to receive a response back.
   *
   * @param proxy The proxy calling this method, which may contain a
   *        message specification for controlling the messaging behaviour.
   * @param requestType The request object.
   * @param namespace The namespace URI of the interface's port type.
   * @param localName The local name of the interface's port type.
   * @param methodName The method name of the outbound
   *        operation, as specified in the WSDL for the interface.
   *        May be null.
   * @param responseType The response object (null if the operation is one-way).
   * @return The result object (null if the operation is one-way).
   *
   * @exception XmlProxyException If an error occurred during sending.
   *
   * @see XmlOutbound#send
   */
   static final BaseType send(
      AbstractProxy proxy, BaseType requestType,
         String namespace, String localName, String methodName,
         BaseType responseType)
      throws XmlProxyException, ApplicationFaultException {

    final String _methodName = "send(...)";
    final String _compName = cmpName + "." + _methodName;
    // Force log initialisation, in case this is called without
    // starting the proxy runtime
    XmlSystemAccess.initLogging();

    String interfaceName = null;
    // One-way invocation is not supported outside a J2EE runtime
    if (!XmlSystemAccess.isJ2EE() && responseType == null) {
      // The interface name is built only for the error text here; the format is namespace URI,
      // then '#', then local name, for example "urn:a#PortType".
      interfaceName = namespace + INTERFACE_NAME_SEPARATOR + localName;
      final String msg = XmlProxyException.createMsg_NOT_SUPPORTED(interfaceName);
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(500, _methodName, msg);
      }
      throw new XmlProxyException(msg);
    }

    // A proxy may define its payload content itself through its
    // message specifier. If it did, use that payload and reset it
    // on the specifier; otherwise serialise the request object.
    String proxyBody =
      (proxy.messageSpecifierImpl == null)
        ? null : proxy.messageSpecifierImpl.getPayload();
    // A payload set on the message specifier takes precedence over the request object and is
    // consumed: it is reset to null so a later call through the same proxy serialises its own
    // request instead of resending this body.
    if (proxyBody != null) {
      proxy.messageSpecifierImpl.setPayload(null);
    }
    else {
      // The WSDL name's string form may carry a prefix before a colon; only the part after the
      // last ':' is used as tag name, so "urn:x:Req" gives "Req", and a name with no ':' is used
      // whole because lastIndexOf returns -1.
      String tagName = requestType.descriptor().getWsdlName().toString();
      if (tagName != null) {
        tagName = tagName.substring(tagName.lastIndexOf(":")+1);
      }
      String ns = requestType.descriptor().getWsdlName().getNamespace();
      proxyBody = requestType.toXml(tagName, ns);
    }

    // Send the message,
    // processing included response (if available)
    XMBMessage responseMessage = null;
    try {
      // Outbound failures are rewrapped so callers only see XmlProxyException or
      // ApplicationFaultException from this method.
      responseMessage = XmlOutbound.send(
          proxy,
          requestType,
          methodName,
          namespace,
          localName,
          proxyBody,
          responseType);
    }
    catch (XmlOutboundException e) {
      throw new XmlProxyException(e.getMessage(), e);
    }
    // A null response message means there is nothing to unpack, so null is returned without
    // touching responseType.
    BaseType result = (responseMessage == null)
        ? null
        : processResponse(
            responseMessage,
            responseType,
            proxy,
            requestType,
            methodName);
    return result;
  }

  /**
   * Package method to process the inbound message
   * and return a response message.
   *
   * @param xmbMessage The inbound message.
   * @param logonData The logon data object used to provide
   *                  user, password and other logon information for
   *                  this inbound call.
   * @return The response message.
   *
   * @exception FaultException If the inbound call
   *            threw a defined fault.
   * @exception XmlProxyException If an unexpected exception or
   *            unhandled error occurs (some of these result in
   *            a system error message).
   */
  static final XMBMessage processRequest(XMBMessage xmbMessage,
      XmlLogonData logonData)
      throws FaultException, XmlProxyException {
    // Null object = no message.
    // Return quietly
    if (xmbMessage == null) {
      // A null request is not an error here; callers get a null response message and no exception.
      return null;
    }

    final String _methodName = "processRequest(...)";
    final String _compName = cmpName + "." + _methodName;
    Message message = (Message)xmbMessage;
    // Force log initialisation, in case this is called without
    // starting the proxy runtime
    XmlSystemAccess.initLogging();
    if (loc.beLogged(Severity.DEBUG)) {
      final String msgID =
        (message == null) ? "<empty>" : XMBMessageOperator.getMessageId(message).toHexString();
      loc.logT(100, _methodName,
        "Entering with XMB request message {0}", new Object[]{msgID});
    }

    // Preassign null in case of error
    BaseType resultObject = null;

    // Assure this is correct direction
    MessageClass msgClass = XMBMessageOperator.getMessageClass(message);
    // Only application requests are dispatched to a proxy; any other message class, such as a
    // response or error, is rejected before any lookup happens.
    if (msgClass != MessageClass.APPLICATION_MESSAGE) {
      final String msg =  XmlProxyException.createMsg_WRONG_DIRECTION(
          MessageClass.APPLICATION_MESSAGE.toString(), msgClass.toString());
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(500, _methodName, msg);
      }
      throw new XmlProxyException(msg);
    }

    // The request must name a receiver service
    String serviceName = XMBMessageOperator.getReceiverService(message);
    // An absent or empty receiver service is a hard error, unlike a differing service name below,
    // which is only logged.
    if (serviceName == null || serviceName.length() == 0) {
      final String msg =  XmlProxyException.createMsg_NO_REQ_RCV_SERVICE();
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(500, _methodName, msg, null);
      }
      throw new XmlProxyException(msg);
    }

    // check service name
    final String myName = XmlLandscapeAccess.getServiceName();
    // A mismatch between the receiver service and this system's own service name is tolerated: it
    // is logged at level 400 and processing goes on.
    if (serviceName != null && myName != null && !serviceName.equals(myName)) {
      if (loc.beLogged(Severity.WARNING)) {
        loc.logT(400, _methodName,
            "Receiver service name mismatch. Expected {0}, but found {1}",
             new Object[]{myName, serviceName});
      }
    }

    // This key has the form "<namespace URI>#<interface name>" and must match the form used when
    // interfaces are registered, since both callers look the interface up by it.
    String interfaceName =
         XMBMessageOperator.getInterfaceNamespace(message)
             + INTERFACE_NAME_SEPARATOR
             + XMBMessageOperator.getInterfaceName(message);

    // Call the interface: through a bean in J2EE, otherwise through the proxy class
    XMBMessage result = null;
    // The J2EE check chooses the dispatch path: bean calls go through XmlProxyJ2EE, and in every
    // other case the proxy class is loaded and invoked by reflection.
    if (XmlSystemAccess.isJ2EE()) {
      result = ProxyBeanCaller.call(interfaceName, xmbMessage, logonData);
    }
    else {
      result = ProxyClassCaller.call(interfaceName, xmbMessage, logonData);
    }

    if (loc.beLogged(Severity.DEBUG)) {
      final String msgID =
        (result == null) ? "<empty>" : result.getMessageId().toHexString();
      loc.logT(100, _methodName,
                "Exiting with XMB message {0}", new Object[]{msgID});
    }

    return result;
  }

  /**
   * Calls inbound proxy beans through <code>XmlProxyJ2EE</code>,
   * logging entry and exit.
   */
  private static final class ProxyBeanCaller {

    /**
     * Call the EJB.
     *
     * Makes sure that an exit log entry is written even if the call throws an exception.
     *
     * @param interfaceName The interface name (&lt;namespace URI&gt;#&lt;local name&gt;.
     * @param message The inbound message (its message direction
     *                  should be <code>APPLICATION_MESSAGE</code>).
     * @param logonData Logon data, containing user and service name information.
     *                  Might be null.
     * @return The outbound message (null if the interface is one-way,
     *              not two-way).
     *
     * @exception FaultException Thrown if a defined,
     *            synchronous fault occurs in the called interface.
     * @exception XmlProxyException All other problems.
     */
    static final XMBMessage call(String interfaceName, XMBMessage message, XmlLogonData logonData)
        throws FaultException, XmlProxyException {

      final String _methodName = "call(..)";
      if (loc.beLogged(Severity.DEBUG)) {
        loc.logT(100, _methodName,
          "Entering with interfaceName {0}", new Object[]{interfaceName});
      }

      // Preassign null in case of error
      XMBMessage result = null;

      try {
        // The return inside try still runs the finally block, so the exit log entry sees the
        // assigned result; if the call throws, result stays null and "<empty>" is logged.
        result = XmlProxyJ2EE.call(interfaceName, message, logonData);
        return result;
      }
      finally {
        if (loc.beLogged(Severity.DEBUG)) {
          final String msgID =
            (result == null) ? "<empty>" : result.getMessageId().toHexString();
          loc.logT(100, _methodName,
            "Exiting with XMB message {0}", new Object[]{msgID});
        }
      }
    }
  }

  /**
   * The class used to call inbound proxy implementations.
   */
  public static final class ProxyClassCaller {

    /**
     * Looks up the proxy class registered for the interface, creates it
     * and invokes the registered method with the request from the message.
     *
     * Makes sure that an exit log entry is written even if the call throws an exception.
     *
     * @param interfaceName The interface name (&lt;namespace URI&gt;#&lt;local name&gt;.
     * @param inXMBMessage The inbound message (its message direction
     *                  should be <code>APPLICATION_MESSAGE</code>).
     * @param logonData Logon data, containing user and service name information.
     *                  Might be null.
     * @return The outbound message (null if the interface is one-way,
     *              not two-way).
     *
     * @exception FaultException Thrown if a defined,
     *            synchronous fault occurs in the called interface.
     * @exception XmlProxyException All other problems.
     */
    public static final XMBMessage call(String interfaceName, XMBMessage inXMBMessage, XmlLogonData logonData)
        throws FaultException, XmlProxyException {

      final String _methodName = "call(..)";
      if (loc.beLogged(Severity.DEBUG)) {
        loc.logT(100, _methodName,
          "Entering with interfaceName {0}", new Object[]{interfaceName});
      }

      // Preassign null in case of error
      XMBMessage outXMBMessage = null;

      try {
        Message inMessage = (Message)inXMBMessage;

        // Look up the classname and method name for this interface
        String methodName = null;
        String className = null;
        try {
          // The registry entry has the form "class:method" or "class:method(RequestType)"; the
          // lookup failing and the lookup returning null are reported as two different errors.
          className = XmlInbound.lookupInterface(interfaceName);
        }
        catch (XmlInboundException e) {
          final String msg = XmlProxyException.createMsg_INTERFACE_NOT_FOUND(interfaceName);
          if (loc.beLogged(Severity.ERROR)) {
            loc.logT(500, _methodName, msg);
          }
          throw new XmlProxyException(msg, e);
        }

        if (className == null) {
          final String msg = XmlProxyException.createMsg_INTERFACE_NOT_REGISTERED(interfaceName);
          if (loc.beLogged(Severity.ERROR)) {
            loc.logT(500, _methodName, msg);
          }
          throw new XmlProxyException(msg);
        }

        // The split is made at the last ':' so a class name is taken whole and only the text after
        // the final separator is treated as the method; for "a.B:op(C)" this gives class "a.B" and
        // method "op(C)".
        int separatorIndex = className.lastIndexOf(METHOD_NAME_SEPARATOR);
        if (separatorIndex >= 0) {
          methodName = className.substring(separatorIndex + 1);
          className = className.substring(0, separatorIndex);
        }
        // An entry with no ':' leaves methodName null and fails the method check below; an entry
        // starting with ':' leaves an empty class name.
        if (className == null || className.length() == 0) {
          final String msg = XmlProxyException.createMsg_NO_CLASS_NAME_REGISTERED(interfaceName);
          if (loc.beLogged(Severity.ERROR)) {
            loc.logT(500, _methodName, msg);
          }
          throw new XmlProxyException(msg);
        }
        if (methodName == null || methodName.length() == 0) {
          final String msg = XmlProxyException.createMsg_NO_METHOD_NAME_REGISTERED(interfaceName);
          if (loc.beLogged(Severity.ERROR)) {
            loc.logT(500, _methodName, msg);
          }
          throw new XmlProxyException(msg);
        }

        // Find the class
        Class proxyClass = null;
        try {
          // Class.forName resolves the class with the class loader of XmlProxy, so the proxy class
          // must be visible from that loader.
          proxyClass = Class.forName(className);
        }
        catch (ClassNotFoundException e) {
          final String msg = XmlProxyException.createMsg_CLASS_NOT_FOUND(className, e.getMessage());
          if (loc.beLogged(Severity.ERROR)) {
            loc.logT(500, _methodName, msg);
          }
          throw new XmlProxyException(msg, e);
        }

        // Create an instance of this class
        Object proxy = null;
        try {
          // newInstance needs an accessible no-argument constructor; when it is missing, an
          // InstantiationException or IllegalAccessException is turned into an XmlProxyException.
          proxy = proxyClass.newInstance();
        }
        catch (InstantiationException e) {
          final String msg = XmlProxyException.createMsg_INSTANTIATION(className, e.getMessage());
          if (loc.beLogged(Severity.ERROR)) {
            loc.logT(500, _methodName, msg);
          }
          throw new XmlProxyException(msg, e);
        }
        catch (IllegalAccessException e) {
          final String msg = XmlProxyException.createMsg_ILLEGAL_ACCESS("class", className, e.getMessage());
          if (loc.beLogged(Severity.ERROR)) {
            loc.logT(500, _methodName, msg);
          }
          throw new XmlProxyException(msg, e);
        }

       // Find the request type name, from the registered method name
       // or from the proxy class's static descriptor
       String requestTypeName = null;
       // When the registry entry names the request type in parentheses, that name is used and
       // stripped from the method name: "op(C)" yields method "op" and type "C". The closing ')'
       // must be present, or substring throws.
       int index = methodName.indexOf('(');
       if (index >= 0) {
         requestTypeName = methodName.substring(index + 1, methodName.indexOf(')'));
         methodName = methodName.substring(0, index);
       }
       else {
         Field field = null;
         BaseProxyDescriptor descriptor = null;
         try {
           // Without an explicit request type, the class must expose a public static field named
           // staticDescriptor; field.get(null) only works for static fields.
           field = proxyClass.getField("staticDescriptor");
         }
         catch (NoSuchFieldException e) {
           final String msg = XmlProxyException.createMsg_NO_SUCH_FIELD("staticDescriptor", className, e.getMessage());
           if (loc.beLogged(Severity.ERROR)) {
             loc.logT(500, _methodName, msg);
           }
           throw new XmlProxyException(msg, e);
         }
         try {
           descriptor = (BaseProxyDescriptor)field.get(null);
         }
         catch (IllegalAccessException e) {
           final String msg = XmlProxyException.createMsg_ILLEGAL_ACCESS("field", "staticDescriptor", e.getMessage());
           if (loc.beLogged(Severity.ERROR)) {
             loc.logT(500, _methodName, msg);
           }
           throw new XmlProxyException(msg, e);
         }

         // The Java method name is first mapped to its WSDL operation name, and the argument class
         // is looked up under that WSDL name, not under the Java name.
         String wsdlMethodName = descriptor.getWsdlName(methodName);
         if (wsdlMethodName == null) {
           if (loc.beLogged(Severity.WARNING)) {
             loc.logT(400, _methodName,
               "No WSDL name found for method name {0}", new Object[]{methodName});
           }
           throw new XmlProxyException(XmlProxyException.createMsg_UNKNOWN_METHOD(methodName));
         }
         requestTypeName = descriptor.getArgumentClassName(wsdlMethodName);
       }
       // Find the request type object through the proxy class's helper$ field
       Field field = null;
       AbstractProxyInbound.Helper helper = null;
       AbstractType requestType = null;
       try {
         // Every inbound proxy class must have a public static field named helper$ holding an
         // AbstractProxyInbound.Helper; both the request type and the method invocation go through
         // it.
         field = proxyClass.getField("helper$");
       }
       catch (NoSuchFieldException e) {
         final String msg = XmlProxyException.createMsg_NO_SUCH_FIELD("helper$", className, e.getMessage());
         if (loc.beLogged(Severity.ERROR)) {
           loc.logT(500, _methodName, msg);
         }
         throw new XmlProxyException(msg, e);
       }
       try {
         helper = (AbstractProxyInbound.Helper)field.get(null);
       }
       catch (IllegalArgumentException e) {
         final String msg = XmlProxyException.createMsg_ILLEGAL_ARGUMENT("AbstractProxyInbound.Helper", e.getMessage());
         if (loc.beLogged(Severity.ERROR)) {
           loc.logT(500, _methodName, msg);
         }
         throw new XmlProxyException(msg, e);
       }
       catch (IllegalAccessException e) {
         final String msg = XmlProxyException.createMsg_ILLEGAL_ACCESS("class", "AbstractProxyInbound.Helper", e.getMessage());
         if (loc.beLogged(Severity.ERROR)) {
           loc.logT(500, _methodName, msg);
         }
         throw new XmlProxyException(msg, e);
       }
       // The request object is created from the method name alone. requestTypeName, worked out
       // above, is not used after this point.
       requestType = helper.requestType(methodName);
       if (requestType == null) {
         final String msg =
             XmlProxyException.createMsg_NO_SUCH_REQUEST_TYPE(
                 methodName, proxyClass.getName());
         if (loc.beLogged(Severity.ERROR)) {
           loc.logT(500, _methodName, msg);
         }
         throw new XmlProxyException(msg);
       }

       // Get the message payload
       XMBPayload payload = XMBMessageOperator.getApplicationPayload(inMessage);

       // Fill in the request object's fields
       String proxyBody = XmlProxy.getProxyBody(payload);

       try {
         // The request object has to be filled before the self-test check and the invocation,
         // because both work on the parsed body.
         requestType.fromXml(proxyBody);
       } catch (XmlProxyRuntimeException e) {
         throw new XmlProxyException(XmlProxyException.createMsg_XML_PARSER_EXCEPTION(e.getMessage()), e);
       }

       // check for forced error
       if (interfaceName.equals(XmlInbound.selftestInterfaceName)) {
         // special feature for self-tests: throw exception if TestMsg value contains 'error'
         String element = XmlParser.extractElement("ns", "TestMsg", proxyBody);
         if (element != null) {
           String value = XmlParser.extractValue(element);
           // Only for the self-test interface: any TestMsg value containing "error" deliberately
           // produces a system error, so the error path can be exercised end to end.
           if (value != null && value.indexOf("error") >= 0) {
             throw new XmlProxyException("Okay (forced system error)");
           }
         }
       }

       // Load the proxy's message specifier from the XMB message
       MessageSpecifierImpl messageSpecifierImpl = XmlProxy.loadMessageSpecifier(proxy, inXMBMessage, logonData);

       // Result of the proxy method call
       BaseType resultType = null;

       // Make the method call on the proxy's implementation.
       if (!helper.methodExists(methodName)) {
         // The method is checked through the helper before invocation, so an unknown name fails
         // with a clear message rather than inside invokeMethod.
         final String msg = XmlProxyException.createMsg_NO_SUCH_CLASS_METHOD(methodName, className);
         if (loc.beLogged(Severity.ERROR)) {
           loc.logT(500, _methodName, msg);
         }
         throw new XmlProxyException(msg);
       }
       try {
         // Only SystemFaultException is rewrapped here; a FaultException thrown by the
         // implementation passes through to the caller, as the throws clause allows.
         resultType = helper.invokeMethod(methodName,(AbstractProxyInbound)proxy,requestType);
       }
       catch (SystemFaultException e) {
         final String msg = XmlProxyException.createMsg_PROXY_CLASS_ERROR(className, e.getMessage());
         if (loc.beLogged(Severity.ERROR)) {
           loc.logT(500, _methodName, msg);
         }
         throw new XmlProxyException(msg, e);
       }

       // Get the response content if not provided by the proxy object
       String resultBody =
           (messageSpecifierImpl == null) ? null : messageSpecifierImpl.getPayload();
       // A payload set by the implementation on the message specifier takes precedence; the result
       // object is only serialised when that payload is null or empty and a result exists.
       if ((resultBody == null || resultBody.length() == 0) && resultType != null) {
         BaseTypeDescriptor descriptor = (BaseTypeDescriptor)resultType.descriptor();
         String tagName = descriptor.getWsdlName().getLocalName();
         String namespace = descriptor.getWsdlName().getNamespace();
         resultBody = resultType.toXml(tagName, namespace);
       }


       // Create the response message (unless this is one-way)
       outXMBMessage = XmlProxy.createResponseMessage(inXMBMessage, null, resultBody, messageSpecifierImpl);

       return outXMBMessage;
     }
     finally {
         // Runs on both normal return and exception; on an exception outXMBMessage is still null,
         // so "<empty>" is logged.
         if (loc.beLogged(Severity.DEBUG)) {
           final String msgID =
             (outXMBMessage == null) ? "<empty>" : outXMBMessage.getMessageId().toHexString();
           loc.logT(100, _methodName,
             "Exiting with XMB message {0}", new Object[]{msgID});
         }
      }
    }
  }

  /**
   * Package method to construct a response message for
   * inbound processing or, more generically, to construct
   * a return message. This package is used for the following:
   *   - by server proxy implementations to create response
   *     messages (of type APPLICATION_RESPONSE),
   *   - to create fault responses (of type APPLICATION_ERROR).
   *
   * @param requestMessage The original inbound request message.
   * @param faultWsdlName The WSDL definition of the fault. If not null,
   *        then the process which created the return message obtained
   *        a fault from its processing. If null, then the return
   *        message will not contain error headers.
   * @param resultBody The result xml document to be placed in the message payload.
   *        May be null if no payload is to be added.
   * @param messageSpecifier If not null, the message specifier whose
   *        attachments are added to the return message.
   * @return If requestMessage is null, or it is an asynchronous message
   *         with a null faultWsdlName, then null is returned. Otherwise
   *         a return message is returned which is appropriate for the original
   *         request, with the resultBody as payload.
   */
  static final XMBMessage createResponseMessage(
      XMBMessage requestMessage, QName faultWsdlName,
      String resultBody,
      MessageSpecifierImpl messageSpecifier) {
    // Null object = no message.
    // Return quietly
    if (requestMessage == null) {
      return null;
    }

    // If originally asynchronous and not faulting, then return void
    Message inMessage = (Message)requestMessage;
    // Asynchronous requests get no normal reply, but a fault is still returned, so only the case
    // with no fault name yields null.
    if (XMBMessageOperator.getProcessingMode(inMessage) == ProcessingMode.ASYNCHRONOUS
        && faultWsdlName == null) {
      return null;
    }

    // Create a the generic basis of the return message from the inbound request message
    MessageClass msgClass =
      (faultWsdlName == null)
          ? MessageClass.APPLICATION_RESPONSE
          : MessageClass.APPLICATION_ERROR;
    XMBMessage responseMessage = XmlProxy.createReturnMessage(requestMessage,  msgClass);
    Message outMessage = (Message)responseMessage;

    // Populate the return message's error header if this is a fault
    if (faultWsdlName != null) {
      // The error header has to be created empty before its fields are set; every fault carries
      // category APPLICATION, code APPLICATION_FAULT and area "JAVA_PROXY.".
      XMBMessageOperator.setEmptyErrorHeader(outMessage);
      XMBMessageOperator.setErrorCategory(outMessage, ErrorCategory.APPLICATION);
      XMBMessageOperator.setErrorCode(outMessage, JPF_ERROR_CODE_APPL_FAULT);
      XMBMessageOperator.setErrorArea(outMessage, JPF_ERROR_AREA_PROXY);
      XMBMessageOperator.setApplicationFaultMessage(outMessage, faultWsdlName.getLocalName());
      XMBMessageOperator.setApplicationFaultMessageNamespace(outMessage, faultWsdlName.getNamespace());
    }

    // Add the result content (if any) to the outbound message as payload
    XMBPayload payload = null;
    if (resultBody != null) {
      payload = XMBMessageOperator.createPayload();
      // The result goes in as the APPLICATION payload under the name "JPFDocument";
      // getApplicationPayload on the receiving side is expected to find it by that type.
      payload.setPayloadKeys("JPFDocument", "", PayloadType.APPLICATION);
      payload.setContent(resultBody, "application/xml");
      XMBMessageOperator.addPayload(outMessage, payload);
    }

    // Add any outbound attachments to the outbound message as payload
    if (messageSpecifier != null) {
      // Attachments are appended after the main payload, so the main payload stays first in the
      // message.
      Enumeration enums = messageSpecifier.getAttachments();
      while (enums.hasMoreElements()) {
        MessageAttachmentImpl attachment = (MessageAttachmentImpl)enums.nextElement();
        payload = attachment.getPayload();
        XMBMessageOperator.addPayload(outMessage, payload);
      }
    }

    return responseMessage;
  }

  /**
   * Method to construct a fault message for
   * inbound processing or, more generically, to construct
   * a fault message. This package is used for the following:
   *   - by server proxy implementations to create fault response
   *     messages (of type APPLICATION_ERROR).
   *
   * @param requestMessage The original inbound request message.
   * @param faultException The checked or unchecked application exception,
   *                  whose fault is either an XML string or a fault object
   *                  that is serialised as payload.
   * @return If requestMessage is null, then null is returned.
   *         Otherwise a fault message is returned which is appropriate
   *         for the original request, with the fault body as payload.
   */
  public static final XMBMessage createFaultMessage(XMBMessage requestMessage,
                                                    FaultException faultException) {

    // No message, no fault message
    if (requestMessage == null) {
      return null;
    }

    final String _methodName = "createFaultMessage(...)";
    QName faultWsdlName = null;
    String faultBody = null;
    Object faultType = null;

    // Create the fault body according to whether the fault is
    // already an XML string or a fault object.
    faultType = faultException.getFault();
    // There are three cases: a ready-made XML string, a typed fault object, or no fault object.
    // The last two may fall back to the general jpr:Fault element that wraps a text message.
    if (faultType != null) {
      if (faultType instanceof String) {
        faultBody = (String)faultType;
        // With a string fault the QName comes from the exception, so the caller must set it, or
        // createResponseMessage receives a null name and builds a normal response instead of an
        // error.
        faultWsdlName = faultException.getFaultWsdlName();
      }
      else {
        // If serialising the fault object fails, put out a general
        // fault carrying the exception message instead
        try {
          faultWsdlName = ((AbstractType)faultType).getWsdlName();
          faultBody = ((AbstractType)faultType).toXml(
              faultWsdlName.getLocalName(),
              faultWsdlName.getNamespace());
        }
        catch (Exception e) {
          XmlSystemAccess.logStackTrace(e, _methodName);

          final String msg =
              "Exception occured: " + e.getMessage();
          if (loc.beLogged(Severity.ERROR)) {
            loc.logT(500, _methodName, msg);
          }

          // Create a fault with the reported message
          faultWsdlName = new QName(FAULT_LOCAL_NAME, FAULT_NAMESPACE);
          faultBody =
              XmlRenderer.getStartTag(FAULT_PREFIX,
                  faultWsdlName.getLocalName(), faultWsdlName.getNamespace())
              + msg
              + XmlRenderer.getEndTag(
                  FAULT_PREFIX, faultWsdlName.getLocalName());
        }
      }
    }
    else {
      faultWsdlName = new QName(FAULT_LOCAL_NAME, FAULT_NAMESPACE);
      // The exception message is put between the tags as it is, so characters that are special in
      // XML are not escaped here.
      faultBody =
          XmlRenderer.getStartTag(FAULT_PREFIX,
              faultWsdlName.getLocalName(), faultWsdlName.getNamespace())
          + faultException.getMessage()
          + XmlRenderer.getEndTag(
              FAULT_PREFIX, faultWsdlName.getLocalName());
    }

    XMBMessage responseMessage = XmlProxy.createResponseMessage(requestMessage,
                                                                faultWsdlName,
                                                                faultBody,
                                                                null);
    return responseMessage;
  }

  /**
   * Method to construct an error message for
   * inbound processing or, more generically, to construct
   * a return message. This is used for the following:
   *   - by server proxy implementations to create error responses
   *     to complex proxy calls,
   *   - by proxy clients to create error responses from systems
   *     unable to call fault-free web services.
   * Unlike the <code>createResponseMessage</code> call, this method
   * does not expect a fault object. Instead, it sets the error
   * category equal to XI_PROXY, the error area and code explicitly
   * (depending on the originating error).
   *
   * @param requestMessage The original inbound request message.
   * @param errorArea The error area.
   * @param errorCode The error code.
   * @param errorText The error text.
   * @return If requestMessage is null, then null is returned. Otherwise
   *         a system error message is returned which is appropriate for the original
   *         request.
   */
  public static final XMBMessage createErrorMessage(
        XMBMessage requestMessage,
        String errorArea,
        String errorCode,
        String errorText) {

    // No message, no error message
    if (requestMessage == null) {
      return null;
    }

    // Create a the generic basis of the return message from the inbound request message
    XMBMessage responseMessage = XmlProxy.createReturnMessage(requestMessage,  MessageClass.SYSTEM_ERROR);
    Message outMessage = (Message)responseMessage;

    // Unlike faults, system errors carry category XI_PROXY with the area, code and text the caller
    // supplies, and no application fault name; checkForError on the receiver joins them as
    // "category:code:text".
    XMBMessageOperator.setEmptyErrorHeader(outMessage);
    XMBMessageOperator.setErrorCategory(outMessage, ErrorCategory.XI_PROXY);
    XMBMessageOperator.setErrorArea(outMessage, errorArea);
    XMBMessageOperator.setErrorCode(outMessage, errorCode);
    XMBMessageOperator.setAdditionalErrorText(outMessage, errorText);

    return responseMessage;
  }

  /**
   * Private method to construct the generic elements of a return
   * message from the inbound message, including forwarding
   * qos information and acknowledgement requests from the
   * inbound request to the corresponding outbound response.
   *
   * @param requestMessage The original inbound request message.
   *        If null, null is returned.
   * @param messageClass The outbound message's message class.
   * @return The outbound message, with all generic elements copied
   *        in from the request, and sender and receiver parties and
   *        services swopped.
   */
  private static final XMBMessage createReturnMessage(XMBMessage requestMessage,
                                                      MessageClass messageClass) {

    // Null object = no message.
    // Return quietly
    if (requestMessage == null) {
      return null;
    }

    // Create the new outbound message
    XMBMessage responseMessage = XMBMessageOperator.createXMBMessage();
    Message outMessage = (Message)responseMessage;
    Message inMessage = (Message)requestMessage;

    // The reply keeps the request's processing mode, and refToMessageId points at the request's id
    // so the two can be correlated.
    XMBMessageOperator.setMessageClass(outMessage, messageClass);
    XMBMessageOperator.setProcessingMode(outMessage, XMBMessageOperator.getProcessingMode(inMessage));
    XMBMessageOperator.setRefToMessageId(outMessage, XMBMessageOperator.getMessageId(inMessage));

    // Sender and receiver are swapped: the request's receiver becomes the reply's sender, and the
    // request's sender becomes the reply's receiver.
    XMBMessageOperator.setSenderService(outMessage, XMBMessageOperator.getReceiverService(inMessage));
    XMBParty rcvParty = XMBMessageOperator.getReceiverParty(inMessage);
    if (rcvParty != null) {
      XMBMessageOperator.setSenderParty(outMessage,
          rcvParty.getName(), rcvParty.getPartyAgency(), rcvParty.getPartyScheme());
    }

    XMBMessageOperator.setReceiverService(outMessage, XMBMessageOperator.getSenderService(inMessage));
    XMBParty sndParty = XMBMessageOperator.getSenderParty(inMessage);
    if (sndParty != null) {
      String name = sndParty.getName();
      String agency = sndParty.getPartyAgency();
      String scheme = sndParty.getPartyScheme();
      // Null party fields are replaced by empty strings for the receiver party only; the sender
      // party is copied with its nulls as they are.
      XMBMessageOperator.setReceiverParty(outMessage,
          (name == null) ? "" : name,
          (agency == null) ? "" : agency,
          (scheme == null) ? "" : scheme);
    }

    // Interface, quality of service and queue id are copied unchanged so the reply travels on the
    // same interface and queue as the request.
    XMBMessageOperator.setInterface(outMessage,
        XMBMessageOperator.getInterfaceName(inMessage),
        XMBMessageOperator.getInterfaceNamespace(inMessage));
    XMBMessageOperator.setQualityOfService(outMessage,
        XMBMessageOperator.getQualityOfService(inMessage));
    XMBMessageOperator.setQueueId(outMessage,
        XMBMessageOperator.getQueueId(inMessage));

    // Each requested acknowledgement is set in turn; whether a later setAckRequestType adds to an
    // earlier one or replaces it is decided by XMBMessageOperator.
    if (XMBMessageOperator.getApplicationAckRequested(inMessage)) {
      XMBMessageOperator.setAckRequestType(outMessage, AckRequestType.APPLICATION);
    }
    if (XMBMessageOperator.getApplicationErrorAckRequested(inMessage)) {
      XMBMessageOperator.setAckRequestType(outMessage, AckRequestType.APPLICATION_ERROR);
    }
    if (XMBMessageOperator.getSystemAckRequested(inMessage)) {
      XMBMessageOperator.setAckRequestType(outMessage, AckRequestType.SYSTEM);
    }
    if (XMBMessageOperator.getSystemErrorAckRequested(inMessage)) {
      XMBMessageOperator.setAckRequestType(outMessage, AckRequestType.SYSTEM_ERROR);
    }

    return responseMessage;
  }

  /**
   * Private method to process a response message obtained from an invocation
   * of the runtime.
   *
   * @param message The response message.
   * @param responseType The response object.
   * @param requestProxy The proxy that sent the request.
   * @param requestType The request object.
   * @param requestMethod The method name of the method in the request object that
   *        was called to obtain the response.
   *
   * @return The response object. If a fault occured, then an exception is thrown.
   *
   * @exception XmlProxyException If an exception or error occured.
   * @exception ApplicationFaultException If the called web service threw an
   *            application fault as response to an invocation.
   */
  private static final BaseType processResponse(
      XMBMessage message,
      BaseType responseType,
      AbstractProxy requestProxy,
      BaseType requestType,
      String requestMethod
      ) throws XmlProxyException, ApplicationFaultException {
    final String _methodName = "processResponse(...)";
    final String _compName = cmpName + "." + _methodName;
    // Force log initialisation, in case this is called without
    // starting the proxy runtime
    XmlSystemAccess.initLogging();

    // Load the proxy's message specifier from the response message
    loadMessageSpecifier(requestProxy, message, null);

    // Check whether a system error has occured - throw the error message as exception text
    final String errorDesc = XmlProxy.checkForError(message);
    // A system error takes precedence over a fault and over payload parsing; its category, code
    // and text become the exception message.
    if (errorDesc != null && errorDesc.length() > 0) {
      throw new XmlProxyException(errorDesc);
    }

    // Get the message payload
    XMBPayload payload =  XMBMessageOperator.getApplicationPayload((Message)message);

    // Get the response content
    final String proxyBody = XmlProxy.getProxyBody(payload);

    // Check whether a permitted fault has occured - throw it as an application exception
    final String faultName = XmlProxy.checkForFault(message);
    if (faultName != null && faultName.length() > 0) {
      // processFault always throws, so the return null after it is never reached.
      processFault(requestProxy, requestType, requestMethod, faultName, proxyBody);
      return null;
    }

    if (responseType != null) {
      // Assure this is correct direction
      MessageClass msgClass = XMBMessageOperator.getMessageClass((Message)message);
      if (msgClass != MessageClass.APPLICATION_RESPONSE) {
        final String msg =  XmlProxyException.createMsg_WRONG_DIRECTION(
            MessageClass.APPLICATION_RESPONSE.toString(), msgClass.toString());
        if (loc.beLogged(Severity.ERROR)) {
          loc.logT(500, _methodName, msg);
        }
        throw new XmlProxyException(msg);
      }

      // This dereferences messageSpecifierImpl without a null check, so a two-way call reaching
      // this point needs a proxy that has a message specifier.
      boolean isWSProxy = requestProxy.messageSpecifierImpl.isWSProxy();

      // For a web-service proxy the response object is returned without being filled from the
      // payload.
      if (!isWSProxy) {
        try {
          responseType.fromXml(proxyBody);
      } catch (XmlProxyRuntimeException e) {
        throw new XmlProxyException(XmlProxyException.createMsg_XML_PARSER_EXCEPTION(e.getMessage()), e);
      }
      }
    }

    return responseType;
  }

  /**
   * Private method to process a fault message obtained from an invocation
   * of the runtime and to throw a corresponding exception.
   *
   * @param proxy The proxy object with the fault class descriptor.
   * @param requestType The request object.
   * @param methodName The method name of the method in the request object
   *        that was called to obtain the response.
   * @param faultName The <QName> of the fault (not the fault payload!).
   * @param faultBody The fault payload.
   *
   * @exception XmlProxyException If an exception or error occured.
   *            The bean message of the remote application if the fault occurs
   *            remotely in a bean.
   * @exception ApplicationFaultException If a specific fault occured
   *            in the called web service in response to an invocation.
   *            This type of fault exists in the case that the fault occured in
   *            a class, not a bean.
   */
  private static final BaseType processFault(
      AbstractProxy proxy,
      BaseType requestType,
      String methodName,
      String faultName,
      String faultBody)
      throws XmlProxyException, ApplicationFaultException {

    final String _methodName = "processFault(...)";
    final String _compName = cmpName + "." + _methodName;

    if (faultName == null) {
      final String msg = XmlProxyException.createMsg_FAULT_NO_FAULT_NAME();
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(500, _methodName, msg);
      }
      throw new XmlProxyException(msg);
    }

    // Test for a bean fault
    final boolean isBeanFault =
        faultName.equals(FAULT_Q_NAME);

    // Find the appropriate fault exception class
    XmlBaseProxyDescriptor proxyDescriptor =
      (XmlBaseProxyDescriptor)proxy.baseProxyDescriptor;
    // A general jpr:Fault maps to the bean exception class; every other fault name must be
    // registered in the proxy descriptor under its "namespace:name" form.
    Class exceptionClass =
      isBeanFault
          ? AbstractProxyInboundBeanException.class
          : proxyDescriptor.getResultTypeClass(faultName);

    if (exceptionClass == null) {
      final String msg = XmlProxyException.createMsg_FAULT_NO_EXCEPTION_CLASS(faultName);
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(500, _methodName, msg);
      }
      throw new XmlProxyException(msg);
    }

    // Create an instance of the fault exception class
    String exceptionClassName = exceptionClass.getName();
    Object exceptionObject = null;
    try {
      exceptionObject = exceptionClass.newInstance();
    }
    catch (InstantiationException e) {
      final String msg =
            XmlProxyException.createMsg_INSTANTIATION(exceptionClassName, e.getMessage());
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(500, _methodName, msg);
      }
      throw new XmlProxyException(msg, e);
    }
    catch (IllegalAccessException e) {
      final String msg =
              XmlProxyException.createMsg_ILLEGAL_ACCESS("class", exceptionClassName, e.getMessage());
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(500, _methodName, msg);
      }
      throw new XmlProxyException(msg, e);
     }

     // Exception if this is a bean fault: throw it immediately, with the message
     if (isBeanFault) {
       // For a bean fault only the text inside the jpr:Fault element is used; the created
       // exception object becomes the cause of the thrown XmlProxyException.
       String fault = (faultBody == null) ? null :
           XmlParser.extractValue(XmlParser.extractElement(FAULT_PREFIX, "Fault", faultBody));

       final String msg =  XmlProxyException.createMsg_REMOTE_BEAN_ERROR(fault);
       if (loc.beLogged(Severity.INFO)) {
         loc.logT(300, _methodName, msg);
       }
       throw new XmlProxyException(msg, (Throwable)exceptionObject);
     }
     else {
       // Get the fault class from the descriptor according to the fault name
       Class faultClass = proxyDescriptor.getFaultTypeClass(faultName);

       if (faultClass == null) {
         final String msg = XmlProxyException.createMsg_FAULT_NO_FAULT_CLASS(faultName);
         if (loc.beLogged(Severity.ERROR)) {
           loc.logT(500, _methodName, msg);
         }
         throw new XmlProxyException(msg);
       }

       // Create an instance of the fault class
       String faultClassName = faultClass.getName();
       Object faultObject = null;
       try {
         faultObject = faultClass.newInstance();
       }
       catch (InstantiationException e) {
         final String msg =
               XmlProxyException.createMsg_INSTANTIATION(faultClassName, e.getMessage());
         if (loc.beLogged(Severity.ERROR)) {
           loc.logT(500, _methodName, msg);
         }
         throw new XmlProxyException(msg, e);
       }
       catch (IllegalAccessException e) {
         final String msg =
                 XmlProxyException.createMsg_ILLEGAL_ACCESS("class", faultClassName, e.getMessage());
         if (loc.beLogged(Severity.ERROR)) {
           loc.logT(500, _methodName, msg);
         }
         throw new XmlProxyException(msg, e);
        }

       // Create the local name of the fault class
       int index = faultClassName.lastIndexOf('.');
       // The setter name is derived from the simple class name of the fault: a fault class
       // "a.b.MyFault" needs a public method setMyFault(MyFault) on the exception class.
       String faultLCNAME = (index < 0) ? faultClassName : faultClassName.substring(index + 1);

       // Get the fault from the message response
       String faultElement = faultBody;

       // Fill the fault's fields with the payload data
       if (faultElement != null) {
         // Get the fault setter method by reflection
         String faultMethodName = "set" + faultLCNAME;
         // With a null fault body the fault object is neither filled nor attached, and the
         // exception is thrown without it.
         try {

          ((BaseType)faultObject).fromXml(faultElement);

          // Now add the object to the exception fault
          Class[] parameterTypes = new Class[] {faultClass};
          Method method = exceptionClass.getMethod(faultMethodName, parameterTypes);
          Object[] arguments = new Object[] {faultObject};

          // Do it
          method.invoke(exceptionObject, arguments);
         }
         catch (XmlProxyRuntimeException e) {
           throw new XmlProxyException(XmlProxyException.createMsg_XML_PARSER_EXCEPTION(e.getMessage()), e);
         }
         catch (NoSuchMethodException e) {
           final String msg =
                   XmlProxyException.createMsg_NO_SUCH_METHOD(faultMethodName, e.getMessage());
          if (loc.beLogged(Severity.ERROR)) {
            loc.logT(500, _methodName, msg);
          }
          throw new XmlProxyException(msg, e);
         }
        catch (InvocationTargetException e) {
          final String msg =
              XmlProxyException.createMsg_INVOCATION_TARGET(
                  faultClassName, faultMethodName, e.getTargetException().getMessage());
          if (loc.beLogged(Severity.ERROR)) {
            loc.logT(500, _methodName, msg);
          }
          // The exception thrown by the setter is unwrapped, so the cause is the real error and
          // not the reflection wrapper.
          throw new XmlProxyException(msg, e.getTargetException());
        }
        catch (IllegalAccessException e) {
          final String msg =
               XmlProxyException.createMsg_ILLEGAL_ACCESS("class", faultClassName, e.getMessage());
          if (loc.beLogged(Severity.ERROR)) {
            loc.logT(500, _methodName, msg);
          }
          throw new XmlProxyException(msg, e);
        }
      }

       if (loc.beLogged(Severity.INFO)) {
         loc.logT(300, _methodName,
             "Throwing application fault exception {0}", new Object[]{exceptionClassName});
       }
      // Now throw the exception fault object
      throw (ApplicationFaultException)exceptionObject;
    }
  }

  /**
   * Method to check if the message is a system error message
   * and, if so, to return its contents.
   *
   * @param xmbMessage The arriving message.
   * @return If not a system error message, then null.
   *         Otherwise the details of the system error. If no error header
   *         had been found, then a pseudo-error is reported.
   */
  private static final String checkForError(XMBMessage xmbMessage) {
    Message message = (Message)xmbMessage;
    MessageClass msgClass = XMBMessageOperator.getMessageClass(message);
    if (msgClass != MessageClass.SYSTEM_ERROR) {
      return null;
    }

    final String _methodName = "checkForError(...)";
    XMBErrorHeader errHeader = XMBMessageOperator.getErrorHeader(message);
    if (errHeader == null) {
      if (loc.beLogged(Severity.WARNING)) {
        loc.logT(400, _methodName,
            "Received {0} message with no ErrorHeader",
            new Object[]{msgClass.toString()});
      }
      // A system error without an error header still yields a non-empty description, so the caller
      // throws instead of treating the message as a success.
      return "<No ErrorHeader found>";
    }

    // Return the error information
    String errorCategory = errHeader.getErrorCategory();
    String errorCode = errHeader.getErrorCode();
    String errorText = errHeader.getAdditionalErrorText();
    // The description is "category", "category:code" or "category:code:text"; with a null category
    // the result is null and the caller does not treat it as an error.
    String errorDesc = (errorCategory == null) ? null :
                       (errorCode == null) ? errorCategory :
                         (errorCategory + ":" + errorCode);
    if (errorDesc != null && errorDesc.length() > 0 && errorText != null) {
      errorDesc = errorDesc + ":" + errorText;
    }
    if (errorDesc != null && errorDesc.length() > 0) {
      if (loc.beLogged(Severity.INFO)) {
        loc.logT(300, _methodName,
            "Received {0} message {1} ", new Object[]{msgClass.toString(), errorDesc});
      }
    }
    return errorDesc;
  }

  /**
   * Method to check if the message is an application error message
   * and, if so, to return its fault name.
   *
   * @param xmbMessage The arriving message.
   * @return If not an application error message, then null.
   *         Otherwise the qualified fault name. If no error header
   *         had been found, then a pseudo-error is reported.
   */
  private static final String checkForFault(XMBMessage xmbMessage) {
    Message message = (Message)xmbMessage;
    MessageClass msgClass = XMBMessageOperator.getMessageClass(message);
    if (msgClass != MessageClass.APPLICATION_ERROR) {
      return null;
    }

    final String _methodName = "checkForFault(...)";
    XMBErrorHeader errHeader = XMBMessageOperator.getErrorHeader(message);
    if (errHeader == null) {
      if (loc.beLogged(Severity.WARNING)) {
        loc.logT(400, _methodName,
            "Received {0} message with no ErrorHeader",
            new Object[]{msgClass.toString()});
      }
      // A non-empty placeholder is returned, so processFault looks it up as a fault name and fails
      // with a missing exception class.
      return "<No ErrorHeader found>";
    }

    // Return the fault qualified name (namespace URI, ':' and fault message name)
    String faultMessage = errHeader.getApplicationFaultMessage();
    String faultNamespace = errHeader.getApplicationFaultMessageNamespace();
    // The fault name is "namespace:message", using the same ':' separator as FAULT_Q_NAME, so the
    // general fault compares equal to it.
    String faultDesc = (faultMessage == null)
        ? null
        : (faultNamespace == null)
          ? faultMessage
          : faultNamespace + METHOD_NAME_SEPARATOR + faultMessage;
    if (faultDesc != null && faultDesc.length() > 0) {
      if (loc.beLogged(Severity.INFO)) {
        loc.logT(300, _methodName,
            "Received {0}  message {1} ", new Object[]{msgClass.toString(), faultDesc});
      }
    }
    return faultDesc;
  }

  /**
   * Return the contents of a payload, which
   * can either be a <code>String</code> or a <code>Binary</code>
   * (read as UTF-8).
   *
   * @param payload The message payload. It should have
   *        payload type = <code>APPLICATION</code>.
   * @return The payload's XML image as a string, or null if there is no payload.
   *
   * @exception XmlProxyException If the content type is unknown or the
   *            content cannot be decoded.
   */
  static final String getProxyBody(XMBPayload payload) throws XmlProxyException {

    final String _methodName = "getProxyBody(...)";
    String proxyBody = null;
    if (payload != null) {
      // Only type codes 1 (String content) and 2 (Binary content) are accepted; any other code
      // fails instead of returning null.
      int contentType = payload.getType();
      switch (contentType) {
        // String content
        case 1:
          proxyBody = (String)payload.getContent();
          break;

        // Binary content
        case 2:
          Binary binaryContent = (Binary)payload.getContent();
          try {
            // Binary content is always decoded as UTF-8, whatever encoding the payload declares.
            proxyBody =
              (binaryContent == null)
                ? null : new String(binaryContent.getBytes(),
                    "UTF-8");
          }
          catch (UnsupportedEncodingException e) {
            final String msg = "Unsupported encoding UTF-8 when reading proxy body";
            if (loc.beLogged(Severity.ERROR)) {
              loc.logT(500, _methodName, msg);
            }
            throw new XmlProxyException(msg, e);
          }
          break;

        default:
          final String msg = "Payload has unknown content type " + Integer.toString(contentType);
          if (loc.beLogged(Severity.ERROR)) {
            loc.logT(500, _methodName, msg);
          }
          throw new XmlProxyException(msg);
      }
    }
    return proxyBody;
  }

  /**
   * Find the message specifier field of a proxy, create the message
   * specifier if it is not set yet (otherwise clear its attachments),
   * and load it with information from the message.
   * The following is also done:
   * <UL>
   * <LI>Set the service name(s) in the message specifier</LI>
   * <LI>Enumerate the attachments into the message specifier</LI>
   * <LI>Set the queue id (for asynchronous data queueing)</LI>
   * </UL>
   *
   * @param proxy The proxy being called.
   * @param message The message used to load the message specifier.
   * @param logonData Logon data, containing user and service name information.
   * @return The message specifier, or null if it could not be loaded.
   */
  static MessageSpecifierImpl loadMessageSpecifier(
      Object proxy,
      XMBMessage message,
      XmlLogonData logonData)
      throws XmlProxyException {

    // Check input
    if (proxy == null || message == null) {
      return null;
    }

    final String _methodName = "loadMessageSpecifier(...)";

    // Load the message specifier if it is available
    MessageSpecifierImpl messageSpecifier = null;
    Class proxyClass = proxy.getClass();
    try {
      // Look for the message specifier field by its type
      Field field = null;
      // getFields returns only public fields, including inherited ones; the first field whose
      // declared type is exactly MessageSpecifier is used, not a field typed as a subtype.
      Field[] fields = proxyClass.getFields();
      for (int i = 0; i < fields.length; i++) {
        if (fields[i].getType().equals(MessageSpecifier.class)) {
          field = fields[i];
          break;
        }
      }
      if (field != null) {
        try {
          // The field value has to be a MessageSpecifierImpl, or this cast throws
          // ClassCastException, which is not caught here.
          messageSpecifier = (MessageSpecifierImpl)field.get(proxy);
          if (messageSpecifier == null) {
            messageSpecifier = new MessageSpecifierImpl();
            field.set(proxy, messageSpecifier);
          }
          else {
            // A reused specifier keeps its other state, but its attachments are cleared so those
            // of an earlier message are not carried into this one.
            messageSpecifier.clearAttachments();
          }
          if ( loc.beLogged(Severity.DEBUG)) {
            loc.logT(100, _methodName,
                    "Set MessageSpecifier field in class {0}", new Object[]{proxyClass.getName()});
          }
        }
        catch (IllegalArgumentException e) {
          final String msg = "MessageSpecifier is illegal field argument for class " + proxyClass.getName();
          if (loc.beLogged(Severity.ERROR)) {
            loc.logT(500, _methodName, msg);
          }
          throw new XmlProxyException(msg, e);
        }
        catch (IllegalAccessException e) {
          // Unlike a bad argument, an access failure is only logged; the specifier stays null and
          // the method returns null.
          final String msg =
              "Illegal access to MessageSpecifier field in class " + proxyClass.getName();
          if (loc.beLogged(Severity.WARNING)) {
            loc.logT(400, _methodName, msg);
          }
        }
        if (messageSpecifier != null) {
          XmlProxy.loadMessageSpecifier(messageSpecifier, message, logonData);
        } else {
          final String msg = "Could not load MessageSpecifier for class " + proxyClass.getName();
          if (loc.beLogged(Severity.WARNING)) {
            loc.logT(400, _methodName, msg);
          }
        }
      }
      else {
        if (loc.beLogged(Severity.DEBUG)) {
          loc.logT(100, _methodName,
                  "No field of class {0} in class {1}",
                  new Object[]{MessageSpecifier.class.getName(), proxyClass.getName()});
        }
      }
    }
    catch (SecurityException e) {
      final String msg = "Security exception occurred when trying to access fields of class " + proxyClass.getName() + " to look for MessageSpecifier";
      if (loc.beLogged(Severity.WARNING)) {
        loc.logT(400, _methodName, msg);
      }
    }

    return messageSpecifier;
  }

  /**
   * Load a previously instantiated message specifier
   * for a proxy with information from the message.
   *
   * The following is done:
   * <UL>
   * <LI>Set the message ids and the sender service</LI>
   * <LI>Add the receivers to the message specifier</LI>
   * <LI>Set the queue id</LI>
   * <LI>Set the input payload and enumerate the attachments into the message specifier</LI>
   * <LI>Set the logon data</LI>
   * </UL>
   *
   * @param messageSpecifier The message specifier to load. If null, nothing is done.
   * @param xmbMessage The message used to load the message specifier.
   * @param logonData Logon data, containing user and service name information.
   */
  static void loadMessageSpecifier(
      MessageSpecifierImpl messageSpecifier,
      XMBMessage xmbMessage,
      XmlLogonData logonData)
      throws XmlProxyException {

       // Check input
    if (messageSpecifier == null) {
      return;
    }

    final String _methodName = "loadMessageSpecifier(...)";

    Message message = (Message)xmbMessage;
    messageSpecifier.setMessageID(XMBMessageOperator.getMessageId(message));
    messageSpecifier.setRefToMessageID(XMBMessageOperator.getRefToMessageId(message));
    messageSpecifier.setSenderService(XMBMessageOperator.getSenderService(message));
    int count = XMBMessageOperator.numberOfReceivers(message);
    for (int i = 0; i < count; i++) {
      XMBParty receiver = XMBMessageOperator.getReceiver(message, i);
      if (receiver != null) {
        // Every receiver in the message is added; null entries are skipped.
        messageSpecifier.addReceiver(receiver.getName(), receiver.getPartyAgency(), receiver.getPartyScheme(), receiver.getService());
      }
    }
    String queueId = XMBMessageOperator.getQueueId(message);
    try {
      // An IllegalArgumentException from setQueueId is logged as a queue id that is too long, and
      // loading goes on without it.
      messageSpecifier.setQueueId(queueId);
    }
    catch (IllegalArgumentException e) {
      // The specifier rejected the queue id; it is left out
      if (loc.beLogged(Severity.WARNING)) {
        loc.logT(400, _methodName,
                "QueueId name {0} too long - ignored.", new Object[]{queueId});
      }
    }

    Enumeration enums = XMBMessageOperator.getPayloads(message);

    // Set the input payload and add the attachments to the message specifier
    while (enums.hasMoreElements()) {
      XMBPayload payload = (XMBPayload)enums.nextElement();
      // If more than one APPLICATION payload is present, each one overwrites the input payload, so
      // the last one wins.
      if (payload.getPayloadType() == PayloadType.APPLICATION) {
        messageSpecifier.setInputPayload(XmlProxy.getProxyBody(payload));
      }
      else if (payload.getPayloadType() == PayloadType.APPLICATION_ATTACHMENT) {
        String contentID = payload.getContentAttribute("CONTENT-ID");
        boolean useContentID = false;
        // A Content-ID in angle brackets is stored without them, so "<a1>" becomes "a1"; "<>" and
        // unbracketed ids fall back to the payload name.
        if (contentID != null && contentID.startsWith("<") && contentID.endsWith(">") && contentID.length() > 2) {
          contentID = contentID.substring(1, contentID.length() - 1);
          useContentID = true;
          messageSpecifier.addAttachment(contentID, payload);
        }
        if (!useContentID) {
          messageSpecifier.addAttachment(payload.getPayloadName(), payload);
        }
      }
    }

    // Load logon data
    messageSpecifier.setLogonData(logonData);
  }
}
