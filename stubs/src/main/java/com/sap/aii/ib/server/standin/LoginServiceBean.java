// Part of the stand-in for the builder server (see BuilderServer): the login session bean
// (business interface ib.sbeans.login.LoginServiceBI, called members only).
package com.sap.aii.ib.server.standin;

import javax.annotation.PreDestroy;

import com.sap.aii.ib.core.login.UserAuthenticationException;
import com.sap.aii.ib.core.session.ISessionInformation;
import com.sap.aii.ib.core.util.SystemMessage;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.guid.IGUID;

public class LoginServiceBean {

    /**
     * the key of the caller's session, one per user, which the client takes as the user's name
     * (its files per user, such as the script server's, are named by it); refused without a
     * logged-in user
     */
    public String login(Language preferredLanguage) throws UserAuthenticationException {
        if (!BuilderSessions.INSTANCE.hasSession()) {
            throw new UserAuthenticationException(new BabelMessage(
                    "com.sap.aii.ib.core.login.rb_all.NOT_AUTHENTICATED", new Object[0]));
        }
        return BuilderSessions.INSTANCE.getCurrentUserName();
    }

    public void setUserPreferredContentLanguage(Language preferredLanguage) {
        ISessionInformation session = BuilderSessions.INSTANCE.getCurrentSession();
        if (session != null) {
            session.setUserPreferredContentLanguage(preferredLanguage);
        }
    }

    /** takes the client session's content language over into the server session */
    public void syncWithClientSession(ISessionInformation sessionInfo) {
        setUserPreferredContentLanguage(sessionInfo.getUserPreferredContentLanguage());
    }

    /** the stand-in sends no system messages */
    public SystemMessage[] getSystemMessages(IGUID formerLoginTime) {
        return new SystemMessage[0];
    }

    public int getNoOfFailedAttempts() {
        return BuilderServer.get().failedAttempts(BuilderSessions.INSTANCE.getCurrentUserName());
    }

    /** passwords of the stand-in do not expire */
    public long getPasswordExpirationNotificationDays() {
        return -1;
    }

    public void logout() {
        BuilderSessions.INSTANCE.logout();
    }

    /** the program's host stops the server's beans: the server stops */
    @PreDestroy
    public void stop() {
        BuilderServer.stop();
    }
}
