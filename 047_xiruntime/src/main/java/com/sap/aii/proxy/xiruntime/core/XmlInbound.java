/*
 * Dispatches incoming XMB messages for the Java proxy runtime: processMessage sends
 * acknowledgement messages to the ack listener named in the first hop's hop info, sends the
 * built-in self test interface to its fixed proxy class, and sends all other messages to
 * XmlProxy.processRequest. Each monitored entry point opens a JARM component and closes it in a
 * finally block, so the monitor is closed on success and on exceptions alike. lookupInterface maps
 * an interface name of the form namespace#name to a proxy class name through a static Properties
 * cache, which is filled from XmlSystemAccess.getRegistry. The self test, ack and lookup methods
 * are static synchronized, so they share the class lock and do not run concurrently with each
 * other.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBHop;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBHopListHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.util.AckRequestType;
import com.sap.aii.af.sdk.xi.util.AckStatus;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.proxy.xiruntime.ack.AckException;
import com.sap.aii.proxy.xiruntime.ack.AckListener;
import com.sap.aii.proxy.xiruntime.ack.AckListenerLocal;
import com.sap.aii.proxy.xiruntime.ack.AckListenerRemote;
import com.sap.aii.proxy.xiruntime.ack.AckManager;
import com.sap.aii.proxy.xiruntime.ack.AckMessageImpl;
import com.sap.aii.proxy.xiruntime.test.JPRTestInSync_PortTypeImpl;
import com.sap.guid.IGUID;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.util.monitor.jarm.IMonitor;

import java.util.Properties;

/**
 * XI 3.0 Java Proxy JPR inbound engine.
 */
public final class XmlInbound {

    /** prefix for JPR inbound error codes. */
    private final static String JPF_ERROR_AREA_INBOUND  = "JAVA_PROXY_INBOUND.";
        /** JPR inbound error code. */
    private final static String JPF_ERROR_CODE_REQUEST_PROC  = "PROCESSING_REQUEST_MESSAGE";
        /** JPR inbound error code. */
    private final static String JPF_ERROR_CODE_REQUEST_DLVG   = "DELIVERING_REQUEST_MESSAGE";

    /** Location path */
    private static final Location loc
        = Location.getLocation(XmlInbound.class.getName());

    /** JARM component name of XI 3.0 JPR engine */
    private static final String cmpName = "JPRInbound";

    /** JARM request name of XI 3.0 JPR engine */
    private static final String reqName = "XI:" + cmpName;

    /** UserName name of XI 3.0 JPR engine */
    private static final String userName = "JPR";

    /** Interface registry */
    private static Properties interfaceRegistry = null;

    /** true if initial registry loading has succeeded */
    private static boolean isRegistryLoaded = false;

    /** the built-in self test interface */
    static public String selftestInterfaceName
        = "http://sap.com/aii/proxy/xiruntime/test#JPRTestOutSync";

    /** the built-in self test interface proxy class name */
    private static String selftestClassName
        = JPRTestInSync_PortTypeImpl.class.getName() + ":"
            + JPRTestInSync_PortTypeImpl.class.getDeclaredMethods()[0].getName();

    /**
     * Process an XMB inbound message.
     *
     * @param    inXMBMessage
     * The message.
     *
     * @param    logonData
     * The logon data, in case of inbound synchronous calls.
     *
     * @return    The message, in case of inbound synchronous calls.
     *
     * @throws    FaultException
     * Faults inside processing.
     *
     * @throws    XmlInboundException
     * System errors inside processing.
     *
     * @throws    XmlRecoverableException
     * Recoverable system errors inside processing.
     *
     */
    public final static XMBMessage processMessage(XMBMessage inXMBMessage,
                                                  XmlLogonData logonData)
	throws FaultException, XmlInboundException
	, XmlRecoverableException {

        // A null message yields null before the request monitor is started, so no JARM component
        // is opened or closed for it.
        if (inXMBMessage == null) {
            return null;
        }
        final String _methodName = "processMessage(...)";
        final String _compName = cmpName + "." + _methodName;

        // start request monitor
        final IMonitor reqMonitor = XmlSystemAccess.getRequestMonitor(userName
                                                       , reqName);
        // The monitor may be absent, and each monitor call here is guarded, so processing
        // continues without JARM.
        if (reqMonitor != null) {
            reqMonitor.startComponent(_compName);
        }
        // Ack messages return from this branch without the XmlInboundException rewrap below, so
        // their errors reach the caller exactly as thrown, including XmlRecoverableException from
        // a failed listener lookup.
        try {
            // get message
            Message inMessage = (Message)inXMBMessage;

            // distinguish ack messages
            if (AckManager.isAckMessage(XMBMessageOperator.getMessageClass(
                                            inMessage))) {
                // ack message
                return processAckMessage(inXMBMessage
                                         , logonData);

            } else {
                // all messages that are not ack messages

                XMBMessage outXMBMessage = null;
                try {
                    // Self test messages are matched by exact interface name and namespace and go
                    // to processSelftestMessage; every other non-ack message is treated as a
                    // request.
                    if (isSelftestMessage(inMessage)) {
                        outXMBMessage = processSelftestMessage(inXMBMessage);

                    } else {
                        outXMBMessage = processRequestMessage(inXMBMessage
                                                              , logonData);
                    }
                    return outXMBMessage;

                } catch (XmlInboundException sfe) {
                    if (loc.beLogged(Severity.ERROR)) {
                        loc.logT(500, _methodName
                                 , "XmlInboundException occurred: {0}"
                                 , new Object[] { sfe.getMessage() });
                    }

                    String errorText = sfe.getMessage();
                    // Empty or missing exception text is replaced with a generic text naming the
                    // message class, so the rethrown exception carries a non-empty message whether
                    // or not the cause had one.
                    if (errorText == null || errorText.length() <= 0) {
                        String msgClass
                            = XMBMessageOperator.getMessageClassAsString(
                                inMessage);
                        errorText = "JPR: Unspecified error occurred when "
                                    + "processing " + msgClass
                                    + " message.";
                    }

                    // The original exception is kept as the cause. FaultException and
                    // XmlRecoverableException are not caught here, so they pass through unchanged.
                    throw new XmlInboundException(errorText, sfe);
                }
            } // else (not ack message)
        } finally {
            // end monitoring of request and component
            if (reqMonitor != null) {
                // The component is ended before the request, reversing the start order, on the
                // normal, fault and error paths.
                reqMonitor.endComponent(_compName);
                reqMonitor.endRequest(reqName);
            }
        } // finally
    } // processMessage()

    /**
     * Process a request message.
     */
    private final static XMBMessage processRequestMessage(XMBMessage inXMBMessage
                                                         , XmlLogonData
                                                           logonData)
	throws FaultException, XmlInboundException {

        // A null message yields null without logging anything.
        if (inXMBMessage == null) {
            return null;
        }
        String _methodName = "processRequestMessage(...)";

        // get the input message
        Message inMessage = (Message)inXMBMessage;

        // The processing mode string is built only when debug logging is enabled, so there is no
        // formatting cost otherwise.
        if (loc.beLogged(Severity.DEBUG)) {
           String msg
               = "Processing request message; mode is "
                 + XMBMessageOperator.getProcessingModeAsString(inMessage);
            loc.logT(100, _methodName, msg);
        }

        // the output message
        XMBMessage outXMBMessage = null;
        // do processing
        try {
            // The caller's logon data is passed on. A FaultException from the proxy propagates
            // untouched, while an XmlProxyException is logged with its stack trace and converted
            // to XmlInboundException with the same text.
            outXMBMessage = XmlProxy.processRequest(inXMBMessage
                                                    , logonData);
            return outXMBMessage;

        } catch (XmlProxyException sfe) {
            XmlSystemAccess.logStackTrace(sfe, _methodName);
            throw new XmlInboundException(sfe.getMessage(), sfe);
        }
    } // processRequestMessage(...)

    /**
     * Process a self test message.
     */
    public final static synchronized XMBMessage processSelftestMessage(XMBMessage
                                                                     inXMBMessage)
	throws FaultException, XmlInboundException {

        // A null message yields null.
        if (inXMBMessage == null) {
            return null;
        }
        String _methodName = "processSelftestMessage(...)";

        // get the input message
        Message inMessage = (Message)inXMBMessage;

        if (loc.beLogged(Severity.DEBUG)) {
            String msg
                = "Processing selftest message; mode is "
                  + XMBMessageOperator.getProcessingModeAsString(inMessage);
            loc.logT(100, _methodName, msg);
        }

        // the output message
        XMBMessage outXMBMessage = null;
        // do processing
        try {
            // call proxy class
            String interfaceName
                = XMBMessageOperator.getInterfaceNamespace(inMessage)
                  + "#"
                  + XMBMessageOperator.getInterfaceName(inMessage);
            // The name is built as namespace#name, which for a message accepted by
            // isSelftestMessage equals selftestInterfaceName; no logon data is passed for the self
            // test.
            outXMBMessage = XmlProxy.ProxyClassCaller.call(interfaceName
                                                           , inXMBMessage
                                                           , null);
            return outXMBMessage;

        } catch (FaultException srfe) {
            // Faults are rethrown as they are, so the caller sees the application fault. Every
            // other exception, including runtime exceptions, is logged and converted to
            // XmlInboundException by the next handler.
            throw srfe;
        } catch (Exception sfe) {
            XmlSystemAccess.logStackTrace(sfe, _methodName);
            throw new XmlInboundException(sfe.getMessage(), sfe);
        }
    } // processSelftestMessage(...)

    /**
     * Process an ack message.
     */
    private final static synchronized XMBMessage processAckMessage(XMBMessage
                                                                     xmbMessage
                                                                     , XmlLogonData
                                                                       logonData)
	throws XmlInboundException, XmlRecoverableException {

        if (xmbMessage == null) {
            return null;
        }
        String _methodName = "processAckMessage(...)";

        Message message = (Message)xmbMessage;
        // The reference message id is used here only for log text.
        IGUID msgId = XMBMessageOperator.getRefToMessageId(message);
        if (loc.beLogged(Severity.DEBUG)) {
            loc.logT(100, _methodName
                     , "Processing ack for message {0}"
                     , new Object[] { msgId.toHexString() });
        }

        MessageClass msgClass = XMBMessageOperator.getMessageClass(message);
        AckStatus ackStatus = XMBMessageOperator.getAckStatus(message);
        AckRequestType ackType = null;

        // When the receiver reports that acks are not supported, each not-supported flag that is
        // set triggers its own listener call. One message can therefore notify up to four
        // listeners, in the order application, application error, system, system error; if no flag
        // is set, nothing is called and null is returned.
        if (ackStatus == AckStatus.ACK_REQUEST_NOT_SUPPORTED) {
            if (XMBMessageOperator.getAppAckNotSupported(message)) {
                ackType = AckRequestType.APPLICATION;
                callAckListener(ackType, message);
            }
            if (XMBMessageOperator.getAppErrorAckNotSupported(message)) {
                ackType = AckRequestType.APPLICATION_ERROR;
                callAckListener(ackType, message);
            }
            if (XMBMessageOperator.getSysAckNotSupported(message)) {
                ackType = AckRequestType.SYSTEM;
                callAckListener(ackType, message);
            }
            if (XMBMessageOperator.getSysErrorAckNotSupported(message)) {
                ackType = AckRequestType.SYSTEM_ERROR;
                callAckListener(ackType, message);
            }

        } else {
            // ack request supported
            if (msgClass == MessageClass.APPLICATION_ACK) {
                // Otherwise the ack type follows from the message class and the status. For
                // example, a SYSTEM_ACK with status ERROR maps to SYSTEM_ERROR, and an
                // APPLICATION_ACK with status OK maps to APPLICATION.
                if (ackStatus == AckStatus.OK) {
                    ackType = AckRequestType.APPLICATION;
                } else if (ackStatus == AckStatus.ERROR) {
                    ackType = AckRequestType.APPLICATION_ERROR;
                }
            } else if (msgClass == MessageClass.SYSTEM_ACK) {
                if (ackStatus == AckStatus.OK) {
                    ackType = AckRequestType.SYSTEM;
                } else if (ackStatus == AckStatus.ERROR) {
                    ackType = AckRequestType.SYSTEM_ERROR;
                }
            }
            // Any other combination leaves ackType null and is rejected, for example a status
            // other than OK or ERROR, or a class that is neither ack class.
            if (ackType == null) {
                String msg = "Unknown AckType";
                if (loc.beLogged(Severity.ERROR)) {
                    loc.logT(500, _methodName, msg);
                }
                throw new XmlInboundException(msg);
            }
            callAckListener(ackType, message);
        } // else (ack requested)
        // For non-null input, ack processing produces no response message: it returns null or
        // throws.
        return null;
    } // processAckMessage(...)

    /**
     * Call ack listener.
     */
    private final static void callAckListener(AckRequestType ackType
                                              , Message message)
	throws XmlInboundException, XmlRecoverableException {
        String _methodName = "callAckListener(...)";

        // processAckMessage sets a type before every call, so this check only guards other
        // callers.
        if (ackType == null) {
            String msg = "No AckType";
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(500, _methodName, msg);
            }
            throw new XmlInboundException(msg);
        }

        IGUID msgId = XMBMessageOperator.getRefToMessageId(message);

        // get the name of the ack listener
        String ackListenerName = getAckListenerName(ackType.toString()
                                                    , message);
        // A missing listener name is reported as XmlInboundException, whereas a failed lookup of
        // the listener object below is reported as XmlRecoverableException.
        if (ackListenerName == null) {
            String msg = "No AckListenerName found for " + ackType.toString()
                         + " in message " + msgId.toHexString();
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(500, _methodName, msg);
            }
            throw new XmlInboundException(msg);
        }

        // get the ack listener object
        Object ackListener = null;
        try {
            // AckManager resolves the name to a listener object, and its AckException becomes
            // XmlRecoverableException. If it returns null, no listener is called and the method
            // returns without error.
            ackListener = AckManager.getAckListener(ackListenerName);
        } catch (AckException ace) {
            String msg = "No AckListener object found. Exception: "
                         + ace.getMessage();
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(500, _methodName, msg);
            }
            throw new XmlRecoverableException(msg, ace);
        }

        // call the ack listener object
        if (ackListener != null) {
            // create ack message
            AckMessageImpl ackMessage = new AckMessageImpl(message);
            try {
                // Local and remote listener types are tested before the plain AckListener type. An
                // object of none of these types is rejected, and that rejection is itself caught
                // below and rewrapped with the listener name and message id.
                if (ackListener instanceof AckListenerLocal) {
                    ((AckListenerLocal)ackListener).onAck(ackMessage);
                } else if (ackListener instanceof AckListenerRemote) {
                    ((AckListenerRemote)ackListener).onAck(ackMessage);
                } else if (ackListener instanceof AckListener) {
                    ((AckListener)ackListener).onAck(ackMessage);
                } else {
                    String msg
                        = "Unknown AckListener type "
                          + ackListener.getClass().getName();
                    if (loc.beLogged(Severity.ERROR)) {
                        loc.logT(500, _methodName, msg);
                    }
                    throw new XmlInboundException(msg);
                }
            } catch (Exception ex) {
                // Any exception from the listener call, whatever its type, becomes an
                // XmlInboundException carrying the listener name, the message id and the original
                // exception.
                String msg = "Error in AckListener "
                             + ackListenerName
                             + " of message " + msgId.toHexString()
                             + ". Exception: " + ex.getMessage();
                if (loc.beLogged(Severity.ERROR)) {
                    loc.logT(500, _methodName, msg);
                }
                throw new XmlInboundException(msg, ex);
            } finally {
                // force removal of ack listener
                if (ackListener != null) {
                    try {
                        // Only local and remote listeners are removed, after every call attempt. A
                        // removal failure is only logged as a warning, so it does not replace the
                        // call's own result or exception.
                        if (ackListener instanceof AckListenerLocal) {
                            ((AckListenerLocal)ackListener).remove();
                        } else if (ackListener instanceof AckListenerRemote) {
                            ((AckListenerRemote)ackListener).remove();
                        }
                    } catch (Exception ex) {
                        String msg = "Error removing AckListener "
                                     + ackListenerName
                                     + " of message " + msgId.toHexString()
                                     + ". Exception: " + ex.getMessage();
                        if (loc.beLogged(Severity.WARNING)) {
                            loc.logT(400, _methodName, msg);
                        }
                    }
                } // if()
            } // finally
        }
    } // callAckListener(...)

    /**
     * Retrieve ack listener name.
     */
    private final static String getAckListenerName(String ackType
                                                  , Message message) {

        // A null type or message yields null, which callAckListener turns into an
        // XmlInboundException.
        if (ackType == null || message == null) {
            return null;
        }

        String _methodName = "getAckListenerName(...)";

        // get the hoplist header
        XMBHopListHeader hopListHeader
			= XMBMessageOperator.getHopListHeader(message);
        // Each missing step on the path from hop list header to first hop to hop info ends the
        // lookup with an error log and a null name.
        if (hopListHeader == null) {
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(500, _methodName
                         , "No HopListHeader in message");
            }
            return null;
        }
        // get the first hop
        XMBHop hop = hopListHeader.getHop(0);
        if (hop == null) {
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(500, _methodName
                         , "No first hop in HopListHeader");
            }
            return null;
        }
        String ackListenerList = hop.getHopInfo();
        if (ackListenerList == null || ackListenerList.length() == 0) {
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(500, _methodName
                         , "No hopInfo in first hop");
            }
            return null;
        }
        // get the name of the ack listener
        int index = ackListenerList.indexOf(ackType);
        // The hop info is searched for the first occurrence of the type text anywhere in the
        // string.
        if (index < 0) {
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(500, _methodName
                         , "No ack listener registered for ack type {0}"
                         , new Object[] { ackType });
            }
            return null;
        }
        // The name starts one character after the type text, skipping a single separator, and runs
        // to the next space or to the end. For example, type X with hop info "X=L1 Y=L2" gives
        // index 0, beginIndex 2, endIndex 4 and the name L1.
        int beginIndex = index + ackType.length() + 1;
        int endIndex = ackListenerList.indexOf(' ', beginIndex);
        String ackListenerName;
        if (endIndex < 0) {
            ackListenerName = ackListenerList.substring(beginIndex);
        } else {
            ackListenerName = ackListenerList.substring(beginIndex, endIndex);
        }

        return ackListenerName;
    } // getAckListenerName(...)

    /**
     * Register interface.
     */
    final static void registerInterface(String interfaceName
                                        , String className) {
		// Null names or class names are ignored. The registry is created lazily here; a later
		// reload in lookupInterface clears it and replaces its contents with the loaded registry.
		if (interfaceName == null || className == null) {
            return;
		}
		
		if (interfaceRegistry == null) {
			interfaceRegistry = new Properties();
		}
		interfaceRegistry.setProperty(interfaceName, className);
	}

	/**
     * Look up a proxy class implementing the interface.
     */
    final static synchronized String lookupInterface(String interfaceName)
	throws XmlInboundException {

        // A null name returns null without starting the monitor.
        if (interfaceName == null) {
        	return null;
        }
		final String _methodName = "lookupInterface(...)";
        final String _compName = cmpName + "." + _methodName;

        // start request monitor
        final IMonitor reqMonitor = XmlSystemAccess.getRequestMonitor(userName
                                                       , reqName);
        if (reqMonitor != null) {
            reqMonitor.startComponent(_compName);
        }
		try {
	        // if proxy class name refers to the missing self test class, return its 
	        // real class name
	        if (interfaceName.equals(selftestInterfaceName)) {
	        	// The self test interface resolves to selftestClassName, the class name and a
	        	// method name joined by a colon, without touching the registry, so this lookup
	        	// does not depend on a registry being available.
	        	return selftestClassName;
	        }

	        if (loc.beLogged(Severity.DEBUG)) {
	            loc.logT(100, _methodName, "Looking up interface {0}"
	                     , new Object[] { interfaceName });
	        }

	        // search the interface registry
	        String className = null;
	        // The cache is used only after a successful load and while XmlSystemAccess reports no
	        // modification. Otherwise, and on any cache miss, the registry is fetched again, so
	        // each lookup of an unknown interface triggers a full reload.
	        if (isRegistryLoaded && !XmlSystemAccess.isRegistryModified()) {
	        	className = interfaceRegistry.getProperty(interfaceName);
	        }
	        if (className == null) {
		        Properties registry = XmlSystemAccess.getRegistry();
		        // A null registry is an error even when an older cached registry exists.
		        if (registry == null) {
		        	String msg = XmlInboundException.createMsg_NO_REGISTRY();
		            if (loc.beLogged(Severity.ERROR)) {
		                loc.logT(500, _methodName, msg, null);
		            }
		            throw new XmlInboundException(msg);
		        }
		        // The first load adopts the returned Properties object itself. Later loads copy
		        // into the existing object after clearing it, so entries removed from the source
		        // registry also disappear from the cache.
		        if (interfaceRegistry == null) {
		        	interfaceRegistry = registry; // first time after start
		        } else {
		        	interfaceRegistry.clear();
		        	interfaceRegistry.putAll(registry); // later, reload changes
		        }		        
	        	isRegistryLoaded = true;
				if (loc.beLogged(Severity.INFO)) {
					loc.logT(300, _methodName
					   , "Loaded {0} registry entries"
					   , new Object[] {
							Integer.toString(registry.size())
					   });
				}

	        	// A name that is still absent after the reload is returned to the caller as null
	        	// rather than as an exception.
	        	className = interfaceRegistry.getProperty(interfaceName);
	        }
	        
	        return className;
		} finally {
            // end monitoring of request and component
            if (reqMonitor != null) {
                // Ends the component and the request on every exit, including the early return for
                // the self test interface and the no-registry exception.
                reqMonitor.endComponent(_compName);
                reqMonitor.endRequest(reqName);
            }
        }
    } // lookupInterface(...)

    /**
     * Checks if it is a JPRTestOutSync message.
     */
    private final static boolean isSelftestMessage(Message message) {

        // Both name and namespace must match exactly; joined with '#', they form
        // selftestInterfaceName.
        String interfaceName = XMBMessageOperator.getInterfaceName(message);
        String interfaceNamespace
            = XMBMessageOperator.getInterfaceNamespace(message);
        if ((interfaceName != null)
            && (interfaceName.equals("JPRTestOutSync"))
            && (interfaceNamespace != null)
            && (interfaceNamespace
                    .equals("http://sap.com/aii/proxy/xiruntime/test"))) {
            return true;
        } else {
            return false;
        }
    }

}
