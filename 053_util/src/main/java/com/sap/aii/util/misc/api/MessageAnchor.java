package com.sap.aii.util.misc.api;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Models an HTML <a> tag, mostly used to generate hyperlinks
 * invoking an event handler mechanism.
 *
 * If the message's properties contain all information needed
 * to process it as an event, these properties can be passed in using the
 * eventProperties field.
 *
 * A static link can be created using the href field, possibly in addition
 * to eventProperties.
 */
public class MessageAnchor extends AbstractMessage
{
  private static final long serialVersionUID = 42L;
  private Message msg;
  private String name;
  private String href;

  private Hashtable eventProperties;


  /**
   * Empty constructor.
   */
  public MessageAnchor()
  {
  }

  /**
   * Constructor only taking the message as an argument.
   *
   * @param msg the anchor's visible message
   */
  public MessageAnchor(Message msg)
  {
    this.msg = msg;
  }

  /**
   * Constructor taking name, href and message.
   *
   * @param msg the anchor's visible message
   * @param name the anchor's name
   * @param href a static link
   */
  public MessageAnchor(Message msg, String name, String href)
  {
    this.msg = msg;
    this.name = name;
    this.href = href;
  }

  /**
   * Constructor taking message and eventProperties.
   *
   * @param msg the anchor's visible message
   * @param eventProperties properties of an event to be invoked when the anchor is
   * clicked
   */
  public MessageAnchor(Message msg, Hashtable eventProperties)
  {
    this.msg = msg;
    this.eventProperties = eventProperties;
  }

  public String getHref()
  {
    return href;
  }

  public void setHref(String href)
  {
    this.href = href;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public Hashtable getEventProperties()
  {
    return eventProperties;
  }

  public void setEventProperties(Hashtable eventProperties)
  {
    this.eventProperties = eventProperties;
  }

  public void setMessage(Message msg)
  {
    this.msg = msg;
  }

  public Message getMessage()
  {
    return msg;
  }

  public void finallyLocalize( Locale locale )
  {
    if( msg != null )
    {
       msg.finallyLocalize(locale);
    }
  }

  /*
     If an InteractionMap and event properties are present, the event properties
     are mapped to a generated href; otherwise the static href is used, if set.
  */
  public String toHTML(Locale locale, InteractionMap imap)
  {
    // With no message, the anchor is rendered with empty content.
    String s = "";

    if( msg != null )
    {
      s = msg.toHTML(locale, imap);
    }

    String anchor = "<a";
    if( name != null )
    {
      // The name and href are inserted between single quotes without escaping. A value containing
      // a quote ends the attribute early.
      anchor += " name=" + "'" + name + "'";
    }

    // A generated href is used only when both the map and the event properties are present, and it
    // takes the place of any static href. With neither, the tag has no href.
    if( imap != null && eventProperties != null )
    {
      String genHref = imap.addMapping(eventProperties);
      anchor += " href=" + "'" + genHref + "'";
    }
    else if( href != null )
    {
      anchor += " href=" + "'" + href + "'";
    }

    return anchor + ">" + s + "</a>";
  }

  public String toString(Locale loc)
  {
    if( msg != null )
    {
      return msg.toString(loc);
    }
    else
    {
      return "";
    }
  }
}
