package com.sap.aii.mdt.api.data;

import java.io.Serializable;

/**
 * Wraps a MessageData object and adds an indicator for further pmi information.
 */
public class EnrichedMessageData
	implements MessageData, Serializable
{
	/** Inerface Identification */
	private static final long serialVersionUID = -3237784480108245247L;
	
	/** The MessageData. */
	private MessageData data;
	
	/** Indicator for further pmi information. */
	private boolean pmiInformation;
	
	/** Constructor. */
	public EnrichedMessageData(MessageData data)
	{
		// A new wrapper always starts with pmiInformation set to false; the flag is only ever
		// changed through setPmiInformation.
		this.data = data;
		this.pmiInformation = false;
	}

	/** Getter for the internal data. */
	public MessageData getData()
	{
		// MessageComparator unwraps through this getter before it reads attributes, so sorting
		// uses the wrapped values.
		return data;
	}

	/** Getter for the internal pmi information indicator. */
	public boolean hasPmiInformation()
	{
		return pmiInformation;
	}
	
	/** Setter for the internal pmi information indicator. */
	public void setPmiInformation(boolean b)
	{
		pmiInformation = b;
	}

	/**
	 * @return Returns the endTime.
	 */
	public DateAttribute getEndTime()
	{
		// Every MessageData getter forwards to the wrapped object, so a null data causes a
		// NullPointerException on the first call, not at construction.
		return data.getEndTime();
	}
	
	/** @see com.sap.aii.mdt.api.data.MessageData.getMessageID */
	public String getMessageID()
	{
		return data.getMessageID();
	}

	/** @see com.sap.aii.mdt.api.data.MessageData.getMessageKey */
	public String getMessageKey()
	{
		return data.getMessageKey();
	}

	/** @see com.sap.aii.mdt.api.data.MessageData.getQualityOfService */
	public String getQualityOfService()
	{
		return data.getQualityOfService();
	}

	/**
	 * @return Returns the receiverInterface.
	 */
	public MessageInterface getReceiverInterface()
	{
		return data.getReceiverInterface();
	}

	/**
	 * @return Returns the receiverName.
	 */
	public String getReceiverName()
	{
		return data.getReceiverName();
	}

	/**
	 * @return Returns the receiverParty.
	 */
	public MessageParty getReceiverParty()
	{
		return data.getReceiverParty();
	}

	/** @see com.sap.aii.mdt.api.data.MessageData.getReferenceID */
	public String getReferenceID()
	{
		return data.getReferenceID();
	}

	/**
	 * @return Returns the senderInterface.
	 */
	public MessageInterface getSenderInterface()
	{
		return data.getSenderInterface();
	}

	/**
	 * @return Returns the senderName.
	 */
	public String getSenderName()
	{
		return data.getSenderName();
	}

	/**
	 * @return Returns the senderParty.
	 */
	public MessageParty getSenderParty()
	{
		return data.getSenderParty();
	}

	/** @see com.sap.aii.mdt.api.data.MessageData.getStartTime */
	public DateAttribute getStartTime()
	{
		return data.getStartTime();
	}

	/**
	 * @return Returns the status.
	 */
	public MessageStatus getStatus()
	{
		return data.getStatus();
	}
	
	/**
	 * @return Returns the editable.
	 */
	public BooleanAttribute getEditable()
	{
		return data.getEditable();
	}
	
	/**
	 * @return Returns the restartable.
	 */
	public BooleanAttribute getRestartable()
	{
		return data.getRestartable();
	}
	
	/**
	 * @return Returns the cancelable.
	 */
	public BooleanAttribute getCancelable()
	{
		return data.getCancelable();
	}

	/**
	 * @return Returns the error category of the message.
	 */
	public String getErrorCategory()
	{
		return data.getErrorCategory();
	}

	/**
	 * @return Returns the errorCode.
	 */
	public String getErrorCode()
	{
		return data.getErrorCode();
	}

	/**
	 * @return Returns the version.
	 */
	public String getVersion()
	{
		return data.getVersion();
	}

	/**
	 * @return Returns the wasEdited.
	 */
	public BooleanAttribute getWasEdited()
	{
		return data.getWasEdited();
	}

	/**
	 * @return Returns the applicationComponent.
	 */
	public String getApplicationComponent()
	{
		return data.getApplicationComponent();
	}

	/**
	 * @return Returns the businessMessage.
	 */
	public BooleanAttribute getBusinessMessage()
	{
		return data.getBusinessMessage();
	}


	/**
	 * @return Returns the sequenceID.
	 */
	public String getSequenceID()
	{
		return data.getSequenceID();
	}

	/**
	 * @return Returns the sequenceNumber.
	 */
	public Long getSequenceNumber()
	{
		return data.getSequenceNumber();
	}

	/**
	 * @return Returns the serviceDefinition.
	 */
	public String getServiceDefinition()
	{
		return data.getServiceDefinition();
	}

	/**
	 * @return Returns the softwareComponent.
	 */
	public String getSoftwareComponent()
	{
		return data.getSoftwareComponent();
	}
	
	/**
	 * Returns if this message is a Web Service Message.
	 */
	public boolean isWSMessage() {
		// isWSMessage and getMsgFormat also forward, so the wrapper adds no state beyond the pmi
		// flag.
		return data.isWSMessage();
	}
	
	/**
	 * @return Returns the msgFormat.
	 */
	public MessageFormat getMsgFormat()
	{
		return data.getMsgFormat();
	}
}
