package com.sap.engine.interfaces.messaging.api;

import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.listener.*;

import com.sap.engine.interfaces.messaging.api.event.EventAccess;
import com.sap.engine.interfaces.messaging.api.lock.LockAccess;
import com.sap.engine.interfaces.messaging.api.systemstatus.MessageCount;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemStatusAccess;
import com.sap.engine.interfaces.messaging.api.version.VersionAccess;

/**
 * Entry point to the messaging system's services. The implementation is bound in JNDI under
 * JNDI_NAME and is looked up by APIAccessFactory.
 */
public interface APIAccess {


  /**
   * JNDI name that APIAccessFactory looks up. Changing it breaks that lookup unless the binding is
   * changed to match.
   */
  static final String JNDI_NAME = "com.sap.engine.interfaces.messaging.api";

  /**
  * This method returns 
  * an implementation of the Factory interface, which is used to 
  * create a connection to the broker.
  * @return The Factory object
  */
  ConnectionFactory getConnectionFactory();


  /**
   * This method returns the EventAccess for the event broadcasting mechanism.
   */
  EventAccess getEventAccess();


  /**
   * This method returns an SystemStatusAccess object, which is used to collect the
   * current running system settings. 
   */
  SystemStatusAccess getSystemStatusAccess();

  /**
   * This method returns the VersionAccess.
   */
  VersionAccess getVersionAccess();


  /**
  * This method returns the LockAccess.
  */
 LockAccess getLockAccess();

 /**
   * This method returns a list with the transports schemes, which
   * are supported by the running QoS instance. Example:
   * <pre>
   * String[] schemes = getSupportedProtocols();
   * for(int i=0; i<schemes.length; i++) {
   *   System.out.println("Supported Scheme[" + i + "] " + schemes[i]);
   * }
   * </pre>
   * @return The transport protocols of the QoS broker.
   */
  String[] getSupportedProtocols();



  /**
   * This method returns the cluster ID for this instance. 
   */
  int getClusterNodeId();


  /**
   * This method returns a MessageCount object which contains current 
   * status information of the number of messages
   */

  public MessageCount getMessageCount() throws MessagingException;


  /**
   * This method returns a new StatusCollectorData object built from the
   * given values.
   */

  public StatusCollectorData createStatusCollectorData(
						Party from,
						Service fromService,
						Party outbParty,
						Service outbParty_service,
						Action action,
						MessageStatus status,
						MessageStatus ackStatus,
		                String sequenceId,
				        DeliverySemantics deliverySemantics,
						String filterKey,
						long expire,
						long messageSize,
						boolean inbound);

  /**
   * Like the form without it, for a message that belongs to the integrated scenario of the given
   * identifier.
   */
  public StatusCollectorData createStatusCollectorData(Party senderParty, Service senderService, Party receiverParty,
      Service receiverService, Action action, MessageStatus newStatus, MessageStatus oldStatus, String connectionName,
      DeliverySemantics deliverySemantics, String messageTypeString, long transDelvTime, long sentRecvTime,
      String scenarioIdentifier, boolean isUpdate);




 /**
* This method returns information about the numbers of fail attempts
* for the given message.
**/

 public int getMemoryMessageTimesFailed(MessageKey msgkey);




  com.sap.engine.interfaces.messaging.api.message.MessageAccess getMessageAccess();

  com.sap.engine.interfaces.messaging.api.auditlog.AuditAccess getAuditAccess();

  com.sap.engine.interfaces.messaging.api.archiving.ArchiveAccess getArchiveAccess();

  com.sap.engine.interfaces.messaging.api.logger.MessageLogger getMessageLogger(String location);

  com.sap.engine.interfaces.messaging.api.logger.MessageLoggerAccess getMessageLoggerAccess();

  com.sap.engine.interfaces.messaging.api.pmi.PMIAccess getPMIAccess();

  com.sap.engine.interfaces.messaging.spi.stage.ProcessorFactory getProcessorFactory();

  com.sap.engine.interfaces.messaging.api.ack.AckFactory createAckFactory();

  void registerLogRetentionProvider(com.sap.engine.interfaces.messaging.api.logger.MessageLogRetentionProvider provider);

  void unregisterLogRetentionProvider();
}
