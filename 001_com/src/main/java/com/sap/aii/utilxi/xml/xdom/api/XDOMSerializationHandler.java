package com.sap.aii.utilxi.xml.xdom.api;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.MessageList;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class XDOMSerializationHandler.
 * 
 */
class XDOMSerializationHandler implements XDOMAgent
{

	/** The Constant ATTR_UID. */
	public static final String ATTR_UID = "object_uid";

	/** The agents. */
	protected AgentMap agents = new AgentMap();

	/** The objects. */
	protected Map objects = new HashMap();

	/** The messages. */
	private MessageList messages = new MessageList(2);

	/** The logger. */
	private final Logger logger = Logger.getLogger(getClass());

	/**
	 * Free-form data that callers share across one serialization run.
	 */
	private Map context = new HashMap();

	/**
	 * Gets the context.
	 * 
	 * @return the context
	 */
	public Map getContext()
	{
		return context;
	}

	/**
	 * Sets the context.
	 * 
	 * @param _context
	 *           the _context
	 */
	public void setContext(Map _context)
	{
		context = _context;
	}

	/**
	 * Clean up.
	 * 
	 */
	public void cleanUp()
	{
		// free memory
		messages = new MessageList();
		// Agents are cleaned first, then the uid and object maps are cleared, so the handler can
		// be reused.
		agents.cleanUp();
		objects.clear();
	}

	/**
	 * Gets the protocol.
	 * 
	 * @return the protocol
	 */
	public MessageList getProtocol()
	{
		return messages;
	}

	/**
	 * Log warning.
	 * 
	 * @param s
	 *           the s
	 */
	public void warning(String s)
	{
		logger.warning(s);
	}
}
