/*
 * Static helpers for acknowledgement handling: they classify message classes as acknowledgements,
 * map them to an AckRequestType, and resolve a listener name to a live object. When
 * XmlSystemAccess reports a JEE server, getAckListener first treats the name as the JNDI name of a
 * local listener bean, then of a remote one, and otherwise falls back to loading it as a Java
 * class. Each lookup step logs and swallows its own failure so the next one can run; AckException
 * is raised only when no InitialContext can be created or every attempt misses. Calls are timed
 * through a request monitor when one is available.
 */
package com.sap.aii.proxy.xiruntime.ack;

import com.sap.aii.af.sdk.xi.util.AckRequestType;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.proxy.xiruntime.core.XmlSystemAccess;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.util.monitor.jarm.IMonitor;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class AckManager {
	
    private static final long serialVersionUID = 3014102003L;
    
	private static final Location loc = Location.getLocation(AckManager.class.getName());
	/**
	 * Monitoring names: the component is reported as "JPRAck.getAckListener(...)" under the
	 * request "XI:JPRAck" for the user "JPR".
	 */
	private static final String cmpName = "JPRAck";
	private static final String reqName = "XI:" + cmpName;
	private static final String userName = "JPR";


	/**
	 * True only for the four acknowledgement classes, positive and error, of application and
	 * system kind; null or any other class gives false.
	 */
	public static final boolean isAckMessage(MessageClass msgClass) {
		if (msgClass == MessageClass.APPLICATION_ACK   ||
			msgClass == MessageClass.APPLICATION_ERROR ||
			msgClass == MessageClass.SYSTEM_ACK        ||
			msgClass == MessageClass.SYSTEM_ERROR)
			return true;
		
		return false;
	}

	/**
	 * Returns a local bean, a remote bean stub or an AckListener instance, so callers must check
	 * the type before calling onAck. A null name returns null without touching the monitor.
	 */
	public static final Object getAckListener(String ackListenerName) throws AckException {
		/*
		 * Parameter check 
		 */
		if (ackListenerName == null)
			return null;
		
		final String _methodName = "getAckListener(...)";
		final String _compName = cmpName + "." + _methodName;
		
		final IMonitor _reqMonitor = XmlSystemAccess.getRequestMonitor(userName, reqName);
		if (_reqMonitor != null)
			_reqMonitor.startComponent(_compName);
		
		try {
			/*
			 * Get Name of AckListener from AckListenerName
			 */
			String _baseClassName = null;
			Object _obj = null;
			Context _context = null;
			
			/*
			 * First, check if running in a JEE-Server and look up the AckListenerName
			 * (which is the JNDI name of an AckListener bean there then) as an EJB
			 */
			if (XmlSystemAccess.isJ2EE()) {
				/*
				 * First try to find a co-located EJB, then a normal remote EJB
				 */
				AckListenerLocalHome _ackListenerLocalHome = null;
				AckListenerLocal _ackListenerLocal = null;
			
				AckListenerHome _ackListenerHome = null;
				AckListenerRemote _ackListenerRemote = null;
				
				Object _ref = null;
			
				/*
				 * First get initial JNDI Context 
				 */
				try {
					_context = new InitialContext();
				}
				catch (NamingException ne) {
					if (loc.beLogged(Severity.ERROR))
						loc.logT(Severity.ERROR, _methodName, "Cannot create InitialContext", null);
					
					// Unlike every later step, a missing JNDI context stops the method at once
					// instead of falling back to the class-name attempt.
					throw new AckException(AckException.createMsg_CANNOT_CREATE_INITIAL_CONTEXT());
				}

				/*
				 * Then try to get a reference to the AckListenerLocalHome
				 */
				try {
					_ref = _context.lookup(ackListenerName);
				}
				catch (NamingException ne) {
					if (loc.beLogged(Severity.DEBUG))
						loc.logT(Severity.DEBUG, _methodName, "Cannot locate bean {0}", new Object[]{ ackListenerName });
				}
				
				/*
				 * Then get a reference to the AckListenerLocal
				 */
				if (_ref != null) {
					try {
						// The cast sits inside the try, so a reference that is not a local home
						// raises ClassCastException, which is caught and leads on to the remote
						// attempt.
						_ackListenerLocalHome = (AckListenerLocalHome) _ref;
						_ackListenerLocal = _ackListenerLocalHome.create();
					}
					catch (Exception e) {
						if (loc.beLogged(Severity.DEBUG))
							loc.logT(Severity.DEBUG, _methodName, "Cannot create co-located bean {0}: {1}", new Object[]{ ackListenerName, e.getMessage() });
					}
					
					/*
					 * If AckListenerLocal could not be found, it may be a remote bean
					 */
					if (_ackListenerLocal != null) {
						_obj = _ackListenerLocal;
						_baseClassName = _ackListenerLocal.getClass().getName();
						if (loc.beLogged(Severity.DEBUG))
							loc.logT(Severity.DEBUG, _methodName, "Created co-located bean {0}; is instance of {1}", new Object[]{ ackListenerName, _baseClassName });
					}
					else {
						try {
							// Remote references are narrowed rather than cast, because RMI-IIOP
							// stubs need not implement the home interface directly.
							_ackListenerHome = (AckListenerHome)
											   PortableRemoteObject.narrow(_ref, 
																		   AckListenerHome.class);
						
							_ackListenerRemote = _ackListenerHome.create();
						}
						catch (Exception e) {
							if (loc.beLogged(Severity.DEBUG))
								loc.logT(Severity.DEBUG, _methodName, "Cannot create bean {0}: {1}", new Object[]{ ackListenerName, e.getMessage() });
						}
					
						if (_ackListenerRemote != null) {
							_obj = _ackListenerRemote;
							_baseClassName = _ackListenerRemote.getClass().getName();
							if (loc.beLogged(Severity.DEBUG))
								loc.logT(Severity.DEBUG, _methodName, "Created remote bean {0}; is instance of {1}", new Object[]{ ackListenerName, _baseClassName });
						}
					}
				}
			}
		
			/*
			 * If no AckListener object could be created up to here, try the AckListenerName
			 * as a Java class name.
			 */
			if (_obj == null) {
				// Reached when not running on a JEE server or when no bean could be created; the
				// name must then be a fully qualified class name with an accessible no-argument
				// constructor.
				Class _class = null;
			
				/*
				 * Check if an AckListener class can be retrieved from the AckListenerName.
				 */
				try {
					_class = Class.forName(ackListenerName);
				}
				catch (ClassNotFoundException cnfe) {
					if (loc.beLogged(Severity.DEBUG))
						loc.logT(Severity.DEBUG, _methodName, "Class {0} not found", new Object[]{ ackListenerName });
				}
				
				if (_class != null) {
					/*
					 * If yes, create AckListener object
					 */
					try {
						_obj = _class.newInstance();
					}
					catch (InstantiationException ie) {
						if (loc.beLogged(Severity.DEBUG))
							loc.logT(Severity.DEBUG, _methodName, "Error instantiating class {0}", new Object[]{ ackListenerName });
					}
					catch (IllegalAccessException iae) {
						if (loc.beLogged(Severity.DEBUG))
							loc.logT(Severity.DEBUG, _methodName, "Illegal access to class {0}", new Object[]{ ackListenerName });
					}
					
					if (_obj != null) {
						_baseClassName = _class.getName();
						// A loaded class that does not implement AckListener fails here with a
						// ClassCastException, which leaves the method as is instead of becoming an
						// AckException.
						_obj = (AckListener) _obj;
						if (loc.beLogged(Severity.DEBUG))
							loc.logT(Severity.DEBUG, _methodName, "Created AckListener class {0}; is instance of {1}",
	 								new Object[]{ ackListenerName, _baseClassName });
					}
				}
			}
		
			if (_obj != null)
				return _obj;
			else {
				if (loc.beLogged(Severity.ERROR))
					loc.logT(Severity.ERROR, _methodName,
								"Could not create bean or class for AckListenerName {0}",
								new Object[]{ ackListenerName });
				
				throw new AckException(AckException.createMsg_CANNOT_CREATE_ACK_LISTENER(ackListenerName));
			}
		} finally {
			// Runs on every exit, including thrown exceptions, and ends both the component and the
			// request on the same monitor.
			if (_reqMonitor != null) {
				_reqMonitor.endComponent(_compName);
				_reqMonitor.endRequest(reqName);
			}	
		}
	}
	
	/**
	 * Maps each acknowledgement class to the matching request type; e.g. SYSTEM_ERROR gives
	 * AckRequestType.SYSTEM_ERROR, and any class that is not an acknowledgement gives null.
	 */
	public static final AckRequestType getAckRequestType(MessageClass msgClass) {
		if (msgClass == MessageClass.APPLICATION_ACK)
			return AckRequestType.APPLICATION;
		else if (msgClass == MessageClass.APPLICATION_ERROR)
			return AckRequestType.APPLICATION_ERROR;
		else if (msgClass == MessageClass.SYSTEM_ACK)
			return AckRequestType.SYSTEM;
		else if (msgClass == MessageClass.SYSTEM_ERROR)
			return AckRequestType.SYSTEM_ERROR;
		else
			return null;
	}
}
