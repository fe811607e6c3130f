package com.sap.aii.util.misc.api;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.prop.api.PropertySource;
import com.sap.aii.util.prop.api.PropertySourceFactory;
import com.sap.aii.util.prop.api.PropertyTools;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * AIIProperties contains several properties that influence the behaviour of AII
 * components. All property keys start with the string "com.sap.aii.".
 */
public class AIIProperties {

	// Internal constants
	private static final Logger log = Logger.getLogger(AIIProperties.class.getName());

	private static final String AII_PROP_FILE = "aii.properties";

	/**
	 * Prefix of all AII property keys
	 */
	public static final String AII_PROP_ROOT = "com.sap.aii.";

	/**
	 * Prefix for JNLP properties
	 */
	public static final String JNLP_PREFIX = "jnlp.properties.";

	// SQL related properties, all prefixed with "com.sap.aii.util.sql."
	/**
	 * String, JDBC driver
	 */
	public static final String DB_DRIVER = "com.sap.aii.util.sql.driver";

	/**
	 * String, JDBC protocol
	 */
	public static final String DB_PROTOCOL = "com.sap.aii.util.sql.protocol";

	/**
	 * String, DB host
	 */
	public static final String DB_HOST = "com.sap.aii.util.sql.host";

	/**
	 * String, DB name
	 */
	public static final String DB_NAME = "com.sap.aii.util.sql.name";

	/**
	 * String, Username
	 */
	public static final String DB_USER = "com.sap.aii.util.sql.user";

	/**
	 * String, Password
	 */
	public static final String DB_PASSWORD = "com.sap.aii.util.sql.password";

	/**
	 * String, Unicode?
	 */
	public static final String DB_UNICODE = "com.sap.aii.util.sql.unicode";

	/**
	 * String, [true|false]
	 */
	public static final String DB_SINGLEUSER = "com.sap.aii.util.sql.singleUser";

	/**
	 * String, DB connection timeout
	 */
	public static final String DB_TIMEOUT = "com.sap.aii.util.sql.timeout";

	/**
	 * String, [true|false]
	 */
	public static final String DB_TRACE = "com.sap.aii.util.sql.trace";

	/**
	 * String, trace file name
	 */
	public static final String DB_TRACE_FILENAME = "com.sap.aii.util.sql.trace.filename";

	/**
	 * String, JDBC trace level
	 */
	public static final String DB_LOGLEVEL = "com.sap.aii.util.sql.loglevel";

	/**
	 * String, Switch off statement caching
	 */
	public static final String DB_STMT_CACHE_OFF = "com.sap.aii.util.sql.stmtCacheOff";

	/**
	 * String, level to open
	 */
	public static final String DB_OPEN_LEVEL = "com.sap.aii.util.sql.openLevel";

	/**
	 * String, Classname of XML Parser Factory
	 */
	public static final String XML_PARSERFACTORY = "com.sap.aii.util.xml.parserFactory";

	/**
	 * String, Classname of XML Transformer Factory
	 */
	public static final String XML_TRANSFORMERFACTORY = "com.sap.aii.util.xml.transformerFactory";

	/**
	 * String, Defines the schema validator to use
	 */
	public static final String XML_SCHEMA_VALIDATOR = "com.sap.aii.util.xml.schemaValidator";

	/**
	 * String, Classname of Guid Factory
	 */
	public static final String GUID_FACTORY_IMPL = "com.sap.aii.util.guid.guidGenerator";

	// for client

	/**
	 * String, Name of directory server
	 */
	public static final String SERVER_NAME_DIRECTORY = "com.sap.aii.connect.directory.name";

	/**
	 * String, Port of directory server
	 */
	public static final String SERVER_PORT_DIRECTORY = "com.sap.aii.connect.directory.rmiport";

	/**
	 * String, HTTP Port of directory server
	 */
	public static final String SERVER_HTTPPORT_DIRECTORY = "com.sap.aii.connect.directory.httpport";

	/**
	 * String, Context root of directory server
	 */
	public static final String SERVER_ROOT_DIRECTORY = "com.sap.aii.connect.directory.contextroot";

	/**
	 * String, Name of repository server
	 */
	public static final String SERVER_NAME_REPOSITORY = "com.sap.aii.connect.repository.name";

	/**
	 * String, Port of repository server
	 */
	public static final String SERVER_PORT_REPOSITORY = "com.sap.aii.connect.repository.rmiport";

	/**
	 * String, HTTP Port of repository server
	 */
	public static final String SERVER_HTTPPORT_REPOSITORY = "com.sap.aii.connect.repository.httpport";

	/**
	 * String, Context root of repository server
	 */
	public static final String SERVER_ROOT_REPOSITORY = "com.sap.aii.connect.repository.contextroot";

	/**
	 * Integration Server connect data: host
	 */
	public static final String INTEGRATION_SERVER_HOSTNAME = "com.sap.aii.connect.integrationserver.name";

	/**
	 * Integration Server connect data: httpport
	 */
	public static final String INTEGRATION_SERVER_HTTPPORT = "com.sap.aii.connect.integrationserver.httpport";

	/**
	 * Integration Server connect data: context root
	 */
	public static final String INTEGRATION_SERVER_CONTEXTROOT = "com.sap.aii.connect.integrationserver.contextroot";

	/**
	 * Integration Server connect data: ABAP server client
	 */
	public static final String INTEGRATION_SERVER_R3_CLIENT = "com.sap.aii.connect.integrationserver.r3.client";

	/**
	 * Integration Server connect data: ABAP server system nr.
	 */
	public static final String INTEGRATION_SERVER_R3_SYSNR = "com.sap.aii.connect.integrationserver.r3.sysnr";

	/**
	 * Integration Server connect data: ABAP server HTTP port
	 */
	public static final String INTEGRATION_SERVER_R3_HTTPPORT = "com.sap.aii.connect.integrationserver.r3.httpport";

	/**
	 * Change Request System connect data: host
	 */
	public static final String CR_HOSTNAME = "com.sap.aii.connect.cr.name";

	/**
	 * Change Request System connect data: httpport
	 */
	public static final String CR_HTTPPORT = "com.sap.aii.connect.cr.httpport";

	/**
	 * Change Request System connect data: context root
	 */
	public static final String CR_CONTEXTROOT = "com.sap.aii.connect.cr.contextroot";

	/**
	 * Runtime Workbench server connect data: host
	 */
	public static final String RWB_HOSTNAME = "com.sap.aii.connect.rwb.name";

	/**
	 * Runtime Workbench connect data: httpport
	 */
	public static final String RWB_HTTPPORT = "com.sap.aii.connect.rwb.httpport";

	/**
	 * Runtime Workbench connect data: context root
	 */
	public static final String RWB_CONTEXTROOT = "com.sap.aii.connect.rwb.contextroot";

	/**
	 * Exchange Profile connect data: host
	 */
	public static final String LANDSCAPE_HOSTNAME = "com.sap.aii.connect.landscape.name";

	/**
	 * Exchange Profile connect data: httpport
	 */
	public static final String LANDSCAPE_HTTPPORT = "com.sap.aii.connect.landscape.httpport";

	/**
	 * Exchange Profile connect data: context root
	 */
	public static final String LANDSCAPE_CONTEXTROOT = "com.sap.aii.connect.landscape.contextroot";

	/**
	 * String, Enable performance test in IBUIClient
	 */
	public static final String PERFORMANCE_TEST = "com.sap.aii.ib.client.enablePerf";

	/**
	 * String, Languages shown in IBUIClient login dialog
	 */
	public static final String LOGIN_LANGUAGES = "com.sap.aii.ib.client.login.languages";

	/**
	 * String, initial context factory
	 */
	public static final String INITIALCONTEXTFACTORY = "com.sap.aii.ib.client.login.InitialContextFactory";

	/**
	 * String, IB Client: is the import enabled
	 */
	public static final String ENABLE_XI_10_IMPORT = "com.sap.aii.ib.client.enableImport";

	/**
	 * String, Application Name for the Directory
	 */
	public static final String APPLICATIONNAME_DIRECTORY = "com.sap.aii.ib.client.applicationname.directory";

	/**
	 * String, Application Name for the Repository
	 */
	public static final String APPLICATIONNAME_REPOSITORY = "com.sap.aii.ib.client.applicationname.repository";

	/**
	 * String, Application Name for the Runtime
	 */
	public static final String APPLICATIONNAME_RUNTIME = "com.sap.aii.ib.client.applicationname.runtime";

	/**
	 * String: Optional service user name (username) for the directory.
	 */
	public static final String SERVICEUSER_NAME_DIR = "com.sap.aii.directory.serviceuser.name";
	/**
	 * String: Optional service user password for the directory.
	 */
	public static final String SERVICEUSER_PWD_DIR = "com.sap.aii.directory.serviceuser.pwd";
	/**
	 * String: Optional login language for the directory.
	 */
	public static final String SERVICEUSER_LANG_DIR = "com.sap.aii.directory.serviceuser.language";
	/**
	 * String: Optional service user name (username) for the repository.
	 */
	public static final String SERVICEUSER_NAME_REP = "com.sap.aii.repository.serviceuser.name";
	/**
	 * String: Optional service user password for the repository.
	 */
	public static final String SERVICEUSER_PWD_REP = "com.sap.aii.repository.serviceuser.pwd";
	/**
	 * String: Optional login language for the repository.
	 */
	public static final String SERVICEUSER_LANG_REP = "com.sap.aii.repository.serviceuser.language";
	/**
	 * String: Optional service user name (username) for the rwb.
	 */
	public static final String SERVICEUSER_NAME_RWB = "com.sap.aii.rwb.serviceuser.name";
	/**
	 * String: Optional service user password for the rwb.
	 */
	public static final String SERVICEUSER_PWD_RWB = "com.sap.aii.rwb.serviceuser.pwd";
	/**
	 * String: Optional login language for the rwb.
	 */
	public static final String SERVICEUSER_LANG_RWB = "com.sap.aii.rwb.serviceuser.language";

	// for server

	/**
	 * String, activation of lock authentication
	 */
	public static final String SERVER_LOCKAUTH_ACTIVATION = "com.sap.aii.ib.server.lockauth.activation";

	/**
	 * String, activation of PVC locking
	 */
	public static final String SERVER_PVC_LOCK_ACTIVATION = "com.sap.aii.ib.server.pvc.locking";

	/**
	 * String, use fast RFC
	 */
	public static final String SERVER_R3_USE_FAST_RFC = "com.sap.aii.ib.server.connect.webas.r3.usefastrfc";

	/**
	 * String, application server host for the R/3 connection
	 */
	public static final String SERVER_R3_ASHOST = "com.sap.aii.ib.server.connect.webas.r3.ashost";

	/**
	 * String, system number for the R/3 connection
	 */
	public static final String SERVER_R3_SYSNR = "com.sap.aii.ib.server.connect.webas.r3.sysnr";

	/**
	 * String, client for the R/3 connection
	 */
	public static final String SERVER_R3_CLIENT = "com.sap.aii.ib.server.connect.webas.r3.client";

	/**
	 * String, compiler options
	 */
	public static final String COMPILER_OPTIONS = "com.sap.aii.ibrep.server.compiler.options";

	/**
	 * String, additional types for mappings
	 */
	public static final String MAPPING_ADD_TYPES = "com.sap.aii.repository.mapping.additionaltypes";

	/**
	 * String, anonymized user name
	 */
	public static final String ANONYMIZED_NAME = "com.sap.aii.ib.server.anonymizedUser";

	/**
	 * String, jnlp.properties: j2se.version
	 */
	public static final String JNLP_J2SE_VERSION = "com.sap.aii.ib.client.jnlp.j2se.version";

	/**
	 * String, jnlp.properties: initialheapsize
	 */
	public static final String JNLP_J2SE_INITIAL_HEAPSIZE = "com.sap.aii.ib.client.jnlp.j2se.initialheapsize";

	/**
	 * String, jnlp.properties: maxheapsize
	 */
	public static final String JNLP_J2SE_MAX_HEAPSIZE = "com.sap.aii.ib.client.jnlp.j2se.maxheapsize";

	/**
	 * Property could not be found
	 */
	public static final int PROPERTY_UNKNOWN = 0;

	/**
	 * Property value is available
	 */
	public static final int PROPERTY_DIRECT = 500;

	// ==================================================================
	// == Private section
	// ==================================================================

	private static AIIProperties instance = new AIIProperties(); // Singleton instance of AIIProperties

	/**
	 * Created with this instance as event source, so every PropertyChangeEvent reports the
	 * singleton as its source.
	 */
	private transient PropertyChangeSupport pcsupport = new PropertyChangeSupport(this);
	/**
	 * Replaced on every sync; never null after the constructor has run.
	 */
	private PropertySource source;

	/*
	 * The constructor.
	 */
	private AIIProperties() {
		// The source must be loaded before anything below reads it, because propertyNames and
		// getProperty both dereference source; sync assigns it. Listeners cannot be registered
		// yet, so the events sync fires here reach nobody.
		sync();
		StringBuffer sb = new StringBuffer();
		sb.append("Initial " + this.getClass().getSimpleName());
		sb.append("\n");
		Enumeration e = Util.sort(propertyNames(), null);
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			// Passing false keeps the dump from logging a "not found" info line for every key.
			String value = getProperty(name, false);
			// Values of keys ending in "password", "pwd" or "credentials" are masked so the
			// startup debug dump never prints them; any new secret key must follow that suffix
			// rule to stay hidden.
			if (isConfidential(name))
				value = "XXXXXXXX";
			sb.append("\t").append(name).append(" = ").append(value).append("\n");
		}
		log.debug(sb.toString());
	}

	/**
	 * Usually, properties whose names end with "password", "pwd" or
	 * "credentials" should be kept confidential.
	 * 
	 * @param name
	 * @return true if the property should be kept secret.
	 */
	public static boolean isConfidential(String name) {
		// Matching is case sensitive and on the suffix only, so "DB_PASSWORD" style upper case
		// endings or "pwdHint" are not treated as confidential. A null name throws
		// NullPointerException.
		return name.endsWith("password") || name.endsWith("pwd") || name.endsWith("credentials");
	}

	/**
	 * Get the instance of AIIProperties.
	 * 
	 * @return the instance
	 */
	public static AIIProperties getInstance() {
		// The instance is created eagerly during class initialization, so the constructor's sync
		// runs the first time this class is touched.
		return instance;
	}

	/**
	 * Test if a property can be found.
	 * 
	 * @param key
	 *            The Key of the property without "com.sap.aii." prefix if
	 *            applicable
	 */
	public int testProperty(String key) {
		// Keys are accepted with or without the "com.sap.aii." prefix; "util.sql.name" and
		// "com.sap.aii.util.sql.name" test the same entry.
		key = getPrefixedName(key);
		String value = source.getPropertySet().getProperty(key);
		// Only two results exist: PROPERTY_DIRECT (500) if any value, even an empty string, is
		// set, otherwise PROPERTY_UNKNOWN (0).
		if (value != null)
			return PROPERTY_DIRECT;
		return PROPERTY_UNKNOWN;
	}

	/**
	 * Get the value of an AIIProperty. Log info message if not found and
	 * logIt is set.
	 * 
	 * @param key
	 *            The Key of the property without "com.sap.aii." prefix if
	 *            applicable
	 * @return value
	 */
	private String getProperty(final String key, final boolean logIt) {
		final String fullKey = getPrefixedName(key);
		final String value = source.getPropertySet().getProperty(fullKey);
		// A missing key returns null; the info line is written only when the caller asked for
		// logging.
		if (value == null && logIt) {
			log.info(new StringBuffer().append("AIIProperty ").append(fullKey).append(" not found").toString());
		}
		return value;
	}

	/**
	 * Get the value of an AIIProperty. Log info message if not found.
	 * 
	 * @param key
	 *            The Key of the property without "com.sap.aii." prefix if
	 *            applicable
	 * @return value
	 */
	public String getProperty(final String key) {
		return getProperty(key, true);
	}

	/**
	 * Get the value of an AIIProperty. Use default value if property is not
	 * found.
	 * 
	 * @param key
	 *            the property
	 * @param defaultValue
	 *            the default value.
	 * @return the property value, the default if property was not found.
	 */
	public String getProperty(final String key, final String defaultValue) {
		// Looks up without logging, since a default makes a missing key an expected case.
		final String value = getProperty(key, false);
		return value != null ? value : defaultValue;
	}

	/**
	 * Set the value of an AIIProperty. Fires PropertyChangeEvent if value
	 * changes.
	 * 
	 * @param key
	 *            The Key of the property without "com.sap.aii." prefix if
	 *            applicable
	 * @param value
	 *            The property
	 */
	public void setProperty(final String key, final String value) {
		final String fullKey = getPrefixedName(key);
		final String oldValue = source.getPropertySet().getProperty(fullKey);
		// The value is stored before the event fires, so listeners reading the property see the
		// new value.
		source.getPropertySet().setProperty(fullKey, value);

		// fire property event
		if (!value.equals(oldValue)) {
			firePropertyChange(fullKey, oldValue, value);
		}
	}

	/**
	 * Add the prefix "com.sap.aii." to name if necessary.
	 */
	private String getPrefixedName(final String name) {
		// A key already starting with "com.sap.aii." is kept as is, so "x" becomes "com.sap.aii.x"
		// but the prefix is never doubled.
		return name.startsWith(AII_PROP_ROOT) ? name : new StringBuffer().append(AII_PROP_ROOT).append(name).toString();
	}

	/**
	 * Return an Enumeration with all keys.
	 */
	public Enumeration propertyNames() {
		// The enumeration wraps a snapshot of the names at call time; keys added later are not
		// reflected.
		final String[] names = source.getPropertySet().getPropertyNames();
		final List list = Arrays.asList(names);
		return Collections.enumeration(list);
	}

	/**
	 * Sync the set of properties from the property source. Fire events for
	 * values that changed.
	 */
	public void sync() {
		// The source is fetched again from the factory each time, so the snapshot and refresh
		// below work on the factory's current source.
		source = PropertySourceFactory.getPropertySource();
		// Snapshot before refreshing; the comparison below needs the state the source had before
		// source.sync().
		Properties oldProp = PropertyTools.exportProperties(source.getPropertySet(), "", "");
		source.sync();
		Properties newProp = PropertyTools.exportProperties(source.getPropertySet(), "", "");

		// Go through the old properties and check whether the old
		// value differs from the new.
		Enumeration e = oldProp.propertyNames();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			String oldValue = oldProp.getProperty(name);
			String newValue = newProp.getProperty(name);
			// A key removed by the refresh yields newValue null and fires an event with new value
			// null.
			if (!oldValue.equals(newValue)) {
				firePropertyChange(name, oldValue, newValue);
			}
		}

		// Go through the new properties and check whether any new
		// aii-property has been introduced.
		e = newProp.propertyNames();
		// Second pass catches keys that did not exist before; they fire with old value null. Keys
		// present in both snapshots were already handled above.
		while (e.hasMoreElements()) {
			final String name = (String) e.nextElement();
			final String oldValue = oldProp.getProperty(name);
			if (oldValue == null) {
				final String newValue = newProp.getProperty(name);
				firePropertyChange(name, oldValue, newValue);
			}
		}
	}

	/**
	 * addPropertyChangeListener.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// Listeners added here receive events for every key, always with the full prefixed name.
		pcsupport.addPropertyChangeListener(listener);
	}

	/**
	 * addPropertyChangeListener.
	 */
	public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
		// The name must be the full prefixed key, because events are fired with prefixed names
		// only.
		pcsupport.addPropertyChangeListener(name, listener);
	}

	/**
	 * removePropertyChangeListener.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcsupport.removePropertyChangeListener(listener);
	}

	/**
	 * removePropertyChangeListener.
	 */
	public void removePropertyChangeListener(String name, PropertyChangeListener listener) {
		pcsupport.removePropertyChangeListener(name, listener);
	}

	/**
	 * firePropertyChange.
	 */
	protected void firePropertyChange(String name, String oldValue, String newValue) {
		// PropertyChangeSupport skips the event when old and new values are equal and non-null.
		pcsupport.firePropertyChange(name, oldValue, newValue);
	}

	/**
	 * Main. Can be used for simple tests.
	 */
	public static void main(String[] args) throws Exception {

		AIIProperties p = AIIProperties.getInstance();

		p.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent pe) {
				System.out.println(">>> AIIProperty \"" + pe.getPropertyName() + "\" changed from " + pe.getOldValue()
						+ " to " + pe.getNewValue());
			}
		});

		String name = "util.sql.name";
		System.out.println(name + "=" + p.getProperty(name));
		// Fires an event to the listener above unless the stored value is already "xyz".
		p.setProperty(name, "xyz");

		System.out.println("xcf = " + p.testProperty("xcf"));
		System.out.println("util.sql.name = " + p.testProperty("util.sql.name"));
		System.out.println("util.sql.trace = " + p.testProperty("util.sql.trace"));

	}
}
