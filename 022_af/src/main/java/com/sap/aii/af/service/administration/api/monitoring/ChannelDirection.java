package com.sap.aii.af.service.administration.api.monitoring;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Typesafe enum which represents the different directions for channels.
 */
public final class ChannelDirection implements Serializable {

    /**
     * The serialVersionUID must stay unchanged, or streams written earlier can no longer be read
     * back into this class.
     */
    static final long serialVersionUID = 1733262960651325393L;

    private static final String _SENDER = "SENDER";
    private static final String _RECEIVER = "RECEIVER";

    /**
     * Sender direction
     */
    public static final ChannelDirection SENDER = new ChannelDirection(_SENDER);
    /**
     * Receiver direction
     */
    public static final ChannelDirection RECEIVER = new ChannelDirection(_RECEIVER);

    /**
     * The direction
     */
    private String direction_;

    /**
     * Constructs a new ChannelDirection.
     * 
     * @param direction The direction.
     */
    private ChannelDirection(String direction) {
        // The string is the only serialized state; readResolve maps it back to SENDER or RECEIVER,
        // so identity comparison with == keeps working after deserialization.
        direction_ = direction;
    }

    /**
     * Returns this ChannelDirection as a String.
     * 
     * @return A String.
     */
    public String toString() {
        return direction_;
    }

    /**
     * Maps a String to a ChannelDirection. Returns the static ChannelDirection associated with a
     * particular String, or throws IllegalArgumentException if no such ChannelDirection exists.
     * 
     * @param direction The direction string.
     * @return The ChannelDirection instance associated with the String.
     * @throws IllegalArgumentException Thrown if no such ChannelDirection exists.
     * @throws NullPointerException Thrown if null is passed.
     */
    public static ChannelDirection valueOf(String direction) {
        if (direction == null) {
            throw new NullPointerException("Argument was null");
        }
        // Matching is exact and case-sensitive: "sender" is rejected with
        // IllegalArgumentException.
        if (direction.equals(_SENDER)) {
            return SENDER;
        }
        if (direction.equals(_RECEIVER)) {
            return RECEIVER;
        }
        throw new IllegalArgumentException("Unknown ChannelDirection string: " + direction);
    }

    /**
     * Figure out what object to return following deserialization.
     * 
     * @exception ObjectStreamException Thrown if something goes wrong.
     * @return The deserialized object.
     */
    protected Object readResolve() throws ObjectStreamException {
        try {
            // Returning the shared constant keeps only two instances alive; any failure, including
            // a null field from a corrupt stream, is reported as InvalidObjectException.
            return valueOf(direction_);
        } catch (Exception e) {
            throw new InvalidObjectException("Invalid value: " + direction_);
        }
    }
}
