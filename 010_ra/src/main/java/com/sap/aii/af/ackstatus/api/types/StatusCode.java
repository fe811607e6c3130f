package com.sap.aii.af.ackstatus.api.types;

/** Code and reason text of an acknowledgement state, in the namespace of the adapter that set it. */
public class StatusCode {

    /**
     * No field is checked, and any may be null.
     */
    private final String namespace;
    private final String code;
    private final String reasonText;

    public StatusCode(String namespace, String code, String reasonText) {
        this.namespace = namespace;
        this.code = code;
        this.reasonText = reasonText;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getCode() {
        return code;
    }

    public String getReasonText() {
        return reasonText;
    }

    /**
     * "code reasonText": new StatusCode("ns", "200", "OK") prints "200 OK", and a null part prints
     * "null".
     */
    public String toString() {
        return code + " " + reasonText;
    }
}
