package com.sap.aii.ib.bom.gen.property;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.ObjectLinkServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.misc.api.GUIDFactory;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

/**
 * Utility class responsible for mapping link roles to associated objects 
 * 
 * <b>Implementation note</b>: Missing link roles are created with a freshly
 * generated GUID as role name
 */
public class LinkRoleRegistry implements Serializable {
  /**
   * A map with {XiKey --> ILinkRole}
   */
  private Map roles;
  /** 
   * The object that accomplishes the repository that organizes the links 
   */
  private XiObject obj;
  /** 
   * Link roles to be excluded from roles map (searched binary, so expected sorted)
   */
  private String[] ignorableLinkRoles;
  
  /**
   * Supports creation of instances through registry creation method.
   * 
   * @param obj        Object to scan for build in links.
   */
  private LinkRoleRegistry(XiObject obj) {
    // An empty ignore list means every link role is kept in the map.
    this(obj, new String[0]);
  }

  /**
   * Supports creation of instances through registry creation method.
   * 
   * @param obj        Object to scan for build in links.
   * @param ignorableLinkRoles link role names to leave out of the map
   */
  private LinkRoleRegistry(XiObject obj, String[] ignorableLinkRoles) {
    // The array is kept as given, not copied or sorted; it must already be sorted for
    // binarySearch.
    if (obj == null)     throw new IllegalArgumentException();
        
    this.obj = obj;
    // Hashtable rejects null keys and values, so a target with a null key or a null role fails in
    // setLinkRole.
    this.roles = new Hashtable();
    this.ignorableLinkRoles = ignorableLinkRoles;
  }
  
  /**
   * Publishes initialized registries from object instance.
   * 
   * @param obj        Object to scan for build in links.
   *
   * @return initialized registry.
   */
  public static LinkRoleRegistry getRegistry(XiObject obj) {
    return new LinkRoleRegistry(obj);
  }

  /**
   * Publishes initialized registries from object instance.
   * 
   * @param obj        Object to scan for build in links.
   * @param ignorableLinkRoles link role names to leave out of the map
   *
   * @return initialized registry.
   */
  public static LinkRoleRegistry getRegistry(XiObject obj,
      String[] ignorableLinkRoles) {
    return new LinkRoleRegistry(obj, ignorableLinkRoles);
  }

  
  /**
   * Updates the current set of active build in links for the map of roles 
   * for the related object
   */
  public void update() {
    // Rebuilds the map from scratch, so roles removed on the object disappear from the cache.
    flush();
    
    ILinkRole[] roles = obj.getLinkRoles();
    XiReference ref;
    
    for (int i=0; i<roles.length; i++) {
      ref = getLinkTarget(roles[i]);
      // Roles whose link has no target, or whose name is ignored, are left out.
      if (ref != null && !ignoreLinkRole(roles[i].getRole())) setLinkRole(ref, roles[i]);
    }    
  }

  /**
   * Ignore link roles that are maintained differently, i.e. by service methods
   */
  private boolean ignoreLinkRole(String role) {
    // Binary search is only correct on a sorted array; with an unsorted one ignored roles may be
    // missed.
    return Arrays.binarySearch(ignorableLinkRoles, role) >= 0;
  }
  
  public void flush() {
    roles.clear();
  }
  /**
   * Returns the link role the related object uses to refer to the given target
   * 
   * <b>Important Note</b>: For performance reasons, the cache is only updated if 
   * the link target is not found
   * 
   * @param target        the target the link in question should point to
   * @return              the link role referring to the target; a new link is created
   *                      on the related object if none exists yet
   */
  public ILinkRole getLinkRole(XiReference target) {
    XiKey key = target.getKey();
    ILinkRole role = (ILinkRole) roles.get(key);
    
    // A miss triggers a full rescan, since the cache may be stale.
    if (role == null) {
      update();
      role = (ILinkRole) roles.get(key);
    }
    
    if (role == null) {      
      // Still not found after rescan, so a new link is created under a freshly generated GUID role
      // name and the map is rebuilt to pick it up.
      ILinkRole linkrole = ILinkRole.Factory.getInstance(GUIDFactory.getInstance().createGUID().toHexString());
      obj.setLink(linkrole, target);
      
      update();
      // Can still be null if the new role is in the ignore list or its target cannot be resolved.
      role = (ILinkRole) roles.get(key);
   }
    
    return role;
  }
  
  /**
   * Links the label (=link role)to the specified target(object) instance
   * 
   * @param  target to refer to
   * @param  role   to be assigned
   */
  public void setLinkRole(XiReference target, ILinkRole role) {
    XiKey key = target.getKey();
    // Replaces any role already stored for the same key; the last one registered wins.
    roles.put(key, role);
  }
  
  /**
   * Returns the target pointed by the ILinkRole with the given name
   * 
   * @param roleName name of the link role
   * @return         the XiObject pointed by the ILinkRole with the given name
   */
  public XiReference getLinkTarget(String roleName) {
    ILinkRole[] roles = obj.getLinkRoles(roleName);
    // With several roles of the same name only the first is used; none gives a null target.
    ILinkRole role = (roles.length > 0) ? roles[0] : null;   
    return getLinkTarget(role);
  }
  
  /**
   * Returns the target pointed by the ObjectLink with the given name
   * 
   * @param role ObjectLink
   * @return         the XiObject pointed by the ObjectLink with the given name
   */
  public XiReference getLinkTarget(ILinkRole role) {
    // A missing role gives a null target rather than an exception.
    if (role == null) return null;
    ObjectLink link = obj.getObjectLink(role);
    return ObjectLinkServiceProvider.getLinkService().getLinkTarget(link);
  }
}
