package com.sap.engine.interfaces.messaging.spi;

/**
 * Priority of a message in the queues of the messaging system.
 */
public enum MessagePriority {

    ABSTRACT_HIGH(1), ABSTRACT_NORMAL(2), ABSTRACT_LOW(3);

    private final int type;

    MessagePriority(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return name();
    }
}
