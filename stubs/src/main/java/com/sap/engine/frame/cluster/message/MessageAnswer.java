// Stands in for the application server's answer to a cluster message: a slice of a byte array.
package com.sap.engine.frame.cluster.message;

public class MessageAnswer {

    private final byte[] message;
    private final int offset;
    private final int length;

    public MessageAnswer(byte[] message) {
        this(message, 0, message == null ? 0 : message.length);
    }

    public MessageAnswer(byte[] message, int offset, int length) {
        this.message = message;
        this.offset = offset;
        this.length = length;
    }

    public byte[] getMessage() {
        return message;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }
}
