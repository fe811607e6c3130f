package com.sap.aii.af.service.alerting;

/*
 * Passes housekeeping parameter changes to the JMS alert connection.
 */
public class HousekeepingParameterAccessor {

	private JMSAlertConnection connection;

	public HousekeepingParameterAccessor(JMSAlertConnection connection) {
		this.connection = connection;
	}

	public void updateHousekeepingParameters(long highVolumeThresholdInterval, long chunkLength) {
		// Only forwards; the connection given to the constructor must be non-null or this throws
		// NullPointerException.
		connection.updateHousekeepingParameters(highVolumeThresholdInterval, chunkLength);
	}

}
