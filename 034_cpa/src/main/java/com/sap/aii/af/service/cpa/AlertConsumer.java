package com.sap.aii.af.service.cpa;

/**
 * This Interface is used to represent the contents in Alert Consumers
 * which is used for Alerts.
 * 
 *
 */
public interface AlertConsumer extends CPAObject {

	/**
	 * Returns the Alert Rule ID that is deployed for the alert consumer.
	 * @return The Alert Rule ID that is deployed for the alert consumer. 
	 */
	public String getAlertId();
	
	/**
	 * Returns the Alert Rule Name that is deployed for the alert consumer.
	 * @return The Alert Rule Name that is deployed for the alert consumer. 
	 */
	public String getAlertName();
	
	/**
	 * Returns the Payload that needs to be used in the alert.
	 * @return The Payload that needs to be used in the alert. 
	 */
	public String getPayLoadInAlert();
	
	/**
	 * Returns the List of consumers to receive the alert. 
	 * @return The List of consumers to receive the alert.
	 */
	public String[] getConsumers();
	
	/**
	 * Returns the List of runtime engines for which the alert rule is deployed.
	 * @return What Component to check for, DEFAULT for All Runtime Engines.
	 */
	public String[] getRuntimes();
	
	/**
	 * Returns the List of user defined search attributes to be used for alerts.
	 * @return The List of user defined search attributes to be used for alerts.
	 */
	public AlertUdsAttribute[] getUdsAttributes();
	
	
	/**
	 * Returns the List of Error Labels to be used for alerts.
	 * @return The List of Error Labels to be used for alerts.
	 */
	public String[] getErrorLabels();
	
	/**
	 * Returns the Severity of the alert if available.
	 * @return The Severity of the alert if available.
	 */
	public String getSeverity();
	
	/**
	 * Returns the Consumer Type for the Alert.
	 * @return The Consumer Type for the Alert.
	 */
	public AlertConsumerType getType();

	/**
	 * Returns the time duration for which the alert is to be frozen if the same alert is encountered, in seconds.
	 * @return The time duration for which the alert is to be frozen if the same alert is encountered, in seconds.
	 */
	public int getBlockedTimeout();
	
	/**
	 * Set the Last Alert Time for the Consumer Rule.
	 * The CPA Implementation should just store this value and this information is used to determine if the inhibit time is elapsed or not.
	 * If inhibit time is elapsed then alert is to be sent out.
	 * @param lastAlertTime
	 */
	public void setLastAlertTime(long lastAlertTime);
	
	/**
	 * Reset/Clear the last alert time when the inhibit time has elapsed.
	 */
	public void resetLastAlertTime();
	
	/**
	 * This flag suppresses the alert for the configured object.
	 * @return this flag suppresses the alert for configured object if the value is true
	 *        false - do nothing
	 */
	public boolean isSuppressAlert();
}
