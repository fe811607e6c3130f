package com.sap.engine.messaging.impl.api.collector;

import com.sap.engine.interfaces.messaging.api.Message;

/**
 * The header values that make messages one bulk: sender party and service, receiver party and
 * service, interface name and namespace. "*" (or null) matches any value.
 */
public class BulkKey {

    public static final String ANY = "*";

    private final String[] values;

    public BulkKey(String fromParty, String toParty, String fromService, String toService, String action,
            String actionNamespace) {
        // The order of the values is fixed, and matches() compares by position: sender party,
        // receiver party, sender service, receiver service, action name, and then the action's
        // type.
        values = new String[] {fromParty, toParty, fromService, toService, action, actionNamespace};
    }

    /** whether the message's header values match this key */
    public boolean matches(Message m) {
        String[] mv = {
            m.getFromParty() == null ? null : m.getFromParty().getName(),
            m.getToParty() == null ? null : m.getToParty().getName(),
            m.getFromService() == null ? null : m.getFromService().getName(),
            m.getToService() == null ? null : m.getToService().getName(),
            m.getAction() == null ? null : m.getAction().getName(),
            m.getAction() == null ? null : m.getAction().getType()};
        for (int i = 0; i < values.length; i++) {
            String v = values[i];
            // A header the message lacks is compared as "". So a key value of "" matches only a
            // missing header, while null or "*" matches anything.
            if (v != null && !ANY.equals(v) && !v.equals(mv[i] == null ? "" : mv[i])) {
                return false;
            }
        }
        return true;
    }

    public boolean equals(Object o) {
        // Keys with the same six values in the same order are equal. That makes a second
        // registration under an equal key replace the first bulk.
        return o instanceof BulkKey && java.util.Arrays.equals(values, ((BulkKey) o).values);
    }

    public int hashCode() {
        return java.util.Arrays.hashCode(values);
    }

    public String toString() {
        return "BulkKey" + java.util.Arrays.toString(values);
    }
}
