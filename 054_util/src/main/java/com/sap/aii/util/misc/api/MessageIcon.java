package com.sap.aii.util.misc.api;

import java.util.Locale;

/**
  *  A message that presents an icon in a message text context.
  */
public class MessageIcon extends AbstractMessage
{
	private final static long serialVersionUID = 42;

	static public final MessageIcon INFO=new MessageIcon("ICON_MESSAGE_INFORMATION_SMALL");
	static public final MessageIcon WARNING=new MessageIcon("ICON_MESSAGE_WARNING_SMALL");
	static public final MessageIcon ERROR=new MessageIcon("ICON_MESSAGE_ERROR_SMALL");
	static public final MessageIcon FATAL=new MessageIcon("ICON_MESSAGE_CRITICAL_SMALL");
	static public final MessageIcon QUESTION=new MessageIcon("ICON_MESSAGE_QUESTION_SMALL");

	/**
	  *  Creates a new, empty MessageIcon without an iconName getting valid.
	  *  Once the object is instanciated, the icon name can be setup.
	  */
	public MessageIcon()
	{
	}

	public MessageIcon(String iconName)
	{
		// A null name is allowed; toHTML then renders a placeholder image source.
		this.iconName=iconName;
	}

	public String getIconName()
	{
		return iconName;
	}

	public void setIconName(String iconName)
	{
		this.iconName=iconName;
	}

	public void finallyLocalize(Locale locale)
	{
	}

	public String toHTML(Locale locale, InteractionMap imap)
	{
		if (iconName==null)
			return "<img src=\"ICON_DUMMY\">";
		return 		"<img src=\""+iconName+"\">";
	}

	public String toString(Locale loc)
	{
		return "[ICON]";
	}

	//*** variables **********************************************************
	private String iconName;
}
