// Stands in for the application server's web-service layer: a message passed between
// web-service proxies and the message protocol (payload, interface, parties, receivers,
// acknowledgement requests, headers, attachments, ids). Members as the project implements them.
package com.sap.engine.services.webservices.espbase.messaging;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import com.sap.engine.services.webservices.espbase.attachment.ESPXIAttachment;
import com.sap.guid.IGUID;

public interface ESPXIMessage {

    void clear();

    String getData();

    void setData(String data);

    void setServiceInterface(boolean isAsynch, QName interfaceName);

    void setServiceInterface(QName interfaceName);

    QName getServiceInterfaceName();

    void addReceiver(String partyName, String partyAgency, String partyScheme, String service);

    void clearRecieverServices();

    void setApplicationAckRequested(String ackListenerName);

    void setSystemAckRequested(String ackListenerName);

    void setApplicationErrorAckRequested(String ackListenerName);

    void setSystemErrorAckRequested(String ackListenerName);

    void setSenderPartyName(String name);

    String getSenderPartyName();

    void setSenderService(String service);

    void setQueueId(String queueId);

    String getQueueId();

    void setAsync(boolean isAsync);

    boolean isAsync();

    void addAttachment(ESPXIAttachment attachment);

    ESPXIAttachment addAttachment(String name, String type, byte[] data);

    ESPXIAttachment createAttachment(String name, String type, byte[] data);

    ESPXIAttachment getAttachment(String name);

    Enumeration getAttachments();

    void clearAttachments();

    boolean removeAttachment(ESPXIAttachment attachment);

    String getSenderService();

    String getApplicationAckRequested();

    String getApplicationErrorAckRequested();

    String getSystemAckRequested();

    String getSystemErrorAckRequested();

    boolean isFault();

    void setFault(boolean isFault);

    void addHeader(QName qname, String value);

    String[] getHeader(QName qname);

    IGUID getMessageID();

    void setMessageID(IGUID msgID);

    IGUID getRefToMessageID();

    void setRefToMessageID(IGUID refToMsgID);

    IGUID getMessageIDLastSent();

    void setMessageIDLastSent(IGUID msgIDLastSent);

    String getSenderPartyAgency();

    void setSenderPartyAgency(String senderPartyAgency);

    String getSenderPartyScheme();

    void setSenderPartyScheme(String senderPartyScheme);

    Iterator<Map<String, String>> getReceiverServices();

    void setReceiverServices(List<Map<String, String>> receiverServices);

    void addReceiverServices(Map<String, String> receiverServices);

    void clearReceiverServices();

    void setMessagingTimeoutInMSec(long timeout);

    long getMessagingTimeoutInMsec();
}
