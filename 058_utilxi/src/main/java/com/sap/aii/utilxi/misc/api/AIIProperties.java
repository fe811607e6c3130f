package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.core.collections.CollectionUtil;
import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.prop.api.PropertySource;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.api.PropertyTools;
import com.sap.aii.utilxi.prop.impl.BasicPropertySource;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * This class gives access to all XI properties. To keep it simple there are no interfaces
 * If you want to refresh the properties call <code>sync()</code> on the returned object of <code>getInstance</code>
 */

public class AIIProperties
{
    private static final Logger log = Logger.getLogger( AIIProperties.class.getName() );

    // all XI-Properties which get stored in the AIIFile start with this prefix
    public static final String AII_PROP_ROOT = "com.sap.aii.";

    //the prefix for all JNLP properties
    public static final String JNLP_PREFIX = "jnlp.properties.";

    // SQLTool
    public static final String DB_DRIVER = "com.sap.aii.util.sql.driver";
    public static final String DB_PROTOCOL = "com.sap.aii.util.sql.protocol";
    public static final String DB_HOST = "com.sap.aii.util.sql.host";
    public static final String DB_NAME = "com.sap.aii.util.sql.name";
    public static final String DB_USER = "com.sap.aii.util.sql.user";
    public static final String DB_PASSWORD = "com.sap.aii.util.sql.password";
    public static final String DB_UNICODE =
        "com.sap.aii.util.sql.unicode"; // determines if --#unicode directive has an effect
    public static final String DB_SINGLEUSER = "com.sap.aii.util.sql.singleUser";
    public static final String DB_TIMEOUT = "com.sap.aii.util.sql.timeout"; // ##timeout directive
    public static final String DB_TRACE =
        "com.sap.aii.util.sql.trace"; // trigger the SQLBatch automatic tracing

    public static final String DB_TRACE_FILENAME =
        "com.sap.aii.util.sql.trace.filename"; // the file to write the trace regex.calls(with match results) to
    public static final String DB_LOGLEVEL = "com.sap.aii.util.sql.loglevel";
    public static final String DB_STMT_CACHE_OFF =
        "com.sap.aii.util.sql.stmtCacheOff"; // If set to true no statement cache is for signature generation is used.
    public static final String DB_OPEN_LEVEL = "com.sap.aii.util.sql.openLevel";
    public static final String DB_MAX_CONDITIONS =
        "com.sap.aii.util.sql.maxConditions"; // how many oder by, like, etc. are allowed in following query

    // will be used insted of the defaults
    // XML Property for Parser and Tranformers
    public static final String XML_PARSERFACTORY = "com.sap.aii.util.xml.parserFactory"; // Parser to use. Possible
    // values: Xerces, Sun. Default values:
    // 							XL or Exchange jar in execution path:  Xerces.
    // 							J2EE 1.3 or higher:  SunDocumentBuilderFactory. Else: Xerces.
    //						  Note: can also be set in rmijaas.jar

    public static final String XML_TRANSFORMERFACTORY =
        "com.sap.aii.util.xml.transformerFactory"; // Transformer to use. Possible values: Xalan, Sun. Default values:
    //                						 Xalan.jar in execution path:  Xalan.
    //   						             J2EE 1.3 or higher:  Sun.
    //                       Note: can also be set in rmijaas.jar

    public static final String XML_SCHEMA_VALIDATOR = "com.sap.aii.util.xml.schemaValidator";
    // If available use SUN factory and use it as SchemaValidator
    // Can be used in case of broken XML in a content to get better error message

    // SSL
    public static final String SECURE_CONNECTIONS =
        "com.sap.aii.connect.secure_connections"; // With value "yes", the client path uses the provider
    // com.sun.net.ssl.internal.ssl.Provider (=JSSE = Java Secure Socket Extension = SSL)
    // instead of the sapssl.jar in case of http calls.


    // Directory
    public static final String SERVER_NAME_DIRECTORY = "com.sap.aii.connect.directory.name";
    public static final String SERVER_PORT_DIRECTORY = "com.sap.aii.connect.directory.rmiport";
    public static final String SERVER_PORT_SSL_DIRECTORY =
        "com.sap.aii.connect.directory.rmiport.ssl"; //SSL version of SERVER_PORT_DIRECTORY
    public static final String SERVER_HTTPPORT_DIRECTORY = "com.sap.aii.connect.directory.httpport";
    public static final String SERVER_HTTPSPORT_DIRECTORY = "com.sap.aii.connect.directory.httpsport";
    public static final String SERVER_ROOT_DIRECTORY = "com.sap.aii.connect.directory.contextroot";
    public static final String SERVER_HTTPTUNNELINGPORT_DIRECTORY =
        "com.sap.aii.connect.directory.httptunnelingport";
    public static final String PROXY_NAME_DIRECTORY = "com.sap.aii.connect.directory.proxyname";
    public static final String PROXY_PORT_DIRECTORY = "com.sap.aii.connect.directory.proxyport";

    // Repository
    public static final String SERVER_NAME_REPOSITORY = "com.sap.aii.connect.repository.name";
    public static final String SERVER_PORT_REPOSITORY = "com.sap.aii.connect.repository.rmiport";
    public static final String SERVER_PORT_SSL_REPOSITORY =
        "com.sap.aii.connect.repository.rmiport.ssl"; //SSL version of SERVER_PORT_REPOSITORY
    public static final String SERVER_HTTPPORT_REPOSITORY = "com.sap.aii.connect.repository.httpport";
    public static final String SERVER_HTTPSPORT_REPOSITORY = "com.sap.aii.connect.repository.httpsport";
    public static final String SERVER_ROOT_REPOSITORY = "com.sap.aii.connect.repository.contextroot";
    public static final String SERVER_HTTPTUNNELINGPORT_REPOSITORY =
        "com.sap.aii.connect.repository.httptunnelingport";
    public static final String PROXY_NAME_REPOSITORY = "com.sap.aii.connect.repository.proxyname";
    public static final String PROXY_PORT_REPOSITORY = "com.sap.aii.connect.repository.proxyport";
    public static final String MESSAGE_SERVER_NAME_REPOSITORY =
        "com.sap.aii.connect.repository.mshost";   // Message Server for second level login
    public static final String MESSAGE_SERVER_HTTPPORT_REPOSITORY =
        "com.sap.aii.connect.repository.mshttpport";   // http port of the CI
    public static final String MESSAGE_SERVER_HTTPSPORT_REPOSITORY =
        "com.sap.aii.connect.repository.mshttpsport";   // https port of the CI


    // For second level login
    public static final String MESSAGE_SERVER_NAME_DIRECTORY =
        "com.sap.aii.connect.directory.mshost";   // Message Server for second level login
    public static final String MESSAGE_SERVER_HTTPPORT_DIRECTORY =
        "com.sap.aii.connect.directory.mshttpport";   // http port of the CI
    public static final String MESSAGE_SERVER_HTTPSPORT_DIRECTORY =
        "com.sap.aii.connect.directory.mshttpsport";   // https port of the CI

    // Integration Server (used for External Data Retrieval)
    public static final String INTEGRATION_SERVER_HOSTNAME =
        "com.sap.aii.connect.integrationserver.name";
    public static final String INTEGRATION_SERVER_HTTPPORT =
        "com.sap.aii.connect.integrationserver.httpport";
    public static final String INTEGRATION_SERVER_HTTPSPORT =
        "com.sap.aii.connect.integrationserver.httpsport";
    public static final String INTEGRATION_SERVER_CONTEXTROOT =
        "com.sap.aii.connect.integrationserver.contextroot";

    public static final String INTEGRATION_SERVER_R3_CLIENT =
        "com.sap.aii.connect.integrationserver.r3.client";
    public static final String INTEGRATION_SERVER_R3_SYSNR =
        "com.sap.aii.connect.integrationserver.r3.sysnr";
    public static final String INTEGRATION_SERVER_R3_HTTPPORT =
        "com.sap.aii.connect.integrationserver.r3.httpport";
    public static final String INTEGRATION_SERVER_R3_HTTPSPORT =
        "com.sap.aii.connect.integrationserver.r3.httpsport";

    // Community Resolver
    public static final String CR_HOSTNAME = "com.sap.aii.connect.cr.name";
    public static final String CR_HTTPPORT = "com.sap.aii.connect.cr.httpport";
    public static final String CR_HTTPSPORT = "com.sap.aii.connect.cr.httpsport";
    public static final String CR_CONTEXTROOT = "com.sap.aii.connect.cr.contextroot";

    // Runtime Workbench
    public static final String RWB_HOSTNAME = "com.sap.aii.connect.rwb.name";
    public static final String RWB_HTTPPORT = "com.sap.aii.connect.rwb.httpport";
    public static final String RWB_HTTPSPORT = "com.sap.aii.connect.rwb.httpsport";
    public static final String RWB_CONTEXTROOT = "com.sap.aii.connect.rwb.contextroot";

    // Landscape Framework
    public static final String LANDSCAPE_HOSTNAME = "com.sap.aii.connect.landscape.name";
    public static final String LANDSCAPE_HTTPPORT = "com.sap.aii.connect.landscape.httpport";
    public static final String LANDSCAPE_HTTPSPORT = "com.sap.aii.connect.landscape.httpsport";
    public static final String LANDSCAPE_CONTEXTROOT = "com.sap.aii.connect.landscape.contextroot";

    // Client
    public static final String PERFORMANCE_TEST = "com.sap.aii.ib.client.enablePerf";

    public static final String LOGIN_LANGUAGES =
        "com.sap.aii.ib.client.login.languages";   // Languages diretly displayed on login screen in J2EEclient (separated by ";")

    public static final String CONTENT_LANGUAGES =
        "com.sap.aii.ib.client.content.languages";   // Languages for content by virtue of language packs (separated by ";")

    public static final String INITIALCONTEXTFACTORY =
        "com.sap.aii.ib.client.login.InitialContextFactory"; // factory for principal/credentials based login
    // e.g. "com.sap.engine.services.jndi.InitialContextFactoryImpl" (message in detail)

    public static final String ENABLE_XI_10_IMPORT = "com.sap.aii.ib.client.enableImport";
    // allow XI 1.0 import from XI 2.0/3.0 sides

    // Framework
    public static final String APPLICATIONNAME_DIRECTORY =
        "com.sap.aii.ib.client.applicationname.directory";
    public static final String APPLICATIONNAME_REPOSITORY =
        "com.sap.aii.ib.client.applicationname.repository";
    public static final String APPLICATIONNAME_RUNTIME =
        "com.sap.aii.ib.client.applicationname.runtime";

    public static final String COPY_WITH_REFERENCE_ALLOWED =
        "com.sap.aii.ib.client.copy.withReference";

    //dynamic logging for BC Service
    public static final String P4_LOGGING_MBODY = "com.sap.aii.ib.client.p4.logging.mbody";
    //dynamic logging for BC Service
    public static final String P4_LOGGING_SEVERITY = "com.sap.aii.ib.client.p4.logging.severity";

    // Directory
    public static final String LOCAL_BEAN_JNDI_PREFIX_DIRECTORY =
        "com.sap.aii.ib.server.localbeanjndiprefix.directory";

    // Repository
    public static final String LOCAL_BEAN_JNDI_PREFIX_REPOSITORY =
        "com.sap.aii.ib.server.localbeanjndiprefix.repository";

    // Runtime
    public static final String LOCAL_BEAN_JNDI_PREFIX_RUNTIME =
        "com.sap.aii.ib.server.localbeanjndiprefix.runtime";

    // Adapter Framework
    public static final String LOCAL_BEAN_JNDI_PREFIX_ADAPTER_FRAMEWORK =
        "com.sap.aii.af.app.localbeanjndiprefix.adapter_framework";

    //Directory Service User
    public static final String SERVICEUSER_NAME_DIR = "com.sap.aii.directory.serviceuser.name";
    public static final String SERVICEUSER_PWD_DIR = "com.sap.aii.directory.serviceuser.pwd";
    public static final String SERVICEUSER_LANG_DIR = "com.sap.aii.directory.serviceuser.language";
    //Repository Service User
    public static final String SERVICEUSER_NAME_REP = "com.sap.aii.repository.serviceuser.name";
    public static final String SERVICEUSER_PWD_REP = "com.sap.aii.repository.serviceuser.pwd";
    public static final String SERVICEUSER_LANG_REP =
        "com.sap.aii.repository.serviceuser.language";
    //IntegrationServer Service User
    public static final String SERVICEUSER_NAME_IS =
        "com.sap.aii.integrationserver.serviceuser.name";
    public static final String SERVICEUSER_PWD_IS =
        "com.sap.aii.integrationserver.serviceuser.pwd";
    public static final String SERVICEUSER_LANG_IS =
        "com.sap.aii.integrationserver.serviceuser.language";
    //Runtime/Monitoring Workbench Service User
    public static final String SERVICEUSER_NAME_RWB = "com.sap.aii.rwb.serviceuser.name";
    public static final String SERVICEUSER_PWD_RWB = "com.sap.aii.rwb.serviceuser.pwd";
    public static final String SERVICEUSER_LANG_RWB = "com.sap.aii.rwb.serviceuser.language";

    public static final String SERVER_LOCKAUTH_ACTIVATION =
        "com.sap.aii.ib.server.lockauth.activation";
        // enables the domain based AuthManager & LockManager.

    public static final String SERVER_AUTH_ACTIVATION = "com.sap.aii.util.server.auth.activation";
        // encables the authorization check

    public static final String SERVER_LOCK_ACTIVATION = "com.sap.aii.util.server.lock.activation";
        // enables the locking check

    public static final String SERVER_R3_USE_FAST_RFC =
        "com.sap.aii.ib.server.connect.webas.r3.usefastrfc";
    public static final String SERVER_R3_ASHOST = "com.sap.aii.ib.server.connect.webas.r3.ashost";
    public static final String SERVER_R3_SYSNR = "com.sap.aii.ib.server.connect.webas.r3.sysnr";
    public static final String SERVER_R3_CLIENT = "com.sap.aii.ib.server.connect.webas.r3.client";

    public static final String COMPILER_OPTIONS =
        "com.sap.aii.ibrep.server.compiler.options"; // additional java compiler options

    public static final String MAPPING_ADD_TYPES =
        "com.sap.aii.repository.mapping.additionaltypes"; // whether additional mapping generation features are activated
    // either "off" or any value(s) of MappingOptions constants (comma separated)

    public static final String ANONYMIZED_SYSTEMNAME =
        "com.sap.aii.ib.server.anonymized.systemname";   // speaking name of the receiver in which the files are export at customer site
    public static final String ANONYMIZED_USERNAME =
        "com.sap.aii.ib.server.anonymized.username";   // speaking name of the user who exports at customer site
    // override the user name from the profile
    public static final String ANONYMIZE =
        "com.sap.aii.ib.server.anonymize";  // if set true  and property ANONYMIZED_USERNAME NY and ANONYMIZED_SYSTEMNAME to no string, created
    // export files will contain anonymized data, e.g. B2B configurations of a customer
    // only used on a customer site
    public static final String FORCE_SIGNING =
        "com.sap.aii.ib.server.signing.force"; // forces usage of signing (Standard SAP export)

    public static final String CHECK_CODEPAGE = "com.sap.aii.ib.server.check.codepage";
        // checks if the codepage is preserved or not. Currently only available for AS.

    public static final String FORCE_SWCV_REGISTRATION =
        "com.sap.aii.ib.server.force_swcv_registration";
        // NOTE : This property shall be used with Care and should be used only with support guidance.
        // In some cases it may be necessary that a business system is allowed to send messages in a System Landscape
        // without SWCV being registered, but the mapping  (mandatory attribute for inbound processing rule) in IR contains
        // the SWCV of the business system. Usage of this property allows for this scenario.


    //CMS Transport
    public static final String REP_ENABLE_CMS_CL_TRANSPORT =
        "com.sap.aii.ibrep.core.cms.enableClTransport";
    public static final String DIR_ENABLE_CMS_CL_TRANSPORT =
        "com.sap.aii.ibdir.core.cms.enableClTransport";
    public static final String REP_ENABLE_CMS_TRANSPORTWIZARD =
        "com.sap.aii.ibrep.core.cms.enableTransportWizard";
    public static final String DIR_ENABLE_CMS_TRANSPORTWIZARD =
        "com.sap.aii.ibdir.core.cms.enableTransportWizard";
    public static final String REP_CMS_MANUAL_SP =
        "com.sap.aii.ibrep.core.cms.enableManualSpDefinition";
    public static final String CMS_TIMEOUT_IN_SECONDS =
        "com.sap.aii.ib.core.cms.timeout"; // timeout for filetransport

    //CMS separate Service User Principals
    public static final String SERVICEUSER_NAME_DIR_CMS =
        "com.sap.aii.directory.serviceuser.name.cms";
    public static final String SERVICEUSER_PWD_DIR_CMS =
        "com.sap.aii.directory.serviceuser.pwd.cms";
    public static final String SERVICEUSER_NAME_REP_CMS =
        "com.sap.aii.repository.serviceuser.name.cms";
    public static final String SERVICEUSER_PWD_REP_CMS =
        "com.sap.aii.repository.serviceuser.pwd.cms";
    //CTS Transport
    public static final String REP_ENABLE_CTS_CL_TRANSPORT =
        "com.sap.aii.ibrep.core.cts.enableClTransport";
    public static final String DIR_ENABLE_CTS_CL_TRANSPORT =
        "com.sap.aii.ibdir.core.cts.enableClTransport";
    public static final String REP_ENABLE_CTS_TRANSPORTWIZARD =
        "com.sap.aii.ibrep.core.cts.enableTransportWizard";
    public static final String DIR_ENABLE_CTS_TRANSPORTWIZARD =
        "com.sap.aii.ibdir.core.cts.enableTransportWizard";
    public static final String DIR_ENABLE_CTS_TRANSPORT_REQUEST_SELECTION =
        "com.sap.aii.ibdir.core.cts.enableRequestSelection";
    public static final String REP_ENABLE_CTS_TRANSPORT_REQUEST_SELECTION =
        "com.sap.aii.ibrep.core.cts.enableRequestSelection";

    // Overwrite Import
    public static final String DIR_OVERWRITE_IMPORT =
        "com.sap.aii.ibdir.core.transport.import.overwriteMode";
    public static final String REP_OVERWRITE_IMPORT =
        "com.sap.aii.ibrep.core.transport.import.overwriteMode";

    // Server specific properties
    public static final String RMI_PROTOCOL = "com.sap.aii.connect.rmi.protocol";
    public static final String TRANSPORT_SYSTEMCOPY = "ib.client.transport.systemcopy";
    public static final String TRANSPORT_VERI_EXPORT = "ib.client.transport.enableVeriExport";
    public static final String TRANSPORT_ENABLE_EXPORT_ALL = "ib.client.transport.enableExportAll";
    public static final String TRANSPORT_IS_FINAL_ASSEMBLY_SYSTEM =
        "ib.core.transport.isFinalAssemblySystem"; // value="true" or "false"

    public static final String REP_ENABLE_FILEEXPORT =
        "com.sap.aii.ibrep.core.transport.enableFileExport";
    public static final String DIR_ENABLE_FILEEXPORT =
        "com.sap.aii.ibdir.core.transport.enableFileExport";

    //File Transport
    public static final String REP_IMPORT_DIRECTORY =
        "com.sap.aii.ibrep.core.transport.importDirectory";
    public static final String REP_EXPORT_DIRECTORY =
        "com.sap.aii.ibrep.core.transport.exportDirectory";
    public static final String DIR_IMPORT_DIRECTORY =
        "com.sap.aii.ibdir.core.transport.importDirectory";
    public static final String DIR_EXPORT_DIRECTORY =
        "com.sap.aii.ibdir.core.transport.exportDirectory";
    //CTS Transport
    public static final String REP_CTS_EXPORT_DIRECTORY =
        "com.sap.aii.ibrep.core.transport.exportCtsDirectory";
    public static final String DIR_CTS_EXPORT_DIRECTORY =
        "com.sap.aii.ibdir.core.transport.exportCtsDirectory";
    //Default value of the "auto activation" flag
    public static final String DIR_TRANSPORT_AUTO_ACTIVATION_DEFAULT =
        "com.sap.aii.ibdir.core.transport.autoActivation.default";
    public static final String DIR_TRANSPORT_SHOW_AUTO_ACTIVATION_ENABLED =
        "com.sap.aii.ibdir.core.transport.autoActivation.showFlag";

    // JNLP
    public static final String JNLP_J2SE_VERSION =
        "com.sap.aii.ib.client.jnlp.j2se.version";
    public static final String JNLP_J2SE_INITIAL_HEAPSIZE =
        "com.sap.aii.ib.client.jnlp.j2se.initialheapsize";
    public static final String JNLP_J2SE_MAX_HEAPSIZE =
        "com.sap.aii.ib.client.jnlp.j2se.maxheapsize";

    public static final String JNLP_J2EECLIENT_LIB =
        "com.sap.aii.ib.server.j2eeclient.directory";

    // JMS disabling
    public static final String JMS_DISABLED = "com.sap.aii.ib.core.jms.disabled";

    // Properties for Upgrade ("Import all" functionality)
    public static final String UPGRADE_MODE = "com.sap.aii.ib.server.upgrade_mode";
        // for setting upgrade mode
    public static final String UPGRADE_USERS =
        "com.sap.aii.ib.server.upgrade_users";
        // for setting upgrade speed: how much workbench users are editing the Repository/Directory

    // Query server
    public static final String TIMER_LEVEL = "com.sap.aii.ib.server.timer.level";
        // timer level (for performance monitoring)
    public static final String TIMER_LEVEL_JARM = "com.sap.aii.ib.server.timer.level.jarm";
        // timer level JARM
    public static final String TIMER_LEVEL_LOG = "com.sap.aii.ib.server.timer.level.log";
        // timer level log
    public static final String TIMER_USERFILTER = "com.sap.aii.ib.server.timer.userFilter";
        // filtering timers


    public static final String BIG_DECIMAL_ARITHMETIC =
        "com.sap.aii.mappingtool.flib3.bigdecimalarithmetic";
    // if yes: use BigDecimal arithmetic in all standard functions ( Binary, DyValue, Unary, NodeDyVal )

    // Set to false if the concurrent object edit feature needs to be disabled
    public static final String CONCURRENT_CHECKOUT =
        "com.sap.aii.ib.server.concurrent_edit";

    // Interval in milliseconds after which the properties are synchronized again on access
    // value <= 0 = No refresh
    public static final String PROPERTIES_PASSIVEREFRESH =
        "com.sap.aii.util.properties.passiveRefresh";

    //Adapter Framework Integration Time Checks for Monitoring
    public static final String PVC_INTEGRATION_TIME_CHECK =
        "com.sap.aii.ib.server.pvc.check_integrationtime";

    //Single Sign On (SSO)
    public static final String SSO_ENABLED = "com.sap.aii.ib.core.sso.enabled";

    public static final String DIR_CACHE_NOTIFICATION_SEND_TIMEOUT =
        "com.sap.aii.ibdir.server.cacheNotificationConnectTimeout"; //miliseconds

    //Cross Value Mapping Cache Size
    public static final String RUN_VALUE_MAPPING_CACHE_SIZE =
        "com.sap.aii.ibrun.server.valuemapping.cachesize";
    
    
// --------------------------------------------------------------------------------------

    public static final int PROPERTY_UNKNOWN = 0;

    /**
     * testProperty returns this value for keys that have a value. PROPERTY_UNKNOWN (0) is returned
     * for keys that do not.
     */
    public static final int PROPERTY_DIRECT = 500;

    // -------------------------------------------------------------------------------------

    // singleton
    private static AIIProperties instance = null;

    // transient PCSupport
    private transient PropertyChangeSupport pcsupport = new PropertyChangeSupport( this );

    // --------------------------------------------------------------------------------------

    private PropertySource source = null;
    /**
     * This is in milliseconds. It stays zero, meaning no passive refresh, until a sync finds
     * PROPERTIES_PASSIVEREFRESH set.
     */
    private long passiveRefreshTimeout = 0;
    /**
     * This holds the wall clock time of the last completed sync and is compared against
     * passiveRefreshTimeout.
     */
    private long lastSync = 0;

    /*
     * Private contructor
     */
    private AIIProperties()
    {
        // sync must run first. It sets the source that propertyNames and getProperty read, and
        // both would fail on a null source.
        sync();
        StringBuffer sb = new StringBuffer( "Initial AIIProperties\n" );
        // Names are sorted so the initial dump lists the properties in a stable order.
        Enumeration e = CollectionUtil.sort( this.propertyNames(), null );
        while ( e.hasMoreElements() )
        {
            String name = (String) e.nextElement();
            // logIt is false here so that listing the startup values does not write "not found"
            // entries.
            String value = this.getProperty( name, false );
            if ( isConfidential( name ) )
            {
                // Values of confidential keys never reach the debug log. Only the name is printed,
                // with a fixed mask in place of the value.
                value = "XXXXXXXX";
            }
            sb.append( "\t" ).append( name ).append( " = " ).append( value ).append( "\n" );
        }
        log.debug( sb.toString() );
    }

    // --------------------------------------------------------------------------------------

    /**
     * Returns the singleton instance of this class.
     */
    public static synchronized AIIProperties getInstance()
    {
        // The instance is created lazily under the class lock, so concurrent first callers share
        // one object and the constructor's sync runs only once.
        if ( instance == null )
        {
            instance = new AIIProperties();
        }
        return instance;
    }

    /**
     * Initialize this instance in test mode
     */
    public static synchronized void initTestMode()
    {
    	PropertySourceFactory.initTestMode();
        // If no instance exists yet, nothing more is needed: the constructor's sync will pick up
        // the source set on the factory. An existing instance is resynced so it switches to the
        // new source at once.
        if ( instance != null )
        {
            instance.sync();
        }
    }
    public static synchronized void initServerMode( String[] sections )
    {
    	PropertySourceFactory.initServerMode( sections );
        // Same rule as in initTestMode: only an instance that already exists needs an explicit
        // resync.
        if ( instance != null )
        {
            instance.sync();
        }
    }
    public static synchronized void init( PropertySource source )
    {
    	PropertySourceFactory.setPropertySource( source );
        // The given source replaces the factory's source. Listeners then receive the differences
        // between the old and new values through sync.
        if ( instance != null )
        {
            instance.sync();
        }
    }

    public static synchronized void init( Properties prop )
    {
    	// The plain Properties are wrapped in a BasicPropertySource with an empty second argument
    	// and then go through the same path as init(PropertySource).
    	init( new BasicPropertySource( prop, "" ) );
    }

    public static boolean isConfidential( String name )
    {
        // This is a name-only test. DB_PASSWORD matches on its "password" ending, and every
        // SERVICEUSER_PWD_* key matches because it contains "pwd" anywhere, including the ".cms"
        // variants. Names ending in "credentials" are covered too.
        return name.endsWith( "password" ) ||
            name.indexOf( "pwd" ) != -1 ||
            name.endsWith( "credentials" );
    }

    // --------------------------------------------------------------------------------------

    /**
     * refresh the Properties if the passive refresh interval has expired
     */
    private void passiveRefresh()
    {
        // An interval of zero or less turns passive refresh off. With an interval of 60000 and a
        // last sync at time T, an access at T+60001 reloads, while one at T+60000 does not.
        if ( passiveRefreshTimeout > 0 &&
             System.currentTimeMillis() - lastSync > passiveRefreshTimeout )
        {
	        this.sync();
        }
    }

    /**
     * Returns the current value of the property. If the value is not set null
     * is returned and a trace entry is written if you choose to do so.
     */
    private String getProperty( String key, boolean logIt )
    {
    	// All lookups go through the prefixed name, so callers may pass either form.
    	key = getPrefixedName( key );
    	
		String value = source.getPropertySet().getProperty( key );
        
        // The "not found" entry is written at info level and only when the caller asks for it. The
        // private reads used by the typed getters stay silent.
        if( value == null && logIt)
        {
        	log.info( "AIIProperty " + key + " not found" );       	
        }
        return value;
    }

    /**
     * Returns the current value of the property. If the value is not set null
     * is returned and a trace entry is written.
     */
    public synchronized String getProperty( String key )
    {
        // A read through this method may first trigger a reload when the passive refresh interval
        // has expired.
        this.passiveRefresh();
        return getProperty( key, true );
    }

    /**
     * Returns the current value of the boolean property with the given name.
     * <p> 
     * A property that contains an illegal value is logged as an error.
     * The default value is used instead of the real one in this case.
     *
     * @param name the name of XI property to be used
     * @param defaultValue the value to be used if the property is missing
     * @return the value of the property or, if missing or given a bad value,
     *          the passed default value
     */
    public boolean getBooleanProperty( String name, boolean defaultValue )
    {
        String value = this.getProperty( name, false );

        if ( value != null )
        {
            value = value.trim();
            // Matching is exact and case sensitive after trimming. " yes " is true, but "TRUE" or
            // "Yes" is reported as illegal and the default is returned.
            if ( value.equals( "true" ) ||
                 value.equals( "on" ) ||
                 value.equals( "yes" ) )
            {
                return true;
            }
            else if ( value.equals( "false" ) ||
                      value.equals( "off" ) ||
                      value.equals( "no" ) )
            {
                 return false;
            }
            else if ( value.length() == 0 )
            {
                 return defaultValue;
            }
            else
            {
                log.error( "The XI property \"" + name +
                           "\" contains an illegal boolean value \"" + value +
                           "\" (allowed are: true, false, on, off, yes, no). " );
            }
        }
        return defaultValue;
    }

    /**
     * Returns the current value of the integer property with the given name.
     * <p> 
     * A property that contains an illegal value is logged as an error.
     * The default value is used instead of the real one in this case.
     *
     * @param name the name of XI property to be used
     * @param defaultValue the value to be used if the property is missing
     * @return the value of the property or, if missing or given a bad value,
     *          the passed default value
     */
    public int getIntegerProperty( String name, int defaultValue )
    {
        String value = this.getProperty( name, false );

        if ( value != null )
        {
            // Surrounding blanks are removed, so " 42 " yields 42.
            value = value.trim();
            try
            {
                return Integer.parseInt( value );
            }
            catch ( NumberFormatException nfe )
            {
                log.error( "The XI property \"" + name +
                           "\" contains an illegal integer value \"" + value + "\"" );
            }
        }
        return defaultValue;
    }

    /**
     * Returns the value of the specified property. If the value is not set
     * the default value is returned.
     */
    public synchronized String getProperty( String key, String defaultValue )
    {
        this.passiveRefresh();
        String value = this.getProperty( key, false );
        // The default replaces only a missing value. An empty string that is set is returned as it
        // is.
        return value != null ? value : defaultValue;
    }

    /**
     * Set the value of the specified property
     */
    public synchronized void setProperty( String key, String value )
    {
    	// Events are fired under the prefixed key. A listener registered for one property must
    	// therefore use the full "com.sap.aii." name, not the short form passed in here.
    	key = getPrefixedName( key );
		String oldValue = source.getPropertySet().getProperty( key );
		source.getPropertySet().setProperty( key, value );
		// Listeners hear only real changes. Setting a key to the value it already holds fires
		// nothing.
		if( !value.equals( oldValue ) )
		{
			this.firePropertyChange( key, oldValue, value );
		}
    }

    private String getPrefixedName( String name )
    {
    	// A name that already starts with AII_PROP_ROOT is used as is. Any other name gets the
    	// prefix, so "util.sql.host" and "com.sap.aii.util.sql.host" reach the same entry. Keys
    	// like TRANSPORT_SYSTEMCOPY, which lack the prefix, are looked up as
    	// "com.sap.aii.ib.client.transport.systemcopy".
    	return name.startsWith( AII_PROP_ROOT ) ? 
    	                                  name :
    	                                  AII_PROP_ROOT +
    	                                  name;
    }
    /**
     * Returns the names of all properties.
     */
    public synchronized Enumeration propertyNames()
    {
        this.passiveRefresh();
        // The names come back exactly as stored in the property set, so they carry the full
        // prefix.
        String[] names = source.getPropertySet().getPropertyNames();
        List list = Arrays.asList( names );
        return Collections.enumeration( list );
    }

    /**
     * Tests, which level the property has.
     * <br/> {@link #PROPERTY_DIRECT} is returned for properties which are set,
     * <br/> {@link #PROPERTY_UNKNOWN} is returned, if the property is not known in the system
     * @param key the name of the wished property
     * @return the property type
     * @see #getProperty( String ) getProperty
     */
    public synchronized int testProperty( String key )
    {
    	// This check does not trigger a passive refresh; it looks only at the values currently
    	// loaded.
    	key = getPrefixedName( key );
		String value = source.getPropertySet().getProperty( key );
		// Only two levels exist: PROPERTY_DIRECT when any value is set, including an empty one,
		// and PROPERTY_UNKNOWN otherwise.
		if( value != null )
		{
			return PROPERTY_DIRECT;
		}
		else
		{
			return PROPERTY_UNKNOWN;
		}
    }
    
    public synchronized void sync()
    {
    	// The source is fetched from the factory again on every sync, so a source installed
    	// through init, initTestMode or initServerMode takes effect here rather than staying bound
    	// to the one seen at construction.
    	// A snapshot is taken before and after the reload so the two sets can be compared and the
    	// differences passed to the registered listeners through pcsupport.
    	Properties oldProp = source != null ?
    	                     PropertyTools.exportProperties( source.getPropertySet(), "", "" ) :
    	                     new Properties();
    	source = PropertySourceFactory.getPropertySource();
    	source.sync();
    	Properties newProp = PropertyTools.exportProperties( source.getPropertySet(), "", "" );
    	PropertyTools.compareProperties( oldProp, newProp, pcsupport );
        // The refresh interval counts from the end of the reload, so a slow reload does not cause
        // another one right away.
        lastSync = System.currentTimeMillis();
        // This is read after the reload, so a changed interval applies from this sync on. If the
        // property is absent, the previous interval is kept rather than reset to zero.
        String value = getProperty( PROPERTIES_PASSIVEREFRESH, false );
        if (value != null)
        {
            passiveRefreshTimeout = StringConversion.String2int(value);
        }
    }

    // ------------------------------------------------------------------------------------
    // PROPERTY CHANGE
    // ------------------------------------------------------------------------------------

    /**
     * Register the specified object as a PropertyChangeListener for
     * all changes.
     *
     * @param listener the PropertyChangeListener
     */
    public void addPropertyChangeListener( PropertyChangeListener listener )
    {
        // These registration methods are not synchronized on this object. They rely on
        // PropertyChangeSupport, which guards its own listener list.
        pcsupport.addPropertyChangeListener( listener );
    }

    /**
     * Register the specified object as a PropertyChangeListener for
     * changes to the specified property.
     *
     * @param property the name of the property to listen on
     * @param listener the PropertyChangeListener
     */
    public void addPropertyChangeListener( String property, PropertyChangeListener listener )
    {
        // The property name must be the prefixed form, because events are fired under the prefixed
        // key.
        pcsupport.addPropertyChangeListener( property, listener );
    }

    /**
     * Deregister the listener from receiving any property change events
     * for all properties.
     *
     * @param listener the PropertyChangeListener
     */
    public void removePropertyChangeListener( PropertyChangeListener listener )
    {
        pcsupport.removePropertyChangeListener( listener );
    }

    /**
     * Deregister the listener from receiving any property change events
     * for the specified property.
     *
     * @param property the name of the property to listen on
     * @param listener the PropertyChangeListener
     */
    public void removePropertyChangeListener( String property, PropertyChangeListener listener )
    {
        // Removal must use the same name form the listener was registered with.
        pcsupport.removePropertyChangeListener( property, listener );
    }

    // ----------------------------------------------------------------------------------------

    /**
     * Inform all listeners about a change of the property with the given name
     * <br/>
     * Called from "public setProperty".
     *
     * @param key The name of the property that has changed.
     * @param oldValue The property's original value.
     * @param newValue The property's new value.
     */
    protected void firePropertyChange( String key, String oldValue, String newValue )
    {
        // PropertyChangeSupport itself also drops events whose old and new values are equal and
        // non-null.
        pcsupport.firePropertyChange( key, oldValue, newValue );
    }

}
