package com.sap.aii.ib.client.session;

import com.sap.aii.ib.core.session.ISessionInformationProvider;
import com.sap.aii.utilxi.core.strings.Language;

/**
 * Interface defining the handling of user session information.
 *
 */
public interface IClientSessionInformationProvider extends ISessionInformationProvider {

  /**
   * Returns the current Session information.
   *
   * @return the current session information instance of the logged in user
   */
  public IClientSessionInformation getCurrentClientSession();

  /**
   * Logs the given user in. If there is already a user logged
   * in, that session is replaced.
   *
   * @param userName name of user
   * @param userLanguage user language
   * @param defaultContentOriginalLanguage falls back to this language if Originallanguage isn't translated
   * @param ticket the ticket
   * @param authHash the authentication hash
   * @return session information instance containing the information of the logged in user.
   */
  public IClientSessionInformation login(String userName, Language userLanguage,
      Language defaultContentOriginalLanguage, String ticket, String authHash);

}
