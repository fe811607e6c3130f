/*
 * Reconnect state whose result is a ReconnectRuntimeException with a running message, an
 * assistance message and false as its final flag.
 */
package com.sap.aii.ib.clsif.login;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ReconnectRuntimeException;

class RunningState extends ReconnectState {
  @Override
  protected ReconnectRuntimeException getProcessInfo() {
    return new ReconnectRuntimeException(new BabelMessage(RB + "RECONNECT_RUNNING"), new BabelMessage(RB
        + "RECONNECT_RUNNING_A"), false);
  }
}
