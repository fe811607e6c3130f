package com.sap.aii.util.misc.api;

import java.util.Hashtable;
import java.util.Locale;

/**
  *  A message displaying a link that leads to other contents.
  *  The link can either point to any URL or it can point to a set of event properties,
  *  that can be fired interactively.
  *  <p>
  *  Depending on whether an anchor is used in contents that will be used interactively
  *  or not, the definition of a {@link InteractionMap} has to be used.
  *  <p>
  *  If both constructs are defined at the same time, the InteractionMap will override.
  *  In this case, the href will not be used.
  *  <p>
  *  The class also supports an internal anchor. This means, the associated message
  *  becomes a destination within the given HTML content.
  */
public class MessageAnchor extends AbstractMessage
{
	private final static long serialVersionUID = 42;

	/**
	  *  Creates a new, empty MessageAnchor.
	  *  Must be connected to a Message and a href, before getting valid.
	  */
	public MessageAnchor()
	{}

	/**
      *  Creates a new MessageAnchor.
      *
      @param  msg  The message that will be displayed.
      */
	public MessageAnchor(Message msg)
	{
		// Without a name, href or event properties, toHTML renders a bare "<a>".
		this.msg=msg;
	}

	/**
      *  Creates a new MessageAnchor.
      *
      @param  msg   The message that will be displayed.
      @param  name  target (signet) name
      @param  href  target URL
      */
	public MessageAnchor(Message msg, String name, String href)
	{
		this.msg=msg;
		this.name=name;
		this.href=href;
	}

	/**
      *  Creates a new MessageAnchor.
      *
      @param  msg             The message that will be displayed.
      @param  eventProperties The properties of the fired event.
      *                        Only relevant for the usage of the corresponding class {@link InteractiveHTML}.
      */
	public MessageAnchor(Message msg, Hashtable eventProperties)
	{
		this.msg=msg;
		this.eventProperties=eventProperties;
	}

	/** 
      *  Returns the target URL this anchor points to, or null if none is set.
      */
	public String getHref()
	{
		return href;
	}

	/** 
      *  Sets the target URL this anchor points to.
      */
	public void setHref(String href)
	{
		this.href=href;
	}

	/** 
      *  Returns the name of this anchor as an internal target, or null if none is set.
      */
	public String getName()
	{
		return name;
	}

	/** 
      *  Sets the name of this anchor as an internal target.
      */
	public void setName(String name)
	{
		this.name=name;
	}

	/**
      *  Returns the event properties, that will be fired once the user interacts.
      *  The meaningful content of the Hashtable is dependend on the user-provided
      *  event handler.
      */
	public Hashtable getEventProperties()
	{
		return eventProperties;
	}

	/**
      *  Sets the event properties as a Hashtable.
      */
	public void setEventProperties(Hashtable eventProperties)
	{
		this.eventProperties=eventProperties;
	}

	/**
      *  Sets the message that will work as the anchor text.
      *
      @param  msg  The anchor text.
      */
	public void setMessage(Message msg)
	{
		this.msg=msg;
	}

	/**  Returns the message that will work as the anchor text.
      @see #setMessage */
	public Message getMessage()
	{
		return msg;
	}

	public void finallyLocalize(Locale locale)
	{
		if (msg!=null) msg.finallyLocalize(locale);
	}

	public String toHTML(Locale locale, InteractionMap imap)
	{
		String s="",anchor;

		if  (msg!=null) s=msg.toHTML(locale, imap);
		anchor="<a";
		if (name!=null) anchor+=" name='"+name+"'";
		// The InteractionMap takes precedence over href. A new mapping and a new generated href
		// are created on every call, so rendering twice registers the properties twice.
		if (imap!=null && eventProperties!=null) {
			String genHref = imap.addMapping(eventProperties);
			anchor += " href='"+genHref+"'";
		} else if (href!=null) {
			// href and name are inserted without escaping, so a quote inside them ends the
			// attribute.
			anchor += " href='"+href+"'";
		}
		anchor+=">";
		// If msg is null, the output is an empty anchor such as "<a href='x'></a>".
		return anchor+s+"</a>";
	}

	public String toString(Locale loc)
	{
		// Plain text drops the link target entirely.
		if (msg!=null) return msg.toString(loc);
		else return "";
	}


	//*** variables **********************************************************
	private Message msg;
	private String name;		// used for a link target
	private String href;		// used for a link destination
	private Hashtable eventProperties;

}
