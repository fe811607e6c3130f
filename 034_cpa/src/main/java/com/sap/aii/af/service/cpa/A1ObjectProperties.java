package com.sap.aii.af.service.cpa;

/**
 * Extends CPAObject, so an implementation also has to provide the generic attribute getters, the
 * object type and compareTo against any CPA object.
 */
public interface A1ObjectProperties extends CPAObject {

    /**
     * Returns a String representation of an All-In-One object id, which uniquely
     * identifies an All-In-One object within a domain.
     *
     * @return A String representation of an All-In-One object id, which uniquely
     *          identifies an All-In-One object within a domain.
     */
    public String getAllInOneObjectId();

    /**
     * Returns the No Receiver Found behaviour for this all-in-One configuration.
     * @return The value that identifies the 'No Receiver Found' behaviour.
     */
    public NoReceiverFoundBehaviour getNoReceiverFoundBehaviour();

    /**
     * Returns the receiver id for this all-in-One configuration.
     * @return A String that identifies the receiver id or null if no default receiver was configured for this configuration.
     **/
    public String getDefaultReceiverId();

    /**
     * Returns the scenario identifier for this all-in-One configuration.
     * @return A String that is the scenario identifier .
     **/
    public String getScenarioIdentifier();

    /**
     * Nested in the interface, so it is implicitly public and static. It is the value returned by
     * getNoReceiverFoundBehaviour.
     */
    enum NoReceiverFoundBehaviour {
        ERROR,
        IGNORE,
        DEFAULT_RECEIVER
    }
}
