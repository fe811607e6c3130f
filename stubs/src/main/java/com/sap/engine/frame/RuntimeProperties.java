// Stands in for the application server's per-thread runtime properties (such as the current
// user, id 2). Values are kept per thread; nothing is set unless a caller puts it there.
package com.sap.engine.frame;

import java.util.HashMap;
import java.util.Map;

public final class RuntimeProperties {

    private static final ThreadLocal<Map<Integer, String>> VALUES = ThreadLocal.withInitial(HashMap::new);

    private RuntimeProperties() {
    }

    public static String get(int id) {
        String value = VALUES.get().get(id);
        // the current user, unless set here, is the caller of the thread's security context
        return value == null && id == 2 ? com.sap.engine.interfaces.security.SecurityThreadContext.getCallerPrincipal().getName() : value;
    }

    public static void set(int id, String value) {
        VALUES.get().put(id, value);
    }
}
