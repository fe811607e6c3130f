package com.sap.aii.security;

import com.sap.aii.security.lib.UserContext;
import com.sap.aii.security.lib.util.Categories;
import com.sap.security.api.IGroup;
import com.sap.security.api.IGroupFactory;
import com.sap.security.api.IRole;
import com.sap.security.api.IRoleFactory;
import com.sap.security.api.IUser;
import com.sap.security.api.IUserFactory;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sap.security.core.role.IAction;
import com.sap.security.core.role.imp.PermissionRoles;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class UserContextImpl implements UserContext {

  private static final Location LOCATION = Location.getLocation(UserContextImpl.class);
  static final Category CATEGORY = Categories.SECURITY_ROOT;

  /**
   * Returns the authenticated user or 'null' string, if no user is authenticated.
   *
   * @return        Authenticated user or 'null' string, if no user is authenticated
   */
  public static String getUser() {
    // When nobody is logged in, the method returns the literal four-character string "null", not a
    // null reference. Callers that compare against null will never see a match.
    String user = "null";
    IUser iUser = UMFactory.getAuthenticator().getLoggedInUser();
    if (iUser != null) {
      user = iUser.getName();
    }
    return user;
  }
  
  /**
   * Returns the authenticated IUser.
   *
   * @return        Authenticated IUser, if a user is authenticated. Otherwise, return null.
   */
  public IUser getIUser() {
    return UMFactory.getAuthenticator().getLoggedInUser();
  }
  
  /**
   * Returns the IUser of the user.
   *
   * @param user    User name
   *
   * @return        IUser of the user, if the user exists; null, if the user name is null.
   *                Otherwise, throw an exception.
   * @exception SecurityException
   *                SecurityException thrown by the API; usually, the IUser could not be found for
   *                the given user name
   */
  public IUser getIUser(final String user) throws SecurityException {

    final String METHOD = "UserContext: getIUser( IUser )";

    if (LOCATION.beDebug()) {
      LOCATION.debugT(CATEGORY, "UserContextImpl." + METHOD, "User: {0}.", new Object[] { user });
    }

    // A null name returns null without querying the user factory, so no exception is thrown in
    // that case.
    if (user == null) {
      return null;
    }
    try {
      IUserFactory iUserFactory = UMFactory.getUserFactory();
      IUser iUser = iUserFactory.getUserByUniqueName(user);
      return iUser;
    } catch (UMException e) {
      // The failure is logged with its stack trace before it is rethrown. The SecurityException
      // carries only the message text, not the UMException as a cause.
      CATEGORY.logThrowableT(
        Severity.ERROR,
        LOCATION,
        "UserContextImpl." + METHOD,
        "UMException. Couldn't get user: {0}. Message: {1}. To-String: {2}.",
        new Object[] { user, e.getLocalizedMessage(), e.toString() },
        e);
      throw new SecurityException(
        "UMException in " + METHOD + " encountered, couldn't get the IUser: " + user + ". "
          + "Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString() + ".");
    }
  }
  
  /**
   * Returns 'true', if and only if the user has the action in the context of the combination
   * of PolicyConfiguration and SecurityRole for this context.
   *
   * @param  iUser                             User to be checked
   * @param  policyConfigurationComponent      Name of the component the PolicyConfiguration belongs to
   * @param  securityRole                      SecurityRole of the Action currently requiered
   *
   * @return                                   true, if the user has the Action, otherwise false
   *
   * @exception SecurityException
   *                                           SecurityException thrown by the API
   */
  public boolean hasAction(final IUser iUser, final String policyConfigurationComponent, final String securityRole)
    throws SecurityException {

    final String METHOD = "UserContext: hasAction( IUser, String, String )";

    if (LOCATION.beDebug()) {
      LOCATION.debugT(
        CATEGORY,
        "UserContextImpl." + METHOD,
        "User: {0}; PolicyConfiguration component: {1}; security role: {2}.",
        new Object[] { iUser != null ? iUser.getName() : null, policyConfigurationComponent, securityRole });
    }

    // If either argument is null, the method returns false before any user-management lookup takes
    // place.
    if (securityRole == null) {
      return false;
    }
    if (policyConfigurationComponent == null) {
      return false;
    }
    boolean result = false;
    // A null iUser is not checked here. It reaches getActionsOfUser, which returns null for it, so
    // the method ends with false.
    final String aAction[] = getActionsOfUser(iUser, policyConfigurationComponent); // throws SecurityException
    if (aAction != null) {
      // getActionsOfUser(IUser, String) keeps only actions whose "vendor/app" equals the component
      // exactly, so each entry is exactly "component$action". The entry must equal
      // "component$role" exactly: with component "v/app" and role "Read", the entry
      // "v/app$ReadAll" does not match.
      final String expected = policyConfigurationComponent + "$" + securityRole;
      for (int i = 0; i < aAction.length; i++) {
        if (aAction[i].equals(expected)) {
          return true;
        }
      }
    }
    return result;
  }

  /**
   * Returns 'true' within the context of any PermissionRole and ApplicationRole, if and only if the
   * user has the given Action.
   *
   * @param  iUser            Iuser to be checked
   * @param  actionName       Name of the Action that the user is supposed to have
   *
   * @return                  true, if the user has the Action, otherwise false
   *
   * @exception SecurityException
   *                SecurityException thrown by the API
   */
  public boolean hasAction(final IUser iUser, final String actionName) throws SecurityException {

    final String METHOD = "UserContext: hasAction( IUser, String )";

    if (LOCATION.beDebug()) {
      LOCATION.debugT(
        CATEGORY,
        "UserContextImpl." + METHOD,
        "User: {0}; actionName: {1}.",
        new Object[] { iUser != null ? iUser.getName() : null, actionName });
    }

    // A missing user or action name simply yields false and never raises an exception.
    if (iUser == null) {
      return false;
    }
    if (actionName == null) {
      return false;
    }
    try {
      IRoleFactory iRoleFactory = UMFactory.getRoleFactory();
      IRole iRole;

      String _role;

      IAction action;
      Iterator actionsIter;
      // getRoles(true) is asked for the user's roles including indirect ones, as the flag
      // suggests. The check passes as soon as any action name equals actionName exactly, and then
      // stops looking at further roles.
      Iterator itRole = iUser.getRoles(true);

      while (itRole.hasNext()) {
        _role = (String) itRole.next();
        if (_role != null) {
          iRole = iRoleFactory.getRole(_role);
          actionsIter = PermissionRoles.getActions(iRole);
          // PermissionRoles.getActions may return null for a role. Such a role is treated as
          // having no actions and does not cause an error.
          while ((actionsIter != null) && (actionsIter.hasNext())) {
            action = (IAction) actionsIter.next();
            if (actionName.equals(action.getName())) {
              return true;
            }
          }
        }
      }
    } catch (UMException e) {
      CATEGORY.logThrowableT(
        Severity.ERROR,
        LOCATION,
        "UserContextImpl." + METHOD,
        "UMException. Couldn't get the actions for user: {0}; action: {1}. Message: {2}. To-String: {3}.",
        new Object[] { iUser.getName(), actionName, e.getLocalizedMessage(), e.toString() },
        e);
      // The original UMException is not attached as a cause. Its details survive only in the
      // message text and in the ERROR log entry.
      throw new SecurityException(
        "UMException in " + METHOD + " encountered, couldn't get the actions for user: " + iUser.getName()
          + "; action: " + actionName + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString()
          + ".");
    }
    // Reached only when no role of the user holds an action with that name.
    return false;
  }

  /**
   * Returns all Action names a user has within the context of the given PolicyConfiguration component.
   *
   * @param  iUser                            User who is to be checked
   * @param  policyConfigurationComponent     Name of the component the PolicyConfiguration belongs to
   *
   * @return                                  Action names, otherwise null
   *
   * @exception SecurityException
   *                                          SecurityException thrown by the API
   */
  public String[] getActionsOfUser(final IUser iUser, final String policyConfigurationComponent)
    throws SecurityException {

    final String METHOD = "UserContextImpl: getActionsOfUser(IUser, String)";

    if (LOCATION.beDebug()) {
      LOCATION.debugT(
        CATEGORY,
        "UserContextImpl." + METHOD,
        "User: {0}; PolicyConfiguration component: {1}.",
        new Object[] { iUser != null ? iUser.getName() : null, policyConfigurationComponent });
    }

    // A null user or component returns null rather than an empty array, and no lookup is
    // performed.
    if (iUser == null) {
      return null;
    }
    if (policyConfigurationComponent == null) {
      return null;
    }
    String[] aActions = null;
    // The set merges actions granted by several roles, so an action held through two roles appears
    // only once.
    final Set<String> actionsSet = new HashSet<String>();
    Set<String> roleActions;
    try {
      IRoleFactory iRoleFactory = UMFactory.getRoleFactory();
      IRole iRole;
      String _role;

      IAction action;
      Iterator actionsIter;
      // Each role is resolved through the role factory. A UMException from any single role aborts
      // the whole call, so no partial result is returned.
      Iterator itRole = iUser.getRoles(true);
      while (itRole.hasNext()) {
        _role = (String) itRole.next();
        if (_role != null) {
          iRole = iRoleFactory.getRole(_role);
          actionsIter = PermissionRoles.getActions(iRole);

          roleActions = new HashSet<String>(); // set of all actions in this role (matching the policy config.)
          while ((actionsIter != null) && (actionsIter.hasNext())) {
            action = (IAction) actionsIter.next();

            final String appName = action.getApplicationName();
            final String actionName = action.getName();
            final String vendor = action.getVendorName();

            // This is an exact comparison of the component against "vendor/appName". A null vendor
            // or application name becomes the text "null" through string concatenation, so it can
            // only match a component spelled that way.
            if (policyConfigurationComponent.equals(vendor + "/" + appName)) {
              // The '$' separator puts the action name after the component. hasAction(IUser,
              // String, String) relies on this layout when it compares each entry with
              // "component$role".
              roleActions.add(vendor + "/" + appName + "$" + actionName);
            }
          }

          if (roleActions.size() > 0) {
            if (LOCATION.beDebug()) {
              LOCATION.debugT(
                CATEGORY,
                "User " + iUser.getName() + " has role " + _role + " assigned for policy "
                  + policyConfigurationComponent + ". The role contains the actions " + roleActions);
            }
          } else {
            if (LOCATION.beDebug()) {
              LOCATION.debugT(
                CATEGORY,
                "User " + iUser.getName() + " has role " + _role + " assigned. "
                  + "The role contains no actions matching the policy " + policyConfigurationComponent + ".");
            }
          }

          actionsSet.addAll(roleActions);
        }
      }

      // An empty result is reported as null, never as an empty array. Callers must therefore check
      // for null before reading length.
      if (!actionsSet.isEmpty()) {
        aActions = new String[actionsSet.size()];
        // The result is copied into a String[] because toArray() without an argument returns
        // Object[]. Element order follows HashSet iteration and is unspecified.
        System.arraycopy(actionsSet.toArray(), 0, aActions, 0, actionsSet.size());
      }
      return aActions;
    } catch (UMException e) {
      CATEGORY.logThrowableT(
        Severity.ERROR,
        LOCATION,
        "UserContextImpl." + METHOD,
        "UMException. Couldn't get the actions for user: {0}. Message: {1}. To-String: {2}.",
        new Object[] { iUser.getName(), e.getLocalizedMessage(), e.toString() },
        e);
      throw new SecurityException(
        "UMException in " + METHOD + " encountered, couldn't get the actions for user: " + iUser.getName()
          + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString() + ".");
    }
  }

  /**
   * Returns all Action names a user possesses regardless of any context.
   *
   * @param iUser   User who is to be checked
   *
   * @return        Action names, otherwise null
   *
   * @exception SecurityException
   *                SecurityException thrown by the API
   */
  public String[] getActionsOfUser(final IUser iUser) throws SecurityException {

    final String METHOD = "UserContextImpl: getActionsOfUser(IUser)";

    if (LOCATION.beDebug()) {
      LOCATION.debugT(CATEGORY, "UserContextImpl." + METHOD, "User: {0}.",
        new Object[] { iUser != null ? iUser.getName() : null });
    }

    if (iUser == null) {
      return null;
    }

    String[] aActions = null;
    final Set<String> actionsSet = new HashSet<String>();
    Set<String> roleActions;
    try {
      IRoleFactory iRoleFactory = UMFactory.getRoleFactory();
      IRole iRole;
      String _role;

      IAction action;
      Iterator actionsIter;
      Iterator itRole = iUser.getRoles(true);
      while (itRole.hasNext()) {
        _role = (String) itRole.next();
        if (_role != null) {
          iRole = iRoleFactory.getRole(_role);
          actionsIter = PermissionRoles.getActions(iRole);

          roleActions = new HashSet<String>(); // set of all actions in this role
          while ((actionsIter != null) && (actionsIter.hasNext())) {
            action = (IAction) actionsIter.next();

            final String appName = action.getApplicationName();
            final String actionName = action.getName();
            final String vendor = action.getVendorName();

            // No component filter is applied here, so every action of every role is included in
            // the same "vendor/app$action" form.
            roleActions.add(vendor + "/" + appName + "$" + actionName);
          }

          if (roleActions.size() > 0) {
            if (LOCATION.beDebug()) {
              LOCATION.debugT(
                CATEGORY,
                "User " + iUser.getName() + " has role " + _role + " assigned. The role contains the actions "
                  + roleActions);
            }
          } else {
            if (LOCATION.beDebug()) {
              LOCATION.debugT(
                CATEGORY,
                "User " + iUser.getName() + " has role " + _role + " assigned. The role contains no actions.");
            }
          }

          actionsSet.addAll(roleActions);
        }
      }
      if (!actionsSet.isEmpty()) {
        aActions = new String[actionsSet.size()];
        // The same rule as in the filtered variant applies: an empty result becomes null, and the
        // order is unspecified.
        System.arraycopy(actionsSet.toArray(), 0, aActions, 0, actionsSet.size());
      }
      return aActions;
    } catch (UMException e) {
      CATEGORY.logThrowableT(
        Severity.ERROR,
        LOCATION,
        "UserContextImpl." + METHOD,
        "UMException. Couldn't get the actions for user: {0}. Message: {1}. To-String: {2}.",
        new Object[] { iUser.getName(), e.getLocalizedMessage(), e.toString() },
        e);
      throw new SecurityException(
        "UMException in " + METHOD + " encountered, couldn't get the actions for user: " + iUser.getName()
          + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString() + ".");
    }
  }

  /**
   * Gets the Group names of a user, including all the parent groups, if desired.
   *
   * @param iUser                 User whose groups are needed
   * @param includeParentGroups   Boolean value. If 'true', then it also gets all the parent
   *                              groups 'recursively'.
   *
   * @return                      Group names of the user (if parent groups should be included,
   *                              including all parent groups 'recursively'.
   *
   * @exception SecurityException
   *                              SecurityException thrown by the API
   */
  public String[] getGroupsOfUser(final IUser iUser, final boolean includeParentGroups)
    throws SecurityException {

    final String METHOD = "UserContext: getGroupsOfUser( IUser, boolean )";

    if (LOCATION.beDebug()) {
      LOCATION.debugT(
        CATEGORY,
        "UserContextImpl." + METHOD,
        "User: {0}; include parent groups: {1}.",
        new Object[] { iUser != null ? iUser.getName() : null, new Boolean(includeParentGroups).toString() });
    }

    if (iUser == null) {
      return null;
    }
    String[] aGroup = null;
    final Set set = new HashSet();
    try {
      IGroupFactory iGroupFactory = UMFactory.getGroupFactory();
      IGroup iGroup;
      String _group;
      // The flag is passed straight to getParentGroups, which decides whether inherited parent
      // groups are included as well.
      Iterator itGroup = iUser.getParentGroups(includeParentGroups);
      while (itGroup.hasNext()) {
        _group = (String) itGroup.next();
        if (_group != null) {
          // Group identifiers that the factory resolves to null are skipped quietly rather than
          // reported.
          iGroup = iGroupFactory.getGroup(_group);
          if (iGroup != null) {
            // Display names are collected, not unique IDs. Two groups that share a display name
            // therefore collapse into one entry.
            set.add(iGroup.getDisplayName());
          }
        }
      }
      // If there are no groups, the method returns null instead of an empty array.
      if (!set.isEmpty()) {
        aGroup = new String[set.size()];
        System.arraycopy(set.toArray(), 0, aGroup, 0, set.size());
      }
      return aGroup;
    } catch (UMException e) {
      CATEGORY.logThrowableT(
        Severity.ERROR,
        LOCATION,
        "UserContextImpl." + METHOD,
        "UMException. Couldn't get the groups for user: {0}. Message: {1}. To-String: {2}.",
        new Object[] { iUser.getName(), e.getLocalizedMessage(), e.toString() },
        e);
      throw new SecurityException(
        "UMException in " + METHOD + " encountered, couldn't get the groups for user: " + iUser.getName() + ". "
          + "Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString() + ".");
    }
  }

}
