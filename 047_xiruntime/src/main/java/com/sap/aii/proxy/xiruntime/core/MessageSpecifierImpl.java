package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.messaging.mo.xmb.XMBParty;
import com.sap.aii.messaging.mo.xmb.XMBPayload;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The MessageSpecifier class represents an outbound message (request) within the 
 * XI simple messaging API. See the interface for detailed descriptions.
 * <p>
 * File: MessageSpecifierImpl.java
 * <p>
 */
class MessageSpecifierImpl implements MessageSpecifier {

	// ----------------------------------------
    // constants
    // ----------------------------------------

	/**
	 * For serialization
	 */
	private static final long serialVersionUID = 3014102003L;

	/**
	 * Empty agency and scheme constants.
	 */
	private static final String XI_PARTY_AGENCY = "";
	private static final String XI_PARTY_SCHEME = "";

	// ----------------------------------------
    // transX class
    // ----------------------------------------

	/**
	 * This class comprises the transaction attributes used to build 
	 * the message header in the outbound message.
	 */
	class TransX implements Serializable {
		
		/**
		 * For serialization
		 */
		private static final long serialVersionUID = 3014102003L;
		private XMBParty party = null;
		private String service = null;
		private String interfaceLocalname = null;
		private String interfaceNamespace = null;

		/**
		 * Parameterless constructor
		 */
		public TransX (
		) {
			super();
		}

		/**
		 * Constructor with service attrribute
		 */
		public TransX (
				String service
		) {
			super();
			this.service = service;
		}

		/**
		 * Constructor with additional interface parameters
		 */
		public TransX (
				String service,
				String interfaceLocalname,
				String interfaceNamespace
		) {
			super();
			this.service = service;
			this.interfaceLocalname = interfaceLocalname;
			this.interfaceNamespace = interfaceNamespace;
		}

		/**
		 * Returns the interfaceLocalname.
		 */
		String getInterfaceLocalname() {
			return this.interfaceLocalname;
		}

		/**
		 * Returns the interfaceNamespace.
		 */
		String getInterfaceNamespace() {
			return this.interfaceNamespace;
		}

		/**
		 * Returns the party.
		 */
		XMBParty getParty() {
			return this.party;
		}

		/**
		 * Sets the party.
		 */
		void setParty(
				XMBParty party
		) {
			this.party = party;
		}

		/**
		 * Returns the party agency.
		 */
		String getPartyAgency() {
			return this.party == null ? null : this.party.getPartyAgency();
		}

		/**
		 * Returns the party scheme.
		 */
		String getPartyScheme() {
			return this.party == null ? null : this.party.getPartyScheme();
		}

		/**
		 * Returns the service part.
		 */
		String getService() {
			return this.service;
		}

		/**
		 * Sets the interfaceLocalname part of the interface.
		 * <p>
		 */
		void setInterfaceLocalname(
				String string
		) {
			this.interfaceLocalname = string;
		}

		/**
		 * Sets the interfaceNamespace part of the interface.
		 * <p>
		 */
		void setInterfaceNamespace(
				String string
		) {
			this.interfaceNamespace = string;
		}

		/**
		 * Sets the service part of the service.
		 * <p>
		 */
		void setService (
				String string
		) {
			this.service = string;
		}

	}
	
	// ----------------------------------------
    // class members
    // ----------------------------------------

	/**
	 * Implementation of the XIAddress interface.
	 */
	class XIAddressImpl implements XIAddress {

		/**
		 * For serialisation
		 */
		private static final long serialVersionUID = 3014102003L;

		private String partyName      = null;
		private String partyAgency    = null; 
		private String partyScheme    = null; 
		private String service        = null;

		/**
		 * Constructor without parameters.
		 * <p>
		 */
		XIAddressImpl (
		) {
			super();
		}
		
		/**
		 * Constructor.
		 * <p>
		 * @param service
		 */
		XIAddressImpl (
				String service
		) {
			super();
			this.service = service;
		}
		
		/**
		 * Constructor.
		 * <p>
		 * @param partyName
		 * @param partyAgency
		 * @param partyScheme
		 * @param service
		 */
		XIAddressImpl (
				String partyName,
				String partyAgency,
				String partyScheme,
				String service
		) {
			super();
			this.partyName      = partyName; 
			this.partyAgency    = partyAgency;   
			this.partyScheme    = partyScheme;
			this.service        = service; 
		}

		/**
		 * Returns the party name.
		 * <p>
		 * @return the party name
		 */
		public String getPartyName() {
			return this.partyName;
		}
	
		/**
		 * Returns the party agency.
		 * <p>
		 * @return the party agency
		 */
      	public String getPartyAgency() {
    		return this.partyAgency;
    	}
    
	 	/**
    	 * Returns the party scheme.
    	 * <p>
    	 * @return the party scheme
    	 */
    	public String getPartyScheme() {
    		return this.partyScheme;
    	}

     	/**
    	 * Returns the service name.
    	 * <p>
    	 * @return the service name
    	 */
    	public String getService() {
    		return this.service;
    	}

    }

	// ----------------------------------------
    // member fields
    // ----------------------------------------

	private IGUID guid                     = null;
	private IGUID guidLastSent             = null;
	private IGUID refToGuid                = null;
	private TransX  sender                 = null;
	/**
	 * Holds TransX objects in insertion order; duplicates are kept.
	 */
	private Vector receivers                = new Vector();
	private String queueId                 = null;
	private String applAckListenerName     = null;
	private String applErrorAckListenerName= null;
	private String systemAckListenerName   = null;
	private String systemErrorAckListenerName = null;
	private String destination             = null;
	private String inputPayload            = null;
	private String outputPayload           = null;
	private String payload                 = null;
	/**
	 * Holds MessageAttachment objects; names are not checked for uniqueness, so getAttachment
	 * returns the first match.
	 */
	private Vector attachments              = new Vector();
	private XmlLogonData logonData = null;
	private long messagingTimeoutInMSec = 0;

	// ----------------------------------------
    // constructors
    // ----------------------------------------

	/**
	 * Constructor.
	 * <p>
	 */
	public MessageSpecifierImpl(
	) {
	    super();
	}

	// ----------------------------------------
    // member methods
    // ----------------------------------------

	/**
	 * Gets the R3 RFC destination for the specified business system.
	 * <p>
	 * @param businessSystemName the specific business system
	 * @return the R3 RFC destination of the business system
	 */
	public R3RFCDestination getR3RFCDestinationForBusinessSystem(
			String businessSystemName
	) {
		return XmlLandscapeAccess.getR3RFCDestinationForBusinessSystem(businessSystemName);
	}

	/**
	 * Gets the (outbound) message ID of the latest message invoked. 
	 * <p>
	 * @return the message ID
	 */
	public IGUID getMessageID() {
	    return this.guid;
	}

	/**
	 * Sets the message ID.
	 * <p>
	 * @param guid the message ID as IGUID 
	 */
	void setMessageID(
			IGUID guid
	) {
	    this.guid = guid;
	}

	/**
	 * Sets the message ID of the latest message sent.
	 * <p>
	 * @param guid the message ID as IGUID
	 */
	void setMessageIDLastSent(
			IGUID guid
	) {
	    this.guidLastSent = guid;
	}

	/**
	 * Gets the IGUID identifying the outbound message referenced by this message.
	 * <p>
	 * @return the referenced message ID
	 */
	public IGUID getRefToMessageID() {
	    return this.refToGuid;
	}

	/**
	 * Sets the IGUID identifying the outbound message referenced in XI.
	 * <p>
	 * @param guid the referenced message ID as IGUID
	 */
	void setRefToMessageID(
			IGUID guid
	) {
	    this.refToGuid = guid;
	}

	/**
	 * Retrieves the Guid (unique identifier) of the message last sent.
     * <p>
     * @return messageID of the message last sent
     */
    public IGUID getMessageIDLastSent() {
        return guidLastSent;
    }

	/**
	 * Gets the name of the sender service performing the send. 
	 * Same as getSenderService().
	 * <p>
	 * @return the sender service
	 */
	public String getSenderName() {
	    return getSenderService();
	}

	/**
	 * Sets the sender name. Has no effect.
	 * <p>
	 * @param senderName the sender service name
	 */
	public void setSenderName(
			String senderName
	) {
	}

	/**
	 * Gets the sender service performing the send.
	 * <p>
	 * @return the sender service
	 */
	public String getSenderService() {
	    return this.sender == null ? null : this.sender.getService();
	}

	/**
	 * Sets the service name of the sender, creating the sender if needed.
	 * <p>
	 * @param service the sender service name
	 */
	public void setSenderService(
			String service
	) {
		if (this.sender == null) this.sender = new TransX();
		this.sender.setService(service);
	}

	/**
	 * Gets the name of the sender party performing the send.
	 * <p>
	 * @return the sender party name
	 */
	public String getSenderPartyName() {
		if (this.sender == null) return null;
		XMBParty xmbParty = this.sender.getParty();
		return xmbParty == null ? null : xmbParty.getName();
	}

	/**
	 * Gets the party agency of the sender service performing the send.
	 * <p>
	 * @return the sender party agency
	 */
	public String getSenderPartyAgency() {
	    return this.sender == null ? null : this.sender.getPartyAgency();
	}

	/**
	 * Gets the party scheme of the sender service performing the send.
	 * <p>
	 * @return the sender party scheme
	 */
	public String getSenderPartyScheme() {
	    return this.sender == null ? null : this.sender.getPartyScheme();
	}

    /**
     * Gets the sender party.
	 * <p>
	 * For internal use only
     * <p>
     * @return the sender party
     */
    XMBParty getSenderParty() {
        return this.sender == null ? null : this.sender.getParty();
    }

	/**
	 * Sets the name of the sender party initializing the sender party with
	 * the name if no attributes are specified yet.
	 * <p>
	 * @param partyName the sender party name
	 */
	public void setSenderPartyName(
			String partyName
	) {
		// Only a party that does not exist yet is created; when the sender already has a party,
		// its name stays unchanged and the call has no effect.
		if (this.sender == null) this.sender = new TransX();
		XMBParty xmbParty = this.sender.getParty();
		if (xmbParty == null) {
			xmbParty = createParty(partyName,null,null);
			this.sender.setParty(xmbParty);
		}
	}

	/**
     * Returns information about the receiver services of an XMB message.
     * <p>
     * @return an Enumeration object for enumerating the receiver service addresses of an XMB messsage.
     */
    public Enumeration getReceiverServices() {
		// Builds a new address list for each call, so changes to the result never reach the
		// receivers vector.
		Vector recs = new Vector();
		for (int i=0; i<receivers.size(); i++) {
			TransX transX = (TransX)receivers.get(i);
			// The party name is read from the field directly, while agency and scheme come through
			// the null-safe getters.
			XIAddressImpl rec = new XIAddressImpl(
						transX.party == null ? null : transX.party.getName(),
						transX.getPartyAgency(),
						transX.getPartyScheme(),
						transX.getService()
					);
			recs.add(rec);
		}
		return recs.elements();
	}

    /**
     * Returns information about the receiver services of an XMB message.
     * <p>
     * @return an Enumeration object for enumerating the receiver TransX objects 
     * of an XMB messsage.
     */
    Enumeration getReceivers() {
		return receivers.elements();
	}

    /**
	 * Adds information about one receiver service of an XMB message.
	 * <p>
	 * @param serviceName the receiver service
	 * @param interfaceNamespace the name space URI of the receiver interface
	 * @param interfaceLocalname the local name of the receiver interface
	 */
	public void addReceiver(
			String serviceName,
			String interfaceNamespace,
			String interfaceLocalname
	) {
		// The namespace and local name change places here to match the order of the five-argument
		// overload.
		addReceiver(null,serviceName,interfaceLocalname,interfaceNamespace,false);
	}

	/**
	 * Adds information about one receiver service of an XMB message.<br>
	 * Same as addReceiverService.
	 * <p>
	 * @param businessSystemName the business system
	 */
	public void addReceiver(
			String businessSystemName
	) {
		addReceiverService(businessSystemName);
	}

	/**
	 * Adds information about one receiver service of an XMB message.
	 * <p>
	 * @param service the service name
	 */
	public void addReceiverService(
			String service
	) {
		addReceiver(null,null,null,service);
	}

	/**
	 * Adds information about one receiver service of an XMB message.
	 * <p>
	 * @param partyName the name of the receiver party
	 * @param partyAgency the agency of the receiver party
	 * @param partyScheme the scheme of the receiver party
	 * @param service the receiver service
	 */
	public void addReceiver(
			String partyName,
			String partyAgency,
			String partyScheme,
			String service
	) {
		// An agency or scheme alone has no meaning without a party name, so this pairing is
		// rejected.
		if ((partyAgency != null || partyScheme != null) && partyName == null) {
			throw new IllegalArgumentException("No party name provided with agency and/or scheme");
		}
		TransX receiver = new TransX(service);
		// A new TransX never has a party yet, so the else branch cannot run for this receiver.
		XMBParty xmbParty = receiver.getParty();
		if (xmbParty == null) {
			xmbParty = createParty(partyName,partyAgency,partyScheme);
			receiver.setParty(xmbParty);
		}
		else {
			xmbParty.setName(partyName);
			xmbParty.setPartyAgency(partyAgency);
			xmbParty.setPartyScheme(partyScheme);
		}
		receivers.add(receiver);
	}

	/**
	 * Adds information about one receiver service of an XMB message.
	 * <p>
	 * @param receiverPartyName the name of the receiver party
	 * @param receiverService the receiver service
	 * @param receiverIfLocalname the local name of the receiver interface
	 * @param receiverIfNamespace the name space URI of the receiver interface
	 * @param proxy unused
	 */
	public void addReceiver(
			String receiverPartyName,
			String receiverService,
			String receiverIfLocalname,
			String receiverIfNamespace,
			boolean proxy
	) {
		// The proxy flag is ignored; the party gets only a name, with empty agency and scheme.
		TransX receiver = new TransX(receiverService,receiverIfLocalname,receiverIfNamespace);
		XMBParty xmbParty = receiver.getParty();
		if (xmbParty == null) {
			xmbParty = createParty(receiverPartyName,null,null);
			receiver.setParty(xmbParty);
		}
        receivers.add(receiver);
	}

	/**
	 * Removes information about one receiver service of an XMB message.
	 * <p>
	 * @param receiverParty party whose name identifies the receiver service
	 * @return true if the specified receiver service was removed successfully.
	 */
	public boolean removeReceiver(
			XMBParty receiverParty
	) {
		// A null party removes nothing rather than matching receivers without a service.
		if (receiverParty == null) return false;
		return removeReceiver(receiverParty.getName());
    }

	/**
	 * Removes information about one receiver service of an XMB message.<br>
	 * Same as removeReceiverService(String service).
	 * <p>
	 * @param businessSystemName the business system name
	 * @return true if the specified receiver service was removed successfully.
	 */
	public boolean removeReceiver(
			String businessSystemName
	) {
		return removeReceiverService(businessSystemName);
    }

	/**
	 * Removes information about one receiver service of an XMB message.
	 * <p>
	 * @param service the receiver service
	 * @return true if the specified receiver service was removed successfully.
	 */
	public boolean removeReceiverService(
			String service
	) {
		Enumeration enumx = receivers.elements();
		while (enumx.hasMoreElements()) {
			TransX receiver = (TransX)enumx.nextElement();
			String serviceName = receiver.getService();
			// Removes only the first receiver whose service matches; a null service never matches.
			if (serviceName != null && serviceName.equals(service)) {
				// Returning right after remove keeps the enumeration from being advanced over a
				// changed vector.
				return receivers.remove(receiver);
			}
		}
		return false;
    }

    /**
     * Removes all receiver services.<br>
     * Same as clearReceiverServices()
     */
    public void clearReceivers() {
		clearReceiverServices();
    }

    /**
     * Removes all receiver services.
     * <p>
     * Same as clearReceivers()
     */
    public void clearReceiverServices() {
		receivers.clear();
    }

	/**
     * Gets the serialization context of a message which a receiver has to obey.
     * <p>
     * @return the context which is used for all asynchronously sent messages
     */
    public String getSerializationContext() {
        return getQueueId();
    }

	/**
     * Gets the queue ID of a message which a receiver has to obey.
     * <p>
     * @return the queue ID which is used for all asynchronously sent messages
     */
    public String getQueueId() {
        return queueId;
    }

	/**
     * Sets the serialization context of a message which a receiver has to obey.
     * <p>
     * @param name the context which is used for all asynchronously sent messages
     * @throws IllegalArgumentException thrown when the name is too long
     */
    public void setSerializationContext(
    		String name
    ) throws IllegalArgumentException {
        setQueueId(name);
    }

	/**
     * Sets the queue ID (upper case) of a message which a receiver has to obey.
     * <p>
     * @param id the queue ID which is used for all asynchronously sent messages
     * @throws IllegalArgumentException thrown when the name is too long
     */
    public void setQueueId(
    		String id
    ) throws IllegalArgumentException {
		// Length is checked before upper-casing, at most 16 characters; for example "queue_a" is
		// stored as "QUEUE_A".
		if (id != null && id.length() > 16) throw new IllegalArgumentException("Name "+id+"too long (max 16 chars)");
		queueId = id == null ? null : id.toUpperCase();
    }

    /**
     * Sets the name of the listener to receive acknowledgement messages for this
     * application message.
     * <p>
     * @param listenerName the name of the listener for app. ack. messages
     */
    public void setApplicationAckRequested (
    		String listenerName
    ) {
        applAckListenerName = listenerName;
    }

    /**
     * Sets the name of the listener to receive error acknowledgement messages for this
     * application message.
     * <p>
     * @param listenerName the name of the listener for app. error ack. messages
     */
    public void setApplicationErrorAckRequested (
    		String listenerName
    ) {
        applErrorAckListenerName = listenerName;
    }

    /**
     * Sets the name of the listener to receive system acknowledgement messages for this
     * application message.
     * <p>
     * @param listenerName the name of the listener for sys. ack. messages
     */
    public void setSystemAckRequested (
    		String listenerName
    ) {
        systemAckListenerName = listenerName;
    }

    /**
     * Sets the name of the listener to receive system error acknowledgement messages for this
     * application message.
     * <p>
     * @param listenerName the name of the listener for sys. error ack. messages
     */
    public void setSystemErrorAckRequested (
    		String listenerName
    ) {
        systemErrorAckListenerName = listenerName;
    }

    /**
     * System use only. 
     * Retrieves name of listener for application (return) acknowledges
     * <p>
     * @return listener for application acks or null, if no listener is set
     */
    String getApplicationAckListenerName() {
        return applAckListenerName;
    }

    /**
     * System use only.
     * Retrieves name of listener for application error (return) acknowledges
     * <p>
     * @return listener for application error acks or null, if no listener is set
     */
    String getApplicationErrorAckListenerName() {
        return applErrorAckListenerName;
    }

    /**
     * System use only.
     * Retrieves name of listener for system ack messages
     * <p>
     * @return listener for system acks or null, if no listener is set
     */
    String getSystemAckListenerName() {
        return systemAckListenerName;
    }

    /**
     * System use only. 
     * Retrieves name of listener for system error ack messages
     * <p>
     * @return listener for system error acks or null, if no listener is set
     */
    String getSystemErrorAckListenerName() {
        return systemErrorAckListenerName;
    }

    /**
     * Retrieves the relative URL-destination of the called service handler.
     * <p>
     * @return destination String, null if none has been set
     */
    public String getDestination() {
        return this.destination;
    }

	/**
     * Sets the relative URL-destination of the called service handler.
     */
    public void setDestination(
			String destination
	) {
        this.destination = destination;
    }

	/**
	 * Uses a specific jco client as reference to exchange XSS messages - not used
	 */
	public void setJcoClient(Object jcoClient) {
	}

    /**
     * Retrieves the specific jco client that is used as reference to exchange XSS messages - not used
     * <p>
     * @return always null
     */
    public Object getJcoClient () {
        return null;
    }

	/**
	 * Sets the messaging timeout in msec for a synchronous message exchange.
	 * <p>
	 * @param timeoutInMSec the delivery timeout in msec
	 */
	public void setMessagingTimeoutInMSec(long timeoutInMSec) {
		this.messagingTimeoutInMSec = timeoutInMSec;
	}

	/**
	 * Gets the messaging timeout in msec for a synchronous message exchange.
	 * <p>
	 * @return the current delivery timeout in msec
	 */
	long getMessagingTimeoutInMSec() {
	    return messagingTimeoutInMSec;
	}
	 
	/**
     * Creates a MessageAttachementImpl object with content and type set.
     * <p>
     * @param name the name of the attachment part
     * @param type the attachment content type expected (mime type)
     * @param content the expected content object (not checked with the content type)
     * <p>
     * @return the MessageAttachment object
     */
    public MessageAttachment createAttachment(
    		String name,
    		String type,
    		Object content
    ) {
        return new MessageAttachmentImpl(name,type,content);
    }

    /**
     * Creates a MessageAttachementImpl object and adds it to the messages attachments.
     * <p>
     * @param name the name of the attachment part
     * @param type the attachment content type expected (mime type)
     * @param content the expected content object (not checked with the content type)
     * <p>
     * @return the MessageAttachment added to the message
     */
    public MessageAttachment addAttachment(
    		String name,
    		String type,
    		Object content
    ) {
    	MessageAttachment attachment = createAttachment(name,type,content);
    	addAttachment(attachment);
        return attachment;
    }

	/**
     * Adds the specified attachment to the messages attachment list.
     * <p>
     * @param attachment the attahment to add to the message
     */
    public void addAttachment(
    		MessageAttachment attachment
    ) {
        attachments.add(attachment);
    }

	/**
     * Removes the specified attachment from the messages attachment list.
     * <p>
     * @param attachment the attachment to remove from the message
     * <p>
     * @return true if the attachment was removed successfully, false otherwise
     */
    public boolean removeAttachment(
    		MessageAttachment attachment
    ) {
        return attachments.remove(attachment);
    }

    /**
     * Clears the attachment list.
     */
    public void clearAttachments() {
        this.attachments.clear();
    }

	/**
     * Gets the specified attachment from the messages attachment list.
     * <p>
     * @param name the name of the attachment to retrieve
     * <p>
     * @return attachment object with name, null if no such attachment exists
     */
    public MessageAttachment getAttachment(
    		String name
    ) {
		// A null or empty name never matches, even when an attachment has an empty name.
		if (name == null || name.length() == 0) return null;
		Enumeration enumx = this.getAttachments();
		while (enumx.hasMoreElements()) {
			MessageAttachment attachment = (MessageAttachment)enumx.nextElement();
			if (name.equals(attachment.getName())) {
				return attachment;
			}
		}
    	return null;
    }

	/**
     * Gets a list of message attachments.
     * <p>
     * @return enumeration of attachment objects
     */
    public Enumeration getAttachments() {
        return attachments.elements();
    }

	/**
     * System use only. Adds an attachment to the message as a MessageAttachmentImpl object.
     * <p>
     * @param name the attachment name
     * @param payload the XMBPayload object
     */
    void addAttachment(
    		String name,
    		XMBPayload payload
    ) {
    	// Throws if the payload is not an application attachment, and then nothing is added.
    	MessageAttachment attachment = new MessageAttachmentImpl(name,payload);
    	addAttachment(attachment);
    }

	/**
     * Retrieves the input payload.
     * <p>
     * @return the input payload
     */
    public String getInputPayload() {
        return inputPayload;
    }

    /**
     * System use only. Sets the input payload.
     * <p>
     * @param payload the input payload
     */
    void setInputPayload(
    		String payload
    ) {
        inputPayload = payload;
    }

	/**
     * Retrieves the output payload.
     * <p>
     * @return the output payload
     */
    public String getOutputPayload() {
        return outputPayload;
    }

	/**
     * System use only. Sets the output payload.
     * <p>
     * @param payload the output payload
     */
    void setOutputPayload(
    		String payload
    ) {
        outputPayload = payload;
    }

	/**
     * Sets the payload of a message.
     * <p>
     * @param payload the payload for the message
     */
    public void setPayload(
    		String payload
    ) {
        this.payload = payload;
    }

	/**
     * System use only. Returns the message payload.
     * <p>
     * @return the message payload
     */
    String getPayload() {
        return payload;
    }

	/**
	 * Returns the logon data.
	 */
	public XmlLogonData getLogonData() {
		return this.logonData;
	}

	/**
	 * Sets the logon data.
	 */
	void setLogonData(
			XmlLogonData logonData
	) {
		this.logonData = logonData;
	}

	/**
     * Initializes a XMBParty object, using empty strings for null values.
     * <p>
     * @param name the XMBParty name
     * @param agency the XMBParty agency
     * @param schema the XMBParty schema
     * <p>
     * @return the initialized XMBParty object
     */
    private XMBParty createParty(
			String name,
			String agency,
			String schema
	) {
		XMBParty xmbParty = new XMBParty();
		// Null parts become empty strings, so a party created here never holds null values.
		if (name == null) name = "";
		xmbParty.setName(name);
		if (agency == null) agency = "";
		xmbParty.setPartyAgency(agency);
		if (schema == null) schema = "";
		xmbParty.setPartyScheme(schema);
		return xmbParty;
	}

	/**
	 * Clears all information set with this message specifier.
	 */
	public void clear() {
		this.guid = null;
		this.refToGuid = null;
		this.guidLastSent = null;
		this.sender = null;
		// The vectors are cleared in place, since copy relies on clear keeping the same vector
		// objects.
		this.receivers.clear();
		this.queueId = null;
		this.destination = null;
		this.applAckListenerName = null;
		this.applErrorAckListenerName = null;
		this.systemAckListenerName = null;
		this.systemErrorAckListenerName = null;
		this.inputPayload = null;
		this.outputPayload = null;
		this.payload = null;
		this.attachments.clear();
		this.logonData = null;
		this.messagingTimeoutInMSec = 0;
	}

	/**
	 * Internal use only. Copies the source object
	 * <p>
	 * @param source the source message specifier object
	 */
	void copy(
			MessageSpecifierImpl source
	) {
		// Copying onto itself would clear the lists before they are read, so it returns early.
		if (this == source) {
			return;
		}
		this.clear();
		this.guid = source.guid;
		this.refToGuid = source.refToGuid;
		this.guidLastSent = source.guidLastSent;
		// The sender, attachments and receiver entries are shared with the source, not copied, so
		// changes to them are seen by both.
		this.sender = source.sender;
		this.receivers.addAll(source.receivers);
		this.queueId  = source.queueId;
		this.applAckListenerName = source.applAckListenerName;
		this.applErrorAckListenerName = source.applErrorAckListenerName;
		this.systemAckListenerName = source.systemAckListenerName;
		this.systemErrorAckListenerName = source.systemErrorAckListenerName;
		this.destination = source.destination;
		this.inputPayload = source.inputPayload;
		this.outputPayload = source.outputPayload;
		this.payload = source.payload;
		this.attachments.addAll(source.attachments);
		this.logonData = source.logonData;
		this.messagingTimeoutInMSec = source.messagingTimeoutInMSec;
	}

}
