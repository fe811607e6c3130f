/*
 * Configures one HTTP result header: its name, where its value comes from, and a fallback value.
 * The source selects which one field holds the value (a manual value, a message attribute, an
 * XPath or a JSON element), and getExpression returns that field. The source defaults to UNUSED
 * both in the annotation and in the field's initial value.
 */
package com.sap.aii.adapter.rest.ejb.sender.attributes;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;

public class HeaderAttribute
  extends ComplexAttributeImpl
{
  // Source enumeration
  public enum ValueSource
  {
    @Label(text = "--- Unused ---")
    UNUSED,
    @Label(text = "Manual Value")
    Manual,
    @Label(text = "Message Attribute")
    Attribute,
    @Label(text = "XML Content Element")
    XPath,
    @Label(text = "JSON Content Element")
    JPath
  }

  // ------ Parameters

  @Parameter(name = "source", deflt = "UNUSED", label = "Value Source")
  private ValueSource source_ = ValueSource.UNUSED;

  /**
   * Optional, unlike the other source fields, which are required when their source is selected.
   */
  @Parameter(name = "manual", label = "Manual Value", conditions = { @Condition(attribute = "source", value = "Manual") })
  private String manual_;

  @Parameter(name = "attribute", label = "Message Attribute", required = true, conditions = { @Condition(attribute = "source", value = "Attribute") })
  private String attribute_;

  @Parameter(name = "xpath", label = "XPath Expression", required = true, conditions = { @Condition(attribute = "source", value = "XPath") })
  private String xpath_;

  @Parameter(name = "jpath", label = "JSON Element", required = true, conditions = { @Condition(attribute = "source", value = "JPath") })
  private String jpath_;

  /**
   * Offered only for sources that look a value up (Attribute, XPath, JPath). A manual value needs
   * no fallback.
   */
  @Parameter(name = "default", label = "Default Value", conditions = { @Condition(attribute = "source", not = "UNUSED"), @Condition(attribute = "source", not = "Manual") })
  private String default_;

  /**
   * The name is required for every source except UNUSED.
   */
  @Parameter(name = "name", label = "Header Name", required = true, conditions = { @Condition(attribute = "source", not = "UNUSED") })
  private String headerName_;

  // ------- public interface start ---------------
  public HeaderAttribute(String id)
  {
    super(id);
  }

  /**
   * Builds an instance with an empty id.
   */
  public HeaderAttribute()
  {
    super("");
  }

  public String getDefault()
  {
    return default_;
  }

  public ValueSource getSource()
  {
    return source_;
  }

  public String getHeaderName()
  {
    return headerName_;
  }

  public String getExpression()
  {
    // Returns the field for the current source. UNUSED returns "", so an unused header has no
    // expression.
    switch (source_)
    {
      case Manual:
        return manual_;
      case Attribute:
        return attribute_;
      case XPath:
        return xpath_;
      case JPath:
        return jpath_;
      default:
        return "";
    }
  }

  // ------- public interface end ---------------
  @Override
  protected String getGroupName()
  {
    return "HTTP Result Header";
  }
}
