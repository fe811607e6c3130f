package com.sap.aii.ib.client.session;

import com.sap.aii.ib.core.session.ISessionInformation;
import com.sap.aii.ib.core.session.NoSessionFoundException;
import com.sap.aii.utilxi.core.strings.Language;

/**
 * Manager class for handling of user session information.
 *
 */
public class ClientSessionInformationProvider implements IClientSessionInformationProvider {

  /**
   * Created eagerly when the class loads, so getInstance never returns null.
   */
  private static ClientSessionInformationProvider instance = new ClientSessionInformationProvider();

  /**
   * Null means nobody is logged in; login and logout are the only writers shown, without
   * synchronization.
   */
  protected IClientSessionInformation session;

  /**
   * This method returns the instance of the ClientSessionInformationProvider.
   *
   * @return singleton instance of the ClientSessionInformationProvider
   */
  public static ClientSessionInformationProvider getInstance() {
    return instance;
  }

  /**
   * Private constructor for singleton pattern.
   */
  private ClientSessionInformationProvider() {
  }

  /**
   * {@inheritDoc}
   */
  public IClientSessionInformation getCurrentClientSession() {
    // The cast holds because only login assigns this field, always with a
    // ClientSessionInformation.
    return (IClientSessionInformation) getCurrentSession();
  }

  /**
   * Returns the session of the logged in user.
   *
   * @return the session information if a user is logged in
   * @throws NoSessionFoundException if no user is logged in
   */
  public ISessionInformation getCurrentSession() {
    // Callers that must not fail should check hasSession first instead of catching this.
    if (session == null) {
      throw new NoSessionFoundException();
    }
    return session;
  }

  /**
   * {@inheritDoc}
   */
  public void logout() {
    // After this, getCurrentSession and the user name and language getters throw
    // NoSessionFoundException.
    session = null;
  }

  /**
   * {@inheritDoc}
   */
  public IClientSessionInformation login(String userName, Language userLanguage,
      Language defaultContentOriginalLanguage, String ticket, String authHash) {
    // Replaces any existing session without logging it out first.
    session = new ClientSessionInformation(userName, userLanguage, defaultContentOriginalLanguage, ticket, authHash);
    return session;
  }

  /**
   * {@inheritDoc}
   */
  public Language getCurrentUserLanguage() {
    // Throws NoSessionFoundException when nobody is logged in.
    return getCurrentSession().getUserLanguage();
  }

  /**
   * {@inheritDoc}
   */
  public String getCurrentUserName() {
    return getCurrentSession().getUserName();
  }

  /**
   * {@inheritDoc}
   */
  public boolean hasSession() {
    return session != null;
  }
  
}
