/*
 * Parsing error naming a placeholder that does not occur in the given pattern; {0} is the
 * placeholder and {1} is the pattern.
 */
package com.sap.aii.adapter.rest.ejb.sender;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("Placeholder '{0}' is not defined in pattern '{1}'")
public class PatternPlaceholderNotFoundException extends MessageParsingException {

  private String name;
  private String pattern;

  public PatternPlaceholderNotFoundException(String name, String pattern) {
    this.name = name;
    this.pattern = pattern;
  }

  @Override
  public Object[] getParams() {
    return new Object[] { name, pattern };
  }

}
