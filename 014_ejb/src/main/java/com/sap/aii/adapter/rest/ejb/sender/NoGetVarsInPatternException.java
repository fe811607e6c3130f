package com.sap.aii.adapter.rest.ejb.sender;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;
import com.sap.aii.adapter.rest.ejb.parse.SyntaxException;

/**
 * Pattern matching on the URL's GET variables is not supported.
 *
 */
@Text("GET variables in URL patterns are not supported")
public class NoGetVarsInPatternException extends SyntaxException {

  /**
   * Nothing to substitute, because the message text is fixed.
   */
  @Override
  public Object[] getParams() {
    return new Object[] {};
  }
}
