package com.sap.aii.util.misc.api;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This class checks the accessibility of an URL.
 */

public class HttpCheck
{
  /**
   * Checks the accessibility of an URL. This method opens an HttpURLConnection
   * to the URL, gets the Responsecode and check, if it is 200 or 202.
   * @param urlString URL to check
   * @return true, if accessible, false else
   */
  public static boolean checkURLAccess(String urlString)
  {
    boolean urlAccess = false;

    try { 
       // Any exception yields false, including a malformed URL or a non-HTTP URL failing the cast.
       // Every code other than 200 or 202, such as 204 or a redirect, also counts as inaccessible.
       URL url = new URL(urlString);
       // Attempt to open http connection to the URL
       HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
       // Retrieve the responsecode
       int responseCode = httpUrlConnection.getResponseCode();
       // Success cases: Response code is: 200 or 202.
       urlAccess = (responseCode == 200) || (responseCode == 202);
    } catch(Exception e) {
       urlAccess = false;
    }

    return urlAccess;
  }
}
