package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;

public class WarningMessageEvent extends MessageEvent {

    /**
     * Fixed serialization id. Changing it breaks reading previously serialized events.
     */
    private static final long serialVersionUID = 42L;
    
    /**
     * Resource key prefix ending in a dot, so keys are appended directly, as in RB_MESSAGE +
     * "TITLE_WARNING".
     */
    protected static final String RB_MESSAGE = "com.sap.aii.utilxi.swing.toolkit.rb_toolkit.";
    
    /**
     * Standard title for warning message events.
     */
    public static final Message TITLE_MESSAGE = new BabelMessage(RB_MESSAGE + "TITLE_WARNING", new Object[0]);
    
    /**
     * Standard message options for warning message events (OK_OPTION, CANCEL_OPTION).
     */
    public static final MessageOption[] MESSAGE_OPTIONS = { MessageOption.okOption, MessageOption.cancelOption };

    /**
     * Standard constructor for warning message events with a clear, short
     * message text.
     */
    public WarningMessageEvent(Object source, Message message) {
        // The type string is always "warning". MESSAGE_OPTIONS is one shared array, so callers
        // must not change its elements.
        super(source, "warning", message, TITLE_MESSAGE, MESSAGE_OPTIONS);
    }
    
    /**
     * Standard constructor for warning message events with a clear, short
     * message text, that is extended by a title message.
     */
    public WarningMessageEvent(Object source, Message message, Message titleMessage) {
        // Only the title differs from the two-argument constructor. The type and options stay the
        // same.
        super(source, "warning", message, titleMessage, MESSAGE_OPTIONS);
    }
    
}
