package com.sap.aii.security;

import com.sap.aii.security.impl.logging.LoggedMessageObject;
import com.sap.aii.security.impl.logging.LoggingObject;
import com.sap.aii.security.lib.MessageKey;
import com.sap.aii.security.lib.exception.LoggingException;
import com.sap.aii.security.lib.mo.Envelope;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Persistence contract for logged XML messages. Every read takes a MessageKey, while both store
 * methods take an Envelope. Database failures surface as SQLException and application-level
 * failures as LoggingException, so callers must handle both.
 */
public interface MessageLogger {

	/**
	 * Store a raw XML message incl. certificates or signatures with database transaction support.
	 * The storing of the certificates or signatures can be controlled by the 'readCertificates' flag.
	 * If 'readCertificates' is 'true' all available certificates or signatures of a message are stored
	 * automatically. In this case the used SMIME signature library must be available! 
	 *  
	 * @param message Raw XML message including certificates or signatures
	 * @param aMessageKey persistent key of the message
	 * @param readCertificates control if the automatically read out of certificates or signatures should be done
	 * @throws SQLException thrown by the SQL layer
	 * @throws LoggingException thrown by the application
	 */
	public void storeMessage(byte[] message, Envelope aMessageKey, boolean readCertificates) throws SQLException, LoggingException;

	/**
	 * Store a XML message including certificates or signatures with database transaction support.
	 * The storing of the certificates or signatures can be controlled by the 'readCertificates' flag.
	 * If 'readCertificates' is 'true' all available certificates or signatures of a message are stored
	 * automatically. In this case the used SMIME signature library must be available! 
	 * @param messageStream XML message including certificates or signatures as input stream
	 * @param messageSize size of the XML message
	 * @param aMessageKey persistent key of the message
	 * @param readCertificates control if the automatically read out of certificates or signatures should be done
	 * @throws SQLException thrown by the SQL layer
	 * @throws LoggingException thrown by the application
	 */
	public void storeMessage(InputStream messageStream, int messageSize, Envelope aMessageKey, boolean readCertificates) throws SQLException, LoggingException;

	/**
	 * Read a XML message including certificates or signatures 
	 * @param aMessageKey persistent key of the message
	 * @throws SQLException thrown by the SQL layer
	 * @throws LoggingException thrown by the application
	 */
	public LoggedMessageObject readMessageWithCertificates(MessageKey aMessageKey) throws SQLException, LoggingException;

	/**
	 * Read a XML message without certificates or signatures 
	 * @param aMessageKey persistent key of the message
	 * @throws SQLException thrown by the SQL layer
	 * @throws LoggingException thrown by the application
	 */
	public LoggedMessageObject readMessage(MessageKey aMessageKey) throws SQLException, LoggingException;

	/**
	 * Read a header data without message bytes of a XML message 
	 * @param aMessageKey persistent key of the message
	 * @throws SQLException thrown by the SQL layer
	 * @throws LoggingException thrown by the application
	 */
	public LoggedMessageObject readMessageWithoutMessageBytes(MessageKey aMessageKey) throws SQLException, LoggingException;

	/**
	 * Read the XML message as <code>String</code> for debugging purpose   
	 * @param aMessageKey persistent key of the message
	 * @throws SQLException thrown by the SQL layer
	 * @throws LoggingException thrown by the application
	 */
	public String readMessageXML(MessageKey aMessageKey) throws SQLException, LoggingException;

	/**
	 * Read only the logging object from the persistence layer   
	 * @param aMessageKey persistent key of the message
	 * @throws SQLException thrown by the SQL layer
	 * @throws LoggingException thrown by the application
	 */
	public LoggingObject readLoggingObject(MessageKey aMessageKey) throws SQLException, LoggingException;

	/**
	 * Read only the certificates or signatures from the persistence layer   
	 * @param aMessageKey persistent key of the message
	 * @throws SQLException thrown by the SQL layer
	 * @throws LoggingException thrown by the application
	 */
	public Certificate[] readCertificates(MessageKey aMessageKey) throws SQLException, LoggingException;

	/**
	 * Read only the message byte array from the persistence layer   
	 * @param aMessageKey persistent key of the message
	 * @throws SQLException thrown by the SQL layer
	 * @throws LoggingException thrown by the application
	 */
	public byte[] readMessageBytes(MessageKey aMessageKey) throws SQLException, LoggingException;
	
	/**
	 * Force the automatic migration of the archive to the storage archive respectively RFC
	 * @throws SQLException thrown by the SQL layer
	 * @throws LoggingException thrown by the application
	 */
	public void migrateData() throws SQLException, LoggingException;

	/**
	 * Force the migration/archiving to the storage archive respectively RFC
	 * @throws SQLException thrown by the SQL layer
	 * @throws LoggingException thrown by the application
	 */
	public void forceDataMigration() throws SQLException, LoggingException;

	/**
	 * Update a specific collection entry.
	 * @param aMessageKey persistent input key of the message
	 * @param aCollectionKey collection key 
	 * @param aCollectionValue collection value 
	 * @throws SQLException thrown by the SQL layer
	 * @throws LoggingException thrown by the application
	 */
	public LoggedMessageObject updateCollectionEntryForMessageID(MessageKey aMessageKey, String aCollectionKey, String aCollectionValue) throws SQLException, LoggingException;

	/**
	 * Check if a message exists in the persistence layer.
	 * @param aMessageKey persistent key of the message
	 * @throws SQLException thrown by the SQL layer
	 * @throws LoggingException thrown by the application
	 */
	public boolean isMessageStored(MessageKey aMessageKey) throws SQLException, LoggingException;

	/**
	 * Delete  a message with the specified key from the persistence layer
	 * @param aMessageKey persistent key of the message
	 * @throws SQLException thrown by the SQL layer
	 * @throws LoggingException thrown by the application
	 */
	public void deleteMessage(MessageKey aMessageKey) throws SQLException, LoggingException;

	/**
	 * Delete all messages form persistence layer with the specified expiration timestamp
	 * @param expirationTime the xi expirationTime
	 * @throws SQLException thrown by the SQL layer
	 * @throws LoggingException thrown by the application
	 */
	public void deleteMessagesBeforeTimestamp(Timestamp expirationTime) throws SQLException, LoggingException;

}
