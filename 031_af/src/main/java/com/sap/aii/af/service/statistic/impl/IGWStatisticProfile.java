package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.IProfile;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.af.service.statistic.Resource;

import java.io.UnsupportedEncodingException;

/**
 * Extension of the {@code BaseStatisticProfile} for the resource
 * {@code IGW_STATISTIC}.<br>
 * This class defines the statistic profile, application and resource for using
 * the IGW_STATISTIC resource.
 */
public class IGWStatisticProfile extends BaseStatisticProfile implements IProfile {

	/**
	 * Constant for serialization.
	 */
	private static final long serialVersionUID = -4983561008213918286L;

	/**
	 * Passed to Trace as its identifier, so traces from this class are tagged with it.
	 */
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/IGWStatisticProfile.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	// //////////////////////////////////////////////////////////////////////////////////
	// STATISTIC PROFILE FOR RESOURCE IGW_STATISTIC
	// //////////////////////////////////////////////////////////////////////////////////

	/**
	 * Identifier for the resource {@code IGW_STATISTIC}.
	 */
	public static final String NAME = "IGW";

	/**
	 * Constructor of an {@code IGWStatisticProfile} object with the resource
	 * {@code IGW_STATISTIC}.
	 * 
	 * @param aResourceId
	 *            resource of {@code IGW_STATISTIC}
	 * @param resourceName
	 *            name of the resource
	 * @throws ProfileException
	 *             that is thrown while retrieving the profile of the resource
	 *             or if the profile is not the {@code IGW_STATISTIC} one.
	 */
	public IGWStatisticProfile(final Resource aResourceId, final String resourceName) throws ProfileException {

		// The base constructor loads the profile; the checks below only reject it afterwards, by
		// throwing.
		super(aResourceId, resourceName);

		final String SIGNATURE = "IGWStatisticProfile(Resource, String)";
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "Entered with resource: {0} and resource name: {1}.",
					new Object[] { aResourceId, resourceName });
		}

		// ////////////////////////////////////////////////////////////////////
		// CHECK CORRECT PROFILE
		// ////////////////////////////////////////////////////////////////////
		// the entered application have to be the application IGW_STATISTIC !!!
		// ////////////////////////////////////////////////////////////////////
		if ("IGW_STATISTIC".equals(getProfile().getApplicationName())
				&& "http://sap.com/xi/XI/Message/30".equals(getProfile().getApplicationNamespace())
				&& "sap".equals(getProfile().getApplicationPrefix())) {
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE,
						"Loaded IProfile with IApplication prefix: {0}; name: {1} and namespace: {2}.",
						new Object[] { getProfile().getApplicationPrefix(), getProfile().getApplicationName(),
								getProfile().getApplicationNamespace() });
			}
			return;
		} else {
			ProfileException ex = new ProfileException("The entered profile is NOT valid."
					+ " You have to upload an profile with the following values: " + "\r\nApplication name: "
					+ "IGW_STATISTIC" + "\r\nApplication namespace: "
					+ "http://sap.com/xi/XI/Message/30" + "\r\nApplication prefix: "
					+ "sap");

			TRACE.throwing(SIGNATURE, ex);

			throw ex;
		}
	}

	/**
	 * Constructor of an {@code IGWStatisticProfile} object with the resource
	 * {@code IGW_STATISTIC}.
	 * 
	 * @param aProfile
	 *            valid IProfile.
	 * @throws ProfileException
	 *             if error.
	 */
	public IGWStatisticProfile(final Profile aProfile) throws ProfileException {

		// Runs the same checks as the Resource constructor, but without the debug output on
		// success.
		super(aProfile);

		final String SIGNATURE = "IGWStatisticProfile(Profile)";
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "Entered with profile: {0}.", new Object[] { aProfile });
		}

		// ////////////////////////////////////////////////////////////////////
		// CHECK CORRECT PROFILE
		// ////////////////////////////////////////////////////////////////////
		// the entered application have to be the application IGW_STATISTIC !!!
		// ////////////////////////////////////////////////////////////////////
		if ("IGW_STATISTIC".equals(getProfile().getApplicationName())
				&& "http://sap.com/xi/XI/Message/30".equals(getProfile().getApplicationNamespace())
				&& "sap".equals(getProfile().getApplicationPrefix())) {
			return;
		} else {
			ProfileException ex = new ProfileException("The entered profile is NOT valid."
					+ " You have to upload an profile with the following values: " + "\r\nApplication name: "
					+ "IGW_STATISTIC" + "\r\nApplication namespace: "
					+ "http://sap.com/xi/XI/Message/30" + "\r\nApplication prefix: "
					+ "sap");

			TRACE.throwing(SIGNATURE, ex);

			throw ex;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// IPROFILE SPECIFIC METHODS
	// //////////////////////////////////////////////////////////////////////////////////
	/**
	 * Calculates the hash key of this {@link IProfile}.
	 * 
	 * @return the calculated hash key, or {@code null} if UTF-8 is not
	 *         supported.
	 */
	public static byte[] getIProfileHashKey() {

		final String SIGNATURE = "getIProfileHashKey()";

		// concatenate the application info:
		String concatination = XPIApplication.IGW_STATISTIC_APPLICATION.getKey().concat(IGWStatisticProfile.NAME);

		// Level 100 gates the debug trace, so the string is built only when that level is enabled.
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "Concatination value: {0}.", new Object[] { concatination });
		}

		try {
			// get hash key:
			return Util.getHash(concatination.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The Character Encoding {0} is not supported. Message: {1}.",
					new Object[] { "UTF-8", e.toString() });
			ProfileException ex = new ProfileException("The Character Encoding "
					+ "UTF-8" + " is not supported. Message: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
		}
		return null;
	}

	/**
	 * Returns the hash key as string of this {@link IProfile}.
	 * 
	 * @return the hash key as string, or {@code null} if UTF-8 is not
	 *         supported.
	 */
	public static String getIProfileHashKeyAsString() {

		final String SIGNATURE = "getIProfileHashKeyAsString()";

		String keyString = null;

		// concatenate the application info:
		String concatination = XPIApplication.IGW_STATISTIC_APPLICATION.getKey().concat(IGWStatisticProfile.NAME);

		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "Concatination value: {0}.", new Object[] { concatination });
		}

		try {
			// get hash key:
			byte[] hashKey = Util.getHash(concatination.getBytes("UTF-8"));

			// get the string of the hash key:
			keyString = new String(hashKey, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The Character Encoding {0} is not supported. Message: {1}.",
					new Object[] { "UTF-8", e.toString() });
			ProfileException ex = new ProfileException("The Character Encoding "
					+ "UTF-8" + " is not supported. Message: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
		}

		return keyString;
	}

	/**
	 * Returns a serialized representation of this {@link IProfile}.
	 * 
	 * @return serialized representation of this profile.
	 */
	@Override
	public byte[] serialize() throws ProfileException {
		return super.serialize();
	}

	// END *********************************************************************************
	// IGW_STATISTIC
	// *********************************************************************************
}
