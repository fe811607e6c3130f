package com.sap.aii.ib.core.applcomp;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.core.collections.ArrayUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.util.HashMap;
import java.util.Map;

/**
 * The one and only implementation of the interface <code>ExplicitApplicationComponent</code>.
 * 
 */
public class ExplicitApplicationComponents implements ExplicitApplicationComponent {

	/**
	 * Returns, in getValidTypeIds() order, only the type ids whose default entry class can be
	 * found on the class path. The result is never null and is empty when no entry class is
	 * present.
	 */
	static String[] getTypeIdsWithExistingEntryClasses() {

		/*
		 * Go through all type ids and initialize the list containing the type
		 * ids for which an entry class exists.
		 */
		String[] lTypeIdsWithExistingEntryClasses;
		// Sized for the worst case, where every type id has an entry class. Only the first
		// lNumberOfEntryClassesFound slots get filled.
		lTypeIdsWithExistingEntryClasses = new String[getValidTypeIds().length];
		int lNumberOfEntryClassesFound = 0;

		for (int i = 0; i < getValidTypeIds().length; i++) {

			// does the entry class for this type id exist?
			String lEntryClassName = getEntryClassName(getValidTypeIds()[i]);

			// if so, remember it in the list
			if (HelperFunctions.existsClass(lEntryClassName)) {
				// The post-increment keeps the found ids packed at the front of the array in list
				// order. For example, with entry classes only for DIRECTORY_SERVER and
				// DIRECTORY_UPGRADE, slots 0 and 1 hold those two ids.
				lTypeIdsWithExistingEntryClasses[lNumberOfEntryClassesFound++] = getValidTypeIds()[i];
			}

		}

		// create the return list
		String[] lResult = new String[lNumberOfEntryClassesFound];
		// Copies only the filled prefix, so callers can use the array length as the number of
		// entry classes found.
		for (int i = 0; i < lNumberOfEntryClassesFound; i++) {
			lResult[i] = lTypeIdsWithExistingEntryClasses[i];
		}

		return lResult;
	}

	/**
	 * Gives a type id only when exactly one entry class exists. Zero or several found ids both
	 * give UNKNOWN_TYPE, so a class path with several entry classes is not resolved here.
	 */
	private static String deriveTypeId() {
		/*
		 * Go through all type ids and initialize the list containing the type
		 * ids for which an entry class exists.
		 */
		String[] lTypeIdsWithExistingEntryClasses;
		lTypeIdsWithExistingEntryClasses = getTypeIdsWithExistingEntryClasses();

		/*
		 * If only one entry class is found, return the mapped type id, else the
		 * unknown type id.
		 */
		if (lTypeIdsWithExistingEntryClasses.length == 1) {
			return lTypeIdsWithExistingEntryClasses[0];
		} else {
			return "UNKNOWN_TYPE";
		}
	}

	/**
	 * Creates from a type id the corresponding application id
	 */
	private static String getApplicationIdFromTypeId(String aTypeId) {
		// Server, web start client and upgrade variants share one application id. This id also
		// becomes the logical system name in the constructor.
		if ("REPOSITORY_SERVER".equals(aTypeId)) {
			return "REPOSITORY";
		} else if ("REPOSITORY_WSCLIENT".equals(aTypeId)) {
			return "REPOSITORY";
		} else if ("DIRECTORY_SERVER".equals(aTypeId)) {
			return "DIRECTORY";
		} else if ("DIRECTORY_WSCLIENT".equals(aTypeId)) {
			return "DIRECTORY";
		} else if ("PCK_SERVER".equals(aTypeId)) {
			return "PCK";
		} else if ("PCK_WSCLIENT".equals(aTypeId)) {
			return "PCK";
		} else if ("JCB_STANDALONE".equals(aTypeId)) {
			return "JCB";
		} else if ("RUNTIME_SERVER".equals(aTypeId)) {
			return "RUNTIME";
		} else if ("REPOSITORY_UPGRADE".equals(aTypeId)) {
			return "REPOSITORY";
		} else if ("DIRECTORY_UPGRADE".equals(aTypeId)) {
			return "DIRECTORY";
		} else {
			return "UNKNOWN_APPLICATION";
		}
	}

	/**
	 * Creates from a type id the corresponding technical role id
	 */
	private static String getTechnicalRoleIdFromTypeId(String aTypeId) {
		// The technical role depends only on the variant. Every _SERVER id maps to J2EE_SERVER,
		// every _WSCLIENT id to J2EE_WSCLIENT and every _UPGRADE id to UPGRADE_PRG, whatever the
		// application.
		if ("REPOSITORY_SERVER".equals(aTypeId)) {
			return "J2EE_SERVER";
		} else if ("REPOSITORY_WSCLIENT".equals(aTypeId)) {
			return "J2EE_WSCLIENT";
		} else if ("DIRECTORY_SERVER".equals(aTypeId)) {
			return "J2EE_SERVER";
		} else if ("DIRECTORY_WSCLIENT".equals(aTypeId)) {
			return "J2EE_WSCLIENT";
		} else if ("PCK_SERVER".equals(aTypeId)) {
			return "J2EE_SERVER";
		} else if ("PCK_WSCLIENT".equals(aTypeId)) {
			return "J2EE_WSCLIENT";
		} else if ("RUNTIME_SERVER".equals(aTypeId)) {
			return "J2EE_SERVER";
		} else if ("JCB_STANDALONE".equals(aTypeId)) {
			return "STANDALONE";
		} else if ("REPOSITORY_UPGRADE".equals(aTypeId)) {
			return "UPGRADE_PRG";
		} else if ("DIRECTORY_UPGRADE".equals(aTypeId)) {
			return "UPGRADE_PRG";
		} else {
			return "UNKNOWN_TECHNICAL_ROLE";
		}
	}

	/**
	 * Defines default entry class names, i.e. names of the classes that implement the startup code
	 * of the corresponding application component.
	 */
	private static abstract class EntryClassNameDefault {
		public static final String REPOSITORY_SERVER = "com.sap.aii.ibrep.server.applcomp.StartupCodeEntry";
		public static final String REPOSITORY_WSCLIENT = "com.sap.aii.ib.gui.applcomp.StartupCodeEntry";
		public static final String REPOSITORY_UPGRADE = "com.sap.aii.upgrade.ibrep.applcomp.StartupCodeEntry";
		public static final String DIRECTORY_SERVER = "com.sap.aii.ibdir.server.applcomp.StartupCodeEntry";
		public static final String DIRECTORY_WSCLIENT = "com.sap.aii.ibdir.gui.applcomp.StartupCodeEntry";
		public static final String DIRECTORY_UPGRADE = "com.sap.aii.upgrade.ibdir.applcomp.StartupCodeEntry";
		public static final String PCK_SERVER = "com.sap.aii.pck.server.applcomp.StartupCodeEntry";
		public static final String PCK_WSCLIENT = "com.sap.aii.pck.gui.applcomp.StartupCodeEntry";
		public static final String RUNTIME_SERVER = "com.sap.aii.ibrun.server.applcomp.StartupCodeEntry";
		/**
		 * JCB_STANDALONE keeps this value as it stands. The entry class lookup treats it like any
		 * other name.
		 */
		public static final String JCB_STANDALONE = "com.sap.aii.???";
	}

	/**
	 * List of all valid type ids. This list is used for initialization of the
	 * AEACs.
	 */
	private static final String[] sValidTypeIds = { "REPOSITORY_SERVER", "REPOSITORY_WSCLIENT", "DIRECTORY_SERVER", "DIRECTORY_WSCLIENT", "PCK_SERVER",
			"PCK_WSCLIENT", "RUNTIME_SERVER", "JCB_STANDALONE", "REPOSITORY_UPGRADE", "DIRECTORY_UPGRADE" };

	/**
	 * List of all valid type ids for the client, i.e. when the property
	 * jnlp.client is set True. This list is used for initialization of the
	 * EAC. Here jnlp.client is set to 'True' only when the application is
	 * started using WebStart.
	 */
	private static final String[] sValidClientTypeIds = { "REPOSITORY_WSCLIENT", "DIRECTORY_WSCLIENT", "PCK_WSCLIENT", };

	/**
	 * Is given typeId a valid typeId when the property
	 * jnlp.client is set to True.
	 */
	protected static boolean isValidClientTypeId(String aTypeId) {
		// Matches by equals on the list entries, so a null aTypeId gives false rather than an
		// exception.
		for (int i = 0; i < sValidClientTypeIds.length; i++) {
			if (sValidClientTypeIds[i].equals(aTypeId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Read once, when the class is initialized. Setting jnlp.client later has no effect on which
	 * type ids are built or probed.
	 */
	private static boolean isWebstart = Boolean.getBoolean("jnlp.client");

	/**
	 * Returns all valid type ids for the EAC. This list is used
	 * for initialization of the EACs. Return the list sValidClientTypeIds if
	 * the property jnlp.client is set to true.
	 */
	private static String[] getValidTypeIds() {
		// Under web start only the three _WSCLIENT ids are built and probed for entry classes.
		// setTypeId still checks against the full sValidTypeIds list.
		return (isWebstart) ? sValidClientTypeIds : sValidTypeIds;
	}

	/**
	 * Is the given type id a valid type id?
	 */
	private static boolean isValidTypeId(String aTypeId) {
		// Checks against the full production list, whatever the jnlp.client setting is.
		for (int i = 0; i < sValidTypeIds.length; i++) {
			if (sValidTypeIds[i].equals(aTypeId))
				return true;
		}
		return false;
	}

	/**
	 * List of all valid test type ids.
	 */
	private static final String[] sTestTypeIds = { "REPOSITORY_TEST", "REPOSITORY_UPGRADE_TEST", "DIRECTORY_TEST", "DIRECTORY_UPGRADE_TEST", "PCK_TEST",
			"RUNTIME_TEST" };

	/**
	 * Returns all valid test type ids of the AEACs.
	 */
	private static String[] getTestTypeIds() {
		return sTestTypeIds;
	}
	
	/**
	 * Is the given type id a valid test type id?
	 */
	protected static boolean isTestTypeId(String aTypeId) {
		// Test ids are never entries of iExplicitApplicationComponents. setTypeId therefore maps
		// each of them to a production iIacTypeId.
		for (int i = 0; i < sTestTypeIds.length; i++) {
			if (sTestTypeIds[i].equals(aTypeId))
				return true;
		}
		return false;
	}

	/**
	 * Cache for entry class names that are defaulted.
	 */
	private static Map sEntryClassNameDefaults = null;

	/**
	 * Initializes the entry class names that are defaulted.
	 */
	private static void initEntryClassNameDefaults() {

		// The map is filled on first use by getEntryClassNameDefaults. Its keys mirror
		// sValidTypeIds.
		sEntryClassNameDefaults = new HashMap();

		/*
		 * put names into cache
		 */
		sEntryClassNameDefaults.put("REPOSITORY_SERVER", EntryClassNameDefault.REPOSITORY_SERVER);
		sEntryClassNameDefaults.put("REPOSITORY_WSCLIENT", EntryClassNameDefault.REPOSITORY_WSCLIENT);
		sEntryClassNameDefaults.put("REPOSITORY_UPGRADE", EntryClassNameDefault.REPOSITORY_UPGRADE);
		sEntryClassNameDefaults.put("DIRECTORY_SERVER", EntryClassNameDefault.DIRECTORY_SERVER);
		sEntryClassNameDefaults.put("DIRECTORY_WSCLIENT", EntryClassNameDefault.DIRECTORY_WSCLIENT);
		sEntryClassNameDefaults.put("DIRECTORY_UPGRADE", EntryClassNameDefault.DIRECTORY_UPGRADE);
		sEntryClassNameDefaults.put("PCK_WSCLIENT", EntryClassNameDefault.PCK_WSCLIENT);
		sEntryClassNameDefaults.put("PCK_SERVER", EntryClassNameDefault.PCK_SERVER);
		sEntryClassNameDefaults.put("RUNTIME_SERVER", EntryClassNameDefault.RUNTIME_SERVER);
		sEntryClassNameDefaults.put("JCB_STANDALONE", EntryClassNameDefault.JCB_STANDALONE);
	}

	/**
	 * Returns the entry class names that are defaulted.
	 */
	private static Map getEntryClassNameDefaults() {
		// Initialized lazily on first lookup. An unknown type id then yields null from
		// getEntryClassNameDefault.
		if (sEntryClassNameDefaults == null)
			initEntryClassNameDefaults();
		return sEntryClassNameDefaults;
	}

	/**
	 * Returns entry class name that is defaulted.
	 */
	private static String getEntryClassNameDefault(String aTypeId) {
		return (String) getEntryClassNameDefaults().get(aTypeId);
	}

	/**
	 * Returns the entry class name for the given type id, which is the defaulted one.
	 */
	private static String getEntryClassName(String aTypeId) {
		return getEntryClassNameDefault(aTypeId);
	}

	/**
	 * The name of this implementation class.
	 */
	private static final String sClassName = ExplicitApplicationComponents.class.getName();

	/**
	 * Keep copy of the logger here.
	 */
	private static final Logger sLogger = Logger.getLogger(sClassName);

	/**
	 * The one and only instance of this class.
	 */
	private static ExplicitApplicationComponents sSingleton;

	/*
	 * Set the single instance and do that synchronized
	 */
	private static synchronized void setInstance() {
		if (sSingleton == null) {
			sSingleton = new ExplicitApplicationComponents();
		}
	}

	/**
	 * Return the single instance, and create it, if its not here.
	 */
	public static ExplicitApplicationComponents getInstance() {
		// The unsynchronized check skips the lock once the instance exists. setInstance checks
		// again under the class lock, so at most one instance is created.
		if (sSingleton == null) {
			setInstance();
		}
		return sSingleton;
	}

	private String[] iTypeIdsWithExistingEntryClasses;
	/**
	 * Map with explicit application components. It contains all
	 * <code>ExplicitApplicationComponent</code> instances, keyed by their <code>typeId</code>.
	 */
	private Map iExplicitApplicationComponents;
	private String iTypeId;
	private String iIacTypeId;
	private String iAlternateIacTypeId;

	/**
	 * no further instances
	 */
	private ExplicitApplicationComponents() {
		// Builds one component per valid type id. It then picks the type id from the entry classes
		// that are actually present.
		String lPrefix = "Construction of EACs: ";
		sLogger.debug(lPrefix + "...");

		/*
		 * Create map for EACs. This map contains all
		 * ExplicitApplicationComponent instances, a particular implementation
		 * of the interface ExplicitApplicationComponent relevant at runtime.
		 */
		iExplicitApplicationComponents = new HashMap();

		/*
		 * Create all ExplicitApplicationComponents for all defined type
		 * ids. Locate these application components in the map just created.
		 */
		ExplicitApplicationComponent lExplicitApplicationComponent = null;
		// Every component is created with the same current level.
		ApplCompLevel lLevel = ApplCompLevel.Constants.CurrentLevel;
		for (int i = 0; i < getValidTypeIds().length; i++) {
			String lTypeId = getValidTypeIds()[i];
			String lApplicationId = getApplicationIdFromTypeId(lTypeId);
			String lTechnicalRoleId = getTechnicalRoleIdFromTypeId(lTypeId);
			String lEntryClassName = getEntryClassName(lTypeId);
			String lLogicalSystemName = lApplicationId;
			// Components are created for all valid ids, even those whose entry class is absent.
			// Only the choice of iIacTypeId below depends on which entry classes exist.
			lExplicitApplicationComponent = new ExplicitApplicationComponentImpl(lTypeId, lApplicationId, lTechnicalRoleId,
					lEntryClassName, lLogicalSystemName, lLevel);
			iExplicitApplicationComponents.put(lTypeId, lExplicitApplicationComponent);
			sLogger.debug(lPrefix + "Created EAC instance #" + (i + 1) + ": " + lTypeId + " / " + lEntryClassName);
		}

		/*
		 * Go through all type ids and initialize the list containing the type
		 * ids for which an entry class exists.
		 */
		iTypeIdsWithExistingEntryClasses = getTypeIdsWithExistingEntryClasses();
		// getTypeIdsWithExistingEntryClasses never returns null, so the else branch with error
		// 005104 is not reached. An empty result falls into the UNKNOWN_TYPE branch instead.
		sLogger.debug(lPrefix + " EAC instances with existing entry classes = " + ArrayUtil.arrayToString(iTypeIdsWithExistingEntryClasses));

		/*
		 * Set the typeId.
		 */
		if (iTypeIdsWithExistingEntryClasses != null) {
			// A single entry class decides the type directly.
			if (iTypeIdsWithExistingEntryClasses.length == 1) {
				iTypeId = iTypeIdsWithExistingEntryClasses[0];
				iIacTypeId = iTypeIdsWithExistingEntryClasses[0];
				iAlternateIacTypeId = null;
			} else if (iTypeIdsWithExistingEntryClasses.length == 2
					&& ((("REPOSITORY_SERVER").equals(iTypeIdsWithExistingEntryClasses[0])) && ("REPOSITORY_UPGRADE").equals(iTypeIdsWithExistingEntryClasses[1])
							|| (("REPOSITORY_SERVER").equals(iTypeIdsWithExistingEntryClasses[1])) && ("REPOSITORY_UPGRADE").equals(iTypeIdsWithExistingEntryClasses[0])
					)) {
				// A server that ships its upgrade entry class as well is treated as the plain
				// server. The two ids may appear in either order.
				iTypeId = "REPOSITORY_SERVER";
				iIacTypeId = "REPOSITORY_SERVER";
				iAlternateIacTypeId = null;
			} else if (iTypeIdsWithExistingEntryClasses.length == 2
					&& ((("DIRECTORY_SERVER").equals(iTypeIdsWithExistingEntryClasses[0])) && ("DIRECTORY_UPGRADE").equals(iTypeIdsWithExistingEntryClasses[1])
							|| (("DIRECTORY_SERVER").equals(iTypeIdsWithExistingEntryClasses[1])) && ("DIRECTORY_UPGRADE").equals(iTypeIdsWithExistingEntryClasses[0])
					)) {
				iTypeId = "DIRECTORY_SERVER";
				iIacTypeId = "DIRECTORY_SERVER";
				iAlternateIacTypeId = null;
			} else if (iTypeIdsWithExistingEntryClasses.length == 2
					&& ((("PCK_SERVER").equals(iTypeIdsWithExistingEntryClasses[0])) && ("RUNTIME_SERVER").equals(iTypeIdsWithExistingEntryClasses[1])
							|| (("PCK_SERVER").equals(iTypeIdsWithExistingEntryClasses[1])) && ("RUNTIME_SERVER").equals(iTypeIdsWithExistingEntryClasses[0])
					)) {
				// When PCK and RUNTIME entry classes are both present, PCK wins.
				iTypeId = "PCK_SERVER";
				iIacTypeId = "PCK_SERVER";
				iAlternateIacTypeId = null;
			} else {
				// Any other combination, including none at all, leaves UNKNOWN_TYPE. UNKNOWN_TYPE
				// has no component in the map, so startup and shutdown then throw
				// IllegalStateException.
				iTypeId = "UNKNOWN_TYPE";
				iIacTypeId = "UNKNOWN_TYPE";
				iAlternateIacTypeId = null;
			}
		} else {
			sLogger.errorWithID("IBF.corelib.005104", lPrefix + "No startup code entry class found!");
		}

		sLogger.info(lPrefix + "AC implicit type id = " + iIacTypeId + ", AC alternate type id = " + iAlternateIacTypeId);
	}

	private static final Logger log = Logger.getLogger(ApplicationComponent.class);

	/**
	 * Modify the type id. For tests only! If another type id then null is used, 
	 * the server startup code must have been excluded from using.
	 */
	public synchronized void setTypeId(String aTypeId) {
		log.debug("Set TypeId" + aTypeId + ". Current State {" + "iTypeId=" + iTypeId + " ,iIacTypeId=" + iIacTypeId + " ,iAlternateIacTypeId=" + iAlternateIacTypeId+ "}");
		// switching the repository server to test mode requires the client startup class
		if ("REPOSITORY_TEST".equals(aTypeId) && iIacTypeId != null && "REPOSITORY_SERVER".equals(iIacTypeId)) {
			boolean classNotFound = false;
			try {
				Class.forName(EntryClassNameDefault.REPOSITORY_WSCLIENT);
			} catch (ClassNotFoundException e) {
				classNotFound = true;
			}
			if (classNotFound) {
				log.error("Invalid TypeId ,TypeId Cannot be switched from " + iIacTypeId + " to " + aTypeId);
				throw new BaseRuntimeException(
						"Invalid TypeId ,TypeId Cannot be switched from " + iIacTypeId + " to " + aTypeId);
			} else {
				log.debug("TypeId switched from " + iIacTypeId + " to " + aTypeId);
			}
		}
		// Accepts production and test ids only. Anything else, null included, throws a programming
		// model violation and leaves the current state unchanged.
		if (!isValidTypeId(aTypeId) && !isTestTypeId(aTypeId)) {
			throw ApplicationComponentRuntimeException.newProgrammingModelViolation(ExplicitApplicationComponents.class.getName(), "setTypeId(String)",
					"The type id \"" + aTypeId + "\" is invalid! Use valid (production) or test type ids from ApplicationComponent.ApplicationIds!");
		} else {

			// now care about the settings of iIacTypeId and iAlternateIacTypeId
			iTypeId = aTypeId;

			// Test ids with a client variant start the client as the implicit component and the
			// server as the alternate. For example, PCK_TEST gives PCK_WSCLIENT with the alternate
			// PCK_SERVER, while RUNTIME_TEST and the upgrade tests have no alternate.
			if ("REPOSITORY_TEST".equals(iTypeId)) {
				iIacTypeId = "REPOSITORY_WSCLIENT";
				iAlternateIacTypeId = "REPOSITORY_SERVER";
			} else if ("DIRECTORY_TEST".equals(iTypeId)) {
				iIacTypeId = "DIRECTORY_WSCLIENT";
				iAlternateIacTypeId = "DIRECTORY_SERVER";
			} else if ("RUNTIME_TEST".equals(iTypeId)) {
				iIacTypeId = "RUNTIME_SERVER";
				iAlternateIacTypeId = null;
			} else if ("PCK_TEST".equals(iTypeId)) {
				iIacTypeId = "PCK_WSCLIENT";
				iAlternateIacTypeId = "PCK_SERVER";
			} else if ("REPOSITORY_UPGRADE_TEST".equals(iTypeId)) {
				iIacTypeId = "REPOSITORY_UPGRADE";
				iAlternateIacTypeId = null;
			} else if ("DIRECTORY_UPGRADE_TEST".equals(iTypeId)) {
				iIacTypeId = "DIRECTORY_UPGRADE";
				iAlternateIacTypeId = null;
			} else {
				// A production id is its own implicit component and has no alternate.
				iIacTypeId = iTypeId;
				iAlternateIacTypeId = null;
			}
			log.debug("Application Type ID Modified . Current State {" 
					+ "iTypeId=" + iTypeId + " ,iIacTypeId=" + iIacTypeId
					+ " ,iAlternateIacTypeId=" + iAlternateIacTypeId + "}");
		}
	}

	/**
	 * Get explicit application component for type id. 
	 */
	private ExplicitApplicationComponent getExplicitApplicationComponent(String aTypeId) {
		// Returns null for ids with no component, such as UNKNOWN_TYPE, test ids, or server ids
		// under web start.
		return (ExplicitApplicationComponent) iExplicitApplicationComponents.get(aTypeId);
	}

	/**
	 * Get implicit application component, as defined by the AC type id. An implicit application component is one 
	 * of the explicit ones, which actually is performed at runtime.
	 */
	private ExplicitApplicationComponent getImplicitApplicationComponent() {
		return getExplicitApplicationComponent(getIacTypeId());
	}

	/**
	 * Get derived type id for the implicit application component. Implicit
	 * application components is the one explicit application component
	 * instance that actually serves for all requests. Not implemented.
	 */
	private String getDerivedIacTypeId() {
		sLogger.errorWithID("IBF.corelib.005105", "Derivation of implicit application component not implemented (String getDerivedTypeId())");
		throw new java.lang.UnsupportedOperationException("Derivation of implicit application component not implemented (String getDerivedTypeId())");
	}

	/**
	 * Get type id for the implicit application component. If <code>iIacTypeId</code> is
	 * non-<code>null</code>, it is returned. Otherwise, the derived type id is used. 
	 */
	private String getIacTypeId() {
		// A null iIacTypeId makes this throw UnsupportedOperationException, because derivation
		// always throws.
		if (iIacTypeId == null) {
			return getDerivedIacTypeId();
		} else {
			return iIacTypeId;
		}
	}

	/**
	 * Check if application component is started up.
	 */
	public boolean isStartedUp() {
		ExplicitApplicationComponent eac = getImplicitApplicationComponent();
		// An unknown implicit type counts as not started rather than raising an error.
		return eac == null ? false : eac.isStartedUp();
	}

	/**
	 * Starts up the implicit application component.
	 */
	public synchronized void startup() throws StartupException {

		// The implicit component starts first, then the alternate. For REPOSITORY_TEST this means
		// the client starts before the server.
		ExplicitApplicationComponent lIac = getImplicitApplicationComponent();

		if (lIac == null) {
			String lMsg = "Application component for type id \"" + getIacTypeId() + "\" does not exist! Entry classes were found for type ids "
					+ ArrayUtil.arrayToString(getTypeIdsWithExistingEntryClasses()) + ".";
			sLogger.log(Level.ERROR, (Category) null, "IBF.corelib.005106",
					"Application component for type id {0} does not exist! Entry classes were found for type ids {1}.", (Throwable) null,
					new Object[] { getIacTypeId(), ArrayUtil.arrayToString(getTypeIdsWithExistingEntryClasses()) });
			throw new java.lang.IllegalStateException(lMsg);
		}

		lIac.startup();

		// special case for repository: start up server instance if necessary
		if (iAlternateIacTypeId != null) {
			// The alternate id is always one of the _SERVER ids set by setTypeId.
			getExplicitApplicationComponent(iAlternateIacTypeId).startup();
		}

	}

	/**
	 * Do the post startup processing for the implicit application component.
	 */
	public synchronized void postStartup() throws StartupException {

		ExplicitApplicationComponent lIac = getImplicitApplicationComponent();
		// Unlike startup and shutdown, this method does not check for a missing component first.
		lIac.postStartup();

		// special case for repository: do the post startup processing for the server instance
		if (iAlternateIacTypeId != null) {
			getExplicitApplicationComponent(iAlternateIacTypeId).postStartup();
		}

	}

	/**
	 * Shuts the implicit application component down.
	 */
	public synchronized void shutdown() throws StartupException {

		// The implicit component shuts down before the alternate, the same order as startup.
		ExplicitApplicationComponent lIac = getImplicitApplicationComponent();

		if (lIac == null) {
			String lMsg = "Application component for type id \"" + getIacTypeId() + "\" does not exist! Entry classes were found for type ids "
					+ ArrayUtil.arrayToString(getTypeIdsWithExistingEntryClasses()) + ".";
			sLogger.log(Level.ERROR, (Category) null, "IBF.corelib.005106",
					"Application component for type id {0} does not exist! Entry classes were found for type ids {1}.", (Throwable) null,
					new Object[] { getIacTypeId(), ArrayUtil.arrayToString(getTypeIdsWithExistingEntryClasses()) });
			throw new java.lang.IllegalStateException(lMsg);
		}

		lIac.shutdown();

		// special case for repository: shutdowns server instance
		if (iAlternateIacTypeId != null) {
			getExplicitApplicationComponent(iAlternateIacTypeId).shutdown();
		}

	}

	/**
	 * Get application id of the application to which the application component belongs. 
	 */
	public String getApplicationId() {
		// Throws NullPointerException when no component exists for the implicit type id.
		return getImplicitApplicationComponent().getApplicationId();
	}

	/**
	 * Get technical role id of the application to which the application component belongs.
	 */
	public String getTechnicalRoleId() {

		/*
		 * Yes, this is sufficient, the technical role does not depend on the
		 * client / server distinction!
		 */
		if ("REPOSITORY_TEST".equals(iTypeId))
			return "J2EE_TEST";
		else if ("DIRECTORY_TEST".equals(iTypeId))
			return "J2EE_TEST";
		else if ("RUNTIME_TEST".equals(iTypeId))
			return "J2EE_TEST";
		else if ("PCK_TEST".equals(iTypeId))
			return "J2EE_TEST";
		else if ("REPOSITORY_UPGRADE_TEST".equals(iTypeId))
			return "UPGRADE_PRG_TEST";
		else if ("DIRECTORY_UPGRADE_TEST".equals(iTypeId))
			return "UPGRADE_PRG_TEST";

		// Non-test ids fall back to the role of the implicit component, or to
		// UNKNOWN_TECHNICAL_ROLE when it is missing.
		ExplicitApplicationComponent component = getImplicitApplicationComponent();
		return (component != null) ? component.getTechnicalRoleId() : "UNKNOWN_TECHNICAL_ROLE";
	}

	/**
	 * Get the type id, e. g. REPOSITORY_SERVER, UNKNOWN_TYPE. See also getTypeId in ApplicationComponent.
	 */
	public synchronized String getTypeId() {
		return iTypeId;
	}

	/**
	 * Get logical system name of the logical system to which the application component belongs.
	 */
	public String getLogicalSystemName() {
		return getImplicitApplicationComponent().getLogicalSystemName();
	}

	/**
	 * Gets application component level.
	 */
	public ApplCompLevel getLevel() {
		return getImplicitApplicationComponent().getLevel();
	}

}
