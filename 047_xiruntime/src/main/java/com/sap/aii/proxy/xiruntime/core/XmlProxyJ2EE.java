/*
 * Takes an inbound XMB message, runs it through a proxy bean found in JNDI, and builds a response
 * message from the bean's reply. call turns the interface name into a bean name and an optional
 * method name, gets a bean instance from getProxyBean, and hands it to sequentialCall or
 * parallelCall depending on which inbound interface family the bean implements. A fault carried in
 * the reply is rethrown. Otherwise the response payload comes from the reply's message specifier
 * or, failing that, from rendering the reply's message type as XML. Once a bean instance is held,
 * removeProxyBean runs whatever the outcome, so the call that created the bean also releases it.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditDirection;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.xmb.XMBMessage;
import com.sap.aii.messaging.mo.xmb.XMBMessageOperator;
import com.sap.aii.messaging.mo.xmb.XMBPayload;
import com.sap.exception.IBaseException;
import com.sap.tc.logging.Location;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * All members shown are static and write their trace output through the one shared location, loc.
 */
public abstract class XmlProxyJ2EE implements Serializable {

    /**
     * Main entry point: returns the response message, or throws a FaultException (including
     * ApplicationFaultException) when the bean reports an application fault. Lookup and dispatch
     * failures are thrown as XmlProxyException. When the interface is unregistered or the bean
     * reference is null, the exception is XmlRecoverableException instead.
     */
    static final XMBMessage call(String interfaceName, XMBMessage inXMBMessage, XmlLogonData logonData) throws FaultException, XmlProxyException {
        String _methodName = "call(..)";
        String beanName = null;
        String methodName = null;
        // The trace level is checked before formatting, so no message text is built when tracing
        // is off.
        if (loc.beLogged(100)) {
            loc.logT(100, _methodName, "Entering with interfaceName {0}", new Object[] {interfaceName});
        }
        try {
            // The registry maps an interface name to a bean JNDI name. The name may carry a method
            // suffix after a colon.
            beanName = XmlInbound.lookupInterface(interfaceName);
        } catch (XmlInboundException e) {
            String msg = XmlProxyException.createMsg_INTERFACE_NOT_FOUND(interfaceName);
            if (loc.beLogged(500)) {
                loc.logT(500, _methodName, msg);
            }
            throw new XmlProxyException(msg, e);
        }
        // A null result means the interface is known but has no bean registered, which is reported
        // as recoverable. This differs from a lookup failure, which is wrapped as a plain
        // XmlProxyException.
        if (beanName == null) {
            String msg = XmlProxyException.createMsg_INTERFACE_NOT_REGISTERED(interfaceName);
            if (loc.beLogged(500)) {
                loc.logT(500, _methodName, msg);
            }
            throw new XmlRecoverableException(msg);
        }
        // The last colon splits the name. For "ejb/OrderBean:process", beanName becomes
        // "ejb/OrderBean" and methodName becomes "process". Without a colon, methodName stays null
        // and the whole string is used as the JNDI name.
        int separatorIndex;
        if ((separatorIndex = beanName.lastIndexOf(":")) >= 0) {
            methodName = beanName.substring(separatorIndex + 1);
            beanName = beanName.substring(0, separatorIndex);
        }
        // getProxyBean already throws when nothing can be created. This null check only guards
        // callers of its contract.
        Object refBean = getProxyBean(beanName);
        if (refBean == null) {
            String msg = XmlProxyException.createMsg_UNKNOWN_BEAN(beanName);
            if (loc.beLogged(500)) {
                loc.logT(500, _methodName, msg);
            }
            throw new XmlRecoverableException(msg);
        }
        // Everything from here on runs inside try/finally, so the bean created above is removed
        // even when a fault or error escapes.
        XMBMessage outXMBMessage;
        try {
            Object beanMessageOut = null;
            // The base and "4" interface families take a typed request object and go through the
            // synchronized sequential path. The "5" family takes the raw XML string and is not
            // synchronized.
            if (refBean instanceof AbstractProxyInboundLocal || refBean instanceof AbstractProxyInboundRemote || refBean instanceof AbstractProxyInboundLocal4 || refBean instanceof AbstractProxyInboundRemote4) {
                if (loc.beLogged(100)) {
                    loc.logT(100, _methodName, "Processing Message Sequentially", null);
                }
                beanMessageOut = sequentialCall(inXMBMessage, logonData, refBean, methodName, beanName);
            }
            else if (refBean instanceof AbstractProxyInboundLocal5 || refBean instanceof AbstractProxyInboundRemote5) {
                if (loc.beLogged(100)) {
                    loc.logT(100, _methodName, "Processing Messages in Parallel", null);
                }
                beanMessageOut = parallelCall(inXMBMessage, logonData, refBean, methodName, beanName);
            }
            // A bean that implements none of the six inbound interfaces leaves beanMessageOut null
            // and ends up here. So does a bean whose invokeMethod returned null.
            if (beanMessageOut == null) {
                String msg = "BeanMessageOut is null";
                if (loc.beLogged(500)) {
                    loc.logT(500, _methodName, msg);
                }
                throw new XmlProxyException(msg);
            }
            Object faultException = null;
            // A BeanMessage holds a local FaultException, which can be rethrown as is. The "4" and
            // "5" reply types hold a remote fault object, which is copied into a new
            // ApplicationFaultException below.
            if (beanMessageOut instanceof BeanMessage) {
                faultException = ((BeanMessage) beanMessageOut).getFaultException();
                if (faultException != null) {
                    throw (FaultException) faultException;
                }
            }
            else {
                if (beanMessageOut instanceof BeanMessage4) {
                    faultException = ((BeanMessage4) beanMessageOut).getFaultException();
                }
                else if (beanMessageOut instanceof BeanMessage5) {
                    faultException = ((BeanMessage5) beanMessageOut).getFaultException();
                }
                if (faultException != null) {
                    String faultText = null;
                    ApplicationFaultException faultEx = null;
                    // The message, the fault and the WSDL fault name are read from the remote
                    // fault one by one. Any failure while reading them is turned into an unchecked
                    // RuntimeException that carries only the original message text.
                    try {
                        faultText = ((FaultExceptionRemote) faultException).getMessage();
                        faultEx = new ApplicationFaultException(faultText);
                        faultEx.fault = ((FaultExceptionRemote) faultException).getFault();
                        faultEx.faultWsdlName = ((FaultExceptionRemote) faultException).getFaultWsdlName();
                    }
                    catch (Exception e2) {
                        XmlSystemAccess.logStackTrace(e2, _methodName);
                        throw new RuntimeException(e2.getMessage());
                    }
                    throw faultEx;
                }
            }
            // The payload is read from the reply's message specifier. If the bean put a ready-made
            // XML string there, that string is used as is and the message type is not rendered.
            MessageSpecifierImpl messageSpecifierOut = null;
            if (beanMessageOut instanceof BeanMessage) {
                messageSpecifierOut = ((BeanMessage) beanMessageOut).getMessageSpecifier();
            }
            else if (beanMessageOut instanceof BeanMessage4) {
                messageSpecifierOut = ((BeanMessage4) beanMessageOut).getMessageSpecifier();
            }
            else if (beanMessageOut instanceof BeanMessage5) {
                messageSpecifierOut = ((BeanMessage5) beanMessageOut).getMessageSpecifier();
            }
            // A missing specifier gives the same result as a missing payload: both lead to
            // rendering the message type.
            String resultBody = (messageSpecifierOut == null) ? null : messageSpecifierOut.getPayload();
            if (resultBody == null || resultBody.length() < 0) {
                Object resultType = null;
                try {
                    if (beanMessageOut instanceof BeanMessage) {
                        resultType = ((BeanMessage) beanMessageOut).getMessageType();
                    }
                    else if (beanMessageOut instanceof BeanMessage4) {
                        resultType = ((BeanMessage4) beanMessageOut).getMessageType();
                    }
                    else if (beanMessageOut instanceof BeanMessage5) {
                        resultType = ((BeanMessage5) beanMessageOut).getMessageType();
                    }
                }
                catch (Exception e3) {
                    XmlSystemAccess.logStackTrace(e3, _methodName);
                    throw new RuntimeException(e3.getMessage());
                }
                // If the reply has no message type either, resultBody stays null and is passed to
                // createResponseMessage as null.
                if (resultType != null) {
                    try {
                        // A local AbstractType is serialized under the root element taken from its
                        // descriptor's WSDL name, local name plus namespace. A remote type renders
                        // itself through toXml2 with no arguments.
                        if (resultType instanceof AbstractType) {
                            QName wsdlName = ((BaseTypeDescriptor) ((AbstractType) resultType).descriptor()).getWsdlName();
                            resultBody = ((AbstractType) resultType).toXml(wsdlName.getLocalName(), wsdlName.getNamespace());
                        }
                        else {
                            resultBody = ((AbstractTypeRemote) resultType).toXml2();
                        }
                    }
                    catch (RemoteException e4) {
                        String msg = "Error rendering result. RemoteException: " + e4.getMessage();
                        if (loc.beLogged(500)) {
                            loc.logT(500, _methodName, msg);
                        }
                        throw new XmlProxyException(msg, e4);
                    }
                }
            }
            else if (loc.beLogged(100)) {
                String msg = "Found result payload in MessageSpecifier";
                loc.logT(100, _methodName, msg, null);
            }
            // The response is built from the inbound message, so it can be tied to the request.
            // The returned specifier is passed along with the body.
            outXMBMessage = XmlProxy.createResponseMessage(inXMBMessage, null, resultBody, messageSpecifierOut);
            if (loc.beLogged(100)) {
                // A null response is traced as "<empty>" rather than throwing while reading its
                // id.
                String msgID = (outXMBMessage == null) ? "<empty>" : outXMBMessage.getMessageId().toHexString();
                loc.logT(100, _methodName, "Exiting with XMB message {0}", new Object[] { msgID });
            }
        }
        finally {
            // This finally block covers only code after the null check on refBean, so refBean is
            // never null here.
            removeProxyBean(refBean);
        }
        return outXMBMessage;
    }

    /**
     * Handles the base and "4" interface families. Because the method is static synchronized, all
     * such invocations in this class share one lock on the class object and run one after another.
     * The steps are: check that the method exists, get an empty request type, fill it from the
     * payload, then invoke it. Exactly one of the four references set below is non-null, because
     * call only sends beans of these four types here.
     */
    private static synchronized Object sequentialCall(XMBMessage inXMBMessage, XmlLogonData logonData, Object refBean, String methodName, String beanName) throws XmlProxyException {
        String _methodName = "sequentialCall(..)";
        AbstractProxyInboundLocal refLocal = null;
        AbstractProxyInboundLocal4 refLocal4 = null;
        AbstractProxyInboundRemote refRemote = null;
        AbstractProxyInboundRemote4 refRemote4 = null;
        String beanClassName = refBean.getClass().getName();
        refLocal = ((refBean instanceof AbstractProxyInboundLocal) ? ((AbstractProxyInboundLocal) refBean) : null);
        refLocal4 = ((refBean instanceof AbstractProxyInboundLocal4) ? ((AbstractProxyInboundLocal4) refBean) : null);
        refRemote = ((refBean instanceof AbstractProxyInboundRemote) ? ((AbstractProxyInboundRemote) refBean) : null);
        refRemote4 = ((refBean instanceof AbstractProxyInboundRemote4) ? ((AbstractProxyInboundRemote4) refBean) : null);
        try {
            // The conditional chain picks whichever reference is non-null. refRemote4 is reached
            // only when the other three are null.
            boolean methodExists = (refLocal != null) ? refLocal.methodExists(methodName) : ((refLocal4 != null) ? refLocal4.methodExists(methodName) : ((refRemote != null) ? refRemote.methodExists(methodName) : refRemote4.methodExists(methodName)));
            if (!methodExists) {
                String msg = XmlProxyException.createMsg_NO_SUCH_BEAN_METHOD(methodName, beanName);
                if (loc.beLogged(500)) {
                    loc.logT(500, _methodName, msg);
                }
                throw new XmlProxyException(msg);
            }
        }
        catch (RemoteException e) {
            String msg = XmlProxyException.createMsg_REMOTE_BEAN_ERROR_METHOD_NAME(methodName, beanClassName, e.getMessage());
            if (loc.beLogged(500)) {
                loc.logT(500, _methodName, msg);
            }
            throw new XmlProxyException(msg, e);
        }
        catch (Exception e0) {
            String msg = XmlProxyException.createMsg_REMOTE_BEAN_ERROR_METHOD_NAME(methodName, beanClassName, e0.getMessage());
            if (loc.beLogged(500)) {
                loc.logT(500, _methodName, msg);
            }
            throw new XmlProxyException(msg, e0);
        }
        // The base interfaces are asked first. The "4" interfaces are asked only when that gives
        // nothing, and at most one of the four references is set.
        Object requestType = null;
        try {
            requestType = ((refLocal != null) ? refLocal.requestType(methodName) : ((refRemote != null) ? refRemote.requestType(methodName) : null));
            if (requestType == null) {
                requestType = ((refLocal4 != null) ? refLocal4.requestType(methodName) : ((refRemote4 != null) ? refRemote4.requestType(methodName) : null));
            }
        }
        catch (RemoteException e2) {
            String msg = XmlProxyException.createMsg_REMOTE_BEAN_ERROR_REQUEST_TYPE(methodName, beanClassName, e2.getMessage());
            if (loc.beLogged(500)) {
                loc.logT(500, _methodName, msg);
            }
            throw new XmlProxyException(msg, e2);
        }
        catch (Exception e3) {
            String msg = XmlProxyException.createMsg_REMOTE_BEAN_ERROR_REQUEST_TYPE(methodName, beanClassName, e3.getMessage());
            if (loc.beLogged(500)) {
                loc.logT(500, _methodName, msg);
                XmlSystemAccess.logStackTrace(e3, _methodName);
            }
            throw new XmlProxyException(msg, e3);
        }
        // A method that exists but has no request type cannot be fed a payload, so the call stops
        // here.
        if (requestType == null) {
            String msg = XmlProxyException.createMsg_NO_SUCH_BEAN_REQUEST_TYPE(methodName, beanClassName);
            if (loc.beLogged(500)) {
                loc.logT(500, _methodName, msg);
            }
            throw new XmlProxyException(msg);
        }
        Message inMessage = (Message) inXMBMessage;
        // loadMessageSpecifier copies header data and logon data from the inbound message into a
        // new specifier. That specifier travels with the request to the bean.
        MessageSpecifierImpl messageSpecifierIn = new MessageSpecifierImpl();
        XmlProxy.loadMessageSpecifier(messageSpecifierIn, inXMBMessage, logonData);
        // An input payload already set on the specifier takes precedence. The application payload
        // of the XMB message is read only when that payload is null.
        String proxyBody = messageSpecifierIn.getInputPayload();
        if (proxyBody == null || proxyBody.length() < 0) {
            XMBPayload payload = XMBMessageOperator.getApplicationPayload(inMessage);
            proxyBody = XmlProxy.getProxyBody(payload);
        }
        try {
            // fromXml fills the request object in place from the XML body, so requestType becomes
            // the populated request. A parse problem, whether remote or runtime, is reported as an
            // XML parser exception.
            if (requestType instanceof AbstractType) {
                ((AbstractType) requestType).fromXml(proxyBody);
            }
            else if (requestType instanceof AbstractTypeRemote) {
                ((AbstractTypeRemote) requestType).fromXml(proxyBody);
            }
        }
        catch (RemoteException e4) {
            throw new XmlProxyException(XmlProxyException.createMsg_XML_PARSER_EXCEPTION(e4.getMessage()), e4);
        }
        catch (XmlProxyRuntimeException e5) {
            throw new XmlProxyException(XmlProxyException.createMsg_XML_PARSER_EXCEPTION(e5.getMessage()), e5);
        }
        // The full payload text is traced, so trace volume grows with message size.
        if (loc.beLogged(100)) {
            String msg = "Payload: " + proxyBody;
            loc.logT(100, _methodName, msg, null);
        }
        // The audit entries before and after the bean call are keyed by the message id and the
        // inbound direction. They appear in the message's audit log around the application call.
        AuditMessageKey auditMsgKey = new AuditMessageKey(inXMBMessage.getMessageId().toString(), AuditDirection.INBOUND);
        Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.SUCCESS, "Calling Invoke Method");
        Object beanMessageOut = null;
        try {
            // Base beans get a BeanMessage built from the local AbstractType. "4" beans get a
            // BeanMessage4 built from the remote type. Each cast matches the family that supplied
            // requestType.
            if (refLocal != null || refRemote != null) {
                BeanMessage beanMessageIn = new BeanMessage((AbstractType) requestType, messageSpecifierIn);
                beanMessageOut = ((refLocal != null) ? refLocal.invokeMethod(methodName, beanMessageIn) : refRemote.invokeMethod(methodName, beanMessageIn));
            }
            else if (refLocal4 != null || refRemote4 != null) {
                BeanMessage4 beanMessageIn2 = new BeanMessage4((AbstractTypeRemote) requestType, messageSpecifierIn);
                beanMessageOut = ((refLocal4 != null) ? refLocal4.invokeMethod(methodName, beanMessageIn2) : refRemote4.invokeMethod(methodName, beanMessageIn2));
            }
        }
        catch (Exception e6) {
            // For exceptions that implement IBaseException and have a cause, the cause's message
            // is reported instead, because the wrapper's own text is usually less specific. The
            // full stack trace is still logged.
            String eMsg = e6.getMessage();
            if (e6 instanceof IBaseException) {
                Throwable cause = ((IBaseException) e6).getCause();
                if (cause != null) {
                    eMsg = cause.getMessage();
                }
            }
            String msg2 = XmlProxyException.createMsg_INVOKING_BEAN_METHOD(methodName, beanClassName, eMsg);
            if (loc.beLogged(500)) {
                loc.logT(500, _methodName, msg2);
                XmlSystemAccess.logStackTrace(e6, _methodName);
            }
            throw new XmlProxyException(msg2, e6);
        }
        finally {
            // After the invocation, whether it succeeded or threw, the bean's $messageSpecifier
            // accessor is called and the value it returns is discarded. A RemoteException here
            // becomes an XmlProxyException. If raised while an invocation exception is
            // propagating, it replaces that exception.
            try {
                if (refLocal != null || refRemote != null) {
                    MessageSpecifier mSp = (refLocal != null) ? refLocal.$messageSpecifier() : refRemote.$messageSpecifier();
                }
                else if (refLocal4 != null || refRemote4 != null) {
                    MessageSpecifier mSp = (refLocal4 != null) ? refLocal4.$messageSpecifier() : refRemote4.$messageSpecifier();
                }
            }
            catch (RemoteException e7) {
                String msg2 = "MessageSpecifier could not be reset. RemoteException: " + e7.getMessage();
                if (loc.beLogged(500)) {
                    loc.logT(500, _methodName, msg2);
                }
                throw new XmlProxyException(msg2, e7);
            }
        }
        // This second audit entry is written only when the invocation and the finally step both
        // complete normally.
        Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.SUCCESS, "Back after executing Invoke Method");
        return beanMessageOut;
    }

    /**
     * Handles the "5" interface family. Unlike sequentialCall, this method is not synchronized and
     * skips the request-type step: the raw XML string is passed to the bean inside a BeanMessage5,
     * and parsing is left to the bean. Exactly one of the two references below is non-null,
     * because call only sends beans of these types here.
     */
    private static Object parallelCall(XMBMessage inXMBMessage, XmlLogonData logonData, Object refBean, String methodName, String beanName) throws XmlProxyException {
        String _methodName = "parallelCall(..)";
        AbstractProxyInboundLocal5 refLocal5 = null;
        AbstractProxyInboundRemote5 refRemote5 = null;
        String beanClassName = refBean.getClass().getName();
        refLocal5 = ((refBean instanceof AbstractProxyInboundLocal5) ? ((AbstractProxyInboundLocal5) refBean) : null);
        refRemote5 = ((refBean instanceof AbstractProxyInboundRemote5) ? ((AbstractProxyInboundRemote5) refBean) : null);
        try {
            // If refLocal5 is null, refRemote5 must be set, so the remote branch cannot
            // dereference null for beans that call sends here.
            boolean methodExists = (refLocal5 != null) ? refLocal5.methodExists(methodName) : refRemote5.methodExists(methodName);
            if (!methodExists) {
                String msg = XmlProxyException.createMsg_NO_SUCH_BEAN_METHOD(methodName, beanName);
                if (loc.beLogged(500)) {
                    loc.logT(500, _methodName, msg);
                }
                throw new XmlProxyException(msg);
            }
        }
        catch (RemoteException e) {
            String msg = XmlProxyException.createMsg_REMOTE_BEAN_ERROR_METHOD_NAME(methodName, beanClassName, e.getMessage());
            if (loc.beLogged(500)) {
                loc.logT(500, _methodName, msg);
            }
            throw new XmlProxyException(msg, e);
        }
        catch (Exception e2) {
            String msg = XmlProxyException.createMsg_REMOTE_BEAN_ERROR_METHOD_NAME(methodName, beanClassName, e2.getMessage());
            if (loc.beLogged(500)) {
                loc.logT(500, _methodName, msg);
            }
            throw new XmlProxyException(msg, e2);
        }
        Message inMessage = (Message) inXMBMessage;
        MessageSpecifierImpl messageSpecifierIn = new MessageSpecifierImpl();
        XmlProxy.loadMessageSpecifier(messageSpecifierIn, inXMBMessage, logonData);
        // The payload is chosen the same way as in sequentialCall: the specifier's input payload
        // first, then the XMB application payload.
        String proxyBody = messageSpecifierIn.getInputPayload();
        if (proxyBody == null || proxyBody.length() < 0) {
            XMBPayload payload = XMBMessageOperator.getApplicationPayload(inMessage);
            proxyBody = XmlProxy.getProxyBody(payload);
        }
        if (loc.beLogged(100)) {
            String msg = "Payload: " + proxyBody;
            loc.logT(100, _methodName, msg, null);
        }
        AuditMessageKey auditMsgKey = new AuditMessageKey(inXMBMessage.getMessageId().toString(), AuditDirection.INBOUND);
        Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.SUCCESS, "Calling Invoke Method");
        Object beanMessageOut = null;
        try {
            // The BeanMessage5 is built outside the type check, so a failing constructor is also
            // reported as an error invoking the bean method.
            BeanMessage5 beanMessageIn = new BeanMessage5(proxyBody, messageSpecifierIn);
            if (refLocal5 != null || refRemote5 != null) {
                beanMessageOut = ((refLocal5 != null) ? refLocal5.invokeMethod(methodName, beanMessageIn) : refRemote5.invokeMethod(methodName, beanMessageIn));
            }
        }
        catch (Exception e3) {
            // As on the sequential path, the cause's message of an IBaseException is reported in
            // place of the wrapper's message.
            String eMsg = e3.getMessage();
            if (e3 instanceof IBaseException) {
                Throwable cause = ((IBaseException) e3).getCause();
                if (cause != null) {
                    eMsg = cause.getMessage();
                }
            }
            String msg2 = XmlProxyException.createMsg_INVOKING_BEAN_METHOD(methodName, beanClassName, eMsg);
            if (loc.beLogged(500)) {
                loc.logT(500, _methodName, msg2);
                XmlSystemAccess.logStackTrace(e3, _methodName);
            }
            throw new XmlProxyException(msg2, e3);
        }
        Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.SUCCESS, "Back after executing Invoke Method");
        return beanMessageOut;
    }

    /**
     * Finds the bean home named beanName in JNDI and creates one bean instance from it. Local
     * homes are tried first, in the order base, "4", "5". Remote homes are then tried in the order
     * "5", "4", base. Each attempt casts the looked-up object to that home type, and a failed cast
     * moves on to the next one. The caller owns the returned instance and must release it through
     * removeProxyBean.
     */
    static final Object getProxyBean(String beanName) throws XmlProxyException {
        String _methodName = "getProxyBean(..)";
        Context ctx = null;
        Object ref = null;
        try {
            // A new InitialContext is created on every lookup and is not closed here.
            ctx = new InitialContext();
            ref = null;
        }
        catch (NamingException e) {
            String msg = XmlProxyException.createMsg_CANNOT_CREATE_INITIAL_CONTEXT();
            if (loc.beLogged(500)) {
                loc.logT(500, _methodName, msg);
            }
            throw new XmlProxyException(msg, e);
        }
        try {
            ref = ctx.lookup(beanName);
        }
        catch (NamingException e2) {
            String msg = XmlProxyException.createMsg_UNKNOWN_BEAN(beanName);
            if (loc.beLogged(500)) {
                loc.logT(500, _methodName, msg);
            }
            throw new XmlProxyException(msg, e2);
        }
        catch (RuntimeException e3) {
            String msg = "Error looking up bean " + beanName + ": " + e3.getMessage();
            if (loc.beLogged(500)) {
                loc.logT(500, _methodName, msg);
            }
            throw new XmlProxyException(msg, e3);
        }
        if (ref == null) {
            String msg = XmlProxyException.createMsg_UNKNOWN_BEAN(beanName);
            if (loc.beLogged(500)) {
                loc.logT(500, _methodName, msg);
            }
            throw new XmlProxyException(msg);
        }
        AbstractProxyInboundLocal refLocal = null;
        AbstractProxyInboundLocal4 refLocal4 = null;
        AbstractProxyInboundLocal5 refLocal5 = null;
        // A ClassCastException from the cast, or any failure in create, drops into the next local
        // attempt. If create returns null, the attempt falls through to the remote homes without
        // raising anything.
        try {
            AbstractProxyInboundLocalHome refLocalHome = (AbstractProxyInboundLocalHome) ref;
            refLocal = refLocalHome.create();
            if (refLocal != null) {
                if (loc.beLogged(300)) {
                    loc.logT(300, _methodName, "Created co-located proxy bean {0}; is instance of {1}", new Object[] { beanName, refLocal.getClass().getName() });
                }
                return refLocal;
            }
        }
        catch (Exception e4) {
            try {
                AbstractProxyInboundLocalHome4 refLocalHome4 = (AbstractProxyInboundLocalHome4) ref;
                refLocal4 = refLocalHome4.create();
                if (refLocal4 != null) {
                    if (loc.beLogged(300)) {
                        loc.logT(300, _methodName, "Created co-located proxy bean {0}; is instance of {1}", new Object[] { beanName, refLocal4.getClass().getName() });
                    }
                    return refLocal4;
                }
            }
            catch (Exception e5) {
                try {
                    AbstractProxyInboundLocalHome5 refLocalHome5 = (AbstractProxyInboundLocalHome5) ref;
                    refLocal5 = refLocalHome5.create();
                    if (refLocal5 != null) {
                        if (loc.beLogged(300)) {
                            loc.logT(300, _methodName, "Created co-located proxy bean {0}; is instance of {1}", new Object[] { beanName, refLocal5.getClass().getName() });
                        }
                        return refLocal5;
                    }
                }
                catch (Exception e6) {
                    // When all three local attempts fail, the failure is only traced and the
                    // remote homes are tried next.
                    if (loc.beLogged(100)) {
                        loc.logT(100, _methodName, "Cannot create co-located proxy bean {0}: {1}", new Object[] { beanName, e6.getMessage() });
                    }
                }
            }
        }
        Object refBean = null;
        try {
            AbstractProxyInboundRemote5 refRemote5 = null;
            AbstractProxyInboundHome5 refHome5 = null;
            // PortableRemoteObject.narrow is the portable way to convert an RMI-IIOP stub to the
            // home interface. If narrow throws a runtime exception, a plain cast is used instead.
            try {
                refHome5 = (AbstractProxyInboundHome5) PortableRemoteObject.narrow(ref, AbstractProxyInboundHome5.class);
            }
            catch (RuntimeException e7) {
                refHome5 = (AbstractProxyInboundHome5) ref;
            }
            // A failing create throws an XmlProxyException from inside this try, to the outer
            // catch(Exception) just below.
            if (refHome5 != null) {
                try {
                    refRemote5 = refHome5.create();
                }
                catch (Exception e8) {
                    String msg2 = XmlProxyException.createMsg_CANNOT_CREATE_BEAN(beanName, e8.getMessage());
                    if (loc.beLogged(500)) {
                        loc.logT(500, _methodName, msg2);
                        XmlSystemAccess.logStackTrace(e8, _methodName);
                    }
                    throw new XmlProxyException(msg2, e8);
                }
                if (loc.beLogged(300)) {
                    loc.logT(300, _methodName, "Created remote proxy bean {0}; is instance of {1}", new Object[] { beanName, refRemote5.getClass().getName() });
                }
                refBean = refRemote5;
            }
        }
        catch (Exception e9) {
            // Reached when the "5" remote attempt throws, most often from the casts when the home
            // is of another type. The "4" remote home is tried in the same way.
            try {
                AbstractProxyInboundRemote4 refRemote4 = null;
                AbstractProxyInboundHome4 refHome4 = null;
                try {
                    refHome4 = (AbstractProxyInboundHome4) PortableRemoteObject.narrow(ref, AbstractProxyInboundHome4.class);
                }
                catch (RuntimeException e7) {
                    refHome4 = (AbstractProxyInboundHome4) ref;
                }
                if (refHome4 != null) {
                    try {
                        refRemote4 = refHome4.create();
                    }
                    catch (Exception e11) {
                        String msg2 = XmlProxyException.createMsg_CANNOT_CREATE_BEAN(beanName, e11.getMessage());
                        if (loc.beLogged(500)) {
                            loc.logT(500, _methodName, msg2);
                            XmlSystemAccess.logStackTrace(e11, _methodName);
                        }
                        throw new XmlProxyException(msg2, e9);
                    }
                    if (loc.beLogged(300)) {
                        loc.logT(300, _methodName, "Created remote proxy bean {0}; is instance of {1}", new Object[] { beanName, refRemote4.getClass().getName() });
                    }
                    refBean = refRemote4;
                }
            }
            catch (Exception e10) {
                // The last option is the base remote home. If it fails too, the error names the
                // class of the looked-up object.
                try {
                    AbstractProxyInboundRemote refRemote = null;
                    AbstractProxyInboundHome refHome = null;
                    try {
                        refHome = (AbstractProxyInboundHome) PortableRemoteObject.narrow(ref, AbstractProxyInboundHome.class);
                    }
                    catch (RuntimeException e13) {
                        refHome = (AbstractProxyInboundHome) ref;
                    }
                    if (refHome != null) {
                        try {
                            refRemote = refHome.create();
                        }
                        catch (Exception e14) {
                            String msg2 = XmlProxyException.createMsg_CANNOT_CREATE_BEAN(beanName, e14.getMessage());
                            if (loc.beLogged(500)) {
                                loc.logT(500, _methodName, msg2);
                                XmlSystemAccess.logStackTrace(e14, _methodName);
                            }
                            throw new XmlProxyException(msg2, e14);
                        }
                        if (loc.beLogged(300)) {
                            loc.logT(300, _methodName, "Created remote proxy bean {0}; is instance of {1}", new Object[] { beanName, refRemote.getClass().getName() });
                        }
                    }
                    // The result is assigned even when refHome is null, and a null refBean is
                    // reported by the check after the attempts.
                    refBean = refRemote;
                }
                catch (Exception e12) {
                    String msg = "No remote bean found for reference of class " + ref.getClass().getName();
                    if (loc.beLogged(500)) {
                        loc.logT(500, _methodName, msg);
                    }
                    throw new XmlProxyException(msg);
                }
            }
        }
        // Reached only when no local bean was created and every remote branch left refBean null
        // without throwing.
        if (refBean == null) {
            String msg = XmlProxyException.createMsg_CANNOT_CREATE_BEAN(beanName, "No reference");
            if (loc.beLogged(500)) {
                loc.logT(500, _methodName, msg);
            }
            throw new XmlProxyException(msg);
        }
        return refBean;
    }

    /**
     * Releases a bean from getProxyBean by calling remove on its interface. The types are tested
     * in the same order as they are created: local base, "4", "5", then remote base, "4", "5". A
     * remove failure is traced and swallowed, so cleanup inside call's finally block never
     * replaces call's result or exception. A null argument, or an object of none of these types,
     * is ignored.
     */
    static final void removeProxyBean(Object refBean) {
        if (refBean == null) {
            return;
        }
        String _methodName = "removeProxyBean(..)";
        String beanClassName = refBean.getClass().getName();
        if (refBean instanceof AbstractProxyInboundLocal) {
            // remove asks the container to discard this bean instance. The same pattern is
            // repeated for each interface type below.
            try {
                ((AbstractProxyInboundLocal) refBean).remove();
                if (loc.beLogged(300)) {
                    loc.logT(300, _methodName, "Removed co-located proxy bean of class {0}", new Object[] { beanClassName });
                }
            }
            catch (Exception e) {
                if (loc.beLogged(400)) {
                    loc.logT(400, _methodName, "Could not remove co-located proxy bean of class {0}. Exception: {1}", new Object[] { beanClassName, e.getMessage() });
                }
            }
        }
        else if (refBean instanceof AbstractProxyInboundLocal4) {
            try {
                ((AbstractProxyInboundLocal4) refBean).remove();
                if (loc.beLogged(300)) {
                    loc.logT(300, _methodName, "Removed co-located proxy bean of class {0}", new Object[] { beanClassName });
                }
            }
            catch (Exception e) {
                if (loc.beLogged(400)) {
                    loc.logT(400, _methodName, "Could not remove co-located proxy bean of class {0}. Exception: {1}", new Object[] { beanClassName, e.getMessage() });
                }
            }
        }
        else if (refBean instanceof AbstractProxyInboundLocal5) {
            try {
                ((AbstractProxyInboundLocal5) refBean).remove();
                if (loc.beLogged(300)) {
                    loc.logT(300, _methodName, "Removed co-located proxy bean of class {0}", new Object[] { beanClassName });
                }
            }
            catch (Exception e) {
                if (loc.beLogged(400)) {
                    loc.logT(400, _methodName, "Could not remove co-located proxy bean of class {0}. Exception: {1}", new Object[] { beanClassName, e.getMessage() });
                }
            }
        }
        else if (refBean instanceof AbstractProxyInboundRemote) {
            try {
                ((AbstractProxyInboundRemote) refBean).remove();
                if (loc.beLogged(300)) {
                    loc.logT(300, _methodName, "Removed remote proxy bean of class {0}", new Object[] { beanClassName });
                }
            }
            catch (Exception e) {
                if (loc.beLogged(400)) {
                    loc.logT(400, _methodName, "Could not remove remote proxy bean of class {0}. Exception: {1}", new Object[] { beanClassName, e.getMessage() });
                }
            }
        }
        else if (refBean instanceof AbstractProxyInboundRemote4) {
            try {
                ((AbstractProxyInboundRemote4) refBean).remove();
                if (loc.beLogged(300)) {
                    loc.logT(300, _methodName, "Removed remote proxy bean of class {0}", new Object[] { beanClassName });
                }
            }
            catch (Exception e) {
                if (loc.beLogged(400)) {
                    loc.logT(400, _methodName, "Could not remove remote proxy bean of class {0}. Exception: {1}", new Object[] { beanClassName, e.getMessage() });
                }
            }
        }
        else if (refBean instanceof AbstractProxyInboundRemote5) {
            try {
                ((AbstractProxyInboundRemote5) refBean).remove();
                if (loc.beLogged(300)) {
                    loc.logT(300, _methodName, "Removed remote proxy bean of class {0}", new Object[] { beanClassName });
                }
            }
            catch (Exception e) {
                if (loc.beLogged(400)) {
                    loc.logT(400, _methodName, "Could not remove remote proxy bean of class {0}. Exception: {1}", new Object[] { beanClassName, e.getMessage() });
                }
            }
        }
    }

    /**
     * Fixed serialization id for this Serializable class.
     */
    private static final long serialVersionUID = 3014102003L;
    /**
     * Shared trace location for all methods in this class. It is named after the class and set
     * once in the static initializer.
     */
    private static final Location loc;

    static {
        // Set once when the class loads, so every static method can trace through loc without a
        // null check.
        loc = Location.getLocation(XmlProxyJ2EE.class.getName());
    }
}
