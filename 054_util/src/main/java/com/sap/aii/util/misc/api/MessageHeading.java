package com.sap.aii.util.misc.api;

import java.util.Locale;

/**
  *  A message that is subject of a help text or a Hypertext or similar. 
  *  Implementation of the Hypertext tags &lt;H1&gt; - &lt;H4&gt;.
  *  <p>
  *  If this class is used in a wrong context, the corresponding message will be encapsulated
  *  just without any further styling.
  */
public class MessageHeading extends AbstractMessage
{	
	private final static long serialVersionUID = 42;

	/**
	  *  Creates a new, empty MessageHeading.
	  *  Must be connected to a Message, before getting valid.
	  */ 
	public MessageHeading()
	{
		super();
	}
	
	/**
      *  Creates a new MessageHeading of level 3, referring to a message.
      *
      @param  msg    the message that will be worked as a headline
      */
	public MessageHeading(Message msg)
	{
		// Level 3 is the default heading level.
		this(3,msg);
	}
	
	/**
      *  Creates a new MessageHeading.
      *  If the given level has invalid syntax by {@link #setLevel}, it will reset.
      *
      @param  level  The level addresses the &lt;H&lt;level&gt;&gt; and 
      *               &lt;/H&lt;level&gt;&gt; tags.
      @param  msg    the message that will be worked as a headline
      */
	public MessageHeading(int level, Message msg)
	{
		// The level is clamped, so passing 7 yields level 4 instead of throwing.
		setLevel(level);
                this.msg = msg;
	}
        
	/**
      *  Creates a new MessageHeading of level 3, referring to a message.
      *
      @param  resourceId    the resourceId of the {@link BabelMessage} to be displayed
      */
	public MessageHeading(String resourceId)
	{
		this(3,resourceId);
	}
	
	/**
      *  Creates a new MessageHeading.
      *  If the given level has invalid syntax by {@link #setLevel}, it will reset.
      *
      @param  level  The level addresses the &lt;H&lt;level&gt;&gt; and 
      *               &lt;/H&lt;level&gt;&gt; tags.
      @param  resourceId    the resourceId of the {@link BabelMessage} to be displayed
      */
	public MessageHeading(int level,String resourceId)
	{
		setLevel(level);
                msg=new BabelMessage(resourceId);
	}
	
        
	/** 
      *  Returns the message that will work as a headline.
      *  @see #setMessage
      */
	public Message getMessage()
	{
		return msg;
	}

	/** 
      *  Sets the message that will work as a headline.
      *
      @see #getMessage
      */
	public void setMessage(Message msg)
	{
		this.msg=msg;
	}

	/** 
      *  Returns the heading level addressed via &lt;H&lt;level&gt;&gt; and 
      *  &lt;/H&lt;level&gt;&gt; as better readable.
      *  @see #setLevel
      */
	public short getLevel()
	{
		return level;
	}
	
	/** 
      *  Sets the heading level..
      * If level is &lt;1, it wil automatically be corrected to 1. <br>
      * If level is &gt;4, it wil automatically be corrected to 4. <br>
      *
      @see #getLevel
      */
	public void setLevel(int level)
	{
		// Clamps to the range 1 to 4, so 0 becomes 1 and 9 becomes 4.
		if      (level<1) this.level=1;
		else if (level>4) this.level=4;
		else    this.level=(short)level;
	}

	public String toString(Locale loc)
	{
		if (msg!=null) return msg.toString(loc);
		else return "";
	}
	
	public void finallyLocalize(Locale locale)
	{
		if (msg!=null) msg.finallyLocalize(locale);
	}

	public String toHTML(Locale locale, InteractionMap imap)
	{
		// A heading without a message renders nothing at all, not even empty tags.
		if (msg==null) return "";
		return 		"<h"+level+">" + 
					msg.toHTML(locale, imap) +
					"</h"+level+">";
	}
	
	
	//*** variables **********************************************************
	private Message msg;
	private short level;
	
}
