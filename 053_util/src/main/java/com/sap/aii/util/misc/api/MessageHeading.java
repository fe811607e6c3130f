/*
 * Wraps one message as an HTML heading whose level is clamped to 1 through 4; constructors taking
 * no level but a message or resource id use 3. The plain-text form returns only the message text,
 * and a null message renders as empty in both forms.
 */
package com.sap.aii.util.misc.api;

import java.util.Locale;

public class MessageHeading extends AbstractMessage
{
  private static final long serialVersionUID = 42L;
  private Message msg;
  private short level;

  public MessageHeading()
  {
  }

  public MessageHeading(Message msg)
  {
    this(3,msg);
  }

  public MessageHeading(int level, Message msg)
  {
    setLevel(level);
    this.msg = msg;
  }

  public MessageHeading(String resourceId)
  {
    this(3,resourceId);
  }

  public MessageHeading(int level, String resourceId)
  {
    setLevel(level);
    this.msg = new BabelMessage(resourceId);
  }

  public Message getMessage()
  {
    return msg;
  }

  public void setMessage(Message msg)
  {
    this.msg = msg;
  }

  public short getLevel()
  {
    return level;
  }

  /**
   * Clamps out-of-range values instead of rejecting them: 0 becomes 1 and 7 becomes 4, so the
   * short cast only ever sees 1 to 4.
   */
  public void setLevel(int level)
  {
    if( level < 1 )
    {
      this.level = 1;
    }
    else if( level > 4 )
    {
      this.level = 4;
    }
    else
    {
      this.level = (short) level;
    }
  }

  public String toString(Locale loc)
  {
    // Notes:
    // o null msg is OK.
    // o The heading level cannot be conveyed in a simple String,
    //   so only the message text is returned.

    if( msg != null )
    {
      return msg.toString(loc);
    }
    else
    {
      return "";
    }
  }

  public void finallyLocalize( Locale locale )
  {
    if( msg != null )
    {
       msg.finallyLocalize( locale );
    }
  }

  public String toHTML( Locale locale, InteractionMap imap )
  {
    if( msg == null )
    {
      return "";
    }
    else
    {
      // For level 2 this yields <h2>text</h2>.
      return "<h" + level + ">" + msg.toHTML(locale, imap) + "</h" + level + ">";
    }
  }
}
