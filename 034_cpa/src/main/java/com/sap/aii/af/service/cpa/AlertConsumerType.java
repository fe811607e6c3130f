package com.sap.aii.af.service.cpa;

/**
 * This is type of the Consumer for the alert.
 */
public enum AlertConsumerType {
	/**
	 * Value set returned by AlertConsumer.getType; BOTH is a value of its own, not a combination
	 * of flags.
	 */
	ERROR, BLOCKED, BOTH
}
