/*
 * Adapter error wrapping a ModuleException. Its text is formatted once, at construction, through
 * AbstractChannel.formatError and then used as placeholder {0}.
 */
package com.sap.aii.adapter.rest.ejb.sender;

import com.sap.aii.adapter.rest.ejb.common.channel.AbstractChannel;
import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.exception.Text;
import com.sap.aii.af.lib.mp.module.ModuleException;

@Text("Error sending message to module processor: {0}")
public class ModuleProcessorException extends AdapterException {

  ModuleException e_;
  String eMessage;

  public ModuleProcessorException(ModuleException e) {
    e_ = e;
    // The message is computed eagerly, so later changes to the wrapped exception do not affect the
    // text.
    eMessage = AbstractChannel.formatError(e, null);
  }

  @Override
  protected Object[] getParams() {
    return new Object[] { eMessage };
  }

}
