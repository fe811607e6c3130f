package com.sap.aii.utilxi.hmi.api;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * A factory for creating HMI client instances.
 * 
 * 
 * This class is not synchronized.
 */
public class HmiClientFactory {
    private static final Logger sLogger = Logger.getLogger(HmiClientFactory.class.getName());

    /**
     * Per-thread proxy factory; it applies only to clients built on the thread that set it and
     * must be removed to avoid leaking into reused threads.
     */
    private static ThreadLocal<IHmiClientAdapterProxyFactory> threadLocalClientAdapterProxyFactory = new ThreadLocal<IHmiClientAdapterProxyFactory>();

    // The implementation of the HmiConfiguration used by the HmiClientFactory (null for a "single target" factory).
    private IHmiConfiguration iHmiConfiguration;

    // The HTTP URL connection factory
    private IHmiHttpURLConnectionFactory iHttpURLConnectionFactory;

    // non null if this is a "single target" factory, null otherwise
    private SingleTargetConfiguration iSingleTargetConfiguration;

    /**
     * Null for a single-target factory; multi-target paths call it without a null check, so they
     * run only after isSingleTarget() is false.
     */
    private IHmiConfiguration getHmiConfiguration() {
        return iHmiConfiguration;
    }

    /**
     * Implementation of the IHmiConfiguration.
     */
    private static class SingleTargetConfiguration extends HmiConfigurationAdapter {

        String iServerLogicalSystemName;

        String iServerApplicationId;

        String iServerApplicationContextRoot;

        public SingleTargetConfiguration(String aServerLogicalSystemName, String aServerApplicationId,
                String aServerApplicationContextRoot) {
            iServerLogicalSystemName = aServerLogicalSystemName;
            iServerApplicationId = aServerApplicationId;
            iServerApplicationContextRoot = aServerApplicationContextRoot;
        }

        /**
         * Host, port and context root are reported as unspecified; single-target URLs come from
         * the stored context root instead.
         */
        @Override
        public String getServletUrlContextRoot(String aServerApplicationId, String aServerLogicalSystemName)
                throws HmiCoreException {
            return null; // null means not specified
        }

        @Override
        public String getServletUrlHost(String aServerApplicationId, String aServerLogicalSystemName)
                throws HmiCoreException {
            return null; // null means not specified
        }

        @Override
        public int getServletUrlPort(String aServerApplicationId, String aServerLogicalSystemName)
                throws HmiCoreException {
            return 0; // 0 means not specified
        }

    }

    public static interface TargetContainerIds {
        String Any = "any";

        String Ejb = "ejb";

        String Web = "web";
    }

    /**
     * Exactly one of iSingleTargetConfiguration and iHmiConfiguration is non-null, fixed by which
     * constructor was used.
     */
    private boolean isSingleTarget() {
        return iSingleTargetConfiguration != null;
    }

    /**
     * Creates a multi-target client factory instance, using the specified HTTP client factory, and the specified HMI
     * Configuration instance.
     * 
     * @param aHttpURLConnectionFactory
     *            an HTTP connection factory
     * @param aHmiConfiguration
     *            an HMI service configuration
     */
    private HmiClientFactory(IHmiHttpURLConnectionFactory aHttpURLConnectionFactory, IHmiConfiguration aHmiConfiguration) {
        iHttpURLConnectionFactory = aHttpURLConnectionFactory;
        iHmiConfiguration = aHmiConfiguration;
        iSingleTargetConfiguration = null;
    }

    /**
     * Creates a "single target" client factory instance, using the specified HTTP client factory, and the specified
     * Server Logical System Name, Server Application ID, and Application Context Root.
     * 
     * @param aHttpURLConnectionFactory
     *            an HTTP connection factory
     * @param aServerLogicalSystemName
     *            a Server Logical System Name
     * @param aServerApplicationId
     *            a Server Application ID
     * @param aServerApplicationContextRoot
     *            an Application Context Root
     */
    private HmiClientFactory(IHmiHttpURLConnectionFactory aHttpURLConnectionFactory, String aServerLogicalSystemName,
            String aServerApplicationId, String aServerApplicationContextRoot) {
        iHttpURLConnectionFactory = aHttpURLConnectionFactory;
        iHmiConfiguration = null;
        iSingleTargetConfiguration = new SingleTargetConfiguration(aServerLogicalSystemName, aServerApplicationId,
                aServerApplicationContextRoot);
    }

    /**
     * Creates and returns a new "single target" client factory instance, using the specified HTTP client factory, and
     * the specified Server Logical System Name, Server Application ID, and Application Context Root.
     * 
     * @param aHttpURLConnectionFactory
     *            an HTTP connection factory
     * @param aServerLogicalSystemName
     *            a Server Logical System Name
     * @param aServerApplicationId
     *            a Server Application ID
     * @param aServerApplicationContextRoot
     *            an Application Context Root
     */
    public static HmiClientFactory createInstance(IHmiHttpURLConnectionFactory aHttpURLConnectionFactory,
            String aServerLogicalSystemName, String aServerApplicationId, String aServerApplicationContextRoot) {
        return new HmiClientFactory(aHttpURLConnectionFactory, aServerLogicalSystemName, aServerApplicationId,
                aServerApplicationContextRoot);
    }

    /**
     * Creates and returns a new "single target" client factory instance, using the default (JDK based) HTTP client
     * factory, and the specified Server Logical System Name, Server Application ID, and Application Context Root.
     * 
     * @param aServerLogicalSystemName
     *            a Server Logical System Name
     * @param aServerApplicationId
     *            a Server Application ID
     * @param aServerApplicationContextRoot
     *            an Application Context Root
     */
    public static HmiClientFactory createInstance(String aServerLogicalSystemName, String aServerApplicationId,
            String aServerApplicationContextRoot) {
        return new HmiClientFactory(JdkHttpURLConnectionFactory.getInstance(), aServerLogicalSystemName,
                aServerApplicationId, aServerApplicationContextRoot);
    }

    /**
     * Creates and returns a new "multi-target" client factory instance, using the specified HMI configuration, and the
     * default (JDK based) HTTP client factory.
     * 
     * @param aHmiConfiguration
     *            an HMI configuration
     */
    public static HmiClientFactory createInstance(IHmiConfiguration aHmiConfiguration) {
        return new HmiClientFactory(JdkHttpURLConnectionFactory.getInstance(), aHmiConfiguration);
    }

    /**
     * Creates and returns a new "multi-target" client factory instance, using the specified HMI configuration, and the
     * specified HTTP client factory.
     * 
     * @param aHttpURLConnectionFactory
     *            an HTTP connection factory
     * @param aHmiConfiguration
     *            an HMI configuration
     */
    public static HmiClientFactory createInstance(IHmiHttpURLConnectionFactory aHttpURLConnectionFactory,
            IHmiConfiguration aHmiConfiguration) {
        return new HmiClientFactory(aHttpURLConnectionFactory, aHmiConfiguration);
    }

    /**
     * Destroys a client. If the client requires a session, informs the server that this client does not need its
     * resources any longer on its side. Then frees the resources allocated on the client side.
     * 
     */
    public void destroyClient(HmiClient aClient) throws HmiCoreException {
        // Only HmiClientAdapter instances are accepted; any other HmiClient throws
        // ClassCastException. The server is notified before local resources are freed, so the
        // session request can still use the client. If notification throws, freeResources is
        // skipped.
        HmiClientAdapter lClient = (HmiClientAdapter) aClient;
        if (lClient.getRequiresSession()) {
            lClient.informServerOfClientDestruction(); // may throw HmiCoreException => that's fine
        }
        lClient.freeResources(); // may throw HmiCoreException => that's fine
    }

    /**
     * Shared by all factories and threads, with no synchronization. While it is set, every
     * constructHttpClient call returns this same instance.
     */
    private static HmiClientAdapter localhostClient = null;

    public static void setLocalhostClient(HmiClientAdapter aClient) {
        localhostClient = aClient;
    }

    /**
     * The stored client must be an HmiMutableClientAdapter, otherwise ClassCastException. Method,
     * URL and session arguments are ignored; only service, user, password, language and level are
     * overwritten. This changes the shared instance for all holders.
     */
    public static HmiClientAdapter getLocalhostClient(String aHttpRequestMethod, URL aServletUrl,
            boolean aRequiresHttpSession, UriElement aServiceId, String aUser, String aPassword, Language aLanguage,
            ApplCompLevel aLevel) {

        // Reuse the stored client, set the arguments on it and return the client.
        HmiMutableClientAdapter lMutableClient = (HmiMutableClientAdapter) localhostClient;
        if (lMutableClient == null) {
            return null;
        }
        lMutableClient.setServiceId(aServiceId);
        lMutableClient.setUser(aUser);
        lMutableClient.setPassword(aPassword);
        lMutableClient.setLanguage(aLanguage);
        lMutableClient.setLevel(aLevel);
        return localhostClient;
    }

    // Returns the localhost client if one is set; otherwise constructs an HTTP client (either JDK or DTR, as
    // configured), wrapped by the thread local proxy factory if one is set.
    private HmiClientAdapter constructHttpClient(String aHttpRequestMethod, URL aServletUrl,
            boolean aRequiresHttpSession, UriElement aServiceId, String aUser, String aPassword, Language aLanguage,
            ApplCompLevel aLevel) throws HmiCoreException {
        HmiClientAdapter lClient = null;
        lClient = getLocalhostClient(aHttpRequestMethod, aServletUrl, aRequiresHttpSession, aServiceId, aUser,
                aPassword, aLanguage, aLevel);
        if (lClient == null) {
            // Picks whichever configuration this factory holds. The client variant is JDK only for
            // the exact id "JDK"; any other value, including null, selects DTR.
            IHmiConfiguration lHmiConfiguration = isSingleTarget() ? iSingleTargetConfiguration : iHmiConfiguration;
            HttpClientConfig lClientConfig = lHmiConfiguration.getHttpClientConfig(aServiceId, null);
            if ("JDK".equals(lClientConfig.getImplementationVariantId())) {
                lClient = new HmiHttpJDKClient(lHmiConfiguration, iHttpURLConnectionFactory, aHttpRequestMethod,
                        aServletUrl, aRequiresHttpSession, aServiceId, aUser, aPassword, aLanguage, aLevel);
                sLogger.debug("Constructed JDK HTTP client implementation to service " + aServiceId + " at "
                        + aServletUrl);
            } else {
                lClient = new HmiHttpDtrClient(lHmiConfiguration, iHttpURLConnectionFactory, aHttpRequestMethod,
                        aServletUrl, aRequiresHttpSession, aServiceId, aUser, aPassword, aLanguage, aLevel);
                sLogger.debug("Constructed DTR HTTP client implementation to service " + aServiceId + " at "
                        + aServletUrl);
            }
            IHmiClientAdapterProxyFactory tlcaf = threadLocalClientAdapterProxyFactory.get();
            sLogger.debug("ThreadLocal client factory = " + tlcaf);
            if (tlcaf == null) {
                sLogger.debug("Using local client");
            } else {
                // The proxy receives the already-built client so that it can delegate to it.
                lClient = tlcaf.constructProxyClient(aHttpRequestMethod, aServletUrl,
                        aRequiresHttpSession, aServiceId, aUser, aPassword, aLanguage, aLevel, lClient);
                sLogger.debug("Using thread local proxy client");

            }

        } else {
            sLogger.debug("Using localhost client");
        }
        return lClient;
    }

    /**
     * Creates a new HMI client for the specified service, using the specified HTTP request method at the specified
     * servlet, the specified user credentials, language and applcomp level. The client's resources are allocated before
     * it is returned.
     * 
     * @param aHttpRequestMethod
     *            the HTTP request method
     * 
     * @param aServletUrl
     *            the URL of the HMI servlet
     * 
     * @param aRequiresHttpSession
     *            Does this client require an http session?
     * 
     * @param aServiceId
     *            the id of the service
     * 
     * @param aUser
     *            the user of the created client
     * 
     * @param aPassword
     * 
     * @param aLanguage
     * 
     * @param aLevel
     * 
     * @return an HMI client
     * 
     * @throws HmiCoreException
     *             in case of HMI core errors
     */
    public HmiClient createClient(String aHttpRequestMethod, URL aServletUrl, boolean aRequiresHttpSession,
            UriElement aServiceId, String aUser, String aPassword, Language aLanguage, ApplCompLevel aLevel)
            throws HmiCoreException {
        HmiClientAdapter lClient = constructHttpClient(aHttpRequestMethod, aServletUrl, aRequiresHttpSession,
                aServiceId, aUser, aPassword, aLanguage, aLevel);
        // Target ids are set before allocateResources so that allocation sees them. For a
        // multi-target factory they stay null on this path.
        if (iSingleTargetConfiguration != null) {
            lClient.setServerLogicalSystemName(iSingleTargetConfiguration.iServerLogicalSystemName);
            lClient.setServerApplicationId(iSingleTargetConfiguration.iServerApplicationId);
        }
        lClient.allocateResources();
        return lClient;
    }

    private void checkContainer(String aTargetContainer) throws HmiCoreException {
        // Matching is exact and case-sensitive against "ejb", "web" and "any"; null is rejected.
        if (!(TargetContainerIds.Ejb.equals(aTargetContainer) || TargetContainerIds.Web.equals(aTargetContainer) || TargetContainerIds.Any
                .equals(aTargetContainer))) {
            String lMsg = "Invalid target container \""
                    + aTargetContainer
                    + "\" (valid values are \"ejb\", \"web\", \"any\"). Sorry, cannot derive URL => cannot create HMI client!";
            sLogger.log(Level.ERROR, lMsg);
            throw HmiCoreException.newProgrammingModelViolation(getClass().getName(), "createClient", lMsg);
        }
    }

    private URL deriveServletInternalClientUrl(String aTargetContainer, String aServiceId) throws HmiCoreException {
        checkContainer(aTargetContainer);
        try {
            String lUrlContextRoot = iSingleTargetConfiguration.iServerApplicationContextRoot;
            // Lower-casing uses Locale.ENGLISH so that the path does not vary with the default
            // locale.
            String lUrlPath = "/" + aServiceId.toLowerCase(Locale.ENGLISH)
                    + "/int" + "?"
                    + "container" + "=" + aTargetContainer;
            String lUrlAsString = lUrlContextRoot + lUrlPath;
            return new URL(lUrlAsString);
        } catch (MalformedURLException e) {
            sLogger.warning("Malformed URL", e);
            throw HmiCoreException.newConfigurationError("ServletUrl",
                    "Malformed URL exception, message: " + e.getMessage());
        }
    }

    /**
     * Multi-target only: every URL part comes from the configuration for the given application id
     * and logical system name. The query is "container=<id>", followed by "&" and the configured
     * query string when one is present.
     */
    private URL deriveServletInternalClientUrl(String aTargetContainer, String aServerLogicalSystemName,
            String aServerApplicationId, String aServiceId) throws HmiCoreException {
        checkContainer(aTargetContainer);
        try {
            String lSai = aServerApplicationId;
            String lSlsn = aServerLogicalSystemName;
            // Construct the URL.
            String lUrlProtocol = getHmiConfiguration().getServletUrlProtocol(lSai, lSlsn);
            String lUrlHost = getHmiConfiguration().getServletUrlHost(lSai, lSlsn);
            int lUrlPort = getHmiConfiguration().getServletUrlPort(lSai, lSlsn);
            String lUrlContextRoot = getHmiConfiguration().getServletUrlContextRoot(lSai, lSlsn);
            String lQueryString = getHmiConfiguration().getServletUrlInternalClientQueryString(lSai, lSlsn);
            String lUrlPath = getHmiConfiguration().getServletPath(aServiceId)
                    + getHmiConfiguration().getServletUrlInternalClientPath(lSai, lSlsn)
                    + "?"
                    + "container" + "=" + aTargetContainer
                    + (lQueryString == null ? "" : ("&" + lQueryString));
            // A port of -1 makes URL use the protocol's default port.
            return new URL(lUrlProtocol, lUrlHost, lUrlPort, lUrlContextRoot + lUrlPath);
        } catch (MalformedURLException e) {
            sLogger.warning("Malformed URL", e);
            throw HmiCoreException.newConfigurationError("ServletUrl",
                    "Malformed URL exception, message: " + e.getMessage());
        }
    }

    /**
     * Creates a client that connects to the receiving factory's "single target" server, within the target container
     * associated with the specified ID.
     * 
     * @param aTargetContainerId
     *            "ejb", "web" or "any"
     * 
     * @param aRequiresHttpSession
     *            Does this client require an http session?
     * 
     * @param aServiceId
     *            the id of the service
     * 
     * @param aUser
     *            the user of the created client
     * 
     * @param aPassword
     * 
     * @param aLanguage
     * 
     */
    public HmiClient createClient(String aTargetContainerId, boolean aRequiresHttpSession, UriElement aServiceId,
            String aUser, String aPassword, Language aLanguage, ApplCompLevel aLevel) throws HmiCoreException {
        // Rejected unless the factory is single-target, since only that configuration supplies the
        // context root used to build the URL.
        if (!isSingleTarget()) {
            String lMsg = "Factory is not \"single-target\". Sorry, cannot derive URL => cannot create HMI client!";
            sLogger.log(Level.ERROR, lMsg);
            throw HmiCoreException.newProgrammingModelViolation(getClass().getName(), "createClient", lMsg);
        }
        // Always POST here, whereas the multi-target variant asks the configuration for the
        // method.
        String lHttpRequestMethod = "POST";
        URL lServletUrl = deriveServletInternalClientUrl(aTargetContainerId, aServiceId.toString());

        String lSai = iSingleTargetConfiguration.iServerApplicationId;
        String lSlsn = iSingleTargetConfiguration.iServerLogicalSystemName;

        // Create client.
        HmiClientAdapter lClient = constructHttpClient(lHttpRequestMethod, lServletUrl, aRequiresHttpSession,
                aServiceId, aUser, aPassword, aLanguage, aLevel);
        lClient.setServerLogicalSystemName(lSlsn);
        lClient.setServerApplicationId(lSai);
        lClient.allocateResources();
        return lClient;
    }

    /**
     * Creates a client that connects to the specified target container of the server identified by the specified
     * server logical system name and server application id.
     * 
     * @param aTargetContainerId
     *            "ejb", "web" or "any"
     * 
     * @param aServerLogicalSystemName
     *            a server logical system name
     * 
     * @param aServerApplicationId
     *            a server application id
     * 
     * @param aRequiresHttpSession
     *            Does this client require an http session?
     * 
     * @param aServiceId
     *            the id of the service
     * 
     * @param aUser
     *            the user of the created client
     * 
     * @param aPassword
     * 
     * @param aLanguage
     * 
     */
    public HmiClient createClient(String aTargetContainerId, String aServerLogicalSystemName,
            String aServerApplicationId, boolean aRequiresHttpSession, UriElement aServiceId, String aUser,
            String aPassword, Language aLanguage, ApplCompLevel aLevel) throws HmiCoreException {
        // Rejected for single-target factories, because the URL parts come from iHmiConfiguration,
        // which is null there.
        if (isSingleTarget()) {
            String lMsg = "Factory is not \"multi-target\". Sorry, cannot derive URL => cannot create HMI client!";
            sLogger.log(Level.ERROR, lMsg);
            throw HmiCoreException.newProgrammingModelViolation(getClass().getName(), "createClient", lMsg);
        }
        String lHttpRequestMethod = getHmiConfiguration().getHttpRequestMethod(aServerApplicationId,
                aServerLogicalSystemName);
        URL lServletUrl = deriveServletInternalClientUrl(aTargetContainerId, aServerLogicalSystemName,
                aServerApplicationId, aServiceId.toString());

        // Create client
        HmiClientAdapter lClient = constructHttpClient(lHttpRequestMethod, lServletUrl, aRequiresHttpSession,
                aServiceId, aUser, aPassword, aLanguage, aLevel);
        lClient.setServerLogicalSystemName(aServerLogicalSystemName);
        lClient.setServerApplicationId(aServerApplicationId);
        lClient.allocateResources();
        return lClient;
    }

    /**
     * Affects only clients built later on the calling thread. A localhost client, when set, still
     * bypasses the proxy.
     */
    public static void setThreadLocalHmiClientProxyFactory(IHmiClientAdapterProxyFactory hmiProxyFactory) {
        threadLocalClientAdapterProxyFactory.set(hmiProxyFactory);
    }

    public static void removeThreadLocalHmiClientProxyFactory() {
        threadLocalClientAdapterProxyFactory.remove();
    }
}
