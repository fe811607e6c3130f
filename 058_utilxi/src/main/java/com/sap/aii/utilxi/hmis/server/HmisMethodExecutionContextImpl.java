/*
 * Holds the per-client data that a service method runs with: client ID, level, user, password,
 * language, service ID, spec version and a free-form property map. Instances are made only by the
 * nested Extent, which keeps at most one context per client ID in a map and replaces an existing
 * one when asked to create again. Both the context and the Extent reach the environment through
 * their own AccessorAdapter. Extent counts creations, removals and warnings and logs them at debug
 * level after each change.
 */
package com.sap.aii.utilxi.hmis.server;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.aii.utilxi.misc.api.Language;
import com.sap.guid.IGUID;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of HMI Service method execution context.
 * 
 */
public class HmisMethodExecutionContextImpl
	implements HmisMethodExecutionContext,
		HmisEnvironment.Accessor {

	private static final Logger sLogger = Logger.getLogger(HmisMethodExecutionContextImpl.class.getName());

	private IGUID iClientId;
	private ApplCompLevel iClientLevel;
	private String iClientUser;
	/**
	 * Stored and included in toString; no getter returns it.
	 */
	private String iClientPassword;
	private Language iClientLanguage;
	private UriElement iServiceId;
	private String iLockAuthSessionId;
	/**
	 * Null until setHmiSpecVersion is called.
	 */
	private String iHmiSpecVersion;
	private Map iProperties; 
	private final HmisEnvironment.AccessorAdapter iHeaa =
		new HmisEnvironment.AccessorAdapter(sLogger);

	public HmisEnvironment getEnvironment() {
		return iHeaa.getEnvironment();
	}

	public void setEnvironment(HmisEnvironment aEnvironment) {
		iHeaa.setEnvironment(aEnvironment);
	}

	/**
	 * Private, so only Extent creates contexts, and every context is registered under its client
	 * ID when it is created.
	 */
	private HmisMethodExecutionContextImpl(
		IGUID aClientId,
		ApplCompLevel aClientLevel,
		String aClientUser,
		String aClientPassword,
		Language aClientLanguage,
		UriElement aServiceId,
		String aLockAuthSessionId) {
		super();
		iClientId = aClientId;
		iClientLevel = aClientLevel;
		iClientUser = aClientUser;
		iClientPassword = aClientPassword;
		iClientLanguage = aClientLanguage;
		iServiceId = aServiceId;
		// The map starts empty and getProperties returns this same instance, so changes a caller
		// makes are seen by everyone holding the context.
		iProperties = new HashMap();
		iLockAuthSessionId = aLockAuthSessionId;

		// Lets the adapter's error messages name this context through its toString.
		iHeaa.setTarget(this);
	}

	public IGUID getClientId() {
		return iClientId;
	}

	public ApplCompLevel getClientLevel() {
		return iClientLevel;
	}

	public String getClientUser() {
		return iClientUser;
	}

	public Language getClientLanguage() {
		return iClientLanguage;
	}

	public UriElement getServiceId() {
		return iServiceId;
	}

	public String getHmiSpecVersion() {
		return iHmiSpecVersion;
	}

	protected void setHmiSpecVersion(String aHmiSpecVersion) {
		iHmiSpecVersion = aHmiSpecVersion;
	}

	public Map getProperties() {
		return iProperties;
	}

	public String toString() {
		return HelperFunctions.arrayToString(
			new Object[] {
				iClientId,
				iClientLevel,
				iClientUser,
				iClientPassword,
				iClientLanguage,
				iServiceId,
				HelperFunctions.mapToString(iProperties) });
	}

	/**
	 * Container of HmisMethodExecutionContextImpl instances, keyed by client ID.
	 */
	public static class Extent implements HmisEnvironment.Accessor {

		public HmisEnvironment getEnvironment() {
			return iHeaa.getEnvironment();
		}

		public void setEnvironment(HmisEnvironment aEnvironment) {
			iHeaa.setEnvironment(aEnvironment);
		}


		private final HmisEnvironment.AccessorAdapter iHeaa =
			new HmisEnvironment.AccessorAdapter(sLogger);
		private Map/*Map<IGUID, HmisMethodExecutionContextImpl>*/ iInstances;

		/**
		 * The environment is set first; a null argument throws IllegalStateException, so an Extent
		 * is never built without one.
		 */
		public Extent(HmisEnvironment aEnvironment) {
			setEnvironment(aEnvironment);
			iInstances = new HashMap();
		}

		private Map /*Map<IGUID, HmisMethodExecutionContextImpl>*/ getInstances() {
			return iInstances;
		}

		//   instance tracking
		private long iInstancesCreated = 0;
		private long iInstancesDestroyed = 0;
		private long iExistsWarnings = 0;
		private long iDoesNotExistWarnings = 0;

		/**
		 * Expected-active is created minus destroyed, for example 5 - 2 = 3; it is logged next to
		 * the map's actual size so the two can be compared.
		 */
		private void logInstanceTracking() {
			sLogger.debug(
				"HMI execution context instance tracking: " +
					HelperFunctions.tupelToString(
						"#created=" + iInstancesCreated,
						"#destroyed=" + iInstancesDestroyed,
						"#active-expected=" + (iInstancesCreated - iInstancesDestroyed),
						"#active-kept=" + getInstances().size(),
						"#exists-warnings=" + iExistsWarnings,
						"#not-exists-warnings=" + iDoesNotExistWarnings));
		}

		public int getSize() {
			return getInstances().size();
		}

		boolean existsExecutionContextForClient(IGUID aClientId) {
			boolean lExists = getInstances().containsKey(aClientId);
			return lExists;
		}

		/**
		 * A second create for the same ID destroys the old context first: starting from created=1,
		 * destroyed=0, it ends at exists-warnings=1, destroyed=1, created=2, so expected and kept
		 * both stay at 1.
		 */
		void createExecutionContextForClient(
			IGUID aClientId,
			ApplCompLevel aClientLevel,
			String aClientUser,
			String aClientPassword,
			Language aClientLanguage,
			UriElement aServiceId,
			String aLockAuthSessionId) {
			HmisMethodExecutionContextImpl lHmiExCtx = getExecutionContextForClient(aClientId);
			if (lHmiExCtx != null) {
				iExistsWarnings++;
				sLogger.warning(
					"HMI execution context for "
						+ HelperFunctions.tupelToString(aClientId.toString(), aClientUser)
						+ " already exists! Removing old one and creating new one ...");
				destroyExecutionContextForClient(aClientId);
				lHmiExCtx = null;
			}
			lHmiExCtx =
				new HmisMethodExecutionContextImpl(
					aClientId,
					aClientLevel,
					aClientUser,
					aClientPassword,
					aClientLanguage,
					aServiceId,
					aLockAuthSessionId);
			getInstances().put(aClientId, lHmiExCtx);
			iInstancesCreated++;
			logInstanceTracking();
		}

		/**
		 * Returns null when no context is stored for the ID.
		 */
		HmisMethodExecutionContextImpl getExecutionContextForClient(IGUID aClientId) {
			return (HmisMethodExecutionContextImpl)getInstances().get(aClientId);
		}

		void destroyExecutionContextForClient(IGUID aClientId) {
			HmisMethodExecutionContextImpl lHmiExCtx = getExecutionContextForClient(aClientId);
			// Destroying an absent ID changes nothing but the warning counter and the log.
			if (lHmiExCtx == null) {
				iDoesNotExistWarnings++;
				sLogger.warning(
					"HMI execution context for client " + aClientId.toString() + " does not exist!");
				return;
			}
			getInstances().remove(aClientId);
			iInstancesDestroyed++;
			logInstanceTracking();
		}

	} // Extent

} // HmisMethodExecutionContextImpl
