package com.sap.aii.af.service.administration.api.monitoring;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The ProcessState class represents the different states a monitored process can have. All
 * possible states are defined in this class and no other state than the registered can occur.
 */
public class ProcessState implements Serializable, Comparable {

    private static final String _FATAL_TEXT = "FATAL";
    /**
     * The numeric values define the ordering used by compareTo: OK 1 < ERROR 2 < FATAL 3, so the
     * maximum of a set of states is the most severe.
     */
    private static final int _FATAL_VALUE = 3;
    private static final String _ERROR_TEXT = "ERROR";
    private static final int _ERROR_VALUE = 2;
    private static final String _OK_TEXT = "OK";
    private static final int _OK_VALUE = 1;

    /**
     * Represents a fatal process state
     */
    public static final ProcessState FATAL = new ProcessState(_FATAL_TEXT, _FATAL_VALUE);

    /**
     * Represents an erroneous process state
     */
    public static final ProcessState ERROR = new ProcessState(_ERROR_TEXT, _ERROR_VALUE);

    /**
     * Represents a successful process state
     */
    public static final ProcessState OK = new ProcessState(_OK_TEXT, _OK_VALUE);

    /** The string. */
    protected String text;

    /** The numeric value for ordering this object. */
    private int value;

    /**
     * Creates a new ProcessState.
     * 
     * @param text The text.
     * @param value The value.
     */
    protected ProcessState(String text, int value) {
        // The constructor is protected, so subclasses can create further instances; readResolve
        // maps them back to a registered constant by text, or fails.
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
     * Maps a String to a ProcessState. Returns the registered ProcessState associated with a
     * particular String. Throws IllegalArgumentException if no such ProcessState exists.
     * 
     * @return The registered ProcessState
     * @throws IllegalArgumentException Thrown if no such ProcessState exists.
     */
    public static ProcessState valueOf(String statusString) {
        if (statusString == null) {
            throw new NullPointerException("Argument was null");
        }
        // Exact, case-sensitive match; null gives NullPointerException and any other text
        // IllegalArgumentException.
        if (statusString.equals(_FATAL_TEXT)) {
            return FATAL;
        } else if (statusString.equals(_ERROR_TEXT)) {
            return ERROR;
        } else if (statusString.equals(_OK_TEXT)) {
            return OK;
        } else {
            throw new IllegalArgumentException("Unknown ProcessState string: " + statusString);
        }
    }

    /**
     * Allows to replace an instance of this class after reading it from an object input stream.
     * <p>
     * The deserialized text is mapped to the registered ProcessState. If there's no match an
     * InvalidObjectException is thrown.
     * 
     * @return the instance which was replaced from the stream
     * @throws ObjectStreamException in case something went wrong
     */
    protected Object readResolve() throws ObjectStreamException {
        try {
            // Deserialization returns the shared constant, so == identity with FATAL, ERROR and OK
            // still holds; an unknown or null text is rethrown as InvalidObjectException.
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

        // A ProcessState argument is routed to the typed overload, so both compareTo methods give
        // the same result.
        if (o instanceof ProcessState) {
            return compareTo((ProcessState)o);
        } else {
            throw new ClassCastException("Got " + o.getClass().getName()
                + " but expected ProcessState.");
        }
    }

    /**
     * Compares two ProcessStates. First we run a check if the given parameter is null. In case it
     * is we throw a NullPointerException. Otherwise we compare the values.
     * 
     * @return -1, 0 or 1 for less, equal or greater
     */
    public int compareTo(ProcessState s) {
        if (s == null) {
            throw new NullPointerException("Argument was null");
        }
        // Only value is compared; text is ignored.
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
