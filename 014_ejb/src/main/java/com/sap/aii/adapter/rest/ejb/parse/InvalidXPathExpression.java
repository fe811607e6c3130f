/*
 * Syntax error for an XPath expression that cannot be used. getParams returns the expression and
 * the message for slots {0} and {1} of the template.
 */
package com.sap.aii.adapter.rest.ejb.parse;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text ("Invalid XPath expression '{0}'; Message: '{1}'")
public class InvalidXPathExpression extends SyntaxException
{
	public InvalidXPathExpression(String exp, String msg)
	{
		xPathExpression = exp;
		message = msg;
	}

 @Override
  protected Object[] getParams()
  {
    return new Object[] { xPathExpression, message };
  }

  private String xPathExpression;
  private String message;
}
