/*
 * Holds the glob expression matched for one named operation, and names the group "<name>
 * Operation". The expression starts as the operation name, and getDefaultValue also gives the name
 * as its default.
 */
package com.sap.aii.adapter.rest.ejb.sender.attributes;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;

public class OperationMapping
  extends ComplexAttributeImpl
{
  String name_;

  public OperationMapping(String id, String name)
  {
    super(id);
    name_ = name;
    // The field is preset to the name. If the expression is not configured, the operation's name
    // is matched as a glob.
    expression_ = name;
  }

  @Override
  protected String getGroupName()
  {
    return name_ + " Operation";
  }

  @Override
  protected String getDefaultValue(String attribute)
  {
    if (attribute.equals("expression"))
    {
      return name_;
    }
    return null;
  }

  /**
   * Returns the fixed operation name, not the configured expression.
   */
  public String getOperation()
  {
    return name_;
  }

  public String getExpression()
  {
    return expression_;
  }

  @Parameter(name = "expression", label = "Expression (Glob)")
  private String expression_;
}
