/*
 * Enum-style set of connection protocols, each instance keyed by a type string; getFromCode looks
 * an instance up by that string through the base Enum class.
 */
package com.sap.aii.ib.clsif.login;

public class Protocol extends com.sap.aii.ib.core.util.Enum {

    private static final long serialVersionUID = 42L;

    // type strings for internal use only
    static final String PROTOCOL_P4 = "P4";
    static final String PROTOCOL_P4S = "P4S";
    static final String PROTOCOL_P4NI = "P4NI";
    /**
     * The code string for P4NIS is "P4SNI", not the constant's name, so lookups for this protocol
     * must pass "P4SNI".
     */
    static final String PROTOCOL_P4NIS = "P4SNI";
    static final String PROTOCOL_P4HTTP = "P4HTTP";
    static final String PROTOCOL_IIOP = "IIOP";

    // enum only for APIs
    public static final Protocol P4 = new Protocol(PROTOCOL_P4);
    public static final Protocol P4S = new Protocol(PROTOCOL_P4S);
    public static final Protocol P4HTTP = new Protocol(PROTOCOL_P4HTTP);
    public static final Protocol IIOP = new Protocol(PROTOCOL_IIOP);
    public static final Protocol P4NI = new Protocol(PROTOCOL_P4NI);
    public static final Protocol P4NIS = new Protocol(PROTOCOL_P4NIS);

    private Protocol(String type) {
        super(type);
    }

    /**
     * Delegates to the base lookup, passing this class so only Protocol instances are searched.
     */
    public static Protocol getFromCode(String code) {
        return getFromCode(Protocol.class, code);
    }
}
