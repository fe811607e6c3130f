package com.sap.aii.rwb.util;

import com.sap.aii.rwb.util.web.Feedback;
import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.connect.ConnectUtil;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.prop.api.PropertySource;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.impl.FilePropertySource;
import com.sap.aii.utilxi.sld.SldUtil;
import com.sap.aii.utilxi.sld.SubSystemFactory;
import com.sap.aii.utilxi.sld.WbemClientProxy;
import com.sap.aii.utilxi.sld.XIRuntimeManagementServer;
import com.sap.aii.utilxi.sld.XISubSystem;
import com.sap.rprof.dbprofiles.DBException;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.http.HttpSession;

/**
 * Represents common functionality for Runtime Workbench applications.
 * 
 * Manages shared properties of monitoring applications. Provides a
 * centralized initialization routine. RWBApplication serves as proxy for
 * {@link XIRuntimeManagementServer} instance that represents RWB in System
 * Landscape Directory. RWB is registered with SLD during initialization.
 * <p>
 * This class also maintains the scope property (global or local). The default
 * scope is 'local'; it is set to global when the AIIProperty
 * com.sap.aii.rwb.server.sld.globalscope is "true".
 * </p>
 * <p>
 * Applications should get the current instance of RWBApplication object with
 * instance() method and use accessor methods to get the scope of application
 * boundaries. RWBApplication has also convenience static methods to quickly
 * access the scope property.
 * </p>
 * 
 */
public class RWBApplication {
    // flag set when app was initialized
    private boolean isInitialized = false;
    // flag set when RWB was registered with SLD
    private boolean isRegisteredWithSld = false;
    // scope of RWB applications
    private boolean localScope = true;
    // full exception object thrown upon a registration failure with SLD
    private Exception lastRegistrationFailure = null;
    private XIRuntimeManagementServer rwb = null;
    // domainname that RWB is configured to run within
    private String localDomainName = null;
    // subsystem factory, reused across calls
    private SubSystemFactory ssf = null;
    private static final Logger log = Logger
            .getLogger(RWBApplication.class.getName());
    /**
     * Created eagerly; subclasses may replace it since the field is protected.
     */
    protected static RWBApplication _instance = new RWBApplication();

    protected RWBApplication() {
    }

    public static RWBApplication instance() {
        return _instance;
    }

    /**
     * Clears all state including the factory so initialize runs in full; unlike initialize it is
     * not synchronized.
     */
    public void redoInit() throws DBException {
        isInitialized = false;
        isRegisteredWithSld = false;
        setLastRegistrationFailure(null);
        rwb = null;
        localDomainName = null;
        ssf = null;
        initialize();
    }

    /**
     * Called to initialize the RWB application. Initializes the
     * AIIProperties via SldUtil and registers with SLD.
     * <p>
     * Calls are ignored once the application was initialized and
     * registered with SLD.
     */
    public synchronized void initialize() throws DBException {
        // Both flags must be set to skip; a failed SLD registration is retried on each call.
        if (isInitialized && isRegisteredWithSld) {
            return;
        }
        final String method = "initialize()";
        log.entering(method);

        log.info(method + ": initializing AiiProperties");
        // Properties are read before the factory is configured, and the factory is created here if
        // needed.
        setConfigFromAiiProps(SldUtil.initializeAIIProperties());

        WbemClientProxy.init();
        registerWithSld();

        // Set after registration, because registerWithSld supplies the local domain name.
        getSubSystemFactory().setLocalDomainName(getLocalDomainName());
        getSubSystemFactory().setLocalScope(isLocalScope());

        isInitialized = true;
        log.exiting(method);
    }

    public void setConfigFromAiiProps(AIIProperties props) {
        // read setting com.sap.aii.rwb.server.sld.incrementalread
        //         set getSubSystemFactory() accordingly
        String incrAccess = props
                .getProperty("com.sap.aii.rwb.server.sld.incrementalread");

        if ("true".equalsIgnoreCase(incrAccess)) {
            // incremental read setting
            getSubSystemFactory().setSldReadApproach('s');
        } else {
            // traditional read setting by default
            getSubSystemFactory().setSldReadApproach('m');
        }
        String globalScope = props
                .getProperty("com.sap.aii.rwb.server.sld.globalscope");
        // Any value other than "true", including null, keeps local scope.
        setLocalScope(!("true".equalsIgnoreCase(globalScope)));
    }

    /**
     * Called to initialize the RWB application, and takes file name as
     * parameter. Default implementation reads keys in this file to be used as
     * application properties.
     * <p>
     * Only first call for this method has effect and all subsequent calls are
     * ignored.
     */
    public synchronized void initialize(String fileName) throws IOException {
        // Unlike initialize(), only isInitialized is checked, so registration failures are not
        // retried here.
        if (isInitialized) {
            return;
        }
        final String method = "initialize()";
        log.info(method + ": initializing AiiProperties");

        PropertySource source = new FilePropertySource(fileName);
        source.sync();
        log.info(method + ": read from file "
                + IOUtil.getCanonicalFileName(fileName));
        PropertySourceFactory.setPropertySource(source);
        registerWithSld();
        isInitialized = true;
    }

    /**
     * Called to re-read application properties from application properties
     * factory.
     */
    public synchronized void reset() {
        PropertySource source = PropertySourceFactory.getPropertySource();
        if (source != null) {
            source.sync();
        }
    }

    /**
     * Called to initialize the RWB application synchronized. Should be called on
     * the RWB application class.
     * <p>
     * For more details plese refer to {@link #initialize()} method.
     */
    public static synchronized void init() throws DBException {
        RWBApplication.instance().initialize();
    }

    /**
     * Returns a XIRuntimeManagementServer of current instance of RWB. If the
     * ServerObject has not yet been created it does that by reading
     * configuration in AIIProperties. Returns null if that fails.
     */
    public synchronized XIRuntimeManagementServer getRwb() {
        try {
            // Created lazily once; a failure returns null and is retried on the next call.
            if (rwb == null) {
                rwb = getSubSystemFactory().createRwbFromAiiProps();
            }
        } catch (Exception e) {
            log.error("Could not create Runtime Workbench from AIIProperties",
                    e);
            return null;
        }
        return rwb;
    }

    /**
     * Creates Runtime Workbench instance according to AIIProprties and
     * registers it with current System Landscape Directory (SLD).
     * <p>
     * On registration failure with SLD, the appropriate exception is written to
     * log but this should not blocks the local application.
     */
    public XIRuntimeManagementServer registerWithSld() {
        final String method = "registerWithSld()";
        // Cleared first so a creation failure leaves rwb null and getRwb can retry.
        rwb = null;

        try {
            log.info(method + ": auto-registering RWB");
            rwb = getSubSystemFactory().createRwbFromAiiProps();
            rwb.registerWithSld();

            // registration was successful. Set RWB flag
            isRegisteredWithSld = true;
            // and reset lastRegistrationFailure
            setLastRegistrationFailure(null);
            // Domain name is taken only after registration succeeded; an exception here still sets
            // the failure flag.
            setLocalDomainName(rwb.getDomain().getSldInstanceName());

            log.info(method + ": succeeded to auto-register");
        } catch (Exception e) {
            // failed to auto-register. Write message to log
            log.warning(method + ": failed to auto-register RWB", e);
            // register failure with registering with SLD
            isRegisteredWithSld = false;
            setLastRegistrationFailure(e);
            // still take the local domain name if available
            if (rwb != null) {
                // getDomain may be null after a failed registration.
                if (rwb.getDomain() != null) {
                    setLocalDomainName(rwb.getDomain().getSldInstanceName());
                }
            }
        }

        return rwb;
    }

    /**
     * Returns true if this application is limited to cover only boundaries of
     * local domain, and false otherwise.
     */
    public boolean isLocalScope() {
        return localScope;
    }

    /**
     * Marks this application as local if it was initialized within local
     * domain, and as global application otherwise.
     */
    public void setLocalScope(boolean local) {
        localScope = local;
    }

    /**
     * Returns true if this application is running within local domain and
     * false otherwise.
     */
    public static boolean hasLocalScope() {
        return RWBApplication.instance().isLocalScope();
    }

    /**
     * Returns the local domain name of the current instance.
     */
    public static String getLocalDomain() {
        return RWBApplication.instance().getLocalDomainName();
    }

    /** Returns the local domain name. */
    public String getLocalDomainName() {
        return localDomainName;
    }

    /**
     * Sets the local domain name.
     */
    public void setLocalDomainName(String domainName) {
        localDomainName = domainName;
    }

    /**
     * Determines the protocol for connecting from RWB to the specified
     * target.
     * 
     * @param target The SLD instance name of the target.
     * @return true if HTTPS is to be used, and false otherwise.
     */
    public boolean isHttpsRequired(String target) {
        // getRwb returns null when creation fails, which is treated as no HTTPS here.
        XIRuntimeManagementServer rwb = getRwb();
        String rwbName = rwb == null ? null : rwb.getSldInstanceName();
        if(rwbName == null || target == null)
            return false;

        return ConnectUtil.useSecureConnection(rwbName, target, null);
    }
    
    public boolean isHttpsRequiredForAppId(String appType) {
        boolean result = false;
        XIRuntimeManagementServer rwb = getRwb();
        if (rwb == null ){
            result = false;
            log.error(" Can not instantiate XIRuntimeManagementServer in method isHttpsRequiredForAppId from class RWBApplication! + In this case the method " +
                      " isHttpsRequiredForAppId will return value " + result);
        } else {
            String rwbName = rwb.getSldInstanceName();
            if(rwbName == null || appType == null) {               
               log.debug(" rwbName or appType has value null. " + " rwbName value is " + rwbName + " : appType is " + appType);
                result = false;
            } else {
                try{
                    XISubSystem target = getSubSystemFactory().createXISubSystemFromAiiProps(appType);
                    String targetName = target.getSldInstanceName();
                    // Any exception while building the target counts as no HTTPS.
                    result = ConnectUtil.useSecureConnection(rwbName, targetName, null);
                } catch(Exception e){
                    log.error("could not build SLD instance name for" + appType, e);
                    result = false;
                }
            }         
        }       
        return result ;
    }
    
    /**
     * Determines whether to use HTTPS protocol for connecting from the browser
     * to RWB.
     * 
     * @return true if HTTPS protocol is to be used, and false otherwise.
     */
    public boolean isHttpsRequired() {
        XIRuntimeManagementServer rwb = getRwb();
        String rwbName = rwb == null ? null : rwb.getSldInstanceName();
        if(rwbName == null)
            return false;

        // Browser-to-RWB decision; "browser" names the client side.
        return ConnectUtil.useSecureConnection("browser", rwbName, "browser");
    }

    /**
     * Returns the subsystem factory, created on first use and re-used across
     * calls.
     */
    public SubSystemFactory getSubSystemFactory() {
        if (ssf == null) {
            ssf = new SubSystemFactory();
            // Starts local with the current domain name; initialize later overrides both from
            // configuration.
            ssf.setLocalScope(true);
            ssf.setLocalDomainName(getLocalDomainName());
        }
        return ssf;
    }

    private void setSubSystemFactory(SubSystemFactory factory) {
        ssf = factory;
    }

    /**
     * Returns true if auto-registration with SLD was successful and false
     * otherwise.
     * <p>
     * Before the first registration attempt this property is false.
     */
    public boolean isRegisteredWithSld() {
        return isRegisteredWithSld;
    }

    /**
     * Returns full exception thrown during auto-registration with SLD.
     * If auto-registration was successful, the method returns null.
     */
    public Exception getLastRegistrationFailure() {
        return lastRegistrationFailure;
    }

    /**
     * Sets the last registration exception to applications state.
     * 
     * @param lastRegistrationFailure -
     *                Exception received upon registration failure with SLD.
     */
    public void setLastRegistrationFailure(Exception lastRegistrationFailure) {
        this.lastRegistrationFailure = lastRegistrationFailure;
    }

    /**
     * Returns an instance of Feedback object with content of wrong configured
     * usage type.
     * 
     * @param session -
     *                HTTP session object to be passed as parameter of Feedback
     *                constructor.
     * @return feedback object with the message in case the configured usage
     *         type is CE; otherwise return null
     * @throws Exception -
     *                 if paramter session is null
     */
    public static Feedback getWrongUsageTypeAsFeedback(HttpSession session)
            throws Exception {
        if (session == null) {
            throw new Exception(" Parameter session has value null.");
        }
        // read the configured usage type form AIIProperties
        Feedback fb = null;
        String configuredUsageType = getWrongConfiguredUsageType();
        if (configuredUsageType != null) {
            // A message is produced only for the CE usage type; otherwise null means the
            // configuration is accepted.
            fb = new Feedback(0, "wrongUsageType",
                    configuredUsageType, session);
        }

        return fb;
    }

    public static BabelMessage getWrongUsageTypeAsBabelMessage()
            throws Exception {
        BabelMessage bableMessage = null;
        // read the configured usage type form AIIProperties
        String configuredUsageType = getWrongConfiguredUsageType();
        if (configuredUsageType != null) {
            bableMessage = new BabelMessage(
                    "com.sap.aii.rwb.util.web.rb_core.wrongUsageType",
                    new Object[] { configuredUsageType });
        }

        return bableMessage;
    }

    public static String getWrongUsageTypeAsLocalizedString(Locale locale)
            throws Exception {
        String result = null;
        BabelMessage bableMessage = getWrongUsageTypeAsBabelMessage();
        if (bableMessage != null) {
            // a null locale means the default locale of BabelMessage is used
            if (locale == null) {
                log
                        .warning("Locale is null , default locale "
                                + BabelMessage.getLocale()
                                + " will be used for method getWrongUsageTypeAsLocalizedString!");
            }
            // A null locale is passed through and BabelMessage uses its own default.
            result = bableMessage.toString(locale);
        }
        return result;
    }

    private static String getWrongConfiguredUsageType() {
        String configuredUsageType = null;
        boolean isCeUsageType = AIIProperties.isCeUsageType();
        if (isCeUsageType) {
            configuredUsageType = AIIProperties.ESR_USAGE_TYPE_VALUE_CE;
            log
                    .error("Wrong usage type "
                            + configuredUsageType
                            + " is configured in com.sap.aii.ibrep.core.usage_type property "
                            + " from XPI Service: AII Config Service. ");

        }
        // write in log the value of the configured usage type
        log
                .debug("Configured in XPI Service: AII Config Service property com.sap.aii.ibrep.core.usage_type "
                        + " is : " + configuredUsageType);
        return configuredUsageType;
    }
}
