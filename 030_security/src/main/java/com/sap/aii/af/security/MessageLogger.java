package com.sap.aii.af.security;

import com.sap.aii.af.security.impl.ReturnCode;
import com.sap.aii.af.security.impl.exception.LoggingException;
import com.sap.aii.af.security.impl.logging.LoggedMessageObject;
import com.sap.aii.af.security.impl.logging.LoggingObject;
import com.sap.aii.af.security.impl.util.MessageKey;
import com.sap.aii.af.security.impl.xml.mls.Envelope;

import java.io.InputStream;
import java.io.Serializable;
import java.security.cert.Certificate;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Title:        MessageLogger
 * Description:  Interface for the XI message logger
 * 
 */
public interface MessageLogger extends Serializable 
{
  /**
   * store a Message
   * 
   * @param  message		      the message as byte array to be logged
   * @param  envelope			    the message id and other data describing the message to be logged as Objct Representation
   * @param  certificates 	  flag for the certificates used for signing the message
   * @return ReturnCode       a return code object containing a list of all generated return codes 
   * @throws SQLException
   * @throws LoggingException
   */
  public ReturnCode storeMessage(
  	byte[] message,
    Envelope envelope,
    boolean certificates)
    throws SQLException, LoggingException;

  /**
   * store a Message
   * 
   * @param  message	      					the message as InputStream to be logged
   * @param  size		      					the message size previously read
   * @param  envelope			    					the message id and other data describing the message to be logged as Objct Representation
   * @param  certificates 	  					flag for the certificates used for signing the message
   * @return ReturnCode       					a return code object containing a list of all generated return codes 
   * @throws SQLException
   * @throws LoggingException
   */
  public ReturnCode storeMessage(
	  	InputStream message,
	  	int size,
	    Envelope envelope,
	    boolean certificates)
	    throws SQLException, LoggingException;


  /**
   * reads a Message  with certificate - if exists
   * 
   * @param  messageKey     a logged message needs an unique key (a timestamp that can be 
   *                        generated with a unique key generator and 
   *                        a XI-Messages MessageID)
   * @return LoggedMessageObject           the logging information of this message
   * @throws SQLException
   * @throws LoggingException
   */
  public LoggedMessageObject readMessageWithCertificates(MessageKey messageKey)
    throws SQLException, LoggingException;

  /**
   * reads a Message  with message
   * 
   * @param  messageKey     a logged message needs an unique key (a timestamp that can be 
   *                        generated with a unique key generator and 
   *                        a XI-Messages MessageID)
   * @return LoggedMessageObject           the logging information of this message
   * @throws SQLException
   * @throws LoggingException
   */
  public LoggedMessageObject readMessage(MessageKey messageKey)
    throws SQLException, LoggingException;

  /**
   * reads a Message  without the message bytes
   * 
   * @param  messageKey     a logged message needs an unique key (a timestamp that can be 
   *                        generated with a unique key generator and 
   *                        a XI-Messages MessageID)
   * @return LoggedMessageObject           the logging information of this message
   * @throws SQLException
   * @throws LoggingException
   */
  public LoggedMessageObject readMessageWithoutMessageBytes(MessageKey messageKey)
    throws SQLException, LoggingException;

  /**
   * reads the message as a XML String
   * 
   * @param  messageKey     a logged message needs an unique key (a timestamp that can be 
   *                        generated with a unique key generator and 
   *                        a XI-Messages MessageID)
   * @return String         the logged message as XML String
   * @throws SQLException
   * @throws LoggingException
   */
  public String readMessageXML(MessageKey messageKey)
    throws SQLException, LoggingException;

  /**
   * reads the McssageLogging Object
   * 
   * @param  messageKey     a logged message needs an unique key (a timestamp that can be 
   *                        generated with a unique key generator and 
   *                        a XI-Messages MessageID)
   * @return                LoggingObject the logging object
   * @throws SQLException
   * @throws LoggingException
   */
  public LoggingObject readLoggingObject(MessageKey messageKey)
    throws SQLException, LoggingException;

  /**
   * reads the XI-Certificates without the message
   * 
   * @param  messageKey     a logged message needs an unique key (a timestamp that can be 
   *                        generated with a unique key generator and 
   *                        a XI-Messages MessageID)
   * @return Certificates[]	all certificates used for signing the message and signing these certificates                        
   * @throws SQLException
   * @throws LoggingException
   */
  public Certificate[] readCertificates(MessageKey messageKey)
    throws SQLException, LoggingException;

  /**
   * reads the XI-Messages bytes without the envelope date  
   * 
   * @param  messageKey     a logged message needs an unique key (a timestamp that can be 
   *                        generated with a unique key generator and 
   *                        a XI-Messages MessageID)
   * @return byte[]         the messages bytes               
   * @throws SQLException
   * @throws LoggingException
   */
  public byte[] readMessageBytes(MessageKey messageKey)
    throws SQLException, LoggingException;

  /**
   * migrates the logged data
   * 
   * @return ReturnCode      a return code object containing a list of all generated return codes 
   * @throws SQLException
   * @throws LoggingException
   */
  public ReturnCode migrateData()
    throws SQLException, LoggingException;

  /**
   * forces the migration of the logged data
   * 
   * @return ReturnCode       a return code object containing a list of all generated return codes
   * @throws SQLException
   * @throws LoggingException
   */
  public ReturnCode forceDataMigration()
    throws SQLException, LoggingException;

  /**
   * updates a dummy messageId for a row.
   * 
   * @param  messageKey       a logged message needs an unique key (a timestamp that can be 
   *                        generated with a unique key generator and 
   *                        a XI-Messages MessageID)
   * @param collection        the collection name
   * @param messageID         the new message id
   * @return LoggedMessageObject           the logging information of this message
   * @throws SQLException
   * @throws LoggingException
   */
  public LoggedMessageObject updateCollectionEntryForMessageID(MessageKey messageKey, String collection, String messageID)
    throws SQLException, LoggingException;


  /**
   * Checks, if a certain message is already stored in th database.
   * 
   * @param  messageKey     a logged message needs an unique key (a timestamp that can be 
   *                        generated with a unique key generator and 
   *                        a XI-Messages MessageID)
   * @return boolean        true, if this message is stored in the database.
   * @throws SQLException
   * @throws LoggingException
   */
  public boolean isMessageStored(MessageKey messageKey)
    throws SQLException, LoggingException;


  /**
   * Deletes a message from the database (RemoveXI-Message):
	 * 
   * @param  messageKey     a logged message needs an unique key (a timestamp that can be 
   *                        generated with a unique key generator and 
   *                        a XI-Messages MessageID)
   * @return ReturnCode     a return code object containing a list of all generated return codes
   * @throws SQLException
   * @throws LoggingException
   */
  public ReturnCode deleteMessage( MessageKey messageKey ) 
  	throws SQLException, LoggingException;


  /**
   * Deletes all messages before a certain timestamp.
	 * 
   * @param  timestamp    timestamp before which the messages should be deleted.
   * @return ReturnCode     a return code object containing a list of all generated return codes
   * @throws SQLException
   * @throws LoggingException
   */
  public ReturnCode deleteMessagesBeforeTimestamp(Timestamp timestamp)
  	throws SQLException, LoggingException;
}
