package com.sap.aii.messaging.srt;

//=====================================================================================================================
 /**		
  * This interface provides the service to deal with keeping track of processed failed emails,to support email 
  * reliability and retries.<BR>
  * <B>Methods involved in this interface are,<BR></B>
  * 1. getMailIdDBEntryStatus <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Find out wheather the given mailMessageId is already present in the idMapper database.<BR>
  * 2. addMailIdMapperEntry <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Adds a entry for the given email message id in db else returns false <BR>
  * 3. updateMailIdMapperEntry <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Update the retry attempts for the given mailMessageId in the idmapper database file.<BR>
  * 4. removeMailIdMapperEntry <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Removes the entry from idMapper database for the given email messageid.<BR>
  * 5. idMapperCleanup<BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Cleanup unwanted email ids either exceeded the specified retry attempts or deleted from server.<BR>
  * 6. getDigestedMailMessageId <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Generate Digested MailMessageId for the given emailId<BR>
  * 7. getRetryAttempts <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Returns the retryattempts value. <BR>
  * 8. setRetryAttempts <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Sets the max threshold attempts which the adapter will retry to process the failed message.<BR>
  * 9. getDeleteAfterMaxAttempts <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Returns true if the mail needs to be deleted from the server after max attempts are done. <BR>
  * 10. setDeleteAfterMaxAttempts <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;If set to true, mail will be deleted from mail server if exceeded the max threshold attempts.<BR>
  * 11. getErrorFolder <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Returns the name of the Folder into which the failed mails would moved.<BR>
  * 12. setErrorFolder <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Sets the name of the Folder into which the failed mails would moved.<BR>  
  */
  
  public interface MailReliabilityService {

      /**
       * Looks up the stored state for a mail message id at the given timestamp; the meaning of the
       * returned string is up to the implementation.
       */
      public String getMailIdDBEntryStatus (String mailMessageId, long timestamp);

      public boolean addMailIdMapperEntry (String mailMessageId, String digestedMailMessageId);

      /**
       * Takes the digested id, not the raw message id, and the timestamp as a string.
       */
      public boolean updateMailIdMapperEntry (String digestedMailMessageId, String timestamp);

      public String removeMailIdMapperEntry (String digestedMailMessageId);

      public void idMapperCleanup () ;

      /**
       * Digested ids returned here are the keys used by update and remove.
       */
      public String getDigestedMailMessageId(String mailMessageId);

      public int getRetryAttempts ();

      public void setRetryAttempts (int Attempts) ;

      public boolean getDeleteAfterMaxAttempts () ;

      public void setDeleteAfterMaxAttempts (boolean delete) ;

      public String getErrorFolder() ;

      public void setErrorFolder (String errorFolder);

  }
