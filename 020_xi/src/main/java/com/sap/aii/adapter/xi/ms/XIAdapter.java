/*
 * Holds the XI adapter's process-wide configuration in static fields and serves it to the rest of
 * the adapter. initialize copies the "xiadapter."-prefixed service properties into
 * adapterProperties and derives every mode flag from them. It then either starts an SLDReader
 * thread or pushes Integration Server access data from the properties into ISAccess. Finally it
 * reads routing and mapping settings and looks up the prioritization and retention managers
 * through JNDI. initialize must run before getProperty, getMessagePriority or
 * getMessageRetentionPeriod, because adapterProperties and both managers start out null.
 */
package com.sap.aii.adapter.xi.ms;

import com.sap.aii.adapter.xi.mapping.MappingProperties;
import com.sap.aii.adapter.xi.routing.RoutingManagerFactory;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.concurrent.NamedLockManager;
import com.sap.aii.af.lib.util.concurrent.SharedLock;
import com.sap.aii.af.lib.util.concurrent.SharedLockTicket;
import com.sap.aii.af.service.administration.internal.message.MessagePrioritizationManager;
import com.sap.aii.af.service.administration.internal.message.MessageRetentionManager;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.constants.CacheType;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.spi.MessagePriority;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class XIAdapter {
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/XIAdapter.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Keys are stored without the "xiadapter." prefix; the map stays null until initialize runs,
	 * and later calls of initialize add to it or overwrite entries rather than replace it.
	 */
	private static Map<String,String> adapterProperties = null;
	protected static boolean SLDAccess = false;
	private static boolean isPCK = false;
	protected static boolean devModePCK = false;
	private static boolean loopbackMode = false;
	private static boolean isChangeISAccessMode = false;
	private static boolean loopbackConfigMode = false;
	protected static boolean inboundUserCheck;
	protected static boolean senderAgreementCheck;
	private static String myAFInstanceName = null;
	private static SLDReader sldReaderThread = null;
        private static boolean processEOIOAcksAsEO = false;
        private static boolean useLongHopTimeStamp = false;
	/**
	 * Default SLDReader poll interval, used when SLDReader.pollInterval is absent or cannot be
	 * parsed as an integer.
	 */
	private static final int SLD_READER_POLL_INTERVAL = 15;

	//Error properties
	public final static String ERROR_CATEGORY = "XI_J2EE_ADAPTER_XI_HANDLER";
	public final static String ERROR_SOURCE = "XI";
	public final static String ERROR_CODE = "GENERAL_ERROR";
	public final static String ERROR_CODE_PARSING = "PARSING_ERROR";
	public final static String ERROR_CODE_RENDERING = "RENDERING_ERROR";
	public final static String ERROR_PARSING_PI_MESSAGE = "ERROR_PARSING_PI_MESSAGE";
	public final static String ERROR_PARSING_PI_RESPONSE = "ERROR_PARSING_PI_RESPONSE";
	public final static String ERROR_READING_EX_PROFILE = "ERROR_READING_EX_PROFILE";

	/**
	 * The L suffix forces long arithmetic: 30*24*3600*1000 is 2,592,000,000, which is above the
	 * int maximum of 2,147,483,647 and would overflow without it.
	 */
	protected static final long defaultInboundPersistDuration = 30L * 24 * 3600 * 1000; // 30 days
	protected static final int defaultInboundRetries = 3;
	/**
	 * Int arithmetic is enough here, since 5*60*1000 is 300,000.
	 */
	protected static final long defaultInboundRetryInterval = 5 * 60 * 1000; // 5 minutes
	protected static final long defaultInboundTimeout = 3 * 60 * 1000; // 3 minutes
	protected static final long defaultOutboundPersistDuration = 30L * 24 * 3600 * 1000; // 30 days
	protected static final int defaultOutboundRetries = 3;
	protected static final long defaultOutboundRetryInterval = 5 * 60 * 1000; // 5 minutes

	/**
	 * Read/write lock over configuration state, handed out through beginConfigurationRead and
	 * beginConfigurationWrite.
	 */
	private final static SharedLock CONFIG_LOCK = new NamedLockManager().getNamedLock("Config");
        private static MessagePrioritizationManager messagePrioManager;
        private static MessageRetentionManager messageRetentionManager;
        private static boolean disableIfDetFallback = false;

        private static MappingProperties mappingProperties = null;

	/**
	 * Synchronized on the class so two initializations cannot interleave, although the getters
	 * read the static fields without that lock. Steps run in order: copy properties, derive flags,
	 * settle the instance name, start or skip the SLDReader, then read routing, mapping and JNDI
	 * managers.
	 */
	public synchronized static void initialize(Map properties) {
		final String SIGNATURE = "initialize(Map)";
		TRACE.entering(SIGNATURE, new Object[]{"PROPERTIES"});

		if (adapterProperties == null) {
			adapterProperties = new HashMap<String,String>();
		}

		//Copy the "xiadapter." properties into the adapter properties
		Iterator iter = properties.keySet().iterator();
		while (iter.hasNext()) {
			String prop = (String)iter.next();
			String value = (String)properties.get(prop);
			// Example: "xiadapter.isconfig.url" is stored as "isconfig.url", while a key without
			// the prefix is only logged as a warning and dropped.
			if (prop.startsWith("xiadapter.")) {
				String key = prop.substring("xiadapter.".length(), prop.length());
				adapterProperties.put(key, value);
				// Values whose key contains "password" or "pwd" are traced as asterisks so secrets
				// stay out of the trace.
				TRACE.debugT(SIGNATURE, "Adding property ''{0}'' with value ''{1}'' to adapter properties.", new Object[]{key, ((key != null) && (key.indexOf("password") >= 0 || key.indexOf("pwd") >= 0) ? "********" : value)});
			} else {
				TRACE.warningT(SIGNATURE, "Ignoring unknown property ''{0}'', with value ''{1}''.", new Object[]{prop, value});
			}
		}

		SLDAccess = (new Boolean(StartupManager.getProperty("SLDAccess", "false"))).booleanValue();
		TRACE.infoT(SIGNATURE, "CPACache Service property SLDAccess: {0}", new Object[]{new Boolean(SLDAccess)});
		isPCK = CacheManager.getInstance().getCacheType() == CacheType.PCK;
		TRACE.infoT(SIGNATURE, "PCK mode: {0}", new Object[]{new Boolean(isPCK)});
		isChangeISAccessMode = (new Boolean(getProperty("isconfig.changeISAccessMode","false"))).booleanValue();
		TRACE.infoT(SIGNATURE, "Service property isconfig.changeISAccessMode: {0}", new Object[]{new Boolean(isChangeISAccessMode)});


		// "internal" is matched by substring, so one value can enable several switches; for
		// example "loopbackMode,disableIfDetFallback" sets loopbackMode, devModePCK and
		// disableIfDetFallback. Every flag is assigned on both branches, so a repeated initialize
		// clears switches that are no longer present.
		String internalProp = getProperty("internal");
		if ((internalProp != null) && internalProp.indexOf("devModePCK") >= 0) {
			devModePCK = true;
		} else {
			devModePCK = false;
		}
		if ((internalProp != null) && internalProp.indexOf("loopbackMode") >= 0) {
			loopbackMode = true;
			devModePCK = true;
		} else {
			loopbackMode = false;
		}
		if ((internalProp != null) && internalProp.indexOf("loopbackConfigMode") >= 0) {
			loopbackConfigMode = true;
			devModePCK = true;
		} else {
			loopbackConfigMode = false;
		}
		if ((internalProp != null) && internalProp.indexOf("disableIfDetFallback") >= 0) {
			disableIfDetFallback = true;
		} else {
			disableIfDetFallback = false;
		}
		TRACE.infoT(SIGNATURE, "Interface Determination fallback mechanism is " + ((disableIfDetFallback ? "disabled" : "enabled")));


		// Decides inboundUserCheck: a non-empty name other than "*" always enables it; otherwise
		// PCK or dev mode disables it, and else SLDAccess enables it unless the name is "*".
		// Example: name "" with SLDAccess true outside PCK gives true, and name "*" gives false.
		String inboundUserCheckName = getProperty("inboundUserCheckName","");
		if (inboundUserCheckName != null && inboundUserCheckName.length() > 0 && !"*".equals(inboundUserCheckName)) {
			ISAccess.setInboundUserCheckName(inboundUserCheckName);
			inboundUserCheck = true;
		} else {
			if (isPCK || devModePCK) {
				/*
				 * default is no authorization check when the adapter
				 * is used in a PCK scenario
				 */
				inboundUserCheck = false;
			} else {
				if (SLDAccess && !"*".equals(inboundUserCheckName)) {
					inboundUserCheck = true;
				} else {
					inboundUserCheck = false;
				}
			}
		}

		// Any value other than "true", compared without regard to case, disables the check; the
		// default when the property is absent is enabled.
		senderAgreementCheck = "true".equalsIgnoreCase(getProperty("senderAgreementCheck", "true"));

		TRACE.infoT(SIGNATURE, "PCK dev mode: {0}", new Object[]{new Boolean(devModePCK)});
		TRACE.infoT(SIGNATURE, "Loopback mode: {0}", new Object[]{Boolean.valueOf(loopbackMode)});
		TRACE.infoT(SIGNATURE, "Loopback config mode: {0}", new Object[]{Boolean.valueOf(loopbackConfigMode)});
		TRACE.infoT(SIGNATURE, "Inbound user name check: {0}", new Object[]{Boolean.valueOf(inboundUserCheck)});
		if (inboundUserCheck) {
			TRACE.infoT(SIGNATURE, "Inbound user check name: {0}", new Object[]{inboundUserCheckName});
		}
		TRACE.infoT(SIGNATURE, "Sender Agreement check: {0}", new Object[]{Boolean.valueOf(senderAgreementCheck)});


		// In PCK mode, and outside PCK without SLDAccess, the instance name comes from the local
		// host name, with "Unknown Host" on lookup failure. Outside PCK with SLDAccess the name is
		// left as it was, so it stays null until setMyAFInstanceName is called.
		if (isPCK) {
			try {
				myAFInstanceName = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException uhe) {
				TRACE.catching(SIGNATURE, uhe);
				TRACE.warningT(SIGNATURE, "An unknown Host Exception occurred" + uhe.getMessage());
				myAFInstanceName = "Unknown Host";
			}
		} else {
			if (!SLDAccess) {
				String afSLDInstanceName = StartupManager.getProperty("SLD.selfregistration.hostName", "");
				if (afSLDInstanceName != null && afSLDInstanceName.length() > 0) {
					myAFInstanceName = afSLDInstanceName;
				} else {
					try {
						myAFInstanceName = InetAddress.getLocalHost().getHostName();
					} catch (UnknownHostException uhe) {
						TRACE.catching(SIGNATURE, uhe);
						TRACE.warningT(SIGNATURE, "An unknown Host Exception occurred" + uhe.getMessage());
						myAFInstanceName = "Unknown Host";
					}
				}
			}
		}


		//Start SLDReader thread
		releaseSLDReaderThread();
		if (SLDAccess && !isDevModePCK()) {
			TRACE.debugT(SIGNATURE, "SLDAccess configured to be available. Trying to start the SLDReader Thread.");
			int pollInterval = SLD_READER_POLL_INTERVAL;
			String pollIntervalStr = StartupManager.getProperty("SLDReader.pollInterval", String.valueOf(SLD_READER_POLL_INTERVAL));
			// A non-numeric value is logged and the interval stays at SLD_READER_POLL_INTERVAL.
			try {
				if (pollIntervalStr != null) {
					pollInterval = Integer.valueOf(pollIntervalStr).intValue();
				}
			} catch (Exception e) {
				TRACE.errorT(SIGNATURE, "Cannot convert SLDReader.pollInterval parameter value to integer." + e.getMessage(), e);
			}
			try {
				sldReaderThread = new SLDReader(pollInterval);
				sldReaderThread.start();
				TRACE.debugT(SIGNATURE, "SLDReader thread successfully started.");
			} catch (Exception ex) {
				TRACE.warningT(SIGNATURE, "Could not start SLDReader thread. Reason: " + ex.getMessage(), new Object[]{ex});
			}
		} else {
			if (!SLDAccess) {
				TRACE.infoT(SIGNATURE, "SLDAccess is configured to not be available. Integration Server access information will be read from XI Adapter Service properties.");
			} else {
				TRACE.infoT(SIGNATURE, "Development mode for PCK active. Integration Server access information will be read from XI Adapter Service properties.");
			}

			// Without the SLDReader, the Integration Server settings come only from the isconfig.*
			// service properties. The same URL is used for both plain and secure access, and
			// secure access is switched off.
			String IS_URL = getProperty("isconfig.url");
			TRACE.debugT(SIGNATURE, "Initial IS URL value read from XI Adapter Service property: {0}.", new Object[]{IS_URL});
			String IS_ClientId = getProperty("isconfig.sapClient");
			TRACE.debugT(SIGNATURE, "Initial IS ClientId value read from XI Adapter Service property: {0}.", new Object[]{IS_ClientId});
			String IS_LogonLang = getProperty("isconfig.sapLanguage");
			TRACE.debugT(SIGNATURE, "Initial IS LogonLang value read from XI Adapter Service property: {0}.", new Object[]{IS_LogonLang});
			String IS_SysId = getProperty("isconfig.sapSysId");
			TRACE.debugT(SIGNATURE, "Initial IS SysId value read from XI Adapter Service property: {0}.", new Object[]{IS_SysId});
			String AF_ServiceUserName = getProperty("isconfig.username");
			TRACE.debugT(SIGNATURE, "Initial AF UserName value read from XI Adapter Service property: {0}.", new Object[]{AF_ServiceUserName});
			String AF_ServiceUserPwd = getProperty("isconfig.password");
			TRACE.debugT(SIGNATURE, "Initial AF UserPwd value read from XI Adapter Service property: {0}.", new Object[]{"********"});

			ISAccess.setIntegrationServerURL(IS_URL);
			ISAccess.setSecureIntegrationServerURL(IS_URL);
			ISAccess.setISClientId(IS_ClientId);
			ISAccess.setISLogonLanguage(IS_LogonLang);
			ISAccess.setISSysId(IS_SysId);
			ISAccess.setAFServiceUserName(AF_ServiceUserName);
			ISAccess.setAFServiceUserPwd(AF_ServiceUserPwd);
			ISAccess.setIsSecure(false);
			// Marks the access data as read, since this branch does not start the reader thread.
			ISAccess.setWasRead(true);
		}

		//Read remaining properties
                processEOIOAcksAsEO = Boolean.parseBoolean(getProperty("ack.processEOIOAsEO", "false"));
                useLongHopTimeStamp = Boolean.parseBoolean(getProperty("hop.useLongTimeStamp", "false"));
                String routingPropertyString = getProperty("routing", "");
		// An absent routing property is passed on as an empty string rather than null.
		RoutingManagerFactory.getRoutingManagerFactory().updateRoutingProperties(routingPropertyString);

                String mappingPropertyString = getProperty("mapping", "");
		if (mappingPropertyString != null) {
			// A mapping string that fails to parse is only logged, leaving mappingProperties at
			// its previous value.
			try {
				mappingProperties = new MappingProperties(mappingPropertyString);
			}
			catch (Exception e) {
				TRACE.errorT(SIGNATURE, "Failed to read mapping properties", e);
			}
		}

		try {
			// A context injected through setInitialContext is used once and then cleared, so the
			// next initialize creates a fresh InitialContext. A failed lookup leaves ctx set and
			// stops initialization with a RuntimeException.
			if (ctx == null) {
				ctx = new InitialContext();
			}
			messagePrioManager = (MessagePrioritizationManager)ctx.lookup("AAM_MessagePrioritizationManager");
			messageRetentionManager = (MessageRetentionManager)ctx.lookup("AAM_MessageRetentionManager");
			ctx = null;
		}
		catch (NamingException e) {
		    TRACE.errorT(SIGNATURE, "Unable to retrieve message prioritization manager from JNDI: " + e.getMessage(), e);
		    throw TRACE.throwing(SIGNATURE, new RuntimeException("Unable to retrieve message prioritization manager from JNDI", e));
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Returns the stored value when the key is present, even if that value is null, and
	 * defaultValue only when the key is absent. Keys containing "password" or "pwd" are masked in
	 * the exit trace.
	 */
	public static String getProperty(String key, String defaultValue) {
		final String SIGNATURE = "getProperty(String, String)";
		TRACE.entering(SIGNATURE, new Object[]{key, defaultValue});

		String value = null;
		if (adapterProperties.containsKey(key)) {
			value = adapterProperties.get(key);
		} else {
			value = defaultValue;
		}

		if ((key != null) && (key.indexOf("password") >= 0 || key.indexOf("pwd") >= 0)) {
			TRACE.exiting(SIGNATURE, "********");
		} else {
			TRACE.exiting(SIGNATURE, value);
		}

		return value;
	}


	/**
	 * Unlike the two-argument form, this returns null for an absent key; callers must handle that.
	 */
	public static String getProperty(String key) {
		final String SIGNATURE = "getProperty(String)";
		TRACE.entering(SIGNATURE, new Object[]{key});

		String value = adapterProperties.get(key);
		if ((key != null) && (key.indexOf("password") >= 0 || key.indexOf("pwd") >= 0)) {
			TRACE.exiting(SIGNATURE, "********");
		} else {
			TRACE.exiting(SIGNATURE, value);
		}
		return value;
	}


	public static boolean SLDAccessConfigured() {
		final String SIGNATURE = "SLDAccessConfigured()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, new Boolean(SLDAccess));

		return SLDAccess;
	}

	public static boolean isPCK() {
		final String SIGNATURE = "isPCK()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, new Boolean(isPCK));

		return isPCK;
	}

	public static boolean isDevModePCK() {
		final String SIGNATURE = "isDevModePCK()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, new Boolean(devModePCK));

		return devModePCK;
	}

	public static boolean isLoopbackMode() {
		final String SIGNATURE = "isLoopbackMode()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, new Boolean(loopbackMode));

		return loopbackMode;
	}

	public static boolean isLoopbackConfigMode() {
		final String SIGNATURE = "isLoopbackConfigMode()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, new Boolean(loopbackConfigMode));

		return loopbackConfigMode;
	}

	public static boolean isChangeISAccessMode() {
		final String SIGNATURE = "isChangeISAccessMode()()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, new Boolean(isChangeISAccessMode));

		return isChangeISAccessMode;
	}

	protected static boolean inboundUserCheckActive() {
		final String SIGNATURE = "inboundUserCheckActive()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, new Boolean(inboundUserCheck));
		return inboundUserCheck;
	}

	public static String getMyAFInstanceName() {
		final String SIGNATURE = "getMyAFInstanceName()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, myAFInstanceName);
		return myAFInstanceName;
	}

	/**
	 * Overrides the name derived by initialize; a later initialize in PCK mode, or without
	 * SLDAccess, replaces it again.
	 */
	public static void setMyAFInstanceName(String instanceName) {
		final String SIGNATURE = "setMyAFInstanceName(String)";
		TRACE.entering(SIGNATURE, new Object[]{instanceName});

		myAFInstanceName = instanceName;

		TRACE.exiting(SIGNATURE);
		return;
	}

	/**
	 * Tells the current reader to stop through release and drops the reference, so isolated calls
	 * and repeated calls are harmless when no reader is running.
	 */
	public static void releaseSLDReaderThread() {
		final String SIGNATURE = "releaseSLDReaderThread()";
		TRACE.entering(SIGNATURE);

		if (sldReaderThread != null) {
			sldReaderThread.release();
			sldReaderThread = null;
			TRACE.debugT(SIGNATURE, "SLDReader thread released.");
		} else {
			TRACE.debugT(SIGNATURE, "SLDReader thread is null. No need to release.");
		}

		TRACE.exiting(SIGNATURE);
		return;
	}

	/**
	 * Acquires the configuration lock in shared mode so several readers can proceed together; the
	 * caller keeps the returned ticket for as long as it reads.
	 */
	public static SharedLockTicket beginConfigurationRead() {
		return CONFIG_LOCK.acquireShared();
	}

	/**
	 * Acquires the configuration lock exclusively, blocking readers and other writers while the
	 * caller holds the ticket.
	 */
	public static SharedLockTicket beginConfigurationWrite() {
		return CONFIG_LOCK.acquireExclusive();
	}

	/**
	 * Delegates to the prioritization manager looked up during initialize.
	 */
	public static MessagePriority getMessagePriority(Message message) {
		final String SIGNATURE = "getMessagePriority(Message)";
		TRACE.entering(SIGNATURE, new Object[]{message});

		return TRACE.exiting(SIGNATURE, messagePrioManager.getMessagePriority(message));
	}

	/**
	 * The manager returns whole days, converted to milliseconds; for example 7 days gives 7 *
	 * 86,400,000 = 604,800,000. A result of zero or less falls back to the direction-specific
	 * persistDuration.default property, and to the 30-day constant when that property cannot be
	 * parsed.
	 */
	public static long getMessageRetentionPeriod(Message message) {
		final String SIGNATURE = "getMessagePriority(Message)";
		TRACE.entering(SIGNATURE, new Object[]{message});

		// Determine message retention
		int numberOfDays = messageRetentionManager.getMessageRetentionPeriod(message);
		long retentionPeriod = 86400000L * numberOfDays;
		if (retentionPeriod <= 0L) {
			if (MessageDirection.INBOUND.equals(message.getMessageDirection())) {
				retentionPeriod = defaultInboundPersistDuration;
				try {
					retentionPeriod = Long.parseLong(getProperty("inbound.persistDuration.default", String.valueOf(defaultInboundPersistDuration)));
				} catch(Exception ex) {
					TRACE.debugT(SIGNATURE, "Parsing XI inbound persist duration value failed. Using internal default.");
				}
			} else {
				retentionPeriod = defaultOutboundPersistDuration;
				try {
					retentionPeriod = Long.parseLong(getProperty("outbound.persistDuration.default", String.valueOf(defaultOutboundPersistDuration)));
				} catch(Exception ex) {
					TRACE.debugT(SIGNATURE, "Parsing XI outbound persist duration value failed. Using internal default.");
				}
			}
		}

		return TRACE.exiting(SIGNATURE, Long.valueOf(retentionPeriod));
	}

	public static boolean isSenderAgreementCheckEnabled() {
		final String SIGNATURE = "isSenderAgreementCheckEnabled()";
		TRACE.entering(SIGNATURE);
		return TRACE.exiting(SIGNATURE, Boolean.valueOf(senderAgreementCheck));
	}

	/**
	 * Reads outbound.persistDuration.default as milliseconds, for example "86400000" for one day;
	 * an unparsable value keeps the 30-day constant of 2,592,000,000.
	 */
	public static long getDefaultOutboundPersistDuration() {
		final String SIGNATURE = "getDefaultOutboundPersistDuration()";
		TRACE.entering(SIGNATURE);

		// Determine the default outbound persist duration
		long persistDuration = 0;
		persistDuration = defaultOutboundPersistDuration;
		try {
			persistDuration = Long.parseLong(getProperty("outbound.persistDuration.default", String.valueOf(defaultOutboundPersistDuration)));
		} catch(Exception ex) {
			TRACE.debugT(SIGNATURE, "Parsing XI outbound persist duration value failed. Using internal default.");
		}
		TRACE.debugT(SIGNATURE, "XI outbound persist duration: {0}", new Object[] { persistDuration });
		return TRACE.exiting(SIGNATURE, Long.valueOf(persistDuration));
	}

	/**
	 * Tracing is checked with beLogged first so the flag can be returned without building trace
	 * records when path tracing is off.
	 */
	public static boolean isIfDetFallbackMechanismDisabled() {
		final String SIGNATURE = "isIfDetFallbackMechanismDisabled()";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE);
		}
		return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, Boolean.valueOf(disableIfDetFallback)) : disableIfDetFallback;
	}

        public static boolean processEOIOAcksAsEOSet() {
            return processEOIOAcksAsEO;
        }

	public static MappingProperties getMappingProperties() {
		return mappingProperties;
	}

	private static InitialContext ctx = null;
	/**
	 * Lets a caller supply the context that the next initialize uses for its JNDI lookups.
	 */
	public static void setInitialContext(InitialContext initialContextStub) {
		ctx = initialContextStub;
	}

        public static boolean useLongHopTimeStamp() {
            return useLongHopTimeStamp;
        }

}
