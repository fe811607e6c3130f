/*
 * Describes one result-handling rule of a REST sender channel. A source chooses what the rule
 * inspects: an exception, always, raw text, a JSON element or an XPath result. The rule can be
 * negated, can match a glob, and carries an action. With CustomResult, the rule also carries an
 * HTTP status code and either the message payload or a custom message body. @Parameter conditions
 * tie each option to a fitting source or strategy, and toString builds a one-line summary from the
 * source, its expression and the glob.
 */
package com.sap.aii.adapter.rest.ejb.sender.attributes;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;

public class SenderResultHandlingAttribute extends ComplexAttributeImpl
{
  /**
   * UNUSED is the default, and every other field of the rule is conditioned, directly or through
   * its source value, on a source other than UNUSED.
   */
  public enum SourceType
  {
    @Label(text = "--- Unused ---") UNUSED,
    @Label(text = "Exception") Exception,
    @Label(text = "Always") Always,
    @Label(text = "Text Content") RawText,
    @Label(text = "JSON Expression") JSON, 
    @Label(text = "XPath Expression") XML
  }
  
  public enum ResultHandlingStrategy
  {
    @Label(text = "Error") Error, 
    @Label(text = "Ignore Error") IgnoreError, 
    @Label(text = "Custom Result") CustomResult
  }
  
  @Parameter(name = "source", label = "Source", deflt = "UNUSED")
  private SourceType source_;

  /**
   * Its two conditions exclude UNUSED and Always, where there is no selection to negate.
   */
  @Parameter(name = "notFlag", label = "Selection does NOT match", deflt = "0", 
                               conditions = {@Condition(attribute = "source", not = "UNUSED"),
                                             @Condition(attribute = "source", not = "Always" )})
  private boolean not_;

  @Parameter(name = "jsonElement", label = "JSON Element", conditions = @Condition(attribute = "source", value = "JSON"))
  private String jsonElement_;
  
  @Parameter(name = "xPath", label = "XPath Expression", conditions = @Condition(attribute = "source", value = "XML"))
  private String xPath_;

  @Parameter(name = "emptyText", label = "Result message is empty", deflt = "0", 
                                 conditions = @Condition(attribute = "source", value = "RawText"))
  private boolean emptyText_;
  
  /**
   * Excluded for UNUSED, Exception and Always, and also for RawText when emptyText is set, since
   * that rule then checks for an empty message instead.
   */
  @Parameter(name = "globText", label = "Expression (Glob)", conditions = {@Condition(attribute = "source", not = "UNUSED"),
                                                                           @Condition(attribute = "source", not = "Exception"),
                                                                           @Condition(attribute = "source", not = "Always"), 
                                                                           @Condition(attribute = "emptyText", not = "1")})
  private String globText_;
  
  @Parameter(name = "strategy", label = "Action", deflt = "IgnoreError", 
                                conditions = @Condition(attribute = "source", not = "UNUSED"))
  private ResultHandlingStrategy resultHandlingStrategy_;
  
  /**
   * As a primitive int, it holds 0 until a value is assigned.
   */
  @Parameter(name = "customCode", label = "HTTP Status Code", conditions = {@Condition(attribute = "source", not = "UNUSED"),
                                                                            @Condition(attribute = "strategy", value = "CustomResult")})
  private int statusCode_;
  
  @Parameter(name = "useMessagePayload", label = "Use Message Payload", deflt = "0", conditions = {@Condition(attribute = "source", not = "UNUSED"),
                                                                                                   @Condition(attribute = "strategy", value = "CustomResult")})
  private boolean useMessagePayload_;
  
  @Parameter(name = "customMessage", label = "Message Content", size = "L", conditions = {@Condition(attribute = "source", not = "UNUSED"),
                                                                                          @Condition(attribute = "strategy", value = "CustomResult"),
                                                                                          @Condition(attribute = "useMessagePayload", not = "1")})
  private String customMessage_;
  
  public SourceType getSource()
  {
    return source_;
  }

  public String getJsonElement()
  {
    return jsonElement_;
  }
  
  public String getXPath()
  {
    return xPath_;
  }
  
  public String getGlobText()
  {
    return globText_;
  }
  
  public ResultHandlingStrategy getResultHandlingStrategy()
  {
    return resultHandlingStrategy_;
  }
  
  public int getStatusCode()
  {
    return statusCode_;
  }
  
  public boolean getNotFlag()
  {
    return not_;
  }
  
  public boolean getIsTextEmptyFlag()
  {
    return emptyText_;
  }
  
  public String getCustomMessage()
  {
    return customMessage_;
  }
  
  public boolean getUseMessagePayload()
  {
    return useMessagePayload_;
  }
  
  protected String getGroupName()
  {
    return "Result Handler";
  }
  
  /**
   * Ignores the id and returns the same title as the no-argument overload, so all groups of this
   * attribute share one title.
   */
  protected String getGroupName(@SuppressWarnings("unused") final String id)
  {
    return "Result Handler";
  }  

  public SenderResultHandlingAttribute(String id)
  {
    super(id);
  }
  
  /**
   * Passes an empty id to the superclass.
   */
  public SenderResultHandlingAttribute()
  {
    super("");
  }

  /**
   * Builds the summary in three steps. First comes the source name, then " - " and the expression
   * for JSON or XML, then " - " and the glob for every source except UNUSED and Exception. For
   * example, source XML with xPath "/r/s" and glob "E*" gives "XML Content - /r/s - E*". A null
   * source throws NullPointerException.
   */
  @Override
  public String toString()
  {
    final StringBuffer buffer = new StringBuffer();
    
    buffer.append(getSourceName());
    
    switch (getSource())
    {
      case JSON:
        buffer.append(" - ");
        buffer.append(getJsonElement());
        break;
      case XML:
        buffer.append(" - ");
        buffer.append(getXPath());
        break;
    }

    switch (getSource())
    {
      case UNUSED:
      case Exception:
        break;
      default:
        buffer.append(" - ");
        buffer.append(getGlobText());
        break;
    }
    
    return buffer.toString();
  }

  /**
   * Some of these display names differ from the enum labels, so JSON gives "JSON Content" rather
   * than "JSON Expression". Every current constant has a case, so the empty start value is not
   * returned.
   */
  private String getSourceName()
  {
    String result = "";
    
    switch (getSource())
    {
      case JSON:
        result = "JSON Content"; 
        break;
      case XML:
        result = "XML Content";
        break;
      case UNUSED:
        result = "--- Unused ---";
        break;
      case Exception:
        result = "Exception";
        break;
      case Always:
        result = "Always";
        break;
      case RawText:
        result = "Text Content";
        break;
    }
    
    return result;
  }
}
