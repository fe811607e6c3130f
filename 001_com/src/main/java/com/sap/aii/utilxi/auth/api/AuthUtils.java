package com.sap.aii.utilxi.auth.api;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.security.api.IRole;
import com.sap.security.api.IUser;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 *  collection of utility methods that cannot be delivered comfortably
 *  with the existing API like UserManagement, LoginModules, Authorization, 
 *  Authentication, UME Role Factory.
 */

public class AuthUtils
{
	private static Logger log = Logger.getLogger(AuthUtils.class
			.getName());

	private AuthUtils()
	{
	}

	/**
	 * Static and shared by every caller; replacing it changes role checks for the whole class
	 * loader.
	 */
	private static UserRoleProvider userRoleProvider = new UMDelegate();

	/**
	 * Passing null is allowed: the next call to getUserRoleProvider falls back to a fresh
	 * UMDelegate.
	 */
	public static void setUserRoleProvider(UserRoleProvider provider)
	{
		userRoleProvider = provider;
	}

	public static UserRoleProvider getUserRoleProvider()
	{
		// Covers a null left by setUserRoleProvider, so callers never get a null provider.
		if (userRoleProvider == null) 
		{
			userRoleProvider = new UMDelegate();
		}
		return userRoleProvider;
	}

	/**
	 * Check whether a given user is assigned to a role or not.
	 * Uses indirect assignments of the user to the role.
	 * @param userName user name
	 * @param role name in the three-tier structure.
	 *             You may provide a role similar to the groups go to j2ee engine.
	 * @return false in case the user is absent or is not assigned to a role;
	 *         true otherwise.
	 * @throws UMException another more complicated story
	 */
	public static boolean isUserInRole(String userName, String role)
			throws UMException
	{
		// The result holds only probed roles, so any non-empty result means the single role
		// matched.
		Set<String> roles = new HashSet<String>(); 
		roles.add(role);
		Set<String> res = getUserRoleProvider().getUserRoles(userName, roles);
		return !res.isEmpty();
	}

	/**
	 * Looks up user roles.
	 * The implementation is delegated to UserRoleProvider interface which is either UME or configurable provider
	 * @param userName
	 * @param rolesToProbe
	 * @return set of roles from roleToProbe set that assigned to the user. Caller can make use of it.
	 * @throws UMException some nasty error happens here. Possible causes: 
	 * I fail to fetch user from UME, I fail to fetch role from UME.
	 * Role is absent.
	 */
	public static Set<String> getUserRoles(String userName, Set<String> rolesToProbe)
			throws UMException
	{
		// Returns only names from rolesToProbe; names outside it are never reported even if
		// assigned.
		return getUserRoleProvider().getUserRoles(userName, rolesToProbe);
	}

	/** 
	 * Delegate for existing UME user/role model logic.
	 *
	 */
	public static class UMDelegate implements UserRoleProvider
	{
		@Override
		public Set<String> getUserRoles(String userName, Set<String> rolesToProbe) throws UMException 
		{
			// Only lookups of single roles are caught below, so a failure resolving the user
			// reaches the caller as UMException.
			IUser iuser = UMFactory.getUserFactory().getUserByLogonID(userName);
			Set<String> userRoles = new HashSet<String>();
			// Each probed role is resolved on its own, so one unknown name drops just that entry
			// instead of failing the whole check.
			for (Iterator it = rolesToProbe.iterator();it.hasNext();)
			{
				String roleUID = (String) it.next();
				try{
					IRole role = UMFactory.getRoleFactory()
							.getRoleByUniqueName(roleUID);

					// The true argument counts indirect assignments, e.g. through groups, as well
					// as direct ones.
					if (iuser.isMemberOfRole(role.getUniqueID(), true))
					{ // get indirectly assigned roles
						userRoles.add(roleUID);
					}
				}catch (UMException e) {
					// A missing role reads as "not assigned", which makes isUserInRole return
					// false rather than throw.
					log.debug("Role not found:" + roleUID);
				}

			}
			return userRoles;
		}
	}
	/** 
	 * Test provider that treats every probed role as assigned.
	 *
	 */
	public static class TestModeUserRoleProvider implements UserRoleProvider
	{
		@Override
		public Set<String> getUserRoles(String userName, Set<String> rolesToProbe) throws UMException 
		{
			// Copies the probe set so the caller can change the result without touching its own
			// input.
			Set<String> set = new HashSet<String>();
			set.addAll(rolesToProbe);
			return set;
		}
	}
	
	/**
	 * Convenience method.
	 * Check whether a given user is assigned at least to one role from the given list.
	 * @see AuthUtils#isUserInRole
	 * @param user user
	 * @return false in case the user is absent or is not assigned to the role;
	 *         true otherwise.
	 * @throws UMException some nasty message appears
	 */
	public static boolean isAllowed(String user) throws UMException
	{
		// Checks run one by one and stop at the first match, so a user with the first role needs
		// only one lookup.
		if (isUserInRole(user,
				com.sap.aii.utilxi.auth.api.J2EERoles.SAP_XI_ADMINISTRATOR_J2EE
						.getRoleName()))
		{
			return true;
		}
		if (isUserInRole(user,
				com.sap.aii.utilxi.auth.api.J2EERoles.SAP_XI_CONFIGURATOR_J2EE
						.getRoleName()))
		{
			return true;
		}
		if (isUserInRole(user,
				com.sap.aii.utilxi.auth.api.J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE
						.getRoleName()))
		{
			return true;
		}
		if (isUserInRole(user,
				com.sap.aii.utilxi.auth.api.J2EERoles.SAP_XI_DEVELOPER_J2EE
						.getRoleName()))
		{
			return true;
		}
		if (isUserInRole(user,
				com.sap.aii.utilxi.auth.api.J2EERoles.SAP_XI_PCK_ADMIN
						.getRoleName()))
		{
			return true;
		}
		if (isUserInRole(user,
				com.sap.aii.utilxi.auth.api.J2EERoles.SAP_XI_PCK_CONFIG
						.getRoleName()))
		{
			return true;
		}

		return false;
	}

	/**
	 * Returns set of role names for administration.
	 * @return Set of administrative role names
	 */
	public static Set<String> getAdministrativeRoles()
	{
		// Holds just the two roles added below, which is why the capacity is 2.
		Set<String> lAdminRoles = new HashSet<String>(2);
		lAdminRoles.add(com.sap.aii.utilxi.auth.api.J2EERoles.SAP_XI_ADMINISTRATOR_J2EE
				.getRoleName());
		lAdminRoles.add(com.sap.aii.utilxi.auth.api.J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE
				.getRoleName());
		return Collections.unmodifiableSet(lAdminRoles);
	}

	/**
	 * @param user user to check
	 * @return true if user has one of administrative roles
	 * @throws UMException
	 */
	public static boolean isUserAdmin(String user) throws UMException
	{
		Set<String> roles = getAdministrativeRoles();
		Set<String> res = getUserRoleProvider().getUserRoles(user, roles);
		// True if the user holds either administrative role; both are probed in one provider call.
		return !res.isEmpty();
	}

	/**
	 * Strategy returning user roles
	 *
	 */
	public static interface UserRoleProvider
	{
		public Set<String> getUserRoles(String userName, Set<String> rolesToProbe) throws UMException;
	}
}
//eof AuthUtils
