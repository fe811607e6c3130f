/*
 * Builds the informational kind of message event, tagged "info" and offering only an OK option,
 * with either a shared default title or one given by the caller.
 */
package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;

/** A message event that informs the user; it is confirmed with OK. */
public class InfoMessageEvent extends MessageEvent {
    private static final long serialVersionUID = 42L;

    protected static final String RB_MESSAGE = "com.sap.aii.utilxi.swing.toolkit.rb_toolkit.";
    /**
     * A babel message naming the TITLE_INFO key under the toolkit prefix, with no arguments; the
     * two-argument constructor uses it as the title.
     */
    public static final Message TITLE_MESSAGE = new BabelMessage(RB_MESSAGE + "TITLE_INFO", new Object[0]);
    public static final MessageOption[] MESSAGE_OPTIONS = {MessageOption.okOption};

    public InfoMessageEvent(Object source, Message message) {
        super(source, "info", message, TITLE_MESSAGE, MESSAGE_OPTIONS);
    }

    public InfoMessageEvent(Object source, Message message, Message titleMessage) {
        super(source, "info", message, titleMessage, MESSAGE_OPTIONS);
    }
}
