package com.sap.aii.utilxi.applcomp;

/**
 * An application component does not only describe an application but also how
 * it is installed. An application can be installed in various deployment
 * scenarios and as a consequence has different capabilities to communicate
 * with a database or another application. Instances of this interface are
 * used to identify an application.
 */
public interface IApplicationComponent {

    /**
     * Get a unique identifer for each application used e.g. in configuration
     * files, property settings etc., e.g. {@value ApplicationIds#UNSPECIFIC}
     */
    String getApplicationId();

    /**
     * Get a unique identifier for the technical role of an application,
     * e.g. {@value TechnicalRoleIds#STANDALONE}
     */
    String getTechnicalRoleId();

    /**
     * Get a unique identifier for the type of an application, e.g.
     * {@value TypeIds#UNKNOWN_TYPE}
     */
    String getTypeId();

    /**
     * Get a unique identifier for a logical system. Only one application
     * component of that type can be logged on at a time. The identifier comes
     * either from a system property or from the logon method used or from the
     * sld.
     */
    String getLogicalSystemName();

    /**
     * Is it running as head-less jnlp client or not
     */
    boolean isRunningAsWebStartClient();

    /**
     * Get the release and support package level of the application.
     */
    ApplCompLevel getLevel();

    /**
     * Returns the user id to be used with a logon to be performed of the running
     * application using its identity.
     * This string may be mixed case. If no user is configured for the service
     * empty sting must be returned.
     * @return the user id or an empty string or whitespaces, depending on which is configured, never null. 
     */
    String getUserIdOfServiceUser();
    
    /**
     * Returns the password to be used with a logon to be performed of the running
     * application using its identity.
     * If no password is configured for the service
     * empty sting must be returned.
     * @return the password or an empty string or whitespaces, depending on which is configured, never null. 
     */
    String getPasswordOfServiceUser();
    
    /**
     * Supported types of XI components. 
     */
    interface TypeIds {
        /** Type id for applications of unknown type. */
        String UNKNOWN_TYPE = "UNKNOWN_TYPE";
        
        /** Type id of repository server application. */
        String REPOSITORY_SERVER = "REPOSITORY_SERVER";
        /** Type id of repository web service client application. */
        String REPOSITORY_WSCLIENT = "REPOSITORY_WSCLIENT";
        /** Type id of repository test application. */
        String REPOSITORY_TEST = "REPOSITORY_TEST";

        /** Type id of directory server application. */
        String DIRECTORY_SERVER = "DIRECTORY_SERVER";
        /** Type id of directory web service client application. */
        String DIRECTORY_WSCLIENT = "DIRECTORY_WSCLIENT";
        /** Type id of directory test application. */
        String DIRECTORY_TEST = "DIRECTORY_TEST";

        /** Type id of runtime server application. */
        String RUNTIME_SERVER = "RUNTIME_SERVER";
        /** Type id of runtime test application. */
        String RUNTIME_TEST = "RUNTIME_TEST";

        /** Type id of RWB server application. */
        String RWB_SERVER = "RWB_SERVER";

        /** Type id of AF server application. */
        String AF_SERVER = "AF_SERVER";
        
        /** Type id of SLD server application. */
        String SLD_SERVER = "SLD_SERVER";

        /** Type ID of Java Connector Builder stand alone application */
        String JCB_STANDALONE = "JCB_STANDALONE";
    }
    
    /**
     * Supported technical roles of XI components. 
     */
    interface TechnicalRoleIds {
        /** Technical role id of applications running in an unknown environment. */ 
        String UNKNOWN_TECHNICAL_ROLE = "UNKNOWN_TECHNICAL_ROLE";
        /** Technical role id of applications running on a J2EE server. */ 
        String J2EE_SERVER = "J2EE_SERVER"; 
        /** Technical role id of applications running as J2EE web service client
         * execution environments. */ 
        String J2EE_WSCLIENT = "J2EE_WSCLIENT";
        /** Technical role id of applications running as stand-alone applications. */ 
        String STANDALONE = "STANDALONE";
        /** Technical role id of applications in test environments. */ 
        String J2EE_TEST = "J2EE_TEST";
    }

    /**
     * Supported application deployment ids of XI components. 
     */
    interface ApplicationDeploymentIds {
        String REPOSITORY = "com.sap.xi.repository";
        String DIRECTORY = "com.sap.xi.directory";
    }

    /**
     * Supported application ids of XI components. 
     */
    interface ApplicationIds {
        /** Id of special applications with unknown origin. */
        String UNKNOWN_APPLICATION = "UNKNOWN_APPLICATION";
        
        /** Id of applications outside of XI, e.g. original test applications. */
        String EXTERNAL_APPLICATION = "EXTERNAL_APPLICATION";
        
        /** Special value for application ids which do not depend on an 
         * application id at all. Fits most applications on stand-alone
         * clients and validation jobs.*/
        String UNSPECIFIC = "UNSPECIFIC";
        
        /** Id of the XI repository application, which is part of all XI 
         * Server applications. */
        String REPOSITORY = "REPOSITORY";
        /** Id of the XI directory application, which is part of all XI 
         * Server applications. */
        String DIRECTORY = "DIRECTORY";
        /** Id of the XI runtime application, which is part of runtime 
         * servers but also of runtime test applications . */
        String RUNTIME = "RUNTIME";
        /** Id of the XI integration server applications. */
        String INTEGRATION_SERVER = "IS";
        /** Id of the RWB applications. */
        String RUNTIME_WORKBENCH = "RWB";
        /** Id of the XI AF server applications. */
        String ADAPTER_FRAMEWORK = "AF";
        /** Id of the adapter engine applications. Separated from the XI AF 
         * server applications as the adapter engine may run separated. */
        String ADAPTER_ENGINE = "ADP";
        /** Id of the XI proxie runtime (XPI).*/
        String PROXY_RUNTIME = "PRT";
        /** Id of the XI SLD applications. */
        String SLD = "SLD";
        /** Id of the Java Connectors, e.g. used by the Java Connector Builder (JCB) . */
        String JCB = "JCB";
        /** Id of the PCK applications. */
        String PCK = "PCK";
        /** Id of the System Reader applications. */
        String SR = "SR";
    }
    
}
