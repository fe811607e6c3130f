/*
 * Renders the message keyed by the stored bundle prefix plus the given id, without arguments.
 */
package com.sap.aii.ib.bom.condition.token;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class BabelResource {
  private String rb;

  protected BabelResource(String rb) {
    this.rb = rb;
  }

  public String render(String id) {
    return BabelMessage
      .createString(rb + id, new Object[0]);
  }
}
