/*
 * Represents one snapshot of a message: its version info, protocol, header, property map, main XML
 * payload, attachments, and the set of EditSection values naming the editable parts. There are
 * four ways to build one: from explicit parts; from a RawVersion decoded by the protocol's
 * EventHandler; by copying another MessageVersion under new version info; or with only info and
 * sections, then filled by a populate call. populate(QueueMessage) refreshes only the parts named
 * in editSections, while populate(ResultSet) decodes a stored row. Getters return fields directly,
 * except getEditSections, which returns a copy.
 */
package com.sap.engine.messaging.impl.api.version;

import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.version.EditSection;
import com.sap.engine.interfaces.messaging.api.version.MessageHeader;
import com.sap.engine.interfaces.messaging.api.version.MessageVersion;
import com.sap.engine.interfaces.messaging.api.version.MessageVersionInfo;
import com.sap.engine.interfaces.messaging.api.version.RawVersion;
import com.sap.engine.messaging.impl.core.queue.QueueMessage;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.impl.core.store.SQLHelper;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.interfaces.messaging.spi.EventHandler;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;
import com.sap.engine.interfaces.messaging.spi.transport.TransportBody;
import com.sap.engine.interfaces.messaging.spi.transport.TransportHeaders;
import com.sap.engine.interfaces.messaging.spi.transport.TransportPackage;

import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageVersionImpl implements MessageVersion
{
  private static final String VERSION_ID=
    "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/api/version/MessageVersionImpl.java#1 $";
  private static final Trace TRACE=new Trace(VERSION_ID);
  
  private MessageVersionInfo messageVersionInfo;
  private String messageProtocol;
  private MessageHeader messageHeader;
  private Map messageProperties;
  private XMLPayload mainPayload;
  /**
   * Set only by the full constructor, the copy constructor, or populate(QueueMessage) with ALL or
   * ATTACHMENTS. The RawVersion constructor and populate(ResultSet) leave it null.
   */
  private Payload[] attachments;
  /**
   * populate(QueueMessage) calls contains on this set with no null check, so it must be non-null
   * before that call.
   */
  private Set editSections;

  
  public MessageVersionImpl(MessageVersionInfo msgVersionInfo,
                            String msgProtocol,
                            MessageHeader msgHeader,Map msgProps,
                            XMLPayload mainPL,Payload[] attachmentPLs,
                            Set eSections) {
    final String SIGNATURE=
    "MessageVersionImpl(MessageVersionInfo, String, MessageHeader, " +
      "Map, Payload, Payload[], Set)";
        TRACE.entering(SIGNATURE,new Object[]{msgVersionInfo,msgProtocol,
                msgHeader,msgProps,mainPL,attachmentPLs,eSections});
    
    messageVersionInfo=msgVersionInfo;
    messageProtocol=msgProtocol;
    messageHeader=msgHeader;
    messageProperties=msgProps;
    mainPayload=mainPL;
    attachments=attachmentPLs;
    editSections=eSections;
    
        TRACE.exiting(SIGNATURE);
  }
  
  
  /**
   * Leaves protocol, header, properties and payloads null until one of the populate methods fills
   * them.
   */
  public MessageVersionImpl(MessageVersionInfo msgVersInfo,Set eSections) {
    final String SIGNATURE=
      "MessageVersionImpl(MessageVersionInfo, Set)";
        TRACE.entering(SIGNATURE,new Object[]{msgVersInfo,eSections});
    
    messageVersionInfo=msgVersInfo;
    editSections=eSections;
    
        TRACE.exiting(SIGNATURE);
  }
  
  
  /**
   * Decoding follows the same path as populate(ResultSet): the protocol selects an EventHandler,
   * the raw headers and body are wrapped in a TransportPackage, and the handler rebuilds the
   * message from which the parts are read. Attachments and editSections stay null, so
   * getEditSections returns null for such an instance.
   */
  public MessageVersionImpl(RawVersion rawVersion) throws Exception {
    final String SIGNATURE=
      "MessageVersionImpl(RawVersion)";
        TRACE.entering(SIGNATURE,new Object[]{rawVersion});
    
    messageVersionInfo=rawVersion.getMessageVersionInfo();
    messageProtocol=rawVersion.getMessageProtocol();
    
    EventHandler eventHandler=
      MessagingSystem.lookup(messageProtocol);
    TransportPackage tPkg=new TransportPackage(rawVersion.getTransportHeaders(),
                                               rawVersion.getTransportBody());    
    TransportableMessage tMsg=
      eventHandler.onCreateMessage(tPkg,null,null);
  
    messageHeader=new MessageHeaderImpl(tMsg);
    messageProperties=tMsg.getMessagePropertyMap();
    
    mainPayload=((Message)tMsg).getDocument();
    
        TRACE.exiting(SIGNATURE);
  }

  
  /**
   * Takes every part of msgVers by reference except its version info, which is replaced by
   * msgVersInfo.
   */
  public MessageVersionImpl(MessageVersion msgVers,
                            MessageVersionInfo msgVersInfo) {
    final String SIGNATURE=
      "MessageVersionImpl(MessageVersion msgVers, MessageVersionInfo msgVersInfo)";
        TRACE.entering(SIGNATURE,new Object[]{msgVers,msgVersInfo});
    
    messageVersionInfo=msgVersInfo;
    messageProtocol=msgVers.getMessageProtocol();
    messageHeader=msgVers.getMessageHeader();
    messageProperties=msgVers.getMessageProperties();
    mainPayload=msgVers.getMainPayload();
    attachments=msgVers.getAttachments();
    editSections=msgVers.getEditSections();
    
        TRACE.exiting(SIGNATURE);
  }

  
  public void populate(QueueMessage queueMsg) {
    final String SIGNATURE=
      "populate(QueueMessage)";
        TRACE.entering(SIGNATURE,new Object[]{queueMsg});
    
    TransportableMessage tMsg=queueMsg.getTransportableMessage();
    
    // The protocol is always taken from the queue message's profile, whatever editSections holds.
    messageProtocol=queueMsg.getProfile();
    
    // ALL acts as a wildcard for the four checks below. For example, with {HEADER, ATTACHMENTS}
    // only the header and attachments are refreshed, and properties and main payload keep their
    // earlier values, which are null after the two-argument constructor.
    if((editSections.contains(EditSection.ALL))||
       (editSections.contains(EditSection.HEADER))) {
      messageHeader=new MessageHeaderImpl(tMsg);
    }
    
    if((editSections.contains(EditSection.ALL))||
       (editSections.contains(EditSection.PROPERTIES))) {
      messageProperties=tMsg.getMessagePropertyMap();
    }
    
    if((editSections.contains(EditSection.ALL))||
       (editSections.contains(EditSection.MAIN_PAYLOAD))) {
      mainPayload=((Message)tMsg).getDocument();
    }
    
    if((editSections.contains(EditSection.ALL))||
       (editSections.contains(EditSection.ATTACHMENTS))) {
      // Attachments are gathered into a list first because the iterator gives no count. The array
      // is then sized to match, so a message with no attachments yields an empty array rather than
      // null.
      Iterator iter=((Message)tMsg).getAttachmentIterator();
      List atts=new LinkedList();
      while(iter.hasNext()) {
        Payload att=(Payload)iter.next();
        atts.add(att);
      }
      attachments=new Payload[atts.size()];
      if(atts.size()>0) {
        // The array is exactly the list's size, so toArray fills it in place. The guard only skips
        // the call when there is nothing to copy.
        atts.toArray(attachments);
      }
    }
    
        TRACE.exiting(SIGNATURE);
  }
    

  
  public void populate(ResultSet rs) throws Exception {
    final String SIGNATURE=
      "populate(ResultSet)";
        TRACE.entering(SIGNATURE,new Object[]{rs});
  
    // The MSG_PROTOCOL column selects the EventHandler that turns the stored transport data back
    // into a message.
    messageProtocol=rs.getString("MSG_PROTOCOL");
    EventHandler eventHandler=MessagingSystem.lookup(messageProtocol);
    
    TransportHeaders tHeaders=null;
    // A null TRAN_HEADER column leaves tHeaders null, and the package is built with null headers.
    String transHeadersStr=SQLHelper.getResultString(rs,"TRAN_HEADER");
    if(transHeadersStr!=null) {
      tHeaders=TransportHeaders.createTransportHeadersFromString(Transport.Internal,
                                                                 transHeadersStr);
    }

    // The body is read from the same row through the MessageStore instance.
    TransportBody tBody=MessageStore.getInstance().readTransportBody(rs);
      
    TransportPackage tPkg=new TransportPackage(tHeaders,tBody);
    
    TransportableMessage tMsg=
      eventHandler.onCreateMessage(tPkg,null,null);
    
    // Header, properties and main payload are always replaced here regardless of editSections.
    // Attachments and editSections are left untouched.
    messageHeader=new MessageHeaderImpl(tMsg);
    messageProperties=tMsg.getMessagePropertyMap();
    mainPayload=((Message)tMsg).getDocument();
    
        TRACE.exiting(SIGNATURE);
  }
  

  /**
   * This getter and the ones after it trace the value on the way out and return the field itself,
   * not a copy.
   */
  public MessageVersionInfo getMessageVersionInfo() {
    final String SIGNATURE=
      "getMessageVersionInfo()";
        TRACE.entering(SIGNATURE);
    
        TRACE.exiting(SIGNATURE,messageVersionInfo);
    
    return messageVersionInfo;
  }
  
  
  public String getMessageProtocol() {
    final String SIGNATURE=
      "getMessageProtocol()";
        TRACE.entering(SIGNATURE);
    
        TRACE.exiting(SIGNATURE,messageProtocol);
    
    return messageProtocol;
  }
  
  
  public MessageHeader getMessageHeader() {
    final String SIGNATURE=
      "getMessageHeader()";
        TRACE.entering(SIGNATURE);
    
        TRACE.exiting(SIGNATURE,messageHeader);
    
    return messageHeader;
  }
  
  
  public Map getMessageProperties() {
    final String SIGNATURE=
      "getMessageProperties()";
        TRACE.entering(SIGNATURE);
    
        TRACE.exiting(SIGNATURE,messageProperties);
    
    return messageProperties;
  }
  

  public XMLPayload getMainPayload() {
    final String SIGNATURE=
      "getMainPayload()";
        TRACE.entering(SIGNATURE);
    
        TRACE.exiting(SIGNATURE,mainPayload);
    
    return mainPayload;
  }
  
  
  public Payload[] getAttachments() {
    final String SIGNATURE=
      "getAttachments()";
        TRACE.entering(SIGNATURE);
    
        TRACE.exiting(SIGNATURE,attachments);
    
    return attachments;
  }
  
  
  public Set getEditSections() {
    final String SIGNATURE=
      "getEditSections()";
        TRACE.entering(SIGNATURE);
    
    // Stays null when no sections were given, so callers must handle a null result.
    Set returnSet=null;
    
    if(editSections!=null) {
      // The copy is made while holding the set's monitor, and changes made to the returned HashSet
      // do not affect this object's set.
      synchronized(editSections) {
        returnSet=new HashSet(editSections);
      }
    }
    
        TRACE.exiting(SIGNATURE,returnSet);
    
    return returnSet;
  }

}
