package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.Message;

/**
 * Implementation of an event containing a message that can be appended 
 * to a protocol.
 * 
 */
public class ProtocolMessageEvent extends MessageEvent {
	private static final long serialVersionUID = 42L;

  public ProtocolMessageEvent(Object source, Message message) {
    // Every instance has the kind "protocol"; this form leaves the title null.
    super(source, "protocol", message, null, null);
  }

  public ProtocolMessageEvent(Object source, Message message, Message title) {
    super(source, "protocol", message, title, null);
  }

}
