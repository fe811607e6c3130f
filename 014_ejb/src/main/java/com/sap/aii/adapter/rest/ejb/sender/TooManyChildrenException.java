/*
 * Error for an outer element that cannot be stripped because it has several children. Its message
 * has no placeholders, so it has no parameters.
 */
package com.sap.aii.adapter.rest.ejb.sender;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("Unable to strip outer element: Element has more than one child")
public class TooManyChildrenException
  extends MessageParsingException
{
  @Override
  public Object[] getParams()
  {
    Object[] result = {};

    return result;
  }
}
