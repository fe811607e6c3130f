// Stand-in for the server's WS-Security service (outside code): the message of a service error,
// identified by its key.
package com.sap.security.core.server.util0;

public class IDMessage {

    private final IDMessage baseMsg;
    private final String key;
    private final String text;

    public IDMessage(String key, String text) {
        this.baseMsg = this;
        this.key = key;
        this.text = text;
    }

    public IDMessage getBaseMsg() {
        return baseMsg;
    }

    public String getKey() {
        return key;
    }

    public String toString() {
        return key + ": " + text;
    }
}
