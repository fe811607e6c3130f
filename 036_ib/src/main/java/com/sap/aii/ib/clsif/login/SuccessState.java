/*
 * Reconnect state whose result carries only the OK message and passes true as its final flag.
 */
package com.sap.aii.ib.clsif.login;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ReconnectRuntimeException;

class SuccessState extends ReconnectState {
  @Override
  protected ReconnectRuntimeException getProcessInfo() {
    return new ReconnectRuntimeException(new BabelMessage(RB + "RECONNECT_OK"), true);
  }
}
