package com.sap.aii.util.hmi.api;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 *  Permits connection to resource on the server code base.
 */

public class JdkHttpURLConnectionFactory implements IHmiHttpURLConnectionFactory
{
  private static final String sClassname = JdkHttpURLConnectionFactory.class.getName();

  private static JdkHttpURLConnectionFactory sSingleton;

  private JdkHttpURLConnectionFactory()
  {
  }

  /**
   * @return JdkHttpURLConnectionFactory singleton, created lazily
   */
  public static JdkHttpURLConnectionFactory getInstance()
  {
    // The check and assignment are not synchronized, so two threads arriving together may each
    // create an instance; the class holds no state, so either one works.
    if (sSingleton == null) sSingleton = new JdkHttpURLConnectionFactory();
    return sSingleton;
  }

  /**
   * @param  aUrl
   *           URL using the "http" protocol
   * @return The HttpURLConnection returned by aUrl.openConnection()
   */
  public HttpURLConnection createConnection(URL aUrl) throws Exception
  {
    if (aUrl == null)
    {
      throw HmiCoreException.
        newProgrammingModelViolation(sClassname,
                              "createConnection(URL aUrl)",
                              "aUrl == null");
    }
    else if (!"http".equals(aUrl.getProtocol()))
    {
      throw HmiCoreException.
        newProgrammingModelViolation(sClassname,
                              "createConnection(URL aUrl)",
                              "!\"http\".equals(aUrl.getProtocol())");
    }

    // Only the protocol is checked, so the cast holds for "http" URLs; "https" is rejected above.
    return (HttpURLConnection)aUrl.openConnection();
  }

}
