// Stands in for the application server's user session context: attributes kept for the user of
// the current request. The host keeps one context per HTTP session, current on the threads of its
// requests (WebApps); without a current
// context getSessionUserContext() gives null, as for a call outside a user session.
package com.sap.engine.session.usr;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionUserContext {

    private static final ThreadLocal<SessionUserContext> CURRENT = new ThreadLocal<>();

    private final Map<String, Object> attributes = new ConcurrentHashMap<>();

    public static SessionUserContext getSessionUserContext() {
        return CURRENT.get();
    }

    /** makes the context current for this thread (null: none) */
    public static void setSessionUserContext(SessionUserContext context) {
        if (context == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(context);
        }
    }

    public void addAttribute(String name, Object value) throws UserContextException, IOException {
        if (name == null || value == null) {
            throw new UserContextException("attribute name and value are needed");
        }
        attributes.put(name, value);
    }

    public Object getAttribute(String name) throws UserContextException, IOException {
        return attributes.get(name);
    }

    public void removeAttribute(String name) throws UserContextException, IOException {
        attributes.remove(name);
    }
}
