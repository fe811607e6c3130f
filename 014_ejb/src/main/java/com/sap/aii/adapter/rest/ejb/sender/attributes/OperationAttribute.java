/*
 * Configures where the operation value for a request comes from. It reuses VariableAttribute's
 * source choices and adds a fixed Operation list for the Manual source. The variable name given at
 * construction labels the group and supplies the default URL pattern element. The chainable
 * customName and defaultSource calls change the reported name and the default source.
 */
package com.sap.aii.adapter.rest.ejb.sender.attributes;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;

import java.util.Locale;

public class OperationAttribute
  extends ComplexAttributeImpl
{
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

  /**
   * The variable name drives the displayed name, the group title and the default for the url
   * parameter.
   */
  public OperationAttribute(String id, String variable)
  {
    super(id);
    variable_ = variable;
  }

  public String getName()
  {
    // A custom name replaces the variable name only when it is non-empty. Null or "" falls back to
    // the variable name.
    if (customName_ != null && (!customName_.isEmpty()))
    {
      return customName_;
    }

    return variable_;
  }

  public OperationAttribute customName(String name)
  {
    customName_ = name;
    return this;
  }

  public VariableAttribute.ValueSource getSource()
  {
    return source_;
  }

  public String getExpression()
  {
    // Returns the field for the current source. HTTP returns "", and Manual returns the constant's
    // name, for example "POST" for POST.
    switch (source_)
    {
      case GET:
        return getVariable_;
      case Header:
        return header_;
      case HTTP:
        return "";
      case JPath:
        return jpath_;
      case Manual:
        return manual_.name();
      case URL:
        return element_;
      case XPath:
        return xpath_;
    }

    // Reached for any source not listed in the switch.
    return "";
  }

  // ------- -------- ------------
  @Parameter(name = "source", deflt = "URL", label = "Value Source")
  private VariableAttribute.ValueSource source_;

  @Parameter(name = "manual", label = "Static Value", conditions = { @Condition(attribute = "source", value = "Manual") })
  private Operation manual_;

  @Parameter(name = "url", label = "Pattern Element", required = true, conditions = { @Condition(attribute = "source", value = "URL") })
  private String element_;

  @Parameter(name = "get", label = "GET Variable Name", required = true, conditions = { @Condition(attribute = "source", value = "GET") })
  private String getVariable_;

  @Parameter(name = "header", label = "HTTP Header Element", required = true, conditions = { @Condition(attribute = "source", value = "Header") })
  private String header_;

  @Parameter(name = "xpath", label = "XPath Expression", required = true, conditions = { @Condition(attribute = "source", value = "XPath") })
  private String xpath_;

  @Parameter(name = "jpath", label = "JSON Element", required = true, conditions = { @Condition(attribute = "source", value = "JPath") })
  private String jpath_;

  /**
   * Set through defaultSource. When null, getDefaultValue supplies no default for source.
   */
  private String defaultSource_;
  private String customName_;
  private String variable_;

  // ------- -------- ------------
  @Override
  protected String getGroupName()
  {
    // For the variable "Operation" the title is "Operation Attribute Source (operation)".
    return variable_ + " Attribute Source (" + variable_.toLowerCase(Locale.ENGLISH) + ")";
  }

  @Override
  protected String getDefaultValue(String name)
  {
    // The url pattern element defaults to the lowercased variable name, for example "operation".
    // Any other parameter gets null unless it is source and a default source was set.
    if (name.equals("url"))
    {
      return variable_.toLowerCase(Locale.ENGLISH);
    }
    else if (name.equals("source") && defaultSource_ != null)
    {
      return defaultSource_;
    }

    return null;
  }

  /**
   * Returns this so the call can be chained with customName when building the attribute.
   */
  public OperationAttribute defaultSource(String source)
  {
    defaultSource_ = source;
    return this;
  }

}
