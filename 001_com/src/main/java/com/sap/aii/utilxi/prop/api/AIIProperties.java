package com.sap.aii.utilxi.prop.api;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.prop.impl.BasicPropertySource;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * Singleton wrapper class for the XI properties.
 * The properties are cached on creation and refreshed only by explicit calls
 * to sync(). All <code>getxxxProperty()</code> methods check first, whether a
 * property with the given name exists in the <code>Properties</code> stored
 * internally and return its value. If no property with the given name exists 
 * <code>null</code> (or the given default value if any) is returned.
 *   
 **/

public class AIIProperties
{
	private static final Logger log =
		Logger.getLogger(AIIProperties.class.getName());

	// -------------------------------------------------------------------------
	// Constants
	// -------------------------------------------------------------------------

	/**
	 * Root of all AII properties. To be prepended to all property names relative to this root.
	 */
	public static final String AII_PROP_ROOT = "com.sap.aii.";
    /**
     * This prefix is not the property root. getPrefixedName() leaves it untouched only if it is
     * preceded by "com.sap.aii.".
     */
    public static final String JNLP_PREFIX = "jnlp.properties.";

	/**
	 * Properties for the Direct-Http-Client
	 */
	public static final String ESR_CLIENT_PROPERTIES =
		AII_PROP_ROOT + "ib.client.properties";
	
    /**
    * ESR usage type property
    */
	public static final String ESR_USAGE_TYPE =
	    AII_PROP_ROOT + "ibrep.core.usage_type";
    /**
     * This value equals what getPIUsageType() returns for CE, and getProperty(ESR_USAGE_TYPE)
     * reports the same string.
     */
    public static final String ESR_USAGE_TYPE_VALUE_CE =
        UsageType.CE.toString();
    public static final String ESR_USAGE_TYPE_VALUE_XPI =
        UsageType.XPI.toString();
    public static final String ESR_USAGE_TYPE_VALUE_AEX =
        UsageType.AEX.toString();
    
    /**
      * ESR start page docu height be shown on the entry page
      */
     public static final String ESR_START_PAGE_DOCU_HEIGHT =
         AII_PROP_ROOT + "ib.server.startpage.docu.height";


	/**
	 * Maximal loglevel (-> loglevel to be switched on)
	 */
	public static final String DB_LOGLEVEL =
		AII_PROP_ROOT + "util.sql.loglevel";

	/**
	 * Do not use statement cache
	 */
	public static final String DB_STMT_CACHE_OFF =
		AII_PROP_ROOT + "util.sql.stmtCacheOff";
	/**
	 * Maximum number of conditions for sql-IN-queries
	 */
	public static final String DB_MAX_CONDITIONS =
		AII_PROP_ROOT + "util.sql.maxConditions";

	// -------------------------------------------------------------------------
	// Only for testing!
	// -------------------------------------------------------------------------
	/**
	 * Dynamic factory for XML parsing
	 */
	public static final String XML_PARSERFACTORY =
		AII_PROP_ROOT + "util.xml.parserFactory";
	public static final String XML_DOCUMENTBUILDERFACTORY =
		AII_PROP_ROOT + "util.xml.documentBuilderFactory";
	public final static String XML_TRANSFORMERFACTORY =
		AII_PROP_ROOT + "util.xml.transformerFactory";

	/**
	 * Attempt to get the data from the cache after a successful recording. This
	 * property can only be used in test mode.
	 */
	public static final String EOA_UPDATE_CACHE =
		AII_PROP_ROOT + "eoa.cache.update";

	/**
	 * Do not record the executions; always recur to cache. This property can only be
	 * used in test mode.
	 */
	public static final String EOA_USE_CACHE_ALWAYS =
		AII_PROP_ROOT + "eoa.cache.use_always";

	/**
	 * Do not record the executions; recur to cache if reading the recording
	 * causes an error. This property can only be used in test mode.
	 */
	public static final String EOA_USE_CACHE_ON_ERROR =
		AII_PROP_ROOT + "eoa.cache.use_on_error";

	/**
	 * Path for writing or reading cached data.
	 */
	public static final String EOA_CACHE_PATH =
		AII_PROP_ROOT + "eoa.cache.path";

	/** Activate the local tests of the presentation logic. */
	public static final String HMI_LOCALTEST =
		AII_PROP_ROOT + "hmi.localtest";

	public static final String HMI_LOCALTEST_PORT =
		AII_PROP_ROOT + "hmi.localtest.port";

	public static final String SERVLET_LOCALTEST =
		AII_PROP_ROOT + "servlet.localtest";
	public static final String EJB_REMOTETEST =
		AII_PROP_ROOT + "ejb.remotetest";

	/** Enable EJB stateful beans for OO server classes. */
	public static final String IB_SESSION_STATEFUL =
		AII_PROP_ROOT + "ib.session.stateful";

	/** Do a sensible recallAllObjects() call. */
	public static final String IB_SESSION_CHECK =
		AII_PROP_ROOT + "ib.session.check";

	/* Enables lazy cache loading of non-essential cache data when booted in a cluster */
	public static final String IB_SERVER_CLUSTER_CACHE_UPDATE = AII_PROP_ROOT
			+ "ib.server.cluster.cache.update";

	/** AEX special property to skip the software component registration */
	public static final String SWCV_REG_SKIP =
		AII_PROP_ROOT + "ib.skip_reg_swcv";
		
	public static final String RECORDPROV_CONFIGURATION =
		AII_PROP_ROOT + "util.recordprovider.configuration";

	/** Name/URL/Port adressing EP's webserver */
	public static final String REMOTE_EP_SERVER =
		AII_PROP_ROOT + "connect.remote_ep_server";
	/** Name adressing EP's webserver */
	public static final String REMOTE_EP_PORT =
		AII_PROP_ROOT + "connect.remote_ep_port";
	/** User for access of EP's webserver */
	public static final String REMOTE_EP_USER =
		AII_PROP_ROOT + "connect.remote_ep_user";
	/** Password for access of EP's webserver */
	public static final String REMOTE_EP_PSW =
		AII_PROP_ROOT + "connect.remote_ep_psw";
	/** System id for access to EP's webserver */
	public static final String REMOTE_EP_SYSTEM =
		AII_PROP_ROOT + "connect.remote_ep_system";
	/** Language for access to EP's webserver */
	public static final String REMOTE_EP_LANG =
		AII_PROP_ROOT + "connect.remote_ep_lang";
	/** Client for access to EP's webserver */
	public static final String REMOTE_EP_CLIENT =
		AII_PROP_ROOT + "connect.remote_ep_client";

	/** Activate the secure connections for the XI communication between directory, repository and server */
	public static final String SECURE_CONNECTIONS=
	    AII_PROP_ROOT + "connect.secure_connections";
	
	/** Master name of the corresponding RMI server */
	public static final String SERVER_NAME_DIRECTORY =
		AII_PROP_ROOT + "connect.directory.name";
	/** Port of the corresponding RMI server */
	public static final String SERVER_PORT_DIRECTORY =
		AII_PROP_ROOT + "connect.directory.rmiport";
	/** Port of the corresponding RMI server */
	public static final String SERVER_PORT_SSL_DIRECTORY =
		AII_PROP_ROOT + "connect.directory.rmiport.ssl";
	/** HTTP port for receiving JNDI lookups */
	public static final String SERVER_HTTPPORT_DIRECTORY =
		AII_PROP_ROOT + "connect.directory.httpport";
	/** HTTPS port for receiving JNDI lookups */
	public static final String SERVER_HTTPSPORT_DIRECTORY =
		AII_PROP_ROOT + "connect.directory.httpsport";
/** context root of http servlets for receiving JNDI lookups */
	public static final String SERVER_ROOT_DIRECTORY =
		AII_PROP_ROOT + "connect.directory.contextroot";
	/** Port for http tunneling via servlet */
	public static final String SERVER_HTTPTUNNELINGPORT_DIRECTORY =
		AII_PROP_ROOT + "connect.directory.httptunnelingport";
	/** Proxy server name */
	public static final String PROXY_NAME_DIRECTORY =
		AII_PROP_ROOT + "connect.directory.proxyname";
	/** Proxy server port */
	public static final String PROXY_PORT_DIRECTORY =
		AII_PROP_ROOT + "connect.directory.proxyport";

	/** Master name of the corresponding RMI server */
	public static final String SERVER_NAME_REPOSITORY =
		AII_PROP_ROOT + "connect.repository.name";
	/** Port of the corresponding RMI server */
	public static final String SERVER_PORT_REPOSITORY =
		AII_PROP_ROOT + "connect.repository.rmiport";
	/** Port of the corresponding RMI server */
	public static final String SERVER_PORT_SSL_REPOSITORY =
		AII_PROP_ROOT + "connect.repository.rmiport.ssl";
	/** HTTP port for receiving JNDI lookups */
	public static final String SERVER_HTTPPORT_REPOSITORY =
		AII_PROP_ROOT + "connect.repository.httpport";
	/** HTTPS port for receiving JNDI lookups */
	public static final String SERVER_HTTPSPORT_REPOSITORY =
		AII_PROP_ROOT + "connect.repository.httpsport";
/** context root of http servlets for receiving JNDI lookups */
	public static final String SERVER_ROOT_REPOSITORY =
		AII_PROP_ROOT + "connect.repository.contextroot";
	/** Port for http tunneling via servlet */
	public static final String SERVER_HTTPTUNNELINGPORT_REPOSITORY =
		AII_PROP_ROOT + "connect.repository.httptunnelingport";
	/** Proxy server name */
	public static final String PROXY_NAME_REPOSITORY =
		AII_PROP_ROOT + "connect.repository.proxyname";
	/** Proxy server port */
	public static final String PROXY_PORT_REPOSITORY =
		AII_PROP_ROOT + "connect.repository.proxyport";

	/** Name of the remote message server host */
	public static final String MESSAGE_SERVER_NAME_REPOSITORY =
		AII_PROP_ROOT + "connect.repository.mshost";

	/** Port number of the HTTP protocol on the remote message server  */
	public static final String MESSAGE_SERVER_HTTPPORT_REPOSITORY =
		AII_PROP_ROOT + "connect.repository.mshttpport";

	/** Port number of the HTTPS protocol on the remote message server  */
	public static final String MESSAGE_SERVER_HTTPSPORT_REPOSITORY =
		AII_PROP_ROOT + "connect.repository.mshttpsport";

	/** Name of the remote message server host */
	public static final String MESSAGE_SERVER_NAME_DIRECTORY =
		AII_PROP_ROOT + "connect.directory.mshost";

	/** Port number of the HTTP protocol on the remote message server  */
	public static final String MESSAGE_SERVER_HTTPPORT_DIRECTORY =
		AII_PROP_ROOT + "connect.directory.mshttpport";

	/** Port number of the HTTPS protocol on the remote message server  */
	public static final String MESSAGE_SERVER_HTTPSPORT_DIRECTORY =
		AII_PROP_ROOT + "connect.directory.mshttpsport";
		
	 /**
     * The RMI protocol that will be used for RMI connections
     */
    public static final String RMI_PROTOCOL =
        AII_PROP_ROOT + "connect.rmi.protocol";

	/** Host name of the integration server */
	public static final String INTEGRATION_SERVER_HOSTNAME =
		AII_PROP_ROOT + "connect.integrationserver.name";
	/** The HTTP port for the J2EE integration server */
	public static final String INTEGRATION_SERVER_HTTPPORT =
		AII_PROP_ROOT + "connect.integrationserver.httpport";
	/** The HTTPS port for the J2EE integration server */
	public static final String INTEGRATION_SERVER_HTTPSPORT =
		AII_PROP_ROOT + "connect.integrationserver.httpsport";
	/** The context root of http server servlets of the J2EE integration server */
	public static final String INTEGRATION_SERVER_CONTEXTROOT =
		AII_PROP_ROOT + "connect.integrationserver.contextroot";
	/** The client for R/3 connections */
	public static final String INTEGRATION_SERVER_R3_CLIENT =
		AII_PROP_ROOT + "connect.integrationserver.r3.client";
	/** The systemnr for R/3 connections */
	public static final String INTEGRATION_SERVER_R3_SYSNR =
		AII_PROP_ROOT + "connect.integrationserver.r3.sysnr";
	/** The HTTP port for the R/3 ICF service */
	public static final String INTEGRATION_SERVER_R3_HTTPPORT =
		AII_PROP_ROOT + "connect.integrationserver.r3.httpport";
	/** The HTTPS port for the R/3 ICF service */
	public static final String INTEGRATION_SERVER_R3_HTTPSPORT =
		AII_PROP_ROOT + "connect.integrationserver.r3.httpsport";
	/** Host name of the cache refresher */
	public static final String CR_HOSTNAME =
		AII_PROP_ROOT + "connect.cr.name";
	/** The HTTP port for the cache refresher */
	public static final String CR_HTTPPORT =
		AII_PROP_ROOT + "connect.cr.httpport";
	/** The HTTPS port for the cache refresher */
	public static final String CR_HTTPSPORT =
		AII_PROP_ROOT + "connect.cr.httpsport";
	/** The context root of http server servlets of the cache refresher */
	public static final String CR_CONTEXTROOT =
		AII_PROP_ROOT + "connect.cr.contextroot";
	/** Host name of the RWB server */
	public static final String RWB_HOSTNAME =
		AII_PROP_ROOT + "connect.rwb.name";
	/** The HTTP port for the RWB server */
	public static final String RWB_HTTPPORT =
		AII_PROP_ROOT + "connect.rwb.httpport";
	/** The HTTPS port for the RWB server */
	public static final String RWB_HTTPSPORT =
		AII_PROP_ROOT + "connect.rwb.httpsport";
	/** The context root of http server servlets of the RWB server */
	public static final String RWB_CONTEXTROOT =
		AII_PROP_ROOT + "connect.rwb.contextroot";
	/** Host name of the SLD server */
	public static final String LANDSCAPE_HOSTNAME =
		AII_PROP_ROOT + "connect.landscape.name";
	/** The HTTP port of the SLD server */
	public static final String LANDSCAPE_HTTPPORT =
		AII_PROP_ROOT + "connect.landscape.httpport";
	/** The HTTPS port of the SLD server */
	public static final String LANDSCAPE_HTTPSPORT =
		AII_PROP_ROOT + "connect.landscape.httpsport";
	/** The context root of http server servlets of the SLD server */
	public static final String LANDSCAPE_CONTEXTROOT =
		AII_PROP_ROOT + "connect.landscape.contextroot";
	/** Host name of the SR server */
	public static final String SR_HOSTNAME =
		AII_PROP_ROOT + "connect.sr.name";
	/** The HTTP port for the SR server */
	public static final String SR_HTTPPORT =
		AII_PROP_ROOT + "connect.sr.httpport";
	/** The HTTPS port for the SR server */
	public static final String SR_HTTPSPORT =
		AII_PROP_ROOT + "connect.sr.httpsport";
	/** The context root of http server servlets of the SR server */
	public static final String SR_CONTEXTROOT =
		AII_PROP_ROOT + "connect.sr.contextroot";


	/** Filter template */
	public static final String FILTER_TEMPLATE_CURRENT =
		AII_PROP_ROOT + "ib.client.filtertemplate.current";
	/** List of filter templates */
	public static final String FILTER_TEMPLATES =
		AII_PROP_ROOT + "ib.client.filtertemplates";
	/** Allow generation and display of performance tree */
	public static final String PERFORMANCE_TEST =
		AII_PROP_ROOT + "ib.client.enablePerf";
	public static final String ARIS_INSTALLED =
		AII_PROP_ROOT + "ib.client.arisinstalled";
		
	public static final String SCRIPT_TIMEOUT =
		AII_PROP_ROOT + "ib.client.script.timeout";
	
	/**  List of supported languages (comma separated, en is always added) */
	public static final String LOGIN_LANGUAGES =
		AII_PROP_ROOT + "ib.client.login.languages";
	/**  List of supported languages (comma separated, en is always added) */
	public static final String CONTENT_LANGUAGES =
		AII_PROP_ROOT + "ib.client.content.languages";
	/**  The InitialContextFactory to used to create the initial context */
	public static final String INITIALCONTEXTFACTORY =
		AII_PROP_ROOT + "ib.client.login.InitialContextFactory";

	/**  allow import from old XI versions */
	public static final String ENABLE_XI_10_IMPORT =
		AII_PROP_ROOT + "ib.client.enableImport";

	/** JNDI application name of Directory */
	public static final String APPLICATIONNAME_DIRECTORY =
		AII_PROP_ROOT + "ib.client.applicationname.directory";


	public static final String APPLICATIONNAME_REPOSITORY =
		AII_PROP_ROOT + "ib.client.applicationname.repository";

	public static final String APPLICATIONNAME_RUNTIME =
		AII_PROP_ROOT + "ib.client.applicationname.runtime";

	public static final String COPY_WITH_REFERENCE_ALLOWED =
		AII_PROP_ROOT + "ib.client.copy.withReference";

    /** Show the propagation list card */
    public static final String SHOW_PROPAGATIONLIST_CARD =
        AII_PROP_ROOT + "ib.client.showplcard";

	/** GUI selection of functionality like <b>Enable Copy with Reference</b>*/
	public static final String INTERNALMODE =
		AII_PROP_ROOT + "ib.client.InternalMode";
	
		/** CPB Properties for P4 Logging Map */
	public static final String P4_LOGGING_MBODY =
		AII_PROP_ROOT + "ib.client.p4.logging.mbody";

	public static final String P4_LOGGING_SEVERITY =
		AII_PROP_ROOT + "ib.client.p4.logging.severity";

	public static final String FOLDER_LINK_CONVERSION_FINISHED =
		AII_PROP_ROOT + "ib.client.folderlinkconversion";

	public static final String ACTIVATION_CHECK_REPORT_ADMIN_ROLE =
		AII_PROP_ROOT + "ib.client.activationCheckReport.adminRole";

	public static final String FOLDER_LINK_CONVERSION_ALLOWED_REP =
		AII_PROP_ROOT + "repository.fldconvallowed";

	public static final String FOLDER_LINK_CONVERSION_ALLOWED_DIR =
		AII_PROP_ROOT + "directory.fldconvallowed";

	/**
	 * JNDI application name of Directory component. 
	 */
	public static final String LOCAL_BEAN_JNDI_PREFIX_DIRECTORY =
		AII_PROP_ROOT + "ib.server.localbeanjndiprefix.directory";

	/**
	 * JNDI application name of Repository component. 
	 */
	public static final String LOCAL_BEAN_JNDI_PREFIX_REPOSITORY =
		AII_PROP_ROOT + "ib.server.localbeanjndiprefix.repository";

	/**
	 * JNDI application name of Runtime component. 
	 */
	public static final String LOCAL_BEAN_JNDI_PREFIX_RUNTIME =
		AII_PROP_ROOT + "ib.server.localbeanjndiprefix.runtime";

    /**
     * JNDI application name of Adapter Framework component. 
     */
    public static final String LOCAL_BEAN_JNDI_PREFIX_ADAPTER_FRAMEWORK =
        AII_PROP_ROOT + "af.app.localbeanjndiprefix.adapter_framework";
        
    /*
     ******* The following properties can override the credentials in the User Storage in the SLD *******
     */
    
    // Serviceuser user name in directory
    public static final String SERVICEUSER_NAME_DIR =
        AII_PROP_ROOT + "directory.serviceuser.name";
	
    // Serviceuser password in directory
    public static final String SERVICEUSER_PWD_DIR =
        AII_PROP_ROOT + "directory.serviceuser.pwd";
        
    // Serviceuser language in directory
    public static final String SERVICEUSER_LANG_DIR =
        AII_PROP_ROOT + "directory.serviceuser.language";
        
    // Serviceuser user name in repository
    public static final String SERVICEUSER_NAME_REP =
        AII_PROP_ROOT + "repository.serviceuser.name";
	
    // Serviceuser password in repository
    public static final String SERVICEUSER_PWD_REP =
        AII_PROP_ROOT + "repository.serviceuser.pwd";
        
    // Serviceuser language in repository
    public static final String SERVICEUSER_LANG_REP =
        AII_PROP_ROOT + "repository.serviceuser.language";
        
    // Serviceuser user name in integration server
    public static final String SERVICEUSER_NAME_IS =
        AII_PROP_ROOT + "integrationserver.serviceuser.name";
	
    // Serviceuser password in integration server 
    public static final String SERVICEUSER_PWD_IS =
        AII_PROP_ROOT + "integrationserver.serviceuser.pwd";
        
    // Serviceuser language in integration server
    public static final String SERVICEUSER_LANG_IS =
        AII_PROP_ROOT + "integrationserver.serviceuser.language";
        
    // Serviceuser user name in rwb
    public static final String SERVICEUSER_NAME_RWB =
        AII_PROP_ROOT + "rwb.serviceuser.name";
	
    // Serviceuser password in rwb 
    public static final String SERVICEUSER_PWD_RWB =
        AII_PROP_ROOT + "rwb.serviceuser.pwd";
        
    // Serviceuser language in rwb
    public static final String SERVICEUSER_LANG_RWB =
        AII_PROP_ROOT + "rwb.serviceuser.language";
        
    // ------------- ACL Parameters--------------//
        
        
    public static final String SERVER_AUTH_ACTIVATION =
		AII_PROP_ROOT + "util.server.auth.activation";
		
		
     public static final String SERVER_LOCK_ACTIVATION =
		AII_PROP_ROOT + "util.server.lock.activation";	
		
	 public static final String SERVER_LOCK_CHECK =
		AII_PROP_ROOT + "ib.server.lockauth.check";	
        
	 public static final String SERVER_R3_USE_FAST_RFC =
		 AII_PROP_ROOT + "ib.server.connect.webas.r3.usefastrfc";	
	 
	 public static final String SERVER_R3_ASHOST =
		 AII_PROP_ROOT + "ib.server.connect.webas.r3.ashost";

	 public static final String SERVER_R3_SYSNR =
		 AII_PROP_ROOT + "ib.server.connect.webas.r3.sysnr";
	 
	 public static final String SERVER_R3_CLIENT =
		 AII_PROP_ROOT + "ib.server.connect.webas.r3.client";
	 
	 public static final String COMPILER_OPTIONS =
		 AII_PROP_ROOT + "ibrep.server.compiler.options";
	 
	 public static final String MAPPING_ADD_TYPES =
		 AII_PROP_ROOT + "repository.mapping.additionaltypes";
	 /******************************************************/
	 
	 /**
	 * This parameter defines the size of blocks in which messages are read
	 * from the database.
	 */
	 public static final String SOA_BLOCK_SIZE =
		 AII_PROP_ROOT + "ib.server.soa.multireadblocksize";	
	 
	 
	/**
	 * This property sets the system string, which will be returned by XI. If set
	 * in a non-empty state, it exceedes all other methods of anonymizing the system,
	 * such as user-dependent names and the use of ASNAMES.
	 */
	 public static final String ANONYMIZED_SYSTEMNAME =
		 AII_PROP_ROOT + "ib.server.anonymized.systemname";	
		 
	 /**
	 * This property sets the username string, which will be returned by XI. If set
	 * in a non-empty state, it exceedes all other methods of determining the login
	 * user name.
	 */
	 public static final String ANONYMIZED_USERNAME =
		 AII_PROP_ROOT + "ib.server.anonymized.username";
		 
	 public static final String ANONYMIZE =
		 AII_PROP_ROOT + "ib.server.anonymize";
		 
	 public static final String FORCE_SIGNING =
		 AII_PROP_ROOT + "ib.server.signing.force";	 
		 
	 public static final String CHECK_CODEPAGE =
		 AII_PROP_ROOT + "ib.server.check.codepage";	
		 
	 public static final String SOA_READCACHE =
			 AII_PROP_ROOT + "ib.server.soa.readcache";
	 
	 public static final String ENABLE_ACL_PERMISSIONS =
	 	AII_PROP_ROOT + "ib.server.acl.enable";
	 
	 public static final String ENABLE_ADV_ACL_PERMISSIONS =
			AII_PROP_ROOT + "ib.server.adv.acl";
	 
	 /**
	  * This property changes the description shown in the changelist dialog. 
	  * If the property is set 'true' the changelist description is set to the changelist ID,
	  * otherwise it is set to the empty string. 
	  */
	 public static final String REP_SHOW_CHANGELIST_ID_IN_CHANGELIST_DESCRIPTION = 
	     AII_PROP_ROOT + "ibrep.core.changelist.showChangelistId";
         
	 
	    
	 /**
	  * This property determines whether changelist transport is enabled in the repository. 
	  */
	 public static final String REP_ENABLE_CMS_CL_TRANSPORT =
		 AII_PROP_ROOT + "ibrep.core.cms.enableClTransport";
	 
	 public static final String DIR_ENABLE_CMS_CL_TRANSPORT =
		 AII_PROP_ROOT + "ibdir.core.cms.enableClTransport";

	/**
	  * This property is currently used only in CMS context. 
	  * It enables user to use the new transport wizard in the repository and directory. 
	  */
	 public static final String REP_ENABLE_CMS_TRANSPORTWIZARD =
		 AII_PROP_ROOT + "ibrep.core.cms.enableTransportWizard";
	 
	 public static final String DIR_ENABLE_CMS_TRANSPORTWIZARD =
		 AII_PROP_ROOT + "ibdir.core.cms.enableTransportWizard";
	 
	 
	 /**
	  * This property enables the artificial definition of a stack of transports ways.
	  * It won't do anything in standard case.
	  */
	 public static final String REP_CMS_MANUAL_SP = 
		 AII_PROP_ROOT + "ibrep.core.cms.enableManualSpDefinition";
	 
	 /** Timeout for CMS commands */
	 public static final String CMS_TIMEOUT_IN_SECONDS =
		 AII_PROP_ROOT + "ib.core.cms.timeout";
         
     /**
      * This property determines whether piecelist transport is enabled in the repository. 
      */
     public static final String REP_ENABLE_CMS_PL_TRANSPORT =
         AII_PROP_ROOT + "ibrep.core.cms.enablePlTransport";
	 
	 /**
	  * The CMS and CTS service user keys are the base keys with a suffix. For example, this one is
	  * "com.sap.aii.directory.serviceuser.name.cms".
	  */
	 public static final String SERVICEUSER_NAME_DIR_CMS =
        SERVICEUSER_NAME_DIR + ".cms";
        
     /**
      * The name contains ".pwd", so isConfidential() masks this value, as it does for every
      * SERVICEUSER_PWD_* variant.
      */
     public static final String SERVICEUSER_PWD_DIR_CMS =
        SERVICEUSER_PWD_DIR + ".cms";
        
     public static final String SERVICEUSER_NAME_REP_CMS =
        SERVICEUSER_NAME_REP + ".cms";
        
     public static final String SERVICEUSER_PWD_REP_CMS =
        SERVICEUSER_PWD_REP + ".cms";
        
        public static final String ENABLE_REV_RELOC =
		AII_PROP_ROOT + "ibrep.core.enableReversibleReloc";
	
		/**
		 * This property determines whether changelist transport is enabled in the repository. 
		 */
		public static final String REP_ENABLE_CTS_CL_TRANSPORT =
			AII_PROP_ROOT + "ibrep.core.cts.enableClTransport";
		
		public static final String DIR_ENABLE_CTS_CL_TRANSPORT =
			AII_PROP_ROOT + "ibdir.core.cts.enableClTransport";
	
		/**
		 * This property is currently used only in CTS context. 
		 * It enables user to use the new transport wizard in the repository and directory. 
		 */
		public static final String REP_ENABLE_CTS_TRANSPORTWIZARD =
			AII_PROP_ROOT + "ibrep.core.cts.enableTransportWizard";
		
		/**
		 * This property is currently used only in CTS context. 
		 * It enables/disables the transport request selection box in the transport wizard. 
		 */
		public static final String DIR_ENABLE_CTS_TRANSPORTWIZARD =
			AII_PROP_ROOT + "ibdir.core.cts.enableTransportWizard";
		
		public static final String DIR_ENABLE_CTS_TRANSPORT_REQUEST_SELECTION =
			AII_PROP_ROOT + "ibdir.core.cts.enableRequestSelection";
		
		public static final String REP_ENABLE_CTS_TRANSPORT_REQUEST_SELECTION =
			AII_PROP_ROOT + "ibrep.core.cts.enableRequestSelection";
		
		public static final String ENABLE_CTS_PIECELIST =
		AII_PROP_ROOT + "ib.core.cts.enablePiecelist";
		
		public static final String DIR_OVERWRITE_IMPORT =
		AII_PROP_ROOT + "ibdir.core.transport.import.overwriteMode";
		
		public static final String REP_OVERWRITE_IMPORT =
		AII_PROP_ROOT + "ibrep.core.transport.import.overwriteMode";
		
		public static final String SERVICEUSER_NAME_DIR_CTS =
			SERVICEUSER_NAME_DIR + ".cts";
			
		public static final String SERVICEUSER_PWD_DIR_CTS =
			SERVICEUSER_PWD_DIR + ".cts";
			
		public static final String SERVICEUSER_NAME_REP_CTS =
			SERVICEUSER_NAME_REP + ".cts";
			
		public static final String SERVICEUSER_PWD_REP_CTS =
			SERVICEUSER_PWD_REP + ".cts";
		
		/**
		 * This property is currently used only in Repository. 
		 * It enables the use of the transport wizard for CLS. 
		 */
		public static final String REP_ENABLE_WIZARD_FOR_CLS_TP =
				AII_PROP_ROOT + "ibrep.core.transport.enableWizardForChangelist";
		
		public static final String DIR_ENABLE_WIZARD_FOR_CLS_TP =
			AII_PROP_ROOT + "ibdir.core.transport.enableWizardForChangelist";
		
		public static final String REP_TRANSPORT_VIA_XI =
				AII_PROP_ROOT + "ibrep.core.transport.enableTransportViaXI";
			
		public static final String DIR_TRANSPORT_VIA_XI =
				AII_PROP_ROOT + "ibdir.core.transport.enableTransportViaXI";
		
		public static final String REP_ENABLE_FILEEXPORT =
				AII_PROP_ROOT + "ibrep.core.transport.enableFileExport";
			
		public static final String DIR_ENABLE_FILEEXPORT =
				AII_PROP_ROOT + "ibdir.core.transport.enableFileExport";
		
		/** Export to FCS 3.0 SP1 compatible files. Datatype = string. */
		public static final String REP_XI30_EXPORT_COMPATIBILITY =
				AII_PROP_ROOT + "ibrep.core.transport.enableXI30Export";
			
		public static final String DIR_XI30_EXPORT_COMPATIBILITY =
				AII_PROP_ROOT + "ibdir.core.transport.enableXI30Export";
		
		
		 /** In this dir the esr (zip)file has to reside. */
	    public static final String REP_IMPORT_DIRECTORY = AII_PROP_ROOT + "ibrep.core.transport.importDirectory";
	    
	     /** Into this dir the esr (zip)file is written. */
	    public static final String REP_EXPORT_DIRECTORY = AII_PROP_ROOT + "ibrep.core.transport.exportDirectory";
	    
	     /** Into this dir the esr server files (*.ubtl) are exported. */
	    public static final String REP_CTS_EXPORT_DIRECTORY = AII_PROP_ROOT + "ibrep.core.transport.exportCtsDirectory";
	    
	    /** In this dir the esd (zip)file has to reside. */
	    public static final String DIR_IMPORT_DIRECTORY = AII_PROP_ROOT + "ibdir.core.transport.importDirectory";
	    
	     /** Into this dir the esd (zip)file is written. */
	    public static final String DIR_EXPORT_DIRECTORY = AII_PROP_ROOT + "ibdir.core.transport.exportDirectory";
	    
	     /** Into this dir the esd server files (*.ubtl) are exported. */
	    public static final String DIR_CTS_EXPORT_DIRECTORY = AII_PROP_ROOT + "ibdir.core.transport.exportCtsDirectory";
	    
	     /** Overwrites the default behavior of automatic activation in import scenario. 'true','false' */
	    public static final String DIR_TRANSPORT_AUTO_ACTIVATION_DEFAULT = AII_PROP_ROOT + "ibdir.core.transport.autoActivation.default";
	    
	     /** Overwrites the default behavior of automatic activation in import scenario. 'true','false' */
	    public static final String DIR_CTS_TRANSPORT_AUTO_ACTIVATION_DEFAULT = AII_PROP_ROOT + "ibdir.core.ctstransport.autoActivation.default";
	    
	    /**
	     * Property is currently used only in Repository. 
	     * It allows the transports of changelists larger than NTuple for those which do not need customizing packages,
	     * for example, changelists containing only definitions.
	     */
		public static final String REP_CL_NTUPLE_TRANSPORT =
				AII_PROP_ROOT + "ibrep.core.transport.enableCLNTupleTransport";
    
		/**
		 * This property disables the live update functionality in view mode. 
		 * No objects will be updated.  
		 */
		public static final String REP_ENABLE_LIVE_UPDATE =
				AII_PROP_ROOT + "ibrep.core.transport.enableLiveUpdate";
	

	/**
	 * Contains the minimal content length of execute engine session requests
	 * that will get in the DB2 any required torch information!
	 */
	public static final String IB_PING_SESSION_MIN_CONTENT_LENGTH =
		 AII_PROP_ROOT + "ib.server.ping.session.contentLength";
	
	/**
	 * Contains the interval in milliseconds that specifies the duration 
	 * of the period that starts with the event torch creation
     * and ends when the requestor (SXMB_IFR) has to provide updated 
     * event torch information to IBServer to prevent it from timing out.
	 */
	public static final String IB_PING_SESSION_DURATION =
		AII_PROP_ROOT + "ib.server.ping.session.duration";
	
	/**
	 * Contains the default for the "Use double format export" flag 
	 */
	public static final String DIR_DOWN_TRANSPORT_DOUBLE_FORMAT_DEFAULT =
		AII_PROP_ROOT + "ibdir.core.transport.doubleFormatExport.default";

	public static final String REP_DOWN_TRANSPORT_DOUBLE_FORMAT_DEFAULT =
		AII_PROP_ROOT + "ibrep.core.transport.doubleFormatExport.default";
	
	/**
	 * Contains the permanent setting for the "Show the Use double format export flag" 
	 */
	public static final String REP_DOWN_TRANSPORT_DOUBLE_FORMAT_SHOW_FLAG =
		AII_PROP_ROOT + "ibrep.core.transport.doubleFormatExport.showFlag";
	
	public static final String DIR_DOWN_TRANSPORT_DOUBLE_FORMAT_SHOW_FLAG =
		AII_PROP_ROOT + "ibdir.core.transport.doubleFormatExport.showFlag";
	
	/**
	 * Contains the information in which systemlandscape XI runs (for systemcopy)
	 */
	public static final String TRANSPORT_SYSTEMCOPY = "ib.client.transport.systemcopy";
	
	/**
	 * Contains the information if verification export is enabled
	 */
	public static final String TRANSPORT_VERI_EXPORT = "ib.client.transport.enableVeriExport";
	
	/**
	 * Contains the information if export all mode is enabled (CTS only!)
	 */
	public static final String TRANSPORT_ENABLE_EXPORT_ALL = "ib.client.transport.enableExportAll";
	
	/**
	 * Contains the information if this system is a final assembly system (CTS only!).
	 * This implies that you need at least one client. 
	 */
	public static final String TRANSPORT_IS_FINAL_ASSEMBLY_SYSTEM = "ib.core.transport.isFinalAssemblySystem";
    /**
     * This property enables users to restrict the IDOCs in the mapping editor based on the XSLT mapping program compiler parameters. 
     * JAVA compiler modes always select all IDOCs.
     */
    public static final String ADDITIONAL_BACKENDCOMPMODES =
        AII_PROP_ROOT + "ibrep.core.devmode.additionalBackendCompModes";
    
    /**
     * fetchs the ContextDriverIndusInaltSectorCode for the outfactoring of IDOC to IType mapping (AIM use case)
     */
    public static final String CONTEXTDRIVER_INDUSTRIALSECTORCODE =
        AII_PROP_ROOT + "ibrep.core.ContextDriverIndustrialSectorCode";
	
    
    /**
     * JNLP parameter J2SE version
     */
    public static final String JNLP_J2SE_VERSION =
        AII_PROP_ROOT + "ib.client.jnlp.j2se.version";
    
    /**
     * JNLP parameter min J2SE heap-size
     */
    public static final String JNLP_J2SE_INITIAL_HEAPSIZE =
        AII_PROP_ROOT + "ib.client.jnlp.j2se.initialheapsize";
    
    /**
     * JNLP parameter maximum J2SE heap-size
     */
    public static final String JNLP_J2SE_MAX_HEAPSIZE =
        AII_PROP_ROOT + "ib.client.jnlp.j2se.maxheapsize";
    
    /**
     * Searhpath used by serlet to find jnlp's
     */
    public static final String JNLP_SERVLET_SEARCHPATH =
        AII_PROP_ROOT + "ib.server.jnlp.searchpath";
    
    /**
     * Enable lazy download of JNLPs
     */
    public static final String JNLP_LAZY_DOWNLOAD =
        AII_PROP_ROOT + "ib.server.jnlp.lazy";
    
    /**
     * Path to libraries used for jnlp and exe
     */
    public static final String JNLP_J2EECLIENT_LIB =
        AII_PROP_ROOT + "ib.server.j2eeclient.directory";
        
    /**
    * Disabling the active-and-passive channels for report JMS messaging.
    */
	public static final String JMS_DISABLED =
		AII_PROP_ROOT + "ib.core.jms.disabled";
	
	/**
	 * PVC upgrade mode
	*/
	public static final String UPGRADE_MODE =
		AII_PROP_ROOT + "ib.server.upgrade_mode";
		
	/**
	* PVC upgrade users
	* Users who are allowed to access the monitoring monitoring while 
	* upgrade-mode is active
	*/
	public static final String UPGRADE_USERS =
		AII_PROP_ROOT + "ib.server.upgrade_users";
		
	/**
	* Timer property level
	*/
	public static final String TIMER_LEVEL =
		AII_PROP_ROOT + "ib.server.timer.level";
		
	/**
	* Timer JARM property level
	*/
	public static final String TIMER_LEVEL_JARM =
		AII_PROP_ROOT + "ib.server.timer.level.jarm";
		
	/**
	* Timer Log property level
	*/
	public static final String TIMER_LEVEL_LOG =
		AII_PROP_ROOT + "ib.server.timer.level.log";
        
    /**
    * Timer User Filter
    */
    public final static String TIMER_USERFILTER =
        AII_PROP_ROOT + "ib.server.timer.userFilter";
        
    /**
    * PVC integration time check
    */
    public final static String PVC_INTEGRATION_TIME_CHECK =
        AII_PROP_ROOT + "ib.server.pvc.check_integrationtime";
        
    /**
	 * Allows setting of creditials via a session cookie in the Harina PE,
	 * in order to make an SSO possible.
	 */
	public final static String SSO_ENABLED =
		AII_PROP_ROOT + "ib.core.sso.enabled";
		 /**
          * Cache notification send timeout
          */
    public static final String DIR_CACHE_NOTIFICATION_SEND_TIMEOUT =
        AII_PROP_ROOT + "ibdir.server.cacheNotificationConnectTimeout";
    
    /**
     * Chache mode
     */
     public static final String DIR_CACHE_USE_ENHANCED_MODE =
         AII_PROP_ROOT + "ibdir.server.cache.enhancedMode";
         
    /**
     * Cache OnHold
     */
     public static final String DIR_CACHE_ONHOLD =
         AII_PROP_ROOT + "ibdir.server.cache.onhold";
         
    /**
     * Cache Statistic
     */
     public static final String DIR_CACHE_STATISTIC =
         AII_PROP_ROOT + "ibdir.server.cache.statistic";

     /**
      * Cache Statistic Suffix
      */
     public static final String DIR_CACHE_STATISTIC_SUFFIX =
         AII_PROP_ROOT + "ibdir.server.cache.statistic.suffix";

     /**
      * Cache Statistic Fields
      */
     public static final String DIR_CACHE_STATISTIC_FIELDS =
         AII_PROP_ROOT + "ibdir.server.cache.statistic.fields";

     /**
      * duration of keeping cache files with statistic data after which they are archived
      */
     public static final String DIR_CACHE_STATISTIC_ARCHIVE_AFTER_DAYS =
         AII_PROP_ROOT + "ibdir.server.cache.statistic.archive.afterDays";

     /**
      * priority for archiving cache files with statistic data
      */
     public static final String DIR_CACHE_STATISTIC_ARCHIVE_PRIORITY =
         AII_PROP_ROOT + "ibdir.server.cache.statistic.archive.priority";

     /**
      * Cache directory
      */
     public static final String DIR_CACHE_DIRECTORY =
         AII_PROP_ROOT + "ibdir.server.cache.directory";

    /**
     * Cache TLC directory
     */
     public static final String DIR_CACHE_TLC_ADAPTER_UTILS =
         AII_PROP_ROOT + "ibdir.server.cache.yoa.adapterUtils";

    /**
     * Cache TLC directory
     */
     public static final String DIR_CACHE_TLC_QUERY =
         AII_PROP_ROOT + "ibdir.server.cache.yoa.query";

    /**
     * Cache TLC directory
     */
     public static final String DIR_CACHE_TLC_QUERY_MODE =
         AII_PROP_ROOT + "ibdir.server.cache.yoa.query.mode";

    /**
     * Cache TLC directory
     */
     public static final String DIR_CACHE_TLC_QUERY_MAXENTRY =
         AII_PROP_ROOT + "ibdir.server.cache.yoa.query.maxEntry";

    /**
     * Cache TLC directory
     */
     public static final String DIR_CACHE_TLC_QUERY_MAXSIZE =
         AII_PROP_ROOT + "ibdir.server.cache.yoa.query.maxSize";

    /**
     * Cache TLC directory
     */
     public static final String DIR_CACHE_TLC_HMI =
         AII_PROP_ROOT + "ibdir.server.cache.yoa.hmi";

    /**
     * Cache TLC directory
     */
     public static final String DIR_CACHE_TLC_HMI_MODE =
         AII_PROP_ROOT + "ibdir.server.cache.yoa.hmi.mode";

    /**
     * Cache TLC directory
     */
     public static final String DIR_CACHE_TLC_HMI_MAXENTRY =
         AII_PROP_ROOT + "ibdir.server.cache.yoa.hmi.maxEntry";

    /**
     * Cache TLC directory
     */
     public static final String DIR_CACHE_TLC_HMI_MAXSIZE =
         AII_PROP_ROOT + "ibdir.server.cache.yoa.hmi.maxSize";

	 /**
	  * TLC cache directory
	  */
	 public static final String DIR_CACHE_TLC_DIRECTORY =
			 AII_PROP_ROOT + "ibdir.server.cache.yoa.directory";


     /**
     * Use temp files for cache loading (=1)
     */
     public static final String DIR_CACHE_USE_TEMP_FILES =
         AII_PROP_ROOT + "ibdir.server.cache.tempFiles";
         
    /**
     * Cache temp directory
     */
     public static final String DIR_CACHE_TEMP_FILES_DIRECTORY =
         AII_PROP_ROOT + "ibdir.server.cache.tempFiles.directory";
    
    /**
     * Chunksize for cache cluster transfer
     */
    public static final String DIR_CACHE_CHUNKSIZE_ESR_ARCHIVES =
        AII_PROP_ROOT + "ibdir.server.cache.chunksize.esr.archives";
    
    /**
     * Chunksize for cache cluster transfer
     */
    public static final String DIR_CACHE_CHUNKSIZE_ESR_MAPPINGS =
        AII_PROP_ROOT + "ibdir.server.cache.chunksize.esr.messmaps";
    
    /**
     * Chunksize for cache cluster transfer
     */
    public static final String DIR_CACHE_CHUNKSIZE_ESR_LIBRARIES =
        AII_PROP_ROOT + "ibdir.server.cache.chunksize.esr.funclibs";
 
    /**
     * Cache uses DB statement caching
     */
    public static final String DIR_CACHE_DB_USE_STATEMENT_CACHING =
        AII_PROP_ROOT + "ibdir.server.cache.db.useStatementCaching";
    
    /**
     * Cache persist XML
     */
    public static final String DIR_CACHE_PERSIST_XML =
        AII_PROP_ROOT + "ibdir.server.cache.persistXml";
        

	/**
	 * Which field of a businessservice should be used for an HTTP servicename?
	 * Valid values are "name" and "handlername". If this property is not set, the
	 * name will be used for businesssystems, the additionalname for
	 * businesscomponents.
	 */
	public static final String DIR_WSDL_SERVICENAME_BITFIELD =
		AII_PROP_ROOT + "ibdir.wsdl.servicename.bitfield";
	
	public static final String DIR_WSDL_SERVLET_AUTHERNTICATION=
		AII_PROP_ROOT + "ibdir.wsdl.servlet.authentication";

	 /**
	  * flag indicating if wsdl entries in the directory should carry also diret http endpoints or not
	  */
	 public static final String DIR_REGISTRY_PUBLISH_WSDL_WITH_ENDPOINTS =
		 AII_PROP_ROOT + "ibdir.wsdl.registry.publishWsdlWithEndpoints";
	 
	 /**
	  * flag informing that the systen pulishing WSDLs in a regiundiry is an ABAP system
	  */
	 public static final String DIR_REGISTRY_USE_ABAP_SYSTEM =
	     AII_PROP_ROOT + "ibdir.wsdl.registry.useAbapSystem";
	 
	 /**
	  * web dynpro system publishing WSDLs
	 */
	 public static final String DIR_REGISTRY_SYSTEM_NAME =
		 AII_PROP_ROOT + "ibdir.wsdl.registry.systemName";
	 /**
	  * Cache size of key service
	  */
	  public static final String IB_KEYSERVICE_CACHE_SIZE =
		  AII_PROP_ROOT + "ib.server.keyservice.cachesize";
	  /**
	  * Cache size of value mapping service
	  */
	  public static final String RUN_VALUE_MAPPING_CACHE_SIZE =
		  AII_PROP_ROOT + "ibrun.server.valuemapping.cachesize";
	  /**
	  * Cache size of value xml validations
	  */
	   public static final String RUN_XML_VALIDATION_CACHE_SIZE =
		  AII_PROP_ROOT + "ibrun.server.xmlvalidation.cachesize";
	 /**
	  * Blocking size of a blocking object
	  */
	  public static final String ACTIVATION_BLOCKING_SIZE = //Annotation Block size
		  AII_PROP_ROOT + "ib.core.activation.blockingsize";
	  /**
	  * Block size of activation operations
	  */
	  public static final String ACTIVATION_BLOCK_SIZE =  // Activation block size
		  AII_PROP_ROOT + "ib.core.activation.blocksize";
	  /**
	  * throw exception when an object is in blocking state?
	  */
	  public static final String ACTIVATION_BLOCKING_EXCEPTION =
		  AII_PROP_ROOT + "ib.core.activation.blockingexception";
		  				 
	public static final String ENABLE_CLNAME_CHECK = AII_PROP_ROOT + //Check Changelist Name
		"ib.core.activation.changelist.enableNameCheck";

    /**
   	 * Property for the documentation in SAP Online Library
   	 * override server configured repository address.
   	 */
   	public static final String DOCU_REPOSITORY = AII_PROP_ROOT + "ib.core.docu.repository";

    /**
     * Property for the documentation in SAP Online Library,
     * override server configured application name in iView.
     */
     public static final String DOCU_APPL_NAME = AII_PROP_ROOT + "ib.core.docu.appl.name";
     
     /**
      * Property for the documentation in SAP Online Library,
      * override server configured transformer factory name in iView.
      */
    public static final String DOCU_TRANSFORMER_FACTORY = AII_PROP_ROOT + "ib.core.docu.transformer.factory.name";

    /**
    * Property for the documentation in SAP Online Library.
    * override server configured for fallback solution.
    */
	public static final String DOCU_FALLBACK = AII_PROP_ROOT + 
		"ib.core.docu.fallback";

    /**
	 * ARIS Object id assigned and identity migrated
	 */
	public static final String ARIS_OBJECTID_MIGRATION = AII_PROP_ROOT + 
		"ibrep.core.aris.idMigration";
		
    /**
	 * Clone filtering is enabled
	 */
	public static final String CLONE_FILTERING_ENABLED = AII_PROP_ROOT + 
		"ibrep.core.clone_filtering_enabled";

	public static final String DIR_NAVIGATION_TREE_DEFAULT_GROUP_SIZE =
			AII_PROP_ROOT + "ibdir.tree.grouping.size";
		
		/** Property unknown */
		public final static int PROPERTY_UNKNOWN = 0;
		
		/** Property defined directly */
		public final static int PROPERTY_DIRECT = 500;
	
		/**
		 * Determines if the UI of Directory is supporting the activate-after-import mechanism
		 */
		public static final String DIR_TRANSPORT_SHOW_AUTO_ACTIVATION_ENABLED =
				AII_PROP_ROOT + "ibdir.core.transport.autoActivation.showFlag";
		
		/**
		 * This property enables/disables the cyclic dependecy check
		 */
		public static final String WORKSPACE_CYCLIC_DEPENDENCY_ENABLED = AII_PROP_ROOT + 
			"ib.server.workspace.cyclicDependency.enabled";
			
			
		/**
		 * This flag allows for the deletion of objects on Directory level, which are not modifiable.
		 */
		public static final String WORKSPACE_ENABLE_OBJECT_DELETION_ON_OBJECTS_NOT_MODIFIABLE = AII_PROP_ROOT + 
			"ib.server.workspace.enableObjectDeletionOnObjectsNotModifiable";
			
		/** jtechs.cfg property to select inbound synchron component system */
		public static final String INBOUND_SYNCHRONOUS =
			AII_PROP_ROOT + "ibrep.server.check.component.InboundSynchronous";

		/** jtechs.cfg property to select inbound asynchron component system */
		public static final String INBOUND_ASYNCHRONOUS =
			AII_PROP_ROOT + "ibrep.server.check.component.InboundAsynchronous";

		/** jtechs.cfg property to select outbound synchron component system */
		public static final String OUTBOUND_SYNCHRONOUS =
			AII_PROP_ROOT + "ibrep.server.check.component.OutboundSynchronous";

		/** jtechs.cfg property to select outbound asynchron component system */
		public static final String OUTBOUND_ASYNCHRONOUS =
			AII_PROP_ROOT + "ibrep.server.check.component.OutboundAsynchronous";
		
	 /**
	  * This flag indicates if the Mapping Editor for Mappings with Imported Objects is enabled
	  */
		public static final String MME_SWCV = AII_PROP_ROOT +
			"ibrep.server.mme.swcv";
		
		/**
		 * When this property is set to true,
		 * The entries in the SWCV selection field for a new Mapping createion
		 * will be synchronized with the SWCV tree.
		 */
		public static final String SWCV_SYNC = AII_PROP_ROOT + "ib.client.swcv.sync";
	
	//--Singleton pattern-------------------------------------------------------

	private static AIIProperties instance = null;

	/* the cached PI usagetype value */
	private static UsageType usageType = null;


	/**
	 * This ID is fixed when the class is loaded. clearInstance() does not change it.
	 */
	private static String uniqueId = GUIDFactory.getInstance().createGUID().toHexString();

	//-------------------------------------------------------------------------
	// Initialization methods
	//-------------------------------------------------------------------------

	/**
	 * Own PropertyChangeSupport used to trigger PC events.
	 */
	private transient PropertyChangeSupport pcsupport =
		new PropertyChangeSupport(this);

	private PropertySource source = null;

	private static boolean initialized = false;

	/**
	 *  Private constructor, use {@link #getInstance} instead.
	 */
	private AIIProperties()
	{
		// sync() must run before the debug dump, because it assigns source. Without it, source
		// would still be null and the dump would fail.
		sync();

		//logging the configuration and instantiation of the appropriate
		//adapters
 		if (log.isLoggable(Level.DEBUG)) {
 			try {
 				StringBuffer sb = new StringBuffer("Initial AIIProperties\n");

 				PropertySet propSet = source.getPropertySet();

 				String[] props = propSet.getPropertyNames();
 				// The names are sorted so the dump lists properties in a stable alphabetical
 				// order.
 				Arrays.sort(props);
 				for (String propName : props) {
 				    String value = propSet.getProperty(propName);
 				    // Values of confidential names are masked so that passwords never reach the
 				    // debug log. The name itself is still written.
 				    if (isConfidential(propName))
 				        value = "XXXXXXXX";
 					sb.append("\t").append(propName).append(" = ").append(value).append("\n");
 				}

 				log.debug(sb.toString());
 			} catch (Exception e) {
 				log.error("Internal error while logging", e);
 			}
 		}

	}

	/**
	 *  Gets the connection to the singleton instance of this class.
	 */
	public static synchronized AIIProperties getInstance()
	{
		// Lazy creation is guarded by the class lock that all the static synchronized methods
		// share.
		if (instance == null)
		{
			// The constructor runs sync() against whatever PropertySourceFactory currently
			// supplies. The init methods then call sync() again after installing their own source.
			instance = new AIIProperties();
		}

		return instance;
	}

	public static synchronized String getUniqueInstanceId()
	{
		return uniqueId;
	}

	/**
	 * Check, if {@link #init(Properties)} was called.
	 *
	 *@return true, if initialized.
	 */
	public static synchronized boolean isInitialized() {
		return initialized;
	}

	//-------------------------------------------------------------------------
	// Initialization methods
	//-------------------------------------------------------------------------
	
	/**
	 * Initializes the PropertySourceFactory in test mode.
	 */
	public static synchronized void initTestMode()
	{
		PropertySourceFactory.initTestMode();
		// Test mode does not check initialized, so it may run repeatedly and replace an earlier
		// server or explicit initialization.
		getInstance().sync();
		initialized = true;
	}

	/**
	 * Initializes the PropertySourceFactory in server mode.
	 */
	public static synchronized void initServerMode(String[] extraSections)
	{
		// A second initialization is only logged at INFO with a stack trace. The first source
		// stays in effect.
		if (initialized) {
			configurationError();
			return;
		}

		PropertySourceFactory.initServerMode(extraSections);
		getInstance().sync();
		initialized = true;
	}

	/**
	 * Initialize the AIIpropterties with a specified PropertySource.
	 *
	 * @param aSource
	 */
	public static synchronized void init(PropertySource aSource) {
		if (initialized) {
			configurationError();
			return;
		}

		// The source is installed in the factory before sync(), because sync() pulls the source
		// from the factory, not from this argument.
		PropertySourceFactory.setPropertySource(aSource);
		getInstance().sync();
		initialized = true;
	}
	
	public static synchronized void init(Properties props) {
	    // The Properties are wrapped with an empty second argument to BasicPropertySource.
	    init(new BasicPropertySource(props, ""));
	}

	//-------------------------------------------------------------------------
	// Getters (the core functionality of this module)
	//-------------------------------------------------------------------------

	public static boolean isConfidential(String propName) {
	    // Any property whose name ends in "password" or "credentials", or contains ".pwd" or
	    // "_psw", counts as confidential, so the SERVICEUSER_PWD_* and REMOTE_EP_PSW keys and
	    // their ".cms"/".cts" variants all match. The check is case-sensitive, so a name ending in
	    // "Password" does not match.
	    return propName.endsWith("password") ||
	           propName.indexOf(".pwd") != -1 ||
	           propName.endsWith("credentials") ||
	           propName.indexOf("_psw") != -1;
	}
	
	/**
	 * Internal get property ( result is not cached )
	 */
	private String getProperty(String name, boolean doLog)
	{
		// Short names get the "com.sap.aii." prefix; full names pass through unchanged. For
		// example, "util.sql.loglevel" and "com.sap.aii.util.sql.loglevel" resolve to the same
		// key.
		String w = getPrefixedName(name);

		String value;

		//hack to fake the new usage type using the JNLP properties
		if (ESR_USAGE_TYPE.equals(w))
			value = getPIUsageType().toString();
		else
		{
    		synchronized (this) {
    		PropertySet props = source.getPropertySet();
    		// get property
    		value = props.getProperty(w);
    		    		
    		// Only the public single-argument getter logs a missing property. The typed getters
    		// and the default-value getter pass false, so a missing property there is expected and
    		// silent.
    		if (value == null && doLog)
    		{
    		    log.debug("AIIProperty " + w + " not found");
    		}
    		}
		}

		return value;
	}
	
	/**
	 * Get a property with the given name.
	 * 
	 *  @param name Short name of the property for which the value should be
	 *               determined. The value should directly be retrieved from the 
	 *               AII properties themselves.
	 *
	 *  @return The value of the property with the given <code>name</code> or
	 *          <code>null</code> if no such property exists.
	 */
	public String getProperty(String name)
	{
		return getProperty(name, true);
	}
	
	/**
	 * Get a list of strings from a property with the given name.
	 * 
	 *  @param name Short name of the property for which the value should be
	 *               determined. The value should directly be retrieved from the 
	 *               AII properties themselves.
	 *
	 *  @return The split value of the property with the given <code>name</code> or
	 *          <code>null</code> if no such property exists. The split pattern is ",".
	 */
	public String[] getArrayProperty(String name) {
	    String value = getProperty(name);
	    if (value != null) {
	    	value = value.trim();
	        // Surrounding blanks and blanks around the commas are dropped. For example, " a , b,c
	        // " gives ["a","b","c"]. An empty or all-blank value gives a one-element array holding
	        // "", not an empty array.
	        return value.split("\\s*,\\s*");
	    } else
	        return null;
	}
	
	/**
	 * Get a boolean property.
	 * 
	 * @param name The name of the boolean property to be fetched.
	 * @param defaultValue The default return value when no such property exists.
	 * @return The boolean value associated with the property if it exists, otherwise
	 * <code>defaultValue</code> is returned. The boolean values <code>true</code>,
	 * <code>on</code>, and <code>yes</code> are mapped to <code>true</code>, 
	 * <code>false</code>, <code>off</code>, and <code>no</code> are mapped to
	 * <code>false</code>. Every other non-empty value leads to the set of the message
	 * <code>IBF.lib_cor.005102</code>.
	 */
	public boolean getBooleanProperty(String name, boolean defaultValue) {
	    boolean result = defaultValue;
	    // Matching is case-sensitive after trimming, so "TRUE" or "Yes" is rejected: it is logged
	    // as illegal and the default is returned.
	    String value = getProperty(name, false);
	    if (value != null) {
	    	value = value.trim();
	        if (value.equals("true") || value.equals("on") || value.equals("yes"))
	            result = true;
	        else
	            if (value.equals("false") || value.equals("off") || value.equals("no"))
	                result = false;
	            else if (value.length() == 0)
	            	result = defaultValue;
	            else
	                log.log(Level.ERROR, (Category)null, "IBF.lib_cor.005102", //$JL-LOG_PARA$ 
	                    "The XI property {0} contains an illegal boolean value {1} (allowed are: true, false, on, off, yes, no).", 
	                    (Throwable)null, new Object[] { name, value } );
	    }
	    return result;
	}

	/**
	 * Get a integer property.
	 * 
	 * @param name The name of the integer property to be fetched
	 * @param defaultValue The default return value when no such property exists
	 * @return The integer value associated with the property if it exists, otherwise
	 * <code>defaultValue</code> is returned. If parsing into a integer value fails,
	 * a message with id <code>IBF.lib_cor.005103</code> is created.
	 */
	public int getIntegerProperty(String name, int defaultValue) {
	    int result = defaultValue;
	    String value = getProperty(name, false);
	    if (value != null) {
	    	value = value.trim();
	        try {
	            // On a parse error, including overflow beyond int range such as "3000000000",
	            // result keeps the default. The error is logged with the exception.
	            result = Integer.parseInt(value);
	        } catch(NumberFormatException nfe) {
	            log.log(Level.ERROR, (Category)null, "IBF.lib_cor.005103", //$JL-LOG_PARA$ 
	                "The XI property {0} contains an illegal integer value {1}", nfe,
	                 new Object[] { name, value } );
	        }
	    }
	    return result;
	}


	/**
	 * Retrieves the property for the given name with an optional default value.
	 * If there is no property for the given name, then the provided default value is returned.
	 *
	 * @param name Short name of the property for which the value should be
	 *             determined. The value should directly be retrieved from the
	 *             AII properties themselves.
	 *
	 * @param defaultValue The default that is returned if no property exists
	 *
	 * @return The property value for the given name or the default value.
	 */
	public String getProperty(String name, String defaultValue)
	{
		String value = getProperty(name, false);
		return (value != null) ? value : defaultValue;
	}

	/**
	 * Gets the corresponding full name of a AII property.
	 *
	 * @return The name of the property, prefixed with com.sap.aii with "." as
	 * delimeter.
	 */
	private String getPrefixedName(String shortName)
	{
		if (shortName.startsWith("com.sap.aii."))
		{
			return shortName;
		} else {
			return AII_PROP_ROOT + shortName;
		}
	}

	/**
	 * Get all property names.
	 *
	 * @return An Enumeration with one entry per property.
	 */
	public synchronized Enumeration<String> propertyNames()
	{
		// copy all property names into a list to be returned by this method
		PropertySet props = source.getPropertySet();

		String[] pNames  = props.getPropertyNames();
		
		// Arrays.asList returns a fixed-size list, so it is copied to an ArrayList before the
		// usage type key is added. The key is always listed because getProperty() answers it even
		// when the source does not define it.
		List<String> list = Arrays.asList(pNames);
		if (!list.contains(ESR_USAGE_TYPE)) {
			list = new ArrayList<String>(list);
			list.add(ESR_USAGE_TYPE);
		}
		return	Collections.enumeration(list);
	}

	/**
	 * Test if a given property is defined.
	 *
	 * @param String The shortname of the property.
	 * @return A predefined value, which indicates the source of the property,
	 *         or PROPERTY_UNKNOWN.
	 */
	public synchronized int testProperty(String shortName)
	{
	    int flag = PROPERTY_UNKNOWN;
	    String w = getPrefixedName(shortName);
    	// This reads the source directly, so ESR_USAGE_TYPE is reported only if the source really
    	// holds it, unlike getProperty().
    	PropertySet props = source.getPropertySet();

    	String value = props.getProperty(w);
    	
    	if (value != null)
    		flag = PROPERTY_DIRECT;
		return flag;
	}

	/**
	 * Rereads all AII relevant properties
	 */
	public synchronized void sync()
	{
		// A snapshot of the source in use is taken before the source is fetched again and
		// source.sync() runs, so that the comparison can fire change events for every key that was
		// added, removed or changed, also when init installed another source.
		Properties oldProps = (source != null) ? PropertyTools.exportProperties(source.getPropertySet()) : new Properties();

		// Re-initialize the property Source.
		source = PropertySourceFactory.getPropertySource();

		// Re-read Properties.
		source.sync();

		Properties newProps = PropertyTools.exportProperties(source.getPropertySet()); 
		
		PropertyTools.compareProperties(oldProps, newProps, pcsupport);

	}

	/**
	 * This wrapper holds listeners only weakly, so registering a listener does not keep it alive.
	 * Callers must keep their own strong reference, or events are silently dropped once the
	 * listener is collected.
	 */
	private class WeakReferencePropertyChangeListener implements PropertyChangeListener {
		private final String listenerClassName;
		private final WeakReference<PropertyChangeListener> weakReferencePropertychangeListener;
		
		public PropertyChangeListener getListener() {
			return weakReferencePropertychangeListener.get();
		}
		
		public WeakReferencePropertyChangeListener(PropertyChangeListener aListener) {
			weakReferencePropertychangeListener = new WeakReference<PropertyChangeListener>(aListener);
			// The class name is captured now because the referent may be gone by the time a missed
			// callback is logged.
			listenerClassName = aListener == null ? null : aListener.getClass().getName();
		}

		public void propertyChange(PropertyChangeEvent evt) {
			PropertyChangeListener listener = weakReferencePropertychangeListener.get();
			if(listener != null){
					listener.propertyChange(evt);
			}
			else {
				log.debug("Weak reference to " + listenerClassName + " lost. Callback is missed. Reference have to be re-registered.");
			}
		}
		
		@Override
		public boolean equals(Object obj) {
			// equals compares against the wrapped listener, so removePropertyChangeListener can
			// find a wrapper when given the original listener. removePropertyChangeListener calls
			// equals on each stored wrapper; PropertyChangeSupport then removes the wrapper that is
			// equal to itself.
			if(obj == this){
				return true;
			}
			if(!(obj instanceof PropertyChangeListener)){
				return false;
			}
			PropertyChangeListener listener = (PropertyChangeListener) obj;
			PropertyChangeListener referencedListener = weakReferencePropertychangeListener.get();
			// A collected referent is equal to nothing, so its wrapper can no longer be removed
			// and stays registered.
			if(referencedListener == null){
				return false;
			}
			return referencedListener.equals(listener);
			
		}
		
		@Override
		public int hashCode() {
			PropertyChangeListener listener = weakReferencePropertychangeListener.get();
			// The hash changes to -1 once the referent is collected, so the wrapper must not be
			// kept in hash-based collections.
			return listener == null ? -1 : listener.hashCode();
		}
		
	}
	
	/**
	 * Add a {@link PropertyChangeListener} that is notified about changes in 
	 * AII property values <it>caused by a call to sync()</it>.
	 *  
	 * @param listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// Every add creates a new wrapper. Adding the same listener twice registers it twice and
		// it receives each event twice.
		PropertyChangeListener weakReferenceListener = new WeakReferencePropertyChangeListener(listener);
		pcsupport.addPropertyChangeListener(weakReferenceListener);
	}
	
	/**
	 * 
	 * Add a {@link PropertyChangeListener} that is notified about changes in 
	 * AII property values <it>caused by a call to sync()</it>.
	 *  
	 * @param name  Name of the property.
	 * @param listener
	 */
	public void addPropertyChangeListener(String name, PropertyChangeListener listener) {

		PropertyChangeListener weakReferenceListener = new WeakReferencePropertyChangeListener(listener);
		pcsupport.addPropertyChangeListener(name, weakReferenceListener);
	}
	
	/**
	 * Remove a {@link PropertyChangeListener}.
	 * 
	 * @param listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		// The stored wrapper is looked up, and the wrapper's equals matches it against the
		// original listener.
		for (PropertyChangeListener l : pcsupport.getPropertyChangeListeners()) {
			if (l instanceof WeakReferencePropertyChangeListener && l.equals(listener)) {
				pcsupport.removePropertyChangeListener(l);
				return;
			}
		}
	}

	/**
	 * Remove a {@link PropertyChangeListener}.
	 * 
	 * @param name  Name of the property.
	 * @param listener
	 */
	public void removePropertyChangeListener(String name, PropertyChangeListener listener) {
		for (PropertyChangeListener l : pcsupport.getPropertyChangeListeners(name)) {
			if (l instanceof WeakReferencePropertyChangeListener && l.equals(listener)) {
				pcsupport.removePropertyChangeListener(name, l);
				return;
			}
		}
	}
	
	/**
	 * Fire a {@link java.beans.PropertyChangeEvent} for a property
	 * 
	 * @param name Name of the property
	 * @param oldValue Old string value
	 * @param newValue New string value
	 */
	public void firePropertyChange(String name, String oldValue, String newValue) {
		try {
			log.debug("Property Change Event Fired");
			pcsupport.firePropertyChange(name, oldValue, newValue);
		} catch(Throwable e) {
			log.error("Failed to fire events since it contains invalid listeners");
		}
	}
	
	/**
	 * Sets the singleton instance to <code>null</code> and resets the <code>initialized</code>
	 * flag. Should normally only be called during tests!
	 */
	public static synchronized void clearInstance() {
		instance = null;
		// usageType is reset along with the instance, so the next getPIUsageType() reads the new
		// source.
		usageType = null;
		initialized = false;
	}

	/*
	 * Error handling
	 */
	private static void configurationError() {
		log.log(Level.INFO,
				"AIIProperties are being initialized multiple times. " +
				"Check if the calling application/service has a runtime " +
				"dependency to \"XPI Service: AII Config Service\"",
				new Throwable());
	}
	
	//-------------------------------------------------------------------------
	// Special methods for the PI usage type property
	//-------------------------------------------------------------------------
	
	public static synchronized boolean isCeUsageType() {
		return (getPIUsageType() == UsageType.CE);
	}

	/**
	 * True if the usage type is AEX (the adapter engine runs on its own, without an ABAP
	 * integration server).
	 */
	public static synchronized boolean isAEXUsageType() {
		return (getPIUsageType() == UsageType.AEX);
	}

	/**
	 * True if this installation runs process integration (usage type XPI or AEX), so that the
	 * adapter framework keeps message statistics and the licence audit.
	 */
	public static synchronized boolean isActivePI() {
		UsageType type = getPIUsageType();
		return type == UsageType.XPI || type == UsageType.AEX;
	}

	/**
	 * This overrides the cached value. Both getProperty() and isCeUsageType() see it at once, and
	 * sync() does not undo it.
	 */
	public static synchronized void setPIUsageType(UsageType aUsageType) {
		AIIProperties.usageType = aUsageType;
	}
	
	/**
	 * Used to determine the usage of a ESR component - needs to be used only
	 * from installation time, as it is not refreshed!
	 */
	public static synchronized UsageType getPIUsageType() {
		// Once set, the value is never refreshed by sync(). Only setPIUsageType() or
		// clearInstance() changes it.
		if (usageType == null) {
			try {
				// read directly from the source, getProperty() would call back into this method
				String usageTypeString = AIIProperties.getInstance().source.getPropertySet().getProperty(
						ESR_USAGE_TYPE);
				usageType = UsageType.getUsageType(usageTypeString);
			} catch (Exception e) {
				// In standalone mode AIIProperties could throw an exception
				// as they would not be initialized!
				return UsageType.UNKNOWN;
			}
		}

		return usageType;
	}

	public static boolean isAdvACLEnabled() {
		// This is false when the property is absent, blank or illegal.
		return AIIProperties.getInstance().getBooleanProperty(
				AIIProperties.ENABLE_ADV_ACL_PERMISSIONS, false);
	}

}
