package com.sap.aii.af.service.administration.api.monitoring;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The ChannelState class represents the different states a monitored channel can have. All
 * possible states are defined in this class and no other state than the registered can occur.
 */
public class ChannelState implements Serializable, Comparable {

    private static final String _ERROR_TEXT = "ERROR";
    /**
     * The numeric values define the ordering used by compareTo: INACTIVE 1 < OK 2 < ERROR 3, so
     * sorting ascending puts errors last and the maximum is the worst state.
     */
    private static final int _ERROR_VALUE = 3;
    private static final String _OK_TEXT = "OK";
    private static final int _OK_VALUE = 2;
    private static final String _INACTIVE_TEXT = "INACTIVE";
    private static final int _INACTIVE_VALUE = 1;

    /**
     * Represents the state of "the last messages could not be sent"
     */
    public static final ChannelState ERROR = new ChannelState(_ERROR_TEXT, _ERROR_VALUE);

    /**
     * Represents the state of "the channel is not active i.e. stopped"
     */
    public static final ChannelState INACTIVE = new ChannelState(_INACTIVE_TEXT, _INACTIVE_VALUE);

    /**
     * Represents the state of "last messages are successfully sent or received"
     */
    public static final ChannelState OK = new ChannelState(_OK_TEXT, _OK_VALUE);

    /** The string. */
    protected String text;

    /** The numeric value for ordering this object. */
    private int value;

    /**
     * Creates a new ChannelState.
     * 
     * @param text The text.
     * @param value The value.
     */
    protected ChannelState(String text, int value) {
        // The constructor is protected, so subclasses can create further instances; readResolve
        // still maps those back to one of the three registered constants by text.
        this.text = text;
        this.value = value;
    }

    /**
     * Returns the text in a human readable format.
     * 
     * @return The text.
     */
    public String toString() {
        return text;
    }

    /**
     * Maps a String to a ChannelState. Returns the registered ChannelState associated with a
     * particular String. Throws IllegalArgumentException if no such ChannelState exists.
     * 
     * @return The registered ChannelState
     * @throws IllegalArgumentException Thrown if no such ChannelState exists.
     */
    public static ChannelState valueOf(String statusString) {
        if (statusString == null) {
            throw new NullPointerException("Argument was null");
        }
        // Exact, case-sensitive match against the registered texts; null gives
        // NullPointerException and any other string IllegalArgumentException.
        if (statusString.equals(_ERROR_TEXT)) {
            return ERROR;
        } else if (statusString.equals(_OK_TEXT)) {
            return OK;
        } else if (statusString.equals(_INACTIVE_TEXT)) {
            return INACTIVE;
        } else {
            throw new IllegalArgumentException("Unknown ChannelState string: " + statusString);
        }
    }

    /**
     * Allows to replace an instance of this class after reading it from an object input stream.
     * <p>
     * The deserialized text is mapped to the registered ChannelState. If there's no match an
     * InvalidObjectException is thrown.
     * 
     * @return the instance which was replaced from the stream
     * @throws ObjectStreamException in case something went wrong
     */
    protected Object readResolve() throws ObjectStreamException {
        try {
            // Deserialization resolves to the shared constant, which keeps == comparisons valid;
            // an unknown or null text becomes InvalidObjectException.
            return valueOf(text);
        } catch (Exception e) {
            throw new InvalidObjectException("Invalid value: " + text);
        }
    }

    /**
     * We implement the method of the Comparable interface and accept only Objects of the same type.
     * If another type is given a ClassCastException is thrown. Otherwise a simple cast is done and
     * the given object is compared.
     * 
     * @param o the object to be compared
     * @return -1, 0 or 1 for less, equal or greater
     */
    public int compareTo(Object o) {
        if (o == null) {
            throw new NullPointerException("Object o was null");
        }

        // A ChannelState argument is routed to the typed overload, so both compareTo methods give
        // the same answer.
        if (o instanceof ChannelState) {
            return compareTo((ChannelState)o);
        } else {
            throw new ClassCastException("Got " + o.getClass().getName()
                + " but expected ChannelState.");
        }
    }

    /**
     * Compares two ChannelStates. First we run a check if the given parameter is null. In case it
     * is we throw a NullPointerException. Otherwise we compare the values.
     * 
     * @return -1, 0 or 1 for less, equal or greater
     */
    public int compareTo(ChannelState s) {
        if (s == null) {
            throw new NullPointerException("Argument was null");
        }
        // Only the value field is compared; the text plays no part, so two states with equal
        // values compare as 0.
        if (value > s.value) {
            return 1;
        }
        if (value < s.value) {
            return -1;
        }
        if (value == s.value) {
            return 0;
        }
        // Unreachable for int values, since one of the three comparisons above always holds.
        throw new RuntimeException("Failed to compare " + value + " to " + s.value + ".");
    }
}
