/*
 * Renders an export-finished notice as HTML. transportData[0] is the folder named at the end, and
 * entries from index 1 on are listed up to the first null. A non-null third entry selects the
 * EXPORT_FINISHED wording instead of EXPORT_FINISHED_2. Plain text rendering returns null and
 * finallyLocalize does nothing.
 */
package com.sap.aii.ib.gui.tools.transport;

import com.sap.aii.utilxi.misc.api.AbstractMessage;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.RenditionContext;

import java.net.URL;
import java.util.Locale;

public class ExportSuccessMessage extends AbstractMessage
{
  private String[] transportData;
  private String exportObject;
  private static final String RB = "com.sap.aii.ib.gui.tools.transport.rb_transport.";
  private static final long serialVersionUID = 42;
  
  public ExportSuccessMessage(String exportObject, String[] transportData)
  {
    super();
    this.transportData = transportData;
    this.exportObject = exportObject;
  }

  public String toString( Locale loc )
  {
	  return null;
  }

  public String toHTML( Locale locale, RenditionContext imap, URL url )
  {
	StringBuffer messageContents = new StringBuffer();
	// For example {"dir","f1",null} has length 3 but a null third entry, so it gets the second
	// wording, one list item f1, then the folder text and "dir".
	if (transportData.length > 2 && transportData[2] != null)
	{
  	  messageContents.append(BabelMessage.createString(RB+"EXPORT_FINISHED", new Object[] {exportObject}));
	}
	else
	{
      messageContents.append(BabelMessage.createString(RB+"EXPORT_FINISHED_2", new Object[] {exportObject}));
	}
    messageContents.append("<ul>");
    for (int i=1; i<transportData.length; i++)
    {
      if (transportData[i] == null)
        break;
      else
        messageContents.append("<li>"+transportData[i]+"</li>");
    }
    messageContents.append("</ul>");
    messageContents.append(BabelMessage.createString(RB+"FOLDER", new Object[]{}));
    messageContents.append(" "+transportData[0]);
	  return messageContents.toString();
  }

  public void finallyLocalize(Locale locale)
  {
  }
}
