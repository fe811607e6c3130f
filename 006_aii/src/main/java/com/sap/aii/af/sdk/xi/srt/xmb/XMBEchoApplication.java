package com.sap.aii.af.sdk.xi.srt.xmb;

import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.srt.ApplicationService;
import com.sap.aii.af.sdk.xi.srt.BubbleException;
import com.sap.aii.af.sdk.xi.util.AckStatus;
import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.guid.IGUID;

/**
 * Test application that returns each request to its sender, either as a response or as a system
 * acknowledgment.
 */
public class XMBEchoApplication implements ApplicationService {
  public XMBEchoApplication() {}

  private String defaultReceiver;
  private String defaultReceiverAgency;
  private String defaultReceiverScheme;

  public String getDefaultReceiver() {
    return defaultReceiver;
  }

  public void setDefaultReceiver(String name) {
    defaultReceiver = name;
  }

  public String getDefaultReceiverAgency() {
    return defaultReceiverAgency;
  }

  public void setDefaultReceiverAgency(String name) {
    defaultReceiverAgency = name;
  }

  public String getDefaultReceiverScheme() {
    return defaultReceiverScheme;
  }

  public void setDefaultReceiverScheme(String name) {
    defaultReceiverScheme = name;
  }

  public MessageContext perform(MessageContext inmc) throws BubbleException {
    // get message from message context
    Message in = inmc.getMessage();

    // get message ID from input header
    IGUID mid = XMBMessageOperator.getMessageId(in);

    // get new GUID to identify output messages
    IGUID nmid = GUIDFactory.getInstance().createGUID();

    // set reference to message ID
    XMBMessageOperator.setRefToMessageId(in, mid);

    // set new message ID
    XMBMessageOperator.setMessageId(in,nmid);

    // synchronous requests get an application response,
    // all others a synchronous system acknowledgment
    ProcessingMode pmode = XMBMessageOperator.getProcessingMode(in);
    // Any non-synchronous request is turned into a synchronous system ack with no payloads and an
    // OK ack status.
    if (pmode == ProcessingMode.SYNCHRONOUS) {
      XMBMessageOperator.setMessageClass(in, MessageClass.APPLICATION_RESPONSE);
    }
    else {
      XMBMessageOperator.setProcessingMode(in, ProcessingMode.SYNCHRONOUS);
      XMBMessageOperator.setMessageClass(in, MessageClass.SYSTEM_ACK);
      XMBMessageOperator.clearPayloads(in);
      XMBMessageOperator.setAckStatus(in, AckStatus.OK);
    }

    // set time sent
    XMBMessageOperator.setTimeSent(in, new Datetime());

    // get parties and services from input message
    XMBParty sParty = XMBMessageOperator.getSenderParty(in);
    XMBParty rParty = XMBMessageOperator.getReceiverParty(in);
    String sService = XMBMessageOperator.getSenderService(in);
    String rService = XMBMessageOperator.getReceiverService(in);

    // set parties and services in the message
    // in synchronous application, sender and receiver are swapped
    if (rParty == null) {
      rParty = new XMBParty("DefaultSender");
      rParty.setParty(defaultReceiver,
                      defaultReceiverAgency,
                      defaultReceiverScheme,
                      rService);
    }

    XMBMessageOperator.setFromParty(in, rParty);

    // A null receiver service becomes DefaultService before it is used as the sender service.
    if (rService == null) {
        rService = "DefaultService";
    }

    XMBMessageOperator.setSenderService(in, rService);

    // The sender party and service are copied as they are, even when null.
    XMBMessageOperator.setToParty(in, sParty);
    XMBMessageOperator.setReceiverService(in, sService);
    return inmc;
  }
}
