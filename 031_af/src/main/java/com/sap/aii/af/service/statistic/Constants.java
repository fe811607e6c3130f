package com.sap.aii.af.service.statistic;

import java.util.Locale;

/**
 * Shared constants for the statistic service: start parameter names, their defaults, resource
 * bundle names and text literals. The fields declared final and initialised with literals are
 * compile-time constants, so the compiler copies their values into every class that uses them, and
 * a changed value only takes effect once those classes are recompiled. The fields without final,
 * such as DEFAULT_LOCALE, the parameter names and the defaults 1000 and 14, are read at runtime,
 * and any code may reassign them for the whole JVM. SPACE is the ASCII byte for the same character
 * as BLANK, for code that works on bytes rather than strings.
 */
public class Constants {
	/**
	 * The new line constant
	 */
	public static final String CRLF = "\r\n";

	/**
	 * The default locale for resolving of resource keys
	 */
	public static Locale DEFAULT_LOCALE = Locale.ENGLISH;

	/** <i>The default namespace<i/> */
	public static final String NAMESPACE = "http://sap.com/xi/XI/Message/30";

	/** <i>The default prefix<i/> */
	public static final String PREFIX = "sap";

	/** <i>The empty<i/> */
	public static final String EMPTY = "";

	/** <i>The blank<i/> */
	public static final String BLANK = " ";

	/** <i>Blank<i/> */
	public static final byte SPACE = 32;

	/** <i>The UTF-8 canonical name<i/> */
	public static final String CANONICAL_NAME_UTF8 = "UTF-8";

	/**
	 * <i>The resource bundle name of the profile<i/>
	 */
	public static final String PROFILE_RESOURCE_BUNDLE = "com.sap.aii.af.service.statistic.rb_profile";

	/**
	 * <i>The resource bundle name of the view<i/>
	 */
	public static final String VIEW_RESOURCE_BUNDLE = "com.sap.aii.mdt.web.statistic.rb_view";

	/**
	 * <i>Text that is used to identify that no message is available.<i/>
	 */
	public static final String NO_MESSAGE_AVAILABLE = "NO_MESSAGE_AVAILABLE";

	// ProfileRuntime frame work service start parameter.
	public static String AF_CORE_SERVICE_PARAMETER_PROFILE_RUNTIME = "profile.runtime";

	// ProfilePerformanceRuntime frame work service start parameter.
	public static String AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_RUNTIME = "profile.performance.runtime";

	/** <i>The new start parameter for performance database cache size.<i/> */
	public static String AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_CACHE_SIZE = "profile.performance.cache.size";

	/**
	 * <i>The parameter value for an undefined cache size in frame work service
	 * start parameter.<i/>
	 */
	public static int AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_CACHE_SIZE_DEFAULT_VALUE = 1000;

	/** <i>The database cache clean up start parameter days.<i/> */
	public static String AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_CACHE_CLEANUP = "profile.performance.cache.cleanup";

	/**
	 * <i>The parameter value for an undefined cache clean up days in frame work
	 * service start parameter.<i/>
	 */
	public static int AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_CACHE_CLEANUP_DEFAULT_VALUE = 14;

	// Frame work service start parameter value "false" of the profile runtime.
	public static String AF_CORE_SERVICE_PARAMETER_PROFILE_RUNTIME_VALUE_FALSE = "false";

	/**
	 * The start parameter for the ProfileRuntime interval.<i/>
	 */
	public static String AF_CORE_SERVICE_PARAMETER_PROFILE_RUNTIME_INTERVAL = "profile.runtime.interval";

	/**
	 * The start parameter for the ProfileRuntime check interval.<i/>
	 */
	public static String AF_CORE_SERVICE_PARAMETER_PROFILE_RUNTIME_CHECK_INTERVAL = "profile.runtime.check.interval";

	/** <i>The new start parameter for database cache chunk size.<i/> */
	public static String AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_DBCACHE_CLEANUP_CHUNK = "profile.performance.dbcache.cleanup.chunksize";

	/** The start parameter that switches the job on which synchronizes the statistics data. */
	public static String AF_CORE_SERVICE_PARAMETER_PROFILE_RUNTIME_SYNC_STATISTICS = "profile.runtime.sync.statistics";

	/** The start parameter for how many minutes back the statistics data are synchronized. */
	public static String AF_CORE_SERVICE_PARAMETER_PROFILE_RUNTIME_SYNC_STATISTICS_LAST_MINUTES = "profile.runtime.sync.statistics.last.minutes";

	/** The start parameter that switches on the check against overwriting a final status in the profile cache. */
	public static String AF_CORE_SERVICE_PARAMETER_PROFILE_RUNTIME_CASHE_TRACE_IS_FINAL_STATUS_OVERWRITE = "profile.runtime.cache.trace.is.final.status.overwrite";
}
