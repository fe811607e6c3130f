package com.sap.aii.utilxi.misc.api;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpCheck
{
	/**
	 * Simple method to check a url
	 * @param urlString The URL to check.
	 * @return <code>true</code> if the response code is 200 or 202, <code>false</code> otherwise
	 * or if an error occurs.
	 */
	 public static boolean checkURLAccess (String urlString)
	 {
	        // The connection is never disconnected. Any failure, including a malformed URL or an
	        // I/O error, returns false. Redirects follow HttpURLConnection's default behavior.
	        try
	        {
		   URL 			url = new URL(urlString);
		   HttpURLConnection	httpUrlConnection = (HttpURLConnection) url.openConnection();
		   int 			httpResponseCode = httpUrlConnection.getResponseCode();
		   return (httpResponseCode == HttpURLConnection.HTTP_OK || httpResponseCode == HttpURLConnection.HTTP_ACCEPTED);
	        }
	        catch (Exception e)
		{
		    return false;
		}
	}
}
