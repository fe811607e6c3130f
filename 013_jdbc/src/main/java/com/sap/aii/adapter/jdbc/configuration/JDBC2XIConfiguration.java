/*
 * Reads and validates the settings of a JDBC sender channel, which runs a configured query
 * statement and update statement, and holds them for the rest of the adapter. init builds on the
 * base class init, then reads each parameter in a fixed order. It collects every configuration
 * failure into one exception set and throws that set at the end, so all problems are reported
 * together. Extra parameters are read only in advanced mode; otherwise fixed defaults are
 * assigned. Finally the sender agreement bound to the channel is looked up, and the getters serve
 * its interface and party values with wildcards mapped; a failed lookup does not fail init.
 */
package com.sap.aii.adapter.jdbc.configuration;

import com.sap.aii.adapter.jdbc.Categories;
import com.sap.aii.adapter.jdbc.util.StringUtil;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.configuration.ConfigurationException;
import com.sap.aii.af.lib.util.configuration.ConfigurationExceptionSet;
import com.sap.aii.af.lib.util.configuration.InvalidParameterValueException;
import com.sap.aii.af.lib.util.configuration.InvalidTableParameterValueException;
import com.sap.aii.af.lib.util.configuration.MandatoryParameterMissingException;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProvider;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;

import java.io.PrintWriter;
import java.util.Locale;
import java.util.Properties;

public class JDBC2XIConfiguration extends JDBCAdapterConfiguration {
	
	private static final String VERSION = "3026";

	private static final String VERSION_ID =
		"$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/configuration/JDBC2XIConfiguration.java#3 $";

	private final static MessageTrace TRACE = new MessageTrace(VERSION_ID);

	private final static Category CATEGORY = Categories.JDBC;

	private String querySql_;

	private String updateSql_;

	private String documentName_;

	private String documentNamespace_;

	private String qos_;

	private String queueId_;

	/**
	 * Poll interval in milliseconds, built by getPollInterval(ConfigurationProvider) from the
	 * seconds and milliseconds parameters.
	 */
	private int pollInterval_;
	
	/**
	 * Retry interval in milliseconds; falls back to pollInterval_ when retryInterval is not
	 * configured.
	 */
	private int retryInterval_;

	/**
	 * Interval used after an empty query; DEFAULT_SPECIAL_INTERVAL (-1) means none was given,
	 * which isPollAlways reports.
	 */
	private int specialInterval_;
	
	/**
	 * Set to -1 in non-advanced mode and read from msgLimitErrorInterval only when msgLimit is on;
	 * isMsgLimitIntervalProvided treats any other value as given.
	 */
	private int msgLimitErrorInterval_;

	/**
	 * One of the CLUSTER_SYNC_* codes, parsed by getClusterSyncModeFromString.
	 */
	private int clusterSyncMode_;

	private String dbEncoding_;

	private String documentNamespaceScope_;

	private int lockWait_;
	
	private boolean normalizeColumnNames_;
	
	private boolean doNotRequireEmptyElement_;
	
	private boolean requireMultipleMessages_;
	
	private int taskTimeout_;

	private boolean emptyResult_;
	
	/**
	 * This and clusterNodeId_ are set only when the cluster sync mode has the node form, e.g.
	 * node3lock gives node 3 with the failover lock on.
	 */
	private boolean nodeFailoverLock_;
	
	private int clusterNodeId_;
	
	/**
	 * Binding found for this channel by lookupSenderAgreement; stays null if the lookup fails
	 * before setSenderAgreement runs.
	 */
	private Binding senderAgreement_;
	
	private String interfaceName_;
	
	private String interfaceNamespace_;
	
	private String fromParty_;
	
	private String fromService_;
	
	private String toParty_;
	
	private String toService_;
	
	private boolean msgLimit_;
	
	private long maxMsgSize_;
	
	private long maxRowSize_;
	
	/**
	 * Derived in init as half the maximum message size divided by the maximum row size.
	 */
	private long maxRows_;
	
	private boolean dateWithMsgLimit_;
	
	private boolean killConnectionOnStop_;
	
	private boolean connectionTest_;
	
	private boolean treatNumericAsDecimal_;
	
	private boolean treatAsBigDecimal_;
	
	private String dateFormat_;
	private String timeFormat_;
	private String timestampFormat_;

	public static final String QOS_BE = "BE";

	public static final String QOS_EO = "EO";

	public static final String QOS_EOIO = "EOIO";

	public static final String DOCUMENT_NS_SCOPE_ALL = "all";

	public static final String DOCUMENT_NS_SCOPE_ROOT = "root";

	public static final int CLUSTER_SYNC_NONE = 0;

	private static final String CLUSTER_SYNC_NONE_STR = "none";

	public static final int CLUSTER_SYNC_LOCK = 1;

	private static final String CLUSTER_SYNC_LOCK_STR = "lock";

	public static final int CLUSTER_SYNC_SCHEDULER = 2;

	private static final String CLUSTER_SYNC_SCHEDULER_STR = "scheduler";
	
	public static final int CLUSTER_SYNC_EXACTNODE = 3;

	private static final String CLUSTER_SYNC_EXACTNODE_STR = "node";

	public static final String DEFAULT_DOCUMENT_NAME = "resultset";

	public static final String DEFAULT_DOCUMENT_NS = "";

	public static final String DEFAULT_DOCUMENT_NS_SCOPE = DOCUMENT_NS_SCOPE_ROOT;

	public static final int DEFAULT_LOCK_WAIT = 10000;

	public static final int DEFAULT_SPECIAL_INTERVAL = -1;

	public static final int DEFAULT_CLUSTER_SYNC_MODE = CLUSTER_SYNC_SCHEDULER;

	private static final String DEFAULT_CLUSTER_SYNC_MODE_STR =
		CLUSTER_SYNC_SCHEDULER_STR;
		
	/**
	 * Stored instead of a '*' interface name, so the name is non-empty and passes the check in
	 * lookupSenderAgreement.
	 */
	private static final String INTERFACE_NAME_WILDCARD = "_WILDCHAR_INT_";
	
	private static final String INTERFACE_NAMESPACE_WILDCARD = "_WILDCHAR_NMS_";

	/**
	 * Only traces entry and exit; init fills all fields.
	 */
	public JDBC2XIConfiguration() {
		final String SIGNATURE = "JDBC2XIConfiguration()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Must run before any getter. Reading order matters: qos_ is read before queueId_ because
	 * getQueueId checks for EOIO, and pollInterval_ is read before retryInterval_ because it is
	 * the retry fallback.
	 */
	public void init(
			ConfigurationProvider provider,
			Properties adapterProperties)
			throws ConfigurationException {

		final String SIGNATURE = "init(ConfigurationProvider, Properties)";
		TRACE.entering(SIGNATURE, new Object[] { provider, adapterProperties } );
		ConfigurationExceptionSet exSet = new ConfigurationExceptionSet();

		// A set thrown by the base class becomes the collector itself, so its failures and those
		// added below end up in one set.
		try {
			super.init(provider, adapterProperties);

		} catch (ConfigurationExceptionSet e) {
			final String MSG = "SOA.apt_jdbc.0132";
			TRACE.catching(SIGNATURE, MSG,e);
			exSet = e;

		}

		try {
			// No default: a missing query statement is recorded as a configuration failure.
			querySql_ = getString(provider,"queryStatement");
		} catch (ConfigurationException e) {
			final String MSG = "SOA.apt_jdbc.0133";
			TRACE.catching(SIGNATURE, MSG,e);
			exSet.addException(e);
		}


		// Optional values fall back to defaults; the update statement defaults to the literal
		// <TEST>.
		updateSql_ = getString(provider,"updateStatement", "<TEST>");
		documentName_= getString(provider,"documentname",DEFAULT_DOCUMENT_NAME);
		documentNamespace_ = getString(provider,"documentnamespace", DEFAULT_DOCUMENT_NS);
		
		try {
			// The value is not checked here against BE, EO or EOIO; getQoS throws
			// IllegalStateException later for any other value.
			qos_ = getString(provider,"qualityOfService");
		} catch (ConfigurationException e) {
			final String MSG = "SOA.apt_jdbc.0134";
			TRACE.catching(SIGNATURE, MSG,e);
			exSet.addException(e);
		}

		try {
			queueId_ = getQueueId(provider);
		} catch (ConfigurationException e) {
			final String MSG = "SOA.apt_jdbc.0135";
			TRACE.catching(SIGNATURE, MSG,e);
			exSet.addException(e);
		}

		try {
			pollInterval_ = getPollInterval(provider);
		} catch (ConfigurationException e) {
			final String MSG = "SOA.apt_jdbc.0136";
			TRACE.catching(SIGNATURE, MSG,e);
			exSet.addException(e);
		}

		try {
			// The inner catch turns a missing retryInterval into the poll interval, which is
			// already in milliseconds. Any other failure, such as an invalid number, reaches the
			// outer catch.
			try {
				retryInterval_ = getRetryInterval(provider);
			} catch (MandatoryParameterMissingException e) {
				retryInterval_ = pollInterval_;
			}
		} catch (ConfigurationException e) {
			final String MSG = "SOA.apt_jdbc.0137";
			TRACE.catching(SIGNATURE, MSG,e);
			exSet.addException(e);
		}
		
		// Advanced mode reads the extra parameters below; the else branch assigns their defaults.
		if (isAdvancedMode()) {
			try{
				msgLimit_ = getAdvancedModeBoolean("msgLimit",false,3);
				TRACE.infoT(SIGNATURE, CATEGORY, "Value of msgLimit :" + msgLimit_);
				// With msgLimit on, both sizes must be positive. The checks below join both
				// complaints into one message and throw, and the catch turns that into one
				// recorded failure.
				if(msgLimit_) {
					msgLimitErrorInterval_ = getAdvancedModeInteger("msgLimitErrorInterval",DEFAULT_SPECIAL_INTERVAL);
					TRACE.infoT(SIGNATURE, CATEGORY, "Value of msgLimitErrorInterval_ :" + msgLimitErrorInterval_);
					maxMsgSize_ = getAdvancedModeInteger("maxMsgSize",-1);
					TRACE.infoT(SIGNATURE, CATEGORY, "Value of maxMsgSize :" + maxMsgSize_);
					maxRowSize_ = getAdvancedModeInteger("maxRowSize",-1);
					TRACE.infoT(SIGNATURE, CATEGORY, "Value of maxRowSize :" + maxRowSize_);
					String error = "";
					boolean configError = false ;
					if (maxMsgSize_ <= 0){
						error= "Please provide Max Message Size ('maxMsgSize') greater than '0'";
						configError = true ;
					}
					if (maxRowSize_ <= 0){
						if(configError)
							error += "and Max Row Size ('maxRowSize') greater than '0'";
						else
							error = "Please provide Max Row Size ('maxRowSize') greater than '0'.";
						configError = true ;
					}
					if(configError) {
						TRACE.errorT(SIGNATURE, CATEGORY, error+"For details, please refer to SAP Note : 1253826 ");
						throw new MandatoryParameterMissingException(error+"For details, please refer to SAP Note : 1253826 ");
					}
					// Example: maxMsgSize 1000 and maxRowSize 10 give (1000/2)/10 = 50 rows.
					// Integer division drops the remainder, so 1000 and 30 give 16. The divisor is
					// positive here because of the checks above.
					maxRows_ = (maxMsgSize_/2)/maxRowSize_;
					TRACE.infoT(SIGNATURE, CATEGORY, "Value of maxRows :" + maxRows_);
				}
			}
			catch(ConfigurationException e) {
				final String MSG = "SOA.apt_jdbc.0136";
				TRACE.catching(SIGNATURE, MSG,e);
				TRACE.infoT(SIGNATURE, CATEGORY, "Exception while accessing the New parameters (msgLimit,maxMsgSize,maxRowSize :" + e.getMessage());
				exSet.addException(new ConfigurationException(
						"Exception while accessing the New parameters (msgLimit,maxMsgSize,maxRowSize :" + e.getMessage()));
			}
				
			treatNumericAsDecimal_ = getAdvancedModeBoolean("treatNumericAsDecimal",false,3);
			TRACE.infoT(SIGNATURE, CATEGORY, "Value of treatNumericAsDecimal :" + treatNumericAsDecimal_);
			
			treatAsBigDecimal_ = getAdvancedModeBoolean("treatAsBigDecimal",false,3);
			TRACE.infoT(SIGNATURE, CATEGORY, "Value of treatAsBigDecimal :" + treatAsBigDecimal_);
			
			dbEncoding_= getAdvancedModeString("dbEncoding","");
			requireMultipleMessages_ = getBoolean(provider,"requireMultipleMessages", false);
			
			// The advanced docName replaces the document name only when the plain setting equals
			// the default, ignoring case, e.g. resultset or RESULTSET. The namespace works the
			// same way against the empty default.
			if(DEFAULT_DOCUMENT_NAME.equalsIgnoreCase(documentName_))
				documentName_ = getAdvancedModeString("docName",DEFAULT_DOCUMENT_NAME);
			if(DEFAULT_DOCUMENT_NS.equalsIgnoreCase(documentNamespace_)) 
				documentNamespace_ = getAdvancedModeString("docNamespace", DEFAULT_DOCUMENT_NS);
			
			doNotRequireEmptyElement_ = getBoolean(provider, "doNotRequireEmptyElement", false); 
			
			documentNamespaceScope_= getString(provider,"docNamespaceScope", DEFAULT_DOCUMENT_NS_SCOPE);
			// Only all and root are accepted, in any case; another value is recorded as a failure
			// but still kept in the field.
			if (!(DOCUMENT_NS_SCOPE_ALL.equalsIgnoreCase(documentNamespaceScope_)) &&
			    !(DOCUMENT_NS_SCOPE_ROOT.equalsIgnoreCase(documentNamespaceScope_))) {
		    	exSet.addException(new InvalidTableParameterValueException("docNamespaceScope",documentNamespaceScope_));
			}
		    
			try {
				lockWait_ = getAdvancedModeInteger("lockWait", DEFAULT_LOCK_WAIT);
			} catch (ConfigurationException e) {
				final String MSG = "SOA.apt_jdbc.0138";
				TRACE.catching(SIGNATURE, MSG,e);
				exSet.addException(e);
			}
			
			normalizeColumnNames_ = getAdvancedModeBoolean("normalizeColumnNames",false,3);
			
			try {
				specialInterval_ = getAdvancedModeInteger("pollIntervalAfterEmptyQuery",DEFAULT_SPECIAL_INTERVAL);
			} catch (ConfigurationException e) {
				final String MSG = "SOA.apt_jdbc.0139";
				TRACE.catching(SIGNATURE, MSG,e);
				exSet.addException(e);
			}
			
			try {
				taskTimeout_ = getAdvancedModeInteger("taskTimeout",-1);
			} catch (ConfigurationException e) {
				final String MSG = "SOA.apt_jdbc.0140";
				TRACE.catching(SIGNATURE, MSG,e);
				exSet.addException(e);
			}
			
			emptyResult_ =  getAdvancedModeBoolean("emptyResult", false, 1);
			
			dateWithMsgLimit_  = getAdvancedModeBoolean("dateWithMsgLimit", false, 3);
			TRACE.infoT(SIGNATURE, CATEGORY, "Value of dateWithMsgLimit is :" + dateWithMsgLimit_);
			
			connectionTest_  = getAdvancedModeBoolean("connectionTest", false, 3);
			TRACE.infoT(SIGNATURE, CATEGORY, "Value of connectionTest is :" + connectionTest_);
			
			killConnectionOnStop_  = getAdvancedModeBoolean("killConnectionOnStop", false, 3);
			TRACE.infoT(SIGNATURE, CATEGORY, "Value of killConnectionOnStop_ is :" + killConnectionOnStop_);
			
			try {
				// A node form also sets clusterNodeId_ and nodeFailoverLock_ as a side effect.
				clusterSyncMode_ = getAdvancedClusterSyncMode();
			} catch (ConfigurationException e) {
				final String MSG = "SOA.apt_jdbc.0141";
				TRACE.catching(SIGNATURE, MSG,e);
				exSet.addException(e);
			}
			

			// optional advanced mode date format
			
			dateFormat_ = getString(provider, "dateFormat", "");
			timeFormat_ = getString(provider, "timeFormat", "");
			timestampFormat_ = getString(provider, "timestampFormat", "");
			
			// Empty formats become null, so callers test for null to mean that no format is
			// configured.
			if ("".equalsIgnoreCase(dateFormat_)) { dateFormat_ = null; }
			if ("".equalsIgnoreCase(timeFormat_)) { timeFormat_ = null; }
			if ("".equalsIgnoreCase(timestampFormat_)) { timestampFormat_ = null; }
			

		} else {
			// Non-advanced defaults. Fields not assigned here, such as msgLimit_, connectionTest_
			// and killConnectionOnStop_, keep their field values.
			clusterSyncMode_ = DEFAULT_CLUSTER_SYNC_MODE;
			dbEncoding_ = "";
			documentNamespaceScope_ = DEFAULT_DOCUMENT_NS_SCOPE;
			lockWait_ = DEFAULT_LOCK_WAIT;
			normalizeColumnNames_ = false;
			specialInterval_ = DEFAULT_SPECIAL_INTERVAL;
			msgLimitErrorInterval_ = DEFAULT_SPECIAL_INTERVAL;
			doNotRequireEmptyElement_ = false;
			requireMultipleMessages_ = false;
			taskTimeout_ = DEFAULT_SPECIAL_INTERVAL;
			emptyResult_ = false;
			treatNumericAsDecimal_ = false;
			treatAsBigDecimal_ = false;
			
			dateFormat_ = null;
			timeFormat_ = null;
			timestampFormat_ = null;
		}
		

		// Runs after both branches, so the replacement applies to the statements in either mode.
		if (getReplaceSysName()) {
			querySql_ = StringUtil.replaceSysName(querySql_);
			updateSql_ = StringUtil.replaceSysName(updateSql_);
		}
		
		// A failed lookup is only traced and never added to the set, so init can succeed without
		// it. If the lookup itself failed, fromParty_ and fromService_ stay null and their getters
		// fall back to the base class names.
		try {
			lookupSenderAgreement();
		} catch(ConfigurationException e) {
			final String MSG = "SOA.apt_jdbc.0142";
			TRACE.catching(SIGNATURE, MSG, e);
			TRACE.infoT(SIGNATURE, CATEGORY, "Ignoring error in Sender Agreement - may be fixed at runtime");
		}
		
		// All collected failures are thrown at once, after the sender agreement attempt.
		if (exSet.size()  >  0) {
			throw exSet;
		}
		
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Delegates to the base class. init reads lockWait, taskTimeout, pollIntervalAfterEmptyQuery
	 * and the message-limit values through it, and the int results are widened into the long size
	 * fields.
	 */
	public int getAdvancedModeInteger(String key, int defaultValue) throws InvalidTableParameterValueException {
		return super.getAdvancedModeInteger(key, defaultValue);
	}

	/**
	 * Returns null unless the QoS is EOIO, which requires a non-empty queue name. The name is
	 * upper-cased with the English locale, e.g. myQueue becomes MYQUEUE, so the result does not
	 * depend on the default locale.
	 */
	private String getQueueId(ConfigurationProvider provider) throws InvalidParameterValueException {

		final String SIGNATURE = "getQueueId(ConfigurationProvider)";
		TRACE.entering(SIGNATURE, new Object[] { provider });
		String queueId = null;
		if (isQoS_EOIO()) {
			queueId = getString(provider,"queueName", "");
			if (queueId.length() == 0) {
				throw new InvalidParameterValueException(
					"Queue name must not be empty for QoS EOIO");
			}
			queueId = queueId.toUpperCase(Locale.ENGLISH);
		}

		TRACE.exiting(SIGNATURE, queueId);
		return queueId;
	}

	/**
	 * Combines whole seconds from pollInterval with 0 to 999 extra milliseconds, e.g. pollInterval
	 * 5 and pollIntervalMsecs 250 give 5250. A missing pollInterval fails, missing milliseconds
	 * count as 0, and a value such as 1000 or -1 is rejected.
	 */
	protected int getPollInterval(ConfigurationProvider provider) throws ConfigurationException
	{
		final String SIGNATURE = "getPollInterval(ConfigurationProvider)";
		TRACE.entering(SIGNATURE, new Object[] { provider });
		int pollInterval = getInteger(provider,"pollInterval");

		int pollIntervalMsecs = getInteger(provider,"pollIntervalMsecs",0);
		if (pollIntervalMsecs>=0 && pollIntervalMsecs<=999) {
			pollInterval *= 1000;
			pollInterval += pollIntervalMsecs;
			TRACE.exiting(SIGNATURE, new Integer(pollInterval));
			return pollInterval;
		} else
			throw new InvalidParameterValueException("The poll interval in miliseconds needs to be between 0 and 999. You specified: " + String.valueOf(pollIntervalMsecs));
	}
	
	/**
	 * Converts seconds to milliseconds, e.g. 30 becomes 30000. A missing value throws, and init
	 * catches that to fall back to the poll interval.
	 */
	protected int getRetryInterval(ConfigurationProvider provider) throws ConfigurationException
	{
		final String SIGNATURE = "getRetryInterval(ConfigurationProvider)";
		TRACE.entering(SIGNATURE, new Object[] { provider });
		int retryInterval = getInteger(provider,"retryInterval") * 1000;
		TRACE.exiting(SIGNATURE, new Integer(retryInterval));
		return retryInterval;
	}

	/**
	 * Reads clusterSyncMode, defaulting to scheduler, and parses it as a channel setting rather
	 * than a service property.
	 */
	protected int getAdvancedClusterSyncMode() throws ConfigurationException {
		
		final String SIGNATURE = "getAdvancedClusterSyncMode()";
		TRACE.entering(SIGNATURE);
		int result = DEFAULT_CLUSTER_SYNC_MODE;		
		String syncMode = getAdvancedModeString("clusterSyncMode",
				DEFAULT_CLUSTER_SYNC_MODE_STR);
		
		result = getClusterSyncModeFromString(syncMode, false);
		TRACE.exiting(SIGNATURE, new Integer(result));		
		return result;		
	}
	
	/**
	 * Maps none, lock and scheduler, ignoring case, to their codes. Any other value must start
	 * with node, matched case-sensitively, and be longer than four characters. The digits after
	 * node are the cluster node id, and a trailing lock sets the failover lock: node3lock gives
	 * node 3 with the lock, node12 gives node 12 without. A non-numeric id such as nodeX, or any
	 * other string, throws with the parameter name chosen by serviceProperty.
	 */
	private int getClusterSyncModeFromString(String syncMode, boolean serviceProperty) throws ConfigurationException
	{
		int result = DEFAULT_CLUSTER_SYNC_MODE;
		if(CLUSTER_SYNC_NONE_STR.equalsIgnoreCase(syncMode)) {
			result = CLUSTER_SYNC_NONE;	    	 
		} else if(CLUSTER_SYNC_LOCK_STR.equalsIgnoreCase(syncMode)) {
			result = CLUSTER_SYNC_LOCK;	    	
		} else if(CLUSTER_SYNC_SCHEDULER_STR.equalsIgnoreCase(syncMode)) {
			result = CLUSTER_SYNC_SCHEDULER;	    	
		} else if(syncMode != null && syncMode.length() > 4 && syncMode.startsWith(CLUSTER_SYNC_EXACTNODE_STR)) {
			// A lock found after the prefix ends the id before it; otherwise the id runs to the
			// end of the string.
			int lockIndex = syncMode.indexOf(CLUSTER_SYNC_LOCK_STR);
			String nodeStr = (lockIndex > 0)?syncMode.substring(4,lockIndex):syncMode.substring(4);
			try {
				clusterNodeId_ = Integer.parseInt(nodeStr);
				nodeFailoverLock_ = (lockIndex > 0)?true:false;
				result = CLUSTER_SYNC_EXACTNODE;
			 } catch(NumberFormatException e) {
				throw new InvalidTableParameterValueException((serviceProperty? "fileSender.clusterSyncMode":"clusterSyncMode"),syncMode);
			 }
		} else {
			throw new InvalidTableParameterValueException((serviceProperty? "fileSender.clusterSyncMode":"clusterSyncMode"),syncMode);
		}		
		return result;
	}

	public int getPollInterval() {
		return pollInterval_;
	}
	
	public int getRetryInterval() {
		return retryInterval_;
	}

	public int getSpecialInterval() {
		return specialInterval_;
	}

	public String getQoSAsString() {
		return qos_;
	}

	/**
	 * Maps the stored string, ignoring case, to the library enumeration. Any other value,
	 * including null when qualityOfService was missing, throws IllegalStateException.
	 */
	public QualityOfService getQoS() {
		if (isQoS_BE()) {
			return QualityOfService.BEST_EFFORT;
		} else if (isQoS_EO()) {
			return QualityOfService.EXACTLY_ONCE;
		} else if (isQoS_EOIO()) {
			return QualityOfService.EXACTLY_ONCE_IN_ORDER;
		} else {
			throw new IllegalStateException("Invalid QoS: " + qos_);
		}
	}

	public boolean isQoS_BE() {
		return QOS_BE.equalsIgnoreCase(qos_);
	}

	public boolean isQoS_EO() {
		return QOS_EO.equalsIgnoreCase(qos_);
	}

	public boolean isQoS_EOIO() {
		return QOS_EOIO.equalsIgnoreCase(qos_);
	}

	public boolean isExactlyOnce() {
		return isQoS_EO() || isQoS_EOIO();
	}

	/**
	 * Returns null for any QoS but EOIO.
	 */
	public String getQueueId() {
		if (isQoS_EOIO()) {
			return queueId_;
		} else {
			return null;
		}
	}

	public String getQuerySql() {
		return querySql_;
	}

	public String getUpdateSql() {
		return updateSql_;
	}

	public String getDocumentName() {
		return documentName_;
	}

	public String getDocumentNamespace() {
		return documentNamespace_;
	}

	/**
	 * An empty namespace gives false whatever the scope; otherwise the result is true only for the
	 * root scope, ignoring case.
	 */
	public boolean isDocumentNamespaceScopeRoot() {		
		if (documentNamespace_.length() == 0) { // no namespace set at all
			return false;	
		} else {
			return DOCUMENT_NS_SCOPE_ROOT.equalsIgnoreCase(documentNamespaceScope_);
		}		
	}

	public int getLockWait() {
		return lockWait_;
	}

	/**
	 * False for null or an empty string, which is the non-advanced default.
	 */
	public boolean hasDbEncoding() {
		return ! ((dbEncoding_ == null) || (dbEncoding_.length()<=0));
	}

	public String getDbEncoding() {
		return dbEncoding_;
	}

	/**
	 * True when no interval for after an empty query was configured, i.e. the -1 default.
	 */
	public boolean isPollAlways() {
		return specialInterval_ == DEFAULT_SPECIAL_INTERVAL;
	}
	
	/**
	 * Any value other than -1 counts as provided, including 0.
	 */
	public boolean isMsgLimitIntervalProvided() {
		return msgLimitErrorInterval_ != DEFAULT_SPECIAL_INTERVAL;
	}
	
	public boolean getNormalizeColumnNames() {		
		return normalizeColumnNames_;
	}
	
	public int getClusterSyncMode() {
		return clusterSyncMode_;
	}
	
	protected String getAdapterDescription() {
		return "SAP XI 3.0 J2EE JDBC Sender Adapter v" + VERSION;
	}
	
	public boolean getIfEmptyRowsNotRequired(){
		return doNotRequireEmptyElement_;
	}
	
	public boolean getkillConnectionOnStop(){
		return killConnectionOnStop_;
	}	
	
	public boolean getconnectionTest(){
		return connectionTest_;
	}
	
	/**
	 * Prints the binding's own values, before wildcard mapping; prints nothing when no agreement
	 * was stored.
	 */
	protected void printChannelTypeSpecificInformation(PrintWriter out) {
		if (senderAgreement_ != null) {
			out.println("*** Sender Agreement ***");
			out.println("Interface:           " + senderAgreement_.getActionName());			
			out.println("Interface Namespace: " + senderAgreement_.getActionNamespace());			
			out.println("Sender Party:        " + senderAgreement_.getFromParty());			
			out.println("Sender Service:      " + senderAgreement_.getFromService());			
			out.println("Receiver Party:      " + senderAgreement_.getToParty());			
			out.println("Receiver Service:    " + senderAgreement_.getToService());
			out.println();
		}
	}
	
	/**
	 * Looks up the binding by the channel object id and rethrows a lookup error as
	 * ConfigurationException with the cause text. After the binding is stored, an empty sender
	 * service or interface is rejected. Because setSenderAgreement maps a '*' service to an empty
	 * string, a wildcard sender service fails here, while a wildcard interface passes through its
	 * placeholder.
	 */
	public void lookupSenderAgreement() throws ConfigurationException {		
		final String SIGNATURE = "lookupSenderAgreement()";
		TRACE.entering(SIGNATURE);
		try {	
			Binding binding = CPAFactory.getInstance().
	      	getLookupManager().getBindingByChannelId(getChannelObjectId());			
			setSenderAgreement(binding);
		} catch(CPAException e) {			
			final String MSG = "SOA.apt_jdbc.0143";
			TRACE.catching(SIGNATURE, MSG,e);
			throw new ConfigurationException("Sender Agreement lookup failed: "+e.toString());			 		
		}
		if (fromService_.length() == 0) {
			throw new InvalidParameterValueException("Sender Service in Sender Agreement must not be empty");	
		}
		if (interfaceName_.length() == 0) {
			throw new InvalidParameterValueException("Interface in Sender Agreement must not be empty");	
		}
		TRACE.exiting(SIGNATURE);		
	}
	
	/**
	 * Stores the binding and copies its values. '*' in the interface name or namespace becomes an
	 * internal placeholder, and '*' in a party or service becomes an empty string. The binding
	 * must be non-null, because its getters are called at once.
	 */
	protected void setSenderAgreement(Binding binding) {
		
		senderAgreement_ = binding;
		interfaceName_ = senderAgreement_.getActionName();
		interfaceNamespace_ = senderAgreement_.getActionNamespace();
		fromParty_ = senderAgreement_.getFromParty();
		fromService_ = senderAgreement_.getFromService();
		toParty_ = senderAgreement_.getToParty();
		toService_ = senderAgreement_.getToService();
		
		// Wildcards in the sender agreement are mapped to internal placeholders or empty values
	    if ("*".equalsIgnoreCase(interfaceName_)) {
		    interfaceName_ = INTERFACE_NAME_WILDCARD;
	    }
	    if ("*".equalsIgnoreCase(interfaceNamespace_)) {
		    interfaceNamespace_ = INTERFACE_NAMESPACE_WILDCARD;
	    }
	    if ("*".equalsIgnoreCase(fromParty_)) {
		    fromParty_ = "";
	    }
		if ("*".equalsIgnoreCase(fromService_)) {
			fromService_ = "";
		}
		if ("*".equalsIgnoreCase(toParty_)) {
			toParty_ = "";
		}
		if ("*".equalsIgnoreCase(toService_)) {
			toService_ = "";
		}
	}
	
	public String getInterfaceName() {
		return interfaceName_;
	}
		
	public String getInterfaceNamespace() {
		return interfaceNamespace_;
	}
		
	/**
	 * Falls back to the base class party name when no value is held, as after a failed lookup; an
	 * empty string from a wildcard is returned as is.
	 */
	public String getFromParty() {
		if (fromParty_ == null) {
			return getPartyName();
		} else {
			return fromParty_;
		}
	}
	
	public boolean getIfMultipleMessagesRequired(){
		return requireMultipleMessages_;
	}
		
	/**
	 * Same fallback as getFromParty, using the base class service name.
	 */
	public String getFromService() {
		if (fromService_ == null) {
			return getServiceName();
		} else {
			return fromService_;
		}
	}
		
	public String getToParty() {
		return toParty_;
	}
		
	public String getToService() {
		return toService_;
	}
	
	public int getTaskTimeOut() {
		return taskTimeout_;
	}
	public boolean getEmptyResult(){
		return emptyResult_;
	}
	public boolean isMsgLimit_() {
		return msgLimit_;
	}
	public long getMaxMsgSize_() {
		return maxMsgSize_;
	}
	public long getMaxRowSize_() {
		return maxRowSize_;
	}
	public long getMaxRows_() {
		return maxRows_;
	}
	public int getMsgLimitErrorInterval_() {
		return msgLimitErrorInterval_;
	}

	/**
	 * Reads suspendSender from getProperties(); only true, ignoring case, enables it, and a
	 * missing value counts as false.
	 */
	public boolean checkIfSuspendChannelsForService() {
		return "true".equalsIgnoreCase(getProperties().getProperty("suspendSender", "false"));	
	}

	public boolean getDateWithMsgLimit() {
		return dateWithMsgLimit_;
	}	
	
	public boolean getTreatNumericAsDecimal() {
		return treatNumericAsDecimal_;
	}	

	public boolean getTreatAsBigDecimal() {
		return treatAsBigDecimal_;
	}
	
	public String getDateFormat_() { return dateFormat_; }
	
	public String getTimeFormat_() { return timeFormat_; }
	
	public String getTimestampFormat_() { return timestampFormat_; }
	
	public int getClusterNodeId() {
		return clusterNodeId_;
	}

	public boolean isNodeFailoverLock() {
		return nodeFailoverLock_;
	}
	/**
	 * Inverse of getClusterSyncModeFromString, rebuilding the node form from clusterNodeId_ and
	 * nodeFailoverLock_, e.g. node 3 with the lock gives node3lock. An unknown code throws.
	 */
	protected String getStringTypeClusterSyncMode(int result) throws ConfigurationException
	{
		String resultString = null;
		if(result == CLUSTER_SYNC_NONE) {
			resultString = CLUSTER_SYNC_NONE_STR;	    	 
		} else if(result == CLUSTER_SYNC_LOCK) {
			resultString = CLUSTER_SYNC_LOCK_STR;    	
		} else if(result == CLUSTER_SYNC_SCHEDULER) {
			resultString = CLUSTER_SYNC_SCHEDULER_STR;    	
		} else if(result == CLUSTER_SYNC_EXACTNODE) {
			resultString = CLUSTER_SYNC_EXACTNODE_STR + clusterNodeId_ + (nodeFailoverLock_?CLUSTER_SYNC_LOCK_STR:"");
		} else {
			throw new InvalidTableParameterValueException("fileSender.clusterSyncMode",resultString);
		}		
		return resultString;
	}
	
}
