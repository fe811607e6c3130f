package com.sap.aii.af.sdk.xi.mo.xmb;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.DefaultItem;
import com.sap.aii.af.sdk.xi.mo.Item;
import com.sap.aii.af.sdk.xi.mo.MalformedMessageException;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.SOAPFault;
import com.sap.aii.af.sdk.xi.mo.wss.Security;
import com.sap.aii.af.sdk.xi.mo.wsu.Timestamp;
import com.sap.aii.af.sdk.xi.util.AckAttribute;
import com.sap.aii.af.sdk.xi.util.AckCategory;
import com.sap.aii.af.sdk.xi.util.AckRequestType;
import com.sap.aii.af.sdk.xi.util.AckStatus;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.ContentTypeDecoder;
import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.ErrorCategory;
import com.sap.aii.af.sdk.xi.util.ErrorCode;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.sdk.xi.util.IllegalValueException;
import com.sap.aii.af.sdk.xi.util.Logging;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.aii.af.sdk.xi.util.TraceLevel;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.guid.IGUID;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * This class provides only static operations that work on XMBMessages and all 
 * methods are called with an argument of type {@link com.sap.aii.af.sdk.xi.mo.Message}.
 */
public class XMBMessageOperator {

	public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/xmb/XMBMessageOperator.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
    
    private static final int TRACE_CONTENT_MAX = 100;			 //max. length of trace content string
	
	/** Flag indicating direction request */
	public static final int DIR_REQUEST = 0;

	/** Flag indicating direction response */
	public static final int DIR_RESPONSE = 1;
	
	/** mmheader default item */
	private static Binary mmheaderbin;

	/** 
	 * local name of MultiMessage header 
	 */
	public static final String MM_LCNAME = "MultiMessage";

    /**
     * local name of System data 
     */
    public static final String SYSTEM_LCNAME = "System";
 
    static {
    	try {
			mmheaderbin = new Binary("<sap:" + MM_LCNAME +
				" xmlns:sap='" + "http://sap.com/xi/XI/Message/30" + "'/>");
    	} catch (Exception e) {
    		// don't have to handle this
    	}
    }


	/** 
	 * Validates a {@link com.sap.aii.af.sdk.xi.mo.Message} object to check if it is an XMB 
	 * message. For a valid XMB message the following conditions must be satisfied:
     * <ul>
	 * <li> It must have at least a {@link com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageHeader}.</li>
	 * <li> If the manifest is set, every payload reference in it must point to an attachment 
	 * of the message.</li>
	 * <li> If the manifest is not set, the message must not have any attachments.</li>
	 * </ul>
	 * If one of these conditions is not satisfied 'false' will be returned. Otherwise 'true' will return.
	 * @param message The message to be checked
	 */
	public static boolean isValid(Message message) { 
      final String SIGNATURE = "isValid(Message)";
      if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
          TRACE.entering(SIGNATURE, new Object[] {message}); 
      } 
      // check if there is a XMBMessageHeader 
      XMBMessageHeader xmh = (XMBMessageHeader)message.getHeaderItem("http://sap.com/xi/XI/Message/30", "Main"); 
      // A message without the Main header is never valid, whatever its attachments.
      if (xmh==null) { 
          TRACE.debugT(SIGNATURE, "No Main Header found"); 
          if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
              TRACE.exiting(SIGNATURE, new Boolean(false)); 
          } 
          return false; 
      } 
        
   	  // check if there is a XMBManifest 
	  XMBManifest xma = (XMBManifest)message.getBodyItem("http://sap.com/xi/XI/Message/30", "Manifest"); 
	  // Without a manifest, the message is valid only if it carries no attachments at all.
	  if (xma==null) { 
          TRACE.debugT(SIGNATURE, "Number of Attachments = " + message.numberOfAttachments()); 
	      if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
	          TRACE.exiting(SIGNATURE, new Boolean(message.numberOfAttachments() == 0)); 
	      } 
	      return message.numberOfAttachments() == 0; 
	  } 
          
	  Enumeration e = xma.getPayloadReferences(); 
	  while (e.hasMoreElements()) { 
	      // check if XMBPayloadReference exists     
          XMBPayloadReference lref = (XMBPayloadReference) e.nextElement(); 
	      	if (lref==null) { 
              TRACE.debugT(SIGNATURE, "XMBPayloadReference is <null>.");  
	          if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
	              TRACE.exiting(SIGNATURE, new Boolean(false)); 
	          } 
	          return false; 
	      	} 
	     
	      	// Every manifest reference must resolve to an attachment. Attachments that no
	      	// reference names do not make the message invalid.
	      	Attachment dt = message.getAttachment(lref.getXlinkHref());  
	      	if(dt == null){ 
                TRACE.debugT(SIGNATURE, "Attachment is <null>.");  
                if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
                    TRACE.exiting(SIGNATURE, new Boolean(false)); 
                } 
                return false; 
	      	} 
	    
     	} 
        
    	if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
     		TRACE.exiting(SIGNATURE, new Boolean(true)); 
    	} 
      return true; 
	} 
	
	/** 
	 * Check if this message is a multimessage.
	 */
	public static boolean isMultimessage(Message message) {
		// A message counts as a multimessage purely because of the MultiMessage header item.
		Item i =
			message.getHeaderItem("http://sap.com/xi/XI/Message/30", MM_LCNAME);
		return (i != null);
	}
   
  /** 
	 * Creates an empty {@link com.sap.aii.af.sdk.xi.mo.Message} and sets the
     * XMBMessageHeader attributes to the following defaults:
     * <ul>
	 * <li> MessageId = set a new GUID </li>
     * <li> TimeSent = set the current time </li>
	 * <li> MustUnderstand = "true" </li>
	 * <li> Interface = null </li>
     * <li> InterfaceNamespace = null </li>
     * </ul> 
     * @return a new empty {@link com.sap.aii.af.sdk.xi.mo.Message} with a XMBMessageHeader
	 */

	public static Message createMessage() { 
		final String SIGNATURE = "createMessage()";
		TRACE.entering(SIGNATURE);

		// getMessageHeader with creation set to true adds the Main header with mustUnderstand set,
		// so the setters below always work on an existing header.
		Message msg = new Message(); 
		XMBMessageHeader xmh = getMessageHeader(msg, true); 
		xmh.setMessageId(GUIDFactory.getInstance().createGUID()); 
		xmh.setTimeSent(new Datetime());         
		xmh.setMustUnderstand(true); 
		xmh.setInterface(null);   
		xmh.setInterfaceNamespace(null);   
          

		TRACE.exiting(SIGNATURE, msg.toString());
		return msg; 
	} 

	/** 
	 * Creates an empty XMB message and sets the  XMBMessageHeader attributes to the following defaults:
	 * <ul>
	 * <li> MessageId = set a new GUID </li>
     * <li> TimeSent = set the current time </li>
	 * <li> MustUnderstand = "true" </li>
	 * <li> Interface = null </li>
     * <li> InterfaceNamespace = null </li>
	 * </ul>
	 * @return a new empty XMBMessage with {@link com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageHeader}
	 */
	public static XMBMessage createXMBMessage() { 
		final String SIGNATURE = "createXMBMessage()";
		TRACE.entering(SIGNATURE);
		
		XMBMessage msg = new XMBMessageImpl(); 
		XMBMessageHeader xmh = getMessageHeader((Message)msg, true); 
		xmh.setMessageId(GUIDFactory.getInstance().createGUID()); 
		xmh.setTimeSent(new Datetime());         
		xmh.setMustUnderstand(true); 
		xmh.setInterface(null);   
		xmh.setInterfaceNamespace(null);  

		TRACE.exiting(SIGNATURE, msg.toString());
		return msg; 
	} 
	
	/** 
	* Creates an empty XMB message and sets main attributes to a 
	* client-defined value.
	* The WsuIdAttribute of the XMBManifest is set as well.
	* @param msgClass the message class of this message
	* @param procMode the processing mode of this message
	* @param msgId the message id of this message
	* @param refToMsgId the ref to message id of this message
	* @param convId the conversation id of this message
	* @param interfaceName the name of the interface contained in the Xi message
	* @param interfaceNamespace the namespace of the interface contained in the Xi message
	* @param wsuIdMainHeaderAttribute the wsuId attribute of the XMBMessageHeader
	* @param wsuIdManifestAttribute the wsuId attribute of the XMBManfiest  
	* @return XMBMessageImpl 
	*/
	public static XMBMessage createXMBMessage(MessageClass msgClass, ProcessingMode procMode,
		IGUID msgId, IGUID refToMsgId, String convId,
		String interfaceName, String interfaceNamespace,
		String wsuIdMainHeaderAttribute, String wsuIdManifestAttribute) { 
		
		final String SIGNATURE = "createXMBMessage(MessageClass, ProcessingModeIGUID, IGUID, String, String, String, String, String)";
		TRACE.entering(SIGNATURE, new Object[] {msgClass, procMode, msgId, refToMsgId, convId, interfaceName, 
				interfaceNamespace, wsuIdMainHeaderAttribute, wsuIdManifestAttribute});
		
		XMBMessage msg = new XMBMessageImpl(); 
		// The manifest is created eagerly here, unlike in the no-argument factories, so its wsu Id
		// can be set.
		XMBMessageHeader xmh = getMessageHeader((Message)msg,true);
		XMBManifest xma = getManifest((Message)msg,true);
				
        xmh.setMessageClass(msgClass);
        xmh.setProcessingMode(procMode);
        xmh.setMessageId(msgId); 
		xmh.setTimeSent(new Datetime());         
		xmh.setMustUnderstand(true); 
		xmh.setInterface(interfaceName);   
		xmh.setInterfaceNamespace(interfaceNamespace);   
        xmh.setRefToMessageId(refToMsgId);
        xmh.setConversationId(convId);
		xmh.setWsuIdAttribute(wsuIdMainHeaderAttribute);
		xma.setWsuIdAttribute(wsuIdManifestAttribute);
		
		TRACE.exiting(SIGNATURE, msg.toString());
		return msg; 
	} 

	/** 
	 * Creates an empty XMB message but does not create a XMBMessageHeader.
	 * @return a new empty XMB message without {@link com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageHeader}
	 */
	public static XMBMessage createEmptyXMBMessage() { 
		final String SIGNATURE = "createEmptyXMBMessage()";
		TRACE.entering(SIGNATURE);
		
		XMBMessage msg = new XMBMessageImpl(); 

		TRACE.exiting(SIGNATURE, msg.toString());
		return msg; 
	} 

	/** 
	 * The given {@link com.sap.aii.af.sdk.xi.mo.Message} will be converted to {@link com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage}.
	 * @param m message to be converted
	 * @return XMBMessage
	 */
	public static XMBMessage createXMBMessage(Message m) { 
		final String SIGNATURE = "createXMBMessage(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {	
			TRACE.entering(SIGNATURE, new Object[] {m}); 
		}
		XMBMessage msg = new XMBMessageImpl(m); 
          
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {	
			TRACE.exiting(SIGNATURE, msg.toString());
		}
		return msg; 
	}

    /**
     * Clone message.
     * Clones the given message. The main header is recreated from the values
     * of the original message and the manifest is replaced by a clone.
     * @param message message to be cloned
     */
    public static Message cloneMessage(Message message) {
        // clone complete message
        Message messageCopy = (Message)message.clone();
        // delete old header
        messageCopy.deleteHeaderItem("http://sap.com/xi/XI/Message/30", "Main");
        // create new header
        XMBMessageHeader xmh2 = new XMBMessageHeader();
        xmh2.setMustUnderstand(true);
        messageCopy.addHeaderItem("http://sap.com/xi/XI/Message/30", "Main", xmh2);
        // set header contents
        XMBMessageOperator.setMessageClass(messageCopy, XMBMessageOperator.getMessageClass(message));
		XMBMessageOperator.setProcessingMode(messageCopy, XMBMessageOperator.getProcessingMode(message));
		XMBMessageOperator.setMinorVersion(messageCopy,XMBMessageOperator.getMinorVersion(message));
		XMBMessageOperator.setTimeSent(messageCopy,XMBMessageOperator.getTimeSent(message));
        XMBMessageOperator.setMessageId(messageCopy, XMBMessageOperator.getMessageId(message));
        XMBMessageOperator.setRefToMessageId(messageCopy, XMBMessageOperator.getRefToMessageId(message));
        XMBMessageOperator.setConversationId(messageCopy, XMBMessageOperator.getConversationId(message));
        XMBParty sender = XMBMessageOperator.getSenderParty(message);
        // A missing sender leaves the copy's sender party untouched, but the sender service is
        // still copied.
        if(sender != null) {
            XMBMessageOperator.setSenderParty(messageCopy, sender.getName(), sender.getPartyAgency(), sender.getPartyScheme());
        }
        XMBMessageOperator.setSenderService(messageCopy, XMBMessageOperator.getSenderService(message));
    	XMBParty receiver = XMBMessageOperator.getReceiverParty(message);
    	if(receiver != null) {
        	XMBMessageOperator.setReceiverParty(messageCopy, receiver.getName(), receiver.getPartyAgency(), receiver.getPartyScheme());
    	}
    	XMBMessageOperator.setReceiverService(messageCopy, XMBMessageOperator.getReceiverService(message));
        XMBMessageOperator.setInterface(messageCopy, XMBMessageOperator.getInterfaceName(message), XMBMessageOperator.getInterfaceNamespace(message));
        XMBManifest xma = (XMBManifest)message.getBodyItem("http://sap.com/xi/XI/Message/30", "Manifest");
        // The copy's manifest is removed unconditionally and replaced by a clone of the original's
        // manifest if one exists, so the two messages never share a manifest.
        messageCopy.deleteBodyItem("http://sap.com/xi/XI/Message/30", "Manifest");
        if(xma != null) {
            XMBManifest xma2 = (XMBManifest)xma.clone();
            messageCopy.addBodyItem("http://sap.com/xi/XI/Message/30", "Manifest", xma2);
        }

        return messageCopy;
    }
        
    /**
     * Clone XI headers.
     * The XI specific header elements are replaced by clones.
     */
	public static void cloneXIHeaders(Message message) {
        // clone XMBHopListHeader if available
        XMBHopListHeader xho = (XMBHopListHeader)message.getHeaderItem(XMBHopListHeader.NSURI, XMBHopListHeader.LCNAME);
        // Each header is removed and re-added as a clone, so the message stops sharing the
        // instance with any message it was copied from.
        if(xho != null) {
        	message.deleteHeaderItem(XMBHopListHeader.NSURI, XMBHopListHeader.LCNAME);
            message.addHeaderItem(XMBHopListHeader.NSURI, XMBHopListHeader.LCNAME, (XMBHopListHeader)xho.clone());
        }
        
        // clone XMBReliableMessagingHeader if available
        XMBReliableMessagingHeader rmh = (XMBReliableMessagingHeader)message.getHeaderItem(XMBReliableMessagingHeader.NSURI,
            XMBReliableMessagingHeader.LCNAME);
        if(rmh != null) {
        	message.deleteHeaderItem(XMBReliableMessagingHeader.NSURI, XMBReliableMessagingHeader.LCNAME);
            message.addHeaderItem(XMBReliableMessagingHeader.NSURI, XMBReliableMessagingHeader.LCNAME, rmh.clone());
        }
        
        // clone XMBPassportHeader if available
        XMBPassportHeader ph = (XMBPassportHeader)message.getHeaderItem(XMBPassportHeader.NSURI,
            XMBPassportHeader.LCNAME);
        if(ph != null) {
        	message.deleteHeaderItem(XMBPassportHeader.NSURI, XMBPassportHeader.LCNAME);
            message.addHeaderItem(XMBPassportHeader.NSURI, XMBPassportHeader.LCNAME, (XMBPassportHeader)ph.clone());
        }
          
        // clone DynamicConfiguration if available
        DynamicConfiguration dc = (DynamicConfiguration)message.getHeaderItem("http://sap.com/xi/XI/Message/30",
            "DynamicConfiguration");
        if(dc != null) {
        	message.deleteHeaderItem("http://sap.com/xi/XI/Message/30", "DynamicConfiguration");
            message.addHeaderItem("http://sap.com/xi/XI/Message/30", "DynamicConfiguration", (DynamicConfiguration)dc.clone());
        }
          
        // clone System if avalabile
        DynamicConfiguration sys = (DynamicConfiguration)message.getHeaderItem("http://sap.com/xi/XI/Message/30",
            SYSTEM_LCNAME);
        if(sys != null) {
          message.deleteHeaderItem("http://sap.com/xi/XI/Message/30", SYSTEM_LCNAME);
          message.addHeaderItem("http://sap.com/xi/XI/Message/30", SYSTEM_LCNAME, (DynamicConfiguration)sys.clone());
        }

    }

    /**
     * Clone payload containers.
     * The attachments of the message are replaced by clones.
     */
    public static void clonePayloadContainers(Message message) {

    	// clone the attachements
      int n = message.numberOfAttachments();
      // collect the clones before the attachments of the message are cleared
      Vector tmp = new Vector(n);
      for (int i = 0; i < n; i++) {
        Attachment att = message.getAttachment(i);
        tmp.add(att.clone());
      }
      message.clearAttachments();
      for (int i = 0; i < n; i++) {
        Attachment att = (Attachment)tmp.get(i);
        // Clones are re-added in their original order under their own names.
        message.addAttachment(att.getName(), att);
      }
    }
    
    
	/**
	 * Split a given multimessage into its atomic messages and return these
	 * messses. If any application payload containers are included in the
	 * multimessage object, these are added as Document to the 
	 * individual messages. The remaining payload containers are added
	 * as Attachments, using the xlink references for references.
	 * 
	 * The header items contain the EXACT values as 
	 * in the multimessage header, i.e. if they contain a multimessage guid,  
	 * it has to be discarded by the caller.
	 */
	public static Message[] splitMultimessage(Message message)
		throws MalformedMessageException {
		final String SIGNATURE = "splitMultimessage(Message)";
		
		if(TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		}
		Vector childmessages = new Vector();
		// Now over the payloads and do the copying
		for (Enumeration e = getPayloads(message); e.hasMoreElements();) {
			XMBPayload pld = (XMBPayload) e.nextElement();
			if (pld.getPayloadType() == PayloadType.APPLICATION) {
				// create a new message
				Message yourchildmessage = new Message();
				// add the child message to the list of children
				childmessages.add(yourchildmessage);
				// and set the root document
				yourchildmessage.setRootDocument(
					message.getAttachment(pld.getLocation()));
			}
		}
		if(TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "number of child messages " +
										childmessages.size());
		}
		for(int m = 0; m < childmessages.size(); m++) {
			Message childmessage = (Message)childmessages.elementAt(m);
			// reparse the root document
			childmessage.reparseRootDocument();
			// now insert all (relevant) header items
			Enumeration e1 = message.getHeaderItems();
			while(e1.hasMoreElements()) {
				Item hi = (Item)e1.nextElement();
				// exceptions: Multimessage itself
				if(hi.getNamespaceURI().equals("http://sap.com/xi/XI/Message/30") &&
				   hi.getLocalName().equals(MM_LCNAME))
					continue;
				// don't replace copied elements'
				if(childmessage.getHeaderItem(hi.getNamespaceURI(),
											  hi.getLocalName()) != null) {
					continue;
				}
				// some items must be modified
				if(hi instanceof XMBHopListHeader) {
					hi = (Item)((XMBHopListHeader)hi).clone();
				}
				if(hi instanceof DynamicConfiguration) {
					hi = (Item)((DynamicConfiguration)hi).clone();
				}
				if(hi instanceof XMBPassportHeader) {
					hi = (Item)((XMBPassportHeader)hi).clone();
				}
                if(hi instanceof XMBReliableMessagingHeader) {
                    hi = (Item)((XMBReliableMessagingHeader)hi).clone();
                }
				childmessage.addHeaderItem(hi.getNamespaceURI(),
										   hi.getLocalName(),
										   hi);
			}
			// now insert all attachments provided in the original list
			XMBManifest manifest =
				(XMBManifest) childmessage.getBodyItem("http://sap.com/xi/XI/Message/30",
													   "Manifest");
			if(manifest != null)
			for(Enumeration e2 = manifest.getPayloadReferences();
				e2.hasMoreElements(); ) {
				XMBPayloadReference ref = (XMBPayloadReference) e2.nextElement();
				String xlinkRef = ref.getXlinkHref();
				Attachment att = message.getAttachment(xlinkRef);
				// References that have no matching attachment in the multimessage are skipped
				// silently.
				if(att != null)
					childmessage.addAttachment(xlinkRef, att);
			}
		}
	    if(TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "sussessfully split");
		}
		Message []msgarray =
			(Message[])childmessages.toArray(new Message[childmessages.size()]);
		if(TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}
		return msgarray;
	}
	
	/**
	 * Creates a multimessage object from a given array of messages. If a root 
	 * Message is provided, the payloads are added to it; otherwise a new
	 * message is created. The SOAP envelope of each message is added as
	 * application payload, the other payloads are added once per location.
	 *
	 * @param root pre-built root Message
	 * @param messages array of messages to be merged
	 * @return merged message
	 */
	public static Message mergeMultimessage(Message root, Message[] messages)
		throws IOException {
		final String SIGNATURE = "mergeMultimessage(Message[])";
		
		if(TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { messages });
		}
		// A root given by the caller is modified in place and returned. Otherwise a new message
		// with a fresh main header is used.
		Message multimessage = root != null ? root : createMessage();
		// create one mmheader
		DefaultItem mmheader = new DefaultItem();
		// can't handle exception... 
		try {
			// mmheaderbin is built once in the static initializer and shared by every merge.
			mmheader.setData(mmheaderbin);
		} catch (XMLScanException e) {
			TRACE.errorT(SIGNATURE, "MultiMessage header not instantiable");
		}
		multimessage.addHeaderItem(mmheader.getNamespaceURI(),
								   mmheader.getLocalName(),
							       mmheader);
		// payloads already added
		HashMap payloads = new HashMap();
		for(int i = 0; i < messages.length; i++) {
			Message message = messages[i];
			// clear the root document to reconvert the message data into the
			// root document
			message.rebuildRootDocument(null);
			// add the root document into a new attachment container
			addPayload(multimessage,
					   message.getRootDocument().getData(),
					   "text/xml; charset=UTF-8",
					   "SOAP-" + (i + 1),
					   "SOAP Envelope",
					   PayloadType.APPLICATION);
			// add all other payloads
			for(Enumeration e = getPayloads(message); e.hasMoreElements();) {
				XMBPayload pld = (XMBPayload)e.nextElement();
				String pldloc = pld.getLocation();
					// th simplest version: copy the payloads
				if(pld.getPayloadType() == PayloadType.APPLICATION) {
					// Inside the multimessage, only the envelopes are APPLICATION. Each message's
					// own application payload is demoted here, and the XMBPayload itself is
					// modified.
					pld.setPayloadType(PayloadType.APPLICATION_ATTACHMENT);
				}
				// Payloads are deduplicated by location across all messages. The first message
				// that carries a given location supplies the attachment.
				if(payloads.get(pldloc) == null) {
					payloads.put(pldloc, pld);
					addPayload(multimessage, pld);
				}
			}
		}
		if(TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "sussessfully merged");
		}
		if(TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}
		return multimessage;
	}
	
	/**
	 * Creates a multimessage object from a given array of messages. 
	 *
	 * @param messages array of messages to be merged
	 * @return merged message
	 */
	public static Message mergeMultimessage(Message[] messages)
		throws IOException {
		return mergeMultimessage(null, messages);
	}

	/** 
	 * Retrieves the major version number of this message that is stored in the
	 * XMBMessageHeader.
	 * @param message - message to be worked on
	 * @return the major version number of this message 
	 */
	public static int getMajorVersion(Message message) { 
		XMBMessageHeader mh = getMessageHeader(message, false);
		// -1 signals a missing main header. A header that is present returns its own value.
		return mh != null ? mh.getMajorVersion() : -1; 
	} 

	/** 
	 * Stores the major version number of this message in the XMBMessageHeader.
	 * @param message - message to be worked on
	 * @param version - the major version number of this message 
	 */
	public static void setMajorVersion(Message message, int version) { 
		getMessageHeader(message, true).setMajorVersion(version); 
	} 
	
	/** 
	 * Retrieves the minor version number of this message that is stored in the XMBMessageHeader.
	 * @param message - message to be worked on
	 * @return the minor version number of this message 
	 */
	public static int getMinorVersion(Message message) { 
		XMBMessageHeader mh = getMessageHeader(message, false);
		// -1 signals a missing main header, as with the major version.
		return mh != null ? mh.getMinorVersion() : -1;  
	}    
		
	/** 
	 * Stores the minor version number of this message in the XMBMessageHeader.
	 * @param message - message to be worked on
	 * @param version - the minor version number of this message 
	 */
	public static void setMinorVersion(Message message, int version) { 
		getMessageHeader(message,true).setMinorVersion(version); 
	}           
		
	/**
	 * Stores the information of the sender that is represented by the parameters in the 
	 * XMBParty of the XMBMessageHeader.
	 * @param message - message to be worked on
	 * @param senderName - name of the sender 
	 * @param senderAgency - agency of the sender
	 * @param senderScheme - scheme of the sender
	 * @param senderService - service of the sender
	 * @return the XMBParty that encapsulates all info of the sender party
	 */
	public static XMBParty setSender(Message message, String senderName, String senderAgency,
			String senderScheme, String senderService) {
		final String SIGNATURE = "setSender(Message, String, String, String, String)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message, senderName, senderAgency, senderScheme, senderService });
		}

		XMBParty sender = getMessageHeader(message, true).getSenderParty();  
		sender.setParty(senderName, senderAgency, senderScheme, senderService);			
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, sender);
		}
		return sender;
	} 
    
    /**
     * Stores the given sender party in the XMBMessageHeader.
     * @param message - message to be worked on
     * @param party - the sender party
     */
    public static void setSender(Message message, XMBParty party) { 
        final String SIGNATURE = "setSender(Message, XMBParty)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { message, party });
        }

        getMessageHeader(message, true).setSenderParty(party);

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
        }
    } 

    /**
     * Creates an empty XMBParty; the message itself is not changed.
     * @param message - message to be worked on
     */
    public static void setSender(Message message) { 
        final String SIGNATURE = "setSender(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { message });
        }
        XMBParty fromParty = new XMBParty();
        fromParty.setService(null);

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
        }
    } 
    
    /**
     * Retrieves the XMBParty from the XMBMessageHeader of the message.
     * @param message - message to be worked on
     * @return the sender XMBParty found inside the XMBMessageHeader  (null, if not found due to invalid message)
     */
    public static XMBParty getSender(Message message) { 
		final String SIGNATURE = "getSender(message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		}
           
        XMBParty sender = null;
        XMBMessageHeader mh = getMessageHeader(message, false);
        if (mh != null) {
        sender = mh.getSenderParty();
    	}
      
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, sender);
		}
		return sender;
    } 
    
    /**
     * Stores the information that is represented by the parameters in the 
     * sender party of the XMBMessageHeader.
     * @param message - message to be worked on
     * @param partyName - name of the sender 
     * @param partyAgency - agency of the sender
     * @param partyScheme - scheme of the sender
     */
    public static void setSenderParty(Message message, String partyName, String partyAgency, String partyScheme) { 
		final String SIGNATURE = "setSenderParty(Message, String, String, String)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message, partyName, partyAgency, partyScheme });
		}
          
		XMBParty sender = getMessageHeader(message,true).getSenderParty();
		sender.setName(partyName);
		sender.setPartyAgency(partyAgency);
		sender.setPartyScheme(partyScheme);
      
          
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}
    } 
    
    /**
     * Retrieves the XMBParty from the XMBMessageHeader of the message.
     * @param message - message to be worked on
     * @return the sender XMBParty found inside the XMBMessageHeader  (null, if not found due to invalid message)
     */
    public static XMBParty getSenderParty(Message message) { 
		final String SIGNATURE = "getSenderParty(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		}
        XMBParty p = null;
		XMBMessageHeader mh = getMessageHeader(message, false);
		if (mh != null) {
        p = mh.getSenderParty();
		} 
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, p);
		}
		return p;
	} 
    
    /**
     * Retrieves the name from the XMBParty from the XMBMessageHeader of the message.
     * @param message - message to be worked on
     * @return the sender name found inside the XMBMessageHeader  (null, if not found due to invalid message)
     */
    public static String getSenderName(Message message) { 
		final String SIGNATURE = "getSenderName(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		}
        String name = null;
		XMBMessageHeader mh = getMessageHeader(message, false);
		if (mh != null) {
        	name = mh.getSenderParty().getName();
		}
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, name);
		}
		return name;
    } 

    /**
     * Stores the service of the sender party of the XMBMessageHeader.
     * @param message - message to be worked on
     * @param service - service of the sender
     */
    public static void setSenderService(Message message, String service) { 
        final String SIGNATURE = "setSenderService(Message, String)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { message, service });
        }

        XMBParty sender = getMessageHeader(message, true).getSenderParty();
        sender.setService(service);

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
        }
    }
    
    /**
     * Retrieves the service from the XMBParty from the XMBMessageHeader of the message.
     * @param message - message to be worked on
     * @return the sender service found inside the XMBMessageHeader  (null, if not found due to invalid message)
     */
    public static String getSenderService(Message message) { 
	  final String SIGNATURE = "getSenderService(Message)";
	  if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
	  TRACE.entering(SIGNATURE, new Object[] { message });
	  }
	  String service = null;
	  XMBMessageHeader mh = getMessageHeader(message, false);
	  if (mh != null) {
	  	service = mh.getSenderParty().getService();
	  }
	  if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
	  TRACE.exiting(SIGNATURE, service);
	  }
	  return service;
    }

    /**
     * Retrieves the sender XMBParty from the XMBMessagHeader.
     * @param message the message 
     * @return the sender XMBParty (null, if no MessageHeader)
     */
    public static XMBParty getFromParty(Message message) { 
		XMBMessageHeader mh = getMessageHeader(message, false);
		return mh != null ? mh.getSenderParty() : null;
    } 
    
    
    /**
     * Sets the from party in the XMBMessagHeader.
     * @param message the message
     * @param party the from party
     */
    public static void setFromParty(Message message, XMBParty party) { 
	  getMessageHeader(message, true).setFromParty(party);
    } 
    
    /**
     * Sets the party name and the interface namespace and local name
     * in the sender party of the XMBMessageHeader.
     * @param message the message
     * @param partyName the party name
     * @param partyInterfaceNSURI the interface namespace URI 
     * @param partyInterfaceLCNAME the interface local name
     * @return the XMBParty source party
     */
    public static XMBParty setFromParty(Message message, String partyName, String partyInterfaceNSURI, String partyInterfaceLCNAME) {
	  XMBParty party = getMessageHeader(message, true).getSenderParty();
      party.set(partyName, partyInterfaceNSURI, partyInterfaceLCNAME);
      return party;
	}
    
    /**
     * Stores the information of the receiver that is represented by the parameters in the 
     * XMBParty of the XMBMessageHeader.
     * @param message - message to be worked on
     * @param partyName - name of the receiver 
     * @param partyAgency - agency of the receiver
     * @param partyScheme - scheme of the receiver
     * @param service - service of the receiver
    */
    public static void setReceiver(Message message, String partyName, String partyAgency,
    		String partyScheme, String service) {
    final String SIGNATURE = "setReceiver(Message, String, String, String, String)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] {message,partyName, partyAgency, partyScheme, service});
		}
          
          XMBParty receiver = getMessageHeader(message,true).getToParty();
          receiver.setName(partyName);
          receiver.setPartyAgency(partyAgency);
          receiver.setPartyScheme(partyScheme);
          receiver.setService(service);		
          
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}
    } 
    
    /**
     * Adds a receiver party with the given values to the XMBMessageHeader.
     * @param message - message to be worked on
     * @param partyName - name of the receiver 
     * @param partyAgency - agency of the receiver
     * @param partyScheme - scheme of the receiver
     * @param service - service of the receiver
    */
    public static void addReceiver(Message message, String partyName, String partyAgency,
    		String partyScheme, String service) {
    final String SIGNATURE = "addReceiver(Message, String, String, String, String)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] {message,partyName, partyAgency, partyScheme, service});
		}
          
          XMBParty receiver = getMessageHeader(message,true).addToParty();
          receiver.setName(partyName);
          receiver.setPartyAgency(partyAgency);
          receiver.setPartyScheme(partyScheme);
          receiver.setService(service);		
          
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}
    } 
    
    /**
     * Retrieves the number of the 'receiver' information of the message.
     * @param message - message to be worked on
     * @return the number of the 'receiver' information (-1 if no XMBMessageHeader)
     */
    public static int numberOfReceivers(Message message) { 
        final String SIGNATURE = "numberOfReceivers(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { message });
        }
        // -1 means there is no main header. 0 means there is a header with no receivers.
        int index = -1;
        XMBMessageHeader mh = getMessageHeader(message, false);
        if (mh != null) {
            index = mh.numberOfToParties();
        } 
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE, new Integer(index));
        }
        return index;
    }     
    
    
    /**
     * Retrieves the XMBParty from the XMBMessagHeader that describes the
     * receiver of a message.
     * 
     * @param message the message 
     * @return the receiver XMBParty
     */
    public static XMBParty getReceiver(Message message) {  
        final String SIGNATURE = "getReceiver(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { message });
        }
        XMBParty receiver = null;
        XMBMessageHeader mh = getMessageHeader(message, false);
        if (mh != null) {
            receiver = mh.getReceiver();
        }       
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE, receiver);
        }
        return receiver;        
    }


    /**
     * Retrieves the XMBParty from the XMBMessagHeader that describes the
     * n-th receiver of a message.
     * 
     * @param message the message 
     * @param index the number of the receiver we want to get the information for
     * @return the receiver XMBParty. <code>null</code> if index is out of bounds
     */
    public static XMBParty getReceiver(Message message, int index) {  
		final String SIGNATURE = "getReceiver(Message, int)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message, new Integer(index)});
		}
		// numberOfReceivers returns -1 without a main header, so any index then fails this test
		// and null is returned.
		if (index < numberOfReceivers(message))  {
			XMBParty receiver = getMessageHeader(message, false).getToParty(index);
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
				TRACE.exiting(SIGNATURE, receiver);
			}
			return receiver;
		} else {
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
				TRACE.exiting(SIGNATURE, null);
			}
			return null;
		}        
    }    
    
    
    /**
     * Stores the information of the receiver that is represented by the parameters in the 
     * XMBParty of the XMBMessageHeader.
     * @param message - message to be worked on
     * @param partyName - name of the receiver 
     * @param partyAgency - agency of the receiver
     * @param partyScheme - scheme of the receiver
     */
    public static void setReceiverParty(Message message, String partyName, String partyAgency, String partyScheme) { 
		final String SIGNATURE = "setReceiverParty(Message, String, String, String)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message, partyName, partyAgency, partyScheme });
		}
          
		XMBParty receiver = getMessageHeader(message,true).getToParty();
		receiver.setName(partyName);
		receiver.setPartyAgency(partyAgency);
		receiver.setPartyScheme(partyScheme);      
          
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}
    } 
    
    /**
     * Retrieves the receiver XMBParty from the XMBMessagHeader.
     * @param message - message to be worked on
     * @return the receiver XMBParty
     */
    public static XMBParty getReceiverParty(Message message) {
		final String SIGNATURE = "getReceiverParty(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		}     	
		XMBParty receiver = null;
        XMBMessageHeader mh = getMessageHeader(message, false);
		if (mh != null) {
			receiver = mh.getReceiver();
		} 
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, receiver);
		}
		return receiver;
    } 
    
    /**
     * Retrieves the name from the XMBParty from the XMBMessageHeader of the message.
     * @param message - message to be worked on
     * @return the receiver name found inside the XMBMessageHeader (null if not found)
     */
    public static String getReceiverName(Message message) { 
		final String SIGNATURE = "getReceiverName(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		}
		XMBParty receiver = null;
        XMBMessageHeader mh = getMessageHeader(message, false);
		if (mh != null) {
			receiver = mh.getReceiver();
		} 
		if (receiver != null) {
			String name = receiver.getName();
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
				TRACE.exiting(SIGNATURE, name);
			}
			return name;
		} else {
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
				TRACE.exiting(SIGNATURE, null);
			}
			return null;
		}
    } 
    
    
    /**
     * Retrieves the name from the nth receiver from the XMBMessageHeader of the message.
     * 
     * @param message - message to be worked on
     * @param index the number of the receiver we want to get the name from
	 * @return the receiver name found inside the XMBMessageHeader (null if not found)     
     */
    public static String getReceiverName(Message message, int index) { 
		final String SIGNATURE = "getReceiverName(Message, int)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message, new Integer(index) });
		}
		XMBParty receiver = null;
		// When this test passes, the main header is known to exist, so getMessageHeader(message,
		// false) is not null.
		if (index < numberOfReceivers(message)) {
			receiver = getMessageHeader(message, false).getToParty(index);
		} 
		if (receiver != null) {
			String name = receiver.getName();
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
				TRACE.exiting(SIGNATURE, name);
			}
			return name;
		} else {
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
				TRACE.exiting(SIGNATURE, null);
			}
			return null;
		}

    }     

    /**
     * Stores the service of the receiver party of the XMBMessageHeader.
     * 
     * @param message - message to be worked on
     * @param service - service of the receiver
     */
    public static void setReceiverService(Message message, String service) { 
        final String SIGNATURE = "setReceiverService(Message, String)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { message, service });
        }

        XMBParty receiver = getMessageHeader(message, true).getToParty();
        receiver.setService(service);

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
        }
    }
    /**
     * Retrieves the service from the receiver XMBParty from the XMBMessageHeader of the message.
     * @param message - message to be worked on
     * @return the receiver service found inside the XMBMessageHeader (null if not found)
     */
    public static String getReceiverService(Message message) { 
		final String SIGNATURE = "getReceiverService(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		}
		XMBParty p = null;
        XMBMessageHeader mh = getMessageHeader(message, false);
		if (mh != null) {
			p = mh.getReceiver();
		}
		if (p != null)  {
			String service = p.getService();
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
				TRACE.exiting(SIGNATURE, service);
			}
			return service;
		} else {
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
				TRACE.exiting(SIGNATURE, null);
			}
			return null;
		}
    } 
    
    /**
     * Retrieves the first receiver XMBParty from the XMBMessagHeader.
	 * 
     * @param message the message 
     * @return the first party from the to parties list inside the XMBMessageHeader (null, if no MessageHeader)
     */
    public static XMBParty getToParty(Message message) {
		XMBMessageHeader mh = getMessageHeader(message, false); 
        return mh != null ? mh.getToParty() : null;
    } 
    /**
     * Retrieves all receiver parties from the XMBMessagHeader.
     * @param message the message 
     * @return an enumeration of XMBParty objects (null, if no MessageHeader)
     */
    public static Enumeration getToParties(Message message) {
		XMBMessageHeader mh = getMessageHeader(message, false); 
        return mh != null ? mh.getToParties() : null;
    } 
    
    /**
     * Retrieves an array of all to parties from the XMBMessage.
     * 
     * @param message the message - <b>must not be null</b>
     * @return an XMBParty array containing all To parties (null, if no MessageHeader)
     */
    public static XMBParty [] getToPartiesArray(Message message) {
		XMBMessageHeader mh = getMessageHeader(message, false); 
        return mh != null ? mh.getToPartiesArray() : null;
    } 
    
    /**
     * Replaces all To parties in the header with the given parties array.
     * 
     * @param message the message - <b>must not be null</b>
     * @param parties the array of given parties - <b>must not be null</b>
     */
    public static void setToPartiesArray(Message message, XMBParty [] parties) {
		getMessageHeader(message, true).setToPartiesArray(parties);
    } 
    
    /**
     * Replaces a Message header receiver party.
     * 
     * @param message the message - <b>must not be null</b>
     * @param party the receiver party to be set - <b>must not be null</b>
     */
    public static void setToParty(Message message, XMBParty party) {
        getMessageHeader(message, true).setToParty(party);
    }
    
    /**
     * Replaces a Message header receiver party. This method allows
     * the use of any of the parameters as <code>null</code> value.
     * 
     * @param message the message - <b>must not be null</b>
     * @param receiverName the receiver name string - may be <code>null</code>
     * @param receiverAgency the receiver agency string - may be <code>null</code>
     * @param receiverScheme the receiver scheme string - may be <code>null</code>
     * @param receiverService the receiver service string - may be <code>null</code>
     */
    public static void setToPartyKeys(Message message, String receiverName, String receiverAgency, 
            String receiverScheme, String receiverService) {
        XMBParty toParty = getMessageHeader(message, true).getToParty();
        toParty.setParty(receiverName, receiverAgency, receiverScheme, receiverService);
    }
    
    /**
     * Replaces a Message header receiver party. This method allows
     * the use of any of the parameters as <code>null</code> value.
     * 
     * @param message the message - <b>must not be null</b>
     * @param partyName the receiver name string - may be <code>null</code>
     * @param partyInterfaceNSURI the receiver interface URI string - may be <code>null</code>
     * @param partyInterfaceLCNAME the receiver interface local name string - may be <code>null</code>
     */
    public static XMBParty setToParty(Message message, String partyName, String partyInterfaceNSURI, String partyInterfaceLCNAME) {
	  XMBParty party = getMessageHeader(message, true).getToParty();
      party.set(partyName, partyInterfaceNSURI, partyInterfaceLCNAME);
      return party;
	}

    /**
	 * Add an XMB Party object to the Message header that describes
	 * a receiver of a message.
     * 
     * @param message the message
     * @param toParty the additional receiver of the message
     */
    public static void addToParty(Message message, XMBParty toParty) {
        getMessageHeader(message, true).addToParty(toParty);
    }
    
    /**
     * Add an XMB Party object to the Message header that describes
     * a receiver of a message. This method allows the use of 
     * any of the parameters as <code>null</code> value.
     * 
     * @param message the message
     * @param partyName the receiver name string - may be <code>null</code>
     * @param partyInterfaceNSURI the receiver interface URI string - may be <code>null</code>
     * @param partyInterfaceLCNAME the receiver interface local name string - may be <code>null</code>
     */
    public static XMBParty addToParty(Message message, String partyName, String partyInterfaceNSURI, String partyInterfaceLCNAME) {
	  XMBParty party = addToParty(message);
      party.set(partyName, partyInterfaceNSURI, partyInterfaceLCNAME);
      return party;
	}
    
    /**
	 * Add an empty XMB Party object to the Message header that describes
     * a receiver of a message. It must be filled with values later.
     * 
     * @param message the message
     */
    public static XMBParty addToParty(Message message) {
		XMBParty toParty = new XMBParty();
		getMessageHeader(message, true).addToParty(toParty);
		return toParty;
    }
    
    /**
     * Insert an XMB Party object into the Message header that describes
     * a receiver of a message. The XMBParty is inserted in the list of
     * receiver parties at the given position.<br>
     * Note: if you want to replace an existing XMBParty by a new one, you
     * have to delete the old one first.
     * 
     * @param message the message
     * @param toParty the additional receiver of the message
     * @param index the index where to insert
     */
    public static void insertToParty(Message message, XMBParty toParty, int index) {
        getMessageHeader(message, true).insertToParty(toParty, index);
    }
    
    /**
     * Insert an XMB Party object into the Message header that describes
     * a receiver of a message. The XMBParty is inserted in the list of
     * receiver parties at the given position. This method
     * allows the use of any of the parameters as <code>null</code> value.
     * <br><b>Note</b>:if you want to replace an existing XMBParty by a new one, you
     * have to delete the old one first.
     * 
     * @param message the message
     * @param partyName the receiver name string - may be <code>null</code>
     * @param partyInterfaceNSURI the receiver interface URI string - may be <code>null</code>
     * @param partyInterfaceLCNAME the receiver interface local name string - may be <code>null</code>
     * @param index the index where to insert
     */
    public static XMBParty insertToParty(Message message, String partyName, String partyInterfaceNSURI, String partyInterfaceLCNAME, int index) {
	  XMBParty party = insertToParty(message, index);
      party.set(partyName, partyInterfaceNSURI, partyInterfaceLCNAME);
      return party;
	}
    
    /**
     * Insert an empty XMB Party object into the Message header that 
     * describes a receiver of a message. It must be filled with values later.
     * <br><b>Note</b>:if you want to replace an existing XMBParty by a new one, you
     * have to delete the old one first.
     *
     * @param message the message
     * @param index the index where to insert
     */
    public static XMBParty insertToParty(Message message, int index) {
        XMBParty toParty = new XMBParty();
		getMessageHeader(message, true).insertToParty(toParty, index);
        return toParty;
    }
    
    /**
     * Deletes 1 receiver party from the XMBMessageHeader.
     * @param message the message
     * @param index the index of the party to be deleted
     */
    public static void deleteToParty(Message message, int index) {
        getMessageHeader(message, true).deleteToParty(index);
    }
    
    /**
     * Clear the complete to parties table.
     * @param message the message
     */
    public static void clearToParties(Message message) { 
        XMBMessageHeader mh = getMessageHeader(message, false);
        if (mh != null) {
            mh.clearToParties();
        } 
    }
    
    /**
     * Determines the number of entries in the To Parties table.
     * @param message the message
     * @return the number of parties or -1 if no XMBMessageHeader can be found
     */
    public static int numberOfToParties(Message message) {
		XMBMessageHeader mh = getMessageHeader(message, false); 
        return mh != null ? mh.numberOfToParties() : -1;
    }  
    /**
     * Get String form of the major version of the message.
     * 
     * @return the major version as string.
     */
    public static String getVersionMajor(Message message) {
        final String SIGNATURE = "getVersionMajor(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { message });
        }
        String version = Integer.toString(getMajorVersion(message));
        if ( TRACE.beLogged(Trace.SEVERITY_PATH) ) {
            TRACE.exiting(SIGNATURE, version);
        }
        return version;
    }
    /**
     * Get String form of the minor version of the message.
     * 
     * @return the minor version as string.
     */
    public static String getVersionMinor(Message message) {
        final String SIGNATURE = "getVersionMinor(Message)";
        if ( TRACE.beLogged(Trace.SEVERITY_PATH) ) {
            TRACE.entering(SIGNATURE, new Object[]{message});
        }
        String version = Integer.toString(getMinorVersion(message));
        if ( TRACE.beLogged(Trace.SEVERITY_PATH) ) {
            TRACE.exiting(SIGNATURE, version);
        }
        return version;	
    }
    /**
     * Retrieves the WS security wsu Id attribute from the XMBMessageHeader of the 
     * <code>message</code>.
     * @param message the message to be worked on.
     * @return the wsu Id attribute (maybe <code>null</code>).
     */
    public static String getHeaderWsuId(Message message) { 
        final String SIGNATURE = "getHeaderWsuId(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { message });
        }
		String id;
		if (message != null) {
			XMBMessageHeader mh = getMessageHeader(message,false);
			id = (mh != null) ? mh.getWsuIdAttribute() : null;
		} else {
				id = null;
				TRACE.warningT(SIGNATURE, "getHeaderWsuId(Message) was called with argument Message=<null>");
		}
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE, id);
        }
        return id;
    }        
    /**
     * Retrieves the WS security wsu Id attribute from the XMBManifest of the message.
     * @param message the message to be worked on.
     * @return the wsu Id attribute (maybe <code>null</code>).
     */
    public static String getManifestWsuId(Message message) { 
        final String SIGNATURE = "getManifestWsuId(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { message });
        }
	  	String id;
		if (message != null) {
			XMBManifest mf = getManifest(message, false);
			id = (mf != null) ? mf.getWsuIdAttribute() : null; 
		} else {
			id = null;
			TRACE.warningT(SIGNATURE, "getManifestWsuId(Message) was called with argument Message=<null>");
		}
        
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.exiting(SIGNATURE, id);
        }
        return id;
    }
	
	/**
     * Retrieves the message class of this message that is stored inside the XMBMessageHeader
     * as a string.
	 * @param message the message to be worked on.
  	 * @return the message class of this message 
  	 */
    public static String getMessageClassAsString(Message message) {
        final String SIGNATURE = "getMessageClassAsString(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { message });
        }
      	String messageClass;
		if (message != null) {
			XMBMessageHeader mh = getMessageHeader(message,false);
			messageClass = (mh != null) ? mh.getMessageClass() : null;
		} else {
			messageClass = null;
			TRACE.warningT(SIGNATURE, "getMessageClassAsString(Message) was called with argument Message=<null>");
		}
       
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.exiting(SIGNATURE, messageClass);
        }
        return messageClass;
    }
	/**
     * Retrieves the message class of this message that is stored inside the XMBMessageHeader.
	 * @param message the message to be worked on.
  	 * @return the message class of this message as MessageClass object.
     * @see #getMessageClassAsString(Message)
     * @see #setMessageClass(Message, MessageClass)
  	 */
    public static MessageClass getMessageClass(Message message){

        final String SIGNATURE = "getMessageClass(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { message });
        }
      	String classAsString;
		if (message != null) {
			XMBMessageHeader mh = getMessageHeader(message,false);
			classAsString = (mh != null) ? mh.getMessageClass() : null;
		} else {
			classAsString = null;
			TRACE.warningT(SIGNATURE, "getMessageClass(Message) was called with argument Message=<null>");
		}
        // A header value that matches none of the known classes also yields null, through msgClass
        // staying null.
        if (classAsString==null) {
            if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
                TRACE.exiting(SIGNATURE, null);
            }
            return null;
        }
        
        MessageClass msgClass = null;
		// The six comparisons are independent, with no else. At most one can match, because the
		// constants have distinct strings.
		if (classAsString.equals(MessageClass.APPLICATION_MESSAGE.toString())) {
			msgClass = MessageClass.APPLICATION_MESSAGE;
		}
		if (classAsString.equals(MessageClass.APPLICATION_ACK.toString())) {
			msgClass =  MessageClass.APPLICATION_ACK;
		}
		if (classAsString.equals(MessageClass.APPLICATION_RESPONSE.toString())) {
			msgClass = MessageClass.APPLICATION_RESPONSE;
		}
		if (classAsString.equals(MessageClass.APPLICATION_ERROR.toString())) {
			msgClass = MessageClass.APPLICATION_ERROR;
		}
		if (classAsString.equals(MessageClass.SYSTEM_ACK.toString())) {
			msgClass = MessageClass.SYSTEM_ACK;
		}
		if (classAsString.equals(MessageClass.SYSTEM_ERROR.toString())) {
			msgClass = MessageClass.SYSTEM_ERROR;
		} 
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.exiting(SIGNATURE, msgClass);
        }
        return msgClass;
    }
    
  	/**
  	 * Stores the given message class in the XMBMessageHeader.
	 * @param message The message to be worked on.
  	 * @param msgClass The class of the message.
     * @see #getMessageClass(Message)
     * @see #getMessageClassAsString(Message)
  	 */
    public static void setMessageClass(Message message, MessageClass msgClass){
        final String SIGNATURE = "setMessageClass(Message, MessageClass)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.entering(SIGNATURE, new Object[] { message, msgClass });
        }
		if (message != null) {
		  getMessageHeader(message,true).setMessageClass(msgClass);
		} else {
			TRACE.warningT(SIGNATURE, "setMessageClass(Message, MessageClass) was called with argument Message=<null>");
		}		
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.exiting(SIGNATURE, msgClass);
        }
    }
    /**
     * Retrieves the message processing mode of this message that is stored inside the XMBMessageHeader
     * as a String.
     * @param message the message to be worked on.
     * @return the processing mode of this message
     */
    public static String getProcessingModeAsString(Message message) {
        final String SIGNATURE = "getProcessingModeAsString(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { message });
        }
		String procModeAsString;
		if (message != null) {
			XMBMessageHeader mh = getMessageHeader(message,false);
			procModeAsString = (mh != null) ? mh.getProcessingMode() : null;
		} else {
			procModeAsString = null;
			TRACE.warningT(SIGNATURE, "getProcessingModeAsString(Message) was called with argument Message=<null>");
		}
		
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.exiting(SIGNATURE, procModeAsString);
        }
		return procModeAsString;
    }
    /**
     * Retrieves the processing mode of this message that is stored inside the XMBMessageHeader.
     * @param message the message to be worked on.
     * @return the processing mode of this message as ProcessingMode object.
     * @see #getProcessingModeAsString(Message)
     * @see #setProcessingMode(Message, ProcessingMode)
     */
    public static ProcessingMode getProcessingMode(Message message) {
        final String SIGNATURE = "getProcessingMode(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { message });
        }
		String modeAsString;
		if (message != null) {
			XMBMessageHeader mh = getMessageHeader(message,false);
			modeAsString = (mh != null) ? mh.getProcessingMode() : null;
		} else {
			modeAsString = null;
			TRACE.warningT(SIGNATURE, "getProcessingMode(Message) was called with argument Message=<null>");
		}
		if (modeAsString==null) {
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
				TRACE.exiting(SIGNATURE, null);
			}
			return null;
		}
		ProcessingMode mode = null;
		// Any other processing-mode string maps to null.
		if (modeAsString.equals(ProcessingMode.ASYNCHRONOUS.toString())) {
			mode = ProcessingMode.ASYNCHRONOUS;
		}
		if (modeAsString.equals(ProcessingMode.SYNCHRONOUS.toString())) {
			mode = ProcessingMode.SYNCHRONOUS;
		} 
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
			TRACE.exiting(SIGNATURE, mode);
		}
		return mode;
        
    }
    /**
     * Stores the given processing mode in the XMB message header.
     * @param message The message to be worked on.
     * @param pMode The message mode to be set.
     * @see #getProcessingModeAsString(Message)
     * @see #getProcessingMode(Message)
     */
    public static void setProcessingMode(Message message, ProcessingMode pMode ) {
        final String SIGNATURE = "setProcessingMode(Message, ProcessingMode)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.entering(SIGNATURE, new Object[] { message, pMode }); 
        }

		if (message != null) {
			getMessageHeader(message, false);
			getMessageHeader(message, true).setProcessingMode(pMode);
		} else {
			TRACE.warningT(SIGNATURE, "setProcessingMode(Message, ProcessingMode) was called with argument Message=<null>");
		}   
      
       if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.exiting(SIGNATURE); 
       }
    }    

    
    /**
  	 * Returns the message id stored inside the XMBMessageHeader. 
     * @param message the message to be worked on.
  	 * @return the message id
  	 * @see #setMessageId(Message, IGUID)
  	 */
    public static IGUID getMessageId(Message message) {
        final String SIGNATURE = "getMessageId(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.entering(SIGNATURE, new Object[] { message });
        }
		IGUID messageId;
		if (message != null) {
			XMBMessageHeader mh = getMessageHeader(message,false);
			messageId = (mh != null) ? mh.getMessageId() : null;
		} else {
			messageId = null;
			TRACE.warningT(SIGNATURE, "getMessageId(Message) was called with argument Message=<null>");
		}        
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.exiting(SIGNATURE, messageId);
        }

  		return messageId;
    }
  	
  	
  	/**
  	 * Sets the message id of this message that is stored in the XMBMessageHeader.
     * @param message the message to be worked on.
     * @param messageId the message id to be set.
  	 */
    public static void setMessageId(Message message, IGUID messageId){

        final String SIGNATURE = "setMessageId(Message, IGUID)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.entering(SIGNATURE, new Object[] { message, messageId }); 
        }
		if (message != null) {
			getMessageHeader(message,true).setMessageId(messageId); 
		} else {
			TRACE.warningT(SIGNATURE, "setMessageId(Message, IGUID) was called with" +
					"argument Message=<null>");
		}
		       
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.exiting(SIGNATURE);
        }
  	  
    }

    /**
  	 * Returns the refToMessageId stored inside the XMBMessageHeader.
     * @param message the message to be worked on.
  	 * @return the refToMessageId
  	 * @see #setRefToMessageId(Message, IGUID)
  	 */
    public static IGUID getRefToMessageId(Message message) {
        final String SIGNATURE = "getRefToMessageId(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.entering(SIGNATURE, new Object[] { message });
        }
      	IGUID refToMessageId;
		if (message != null) {
			XMBMessageHeader mh = getMessageHeader(message,false);
			refToMessageId = (mh != null) ? mh.getRefToMessageId() : null;
		} else {
			refToMessageId = null;
			TRACE.warningT(SIGNATURE, "getRefToMessageId(Message) was called with argument Message=<null>");
		}
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.exiting(SIGNATURE, refToMessageId);
        }
        return refToMessageId;
  	}  
  	
  	/**
  	 * stores the given refToMessageId in the XMBMessageHeader. 
     * @param message the message to be worked on.
     * @param refToMsgId the ref to message id to be set.
  	 */
    public static void setRefToMessageId(Message message, IGUID refToMsgId){

        final String SIGNATURE = "setRefToMessageId(Message, IGUID)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.entering(SIGNATURE, new Object[] { message, refToMsgId });
        }
        if (message != null) {
			getMessageHeader(message, true).setRefToMessageId(refToMsgId);
		} else {
			TRACE.warningT(SIGNATURE, "setRefToMessageId(Message, IGUID) was called with argument Message=<null>");
		}

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.exiting(SIGNATURE);
        }
    }
  	/**
  	 * Returns a String representing the conversation id stored inside the XMBMessageHeader.
     * @param message the message to be worked on.
  	 * @return a String containing the conversation id.
  	 * @see #setConversationId(Message, String)
  	 */
    public static String getConversationId(Message message) {
        final String SIGNATURE = "getConversationId(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.entering(SIGNATURE, new Object[] { message });
        }
      	String confId;
		if (message != null) {
			XMBMessageHeader mh = getMessageHeader(message,false);
			confId = (mh != null) ? mh.getConversationId() : null;
		} else {
			confId = null;
			TRACE.warningT(SIGNATURE, "getConversationId(Message) was called with argument Message=<null>");
		}
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.exiting(SIGNATURE, confId);
        } 
        return confId; 
  	}  
  	
  	/**
  	 * Stores the given conversationId in the XMBMessageHeader.
     * @param message the message to be worked on.
     * @param confId the conversation id to be set.
  	 */
    public static void setConversationId(Message message, String confId){
        final String SIGNATURE = "setConversationId(Message, String)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.entering(SIGNATURE, new Object[] { message, confId });
        }
		if (message != null) {
			getMessageHeader(message, true).setConversationId(confId);
			
		} else {
			TRACE.warningT(SIGNATURE, "setConversationId(Message, String) was called with argument Message=<null>");
		}       
		
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.exiting(SIGNATURE);
        } 
  	  
    }    
    
    /**
     * Retrieves the timeSent value stored in the XMBMessageHeader.
     * @param message message to be worked on
     * @return the timestamp when this message was sent
     */
    public static Datetime getTimeSent(Message message) { 
        final String SIGNATURE = "getTimeSent(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.entering(SIGNATURE, new Object[] { message });
        }
        XMBMessageHeader mh = getMessageHeader(message, false);
        Datetime time = mh != null ? mh.getTimeSent() : null;
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.exiting(SIGNATURE, time);
        }
        return time;
    } 
   
    /**  
     * Stores the timestamp when this message was sent in the XMBMessageHeader.
     * @param message message to be worked on
     * @param timeSent - timestamp when this message was sent
     */
    public static void setTimeSent(Message message, Datetime timeSent) {
        final String SIGNATURE = "setTimeSent(Message, Datetime)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] {message, timeSent});
		}		
  	  	
  	  	getMessageHeader(message,true).setTimeSent(timeSent);
  		
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.exiting(SIGNATURE);
        }
      }  
      
      
      /** 
       * Stores the interface of the message and the namespace of the interface in the XMBMessageHeader.
       * @param message - message to be worked on
       * @param interfaceName - interface name to be set
       * @param interfaceNamespace - interface namesapce
       */
      public static void setInterface(Message message, String interfaceName, String interfaceNamespace) {
      	  final String SIGNATURE = "setInterface(Message, String, String)";
          if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
              TRACE.entering(SIGNATURE, new Object[] { message, interfaceName, interfaceNamespace});
          } 
          XMBMessageHeader xmh = getMessageHeader(message, true);
          xmh.setInterface(interfaceName);
          xmh.setInterfaceNamespace(interfaceNamespace);
            
          if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.exiting(SIGNATURE);
          }
      }      
      
      /**
       * Retrieves the name of the interface stored in the XMBMessageHeader.
       * @param message - message to be worked on
       * @return the interface name
       */
      public static String getInterfaceName(Message message) { 
          final String SIGNATURE = "getInterfaceName(Message)";
          if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
              TRACE.entering(SIGNATURE, new Object[] { message });
          }
          XMBMessageHeader mh = getMessageHeader(message, false);            
          String interfaceName = mh != null ? mh.getInterface() : null;
          if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
              TRACE.exiting(SIGNATURE, interfaceName);
          }
          return interfaceName;
      }
      
      /**
      * Retrieves the interface namespace stored in the XMBMessageHeader.
      * @param message - message to be worked on
      * @return the interface namespace
      */
     public static String getInterfaceNamespace(Message message) { 
         final String SIGNATURE = "getInterfaceNamespace(Message)";
         if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
             TRACE.entering(SIGNATURE, new Object[] { message });
         }			
          XMBMessageHeader mh = getMessageHeader(message, false);    
          String interfaceNS = mh != null ? mh.getInterfaceNamespace() : null;
          if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
              TRACE.exiting(SIGNATURE, interfaceNS);
          }
          return interfaceNS;
     }  

    /**
     * Retrieves the fault namespace used to send a SOAP fault as a reply.
     * @param message - the message to be worked on
     * @return the fault namespace
     */
    public static String getFaultNamespace(Message message) { 
        XMBMessageHeader mh = getMessageHeader(message, false);    
        return mh != null ? mh.getFaultNamespace() : null;
    }  

    /**
     * Retrieves the fault local name used to send a SOAP fault as a reply.
     * @param message - the message to be worked on
     * @return the fault local name
     */
    public static String getFaultLocalName(Message message) { 
        XMBMessageHeader mh = getMessageHeader(message, false);    
        return mh != null ? mh.getFaultLocalName() : null;
    }           
    
    /**
     * Sets the fault name used to send a SOAP fault as a reply.
     * @param message - the message to be worked on
     * @param faultNSURI - the namespace of the fault
     * @param faultLCNAME - the name of the fault
     */
    public static void setFault(Message message, String faultNSURI, String faultLCNAME) {
        getMessageHeader(message, true).setFault(faultNSURI, faultLCNAME);
    }
         
    /**
     * Retrieves the direction from a current message stored in the XMBMessageHeader.
     * @param message - the message to be worked on
     * @return the direction of the current message as an integer flag
     */
    public static int getDirection(Message message) {
        XMBMessageHeader mh = getMessageHeader(message, false);     
        return mh != null ? mh.getDirection() : -1;
    } 

    /** 
     * Stores the direction of the current message in the XMBMessageHeader.
     * @param message -the message to be worked on
     * @param direction - the direction of the message as an integer flag
     */
    public static void setDirection(Message message, int direction) {
        getMessageHeader(message,true).setDirection(direction);
    }   
    
    /**
     * Retrieves the trace level that is set in the XMBMessageHeader 
     * for the complete processing of this message.
     * @param message - the message to be worked on
     * @return the trace level of this message as an integer flag
     */ 
    public static int getTraceLevel(Message message) {
        XMBMessageHeader mh =
            getMessageHeader(message, false);
        return mh != null ? mh.getTraceLevel() : -1;
    }

    /**
     * Stores the trace level for the complete processing of this message the XMBMessageHeader.
     * @param message - the message to be worked on
     * @param traceLevel - the trace level the message shall have as an integer flag
     */
    public static void setTraceLevel(Message message, int traceLevel, String traceFile) {
      
        getMessageHeader(message,true).setTraceLevel(traceLevel, traceFile);
    }
      
    /**
     * Retrieves the trace text from the trace header of a message.
     * @param message - the message to be worked on
     * @return the trace text
     */
    public static String getTraceText(Message message) {
        XMBTraceHeader h = getTraceHeader(message, false);
        return h != null ? h.getText() : null;
    } 
    
    /**
     * Adds a trace text to the XMBTraceHeader of the  XMBMessage.
     * @param message - the message to be worked on
     * @param text - the text to be added to the XMBMessage's trace header
     */
    public static void addTraceText(Message message, String text) {
        getTraceHeader(message, true).addText(text); 
    } 

    /**
     * Removes the trace text previously added to the trace header 
     * of this message.
     * @param message - the message to be worked on
     */
    public static void clearTraceText(Message message) {
        getTraceHeader(message, true).clearText();
    }
        
    /**
     * Retrieves the logging level that is set in the XMBMessageHeader
     * for the complete processing of this message.
     * @param message - the message to be worked on
     * @return the logging level of this message as an integer flag
     */    
    public static int getLoggingLevel(Message message) {
        XMBMessageHeader mh = getMessageHeader(message, false);
        return mh != null ? mh.getLoggingLevel() : -1;
    }
    
    /**
     * Stores the logging level of this message in the XMBMessageHeader.
     * @param message - the message to be worked on
     * @param loggingLevel - the logging level the message shall have as an integer flag
     */           
    public static void setLoggingLevel(Message message, int loggingLevel, String loggingFile) {
        getMessageHeader(message, true).setLoggingLevel(loggingLevel, loggingFile);
    }

    /**
     * Retrieves the document name that is set in the XMBMessageHeader.
     * @param message - the message to be worked on
     * @return the documentName
     */    
    public static String getDocumentName(Message message) {
        XMBMessageHeader mh = getMessageHeader(message, false);
        return mh != null ? mh.getDocumentName() : null;
    }

    /**
     * Stores the document name of this message in the XMBMessageHeader.
     * @param message - the message to be worked on
     * @param documentName - the document name of this message
     */           
    public static void setDocumentName(Message message, String documentName) {
        getMessageHeader(message,true).setDocumentName(documentName);
    }
        
    /**
     * Retrieves the context of the error header.
     * @param message the Message
     * @return String the error context
     */
    public static String getErrorContext(Message message) {
        XMBErrorHeader h = getErrorHeader(message, false);
        return h != null ? h.getContext() : null;
    }
    
    /**
     * Sets the context of the error header. 
     * 
     * @param message the Message
     * @param errorContext a String containing the error context
     */
    public static void setErrorContext(Message message, String errorContext) {
        getErrorHeader(message, true).setContext(errorContext);
    }
    
    /**
     * Sets the additional error text of the error header.
     * 
     * @param message the Message
     * @param errorText a String containing the error text
     */
    public static void setErrorText(Message message, String errorText) {
        getErrorHeader(message, true).setAdditionalErrorText(errorText);
    }

    /**
     * Retrieves the additional error text of the error header.
     * 
     * @param message the Message
     * @return String the error text
     */
    public static String getErrorText(Message message) {
        XMBErrorHeader h = getErrorHeader(message, false);
        return h != null ? h.getAdditionalErrorText() : null;
    }
     
    
    ////////////////////////////////////////////////////////////
    //
    // ReliableMessaging Header
    //
    
	/**
	 * Stores the <code>&lt;ack_request&gt;</code> and <code>&lt;QoS&gt;</code>
	 * (Qality of Service) elements of the reliable messaging header of
	 * an XMB XI message.
	 * @param message The <code>Message</code> object to work on
	 * @param requestType Indicates if and which acknowledgements should be sent
	 *        <code>AckRequestType</code>
	 * @param qualityOfService The QoS (Quality Of Service) level according to
	 *        the constants defined in <code>QualityOfService</code>
     * @param queueId the Id of the queue for the ordered delivery in <code>&lt;QoS&gt;</code>; only set if not null.
     * @see     com.sap.aii.af.sdk.xi.util.QualityOfService#EXACTLY_ONCE_IN_ORDER
	 * @see     com.sap.aii.af.sdk.xi.util.AckRequestType
	 * @see     com.sap.aii.af.sdk.xi.util.QualityOfService
	 */
	public static void setReliableMessagingHeader(Message message,
				AckRequestType requestType, QualityOfService qualityOfService, String queueId)
				throws IllegalValueException {
		final String SIGNATURE =
			"setReliableMessagingHeader(Message, AckRequestType, QualityOfService, String)";
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(
				SIGNATURE,
				new Object[] {
					message,
					requestType,
					qualityOfService,
                    queueId
				});
		} 
		XMBReliableMessagingHeader xmh =
			getReliableMessagingHeader(message, true);   
        // requestType null or NULL leaves all ack-request flags as they were. The flags are only
        // ever switched on here, never reset.
        if (requestType==null || requestType==AckRequestType.NULL) {
            // that's OK, nothing to do
		}		 		
        else {  
            if (requestType==AckRequestType.APPLICATION) {
                xmh.setApplicationAckRequested(true);   
            }
            if (requestType==AckRequestType.APPLICATION_ERROR) {
                xmh.setApplicationErrorAckRequested(true);   
            }
            if (requestType==AckRequestType.SYSTEM) {
                xmh.setSystemAckRequested(true);   
            }
            if (requestType==AckRequestType.SYSTEM_ERROR) {
                xmh.setSystemErrorAckRequested(true);   
            }                       
		}       
		xmh.setQualityOfService(qualityOfService); 
		// A null queueId keeps any queue id already present.
		if (queueId != null)
		{
			xmh.setQueueId(queueId);
		}
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(
				SIGNATURE);
		}
	} 

    
	/**
	 * Retrieves the reliable messaging header of an XMB XI message.
	 * @param message The <code>Message</code> object to work on
     * @return the reliable message header of this message as an XMBReliableMessagingHeader
     */

	public static XMBReliableMessagingHeader getReliableMessagingHeader(Message message) {
		final String SIGNATURE =
			"getReliableMessagingHeader(Message)";  
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(
				SIGNATURE,
				new Object[] { message });
		} 
		XMBReliableMessagingHeader rmh = getReliableMessagingHeader(message, false);
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(
				SIGNATURE, rmh);
		}
		return rmh;
	} 

	/**
	 * Stores the given <code>&lt;ack_request&gt;</code> element in the reliable
	 * messaging header of the XMB XI message.
	 * @param message The <code>Message</code> object to work on
	 * @param requestType Indicates if and which acknowledgements shall be sent.
     * possible values: <code>AckRequestType.NULL</code>,<code>AckRequestType.APPLICATION</code>, <code>AckRequestType.APPLICATION_ERROR</code>,<code>AckRequestType.SYSTEM</code>,<code>AckRequestType.SYSTEM_ERROR</code>
	 */
	public static void setAckRequestType(Message message, AckRequestType requestType) {
		XMBReliableMessagingHeader h = getReliableMessagingHeader(message, true);
        // Only one flag is set per call. Earlier requests stay set, so several ack types can be
        // requested by calling this more than once.
        if(requestType == AckRequestType.APPLICATION) {
			h.setApplicationAckRequested(true);
        }
        else if(requestType == AckRequestType.APPLICATION_ERROR) {
            h.setApplicationErrorAckRequested(true);
        }
        else if(requestType == AckRequestType.SYSTEM) {
			h.setSystemAckRequested(true);
        }
        else if(requestType == AckRequestType.SYSTEM_ERROR) {
            h.setSystemErrorAckRequested(true);
        }
	} 

    /**
     * Sets a value indicating whether an application-level acknowledgement is requested.
     * The method creates a Reliable Messaging header if there is none.
     * @param msg the message object
     * @param s boolean; <code>true</code>, if a successfully processed message should be acknowledged.
     */
    public static void setApplicationAckRequested(Message msg, boolean s) {
        XMBReliableMessagingHeader h = getReliableMessagingHeader(msg, true);
        h.setApplicationAckRequested(s);
    } 

    /**
     * Sets a value indicating whether an application-level error acknowledgment is requested.
     * The method creates a Reliable Messaging header if there is none.
     * @param msg the message object
     * @param s boolean; <code>true</code>, if a rejected message should be acknowledged.
     */
    public static void setApplicationErrorAckRequested(Message msg, boolean s) {
        XMBReliableMessagingHeader h = getReliableMessagingHeader(msg, true);
        h.setApplicationErrorAckRequested(s);
    } 

    /**
     * Sets a value indicating whether a system-level acknowledgement is requested.
     * The method creates a Reliable Messaging header if there is none.
     * @param msg the message object
     * @param s boolean; <code>true</code>, if a successfully received message should be acknowledged.
     */
    public static void setSystemAckRequested(Message msg, boolean s) {
        XMBReliableMessagingHeader h = getReliableMessagingHeader(msg, true);
        h.setSystemAckRequested(s);
    }

    /**
     * Sets a value indicating whether a system-level error acknowledgement is requested.
     * The method creates a Reliable Messaging header if there is none.
     * @param msg the message object
     * @param s boolean; <code>true</code> if a system error acknowledgement is requested
     */
    public static void setSystemErrorAckRequested(Message msg, boolean s) {
        XMBReliableMessagingHeader h = getReliableMessagingHeader(msg, true);
        h.setSystemErrorAckRequested(s);
    }

	/**
	 * Retrieves the Boolean value of <code>&lt;application_ack_requested&gt;</code> element 
     * of the reliable messaging header.
     * @param message the message to be worked on.
     * @return the Boolean value of <code>&lt;application_ack_requested&gt;</code> element 
     *         of the reliable messaging header from the XI message
	 */

	public static boolean getApplicationAckRequested(Message message){
		final String SIGNATURE = "getApplicationAckRequested(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		} 

	    XMBReliableMessagingHeader h = getReliableMessagingHeader(message, false);  
		// Without a reliable-messaging header, every ack-requested getter reports false and logs a
		// warning.
		if (h == null) {
            final String msg = "Could not get a ReliableMessagingHeader";
			TRACE.warningT(SIGNATURE, Categories.XI_SDK, msg);
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
				TRACE.exiting(SIGNATURE, new Boolean(false));
			}
			return false;
		}
		boolean b = h.getApplicationAckRequested();
	   	if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
		   	TRACE.exiting(SIGNATURE, new Boolean(b));
	   	}
		return b;
	} 		
	/**
	 * Retrieves the Boolean value of <code>&lt;application_error_ack_requested&gt;</code> element 
     * of the reliable messaging header.
     * @param message the message to be worked on.
     * @return the Boolean value of <code>&lt;application_error_ack_requested&gt;</code> element 
     *         of the reliable messaging header from the XI message
	 */
	public static boolean getApplicationErrorAckRequested(Message message){ 
		final String SIGNATURE = "getApplicationErrorAckRequested(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		} 

	    XMBReliableMessagingHeader h = getReliableMessagingHeader(message, false);   
		if (h == null) {
            final String msg = "Could not get a ReliableMessagingHeader";
			TRACE.warningT(SIGNATURE, Categories.XI_SDK, msg);
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
				TRACE.exiting(SIGNATURE, new Boolean(false));
			}
			return false;
		}
		boolean b = h.getApplicationErrorAckRequested();
	   	if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
		   	TRACE.exiting(SIGNATURE, new Boolean(b));
	   	}
		return b;
	}
	
    /**
     * Retrieves the Boolean value of <code>&lt;system_ack_requested&gt;</code> element 
     * of the reliable messaging header.
     * @param message the message to be worked on.
     * @return the Boolean value of <code>&lt;system_ack_requested&gt;</code> element 
     *         of the reliable messaging header from the XI message
	 */
	public static boolean getSystemAckRequested(Message message){
		final String SIGNATURE = "getSystemAckRequested(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		} 

	    XMBReliableMessagingHeader h = getReliableMessagingHeader(message, false); 
		if (h == null) {
            final String msg = "Could not get a ReliableMessagingHeader";
			TRACE.warningT(SIGNATURE, Categories.XI_SDK, msg);
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
				TRACE.exiting(SIGNATURE, new Boolean(false));
			}
			return false;
		}
		boolean b = h.getSystemAckRequested();
	   	if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
		   	TRACE.exiting(SIGNATURE, new Boolean(b));
	   	}
		return b;
	} 		

	/**
	 * Retrieves the Boolean value of <code>&lt;system_error_ack_requested&gt;</code> element 
     * of the reliable messaging header.
     * @param message the message to be worked on.
     * @return the Boolean value of <code>&lt;system_error_ack_requested&gt;</code> element 
     *         of the reliable messaging header from the XI message
	 */
	public static boolean getSystemErrorAckRequested(Message message){ 
		final String SIGNATURE = "getSystemErrorAckRequested(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		} 

	    XMBReliableMessagingHeader h = getReliableMessagingHeader(message, false);   
		if (h == null) {
            final String msg = "Could not get a ReliableMessagingHeader";
			TRACE.warningT(SIGNATURE, Categories.XI_SDK, msg);
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
				TRACE.exiting(SIGNATURE, new Boolean(false));
			}
			return false;
		}
		boolean b = h.getSystemErrorAckRequested();
	   	if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
		   	TRACE.exiting(SIGNATURE, new Boolean(b));
	   	}
		return b;
	}

	/**
	 * Stores the given QoS in the XMB XI message's reliable messaging header.
	 * @param message The <code>Message</code> object to work on
     * @param qos a QoS level defined in <code>QualityOfService</code>.
	 */
	public static void setQualityOfService(Message message, QualityOfService qos) {
		XMBReliableMessagingHeader h = getReliableMessagingHeader(message, true);        
		h.setQualityOfService(qos);		
	} 

	/**
	 * Retrieves the given QoS in an object of type <code>QualityOfService</code>.
     * @param message the message to be worked on.
     * @return the QoS level in an object of type <code>QoS</code>
     * @see com.sap.aii.af.sdk.xi.util.QualityOfService
     * @see #getQualityOfServiceAsString(Message)
     * @see #setQualityOfService(Message, QualityOfService)
	 */
	public static QualityOfService getQualityOfService(Message message)
	{
		final String SIGNATURE = "getQualityOfService(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		} 
		
		XMBReliableMessagingHeader h = getReliableMessagingHeader(message, false);		
		if(h == null)
		{
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
				TRACE.exiting(SIGNATURE, null);
			}
			return null;			
		}
		
        String q = h.getQualityOfService();
        QualityOfService qos = null;
		// The stored string is converted with QualityOfService.valueOf.
		qos = QualityOfService.valueOf(q);
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, qos);
		}  
		return qos;
	} 

	/**
	 * Retrieves the given QoS stored in the XMB XI message's reliable messaging header as a string.
     * @param message the message to be worked on.
     * @return the QoS of this message as a string (<code>null</code> if there is no reliable messaging header)
     * @see #getQualityOfService(Message)
     * @see #setQualityOfService(Message, QualityOfService)
	 */
	public static String getQualityOfServiceAsString(Message message)
	{
		XMBReliableMessagingHeader h = getReliableMessagingHeader(message, false);
		return h != null ? h.getQualityOfService() : null;
	}

	/**
	 * Stores the given QueueId in the XMB XI message's reliable messaging header.
	 * @param message The message to work on.
     * @param queueId The queue id for the <code>&lt;QoS&gt;</code> element.
	 */
	public static void setQueueId(Message message, String queueId)
	{
		final String SIGNATURE = "setQueueId(Message, String)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message, queueId });
		} 
		
		XMBReliableMessagingHeader h = getReliableMessagingHeader(message, true);
		h.setQueueId(queueId);
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}  
	}

	/**
	 * Retrieves the QueueId from the XMB XI message's reliable messaging header.
	 * @param message The message to work on.
     * @return the queue id if existing (<code>null</code> if reliable messaging header is not set or if queueId is not set)
	 */
	public static String getQueueId(Message message)
	{
		final String SIGNATURE = "getQueueId(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		} 
		
		XMBReliableMessagingHeader h = getReliableMessagingHeader(message, false);
		
		if(h == null)
		{
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
				TRACE.exiting(SIGNATURE, null);
			}
			return null;
		}
		
		String id = h.getQueueId();
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, id);
		}  
		
		return id;
	} 
	////////////////////////////////////////////////////////////
    //
    // Passport Header
    //

    /**
     * Retrieves the XMBPassportHeader from an XMBMessage. 
     * @param message - the message to be worked on
     * @return the passport header of this message (null, if not found)
     * @see #setPassportHeader(Message, String, String)
     */
    public static XMBPassportHeader getPassportHeader(Message message) {
        final String SIGNATURE = "getPassportHeader(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { message });
        }

        // Passing creation as false means the hash and transaction id are ignored, so null is
        // fine.
        XMBPassportHeader passport = getPassportHeader(message, null, null, false);

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE, passport);
        }
        return passport;
    }

    /**
     * Creates an XMBPassportHeader with the given values if the message
     * does not have one yet.
     * @param message the message to be worked on
     * @param dsrPassportHash the DSR passport hash
     * @param transactionID the transaction id
     * @see #getPassportHeader(Message)
     */
    public static void setPassportHeader(Message message, String dsrPassportHash, String transactionID) {
        final String SIGNATURE = "setPassportHeader(Message, String, String)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { message, dsrPassportHash, transactionID });
        }

        // An existing passport header is kept unchanged. The given values are used only when a new
        // header is created.
        getPassportHeader(message, dsrPassportHash, transactionID, true);

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
        }
    }


    ////////////////////////////////////////////////////////////
    //
    // HopList Header
    //

    /**
    * Stores a new message hop header information in the XMBHopListHeader of the XMBMessage.
    * The hop is initialized with the args.
	* @param message - message to be worked on
    * @param timeStamp - time stamp of the hop to be set
    * @param wasRead - flag if the next hop was read from destination queue by the current hop
	* @param engine - adapter engine
	* @param type - hop type (Adapter, pipeline in/out)
	* @param adapter - adapter type for adapter hops
	* @param namespace - xml namespace 
	* @param messageId - message id used by the outbound hop
	* @param hopInfo - adapter dependent info 
    */

    public static void setHopListHeader(Message message, String timeStamp, boolean wasRead, String engine,
		String type, String adapter, String namespace, IGUID messageId, String hopInfo) {
		XMBHopListHeader xhh = getHopListHeader(message, true);        
		XMBHop hop = new XMBHop(timeStamp, wasRead, engine, type, adapter, namespace, messageId);      
		if (hopInfo != null) {
			hop.setHopInfo(hopInfo);
		}
		// Hops are appended, so the hop list keeps the order in which hops were added.
		xhh.addHop(hop);
    }

    /**
     * Stores a new message hop header information in the XMBHopListHeader of the XMBMessage.
     * @param message the message
	 * @param hop the hop information to be set
     */
    public static void setHopListHeader(Message message, XMBHop hop)
	{
		final String SIGNATURE = "setHopListHeader(Message, XMBHop)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message, hop });
		} 		
		
		XMBHopListHeader xhh = getHopListHeader(message, true);        
		xhh.addHop(hop);
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		} 	
    }

	
    /**
    * Retrieves the hop list header from the message object.
	* @param message - message to be worked on
    * @return the hop list header of this message
    */
    public static XMBHopListHeader getHopListHeader(Message message) {
		final String SIGNATURE = "getHopListHeader(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		} 		
		
		XMBHopListHeader h = getHopListHeader(message, false);
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, h);
		}  

		return h;
	}

    /**
     * Checks for a given XMBMessage if it has any branches
     * in the HopList header items. It returns true, if
     * one of the Hops contains a branch, false otherwise.
     * 
     * @param message - message to be worked on
     * @return <code>false</code> if the message has no branches, <code>true</code> otherwise
     */
    public static boolean hasBranch(Message message) {
		final String SIGNATURE = "hasBranch(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		} 
		
		boolean hasBranch = false;
		XMBHop hop = null;
		
		XMBHopListHeader h = getHopListHeader(message, false);		
		if (h != null) {
			// The loop stops at the first hop that has at least one branch.
			for(int i = 0; i < h.numberOfHops(); ++i) {
				if((hop = h.getHop(i)).numberOfBranches() > 0) {
					hasBranch = true; 
					break;
				}
			}
		}
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, new Boolean(hasBranch));
		}
		
		return hasBranch;
    } // hasBranch

    ////////////////////////////////////////////////////////////
    //
    // ACK header
    //

   /**
	* Stores the acknowledgement information in form of AckAttribute, AckStatus 
    * and AckCategory in the XMBAckHeader for a given XMBMessage. The method creates
    * the XMBAckHeader object if there is not yet any present.
    * @param message - message to be worked on
    * @param ackType - indication which message class is acknowledged
    * @param ackStatus - acknowledgement status value
    * @param ackCategory - acknowledgement category value
	*/
	public static void setAckHeader(Message message, AckAttribute ackType, AckStatus ackStatus,
		AckCategory ackCategory) {
		final String SIGNATURE = "setAckHeader(Message, AckAttribute, AckStatus, AckCategory)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message, ackType, ackStatus, ackCategory });
		} 
		
	  XMBAckHeader h = getAckHeader(message, true);
	  
	  // A null status or category leaves the stored value unchanged. The header is still created.
	  if(ackStatus != null){
		  h.setAckStatus(ackStatus);
	  }else{
		  TRACE.errorT(SIGNATURE,"AckSatus is <null>");
	  }  
	  if(ackCategory != null){
		  h.setAckCategory(ackCategory);
		}else{
		   TRACE.debugT(SIGNATURE,"AckCategory is <null>");
	  }

	  // ackType sets at most one attribute to true. Attributes set earlier stay set.
	  if(ackType != null){	
		  if(ackType == AckAttribute.APPLICATION_ACK_NOT_SUPPORTED)
		  {
			  h.setApplicationAckNotSupported(true);
		  } 
		  else if(ackType == AckAttribute.APPLICATION_ERROR_ACK_NOT_SUPPORTED)
		  {
			  h.setApplicationErrorAckNotSupported(true);
		  }	  
		  else if(ackType == AckAttribute.SYSTEM_ACK_NOT_SUPPORTED)
		  {
			  h.setSystemAckNotSupported(true);
			 
		  }
		  else if(ackType == AckAttribute.SYSTEM_ERROR_ACK_NOT_SUPPORTED)
		  {
			  h.setSystemErrorAckNotSupported(true);
			  
		  }	  
		  else if(ackType==AckAttribute.ARRIVED_AT_FINAL_RECEIVER)
		  {
			  h.setArrivedAtFinalReceiver(true);
			 
		  }						
	  }     
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}
	}

    /**
     * Creates an empty XMBAckHeader if there is not yet any present.
     * @param message - message to be worked on
     */
    public static void createAckHeader(Message message) {
        final String SIGNATURE = "createAckHeader(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { message });
        }

        getAckHeader(message, true);

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
        }
    }
    
   /**
    * Retrieves the ACK information from an XMBMessage.
    * @param message - message to be worked on
    * @return the ACK header of this message
    */
    public static XMBAckHeader getAckHeader(Message message) {
		final String SIGNATURE = "getAckHeader(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		} 
		XMBAckHeader h = getAckHeader(message, false);
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, h);
		}
		return h;
	}

	/**
	* Checks if this message is an acknowledgement message, i.e. has an ACK header.
	* @param message - message to be worked on
	* @return <code>true</code> if this message is acknowledge message
	*         <code>false</code> otherwise
	*/
	public static boolean isAck(Message message) {
		final String SIGNATURE = "isAck(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		} 
		
		XMBAckHeader h = getAckHeader(message, false);	
		if(h == null) {
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
				TRACE.exiting(SIGNATURE, new Boolean(false));
			}
			return false;
		}
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, new Boolean(true));
		} 		
		return true;
	}

   /**
    * Set the given Acknowledgment Header Attribute. Multiple Attibutes can be set.
    *       
    * @param message - message to be worked on
    * @param ackType - ack header attribute of the mesage.
    * @see #setAckAttribute(Message, AckAttribute)
    * @see #getSysErrorAckNotSupported(Message)
    * @see #getSysAckNotSupported(Message)
    * @see #getAppErrorAckNotSupported(Message)
    * @see #getAppAckNotSupported(Message)
    */
   
	public static void addAckAttribute(Message message, AckAttribute ackType) {
		final String SIGNATURE = "addAckAttribute(Message, AckAttribute)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message, ackType });
		} 		  
		
		XMBAckHeader h = getAckHeader(message, true);
	 	if(ackType != null){
			if(ackType == AckAttribute.APPLICATION_ACK_NOT_SUPPORTED)
			{
				h.setApplicationAckNotSupported(true);				
			}else if(ackType == AckAttribute.APPLICATION_ERROR_ACK_NOT_SUPPORTED)
			{
				 h.setApplicationErrorAckNotSupported(true);
			  }else if(ackType == AckAttribute.SYSTEM_ACK_NOT_SUPPORTED)
			  {
				 h.setSystemAckNotSupported(true);
			  }else if(ackType == AckAttribute.SYSTEM_ERROR_ACK_NOT_SUPPORTED)
			  {
				  h.setSystemErrorAckNotSupported(true);
			  }else if(ackType==AckAttribute.ARRIVED_AT_FINAL_RECEIVER)
			  {
				  h.setArrivedAtFinalReceiver(true);
			  }						
		}     
      
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}
	}
    /**
     * Adds an acknowledgement header attribute.
     * @param message The message to be worked on.
     * @param ackType The acknowledgement type to be added.
     * @param b The boolean value which determine the acknowledgement attribute if it is set or unset.
     * @see #addAckAttribute(Message, AckAttribute)
     * @see #setAckAttribute(Message, AckAttribute)
     * @see #getSysErrorAckNotSupported(Message)
     * @see #getSysAckNotSupported(Message)
     * @see #getAppErrorAckNotSupported(Message)
     * @see #getAppAckNotSupported(Message)
     */

	public static void addAckAttribute(Message message, AckAttribute ackType,
		boolean b) {
		final String SIGNATURE = "setAckAttribute(Message, AckAttribute, boolean)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message, ackType, new Boolean(b) });
		} 		
	  
		XMBAckHeader h = getAckHeader(message, true);	
		// Unlike the one-argument variants, this can also clear an attribute when b is false. A
		// null or unknown ackType still creates the header.
		if(ackType == AckAttribute.APPLICATION_ACK_NOT_SUPPORTED)
		{
			h.setApplicationAckNotSupported(b);
		} 
		 else if(ackType == AckAttribute.APPLICATION_ERROR_ACK_NOT_SUPPORTED)
		  {
			 h.setApplicationErrorAckNotSupported(b);
		  }	  
		  else if(ackType==AckAttribute.ARRIVED_AT_FINAL_RECEIVER)
		  {
			  h.setArrivedAtFinalReceiver(b);		 
		  } 
		  else if(ackType == AckAttribute.SYSTEM_ACK_NOT_SUPPORTED)
		  {
			  h.setSystemAckNotSupported(b);
		  }
		  else if(ackType == AckAttribute.SYSTEM_ERROR_ACK_NOT_SUPPORTED)
		  {
			  h.setSystemErrorAckNotSupported(b);
		  }
	  
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}
	}

    /**
     * Sets an acknowledgement attribute.<br>
     * <b>CAUTION:</b> This method does not reset the attributes that are not specified in the method call.
     * @param message The message to be worked on.
     * @param ackType The acknowledgement type, which to be set
     * @see #addAckAttribute(Message, AckAttribute)
     * @see #addAckAttribute(Message, AckAttribute, boolean)
     */

	public static void setAckAttribute(Message message, AckAttribute ackType) {
		final String SIGNATURE = "setAckAttribute(Message, AckAttribute)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message, ackType });
		} 		
	  
		XMBAckHeader h = getAckHeader(message, true);	
		if(ackType == AckAttribute.APPLICATION_ACK_NOT_SUPPORTED)
		{
			h.setApplicationAckNotSupported(true);
		} 
		 else if(ackType == AckAttribute.APPLICATION_ERROR_ACK_NOT_SUPPORTED)
		  {
			 h.setApplicationErrorAckNotSupported(true);
		  }	  
		  else if(ackType==AckAttribute.ARRIVED_AT_FINAL_RECEIVER)
		  {
			  h.setArrivedAtFinalReceiver(true);		 
		  } 
		  else if(ackType == AckAttribute.SYSTEM_ACK_NOT_SUPPORTED)
		  {
			  h.setSystemAckNotSupported(true);
		  }
		  else if(ackType == AckAttribute.SYSTEM_ERROR_ACK_NOT_SUPPORTED)
		  {
			  h.setSystemErrorAckNotSupported(true);
		  }		  
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}
	}	
	/**
	 * Checks whether the acknowledgement header attribute 
     * <code>&lt;application_ack_not_supported&gt;</code> is set for the message.
     * @param message the message to be worked on
     * @return <code>true</code> if the header attribute 
     * <code>&lt;application_ack_not_supported&gt;</code> is set
     * @see #setAckAttribute(Message, AckAttribute)
     * @see #getSysErrorAckNotSupported(Message)
     * @see #getSysAckNotSupported(Message)
     * @see #getAppErrorAckNotSupported(Message)
	 */
	public static boolean getAppAckNotSupported(Message message) {
		final String SIGNATURE = "getAckAttributeAppAckNotSupported(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		} 		
	  
		XMBAckHeader h = getAckHeader(message, false);
		if(h != null) {
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
				TRACE.exiting(SIGNATURE, new Boolean(h.getApplicationAckNotSupported()));
			} 			
			return h.getApplicationAckNotSupported();
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, new Boolean(false));
		}

		return false;
	} 

	/**
	 * Checks whether the acknowledgement header attribute 
     * <code>&lt;application_error_ack_not_supported&gt;</code> is set for the message.
     * @param message the message to be worked on
     * @return <code>true</code> if the header attribute 
     * <code>&lt;application_error_ack_not_supported&gt;</code> is set
     * @see #setAckAttribute(Message, AckAttribute)
	 * @see #getSysErrorAckNotSupported(Message)
	 * @see #getSysAckNotSupported(Message)	  
     * @see #getAppAckNotSupported(Message)
	 */
	public static boolean getAppErrorAckNotSupported(Message message) {
		final String SIGNATURE = "getAckAttributeAppErrorAckNotSupported(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		} 		
	  
		XMBAckHeader h = getAckHeader(message, false);
		if(h != null) {
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
				TRACE.exiting(SIGNATURE, new Boolean(h.getApplicationErrorAckNotSupported()));
			} 			
			return h.getApplicationErrorAckNotSupported();
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, new Boolean(false));
		}

		return false;
	}

	/**
     * Checks if the acknowledgement header attribute 
     * <code>&lt;system_ack_not_supported&gt;</code> is set for the message.
     * @param message the message to be worked on
     * @return <code>true</code> if the header attribute 
     * <code>&lt;system_ack_not_supported&gt;</code> is set
     * @see #setAckAttribute(Message, AckAttribute) 
     * @see #getAppErrorAckNotSupported(Message)
     * @see #getSysErrorAckNotSupported(Message)
     * @see #getAppAckNotSupported(Message)
	 */
	public static boolean getSysAckNotSupported(Message message) {
		final String SIGNATURE = "getAckAttributeSysAckNotSupported(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		} 		

		XMBAckHeader h = getAckHeader(message, false);      
		if(h != null) {
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
				TRACE.exiting(SIGNATURE, new Boolean(h.getSystemAckNotSupported()));
			}
			return h.getSystemAckNotSupported();
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, new Boolean(false));
		}
		
		return false;
	}

	/**
	 * Checks if the acknowledgement header attribute 
     * <code>&lt;system_error_ack_not_supported&gt;</code> is set for the message.
     * @param message the message to be worked on
     * @return <code>true</code> if the header attribute 
     * <code>&lt;system_error_ack_not_supported&gt;</code> is set
     * @see #setAckAttribute(Message, AckAttribute)
     * @see #getSysAckNotSupported(Message)
     * @see #getAppErrorAckNotSupported(Message)
     * @see #getAppAckNotSupported(Message)
	 */
	public static boolean getSysErrorAckNotSupported(Message message) { 
		final String SIGNATURE = "getAckAttributeSysErrorAckNotSupported(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		} 		

		XMBAckHeader h = getAckHeader(message, false);      
		if(h != null) {
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
				TRACE.exiting(SIGNATURE, new Boolean(h.getSystemErrorAckNotSupported()));
			}
			return h.getSystemErrorAckNotSupported();
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, new Boolean(false));
		}
		
		return false;
	}	  
      
	/**
	* Checks if the acknowledgement header attribute 
    * <code>&lt;arrived_at_final_receiver&gt;</code> is set for the message.
    * @param message the message to be worked on
    * @return <code>true</code> if the header attribute 
    * <code>&lt;arrived_at_final_receiver&gt;</code> is set
    * @see #setAckAttribute(Message, AckAttribute)
	*/
	public static boolean getArrivedAtFinalReceiver(Message message) {
		final String SIGNATURE = "getAckAttributeArrivedAtFinalReceiver(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		} 
		
		XMBAckHeader h = getAckHeader(message, false);
		if(h != null) {
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
				TRACE.exiting(SIGNATURE, new Boolean(h.getArrivedAtFinalReceiver()));
			}
			return h.getArrivedAtFinalReceiver();
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, new Boolean(false));
		}
	
		return false;
	}    
	
	/**
	 * Stores the given acknowledgement status 'ackStatus' in the XMBAckHeader.
     * @param message - the message to be worked on.
     * @param ackStatus - the value indicating the status of an acknowledgement.
	 */
	public static void setAckStatus(Message message, AckStatus ackStatus){
		final String SIGNATURE = "setAckStatus(Message, AckStatus)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message, ackStatus });
		}

		// A null status does not create the ack header.
		if(ackStatus != null){
			XMBAckHeader h = getAckHeader(message, true);
			h.setAckStatus(ackStatus);
		} else {
			TRACE.warningT(SIGNATURE, "Invalid AckStatus <null> detected.");
		}        

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}

	}
	/**
     * Retrieves the value indicating the status of an acknowledgement from the XMBAckHeader.
     * @param message The message object where acknowledgement is stored.
     * @return The acknowledgement status saved as an AckStatus
     */
	public static AckStatus getAckStatus(Message message){
		final String SIGNATURE = "getAckStatus(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		} 
			
		XMBAckHeader h = getAckHeader(message, false);
		  
		if(h == null){
			TRACE.debugT(SIGNATURE,"No AckHeader found");
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
				TRACE.exiting(SIGNATURE, null);
			}

			return null;
		}			

		String stat = h.getAckStatus();
		
		if(stat != null){
			// A stored status string is mapped back through AckStatus.valueOf.
			AckStatus a = AckStatus.valueOf(stat);
			    
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
				TRACE.exiting(SIGNATURE, a);
			}
			return a;
		}
		TRACE.debugT(SIGNATURE, "No AckStatus found.");
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, null);
		}
		return null;

	}
	  
	 /**
    * Stores the acknowledgement category 'ackCategory' in the XMBAckHeader.
    * @param message The message where the acknowledgement category is stored.
    * @param ackCategory The value indicating the acknowledgement category
    */
	public static void setAckCategory(Message message, AckCategory ackCategory){
		final String SIGNATURE = "setAckCategory(Message, AckCategory)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message, ackCategory });
		}

		// A null category does not create the ack header.
		if(ackCategory != null){
			XMBAckHeader h = getAckHeader(message, true);
			h.setAckCategory(ackCategory);
		} else {
			TRACE.warningT(SIGNATURE, "Invalid AckStatus <null> detected.");
		}        	 
	  
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}

	}
	 
   /**
    * Retrieves the value indicating acknowledgement category from the XMBAckHeader.
    * @param message The message object where the acknowledgement category is stored.
    * @return The acknowledgement category saved as an AckCategory.
    */
	public static AckCategory getAckCategory(Message message){
		final String SIGNATURE = "getAckCategory(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		} 
	    XMBAckHeader h = getAckHeader(message, false);
	    if(h == null){
		   TRACE.debugT(SIGNATURE,"No AckHeader found.");
		   if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			   TRACE.exiting(SIGNATURE, null);
		   }
		   return null;
	   }			

	   String cat = h.getAckCategory();
	   if(cat != null){
		   // A stored category string is mapped back through AckCategory.valueOf.
		   AckCategory a = AckCategory.valueOf(cat);
		   
		   if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			   TRACE.exiting(SIGNATURE, a);
		   }
		   return a;
	   }
	   TRACE.debugT(SIGNATURE, "No AckCategory found.");
	  if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
		  TRACE.exiting(SIGNATURE, null);
	  }
	  return null;
	}		  

    ////////////////////////////////////////////////////////////
    //
    // Error Header
    //

	/**
	 * Stores the error information in the Error header for a given XMBMessage. 
     * The additional error text and the application fault message and namespace
     * are only set if they are not <code>null</code>.
	 * @param message XMBMessage
	 * @param category Error category
	 * @param code error code
     * @param area error area
	 * @param p1 error parameter 1
	 * @param p2 error parameter 2
	 * @param p3 error parameter 3
	 * @param p4 error parameter 4
     * @param addErrText additional error text 
     * @param appFaultMessage application fault message
     * @param appFaultMessageNS application fault message namespace
	 */
	public static void setErrorHeader(Message message, ErrorCategory category,
			ErrorCode code, String area, String p1, String p2, String p3,
			String p4, String addErrText, String appFaultMessage, String appFaultMessageNS) {
      
			// The error header is created if it is absent, and existing fields not assigned below
			// keep their values.
			XMBErrorHeader eh = getErrorHeader(message, true);
			
			// Only the listed categories are written. Any other or a null category leaves the
			// stored category as it was.
			if (category == ErrorCategory.XI_PROTOCOL) {
				eh.setErrorCategory(ErrorCategory.XI_PROTOCOL.toString());
			} else if (category == ErrorCategory.XI_SERVER) {
				eh.setErrorCategory(ErrorCategory.XI_SERVER.toString());
			} else if (category == ErrorCategory.APPLICATION) {
				eh.setErrorCategory(ErrorCategory.APPLICATION.toString());
			} else if (category == ErrorCategory.XI_ADAPTER) {
				eh.setErrorCategory(ErrorCategory.XI_ADAPTER.toString());
			} else if (category == ErrorCategory.XI_ADAPTER_FRAMEWORK) {
				eh.setErrorCategory(ErrorCategory.XI_ADAPTER_FRAMEWORK.toString());
			}
			// Only the listed codes are written. Any other or a null code leaves the stored code
			// as it was.
			if (code == ErrorCode.DUPLICATE_DETECTED) {
				eh.setErrorCode(ErrorCode.DUPLICATE_DETECTED.toString());
			} else if (code == ErrorCode.FROM_PARTY_UNKNOWN) {
				eh.setErrorCode(ErrorCode.FROM_PARTY_UNKNOWN.toString());
			} else if (code == ErrorCode.MESSAGEID_INVALID) {
				eh.setErrorCode(ErrorCode.MESSAGEID_INVALID.toString());
			} else if (code == ErrorCode.PAYLOAD_TYPE_INVALID) {
				eh.setErrorCode(ErrorCode.PAYLOAD_TYPE_INVALID.toString());
			} else if (code == ErrorCode.SECURITY_SIGNATURE_BROKEN) {
				eh.setErrorCode(ErrorCode.SECURITY_SIGNATURE_BROKEN.toString());
			}
			// Area and the four parameters are always overwritten, with null included.
			eh.setErrorArea(area); 
			eh.setErrorParameter1(p1); 
			eh.setErrorParameter2(p2); 
			eh.setErrorParameter3(p3); 
			eh.setErrorParameter4(p4); 
			if (addErrText != null) {
				eh.setAdditionalErrorText(addErrText);
			}
			if (appFaultMessage != null) {
				eh.setApplicationFaultMessage(appFaultMessage);
			}
			if (appFaultMessageNS != null) {
				eh.setApplicationFaultMessageNamespace(appFaultMessageNS);
			}
		}         
        
    /**
     * Creates an empty Error Header if the message does not have one yet.
     * @param message XMBMessage
     */
    public static void setEmptyErrorHeader(Message message) {
        getErrorHeader(message,true);
    }

    /**
	 * Retrieve the error header from the XMBMessage.
	 * @param message XMBMessage
	 * @return the error header of this message.
	 */
	public static XMBErrorHeader getErrorHeader(Message message) { 
			return getErrorHeader(message, false);
	}
     
	/**
	 * Sets the error header XMBErrorHeader eh in the XMBMessage. An existing
	 * error header is removed; if eh is <code>null</code>, no new one is added.
	 * @param eh the error header to be set.
	 * @param message XMBMessage
	 * 
	 */
	public static void setErrorHeader(Message message, XMBErrorHeader eh) { 
			XMBErrorHeader xm = (XMBErrorHeader) message.getHeaderItem(
			  "http://sap.com/xi/XI/Message/30",
			  "Error");
		   
		// Any existing Error header is removed first, so there is at most one error header.
		// Passing null therefore only deletes.
		if (xm != null) {
			message.deleteHeaderItem(
				"http://sap.com/xi/XI/Message/30",
				"Error");
		}
		
		if (eh != null) {    
			message.addHeaderItem(
				"http://sap.com/xi/XI/Message/30",
				"Error",
				eh);
		} 
		}     
    	
	public static String getErrorCategory(Message message){
		XMBErrorHeader h = getErrorHeader(message, false);
		if( h == null ){
			return null;
		} else { 
			return h.getErrorCategory();
		} 
	}
	
	public static void setErrorCategory(Message message, ErrorCategory errorCat){
		// errorCat must not be null, because it is converted with toString.
		getErrorHeader(message, true).setErrorCategory(errorCat.toString());
	}
	
	public static String getErrorCode(Message message){
		XMBErrorHeader h = getErrorHeader(message, false);
		if( h == null ){
			return null;
		} else { 
			return h.getErrorCode();
		}
	}
	
	public static void setErrorCode(Message message, ErrorCode errorCode){
		// errorCode must not be null, because it is converted with toString.
		getErrorHeader(message, true).setErrorCode(errorCode.toString());
	}

    public static void setErrorCode(Message message, String errorCode){
        getErrorHeader(message, true).setErrorCode(errorCode);
    }
	
	public static String getErrorArea(Message message){
		XMBErrorHeader h = getErrorHeader(message, false);
		if( h == null ){
			return null;
		} else { 
			return h.getErrorArea();
		}
	}
	
	public static void setErrorArea(Message message, String errorArea){
	  getErrorHeader(message, true).setErrorArea(errorArea);
	}

	public static void setErrorParameterP1(Message message, String p1) {
	  getErrorHeader(message, true).setErrorParameter1(p1);
	}       
	
	public static String getErrorParameterP1(Message message){
		XMBErrorHeader h = getErrorHeader(message, false);
		if( h == null ){
			return null;
		} else { 
			return h.getErrorParameter1();
		}
	}
	
	public static void setErrorParameterP2(Message message, String p2) {
	  getErrorHeader(message, true).setErrorParameter2(p2);
	}      
	  
	public static String getErrorParameterP2(Message message){
		XMBErrorHeader h = getErrorHeader(message, false);
		if( h == null ){
			return null;
		} else { 
			return h.getErrorParameter2();
		}
	}     
	
	public static void setErrorParameterP3(Message message, String p3) {
	  getErrorHeader(message, true).setErrorParameter3(p3);
	}        

	public static String getErrorParameterP3(Message message){
		XMBErrorHeader h = getErrorHeader(message, false);
		if( h == null ){
			return null;
		} else { 
			return h.getErrorParameter3();
		}
	}    

	public static void setErrorParameterP4(Message message, String p4) {
	  getErrorHeader(message, true).setErrorParameter4(p4);
	}       

	public static String getErrorParameterP4(Message message){
		XMBErrorHeader h = getErrorHeader(message, false);
		if( h == null ){
			return null;
		} else { 
			return h.getErrorParameter4();
		}
	}    
     
	public static void setAdditionalErrorText(Message message, String errorText){
	  getErrorHeader(message, true).setAdditionalErrorText(errorText);
	}

	public static String getAdditionalErrorText(Message message){
		XMBErrorHeader h = getErrorHeader(message, false);
		if( h == null ){
			return null;
		} else { 
			return h.getAdditionalErrorText();
		}
	}
    
    /**
     * Stores the application fault message in the XMBErrorHeader.
     * 
     * @param message the message to be worked on
     * @param msg the application fault message
     */
    public static void setApplicationFaultMessage(Message message,
            String msg) {
        getErrorHeader(message, true).setApplicationFaultMessage(msg);    
    }
      
    /**
     * Retrieves the application fault message from the XMBErrorHeader of the message.
     *
     * @param message the message to be worked on
     * @return the application fault message (null, if no error header)
     */
    public static String getApplicationFaultMessage(Message message) {
        XMBErrorHeader h = getErrorHeader(message, false);
        if (h == null) {
            return null;
        } 
        return h.getApplicationFaultMessage();
    }
    
    /**
     * Stores the namespace of the application fault message in the XMBErrorHeader.
     * @param message - the XMBMessage to be worked on
     * @param msgNS - the namespace of the application fault message
     */
    public static void setApplicationFaultMessageNamespace(Message message, String msgNS) {
        getErrorHeader(message, true).setApplicationFaultMessageNamespace(msgNS);
    }
    
    /**
     * Retrieves the namespace of the application fault message from the XMBErrorHeader.
     * @param message - the message to be worked on
     * @return the namespace of the application fault message (null, if no error header)
     */
    public static String getApplicationFaultMessageNamespace(Message message) {
        XMBErrorHeader h = getErrorHeader(message, false);
        if (h == null) {
            return null;
        }
        return h.getApplicationFaultMessageNamespace();
    }
    
    /**
     * Stores the stack of an exception in the XMBErrorHeader.
     * @param message the message 
     * @param stack the stack of an exception
     */
    public static void setErrorStack(Message message, String stack) {
        getErrorHeader(message, true).setStack(stack);
    }
    
    /**
     * Retrieves the exception stack from the XMBErrorHeader of the message.
     *
     * @param message the message to be worked on
     * @return the exception stack (null, if no error header)
     */
    public static String getErrorStack(Message message) {
        XMBErrorHeader h = getErrorHeader(message, false);
        if (h == null) {
            return null;
        } 
        return h.getStack();
    }

    ////////////////////////////////////////////////////////////
    //
    // Diagnostic Header
    //

    /**
     * Stores the value of trace and logging level in the XMBDiagnosticHeader of the XMBMessage.
     * The XMBDiagnosticHeader is created if it does not exist.
     * @param message the message to be worked on
     * @param traceLevel trace level
     * @param logging logging level
     */
    public static void setDiagnosticHeader(Message message, TraceLevel traceLevel, Logging logging) {
        final String SIGNATURE = "setDiagnosticHeader(Message, TraceLevel, Logging)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            // traceLevel and logging must not be null. They are dereferenced even for tracing.
            TRACE.entering(SIGNATURE, new Object[] { message, traceLevel.toString(), logging.toString() });
        }

        XMBDiagnosticHeader dh = getDiagnosticHeader(message, true);
        dh.setTraceLevel(traceLevel.toString());
        dh.setLogging(logging.toString());

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
        }
    }


	/**
	 * Retrieve the diagnostic header from the XMBMessage.
	 * @param message the message to be worked on
	 * @return the diagnostic header of this message.
	 */
	public static XMBDiagnosticHeader getDiagnosticHeader(Message message) {
        final String SIGNATURE = "getDiagnosticHeader(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { message });
        }    
		
		XMBDiagnosticHeader dh = getDiagnosticHeader(message, false);

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE, dh);
        }

		return dh;
	}
    
    ////////////////////////////////////////////////////////////
    //
    // Security Header
    //
    
    /**
    * Adds the WS security header item to the message.
    * @param item - the security header item
    * @param message - message to be worked on
    */
    public static void setSecurityHeader(Security item, Message message) { 
      final String SIGNATURE = "setSecurityHeader(Security, Message)";
      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
          TRACE.entering(SIGNATURE, new Object[] { item, message });
      }

      // This adds the item under its own namespace. An item already present under that namespace
      // and name is not removed first.
      message.addHeaderItem(item.getNamespaceURI(),
          "Security", item);

      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
          TRACE.exiting(SIGNATURE);
      }
    }
    
    
	/**
	 * Retrieves WS Security header from the Message.
     * @param message
     * @return the WS Security header of the message (null, if not found)
     */
    public static Security getSecurityHeader(Message message) { 
      final String SIGNATURE = "getSecurityHeader(Message)";
      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
          TRACE.entering(SIGNATURE, new Object[] { message });
      }

      Security s = getSecurityHeader(message, false);

      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
          TRACE.exiting(SIGNATURE, s);
      }
      return s;
    }

  	/** 
  	 * Deletes the complete WS security header from the message.
	 * @param message the message to be worked on.
  	 * 
  	 */
    public static void deleteSecurityHeader(Message message){
        final String SIGNATURE = "deleteSecurityHeader(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.entering(SIGNATURE, new Object[] { message });
        }
        // first we check if there currently is a security header
        Security s = getSecurityHeader(message, false);
        // Only the first Security header found by the namespace search is deleted. Headers under
        // other namespaces stay.
        if (s != null) {
			message.deleteHeaderItem(s.getNamespaceURI(), "Security");
        }
        
       if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.exiting(SIGNATURE);
       }
    }     

	////////////////////////////////////////////////////////////
	//
	// Dynamic Configuration Header
	//
	
	/**
	* Sets the Dynamic Configuration header of the message. An existing
	* Dynamic Configuration header is replaced.
	*/  
	public static void setDynamicConfiguration(Message message, DynamicConfiguration item){
		final String SIGNATURE = "setDynamicConfiguration(Message, DynamicConfiguration)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message, item });
		}
		
        DynamicConfiguration s = getDynamicConfiguration(message,false);
        // The old item is deleted before adding, so a header with this name appears only once.
        if (s != null) {
           		message.deleteHeaderItem("http://sap.com/xi/XI/Message/30", 
		  									"DynamicConfiguration");       	
        }
		message.addHeaderItem("http://sap.com/xi/XI/Message/30", 
								"DynamicConfiguration", item);

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}    
	} 
	
	/* 
	 * Retrieves Dynamic Configuration header from the Message.
	 * @param message
	 * @return the Dynamic Configuration header of the message (null, if not found)
 	*/
	public static DynamicConfiguration getDynamicConfiguration(Message message)
	{
		final String SIGNATURE = "getDynamicConfiguration(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		}
  
		DynamicConfiguration s = getDynamicConfiguration(message, false);
		 
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, s);
		}
		return s;
	} 
	/**
     * Retrieves Dynamic Configuration header from the Message. If this header does not exist
	 * <code>creation</code> determines whether to create this header.
     * @param message
     * @param creation - indicates whether this header must be created.
     * @return the Dynamic Configuration header of the message (null, if not found)
     */
    public static DynamicConfiguration getDynamicConfiguration(Message message, boolean creation) {

      DynamicConfiguration dc = (DynamicConfiguration) message.getHeaderItem("http://sap.com/xi/XI/Message/30", "DynamicConfiguration");
      // A new Dynamic Configuration header is marked mustUnderstand.
      if (dc == null && creation) {
		dc =  new DynamicConfiguration();
		dc.setMustUnderstand(true);
		message.addHeaderItem("http://sap.com/xi/XI/Message/30", "DynamicConfiguration", dc);  
      }
	  return dc;   
    }

  	/** 
  	 * Deletes the complete DynamicConfiguration header from the message.
     * @param message message
  	 * 
  	 */
    public static void deleteDynamicConfiguration(Message message){
        final String SIGNATURE = "deleteDynamicConfiguration(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.entering(SIGNATURE, new Object[] { message });
        }
  	  
      message.deleteHeaderItem("http://sap.com/xi/XI/Message/30", "DynamicConfiguration");
        
       if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.exiting(SIGNATURE);
       }
    }  

	////////////////////////////////////////////////////////////
	//
	// System Header
	//

    /* 
     * Retrieves System header from the Message.
     * @param message
     * @return the System header of the message (null, if not found)
    */
    public static DynamicConfiguration getSystemHeader(Message message)
    {
        final String SIGNATURE = "getSystemHeader(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { message });
        }

        DynamicConfiguration s = getSystemHeader(message,false);
                 
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE, s);
        }
        return s;
    } 

    /**
     * Retrieves System header from the Message. If this header does not exist
     * <code>creation</code> determines whether to create this header.
     * @param message
     * @param creation - indicates whether this header must be created.
     * @return the System header of the message (null, if not found)
     */
    public static DynamicConfiguration getSystemHeader(Message message, boolean creation) {
        
      DynamicConfiguration dc = (DynamicConfiguration) message.getHeaderItem("http://sap.com/xi/XI/Message/30", SYSTEM_LCNAME);
      if (dc == null && creation) {
        // The System header uses the prefix "sap" and the same namespace as the other XI headers.
        dc =  new DynamicConfiguration("http://sap.com/xi/XI/Message/30", SYSTEM_LCNAME, "sap");
        dc.setMustUnderstand(true);
        message.addHeaderItem("http://sap.com/xi/XI/Message/30", SYSTEM_LCNAME, dc);  
      }
      return dc;   
    }
    

    /**  
     * Deletes the complete System header from the message.
     * @param message message
     * 
     */
    public static void deleteSystemHeader(Message message){
        final String SIGNATURE = "deleteSystemHeader(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.entering(SIGNATURE, new Object[] { message });
        }
        
        message.deleteHeaderItem("http://sap.com/xi/XI/Message/30", SYSTEM_LCNAME);
        
       if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.exiting(SIGNATURE);
       }
    }  



    ////////////////////////////////////////////////////////////
    //
    // Timestamp Header
    //
    
    /**
    * Adds the WS timestamp header item to the message.
    * @param item time stamp header item
    * @param message message to set this item
    */
    public static void setTimestampHeader(Timestamp item, Message message) { 
      // The timestamp is always added under the 2004 wsu namespace, while lookups also accept the
      // older namespaces.
      message.addHeaderItem("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", 
          "Timestamp", item);
    }


	/**
	 * Retrieves Timestamp header from the Message.
     * @param message message
     * @return the Timestamp header of the message (null, if not found)
     */
    public static Timestamp getTimestampHeader(Message message) { 
      return getTimestampHeader(message, false);
    }

  
    ////////////////////////////////////////////////////////////
    //
    // SOAP fault Item
    //

    /**
     * Sets the FaultCode, Faultstring, FaultActor and fault detail elements
     * in the SOAP fault body item, which is created if necessary.
     * @param message the message to be worked on
     * @param faultCode the SOAP fault code
     * @param faultString the SOAP fault string
     * @param faultActor the location of the actor
     * @param faultDetail the error header used as fault detail
     */
    public static void setSOAPFaultItem(Message message,
      String faultCode,
      String faultString,
      String faultActor,
      XMBErrorHeader faultDetail) { 
      SOAPFault f = getSOAPFaultItem(message, true);
      f.setFaultCode(faultCode);
      f.setFaultString(faultString);
      f.setFaultActor(faultActor);
      f.setFaultDetailChild(faultDetail);
    }       

    /**
     * Sets a SOAP fault with fault code "Client.DocumentError", a fixed fault string,
     * the given fault actor and the given fault detail.
     * @param message message to be worked on
     * @param faultActor the location of the actor
     * @param faultDetail error data to be set
     */
    public static void setClientFaultItem(Message message,
      String faultActor,
      XMBErrorHeader faultDetail) { 
      SOAPFault f = getSOAPFaultItem(message, true);
      f.setFaultCode("Client.DocumentError");
      f.setFaultString("Unable to parse received XI message");
      f.setFaultActor(faultActor);
      f.setFaultDetailChild(faultDetail);
    } 

    /**
     * Sets a SOAP fault with fault code "Server.DocumentError", a fixed fault string,
     * the given fault actor and the given fault detail.
     * @param message message to be worked on
     * @param faultActor the location of the actor
     * @param faultDetail error data to be set
     */
    public static void setServerFaultItem(Message message,
      String faultActor,
      XMBErrorHeader faultDetail) { 
      SOAPFault f = getSOAPFaultItem(message, true);
      f.setFaultCode("Server.DocumentError");
      f.setFaultString("Unable to render response XI message");
      f.setFaultActor(faultActor);
      f.setFaultDetailChild(faultDetail);
    } 


	/**
	 * Retrieves the SOAP fault body item from the Message.
     * @param message message to be worked on
     * @return the SOAP fault item of the message (null, if not found)
     */
    public static SOAPFault getSOAPFaultItem(Message message) { 
      return getSOAPFaultItem(message, false);
    }


    ////////////////////////////////////////////////////////////
    //
    // Payload Header
    //

  	/**
  	 * Returns the number of payload references that are declared in the XMBManifest of this XMBMessage.
     * @param message the message to be worked on
  	 * @return the number of payload references in the manifest of this message (-1, if there is no manifest)
  	 */
    public static int numberOfPayloadReferences(Message message) { 
        final String SIGNATURE = "numberOfPayloadReferences(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.entering(SIGNATURE, new Object[] { message });
        }
		XMBManifest mf = getManifest(message, false);
        // -1 means there is no manifest. numberOfPayloads returns the same count.
        int number = mf != null ? mf.numberOfPayloadReferences() : -1;
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.exiting(SIGNATURE, new Integer(number));
        }
        return number;
    }
  
  	/**
  	 * Returns the number of payloads that are declared in the XMBManifest of this XMBMessage.
     * @param message message to be worked on
  	 * @return the number of payloads in the manifest (-1, if there is no manifest)
  	 */
    public static int numberOfPayloads (Message message) { 
        final String SIGNATURE = "numberOfPayloads(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.entering(SIGNATURE, new Object[] { message });
        }
		XMBManifest mf = getManifest(message, false);
        int number = mf != null ? mf.numberOfPayloadReferences() : -1;
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.exiting(SIGNATURE, new Integer(number));
        }
        return number;
    }

	/**
	 * Returns an enumeration over all payloads that are declared 
     * in the XMBManifest of this XMBMessage.
     * @param message message to be worked on
     * @return an iterator over all XMBPayload elements 
     */ 
    public static Enumeration getPayloads (Message message) { 
        final String SIGNATURE = "getPayloads(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.entering(SIGNATURE, new Object[] { message });
        }
		// The manifest is looked up again by the enumerator, so this result is not used.
		getManifest(message, false);
		StaticPayloadEnumerator n = new StaticPayloadEnumerator(message);
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.exiting(SIGNATURE, n);
        }

		return n;
    } 
    
   /**
  	 * Returns the payload with the number <code>index</code>. The XMBPayload will contain the
  	 * contents of the associated attachment.
     * @param message message to be worked on
     * @param index the number of the payload object within a message (starting with 0)
     * @return the XMBPayload with the number <code>index</code>
  	 */   
    public static XMBPayload getPayload(Message message, int index) {
       final String SIGNATURE = "getPayload(Message, int)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.entering(SIGNATURE, new Object[] { message, new Integer(index) });
        }
        XMBManifest mf = getManifest(message, false);
        // getPayloadReference is called twice: once to test for null and once to read the
        // reference.
        if (mf != null  && mf.getPayloadReference(index) != null) {
            XMBPayloadReference ref = mf.getPayloadReference(index);
            String aref = ref.getXlinkHref();
			XMBPayload payload = new XMBPayload();
            Attachment dt = message.getAttachment(aref);
            payload.setReference(ref);
            payload.setData(dt);
            if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
                TRACE.exiting(SIGNATURE, payload);
            }
            return payload;
       } else {
            TRACE.debugT(SIGNATURE, "no payload reference for index " + index + " found");
            if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
                TRACE.exiting(SIGNATURE, null);
            }
            return null;
       }  
   }
    
	/**
	 * Returns the payload with the name <code>payloadName</code>. The XMBPayload will contain the
	 * contents of the associated attachment.
	 * @param message message to be worked on
	 * @param payloadName the name of the desired payload
	 * @return the XMBPayload with the name <code>payloadName</code>
	 */ 
	public static XMBPayload getPayload(Message message, String payloadName) {
	   final String SIGNATURE = "getPayload(Message, String)";
	   if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
		   TRACE.entering(SIGNATURE, new Object[] { message, payloadName });
	   }
	   
	   XMBPayloadReference ref = null;
	   XMBManifest mf = getManifest(message, false);
	   if (mf != null ) {
		   // first get the correct payload reference
		   // and store name and reference
		   for (Enumeration e = mf.getPayloadReferences(); e.hasMoreElements(); ) {
			   XMBPayloadReference lref = (XMBPayloadReference) e.nextElement();
			   // The first reference whose name matches wins. payloadName must not be null.
			   if (payloadName.equals(lref.getPayloadName())) {
				   ref = lref;
				   break;
			   }
		   }
		   // if we found a reference for it, we create a payload
		   if (ref != null) {
			   String aref = ref.getXlinkHref();
			   XMBPayload payload = new XMBPayload();
			   Attachment dt = message.getAttachment(aref);
			   payload.setReference(ref);
			   payload.setData(dt);
			   if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
				   TRACE.exiting(SIGNATURE, payload);
			   }
			   return payload;
		   }
	   }
	   // in all other cases we return null
	   if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
		   TRACE.exiting(SIGNATURE, null);
	   }
	   return null;
	}	

	/**
	 * Returns the first payload of type <code>payloadType</code>. 
     * The Payload will contain the
	 * contents of the associated attachment.
	 * @param message message to be worked on
	 * @param payloadType the type of the desired payload
	 * @return the XMBPayload with type <code>payloadType</code>
	 */ 
	public static XMBPayload getPayload(Message message, PayloadType payloadType) { 
		final String SIGNATURE = "getPayload(Message, PayloadType)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
			TRACE.entering(SIGNATURE, new Object[] { message, payloadType });
		}
        
 		XMBPayloadReference ref = null;
		XMBManifest mf = getManifest(message, false);
		if (mf != null ) {
			// first get the correct payload reference
			// and store name and reference
			for (Enumeration e = mf.getPayloadReferences(); e.hasMoreElements(); ) {
				XMBPayloadReference lref = (XMBPayloadReference) e.nextElement();
				// Payload types are compared by identity, so the PayloadType constants must be
				// used.
				if (payloadType == lref.getPayloadType()) {
					ref = lref;
					break;
				}
			}
			// if we found a reference for it, we create a payload
			if (ref != null) {
				String aref = ref.getXlinkHref();
				XMBPayload payload = new XMBPayload();
				Attachment dt = message.getAttachment(aref);     
				payload.setReference(ref);
				payload.setData(dt);
				if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
					TRACE.exiting(SIGNATURE, payload);
				}
				return payload;
			}
		}
		// in all other cases we return null
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
			TRACE.exiting(SIGNATURE, null);
		}
		return null;    
	} 

	/**
	 * Returns the payload with the name <code>payloadName</code> and type <code>payloadType</code>. 
	 * @param message message to be worked on
	 * @param payloadName the name of the desired payload
	 * @param payloadType the type of the desired payload
	 * @return the XMBPayload with the name <code>payloadName</code> and type <code>payloadType</code>
	 */ 
	public static XMBPayload getPayload(Message message, String payloadName, PayloadType payloadType) {
		final String SIGNATURE = "getPayload(Message, String, PayloadType)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
			TRACE.entering(SIGNATURE, new Object[] { message, payloadName, payloadType });
		}

		XMBPayloadReference ref = null;
		XMBManifest mf = getManifest(message, false);
		if (mf != null ) {
			// first get the correct payload reference
			// and store name and reference
			for (Enumeration e = mf.getPayloadReferences(); e.hasMoreElements(); ) {
				XMBPayloadReference lref = (XMBPayloadReference) e.nextElement();
				// Both the type and the name must match on the same reference.
				if (payloadType == lref.getPayloadType() && payloadName.equals(lref.getPayloadName())) {
					ref = lref;
					break;
				}
			}
			// if we found a reference for it, we create a payload
			if (ref != null) {
				String aref = ref.getXlinkHref();
				XMBPayload payload = new XMBPayload();
				Attachment dt = message.getAttachment(aref);     
				payload.setReference(ref);
				payload.setData(dt);
				if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
					TRACE.exiting(SIGNATURE, payload);
				}
				return payload;
			}
		}
		// in all other cases we return null
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
			TRACE.exiting(SIGNATURE, null);
		}
		return null;
	}
   
    
    /**
     * Returns the first payload of the message with PayloadType APPLICATION.
     * Along with this payload the corresponding contentId can be retrieved 
     * with the method <code>getContentId</code>. 
     * @param message message
     * @return the first payload of the message with PayloadType APPLICATION
     */
	public static XMBPayload getApplicationPayload(Message message) { 
		final String SIGNATURE = "getApplicationPayload(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
			TRACE.entering(SIGNATURE, new Object[] { message });
		}
 		XMBPayloadReference ref = null;
		XMBManifest manifest = getManifest(message, false);
		if (manifest != null ) {
			// first get the correct payload reference
			// and store name and reference
			for (Enumeration e = manifest.getPayloadReferences(); e.hasMoreElements(); ) {
				XMBPayloadReference lref = (XMBPayloadReference) e.nextElement();
				// The first APPLICATION reference in manifest order is the application payload.
				if (PayloadType.APPLICATION == lref.getPayloadType()) {
					ref = lref;
					break;
				}
			}
			// if we found a reference for it, we create a payload
			if (ref != null) {
				String aref = ref.getXlinkHref();
				XMBPayload payload = new XMBPayload();
				Attachment dt = message.getAttachment(aref);     
				payload.setReference(ref);
				payload.setData(dt);
				if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
					TRACE.exiting(SIGNATURE, payload);
				}
				return payload;
			}
		}
		// in all other cases we return null
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
			TRACE.exiting(SIGNATURE, null);
		}
		return null;    

	} 

	/**
     * Returns the content id of the first payload with payload type APPLICATION.
     * If no payload of message, containing an application payload, can be found, the method returns null.
     * @param message the message to be worked on.
     * @return the contentId of the first payload with payloadType Application 
     * (without the leading "cid:", null if no payload of this type or no message)
     * @see #getApplicationPayload(Message)
     * @see #getContentId(Message, int)
     */
	public static String getApplicationPayloadContentId(Message message) { 
		final String SIGNATURE = "getApplicationPayloadContentId(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
			TRACE.entering(SIGNATURE, new Object[] { message });
		}
 		XMBPayloadReference ref = null;
		XMBManifest mf = getManifest(message, false);
		if (mf != null ) {
			// first get the correct payload reference
			// and store name and reference
			for (Enumeration e = mf.getPayloadReferences(); e.hasMoreElements(); ) {
				XMBPayloadReference lref = (XMBPayloadReference) e.nextElement();
				if (PayloadType.APPLICATION == lref.getPayloadType()) {
					ref = lref;
					break;
				}
			}
			// if we found a reference for it, we create a payload
			if (ref != null) {
				String aref = ref.getXlinkHref();
				XMBPayload payload = new XMBPayload();
				Attachment dt = message.getAttachment(aref);     
				payload.setReference(ref);
				payload.setData(dt);
				String location = payload.getLocation();
				String contentId = location.substring(4, location.length());
				if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
					TRACE.exiting(SIGNATURE, contentId);
				}
				return contentId;
			}
		}
		// in all other cases we return null
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
			TRACE.exiting(SIGNATURE, null);
		}
		return null;    

	} 

	/**
	 * Returns the content of the first payload with payload type APPLICATION.
     * If no payload of message, containing an application payload, can be found, the method returns null.
	 * @param message the message to be worked on.
	 * @return the content of the desired payload
	 * @see #getApplicationPayloadContentId(Message)
	 * @see #getApplicationPayloadContentType(Message)
	 */ 
	public static Object getApplicationPayloadContent(Message message) { 
		final String SIGNATURE = "getApplicationPayloadContent(Message)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
			TRACE.entering(SIGNATURE, new Object[] { message });
		}

		XMBPayloadReference ref = null;
		XMBManifest mf = getManifest(message, false);
		if (mf != null ) {
			// first get the correct payload reference
			// and store name and reference
			for (Enumeration e = mf.getPayloadReferences(); e.hasMoreElements(); ) {
				XMBPayloadReference lref = (XMBPayloadReference) e.nextElement();
				if (PayloadType.APPLICATION == lref.getPayloadType()) {
					ref = lref;
					break;
				}
			}
			// if we found a reference for it, we create a payload
			if (ref != null) {
				String aref = ref.getXlinkHref();
				XMBPayload payload = new XMBPayload();
				Attachment dt = message.getAttachment(aref);     
				payload.setReference(ref);
				payload.setData(dt);
				Object obj = payload.getContent();
				if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
					TRACE.exiting(SIGNATURE, obj);
				}
				return obj;
			}
		}
		// in all other cases we return null
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
			TRACE.exiting(SIGNATURE, null);
		}
		return null;
	}

    /**
     * Returns the content type of the first application payload. If no payload of message,
	 * containing an application payload, can be found, the method returns null.
	 * @param message the message to be worked on.
	 * @return String the content type of the desired payload
	 * @see #setApplicationPayload(Message, Binary, String, String, String)
     * @see #getApplicationPayloadContentId(Message)
     * @see #getApplicationPayloadContent(Message)
     */
	public static String getApplicationPayloadContentType(Message message) { 
        final String SIGNATURE = "getApplicationPayloadContentType(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.entering(SIGNATURE, new Object[] { message });
        }
		XMBPayloadReference ref = null;
		java.lang.String contType;
		XMBManifest mf = getManifest(message, false);
		if (mf != null ) {
			// first get the correct payload reference
			// and store name and reference
			for (Enumeration e = mf.getPayloadReferences(); e.hasMoreElements(); ) {
				XMBPayloadReference lref = (XMBPayloadReference) e.nextElement();
				if (PayloadType.APPLICATION == lref.getPayloadType()) {
					ref = lref;
					break;
				}
			}
			// if we found a reference for it, we create a payload
			if (ref != null) {
				String aref = ref.getXlinkHref();
				XMBPayload payload = new XMBPayload();
				Attachment dt = message.getAttachment(aref);   
				payload.setReference(ref);
				payload.setData(dt);
				contType = payload.getContentType();
				if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
					TRACE.exiting(SIGNATURE, contType);
				}
				return contType;
			} 
		}
		// in all other cases we return null
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
			TRACE.exiting(SIGNATURE, null);
		}
		return null;  
        
	}
        
  	/**
  	 * Adds the new payload to the end of the XMBPayloadReference list in the XMBManifest of the XMBMessage.
  	 * If there is no XMBManifest yet, it is automatically created.
     * The received payload is automatically added as new Mime Attachment.
     * Note: method does not check if a payload with the same name exists.
     * @param message the message to be worked on
      * @param payload the payload to be added
  	 */   
    public static void addPayload(Message message, XMBPayload payload) { 
        final String SIGNATURE = "addPayload(Message, XMBPayload)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.entering(SIGNATURE, new Object[] { message, payload });
        }
        // get the current payload reference
		XMBPayloadReference ref = payload.getReference();
		// add it to the manifest
		getManifest(message, true).addPayloadReference(ref);
        // and finally we add the payload into the data element of the
        // attachment object. The name is adjusted in this call.
        addPayloadInAttachment(message, payload);
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.exiting(SIGNATURE);
        }
    }
    
    /**
     * Creates and adds a new XMBPayload to the XMBMessage. The XMBPayload is
     * described by its content, the name, the description and type of
     * content.
     *
     * @param message message the message
     * @param obj the content of the payload
     * @param contentType the MimeType of the payload
     * @param payloadName the payload name
     * @param payloadDescription the payload description
     * @param payloadType the type of the payload to be set
     * @return the new created payload object
     * @see #addPayload(Message, XMBPayload)
     */
    public static XMBPayload addPayload(Message message,
            Object obj,
            String contentType,
            String payloadName,
            String payloadDescription,
            PayloadType payloadType) {
        final String SIGNATURE = "addPayload(Message, Object, String, String, String, PayloadType)";

        XMBPayload payload = new XMBPayload();
        payload.setContent(obj, contentType);
        payload.setPayloadName(payloadName);
        payload.setPayloadDescription(payloadDescription);
        payload.setPayloadType(payloadType);
        addPayload(message, payload);

        // Exit is traced without a matching entry trace.
        TRACE.exiting(SIGNATURE, payload);
        return payload;
    }
    /**
     * Creates and adds a new XMBPayload to the XMBMessage. The XMBPayload is
     * described by its content, the name, the description and type of
     * content.
     *
     * @param message message the message
     * @param bin the content of the payload
     * @param contentType the MimeType of the payload
     * @param payloadName the payload name
     * @param payloadDescription the payload description
     * @param payloadType the type of the payload to be set
     * @return the new created payload object
     * @see #addPayload(Message, XMBPayload)
     */
    public static XMBPayload addPayload(Message message,
            Binary bin,
            String contentType,
            String payloadName,
            String payloadDescription,
            PayloadType payloadType) {
        final String SIGNATURE = "addPayload(Message, Object, String, String, String, PayloadType)";

        if (bin!=null) {
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                // With trace level 100 or finer, content is traced up to TRACE_CONTENT_MAX (100)
                // characters. Longer content is cut to 100 and followed by "...".
                TRACE.entering(SIGNATURE, bin.length()<=TRACE_CONTENT_MAX?
                		new Object[] { message, bin, contentType, payloadName, payloadDescription, payloadType }:
                		new Object[] { message, bin.substring(0,TRACE_CONTENT_MAX) + "...", contentType, payloadName, payloadDescription, payloadType });
            }
            else {
                // At coarser levels only the marker "binary" is traced instead of the content.
                TRACE.entering(SIGNATURE,
                	new Object[] { message, "binary", contentType, payloadName, payloadDescription, payloadType });
            }
        }
        else {
            if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
                TRACE.entering(SIGNATURE,
                		new Object[] { message, null, contentType, payloadName, payloadDescription, payloadType });
            }
        }

        XMBPayload payload = new XMBPayload();
        payload.setContent(bin, contentType);
        payload.setPayloadName(payloadName);
        payload.setPayloadDescription(payloadDescription);
        payload.setPayloadType(payloadType);
        addPayload(message, payload);

        TRACE.exiting(SIGNATURE, payload);
        return payload;
    }

    /**
     * Creates and adds a new XMBPayload to the XMBMessage. The XMBPayload is
     * described by its name, the description and type of
     * content.
     *
     * This method is intended to handle payloads representing large binary
     * data like pdf documents or images. These data has to be added in
     * form of an Attaachment object.
     *
     * @param message message the message
     * @param att the payload as attachment object
     * @param payloadName the payload name
     * @param payloadDescription the payload description
     * @param payloadType the type of the payload to be set
     * @return the new created payload object
     * @see #addPayload(Message, XMBPayload)
     */
    public static XMBPayload addPayload(Message message, 
			Attachment att, 
			String payloadName, 
			String payloadDescription, 
			PayloadType payloadType) {

        final String SIGNATURE = "addPayload(Message, Attachment, String, String, PayloadType";
  
        XMBPayload payload = new XMBPayload();
        payload.setData(att);
        payload.setPayloadName(payloadName);
        payload.setPayloadDescription(payloadDescription);
        payload.setPayloadType(payloadType);

        // get the current payload reference
		XMBPayloadReference ref = payload.getReference();

		// add it to the manifest
		getManifest(message, true).addPayloadReference(ref);
        // Attachments passed directly keep their own description and disposition attributes. No
        // defaults are added.
        addPayloadInAttachment(message, payload, false);
        TRACE.exiting(SIGNATURE, payload);
        return payload;
    }

    /**
     * Sets the Application Payload of the message. If the message already
     * has a payload of type APPLICATION, the content, content type and
     * description of the first such payload are replaced; otherwise a new
     * Application Payload is added.
     * @param message the message to be worked on.
     * @param bin the content of the application payload
     * @param contentType the contentType representing the value of <code>&lt;content_type&gt;</code>
     * of the desired payload
     * @param payloadName the payload Name
     * @param payloadDescription the payload description
     * @see #getApplicationPayload(Message)
     * @see #getApplicationPayloadContent(Message)
     */
	public static void setApplicationPayload(Message message, Binary bin,
            String contentType, String payloadName, String payloadDescription) {
        
		final String SIGNATURE = "setApplicationPayload(Message, Object, String, String, String)";
		
        if (bin!=null) {
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                TRACE.entering(SIGNATURE, bin.length()<=TRACE_CONTENT_MAX?
                		new Object[] { message, bin, contentType, payloadName, payloadDescription }:
                		new Object[] { message, bin.substring(0,TRACE_CONTENT_MAX) + "...", contentType, payloadName, payloadDescription });
            }
            else {
                TRACE.entering(SIGNATURE,
                		new Object[] { message, "binary", contentType, payloadName, payloadDescription});
            }
        }
        else {
            if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
                TRACE.entering(SIGNATURE,
                		new Object[] { message, null, contentType, payloadName, payloadDescription });
            }
        }

		XMBManifest manifest = getManifest(message, true);
		// Only the first APPLICATION payload is replaced. Its name and href stay unchanged.
		for (int i = 0; i < manifest.numberOfPayloadReferences(); i++) {
			XMBPayloadReference referenz = manifest.getPayloadReference(i);
			if (PayloadType.APPLICATION == referenz.getPayloadType()) {
                // getPayload wraps the existing attachment, so setContent writes into the
                // attachment already stored in the message.
                XMBPayload oldPayload = getPayload(message, i);
                oldPayload.setContent(bin, contentType);
                oldPayload.setPayloadDescription(payloadDescription);
                oldPayload.setPayloadType(PayloadType.APPLICATION);
                TRACE.debugT(SIGNATURE,
							 "Substituting current Application Payload with reference \"{0}\" and index \"{1}\" with the new Application Payload.",
							 new Object[]{referenz.getXlinkHref(), new Integer(i)});
                TRACE.exiting(SIGNATURE);
                return;
			}
		}
        
        // no Application Payload yet: add a new one
        XMBPayload payload = new XMBPayload();
		payload.setContent(bin, contentType);
        payload.setPayloadName(payloadName);
        payload.setPayloadDescription(payloadDescription);
        payload.setPayloadType(PayloadType.APPLICATION);
        addPayload(message, payload);
		
        TRACE.debugT(SIGNATURE, 
					 "New Application Payload \"{0}\" with reference \"{1}\" added",
					 new Object[]{payloadName, payload.getReference().getXlinkHref()});
        
		TRACE.exiting(SIGNATURE);
    }

    /**
     * Adds the payload data as attachment of this message, including the
     * content description and disposition attributes.
     * @param message the message to be worked on
     * @param payload the payload
     */
    private static void addPayloadInAttachment(Message message, XMBPayload payload) {
        final String SIGNATURE = "addPayloadInAttachment(Message, XMBPayload)";

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { message, payload });
        }

        addPayloadInAttachment(message, payload, true);

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
        }
    }


    /**
     * Adds the payload data as attachment of this message. If the payload
     * reference has no xlink href yet, a new content id is generated.
     * @param message the message to be worked on
     * @param payload the payload
     * @param addcdispo flag indicating the addition of the content description and disposition attributes
     */
    private static void addPayloadInAttachment(Message message, XMBPayload payload, boolean addcdispo) {
        final String SIGNATURE = "addPayloadInAttachment(Message, XMBPayload, boolean)";
        
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.entering(SIGNATURE, new Object[] { message, payload }); 
        }

		XMBPayloadReference ref = payload.getReference();

		// payloads of type 0 are not stored as attachment
		if (payload.getType() != 0) {
			// check xlink:href
			String aref = ref.getXlinkHref(), aname = null;
			// A payload reference without an href gets a fresh content id, such as "payload-<hex
			// GUID>@sap.com" with the href "cid:payload-<hex GUID>@sap.com". The href is written
			// back so the manifest and the attachment agree.
			if (aref == null) {
				aname = "payload-" + GUIDFactory.getInstance().createGUID().toHexString() + "@sap.com";
				aref = "cid:" + aname;
				ref.setXlinkHref(aref);
			}
			else {
				aname = aref.substring(4);
			}
			String acid = "<" + aname + ">";
            Attachment adata = payload.getData();
			adata.setAttribute("Content-ID", acid);
			// The attachment is named and keyed by the full href, including "cid:", because
			// lookups such as getAttachment(ref.getXlinkHref()) use that form.
			adata.setName(aref);
            if (addcdispo) {
                String acdesc = payload.getPayloadName();
                // Content-Description and Content-Disposition attributes that the caller already
                // set are kept, not overwritten.
                if (adata.getAttribute("Content-Description") == null) {
                    adata.setAttribute("Content-Description", acdesc);
                }
                if (adata.getAttribute("Content-Disposition") == null) {
                    // A payload name without a dot gets an extension derived from the content
                    // type. A name that already contains a dot is used as it is.
                    adata.setAttribute("Content-Disposition",
                            "attachment;filename=\"" + ((acdesc.indexOf('.') >= 0) ? acdesc :
                                acdesc + ContentTypeDecoder.getFileExtension(payload.getContentType())) + "\"");
                }
            }
			message.addAttachment(aref, adata);
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
				TRACE.exiting(SIGNATURE);
			}
		}
    }
    
	/**
  	 * Inserts the given payload to the position <code>index</code> in the XMBManifest
  	 * of this message. If there is no XMBManifest yet, it is automatically created.
	 * The received payload is automatically added as new Mime Attachment.
	 * Note: method does not check if a payload with the same name exists.
     * @param message message to be worked on
     * @param payload the payload to be inserted
     * @param index the index where to insert the payload
  	 */    
    public static void insertPayload(Message message, XMBPayload payload, int index) {
    
        final String SIGNATURE = "insertPayload(Message, XMBPayload, int)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {	
            TRACE.entering(SIGNATURE, new Object[] { message, payload, new Integer(index) });
        }
  		
		// get the current payload reference
		XMBPayloadReference ref = payload.getReference();
		// add it to the manifest
		getManifest(message, true).insertPayloadReference(ref, index);
		// and finally we add the payload into the data element of the
		// attachment object. The name is adjusted in this call.
		addPayloadInAttachment(message, payload);

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {	
            TRACE.exiting(SIGNATURE);
        }
    }

    /**
     * Creates and inserts a new XMBPayload in the XMBMessage. The XMBPayload is
     * described by its content, the name, the description and type of
     * content.
     * It is inserted at the position given as the last argument. 
     *
     * @param message message the message
     * @param obj the content of the payload
     * @param contentType the MimeType of the payload
     * @param payloadName the payload name
     * @param payloadDesc the payload description
     * @param payloadType the type of the payload to be set
     * @param index the index where the new payload should be inserted
     * @return the new created payload object
     */
    public static XMBPayload insertPayload(Message message,
            Object obj,
            String contentType,
            String payloadName,
            String payloadDesc,
            PayloadType payloadType,
            int index) {
        final String SIGNATURE = "insertPayload(Message, Object, String, String, String, PayloadType, int)";

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { message, "object", contentType, payloadName, payloadDesc, payloadType, new Integer(index) });
        }
  		
        XMBPayload payload = new XMBPayload();
        payload.setContent(obj, contentType);
        payload.setPayloadName(payloadName);
        payload.setPayloadDescription(payloadDesc);
        payload.setPayloadType(payloadType);
        insertPayload(message, payload, index);
		
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE, payload);
        }
        return payload;
    } 
    /**
     * Creates and inserts a new XMBPayload in the XMBMessage. The XMBPayload is
     * described by its content, the name, the description and type of
     * content.
     * It is inserted at the position given as the last argument. 
     *
     * @param message message the message
     * @param obj the content of the payload
     * @param contentType the MimeType of the payload
     * @param payloadName the payload name
     * @param payloadDesc the payload description
     * @param payloadType the type of the payload to be set
     * @param index the index where the new payload should be inserted
     * @return the new created payload object
     */
    public static XMBPayload insertPayload(Message message,
            Binary obj,
            String contentType,
            String payloadName,
            String payloadDesc,
            PayloadType payloadType,
            int index) {
        final String SIGNATURE = "insertPayload(Message, Object, String, String, String, PayloadType, int)";

        if (obj!=null) {
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                TRACE.entering(SIGNATURE, obj.length()<=TRACE_CONTENT_MAX?
                		new Object[] { message, obj, contentType, payloadName, payloadDesc, payloadType, new Integer(index) }:
                		new Object[] { message, obj.substring(0,TRACE_CONTENT_MAX) + "...", contentType, payloadName, payloadDesc, payloadType, new Integer(index) });
            }
            else {
                TRACE.entering(SIGNATURE,
                	new Object[] { message, "binary", contentType, payloadName, payloadDesc, payloadType, new Integer(index) });
            }
        }
        else {
            if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
                TRACE.entering(SIGNATURE,
                		new Object[] { message, null, contentType, payloadName, payloadDesc, payloadType, new Integer(index) });
            }
        }

        XMBPayload payload = new XMBPayload();
        payload.setContent(obj, contentType);
        payload.setPayloadName(payloadName);
        payload.setPayloadDescription(payloadDesc);
        payload.setPayloadType(payloadType);
        insertPayload(message, payload, index);
		
        TRACE.exiting(SIGNATURE, payload);
        return payload;
    }

    /**
     * <p>Creates a new XMBPayload.</p>
     * <p>The contents of this payload must be defined before it can be inserted into a message.</p>
     * @return the new created payload object
     */
    public static XMBPayload createPayload() {
		final String SIGNATURE = "createPayload()";
		TRACE.entering(SIGNATURE);
		
		XMBPayload payload = new XMBPayload();
		
		TRACE.exiting(SIGNATURE, payload);
		
		return payload;    	
    }


	/**
  	 * Deletes the PayloadReference from the XMBManifest with position <code>index</code>
  	 * and removes the corresponding MIME part.
     * @param message message to be worked on
     * @param index number of the payload (starting with 0)
  	 */    
	public static void deletePayload(Message message, int index) { 
        final String SIGNATURE = "deletePayload(Message, int)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {	
            TRACE.entering(SIGNATURE, new Object[] { message, new Integer(index) });
        }
  	 	
		// first read the corresponding xlink href
		XMBPayloadReference ref = getManifest(message, true).getPayloadReference(index);
		String aref = ref.getXlinkHref();
		// The attachment is removed before the reference, because its href is read from that
		// reference.
		message.deleteAttachment(aref);
		getManifest(message, true).deletePayloadReference(index);
        
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {	
            TRACE.exiting(SIGNATURE);
        }
	 }
	
    
	/**
  	 * Deletes the PayloadReference with the name <code>payloadName</code> from the XMBManifest
  	 * and removes the corresponding MIME part.
     * @param message message to be worked on
	 * @param payloadName name of the payload to be deleted
  	 */
	 public static void deletePayload(Message message, String payloadName) { 
        final String SIGNATURE = "deletePayload(Message, String)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {	
            TRACE.entering(SIGNATURE, new Object[] { message, payloadName });
        }
  	 	
        // first read the corresponding xlink href
   		XMBManifest manifest = getManifest(message, true); 
        for (int i = 0; i < manifest.numberOfPayloadReferences(); i++) {
            XMBPayloadReference ref = manifest.getPayloadReference(i);
            // Only the first reference with that name is removed. payloadName must not be null.
            if (payloadName.equals(ref.getPayloadName())) {
                String aref = ref.getXlinkHref();
				message.deleteAttachment(aref);
				manifest.deletePayloadReference(i);
				break;
            }
		}      
	 
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {	
            TRACE.exiting(SIGNATURE);
        }
	 }
  
	/**
  	 * Clears the complete XMBManifest from all payload references
  	 * and removes all MIME parts.
     * @param message message to be worked on
  	 */  
	public static void clearPayloads(Message message) { 
        final String SIGNATURE = "claerPayload(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {	
            TRACE.entering(SIGNATURE, new Object[] { message });
        }
        
		XMBManifest mf = getManifest(message, false);
		// All attachments are removed even when there is no manifest, including those that no
		// reference names.
		if(mf != null){
            mf.clearPayloadReferences();
		}
  	  
        // finally delete all attachments
		message.clearAttachments();
        
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {	
            TRACE.exiting(SIGNATURE);
        }

  	 }


	/**
	 * Will return the content Id of the payload selected by Index.
	 * If no payload with the specified index can be found, the method
	 * <code>getContentId</code> returns null.
	 * The index is 0 based, hence the first payload in the message has
     * an index value 0.
	 *
     * @param msg message to be worked on
	 * @param index index of the payload - the first element has index 0
	 * @return the content id of the desired payload, null if no payload
     * can be selected for the given index
     * @see #getApplicationPayloadContentId(Message)
     */
     
	public static String getContentId(Message msg, int index) {
	
		final String SIGNATURE = "getContentId(Message, int)";

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { msg, new Integer(index) });
		}  

		XMBManifest manifest = getManifest(msg, false);
		// The index is checked only against the upper bound. getPayload then looks up the
		// reference at that index.
		if (manifest != null  && index < manifest.numberOfPayloadReferences() ) {

			XMBPayload p = getPayload(msg, index);

			String location = p.getLocation();
			// This assumes the location has at least four characters, as hrefs built by
			// addPayloadInAttachment always start with "cid:".
			String contentId = location.substring(4, location.length());
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
				TRACE.exiting(SIGNATURE, contentId);
			}
			return contentId;
		} 
		else {
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
				TRACE.exiting(SIGNATURE, null);
			}
			return null;
		}  
	}        
   

  	/**
     * A payload will be inserted at the specified position in the
  	 * array of payload references. This method constructs
  	 * an XMBPayload object implicitly and returns it.
     * @param message message to be worked on
     * @param obj the content of the payload to be inserted
     * @param contentType the contentType representing the value of <code>&lt;content_type&gt;</code>
     * of the desired payload
     * @param documentName the name of the document (payload name)
     * @param index the index where the payload should be inserted
	 * @return an XMBPayload with the set reference ,the data and the content type
  	 */   


     public static XMBPayload insertPayload(Message message,
           													Object obj, 
														 String contentType,
															  String documentName, 
  											int index) {
        XMBPayload payload = new XMBPayload();
		payload.setContent(obj, contentType);
		payload.setPayloadName(documentName);		        
		insertPayload(message, payload, index);
        return payload;
    }

  	/**
     * A payload will be appended to the array of payload references.
  	 * This method constructs
  	 * an XMBPayload object implicitly and returns it.
     * @param message message to be worked on
     * @param obj the content of the payload to be added
     * @param contentType the contentType representing the value of <code>&lt;content_type&gt;</code>
     * of the desired payload
     * @param payloadName the name of the payload
	 * @return an XMBPayload with the set reference ,the data and the content type
  	 */  	 
	 
    public static XMBPayload addPayload(Message message, Object obj, 
											 String contentType, String payloadName) {

        XMBPayload payload = new XMBPayload();
		payload.setContent(obj, contentType);
		payload.setPayloadName(payloadName);		        
		addPayload(message, payload);

		return payload;
    }


////////////////////////// internal methods //////////

	private static XMBMessageHeader getMessageHeader(Message message, boolean creation){
       XMBMessageHeader xm = (XMBMessageHeader) message.getHeaderItem(
          "http://sap.com/xi/XI/Message/30",
	      "Main");
	   // A newly created Main header is marked mustUnderstand. Most setters in this class rely on
	   // this auto-creation.
	   if (xm == null && creation) {
         xm = new XMBMessageHeader();
         xm.setMustUnderstand(true);
         message.addHeaderItem("http://sap.com/xi/XI/Message/30",
         "Main", xm);  
	   }
	   return xm;   
	}

    private static XMBReliableMessagingHeader getReliableMessagingHeader(Message message, boolean creation){
        XMBReliableMessagingHeader rmh =
          (XMBReliableMessagingHeader) message.getHeaderItem(
            XMBReliableMessagingHeader.NSURI,
            XMBReliableMessagingHeader.LCNAME);
        if (rmh == null && creation) {
            rmh = new XMBReliableMessagingHeader();
            rmh.setMustUnderstand(true);
            message.addHeaderItem(XMBReliableMessagingHeader.NSURI,
                XMBReliableMessagingHeader.LCNAME, rmh);  
        }
        return rmh;
    }

    private static XMBPassportHeader getPassportHeader(Message message, String dsrPassportHash, String transactionID, boolean creation){
       XMBPassportHeader passport = 
	  (XMBPassportHeader) message.getHeaderItem(
	      XMBPassportHeader.NSURI,
	      XMBPassportHeader.LCNAME);
	   if(passport == null && creation) {
		 passport = new XMBPassportHeader(dsrPassportHash, transactionID);
		 message.addHeaderItem(XMBPassportHeader.NSURI,
		 XMBPassportHeader.LCNAME, passport);
	   }
	   return passport;
	}

	private static XMBHopListHeader getHopListHeader(Message message, boolean creation){
       XMBHopListHeader h = (XMBHopListHeader) message.getHeaderItem(
          XMBHopListHeader.NSURI,
	      XMBHopListHeader.LCNAME);
	   if (h == null && creation) {
		   h = new XMBHopListHeader();
		   h.setMustUnderstand(true);
		   message.addHeaderItem(XMBHopListHeader.NSURI,
								XMBHopListHeader.LCNAME, h);  
	   }
	   return h;
	}

	private static XMBAckHeader getAckHeader(Message message, boolean creation){
       XMBAckHeader h = (XMBAckHeader) message.getHeaderItem(
          XMBAckHeader.NSURI,
	      XMBAckHeader.LCNAME);
	   if (h == null && creation) {
		   h = new XMBAckHeader();
		   h.setMustUnderstand(true);
		   message.addHeaderItem(XMBAckHeader.NSURI,
								XMBAckHeader.LCNAME, h);  
	   }
	   return h;
	}

	private static XMBDiagnosticHeader getDiagnosticHeader(Message message, boolean creation){
	   XMBDiagnosticHeader dh = (XMBDiagnosticHeader) message.getHeaderItem("http://sap.com/xi/XI/Message/30",
		 "Diagnostic");
	   if (dh == null && creation) {
		 dh = new XMBDiagnosticHeader();
		 dh.setMustUnderstand(true);
		 message.addHeaderItem("http://sap.com/xi/XI/Message/30",
		   "Diagnostic", dh);  
	   }
	   return dh;
	}

	private static XMBTraceHeader getTraceHeader(Message message, boolean creation){
       XMBTraceHeader xm = (XMBTraceHeader) message.getHeaderItem(
          "http://sap.com/xi/XI/Message/30",
	      "TraceHeader");
	   if (xm == null && creation) {
         xm = new XMBTraceHeader();
         // The trace header is the one created header that is not marked mustUnderstand.
         xm.setMustUnderstand(false);
         message.addHeaderItem("http://sap.com/xi/XI/Message/30",
         "TraceHeader", xm);  
	   }
	   return xm;  
	}

	private static XMBErrorHeader getErrorHeader(Message message, boolean creation){
       XMBErrorHeader xm = (XMBErrorHeader) message.getHeaderItem(
          "http://sap.com/xi/XI/Message/30",
	      "Error");
	   if (xm == null && creation) {
         xm = new XMBErrorHeader();
         xm.setMustUnderstand(true);
         message.addHeaderItem("http://sap.com/xi/XI/Message/30",
         "Error", xm);  
	   }
	   return xm;  
	}
  
	private static Security getSecurityHeader(Message message, boolean creation){
	   Security s = (Security) message.getHeaderItem(Security.NSURI,
		 "Security");
	   // Lookup tries the namespaces in a fixed order, and the first match wins. A new header
	   // always uses Security.NSURI.
	   if(s==null){
		  s = (Security) message.getHeaderItem(Security.NSURI0,
			 "Security");
	   }
	  if(s==null){
		s = (Security) message.getHeaderItem(Security.NSURI_2002_MS7,
		  "Security");
	  }
	  if(s==null){
		s = (Security) message.getHeaderItem(Security.NSURI_MS4,
		  "Security");
	  }
	  if(s==null){
		s = (Security) message.getHeaderItem(Security.NSURI_MS6,
		  "Security");
	  }
	  if(s==null){
		s = (Security) message.getHeaderItem(Security.NSURI_MS7,
		  "Security");
	  }
	   if (s == null && creation) {
		 s =  new Security();
		 s.setMustUnderstand(true);
		 message.addHeaderItem(Security.NSURI,
		   "Security", s);  
	   }
	   return s;  
	}

	/* 
	 * Retrieves Timestamp header from the Message.
	 * @param message message
	 * @return the Timestamp header of the message (null, if not found)
	*/   
    private static Timestamp getTimestampHeader(Message message, boolean create) { 
        Timestamp t = (Timestamp) message.getHeaderItem("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd",
           "Timestamp");
        // Older wsu namespaces are tried in order, the same way as for the Security header.
        if(t==null){
          t = (Timestamp) message.getHeaderItem(Timestamp.NSURI0,
            "Timestamp");
        }
        if(t==null){
          t = (Timestamp) message.getHeaderItem(Timestamp.NSURI_MS4,
            "Timestamp");
        }
        if(t==null){
          t = (Timestamp) message.getHeaderItem(Timestamp.NSURI_MS6,
            "Timestamp");
        }
        if(t==null){
          t = (Timestamp) message.getHeaderItem(Timestamp.NSURI_MS7,
            "Timestamp");
        }
        if(t==null && create){
            t = new Timestamp();
            t.setMustUnderstand(true);
            message.addHeaderItem("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", 
                                    "Timestamp", t);
        }
        return t;
    } 

    
	private static XMBManifest getManifest(Message message, boolean creation){
        final String SIGNATURE = "getManifest(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.entering(SIGNATURE, new Object[] { message });
        }		
        XMBManifest xm = (XMBManifest) message.getBodyItem(
          "http://sap.com/xi/XI/Message/30",
	      "Manifest");
	   if (xm == null && creation) {
         xm = new XMBManifest();
         message.addBodyItem("http://sap.com/xi/XI/Message/30",
         "Manifest", xm);  
	   }
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) { 
            TRACE.exiting(SIGNATURE, xm);
        }
	   return xm; 
	}

    private static SOAPFault getSOAPFaultItem(Message message, boolean c){
	    SOAPFault sf = (SOAPFault)
            message.getBodyItem("http://schemas.xmlsoap.org/soap/envelope/", "http://schemas.xmlsoap.org/soap/envelope/");
        if (sf == null && c) { 
            sf = new SOAPFault();
            message.addBodyItem("http://schemas.xmlsoap.org/soap/envelope/", "http://schemas.xmlsoap.org/soap/envelope/", sf);
        }
        return sf;
    }

    /**
     * Enumerates the payloads of a message in the order of the manifest's payload references.
     */
	static class StaticPayloadEnumerator implements Enumeration {
		
		private Enumeration references;
		private Message message;

		StaticPayloadEnumerator(Message message) {
		  this.message = message;
		  XMBManifest mf = XMBMessageOperator.getManifest(message, false);
		  // Without a manifest the enumeration is empty. nextElement then throws
		  // NoSuchElementException.
		  this.references = (mf != null? mf.getPayloadReferences(): null);
		}

		public boolean hasMoreElements() {
		  return(this.references != null? this.references.hasMoreElements(): false);
		}  
  

	public Object nextElement() {
	  if (this.references == null) {
		throw new NoSuchElementException(
		  "XMBMessage$PayloadEnumerator");
	  }
	  try {
		XMBPayloadReference ref =
		  (XMBPayloadReference) this.references.nextElement();
		String aref = ref.getXlinkHref();
		XMBPayload payload = new XMBPayload();
		// An href without a matching attachment yields a payload whose data is null.
		Attachment dt = message.getAttachment(aref);
		payload.setReference(ref);
		payload.setData(dt);
		return payload;
	  }
	  catch (NoSuchElementException e) {
		throw new NoSuchElementException(
		  "XMBMessage$PayloadEnumerator");
	  }
	}
  }
  
}
