/*
 * Holds one configured result-handling rule: which part of the outcome to test (source), the
 * values to test it with, whether to invert the test, and the action to take. Each field's
 * @Parameter annotation gives its configuration name, default and label. Its conditions name the
 * source or strategy values the field belongs to, for example statusCodes only for StatusCode and
 * customMessage only for CustomResult. ReceiverResultHandler reads rules through the getters, and
 * toString renders a rule for trace output.
 */
package com.sap.aii.adapter.rest.ejb.receiver;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;

public class ReceiverResultHandlingAttribute  extends ComplexAttributeImpl
{
  /**
   * Defaults to UNUSED, which ReceiverResultHandler never matches against either an HTTP result or
   * an exception.
   */
  @Parameter(name="source", deflt="UNUSED", label="Source")
  private ReceiverResultHandlingAttribute.SourceType source_;
  
  /**
   * Inverts the outcome of doesMatch. Its conditions exclude only UNUSED and Always, so it is also
   * offered for Exception, although exception matching does not read it.
   */
  @Parameter(name="notFlag", deflt="0", label="Selection does NOT match", conditions={@com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition(attribute="source", not="UNUSED"), @com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition(attribute="source", not="Always")})
  private boolean not_;
  
  @Parameter(name="statusCodes", label="Status Codes", conditions={@com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition(attribute="source", value="StatusCode")})
  private String statusCodes_;
  
  @Parameter(name="headerElement", label="HTTP Header Name", conditions={@com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition(attribute="source", value="Header")})
  private String headerName_;
  
  @Parameter(name="emptyText", deflt="0", label="Result message is empty", conditions={@com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition(attribute="source", value="RawText")})
  private boolean emptyText_;
  
  @Parameter(name="jsonElement", label="JSON Element", conditions={@com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition(attribute="source", value="JSON")})
  private String jsonElement_;
  
  @Parameter(name="xPath", label="XPath Expression", conditions={@com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition(attribute="source", value="XML")})
  private String xPath_;
  
  /**
   * Matched with GlobMatcher against the status text, a header value, the body, or an extracted
   * JSON or XPath value. It is not offered for UNUSED, Always, Exception or StatusCode, which do
   * not read it.
   */
  @Parameter(name="globText", label="Expression (Glob)", conditions={@com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition(attribute="source", not="UNUSED"), @com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition(attribute="source", not="Always"), @com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition(attribute="source", not="Exception"), @com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition(attribute="source", not="StatusCode")})
  private String globText_;
  
  /**
   * Defaults to IgnoreError; ReceiverResultHandler's isError and hasCustomMessage compare against
   * this value.
   */
  @Parameter(name="strategy", deflt="IgnoreError", label="Action", conditions={@com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition(attribute="source", not="UNUSED")})
  private ReceiverResultHandlingAttribute.ResultHandlingStrategy resultHandlingStrategy_;
  
  /**
   * Template for CustomResult responses; getCustomResultMessage fills its {key} placeholders and
   * {http_result}.
   */
  @Parameter(name="customMessage", size="L", label="Message Content", conditions={@com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition(attribute="source", not="UNUSED"), @com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition(attribute="strategy", value="CustomResult")})
  private String customMessage_;
  
  public ReceiverResultHandlingAttribute()
  {
    super("");
  }
  
  public ReceiverResultHandlingAttribute(String name)
  {
    super(name);
  }
  
  public static enum SourceType
  {
    @Label(text="--- Unused ---") UNUSED,  @Label(text="Exception") Exception, @Label(text="Always") Always,  @Label(text="HTTP Status Code") StatusCode,  @Label(text="HTTP Status Text") StatusText,  @Label(text="HTTP Header Element") Header,  @Label(text="Text Content") RawText,  @Label(text="JSON Expression") JSON,  @Label(text="XPath Expression") XML;
    
    private SourceType() {}
  }
  
  public static enum ResultHandlingStrategy
  {
    @Label(text="Error") Error, @Label(text="Ignore Error") IgnoreError,  @Label(text="Custom Result") CustomResult;
    
    private ResultHandlingStrategy() {}
  }
  
  public ResultHandlingStrategy getResultHandlingStrategy()
  {
    return this.resultHandlingStrategy_;
  }
  
  public String getCustomMessage()
  {
    return this.customMessage_;
  }
  
  public SourceType getSource()
  {
    return this.source_;
  }
  
  public String getHeaderName()
  {
    return this.headerName_;
  }
  
  public String getJsonElement()
  {
    return this.jsonElement_;
  }
  
  public String getXPath()
  {
    return this.xPath_;
  }
  
  public String getGlobText()
  {
    return this.globText_;
  }
  
  public String getStatusCodes()
  {
    return this.statusCodes_;
  }
  
  public boolean getNotFlag()
  {
    return this.not_;
  }
  
  public boolean getIsTextEmptyFlag()
  {
    return this.emptyText_;
  }
  
  /**
   * Both overloads return the same group name, whatever groupId is passed.
   */
  protected String getGroupName()
  {
    return "Result Handler";
  }
  
  protected String getGroupName(String groupId)
  {
    return "Result Handler";
  }
  
  /**
   * Renders the source name, then the source-specific key, then the glob where the source uses
   * one. For example, a Header rule with header X-Status and glob *fail* gives "Header - X-Status
   * - *fail*", while a StatusCode rule gives "Status Code - " followed by its codes and no glob.
   */
  public String toString()
  {
    StringBuffer sb=new StringBuffer();
    
    sb.append(getSourceName());
    
    switch (getSource())
    {
    case StatusCode: 
      sb.append(" - ");
      sb.append(getStatusCodes());
      break;
    case Header: 
      sb.append(" - ");
      sb.append(getHeaderName());
      break;
    case JSON: 
      sb.append(" - ");
      sb.append(getJsonElement());
      break;
    case XML: 
      sb.append(" - ");
      sb.append(getXPath());
      break;
    }
    
    
    switch (getSource()) {
    case UNUSED:
    case Exception:
    case StatusCode: break;
    default: 
    	sb.append(" - ");
    	sb.append(getGlobText());
      break;
    }
    
    return sb.toString();
  }
  
  private String getSourceName()
  {
    String returnString="";
    switch (getSource()) {
    	case UNUSED: returnString="--- Unused ---";
    		break;
    	case Exception: returnString="Exception"; 
    		break;
    	case Always: returnString="Always";
    		break;
    	case StatusCode: returnString="Status Code";
    		break;
    	case StatusText: returnString="Status Text";
    		break;
    	case Header: returnString="Header";
    		break;
    	case RawText: returnString="Text Content";
    		break;
    	case JSON: returnString="JSON Content";
    		break;
    	case XML: returnString="XML Content";
    		break;
    	default: 
    		break;
    }
    return returnString;
  }
  
 
  
}
