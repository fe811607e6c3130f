package com.sap.aii.ib.sbeans.login;

import com.sap.aii.ib.core.filter.IFilterDefinition;
import com.sap.aii.ib.core.filter.IFilterInformation;
import com.sap.aii.ib.core.login.LoginServiceException;
import com.sap.aii.ib.core.login.UserAuthenticationException;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.session.ISessionInformation;
import com.sap.aii.ib.core.sysinfo.SystemInfo;
import com.sap.aii.ib.core.util.SystemMessage;
import com.sap.aii.ib.core.xiitem.XiServerItemException;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.guid.IGUID;

import java.rmi.RemoteException;
import java.util.Set;

/**
 * The login service methods.
 *
 */

public interface LoginServiceBI extends GeneralBusinessInterface
{
    /**
     * Login.
     *
     * Because of the client-server architecture, the login process consists
     * of two substeps. After a JAAS login has been performed successfully
     * on the client side, this method has to be called to finish the login
     * to the server context.
     *
     * The login service holds exactly one user session on the server side
     * for each EntryPointId. If session information is already available
     * for the EntryPointId specified in the usercontext this information
     * will be used, if not new session information will be generated.
     *
     * @param preferredLanguage Indicates the users preferred documentation language
     * @return session key
     * @exception RemoteException in case of a communication failure
     * @exception LoginServiceException if login fails for some reason.
     * @exception UserAuthenticationException in case of a login failure
     */

    String
    login(Language preferredLanguage) throws
        RemoteException, LoginServiceException, UserAuthenticationException;

    /**
     * Set's the user preferred content language.
     *
     * The user preferred content language will be used as standard language
     * during calls  to the Query Service and the Link Service.
     */

    void
    setUserPreferredContentLanguage(Language preferredLanguage) throws
        RemoteException, LoginServiceException;

    /**
     * Synchronizes server session with a client session.
     *
     * This method finishes the login process of the sbs' mode of operation.
     * This method has to be called within the login method of the client
     * session of the respective mode of operation. The sbs extracts the
     * needed information from the parameter object. Any further communication
     * between sbs (server) and jbs (client) will just contain the respective
     * external session key.
     *
     * @param sessionInfo extended session inforation
     * @exception RemoteException in case of a communication failure
     * @exception LoginServiceException in case of a login failure.
     */

    void
    syncWithClientSession(ISessionInformation sessionInfo) throws
        RemoteException, LoginServiceException;

    /**
     * Logout method.
     *
     * @exception RemoteException
     */

    void
    logout() throws
        RemoteException;

    /**
     * Sends system message to all users currently signed in to the Repository.
     *
     * @param message Message to be sent to users
     * @exception RemoteException
     * @exception LoginServiceException
     */

    void
    sendSystemMessage(Message message) throws
        RemoteException, LoginServiceException;

    /**
     * Gets all system messages stored in the repository and after last login.
     *
     * The current time used for calculating the timeframe in which messages
     * are still valid. Messages whose validity time has expired in the timeframe
     * are marked as obsolete and getSystemInfo will return null for these messages.
     *
     * @param formerLoginTime login time of last login
     * @return array of system messages
     * @exception RemoteException
     * @exception LoginServiceException
     */

    SystemMessage[]
    getSystemMessages(IGUID formerLoginTime) throws
        RemoteException, LoginServiceException;

    /**
     * Returns the global system information for the server with the given name.
     *
     * @param hostID Name of server
     * @return System information
     * @exception RemoteException
     */

    SystemInfo
    getServerInformation(String hostID) throws
        RemoteException;

    /**
     * Gets all the filter definitions that are allowed to be used by the current user.
     * <br><br>
     * A user is allowed to use a filter definition if he has read authorization after
     * filtering is applied to the filter definition itself too.<br>
     * Example1: filter definition "X" does not match filter definition "X"<br>
     * Example2: filter definition "X" matches filter definition "X.?"<br><br>
     *
     * The filter definitions found are in the language of the user's preferred contentLanguage
     * that is set on the client.
     *
     * @return Set containing an IFilterDefinition objects, may be empty
     * @exception UserAuthorizationException
     * @exception QueryServiceException
     */

	Set<IFilterDefinition>
    findAllowedFilterDefinitions() throws
        RemoteException, QueryServiceException, ResourceException, UserAuthorizationException;

	/**
     * Returns the usage profiles (in compressed format) for which no history list exists,
     * a history list for them should be created by GUI.
     *
     * @return set of IFilterInformation objects, may be empty
     * @throws RemoteException, UserAuthorizationException, ResourceException
     */

    Set<IFilterInformation>
    getAllowedUsageProfiles() throws
        RemoteException, UserAuthorizationException, ResourceException, XiServerItemException;

    /**
     * Returns the NoOfFailedAttempts login module value length from
     * the login module parameter
     * The login module calling this method should authenticate upto NoOfFailedAttempts
     *
     */

	public int
	getNoOfFailedAttempts();

	/**
     * Returns the PasswordExpirationNotificationDays for the logon session
     */
	public long
    getPasswordExpirationNotificationDays();
}
