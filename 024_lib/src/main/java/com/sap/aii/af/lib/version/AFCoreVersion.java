package com.sap.aii.af.lib.version;

/**
 * This class contains constants generated during the build process.<br>
 * The constants are defined as placeholders enclosed in @@ and replaced during the build process.<br>
 *
 */
public class AFCoreVersion 
{
	/**
	 * These values are placeholders replaced at build time; in an unprocessed build they still
	 * hold the text between the @ signs.
	 */
	public static final String MAKE_RELEASE="@make.rel@";  
	public static final String SP_NUMBER="@SP-Number@";
	public static final String JDK_VERSION="@jdk.version@";
	public static final String LATEST_CHANGE="@latest.change@";
	public static final String SYNC_TIME="@sync.time@";
	public static final String BUILD_TIME="@build.date@";
}
