package com.sap.aii.adapter.rest.ejb.util;

/*
 * Static helper class to evaluate the return code of a synchronous HTTP-Call.
 */
public class HTTPStatusCode
{

  /* Return if the statusCode is attributed to be a success. */
  public static boolean isSuccess(int statusCode)
  {
    String code = String.valueOf(statusCode);

    // Decides by the first digit only, so 1xx and 2xx succeed; negative codes start with '-' and
    // fail.
    char type = code.charAt(0);
    switch (type)
    {
      case '1':
      case '2':
        return true;

      case '3':
      case '4':
      case '5':
        return false;

      default:
        return false;
    }
  }
}
