package com.sap.engine.interfaces.messaging.spi;

/**
 * Priority of a message in the queues of the messaging system. A priority is stored as its type
 * ('A' for the abstract priorities high, normal and low) and its value within the type.
 */
public enum MessagePriority {

    /**
     * Each type and value pair must stay unique, because valueOf returns the first match.
     */
    ABSTRACT_HIGH('A', 1), ABSTRACT_NORMAL('A', 2), ABSTRACT_LOW('A', 3);

    private final char type;
    private final int value;

    MessagePriority(char type, int value) {
        this.type = type;
        this.value = value;
    }

    public char getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the priority stored as type and value
     * @throws IllegalArgumentException if no priority has them
     */
    public static MessagePriority valueOf(char type, int value) {
        // A linear search over the constants. For example, ('A', 2) gives ABSTRACT_NORMAL, while
        // ('a', 2) throws, since chars are compared exactly.
        for (MessagePriority p : values()) {
            if (p.type == type && p.value == value) {
                return p;
            }
        }
        throw new IllegalArgumentException("no message priority of type " + type + " and value " + value);
    }
}
