package com.sap.aii.mdt.api.data;

/**
 * <p>IntegrationEngineData contains all necessary and detailed information about
 * an Integration Engine message.
 * According to the status of the underlying message it may contain additional data like
 * error information.<p> 
 *  
 * The following data elements are accessible:
 * <TABLE BORDER>
 * <TR><TD><B>Accessor method</B></TD><TD><B>return type</B></TD></TR>
 * <TR><TD>
 * {@link #getAckStatus()}</TD><TD>String</TD></TR>
 * <TR><TD>
 * {@link #getChilds()}</TD><TD>String</TD></TR>
 * <TR><TD>
 * {@link #getClient()}</TD><TD>String</TD></TR>
 * <TR><TD>
 * {@link #getInboundChannel()}</TD><TD>String</TD></TR>
 * <TR><TD>
 * {@link #getJobId()}</TD><TD>String</TD></TR>
 * <TR><TD>
 * {@link #getJobStatus()}</TD><TD>String</TD></TR>
 * <TR><TD>
 * {@link #getMessageType()}</TD><TD>String</TD></TR>
 * <TR><TD>
 * {@link #getOutboundChannel()}</TD><TD>String</TD></TR>
 * <TR><TD>
 * {@link #getOutboundStatus()}</TD><TD>String</TD></TR>
 * <TR><TD>
 * {@link #getParentMsg()}</TD><TD>String</TD></TR>
 * <TR><TD>
 * {@link #getPersistId()}</TD><TD>String</TD></TR>
 * <TR><TD>
 * {@link #getPipeline()}</TD><TD>String</TD></TR>
 * <TR><TD>
 * {@link #getQueueName()}</TD><TD>String</TD></TR>
 * <TR><TD>
 * {@link #getRefToRecMsg()}</TD><TD>String</TD></TR>
 * <TR><TD>
 * {@link #getReorg()}</TD><TD>String</TD></TR>
 * <TR><TD>
 * {@link #getRestartVersion()}</TD><TD>String</TD></TR>
 * <TR><TD>
 * {@link #getRetries()}</TD><TD>String</TD></TR>
 * <TR><TD>
 * {@link #getSecurity()}</TD><TD>BooleanAttribute</TD></TR>
 * <TR><TD>
 * {@link #getUser()}</TD><TD>String</TD></TR>
 * <TR><TD>
 * {@link #getMultiMessage()}</TD><TD>BooleanAttribute</TD></TR>
 * </TABLE>
**/
public interface IntegrationEngineData
  extends MessageData
{ 
	
  	/** 
	 * Method to access the technical name of the inbound channel of a Integration engine message
	 * @return name of inbound channel or null, if status doesn't fit
	 */
	public String getInboundChannel();

	/** 
	 * Method to access the name of the outbound channel of a Integration engine message
	 * @return String with channel name or null for wrong status
	 */
	public String getOutboundChannel();

	/** 
	 * Method to access the Identifier of the IE queue for a Integration engine message
	 * @return String with queue name or null for wrong status
	 */
	public String getQueueName();

	/**
	 * Method to access the pipeline used for the Integration engine message
	 * @return the pipeline
	 */
	public String getPipeline();

	/**
	 * Method to access the persistence id
	 * @return String with persistence id or null for wrong status
	 */
	public String getPersistId();

	/**
	 * Method to access the acknowledgement status of the Integration engine 
	 * message
	 * @return String with message status or null for wrong status
	 */
	public String getAckStatus();
   
	/**
	 * Method to access the number of generated child messages 
	 * @return String with number of child messages or null for wrong status
	 */
	public String getChilds();
   
	/**
	 * Method to access the client of the Integration Engine message
	 * @return the client of this message
	 */
	public String getClient();

	/**
	 * Method to access the id of the Integration Engine job related to this message
	 * @return String with job id or null for wrong status
	 */
	public String getJobId();

	/**
	 * Method to access the status of the job
	 * @return String with job status or null for wrong status
	 */
	public String getJobStatus();

	/**
	 * Method to access the message type of an Integration Engine message
	 * @return message type
	 *	         or null for wrong status
	 */
	public String getMessageType();

	/**
	 * Method to access the outbound status of an Integration Engine message
	 * @return outbound status
	 *           			or null for wrong status
	 */
	public String getOutboundStatus();

	/**
	 * Method to access the parent message id of the Integration Engine message
	 * @return the id of the parent message or emtpy, if the message has no parent
	 *         or null for wrong status
	 */
	public String getParentMsg();

	/**
	 * Method to access the receiving message id of the Integration Engine message
	 * @return the id of the receiving message or null for wrong status
	 */
	public String getRefToRecMsg();

	/**
	 * Method to access the reorganisation status of the Integration Engine message
	 * @return reorg result
	 */
	public String getReorg();

	/**
	 * Method to access the earliest version of the Integration Engine message
	 * @return the restart version or null for wrong status
	 */
	public String getRestartVersion();
   
	/**
	 * Method to access the number of restarts of the message
	 * @return String with number of retries or null for wrong status
	 */
	public String getRetries();

	/**
	 * Method to access the security status of the Integration Engine message
	 * @return the security status
	 */
	public BooleanAttribute getSecurity();

	/**
	 * Method to access the version of the Integration Engine message
	 * @return version
	 * or null for wrong status
	 */
	public String getVersion();
   
	/**
	 * Method to access the user of an Integration Engine message
	 * @return user name
	 * or null for wrong status
	 */
	public String getUser();
	
	/**
	 * Method to find out whether a parent Integration Engine message is split in multiple messages
	 * @return String with BooleanAttribute.
	 */
	public BooleanAttribute getMultiMessage();
  
}
