package com.sap.aii.af.service.administration.impl.container;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.monitoring.ChannelError;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;

import java.io.ObjectStreamException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Date;

/**
 * Simple implementation of the <CODE>ChannelError</CODE> interface
 */
public class ChannelErrorImpl implements ChannelError, Serializable {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/container/ChannelErrorImpl.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * The channel on which the error occurred (transient field allows
	 * reconstruction following a deserialization if required)
	 */
	private transient Channel channel_;

	/** the channel ID to support Java serialization */
	private String channelId_;

	/** the cluster node where the error occured */
	private String clusterNodeName_;

	/**
	 * More detailed information (e.g. stack trace if an exception caused the
	 * error)
	 */
	private String errorInfo_;

	/** Time the error occurred */
	private Date timestamp_;

	/**
	 * Constructor for this class
	 * 
	 * @param channel
	 *            Channel on which an error occurred
	 * @param clusterNodeName
	 *            name of the cluster node on which the error occured
	 * @param t
	 *            causing <CODE>Throwable</CODE> or <CODE>null</CODE> if no
	 *            errorInfo available
	 */
	public ChannelErrorImpl(Channel channel, String clusterNodeName, Throwable t) {
		channel_ = channel;
		// This constructor needs a non-null channel, because getObjectId() is called on it
		// unguarded.
		channelId_ = channel.getObjectId();
		clusterNodeName_ = clusterNodeName;
		// The timestamp is the moment of construction, not the moment the Throwable was raised.
		timestamp_ = new Date(System.currentTimeMillis());
		if (t != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			// The full stack trace text is kept so the error can be serialized without the
			// Throwable itself.
			t.printStackTrace(pw);
			errorInfo_ = sw.toString();
		} else {
			// A fixed text is stored instead of null, so getErrorInfo() returns non-null whenever
			// this constructor is used.
			errorInfo_ = "Throwable was null";
		}
	}

	/**
	 * Constructor for this class with all fields set.
	 * 
	 * @param channel
	 *            Channel on which an error occurred
	 * @param clusterNodeName
	 *            name of the cluster node on which the error occured
	 * @param timestamp
	 *            time the error occurred
	 * @param errorInfo
	 *            additional information about the error, e.g. exception stack
	 *            trace
	 */
	public ChannelErrorImpl(Channel channel, String clusterNodeName, Date timestamp, String errorInfo) {
		channel_ = channel;
		// Unlike the other constructor, a null channel is accepted here. channelId_ then stays
		// null, and readResolve() looks up a null ID.
		channelId_ = channel != null ? channel.getObjectId() : null;
		clusterNodeName_ = clusterNodeName;
		timestamp_ = timestamp;
		errorInfo_ = errorInfo;
	}

	/**
	 * @see com.sap.aii.af.service.administration.monitoring.ChannelError#getChannel()
	 */
	public Channel getChannel() {
		return channel_;
	}

	/**
	 * @see com.sap.aii.af.service.administration.monitoring.ChannelError#getClusterNodeName()
	 */
	public String getClusterNodeName() {
		return clusterNodeName_;
	}

	/**
	 * @see com.sap.aii.af.service.administration.monitoring.ChannelError#getErrorInfo()
	 */
	public String getErrorInfo() {
		return errorInfo_;
	}

	/**
	 * @see com.sap.aii.af.service.administration.monitoring.ChannelError#getTimestamp()
	 */
	public Date getTimestamp() {
		return timestamp_;
	}

	/**
	 * See definition of <CODE>readResolve()</CODE> method in
	 * {@link java.io.Serializable}.
	 * 
	 * @throws ObjectStreamException
	 *             on Java serialization errors
	 * @return the object
	 */
	protected Object readResolve() throws ObjectStreamException {
		final String SIGNATURE = "readResolve()";

		try {
			// channel_ is transient and is restored from channelId_ after deserialization.
			channel_ = LookupManager.getInstance()
					.getCPAObject(CPAObjectType.CHANNEL, channelId_);
		} catch (CPAException e) {
			// A lookup failure is only traced; the instance is still returned, with a null
			// channel.
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "Unable to reconstruct channel object for channel ID {0}",
					new Object[] { channelId_ });
		}

		return this;
	}
}
