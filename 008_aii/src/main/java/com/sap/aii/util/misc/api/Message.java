package com.sap.aii.util.misc.api;

import java.io.Serializable;
import java.util.Locale;

/**
 * A <code>Message</code> reflects a simple message.
 */

public interface Message extends Serializable
{

  // Get message contents as a String
  public String toString();

  // Get message contents as a String and translate into the
  // specified locale.
  public String toString(Locale loc);

  // Get HTML string of the message content.
  public String toHTML();

  /**
   * Same HTML as toHTML() but translated into the given locale.
   */
  public String toHTML(Locale loc);

  /**
   * Hrefs written into the HTML can be registered in the given map.
   */
  public String toHTML(Locale loc, InteractionMap imap);

  // Get modifiable HTML-Object.
  public InteractiveHTML toInteractiveHTML();

  // Get modifiable HTML-Object and translate into the specified locale.
  public InteractiveHTML toInteractiveHTML(Locale loc);

  // Localizes message with the specified locale.
  public void finallyLocalize(Locale loc);
}
