package com.sap.aii.ib.clsif.login;

import com.sap.aii.ib.core.filter.IFilterDefinition;
import com.sap.aii.ib.core.filter.IFilterInformation;
import com.sap.aii.ib.core.login.LoginServiceException;
import com.sap.aii.ib.core.login.ServerAccessException;
import com.sap.aii.ib.core.login.UserAuthenticationException;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.service.Service;
import com.sap.aii.ib.core.session.ISessionInformation;
import com.sap.aii.ib.core.sysinfo.SystemInfo;
import com.sap.aii.ib.core.xiitem.XiServerItemException;
import com.sap.aii.ib.gui.login.DebugRouterData;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.ReconnectRuntimeException;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.Set;

/**
 * This interface is the place where <i>basic</i> services are provided.
 * <p>
 * The main responsibilities are logging on to an AII installation and get all the informations a user needs to
 * do so. In the same manner users can log off.
 */
public interface LoginService extends Service {

    /**
     * Starts the login process.
     */
    public abstract void login(final String user, final String password) throws ServerAccessException, UserAuthorizationException,
            UserAuthenticationException, LoginServiceException;

    /**
     * Same as the two-argument login, with a language added.
     */
    public abstract void login(final String user, final String password, final Language sapLanguage)
            throws ServerAccessException, UserAuthorizationException, UserAuthenticationException, LoginServiceException;

    /**
     * A login variant with no password argument.
     */
    public abstract void login(final String user, final Language sapLanguage) throws ServerAccessException, UserAuthorizationException,
            UserAuthenticationException, LoginServiceException;

    /**
     * Overloaded variant of {@link #login(String, String, Language)} with additional debug router parameter.
     */
    public abstract void login(final String user, final String password, final Language sapLanguage, final DebugRouterData debugRouterData)
            throws ServerAccessException, UserAuthorizationException, UserAuthenticationException, LoginServiceException;

    /**
     * Overloaded variant of {@link #login(String, String, Language, DebugRouterData)} with additional server parameter.
     */
    public abstract void login(final String server, final String user, final String password, final Language sapLanguage,
            final DebugRouterData debugRouterData) throws ServerAccessException, UserAuthorizationException, UserAuthenticationException,
            LoginServiceException;

    /**
     * Full variant that also takes a usage profile; the exceptions are declared in a different
     * order, which has no effect.
     */
    public abstract void login(final String server, final String user, final String password, final Language sapLanguage,
            final DebugRouterData debugRouterData, final String profile) throws UserAuthorizationException, UserAuthenticationException,
            LoginServiceException, ServerAccessException;

    /**
     * Sets application's user preferred content language (the primary Installed Language of the logged on user).
     * 
     * @param save trigger permanently setting and saving of the new primary Installed Language of the logged on user
     * @param ignoreListeners set to true to ignore listeners
     */
    public abstract void setUserPreferredContentLanguage(Language language, boolean save, boolean ignoreListeners) throws LoginServiceException;

    /**
     * Method to force the preparation of the application for change of user preferred content language.
     */
    public abstract void registerUserPreferredContentLanguagePropertyChangeListener();

    /**
     * Log off from the connected system.
     */
    public abstract void logout();

    /**
     * List all installed languages.
     */
    Language[] getInstalledLanguages() throws LoginServiceException;

    /**
     * Obtain an session bean that can interact with the current AII installation.
     * 
     * @param jndiName the JNDI name of the bean
     */
    public abstract Object getBusinessInterface(String jndiName) throws ReconnectRuntimeException;

    /**
     * Invalidates the session bean obtained for the given JNDI name.
     * 
     * @param jndiName the JNDI name of the bean
     */
    public abstract void invalidateBusinessInterface(String jndiName);

    /**
     * Get the current system messages.
     */
    MessageList getSystemMessages() throws LoginServiceException;

    /**
     * Send a system message.
     */
    void sendSystemMessage(Message message) throws LoginServiceException;

    /**
     * Resets the service's message-reader.
     */
    void resetMessageReader();

    /**
     * Get the system information for a certain server.
     */
    public abstract SystemInfo getServerInformation(String sapSystem);

    /**
     * Getting all allowed filter definitions for the current user.
     * 
     * @return Collection with allowed filter definitions
     * @throws ResourceException
     */
    Set<IFilterDefinition> findAllowedFilterDefinitions() throws QueryServiceException, ResourceException, UserAuthorizationException;

    /**
     * Returns the allowed usage profiles for the current user.
     * 
     * @return Collection with allowed usage profiles.
     * @throws UserAuthorizationException
     * @throws ResourceException
     * @throws XiServerItemException
     */
    Set<IFilterInformation> getAllowedUsageProfiles() throws UserAuthorizationException, ResourceException, XiServerItemException;

    /**
     * synchronize the informations about a client session between the client and the server side
     * 
     * @param sessionInformation client information
     * @throws LoginServiceException
     */
    void syncWithClientSession(ISessionInformation sessionInformation) throws LoginServiceException;

    /**
     * Public method to enable external components to inform the login service about problems that were encountered. As a result, the login service
     * verifies if a reconnect is required.
     */
    public abstract void reconnect(Throwable connectExc) throws ReconnectRuntimeException;

    /**
     * Number of failed login attempts.
     */
    int getNoOfFailedAttempts();

    /**
     * Number of days before password expiration on which the user is notified.
     */
    long getPasswordExpirationNotificationDays();

}
