/*
 * Holds the settings that describe how a REST sender channel reads the request body: its data
 * format, the source of its character set, JSON-to-XML conversion options, binary handling and
 * attachment support. Each private field is bound to a configuration parameter by its @Parameter
 * annotation. The annotation conditions chain fields together, so the wrapper name, for example,
 * is tied to type JSON, convert on and addWrapper on all at once. The class only stores values,
 * which the getters and the few setters expose, and getGroupName maps the group ids used in the
 * annotations to display titles.
 */
package com.sap.aii.adapter.rest.ejb.sender.attributes;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;

public class SenderInputFormatAttribute  extends ComplexAttributeImpl
{
  public enum DataType
  {
    @Label(text = "XML") XML, 
    @Label(text = "JSON") JSON,
    @Label(text = "Binary") Binary
  }
  
  /**
   * Manual, JSON, Header and GET each pair with one field below: manualCharset_, jPath_,
   * charsetHeader_ and charsetGet_. HTTP needs no extra field.
   */
  public enum CharsetSource
  {
    @Label(text = "Manual Value") Manual, 
    @Label(text = "HTTP Content-type header") HTTP,
    @Label(text = "Custom HTTP header") Header,
    @Label(text = "GET Variable") GET,
    @Label(text = "JSON Content Element") JSON
  }
  
  public enum AttType
  {
    @Label(text = "multipart/related") MULTIPART_RELATED, 
    @Label(text = "multipart/form-data") MMULTIPART_FORM_DATA,
    @Label(text = "multipart/mixed") MULTIPART_MIXED;

    /**
     * Maps each constant to its MIME multipart string, so MMULTIPART_FORM_DATA gives
     * "multipart/form-data". The initial value and the last branch both give "multipart/mixed", so
     * the fallback and MULTIPART_MIXED agree.
     */
    public String attTypeAsString()
    {
      String ret = "multipart/mixed";
      if (this.equals(MULTIPART_RELATED))
        ret = "multipart/related";
      else if (this.equals(MMULTIPART_FORM_DATA))
        ret = "multipart/form-data";
      else if (this.equals(MULTIPART_MIXED))
        ret = "multipart/mixed";
      
      return ret;
    }
  }
  
  public enum BinaryMesasageType
  {
    @Label(text = "Main Payload of XI Message") Payload, 
    @Label(text = "Attachment to XI Message (No main payload)") Attachment
  }
  
  @Parameter(name = "type", label = "Data Format", deflt = "XML", group = "format")
  private DataType type_;
  
  /**
   * Tied to any type except Binary. By its label, the default HTTP takes the character set from
   * the Content-type header.
   */
  @Parameter(name = "charsetSource", label = "Character Set", deflt = "HTTP", group = "format", 
                                     conditions = @Condition(attribute = "type", value = "", not = "Binary"))
  private CharsetSource charsetSource_;
  
  @Parameter(name = "manualCharset", label = "Character Set Name", deflt = "UTF-8", required = true, group = "format", 
                                     conditions = @Condition(attribute = "charsetSource", value = "Manual"))
  private String manualCharset_;
  
  @Parameter(name = "jpath", label = "JSON Element (US-ASCII only)", required = true, group = "format", 
                             conditions = @Condition(attribute = "charsetSource", value = "JSON"))
  private String jPath_;
  
  @Parameter(name = "header", label = "Header Field", required = true, group = "format", 
                              conditions = @Condition(attribute = "charsetSource", value = "Header"))
  private String charsetHeader_;
  
  @Parameter(name = "get", label = "Variable Name", required = true, group = "format", 
                           conditions = @Condition(attribute = "charsetSource", value = "GET"))
  private String charsetGet_;
  
  @Parameter(name = "changeBinType", label = "Change binary request content type", deflt = "0", group = "format", 
                                     conditions = @Condition(attribute = "type", value = "Binary"))
  private boolean changeBinType_;
  
  /**
   * Both conditions apply: type must be Binary and changeBinType must be on. The default is the
   * generic application/octet-stream.
   */
  @Parameter(name = "requestContentType", label = "Binary request content type", deflt = "application/octet-stream", group = "format", 
                                          conditions = {@Condition(attribute = "type", value = "Binary"),
                                                        @Condition(attribute = "changeBinType", value = "1")})
  private String requestContentType_;  
  
  @Parameter(name = "convert", label = "Convert to XML", deflt = "0", group = "format", 
                               conditions = @Condition(attribute = "type", value = "JSON"))
  private boolean convert_;
  
  /**
   * Applies only when a JSON body is converted to XML, and it defaults to on, unlike the other
   * conversion flags.
   */
  @Parameter(name = "logJson", label = "Log JSON message", deflt = "1", group = "format", 
                               conditions = {@Condition(attribute = "convert", value = "1"),
                                             @Condition(attribute = "type", value = "JSON")})
  private boolean logJson_;
  
  /**
   * The wrapper switch and the name and namespace below all depend on type JSON with convert on.
   * The name and namespace are marked required, but only once addWrapper is also on.
   */
  @Parameter(name = "addWrapper", label = "Add Wrapper Element", deflt = "0", group = "format", 
                                  conditions = {@Condition(attribute = "type", value = "JSON"),
                                                @Condition(attribute = "convert", value = "1")})
  private boolean addWrapper_;
  
  @Parameter(name = "wrapperName", label = "Element Name", required = true, group = "format", 
                                   conditions = {@Condition(attribute = "type", value = "JSON"),
                                                 @Condition(attribute = "convert", value = "1"),
                                                 @Condition(attribute = "addWrapper", value = "1")})
  private String wrapperName_;
  
  @Parameter(name = "wrapperNamespace", label = "Element Namespace", required = true, group = "format", 
                                        conditions = {@Condition(attribute = "type", value = "JSON"),
                                                      @Condition(attribute = "convert", value = "1"),
                                                      @Condition(attribute = "addWrapper", value = "1")})
  private String wrapperNamespace_;
  
  @Parameter(name = "mangleStart", label="Escape invalid name start character (e.g. \"64x64\" -> <__64x64>)", group = "format",
                                   conditions = {@Condition(attribute = "type", value = "JSON"),
                                                 @Condition(attribute = "convert", value = "1")})
  private boolean mangleStart_;
  
  @Parameter(name = "mangleInvalid", label="Mangle invalid name characters (e.g. \"start&&stop\" -> <start__u0026stop>)", group = "format",
                                     conditions = {@Condition(attribute = "type", value = "JSON"),
                                                   @Condition(attribute = "convert", value = "1")})
  private boolean mangleInvalid_;
  
  /**
   * conditionType "or" ties the escape sequence to either mangling option. Its default "__" is the
   * prefix shown in both label examples, so "64x64" becomes <__64x64>.
   */
  @Parameter(name = "escapeSequence", label="Escape sequence", group="format", required=true, deflt="__", 
                                      conditionType="or",
                                      conditions={@Condition(attribute = "mangleStart", value = "1"),
                                                  @Condition(attribute = "mangleInvalid", value = "1")})
  private String escapeSequence_;
  
  @Parameter(name = "nullAsString", label = "Treat null As String", deflt = "0", group = "format",
                                    conditions = {@Condition(attribute = "convert", value = "1"),
                                                  @Condition(attribute = "type", value = "JSON")})
  private boolean nullAsString_;  
  
  @Parameter(name = "convertToXML11", label = "Convert to XML 1.1 document", deflt = "0", group = "format",
                                      conditions = {@Condition(attribute = "convert", value = "1"),
                                                    @Condition(attribute = "type", value = "JSON")})
  private boolean convertToXML11_;
  
  //add attachment specific parameters
  @Parameter(name = "binaryMessageType", label = "Assign binary message as:", deflt="Payload", required = true, group = "format", 
                                          conditions = @Condition(attribute = "type", value = "Binary"))
  private BinaryMesasageType binaryMessageType_;
  
  /**
   * Tied to every type except Binary, since binary bodies are placed by binaryMessageType instead.
   * mainPayloadName and multipartType depend on this flag.
   */
  @Parameter(name = "supportAttachments", label = "Support attachments", deflt = "0", required = false,
                                          conditions = @Condition(attribute = "type", not="Binary"))
  private boolean supportAttachments_;
  
  @Parameter(name = "mainPayloadName", label = "Main request payload name ", deflt = "", required = false,
                                          conditions = @Condition(attribute = "supportAttachments", value="1"))
  private String mainPayloadName_;
  
  /**
   * The default MULTIPART_MIXED is the enum constant name for "multipart/mixed".
   */
  @Parameter(name = "multipartType", label = "Response message multipart type", deflt="MULTIPART_MIXED", required = false,
                                          conditions = @Condition(attribute = "supportAttachments", value="1"))
  private AttType multipartType_;
  
  /**
   * The trailing underscores in these accessor names follow the field names. The setters overwrite
   * the stored value after construction.
   */
  public boolean doSupportAttachments_()
  {
    return supportAttachments_;
  }
  
  public void setSupportAttachments_(boolean supportAttachments_)
  {
    this.supportAttachments_ = supportAttachments_;
  }

  public String getMainPayloadName_()
  {
    return mainPayloadName_;
  }
  
  public void setMainPayloadName_(String mainPayloadName_)
  {
    this.mainPayloadName_ = mainPayloadName_;
  }
  
  public boolean doLogJson()
  {
    return logJson_;
  }

  public boolean doNullAsString()
  {
    return nullAsString_; 
  }
  
  /**
   * Maps "format" to "Input Message Format" and "convert" to "Input Message Conversion", and any
   * other id to an empty string. Every grouped field here uses "format", and a null id throws
   * NullPointerException.
   */
  protected String getGroupName(final String id)
  {
    if (id.equals("format"))
      return "Input Message Format";
    
    if (id.equals("convert"))
      return "Input Message Conversion";
    
    return "";
  }
  
  public SenderInputFormatAttribute(String id)
  {
    super(id);
  }
  
  public DataType getType()
  {
    return type_;
  }
  
  public CharsetSource getCharsetSource()
  {
    return charsetSource_;
  }
  
  /**
   * Returns manualCharset_, which is meaningful only when getCharsetSource is Manual.
   */
  public String getCustomCharset()
  {
    return manualCharset_;
  }
  
  /**
   * Meaningful only when the charset source is JSON, and the label limits the element path to
   * US-ASCII.
   */
  public String getJpath()
  {
    return jPath_;
  }
  
  public String getHeaderName()
  {
    return charsetHeader_;
  }
  
  public String getVariableName()
  {
    return charsetGet_;
  }
  
  public boolean doConvert()
  {
    return convert_;
  }
  
  public boolean doWrap()
  {
    return addWrapper_;
  }
  
  public String getWrapperName()
  {
    return wrapperName_;
  }
  
  public String getWrapperNamespace()
  {
    return wrapperNamespace_;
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
   * Call attTypeAsString on the result to get the MIME multipart string.
   */
  public AttType getMultipartType()
  {
    return multipartType_;
  }
  
  public void setMultipartType(AttType multipartType)
  {
    this.multipartType_ = multipartType;
  }
  
  public boolean doConvertToXML11()
  {
    return convertToXML11_;
  }
  
  public void setConvertToXML11(boolean convertToXML11)
  {
    this.convertToXML11_ = convertToXML11;
  }

  /**
   * Following the enum labels, tells whether a binary body becomes the main payload or an
   * attachment with no main payload.
   */
  public BinaryMesasageType getBinaryMessageType_()
  {
    return binaryMessageType_;
  }

}
