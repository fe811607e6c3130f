/*
 * Parse error that NewJSONParser throws when a path leads to no value of the kind asked for. Only
 * the path is reported.
 */
package com.sap.aii.adapter.rest.ejb.parse;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text ("JSon path '{0}' could not be found.")
public class InvalidJSonPath extends ParseException
{
	public InvalidJSonPath(String path)
	{
		jsonPath = path;
	}

  @Override
  protected Object[] getParams()
  {
    return new Object[] { jsonPath };
  }

  private String jsonPath;
}
