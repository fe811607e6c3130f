package com.sap.aii.af.service.administration.impl.container;

import com.sap.aii.af.service.administration.monitoring.AutomationState;
import com.sap.aii.af.service.administration.monitoring.ChannelAutomationStatus;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.cpa.Channel;

import java.util.Date;

/**
 * Implementation of the <code>ChannelAutomationStatus</code> associated with a
 * channel.
 * <p/>
 * Thread safety: immutable
 */
public class ChannelAutomationStatusImpl implements ChannelAutomationStatus {

	/** the channel to which this status pertains */
	private Channel channel_;

	/** the state of the channel */
	private AutomationState state_;

	/** last modification timestamp of this entity's retry data */
	private Date lastModified_;

	/** principal who last modified this entity */
	private Principal lastModifiedBy_;

	/**
	 * Constructor for this class
	 * 
	 * @param channel
	 *            the channel to which this status pertains
	 * @param state
	 *            the current state of the channel
	 * @param lastModified
	 *            Date of the last modification of the channel's retry monitor
	 *            data
	 * @param lastModifiedBy
	 *            Principal of the last modification of the channel's retry
	 *            monitor data
	 */
	public ChannelAutomationStatusImpl(Channel channel, AutomationState state, Date lastModified,
			Principal lastModifiedBy) {
		// This class is not Serializable, so the channel is held directly and has no ID-based
		// restore.
		super();
		channel_ = channel;
		state_ = state;
		lastModified_ = lastModified;
		// The Date is stored by reference, so the immutability noted for this class holds only
		// while callers leave that Date unchanged.
		lastModifiedBy_ = lastModifiedBy;
	}

	/**
	 * @see com.sap.aii.af.service.administration.monitoring.ChannelAutomationStatus#getState()
	 */
	public AutomationState getState() {
		return state_;
	}

	/**
	 * @see com.sap.aii.af.service.administration.monitoring.ChannelAutomationStatus#getChannel()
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
}
