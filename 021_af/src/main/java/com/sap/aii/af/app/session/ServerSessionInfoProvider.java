package com.sap.aii.af.app.session;

import com.sap.aii.af.app.session.ejb.UserSessionStateLocal;
import com.sap.aii.af.app.session.ejb.UserSessionStateLocalHome;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.session.GenericSessionException;
import com.sap.aii.utilxi.session.IGenericSessionInfo;
import com.sap.aii.utilxi.session.IGenericSessionInfoProvider;
import com.sap.engine.session.usr.SessionUserContext;
import com.sap.engine.session.usr.UserContextException;

import java.io.IOException;

import javax.naming.InitialContext;

/**
 * Provider for the session information. Keeps a user session state bean in
 * the user context of the session.
 */
public class ServerSessionInfoProvider implements
		IGenericSessionInfoProvider {

	private static final Logger log = Logger.getLogger( ServerSessionInfoProvider.class.getName());

	private static final String JNDINAME = "java:comp/env/ejb/UserSession";
	
	/**
	 * The class holds no instance state, so one shared instance serves every caller.
	 */
	private static final ServerSessionInfoProvider instance =   new ServerSessionInfoProvider();

	// Constant value for user context ID
	private static final String USERCONTEXTID = IGenericSessionInfo.class.getName();

	/**
	 * Retrieves the Session Info from the existing session
	 * @return the session interface or null
	 */
	public final IGenericSessionInfo getSessionInfo() {
		final SessionUserContext lUserContext = SessionUserContext.getSessionUserContext();
		if (lUserContext == null)
			return null;
		// Null here covers both cases: nothing stored yet, or reading the attribute failed,
		// because getUserSessionStateBean logs errors and swallows them.
		final UserSessionStateLocal lUserSessionStateBean = getUserSessionStateBean( lUserContext );
		if (lUserSessionStateBean == null)
			return null;

		return lUserSessionStateBean.getSessionInfo();
	}
	
	/**
	 * Store the the Session info object in the user context of the session.
	 * @throws GenericSessionException if the session object cannot be stored
	 */
	public final void storeSessionInfo(final IGenericSessionInfo aSessionInfo) 
	throws GenericSessionException
	{
		final SessionUserContext lUserContext = SessionUserContext.getSessionUserContext();
		UserSessionStateLocal lUserSessionStateBean = null;
		if (lUserContext == null) {
			log.error("Error setting session state. Could not get security context");
			throw GenericSessionException.createStoreSessionFailed();
		}
		
		lUserSessionStateBean = getUserSessionStateBean( lUserContext );
		// A bean is only created when the user context holds none, so each user context keeps and
		// reuses a single bean.
		if (lUserSessionStateBean == null) {
			try
			{
				InitialContext ctx = new InitialContext();
				final Object ref = ctx.lookup( JNDINAME);
				final UserSessionStateLocalHome home = (UserSessionStateLocalHome) ref;
				lUserSessionStateBean = home.create();
			}
			catch (Exception e) {
				log.error( "Error setting session state", e);
				throw GenericSessionException.createStoreSessionFailed( e);
			}
		}
		
		try {
			lUserSessionStateBean.setSessionInfo(aSessionInfo);
			// The bean goes back under the same key on every call, even when it was already there.
			// A newly created bean is only visible to getSessionInfo from here on.
			lUserContext.addAttribute(USERCONTEXTID, lUserSessionStateBean);
		} catch (UserContextException e) {
			log.error( "Error setting session state", e);
			throw GenericSessionException.createStoreSessionFailed( e);
		} catch (IOException e) {
			log.error( "Error setting session state", e);
			throw GenericSessionException.createStoreSessionFailed( e);
		}


	}

	public static ServerSessionInfoProvider getInstance()
	{
		return instance;
	}
	
	/**
	 * Returns the user session state bean from the user context
	 * @param aUserContext The current user context
	 * @return UserSessionStateLocal or null
	 */
	private UserSessionStateLocal getUserSessionStateBean(
			final SessionUserContext aUserContext) {
		try {
			final UserSessionStateLocal lSessionInfoBean = (UserSessionStateLocal) aUserContext
					.getAttribute(USERCONTEXTID);
			return lSessionInfoBean;
		} catch (UserContextException e) {
			log.error( "Error getting session state", e);
			return null;
		} catch (IOException e) {
			log.error( "Error getting session state", e);
			return null;
		}
	}

	public void logout() {
		final SessionUserContext lUserContext = SessionUserContext.getSessionUserContext();
		UserSessionStateLocal lUserSessionStateBean = null;
		if (lUserContext == null) {
			// error, do nothing
			return;
		}
		
		lUserSessionStateBean = getUserSessionStateBean( lUserContext );
		if (lUserSessionStateBean != null) {
			try {
				// Removal failures are only logged, so logout never throws.
				lUserSessionStateBean.remove();
			} catch (Exception e) {
				// log warning, but don't throw exception
				log.warning("Cannot remove session bean");
			}
		}
	}
}
