package com.sap.aii.utilxi.hmi.api;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.Language;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A Hmi client factory is used by the application developer to create an HmiClient which in turn is used to access the HMI server
 * implementation remotely or in-process.
 */

public class HmiClientFactory
{

	// ----------------------------------------------------------------------------------
	// --- attributes
	// ----------------------------------------------------------------------------------

	private static final Logger sLogger;

	/**
	 * An in-process client factory will have to be provided by the HMI server implementation.
	 *
	 */
	private static final String sHmiInProcessClientFactoryImplClassName =
			"com.sap.aii.ib.server.hmi.HmiInProcessClientFactoryImpl";
	
	/**
	 * Loaded lazily and shared by every factory; the check and the assignment are not
	 * synchronized, so concurrent first calls may each create an instance.
	 */
	private static HmiInProcessClientFactory sHmiInProcessClientFactory = null;

	private IHmiConfiguration iHmiConfiguration;
	private IHmiHttpURLConnectionFactory iHttpURLConnectionFactory;
	private SingleTargetConfiguration iSingleTargetConfiguration;

	/**
	 * Present only when the factory is single-target; its presence or absence is what
	 * isSingleTarget tests, and it excludes iHmiConfiguration.
	 */
	private static class SingleTargetConfiguration
	{
		String iServerLogicalSystemName;
		String iServerApplicationId;
		String iServerApplicationContextRoot;

		public SingleTargetConfiguration(final String aServerLogicalSystemName,
				final String aServerApplicationId, final String aServerApplicationContextRoot)
		{
			iServerLogicalSystemName = aServerLogicalSystemName;
			iServerApplicationId = aServerApplicationId;
			iServerApplicationContextRoot = aServerApplicationContextRoot;
		}
	}

	public interface TargetContainerIds
	{
		public static final String Ejb = "ejb";
		public static final String Web = "web";
		public static final String Any = "any";
	}

	// ----------------------------------------------------------------------------------
	// --- constructors
	// ----------------------------------------------------------------------------------

	/**
	 * Returns the in-process client factory from the HMI server.
	 */
	private HmiInProcessClientFactory getHmiInProcessClientFactory()
	{
		if (sHmiInProcessClientFactory == null)
		{
			try
			{
				Class lClass = Class.forName(sHmiInProcessClientFactoryImplClassName);
				// Reflection is used because the implementation class belongs to the server side
				// and may be missing from the client classpath; the failure then surfaces here as
				// a RuntimeException.
				Object lObject = lClass.newInstance();
				sHmiInProcessClientFactory = (HmiInProcessClientFactory)lObject;
			}
			catch (Exception e)
			{
				throw new RuntimeException(
						"Could not find class or create instance or downcast in-process client factory!", e);
			}
		}
		
		return sHmiInProcessClientFactory;
	}

	private IHmiConfiguration getHmiConfiguration()
	{
		return iHmiConfiguration;
	}

	private IHmiHttpURLConnectionFactory getHttpURLConnectionFactory()
	{
		return iHttpURLConnectionFactory;
	}

	private SingleTargetConfiguration getSingleTargetConfiguration()
	{
		return iSingleTargetConfiguration;
	}

	private boolean isSingleTarget()
	{
		return iSingleTargetConfiguration != null;
	}

	private HmiClientFactory(final IHmiHttpURLConnectionFactory aHttpURLConnectionFactory, final IHmiConfiguration aHmiConfiguration)
	{
		iHttpURLConnectionFactory = aHttpURLConnectionFactory;
		iHmiConfiguration = aHmiConfiguration;
		iSingleTargetConfiguration = null;
	}

	private HmiClientFactory(final IHmiHttpURLConnectionFactory aHttpURLConnectionFactory,
			final String aServerLogicalSystemName, final String aServerApplicationId, final String aServerApplicationContextRoot)
	{
		iHttpURLConnectionFactory = aHttpURLConnectionFactory;
		iHmiConfiguration = null;
		iSingleTargetConfiguration = new SingleTargetConfiguration(aServerLogicalSystemName, aServerApplicationId,
				aServerApplicationContextRoot);
	}

	/**
	 * Creates a single-target http client factory. Single-target HMI implies one fixed context root, application id (sai), and logical
	 * system name (slsn). Also "int"ernal clients must be used.
	 *
	 * @param aHttpURLConnectionFactory
	 *            Factory for creating HTTP connections.
	 *
	 *
	 * @return HmiClientFactory - the hmi client factory the application programmer uses to create an hmi client he will use to access the HMI
	 *         server implementation remotely.
	 */
	public static HmiClientFactory createInstance(final IHmiHttpURLConnectionFactory aHttpURLConnectionFactory,
			final String aServerLogicalSystemName, final String aServerApplicationId, final String aServerApplicationContextRoot)
	{
		return new HmiClientFactory(aHttpURLConnectionFactory, aServerLogicalSystemName, aServerApplicationId, aServerApplicationContextRoot);
	}
	
	/**
	 * Creates a single-target http client factory. Single-target HMI implies one fixed context root, application id (sai), and logical
	 * system name (slsn). Also "int"ernal clients must be used.
	 *
	 * @return HmiClientFactory - the hmi client factory the application programmer uses to create an hmi client he will use to access the HMI
	 *         server implementation remotely.
	 */
	public static HmiClientFactory createInstance(final String aServerLogicalSystemName,
			final String aServerApplicationId, final String aServerApplicationContextRoot)
	{
		return new HmiClientFactory(JdkHttpURLConnectionFactory.getInstance(), aServerLogicalSystemName, aServerApplicationId, aServerApplicationContextRoot);
	}

	/**
	 * Creates a multi-target http client factory (default: JDK).
	 */
	public static HmiClientFactory createInstance(final IHmiConfiguration aHmiConfiguration)
	{
		return new HmiClientFactory(JdkHttpURLConnectionFactory.getInstance(), aHmiConfiguration);
	}

	/**
	 * Creates a multi-target http client factory.
	 */
	public static HmiClientFactory createInstance(final IHmiHttpURLConnectionFactory aHttpURLConnectionFactory, final IHmiConfiguration aHmiConfiguration)
	{
		return new HmiClientFactory(aHttpURLConnectionFactory, aHmiConfiguration);
	}

	// ----------------------------------------------------------------------------------
	// --- public methods
	// ----------------------------------------------------------------------------------

	/**
	 * Destroys the HMI client, freeing any allocated resources, e.g. a http session.
	 *
	 * @param aClient
	 *            the client to destroy.
	 * @throws HmiCoreException
	 *             in case of a communication error with destruction of a session
	 */
	public void destroyClient(final HmiClient aClient) throws HmiCoreException
	{
		// Only clients created by this factory can be passed here; any other HmiClient
		// implementation causes a ClassCastException.
		HmiClientAdapter lClient = (HmiClientAdapter)aClient;
		
		// The server is notified only for session-bound clients, and this happens before local
		// resources are released so that the session is still usable for the notification.
		if (lClient.getRequiresSession())
		{
			lClient.informServerOfClientDestruction();
		}

		lClient.freeResources();
	}

	/**
	 * Returns the HMI client instance to be used for in-process invocation of methods on the server.
	 * 
	 * @param aRequiresHttpSession Specifies whether the in-process client requires an http session or not.
	 * @throws HmiCoreException
	 *             in case of a communication error.
	 */
	public HmiClient createInProcessClient(
			final boolean aRequiresHttpSession,
			final UriElement aServiceId,
			final String aServerLogicalSystemName,
			final String aServerApplicationId,
			final String aUser,
			final String aPassword,
			final Language aLanguage,
			final ApplCompLevel aClientLevel) throws HmiCoreException
	{
		final HmiClientAdapter lClient;
		
		lClient = getHmiInProcessClientFactory().createClient(
				aRequiresHttpSession,
				aServiceId,
				aUser,
				aPassword,
				aLanguage,
				aClientLevel);
		// The target has to be set before allocateResources, because allocation may already
		// contact the server.
		lClient.setServerLogicalSystemName(aServerLogicalSystemName);
		lClient.setServerApplicationId(aServerApplicationId);

		lClient.allocateResources();
		
		return lClient;
	}

	/**
	 * This overload takes an explicit method and URL, needs neither configuration nor
	 * single-target state, and therefore works in either factory mode.
	 */
	public HmiClient createClient(
			final String aHttpRequestMethod,
			final URL aServletUrl,
			final boolean aRequiresHttpSession,
			final UriElement aServiceId,
			final String aUser,
			final String aPassword,
			final Language aLanguage,
			final ApplCompLevel aLevel) throws HmiCoreException
	{
		final HmiClientAdapter lClient;
		lClient = new HmiHttpClientImpl(
				getHttpURLConnectionFactory(),
				aHttpRequestMethod,
				aServletUrl,
				aRequiresHttpSession,
				aServiceId,
				aUser,
				aPassword,
				aLanguage,
				aLevel);
		lClient.allocateResources();

		return lClient;
	}

	private void checkContainer(String aTargetContainer) throws HmiCoreException
	{
		if (!TargetContainerIds.Ejb.equals(aTargetContainer) &&
				!TargetContainerIds.Web.equals(aTargetContainer) &&
				!TargetContainerIds.Any.equals(aTargetContainer))
		{
			String lMsg = "Invalid target container \"" + aTargetContainer +
					"\" (valid values are \"" + TargetContainerIds.Ejb +
					"\", \"" + TargetContainerIds.Web + "\", \"" + TargetContainerIds.Any + "\"). " +
					"Sorry, cannot derive URL => cannot create HMI client!";

			sLogger.log(Level.ERROR, lMsg);
			throw HmiCoreException.newProgrammingModelViolation(getClass().getName(), "createClient", lMsg);
		}
	}

	private URL deriveServletInternalClientUrl(final String aTargetContainer, final String aServiceId)
			throws HmiCoreException
	{
		// The container is validated before any URL is built, so a bad value fails with a
		// programming-model violation and never produces a malformed URL.
		checkContainer(aTargetContainer);
		
		try
		{
			String lUrlContextRoot = iSingleTargetConfiguration.iServerApplicationContextRoot;
			String lUrlPath =
					"/" + aServiceId.toLowerCase() +
					"/int" +
					"?" + "container" + "=" + aTargetContainer;

			String lUrlAsString = lUrlContextRoot + lUrlPath;

			URL lUrl = new URL(lUrlAsString);
			return lUrl;
		}
		catch (MalformedURLException e)
		{
			sLogger.warning("Malformed URL", e);
			throw HmiCoreException.newConfigurationError("ServletUrl",
				"Malformed URL exception, message: " + e.getMessage());
		}
	}


	private URL deriveServletInternalClientUrl(
			final String aTargetContainer,
			final String aServerLogicalSystemName,
			final String aServerApplicationId,
			final String aServiceId) throws HmiCoreException
	{
		checkContainer(aTargetContainer);

		try
		{
			String lSai = aServerApplicationId;
			String lSlsn = aServerLogicalSystemName;

			String lUrlProtocol = getHmiConfiguration().getServletUrlProtocol(lSai, lSlsn);
			String lUrlHost = getHmiConfiguration().getServletUrlHost(lSai, lSlsn);
			int lUrlPort = getHmiConfiguration().getServletUrlPort(lSai, lSlsn);
			String lUrlContextRoot = getHmiConfiguration().getServletUrlContextRoot(lSai, lSlsn);
			String lQueryString = getHmiConfiguration().getServletUrlInternalClientQueryString(lSai, lSlsn);

			// Built from configuration hooks; with the adapter defaults, service "FOO" and
			// container "ejb" give "/foo/int?container=ejb", and any extra query string is
			// appended after "&".
			String lUrlPath =
				getHmiConfiguration().getServletPath(aServiceId) +
				getHmiConfiguration().getServletUrlInternalClientPath(lSai, lSlsn) +
				"?" + "container" + "=" + aTargetContainer +
				(lQueryString == null ? "" : ("&" + lQueryString));

			// The port comes from configuration as given; with java.net.URL, -1 means the default
			// port for the protocol.
			URL lUrl = new URL(lUrlProtocol, lUrlHost, lUrlPort, lUrlContextRoot + lUrlPath);
			return lUrl;
		}
		catch (MalformedURLException e)
		{
			sLogger.warning("Malformed URL", e);
			throw HmiCoreException.newConfigurationError("ServletUrl",
					"Malformed URL exception, message: " + e.getMessage());
		}
	}

	/**
	 * Returns the HMI client instance to be used for remote invocation of methods on the server.
	 * The Method derives the http methode and the url(port, protocol, host...) for invoking the hmi-servlet.
	 * The client factory must be single-target.
	 *
	 * @param aRequiresHttpSession Specifies whether the client requires an http session or not.
	 * @throws HmiCoreException
	 *             in case of a communication error.
	 */
	public HmiClient createClient(
			final String aTargetContainerId,
			final boolean aRequiresHttpSession,
			final UriElement aServiceId,
			final String aUser,
			final String aPassword,
			final Language aLanguage,
			final ApplCompLevel aLevel) throws HmiCoreException
	{
		// Only the single-target state holds the context root, application id and logical system
		// name that the URL and target need.
		if (!isSingleTarget())
		{
			String lMsg =
				"Factory is not \"single-target\". Sorry, cannot derive URL => cannot create HMI client!";

			sLogger.log(Level.ERROR, lMsg);
			throw HmiCoreException.newProgrammingModelViolation(getClass().getName(), "createClient", lMsg);
		}

		// Single-target clients always use POST; in multi-target mode the method is taken from
		// configuration.
		String lHttpRequestMethod = "POST";

		URL lServletUrl = deriveServletInternalClientUrl(
				aTargetContainerId,
				aServiceId.toString());

		String lSai = iSingleTargetConfiguration.iServerApplicationId;
		String lSlsn = iSingleTargetConfiguration.iServerLogicalSystemName;

		HmiClientAdapter lClient = new HmiHttpClientImpl(
			getHttpURLConnectionFactory(),
			lHttpRequestMethod,
			lServletUrl,
			aRequiresHttpSession,
			aServiceId,
			aUser,
			aPassword,
			aLanguage,
			aLevel);

		lClient.setServerLogicalSystemName(lSlsn);
		lClient.setServerApplicationId(lSai);

		lClient.allocateResources();

		return lClient;
	}

	/**
	 * Returns the HMI client instance to be used for remote invocation of methods on the server.
	 * The Method derives the http methode and the url(port, protocol, host...) for invoking the hmi-servlet.
	 * The client factory must be multi-target.
	 * 
	 * @param aRequiresHttpSession Specifies whether the client requires an http session or not.
	 * @throws HmiCoreException
	 *             in case of a communication error.
	 */
	public HmiClient createClient(
			final String aTargetContainerId,
			final String aServerLogicalSystemName,
			final String aServerApplicationId,
			final boolean aRequiresHttpSession,
			final UriElement aServiceId,
			final String aUser,
			final String aPassword,
			final Language aLanguage,
			final ApplCompLevel aLevel) throws HmiCoreException
	{
		// Multi-target mode requires iHmiConfiguration, which is null in a single-target factory.
		if (isSingleTarget())
		{
			String lMsg =
				"Factory is not \"multi-target\". Sorry, cannot derive URL => cannot create HMI client!";

			sLogger.log(Level.ERROR, lMsg);
			throw HmiCoreException.newProgrammingModelViolation(getClass().getName(), "createClient", lMsg);
		}

		String lHttpRequestMethod = getHmiConfiguration().getHttpRequestMethod(aServerApplicationId, aServerLogicalSystemName);

		URL lServletUrl = deriveServletInternalClientUrl(
				aTargetContainerId,
				aServerLogicalSystemName,
				aServerApplicationId,
				aServiceId.toString());

		HmiClientAdapter lClient = new HmiHttpClientImpl(
			getHttpURLConnectionFactory(),
			lHttpRequestMethod,
			lServletUrl,
				aRequiresHttpSession,
			aServiceId,
			aUser,
			aPassword,
			aLanguage,
			aLevel);

		lClient.setServerLogicalSystemName(aServerLogicalSystemName);
		lClient.setServerApplicationId(aServerApplicationId);

		lClient.allocateResources();

		return lClient;
	}

   //----------------------------------------------------------------------------------
   // class generated methods
   //----------------------------------------------------------------------------------
	
	static Class classHmiClientFactory;
	/**
	 * Runs at class initialization; classHmiClientFactory is always null at this point, so the
	 * class is always looked up by name.
	 */
	static
	{
		Class tmpClass;
		
		if (classHmiClientFactory != null)
		{
			tmpClass = classHmiClientFactory;
		}
		else
		{
			tmpClass = classHmiClientFactory = loadClass("com.sap.aii.utilxi.hmi.api.HmiClientFactory");
		}
		
		sLogger = Logger.getLogger(tmpClass.getName());
	}
	
	static Class loadClass(String className)
	{
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			// The checked exception is rethrown as an Error, because a static initializer cannot
			// throw checked exceptions.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
