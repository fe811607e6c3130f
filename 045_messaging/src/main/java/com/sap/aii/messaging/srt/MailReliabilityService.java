package com.sap.aii.messaging.srt;

/**
 * Transport-related service supporting outgoing reliable messaging via SMTP protocol.
 *
 */
public interface MailReliabilityService {

	/**
	 * This method returns the status of the Mail message Id.
	 * 
	 * @param messageId
	 *            - Mail message Id
	 * @return status of the mail if it exists else null.
	 */
	public String getMailIdDBEntryStatus(String messageId);

	/**
	 * This method adds the entries to the MailDB.
	 * 
	 * @param mailMessageID
	 *            - Mail Message Id
	 * @param senderData
	 *            - Concatenated string containing details about the XMBMessage
	 * @return True if the entry is successfully added to DB else false.
	 */
	public boolean addMailIdMapperEntry(String mailMessageID, String senderData);

	/**
	 * This method updates the entries in the MailDB.
	 * 
	 * @param mailMessageID
	 *            - Mail Message Id
	 * @param statusData
	 *            - Status of the message.
	 * @return True if the entry is successfully updated in DB else false.
	 */
	public boolean updateMailIdMapperEntry(String mailMessageID,
			String statusData);
	
	/**
	 * This method deletes the entries from the MailDB.
	 * 
	 * @param mailMessageID
	 *            - Mail Message Id
	 * @return the removed entry.
	 */
	public String removeMailIdMapperEntry(String mailMessageID);

	/**
	 * Cleans up the mail id mapper entries.
	 */
	public void idMapperCleanup();
	
	/**
	 * This method returns the digested mail MessageId.
	 * 
	 * @param unDigestedId
	 *            - undigested mail message Id
	 * @return DigestedMailId if successfull otherwise null.
	 */	
	public String getDigestedMailMessageId(String unDigestedId);
	
	/**
	 * Sets the number of retry attempts to be made
	 * @param noOfRetries
	 */
	public void setRetryAttempts(int noOfRetries);
	
	/**
	 * Gets the maximum number of retry attempts to be made.
	 */
	public int getRetryAttempts();
	
	/**
	 * Sets the deletion of mail on Message processing success or Max emails retries.
	 */
	public void setDeleteAfterMaxAttempts(boolean maxAttemptBehaviour);
	
	/**
	 * Returns the deletion of mail on Message processing success or Max email retries.
	 */
	public boolean getDeleteAfterMaxAttempts();

	/**
	 * Sets the location to store the emails from which message processing was unsuccessful even after retry, if deleteAfterRetry flag is false . 
	 */
	public void setErrorFolder(String errorFolder);
	
	/**
	 * Returns the location where the emails from which message processing was unsuccessful even after retry are parked, if deleteAfterRetry flag is false.
	 */
	public String getErrorFolder();
}
