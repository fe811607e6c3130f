package com.sap.aii.af.ra.cci;

import javax.resource.NotSupportedException;
import javax.resource.cci.InteractionSpec;

/**
 * This interface represents the InteractionSpec
 * for Adapter Framework. As a part of Adapter SPI,
 * for successful execution 
 * InteractionSpec will be used to get
 * functionName from ConnectionFactory Type.
 * This also provides a function to get executionTimeout.
 * The following String literals are defined for ConnectionFactory:
 * SEND - send function, CALL - call function.
 * START - do start XI connection, STOP - do stop XI connection.
 */
public interface XIInteractionSpec
	extends InteractionSpec {

	/**
	 * These are the values intended for setFunctionName. Send and Call are message functions,
	 * while Start and Stop control the XI connection.
	 */
	public static final String SEND = "Send";
	public static final String CALL = "Call";
	public static final String START = "Start";
	public static final String STOP = "Stop";

	/**
	 * These are the values for setInteractionVerb. They match the numbering of the standard CCI
	 * InteractionSpec verb constants.
	 */
	public static final int SYNC_SEND = 0;
	public static final int SYNC_SEND_RECEIVE = 1;
	public static final int SYNC_RECEIVE = 2;

	public void setFunctionName(String functionName) throws NotSupportedException;
	public void setExecutionTimeout(Integer executionTimeout) throws NotSupportedException;
	public void setInteractionVerb(int interactionVerb) throws NotSupportedException;

	public String getFunctionName();
	public Integer getExecutionTimeout();
	public int getInteractionVerb();

	/**
	 * Lets the caller check the spec before it is used for an interaction.
	 */
	public boolean isValid();
}
