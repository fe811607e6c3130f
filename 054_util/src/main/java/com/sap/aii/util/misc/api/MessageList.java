package com.sap.aii.util.misc.api;

import java.util.Locale;
import java.util.Vector;

/**
  *  A list of messages that itself is a subclass of mesage.
  *
  *  In order to allow easy multi line messages we introduce this class.
  *  <p>
  *
  *  It is possible to have an empty list. Simply add() nothing.
  *  <p>
  */
public class MessageList extends AbstractMessage
{
	private final static long serialVersionUID = 42;
	public final static int FLAT      = 0;         // default setting without a prefix for each line
	public final static int NUMBERED  = 1;         // this list has a prefix number for each line
	public final static int BULLETED  = 2;         // this list has a bullet dingbat at the beginning of each line


	private int style = FLAT;
	private Vector messages = new Vector();


	public MessageList()
	{}

     /** constructs an empty list with a given style.
      * @param style must be one of MessageList.FLAT, MessageList.NUMBERED or MessageList.BULLETED.
      */
	public MessageList(int style)
	{
		setStyle(style);
	}

     /** returns the given list style.
       *@return the style of this instance.
       *@see #setStyle.
       */
	public int getStyle()
	{
		return style;
	}
     /** sets the list style.
       *@param style must be one of MessageList.FLAT, MessageList.NUMBERED or MessageList.BULLETED.
       *@see #getStyle.
       *@throws IllegalArgumentException if the given parameter is invalid.
       */
	public void setStyle(int style)
	{
		// Relies on FLAT, NUMBERED and BULLETED being the consecutive values 0 to 2.
		if ((style<FLAT) || (style>BULLETED))
			throw new IllegalArgumentException("Style must be one of FLAT, NUMBERED or BULLETED.");
		this.style=style;
	}

     /** adds a message to the end of a list.
       *Returns this object to allow chaining.
       *@param msg the message to be added. Will be ignored if instance is null.
       *@return itself for chaining.
       */
	public MessageList add(Message msg)
	{
		if (msg!=null) {
               messages.add(msg);
          }
		return this;
	}

     /** adds a message at a given index.
       *Returns this object to allow chaining.
       *@param index Position where the message shall be put into this list.
       *If the given index < 0, the message will be inserted to the beginning.
       *If the given index > the current size, the message will be inserted to the end.
       *@param msg the message to be added. Will be ignored if instance is null.
       *@return itself for chaining.
       */
	public MessageList add(int index, Message msg)
	{
		if (msg!=null) {
               if (index < 0) index = 0;
               // The index is clamped instead of throwing, so add(-5,m) prepends and add(99,m)
               // appends.
               if (index > messages.size()) index = messages.size();
               messages.add(index,msg);
		}
		return this;
	}

     /** Adds a empty line.
       *Formally it adds an empty BabelMessage.
       *Returns this object to allow chaining.
       *@return itself for chaining.
       */
	public MessageList addEmptyLine()
	{
		return add (BabelMessage.createFromString(""));
	}

     /** gets the given message.
       @param index the given index.
       @return the message at the given index or null if index does not exist.
       @see #size              */
	public Message get(int index)
	{
		if ((index<0) || (index >= messages.size())) return null;
		return (Message)messages.elementAt(index);
	}

     /** gets the size of this list.
       @return the size of this message list object.
       */
	public int size()
	{
		return messages.size();
	}

	public String toString(Locale loc)
	{
		StringBuffer buf = new StringBuffer();
          int i = 0;
		while (i<messages.size()) {
               String ding = "";
               switch (style) {
                    case NUMBERED :
                         // Numbering is 1-based, so the first item reads "1. ".
                         ding = "" + (i+1) + ". ";
                         break;
                    case BULLETED :
                         ding = "- ";
                         break;
               }
               // prepare empty space to indent subsequent lines
               String space = StringUtil.createHomogenousString(' ',ding.length());
               Message element = (Message)messages.elementAt(i);
               if (element instanceof MessageList) {
                    // every line has to be indented
                    String elementString = element.toString(loc);
                    StrictTokenizer tokenizer = new StrictTokenizer(elementString,'\n');
                    boolean firstLine = true;
                    boolean lastLine = false;
                    while (tokenizer.hasMoreTokens()) {
                         String line = tokenizer.nextToken();
                         // A nested list ends each line with "\n", so its last token is an empty
                         // string; that token is skipped so the output has no blank line.
                         lastLine = !tokenizer.hasMoreTokens();
                         if (firstLine) {
                              // first line gets the ding - finishes with newline
                              buf.append(ding).append(line).append("\n");
                              firstLine = false;
                         }
                         else if (!lastLine) {
                              // subsequent lines get a space - finishes with newline
                              buf.append(space).append(line).append("\n");
                         }
                         // the last line is dropped
                    }
               } else {
               // this is not a MessageList so the element might publish to handle the indentation.
               // finishes with newline
			   buf.append(ding).append(element.toString(loc)).append("\n");
               }
			i++;
		}
		return buf.toString();
	}

	public String toHTML(Locale loc, InteractionMap imap){
		StringBuffer buf = new StringBuffer();
		String  listStart,listEnd,itemStart,itemEnd;
		switch (style){
			case NUMBERED   : listStart = "<ol>\n";listEnd = "</ol>";itemStart = "<li><p>";itemEnd = "\n"; break;
			case BULLETED   : listStart = "<ul type=disc>";listEnd = "</ul>";itemStart = "<li><p>";itemEnd = "\n";break;
			// A flat list has no wrapper tags and starts each item with "<br>".
			default         : listStart = ""; listEnd = "";itemStart = "<br>"; itemEnd = "\n";break;

		}
		buf.append(listStart);
		int i = 0;
		Message previousMsg = null;
		while (i<messages.size()) {
			Message msg = (Message)messages.elementAt(i);
			String elementString;

			// In a flat list no break is needed before the first element
			// and next to nested non-flat lists, tables and headings.
			boolean noBreak =  style == FLAT &&
						 (previousMsg == null ||
						 (previousMsg instanceof MessageList &&  ((MessageList)previousMsg).style != FLAT) ||
						 previousMsg instanceof MessageTable   ||
						 previousMsg instanceof MessageHeading ||
						 (msg instanceof MessageList &&  ((MessageList)msg).style != FLAT) ||
						 msg instanceof MessageTable ||
						 msg instanceof MessageHeading);

			elementString = msg.toHTML(loc, imap);
			// Block-level neighbours such as headings, tables and non-flat lists already break the
			// line, so an extra <br> would add a blank line.
			if (!noBreak) buf.append(itemStart);
			buf.append(elementString);
			// terminate each list item with a new line
			buf.append(itemEnd);
			previousMsg = msg;
			i++;
		}
		buf.append(listEnd);
		return buf.toString();
	}

     /*  localize this list by localizing all the list elements
     */
	public void finallyLocalize(Locale locale)
	{
		for (int i=0;i<messages.size();i++) {
		     ((Message)messages.elementAt(i)).finallyLocalize(locale);
		}
	}
}
