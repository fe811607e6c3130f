package com.sap.aii.af.service.license;

import com.sap.aii.af.service.license.impl.LicenseRuntimeObject;

/**
 * Interface for classes which should gather information for audit from the AF runtime.<br>
 * Classes which implement this interface can be called by the message 
 * processing runtime to collect data about the messages. 
 *
 */
public interface LicenseDataAggregator {
	/**
	 * This methods stores the specified information in the persistence system.
	 * @param obj Wrapper object containing all information necessary about the message processing.
	 * @throws LicenseException
	 */
	public void aggregate(LicenseRuntimeObject obj) throws LicenseException;
}
