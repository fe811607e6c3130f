/*
 * Parsing error for a header whose configured source type is not valid. The constructor lists
 * every ValueSource constant name so the message can show the allowed choices.
 */
package com.sap.aii.adapter.rest.ejb.sender;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;
import com.sap.aii.adapter.rest.ejb.sender.attributes.VariableAttribute;

@Text("Invalid source type for header {0}: {1}. Possible values: {2}")
public class InvalidHeaderSourceException extends MessageParsingException {
  private static final long serialVersionUID = 1L;

  public String name;
  public String type;
  public String possible;

  public InvalidHeaderSourceException(String name, String type) {
    this.name = name;
    this.type = type;
    this.possible = "";
    // Joins the constant names in declaration order with ", "; for example, two constants X and Y
    // give "X, Y", with no leading separator.
    for (VariableAttribute.ValueSource s : VariableAttribute.ValueSource.values()) {
      if (!possible.isEmpty()) {
        possible += ", ";
      }
      possible += s.name();
    }
  }

  @Override
  public Object[] getParams() {
    return new Object[] { name, type, possible };
  }
}
