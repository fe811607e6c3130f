/*
 * Configuration group for a sender channel covering the endpoint, public access and CORS, limits
 * on JSON or XPath content and on the HTTP operation, and XSRF protection. Each field is declared
 * with @Parameter, whose conditions tie it to another parameter's value, for example endpoint only
 * applies when useEndpoint is 1. The getters expose these values, and a few derive answers from
 * them (CORS enabled or allowing all hosts, cookie-based XSRF, the effective endpoint). configure
 * runs the inherited configuration and then records the channel's name.
 */
package com.sap.aii.adapter.rest.ejb.sender.attributes;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;
import com.sap.aii.af.service.cpa.Channel;

public class ChannelSelection
  extends ComplexAttributeImpl
{
  public ChannelSelection(String id)
  {
    super(id);

  }

  @Override
  protected String getGroupName()
  {
    return "Channel Selection";
  }

  // ----------------- Parameters
  public enum Cors_Mode
  {
    @Label(text = "Not allowed")
    NO,
    @Label(text = "Allow all clients")
    ALL,
    @Label(text = "Allow only specific clients")
    CUSTOM
  }

  /**
   * Any mode other than NO counts as enabled, so CUSTOM enables CORS as well as ALL.
   */
  public boolean isCorsEnabled()
  {
    return corsMode_ != Cors_Mode.NO;
  }

  /**
   * CUSTOM returns false here, and callers then rely on getCorsUris for the allowed clients.
   */
  public boolean doesCorsAllowAllHosts()
  {
    return corsMode_ == Cors_Mode.ALL;
  }

  /**
   * Returns "" rather than null, so callers can split the list without a null check.
   */
  public String getCorsUris()
  {
    if (corsUris_ == null)
    {
      return "";
    }
    return corsUris_;
  }

  /**
   * Uses the configured endpoint only when useEndpoint is on; otherwise the generated endpoint is
   * returned.
   */
  public String getEndpoint()
  {
    if (useEndpoint_)
    {
      return endpoint_;
    }

    return makeEndpoint();
  }

  public boolean isPublic()
  {
    return public_;
  }

  public boolean isAllowCredentials()
  {
    return allowCredentials_;
  }

  public boolean useJpath()
  {
    return useJpath_;
  }

  public String getJpath()
  {
    return jpath_;
  }

  public boolean useXPath()
  {
    return useXPath_;
  }

  public String getXPath()
  {
    return xpath_;
  }

  public String getXPathExpression()
  {
    return xexpression_;
  }

  public boolean useOperation()
  {
    return useOperation_;
  }

  public Operation getOperation()
  {
    return operation_;
  }
  
  // ------------------------------- endpoint detection

  private String makeEndpoint()
  {
    // The generated endpoint is always the root path "/".
    String result = "/";

    return result;
  }

  // ---------------------------- Special handling for XSRF protection
  public enum XsrfSession
  {
    @Label(text = "Allow multiple calls within single HTTP session (XSRF Token as HTTP Cookie)")
    Cookie,
    @Label(text = "Allow one call within single HTTP Session (XSRF Token as HTTP Header)")
    Header
    ;
  }

  @Override
  public void configure(Channel channel)
  {
    // The inherited configuration runs first, and only then is the channel name copied.
    super.configure(channel);

    channelName_ = channel.getChannelName();
  }

  // helper method to check if XSRF token protection is enabled
  public boolean isXSRFProtectionEnabled()
  {
    return enableXSRFProtection_;
  }

  // helper method to check if the type of the XSRF is set as "HTTP cookie"
  public boolean isXsrfCookieEnabled()
  {
    // Only the Cookie setting returns true. Header, the declared default, returns false.
    return xsrfSession_.equals(XsrfSession.Cookie);
  }
  
  public String getExpression()
  {
    return expression_;
  }

  public enum Operation
  {
    @Label(text = "GET")
    GET,
    @Label(text = "PUT")
    PUT,
    @Label(text = "POST")
    POST,
    @Label(text = "DELETE")
    DELETE,
  }
  // Internal variables

  private String channelName_;

  // ----- Parameters

  @Parameter(name = "useEndpoint", label = "Specify Endpoint", deflt = "0")
  private boolean useEndpoint_;

  @Parameter(name = "endpoint", label = "Endpoint", required = true, conditions = { @Condition(attribute = "useEndpoint", value = "1") })
  private String endpoint_;

  @Parameter(name = "public", label = "Allow public access (no authorization required)", deflt = "0")
  private boolean public_;

  /**
   * Offered only for public channels. Defaults to NO, which keeps CORS off.
   */
  @Parameter(name = "corsMode", label = "Allow cross site requests (CORS)", deflt = "NO", conditions = { @Condition(attribute = "public", value = "1") })
  private Cors_Mode corsMode_;

  /**
   * Required only in CUSTOM mode and defaults to "*". It is a comma-separated list.
   */
  @Parameter(name = "corsUris", label = "CORS enabled URIs (comma separated)", deflt = "*", required = true, conditions = { @Condition(attribute = "corsMode", value = "CUSTOM") })
  private String corsUris_;

  /**
   * Applies whenever CORS is on at all, in either ALL or CUSTOM mode.
   */
  @Parameter(name = "allowCredentials", label = "Allow credentials with CORS request", conditions = { @Condition(attribute = "corsMode", not = "NO") })
  private boolean allowCredentials_;

  // Channel Selection
  @Parameter(name = "useJpath", label = "Limit to JSON Element", deflt = "0")
  private boolean useJpath_;

  @Parameter(name = "jpath", label = "JSON Element", required = true, conditions = { @Condition(attribute = "useJpath", value = "1") })
  private String jpath_;

  /**
   * Paired with jpath under useJpath. The XPath limit has its own expression, xexpression.
   */
  @Parameter(name = "expression", label = "Expression (US-ASCII only)", required = true, conditions = { @Condition(attribute = "useJpath", value = "1") })
  private String expression_;

  @Parameter(name = "useXPath", label = "Limit to XPath Element", deflt = "0")
  private boolean useXPath_;

  @Parameter(name = "xpath", label = "XPath Element", required = true, conditions = { @Condition(attribute = "useXPath", value = "1") })
  private String xpath_;

  @Parameter(name = "xexpression", label = "Expression (US-ASCII only)", required = true, conditions = { @Condition(attribute = "useXPath", value = "1") })
  private String xexpression_;

  @Parameter(name = "useOperation", label = "Limit to HTTP Operation")
  private boolean useOperation_;

  /**
   * Required only when useOperation is 1. It takes one of the four Operation values.
   */
  @Parameter(name = "operation", label = "HTTP Operation", required = true, conditions = { @Condition(attribute = "useOperation", value = "1") })
  private Operation operation_;

  // XSRF Protection parameters
  @Parameter(name = "EnableXSRFProtection", label = "Enable XSRF Protection", deflt = "0", conditions = { @Condition(attribute = "public", value = "0") })
  private boolean enableXSRFProtection_;

  /**
   * Both conditions must hold, so the session mode applies only to non-public channels with XSRF
   * protection enabled.
   */
  @Parameter(name = "xsrfSession", label = "HTTP Session Handling", deflt = "Header", conditions = { @Condition(attribute = "EnableXSRFProtection", value = "1"),
                                                                                                     @Condition(attribute = "public", value = "0") })
  private XsrfSession xsrfSession_;

}
