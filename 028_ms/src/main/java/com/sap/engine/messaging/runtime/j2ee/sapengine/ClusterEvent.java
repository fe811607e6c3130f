/*
 * A type-safe enumeration of the request kinds exchanged between cluster nodes, where each kind is
 * one static instance holding an int code from 0 to 22. intValue gives the code, valueOf turns a
 * code back into its instance, and toString looks up the name in CLUSTER_EVENTS by code.
 * readResolve swaps every deserialized copy for the matching static instance, so == comparisons
 * hold after transfer. Adding a kind needs a new code, a constant, a name at that index in
 * CLUSTER_EVENTS, a branch in valueOf and an entry in clusterEvents; leaving one out puts valueOf,
 * toString or getClusterEvents out of step.
 */
package com.sap.engine.messaging.runtime.j2ee.sapengine;

import com.sap.engine.messaging.runtime.ClusterException;
import com.sap.engine.messaging.impl.util.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class ClusterEvent implements Serializable {

    public static final String VERSION_ID =
            "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/runtime/j2ee/sapengine/ClusterEvent.java#1 $";


    /**
     * Must be declared before the constants: static fields initialise in textual order, and the
     * constructor calls TRACE, which would still be null if it came later.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);


    /**
     * Codes double as indexes into CLUSTER_EVENTS and are what valueOf decodes after transfer, so
     * they must stay contiguous from 0 and in the same order as that array.
     */
    private static final int _RESEND_MESSAGE = 0;
    private static final int _REDELIVER_MESSAGE = 1;
    private static final int _FAIL_MESSAGE = 2;
    private static final int _GET_MEMORY_MESSAGES = 3;
    private static final int _GET_MESSAGE_BYTES = 4;
    private static final int _GET_MESSAGE_BEAN = 5;
    private static final int _HAS_AUDIT_ENTRIES = 6;
    private static final int _GET_AUDIT_ENTRIES = 7;
    private static final int _GET_RECOVERED_AUDIT_ENTRIES = 8;
    private static final int _REINIT_SCHEDULER = 9;
    private static final int _GET_STATUS = 10;
    private static final int _SCHEDULE_ARCH_JOB = 11;
    private static final int _UNSCHEDULE_ARCH_JOB = 12;
    private static final int _UPDATE_ARCH_JOB_STATUS = 13;
    private static final int _TRIGGER_SEQUENCERS = 14;
    private static final int _GET_MEM_AUDIT_COUNT = 15;
    private static final int _RECOVER_FROM_DB_LOSS = 16;
    private static final int _GET_MEM_MSG_COUNT = 17;
    private static final int _EOIO_SC_MIGRATION = 18;

    private static final int _RESET_STATUS_SYSTEM = 19;
    private static final int _RESET_STATUS_MESSAGE = 20;

    private static final int _GET_MESSAGE_MATRIX = 21;

    private static final int _FAIL_MESSAGE_NOALERT = 22;

    /**
     * Each constant is created once during class initialisation; these are the only instances the
     * class itself builds.
     */
    public static final ClusterEvent RESEND_MESSAGE =
            new ClusterEvent(_RESEND_MESSAGE);
    public static final ClusterEvent REDELIVER_MESSAGE =
            new ClusterEvent(_REDELIVER_MESSAGE);
    public static final ClusterEvent FAIL_MESSAGE =
            new ClusterEvent(_FAIL_MESSAGE);
    public static final ClusterEvent GET_MEMORY_MESSAGES =
            new ClusterEvent(_GET_MEMORY_MESSAGES);
    public static final ClusterEvent GET_MESSAGE_BYTES =
            new ClusterEvent(_GET_MESSAGE_BYTES);
    public static final ClusterEvent GET_MESSAGE_BEAN =
            new ClusterEvent(_GET_MESSAGE_BEAN);
    public static final ClusterEvent HAS_AUDIT_ENTRIES =
            new ClusterEvent(_HAS_AUDIT_ENTRIES);
    public static final ClusterEvent GET_AUDIT_ENTRIES =
            new ClusterEvent(_GET_AUDIT_ENTRIES);
    public static final ClusterEvent GET_RECOVERED_AUDIT_ENTRIES =
            new ClusterEvent(_GET_RECOVERED_AUDIT_ENTRIES);
    public static final ClusterEvent REINIT_SCHEDULER =
            new ClusterEvent(_REINIT_SCHEDULER);
    public static final ClusterEvent GET_STATUS =
            new ClusterEvent(_GET_STATUS);
    public static final ClusterEvent SCHEDULE_ARCH_JOB =
            new ClusterEvent(_SCHEDULE_ARCH_JOB);
    public static final ClusterEvent UNSCHEDULE_ARCH_JOB =
            new ClusterEvent(_UNSCHEDULE_ARCH_JOB);
    public static final ClusterEvent UPDATE_ARCH_JOB_STATUS =
            new ClusterEvent(_UPDATE_ARCH_JOB_STATUS);
    public static final ClusterEvent TRIGGER_SEQUENCERS =
            new ClusterEvent(_TRIGGER_SEQUENCERS);
    public static final ClusterEvent GET_MEM_AUDIT_COUNT =
            new ClusterEvent(_GET_MEM_AUDIT_COUNT);
    public static final ClusterEvent RECOVER_FROM_DB_LOSS =
            new ClusterEvent(_RECOVER_FROM_DB_LOSS);
    public static final ClusterEvent GET_MEM_MSG_COUNT =
            new ClusterEvent(_GET_MEM_MSG_COUNT);
    public static final ClusterEvent EOIO_SC_MIGRATION =
            new ClusterEvent(_EOIO_SC_MIGRATION);
    public static final ClusterEvent RESET_STATUS_SYSTEM =
            new ClusterEvent(_RESET_STATUS_SYSTEM);
    public static final ClusterEvent RESET_STATUS_MESSAGE =
            new ClusterEvent(_RESET_STATUS_MESSAGE);
    public static final ClusterEvent GET_MESSAGE_MATRIX =
            new ClusterEvent(_GET_MESSAGE_MATRIX);
    public static final ClusterEvent FAIL_MESSAGE_NOALERT =
            new ClusterEvent(_FAIL_MESSAGE_NOALERT);


    /**
     * An instance field, so every instance carries its own copy, and it is serialized along with
     * value. The order must match the codes: value 0 gives "RESEND_MESSAGE", and value 22 gives
     * "FAIL_MESSAGE_NOALERT", the 23rd entry.
     */
    private String[] CLUSTER_EVENTS = new String[]{"RESEND_MESSAGE",
        "REDELIVER_MESSAGE", "FAIL_MESSAGE", "GET_MEMORY_MESSAGES",
        "GET_MESSAGE_BYTES",
        "GET_MESSAGE_BEAN", "HAS_AUDIT_ENTRIES", "GET_AUDIT_ENTRIES",
        "GET_RECOVERED_AUDIT_ENTRIES", "REINIT_SCHEDULER", "GET_STATUS",
        "SCHEDULE_ARCH_JOB", "UNSCHEDULE_ARCH_JOB", "UPDATE_ARCH_JOB_STATUS",
        "TRIGGER_SEQUENCERS", "GET_MEM_AUDIT_COUNT", "RECOVER_FROM_DB_LOSS",
        "GET_MEM_MSG_COUNT", "EOIO_SC_MIGRATION", "RESET_STATUS_SYSTEM",
        "RESET_STATUS_MESSAGE", "GET_MESSAGE_MATRIX", "FAIL_MESSAGE_NOALERT"};

    /**
     * Holds all 23 constants once each, but not in code order, so an element's position is not its
     * code. It is declared after the constants, so none of its slots is null.
     */
    private static final ClusterEvent[] clusterEvents = new ClusterEvent[]{
        ClusterEvent.FAIL_MESSAGE, ClusterEvent.FAIL_MESSAGE_NOALERT,
        ClusterEvent.GET_AUDIT_ENTRIES,
        ClusterEvent.GET_MEM_AUDIT_COUNT, ClusterEvent.GET_MEMORY_MESSAGES,
        ClusterEvent.GET_MESSAGE_BEAN,
        ClusterEvent.GET_MESSAGE_BYTES, ClusterEvent.GET_RECOVERED_AUDIT_ENTRIES,
        ClusterEvent.GET_STATUS, ClusterEvent.HAS_AUDIT_ENTRIES,
        ClusterEvent.RECOVER_FROM_DB_LOSS,
        ClusterEvent.REDELIVER_MESSAGE, ClusterEvent.REINIT_SCHEDULER,
        ClusterEvent.RESEND_MESSAGE, ClusterEvent.SCHEDULE_ARCH_JOB,
        ClusterEvent.TRIGGER_SEQUENCERS,
        ClusterEvent.UNSCHEDULE_ARCH_JOB, ClusterEvent.UPDATE_ARCH_JOB_STATUS,
        ClusterEvent.GET_MEM_MSG_COUNT, ClusterEvent.EOIO_SC_MIGRATION,
        ClusterEvent.RESET_STATUS_SYSTEM, ClusterEvent.RESET_STATUS_MESSAGE,
        ClusterEvent.GET_MESSAGE_MATRIX};

    /**
     * The code that toString indexes by and that readResolve maps back to a constant.
     */
    private int value;

    /**
     * Package-private, so code in this package can make further instances; each stays distinct
     * from the constants under == until a serialization round trip resolves it.
     */
    ClusterEvent(int value) {
        final String SIGNATURE = "ClusterEvent(int)";
        TRACE.entering(SIGNATURE, new Object[]{new Integer(value)});

        this.value = value;

        TRACE.exiting(SIGNATURE);
    }

    public int intValue() {
        final String SIGNATURE = "intValue()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE, new Integer(value));
        return value;
    }

    /**
     * Tests the codes one by one and returns the shared instance; for example, 22 returns
     * FAIL_MESSAGE_NOALERT even though it is tested fourth. Any code outside 0 to 22, such as 23
     * or -1, throws ClusterException.
     */
    public static ClusterEvent valueOf(int eventType) throws ClusterException {
        final String SIGNATURE = "valueOf(int)";
        TRACE.entering(SIGNATURE, new Object[]{new Integer(eventType)});

        if (eventType == _RESEND_MESSAGE) {
            return RESEND_MESSAGE;

        } else if (eventType == _REDELIVER_MESSAGE) {
            return REDELIVER_MESSAGE;

        } else if (eventType == _FAIL_MESSAGE) {
            return FAIL_MESSAGE;

        } else if (eventType == _FAIL_MESSAGE_NOALERT) {
            return FAIL_MESSAGE_NOALERT;

        } else if (eventType == _GET_MEMORY_MESSAGES) {
            return GET_MEMORY_MESSAGES;

        } else if (eventType == _GET_MESSAGE_BYTES) {
            return GET_MESSAGE_BYTES;

        } else if (eventType == _GET_MESSAGE_BEAN) {
            return GET_MESSAGE_BEAN;

        } else if (eventType == _HAS_AUDIT_ENTRIES) {
            return HAS_AUDIT_ENTRIES;

        } else if (eventType == _GET_AUDIT_ENTRIES) {
            return GET_AUDIT_ENTRIES;

        } else if (eventType == _GET_RECOVERED_AUDIT_ENTRIES) {
            return GET_RECOVERED_AUDIT_ENTRIES;

        } else if (eventType == _REINIT_SCHEDULER) {
            return REINIT_SCHEDULER;

        } else if (eventType == _GET_STATUS) {
            return GET_STATUS;

        } else if (eventType == _SCHEDULE_ARCH_JOB) {
            return SCHEDULE_ARCH_JOB;

        } else if (eventType == _UNSCHEDULE_ARCH_JOB) {
            return UNSCHEDULE_ARCH_JOB;

        } else if (eventType == _UPDATE_ARCH_JOB_STATUS) {
            return UPDATE_ARCH_JOB_STATUS;

        } else if (eventType == _TRIGGER_SEQUENCERS) {
            return TRIGGER_SEQUENCERS;

        } else if (eventType == _GET_MEM_AUDIT_COUNT) {
            return GET_MEM_AUDIT_COUNT;

        } else if (eventType == _RECOVER_FROM_DB_LOSS) {
            return RECOVER_FROM_DB_LOSS;

        } else if (eventType == _GET_MEM_MSG_COUNT) {
            return GET_MEM_MSG_COUNT;

        } else if (eventType == _EOIO_SC_MIGRATION) {
            return EOIO_SC_MIGRATION;

        } else if (eventType == _RESET_STATUS_SYSTEM) {
            return RESET_STATUS_SYSTEM;

        } else if (eventType == _RESET_STATUS_MESSAGE) {
            return RESET_STATUS_MESSAGE;

        } else if (eventType == _GET_MESSAGE_MATRIX) {
            return GET_MESSAGE_MATRIX;

        } else {
            throw new ClusterException("Unexpected ClusterEvent: " + eventType);
        }

    }

    /**
     * Indexes CLUSTER_EVENTS by value; every constant's code lies in 0 to 22, so the lookup stays
     * within the array's 23 entries.
     */
    public String toString() {
        final String SIGNATURE = "toString()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE, CLUSTER_EVENTS[value]);
        return CLUSTER_EVENTS[value];
    }

    /**
     * Resolves a deserialized instance to the matching static instance.
     */
    protected Object readResolve() throws ObjectStreamException {
        final String SIGNATURE = "readResolve()";
        TRACE.entering(SIGNATURE);

        // A code that valueOf does not know, for example 23 sent by a peer, is turned into
        // InvalidObjectException, so deserialization fails with a stream error rather than
        // ClusterException.
        try {
            // Returning the static instance discards the freshly read object, which keeps one
            // instance per code in each JVM.
            Object o = valueOf(value);
            TRACE.exiting(SIGNATURE, o);
            return o;
        } catch (Exception e) {
            ObjectStreamException ee = new InvalidObjectException(
                    "Invalid value " + value);
            TRACE.throwing(SIGNATURE, ee);
            throw ee;
        }
    }

    public static ClusterEvent[] getClusterEvents() {
        final String SIGNATURE = "getClusterEvents()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE, clusterEvents);
        // Returns the shared static array, not a copy, so a caller writing into it changes what
        // every later caller sees.
        return clusterEvents;
    }
}
