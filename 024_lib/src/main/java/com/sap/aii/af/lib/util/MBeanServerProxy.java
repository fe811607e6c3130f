package com.sap.aii.af.lib.util;

import com.sap.aii.af.lib.trace.PublicCategories;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.jmx.ObjectNameFactory;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/** 
 * Proxy object to get information from the j2ee engine via
 * jndi/mbeans. It is a singleton and does the lookup as a
 * privileged action.
 * 
 * The attributes are read in the constructor for a fast access
 * later at runtime. 
 */
public class MBeanServerProxy implements PrivilegedExceptionAction {
	/** Revision id */
	public static final String VERSION_ID =
		"$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/util/MBeanServerProxy.java#1 $";
	/** Trace instance for this class */
	private final static Trace TRACE = new Trace(VERSION_ID);
	/** Map for containing required atributes */
	private Map map;

	private boolean initialized;
	private int waiting;
	private Object lock;
	private long MAX_WAIT_TIME = 300000; //wait time for initialization in millisec , 5 min
	private static MBeanServerProxy proxy;

	/** Possible value could be Host */
	public static final String PROP_HOST = "Host";
	/** Possible value could be HttpPort */
	public static final String PROP_HTTP_PORT = "HttpPort";
	/** Possible value could be HttpsPort */
	public static final String PROP_HTTPS_PORT = "HttpsPort";
	
	private static final String[] PROPS_LIST =
		new String[] { PROP_HOST, PROP_HTTP_PORT, PROP_HTTPS_PORT };

	/**
	 * According to the singleton pattern constructor doesn't
	 * have any parameters
	 */
	private MBeanServerProxy() throws PrivilegedActionException {
		map = new HashMap();
		lock = new Object();
		// Fills the map at construction; a NamingException leaves getInstance failing and no
		// singleton stored.
		AccessController.doPrivileged(this);
	}

	/**
	 * Returns this object
	 * @return MBeanServerProxy
	 */
	public static synchronized MBeanServerProxy getInstance()
		throws PrivilegedActionException {
		if (proxy == null) {
			proxy = new MBeanServerProxy();
		}
		return proxy;
	}

	/**
	 * Looks up the MBeanServer in JNDI and reads the attributes of the
	 * local J2EE instance into the map.
	 */
	public Object run() throws Exception {
		final String SIGNATURE = "run()";
		MBeanServer server = null;
		
		try {
			InitialContext context = new InitialContext();
			server = (MBeanServer)context.lookup("jmx");
			TRACE.infoT(SIGNATURE, PublicCategories.SERVICE_UTIL, "MBeanServer successfully retrieved from jndi");
		} catch (NamingException x) {
			TRACE.infoT(SIGNATURE, PublicCategories.SERVICE_UTIL, "MBeanServer not retrieved from jndi");
			throw x;
		}
		if (server != null) {
			for (int i = 0; i < PROPS_LIST.length; i++) {
				String prop = PROPS_LIST[i];
				try {
					ObjectName oname =
						ObjectNameFactory.getNameForServerChild(
							"SAP_J2EEInstance", "local", null);
					Object ovalue = server.getAttribute(oname, prop);
					
					TRACE.infoT(SIGNATURE, PublicCategories.SERVICE_UTIL, "attribute {0} retrieved as {1}", prop, ovalue);
					if (ovalue != null) {
						map.put(prop, ovalue.toString());
					}
				} catch (Exception e) {
					TRACE.errorT(SIGNATURE, PublicCategories.SERVICE_UTIL, "attribute {0} not retrieved due to {1} ", prop, e);
				}
			}
			// Set only when an MBeanServer was found; otherwise callers of get wait up to
			// MAX_WAIT_TIME.
			initialized = true;
			synchronized (lock) {
				if (waiting > 0) {
					lock.notifyAll();
					waiting = 0;
				}
			}
		} else {
			TRACE.errorT(SIGNATURE, PublicCategories.SERVICE_UTIL, "MBeanSever not instantiated");
		}
		return null;
	}


	/**
	 * Returns the value for the property by name.
	 *
	 * @param name String The name of the property
	 * @return String The value of the property
	 * @see #PROP_HOST
	 * @see #PROP_HTTP_PORT
	 */

	public String get(String name) {
		final String SIGNATURE = "get(String)";
		// Waits at most 5 minutes, then reads the map anyway and may return null.
		if (!initialized) {
			synchronized (lock) {
				if (!initialized) {
					waiting++;
					try {
						lock.wait(MAX_WAIT_TIME);
					} catch (InterruptedException e) {
						TRACE.warningT(SIGNATURE, PublicCategories.SERVICE_UTIL, "waiting for the initialization interrupted");
					}
				}
			}
		}

		// Returns null for names not in PROPS_LIST or attributes that could not be read.
		return (String) map.get(name);
	}
}
