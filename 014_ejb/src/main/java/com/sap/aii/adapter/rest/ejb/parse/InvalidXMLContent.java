/*
 * Parse error for XML message content that cannot be read. It carries only the message passed to
 * its constructor.
 */
package com.sap.aii.adapter.rest.ejb.parse;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text ("Invalid XML message content used; Message: '{0}'")
public class InvalidXMLContent extends ParseException
{
	public InvalidXMLContent(String message)
	{
		msg = message;
	}

  @Override
  protected Object[] getParams()
  {
    return new Object[] { msg };
  }

  private String msg;
}
