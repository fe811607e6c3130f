package com.sap.aii.b2b.logger;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.sap.aii.af.service.cpa.Channel;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;

/**
 * Log of the B2B adapters: an entry has an event number, a severity (1 info ... 6 fatal) and a
 * log code; entries below the configured level (7 = off) are dropped. Written to the logger
 * "com.sap.aii.b2b.<adapter type>" with the channel, message and AS2 header values.
 */
public class AdapterLog {

    private final Logger logger;
    private final int level;
    private final AS2Params params = new AS2Params();
    private Channel channel;
    private MessageKey messageKey;
    private Message xiMessage;

    /**
     * level is the lowest severity written: 1 writes all entries, 7 writes none.
     */
    public AdapterLog(Class<?> source, int version, String adapterNamespace, String adapterType, int level) {
        this.logger = Logger.getLogger("com.sap.aii.b2b." + adapterType);
        this.level = level;
    }

    /**
     * The caller fills this object, and every later entry of this log prints its current values.
     */
    public Object getLogParams() {
        return params;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setMessageKey(MessageKey messageKey) {
        this.messageKey = messageKey;
    }

    public void setXiMessage(Message xiMessage) {
        this.xiMessage = xiMessage;
    }

    public void log(String signature, int event, int severity, int code, String msg, Object... args) {
        // Dropped before formatting, so filtered entries cost no MessageFormat call.
        if (severity < level) {
            return;
        }
        // Without args, msg is used verbatim, so quotes and braces need no escaping. With args,
        // MessageFormat quoting rules apply.
        String text = args == null || args.length == 0 ? msg : MessageFormat.format(msg, args);
        // Severities 5 and 6 map to SEVERE, 4 to WARNING, 1 to 3 to INFO. The message key's id is
        // preferred over the XI message's id.
        logger.log(severity >= 5 ? Level.SEVERE : severity == 4 ? Level.WARNING : Level.INFO,
                "[{0}/{1}] {2} (channel {3}, message {4}; {5}) at {6}",
                new Object[] { event, code, text, channel == null ? null : channel.getObjectId(),
                        messageKey != null ? messageKey.getMessageId() : xiMessage != null ? xiMessage.getMessageId() : null,
                        params, signature });
    }
}
