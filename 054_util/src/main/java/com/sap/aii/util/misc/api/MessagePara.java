package com.sap.aii.util.misc.api;

import java.util.Locale;
import java.util.Vector;

/**
  *  A message that behaves like a paragraph.
  *  It manages a list of messages that are combined.
  *  A space is added between the elements of the paragraph.
  */
public class MessagePara extends AbstractMessage
{
	private final static long serialVersionUID = 42;

	/** Constructor.
      */
	public MessagePara()
	{
		messages = new Vector(3);
	}	
	
    /** Constructor.
      */
	public MessagePara(Message m)
	{
		messages = new Vector(3);
		// Unlike the other constructors, this one does not call this(), so it sets up the vector
		// itself.
		add(m);
	}

	/** Constructor.
      */
	public MessagePara(Message m1, Message m2)
	{
		this();
		add(m1);
		add(m2);
	}
	
	/** Constructor.
      */
	public MessagePara(Message m1, Message m2, Message m3)
	{
		this();
		add(m1);
		add(m2);
		add(m3);
	}
	
	/** Adds a String as the last element in the paragraph.
      * The string must be non-HTML otherwise it needs to be encoded first
      * @return the paragraph to allow method chaining
      */
	public MessagePara add( String s)
	{
		// null is ignored; the text is wrapped as a plain-string message and is not escaped.
		if (s!=null) messages.add(BabelMessage.createFromString(s));
		return this;
	}
	
	/** Adds a BabelMessage as the last element in the paragraph.
      * @return the paragraph to allow method chaining
      */
	public MessagePara add( Message bm)
	{
		if (bm!=null) messages.add(bm);
		return this;
	}
	
	/** Inserts a BabelMessage at any position in the paragraph.
      * It behaves like add(msg) if index is too large.
      * Does nothing if index is negative.
      */
	public void insert(int index, Message msg)
	{
		if (index < 0) return;
		// At or past the end it appends, and add drops a null message; in the middle, a null is
		// inserted as it is.
		if (index >= messages.size())
			this.add(msg);
		else
			messages.insertElementAt(msg, index);
	}	
	
	/** Replaces any existing BabelMessage with a new one.
      * It behaves like add(msg) if index equals the size.
      * Does nothing if index is larger than the size or negative.
      */
	public void set(int index, Message msg)
	{
		if (index < 0) return;
		int s = messages.size();
		// Setting the index equal to the size appends, so set can grow the list by one but never
		// leaves gaps.
		if (index == s)
			this.add(msg);
		else if (index > s) 
			return;
		else
			messages.set(index, msg);
	}
	
	/** Removes an element from the paragraph at a special position.
      * Does nothing if index is too large or negative.
      */	
	public void remove(int index)
	{
		if ((index < 0) || (index >= messages.size())) return;
		messages.removeElementAt(index);
	}

	/** Gets a BabelMessage at a special position.
      * Input parameter must fall in the range: 0 <= index < size().
      * Returns null if index is too large or negative.
      * Returns null if no messsage is set.
      */	
	public Message get(int index)
	{
		if ((index < 0) || (index >= messages.size())) return null;
        return (Message)messages.elementAt(index);
	}
	
	/** Returns the number of elements in the paragraph. */
	public int size()
	{
		return messages.size();
	}
	
	/** Returns a string representation of the paragraph.
      * @see com.sap.aii.util.misc.api.Message#toString(Locale)
      */
	public String toString(Locale loc)
	{
		// A null locale falls back to the JVM default.
		if (loc==null) loc=Locale.getDefault();
		StringBuffer sbuf=new StringBuffer();
		for (int i=0;i<messages.size();++i) {
			// A null element still gets its separator, so two spaces can appear in a row.
			if (i>0) sbuf.append(" ");
			Message m=get(i);
			if( m!=null ) sbuf.append(m.toString(loc));
		}
		return sbuf.toString();
	}
	
	public String toHTML(Locale loc, InteractionMap imap) 
	{
		if (loc==null) loc=Locale.getDefault();
		StringBuffer sbuf=new StringBuffer();
		for (int i=0;i<messages.size();++i) {
			// separates the elements of the paragraph by a space
			if (i>0) sbuf.append(" ");
			Message m=get(i);
			if( m!=null) sbuf.append(m.toHTML(loc, imap));
		}
		return sbuf.toString();
	}
	
	public void finallyLocalize(Locale loc)
	{
		for (int i=0;i<messages.size();++i) {
			Message m=get(i);
			if( m!=null) m.finallyLocalize(loc);
		}
	}

	
	//*** PRIVATE ***********************************************************
	private Vector messages;
	
	
}
