/*
 * Read-only context of an alert, which Alerter.issueAlert receives together with the error text.
 * It covers the adapter name and namespace, channel, direction, the sending and receiving party
 * and service, the interface, and the message id and status.
 */
package com.sap.aii.af.service.util.adapterstatus;

import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;

public interface AlertContextInformation
{
	public String getAdapterName();

	public String getAdapterNamespace();

	public Channel getChannel();

	public Direction getDirection();

	public String getFromParty();

	public String getFromService();

	public String getInterfaceName();

	public String getInterfaceNamespace();

	public String getMessageId();

	public String getMessageStatus();

	public String getToParty();

	public String getToService();
}
