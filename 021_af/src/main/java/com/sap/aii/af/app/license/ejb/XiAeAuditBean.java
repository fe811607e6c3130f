/*
 * Implements the audit service as a stateless bean limited to the xi_af_license_consume role over
 * HTTP basic authentication. The scenario query goes straight to the shared LicenseAuditing
 * instance. The system-data query copies fields from the licensing runtime into a new
 * LicenseSystemData. Both methods trace on entry and catch every exception. They rethrow it as a
 * LicenseException that carries only the localized message, so callers lose the original cause and
 * stack.
 */
package com.sap.aii.af.app.license.ejb;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.license.LicenseAuditObject;
import com.sap.aii.af.service.license.LicenseAuditing;
import com.sap.aii.af.service.license.LicenseException;
import com.sap.aii.af.service.license.LicenseSystemData;
import com.sap.aii.af.service.license.LicenseUtil;
import com.sap.engine.services.licensing.LicensingRuntimeInterface;
import com.sap.engine.services.webservices.espbase.configuration.ann.dt.AuthenticationDT;
import com.sap.engine.services.webservices.espbase.configuration.ann.dt.AuthenticationEnumsAuthenticationLevel;
import com.sap.engine.services.webservices.espbase.configuration.ann.rt.AuthenticationRT;

import javax.annotation.security.RolesAllowed;
import javax.ejb.Stateless;
import javax.jws.WebService;

/**
 * Bean class for XiAeAudit
 * 
 */
@WebService(serviceName = "XiAeAuditService", endpointInterface = "com.sap.aii.af.app.license.ejb.XiAeAudit", targetNamespace = "http://sap.com/aii/af/app/license/ejb/", portName = "XiAeAuditBeanPort")
@Stateless(name = "XiAeAuditBean")
@RolesAllowed({ "xi_af_license_consume" })
@AuthenticationDT(authenticationLevel = AuthenticationEnumsAuthenticationLevel.BASIC)
@AuthenticationRT(AuthenticationMethod = "sapsp:HTTPBasic")
public class XiAeAuditBean implements XiAeAudit {

	// ---------------------------- Static Constants Declaration
	// Section ------------------------------------------
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/license/ejb/XiAeAuditBean.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	// The container needs this public no-argument constructor to create pooled stateless
	// instances.
	public XiAeAuditBean() {
	}

	/**
	 * Returns the license audit scenario objects for the given date range
	 */
	public LicenseAuditObject[] getLicenseAuditScenarioObjects(String dateFrom, String dateTo)
			throws LicenseException {
		// This label tags every trace entry from this method, so the entries can be matched to it.
		final String SIGNATURE = "XiAeAuditBean: getLicenseAuditScenarioObjects( String, String )";
		
		TRACE.debugT(SIGNATURE, "Entered with date from: {0}. Date to: {1}", new Object[] { dateFrom, dateTo });

		LicenseAuditObject[] licAuditObjectList = null;

		try {
			LicenseAuditing licAuditing = LicenseAuditing.getLicenseAuditing();
			// Whatever the auditing service returns, null included, is passed back to the caller
			// unchanged.
			licAuditObjectList = licAuditing.getLicenseAuditScenarioObjects(dateFrom, dateTo);
		} catch (Exception e) {

			TRACE.catching(SIGNATURE, e);

			TRACE.errorT(SIGNATURE, "RemoteException in method: {0}. Message: {1}.", new Object[] { SIGNATURE,
					e.toString() });

			TRACE.throwing(SIGNATURE, e);

			// This throw leaves the method, so the return below is reached only when the query
			// succeeds.
			throw new LicenseException(e.getLocalizedMessage());

		}
		return licAuditObjectList;
	}

	/**
	 * Returns the license relevant system data
	 */
	public LicenseSystemData getLicenseSystemData() throws LicenseException {
		final String SIGNATURE = "XiAeAuditBean: getLicenseSystemData()";
		
		TRACE.debugT(SIGNATURE, SIGNATURE);

		// The object is filled step by step, and on any failure it is discarded, so callers never
		// receive partial data.
		LicenseSystemData licenseSystemData = new LicenseSystemData();
		LicensingRuntimeInterface license = null;
		try {
			// Every getter below reads from this runtime object, so it must be retrieved first.
			license = LicenseUtil.retrieveSystemData();
			licenseSystemData.setBasisRelease(license.getBasisRelease());
			licenseSystemData.setHardwareKey(license.getHardwareId());
			licenseSystemData.setInstallationNo(license.getInstNo());
			// The flag is stored as the text "true" or "false", not as a boolean.
			licenseSystemData.setIsLicenseOn(LicenseUtil.isLicenseOn() ? "true" : "false");
			licenseSystemData.setSystemId(license.getSystemId());
			licenseSystemData.setSystemNo(license.getSysNo());
			licenseSystemData.setSystemType(license.getSystemType());

		} catch (Exception e) {

			TRACE.catching(SIGNATURE, e);

			TRACE.errorT(SIGNATURE, "Exception in method: {0}. Message: {1}.",
					new Object[] { SIGNATURE, e.toString() });

			TRACE.throwing(SIGNATURE, e);

			// As in the scenario query, only the localized message of the caught exception
			// survives.
			throw new LicenseException(e.getLocalizedMessage());

		}
		return licenseSystemData;
	}

}
