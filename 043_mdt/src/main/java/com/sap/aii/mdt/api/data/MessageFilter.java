package com.sap.aii.mdt.api.data;

import com.sap.aii.rwb.util.CommunicationPartnerKey;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Allows to define filter attributes of messages.
 */
public class MessageFilter implements Cloneable, Serializable
{
	private static final long serialVersionUID = -5655531188783874762L;
	
    private static final Logger log = Logger.getLogger(MessageFilter.class);

	
	/**
	 * Defines whether archived messages are looked for.
	 */
	private boolean archive = false;
	
	/**
	 * The filter selected "only faulty messages".
	 */
	private boolean onlyFaultyMessages = false;
	
	/**
	 * The filter selected status
	 */
	private MessageStatus status;
	
	/**
	 * Defines the start time interval of the message.
	 */
	private DateAttribute fromTime;
	
	/**
	 * Defines the end time interval of the message.
	 */
	private DateAttribute toTime;
	
	/**
	 * Defines the MessageID
	 */
	private String[] messageIDs = new String[0];

	/**
	 * Defines the Persist Ids
	 */
	private String[] persistIds = new String[0];

	
	/**
	 * Defines the Reference-ID
	 */
	private String[] referenceIDs = new String[0];
	
	/**
	 * 
	 * Defines the Quality of Service
	 */
	private String qualityOfService = "";
	
	/**
	 * Defines the receiver party
	 */
	private MessageParty receiverParty = new MessageParty();
	
	/**
	 * Defines the receiver name
	 */
	private String receiverName = "";
	
	/**
	 * Defines the receiver interface
	 */
	private MessageInterface receiverInterface = new MessageInterface();

	/**
	 * Defines the sender party
	 */
	private MessageParty senderParty = new MessageParty();
	
	/**
	 * Defines the sender name
	 */
	private String senderName = "";
	
	/**
	 * Defines the sender interface
	 */
	private MessageInterface senderInterface = new MessageInterface();
	
	/**
	 * Defines the error category for the message
	 */
	private String errorCategory = "";
	
	/**
	 * Defines the error code
	 */
	private String errorCode = "";
	
	/**
	 * Defines whether only messages with edit status TRUE are displayed.
	 */
	private BooleanAttribute wasEdited;
	
	/**
	 * Defines whether only messages with black list flag TRUE are displayed.
	 */
	private BooleanAttribute blacklisted;
	
	/**
	 * Defines the sequence id
	 */
	private String sequenceId = "";
	
	/**
	 * Defines the service definition
	 */
	private String serviceDefinition = "";
	
	/**
	 * Defines the application component
	 */
	private String applicationComponent = "";
	
	/**
	 * Defines the software component
	 */
	private String softwareComponent = "";
	
	/**
	 * Defines the message format
	 */
	private MessageFormat msgFormat = null;

	/**
	 * Default constructor
	 */
	public MessageFilter() {
	}
	
	/**
	 * Copy constructor
	 * 
	 * @param mf message filter
	 */
	public MessageFilter(MessageFilter mf) {
		// Shallow copy: the ID arrays and party and interface objects are shared with mf.
		// wasEdited and blacklisted are shared with mf as well.
		archive = mf.archive;
		wasEdited = mf.wasEdited;
		blacklisted = mf.blacklisted;
		fromTime = mf.fromTime;
		messageIDs = mf.messageIDs;
		onlyFaultyMessages = mf.onlyFaultyMessages;
		qualityOfService = mf.qualityOfService;
		receiverInterface = mf.receiverInterface;
		receiverName = mf.receiverName;
		receiverParty = mf.receiverParty;
		referenceIDs = mf.referenceIDs;
		persistIds = mf.persistIds;
		senderInterface = mf.senderInterface;
		senderName = mf.senderName;
		senderParty = mf.senderParty;
		status = mf.status;
		toTime = mf.toTime;
		errorCategory = mf.errorCategory;
		errorCode = mf.errorCode;
		sequenceId = mf.sequenceId;
		serviceDefinition = mf.serviceDefinition;
		applicationComponent = mf.applicationComponent;
		softwareComponent = mf.softwareComponent;
		msgFormat = mf.msgFormat;
	}
	

	public String[] getMessageIDs() {
		return messageIDs;
	}
	public String getQualityOfService() {
		return qualityOfService;
	}
	public String[] getReferenceIDs() {
		return referenceIDs;
	}
	
	public DateAttribute getFromTime() {
		return fromTime;
	}
	public DateAttribute getToTime() {
		return toTime;
	}
	public String getErrorCategory() {
		return errorCategory;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setMessageIDs(String[] messageIDs) {
		// Null is stored as an empty array, so equals and hashCode can read the length without a
		// null check.
		this.messageIDs = (messageIDs == null ? new String[0] : messageIDs);
	}
	public void setQualityOfService(String qualityOfService) {
		this.qualityOfService = (qualityOfService == null ? "" : qualityOfService);
	}
	public void setReferenceIDs(String[] referenceIDs) {
		this.referenceIDs = (referenceIDs == null ? new String[0] : referenceIDs);
	}
	public void setFromTime(DateAttribute fromTime) {
		this.fromTime = fromTime;
	}
	public void setToTime(DateAttribute toTime) {
		this.toTime = toTime;
	}

	public boolean isOnlyFaultyMessages() {
		return onlyFaultyMessages;
	}
	public MessageStatus getStatus() {
		return status;
	}
	public void setOnlyFaultyMessages(boolean onlyFaultyMessages) {
		this.onlyFaultyMessages = onlyFaultyMessages;
	}
	public void setStatus(MessageStatus status) {
		this.status = status;
	}
	/**
	 * Need this alternative method to simplify GUI development.
	 */
	public void setStatus(String status) {
	    // The text "onlyFaultyMessages" only sets the faulty-only flag and leaves status
	    // unchanged; it never clears the flag.
	    if("onlyFaultyMessages".equals(status)) // unique value for onlyFaultyMessages check
	        this.onlyFaultyMessages = true;
	    else {
	        try {
	            // Any name that createStatus rejects is logged and clears the status filter
	            // instead of failing the caller.
	            this.status = MessageStatus.createStatus(status);
	        } catch(IllegalArgumentException illegalArgumentException) {
	            log.warning("setStatus(String): illegal status value " + status + ", use null", illegalArgumentException);
	            this.status = null;
	        }
	    }
	}
	public MessageInterface getReceiverInterface() {
		return receiverInterface;
	}
	public MessageInterface getSenderInterface() {
		return senderInterface;
	}
	public void setReceiverInterface(MessageInterface receiverInterface) {
		this.receiverInterface = (receiverInterface == null ? new MessageInterface() : receiverInterface);
	}
	public void setSenderInterface(MessageInterface senderInterface) {
		this.senderInterface = (senderInterface == null ? new MessageInterface() : senderInterface);
	}
	public void setErrorCategory(String errorCategory) {
		this.errorCategory = (errorCategory == null ? "" : errorCategory);
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = (errorCode == null ? "" : errorCode);
	}
	public MessageFormat getMsgFormat() {
		return msgFormat;
	}
	public void setMsgFormat(MessageFormat msgf) {
		msgFormat = msgf;
	}
	
	/**
	 * typed equals
	 * 
	 * @param mf a message filter object 
	 * @return true iff all fiels of the filter are equal
	 */
	public boolean equals(MessageFilter mf) {
		// The arrays are compared element by element in order, so the same IDs in a different
		// order make two filters unequal.
		if(mf == null)
			return false;
		else if(mf == this)
			return true;
		else {
			boolean result = (fromTime == null && mf.fromTime == null) ||
									(fromTime != null && fromTime.equals(mf.fromTime));
			result = result && ((toTime == null && mf.toTime == null) ||
								(toTime != null && toTime.equals(mf.toTime)));
			result = result && ((status == null && mf.status == null) ||
								(status != null && status.equals(mf.status)));
			
			if(result && (messageIDs.length == mf.messageIDs.length)) {
				// Null elements inside the ID arrays cause a NullPointerException here.
				for(int i = 0; (i < messageIDs.length) && result; ++i)
					result = messageIDs[i].equals(mf.messageIDs[i]);
				
				if(result && (referenceIDs.length == mf.referenceIDs.length)) {
					for(int i = 0; (i < referenceIDs.length) && result; ++i)
						result = referenceIDs[i].equals(mf.referenceIDs[i]);

					if(result && (persistIds.length == mf.persistIds.length)) {
						for(int i = 0; (i < persistIds.length) && result; ++i)
							result = persistIds[i].equals(mf.persistIds[i]);

						return result && isEqual(errorCategory, mf.errorCategory)
									  && isEqual(errorCode, mf.errorCode)
									  && isEqual(sequenceId, mf.sequenceId)
									  && isEqual(serviceDefinition, mf.serviceDefinition)
									  && isEqual(applicationComponent, mf.applicationComponent)
									  && isEqual(softwareComponent, mf.softwareComponent)
									  && isEqual(msgFormat, mf.msgFormat)
									  && onlyFaultyMessages == mf.onlyFaultyMessages
									  && (wasEdited == mf.wasEdited)
									  && (blacklisted == mf.blacklisted)
									  && senderParty.equals(mf.senderParty)
									  && senderName.equals(mf.senderName)
									  && senderInterface.equals(mf.senderInterface)
									  && receiverParty.equals(mf.receiverParty)
									  && receiverName.equals(mf.receiverName)
									  && receiverInterface.equals(mf.receiverInterface)
									  && qualityOfService.equals(mf.qualityOfService);
					} else
						return false;
				} else
					return false;
			} else
				return false;
		}
	}

	/**
	 * 
	 * @param obj other Object
	 * @return true iff obj is MessageFilter and both filters are equal.
	 * @see equals(MessageFilter)
	 */
	public boolean equals(Object obj) {
		// The Object overload delegates to the typed equals, so callers using either form get the
		// same result.
		if(this == obj)
			return true;
		else if((obj == null) || !(obj instanceof MessageFilter))
			return false;
		else
			return equals((MessageFilter)obj);
	}

	public int hashCode() {
		return hashCode(fromTime)
					   ^ hashCode(toTime)
					   ^ hashCode(status)
					   ^ Arrays.hashCode(messageIDs)
					   ^ Arrays.hashCode(referenceIDs)
					   ^ Arrays.hashCode(persistIds)
					   ^ hashCode(errorCategory)
					   ^ hashCode(errorCode)
					   ^ hashCode(senderParty)
					   ^ hashCode(senderName)
					   ^ hashCode(senderInterface)
					   ^ hashCode(receiverParty)
					   ^ hashCode(receiverName)
					   ^ hashCode(receiverInterface)
					   ^ hashCode(qualityOfService)
					   ^ (onlyFaultyMessages ? 1231 : 1237)
					   ^ hashCode(getWasEdited())
					   ^ hashCode(getBlacklisted())
					   ^ hashCode(sequenceId)
					   ^ hashCode(serviceDefinition)
					   ^ hashCode(applicationComponent)
					   ^ hashCode(softwareComponent)
					   ^ hashCode(msgFormat);
	}
	
	public String getReceiverName() {
		return receiverName;
	}
	public MessageParty getReceiverParty() {
		return receiverParty;
	}
	public String getSenderName() {
		return senderName;
	}
	public MessageParty getSenderParty() {
		return senderParty;
	}
	
	public void setReceiverName(String receiverName) {
		this.receiverName = (receiverName == null ? "" : receiverName);
	}
	public void setReceiverParty(MessageParty receiverParty) {
		// Unlike most setters, null is stored as given here, and a null party then breaks equals
		// and the partner key methods.
		this.receiverParty = receiverParty;
	}
	public void setSenderName(String senderName) {
		this.senderName = (senderName == null ? "" : senderName);
	}
	public void setSenderParty(MessageParty senderParty) {
		this.senderParty = senderParty;
	}
	
	/**
	 * Creates a CommunicationPartnerKey for the sender.
	 * 
	 * @return communication partner key on sender side
	 */
	public CommunicationPartnerKey getSenderCommunicationPartnerKey() {
		// Reads the party and interface fields directly, so it throws when senderParty or
		// senderInterface is null.
		return CommunicationPartnerKey.valueOf(senderParty.getName()
										 	, senderParty.getSchema()
										 	, senderParty.getAgency()
										 	, senderName
										 	, senderInterface.getName()
										 	, senderInterface.getNamespace());
	}
	
	/**
	 * Creates a CommunicationPartnerKey for the receiver.
	 * 
	 * @return communication partner key on receiver side
	 */
	public CommunicationPartnerKey getReceiverCommunicationPartnerKey() {
		return CommunicationPartnerKey.valueOf(receiverParty.getName()
											 , receiverParty.getSchema()
										 	 , receiverParty.getAgency()
										 	 , receiverName
										 	 , receiverInterface.getName()
										 	 , receiverInterface.getNamespace());
	}
	
	
	/**
	 * @return Returns the isArchive.
	 */
	public boolean isArchive() {
		return archive;
	}
	
	/**
	 * Used to define the scope of messages to be looked for
	 * @param isArchive The isArchive to set.
	 */
	public void setArchive(boolean isArchive) {
		this.archive = isArchive;
	}

	public String[] getPersistIds() {
		return persistIds;
	}

	public void setPersistIds(String[] persistIds) {
		// Null is stored as an empty array, as in setMessageIDs.
		this.persistIds = (persistIds == null ? new String[0] : persistIds);
	}
	
	/**
	 * Returns the application component of this message filter.
	 * 
	 * @return application component
	 */
	public String getApplicationComponent() {
		return applicationComponent;
	}
	
	/**
	 * Sets the application component for this message filter.
	 * 
	 * @param applicationComponent application component
	 */
	public void setApplicationComponent(String applicationComponent) {
		this.applicationComponent = applicationComponent;
	}
	
	/**
	 * Returns the sequence id of this message filter.
	 * 
	 * @return sequence id
	 */
	public String getSequenceID() {
		return sequenceId;
	}
	
	/**
	 * Sets the sequence id for this message filter.
	 * 
	 * @param sequenceId sequence id
	 */
	public void setSequenceID(String sequenceId) {
		this.sequenceId = (sequenceId == null ? "" : sequenceId);
	}
	
	/**
	 * Returns the service definition of this message filter.
	 * 
	 * @return service definition
	 */
	public String getServiceDefinition() {
		return serviceDefinition;
	}
	
	/**
	 * Sets the service definition for this message filter.
	 * 
	 * @param serviceDefinition service definition
	 */
	public void setServiceDefinition(String serviceDefinition) {
		this.serviceDefinition = serviceDefinition;
	}
	
	/**
	 * Returns the software component of this message filter.
	 * 
	 * @return software component
	 */
	public String getSoftwareComponent() {
		return softwareComponent;
	}
	
	/**
	 * Sets the software component for this message filter.
	 * 
	 * @param softwareComponent software component
	 */
	public void setSoftwareComponent(String softwareComponent) {
		this.softwareComponent = softwareComponent;
	}

	public static boolean isEqual(Object s1, Object s2) {
		// Two nulls count as equal; a null first argument with a non-null second counts as
		// different.
		return (s1 == null) && (s2 == null) || ((s1 != null) && (s1.equals(s2)));
	}

	public static boolean isEmpty(Object s) {
		if(s == null)
			return true;
		else if(s instanceof String) {
			String ss = (String)s;
			// Only null or a zero-length String counts as empty; a string of blanks or any other
			// object does not.
			return ss.length() == 0;
		} else
			return false;
	}

	protected static int hashCode(Object s) {
		return s == null ? 0 : s.hashCode();
	}

	public Object clone() throws CloneNotSupportedException {
		// Shallow clone: the arrays and attribute objects are shared with the original.
		return super.clone();
	}

	/**
	 * @return wasEdited or NULL if it is not set
	 */
	public BooleanAttribute getWasEdited() {
		return wasEdited;
	}
	
	/**
	 * Sets the edit status indicator for the messagefilter.
	 * If null is set, no filter is performed
	 * @param wasEdited The wasEdited to set.
	 */
	public void setWasEdited(BooleanAttribute wasEdited) {
		this.wasEdited = wasEdited;
	}
	/**
	 * @return blacklisted or NULL if it is not set
	 */
	public BooleanAttribute getBlacklisted() {
		return blacklisted;
	}
	
	/** 
	* Sets the blacklisted indicator for the messagefilter.
	* 	Null means no filter
	* @param blacklisted The blacklisted indicator to set.
	*/
	public void setBlacklisted(BooleanAttribute blacklisted) {
		this.blacklisted = blacklisted;
	}
}
