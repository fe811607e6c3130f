package com.sap.aii.ib.client.auth.acl;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.auth.acl.ACLAction;
import com.sap.aii.ib.core.auth.acl.ACLException;
import com.sap.aii.ib.core.auth.acl.BasicACL;
import com.sap.aii.ib.core.auth.acl.IPermCheckResult;
import com.sap.aii.ib.core.auth.acl.UIACL;
import com.sap.aii.ib.core.auth.acl.key.IACLKey;
import com.sap.aii.ib.core.xiitem.XiServerItemException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Delegate interface to access the ACLBI Bean.
 * </p>
 * 
 */
public interface IACLDelegate {

  /**
   * Loads an ACL for a given key.
   * 
   * @param key the ACL key
   * @return the ACL
   * @throws ACLException
   */
  BasicACL loadACL(IACLKey key) throws ACLException;

  /**
   * Persists the given ACL.
   * 
   * @param acl the ACL
   * @throws ACLException
   */
  void saveACL(BasicACL acl) throws ACLException;

  /**
   * Deletes a given ACL.
   * 
   * @param acl the ACL
   * @throws ACLException
   */
  void deleteACL(BasicACL acl) throws ACLException;

  /**
   * Loads the inherited ACL fitting to the given key.
   * 
   * @param key the ACL key
   * @return the ACL
   * @throws ACLException
   */
  BasicACL getInheritedACL(IACLKey key) throws ACLException;

  /**
   * This method takes the given ACL and propagates it to all sub-folders.
   * 
   * @param acl the ACL
   * @throws ACLException
   */
  void propagateOnSubFolders(BasicACL acl) throws ACLException;

  /**
   * Returns whether the current user is maintainer for the given ACL key or not.
   * 
   * @param key the ACL key
   * @return true/false
   * @throws ACLException
   */
  boolean isCurrentUserMaintainer(IACLKey key) throws ACLException;

  /**
   * Generates a new BasicACL instance for the given IACLKey.
   * 
   * @param key the IACLKey
   * @return the BasicACL instance
   * @throws ACLException
   */
  BasicACL createACL(IACLKey key) throws ACLException;

  /**
   * Returns a collection of all allowed actions for the given ACLKey
   * 
   * @param aAclKey the IACLKey
   * @return the collection of all allowed actions
   * @throws ACLException
   */
  EnumSet<ACLAction> getAllowedActions(IACLKey aAclKey) throws ACLException;

  /**
   * Returns a collection of all maintained BasicACL objects
   * 
   * @return the collection of all maintained BasicACL objects
   * @throws ACLException
   */
  Collection<BasicACL> getAllMaintainedACL() throws ACLException;

  /**
   * Checks if the given object reference is set with the "execute" action for the given component reference entry.
   * 
   * @param aObjRef
   * @param aFolderRef
   * @return true if the given object reference is set with the "execute" action for the given component reference entry
   * @throws ACLException
   */
  boolean hasExecutePermission(XiReference aObjRef, XiReference aFolderRef) throws ACLException;

  /**
   * Checks if the given object reference is set with the given parameter ACL action.
   * 
   * @param aObjRef
   * @param aFolderRef
   * @param aAclAction
   * @return true if the object reference is set with the given ACL action
   * @throws ACLException
   * @throws RemoteException
   */
  boolean hasPermission(XiReference aObjRef, XiReference aFolderRef, ACLAction aAclAction) throws ACLException, RemoteException;

  /**
   * Checks and returns the rights of the current user for the given object references
   * 
   * @param aObjRefs
   * @param aAclAction
   * @return Returns the rights of the current user for the given object references
   * @throws ACLException
   * @throws RemoteException
   */
  HashMap<XiReference, Boolean> hasPermission(Set<XiReference> aObjRefs, ACLAction aAclAction) throws ACLException, RemoteException;

  /**
   * Checks the right for the currently logged on user for the action.
   * 
   * @param aAclKey Specifies the place for which the runtime should proof the existence/non-existence
   * @param aAclAction ACLAction
   * @return the ACL permission flag for the given parameters
   * 
   * @throws ACLException
   */
  boolean hasPermission(IACLKey aAclKey, ACLAction aAclAction) throws ACLException;
  
  /**
   * Performs the necessary ACL checks and returns the IPermCheckResults for each key/Action combination.
   * 
   * @param aCheckActionsForKeyMap a Map containing ACLKey with the corresponding ACLActions to be checked
   * @return a Map of ACLKey to PermCheckResults - one for each ACLKey/ACLAction combination
   * @throws ACLException
   */
  public Map<IACLKey, IPermCheckResult[]> hasPermission(Map<IACLKey, ACLAction[]> aCheckActionsForKeyMap)
      throws ACLException;

  /**
   * Returns true if the ACL is activated in the Server <b>configuration</b>.
   * 
   * @return true if the ACL is activated
   */
  public boolean isAclEnabled();

  /**
   * Returns true if the Advance ACL is activated in the Server <b>configuration</b>.
   * 
   * @return true if the ACL is activated
   */
  public boolean isAdvanceAclEnabled();

  /**
   * Checks the given source actions against the source key and the given target actions against the target key.
   * 
   */
  public boolean checkSourceAndTargetPermission(IACLKey aSourceAclKey, IACLKey aTargetAclKey, ACLAction[] aSourceActions,
      ACLAction[] aTargetActions) throws ACLException;
  
  /**
   * Loads all inherited ACLs fitting to the given key.
   * 
   * @param key the ACL key
   * @return the ACLs
   * @throws ACLException
   */
  Collection<BasicACL> getAllInheritedACLs(IACLKey key) throws ACLException;
  
  /**
   * 
   * @param lSearchTypeId search type
   * @param lSearchFilter search filter
   * @return principal values found with specified filter and type
   */
  public List<String> getFilteredPrincipalValues(XiTypeId lSearchTypeId, String lSearchFilter) throws ACLException;

  /**
   * @return a collection of maintained UIACL
   */
  public Collection<UIACL> getAllMaintainedUIACL() throws ACLException, XiServerItemException;
  
  /**
   * Implements the standard factory method instantiating a new
   * Delegate.
   *
   */
  public class Factory {

    /**
     * Private so that Factory is used only through its static method.
     */
    private Factory() {}

    /**
     * Returns a fresh delegate on every call, and each one is bound to the login service current
     * at that time. Callers get only the interface type, because ACLDelegate is package-private.
     */
    public static IACLDelegate getDelegate() {
      return new ACLDelegate();
    }
  }
}
