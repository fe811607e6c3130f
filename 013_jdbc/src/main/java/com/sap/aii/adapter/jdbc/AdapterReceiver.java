package com.sap.aii.adapter.jdbc;

import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.sdk.xi.mo.Message;

/**
 * A receiver is a sender that can also take messages, so it shares the full init, start, stop and
 * deactivate lifecycle.
 */
public interface AdapterReceiver extends AdapterSender {
  /**
   * <code>dispatchMessage</code> hands a message to the receiver.
   *
   * @param message the <code>Message</code> to dispatch
   * @return the result of the dispatch
   * @exception ModuleException if the message cannot be processed
   */
  Object dispatchMessage(Message message) throws ModuleException;

}
