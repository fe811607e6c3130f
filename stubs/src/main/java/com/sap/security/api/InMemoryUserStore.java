// Stand-in for the application server user management: called members only, users, roles and
// groups kept in this process's memory.
package com.sap.security.api;

import java.security.Permission;
import java.security.Permissions;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** The users, roles and groups of the stand-in user management. */
final class InMemoryUserStore implements IUserFactory, IRoleFactory, IGroupFactory, IAuthentication {

  private final Map<String, User> users = new LinkedHashMap<String, User>();
  private final Map<String, Role> roles = new LinkedHashMap<String, Role>();
  private final Map<String, Group> groups = new LinkedHashMap<String, Group>();

  private abstract static class Entry implements IPrincipal {
    final String uniqueName;
    final String uniqueID;

    Entry(String kind, String uniqueName) {
      this.uniqueName = uniqueName;
      this.uniqueID = kind + ".PRIVATE_DATASOURCE.un:" + uniqueName;
    }

    public String getUniqueID() {
      return uniqueID;
    }

    public String getUniqueName() {
      return uniqueName;
    }

    public String getDisplayName() {
      return uniqueName;
    }

    public String toString() {
      return uniqueID;
    }
  }

  private final class User extends Entry implements IUser {
    User(String logonID) {
      super("USER", logonID);
    }

    public String getName() {
      return uniqueName;
    }

    /**
     * Always 0 in this stub, whatever the user has chosen, so screen-reader pages are never asked
     * for.
     */
    public int getAccessibilityLevel() {
      return 0;
    }

    public boolean hasPermission(Permission permission) {
      synchronized (InMemoryUserStore.this) {
        for (Role r : roles.values()) {
          if (r.hasUser(this) && r.permissions.implies(permission)) {
            return true;
          }
        }
        return false;
      }
    }

    public Iterator getRoles(boolean recursive) {
      synchronized (InMemoryUserStore.this) {
        List<String> list = new ArrayList<String>();
        for (Role r : roles.values()) {
          if (r.userMembers.contains(uniqueID) || (recursive && r.hasUser(this))) {
            list.add(r.uniqueID);
          }
        }
        return list.iterator();
      }
    }

    /**
     * The recursive flag is ignored: only groups that list the user directly are returned, unlike
     * the real service, which with recursive also returns the groups reached through nested
     * groups.
     */
    public Iterator getParentGroups(boolean recursive) {
      synchronized (InMemoryUserStore.this) {
        List<String> list = new ArrayList<String>();
        for (Group g : groups.values()) {
          if (g.userMembers.contains(uniqueID)) {
            list.add(g.uniqueID);
          }
        }
        return list.iterator();
      }
    }

    public boolean isMemberOfRole(String roleUniqueID, boolean recursive) {
      synchronized (InMemoryUserStore.this) {
        Role r = roles.get(roleUniqueID);
        return r != null && (r.userMembers.contains(uniqueID) || (recursive && r.hasUser(this)));
      }
    }
  }

  private final class Group extends Entry implements IGroup {
    final Set<String> userMembers = new HashSet<String>();

    Group(String uniqueName) {
      super("GRUP", uniqueName);
    }

    /**
     * The recursive flag is ignored here, so only direct membership counts.
     */
    public boolean isUserMember(String userUniqueID, boolean recursive) {
      synchronized (InMemoryUserStore.this) {
        return userMembers.contains(userUniqueID);
      }
    }
  }

  private final class Role extends Entry implements IRole {
    final Set<String> userMembers = new HashSet<String>();
    final Set<String> groupMembers = new LinkedHashSet<String>();
    final Permissions permissions = new Permissions();

    Role(String uniqueName) {
      super("ROLE", uniqueName);
    }

    boolean hasUser(User u) {
      if (userMembers.contains(u.uniqueID)) {
        return true;
      }
      for (String g : groupMembers) {
        Group group = groups.get(g);
        if (group != null && group.userMembers.contains(u.uniqueID)) {
          return true;
        }
      }
      return false;
    }

    public boolean isGroupMember(String groupUniqueID, boolean recursive) {
      synchronized (InMemoryUserStore.this) {
        return groupMembers.contains(groupUniqueID);
      }
    }

    /**
     * The group is added to the role at once, so the change is visible before commit() is called.
     */
    public void addGroupMember(String groupUniqueID) throws UMException {
      synchronized (InMemoryUserStore.this) {
        if (!groups.containsKey(groupUniqueID)) {
          throw new UMException("no group " + groupUniqueID);
        }
        if (!groupMembers.add(groupUniqueID)) {
          throw new AttributeValueAlreadyExistsException(groupUniqueID + " is a member of " + uniqueID + " already");
        }
      }
    }

    /**
     * Does nothing in this stub; the real service stores a mutable role's changes only on commit.
     */
    public void commit() {
      // changes are made in the store directly
    }
  }

  private static final class Filter implements IRoleSearchFilter, IGroupSearchFilter {
    Pattern pattern = Pattern.compile(".*");

    public void setUniqueName(String name, int mode, boolean caseSensitive) {
      String regex = mode == 0 ? Pattern.quote(name) : Pattern.quote(name).replace("*", "\\E.*\\Q");
      pattern = Pattern.compile(regex, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE);
    }
  }

  private static final class Result implements ISearchResult {
    private final List<String> ids;
    private final Iterator<String> it;

    Result(List<String> ids) {
      this.ids = ids;
      this.it = ids.iterator();
    }

    public int getState() {
      return SEARCH_RESULT_OK;
    }

    public int size() {
      return ids.size();
    }

    public boolean hasNext() {
      return it.hasNext();
    }

    public Object next() {
      return it.next();
    }
  }

  /**
   * Any non-empty logon id that is not in the store becomes a new user here, so a lookup never
   * fails for an unknown user; the real user management throws a UMException for a user it does
   * not know.
   */
  public synchronized IUser getUserByLogonID(String logonID) throws UMException {
    if (logonID == null || logonID.length() == 0) {
      throw new UMException("no logon id given");
    }
    String id = "USER.PRIVATE_DATASOURCE.un:" + logonID;
    User u = users.get(id);
    if (u == null) {
      u = new User(logonID);
      users.put(id, u);
    }
    return u;
  }

  public synchronized IUser getUserByUniqueName(String uniqueName) throws UMException {
    return getUserByLogonID(uniqueName);
  }

  public IUser getLoggedInUser(HttpServletRequest request, HttpServletResponse response) {
    String remote = request == null ? null : request.getRemoteUser();
    try {
      return remote == null ? null : getUserByLogonID(remote);
    } catch (UMException e) {
      return null;
    }
  }

  synchronized IRole createRole(String uniqueName) {
    String id = "ROLE.PRIVATE_DATASOURCE.un:" + uniqueName;
    Role r = roles.get(id);
    if (r == null) {
      r = new Role(uniqueName);
      roles.put(id, r);
    }
    return r;
  }

  synchronized IGroup createGroup(String uniqueName) {
    String id = "GRUP.PRIVATE_DATASOURCE.un:" + uniqueName;
    Group g = groups.get(id);
    if (g == null) {
      g = new Group(uniqueName);
      groups.put(id, g);
    }
    return g;
  }

  synchronized void grant(String roleUniqueName, Permission permission) {
    ((Role) createRole(roleUniqueName)).permissions.add(permission);
  }

  synchronized void addUserToRole(String logonID, String roleUniqueName) {
    ((Role) createRole(roleUniqueName)).userMembers.add("USER.PRIVATE_DATASOURCE.un:" + logonID);
  }

  synchronized void addUserToGroup(String logonID, String groupUniqueName) {
    ((Group) createGroup(groupUniqueName)).userMembers.add("USER.PRIVATE_DATASOURCE.un:" + logonID);
  }

  public synchronized IRole getRoleByUniqueName(String uniqueName) throws UMException {
    for (Role r : roles.values()) {
      if (r.uniqueName.equals(uniqueName)) {
        return r;
      }
    }
    throw new UMException("no role " + uniqueName);
  }

  public IRole getRole(String uniqueID) throws UMException {
    return getMutableRole(uniqueID);
  }

  private final ThreadLocal<String> loggedOn = new InheritableThreadLocal<String>();

  /** the server's anonymous user, the user of a thread where nobody is logged on */
  static final String ANONYMOUS = "Guest";

  public IUser getLoggedInUser() {
    String logonID = loggedOn.get();
    try {
      return getUserByLogonID(logonID == null ? ANONYMOUS : logonID);
    } catch (UMException e) {
      return null;
    }
  }

  void logon(String logonID) {
    if (logonID == null) {
      loggedOn.remove();
    } else {
      loggedOn.set(logonID);
    }
  }

  public synchronized IRole getMutableRole(String uniqueID) throws UMException {
    Role r = roles.get(uniqueID);
    if (r == null) {
      throw new UMException("no role " + uniqueID);
    }
    return r;
  }

  public IRoleSearchFilter getRoleSearchFilter() {
    return new Filter();
  }

  public synchronized ISearchResult searchRoles(IRoleSearchFilter filter) {
    return search(roles.values(), (Filter) filter);
  }

  public synchronized IGroup getGroup(String uniqueID) throws UMException {
    Group g = groups.get(uniqueID);
    if (g == null) {
      throw new UMException("no group " + uniqueID);
    }
    return g;
  }

  public IGroupSearchFilter getGroupSearchFilter() {
    return new Filter();
  }

  public synchronized ISearchResult searchGroups(IGroupSearchFilter filter) {
    return search(groups.values(), (Filter) filter);
  }

  private static ISearchResult search(Collection<? extends Entry> entries, Filter filter) {
    List<String> ids = new ArrayList<String>();
    for (Entry e : entries) {
      if (filter.pattern.matcher(e.uniqueName).matches()) {
        ids.add(e.uniqueID);
      }
    }
    return new Result(ids);
  }
}
