/*
 * Validates a statistic profile built by BaseStatisticProfile and offers static helpers that
 * derive a hash key for it. Both constructors let the base class build the profile, then read its
 * application name, namespace and prefix through getProfile(). A name of "XPI_STATISTIC" needs a
 * fixed namespace and the prefix "sap". A name of "IENGINE" needs both namespace and prefix to be
 * null, and any other name is rejected with ProfileException. The two static methods build the
 * same concatenated value and hash its UTF-8 bytes with Util.getHash.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.IProfile;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.af.service.statistic.Resource;

import java.io.UnsupportedEncodingException;

/**
 * Class for an XI3.0 statistic profile.
 */
public class XPIStatisticProfile
	extends BaseStatisticProfile
	implements IProfile
{
	/**
	 * Must stay unchanged so that serialized profiles keep deserializing against this class.
	 */
	private static final long serialVersionUID = 442203979387366556L;
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/XPIStatisticProfile.java#1 $";
	/**
	 * Shared by all instances and the static helpers; the debug calls are guarded by beLogged so
	 * their argument arrays are only built when debug tracing is active.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	/**
	 * Name of the Profile
	 */
	public static final String NAME = "XPI";	
	public static final String ABAP_NAME = "XPI_SEND_RECV_01";	
		
	/**
	 * Builds the profile from a resource and its name, then applies the application checks below;
	 * a failed check is traced with throwing before the ProfileException leaves the constructor.
	 */
	public XPIStatisticProfile(Resource resource, String resourceName) throws ProfileException
	{
		super(resource, resourceName);
		
		final String SIGNATURE = "XPIStatisticProfile(Resource, String)";
		
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "Entered with resource: {0} and resource name: {1}.", new Object[]{resource, resourceName});
		}
		
		// The literal is the receiver of equals, so a null application name, namespace or prefix
		// fails the comparison instead of raising NullPointerException.
		if ("XPI_STATISTIC".equals(this.getProfile().getApplicationName())){
			if (!"http://sap.com/xi/XI/Message/30".equals(this.getProfile().getApplicationNamespace())||
					!"sap".equals(this.getProfile().getApplicationPrefix()))
			{
				final ProfileException ex = new ProfileException(
								"The entered profile is NOT valid. You have to upload an profile with the following values: \r\nApplication name: XPI_STATISTIC or IENGINE\r\nApplication namespace: http://sap.com/xi/XI/Message/30\r\nApplication prefix: sap");
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		} 
		else if ("IENGINE".equals(this.getProfile().getApplicationName()))
		{	
			// For IENGINE any non-null namespace or prefix rejects the profile; both fields must
			// be absent.
			if (this.getProfile().getApplicationNamespace() != null || this.getProfile().getApplicationPrefix() !=  null)
			{
				final ProfileException ex = new ProfileException(
									"The entered profile is NOT valid. You have to upload an profile with the following values: \r\nApplication name: XPI_STATISTIC or IENGINE\r\nApplication namespace: http://sap.com/xi/XI/Message/30\r\nApplication prefix: sap");
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		}
		else
		{
			// Reached for every other name, including a null name, since neither equals call
			// matches null.
			final ProfileException ex = new ProfileException(
								"The entered profile is NOT valid. You have to upload an profile with the following values: \r\nApplication name: XPI_STATISTIC or IENGINE\r\nApplication namespace: http://sap.com/xi/XI/Message/30\r\nApplication prefix: sap");
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}	
		
		// Logged only after validation has passed, so it always shows an accepted combination.
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "Loaded IProfile with IApplication prefix: {0}; name: {1} and namespace: {2}.", new Object[]{this.getProfile().getApplicationPrefix(), this.getProfile().getApplicationName(),  this.getProfile().getApplicationNamespace()});
		}
			
	}
	
	/**
	 * Applies the same three-way check to an already built Profile; unlike the resource
	 * constructor it traces nothing on success.
	 */
	public XPIStatisticProfile(Profile profile) throws ProfileException
	{
		super(profile);
		final String SIGNATURE = "XPIStatisticProfile(Profile)";
		
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "Entered with profile: {0}.", new Object[]{profile});
		}
		
		if ("XPI_STATISTIC".equals(this.getProfile().getApplicationName())){
			if (!"http://sap.com/xi/XI/Message/30".equals(this.getProfile().getApplicationNamespace())||
					!"sap".equals(this.getProfile().getApplicationPrefix()))
			{
				final ProfileException ex = new ProfileException(
						"The entered profile is NOT valid. You have to upload an profile with the following values: \r\nApplication name: XPI_STATISTIC or IENGINE\r\nApplication namespace: http://sap.com/xi/XI/Message/30\r\nApplication prefix: sap");
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		}
		else if ("IENGINE".equals(this.getProfile().getApplicationName()))
		{	
			if (this.getProfile().getApplicationNamespace() != null || this.getProfile().getApplicationPrefix() !=  null)
			{
				final ProfileException ex = new ProfileException(
									"The entered profile is NOT valid. You have to upload an profile with the following values: \r\nApplication name: XPI_STATISTIC or IENGINE\r\nApplication namespace: http://sap.com/xi/XI/Message/30\r\nApplication prefix: sap");
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		}
		else
		{
			final ProfileException ex = new ProfileException(
								"The entered profile is NOT valid. You have to upload an profile with the following values: \r\nApplication name: XPI_STATISTIC or IENGINE\r\nApplication namespace: http://sap.com/xi/XI/Message/30\r\nApplication prefix: sap");
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}	
	}

	/**
	 * Returns the hash of the statistic application key concatenated with the profile name,
	 * or null if the encoding is not supported.
	 */
	public static byte[] getIProfileHashKey()
	{
		
		final String SIGNATURE = "getIProfileHashKey()";
				
		// Appends NAME to the application key, so a key "K" gives "KXPI"; the hash therefore
		// changes if either part changes.
		String value = XPIApplication.XPI_STATISTIC_APPLICATION.getKey().concat(NAME);
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "Concatination value: {0}.", new Object[] { value });
		}
		
		try {
			// Java guarantees the UTF-8 charset on every platform, so the catch branch is not
			// expected to run in practice.
			return Util.getHash(value.getBytes("UTF-8"));
			
		} catch (UnsupportedEncodingException e) {
			
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
					"The Character Encoding {0} is not supported. Message: {1}.", new Object[]{"UTF-8", e.toString()});
			
			final ProfileException ex = new ProfileException("The Character Encoding " 
				+ "UTF-8"
				+ " is not supported. Message: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
		
		}
		// Only reached when the encoding lookup failed; callers must handle a null result.
		return null;
	}
	
	/**
	 * Returns the hash key as a UTF-8 decoded string, or null if the encoding is not supported.
	 */
	public static String getIProfileHashKeyAsString()
	{ 
		final String SIGNATURE = "getIProfileHashKeyAsString()";
		
		byte[] hash;
		String hashString = null;
		
		String value = XPIApplication.XPI_STATISTIC_APPLICATION.getKey().concat(XPIStatisticProfile.NAME);
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "Concatination value: {0}.", new Object[]{value});
		}
		
		try {
			// Same input as getIProfileHashKey, so both methods hash identical bytes.
			hash = Util.getHash(value.getBytes("UTF-8"));
			// Turns the raw hash bytes into a String by reading them as UTF-8.
			hashString = new String(hash, "UTF-8");
		
		} catch (UnsupportedEncodingException e) {
			TRACE.catching(SIGNATURE, e);
		
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
					"The Character Encoding {0} is not supported. Message: {1}.", new Object[]{"UTF-8", e.toString()});
			
			final ProfileException ex = new ProfileException("The Character Encoding " 
				+ "UTF-8"
				+ " is not supported. Message: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
		
		}
		// Still null if the encoding exception was caught, otherwise the decoded hash.
		return hashString;
	}
	
	/**
	 * Adds nothing beyond the base class; serialization is entirely BaseStatisticProfile's.
	 */
	@Override
	public byte[] serialize() throws ProfileException {
		
		return super.serialize();
	}
	
	
	
}
