/*
 * Holds the settings that describe how a REST sender channel writes its response body: the data
 * format, stripping of the outer operation element, the response character set, XML-to-JSON
 * conversion options and the binary Content-Type. The fields are bound to configuration parameters
 * by @Parameter annotations. Their conditions make most options depend on type, and the conversion
 * options also depend on convert. The getters only return stored values, and getGroupName turns
 * group ids into display titles.
 */
package com.sap.aii.adapter.rest.ejb.sender.attributes;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;

public class SenderOutputFormatAttribute extends ComplexAttributeImpl
{
  public enum DataType
  {
    @Label(text = "XML") XML, 
    @Label(text = "JSON") JSON,
    @Label(text = "Binary") Binary
  }
  
  /**
   * Request reuses the character set of the incoming message, and Manual uses manualCharset_.
   */
  public enum CharsetSource
  {
    @Label(text = "Request Message Character Set") Request, 
    @Label(text = "Manual Value") Manual
  }
  
  @Parameter(name = "type", label = "Data Format", deflt="XML", group = "format")
  private DataType type_;
  
  /**
   * Tied to XML and JSON only, because its condition excludes Binary.
   */
  @Parameter(name = "strip", label = "Strip Operation from Message (outer element)", deflt="0", group = "format",
                             conditions = @Condition(attribute = "type", not = "Binary"))
  private boolean stripOperation_;

  @Parameter(name = "charsetSource", label = "Character Set", deflt="Request", group = "format",
                                     conditions = @Condition(attribute = "type", not = "Binary"))
  private CharsetSource charsetSource_;
  
  @Parameter(name = "manualCharset", label = "Character Set Name", deflt="UTF-8",  required = true, group = "format", 
                                     conditions = @Condition(attribute = "charsetSource", value = "Manual"))
  private String manualCharset_;
  
  @Parameter(name = "convert", label = "Convert XML Payload To JSON", deflt="0", group = "format", 
                               conditions = @Condition(attribute = "type", value = "JSON"))
  private boolean convert_;
  
  @Parameter(name = "logJson", label = "Log JSON message", deflt = "1", group = "format", 
                               conditions = {@Condition(attribute = "convert", value = "1"),
                                             @Condition(attribute = "type", value = "JSON")})
  private boolean logJson_;  
  
  @Parameter(name = "stripOuter", label = "Strip Outer Element", deflt="0", group = "format",
                                  conditions = {@Condition(attribute = "convert", value = "1"),
                                                @Condition(attribute = "type", value = "JSON")})
  private boolean stripOuter_;

  /**
   * This flag and mangleInvalid mirror the input-side escaping options in reverse. Both share
   * escapeSequence_, whose default is "__".
   */
  @Parameter(name = "mangleStart", label="Remove escaped name start character", group = "format",
                                   conditions = {@Condition(attribute = "convert", value = "1"),
                                                 @Condition(attribute = "type", value = "JSON")})
  private boolean mangleStart_;
  
  @Parameter(name = "mangleInvalid", label="Remove mangling of invalid name characters", group = "format",
                                     conditions = {@Condition(attribute = "convert", value = "1"),
                                                   @Condition(attribute = "type", value = "JSON")})
  private boolean mangleInvalid_;

  @Parameter(name = "escapeSequence", label="Escape sequence", group="format", required=true, deflt="__", 
                                      conditionType="or",
                                      conditions={@Condition(attribute = "mangleStart", value = "1"),
                                                  @Condition(attribute = "mangleInvalid", value = "1")})
  private String escapeSequence_;    
  
  /**
   * Defaults to on here, while the input-side nullAsString defaults to off.
   */
  @Parameter(name = "nullAsString", label = "Treat null As String", deflt = "1", group = "format",
                                    conditions = {@Condition(attribute = "convert", value = "1"),
                                                  @Condition(attribute = "type", value = "JSON")})
  private boolean nullAsString_;  
    
  @Parameter(name = "changeBinType", label = "Change binary response content type", deflt = "0", group = "format", 
                                     conditions = @Condition(attribute = "type", value = "Binary"))
  private boolean changeBinType_;    
  
  /**
   * Tied to type Binary with changeBinType on, and it defaults to application/octet-stream.
   */
  @Parameter(name = "binContentType", label="Binary Content-Type header", deflt = "application/octet-stream", required=false, group = "format", 
                                      conditions = {@Condition(attribute = "type", value = "Binary"),
                                                    @Condition(attribute = "changeBinType", value = "1")})
  private String binContentType_;

  public boolean doLogJson()
  {
    return logJson_;
  }
  
  public boolean doNullAsString()
  {
    return nullAsString_;
  }
  
  /**
   * Follows the same pattern as the input side: "format" gives "Output Message Format", "convert"
   * gives "Output Message Conversion", and any other id gives an empty string.
   */
  protected String getGroupName(final String id)
  {
    if (id.equals("format"))
      return "Output Message Format";
    
    if (id.equals("convert"))
      return "Output Message Conversion";
    
    return "";
  }
  
  public SenderOutputFormatAttribute(String id)
  {
    super(id);
  }
  
  public DataType getType()
  {
    return type_;
  }
  
  public boolean doConvert()
  {
    return convert_;
  }
  
  public boolean doStripOperation()
  {
    return stripOperation_;
  }
  
  /**
   * When the result is Manual, read the name from getManualCharset. When it is Request, the
   * request's character set is meant.
   */
  public CharsetSource getCharsetSource()
  {
    return charsetSource_;
  }
  
  public String getManualCharset()
  {
    return manualCharset_;
  }
  
  public boolean doStripOuter()
  {
    return stripOuter_;
  }

  public boolean doMangleStart()
  {
    return mangleStart_;
  }

  public boolean doMangleInvalid()
  {
    return mangleInvalid_;
  }
  
  public String getEscapeSequence()    
  {
    return escapeSequence_;
  }
  
  /**
   * Read it together with doChangeBinType_, the flag its annotation condition depends on.
   */
  public String getBinContentType_()
  {
    return binContentType_;
  }

  public boolean doChangeBinType_()
  {
    return changeBinType_;
  }
}
