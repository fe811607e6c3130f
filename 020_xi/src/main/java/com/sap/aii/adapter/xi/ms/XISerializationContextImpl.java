package com.sap.aii.adapter.xi.ms;

import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.engine.interfaces.messaging.spi.SerializationContextEntryImpl;
import com.sap.engine.interfaces.messaging.spi.SerializationContextImpl;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;

/**
 * Serialization context that adds to-party and to-service entries for ExactlyOnceInOrder delivery.
 * Other semantics keep only the entries from the super class.
 */
public class XISerializationContextImpl extends SerializationContextImpl {
  public XISerializationContextImpl() {
    // With no message, the extended five-entry definition is still built, with null party and
    // service names, so parseFromString can fill all five fields.
    this(null);
  }

  /**
   * Creates a XISerializationContextImpl object with values from the given
   * TransportableMessage. The to-party name and the to-service name are used to
   * build a more specific serialization context than contained in the super
   * class. <br>
   * The following information is used to build up the serialization context
   * (according to the context definition):
   * <ul>
   * <li>MessageProtocol (enum to string)
   * <li>MessageDirection (enum to string)
   * <li>MessageId (string)
   * <li>To-Party name (or "" if no to-party is contained in message header)
   * <li>To-Service name (or "" id no to-service is contained in message header)
   * </ul>
   * 
   * @param tmsg <b>TransportableMessage</b>
   */
  public XISerializationContextImpl(TransportableMessage tmsg) {
    super(tmsg);
    
    // Build serialization contexzt according to default (Exactly-once delivery) if:
    if ((tmsg == null) || (tmsg.getDeliverySemantics() == DeliverySemantics.ExactlyOnceInOrder)) {
      // Serialization on to-party/to-service level only when message is to be
      // delivered
      // according to ExactlyOnceInOrder
      String toPartyName = null, toServiceName = null;
      // Party or service may be absent from the header. The entry then holds null, not an empty
      // string.
      if (tmsg != null) {
        if (tmsg.getToParty() != null) {
          toPartyName = tmsg.getToParty().getName();
        }

        if (tmsg.getToService() != null) {
          toServiceName = tmsg.getToService().getName();
        }
      }

      // Add context entries for "To party" and "To service"
      SerializationContextEntryImpl tempEntry = new SerializationContextEntryImpl("toPartyName", toPartyName,
          "TO_PARTY_NAME");
      SerializationContextEntryImpl tempEntry2 = new SerializationContextEntryImpl("toServiceName", toServiceName,
          "TO_SERVICE_NAME");

      // Appended after the super class entries. parseFromString expects them at indexes 3 and 4.
      this.contextDefinition.add(tempEntry);
      this.contextDefinition.add(tempEntry2);
    }
  }

  /**
   * @param messageData
   * @return <b>String</b>
   */
  public static String getMonitoringContext(MessageData messageData) {
    // For an in-order message the result is the base context plus "_party_service", with "" for
    // missing names, for example base "X" with no party and service "S" gives "X__S".
    String result = null;

    // If delivery semantics for the given message is not ExactlyOnceInOrder
    // then there is no monitoring context
    if (messageData.getDeliverySemantics() != DeliverySemantics.ExactlyOnceInOrder) {
      // Return empty string
      result = "";
    } else {
      // Use more specific serialization context
      String toPartyName = null, toServiceName = null;

      if (messageData.getToParty() != null) {
        toPartyName = messageData.getToParty().getName();
      }

      if (messageData.getToService() != null) {
        toServiceName = messageData.getToService().getName();
      }

      result = SerializationContextImpl.getMonitoringContext(messageData);
      result = result + "_" + ((toPartyName != null) ? toPartyName : "");
      result = result + "_" + ((toServiceName != null) ? toServiceName : "");
    }

    return result;
  }

  /**
   * @param contextValue
   *          <b>String</b>
   * @throws MessagingException
   */
  public void parseFromString(String contextValue) throws MessagingException {
    // Expected layout is protocol_direction_msgId_party_service. The message ID may itself contain
    // "_", so fields are split from both ends.
    if ((contextValue == null) || (contextValue.length() == 0)) {
      throw new MessagingException("Invalid serialization context value: Either null or zero length.");
    }

    // Extract field information from serialization context string
    // Find first underline char, the string before the underline char is
    // protocol
    String protocol = null, direction = null, msgId = null, toPartyName = null, toServiceName = null;

    int delimiterPos = 0, lastDelimiterPos = 0;
    delimiterPos = contextValue.indexOf("_");
    // A leading "_" (position 0) or no "_" at all means the protocol is empty.
    if (delimiterPos <= 0) {
      throw new MessagingException("Invalid serialization context value: Message protocol unspecified.");
    }

    protocol = contextValue.substring(0, delimiterPos);
    lastDelimiterPos = delimiterPos + 1;

    // Check if string contains at least one more field (direction)
    if (lastDelimiterPos == contextValue.length()) {
      throw new MessagingException("Invalid serialization context value: Direction definition missing.");
    }

    // Find second delimiter
    delimiterPos = contextValue.indexOf("_", lastDelimiterPos);

    // Also rejects a direction of one character or less, since the second "_" must be at least two
    // positions after the first.
    if ((delimiterPos == -1) || (delimiterPos <= (lastDelimiterPos + 1))) {
      throw new MessagingException("Invalid serialization context value: Direction definition missing.");
    }

    // valueOf throws IllegalArgumentException, not MessagingException, when the text does not name
    // a MessageDirection constant.
    direction = MessageDirection.valueOf(contextValue.substring(lastDelimiterPos, delimiterPos)).toString();

    // Assume that the message ID part (string between direction and to-party)
    // is valid.
    // The message ID is contained in the UUID string contained between 2nd and
    // 2nd last
    // underline char

    /*
     * Special treatment for "UUID" message ID format description ------------------
     * The "UUID" message ID consists of several parts separated by "_" but the
     * message ID itself (UUID) contained at least two, possibly more "_"
     * (underline characters). 1) Assumption that the part behind the last "_"
     * is the To service name. 2) The 2nd last part is assumed to be the to-party
     * name. 3) The message id per definition is always in the UUID format
     * described here: 00368f28_b65f054c_00041f1e_00000003_461b85db_18d72b5d
     * 
     * So what we do now is to search for the last 2 "_" characters and assume
     * that the rest (msg ID) is a valid message GUID. Not very clean but
     * efficient.
     */
    int sequenceIdStartPos = delimiterPos + 1;

    // Intermediate step: find last underline character for to-service
    // extraction. Keep the value in lastDelimiterPos since it is further used.
    delimiterPos = contextValue.lastIndexOf("_");
    // Everything after the last "_" is the service, and may be empty, as when getMonitoringContext
    // wrote "" for a missing service.
    toServiceName = contextValue.substring(delimiterPos + 1);
    lastDelimiterPos = delimiterPos;

    // Intermediate step: find last underline character for to-party extraction.
    delimiterPos = contextValue.lastIndexOf("_", delimiterPos - 1);
    // Party lies between the last two "_". Names that contain "_" are split wrongly, and the
    // message ID takes the excess.
    toPartyName = contextValue.substring(delimiterPos + 1, lastDelimiterPos);

    // Now extract the sequence ID
    msgId = contextValue.substring(sequenceIdStartPos, delimiterPos);

    // Assume for performance reasons that the definition of the alement inside
    // the field collections stays constant. Do not perform any checking to
    // avoid performance slow down. Assume field positions are as follows: 
    // 1) Protocol 2) Direction 3) MessageID 4) To-party 5) To-service
    (this.contextDefinition.get(0)).setFieldValue(protocol);
    this.contextDefinition.get(1).setFieldValue(direction);
    this.contextDefinition.get(2).setFieldValue(msgId);

    this.contextDefinition.get(3).setFieldValue(toPartyName);
    this.contextDefinition.get(4).setFieldValue(toServiceName);
  }
}
