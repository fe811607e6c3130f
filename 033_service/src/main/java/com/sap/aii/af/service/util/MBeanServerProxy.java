package com.sap.aii.af.service.util;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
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

/** this is singleton class and getInstance() should be used to get an object of MBeanServerProxy */

public class MBeanServerProxy implements PrivilegedExceptionAction {

	/** Version information */
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/util/MBeanServerProxy.java#1 $";

	/** The trace. */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/** holds all retrieved attributes in a map */
	private Map map;

	/** flag to know if initialization is complete or not */
	private boolean initialized;

	/** holds the number of threads waiting until the initialization of MBeanServer retrieval is finished */
	private int waiting;

	/** used to synchronize waiting threads */
	private Object lock;

	/** time in millisec for the max waiting time in get() for MBeanServer to finish */
	private long MAX_WAIT_TIME = 5 * 60 * 1000;

	/**
	 * Created lazily by getInstance(); the constructor runs the whole attribute lookup, so the
	 * first caller pays for the JNDI and JMX access.
	 */
	private static MBeanServerProxy proxy;

	/** key in cache for 'Host' attribute */
	public static final String PROP_HOST = "Host";

	/** key in cache for 'HttpPort' attribute */
	public static final String PROP_HTTP_PORT = "HttpPort";

	/** key in cache for 'HttpsPort' attribute */
	public static final String PROP_HTTPS_PORT = "HttpsPort";

	private static final String[] PROPS_LIST = { PROP_HOST, PROP_HTTP_PORT, PROP_HTTPS_PORT };

	/**
	 * private constructor
	 * 
	 * @exception PrivilegedActionException -
	 */
	private MBeanServerProxy() throws PrivilegedActionException {
		map = new HashMap();
		lock = new Object();

		// Runs run() in the constructor's own thread, so the map is filled or the lookup has
		// failed before getInstance() returns; a NamingException reaches the caller wrapped in
		// PrivilegedActionException and proxy stays null.
		AccessController.doPrivileged(this);
	}

	/**
	 * @return MBeanServerProxy object
	 * @exception PrivilegedActionException -
	 */
	public static synchronized MBeanServerProxy getInstance() throws PrivilegedActionException {
		if (proxy == null) {
			proxy = new MBeanServerProxy();
		}
		return proxy;
	}

	/**
	 * Execute the privileged action. Gets and stores the list of attributes defined in PROPS_LIST and
	 * wakes up any threads waiting in get().
	 * 
	 * @return -
	 * @exception NamingException -
	 */
	public Object run() throws Exception {
		final String SIGNATURE = "run()";
		MBeanServer server = null;

		try {
			InitialContext context = new InitialContext();
			server = (MBeanServer) context.lookup("jmx");

			TRACE.infoT(SIGNATURE, PublicCategories.SERVICE_UTIL, "MBeanServer successfully retrieved from jndi");
		} catch (NamingException ne) {
			TRACE.infoT(SIGNATURE, PublicCategories.SERVICE_UTIL, "MBeanServer not retrieved from jndi");
			throw ne;
		}

		if (server != null) {
			String prop;
			for (int i = 0; i < PROPS_LIST.length; i++) {
				prop = PROPS_LIST[i];
				try {
					ObjectName oname =
						ObjectNameFactory.getNameForServerChild("SAP_J2EEInstance", "local", null);
					Object ovalue = server.getAttribute(oname, prop);

					TRACE.infoT(SIGNATURE, PublicCategories.SERVICE_UTIL, "attribute {0} retrieved as {1}", new Object[] { prop, ovalue });

					if (ovalue != null)
						map.put(prop, ovalue.toString());
				} catch (Exception ex) {
					TRACE.errorT(SIGNATURE, PublicCategories.SERVICE_UTIL, "attribute {0} not retrieved due to {1} ", new Object[] { prop, ex });
				}
			}

			/**
			 * server access was successful initialized is set to true if there are other threads waiting for
			 * the MBeanServer to finish accessing attribute e.g. if the other thread calls get() 1. sets field
			 * initialized which indicated that retrieval of attributes is finished 2. then call notifyAll() on
			 * the lock resuming all waiting threads 3. the threads will now read all attributes from the
			 * map when they invoke get()
			 */

			initialized = true;

			// waiting is only read and reset under the lock, the same lock get() holds while it
			// increments it and waits.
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
	 * get a specific attribute from the attribute-map
	 * 
	 * @return value for the attribute identified by name (if not available yet, the caller is blocked
	 *         until the server is ready or MAX_WAIT_TIME is reached)
	 */
	public String get(String name) {
		final String SIGNATURE = "get(String)";

		/**
		 * if attributes are not retrieved yet the caller waits until the MBeanServer has retrieved all
		 * attributes in run() or MAX_WAIT_TIME has passed
		 */
		if (!initialized) {
			// Checked again under the lock so a thread that saw initialized false cannot start
			// waiting after notifyAll() has run.
			synchronized (lock) {
				if (!initialized) {
					waiting++; // increases the number of threads waiting
					try {
						// Bounded wait: if the lookup never sets initialized, the caller continues
						// after 5 * 60 * 1000 = 300000 ms and reads whatever the map holds.
						lock.wait(MAX_WAIT_TIME);
					} catch (InterruptedException ex) {
						TRACE.warningT(SIGNATURE, PublicCategories.SERVICE_UTIL, "waiting for the initialization interrupted");
					}
				}
			}
		}

		// Returns null for an unknown name and for an attribute that was missing or null on the
		// server.
		return (String) map.get(name);
	}
}
