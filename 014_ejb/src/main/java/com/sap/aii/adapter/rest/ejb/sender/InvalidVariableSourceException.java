/*
 * Parsing error for a variable whose source type is not valid. The message lists all ValueSource
 * constant names as the allowed values.
 */
package com.sap.aii.adapter.rest.ejb.sender;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;
import com.sap.aii.adapter.rest.ejb.sender.attributes.VariableAttribute;

@Text("Invalid source type for variable '{0}': {1}. Possible values: {2}")
public class InvalidVariableSourceException extends MessageParsingException {

  public String name;
  public String type;
  public String possible;

  public InvalidVariableSourceException(String name, String type) {
    this.name = name;
    this.type = type;
    this.possible = "";
    // The isEmpty check places the separator only between names, so a single constant yields just
    // its name.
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
