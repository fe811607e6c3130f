package com.sap.aii.af.utilxi.jms.auth;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.security.PrivilegedActionException;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * Creates the JMS producers and consumers of the adapter-framework services as privileged
 * actions, so that they are made with the rights of the service and not of the caller. The
 * component name tells for whom the action runs.
 */
public final class PrivilegedActionHelper
{
	/**
	 * Only static helpers; never instantiated.
	 */
	private PrivilegedActionHelper()
	{
	}

	/**
	 * Runs the action with the rights of this code, not those of the callers on the stack. The
	 * session methods declare only JMSException, so the unwrapped checked cause is the
	 * JMSException they threw. Runtime exceptions pass through doPrivileged unwrapped.
	 */
	private static <T> T run(PrivilegedExceptionAction<T> action) throws JMSException
	{
		try
		{
			return AccessController.doPrivileged(action);
		}
		catch (PrivilegedActionException e)
		{
			throw (JMSException) e.getException();
		}
	}

	public static QueueBrowser createBrowser(final QueueSession session, final Queue queue, String component) throws JMSException
	{
		// A lambda works here because PrivilegedExceptionAction.run may throw the JMSException of
		// the session call.
		return run(() -> session.createBrowser(queue));
	}

	public static QueueReceiver createReceiver(final QueueSession session, final Queue queue, final String messageSelector, String component) throws JMSException
	{
		return run(() -> session.createReceiver(queue, messageSelector));
	}

	public static QueueSender createSender(final QueueSession session, final Queue queue, String component) throws JMSException
	{
		return run(() -> session.createSender(queue));
	}

	public static TopicPublisher createPublisher(final TopicSession session, final Topic topic, String component) throws JMSException
	{
		return run(() -> session.createPublisher(topic));
	}

	public static TopicSubscriber createSubscriber(final TopicSession session, final Topic topic, String component) throws JMSException
	{
		return run(() -> session.createSubscriber(topic));
	}
}
