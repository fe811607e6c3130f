// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cimclient;

import java.net.MalformedURLException;
import java.net.URL;

/** Creates connections to the directory. */
public class ClientFactory {

  public static ClientFactory newInstance() {
    return new ClientFactory();
  }

  public static URL newSAPHttpURL(String host, Integer port) throws CIMClientException {
    return url("http", host, port);
  }

  public static URL newSAPHttpsURL(String host, Integer port) throws CIMClientException {
    return url("https", host, port);
  }

  private static URL url(String protocol, String host, Integer port) throws CIMClientException {
    try {
      return new URL(protocol, host, port == null ? -1 : port.intValue(), "/sld/cimom");
    } catch (MalformedURLException e) {
      throw new CIMClientException("bad directory address " + host + ":" + port, e);
    }
  }

  public CIMOMClient createClient(URL url, String user, String password) throws CIMClientException {
    return new HttpRequestSender(url, user, password);
  }
}
