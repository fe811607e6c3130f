package com.sap.aii.af.service.statistic;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.StreamXMLScanner;
import com.sap.aii.af.sdk.xi.util.StreamXMLWriter;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.service.statistic.impl.BaseStatisticProfile;
import com.sap.aii.af.service.statistic.impl.DataAccess;
import com.sap.aii.af.service.statistic.impl.IGWStatisticProfile;
import com.sap.aii.af.service.statistic.impl.Profile;
import com.sap.aii.af.service.statistic.impl.ProfileRuntimeObject;
import com.sap.aii.af.service.statistic.impl.XPIPerformanceStatisticProfile;
import com.sap.aii.af.service.statistic.impl.XPIStatisticProfile;
import com.sap.aii.security.lib.util.Hex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Interface for applications to list statistics profiles and
 * to check their state (active or not).
 */
public class ProfileManager {
	final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/ProfileManager.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/** The hashes (hex) of the profile hash objects known to be stored, so each is written once. */
	static final java.util.Set<String> profileHashSet = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

    private ProfileManager() {}

	/**
	 * Gets the profiles of a given application.<br>
	 * The "active" parameter can be used to read only the active profiles.<br>
	 * If no profile was registerted or no profile was activated null will be returend.
	 * @param iApplication The application for which the profiles are requested. If a null is
	 * supplied then null is returned.
	 * @param active Indicates if only active profiles should be returned.
	 * @return The IProfile array belonging to the given IApplication.
	 * @throws ProfileException Is thrown by any problem related to the DataAccess.
	 */
	public static IProfile[] getIProfiles(IApplication iApplication, boolean active) throws ProfileException {
		String SIGNATURE = "getIProfiles(IApplication, boolean)";
		TRACE.debugT(SIGNATURE, "Entered with IApplication: {0} and activation status: {1}.", new Object[]{iApplication, "" + new Boolean(active).toString()});
		if (iApplication == null) return null;

		IProfileFactory iProfileFactory = IProfileFactory.getInstance();
		// With active false, the factory result is passed through unfiltered and the data access
		// layer is never touched.
		if (!active) return iProfileFactory.getRegisteredIProfiles(iApplication);

		// only the active profiles should be selected
		IProfile[] aIProfile = iProfileFactory.getRegisteredIProfiles(iApplication);
		if (aIProfile == null) return null;

		// Active state lives in the runtime rows, not in the registered profiles, so the two sets
		// are joined on the hex form of the profile hash.
		DataAccess dataAccess = DataAccess.getDataAccess();
		ProfileRuntimeObject[] aProfileRuntime = dataAccess.selectActiveProfileRuntime();
		Map map = new HashMap();
		if (aProfileRuntime != null) {
			for (int i = 0; i < aProfileRuntime.length; i++) {
				// Byte arrays compare by identity, so the hash is hex-encoded to get a string key
				// with value equality. If two rows share a hash, the later row wins.
				map.put(Hex.encode(aProfileRuntime[i].getHash()), aProfileRuntime[i]);
			}
		}

		// Without any active runtime row no profile can match, so the per-profile loop is skipped.
		if (map.isEmpty()) return null;

		Vector vIProfile = new Vector();
		for (int i = 0; i < aIProfile.length; i++) {
			String hash = Hex.encode(aIProfile[i].getHash());
			// Registered profiles with no active runtime row are dropped; the relative order of
			// the rest is kept.
			if (!map.containsKey(hash)) continue;
			// the modification date as representation for the activation timestamp
			if (aIProfile[i] instanceof BaseStatisticProfile)
				((BaseStatisticProfile) aIProfile[i]).setActivationTimestamp(
					((ProfileRuntimeObject) map.get(hash)).getModifyTimestamp());
			vIProfile.add(aIProfile[i]);
		}
		// no active IProfiles
		if (vIProfile.isEmpty()) return null;

		aIProfile = new IProfile[vIProfile.size()];
		// The Vector is copied into an IProfile array because toArray() alone yields Object[],
		// which callers cannot cast to IProfile[].
		System.arraycopy(vIProfile.toArray(), 0, aIProfile, 0, vIProfile.size());

		return aIProfile;
	}


	/**
	* Gets a registered profile of a given application by its IProfileKey.
	* @param iApplication The application for which the profile is requested.
	* @param iProfileKey The IProfileKey of the registered IProfile
	* @return The registered IProfile given by it's IProfileKey.
	*/
	public static IProfile getIProfile(IApplication iApplication, String iProfileKey) {
		String SIGNATURE = "getIProfiles( IApplication, String )";
		TRACE.debugT(SIGNATURE, "Entered with IApplication: {0} and IProfile key: {1}.", new Object[]{iApplication, iProfileKey});
		return IProfileFactory.getInstance().getRegisteredIProfile(iApplication, iProfileKey);
	}


	/**
	 * Gets all currently active IProfiles of all applications in the Java instance.<br>
	 * First the ProfileObect will be loaded, after the data where deserialized the
	 * corresponding IProfile ca be created and stored into an array return value.<br>
	 * If no profile was activeted null will be returend.
	 * @return The IProfile array belonging to the active IProfiles.
	 * @throws ProfileException thrown by any problem related to the DataAccess.
	 */
	public static IProfile[] getActiveIProfiles() throws ProfileException {
		String SIGNATURE = "getActiveIProfiles()";
		TRACE.entering(SIGNATURE);
		try {
			DataAccess dataAccess = DataAccess.getDataAccess();
			ProfileRuntimeObject[] aProfileRuntime = dataAccess.selectActiveProfileRuntime();
			if (aProfileRuntime == null) return null;

			ArrayList<IProfile> profiles = new ArrayList<IProfile>();
			IProfile statisticsProfile = null;

			for (int i = 0; i < aProfileRuntime.length; i++) {
				// getProfile closes the stream and never returns null on success, so the null
				// check below only guards against a future change in that contract.
				Profile profile = getProfile(
					new ByteArrayInputStream(aProfileRuntime[i].getProfile()));
				if (profile == null) {
					TRACE.warningT(SIGNATURE, "The profile is null");
					continue;
				}
				if (profile.getName() == null) {
					TRACE.warningT(SIGNATURE, "The profile name is null");
					continue;
				}
				// Failures are caught per row, so one unreadable or unsupported profile is logged
				// and skipped instead of failing the whole list.
				try {
					statisticsProfile = BaseStatisticProfile.createIProfile(profile);
					profiles.add(statisticsProfile);
				}catch (ProfileException pe) {
					TRACE.catching(SIGNATURE, pe);
					TRACE.errorT(SIGNATURE, Categories.IPROFILE, "ProfileException: can't create IProfile for profile. Details: " + pe.toString(), new Object[]{pe});
				}
				catch (Exception e) {
					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception: can't create IProfile for profile. Details: " + e.toString(), new Object[]{e});
				}
			}
			if (profiles.isEmpty()) {
				return null;
			}
			IProfile[] aIProfile = new IProfile[profiles.size()];
			System.arraycopy(profiles.toArray(), 0, aIProfile, 0, profiles.size());
			TRACE.exiting(SIGNATURE);
			return aIProfile;
		}catch(ProfileException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "ProfileException: thrown by any problem related to the DataAccess: Message: {0}.", new Object[]{e.toString()});
			ProfileException ex = new ProfileException("ProfileException in Method: getActiveIProfiles(). Thrown by any problem related to the DataAccess. Message: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}
		catch(Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new Object[]{e.getLocalizedMessage(), e.toString()});
			ProfileException ex = new ProfileException("Exception in Method: getActiveIProfiles(). Thrown by a general exception related to differend reasond. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}
	}


	/**
	* Gets the profile object for a given IProfile of a given application. The access
	* performed via an IProfileKey.
	* @param iApplication The application for which the profile is requested. If a null is
	* supplied then null is returned.
	* @param iProfileKey The IProfileKey of the registered IProfile which active state is requested of.
	* @return <code>null</code>, if the respective iProfile is not active.<br>
	* 			The requested iProfile otherwise.
	* @throws ProfileException thrown by any problem related to the DataAccess.
	*/
	public static IProfile getActiveIProfile(IApplication iApplication, String iProfileKey) throws ProfileException {
		String SIGNATURE = "getActiveIProfile( IApplication, String )";
		TRACE.debugT(SIGNATURE, "Entered with IApplication: {0} and IProfile key: {1}.", new Object[]{iApplication, iProfileKey});
		if (iApplication == null) return null;
		if (iProfileKey == null) return null;

		try {
			IProfile iProfile = getIProfile(iApplication, iProfileKey);
			if (iProfile == null) return null;

			DataAccess dataAccess = DataAccess.getDataAccess();
			if (iProfile instanceof XPIStatisticProfile) {
				// Node 0 is queried for this type, and only the first row is checked.
				ProfileRuntimeObject[] aProfileRuntime = dataAccess.selectProfileRuntime(iProfile.getHash(), 0);
				if (aProfileRuntime == null) return null;

				if (aProfileRuntime.length > 0) {
					if (!aProfileRuntime[0].isActive()) return null;

					((XPIStatisticProfile) iProfile).setActivationTimestamp(aProfileRuntime[0].getModifyTimestamp());
				}
				return iProfile;
			}

			if (iProfile instanceof XPIPerformanceStatisticProfile) {
				// Performance profiles are selected per cluster node. Every row must be active.
				// The activation timestamp left on the profile comes from the last row, because
				// each pass of the second loop overwrites it.
				ProfileRuntimeObject[] aProfileRuntime = dataAccess.selectProfileRuntime(iProfile.getHash(), ProfileScheduler.CLUSTER_NODE);
				if (aProfileRuntime == null) return null;

				if (aProfileRuntime.length > 0) {
					for (int i = 0; i < aProfileRuntime.length; i++) {
						if (!aProfileRuntime[i].isActive()) return null;
					}
					for (int i = 0; i < aProfileRuntime.length; i++) {
						((XPIPerformanceStatisticProfile) iProfile).setActivationTimestamp(
							aProfileRuntime[i].getModifyTimestamp());
					}
					return iProfile;
				}
				return iProfile;
			}

			if (iProfile instanceof IGWStatisticProfile) {
				ProfileRuntimeObject[] aProfileRuntime = dataAccess.selectProfileRuntime(iProfile.getHash(), 0);
				if (aProfileRuntime == null) return null;

				if (aProfileRuntime.length > 0) {
					if (!aProfileRuntime[0].isActive()) return null;

					((IGWStatisticProfile) iProfile).setActivationTimestamp(aProfileRuntime[0].getModifyTimestamp());
				}
				return iProfile;
			}

			// Profiles of any other type are returned without an activation check, unlike
			// isIProfileActive, which reports false for them.
			return iProfile;
		}
		catch(ProfileException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "ProfileException: thrown by any problem related to the DataAccess: Message: {0}.", new Object[]{e.toString()});
			ProfileException ex = new ProfileException("ProfileException in Method: getActiveIProfile( IApplication, String ). Thrown by any problem related to the DataAccess. Message: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}
		catch(Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new Object[]{e.getLocalizedMessage(), e.toString()});
			ProfileException ex = new ProfileException("Exception in Method: getActiveIProfile( IApplication, String ). Thrown by a general exception related to differend reasond. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}
	}


	/**
	* Gets the activation status for a given IProfile of a given application. The access
	* performed via an IProfileKey.
	* @param iApplication The application for which the profile active state is requested. If a null is
	* supplied then <code>false</code> is returned.
	* @param iProfileKey The IProfileKey of the registered IProfile which active state is requested of.
	* @return <code>false</code> if the respective iProfile is inactive or unknown.<br>
	* 			<code>true</code> if the respective iProfile is active.
	* @throws ProfileException thrown by any problem related to the DataAccess.
	*/
	public static boolean isIProfileActive(IApplication iApplication, String iProfileKey) throws ProfileException {
		String SIGNATURE = "isIProfileActive( IApplication, String )";
		TRACE.debugT(SIGNATURE, "Entered with IApplication: {0} and IProfile key: {1}.", new Object[]{iApplication, iProfileKey});
		if (iApplication == null) return false;
		if (iProfileKey == null) return false;

		try {
			IProfile iProfile = getIProfile(iApplication, iProfileKey);
			if (iProfile == null) return false;

			DataAccess dataAccess = DataAccess.getDataAccess();
			if (iProfile instanceof XPIStatisticProfile || iProfile instanceof IGWStatisticProfile) {
				ProfileRuntimeObject[] aProfileRuntime = dataAccess.selectProfileRuntime(iProfile.getHash(), 0);
				if (aProfileRuntime == null) return false;

				if (aProfileRuntime.length > 0) {
					return aProfileRuntime[0].isActive();
				}
				return false;
			}

			if (iProfile instanceof XPIPerformanceStatisticProfile) {
				ProfileRuntimeObject[] aProfileRuntime = dataAccess.selectProfileRuntime(iProfile.getHash(), ProfileScheduler.CLUSTER_NODE);
				if (aProfileRuntime == null) return false;

				if (aProfileRuntime.length > 0) {
					for (int i = 0; i < aProfileRuntime.length; i++) {
						if (!aProfileRuntime[i].isActive()) return false;
					}
					return true;
				}
				return false;
			}
			// Unrecognized profile types are logged and reported as inactive.
			TRACE.errorT(SIGNATURE, "Unknown profile: " + iProfile.getName());
			return false;
		}
		catch(ProfileException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "ProfileException: thrown by any problem related to the DataAccess: Message: {0}.", new Object[]{e.toString()});
			ProfileException ex = new ProfileException("ProfileException in Method: isIProfileActive( IApplication, String ). Thrown by any problem related to the DataAccess. Message: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}
		catch(Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new Object[]{e.getLocalizedMessage(), e.toString()});
			ProfileException ex = new ProfileException("Exception in Method: isIProfileActive( IApplication, String ). Thrown by a general exception related to differend reasond. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}
	}


	/**
	 * Converts the given inputStream into a profile object.<br>
	 * The following IProfile data must be set to make a successful identification:<br>
	 * Application name: XPI_STATISTIC<br>
	 * Application namespace: http://sap.com/xi/XI/Message/30<br>
	 * Application prefix: sap<br>
	 * @param inputStream The InputStream of an XML document containing a profile.
	 * If a null InputStream, then an exception will be thrown.
	 * @return A valid profile.
	 * @throws ProfileException The input stream does not contain a valid XML profile.
	 */
	public static Profile getProfile(InputStream inputStream) throws ProfileException {
		String SIGNATURE = "getProfile( InputStream )";

		Profile profile = null;
		StreamXMLScanner scanner = null;
		try {
			try {
				if (inputStream == null) {
					ProfileException ex = new ProfileException(
						"The entered profile is NOT valid (-> NULL Stream). You have to upload an profile with the following values: \r\n" +
						"Application name: XPI_STATISTIC\r\n" +
						"Application namespace: http://sap.com/xi/XI/Message/30\r\n" +
						"Application prefix: sap");
					TRACE.throwing(SIGNATURE, ex);
					throw ex;
				}

				// open a scanner and test, if it is in the right state
				scanner = StreamXMLScanner.createInstance();
				scanner.open(inputStream);

				// Any scanner state other than 0 right after open is treated as unusable, and no
				// parsing is attempted.
				if (scanner.state() != 0) {
					ProfileException ex = new ProfileException("Scanner not initialized");
					TRACE.throwing(SIGNATURE, ex);
					throw ex;
				}

				// activate the scanner and create a profile object
				scanner.next();

				// The root element is always expected under this fixed namespace, name and prefix,
				// whatever application the profile belongs to.
				profile = new Profile("http://sap.com/xi/XI/Message/30", "Profile", "sap");
				// fill the profile object with data from the scanner
				profile.unmarshal(scanner);

				// The scanner is closed again in the finally block, so close is reached twice on
				// success.
				scanner.close();
			}catch (XMLScanException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Could NOT parse the profile stream! Message: {0}.", new Object[]{e.toString()});
				ProfileException ex = new ProfileException("Could NOT parse the profile stream! Message: " + e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		}finally {
			try {
				if (scanner != null) scanner.close();
				if (inputStream != null) inputStream.close();
			}catch (XMLScanException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Could NOT parse the profile stream! Message: {0}.", new Object[]{e.toString()});
				ProfileException ex = new ProfileException("Could NOT parse the profile stream! Message: " + e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}catch (IOException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Could NOT close the input stream! Message: {0}.", new Object[]{e.toString()});
				ProfileException ex = new ProfileException("Could NOT lose the input stream! Message: " + e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		}

		return profile;
	}

	/**
	 * Serializes the passed-in Profile object into a UTF-8 encoded byte array.
	 *
	 * @param profile the profile to serialize
	 * @return serialized profile
	 * @throws ProfileException if writing the profile fails
	 */
	public static byte[] serializeProfile(Profile profile)	  throws ProfileException {
		String SIGNATURE = "serializeProfile(Profile)";
		TRACE.entering(SIGNATURE);
		try {
			// Marshal profile object into XML
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			StreamXMLWriter xmlWriter = StreamXMLWriter.createInstance();
			// The encoding passed here is what makes the returned bytes UTF-8; getProfile reads
			// them back through the same root element.
			xmlWriter.open(out, "UTF-8");
			profile.marshal(xmlWriter);
			// The writer is closed before toByteArray so that buffered output is flushed into the
			// byte array.
			xmlWriter.close();
			return out.toByteArray();

		}catch (IOException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Could NOT close the input stream! Message: {0}.", new Object[]{e.toString()});
			ProfileException ex = new ProfileException("Could NOT lose the input stream! Message: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			TRACE.exiting(SIGNATURE);
		}
	}

}
