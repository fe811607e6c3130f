/*
 * Mutable holder of the AS2 header values and channel direction that an adapter log entry carries.
 * Callers set the fields one by one, and the log prints the object through toString.
 */
package com.sap.aii.b2b.logger;

import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;

/** The AS2 header values an AS2 log entry is written with. */
public class AS2Params {

    private String fromName;
    private String toName;
    private String messageID;
    private String subject;
    private String url;
    private ChannelDirection channelDirection;

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setChannelDirection(ChannelDirection channelDirection) {
        this.channelDirection = channelDirection;
    }

    public String toString() {
        // Unset fields print as "null", e.g. an object with only the subject set starts with
        // "AS2-From=null, AS2-To=null".
        return "AS2-From=" + fromName + ", AS2-To=" + toName + ", Message-Id=" + messageID + ", Subject=" + subject
                + ", URL=" + url + ", direction=" + channelDirection;
    }
}
