package com.sap.aii.af.service.administration.impl.container;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus;
import com.sap.aii.af.service.administration.monitoring.ChannelError;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Date;

/**
 * Straight-forward implementation of ChannelActivationStatus
 */
public class ChannelActivationStatusImpl implements ChannelActivationStatus, Serializable {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/container/ChannelActivationStatusImpl.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * channel for which this status applies (transient field for
	 * marshalling/unmarshalling using Java serialization mechanism- see
	 * readResolve()
	 */
	private transient Channel channel_;

	/*
	 * channel ID to support Java serialization
	 */
	private String channelId_;

	/**
	 * state of the Channel
	 */
	private ActivationState activationState_;

	/**
	 * who last modified the Channel
	 */
	private Principal lastModifiedBy_;

	/**
	 * when the Channel's state was last modified
	 */
	private Date lastModified_;

	/** a collection of ChannelError instances */
	private ChannelError[] channelErrors_;

	/**
	 * Constructor for this class
	 * 
	 * @param channel
	 *            channel for this status
	 * @param activationState
	 *            the current activation state of the Channel
	 * @param lastModifiedBy
	 *            who last modified the Channel
	 * @param lastModified
	 *            when the Channel's state was last modified
	 * @param channelErrors
	 *            errors thrown when channel was activated, deactivated, etc.
	 */
	public ChannelActivationStatusImpl(Channel channel, ActivationState activationState,
			Principal lastModifiedBy, Date lastModified, ChannelError[] channelErrors) {
		super();
		channel_ = channel;
		// A null channel throws NullPointerException here. The ID is kept because channel_ is
		// transient and is looked up again by this ID in readResolve().
		channelId_ = channel.getObjectId();
		activationState_ = activationState;
		lastModifiedBy_ = lastModifiedBy;
		lastModified_ = lastModified;
		// The error array is stored as given and returned as is by getChannelErrors(), so callers
		// share it.
		channelErrors_ = channelErrors;
	}

	/**
	 * @see com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus#getActivationState()
	 */
	public ActivationState getActivationState() {
		return activationState_;
	}

	/**
	 * @see com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus#getChannel()
	 */
	public Channel getChannel() {
		return channel_;
	}

	/**
	 * @see com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus#getLastModificationPrincipal()
	 */
	public Principal getLastModificationPrincipal() {
		return lastModifiedBy_;
	}

	/**
	 * @see com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus#getLastModificationTime()
	 */
	public Date getLastModificationTime() {
		return lastModified_;
	}

	/**
	 * @see com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus#getChannelErrors()
	 */
	public ChannelError[] getChannelErrors() {
		return channelErrors_;
	}

	/**
	 * See definition of <CODE>readResolve()</CODE> method in
	 * {@link java.io.Serializable}.
	 * 
	 * @throws ObjectStreamException
	 *             on Java serialization errors
	 * @return the <CODE>ChannelActivationStatusImpl</CODE> instance with
	 *         <CODE>channel_</CODE> field reset
	 */
	protected Object readResolve() throws ObjectStreamException {
		final String SIGNATURE = "readResolve()";

		try {
			// After deserialization channel_ is null, because it is transient, and it is restored
			// here from the serialized ID.
			channel_ = LookupManager.getInstance()
					.getCPAObject(CPAObjectType.CHANNEL, channelId_);
		} catch (CPAException e) {
			// A failed lookup is only traced, not rethrown, so the object still deserializes but
			// getChannel() then returns null.
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "Unable to reconstruct channel object for channel ID {0}",
					new Object[] { channelId_ });
		}

		// The same instance is returned; this hook only refills the transient field.
		return this;
	}

	/**
	 * Human-readable description of this instance
	 * 
	 * @return description
	 */
	public String toString() {
		// A null activation state makes this throw NullPointerException.
		return "ChannelActivationStatusImpl: " + activationState_.toString();
	}
}
