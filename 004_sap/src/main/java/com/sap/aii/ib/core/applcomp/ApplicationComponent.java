package com.sap.aii.ib.core.applcomp;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.prop.api.AIIProperties;

import java.util.Date;

/**
 * Static factory class for the static representation of the current application
 * component of the JVM (<i>current application</i>). Allows getting properties
 * (or aspects) of the application, like who it is (application id) or the
 * startup status.
 */
public abstract class ApplicationComponent
{
    private static final Logger log = Logger
            .getLogger(ApplicationComponent.class);

    //***************** Static related stuff *******************************************************

    public static enum StartupStatus {
        NOT_STARTED, STARTING, OK, SHUTDOWN, FAILED;

        private static final long serialVersionUID = 420L;
    }

    /**
     * Just for information which are the possible TypeIds.
     */
    public interface TypeIds
    {
        public static final String UNKNOWN_TYPE = "UNKNOWN_TYPE";
        public static final String REPOSITORY_SERVER = "REPOSITORY_SERVER";
        public static final String REPOSITORY_WSCLIENT = "REPOSITORY_WSCLIENT";
        public static final String REPOSITORY_TEST = "REPOSITORY_TEST";
        public static final String REPOSITORY_UPGRADE = "REPOSITORY_UPGRADE";
        public static final String REPOSITORY_UPGRADE_TEST = "REPOSITORY_UPGRADE_TEST";
        public static final String DIRECTORY_SERVER = "DIRECTORY_SERVER";
        public static final String DIRECTORY_WSCLIENT = "DIRECTORY_WSCLIENT";
        public static final String DIRECTORY_TEST = "DIRECTORY_TEST";
        public static final String DIRECTORY_UPGRADE = "DIRECTORY_UPGRADE";
        public static final String DIRECTORY_UPGRADE_TEST = "DIRECTORY_UPGRADE_TEST";
        public static final String RUNTIME_SERVER = "RUNTIME_SERVER";
        public static final String RUNTIME_TEST = "RUNTIME_TEST";
        public static final String JCB_STANDALONE = "JCB_STANDALONE";
        public static final String PCK_SERVER = "PCK_SERVER";
        public static final String PCK_WSCLIENT = "PCK_WSCLIENT";
        public static final String PCK_TEST = "PCK_TEST";
    }

    public interface TechnicalRoleIds
    {

        public static final String UNKNOWN_TECHNICAL_ROLE = "UNKNOWN_TECHNICAL_ROLE";

        public static final String J2EE_SERVER = "J2EE_SERVER";

        public static final String J2EE_WSCLIENT = "J2EE_WSCLIENT";

        public static final String STANDALONE = "STANDALONE";

        public static final String J2EE_TEST = "J2EE_TEST";
        
        public static final String UPGRADE_PRG = "UPGRADE_PRG";
        public static final String UPGRADE_PRG_TEST = "UPGRADE_PRG_TEST";
        
    }

    /**
     * Just for information which are the possible Application Ids.
     */
    public interface ApplicationIds
    {
        public static final String UNKNOWN_APPLICATION = "UNKNOWN_APPLICATION";

        public static final String EXTERNAL_APPLICATION = "EXTERNAL_APPLICATION";

        public static final String UNSPECIFIC = "UNSPECIFIC";

        /**
         * ApplicationId for Repository
         */
        public static final String REPOSITORY = "REPOSITORY";

        /**
         * ApplicationId for Directory
         */
        public static final String DIRECTORY = "DIRECTORY";

        /**
         * ApplicationId for Runtime
         */
        public static final String RUNTIME = "RUNTIME";

        public static final String JCB = "JCB";

        public static final String PCK = "PCK";

    }

    private static final Object _stateLock = new Object();

    private static StartupStatus startupStatus = StartupStatus.NOT_STARTED;

    private static long startupTime = 0;

    /** the very first startup exception */
    private static Throwable initialStartupException = null;

    /** the last startup exception */
    private static Throwable lastStartupException = null;

    /**
     * Called only from the catch blocks in startup, which rethrow afterwards. The first failure is
     * kept for good, and the last one is overwritten on every attempt.
     */
    private static void startupFailed(Throwable startupException)
    {
        setStartupStatus(StartupStatus.FAILED);

        // This field is written outside _stateLock, so only the status itself is guarded against
        // concurrent readers.
        if (initialStartupException == null) {
            initialStartupException = startupException;
        }

        lastStartupException = startupException;

        log.error("IBF.corelib.005100", "Startup of XI failed",
                startupException);
        log.log(
                Level.ERROR,
                (Category) null,
                "IBF.corelib.005101",
                "Startup of XI Application '{0}' failed",
                startupException, new Object[] { ApplicationComponent
                        .getApplicationId() });
    }

    public static StartupStatus getStartupStatus()
    {
        // Reads go through the same lock as setStartupStatus, so a status set on one thread is
        // seen on another.
        synchronized (_stateLock) {
            return startupStatus;
        }
    }

    /**
     * Get very first/initial startup exception. <br>
     * Returns <code>null</code> if no startup problem occurred until now,
     * i.e. all startups were OK.
     * 
     * @return throwable (exception or error) occurred in the very first startup
     *         attempt until now
     */
    public static Throwable getInitialStartupException()
    {
        return initialStartupException;
    }

    /**
     * Get last startup exception. <br>
     * Returns <code>null</code> if no startup problem occurred until now,
     * i.e. all startups were OK. <br>
     * Note: this is always the same exception as returned by method
     * {@link #getInitialStartupException()}, if there is only one startup
     * attempt until now.
     * 
     * @return throwable (exception or error) of last startup attempt,
     *         or <code>null</code>
     */
    public static Throwable getLastStartupException()
    {
        return lastStartupException;
    }

    public static Date getStartupTime()
    {
        // Until the first successful startup this gives the epoch (time 0), not null.
        return new Date(startupTime);
    }

    /**
     * Returns true if the explicit application component of this XI
     * application(=JVM) is started up and not shut down.
     **/
    public static boolean isStartedUp()
    {
        // This is answered by the explicit component's own flags, not by startupStatus, so it can
        // be false while startupStatus is still OK after a shutdown.
        return ExplicitApplicationComponents.getInstance().isStartedUp();
    }

    /**
     * May be called more than once. Only the first call moves NOT_STARTED to STARTING, and a later
     * successful call after FAILED sets OK again.
     */
    public static void startup() throws StartupException
    {
        // set status STARTING if we hit the first startup attempt in this XI application
        if (getStartupStatus() == StartupStatus.NOT_STARTED) {
            setStartupStatus(StartupStatus.STARTING);
        }
        try {
            // The component is started for test or client type ids, or when AIIProperties is
            // available. Otherwise nothing is started, yet the status still becomes OK below.
            if (ExplicitApplicationComponents.isTestTypeId(getTypeId())
                    || ExplicitApplicationComponents
                            .isValidClientTypeId(getTypeId())
                    || AIIProperties.getInstance() != null) {
                ExplicitApplicationComponents.getInstance().startup();
            }
        } catch (final StartupException ise) {
            startupFailed(ise);
            throw ise;
        } catch (final RuntimeException re) {
            startupFailed(re);
            throw re;
        } catch (Error er) {
            startupFailed(er);
            throw er;
        }
        // only once per XI application on first successfully started component
        if (getStartupStatus() != StartupStatus.OK) {
            startupTime = System.currentTimeMillis();
            setStartupStatus(StartupStatus.OK);

            log.log(Level.INFO, Category.getXiServerCategory(),
                    "Startup of XI Application \""
                            + ApplicationComponent.getApplicationId()
                            + "\" ok.", null, new Object[0]);
        }
    }
    
    public static void postStartup() throws StartupException
    {
        ExplicitApplicationComponents.getInstance().postStartup();
    }

    /**
     * The status becomes SHUTDOWN only if the component's shutdown returns normally. A
     * StartupException leaves the previous status in place.
     */
    public static void shutdown() throws StartupException
    {
        ExplicitApplicationComponents.getInstance().shutdown();
        setStartupStatus(StartupStatus.SHUTDOWN);

        log.log(Level.INFO, Category.getXiServerCategory(),
                "Shutdown of XI Application \""
                        + ApplicationComponent.getApplicationId()
                        + "\" finished.", null, new Object[0]);
    }

    /**
     * Returns a symbolic name for this XI application.
     **/
    public static String getApplicationId()
    {
        return ExplicitApplicationComponents.getInstance().getApplicationId();
    }

    /**
     * Returns the technical role id of this XI application.
     */
    public static String getTechnicalRoleId()
    {
        return ExplicitApplicationComponents.getInstance()
                .getTechnicalRoleId();
    }

    public static String getTypeId()
    {
        return ExplicitApplicationComponents.getInstance().getTypeId();

    }

    public static void setTypeId(String aTypeId)
    {
        log.debug("Type Id Set to:" + aTypeId);
        ExplicitApplicationComponents.getInstance().setTypeId(aTypeId);
    }

    /**
     * Returns a symbolic name of the logical system of the relevant component,
     * which is the application id.
     **/
    public static String getLogicalSystemName()
    {
        return getApplicationId();
    }

    /**
     * This is true only when the system property jnlp.client is exactly "true" (case ignored). If
     * the property is missing, the result is false.
     */
    public static boolean isRunningAsWebStartClient()
    {
        // Default value is false
        return Boolean.getBoolean("jnlp.client");
    }

    /**
     * Returns the additional information about the level, in particular, which
     * components are contained in this application component in an application
     * independent way.
     */
    public static ApplCompLevel getLevel()
    {
        return ExplicitApplicationComponents.getInstance().getLevel();
    }

    // ******************* helper methods ***************************
    /**
     * Helper method to assert that current application is either
     * repository or directory or runtime, where a specific method can actually be used.
     *
     * @param aMethodName
     *      is used in possible error message text
     *
     * @throws ApplicationComponentRuntimeException
     *      with subtype ProgrammingModelViolation, in case
     *      current application id is not "REPOSITORY", "DIRECTORY" or "RUNTIME".
     */
    private static void assertRepOrDirOrRun(String aMethodName)
    {
        // The application id is compared against constants with equals, so a null id fails the
        // check rather than throwing here.
        String lApplicationId = ApplicationComponent.getApplicationId();
        if ( ! (    ApplicationIds.REPOSITORY.equals(lApplicationId)
                    || ApplicationIds.DIRECTORY.equals(lApplicationId)
                    || ApplicationIds.RUNTIME.equals(lApplicationId)
               )
           ) {
            log.log(Level.ERROR, (Category) null, "IBF.corelib.005102",
                    "The method {0} can be called in repository or directory runtime only." +
                    " Unexpected application id {1}!" +
                    " Valid choices are {2} and {3} and {4}", (Throwable) null,
                    new Object[] {aMethodName,
                                  lApplicationId,
                                  ApplicationIds.REPOSITORY,
                                  ApplicationIds.DIRECTORY,
                                  ApplicationIds.RUNTIME
                                 }
            );
            throw ApplicationComponentRuntimeException.newProgrammingModelViolation(
                    ApplicationComponent.class.getName(),   // functional area where exception is thrown
                    "The method \"" + aMethodName + "\" can be called in repository or directory runtime only",
                    "Unexpected application id " + lApplicationId
                    + "! Valid choices are "
                    + ApplicationIds.REPOSITORY
                    + " and "
                    + ApplicationIds.DIRECTORY
                    + " and "
                    + ApplicationIds.RUNTIME);
        }
    }

    /**
     * Helper method to assert that a specific property's value is not null
     * and has no zero length
     *
     * @param aPropertyValue
     *      may be <code>null</code> or zero length
     * @param aPropertyName
     *      property name as a string value
     *
     * @throws ApplicationComponentRuntimeException
     *      with subtype ConfigurationError,
     *      in case where aPropertyValue is <code>null</code> or has zero length.
     */
    private static void assertPropertyNotNullNotZeroLength(String   aPropertyValue,
                                                           String   aPropertyName)
    {
        // An empty string is treated the same as a missing value.
        if ((aPropertyValue == null) || aPropertyValue.length() == 0) {
            log.log(Level.ERROR, (Category) null, "IBF.corelib.005103",
                    "The value for property {0} is null or zero length", (Throwable) null,
                    new Object[] {aPropertyName}
            );
            throw ApplicationComponentRuntimeException.newConfigurationError(
                    aPropertyName,
                    "The value is null or zero length!"
                    );
        }
    }

    /**
     * Helper method to assert that current application is either repository or directory or runtime,
     * where a very specific method can actually be used, and to get depending on the application value of a specific property
     *
     *
     * @param aPropertyNameRepository
     * @param aPropertyNameDirectory
     * @param aPropertyNameRuntime
     *      First parameter defines the property to be used if application is the repository,
     *      second parameter defines the property to be used if application is the directory, and
     *      third parameter defines the property to be used if application is the runtime.
     * @param aPropertyValueDefaultRepository
     * @param aPropertyValueDefaultDirectory
     * @param aPropertyValueDefaultRuntime
     *      First parameter defines the default property value to be used if application is the repository
     *      second parameter defines the default property value to be used if application is the directory, and
     *      third parameter defines the default property value to be used if application is the runtime.
     * @param aAssertValueNotNullNotZeroLength
     *      defines if the property value has to be checked for not being null or of zero length
     * @param aMethodName
     *      used to specify the calling method e. g. in log messages.
     *
     * @return
     *      the value of the specific property.
     *
     * @throws ApplicationComponentRuntimeException
     *      <ul>
     *      <li>with subtype ProgrammingModelViolation,
     *      in case current application is not repository or directory or runtime.</li>
     *      <li>with subtype ConfigurationError,
     *      in case aAssertValueNotNullNotZeroLength is <code>true</code> and also property value is <code>null</code> or has zero length.
     *      </li>
     *      </ul>
     */
    private static String getRepDirRunPropertyValue(String   aPropertyNameRepository,
                                                    String   aPropertyNameDirectory,
                                                    String   aPropertyNameRuntime,
                                                    String   aPropertyValueDefaultRepository,
                                                    String   aPropertyValueDefaultDirectory,
                                                    String   aPropertyValueDefaultRuntime,
                                                    boolean  aAssertValueNotNullNotZeroLength,
                                                    String   aMethodName)
    {
        // This must run first. The else branch below treats any id that is not repository or
        // directory as runtime, which is correct only because this assertion has already rejected
        // other ids.
        assertRepOrDirOrRun(aMethodName);

        String  lPropertyName;
        String  lPropertyValueDefault;
        String  lApplicationId                      = getApplicationId();
        if (lApplicationId.equals(ApplicationIds.REPOSITORY)) {
            lPropertyName                           = aPropertyNameRepository;
            lPropertyValueDefault                   = aPropertyValueDefaultRepository;
        } else if (lApplicationId.equals(ApplicationIds.DIRECTORY)) {
            lPropertyName                           = aPropertyNameDirectory;
            lPropertyValueDefault                   = aPropertyValueDefaultDirectory;
        } else {
            lPropertyName                           = aPropertyNameRuntime;
            lPropertyValueDefault                   = aPropertyValueDefaultRuntime;
        }

        // The default is used only when the property is absent. A null default means a missing
        // property stays null, which the optional check below then catches.
        String  lPropertyValue  = AIIProperties.getInstance()
                                        .getProperty(lPropertyName, lPropertyValueDefault);
        if (aAssertValueNotNullNotZeroLength) {
            assertPropertyNotNullNotZeroLength(lPropertyValue, lPropertyName);
        }
        return lPropertyValue;
    }

    // *************** properties related to a system ********************
    /**
     * Returns the user id of the Service User of the specific system
     *
     * @return
     *      see purpose
     *
     * @throws  ApplicationComponentRuntimeException
     *      with subtype ProgrammingModelViolation,
     *      in case current application is not repository or directory or runtime.
     */
    public static String getUserIdOfServiceUser()
    {
        // Repository and directory have no default, so an unset name fails the check there.
        // Runtime falls back to "DUMMY_DEFAULT", which passes the check.
        return  getRepDirRunPropertyValue(
                    "com.sap.aii.repository.serviceuser.name",
                    "com.sap.aii.directory.serviceuser.name",
                    "com.sap.aii.integrationserver.serviceuser.name", null, null,
                    "DUMMY_DEFAULT", true,
                    "getUserIdOfServiceUser"
                );
    }

    /**
     * Returns the user password of the Service User of the specific system
     *
     * @return
     *      see purpose
     *
     * @throws  ApplicationComponentRuntimeException
     *      with subtype ProgrammingModelViolation,
     *      in case current application is not repository or directory or runtime.
     */
    public static String getPasswordOfServiceUser()
    {
        // The value is not checked here, so repository and directory can return null or an empty
        // string to the caller.
        return  getRepDirRunPropertyValue(
                    "com.sap.aii.repository.serviceuser.pwd",
                    "com.sap.aii.directory.serviceuser.pwd",
                    "com.sap.aii.integrationserver.serviceuser.pwd", null, null,
                    "DUMMY_DEFAULT", false,
                    "getPasswordOfServiceUser"
                );
    }

    /**
     * Returns the language of the Service User of the specific system
     *
     * @return
     *      see purpose
     *
     * @throws  ApplicationComponentRuntimeException
     *      <ul>
     *      <li> with subtype ProgrammingModelViolation,
     *      in case current application is not repository or directory or runtime.</li>
     *      <li> with subtype ConfigurationError,
     *      in case return value "language" property value is <code>null</code><br/>
     *      or has zero length.</li>
     *      </ul>
     */
    public static Language getLanguageOfServiceUser()
    {
        // Only runtime falls back to "EN". For repository and directory an unset language raises a
        // ConfigurationError before any lookup happens.
        String lLanguageAsString    = getRepDirRunPropertyValue(
                                            "com.sap.aii.repository.serviceuser.language",
                                            "com.sap.aii.directory.serviceuser.language",
                                            "com.sap.aii.integrationserver.serviceuser.language", null, null,
                                            "EN", true,
                                            "getLanguageOfServiceUser"
                                        );
        return Language.getLanguageByInternalCode(lLanguageAsString);
    }

    /**
     * Return the hostname of the R3 System of the SAP System Connector
     *
     * @return  see purpose
     */
    public static String getR3Hostname()
    {
        // All three applications read the same property name. Only runtime gets the placeholder
        // default.
        return getRepDirRunPropertyValue(
                    "com.sap.aii.ib.server.connect.webas.r3.ashost",
                    "com.sap.aii.ib.server.connect.webas.r3.ashost",
                    "com.sap.aii.ib.server.connect.webas.r3.ashost", null, null,
                    "DUMMY_DEFAULT_ASHOST", true,
                    "getR3Hostname"
                );
    }

    /**
     * Returns the hostname of the specific system
     *
     * @return
     *      see purpose
     *
     * @throws  ApplicationComponentRuntimeException
     *      <ul>
     *      <li> with subtype ProgrammingModelViolation,
     *      in case current application is not repository or directory or runtime.</li>
     *      <li> with subtype ConfigurationError,
     *      in case return  value is <code>null</code>.</li>
     *      </ul>
     */
    public static String getHostname()
    {
        // There is no default for any application, so an unset host name always raises a
        // ConfigurationError.
        return getRepDirRunPropertyValue(
                    "com.sap.aii.connect.repository.name",
                    "com.sap.aii.connect.directory.name",
                    "com.sap.aii.connect.integrationserver.name", null, null, null, true,
                    "getHostname"
                );
    }

    /**
     * Returns the instance-No of the connected R/3 system
     *
     * @return
     *      see purpose
     *
     * @throws  ApplicationComponentRuntimeException
     *      <ul>
     *      <li> with subtype ProgrammingModelViolation,
     *      in case current application is not repository or directory or runtime.</li>
     *      <li> with subtype ConfigurationError,
     *      in case return  value is <code>null</code>.</li>
     *      </ul>
     */
    public static String getR3Systemnumber()
    {
        return getRepDirRunPropertyValue(
                    "com.sap.aii.ib.server.connect.webas.r3.sysnr",
                    "com.sap.aii.ib.server.connect.webas.r3.sysnr",
                    "com.sap.aii.ib.server.connect.webas.r3.sysnr", null, null,
                    "DUMMY_DEFAULT_SYSNR", true,
                    "getR3Systemnumber"
                );
    }

    /**
     * Returns the system client of the specific system
     *
     * @return
     *      see purpose
     *
     * @throws  ApplicationComponentRuntimeException
     *      <ul>
     *      <li> with subtype ProgrammingModelViolation,
     *      in case current application is not repository or directory or runtime.</li>
     *      <li> with subtype ConfigurationError,
     *      in case return  value is <code>null</code>.</li>
     *      </ul>
     */
    public static String getR3Client()
    {
        return getRepDirRunPropertyValue(
                    "com.sap.aii.ib.server.connect.webas.r3.client",
                    "com.sap.aii.ib.server.connect.webas.r3.client",
                    "com.sap.aii.ib.server.connect.webas.r3.client", null, null,
                    "DUMMY_DEFAULT_CLIENT", true,
                    "getR3Client"
                );
    }
    
    /**
     * Tells whether the current running application is an upgrade application.
     */
    public static boolean isUpgradeApp()
    {
        // If the technical role id is null, this throws a NullPointerException instead of
        // returning false.
        String techRoleID=ApplicationComponent.getTechnicalRoleId();
    	if(techRoleID.equals(ApplicationComponent.TechnicalRoleIds.UPGRADE_PRG) || techRoleID.equals(ApplicationComponent.TechnicalRoleIds.UPGRADE_PRG_TEST))
    	{
			return true;
    		
    	}
    	return false;
    }
    
    /**
     * To determine if current runtime is running within an app server.
     */
    public static boolean isRunningInsideServer()
    {
    	String techRoleID=ApplicationComponent.getTechnicalRoleId();
    	// UPGRADE_PRG counts as inside a server, but UPGRADE_PRG_TEST does not.
    	if(techRoleID.equals(ApplicationComponent.TechnicalRoleIds.J2EE_SERVER) || techRoleID.equals(ApplicationComponent.TechnicalRoleIds.UPGRADE_PRG))
    	{
			return true;
    		
    	}
    	
    	return false;
    }
    
    private static void setStartupStatus(StartupStatus newStatus) 
    {
      synchronized (_stateLock) 
      {
        startupStatus = newStatus;
      }
    }
}
