package com.sap.aii.security.lib;

import com.sap.security.api.IUser;

/**
 * The Interface UserContext.
 */
public interface UserContext {
	
	/**
	 * Gets the i user.
	 *
	 * @return the i user
	 */
	public IUser getIUser();

	/**
	 * Gets the i user.
	 *
	 * @param userId the user id
	 * @return the i user
	 * @throws SecurityException the security exception
	 */
	public IUser getIUser(final String userId) throws SecurityException;

	/**
	 * Checks for action.
	 *
	 * @param user the user
	 * @param action the action
	 * @param auPrefix the au prefix
	 * @return true, if successful
	 * @throws SecurityException the security exception
	 */
	public boolean hasAction(final IUser user, final String action,	final String auPrefix) throws SecurityException;

	/**
	 * Checks for action.
	 *
	 * @param user the user
	 * @param action the action
	 * @return true, if successful
	 * @throws SecurityException the security exception
	 */
	public boolean hasAction(final IUser user, final String action)	throws SecurityException;

	/**
	 * Gets the actions of user.
	 *
	 * @param user the user
	 * @param auPrefix the au prefix
	 * @return the actions of user
	 * @throws SecurityException the security exception
	 */
	public String[] getActionsOfUser(final IUser user, final String auPrefix) throws SecurityException;

	/**
	 * Gets the actions of user.
	 *
	 * @param user the user
	 * @return the actions of user
	 * @throws SecurityException the security exception
	 */
	public String[] getActionsOfUser(final IUser user) throws SecurityException;

	/**
	 * Gets the groups of user.
	 *
	 * @param user the user
	 * @param evaluateMappings the evaluate mappings
	 * @return the groups of user
	 * @throws SecurityException the security exception
	 */
	public String[] getGroupsOfUser(final IUser user, final boolean evaluateMappings) throws SecurityException;
}
