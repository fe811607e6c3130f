/*
 * Declares the local web service contract for two read-only license queries: audit records over a
 * date range, and the system's license-relevant identification data. Both operations report
 * failure only through LicenseException, and the annotation names fix the XML element names of the
 * published service.
 */
package com.sap.aii.af.app.license.ejb;

import com.sap.aii.af.service.license.LicenseAuditObject;
import com.sap.aii.af.service.license.LicenseException;
import com.sap.aii.af.service.license.LicenseSystemData;

import javax.ejb.Local;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

/**
 * Local web service interface for license audit data
 */
@WebService(name = "XiAeAudit", targetNamespace = "http://sap.com/aii/af/app/license/ejb/")
@Local
public interface XiAeAudit {

	/**
	 * Both dates travel as plain strings, and this contract checks no format.
	 */
	@WebMethod(operationName = "getLicenseAuditScenarioObjects")
	@WebResult(name = "getLicenseAuditScenarioObjectsResponse", targetNamespace = "http://sap.com/aii/af/app/license/ejb/")
	public com.sap.aii.af.service.license.LicenseAuditObject[] getLicenseAuditScenarioObjects(
			@WebParam(name = "dateFrom") java.lang.String dateFrom, @WebParam(name = "dateTo") java.lang.String dateTo)
			throws com.sap.aii.af.service.license.LicenseException;

	@WebMethod(operationName = "getLicenseSystemData")
	@WebResult(name = "getLicenseSystemDataResponse", targetNamespace = "http://sap.com/aii/af/app/license/ejb/")
	public com.sap.aii.af.service.license.LicenseSystemData getLicenseSystemData()
			throws com.sap.aii.af.service.license.LicenseException;

}
