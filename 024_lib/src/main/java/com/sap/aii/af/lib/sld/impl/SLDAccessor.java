package com.sap.aii.af.lib.sld.impl;

import com.sap.aii.af.lib.sld.ISData;
import com.sap.aii.af.lib.sld.SLDException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.sld.SldUtil;
import com.sap.aii.utilxi.sld.SubSystemFactory;
import com.sap.aii.utilxi.sld.TechnicalSystem;
import com.sap.aii.utilxi.sld.XIAdapterFramework;
import com.sap.aii.utilxi.sld.XIAdapterService;
import com.sap.aii.utilxi.sld.XIIntegrationDirectory;
import com.sap.aii.utilxi.sld.XIIntegrationServer;
import com.sap.aii.utilxi.sld.XIRemoteAdminService;

import java.util.ArrayList;

/**
 * Static facade over a single lazily created adapter framework and the exchange profile properties
 * it is built from. All state is shared across callers and guarded by the access monitor.
 */
public class SLDAccessor {
	public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/sld/impl/SLDAccessor.java#1 $";

	/**
	 * VERSION_ID identifies this class's trace location.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	// singelton instance to hold SLD Session
	private static XIAdapterFramework thisAF = null;

	private static boolean initialized = false;
	/**
	 * Monitor guarding initialized and thisAF. Every public method except getAF takes it, and Java
	 * monitors are reentrant, so nested calls such as reinitialzeEP to destroy and initialzeEP, or
	 * getThisAF to createThisAF, run under the same lock without blocking.
	 */
	private static Object access = new Object();

	/**
	 * private constructor
	 */
	private SLDAccessor() {
	}

	public static void destroy() {
		synchronized (SLDAccessor.access) {
			final String SIGNATURE = "destroy())";
			TRACE.entering(SIGNATURE);

			// After this, the next accessor call reloads the properties and recreates the adapter
			// framework from them.
			SLDAccessor.initialized = false;
			SLDAccessor.thisAF = null;

			TRACE.debugT(SIGNATURE, "SLDAccessor state destroyed.");
			TRACE.exiting(SIGNATURE);
		}
	}

	public static void reinitialzeEP() throws SLDException {
		synchronized (SLDAccessor.access) {
			final String SIGNATURE = "reinitialzeEP()";
			TRACE.entering(SIGNATURE);
			// destroy and initialzeEP run under the one monitor held here, so no other thread can
			// observe the cleared state in between.
			SLDAccessor.destroy();
			SLDAccessor.initialzeEP();
			TRACE.exiting(SIGNATURE);
		}
	}

	private static void initialzeEP() throws SLDException {
		synchronized (SLDAccessor.access) {
			final String SIGNATURE = "initialzeEP()";
			TRACE.entering(SIGNATURE);
			// Idempotent. initialized is set only after the properties load successfully, so a
			// failed load is retried on the next call.
			if (SLDAccessor.initialized) {
				TRACE.debugT(SIGNATURE, "ExchangeProfile is already initialized.");
			} else {
				long startTime = System.currentTimeMillis();
				// Any failure here leaves initialized false and is rethrown as SLDException to the
				// caller.
				try {
					SldUtil.initializeAIIProperties();
					TRACE.infoT(SIGNATURE, "ExchangeProfile properties successfully initialized in {0} milliseconds.",
							new Long(System.currentTimeMillis() - startTime));
				} catch (Exception ex) {
					String error = "Failed to initialize ExchangeProfile properties. Reason: " + ex.getMessage();
					TRACE.infoT(SIGNATURE, error);
					SLDException sldex = new SLDException(error, ex);
					throw sldex;
				}

				SLDAccessor.initialized = true;
			}
			TRACE.exiting(SIGNATURE);
		}
	}

	public static void registerAFW(String hostName, String httpPort, String httpsPort) throws SLDException {
		synchronized (SLDAccessor.access) {
			final String SIGNATURE = "registerAFW(String, String, String)";
			TRACE.entering(SIGNATURE, hostName, httpPort, httpsPort);

			// Initialze EP
			initialzeEP();

			try {
				// check if AFW is registered to SLD and create the AFW if
				// needed
				XIAdapterFramework af = SLDAccessor.getThisAF();
				if (af == null) {
					throw new SLDException("Could not create adapter framework from AII properties");
				}

				// Set HostName and Port Data if available.
				if (hostName != null) af.setHostName(hostName);
				if (httpPort != null) af.setHttpPort(httpPort);
				if (httpsPort != null) af.setHttpsPort(httpsPort);

				// Create the cache refresh service
				XIRemoteAdminService cacheRefreshService = new XIRemoteAdminService(af, "CacheRefresh", af.getUrlPrefix()
						+ "/CPACache/invalidate");
				af.addRequiredRemoteAdminService(cacheRefreshService);

			} catch (Exception ex) {
				TRACE.catching(SIGNATURE, ex);
				String error = "Could not prapare AdapterFramework for registration in SLD. Reason: " + ex.getMessage();
				TRACE.warningT(SIGNATURE, error);

				SLDException sldex = new SLDException(error, ex);
				throw sldex;
			}
			TRACE.exiting(SIGNATURE);
		}
	}

	public static void registerAdapterType(String adapterType, String namespace, String serviceURL) throws SLDException {
		synchronized (SLDAccessor.access) {
			final String SIGNATURE = "registerAdapterType(String, Sring, String)";
			TRACE.entering(SIGNATURE, adapterType, namespace, serviceURL);

			// Initialze EP
			initialzeEP();

			try {
				// check if AFW is registered to SLD and create the AFW if
				// needed
				XIAdapterFramework af = SLDAccessor.getThisAF();
				if (af == null) {
					throw new SLDException("Could not create adapter framework from AII properties");
				}

				// create the AdapterType to transmit data to SLD
				XIAdapterService adapterService = new XIAdapterService(af, adapterType, af.getUrlPrefix() + "/" + serviceURL);

				// Only records the service on the framework. Nothing is sent to SLD until
				// updateRegistration calls registerWithSld.
				af.addRequiredAdapterService(adapterService);
			} catch (Exception ex) {
				TRACE.catching(SIGNATURE, ex);
				String error = "Could not prepare AdapterType " + adapterType + ":" + namespace + ":" + serviceURL + " for registration in SLD. Reason: " + ex.getMessage();
				TRACE.warningT(SIGNATURE, error);
				SLDException sldex = new SLDException(error, ex);
				throw sldex;
			}
			TRACE.exiting(SIGNATURE);
		}
	}

	public static void deregisterAdapterType(String adapterType, String namespace, String serviceURL) throws SLDException {
		synchronized (SLDAccessor.access) {
			final String SIGNATURE = "deregisterAdapterType(String, Sring, String)";
			TRACE.entering(SIGNATURE, adapterType, namespace, serviceURL);

			// Initialze EP
			initialzeEP();

			try {
				// check if AFW is registered to SLD and create the AFW if
				// needed
				XIAdapterFramework af = SLDAccessor.getThisAF();
				if (af == null) {
					throw new SLDException("Could not create adapter framework from AII properties");
				}

				// remove the AdapterService
				af.removeAdapterService(adapterType);

			} catch (Exception ex) {
				TRACE.catching(SIGNATURE, ex);
				String error = "Could not prepare AdapterType " + adapterType + ":" + namespace + ":" + serviceURL + " for deregistration from SLD. Reason: "
						+ ex.getMessage();
				TRACE.warningT(SIGNATURE, error);
				SLDException sldex = new SLDException(error, ex);
				throw sldex;
			}
			TRACE.exiting(SIGNATURE);
		}
	}

	public static void updateRegistration() throws SLDException {
		synchronized (SLDAccessor.access) {
			final String SIGNATURE = "registerAdapters()";
			TRACE.entering(SIGNATURE);

			// Initialze EP
			initialzeEP();

			try {
				TRACE.infoT(SIGNATURE, "Trying to register AFW and associated AdapterType's to SLD.");
				long startTime = System.currentTimeMillis();

				// get access to Local SLD and register data
				XIAdapterFramework af = SLDAccessor.getThisAF();
				if (af == null) {
					throw new SLDException("Could not create adapter framework from AII properties");
				}

				// Sends the framework together with every adapter and admin service added so far
				// in one registration.
				af.registerWithSld();

				TRACE.infoT(SIGNATURE, "AFW and associated AdapterType's successfully registered to SLD in {0} milliseconds.",
						new Long(System.currentTimeMillis() - startTime));
			} catch (Exception ex) {
				TRACE.catching(SIGNATURE, ex);
				String error = "Failed to register AdapterType AFW and associated AdapterType's to SLD. Reason: " + ex.getMessage();
				TRACE.warningT(SIGNATURE, error);
				SLDException sldex = new SLDException(error, ex);
				throw sldex;
			}
			TRACE.exiting(SIGNATURE);
		}
	}

	/**
	 * Returns the actual CurrentValues from the SLD.
	 * 
	 * @return ISData Object containing the values synchronized from the SLD
	 * @throws SLDException
	 */
	public static ISData getISData() throws SLDException {
		return SLDAccessor.getISData(true);
	}

	/**
	 * Returns a set of ISData values.
	 * 
	 * <p>
	 * If sync is true the IS URLs and system id are read from the SLD. If sync
	 * is false, or reading from the SLD fails, they are built from the
	 * technical host of the IS.
	 * 
	 * @param sync
	 * @return ISData Object containing the actual values from the SLD or the
	 *         default connection values
	 * @throws SLDException
	 */
	public static synchronized ISData getISData(boolean sync) throws SLDException {
		synchronized (SLDAccessor.access) {
			final String SIGNATURE = "getISData()";
			TRACE.entering(SIGNATURE);

			// Initialze EP
			initialzeEP();

			ISData isData = null;
			try {
				// reading data from SLD
				TRACE.infoT(SIGNATURE, "Trying to read the ISData from SLD and EP.");
				long startTime = System.currentTimeMillis();

				// If no framework could be created, getThisAF returns null. The resulting
				// exception is caught below and rethrown as SLDException.
				XIIntegrationServer is = SLDAccessor.getThisAF().getDomain().getIntegrationServer();

				String ISUrl = null;
				String ISSecureUrl = null;
				String ISSystemId = null;
				
				if (sync)
				{
					try {
						is.syncFromSld();
						ISUrl = is.getMsgUrl();
						ISSecureUrl = is.getSecureMsgUrl();
						ISSystemId = is.getSAPSystemName();
					} catch (Exception e) {
						TRACE.infoT(SIGNATURE, "Falling back to use the default XI connection values");
						// Clearing sync makes the next block build default URLs. A failing SLD
						// read therefore degrades to host-based values instead of failing the
						// whole call.
						sync = false;
					}
				}
				
				if (!sync)
				{
					TechnicalSystem sys = is.getTechnicalHost();
	
					String hostname = sys.getHttpHostName();
					
					// AEX adapter runtime doesn't use the path '/sap/xi/engine?type=entry'
					String path;
					if (AIIProperties.isAEXUsageType())
					{
						path = "/XISOAPAdapter/MessageServlet";
					}
					else
						path = "/sap/xi/engine?type=entry";
					
					ISUrl = hostname != null ? "http://" + hostname + ":" + sys.getHttpPort() + path : null;
					ISSecureUrl = hostname != null ? "https://" + hostname + ":" + sys.getHttpsPort() + path : null;
					// In the fallback path the system id is always the fixed value "loc", whatever
					// the real system is.
					ISSystemId = "loc";
				}

				// The language is taken only when a locale is set. Otherwise it is null, while the
				// client number is passed through as returned.
				String ISLogonLanguage = (is.getLocale() != null) ? is.getLocale().getLanguage() : null;
				String ISLogonClient = is.getClientNo();

				// creating return value
				isData = new ISDataImpl(ISUrl, ISSecureUrl, ISLogonLanguage, ISLogonClient, ISSystemId);

				TRACE.infoT(SIGNATURE, "ISData successfully read from SLD and EP in {0} milliseconds.", new Long(System.currentTimeMillis() - startTime));
			} catch (Exception ex) {
				TRACE.catching(SIGNATURE, ex);
				String error = "Failed to read ISData from SLD and EP. Reason: " + ex.toString();
				TRACE.warningT(SIGNATURE, error);
				SLDException sldex = new SLDException(error, ex);
				throw sldex;
			}
			TRACE.exiting(SIGNATURE, isData);
			return isData;
		}
	}

	/**
	 * Returns the Directory Cache Refresh URL as string
	 * 
	 * @return String CacheUpdateURL
	 * @throws SLDException
	 */
	public static String getDirectoryCacheRefreshURL() throws SLDException {
		synchronized (SLDAccessor.access) {
			final String SIGNATURE = "getDirectoryCacheRefreshURL()";
			TRACE.entering(SIGNATURE);

			// Initialze EP
			initialzeEP();

			String cacheUpdateUrl = null;
			try {
				// reading data from SLD
				TRACE.infoT(SIGNATURE, "Trying to read the Directory Cache Refresh URL from SLD.");
				long startTime = System.currentTimeMillis();

				XIIntegrationDirectory dir = SLDAccessor.getThisAF().getDomain().getDirectory();

				// creating return value
				cacheUpdateUrl = "http://" + dir.getHostName() + ":" + dir.getHttpPort() + "/" + dir.getContextRoot() + "/"
						+ "hmi_cache_refresh_service/ext?method=CacheRefresh&mode=<Mode>&consumer=" + SLDAccessor.getThisAF().getSldInstanceName();

				TRACE.infoT(SIGNATURE, "Directory Cache Refresh URL successfully read from SLD in {0} milliseconds.", new Long(System.currentTimeMillis() - startTime));
			} catch (Exception ex) {
				TRACE.catching(SIGNATURE, ex);
				String error = "Failed to read Directory Cache Refresh URL from SLD. Reason: " + ex.getMessage();
				TRACE.warningT(SIGNATURE, error);
				SLDException sldex = new SLDException(error, ex);
				throw sldex;
			}
			TRACE.exiting(SIGNATURE, cacheUpdateUrl);
			return cacheUpdateUrl;
		}
	}

	/**
	 * Returns the Secure Directory Cache Refresh URL as string
	 * 
	 * @return String CacheUpdateURL
	 * @throws SLDException
	 */
	public static String getSecureDirectoryCacheRefreshURL() throws SLDException {
		synchronized (SLDAccessor.access) {
			final String SIGNATURE = "getSecureDirectoryCacheRefreshURL()";
			TRACE.entering(SIGNATURE);

			// Initialze EP
			initialzeEP();

			String cacheUpdateUrl = null;
			try {
				// reading data from SLD
				TRACE.infoT(SIGNATURE, "Trying to read the secure Directory Cache Refresh URL from SLD.");
				long startTime = System.currentTimeMillis();

				XIIntegrationDirectory dir = SLDAccessor.getThisAF().getDomain().getDirectory();

				// creating return value
				cacheUpdateUrl = "https://" + dir.getHostName() + ":" + dir.getHttpsPort() + "/" + dir.getContextRoot() + "/"
						+ "hmi_cache_refresh_service/ext?method=CacheRefresh&mode=<Mode>&consumer=" + SLDAccessor.getThisAF().getSldInstanceName();

				TRACE.infoT(SIGNATURE, "Secure Directory Cache Refresh URL successfully read from SLD in {0} milliseconds.", new Long(System.currentTimeMillis()
						- startTime));
			} catch (Exception ex) {
				TRACE.catching(SIGNATURE, ex);
				String error = "Failed to read Secure Directory Cache Refresh URL from SLD. Reason: " + ex.getMessage();
				TRACE.warningT(SIGNATURE, error);
				SLDException sldex = new SLDException(error, ex);
				throw sldex;
			}
			TRACE.exiting(SIGNATURE, cacheUpdateUrl);
			return cacheUpdateUrl;
		}
	}

	/**
	 * Returns the AFW ServiceUser as string
	 * 
	 * @return String AFW ServiceUser
	 * @throws SLDException
	 */
	public static String getAFWServiceUserId() throws SLDException {
		synchronized (SLDAccessor.access) {
			final String SIGNATURE = "getAFWServiceUserId()";
			TRACE.entering(SIGNATURE);

			// Initialze EP
			initialzeEP();

			String afwServiceUserId = null;
			try {
				// reading data from EP
				TRACE.infoT(SIGNATURE, "Trying to read the AFW ServiceUser Id from EP.");
				long startTime = System.currentTimeMillis();

				// getting the afw service user id from the EP
				afwServiceUserId = SLDAccessor.getThisAF().getUserIdOfServiceUser();

				TRACE.infoT(SIGNATURE, "AFW ServiceUser Id successfully read from EP in {0} milliseconds.", new Long(System.currentTimeMillis() - startTime));
			} catch (Exception ex) {
				TRACE.catching(SIGNATURE, ex);
				String error = "Failed to read AFW ServiceUser Id from EP. Reason: " + ex.getMessage();
				TRACE.warningT(SIGNATURE, error);
				SLDException sldex = new SLDException(error, ex);
				throw sldex;
			}
			TRACE.exiting(SIGNATURE, afwServiceUserId);
			return afwServiceUserId;
		}
	}

	/**
	 * Returns the IS ServiceUser as string
	 * 
	 * @return String IS ServiceUser
	 * @throws SLDException
	 */
	public static String getISServiceUserId() throws SLDException {
		synchronized (SLDAccessor.access) {
			// This trace signature names the AFW method although the method reads the IS user.
			// Trace entries for both methods look alike.
			final String SIGNATURE = "getAFWServiceUserId()";
			TRACE.entering(SIGNATURE);

			// Initialze EP
			initialzeEP();

			String isServiceUserId = null;
			try {
				// reading data from EP
				TRACE.infoT(SIGNATURE, "Trying to read the IS ServiceUser Id from EP.");
				long startTime = System.currentTimeMillis();

				// getting the is service user id from the EP
				XIIntegrationServer is = SLDAccessor.getThisAF().getDomain().getIntegrationServer();
				isServiceUserId = is.getUserIdOfServiceUser();

				TRACE.infoT(SIGNATURE, "IS ServiceUser Id successfully read from EP in {0} milliseconds.", new Long(System.currentTimeMillis() - startTime));
			} catch (Exception ex) {
				TRACE.catching(SIGNATURE, ex);
				String error = "Failed to read IS ServiceUser Id from EP. Reason: " + ex.getMessage();
				TRACE.warningT(SIGNATURE, error);
				SLDException sldex = new SLDException(error, ex);
				throw sldex;
			}
			TRACE.exiting(SIGNATURE, isServiceUserId);
			return isServiceUserId;
		}
	}

	/**
	 * Returns the AFW ServiceUser Password as string
	 * 
	 * @return String AFW ServiceUser passord
	 * @throws SLDException
	 */
	public static String getAFWServiceUserPwd() throws SLDException {
		synchronized (SLDAccessor.access) {
			final String SIGNATURE = "getAFWServiceUserPwd()";
			TRACE.entering(SIGNATURE);

			// Initialze EP
			initialzeEP();

			String afwServiceUserId = null;
			try {
				// reading data from EP
				TRACE.infoT(SIGNATURE, "Trying to read the AFW ServiceUser password from EP.");
				long startTime = System.currentTimeMillis();

				// getting the afw service users password from the EP
				afwServiceUserId = SLDAccessor.getThisAF().getPasswordOfServiceUser();

				TRACE.infoT(SIGNATURE, "AFW ServiceUser password successfully read from EP in {0} milliseconds.", new Long(System.currentTimeMillis() - startTime));
			} catch (Exception ex) {
				TRACE.catching(SIGNATURE, ex);
				String error = "Failed to read AFW ServiceUser password from EP. Reason: " + ex.getMessage();
				TRACE.warningT(SIGNATURE, error);
				SLDException sldex = new SLDException(error, ex);
				throw sldex;
			}
			// the password is not written to the trace
			TRACE.exiting(SIGNATURE);
			return afwServiceUserId;
		}
	}

	/**
	 * Returns the SLD instance name for AFW, DIR or IS as string
	 * 
	 * @return String SLD instance name
	 * @throws SLDException
	 */
	public static String getSLDInstanceName(String component) throws SLDException {
		synchronized (SLDAccessor.access) {
			final String SIGNATURE = "getSLDInstanceName(String)";
			TRACE.entering(SIGNATURE, component);

			// Initialze EP
			initialzeEP();

			String sldInstanceName = null;
			try {
				// reading data from SLD
				TRACE.infoT(SIGNATURE, "Trying to read the SLD instance name for component {0}.", component);
				long startTime = System.currentTimeMillis();

				// A null component throws inside the try and surfaces as SLDException. An
				// unrecognised name falls through all branches and returns null.
				if (component.equals("AFW")) {
					sldInstanceName = SLDAccessor.getThisAF().getSldInstanceName();
				} else if (component.equals("DIR")) {
					XIIntegrationDirectory dir = SLDAccessor.getThisAF().getDomain().getDirectory();
					// Only the directory is refreshed from SLD before its name is read. The AFW
					// and IS names come from the objects as they currently stand.
					dir.syncFromSld();
					sldInstanceName = dir.getSldInstanceName();
				} else if (component.equals("IS")) {
					XIIntegrationServer is = SLDAccessor.getThisAF().getDomain().getIntegrationServer();
					sldInstanceName = is.getSldInstanceName();
				}

				TRACE.infoT(SIGNATURE, "SLD instance name successfully read from SLD in {0} milliseconds.", new Long(System.currentTimeMillis() - startTime));
			} catch (Exception ex) {
				TRACE.catching(SIGNATURE, ex);
				String error = "Failed to read SLD instance name. Reason: " + ex.getMessage();
				TRACE.warningT(SIGNATURE, error);
				SLDException sldex = new SLDException(error, ex);
				throw sldex;
			}
			TRACE.exiting(SIGNATURE, sldInstanceName);
			return sldInstanceName;
		}
	}

	/**
	 * method returns a pointer to THE adapter framework. if the AFW does not
	 * exist yet it is created from the AII properties and stored.
	 * 
	 * @return pointer to THE adapter framework
	 * @throws SLDException
	 */
	private static XIAdapterFramework getThisAF() throws SLDException {
		// Lazy creation is not synchronized here. It relies on the caller already holding the
		// access monitor, so that two threads cannot create two frameworks. If createThisAF
		// returns null, nothing is cached and the next call tries again.
		if (SLDAccessor.thisAF == null) {
			// create and store as local adapter framework
			setThisAF(createThisAF());
		}
		return SLDAccessor.thisAF;
	}

	/**
	 * internal method to store a AF in a local variable.
	 * 
	 * @param framework
	 */
	private static void setThisAF(XIAdapterFramework framework) {
		SLDAccessor.thisAF = framework;
	}

	/**
	 * method to create a XIadapterFramework Instance from the AII properties.
	 * 
	 * @return the created adapter framework
	 */
	private static XIAdapterFramework createThisAF() throws SLDException {
		final String SIGNATURE = "createThisAF()";

		// Initialze EP
		initialzeEP();

		// create AF
		SubSystemFactory ssf = new SubSystemFactory();
		XIAdapterFramework af = null;

		try {
			// The created subsystem is cast to XIAdapterFramework. A different type would raise
			// ClassCastException, which is wrapped below like any other failure.
			af = (XIAdapterFramework) ssf.createXISubSystemFromAiiProps("AF", true);
		} catch (Exception ex) {
			// exceptions will be caught and SLDException will be thrown.
			TRACE.catching(SIGNATURE, ex);
			String error = "Failed to create SLD AFW instance. Reason: " + ex.getMessage();
			TRACE.warningT(SIGNATURE, error);
			SLDException sldex = new SLDException(error, ex);
			throw sldex;
		}

		return af;
	}

	/**
	 * Returns the Adapter Framework of the domain of this Adapter Framework
	 * with the given SLD instance name.
	 * 
	 * @param afName
	 * @return the matching adapter framework, or null if none is found or this
	 *         adapter framework has not been created yet
	 * @throws Exception
	 */
	public static XIAdapterFramework getAF(String afName) throws Exception {
		// A null name is rejected with an exception rather than treated as "not found". The null
		// return is kept for a missing match or a framework that has not been created yet.
		if (afName == null) {
			throw new SLDException();
		}
		// The field is copied to a local once, without taking the access monitor. A concurrent
		// destroy then cannot null it between the null check and the domain lookup.
		XIAdapterFramework thisAF = SLDAccessor.thisAF;
		if (thisAF != null) {
			ArrayList<XIAdapterFramework> AFList = thisAF.getDomain().getAdapterFrameworks();
			for (XIAdapterFramework af : AFList) {
				if (afName.equals(af.getSldInstanceName())) {
					return af;
				}
			}
		}
		return null;
	}
}
