package com.sap.aii.af.service.version;

/**
 * Build metadata exposed as constants; the ${...} placeholders were left unsubstituted by the
 * build.
 */
public class AFCoreVersion {
    /**
   * The build release name of this version.
   **/
    public static final String MAKE_RELEASE = "NW702_13_REL";

    /**
   * The SP number this build is part of.
   **/
    public static final String SP_NUMBER = "13";

    /**
   * JDK version used for the compilation of this release.
   */
    public static final String JDK_VERSION = "${jdk.version}";

    /**
   * The version number of the latest change.
   **/
    public static final String LATEST_CHANGE = "155365";

    /**
   * The time of the affected source changes.
   */
    public static final String SYNC_TIME = "${sync.time}";

    /**
   * The time when the build occurred.
   * 
   * Format: "yyyy-MM-dd HH:mm"
   **/
    public static final String BUILD_TIME = "2013-03-12 21:07";
}
