package com.sap.aii.util.hmi.api;

import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.Language;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Factory for HMI clients. A factory is either "single-target" (one application on one
 * server) or "multi-target" (targets resolved through an <code>IHmiConfiguration</code>).
 */

public class HmiClientFactory
{
    // trc variable
    private static final Logger sLogger = Logger.getLogger( HmiClientFactory.class.getName() );

    /**
     * The name of the in-process HTTP Client Factory Implementation class
     */
    private final static String sHmiInProcessClientFactoryImplClassName = "com.sap.aii.ib.server.hmi.HmiInProcessClientFactoryImpl";
    // singleton for in-process client factory
    private static HmiInProcessClientFactory sHmiInProcessClientFactory;

    /**
     * The instance is created lazily by reflection and cached in a static field, so all factories
     * share one in-process factory. The check and the assignment are not synchronized, so
     * concurrent first calls may each create an instance and the last one wins.
     */
    private HmiInProcessClientFactory getHmiInProcessClientFactory()
    {
        if ( sHmiInProcessClientFactory == null )
        {
            try
            {
                Class lClass = Class.forName( sHmiInProcessClientFactoryImplClassName );
                // Any failure here, whether the class is missing, cannot be instantiated, or is
                // not an HmiInProcessClientFactory, becomes an unchecked RuntimeException instead
                // of an HmiCoreException.
                sHmiInProcessClientFactory = (HmiInProcessClientFactory) lClass.newInstance();
            }
            catch ( Exception e )
            {
                throw new RuntimeException( "Could not find class or create instance or downcast in-process client factory!", e );
            }
        }
        return sHmiInProcessClientFactory;
    }

    private IHmiHttpURLConnectionFactory iHttpURLConnectionFactory;
    private IHmiConfiguration iHmiConfiguration;
    private SingleTargetConfiguration iSingleTargetConfiguration;

    private IHmiConfiguration getHmiConfiguration()
    {
        return iHmiConfiguration;
    }

    private IHmiHttpURLConnectionFactory getHttpURLConnectionFactory()
    {
        return iHttpURLConnectionFactory;
    }

    private static class SingleTargetConfiguration
    {
        public SingleTargetConfiguration( String aServerLogicalSystemName,
                String aServerApplicationId,
                String aServerApplicationContextRoot )
        {
            iServerLogicalSystemName = aServerLogicalSystemName;
            iServerApplicationId = aServerApplicationId;
            iServerApplicationContextRoot = aServerApplicationContextRoot;
        }

        String iServerLogicalSystemName;
        String iServerApplicationId;
        String iServerApplicationContextRoot;
    }

    /**
     * Names of supported "Target Containers". They are passed as the <code>container</code>
     * request parameter of the URL that is used by the client to connect to HMI on the servlet side.
     */
    public interface TargetContainerIds
    {
        /**
         * Any container is accepted.
         */
        String Any = "any";
        /**
         * The EJB container.
         */
        String Ejb = "ejb";
        /**
         * The Web container.
         */
        String Web = "web";
    }

    private SingleTargetConfiguration getSingleTargetConfiguration()
    {
        return iSingleTargetConfiguration;
    }

    /**
     * The mode depends only on which private constructor ran: exactly one of
     * iSingleTargetConfiguration and iHmiConfiguration is set, and the other stays null.
     */
    private boolean isSingleTarget()
    {
        return ( iSingleTargetConfiguration != null );
    }

    private HmiClientFactory( IHmiHttpURLConnectionFactory aHttpURLConnectionFactory,
            IHmiConfiguration aHmiConfiguration )
    {
        iHttpURLConnectionFactory = aHttpURLConnectionFactory;
        iHmiConfiguration = aHmiConfiguration;
        iSingleTargetConfiguration = null;
    }

    private HmiClientFactory( IHmiHttpURLConnectionFactory aHttpURLConnectionFactory,
            String aServerLogicalSystemName,
            String aServerApplicationId,
            String aServerApplicationContextRoot )
    {
        iHttpURLConnectionFactory = aHttpURLConnectionFactory;
        iHmiConfiguration = null;
        iSingleTargetConfiguration = new SingleTargetConfiguration( aServerLogicalSystemName,
                aServerApplicationId,
                aServerApplicationContextRoot );
    }

    /**
     * Constructs a "single-target factory", i.e. a factory specifically for one application on
     * a specific remote server.
     *
     * @param aHttpURLConnectionFactory the underlying "HTTP(S) connection factory" used by the clients
     * @param aServerLogicalSystemName The client-side "logical name" of the target server
     * @param aServerApplicationId The server-side "technical" id of the target application
     * @param aServerApplicationContextRoot the server-side HTTP(S) context root of the target application,
     *   that is used for constructing the servlet URL
     */
    public static HmiClientFactory createInstance( IHmiHttpURLConnectionFactory aHttpURLConnectionFactory,
            String aServerLogicalSystemName,
            String aServerApplicationId,
            String aServerApplicationContextRoot )
    {
        return new HmiClientFactory( aHttpURLConnectionFactory,
                aServerLogicalSystemName,
                aServerApplicationId,
                aServerApplicationContextRoot );
    }

    /**
     * Creates a "single-target factory", i.e. a factory specifically for one application on
     * a specific remote server, using the JDK HTTP URL connection factory.
     *
     * @see #createInstance(IHmiHttpURLConnectionFactory,String,String,String)
     */
    public static HmiClientFactory createInstance( String aServerLogicalSystemName,
            String aServerApplicationId,
            String aServerApplicationContextRoot )
    {
        return new HmiClientFactory( JdkHttpURLConnectionFactory.getInstance(),
                aServerLogicalSystemName,
                aServerApplicationId,
                aServerApplicationContextRoot );
    }

    /**
     * Creates a "multi-target factory", i.e. a factory that is able to create
     * clients for several applications on several (local and/or remote) servers.
     *
     * @param aHttpURLConnectionFactory the underlying "HTTP(S) connection factory" used by the clients
     * @param aHmiConfiguration the configuration the target URLs are derived from
     */
    public static HmiClientFactory createInstance(
            IHmiHttpURLConnectionFactory aHttpURLConnectionFactory,
            IHmiConfiguration aHmiConfiguration )
    {
        return new HmiClientFactory( aHttpURLConnectionFactory, aHmiConfiguration );
    }

    /**
     * Creates a "multi-target factory", i.e. a factory that is able to create
     * clients for several applications on several (local and/or remote) servers,
     * using the JDK HTTP URL connection factory.
     */
    public static HmiClientFactory createInstance( IHmiConfiguration aHmiConfiguration )
    {
        return new HmiClientFactory( JdkHttpURLConnectionFactory.getInstance(),
                aHmiConfiguration );
    }

    /**
     * Destroys the client and de-allocates all resources that have been
     * allocated for this client-proxy.
     * @param aClient The client to destroy.
     */
    public void destroyClient( HmiClient aClient )
        throws HmiCoreException
    {
        HmiClientAdapter lClient = (HmiClientAdapter)aClient;
        // The server is told about the destruction only for session clients, while freeResources
        // runs in both cases. If the server call throws, freeResources is skipped.
        if ( lClient.getRequiresSession() )
        {
            lClient.informServerOfClientDestruction();
        }
        // de-allocate it anyway!
        lClient.freeResources();
    }

    /**
     * Creates a "in-process client", i.e. a client that delegates its calls directly to the
     * server-side implementation that lives on the same local server (in-process).
     * @param aRequiresHttpSession whether the client wants to behave in a stateful way
     *   (i.e. the client can (re-)use a http session to talk to the server).
     * @return the in-process client (on success)
     */
    public HmiClient createInProcessClient(
            boolean aRequiresHttpSession,
            UriElement aServiceId,
            String aServerLogicalSystemName,
            String aServerApplicationId,
            String aUser,
            String aPassword,
            Language aLanguage,
            ApplCompLevel aClientLevel )
        throws HmiCoreException
    {
        // The in-process factory builds the client without the logical system name and application
        // id, so both are set before allocateResources.
        HmiClientAdapter lClient = getHmiInProcessClientFactory().createClient(
                aRequiresHttpSession,
                aServiceId, aUser, aPassword,
                aLanguage,
                aClientLevel );
        lClient.setServerLogicalSystemName( aServerLogicalSystemName );
        lClient.setServerApplicationId( aServerApplicationId );
        lClient.allocateResources();
        return lClient;
    }

    /**
     * Creates a client (proxy) on a specific HMI HTTP Server.
     * @param aRequiresHttpSession whether the client wants to behave in a stateful way
     *   (i.e. the client can (re-)use a http session to talk to the server).
     * @param aServiceId the id of the service that is accessed by this client
     */
    public HmiClient createClient(
            String aHttpRequestMethod,
            URL aServletUrl,
            boolean aRequiresHttpSession,
            UriElement aServiceId,
            String aUser, String aPassword,
            Language aLanguage,
            ApplCompLevel aLevel )
        throws HmiCoreException
    {
        // The caller supplies the URL and request method, so this overload works in either mode
        // and sets neither the logical system name nor the application id.
        HmiClientAdapter lClient = new HmiHttpClientImpl( getHttpURLConnectionFactory(),
                aHttpRequestMethod,
                aServletUrl,
                aRequiresHttpSession,
                aServiceId, aUser, aPassword,
                aLanguage,
                aLevel );
        lClient.allocateResources();
        return lClient;
    }

    /**
     * The comparison is case-sensitive, and a null container is rejected as well. The method name
     * passed to the exception is always "createClient", the public entry point.
     */
    private void checkContainer( String aTargetContainer )
        throws HmiCoreException
    {
        if (    !TargetContainerIds.Ejb.equals( aTargetContainer )
                && !TargetContainerIds.Web.equals( aTargetContainer )
                && !TargetContainerIds.Any.equals( aTargetContainer ) )
        {
            String lMsg = "Invalid target container \"" + aTargetContainer + "\" (valid values are "
                + "\"" + TargetContainerIds.Ejb + "\", \"" + TargetContainerIds.Web + "\", \"" + TargetContainerIds.Any + "\")."
                + " Sorry, cannot derive URL => cannot create HMI client!";
            HmiCoreException newProgrammingModelViolation = HmiCoreException.newProgrammingModelViolation( getClass().getName(), "createClient", lMsg );
            sLogger.log( Level.ERROR, "IBF.aiiutil.002113",
                    "{0}", newProgrammingModelViolation,
                    lMsg );
            throw newProgrammingModelViolation;
        }
    }

    private URL deriveServletInternalClientUrl( String aTargetContainer, String aServiceId )
        throws HmiCoreException
    {
        checkContainer( aTargetContainer );
        try
        {
            // the URL is built on the context root of the single-target configuration
            String lUrlContextRoot = iSingleTargetConfiguration.iServerApplicationContextRoot;
            String lUrlPath = "/" + aServiceId.toLowerCase() + "/int" +
                    "?" + "container" + "=" + aTargetContainer;
            String lUrlAsString = lUrlContextRoot + lUrlPath;

            // if parsing of URL succeeds, so must (or should) an attemp for a
            // connection, but we cannot be sure about this.
            return new URL( lUrlAsString );
        }
        catch ( MalformedURLException e )
        {
            throw HmiCoreException.newConfigurationError( "ServletUrl", "Malformed URL exception, message: " + e.getMessage() );
        }
    }

    private URL deriveServletInternalClientUrl(
            String aTargetContainer,
            String aServerLogicalSystemName, String aServerApplicationId,
            String aServiceId )
        throws HmiCoreException
    {
        checkContainer( aTargetContainer );
        try
        {
            String lSai = aServerApplicationId;
            String lSlsn = aServerLogicalSystemName;

            String lUrlProtocol = getHmiConfiguration().getServletUrlProtocol( lSai, lSlsn );
            String lUrlHost = getHmiConfiguration().getServletUrlHost( lSai, lSlsn );
            int lUrlPort = getHmiConfiguration().getServletUrlPort( lSai, lSlsn );
            String lUrlContextRoot = getHmiConfiguration().getServletUrlContextRoot( lSai, lSlsn );

            // An optional extra query string; when it is present it is appended after the
            // container parameter with "&", and null adds nothing.
            String lQueryString = getHmiConfiguration().getServletUrlInternalClientQueryString( lSai, lSlsn );

            // Unlike the single-target variant, the service path comes from the configuration and
            // is not lowercased here.
            String lUrlPath = getHmiConfiguration().getServletPath( aServiceId )
                    + getHmiConfiguration().getServletUrlInternalClientPath( lSai, lSlsn ) +
                    "?" + "container" + "=" + aTargetContainer +
                    ( lQueryString == null ? "" : ( "&" + lQueryString ) );

            // if parsing of URL succeeds, so must (or should) an attemp for a
            // connection, but we cannot be sure about this.
            return new URL( lUrlProtocol, lUrlHost, lUrlPort,
                    lUrlContextRoot + lUrlPath );
        }
        catch ( MalformedURLException e )
        {
            throw HmiCoreException.newConfigurationError( "ServletUrl", "Malformed URL exception, message: " + e.getMessage() );
        }
    }

    /**
     * Creates a client (proxy) living in a given HMI HTTP Server container
     * (multi-target factories only).
     * @param aTargetContainerId one of the <code>TargetContainerIds</code> constants
     * @param aRequiresHttpSession whether the client wants to behave in a stateful way
     *   (i.e. the client can (re-)use a http session to talk to the server).
     * @param aServerLogicalSystemName the server-side logical system name that is
     *        used to determine the target of the call.
     * @param aServerApplicationId the server side application id that is
     *        used to determine the target of the call.
     * @param aServiceId the id of the service that is accessed by this client
     *
     */

    public HmiClient createClient(
            String aTargetContainerId,
            String aServerLogicalSystemName, String aServerApplicationId,
            boolean aRequiresHttpSession, UriElement aServiceId,
            String aUser, String aPassword, Language aLanguage, ApplCompLevel aLevel )
        throws HmiCoreException
    {
        // Calling this overload on a single-target factory would dereference the null multi-target
        // configuration, so it is rejected up front.
        if ( isSingleTarget() )
        {
            String lMsg = "Factory is not \"multi-target\"."
                + " Sorry, cannot derive URL => cannot create HMI client!";
            HmiCoreException violation =
                    HmiCoreException.newProgrammingModelViolation( getClass().getName(), "createClient", lMsg );
            sLogger.log( Level.ERROR, "IBF.aiiutil.002114",
                    "{0}", "IBF.aiiutil.002115", "{0}", violation,
                    lMsg );
            throw violation;
        }

        String lHttpRequestMethod = getHmiConfiguration()
                .getHttpRequestMethod( aServerApplicationId, aServerLogicalSystemName );
        URL lServletUrl;
        // The container is validated inside this call, before any configuration lookup.
        lServletUrl = deriveServletInternalClientUrl( aTargetContainerId,
                aServerLogicalSystemName, aServerApplicationId, aServiceId.toString() );

        HmiClientAdapter lClient = new HmiHttpClientImpl( getHttpURLConnectionFactory(),
                lHttpRequestMethod,
                lServletUrl,
                aRequiresHttpSession,
                aServiceId, aUser, aPassword,
                aLanguage, aLevel );
        lClient.setServerLogicalSystemName( aServerLogicalSystemName );
        lClient.setServerApplicationId( aServerApplicationId );
        lClient.allocateResources();
        return lClient;
    }

    /**
     * Creates a client (proxy) living in a given HMI HTTP Server container
     * (single-target factories only).
     * @param aTargetContainerId one of the <code>TargetContainerIds</code> constants
     * @param aRequiresHttpSession whether the client wants to behave in a stateful way
     *   (i.e. the client can (re-)use a http session to talk to the server).
     */

    public HmiClient createClient(
            String aTargetContainerId, boolean aRequiresHttpSession, UriElement aServiceId,
            String aUser, String aPassword, Language aLanguage, ApplCompLevel aLevel )
        throws HmiCoreException
    {
        if ( !isSingleTarget() )
        {
            String lMsg = "Factory is not \"single-target\"."
                + " Sorry, cannot derive URL => cannot create HMI client!";
            HmiCoreException newProgrammingModelViolation =
                    HmiCoreException.newProgrammingModelViolation( getClass().getName(), "createClient", lMsg );
            sLogger.log( Level.ERROR, "IBF.aiiutil.002114",
                    "{0}", newProgrammingModelViolation,
                    lMsg );
            throw newProgrammingModelViolation;
        }

        // Single-target factories have no configuration to ask, so they always use POST.
        String lHttpRequestMethod = "POST";
        URL lServletUrl;
        lServletUrl = deriveServletInternalClientUrl( aTargetContainerId, aServiceId.toString() );

        // The target identity comes from the factory's configuration, not from the caller, so
        // every client of this factory reports the same system and application.
        String lSai = iSingleTargetConfiguration.iServerApplicationId;
        String lSlsn = iSingleTargetConfiguration.iServerLogicalSystemName;

        HmiClientAdapter lClient = new HmiHttpClientImpl( getHttpURLConnectionFactory(),
                lHttpRequestMethod,
                lServletUrl,
                aRequiresHttpSession,
                aServiceId, aUser, aPassword,
                aLanguage, aLevel );
        lClient.setServerLogicalSystemName( lSlsn );
        lClient.setServerApplicationId( lSai );
        lClient.allocateResources();
        return lClient;
    }
}
