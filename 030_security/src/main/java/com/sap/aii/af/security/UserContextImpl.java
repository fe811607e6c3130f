package com.sap.aii.af.security;

import com.sap.aii.security.lib.UserContext;
import com.sap.aii.security.lib.util.Categories;
import com.sap.engine.frame.RuntimeProperties;
import com.sap.engine.interfaces.security.SecurityContext;
import com.sap.engine.interfaces.security.SecurityRole;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Implementation of the interface 'UserContext'.
 * 
 *
 */

public class UserContextImpl implements UserContext {

	private static final Location LOCATION = Location.getLocation(UserContextImpl.userContextImplClass == null ? (UserContextImpl.userContextImplClass = classForName("com.sap.aii.af.security.UserContextImpl")) : UserContextImpl.userContextImplClass );
	static final Category CATEGORY = Categories.SECURITY_ROOT;

	private static final String JNDI_LOOKUP_NAME_SECURITY = "security";
	
	private SecurityContext securityContext = null;

	/**
	 * Constructs an object of type 'UserContextImpl'.
	 */
	public UserContextImpl() throws SecurityException {

		final String METHOD = "UserContext: " + "UserContextImpl()";
			

		try {
		// look up with this class's loader as context class loader
		 	ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
	        try {
	        	// The lookup runs with this class's loader as the context loader so that the
	        	// returned object matches the SecurityContext type seen here; the finally block
	        	// restores the caller's loader in every case.
	        	Thread.currentThread().setContextClassLoader( (userContextImplClass == null ? (userContextImplClass = classForName("com.sap.aii.af.security.UserContextImpl")) : userContextImplClass).getClassLoader() );  
				securityContext = (SecurityContext)new InitialContext().lookup(JNDI_LOOKUP_NAME_SECURITY);
	        } finally {
	        	Thread.currentThread().setContextClassLoader( old_context_classloader );	        	
	        }

			// A lookup that returns null is rejected at once, so every other method can use
			// securityContext without a null check.
			if( securityContext == null )
					throw new SecurityException("SecurityException in UserContext: UserContextImpl()" + "Couldn't instantiate the com.sap.engine.interfaces.security.SecurityContext. The SecurityContext == NULL.");
				
		} catch  ( ClassCastException e ) {

			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "Keystore." + METHOD, "ClassCastException. (SecurityContext)cont.lookup( Constants.JNDI_LOOKUP_NAME_SECURITY ): {0}.", new Object[] { JNDI_LOOKUP_NAME_SECURITY }, e);

			throw new SecurityException("ClassCastException in " + METHOD + ". (SecurityContext)cont.lookup( Constants.JNDI_LOOKUP_NAME_SECURITY ): " + JNDI_LOOKUP_NAME_SECURITY + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString() + ".");
			
		} catch  ( NamingException e ) {

			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "UserContextImpl." + METHOD, "NamingException. A naming exception is encountered, couldn't instantiate the com.sap.engine.interfaces.security.SecurityContext. Message: {0}. Explanation: {1}. To-String: {2}.", new Object[] { e.getLocalizedMessage(), e.getExplanation(), e.toString() }, e );

			throw new SecurityException("NamingException in " + METHOD + ". A naming exception is encountered, couldn't instantiate the com.sap.engine.interfaces.security.SecurityContext. Message: " + e.getLocalizedMessage() + ". Explanation: " + e.getExplanation() + ". To-String: " + e.toString() + ".");
		}
	}

	/** 
	 * Gets the name of the current user.
	 * @return the name of the user in the current user context
	 */
	public String getUser() {

		// runtime property key of the security context user name
		int userNameProperty = 2;

		// The value 2 is passed as given; the result is whatever RuntimeProperties holds under
		// that key, and it may be null.
		return RuntimeProperties.get(userNameProperty);
		
	}

	/** 
	 * Checks, if the current user has got a determined security role within a 
	 * determined policyConfiguration.
	 * @param	user								current user
	 * @param	policyConfigurationComponent		current policyConfiguration
	 * @param	securityRole						security role to be checked
	 * @return	true								user has got this security role within the specified policyConfiguration
	 *			false								user doesn't have this security role within the specified policyConfiguration
	 */
	public boolean hasSecurityRole( String user, String policyConfigurationComponent, String securityRole ) throws SecurityException {

		final String METHOD = "UserContext: hasSecurityRole( String, String, String )";

		if( LOCATION.beDebug() ) {
			LOCATION.debugT(CATEGORY, "UserContextImpl." +  METHOD , "User: {0}; PolicyConfiguration component: {1}; security role: {2}.", new Object[] { user, policyConfigurationComponent, securityRole } );
		}

		// A null role never matches, so the role list is not fetched at all.
		if ( securityRole == null )
			return false;

		boolean result = false;

		// A null result, meaning no user, no roles or an unknown policy configuration, is reported
		// as false.
		SecurityRole[] aSecurityRole = getSecurityRolesOfUser( user, policyConfigurationComponent );

		if ( aSecurityRole != null )
		{
			for ( int i = 0; i < aSecurityRole.length; i++ )
			{
				if ( securityRole.equals( aSecurityRole[i].getName() ) )
				{
					return true;
				}
			}
			
			return result;
		}
		else
			return result;
		
	}

    /** 
     * Gets all security roles that are assigned to the specified user within a
     * determined policyConfiguration.
     * @param	user								current user
     * @param	policyConfigurationComponent	    current policyConfiguration
     * @return	null								if the user is null or has no security roles
     *			array of security roles             all security roles that are assigned to this user within
     *                                               given policyConfiguration
     */
    public SecurityRole[] getSecurityRolesOfUser(String user, String policyConfigurationComponent) throws SecurityException {

    	final String METHOD = "UserContext: getSecurityRolesOfUser( String, String )";

		if( LOCATION.beDebug() ) {
			LOCATION.debugT(CATEGORY, "UserContextImpl." +  METHOD , "User: {0}; PolicyConfiguration component: {1}.", new Object[] { user, policyConfigurationComponent } );
		}

		// A null user yields null, the same value as a user with no roles, so callers cannot tell
		// the two apart.
		if ( user == null )
			return null;

    	SecurityRole[] aSecurityRole = null;

    	Vector vSecurityRole = new Vector();
    	boolean userResult;
    	boolean groupResult;

		// Groups include all ancestor groups, so a role granted to a parent group also applies to
		// members of its child groups.
		String[] aGroup = getGroupsOfUser(user, true);
		
		SecurityRole[] _aSecurityRole = listSecurityRoles(policyConfigurationComponent);
		if (_aSecurityRole != null)
		{
			for (int i = 0; i < _aSecurityRole.length; i++)
			{
				userResult = false;
				String[] aUser = _aSecurityRole[i].getUsers();
				if (aUser != null)
				{
					for (int k = 0; k < aUser.length; k++)
					{
						if (user.equals(aUser[k]))
						{
							vSecurityRole.add(_aSecurityRole[i]);
							userResult = true;
							break;
						}
					}
				}
				// The group check runs only when the user is not named directly, so each role is
				// added at most once.
				if (!userResult)
				{
					String[] _aGroup = _aSecurityRole[i].getGroups();
					if (_aGroup != null && aGroup != null)
					{
						groupResult = false;
						for (int k = 0; k < _aGroup.length; k++)
						{
							for (int l = 0; l < aGroup.length; l++)
							{
								if (_aGroup[k].equals(aGroup[l]))
								{
									vSecurityRole.add(_aSecurityRole[i]);
									groupResult = true;
									break;
								}
							}
							// Leaving the outer loop after the first shared group keeps a role
							// from being added once per matching group.
							if (groupResult)
							{
								groupResult = false;
								break;
							}
						}
					}
				}
			}
		}

		if (!vSecurityRole.isEmpty())
		{
			// An empty result returns null instead of an empty array.
			aSecurityRole = new SecurityRole[vSecurityRole.size()];
			System.arraycopy(vSecurityRole.toArray(), 0, aSecurityRole, 0, vSecurityRole.size());
		}

		return aSecurityRole;

    }

    /**
    * Retrieves the list of all security roles within a particular policyConfiguration.<br>
    * 
    * If a null parameter was entered, the security roles of the current security context are returned.
    * If the entered policyConfiguration can't be resolved, null is returned.
    * 
    */    
	public SecurityRole[] listSecurityRoles(String policyConfigurationComponent)  {

        final String METHOD = "UserContext: listSecurityRoles( String )";

		if( LOCATION.beDebug() ) {
			LOCATION.debugT(CATEGORY, "UserContextImpl." +  METHOD , "PolicyConfiguration component: {0}.", new Object[] { policyConfigurationComponent } );
		}

		if ( policyConfigurationComponent == null )
		{
				// With no policy configuration, the roles come from the securityContext obtained
				// at construction.
				return securityContext.getAuthorizationContext().getSecurityRoleContext().listSecurityRoles();
		}

		SecurityContext _securityContext = securityContext.getPolicyConfigurationContext(policyConfigurationComponent);

		// An unknown policy configuration gives null, which getSecurityRolesOfUser treats as
		// having no roles.
		if ( _securityContext == null )
		{
			if( LOCATION.beDebug() ) {
				LOCATION.debugT(CATEGORY, "UserContextImpl." +  METHOD , "The entered PolicyConfiguration component: {0} is NOT valid. Return NULL!", new Object[] { policyConfigurationComponent } );
			}
			return null;
		}
		else
		{
			return _securityContext.getAuthorizationContext().getSecurityRoleContext().listSecurityRoles();
		}

    }

	  /**
	   * Returns all groups that are assigned to the user.
	   * @param   user              the user, for which the groups are to be
	   *                            retrieved and added to the result list
	   * @param  includeParentGroups  if true, all parent groups and the whole group hierarchy above the direct groups are retrieved, too.
	   * @return  null if the user is null or has no groups;
	   *          otherwise the array contains all groups the user is a member of.
	   */
	  public String[] getGroupsOfUser(String user, boolean includeParentGroups) throws SecurityException {

		final String METHOD = "UserContext: getGroupsOfUser( String, boolean )";

		if( LOCATION.beDebug() ) {
			LOCATION.debugT(CATEGORY, "UserContextImpl." +  METHOD , "User: {0}; include parent groups: {1}.", new Object[] { user, new Boolean( includeParentGroups ).toString() } );
		}

		if ( user == null )
			return null;

    	String[] aGroup = null;

		try
		{
			java.util.Iterator it = securityContext.getAuthenticationContext().getAuthenticationUserStore().getGroupContext().getGroupsOfUser( user );

			// The HashSet removes duplicate groups, such as a parent reached through two paths;
			// the order of the returned array is not defined.
			Set set = new HashSet();

			String _group;
			int level = 1;
			
			if (includeParentGroups == false )
			{
				while (it.hasNext())
				{
					_group = (String) it.next();
					set.add(_group);
				}
			}
			else
			{
				
				Map map = new HashMap();
				Set parentSet = new HashSet();
				String[] aParentGroups;

				while (it.hasNext())
				{
					_group = (String) it.next();
					set.add(_group);
					aParentGroups = getParentGroups(_group);
					if ( aParentGroups != null && aParentGroups.length > 0 )
					{
						for ( int i = 0; i < aParentGroups.length; i++ )
						{
							set.add( aParentGroups[i] );
							parentSet.add( aParentGroups[i] );
						}
					}
				}
				
				if ( ! parentSet.isEmpty() )
				{
					// The map holds the groups found at each level, keyed by the level number as a
					// string; only the newest level is read again, so the map just passes one
					// level to the next. For example, level "1" holds the parents of the direct
					// groups and level "2" holds their parents.
					map.put(String.valueOf(level), parentSet);
				}
				
				boolean checkForMoreParents = ( ! map.isEmpty() );

				Set _parentSet;
				String[] _aParentGroups;
				// The climb continues until a level adds no new parents. Groups already seen are
				// not added to parentSet again, so a cycle in the group hierarchy also ends.
				while( checkForMoreParents )
				{				
					_parentSet = (Set) map.get(String.valueOf(level));

					aParentGroups = new String[_parentSet.size()];
					System.arraycopy(_parentSet.toArray(), 0, aParentGroups, 0, _parentSet.size());
					
					parentSet = new HashSet();

					for ( int i = 0; i < aParentGroups.length; i++ )
					{
						_aParentGroups = getParentGroups( aParentGroups[i] );
						if ( _aParentGroups != null && _aParentGroups.length > 0 )
						{
							for ( int k = 0; k < _aParentGroups.length; k++ )
							{
								if ( set.add( _aParentGroups[k] ) )
									parentSet.add( _aParentGroups[k] );
							}
						}
					}
					
					if ( parentSet.isEmpty() )
					{
						checkForMoreParents = false;
					}
					else
					{
						level = level + 1;
						map.put(String.valueOf(level), parentSet);
					}
				}				
			}

			// A user with no groups gets null, not an empty array.
			if ( ! set.isEmpty() )
			{
				aGroup = new String[set.size()];
				System.arraycopy(set.toArray(), 0, aGroup, 0, set.size());
			}

		}
		catch (SecurityException e)
		{
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "UserContextImpl." + METHOD, "SecurityException. Couldn't get the groups for user: {0}. Message: {1}. To-String: {2}.", new Object[] { user, e.getLocalizedMessage(), e.toString() }, e);
			// The exception is logged and rethrown with the user name added; the original cause is
			// not chained.
			throw new SecurityException("SecurityException in " + METHOD + " encountered, couldn't get the groups for user: " + user + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString() + ".");
		}
				
		return aGroup;

	  }

      /**
       * Returns the direct parents of one group only, or null if there are none.
       */
      private String[] getParentGroups( String group ) throws SecurityException {

		  final String METHOD = "UserContext: getParentGroups( String )";

		  if( LOCATION.beDebug() ) {
			LOCATION.debugT(CATEGORY, "UserContextImpl." +  METHOD , "Group: {0}.", new Object[] { group } );
		  }

		  if ( group == null )
			return null;

    	  String[] aGroup = null;        

          try
          {
               java.util.Iterator it =
                  securityContext.getAuthenticationContext().getAuthenticationUserStore().getGroupContext().getParentGroups(group);

               Vector vGroup = new Vector();

               String _group;

               while (it.hasNext())
               {
                     _group = (String) it.next();
                     vGroup.add(_group);
               }

               if (!vGroup.isEmpty())
               {
                     aGroup = new String[vGroup.size()];
                     System.arraycopy(vGroup.toArray(), 0, aGroup, 0, vGroup.size());
               }

          }
          catch (SecurityException e)
          {
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "UserContextImpl." + METHOD, "SecurityException. Couldn't get the groups for group: {0}. Message: {1}. To-String: {2}.", new Object[] { group, e.getLocalizedMessage(), e.toString() }, e);
				throw new SecurityException("SecurityException in " + METHOD + " encountered, couldn't get the groups for group: " + group + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString() + ".");
          }

          return aGroup;
      }

	static Class userContextImplClass;
	static Class classForName( String className ) {
		try {
			return Class.forName( className );
		} catch( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}

	}
}
