/*
 * Holds one indexing configuration: the activation flag, queue-server settings, package and
 * message sizes, retention, indexing and deindexing periods, log level and analyser type, plus who
 * changed it and when. Callers build an instance with one of two public constructors, which store
 * their arguments as given, or with getInitialTrexConfiguration, which fills in the defaults and
 * then runs checkValues. checkValues throws TrexException for an index longer than 64 characters.
 * It resets other out-of-range values to their defaults and returns false when it changed
 * anything. Static converters map Y/N strings to the booleans and back, and toString renders every
 * field for tracing.
 */
package com.sap.aii.af.service.trex.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.Categories;
import com.sap.aii.af.service.trex.Constants;
import com.sap.aii.af.service.trex.TrexException;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Locale;

public class TrexConfigurationObject implements Serializable {
	
	// Version information:
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/impl/TrexConfigurationObject.java#1 $";
	
	// Tracing:
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	// Configuration:
	private String index = null;
	/**
	 * Static and shared by all instances; getNamespace and toString read it.
	 */
	private static final String namespace = Constants.TREX_DOCUMENT_NAMESPACE;
	/**
	 * Nothing in this class assigns this field after initialization, so every instance reports
	 * "TREX".
	 */
	private String filterCategory = "TREX";
	private boolean isActive = false;
	/**
	 * YES and NO are the only strings the to-string converters and toString produce for the two
	 * flags.
	 */
	private static final String YES = "Y";
	private static final String NO = "N";
	
	// QService:
	private boolean useQServer = true;
	/**
	 * checkValues replaces a value below 5 with 30.
	 */
	private int qPeriod;
	private static final int Q_PERIOD_INIT = 30;
	private static final int Q_PERIOD_MIN = 5;
	/**
	 * checkValues replaces a value below 1 with 10000.
	 */
	private int qMaxSize;
	private static final int Q_MAX_SIZE_INIT = 10000;
	private static final int Q_MAX_SIZE_MIN = 1;
	/**
	 * checkValues replaces a value below 1 with 100.
	 */
	private int packageCount;
	private static final int PACK_COUNT_INIT = 100;
	private static final int PACK_COUNT_MIN = 1;
	/**
	 * toString labels this value in KB; checkValues replaces a value below 1 with 1024.
	 */
	private int packageMaxSize;
	private static final int PACK_MAX_SIZE_INIT = 1024;
	private static final int PACK_MAX_SIZE_MIN = 1;
	/**
	 * checkValues applies no minimum here, so any int is kept; only the initial configuration sets
	 * the default of 1048576.
	 */
	private int msgMaxSize;
	private static final int MSG_MAX_SIZE_INIT = 1048576;
	
	// Indexing:
	private int retentionPeriod;
	/**
	 * checkValues replaces a value below 1 with 30.
	 */
	private static final int RETENTION_PERIOD_INIT = 30;
	private static final int RETENTION_PERIOD_MIN = 1;
	/**
	 * checkValues replaces a value below 5 with 60.
	 */
	private int indexingPeriod;
	private static final int INDEXIND_PERIOD_INIT = 60;
	private static final int INDEXIND_PERIOD_MIN = 5;
	/**
	 * checkValues replaces a value below 10 with 1440.
	 */
	private int deindexingPeriod;
	private static final int DEINDEXIND_PERIOD_INIT = 1440;
	private static final int DEINDEXIND_PERIOD_MIN = 10;
	
	// Logging:
	private static final int LOG_LEVEL_0 = 0;
	/**
	 * Levels 0 and 1 are the only ones checkValues keeps; it resets any other value to 0.
	 */
	private static final int LOG_LEVEL_1 = 1;
	private int logLevel = LOG_LEVEL_0;
	
	// Type of analyser:
	private int analyserType = 2;
	
	// Modification of the configuration:
	private String modifiedBy = null;
	/**
	 * The first constructor and the private constructor set this to the creation time; no setter
	 * changes it afterwards.
	 */
	private Timestamp modifyTimestamp = null;
	
	
	// Constructor:
	// Complete constructor:
	public TrexConfigurationObject(
			boolean isActive,
			boolean useQServer,
			int qPeriod,
			int qMaxSize,
			int packageCount,
			int packageMaxSize,
			int msgMaxSize,
			int retentionPeriod,
			int indexingPeriod,
			int deindexingPeriod,
			int logLevel,
			int analyserType) throws TrexException {
		// SIGNATURE only labels the trace output.
		final String SIGNATURE = "TrexConfigurationObject( boolean, boolean, int, int, int, int, int, int, int, int, int, int )";
		String index = Util.getIndex();
		// The index gets the prefix "xi_msg:" ahead of the value from Util.getIndex, so "abc"
		// becomes "xi_msg:abc". This constructor does not validate it. Any later checkValues call
		// rejects a result over 64 characters, which leaves 57 for the returned part.
		this.index = "xi_msg".concat(":").concat(index);
		this.isActive = isActive;
		this.useQServer = useQServer;
		this.qPeriod = qPeriod;
		this.qMaxSize = qMaxSize;
		this.packageCount = packageCount;
		this.packageMaxSize = packageMaxSize;
		this.msgMaxSize = msgMaxSize;
		this.retentionPeriod = retentionPeriod;
		this.indexingPeriod = indexingPeriod;
		this.deindexingPeriod = deindexingPeriod;
		this.logLevel = logLevel;
		this.analyserType = analyserType;
		// The user and timestamp come from the current context, and no length limit applies yet.
		// checkValues trims the user to 20 characters if it is called.
		this.modifiedBy = Util.getUser();
		this.modifyTimestamp = new Timestamp(System.currentTimeMillis());
		
		// The trace shows the full toString output, one field per line.
		TRACE.debugT(SIGNATURE, "Entered with: {0}.", new Object[] { this.toString() });
	}
	
	// Complete constructor:
	public TrexConfigurationObject(
			String index,
			boolean isActive,
			boolean useQServer,
			int qPeriod,
			int qMaxSize,
			int packageCount,
			int packageMaxSize,
			int msgMaxSize,
			int retentionPeriod,
			int indexingPeriod,
			int deindexingPeriod,
			int logLevel,
			int analyserType,
			String modifiedBy,
			Timestamp modifyTimestamp) throws TrexException {
		final String SIGNATURE = "TrexConfigurationObject( String, boolean, boolean, int, int, int, int, int, int, int, int, int, int, String, Timestamp )";
		// The caller supplies the complete index, modifier and timestamp, so nothing is derived or
		// prefixed here.
		this.index = index;
		this.isActive = isActive;
		this.useQServer = useQServer;
		this.qPeriod = qPeriod;
		this.qMaxSize = qMaxSize;
		this.packageCount = packageCount;
		this.packageMaxSize = packageMaxSize;
		this.msgMaxSize = msgMaxSize;
		this.retentionPeriod = retentionPeriod;
		this.indexingPeriod = indexingPeriod;
		this.deindexingPeriod = deindexingPeriod;
		this.logLevel = logLevel;
		this.analyserType = analyserType;
		this.modifiedBy = modifiedBy;
		this.modifyTimestamp = modifyTimestamp;
		
		TRACE.debugT(SIGNATURE, "Entered with: {0}.", new Object[] { this.toString() });
	}
	
	// Constructor:
	/**
	 * This constructor is only used by the method 'getInitialTrexConfiguration()'.
	 */
	private TrexConfigurationObject() throws TrexException {
		final String SIGNATURE = "TrexConfigurationObject()";
		String index = Util.getIndex();
		this.index = "xi_msg".concat(":").concat(index);
		// Converting "N" yields false and converting "Y" yields true, so the initial configuration
		// is inactive and uses the queue server.
		this.isActive = convertActivationStatusToBoolean(NO);
		this.useQServer = convertUseQServerToBoolean(YES);
		this.qPeriod = Q_PERIOD_INIT;
		this.qMaxSize = Q_MAX_SIZE_INIT;
		this.packageCount = PACK_COUNT_INIT;
		this.packageMaxSize = PACK_MAX_SIZE_INIT;
		this.msgMaxSize = MSG_MAX_SIZE_INIT;
		this.retentionPeriod = RETENTION_PERIOD_INIT;
		this.indexingPeriod = INDEXIND_PERIOD_INIT;
		this.deindexingPeriod = DEINDEXIND_PERIOD_INIT;
		this.logLevel = LOG_LEVEL_0;
		// The value 2 matches both the field initializer and the fallback in checkValues.
		this.analyserType = 2;
		this.modifiedBy = Util.getUser();
		this.modifyTimestamp = new Timestamp(System.currentTimeMillis());
		
		TRACE.debugT(SIGNATURE, "Initialization -> with: {0}.", new Object[] { this.toString() });

		// Validation runs after every field is set. With these constants, the only things it can
		// reject or change come from outside: the index length, and a null, empty or over-long
		// user name.
		this.checkValues();
	}
	
	
	/**
	 * The method returns a <code>TrexConfigurationObject</code> with the initial/default values.
	 */
	public static TrexConfigurationObject getInitialTrexConfiguration() throws TrexException {		
		// Each call builds a new instance. It throws TrexException if the derived index exceeds 64
		// characters.
		return new TrexConfigurationObject();
	}
	
	
	// Methods:
	public void setIndex(String index) throws TrexException {		
		this.index = index;
		// The new index is already stored when validation throws. checkValues also resets any
		// other out-of-range fields, and its boolean result is discarded here.
		this.checkValues();
	}
	

	/**
	 * Get the index.
	 */
	public String getIndex() {
		return this.index;
	}
	
	/**
	 * Get the namespace.
	 */
	public String getNamespace() {
		return namespace;
	}
	
	/**
	 * Get the filter-category.
	 */
	public String getFilterCategory() {
		return filterCategory;
	}
	

	public void activate() {
		// Activation and deactivation change only the flag and do no validation.
		this.isActive = true;
	}
	
	public void deactivate() {
		this.isActive = false;
	}
	
	public boolean isActive() {
		return this.isActive;
	}
	
	/**
	 * Convert the string value Y or N to a boolean activation status.
	 */
	public static boolean convertActivationStatusToBoolean(String activation) {
		// A missing activation status counts as inactive:
		return activation != null && YES.equals(activation.toUpperCase(Locale.ENGLISH));
	}
	
	/**
	 * Convert the boolean value isActive to the string value Y or N.
	 */
	public static String convertActivationStatusToString(boolean isActive) {
		if (isActive) {
			return YES;
		} else {
			return NO;
		}
	}
	
	// QService:
	public boolean useQServer() {
		return this.useQServer;
	}
	
	public void activateQServer() {
		this.useQServer = true;
	}
	
	public void deactivateQServer() {
		this.useQServer = false;
	}
	
	/**
	 * Convert the string value Y or N to a boolean QServer usage.
	 */
	public static boolean convertUseQServerToBoolean(String qServerUse) {
		// The comparison ignores case and uses the English locale, so "y" and "Y" both mean true.
		// Any other non-null string, such as "yes", means false.
		if (null != qServerUse) {
			if (YES.equals(qServerUse.toUpperCase(Locale.ENGLISH))) {
				return true;
			} else {
				return false;
			}
		}
		// A missing QServer usage defaults to using it:
		return true;
	}
	
	/**
	 * Convert the boolean value useQServer to the string value Y or N.
	 */
	public static String convertUseQServerToString(boolean useQServer) {
		if (useQServer) {
			return YES;
		} else {
			return NO;
		}
	}
	
	/**
	 * Get the Q-Period.
	 */
	public int getQPeriod() {
		return this.qPeriod;
	}
	
	/**
	 * Get the Q-Max-Size.
	 */
	public int getQMaxSize() {
		return this.qMaxSize;
	}
	
	/**
	 * Get the Package-Count.
	 */
	public int getPackCount() {
		return this.packageCount;
	}
	
	/**
	 * Get the Package-Max-Size.
	 */
	public int getPackMaxSize() {
		return this.packageMaxSize;
	}
	
	/**
	 * Get the Message-Max-Size.
	 */
	public int getMsgMaxSize() {
		return this.msgMaxSize;
	}
	
	// Indexing:
	public int getRetentionPeriod() {
		return this.retentionPeriod;
	}
	
	public int getIndexingPeriod() {
		return this.indexingPeriod;
	}
	
	public int getDeindexingPeriod() {
		return this.deindexingPeriod;
	}
	
	// Logging:
	/**
	 * Get the Log-Level.
	 */
	public int getLogLevel() {
		return this.logLevel;
	}
	
	
	public int getAnalyserType() {
		return this.analyserType;
	}
	

	// Modification of the configuration:
	public void setModifiedBy(String modifiedBy) {
		// SIGNATURE only labels the warning trace.
		final String SIGNATURE = "TrexConfigurationObject: setModifiedBy( String )";
		// Null or empty input is ignored, and the previous modifier stays in place.
		if (null != modifiedBy && modifiedBy.length() > 0) {
			this.modifiedBy = modifiedBy;
			// The same 20-character limit as in checkValues applies. For example, a 25-character
			// name keeps only its first 20 characters (indexes 0 to 19).
			if (this.modifiedBy.length() > 20) {
				TRACE.warningT(SIGNATURE, Categories.TREX, "The user length exeeds the maximal allowed value: 20. Cut user from: " + this.modifiedBy + " to: " + this.modifiedBy.substring(0, 20) + ".");
				this.modifiedBy = this.modifiedBy.substring(0, 20);
			}
		}
	}
	
	public String getModifiedBy() {
		return this.modifiedBy;
	}
	
	public Timestamp getModifyTimestamp() {
		return this.modifyTimestamp;
	}
	
	
	
	/**
	 * This method makes sure that the values are in the allowed range.
	 */
	public boolean checkValues() throws TrexException {
		// configValid stays true only when no field needed a correction; every reset below sets it
		// to false.
		boolean configValid = true;
		final String SIGNATURE = "TrexConfigurationObject: checkValues()";

		// This is the only check that throws. It runs first, so when it fails none of the later
		// corrections are applied.
		if (this.index.length() > 64) {
			TRACE.errorT(SIGNATURE, Categories.TREX, "The Index length exeeds the maximal allowed value: 64");
			TrexException e = new TrexException(SIGNATURE + ". The Index length exeeds the maximal allowed value: 64");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		// A value below the minimum is replaced by the default, not by the minimum: a Q-Period of
		// 3 becomes 30, not 5.
		if (this.qPeriod < Q_PERIOD_MIN) {
			TRACE.debugT(SIGNATURE,
					"The entered Q-Period {0} is lower than the allowed minimum. Switched to default level: {1}.",
					new Object[] { Integer.toString(this.qPeriod), Integer.toString(Q_PERIOD_INIT) });
			this.qPeriod = Q_PERIOD_INIT;
			configValid = false;
		}
		if (this.qMaxSize < Q_MAX_SIZE_MIN) {
			TRACE.debugT(SIGNATURE,
					"The entered Q-Max-Size {0} is lower than the allowed minimum. Switched to default level: {1}.",
					new Object[] { Integer.toString(this.qMaxSize), Integer.toString(Q_MAX_SIZE_INIT) });
			this.qMaxSize = Q_MAX_SIZE_INIT;
			configValid = false;
		}
		if (this.packageCount < PACK_COUNT_MIN) {
			TRACE.debugT(SIGNATURE,
					"The entered Package-Count {0} is lower than the allowed minimum. Switched to default level: {1}.",
					new Object[] { Integer.toString(this.packageCount), Integer.toString(PACK_COUNT_INIT) });
			this.packageCount = PACK_COUNT_INIT;
			configValid = false;
		}
		if (this.packageMaxSize < PACK_MAX_SIZE_MIN) {
			TRACE.debugT(SIGNATURE,
					"The entered Package-Max-Size {0} is lower than the allowed minimum. Switched to default level: {1}.",
					new Object[] { Integer.toString(this.packageMaxSize), Integer.toString(PACK_MAX_SIZE_INIT) });
			this.packageMaxSize = PACK_MAX_SIZE_INIT;
			configValid = false;
		}
		if (this.retentionPeriod < RETENTION_PERIOD_MIN) {
			TRACE.debugT(SIGNATURE,
					"The entered Retention-Period {0} is lower than the allowed minimum. Switched to default level: {1}.",
					new Object[] { Integer.toString(this.retentionPeriod), Integer.toString(RETENTION_PERIOD_INIT) });
			this.retentionPeriod = RETENTION_PERIOD_INIT;
			configValid = false;
		}
		if (this.indexingPeriod < INDEXIND_PERIOD_MIN) {
			TRACE.debugT(SIGNATURE,
					"The entered Indexing-Period {0} is lower than the allowed minimum. Switched to default level: {1}.",
					new Object[] { Integer.toString(this.indexingPeriod), Integer.toString(INDEXIND_PERIOD_INIT) });
			this.indexingPeriod = INDEXIND_PERIOD_INIT;
			configValid = false;
		}
		if (this.deindexingPeriod < DEINDEXIND_PERIOD_MIN) {
			TRACE.debugT(SIGNATURE,
					"The entered Deindexing-Period {0} is lower than the allowed minimum. Switched to default level: {1}.",
					new Object[] { Integer.toString(this.deindexingPeriod), Integer.toString(DEINDEXIND_PERIOD_INIT) });
			this.deindexingPeriod = DEINDEXIND_PERIOD_INIT;
			configValid = false;
		}
		// Only 0 and 1 pass; for example, a log level of 5 becomes 0.
		if (LOG_LEVEL_1 != this.logLevel && LOG_LEVEL_0 != this.logLevel) {
			TRACE.debugT(SIGNATURE,
					"The entered Log-Level {0} is NOT supported. Switched to default level: {1}. Means: Log only error processed messages by Trex.",
					new Object[] { Integer.toString(this.logLevel), Integer.toString(LOG_LEVEL_0) });
			this.logLevel = LOG_LEVEL_0;
			configValid = false;
		}
		// Only 0 and 2 pass; for example, 1 or 3 becomes 2.
		if (0 != this.analyserType && 2 != this.analyserType) {
			TRACE.debugT(SIGNATURE,
					"The entered Analyser-Type {0} is NOT supported. Switched to default: {1}.",
					new Object[] { Integer.toString(this.analyserType), Integer.toString(2) });
			this.analyserType = 2;
			configValid = false;
		}
		// A null user becomes "no user" and an empty one becomes "empty user". Both placeholders
		// are under 20 characters, so the trim below leaves them intact.
		if (null == this.modifiedBy) {
			TRACE.debugT(SIGNATURE, "The user is NULL.", new Object[0]);
			this.modifiedBy = "no" + " " + "user";
			configValid = false;
		} else {
			if ("".equals(this.modifiedBy)) {
				TRACE.debugT(SIGNATURE, "The user is EMPTY.", new Object[0]);
				this.modifiedBy = "empty" + " " + "user";
				configValid = false;
			}
		}
		// The warning is traced even when the name was already trimmed by setModifiedBy. Here the
		// trim also marks the configuration as corrected.
		if (this.modifiedBy.length() > 20) {
			TRACE.warningT(SIGNATURE, Categories.TREX, "The user length exeeds the maximal allowed value: 20. Cut user from: " + this.modifiedBy + " to: " + this.modifiedBy.substring(0, 20) + ".");
			this.modifiedBy = this.modifiedBy.substring(0, 20);
			configValid = false;
		}
		// The return value is false when at least one field was corrected, and true when nothing
		// changed.
		return configValid;
	}
	
	
	@Override
	public String toString() {
		// Fields are separated by CRLF and the flags are shown as Y/N. StringBuilder.append prints
		// "null" for a null index, user or timestamp.
		return new StringBuilder()
			.append("Index: ").append(this.index)
			.append("\r\n")
			.append("Namespace: ").append(namespace)
			.append("\r\n")
			.append("Filter-Category: ").append(this.filterCategory)
			.append("\r\n")
			.append("Is-Active: ").append(convertActivationStatusToString(this.isActive))
			.append("\r\n")
			.append("Use-QServer: ").append(convertUseQServerToString(this.useQServer))
			.append("\r\n")
			.append("Q-Period: ").append(Integer.toString(this.qPeriod))
			.append("\r\n")
			.append("Q-Max-Size: ").append(Integer.toString(this.qMaxSize))
			.append("\r\n")
			.append("Package-Count: ").append(Integer.toString(this.packageCount))
			.append("\r\n")
			.append("Package-Max-Size in KB: ").append(Integer.toString(this.packageMaxSize))
			.append("\r\n")
			.append("Message-Max-Size in KB: ").append(Integer.toString(this.msgMaxSize))
			.append("\r\n")
			.append("Retention-Period: ").append(Integer.toString(this.retentionPeriod))
			.append("\r\n")
			.append("Indexing-Period: ").append(Integer.toString(this.indexingPeriod))
			.append("\r\n")
			.append("Deindexing-Period: ").append(Integer.toString(this.deindexingPeriod))
			.append("\r\n")
			.append("Log-Level: ").append(Integer.toString(this.logLevel))
			.append("\r\n")
			.append("Analyser-Type: ").append(Integer.toString(this.analyserType))
			.append("\r\n")
			.append("Modified-By: ").append(this.modifiedBy)
			.append("\r\n")
			.append("Timestamp: ").append(this.modifyTimestamp)
			.toString(); 
	}
	
}
