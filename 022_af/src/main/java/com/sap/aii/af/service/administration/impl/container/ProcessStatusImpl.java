package com.sap.aii.af.service.administration.impl.container;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.monitoring.ProcessStatus;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.lookup.AbstractLookupManager;
import com.sap.aii.af.service.trace.Trace;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Date;

/**
 * Implements the ProcessStatus interface, encapsulating the relevant information
 * for a specific processing step.
 * 
 */
public class ProcessStatusImpl implements ProcessStatus, Serializable {
	private static final String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/container/ProcessStatusImpl.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	private ProcessState state_;
	private String message_;
	/**
	 * The channel is not serialized. Only its ID travels, and readResolve looks the channel up
	 * again from channelId_.
	 */
	private transient Channel channel_;
	private String channelId_;
	private MessageKey messageKey_;
	private Date timestamp_;
	
	public ProcessStatusImpl(Channel channel, ProcessState state, String message, MessageKey messageKey, Date timestamp) {
		channel_ = channel;
		// The ID is stored separately so the channel can be rebuilt after deserialization. A null
		// channel gives a null ID.
		if (channel != null) {
			channelId_ = channel.getObjectId();
		} else {
			channelId_ = null;
		}
		state_ = state;
		message_ = message;
		messageKey_ = messageKey;
		timestamp_ = timestamp;
	}

	/**
	 * Return the state of this ProcessStatus object
	 * 
	 * @see com.sap.aii.af.service.administration.monitoring.ProcessStatus#getState()
	 */
	public ProcessState getState() {
		return state_;
	}

	/**
	 * Return the timestamp of this ProcessStatus object
	 * 
	 * @see com.sap.aii.af.service.administration.monitoring.ProcessStatus#getTimestamp()
	 */
	public Date getTimestamp() {
		return timestamp_;
	}

	/**
	 * Return the message of this ProcessStatus object
	 * 
	 * @see com.sap.aii.af.service.administration.monitoring.ProcessStatus#getMessage()
	 */
	public String getMessage() {
		return message_;
	}

	/**
	 * Return the channel object associated with this ProcessStatus object
	 * (this will be null if no channel has been determined or set yet)
	 * 
	 * @see com.sap.aii.af.service.administration.monitoring.ProcessStatus#getChannel()
	 */
	public Channel getChannel() {
		return channel_;
	}

	/**
	 * Return the <code>MessageKey</code> object associated with this ProcessStatus object
	 * (this will be null if no message key has been set)
	 * 
	 * @see com.sap.aii.af.service.administration.monitoring.ProcessStatus#getMessageKey()
	 */
	public MessageKey getMessageKey() {
		return messageKey_;
	}

	/**
	 * After deserializing this object instance, obtain a properly-initialized
	 * in-memory channel object.
	 * 
	 * @return the deserialized object to use in place of this one
	 * @throws ObjectStreamException
	 */
	protected Object readResolve() throws ObjectStreamException {
		final String SIGNATURE = "readResolve()";

		try {
			// If the lookup fails, the error is traced and the object is still returned, with a
			// null channel.
			channel_ = (Channel)((AbstractLookupManager)LookupManager.getInstance()).getCPAObject(CPAObjectType.CHANNEL, channelId_);
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE,e);
			TRACE.errorT(SIGNATURE,"Unable to reconstruct channel object for channel ID {0}",
				new Object [] {channelId_});
		}
		return this;
	}

}
