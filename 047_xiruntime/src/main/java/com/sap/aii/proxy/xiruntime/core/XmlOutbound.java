/*
 * Routes an outbound proxy call to one of two transports and wraps it in optional request
 * monitoring. send first checks that neither the proxy nor its type was generated for a version
 * string that sorts after the runtime's. It then picks a timeout: a synchronous call outside J2EE
 * gets -1, otherwise the value comes from the message specifier or the system default. A negative
 * timeout sends through XmlOutboundXI; any other value goes through XmlOutboundMS together with
 * the messaging connection name. getReceiversFromProperties builds a fallback receiver from two
 * system properties, which XmlOutboundXI uses when the specifier lists none.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.tc.logging.Location;
import com.sap.util.monitor.jarm.IMonitor;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Package-private holder of static entry points whose only fields are constants, so each send
 * depends only on its arguments and system settings.
 */
final class XmlOutbound {

    private static final Location loc = Location.getLocation(XmlOutbound.class.getName());

    // keys for partial test mode via properties
    private static final String JPF_RECEIVER_SERVICE_KEY ="com.sap.aii.proxy.xiruntime.receiverService";
    /**
     * Both properties must be set for getReceiversFromProperties to yield a receiver, and the
     * interface value has the form namespace#name.
     */
    private static final String JPF_RECEIVER_INTERFACE_KEY ="com.sap.aii.proxy.xiruntime.receiverInterface";
    
    // monitoring
    private static final String cmpName = "JPROutbound";
    /**
     * Evaluates to "XI:JPROutbound", the request name used both when the monitor is obtained and
     * when the request is ended.
     */
    private static final String reqName = "XI" + ":" + cmpName;

    /**
     * User name under which the request monitor is obtained.
     */
    private static final String userName = "JPR";
    
    /**
     * Sends proxyBody and returns the response message from the chosen transport; a non-null
     * protoResponseType marks the call as synchronous. Version mismatches and transport failures
     * surface as XmlOutboundException.
     */
    protected static final XMBMessage send (AbstractProxy senderProxy,
                                            BaseType senderType,
                                            String senderMethod,
                                            String namespace,
                                            String localName,
                                            String proxyBody,
                                            BaseType protoResponseType) 
                           throws XmlOutboundException, ApplicationFaultException {
        
       // start monitoring
       final String _methodName = "send(...)";
       // Gives "JPROutbound.send(...)", and the same string opens and closes the monitored
       // component.
       final String _compName = cmpName + "." + _methodName;
       final IMonitor reqMonitor = XmlSystemAccess.getRequestMonitor(userName, reqName);
       // The monitor may be null, so every monitor call is guarded; startComponent runs before the
       // try so the finally block pairs each start with an end.
       if (reqMonitor != null) reqMonitor.startComponent(_compName);
        
        try{
            // Logging is initialised first, ahead of the version check and either transport.
            XmlSystemAccess.initLogging();
            // Throws before any transport is touched if the proxy or its type carries a version
            // string sorting after the runtime's.
            checkGenerationInfo(senderProxy, senderType);
            // take the messaging timeout
            XMBMessage responseMessage = null;
            long timeout = 0;
            // Outside J2EE, a synchronous call is forced onto JPF with -1, and any timeout set on
            // the specifier is ignored in that case.
            if ((! XmlSystemAccess.isJ2EE()) &&
                 (protoResponseType != null)) {
                // synch call via JPF
                timeout = -1;
            }
            else {
                // A null proxy or specifier yields 0, which the next line treats as not set.
                timeout = (senderProxy != null) && (senderProxy.messageSpecifierImpl != null) ?
                           senderProxy.messageSpecifierImpl.getMessagingTimeoutInMSec() :
                           0;
                // Example: a specifier timeout of 0 and a system timeout of 30000 give 30000 and
                // the Messaging System path; a negative system timeout would instead route to JPF
                // below.
                if (timeout == 0) timeout = XmlSystemAccess.getMessagingTimeout();
            }
            // Only the sign picks the transport: -1 goes to JPF, while 0 or more, including a
            // system timeout of 0, goes to the Messaging System.
            if (timeout < 0) {
            	// send message via JPF
            	responseMessage = XISender.send(senderProxy, senderType, senderMethod,
                                                namespace, localName, proxyBody, 
                                                protoResponseType);
            }
            else {
            	// send message via Messaging System
                String connectionName = XmlSystemAccess.getMessagingConnectionName();
                // The connection name is read on every call and passed along with the timeout in
                // milliseconds.
                responseMessage = MSSender.send(senderProxy, senderType, senderMethod,
                                                namespace, localName, proxyBody,
                                                protoResponseType, connectionName, timeout);
            }
            return responseMessage;
        }
        finally {
            // stop monitoring
        	if (reqMonitor != null){
        		// Runs on success and on any exception, ending the component before the whole
        		// request.
        		reqMonitor.endComponent(_compName);
    			reqMonitor.endRequest(reqName);
        	}
        }
    }
    
    /**
     * Thin wrapper that forwards every argument to XmlOutboundXI unchanged.
     */
    private static final class XISender {
        final static XMBMessage send (AbstractProxy senderProxy,
                                      BaseType senderType,
                                      String senderMethod,
                                      String namespace,
                                      String localName,
                                      String proxyBody,
                                      BaseType protoResponseType) 
                        throws XmlOutboundException, ApplicationFaultException {
            return XmlOutboundXI.send(senderProxy, senderType, senderMethod, 
                                      namespace, localName, proxyBody, protoResponseType);
        }
    } // XISender
    
    /**
     * Thin wrapper that forwards to XmlOutboundMS, adding the connection name and timeout.
     */
    private static final class MSSender {
        final static XMBMessage send (AbstractProxy senderProxy,
                BaseType senderType,
                String senderMethod,
                String namespace, String localName,
                String proxyBody,
                BaseType protoResponseType,
                String messagingConnectionName,
                long timeoutInMSec) 
        throws XmlOutboundException, ApplicationFaultException {
            return XmlOutboundMS.send(senderProxy, senderType, senderMethod,
                                      namespace, localName, proxyBody, protoResponseType,
                                      messagingConnectionName, timeoutInMSec);
        }
    }

    /**
     * 
     * @return Enumeration consisting of one MessageSpecifierImpl.TransX, 
     *         or null if the receiver properties are not set
     */
	static Enumeration getReceiversFromProperties() {
        // Stays null unless both properties are present, so callers must treat null as no
        // receiver.
        Enumeration receivers = null;
        String receiverService = XmlSystemAccess.getProperty(JPF_RECEIVER_SERVICE_KEY);
        String receiverInterface = XmlSystemAccess.getProperty(JPF_RECEIVER_INTERFACE_KEY);
        // There are two properties
        // receiver service (name) and
        // receiver interface=namespace#name
        if ((receiverService != null) && (receiverInterface != null)) {
            // Splits at the last '#': "urn:a#b#Order" gives namespace "urn:a#b" and name "Order".
            // Without a '#' both parts are null, and a trailing '#' leaves the name null.
            int index = receiverInterface.lastIndexOf('#');
            String receiverNSURI = index >= 0 ? receiverInterface.substring(0, index) : null;
            String receiverLCNAME = index >= 0 && receiverInterface.length() > index + 1 ? 
                                     receiverInterface.substring(index + 1) : null;
            // TransX is an inner class, so a new outer MessageSpecifierImpl is created just to
            // construct it.
            MessageSpecifierImpl.TransX receiver = new MessageSpecifierImpl().new TransX();
            receiver.setService(receiverService);
            receiver.setInterfaceLocalname(receiverLCNAME);
            receiver.setInterfaceNamespace(receiverNSURI);
            Vector rcvs = new Vector();
            rcvs.add(receiver);
            // A new one-element Vector is built on each call, so each caller gets its own
            // enumeration to consume.
            receivers = rcvs.elements();
        }
        return receivers;
    }

    /**
     * Version strings are compared with String.compareTo, which orders them character by
     * character; the method throws when the runtime string sorts before the generation string.
     */
    private static void checkGenerationInfo(AbstractProxy senderProxy, BaseType senderType) throws XmlOutboundException {
        GenerationInfo proxyGenerationInfo = senderProxy.generationInfo;
        GenerationInfo typeGenerationInfo = senderType.generationInfo();
        String runtimeVersion = XmlSystemAccess.getVersion();
        // A missing generation info or a null version skips its check, and equal strings pass.
        if (proxyGenerationInfo != null) {
            String proxyVersion = proxyGenerationInfo.getVersion();
            if (proxyVersion != null && runtimeVersion.compareTo(proxyVersion) < 0) {
                throw (new XmlOutboundException(
                        XmlOutboundException.createMsg_PROXY_VERSION_MISMATCH(proxyVersion,runtimeVersion, 
                                           senderProxy.getClass().getName())));
            }
        }
        if (typeGenerationInfo != null) {
            String typeVersion = typeGenerationInfo.getVersion();
            // The type is checked only after the proxy, so when both mismatch the proxy message is
            // the one reported.
            if (typeVersion != null && runtimeVersion.compareTo(typeVersion) < 0) {
                throw (new XmlOutboundException(
                        XmlOutboundException.createMsg_TYPE_VERSION_MISMATCH(typeVersion, 
                                runtimeVersion,senderType.getClass().getName())));
            }
        }
    }
    
}
