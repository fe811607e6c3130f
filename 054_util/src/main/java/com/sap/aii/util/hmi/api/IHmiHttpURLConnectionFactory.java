/*
 * Creates the HTTP connection for a given URL, and may throw any exception.
 */
package com.sap.aii.util.hmi.api;

import java.net.HttpURLConnection;
import java.net.URL;

public abstract interface IHmiHttpURLConnectionFactory
{
  public abstract HttpURLConnection createConnection(URL aUrl)
    throws Exception;
}
