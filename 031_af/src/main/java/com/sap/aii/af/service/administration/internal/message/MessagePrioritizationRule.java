/*
 * A prioritization rule has a GUID identity, a name, and match fields for sender party and
 * service, receiver party and service, and interface with its namespace, plus the priority it
 * assigns. Every field except the ID has a setter.
 */
package com.sap.aii.af.service.administration.internal.message;

import com.sap.engine.interfaces.messaging.spi.MessagePriority;
import com.sap.guid.IGUID;

public interface MessagePrioritizationRule
{
	public IGUID getID();

	public String getFromParty();

	public String getFromService();

	public String getInterface();

	public String getInterfaceNamespace();

	public MessagePriority getMessagePriority();

	public String getName();

	public String getToParty();

	public String getToService();

	public void setFromParty(String fromParty);

	public void setFromService(String fromService);

	public void setInterface(String iface);

	public void setInterfaceNamespace(String ifaceNS);

	public void setMessagePriority(MessagePriority messagePriority);

	public void setName(String name);

	public void setToParty(String toParty);

	public void setToService(String toService);
}
