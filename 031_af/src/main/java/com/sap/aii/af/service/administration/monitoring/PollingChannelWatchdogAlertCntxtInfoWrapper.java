/*
 * Holds a fixed copy of alert context data read from another AlertContextInformation when the
 * object is built, so the data can be kept and serialized without the source. Every getter returns
 * a stored field, except the message ID and status, which are never copied. setChannel is the only
 * way to change a field afterwards. toString renders all stored values on one line for tracing.
 */
package com.sap.aii.af.service.administration.monitoring;

import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.util.adapterstatus.AlertContextInformation;
import com.sap.aii.utilxi.core.strings.StringUtil;

import java.io.Serializable;

public class PollingChannelWatchdogAlertCntxtInfoWrapper implements
		AlertContextInformation, Serializable
{
	/**
	 * Auto-generated serial version used for Serializable.
	 */
	private static final long serialVersionUID = 1610312617665419889L;
	
	/**
	 * Each field gets its value once, in the constructor; later changes to what the source's
	 * getters return are not seen here, although the referenced objects themselves are shared, not
	 * copied.
	 */
	private String adapterName = null;
	private String adapterNamespace = null;
	private Channel channel = null;
	private Direction direction = null;
	private String fromParty = null;
	private String fromService = null;
	private String interfaceName = null;
	private String interfaceNamespace = null;
	private String toParty = null;
	private String toService = null;

	public PollingChannelWatchdogAlertCntxtInfoWrapper(AlertContextInformation originalAlrtci)
	{
		// A null source is accepted rather than rejected: every field stays null, so all getters
		// return null and toString prints "<null>" for channel and direction.
		if ( originalAlrtci == null ) return;
		
		this.adapterName = originalAlrtci.getAdapterName();
		this.adapterNamespace = originalAlrtci.getAdapterNamespace();
		// Channel is the only field that setChannel can replace after construction, so getChannel
		// may differ from the source's channel.
		this.channel = originalAlrtci.getChannel();
		this.direction = originalAlrtci.getDirection();
		this.fromParty = originalAlrtci.getFromParty();
		this.fromService = originalAlrtci.getFromService();
		this.interfaceName = originalAlrtci.getInterfaceName();
		this.interfaceNamespace = originalAlrtci.getInterfaceNamespace();
		this.toParty = originalAlrtci.getToParty();
		this.toService = originalAlrtci.getToService();
	}
	
	/*
	 * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getAdapterName()
	 */
	public String getAdapterName() {
		return this.adapterName;
	}

	/*
	 * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getAdapterNamespace()
	 */
	public String getAdapterNamespace() {
		return this.adapterNamespace;
	}

	/*
	 * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getChannel()
	 */
	public Channel getChannel() {
		return this.channel;
	}
	/**
	 * Sets the channel.
	 * @param channel The channel to set
	 */
	public void setChannel(Channel channel)
	{
		this.channel = channel;
	}
	/*
	 * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getDirection()
	 */
	public Direction getDirection() {
		return this.direction;
	}

	/*
	 * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getFromParty()
	 */
	public String getFromParty() {
		return this.fromParty;
	}

	/*
	 * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getFromService()
	 */
	public String getFromService() {
		return this.fromService;
	}

	/*
	 * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getInterfaceName()
	 */
	public String getInterfaceName() {
		return this.interfaceName;
	}

	/*
	 * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getInterfaceNamespace()
	 */
	public String getInterfaceNamespace() {
		return this.interfaceNamespace;
	}

	/*
	 * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getMessageId()
	 */
	public String getMessageId() {
		// The message ID is not taken from the source, so this returns null even when the wrapped
		// context carried one.
		return null;
	}

	/*
	 * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getMessageStatus()
	 */
	public String getMessageStatus() {
		// Like the message ID, the status is not copied and is always null here.
		return null;
	}

	/*
	 * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getToParty()
	 */
	public String getToParty() {
		return this.toParty;
	}

	/*
	 * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getToService()
	 */
	public String getToService() {
		return this.toService;
	}

	public String toString() {
		// Fields are joined as "Name=value" pairs separated by ";" with no trailing separator, and
		// the interface fields come before the parties. The channel is shown by its channel name
		// only: a channel named "X" with a null direction yields "Channel=X;Direction=<null>;".
		return
			"AdapterName=" + StringUtil.asString(this.getAdapterName(), true) + ";" +
			"AdapterNamespace=" + StringUtil.asString(this.getAdapterNamespace(), true) + ";" +
			"Channel=" + (this.getChannel() == null ? "<null>" : this.getChannel().getChannelName()) + ";" +
			"Direction=" + (this.getDirection() == null ? "<null>" : this.getDirection().toString()) + ";" +
			"InterfaceName=" + StringUtil.asString(this.getInterfaceName(), true) + ";" +
			"InterfaceNamespace=" + StringUtil.asString(this.getInterfaceNamespace(), true) + ";" +
			"FromParty=" + StringUtil.asString(this.getFromParty(), true) + ";" + 
			"FromService=" + StringUtil.asString(this.getFromService(), true) + ";" +
			"ToParty=" + StringUtil.asString(this.getToParty(), true) + ";" +
			"ToService=" + StringUtil.asString(this.getToService(), true);
	}

}
