/*
 * Holds an HTML string together with an InteractionMap, and toString returns the HTML string
 * unchanged.
 */
package com.sap.aii.util.misc.api;

public class InteractiveHTML
{
  private InteractionMap imap;
  private String htmlString;

  /**
   * Both values are stored as given without copying, so later changes to the map show through
   * getInteractionMap.
   */
  public InteractiveHTML(String htmlString, InteractionMap imap)
  {
    this.htmlString = htmlString;
    this.imap = imap;
  }

  ////////////////////////////////////////////////////////////////////////////
  // getter methods
  ////////////////////////////////////////////////////////////////////////////

  public InteractionMap getInteractionMap() { return imap; }

  public String getHTMLString() { return htmlString; }

  ////////////////////////////////////////////////////////////////////////////
  // API Methods
  ////////////////////////////////////////////////////////////////////////////

  public String toString() { return getHTMLString(); }

}
