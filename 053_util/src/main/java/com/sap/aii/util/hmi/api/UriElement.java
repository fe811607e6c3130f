package com.sap.aii.util.hmi.api;

/**
 *
 * To be used for elements constituting a part of a URI
 *
 * Immutable, thus thread-safe.
 */

public class UriElement extends StringAdapter
{
  /**
   * Accepts every string, so both factories succeed for any input, null included.
   */
  public void assertValidity (String aUriString)
    throws StringInvalidException
  {
  }

  private UriElement (String aUriString)
  {
    super(aUriString);
  }

  public static UriElement getInstanceFromUnicodeString (String aUnicodeString)
  {
    // Taken as-is; no conversion between Unicode and URI form is applied here.
    String lUriString = aUnicodeString;
    return new UriElement (lUriString);
  }

  public static UriElement getInstanceFromUriString (String aUriString)
  {
    return new UriElement (aUriString);
  }

}
