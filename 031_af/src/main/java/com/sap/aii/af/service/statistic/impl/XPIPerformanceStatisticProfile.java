package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.IProfile;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.af.service.statistic.Resource;

import java.io.UnsupportedEncodingException;

/**
 * <p>
 * Title: XPI Performance Statistic Profile
 * </p>
 * <p>
 * Description: The XPIPerformanceStatisticProfile collects the performance related footprints
 * measured thru different profiles.
 * </p>
 */
public class XPIPerformanceStatisticProfile extends BaseStatisticProfile implements IProfile {

    /**
     * Constant used as version id for SDI/CVS.
     */
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/XPIPerformanceStatisticProfile.java#1 $";

    /**
     * Generated Version ID
     */
    private static final long serialVersionUID = -5481899838862462290L;

    /**
     * Trace object to write on the trace file
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Constant for the Profile-Name
     */
    public static final String NAME = "XPI_PERFORMANCE";

    /**
     * Loads a Profile from the given Resource and validates its application.
     * 
     * @throws ProfileException
     */
    public XPIPerformanceStatisticProfile(Resource resource, String resourceName) throws ProfileException {
        super(resource, resourceName);

        final String SIGNATURE = "XPIPerformanceStatisticProfile( Resource, String )";

        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
            TRACE.debugT(SIGNATURE, "Entered with resource: {0} and resource name: {1}.", new Object[] { resource,
                    resourceName });
        }

        // The loaded profile is accepted only if application name, namespace and prefix all match
        // exactly; otherwise construction fails with a ProfileException.
        if ("XPI_PERFORMANCE_STATISTIC".equals(getProfile().getApplicationName())
                && "http://sap.com/xi/XI/Message/30".equals(getProfile().getApplicationNamespace())
                && "sap".equals(getProfile().getApplicationPrefix())) {
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                TRACE.debugT(SIGNATURE, "Loaded IProfile with IApplication prefix: {0}; name: {1} and namespace: {2}.",
                        new Object[] { getProfile().getApplicationPrefix(), getProfile().getApplicationName(),
                                getProfile().getApplicationNamespace() });
            }
        } else {
            ProfileException ex = new ProfileException(
                    "The entered profile is NOT valid. You have to upload an profile with the following values: \r\nApplication name: XPI_PERFORMANCE_STATISTIC\r\nApplication namespace: http://sap.com/xi/XI/Message/30\r\nApplication prefix: sap");
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }
    }

    /**
     * Wraps the given Profile and validates its application.
     * 
     * @throws ProfileException
     */
    public XPIPerformanceStatisticProfile(Profile profile) throws ProfileException {
        super(profile);

        final String SIGNATURE = "XPIPerformanceStatisticProfile(Profile)";

        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
            TRACE.debugT(SIGNATURE, "Entered with profile: {0}.", new Object[] { profile });
        }

        // Same application check as the resource constructor, applied to a profile that is already
        // loaded.
        if ("XPI_PERFORMANCE_STATISTIC".equals(getProfile().getApplicationName())
                && "http://sap.com/xi/XI/Message/30".equals(getProfile().getApplicationNamespace())
                && "sap".equals(getProfile().getApplicationPrefix())) {
            /*
             * do nothing.
             */
        } else {
            ProfileException ex = new ProfileException(
                    "The entered profile is NOT valid. You have to upload an profile with the following values: \r\nApplication name: XPI_PERFORMANCE_STATISTIC\r\nApplication namespace: http://sap.com/xi/XI/Message/30\r\nApplication prefix: sap");
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }
    }

    /**
     * @return the hash of the concatenated value of XPIApplication Key and 'XPI_PERFORMANCE' in byte[] format.
     */
    public static byte[] getIProfileHashKey() {
        final String SIGNATURE = "getIProfileHashKey()";

        // The hash input is the application key followed by the profile name, encoded as UTF-8
        // below.
        String input = XPIApplication.XPI_PERFORMANCE_STATISTIC_APPLICATION.getKey().concat(NAME);

        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
            TRACE.debugT(SIGNATURE, "Concatination value: {0}.", new Object[] { input });
        }

        try {
            return Util.getHash(input.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The Character Encoding {0} is not supported. Message: {1}.",
                    new Object[] { "UTF-8", e.toString() });
            // The exception is built and traced but not thrown, so an encoding failure ends in the
            // null return below.
            ProfileException ex = new ProfileException(
                    "The Character Encoding " + "UTF-8" + " is not supported. Message: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
        }

        // Reached only when UTF-8 encoding fails; callers receive null instead of an exception.
        return null;
    }

    /**
     * @return the hash of the concatenated value of XPIApplication Key and 'XPI_PERFORMANCE' in String format.
     */
    public static String getIProfileHashKeyAsString() {
        final String SIGNATURE = "getIProfileHashKeyAsString()";

        String hashString = null;
        String input = XPIApplication.XPI_PERFORMANCE_STATISTIC_APPLICATION.getKey().concat(NAME);

        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
            TRACE.debugT(SIGNATURE, "Concatination value: {0}.", new Object[] { input });
        }

        try {
            byte[] hash = Util.getHash(input.getBytes("UTF-8"));
            // The raw hash bytes are decoded as UTF-8, so byte sequences that are not valid UTF-8
            // become replacement characters and the string cannot be turned back into the original
            // bytes.
            hashString = new String(hash, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The Character Encoding {0} is not supported. Message: {1}.",
                    new Object[] { "UTF-8", e.toString() });
            ProfileException ex = new ProfileException(
                    "The Character Encoding " + "UTF-8" + " is not supported. Message: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
        }

        // Null when encoding fails, because the exception above is only traced.
        return hashString;
    }

    /**
     * Method that serializes the Profile and its properties to a byte array.
     * 
     * @return byte[] - Byte array representing the Profile and its properties
     * 
     * @throws ProfileException
     */
    @Override
    public byte[] serialize() throws ProfileException {
        // Kept as an override of the base class and only delegates to it, so serialization output
        // is the same as the base profile's.
        return super.serialize();

    }
}
