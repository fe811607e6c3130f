/*
 * Rules map a sender party and service, a receiver party and service, and an interface with its
 * namespace to a MessagePriority. getMessagePriority answers the priority for a given message.
 */
package com.sap.aii.af.service.administration.internal.message;

import com.sap.aii.af.service.administration.impl.AdminPersistenceException;
import com.sap.aii.af.service.event.api.Event;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.spi.MessagePriority;

public interface MessagePrioritizationManager
{
	/**
	 * No persistence exception is declared here. Storing is a separate call to
	 * storeMessagePrioritizationRule, which, like delete, declares AdminPersistenceException.
	 */
	public MessagePrioritizationRule createMessagePrioritizationRule(String name, String fromParty, String fromService, String toParty, String toService, String iface, String ifaceNS, MessagePriority messagePriority);

	public void deleteMessagePrioritizationRule(MessagePrioritizationRule rule) throws AdminPersistenceException;

	public MessagePrioritizationRule[] getAllMessagePrioritizationRules();

	public MessagePriority getMessagePriority(Message message);

	/**
	 * A refused rule comes back as ConflictingRuleException, whose getConflictingRules returns the
	 * clashing rules as an array.
	 */
	public void storeMessagePrioritizationRule(MessagePrioritizationRule mpr) throws AdminPersistenceException, ConflictingRuleException;

}
