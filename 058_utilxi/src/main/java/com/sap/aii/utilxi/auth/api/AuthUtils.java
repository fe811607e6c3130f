package com.sap.aii.utilxi.auth.api;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.security.api.IGroup;
import com.sap.security.api.IUser;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This utility checks if a user is member of a given role
 */

public class AuthUtils
{

	private static Logger log = Logger.getLogger(AuthUtils.class.getName());


	private AuthUtils()
	{
	}

	/**
	 * Checks if a user is member of a given role
	 * @param userName
	 * @param role Fully qualified, unique name of the role, as returned by IGroup.getUniqueName
	 * @throws UMException
	 */
	public static boolean isUserInRole(String userName, String role) throws UMException
	{
		// A single-element probe set; the user is in the role exactly when the result is
		// non-empty.
		Set roles = new HashSet();
		roles.add(role);
		Set res=getUserRoles(userName,roles);
		return !res.isEmpty();  
	}

	/**
	 * Returns those of the given roles the user is member of
	 * @param userName
	 * @param rolesToProbe Fully qualified, unique names of the roles, as returned by IGroup.getUniqueName
	 * @throws UMException
	 */
	public static Set getUserRoles(String userName, Set rolesToProbe) throws UMException
	{
		// get UME handles
		IUser iuser=UMFactory.getUserFactory().getUserByLogonID(userName);
		
		// result set of roles to be returned
		Set userRoles=new HashSet();
		//
		// evaluate, if user has the role
		//
		for (Iterator it=rolesToProbe.iterator();it.hasNext();)
		{
			// Entries must be Strings, or the cast fails.
			String roleUID=(String)it.next();
			try
			{
			  // A role that cannot be looked up is only logged and treated as not held, so a
			  // misspelled name reads as "not a member".
			  IGroup group=UMFactory.getGroupFactory().getGroupByUniqueName(roleUID);
			  // The true flag asks for a recursive membership check, so membership through nested
			  // groups also counts.
			  if(iuser.isMemberOfGroup(group.getUniqueID(),true)){
			  	userRoles.add(roleUID);
			  }
			}
			catch(UMException e)
			{
				log.debug("Role not found:"+roleUID);
			}
			
		} 
		// Empty when rolesToProbe is empty or the user holds none of the roles.
		return userRoles;  
	}

	// checks if the user has one of the XI administrator, configurator, content organizer or developer roles
	public static boolean isAllowed(String userName) throws UMException
	{
		// Each role is checked with its own lookup and the first match returns; the support role
		// is not among those accepted.
		if(isUserInRole(userName,J2EERoles.SAP_XI_ADMINISTRATOR_J2EE)){
			return true;
		}
		if(isUserInRole(userName,J2EERoles.SAP_XI_CONFIGURATOR_J2EE)){
			return true;
		}
		if(isUserInRole(userName,J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE)){
			return true;
		}
		if(isUserInRole(userName,J2EERoles.SAP_XI_DEVELOPER_J2EE)){
			return true;
		}
		return false;  
	}

}
