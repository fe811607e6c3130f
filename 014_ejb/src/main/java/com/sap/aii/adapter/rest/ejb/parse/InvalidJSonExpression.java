/*
 * Parse error that NewJSONParser throws when the JSON library rejects a lookup. It pairs the path,
 * or the key, with the library's message.
 */
package com.sap.aii.adapter.rest.ejb.parse;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text ("JSon expression '{0}' is invalid. Message: '{1}'")
public class InvalidJSonExpression extends ParseException
{
	public InvalidJSonExpression(String path, String msg)
	{
		jsonPath = path;
		jsonError = msg;
	}

  @Override
  protected Object[] getParams()
  {
    return new Object[] { jsonPath, jsonError };
  }

  private String jsonPath;
  private String jsonError;
}
