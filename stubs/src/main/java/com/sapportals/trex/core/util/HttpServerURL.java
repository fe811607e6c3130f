// Stand-in for the search server client: turns a server location into its HTTP URL.
package com.sapportals.trex.core.util;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpServerURL {

  public static URL getURL(String location) throws MalformedURLException {
    return new URL(location.startsWith("http") ? location : "http://" + location);
  }
}
