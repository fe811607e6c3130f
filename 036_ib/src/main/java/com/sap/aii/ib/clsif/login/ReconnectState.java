/*
 * Base of the reconnect states; createProcessInfo takes the exception built by the subclass and
 * sets the root cause on it only when a non-null cause is passed.
 */
package com.sap.aii.ib.clsif.login;

import com.sap.aii.utilxi.misc.api.ReconnectRuntimeException;

abstract class ReconnectState {

  protected static final String RB = "com.sap.aii.ib.clsif.login.rb_all.";

  final ReconnectRuntimeException createProcessInfo(Throwable reconnectRootCause) {
    final ReconnectRuntimeException rre = getProcessInfo();
    if (reconnectRootCause != null) {
      rre.setRootCause(reconnectRootCause);
    }
    return rre;
  }

  /**
   * Get Process Info
   * 
   * @return an instance of {@link ReconnectRuntimeException}
   */
  protected abstract ReconnectRuntimeException getProcessInfo();

}
