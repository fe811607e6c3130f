package com.sap.aii.af.app.version;

/**
 * This class describes AF Application Version
 */
public class AFApplVersion {
    /**
     * This is the version of AF Application...
     * Default value: "@make.rel@"
     */
    public static final String MAKE_RELEASE = "@make.rel@";

    /**
     * This is the version of sp...
     * Default value: "@SP-Number@"
     */
    public static final String SP_NUMBER = "@SP-Number@";

    /**
     * This is the version of jdk...
     * Default value: "@jdk.version@"
     */
    public static final String JDK_VERSION = "@jdk.version@";

    /**
     * This is the latest changelist...
     * Default value: "@latest.change@"
     */
    public static final String LATEST_CHANGE = "@latest.change@";

    /**
     * This is the time when the AF project code repository
     * has been synchronized...
     * Default value: "@sync.time@"
     */
    public static final String SYNC_TIME = "@sync.time@";

    /**
     * This is the time when AF Application has been build
     * Default value: "@build.date@"
     */
    public static final String BUILD_TIME = "@build.date@";

}
