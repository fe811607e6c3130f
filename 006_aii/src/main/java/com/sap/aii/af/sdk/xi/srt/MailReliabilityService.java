package com.sap.aii.af.sdk.xi.srt;

/**
 * This is the Mail Adapter Reliability Service Interface.
 */
public interface MailReliabilityService {

	/**
	 * Checks the status of the mail in the local MailId-DigestedId mapping
	 * table, identified by the supplied MailId
	 *
	 * @param mailId the mail id
     * @return Returns null if the mail is not present in the local mapping
     *         table, or a String indicating the present "status" of the mail,
     *         if the mail is present in that table. 
	 */
	public String getMailIdDBEntryStatus(String mailId);

	/** 
	 * Adds an entry in the local MailId-DigestedId mapping table.
	 *
	 * @param mailId the mail id
	 * @param digestedId the digested id
     * @return Returns boolean indicating whether the addition is successful or
     *         not 
	 */
    public boolean addMailIdMapperEntry(String mailId, String digestedId);

    /** 
     * Updates an entry in the local MailId-DigestedId mapping table.
     *
     * @param mailId the mail id
     * @param digestedId the digested id
     * @return Returns boolean indicating whether the update is successful or
     *         not 
     */
    public boolean updateMailIdMapperEntry(String mailId, String digestedId);

    /** 
     * Removes an entry in the local MailId-DigestedId mapping table.
     * Supplied value for MailId indicates the PK. This method returns
     * the digestedId of the associated mail.
     *
     * @param mailId the mail id
     * @return Returns the digestedId from the removed row
     *         null, if the key mailId is not present in the table.
     */
    
    public String removeMailIdMapperEntry(String mailId);

    /**
     * Initiates the cleanup of the mapper table.
     */
    public void idMapperCleanup();
  
  /**
   * This method returns the digestedId of the mail associated with
   * the mailId passed as the parameter to it.
   * @param mailId the mail id
   * @return Returns the digestedId of the mail associated with
   *         the mailId passed as the parameter to it.
   */
  public String getDigestedMailMessageId(String mailId);
   

  /**
   * This method returns the maximum retry attempts in case of a error
   * in delivery of message to the XI module.
   *
   * @return Returns the maximum retry attempts in case of a error
   *         while processing the message.
   */
	 
	public int getRetryAttempts();

  /**
   * This method sets the maximum retry attempts in case of a error
   * in delivery of message to the XI module.
   *
   * @param retryAttempts the maximum retry attempts in case of error
   *        while processing the message.
   */
	public void setRetryAttempts(int retryAttempts);

  /** 
   * This method returns a boolean indicating whether the mail is to
   * be deleted from the Receiver Mailbox, once it has reached its 
   * maximum delivery attempts and not been processed. 
   *
   * @return Returns boolean indicating whether the mail is to
   *         be deleted from the receiver Mailbox, or not. 
   */
	public boolean getDeleteAfterMaxAttempts();

  /** 
   * This method sets whether the mail is to be deleted from the
   * Receiver Mailbox, once it has reached its maximum delivery attempts 
   * and still not been processed.
   *
   * @param deleteAfterMaxAttempts Specify true if the mail is to be deleted 
   *        once it has reached the maximum delivery attempts. 
   */
	public void setDeleteAfterMaxAttempts(boolean deleteAfterMaxAttempts);

     /** 
      * This method returns a String value indicating the error folder name
      * where the mail is moved if delivery fails.
      *
      *@return Returns a String indicating the error folder name where the mail
      *        is moved, once all retry attempts are expended.
      */
	public String getErrorFolder();

     /**
      * This method sets a String value indicating the error folder name
      * where the mail is moved if delivery fails.
      *
      * @param errorFolder Specify a String value indicating the error folder name
      *        where the mail is to be moved, if delivery fails. 
      */
	public void setErrorFolder(String errorFolder);
		
	/**
	 * Returns the duplicate count of the channel.
     *
     * @param channelId the channel id
     * @return Returns the duplicate count of the channel
     */		
	public int getDuplicateCount(String channelId);
	
	/**
	 * Increments the duplicate count of the channel for the given job.
     */
	public void incrementDuplicateCount(String channelId, String jobId);
		
	/**
	 * Decrement the DuplicateCount as much as supplied by decrementBy
	 */
	public void decrementDuplicateCount(String channelId, int decrementBy);
	
	/**
	 * Deactivate the channel indicated by channelId
	 */
	public void deactivateChannel(String channelId);
	
	/**
	 * Terminate the job indicated by jobId
	 */
	public void terminateJob(String jobId);
	
}
