/*
 * Carries the display fields of one message envelope, all as strings. The fields are set together
 * by the ten-argument constructor or directly through the public fields, and read back through
 * getters. These objects are what EnvelopeWrapperComparator sorts. Because the length is stored as
 * text too, the comparator parses it itself.
 */
package com.sap.engine.messaging.impl.app;

import com.sap.aii.af.service.trace.Trace;

import java.io.Serializable;

public class EnvelopeWrapper implements Serializable {

  /**
   * Returned by getTimeStamp as stored, with no parsing or formatting.
   */
  public String dateSent = null;
  public String senderId = null;
  public String recipientId = null;
  public String   envelopeId = null;
  public String jmsId = null;
  public String errorText = null;
  public String requestMode = null;
  public String correlationId = null;
  public String originalDestination = null;
  /**
   * Stored as text; the comparator's messageLength keys parse it as a decimal integer, so for
   * those keys it must hold digits.
   */
  public String messageLength = null;
  

  public static final String VERSION_ID =
    "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/app/EnvelopeWrapper.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Leaves every field null, for callers that assign the public fields one by one.
   */
  public EnvelopeWrapper() {
  }

  /**
   * Parameter order differs from field order: envelopeId comes second, and messageLength comes
   * before originalDestination, so positional callers must follow this order.
   */
  public EnvelopeWrapper(String dateSent,
                         String envelopeId,
                         String senderId,
                         String recipientId,
                         String jmsId,
                         String errorText,
                         String requestMode,
                         String correlationId,
                         String messageLength,
                         String originalDestination) {
    String SIGNATURE = "EnvelopeWrapper(String,String,String,String,String,String,String,String,String,String)";
    TRACE.entering(SIGNATURE,
                   new Object[] {dateSent,
                                envelopeId,
                                senderId,
                                recipientId,
                                jmsId,
                                errorText,
                                recipientId,
                                jmsId,
                                errorText,requestMode, correlationId,messageLength,originalDestination});

    this.dateSent = dateSent;
    this.envelopeId = envelopeId;
    this.senderId = senderId;
    this.recipientId = recipientId;
    this.jmsId = jmsId;
    this.errorText = errorText;
    this.requestMode = requestMode;
    this.correlationId = correlationId;
    this.messageLength = messageLength;
    this.originalDestination = originalDestination;
    
    TRACE.exiting(SIGNATURE);
  }

  public String getRecipientID() {
    String SIGNATURE = "getRecipientID()";

    return recipientId;
  }

  public String getSenderID() {
      String SIGNATURE = "getSenderID()";

      return senderId;
  }


  public String getErrorText() {
      String SIGNATURE = "getErrorText()";
      return errorText;
  }

  /**
   * Returns the jmsId string as stored.
   */
  public String getJMSMessageID() {
      String SIGNATURE = "getJMSMessageID()";
      return jmsId;
  }

  public String getEnvelopeMessageID() {
      String SIGNATURE = "getEnvelopeMessageID()";
      return envelopeId;
  }

  /**
   * Returns the dateSent string; the name differs from the field, but the value is the same.
   */
  public String getTimeStamp() {
      String SIGNATURE = "getTimeStamp()";
      return dateSent;
  }

  public String getRequestMode() {
      String SIGNATURE = "getRequestMode()";
      return requestMode;
  }
  
  public String getCorrelationID() {
      String SIGNATURE = "getCorrelationID()";
      return correlationId;
  }

  public String getMessageLength() {
      String SIGNATURE = "getMessageLength()";
      return messageLength;
  }
  
  public String getOriginalDestination() {
      String SIGNATURE = "getOriginalDestination()";
      return originalDestination;
  }

}
