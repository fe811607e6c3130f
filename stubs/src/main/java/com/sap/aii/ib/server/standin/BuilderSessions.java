// Part of the stand-in for the builder server (see BuilderServer): the server-side sessions of the
// builder's object model. A session belongs to the thread that logged in and the threads it starts.
package com.sap.aii.ib.server.standin;

import com.sap.aii.ib.core.session.BasicSessionInformation;
import com.sap.aii.ib.core.session.ISessionInformation;
import com.sap.aii.ib.core.session.ISessionInformationProvider;
import com.sap.aii.utilxi.core.strings.Language;

public final class BuilderSessions implements ISessionInformationProvider {

    static final BuilderSessions INSTANCE = new BuilderSessions();

    private final ThreadLocal<ISessionInformation> current = new InheritableThreadLocal<>();

    private BuilderSessions() {
    }

    /** opens the session of the user on the calling thread */
    void open(String user) {
        current.set(new BasicSessionInformation(user, Language.EN, Language.EN));
    }

    public ISessionInformation getCurrentSession() {
        return current.get();
    }

    public String getCurrentUserName() {
        ISessionInformation s = current.get();
        return s == null ? null : s.getUserName();
    }

    public Language getCurrentUserLanguage() {
        ISessionInformation s = current.get();
        return s == null ? Language.EN : s.getUserLanguage();
    }

    public void logout() {
        current.remove();
    }

    public boolean hasSession() {
        return current.get() != null;
    }
}
