package com.sap.aii.rwb.core;

import com.sap.aii.rwb.exceptions.NoSAPSystemException;
import com.sap.aii.rwb.util.MoniFunctions;
import com.sap.aii.rwb.util.Utilities;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.sld.AbapProxyRuntime;
import com.sap.aii.utilxi.sld.XIRuntimeManagementServer;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The <CODE>XIIntegrationEngine
 * <CODE> class defines the refreshable property set for one XI integration engine.
 * It is possible to monitor one integration engine.
 */

public class XIIntegrationEngine extends XIAbapRTCComponent implements XIIntegrationEngineMBean {
    private final static String DEFAULT_NAME = "XIIntegrationEngineInstance";
    private static final String MSG_PATH = "/sap/xi/engine?type=receiver&sap-client=";
    private static final String HOST = "host";
    private static final String HTTP_PORT = "httpPort";
    private static final String HTTPS_PORT = "httpsPort";
    private static final String CLIENT_NO = "clientNo";

    private static final Logger log = Logger.getLogger(XIIntegrationEngine.class.getName());

    private static int counter = 0;

    /**
     * stores the URL for the Messaging when not encrypted SSL is used
     */
    private String msgUrl  = null;
    /**
     * has the URL all information to access the system
     */
    private boolean isMsgUrlComplete = false;
    /**
     * stores the URL for the Messaging when encrypted SSL is used
     */
    private String secureMsgUrl = null; 
    /**
     * has the URL all information to access the system
     */
    private boolean isSecureMsgUrlComplete = false;

    /**
     * IntegrationEngine with given name and description.
     *
     * @param bs the business system assigned to this engine
     * @param rwb the runtime management server currently running as a moniker for the system that provided
     *        necessary information
     */
    public XIIntegrationEngine(BusinessSystem bs, XIRuntimeManagementServer rwb)
    {
      // same name as the business system
      super(bs.getName().getKeyProperty("name"), XIIntegrationEngineMBean.TYPE_STRING);
      // The engine takes the business system's name, so both share the same name key.
      copyProperties(bs, rwb);
    }
    
    /**
     * IntegrationEngine with given name and description.
     *
     * @param bs the business system assigned to this engine
     * @param prt the abap proxy runtime containing necessary information
     * @param rwb the runtime management server currently running as a moniker for the system that provided
     *        necessary information
     */
    public XIIntegrationEngine(BusinessSystem bs, AbapProxyRuntime prt, XIRuntimeManagementServer rwb)
    {
      this(bs, rwb);
      // Only this constructor fills the message URLs. The others leave them null and both
      // completeness flags false.
      setMsgUrls(bs, prt);
    }

    /**
     * Constructs an IntegrationEngine with a name and a type.
     * 
     * @param name name of engine service
     * @param type type of the component
     */
    public XIIntegrationEngine(String name, String type)
    {
      super(name, type);
    }
    
    /**
     * Returns the external url address of the monitoring
     *
     * @return String - the url
     */
    public String getMonitoringUrl()
    {
      String server = getMonitoringHost();
      String portString = getMonitoringPort();
      if ((server != null) && (portString != null))
      {
        // The port must be a decimal integer. Otherwise NumberFormatException is thrown here, and
        // it is not caught.
        int port = (new Integer(portString)).intValue();
        String protocol = "http";

        try
        {
          // A malformed URL gives "" while a missing host or port gives null, so callers can tell
          // the two apart.
          URL url = new URL(protocol, server, port, getMonitoringPath());
          return url.toString();
        }
        catch (MalformedURLException e)
        {
          log.log(e);
          return "";
        }
      }
      else
        return null;
    }
    
    @Override
    public MoniFunctions getMoniFunctions()
    {
      MoniFunctions aeMoniFunctions = new MoniFunctions();
      aeMoniFunctions.add('c');
      aeMoniFunctions.add('g');
      aeMoniFunctions.add('p');
      aeMoniFunctions.add('s');
      aeMoniFunctions.add('m');
      

      return aeMoniFunctions;
    }

    /**
     * Returns the secure external url address of the monitoring
     *
     * @return String- the url
     */
    public String getSecureMonitoringUrl()
    {
      String server = getHost();
      String portString = getSecureMonitoringPort();

      // Same null and "" rules as getMonitoringUrl, but the https scheme is used.
      if ((server != null) && (portString != null))
      {
        int port = (new Integer(portString)).intValue();
        String protocol = "https";

        try
        {
          URL url = new URL(protocol, server, port, getMonitoringPath());
          return url.toString();
        }
        catch (MalformedURLException e)
        {
          log.log(e);
          return "";
        }
      }
      else
        return null;
    }

    /**
     * Returns the path part of the monitoring url
     *
     * @return String - the path and query part (implicitly encoded url)
     */
    public String getMonitoringPath() 
    {
      // report url parameters - chars unescaped => needs URL Encoding probably
      return "/mdt_soa/monitorservlet?objectName=" + name.getCanonicalKeyPropertyListString() +
                 "&XIDomain=" + getDomainName() + "&rwb=true&local=false";
    }
    
    /**
     * Returns the path part of the monitoring url for the channel monitor
     *
     * @return String - the path and query part (implicitly encoded url)
     */
    public String getChannelMonitoringPath() 
    {
      // report url parameters - chars unescaped => needs URL Encoding probably
      return "/mdt_soa/channelmonitorservlet?objectName=" + name.getCanonicalKeyPropertyListString() +
                 "&XIDomain=" + getDomainName() + "&rwb=true";
    }

    /**
     * Get the name of the domain
     * @return String name
     */
    public String getDomainName() 
    {
      // Requires a business system that belongs to a domain, otherwise a NullPointerException is
      // thrown.
      return getBusinessSystem().getXIDomain().getName().getKeyProperty("name");
    }

    public String getMessageMonitoringPath(String messageId) {
      // The message id is appended as is, without URL encoding.
      return getMonitoringPath() + "&messageid=" + messageId;
    }

     /**
     * Get the caption key.
     * 
     * @return String
     */
    @Override
    public String getKeyForCaption()
    {
        return "abapPrtOf";
    }

  /**
   * @return Returns the msgUrl.
   */
  public String getMsgUrl() {
    return msgUrl;
  }

  /**
   * @return Returns the secureMsgUrl.
   */
  public String getSecureMsgUrl() {
    return secureMsgUrl;
  }

  /**
   * @param string The msgUrl to set.
   */
  protected void setMsgUrl(String string) {
    msgUrl = string;
  }

  /**
   * @param string The secureMsgUrl to set.
   */
  protected void setSecureMsgUrl(String string) {
    secureMsgUrl = string;
  }
  
  /**
   * compose the url from the real data found
   * @param bs Business system
   * @param prt abap proxy runtime providing host and ports
   */
  private void setMsgUrls(BusinessSystem bs, AbapProxyRuntime prt)
  {
    // With either argument null, both URLs stay unset and both flags stay false.
    if (prt == null || bs == null)
      return;
    
    // Both flags start true and are cleared per missing part. Host and client affect both URLs,
    // while each port affects only its own URL.
    isMsgUrlComplete = true;
    isSecureMsgUrlComplete = true;

    String clientNo = null;

    try
    {
      clientNo = bs.getClient();
    }
    catch (NoSAPSystemException e)
    {
      log.error("XI Landscape problem. Wrong business system type assigned to " + this.toString(), e);
      // A wrong business system type still yields URLs, with a client placeholder.
      clientNo = placeholder(CLIENT_NO);
      isMsgUrlComplete = false;
      isSecureMsgUrlComplete = false;
    }

    String host = prt.getHostName();
    String httpPort = prt.getHttpPort();
    String httpsPort = prt.getHttpsPort();

    // replace missing parts with placeholders
    if (Utilities.isEmpty(host))
    {
      host = placeholder(HOST);
      isMsgUrlComplete = false;
      isSecureMsgUrlComplete = false;
    }
    if (Utilities.isEmpty(httpPort))
    {
      httpPort = placeholder(HTTP_PORT);
      isMsgUrlComplete = false;
    }
    if (Utilities.isEmpty(httpsPort))
    {
      httpsPort = placeholder(HTTPS_PORT);
      isSecureMsgUrlComplete = false;
    }
    if (Utilities.isEmpty(clientNo))
    {
      clientNo = placeholder("clientNo");
      isMsgUrlComplete = false;
      isSecureMsgUrlComplete = false;
    }
    String mu = "http://" + host + ":" + httpPort + MSG_PATH + clientNo;
    String smu = "https://" + host + ":" + httpsPort + MSG_PATH + clientNo;

    setMsgUrl(mu);
    setSecureMsgUrl(smu);

  }

  private String placeholder(String id) {
    // Wraps the part name in angle brackets, for example "<host>", so an incomplete URL stays
    // readable.
    return "<" + id + ">";
  }
  
  /**
   * @return Returns the isMsgUrlComplete. True when Url has no placeholder.
   */
  public boolean isMsgUrlComplete() {
    return isMsgUrlComplete;
  }
  
  /**
   * @return Returns the isSecureMsgUrlComplete. True when secure Url has no placeholder.
   */
  public boolean isSecureMsgUrlComplete() {
    return isSecureMsgUrlComplete;
  }

    /**
     * Get the system identifier
     * 
     * @return String with the sap system identifier, sap client and business system name
     */
    @Override
    protected String getSystemIdForCaption()
    {
        // The caption has the form "<business system> (<SAP system> <client>)".
        return
            Utilities.asString(getBusinessSystem().getOriginalBSName()) + " ("
          + Utilities.asString(getSapSystemName()) + " "
          + Utilities.asString(getSapClient()) + ")";
    }


}
