package com.sap.aii.util.misc.api;

import java.util.Locale;
import java.util.Vector;

public class MessageList extends AbstractMessage
{
  private static final long serialVersionUID = 42L;
  public static final int FLAT = 0;
  public static final int NUMBERED = 1;
  public static final int BULLETED = 2;

  private int style = FLAT;
  private Vector messages = new Vector();

  public MessageList()
  {}

  public MessageList(int style)
  {
    setStyle(style);
  }

  public int getStyle()
  {
    return style;
  }

  public void setStyle(int style)
  {
    // Only 0 to 2 are accepted, matching FLAT, NUMBERED and BULLETED.
    if ((style< FLAT) || (style> BULLETED))
    {
      throw new IllegalArgumentException("Style must be one of FLAT, NUMBERED or BULLETED.");
    }
    this.style = style;
  }

  public MessageList add(Message msg)
  {
    // A null message is ignored silently.
    if (msg != null)
      messages.add(msg);
    return this;
  }

  public MessageList add(int index, Message msg)
  {
    if (msg != null)
    {
      // An out-of-range index is clamped rather than rejected, for example -3 inserts at the front
      // and 99 appends.
      if (index < 0)
        index = 0;
      if (index > messages.size())
        index = messages.size();
      messages.add(index, msg);
    }
    return this;
  }
  public MessageList addEmptyLine(){
    return add( BabelMessage.createFromString( "" ));
  }

  public Message get(int index)
  {
    if ((index >= 0) && (index < messages.size()))
      return (Message) messages.elementAt(index);
    return null;
  }

  public int size()
  {
    return messages.size();
  }

  public String toString( Locale loc )
  {
    String space;
    String ding;
    String line;
    StrictTokenizer tokenizer;
    boolean firstLine;
    boolean lastLine;
    String elementString;

    StringBuffer buf = new StringBuffer();

    for (int i = 0; i < messages.size(); i++)
    {
      switch (style)
      {
        case NUMBERED :
          // Items are numbered from 1, so the third item gets "3. ". Continuation lines are
          // indented by the ding's width, here 3 spaces.
          ding = "" + (i + 1) + ". ";
          break;

        case BULLETED :
          ding = "- ";
          break;

        default :
          ding = "";
      }
      space = StringUtil.createHomogenousString(' ', ding.length());

      Message el = (Message) messages.elementAt(i);
      if (el instanceof MessageList)
      {
        elementString = el.toString(loc);

        tokenizer = new StrictTokenizer(elementString,'\n');
        firstLine = true;
        lastLine = false;
        while (tokenizer.hasMoreTokens())
        {
          line = tokenizer.nextToken();
          // A nested list's text always ends in a newline, so its final token is empty and is
          // skipped. If the nested text is a single line with no newline, that only line is
          // printed by the firstLine branch.
          lastLine = !tokenizer.hasMoreTokens();

          if (firstLine)
          {
            buf.append(ding).append(line).append("\n");
            firstLine = false;
          }
          else if (!lastLine)
          {
            // The element string without the ding and the last line being empty
            buf.append(space).append(line).append("\n");
          }
        }
      }
      else
      {
        buf.append(ding).append(el.toString(loc)).append("\n");
      }
    }
    return buf.toString();
  }

/*
   List layout
   -----------

   o styled list:
      toString:
        Every item is preceded with the index or a dash.
        Lines of a nested list after its first line are indented,
        its last line is dropped.
      toHTML:
        Every item is a list item in a HTML list.

   o flat list:
      toString:
        Every item is put on its own line without prefix.
      toHTML:
        Items are separated by HTML <br>, which is omitted next to
        styled lists, tables and headings.
*/
  public String toHTML( Locale loc, InteractionMap imap )
  {
    String listStart;
    String listEnd;
    String itemStart;
    String itemEnd;
    StringBuffer buf = new StringBuffer();
    switch (style)
    {
      case NUMBERED:
        listStart = "<ol>\n";
        listEnd = "</ol>";
        itemStart = "<li><p>";
        itemEnd = "\n";
        break;
      case BULLETED:
        // Unlike the numbered branch, there is no newline after the opening ul.
        listStart = "<ul type=disc>";
        listEnd = "</ul>";
        itemStart = "<li><p>";
        itemEnd = "\n";
        break;
      default: // FLAT: produces a list not using <li> unless nesting requires it.
        listStart = "";
        listEnd = "";
        itemStart = "<br>";
        itemEnd = "\n";
        break;
    }

    buf.append(listStart);
    Message previousMsg =  null;
    for (int i = 0; i < messages.size(); i++)
    {
      Message msg = (Message) messages.elementAt(i);
      // In a flat list, a br is left out before the first item and on either side of a styled
      // list, table or heading, because those already start a new block. Styled lists never use
      // noBreak and always open each item with li.
      boolean noBreak = style==FLAT &&
        (previousMsg==null ||
        (previousMsg instanceof MessageList && ((MessageList)previousMsg).style!=FLAT) ||
        previousMsg instanceof MessageTable ||
        previousMsg instanceof MessageHeading ||
        (msg instanceof MessageList && ((MessageList)msg).style!=FLAT) ||
        msg instanceof MessageTable ||
        msg instanceof MessageHeading);
      // A null element would throw here, but add never stores null.
      String elementString = msg.toHTML( loc, imap );
      if( !noBreak )
        buf.append(itemStart);
      buf.append(elementString);
      buf.append(itemEnd);
      previousMsg = msg;
    }
    buf.append(listEnd);
    return buf.toString();
  }

  public void finallyLocalize( Locale locale )
  {
    for (int i = 0; i < messages.size(); i++)
    {
      ((Message) messages.elementAt(i)).finallyLocalize( locale );
    }
  }

}
