package com.sap.aii.af.service.license;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.license.impl.DataAccess;

import java.rmi.RemoteException;

/**
 * Access to the license audit data.
 */
public class LicenseAuditing {

	/**
	 * The version ID of this class.
	 */
	static final String VERSION_ID = 
		"$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/license/LicenseAuditing.java#1 $";

	/* Trace object used to trace messages from the service. */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Returns a new stateless instance on every call.
	 */
	public static LicenseAuditing getLicenseAuditing() throws RemoteException {
		return new LicenseAuditing();
	}

	/**
	 * To get all LicenseAuditScenarioObjects from the database instance. This
	 * one have to be supported by the database instance.
	 * 
	 * @param dateFrom
	 *            Start date.
	 * @param dateTo
	 *            End date.
	 * @throws LicenseException
	 *             The license audit entries could not be read.
	 */
	public LicenseAuditObject[] getLicenseAuditScenarioObjects(
			String dateFrom, String dateTo) throws LicenseException {
		final String SIGNATURE = "LicenseAuditing: getLicenseAuditScenarioObjects()";

		TRACE.debugT(SIGNATURE,"Entered with start time: " + dateFrom + "; end time: " + dateTo + ".");
									
		DataAccess dataAccess = null;
		LicenseAuditObject[] list = null;

		try {
			dataAccess = DataAccess.getDataAccess();
			// Reads are always made at monthly aggregation, whatever range is requested.
			AggregationLevel aggLevel = AggregationLevel.MONTHLY;

			// If licensing is off, null is returned rather than an empty array.
			if (LicenseUtil.isLicenseOn()) {
				list = dataAccess.getLicAuditEntries(dateFrom, dateTo, aggLevel);
			}
			return list;
		} catch (LicenseException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE,
					"LicenseException - Message: {0}; To-String: {1}.",
                    new Object[] {e.getLocalizedMessage(), e.toString()});
			
			// The exception is rewrapped with this method's name. Its message includes the
			// localized text of e, which triggers a resource bundle lookup.
			LicenseException ex = 
				new LicenseException("LicenseException in Method: " + 
				SIGNATURE + " " +
				"Message: " + e.getLocalizedMessage() + ". " +
				"To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}
	}
}
