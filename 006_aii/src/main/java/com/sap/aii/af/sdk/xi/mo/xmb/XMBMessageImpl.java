/*
 * Implements the XMB message on top of the generic Message. Header, party, error, acknowledgement,
 * trace, security and fault accessors each forward this message to a static XMBMessageOperator
 * method, while payload handling is done here. Payloads are held twice: a Manifest body item keeps
 * an ordered list of payload references, and each reference's xlink href names the message
 * attachment that carries the data. Two transient hashtables cache the XMBPayload wrappers by href
 * and the references by payload name, so repeated lookups return the same wrapper. Add, insert,
 * delete and clear update the manifest, the attachments and both caches together, and after
 * deserialization the caches restart empty and refill lazily.
 */
package com.sap.aii.af.sdk.xi.mo.xmb;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.Item;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.SOAPFault;
import com.sap.aii.af.sdk.xi.mo.wss.Security;
import com.sap.aii.af.sdk.xi.mo.wsu.Timestamp;
import com.sap.aii.af.sdk.xi.util.AckAttribute;
import com.sap.aii.af.sdk.xi.util.AckCategory;
import com.sap.aii.af.sdk.xi.util.AckRequestType;
import com.sap.aii.af.sdk.xi.util.AckStatus;
import com.sap.aii.af.sdk.xi.util.ContentTypeDecoder;
import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.ErrorCategory;
import com.sap.aii.af.sdk.xi.util.ErrorCode;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.sdk.xi.util.IllegalValueException;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.guid.IGUID;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

/**
 * XMB Message Object Implementation
 *
 */
class XMBMessageImpl extends Message implements XMBMessage
{
	/**
	 * Maps an attachment href (the xlink href of a payload reference) to the XMBPayload wrapper
	 * built for it, so getPayload and PayloadEnumerator return one shared wrapper per attachment.
	 * It is transient, so it is not serialized, and readObject recreates it empty.
	 */
	private transient Hashtable cachePayloads;
     /**
      * Maps a payload name to its manifest reference. It is filled by the name search in
      * getPayload(String) and by addPayloadInAttachment, and it is emptied together with the
      * manifest on delete and clear. It is also transient and is rebuilt in readObject.
      */
     private transient Hashtable cachePayloadRefs;

     /**
      * Package-private constructor for creating a new XMBMessage
      */
     XMBMessageImpl()
     { 
    	 super(); 
    	 // Both caches start empty, and wrappers are only created on first access through the
    	 // payload getters or the enumerator.
    	 cachePayloads = new Hashtable();
    	 cachePayloadRefs = new Hashtable();
  	  
     }

     /**
      * This is the constructor used for implementing the Morphing of a Message
      * to an XMBMessage.
      * @param msg the Message which must be morphed to an XMBMessage
      */
     XMBMessageImpl(Message msg) { 
    	 super(msg);
    	 // The caches start empty even when msg already has payloads in its manifest, and later
    	 // lookups fill them on demand.
    	 cachePayloads = new Hashtable();
    	 cachePayloadRefs = new Hashtable();
     }


     /**
      * This and the header accessors that follow hold no state of their own. Each passes this
      * message to the matching XMBMessageOperator method and returns that method's result
      * unchanged.
      */
     public XMBParty getFromParty() 
     {
          return XMBMessageOperator.getSenderParty(this);
     }

     public void setFromParty(XMBParty fromParty)
     {
          XMBMessageOperator.setFromParty(this, fromParty); 
     }

     /**
      * Returns the XMBParty that the operator produces from the name, interface namespace and
      * local name given here.
      */
     public XMBParty setFromParty(String partyName, String partyInterfaceNSURI, String partyInterfaceLCNAME)
     {      
          return XMBMessageOperator.setFromParty(this, partyName,partyInterfaceNSURI,partyInterfaceLCNAME);
     }
     public XMBParty setSender(String senderName,
                                    String senderAgency,
                                    String senderScheme,
                                    String senderService)
     {
          return XMBMessageOperator.setSender(this,senderName,
               senderAgency,senderScheme,senderService);
     }

     /**
      * This no-argument variant leaves every choice of sender values to
      * XMBMessageOperator.setSender(this).
      */
     public void setSender()
     {
          XMBMessageOperator.setSender(this);
     }

     public XMBParty getToParty()
     {
          return XMBMessageOperator.getToParty(this);
     }

     /**
      * Unlike the other party setters, this one declares IllegalValueException, which can come
      * from the operator's setToPartyKeys for the given keys.
      */
     public void setReceiver(String receiverName,
                                   String receiverAgency,
                                   String receiverScheme,
                                   String receiverService
                                   ) throws IllegalValueException
     {
          XMBMessageOperator.setToPartyKeys(this,receiverName,
               receiverAgency, receiverScheme, receiverService);
     }

     public void setToParty(XMBParty toParty)
     {
          XMBMessageOperator.setToParty(this, toParty);
     }

     public XMBParty setToParty(String partyName, String partyInterfaceNSURI, String partyInterfaceLCNAME)
     {
          return XMBMessageOperator.setToParty(this,partyName,partyInterfaceNSURI,partyInterfaceLCNAME);
     }

     /**
      * The add, insert and delete variants below work on the indexed list of receiver parties
      * through the operator, and the operator handles the index checks.
      */
     public void addToParty(XMBParty toParty)
     {
          XMBMessageOperator.addToParty(this, toParty);     
     }

     public XMBParty addToParty(String partyName, String partyInterfaceNSURI, String partyInterfaceLCNAME)
     {
          return XMBMessageOperator.addToParty(this,partyName,partyInterfaceNSURI,partyInterfaceLCNAME);          
     }


     public XMBParty addToParty()
     {
          return XMBMessageOperator.addToParty(this);          
     }

     public void insertToParty(XMBParty toParty, int index)
     {
          XMBMessageOperator.insertToParty(this, toParty, index);          
     }

     public XMBParty insertToParty(String partyName, String partyInterfaceNSURI, String partyInterfaceLCNAME, int index)
     {
          return XMBMessageOperator.insertToParty(this,partyName,partyInterfaceNSURI,partyInterfaceLCNAME,index);          
     }

     public XMBParty insertToParty(int index)
     {
          return XMBMessageOperator.insertToParty(this,index);          
     }

     public void deleteToParty(int index) 
     {
          XMBMessageOperator.deleteToParty(this,index);
     }

     public Enumeration getToParties()
     {
          return XMBMessageOperator.getToParties(this);
     }

     public XMBParty[] getToPartiesArray()
     { 
          return XMBMessageOperator.getToPartiesArray(this);
     }

     /**
      * Replaces the whole receiver list with the given array through the operator, while
      * clearToParties below empties it.
      */
     public void setToPartiesArray(XMBParty[] toParties) 
     {
          XMBMessageOperator.setToPartiesArray(this,toParties);
     }

     public void clearToParties() 
     {
          XMBMessageOperator.clearToParties(this);
     }

     public int numberOfToParties() 
     {
          return XMBMessageOperator.numberOfToParties(this);
     }          

     /**
      * Message class, processing mode, ids and send time are all read and written only through the
      * operator.
      */
     public MessageClass getMessageClass()
     {
          return XMBMessageOperator.getMessageClass(this);
     }

     public void setMessageClass(MessageClass msgClass)
     {
          XMBMessageOperator.setMessageClass(this, msgClass);
     }

     public ProcessingMode getProcessingMode()
     {
          return XMBMessageOperator.getProcessingMode(this);
     }

     public void setProcessingMode(ProcessingMode procMode)
     {
          XMBMessageOperator.setProcessingMode(this, procMode);
     }

     public IGUID getMessageId()
     {
          return XMBMessageOperator.getMessageId(this);
     }

     public void setMessageId(IGUID mid)    
     {
          XMBMessageOperator.setMessageId(this, mid);
     }

     public IGUID getRefToMessageId()
     {
          return XMBMessageOperator.getRefToMessageId(this);
     }

     public void setRefToMessageId(IGUID mid)    
     {
          XMBMessageOperator.setRefToMessageId(this, mid);
     }

     public Datetime getTimeSent()
     {
          return XMBMessageOperator.getTimeSent(this);
     }

     public void setTimeSent(Datetime timeSent)   
     {
          XMBMessageOperator.setTimeSent(this, timeSent);
     }

     /**
      * May throw IllegalValueException from the operator when the interface name or namespace is
      * rejected.
      */
     public void setInterface(String inf, String infNS) throws IllegalValueException  
     {
          XMBMessageOperator.setInterface(this, inf, infNS);
     }

     public String getInterfaceName()     
     {
          return XMBMessageOperator.getInterfaceName(this);
     }

     public String getInterfaceNamespace() 
     {
          return XMBMessageOperator.getInterfaceNamespace(this);
     }

     public String getFaultNamespace() 
     {
          return XMBMessageOperator.getFaultNamespace(this);
     }

     public String getFaultLocalName() 
     {
          return XMBMessageOperator.getFaultLocalName(this);
     }     

     public void setFault(String faultNamespace, String localName) 
     {
          XMBMessageOperator.setFault(this,faultNamespace, localName);
     }          

     public String getQueueId()
     {
          return XMBMessageOperator.getQueueId(this);
     }

     public void setQueueId(String qid)
     {
          XMBMessageOperator.setQueueId(this, qid);
     }

     public int getDirection()
     {
          return XMBMessageOperator.getDirection(this);
     }

     public void setDirection(int direction)
     {
          XMBMessageOperator.setDirection(this, direction);
     }

     public int getTraceLevel()
     {
          return XMBMessageOperator.getTraceLevel(this);
     }

     /**
      * The level and the trace file name go to the operator together in one call, and
      * setLoggingLevel below follows the same pattern.
      */
     public void setTraceLevel(int level, String traceFile)
     {
          XMBMessageOperator.setTraceLevel(this, level, traceFile);
     }

     public String getTraceText()
     {
          return XMBMessageOperator.getTraceText(this);
     }

     public void addTraceText(String traceText)
     {
          XMBMessageOperator.addTraceText(this, traceText);
     }

     public void clearTraceText()
     {
          XMBMessageOperator.clearTraceText(this);
     }

     public int getLoggingLevel()
     {
          return XMBMessageOperator.getLoggingLevel(this);
     }

     public void setLoggingLevel(int lvl, String loggingFile)
     {
          XMBMessageOperator.setLoggingLevel(this, lvl, loggingFile);
     }

     public String getDocumentName()
     {
          return XMBMessageOperator.getDocumentName(this);
     }

     public void setDocumentName(String documentName)
     {
          XMBMessageOperator.setDocumentName(this, documentName);
     }

     public String getErrorContext()
     {
          return XMBMessageOperator.getErrorContext(this);
     }

     public void setErrorContext(String errorContext)
     {
          XMBMessageOperator.setErrorContext(this, errorContext);
     }

     /**
      * Passes the acknowledgement request type, quality of service and queue id to the operator in
      * one call, which may throw IllegalValueException.
      */
     public void setReliableMessagingHeader(
                                                  AckRequestType ackRequestType,
                                                  QualityOfService quality,
                                                  String queueId)
                                                  throws IllegalValueException
     {
          XMBMessageOperator.setReliableMessagingHeader(this,ackRequestType, quality, queueId);
     }

     public XMBReliableMessagingHeader getReliableMessagingHeader() 
     {
          return XMBMessageOperator.getReliableMessagingHeader(this);
     }

     public QualityOfService getQualityOfService()
     {
          return XMBMessageOperator.getQualityOfService(this);
     }

     public String getQualityOfServiceAsString()
     {
          return XMBMessageOperator.getQualityOfServiceAsString(this);
     }

     public void setQualityOfService(QualityOfService qos)
     {
          XMBMessageOperator.setQualityOfService(this, qos);
     }

     public XMBPassportHeader getPassportHeader()
     {
          return XMBMessageOperator.getPassportHeader(this);
     }

     public void setPassportHeader(String dsrPassportHash, String transactionID)
     {
          XMBMessageOperator.setPassportHeader(this, dsrPassportHash, transactionID);
     }

     /**
      * There are two forms. This one passes the separate hop fields, and the next passes a ready
      * XMBHop.
      */
     public void setXMBHopListHeader(String timeStamp,boolean wasRead,  String engine, 
          String type, String adapter,String namespace,IGUID messageId,String hopInfo)
     {
          XMBMessageOperator.setHopListHeader(this,timeStamp,wasRead,
                engine,type,adapter,namespace,messageId,hopInfo);
     }

     public void setXMBHopListHeader(XMBHop newHop) {
        XMBMessageOperator.setHopListHeader(this, newHop);
     }

     public XMBHopListHeader getXMBHopListHeader()
     {
        return XMBMessageOperator.getHopListHeader(this);
     }

     public void setXMBAckHeader(AckAttribute ackType, AckStatus ackStatus, AckCategory ackCategory)
     {
        XMBMessageOperator.setAckHeader(this, ackType, ackStatus, ackCategory);
     }

     public XMBAckHeader getXMBAckHeader()
     {
        return XMBMessageOperator.getAckHeader(this);
     }

     public void addXMBAckAttribute(AckAttribute ackType)
     {
        XMBMessageOperator.addAckAttribute(this, ackType);
     }

     /**
      * Passes every error field, including the four p1 to p4 parameters and the application fault
      * message with its namespace, to the operator in a single call.
      */
     public void setErrorHeader(ErrorCategory errorCategory,
                                      ErrorCode errorCode,
                                      String errorArea,
                                      String p1,
                                      String p2,
                                      String p3,
                                      String p4,
                                      String addErrText,
                                      String appFaultMessage,
                                      String appFaultMessageNamespace)
     {
          XMBMessageOperator.setErrorHeader(this,errorCategory,errorCode,errorArea,p1,
                                      p2,p3,p4,
                                      addErrText,appFaultMessage,appFaultMessageNamespace);
     }

     /**
      * The single-field error getters and setters below also go through the operator.
      */
     public void setEmptyErrorHeader()
     {
          XMBMessageOperator.setEmptyErrorHeader(this);
     }

     public XMBErrorHeader getXMBErrorHeader()
     {
          return XMBMessageOperator.getErrorHeader(this);
     }

     public String getErrorCode()
     {
          return XMBMessageOperator.getErrorCode(this);
     }

     public void setErrorCode(String errorCode)
     {
          XMBMessageOperator.setErrorCode(this,errorCode);
     }

     public void setErrorCode(ErrorCode errorCode)
     {
          XMBMessageOperator.setErrorCode(this,errorCode);
     }

     
     public String getErrorCategory()
     {
          return XMBMessageOperator.getErrorCategory(this);
     }

     public void setErrorCategory(ErrorCategory errorCategory)
     {
          XMBMessageOperator.setErrorCategory(this,errorCategory);
     }
     
     public String getAdditionalErrorText()
     {
          return XMBMessageOperator.getAdditionalErrorText(this);
     }

     public void setAdditionalErrorText(String additionalErrorText)
     {
          XMBMessageOperator.setAdditionalErrorText(this,additionalErrorText);
     }
     
     public String getErrorText()
     {
          return XMBMessageOperator.getErrorText(this);
     }

     public void setErrorText(String errorText)
     {
          XMBMessageOperator.setErrorText(this,errorText);
     }

     /**
      * For this setter and setTimestampHeader, the operator takes the header object first and the
      * message second, which is the reverse of the other forwarding calls.
      */
     public void setSecurityHeader(Security wssSecurity)  {
       XMBMessageOperator.setSecurityHeader(wssSecurity,this);   
     }

     public void setTimestampHeader(Timestamp wsUTimestamp)  {
       XMBMessageOperator.setTimestampHeader(wsUTimestamp,this);         
     }
     public void setSOAPFaultItem(String faultCode, String faultString, String faultActor,XMBErrorHeader detailErrorHeader)     
     {
          XMBMessageOperator.setSOAPFaultItem(this,faultCode,faultString,faultActor,detailErrorHeader);  
     }
     /**
      * The client and server variants pass no fault code or fault string, and the operator
      * supplies them.
      */
     public void setClientFaultItem(String faultActor,XMBErrorHeader detailErrorHeader)     
     {
          XMBMessageOperator.setClientFaultItem(this,faultActor,detailErrorHeader);  
     }
     
     public void setServerFaultItem(String faultActor,XMBErrorHeader detailErrorHeader)     
     {
          XMBMessageOperator.setServerFaultItem(this,faultActor,detailErrorHeader);  
     }
     

     public SOAPFault getSOAPFaultItem()     
     {
          return XMBMessageOperator.getSOAPFaultItem(this);  
     }

     /**
      * The count comes from the operator and is not read from the manifest or the caches used
      * below.
      */
     public int  numberOfPayloads() 
     {
          return XMBMessageOperator.numberOfPayloads(this);
     }


     /**
      * Each call returns a new PayloadEnumerator over the manifest's current references. Wrappers
      * are taken from cachePayloads, or added to it, as the enumerator advances.
      */
     public Enumeration getPayloads() 
     {
          return new PayloadEnumerator();         
     }


     /**
      * Gets the index-th manifest reference and uses its href as the cache key. On a miss, it
      * builds an XMBPayload from that reference and the attachment stored under the same href,
      * then caches it, so a second call with the same index returns the same object. Range
      * checking of index is left to the manifest.
      */
     public XMBPayload getPayload(int index) 
     {
          String aref;
          XMBPayload payload;
          Attachment dt;
          XMBPayloadReference ref = getManifest().getPayloadReference(index);
          aref = ref.getXlinkHref();
          payload = (XMBPayload)cachePayloads.get(aref); 
          if (payload == null) {           
               payload= new XMBPayload();
               dt = getAttachment(aref);
               payload.setReference(ref);
               payload.setData(dt);
               cachePayloads.put(aref,payload);
          }  

          return payload;
     }

     public XMBPayload getPayload(String cname) 
     {
               String aref;
               XMBPayload payload;
               Attachment dt;
               XMBPayloadReference lref;
               // First tries the name cache, then scans the manifest references in order. The
               // first reference whose payload name equals cname is used and cached. cname must be
               // non-null because equals is called on it.
               XMBPayloadReference ref = (XMBPayloadReference)cachePayloadRefs.get(cname);
               if (ref == null) {
                    Enumeration e = getManifest().getPayloadReferences();
                    while (e.hasMoreElements()) {
                         lref = (XMBPayloadReference)e.nextElement();
                         if (cname.equals(lref.getPayloadName())) {
                              ref = lref;
                              cachePayloadRefs.put(cname,ref);
                              break;
                         }
                    }
               }
     
               // Once a reference is found, the wrapper is found or built exactly as in
               // getPayload(int), using the href as the key.
               if (ref != null) {
                    aref = ref.getXlinkHref();
                    payload = (XMBPayload)cachePayloads.get(aref); 
                    if (payload == null) {           
                         payload= new XMBPayload();
                         dt = getAttachment(aref);
                         payload.setReference(ref);
                         payload.setData(dt);
                         cachePayloads.put(aref,payload);
                    }  
               }
               else {
				 // When no reference has this name, null is returned and nothing is cached, so the
				 // next call scans the manifest again.
				 payload= null;
               }
     
               return payload;
     }     

     /**
      * The lookups by payload type, and the application payload lookup, are done by the operator
      * and not through the caches here.
      */
     public XMBPayload getPayload(PayloadType type)
     {
          return XMBMessageOperator.getPayload(this, type);
     }

     public XMBPayload getPayload(String name, PayloadType type)
     {
          return XMBMessageOperator.getPayload(this, name, type);
     }

     public XMBPayload getApplicationPayload()
     {
          return XMBMessageOperator.getApplicationPayload(this);
     }


     /**
      * Appends the payload's own reference to the manifest first. addPayloadInAttachment then
      * writes the href onto that same reference object and stores the data.
      */
     public void addPayload(XMBPayload new_payload) 
     {
          XMBPayloadReference ref;
          ref = new_payload.getReference();
          getManifest().addPayloadReference(ref);
          addPayloadInAttachment(new_payload,ref);
     }

     /**
      * Builds a new XMBPayload from the data, content type and keys, then goes through
      * addPayload(XMBPayload), so it gets the same manifest and attachment handling.
      */
     public XMBPayload addPayload(Object data, String contentType, String name, String description, PayloadType payloadType) 
     {
          XMBPayload new_payload = new XMBPayload();
          new_payload.setContent(data,contentType);
          new_payload.setPayloadKeys(name,description,payloadType);
          addPayload(new_payload);
          return new_payload;
     }
        
     /**
      * Same as the Object form, but passes Binary data to the Binary overload of setContent.
      */
     public XMBPayload addPayload(Binary data, String contentType, String name, String description, PayloadType payloadType) 
     {
          XMBPayload new_payload = new XMBPayload();
          new_payload.setContent(data,contentType);
          new_payload.setPayloadKeys(name,description,payloadType);
          addPayload(new_payload);
          return new_payload;
     }
	
     private void addPayloadInAttachment(XMBPayload new_payload, XMBPayloadReference ref) {
          // Only a payload whose getType() is nonzero gets an attachment, an href and cache
          // entries. A type 0 payload keeps just its manifest reference.
          if (new_payload.getType() != 0) {
               String aname = "payload-" + GUIDFactory.getInstance().createGUID().toHexString() + "@sap.com";
               String aref = "cid:" + aname;       // attachment ref
               String acid = "<" + aname + ">";    // attachment content-id
               // The href goes onto the reference before any lookup can happen, because
               // getPayload, deletePayload and the enumerator read the cache key back from the
               // reference.
               ref.setXlinkHref(aref);
               Attachment adata = new_payload.getData();
               adata.setAttribute("Content-ID",acid);
               addAttachment(aref,adata);

               // set content disposition
               String acdispo = "attachment;filename=\""
                                + aname
                                + ContentTypeDecoder.getFileExtension(new_payload.getContentType()) + "\"";
               // The filename is the attachment name followed by the extension that
               // ContentTypeDecoder derives from the payload's content type, and it is wrapped in
               // quotes.
               adata.setAttribute("Content-Disposition",acdispo);

               // set content description
               String acdesc = new_payload.getPayloadName();
               // Content-Description carries the payload name, which is the same name used as the
               // key in cachePayloadRefs.
               adata.setAttribute("Content-Description",acdesc);

               // Caches the wrapper under its href and the reference under its payload name, so
               // the next lookup by index or name returns this object without a scan. Hashtable
               // rejects null keys and values, so a null payload name throws NullPointerException
               // here. An existing name entry is replaced.
               cachePayloads.put(aref,new_payload);
               cachePayloadRefs.put(ref.getPayloadName(),ref);
          }
     }

     /**
      * Works like addPayload, except that the reference is placed at index in the manifest. The
      * attachment step does not depend on the position.
      */
     public void insertPayload(XMBPayload new_payload, int index) 
     {
          XMBPayloadReference ref;
          ref = new_payload.getReference();
          getManifest().insertPayloadReference(ref,index);
          addPayloadInAttachment(new_payload,ref);
     }

     /**
      * Unlike addPayload(Object, ...), these Object and Binary forms leave both building and
      * inserting the payload to XMBMessageOperator.
      */
     public XMBPayload insertPayload(Object data, String contentType, String name, String description, PayloadType payloadType, int index) 
     {
          return XMBMessageOperator.insertPayload(this, data,contentType,name, description, payloadType, index);
     }

     public XMBPayload insertPayload(Binary data, String contentType, String name, String description, PayloadType payloadType, int index) 
     {
          return XMBMessageOperator.insertPayload(this, data,contentType,name, description, payloadType, index);
     }	
     
     public void deletePayload(int index) 
     {
          // The reference is read first because its href and name are still needed after it leaves
          // the manifest. The attachment, the manifest entry and both cache entries are then
          // removed in that order.
          XMBPayloadReference ref = getManifest().getPayloadReference(index);
          String aref = ref.getXlinkHref();
          deleteAttachment(aref);
          getManifest().deletePayloadReference(index);
		cachePayloads.remove(aref);
          cachePayloadRefs.remove(ref.getPayloadName());
     }

     public void deletePayload(String cname) 
     {
          int i;
          XMBManifest manifest = getManifest();
		// Scans the manifest by position and removes only the first reference whose name equals
		// cname, because break ends the loop. When no name matches, nothing changes.
		for (i=0; i<manifest.numberOfPayloadReferences(); i++) {
               XMBPayloadReference ref = manifest.getPayloadReference(i);
               if (cname.equals(ref.getPayloadName())) {
                    String aref = ref.getXlinkHref();
                    deleteAttachment(aref);
					manifest.deletePayloadReference(i);
                    cachePayloads.remove(aref);
                    cachePayloadRefs.remove(cname);
				break; 
               }
          }
     }

     public void clearPayloads()
     {
          // Empties the manifest references, calls clearAttachments and empties both caches, so no
          // stale wrapper or name entry is left.
          getManifest().clearPayloadReferences();
          clearAttachments();
          cachePayloads.clear();
          cachePayloadRefs.clear();
     }


     /**
      * Short form without a description or payload type: only the payload name is set before the
      * normal add.
      */
     public XMBPayload addPayload(Object data, String contentType, String name) {
          XMBPayload new_payload = new XMBPayload();
          new_payload.setContent(data,contentType);
          new_payload.setPayloadName(name);
          addPayload(new_payload);
          return new_payload;
     }


     /**
      * Short insert form: the name goes to the payload's setDocumentName, then
      * insertPayload(XMBPayload, int) places it at index.
      */
     public XMBPayload insertPayload(Object data, String contentType, String name, int index) {
          XMBPayload new_payload = new XMBPayload();
          new_payload.setContent(data,contentType);
          new_payload.setDocumentName(name);
          insertPayload(new_payload,index);
          return new_payload;
     }

     private synchronized void writeObject(ObjectOutputStream stream) throws IOException {
        // Writes the non-transient state in the default way, so the two caches are not written.
        // The method is synchronized on the message.
        stream.defaultWriteObject();
     }

     private synchronized void readObject(ObjectInputStream stream) throws IOException,ClassNotFoundException {
        // After default reading, the transient caches are null, so they are recreated empty here.
        // Without this, the first payload lookup or add would throw NullPointerException.
        stream.defaultReadObject();
        cachePayloads = new Hashtable();
        cachePayloadRefs = new Hashtable();
     }

     private XMBManifest getManifest() {
          // Returns the Manifest body item in the message namespace, or creates and adds an empty
          // one when it is absent. As a result, every payload call, even a read such as
          // getPayloads, can add a Manifest to a message that had none.
          XMBManifest xm = (XMBManifest)getBodyItem("http://sap.com/xi/XI/Message/30","Manifest");
          if (xm == null) {
               xm = new XMBManifest();
               addBodyItem("http://sap.com/xi/XI/Message/30","Manifest", xm);
          }
          return xm;
     }

     /**
      * Class which is used to iterate through the Payloads in a XMB Message
      */
     class PayloadEnumerator implements Enumeration {
          /**
           * The manifest's reference enumeration, taken once when the enumerator is created.
           */
          private Enumeration enum1;

          PayloadEnumerator() { 
               // getManifest may create the Manifest here, so a message without payloads yields an
               // enumerator that has no elements.
               enum1 = getManifest().getPayloadReferences();
          }
      
          public boolean hasMoreElements() {
               return enum1.hasMoreElements();
          }
      
          public Object nextElement() {
               try {
                    // Each reference becomes a wrapper through the same href-keyed cache as
                    // getPayload(int), so the enumerator and the getters share the same objects.
                    XMBPayloadReference ref = (XMBPayloadReference)enum1.nextElement();
                    String aref = ref.getXlinkHref();
                    XMBPayload payload = (XMBPayload)cachePayloads.get(aref);
                    if (payload == null) {           
                         payload= new XMBPayload();
                         Attachment dt = getAttachment(aref);
                         payload.setReference(ref);
                         payload.setData(dt);
                         cachePayloads.put(aref,payload);
                    }
                    return payload;
               }
               catch (NoSuchElementException e) {
                    // Past the end, the exception from the manifest enumeration is replaced by a
                    // new one whose message names this enumerator.
                    throw new NoSuchElementException("XMBMessage$PayloadEnumerator");
               }
          }
     }

    public String toString() {
        // get the header
        Item h = this.getHeaderItem("http://sap.com/xi/XI/Message/30", "Main");
        // Returns the message id from the Main header item when that item exists and is an
        // XMBMessageHeader. When it is absent or of another type, it falls back to
        // Message.toString.
        if (h != null) {
            try {
                XMBMessageHeader header = (XMBMessageHeader)h;
                return header.getMessageId().toString();
            } catch (ClassCastException e1) {
                return super.toString();
            }
        }
        return super.toString();
    }
}
