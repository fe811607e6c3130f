package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.Message;

import java.util.EventObject;

/**
    The event that characterizes the occurrence of a message in the sender object.
**/
public class MessageEvent extends EventObject {
    
    private static final long serialVersionUID = 42L;
    
    /** specification of the single message types **/
    public static final String PROTOCOL = "protocol";
    /**
     * These strings are compared with the type given to MessageListenerProxy to filter events.
     */
    public static final String INFO = "info";
    public static final String WARNING = "warning";
    public static final String ERROR = "error";
    public static final String EXCEPTION = "exception";

    /** type of this message **/
    protected String messageType;

    /** the internationalized message that shall be displayed **/
    protected Message message;

    /** the internationalized message to display in the window title **/
    protected Message title;

    /** the options offered with the message **/
    protected MessageOption[] msgOptions;

    /** the internationalized message text that shall be displayed in the details area **/
    protected Message detailsMessage;

    /** the exception that shall be reported **/
    protected java.lang.Throwable throwable;
    
    /**
     * This constructor leaves all message fields null.
     */
    public MessageEvent(Object source) {
        super(source);
    }
    
    /**
     * @param source is the source object resulting in the message event.
     * @param messageType is the major type of the Message to be handled
     * @param message is the message which should be shown in the callers context.
     * @param title is the title of the window where the message will be displayed.
     * @param msgOptions are the options to be used as buttons.
     * @param detailsMessage is the message which will be shown as the detail message.
     */
    public MessageEvent(Object source, String messageType, Message message, Message title,
                        MessageOption[] msgOptions, Message detailsMessage) {
        super(source);
        this.messageType = messageType;
        this.message = message;
        this.title = title;
        this.msgOptions = msgOptions;
        this.detailsMessage = detailsMessage;
    }

    /**
     * @param source is the source object resulting in the message event.
     * @param messageType is the major type of the Message to be handled
     * @param message is the message which should be shown in the callers context.
     * @param title is the title of the window where the message will be displayed.
     * @param msgOptions are the options to be used as buttons.
     */
    public MessageEvent(Object source, String messageType, Message message, Message title, MessageOption[] msgOptions) {
        // detailsMessage and throwable stay null.
        super(source);
        this.messageType = messageType;
        this.message = message;
        this.title = title;
        this.msgOptions = msgOptions;
    }
    
    /**
     * This constructor keeps a throwable instead of a message, so getMessage returns null.
     */
    public MessageEvent(Object source, String messageType, Throwable throwable, Message title,
                        MessageOption[] msgOptions, Message detailsMessage) {
        super(source);
        this.messageType = messageType;
        this.throwable = throwable;
        this.title = title;
        this.msgOptions = msgOptions;
        this.detailsMessage = detailsMessage;
    }

    /**
     * @return the type of this message.
     */
    public String getMessageType() {
        return messageType;
    }

    /**
     * @return the message.
     */
    public Message getMessage() {
        return message;
    }

    /**
     * The array is returned as it is stored, so changes made to it by the caller show in the
     * event.
     */
    public MessageOption[] getMsgOptions() {
        return msgOptions;
    }

    /**
     * @return the title.
     */
    public Message getTitle() {
        return title;
    }

    /**
     * @return the details.
     */
    public Message getDetailsMessage() {
        return detailsMessage;
    }

    /**
     * @return the throwable.
     */
    public Throwable getThrowable() {
        return throwable;
    }
    
}
