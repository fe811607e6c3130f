/*
 * Hands an incoming message context to a channel's module processor and turns the processor's
 * answer into the response message context. perform looks up the channel and notifies the PMI
 * lookup agent. It then either sends each child of a bulk message inside one transaction, or sends
 * the single message. Each message is converted by makeXIMessage, gets acknowledgement routing
 * from addAckInfo where needed, and goes through callModuleProcessor, which uses whichever
 * processor reference the constructor set. The only state shared between calls is the channel id,
 * processor and message factory given at construction.
 */
package com.sap.aii.adapter.soap.ejb;

import com.sap.aii.adapter.soap.localization.LocalizationUtil;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.mp.processor.ModuleProcessor;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorLocal;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorRemote;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.UtilException;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.srt.ApplicationService;
import com.sap.aii.af.sdk.xi.srt.BubbleException;
import com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.idmap.MessageIDMapper;
import com.sap.aii.af.service.pmi.PMI;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageFactory;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageProcessingFeatures;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.DuplicateMessageException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.guid.IGUID;
import com.sap.transaction.TransactionTicket;
import com.sap.transaction.TxDemarcationException;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;
import com.sap.transaction.TxRollbackException;

import java.rmi.RemoteException;
import java.util.Date;

/**
 * Each three-argument constructor sets exactly one of the three processor fields;
 * callModuleProcessor checks them in a fixed order and uses the first non-null one.
 */
public class MPCallerApplication implements ApplicationService {

  public static final String VERSION_ID =
    "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_soap_application_ejb_module/ejbm/api/com/sap/aii/adapter/soap/ejb/MPCallerApplication.java#1 $";
  /**
   * Every trace call in the class passes SIGNATURE_PERFORM as its location, even from methods
   * other than perform.
   */
  private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);
  
  static final String SIGNATURE_PERFORM = "perform(Message , ModuleContext)";

  /**
   * Passed as the adapter type namespace of the hop list entry that addAckInfo adds.
   */
  private static final String ADAPTERTYPENS = "http://sap.com/xi/XI/System/SOAP";
  /**
   * JNDI name of the acknowledgement handler bean, recorded in the hop list so that
   * acknowledgements for the message can be routed to it.
   */
  private static final String JNDI_SOAP_ACK_HANDLER =
    "localejbs/sap.com/com.sap.aii.af.soapadapter/SOAPAckHandler";

  private ModuleProcessorRemote moduleProcessorRemote;
  private ModuleProcessorLocal moduleProcessorLocal;
  private ModuleProcessor moduleProcessor;
  private MessageFactory messagefactory;
  private String channelId;
  

  /**
   * Leaves every processor field null, so any later call to callModuleProcessor ends in a
   * BubbleException.
   */
  public MPCallerApplication() {
    super();
  }
  
  /**
   * A processor set here takes precedence over the local and remote bean variants in
   * callModuleProcessor.
   */
  public MPCallerApplication(String scid, ModuleProcessor delegation, MessageFactory mf) {
    channelId = scid;
    moduleProcessor = delegation;
    messagefactory = mf;
  }

  public MPCallerApplication(String scid, ModuleProcessorLocal delegation, MessageFactory mf) {
    channelId = scid;
    moduleProcessorLocal = delegation;
    messagefactory = mf;
  }

  public MPCallerApplication(String scid, ModuleProcessorRemote delegation, MessageFactory mf) {
    channelId = scid;
    moduleProcessorRemote = delegation;
    messagefactory = mf;
  }
  /**
   * Passes the message (or each child message of a bulk message) to the
   * module processor of the channel and returns the response.  If the
   * operation fails an exception is thrown
   *
   * @param inmc context of the incoming message.
   * @return MessageContext object with the response message.
   * @exception BubbleException
   */
  public MessageContext perform(MessageContext inmc) throws BubbleException {
    TRACE.entering(SIGNATURE_PERFORM, new Object[] { inmc });

    // Reused for every child of a bulk message; only its principal data is replaced on each pass.
    ModuleData inputModuleData = new ModuleData();
    ModuleData outputModuleData = null;
    Message message = inmc.getMessage();
    Channel chan = null;
    // QoS is read from the original request so it can be copied onto the response as MSG_QOS.
    String qos = XMBMessageOperator.getQualityOfServiceAsString(message);
    XMBMessageHeader xmh = null;

    boolean isBulkMessage = false;

    try {
      // A stopped channel and any other lookup failure both abort the call as a BubbleException
      // before anything is sent.
      chan =
        CPAFactory.getInstance().getLookupManager().getCPAObject(
          CPAObjectType.CHANNEL,
          channelId);
    } catch (CPAChannelStoppedException e) {
      throw new BubbleException(e.toString(), e);
    } catch (CPAException e) {
      throw new BubbleException(e.toString(), e);
    }

    // invoke CPA lookup agent for PMI
    IGUID mid = XMBMessageOperator.getMessageId(message);
    String midstr = mid.toString();
    // The PMI key pairs the request's message id with OUTBOUND; a missing party is passed as an
    // empty string, and any failure of the lookup agent is only traced, so processing continues.
    MessageKey pmiid = new MessageKey(midstr, MessageDirection.OUTBOUND);
    try {
      XMBParty senderParty = XMBMessageOperator.getSenderParty(message);
      XMBParty receiverParty = XMBMessageOperator.getReceiverParty(message);
      PMI.invokeCPALookupAgent(
        pmiid,
        senderParty == null ? "" : senderParty.toString(),
        XMBMessageOperator.getSenderService(message),
        receiverParty == null ? "" : receiverParty.toString(),
        XMBMessageOperator.getReceiverService(message),
        XMBMessageOperator.getInterfaceName(message),
        XMBMessageOperator.getInterfaceNamespace(message));
    } catch (Exception e) {
      TRACE.traceThrowable(500, "Error invoking the PMI CPA lookup agent.", e);
    }

    // The presence of this attribute marks a bulk message; it holds the array of child messages
    // read below.
    if (null != inmc.getAttribute("$XI_MULTI_MSG", 0)) {

      // bulk message: all child messages are processed in one transaction
      TransactionTicket ticket = null;
      try {
        // Opens or joins a transaction level; the ticket is released by leaveLevel in the finally
        // block whatever happens in between.
        ticket = TxManager.required();
      } catch (TxRollbackException e1) {
        TRACE.catching(SIGNATURE_PERFORM, "SOAP.apt_soap.1048", e1);
        throw new BubbleException(e1.toString(), e1);
      } catch (TxException e1) {
        TRACE.catching(SIGNATURE_PERFORM, "SOAP.apt_soap.1049", e1);
        throw new BubbleException(e1.toString(), e1);
      }
      Message[] childMsgs = (Message[]) inmc.getAttribute("$XI_MULTI_MSG", 0);
      XIMessage ximessage = null;
      try {

        isBulkMessage = true;
        // Cast and unboxed directly, so a bulk context is expected to carry this attribute as a
        // Boolean.
        boolean orderedEOIOEnabled =
          ((Boolean) inmc.getAttribute("$ORDERED_EOIO_ENABLED", 0)).booleanValue();

        //send one sub-message at a time

        for (int i = 0; i < childMsgs.length; i++) {
          // Each child is converted and sent on its own; outputModuleData keeps only the last
          // child's result, so the response is built from the last child.
          ximessage = makeXIMessage(childMsgs[i], messagefactory);
          // If we are in Ordered EOIO case we have to set ordered EOIO flag in MessageProcessingFeatures header
          if (orderedEOIOEnabled) {
            MessageProcessingFeatures mpf = null;
            if ((mpf = ximessage.getMessageProcessingFeatures()) == null) {
              mpf = new MessageProcessingFeatures();
              ximessage.setMessageProcessingFeatures(mpf);
            }
            // The ordered EOIO context is the child's sequence id, or its own message id when it
            // has none; for example, a child without a sequence id is ordered under its own id.
            String contextId = ximessage.getSequenceId();
            if (contextId == null) {
              contextId = ximessage.getMessageId();
            }
            mpf.setOrderedEOIORequired(contextId);
          }

          // The child flag makes addAckInfo key the id map on the child's message id rather than
          // on the bulk request's id.
          addAckInfo(ximessage, inmc, true);
          inputModuleData.setPrincipalData(ximessage);

          // The bulk request's id is passed, so audit log errors for any child are recorded under
          // the parent message.
          outputModuleData = callModuleProcessor(inputModuleData, midstr);
        }

        //commit the transaction
        TxManager.commitLevel(ticket);
      } catch (TxRollbackException e) {
        //drop the ack id mapping of the current child message
        String childmidstr = ximessage.getMessageId();
        // Removes the acknowledgement id map that addAckInfo created for the child being processed
        // when the failure happened.
        MessageIDMapper.getInstance().remove("soap:" + childmidstr);
        throw new BubbleException(e.toString(), e);
      } catch (TxException e) {
        TRACE.catching(SIGNATURE_PERFORM, e);
        //drop the ack id mapping of the current child message
        String childmidstr = ximessage.getMessageId();
        MessageIDMapper.getInstance().remove("soap:" + childmidstr);
        throw new BubbleException(e.toString(), e);
      } catch (com.sap.aii.af.lib.mp.module.ModuleException e) {
        TRACE.catching(SIGNATURE_PERFORM, "SOAP.apt_soap.1046", e);
        //drop the ack id mapping of the current child message
        String childmidstr = ximessage.getMessageId();
        MessageIDMapper.getInstance().remove("soap:" + childmidstr);
        throw new BubbleException(e.toString(), e);
      } catch (OutOfMemoryError e) {
        TRACE.catching(SIGNATURE_PERFORM, "SOAP.apt_soap.1046", e);
        // Out of memory while sending a child is turned into a BubbleException, with the same id
        // map cleanup as the other failures.
        String error = "Unable to eat more bytes";
        //drop the ack id mapping of the current child message
        String childmidstr = ximessage.getMessageId();
        MessageIDMapper.getInstance().remove("soap:" + childmidstr);
        throw new BubbleException(error + ": " + e.toString(), e);
      } finally {
        // Demarcation and rollback errors on leaving the level are only traced; any other
        // TxException becomes a BubbleException, which replaces an exception already thrown from
        // the try block.
        if (ticket != null) {
          try {
            TxManager.leaveLevel(ticket);
          } catch (TxDemarcationException e) {
            TRACE.catching(SIGNATURE_PERFORM, "SOAP.apt_soap.1043", e);
          } catch (TxRollbackException e) {
            TRACE.catching(SIGNATURE_PERFORM, "SOAP.apt_soap.1044", e);
          } catch (TxException e) {
            TRACE.catching(SIGNATURE_PERFORM, "SOAP.apt_soap.1045", e);
            throw new BubbleException(e.toString(), e);
          }
        }
      }
    } else {
      // Only channels whose message protocol is XI get acknowledgement routing; otherwise the
      // message is converted and sent with no hop list entry or id map.
      if (chan.getMsgProt().equals("XI")) {
        XIMessage ximessage = null;
        try {
          ximessage = makeXIMessage(inmc.getMessage(), messagefactory);
          addAckInfo(ximessage, inmc);
        } catch (com.sap.aii.af.lib.mp.module.ModuleException e) {
          TRACE.catching(SIGNATURE_PERFORM, "SOAP.apt_soap.1042", e);
          throw new BubbleException(e.toString(), e);
        }

        inputModuleData.setPrincipalData(ximessage);
        outputModuleData = callModuleProcessor(inputModuleData, midstr);
      }
      else {
        XIMessage ximessage = null;
        try {
          ximessage = makeXIMessage(inmc.getMessage(), messagefactory);
        } catch (com.sap.aii.af.lib.mp.module.ModuleException e) {
          TRACE.catching(SIGNATURE_PERFORM, "SOAP.apt_soap.1042", e);
          throw new BubbleException(e.toString(), e);
        }

        inputModuleData.setPrincipalData(ximessage);
        outputModuleData = callModuleProcessor(inputModuleData, midstr);
      }
    }

    // Construct a MessageContext Object for the Message and Module Meta Data
    Message out = null;
    String responseMessageClass = null;
    // When the processor returns no principal data, an empty Message becomes the response.
    if (outputModuleData.getPrincipalData() != null) {
      out = (Message) (Object) ((XIMessage) outputModuleData.getPrincipalData()).getXMBMessage();
      // work on a copy of the response message
      out = XMBMessageOperator.cloneMessage(out);
      responseMessageClass = XMBMessageOperator.getMessageClassAsString(out);
    } else {
      out = new Message();
    }

    if (isBulkMessage) {
      // For a bulk request, the response built from the last child is made to refer to the parent
      // message id, so the caller can correlate it with the request it sent.
      xmh = (XMBMessageHeader) (Object) out.getHeaderItem("http://sap.com/xi/XI/Message/30", "Main");
      xmh.setRefToMessageId(XMBMessageOperator.getMessageId(message));
    }
    MessageContext outmc = new MessageContext(out);
    // The message class is exposed only for application errors; other classes add no MSG_CLASS
    // attribute.
    if ("ApplicationError".equals(responseMessageClass)) {
      outmc.setAttribute("MSG_CLASS", responseMessageClass, 0);
    }
    outmc.setAttribute("MSG_QOS", qos, 0);
    // outputModuleData is reused as the carrier of the returned context.
    outputModuleData.setPrincipalData(outmc);
    TRACE.exiting(SIGNATURE_PERFORM, outputModuleData.getPrincipalData());
    return (MessageContext) outputModuleData.getPrincipalData();
  }

  /**
   * Single-message form: the id map, if any, is keyed on the incoming request's message id.
   */
  private void addAckInfo(XIMessage ximessage, MessageContext inmc) {
    addAckInfo(ximessage, inmc, false);
  }

  /**
   * This method encapsulates adding Ack/Notification related information to the message- this
   * includes adding the name of the handler bean to be invoked as well as adding the id mapping
   * information.
   *  
   */
  private void addAckInfo(XIMessage ximessage, MessageContext inmc, boolean isChildMessage) {
    Channel chan = null;
    String httpdest = null;
    try {
      chan =
        CPAFactory.getInstance().getLookupManager().getCPAObject(
          CPAObjectType.CHANNEL,
          channelId);
    } catch (CPAChannelStoppedException e) {
      throw new BubbleException(e.toString(), e);
    } catch (CPAException e) {
      throw new BubbleException(e.toString(), e);
    }
    try {
      httpdest = chan.getValueAsString("httpDestinationXI");
      if (null != httpdest && 0 != httpdest.length()) {
        // The hop list entry is added before the id map; if adding it throws a MessagingException,
        // no id map is created.
        ximessage.addHopListEntry("SOAP", ADAPTERTYPENS, JNDI_SOAP_ACK_HANDLER);
        if (isChildMessage) {
          String childmidstr = ximessage.getMessageId();
          try {
            // The entry expires 86400000 ms, that is 24 hours, after creation; for example, one
            // created at time t expires at t + 86,400,000 ms.
            MessageIDMapper
              .getInstance()
              .createIDMap(
                "soap:" + childmidstr,
                httpdest,
                new Date().getTime() + 86400000L,
                false);
          } catch (UtilException e) {
            TRACE.catching(SIGNATURE_PERFORM, "SOAP.apt_soap.1047", e);
            TRACE.warningT(SIGNATURE_PERFORM,
              "Error while adding HTTP Destination for Ack to IDMap");
          }
        }
        else if (XMBMessageOperator.isValid(inmc.getMessage())) {
          // The key uses the same "soap:" prefix as child entries, which is the key the bulk
          // failure paths remove.
          String midstr = XMBMessageOperator.getMessageId(inmc.getMessage()).toString();
          try {
            MessageIDMapper
              .getInstance()
              .createIDMap(
                "soap:" + midstr,
                httpdest,
                new Date().getTime() + 86400000L,
                false);
          } catch (UtilException e) {
            TRACE.catching(SIGNATURE_PERFORM, "SOAP.apt_soap.1047", e);
            TRACE.warningT(SIGNATURE_PERFORM,
              "Error while adding HTTP Destination for Ack to IDMap");
          }
        }
      }
    } catch (CPAException e) {
      TRACE.catching(SIGNATURE_PERFORM, "SOAP.apt_soap.1047", e);
    } catch (MessagingException e) {
      TRACE.debugT(SIGNATURE_PERFORM, "could not add hoplist");
    }
  }

  /**
   * Returns null for a null message. Otherwise it builds a messaging-system message that carries
   * the same message id, with empty party names where a party is missing, and attaches an XMB form
   * of the original. A MessagingException is rethrown as a ModuleException.
   */
  private static XIMessage makeXIMessage(Message message, MessageFactory messagefactory)
    throws com.sap.aii.af.lib.mp.module.ModuleException {
    //Handle NULL message
    if (message == null)
      return null;
    XMBParty sparty = XMBMessageOperator.getSenderParty(message);
    XMBParty rparty = XMBMessageOperator.getReceiverParty(message);
    // Party names come from getName here, whereas the PMI lookup in perform uses the party's
    // toString.
    String spartyname = sparty == null ? "" : sparty.getName();
    String rpartyname = rparty == null ? "" : rparty.getName();
    String sservice = XMBMessageOperator.getSenderService(message);
    String rservice = XMBMessageOperator.getReceiverService(message);
    String intname = XMBMessageOperator.getInterfaceName(message);
    String intns = XMBMessageOperator.getInterfaceNamespace(message);
    XIMessage ximessage = null;
    try {
      ximessage =
        (XIMessage) messagefactory.createMessage(
          new Party(spartyname),
          new Party(rpartyname),
          new Service(sservice),
          new Service(rservice),
          new Action(intname, intns),
          XMBMessageOperator.getMessageId(message).toString());
      /* Set the xmbmessage attribute */
      ximessage.setXMBMessage(XMBMessageOperator.createXMBMessage(message));
      return ximessage;
    } catch (MessagingException e) {
      TRACE.catching(
        SIGNATURE_PERFORM,
        "SOAP.apt_soap.1041",
        "Error preparing ms message",
        e);
      throw new com.sap.aii.af.lib.mp.module.ModuleException(
        "Error preparing ms message for messaging system",
        e);
    }
  }

  // adds an audit log entry; failures are only traced
  private static void addAuditLogEntry(
    String midstr,
    MessageDirection direction,
    AuditLogStatus status,
    String text) {
    try {
      // Any failure while writing the entry is traced at info level and swallowed, so audit
      // logging never changes the outcome of the caller.
      MessageKey pmk = new MessageKey(midstr, direction);
      Audit.addAuditLogEntry(pmk, status, text);
    } catch (Exception e) {
      TRACE.infoT(
        SIGNATURE_PERFORM,
        ModuleCategories.SAP_MODULE_ROOT,
        "Failed to add an audit log entry for message " + midstr);
      TRACE.catching(SIGNATURE_PERFORM, e);
    }
  }

  //----- checked exception wrapper
  ModuleData callModuleProcessor(ModuleData inputModuleData, String midstr) {

    // Only the first non-null processor is called, in the order class, local bean, remote bean; if
    // all are null a BubbleException is thrown and nothing is sent.
    ModuleData out = null;

    try {
      if (null != moduleProcessor) {
        if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
          TRACE.debugT(
            SIGNATURE_PERFORM,
            ModuleCategories.MP_CALLER,
            "calling ModuleProcessor Class with ChannelID {0} ...",
            new Object[] { channelId });
        }
        out = moduleProcessor.process(channelId, inputModuleData);
      } else if (null != moduleProcessorLocal) {
        if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
          TRACE.debugT(
            SIGNATURE_PERFORM,
            ModuleCategories.MP_CALLER,
            "calling ModuleProcessor Localbean with ChannelID {0} ...",
            new Object[] { channelId });
        }
        out = moduleProcessorLocal.process(channelId, inputModuleData);
      } else if (null != moduleProcessorRemote) {
        if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
          TRACE.debugT(
            SIGNATURE_PERFORM,
            ModuleCategories.MP_CALLER,
            "calling ModuleProcessor Remotebean with ChannelID {0} ...",
            new Object[] { channelId });
        }
        out = moduleProcessorRemote.process(channelId, inputModuleData);
      } else {
        TRACE.errorT(
          SIGNATURE_PERFORM,
          "SOAP.apt_soap.1038",
          "no Listener registed in MessageServlet(Version " + MPCallerApplication.VERSION_ID + ")");
        throw new BubbleException(
          "no Listener registed in MessageServlet(Version " + MPCallerApplication.VERSION_ID + ")");
      }
    } catch (ModuleException e) {
      // When the ModuleException wraps a DuplicateMessageException, that cause is traced, logged
      // and wrapped instead; for example, a duplicate send yields a BubbleException whose cause is
      // the DuplicateMessageException itself.
      Throwable cause = e.getCause();
      Exception retEx = e;
      if (cause != null && cause instanceof DuplicateMessageException) {
        TRACE.debugT(
          SIGNATURE_PERFORM,
          ModuleCategories.SAP_MODULE_ROOT,
          "Module Exception received with cause DuplicateMessageException");
        retEx = (Exception) cause;
      }
      TRACE.catching(SIGNATURE_PERFORM, "SOAP.apt_soap.1039", retEx);
      TRACE.debugT(
        SIGNATURE_PERFORM,
        ModuleCategories.SAP_MODULE_ROOT,
        "call failed to the module sequence");
      // A null message id skips the audit log entry, but the BubbleException is still thrown.
      if (midstr != null) {
        // if we fail here, add error entry to AuditLog
        addAuditLogEntry(
          midstr,
          MessageDirection.OUTBOUND,
          AuditLogStatus.ERROR,
          LocalizationUtil.localizeMessage("SOAP_CALL_FAILED", new Object[] { retEx }));
      }
      throw new BubbleException("Error in module sequence", retEx);
    } catch (RemoteException e) {
      // Raised by the remote bean call; it is handled like a module failure: an audit log error is
      // written and the exception is wrapped in a BubbleException.
      TRACE.catching(SIGNATURE_PERFORM, "SOAP.apt_soap.1068", e);
      TRACE.debugT(
        SIGNATURE_PERFORM,
        ModuleCategories.SAP_MODULE_ROOT,
        "call failed to the module sequence");
      if (midstr != null) {
        // if we fail here, add error entry to AuditLog
        addAuditLogEntry(
          midstr,
          MessageDirection.OUTBOUND,
          AuditLogStatus.ERROR,
          LocalizationUtil.localizeMessage("SOAP_CALL_FAILED", new Object[] { e }));
      }
      throw new BubbleException("Error in module sequence", e);
    }
    return out;
  }

}
