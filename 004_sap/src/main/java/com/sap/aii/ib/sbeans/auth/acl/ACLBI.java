package com.sap.aii.ib.sbeans.auth.acl;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.auth.acl.ACLAction;
import com.sap.aii.ib.core.auth.acl.ACLException;
import com.sap.aii.ib.core.auth.acl.BasicACL;
import com.sap.aii.ib.core.auth.acl.IPermCheckResult;
import com.sap.aii.ib.core.auth.acl.UIACL;
import com.sap.aii.ib.core.auth.acl.key.IACLKey;
import com.sap.aii.ib.core.xiitem.XiServerItemException;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * business interface for access control listst
 * 
 */
public interface ACLBI extends GeneralBusinessInterface
{

  /**
   * getACL and loadACL both take a resource key and return its list; createACL makes a new one
   * that saveACL persists.
   */
  public BasicACL getACL(IACLKey resource) throws ACLException, RemoteException;
  
  public BasicACL loadACL(IACLKey resource) throws ACLException, RemoteException;

  public BasicACL createACL(IACLKey resource) throws ACLException, RemoteException; 
  
  public void saveACL(BasicACL acl) throws ACLException, RemoteException;

  public void deleteACL(BasicACL acl) throws ACLException, RemoteException;

  /**
   * Returns the list that applies to the resource through inheritance rather than one stored on it
   * directly.
   */
  public BasicACL getInheritedACL(IACLKey resource) throws ACLException, RemoteException; 

  /**
   * Applies the given list to the folders below its resource.
   */
  public void setOnSubFolders (BasicACL acl) throws ACLException, RemoteException; 

  
  public boolean isCurrentUserMaintainer (IACLKey resource) throws ACLException, RemoteException; 

  /**
   * This method should be used to check which actions are allowed for the user on the given resource.
   * this method is very useful in case the rights delegation is configured to willd cards and the user
   * has various rights one some specific objects and some other rights on other objects that the have
   * the same icon.
   * 
   * @param resource
   * @return set with allowed actions, or empty set in case no allowed action was defined. 
   * @throws RemoteException 
   * @throws ACLException 
   */
  public EnumSet<ACLAction> getAllowedActions(IACLKey resource) throws ACLException, RemoteException; 
  
  /**
   * Returns every list that has been maintained, as full BasicACL objects.
   */
  public Collection<BasicACL> getAllMaintainedACL() throws ACLException, RemoteException;

  
  /**
   * 
   * @param user
   * @param resource
   * @return <code>true</code> if user has execute permission on resource
   * @throws ACLException
   * @throws RemoteException
   */
  public boolean hasExecutePermission(XiReference user, XiReference resource) throws ACLException, RemoteException;

  /**
   * 
   * @param user
   * @param resource
   * @return <code>true</code> if user has the permission defined by action on resource
   * @throws ACLException
   * @throws RemoteException
   */
  public boolean hasPermission(XiReference user, XiReference resource, ACLAction action) throws ACLException, RemoteException;
    


  /**
   * 
   * @param resources
   * @return <code>true</code> if user has the permission defined by action on resource
   * @throws ACLException
   * @throws RemoteException
   */
  public HashMap<XiReference, Boolean> hasPermission(Set<XiReference> resources, ACLAction action) throws ACLException, RemoteException;


  /**
   * Batch check: for each key, the result array holds one entry per requested action.
   */
  public Map<IACLKey, IPermCheckResult[]> hasPermission(Map<IACLKey, ACLAction[]> detRequest) throws ACLException, RemoteException; 

  /**
   * 
   * @param resource
   * @return <code>true</code>, if user has the permission defined by action on resource
   * @throws ACLException
   */
  public boolean hasPermission (IACLKey resource, ACLAction action) throws ACLException;
  
  /**
   * True only if the source actions hold on source and the destination actions hold on target,
   * going by the name.
   */
  public boolean checkSourceAndTargetPermission(IACLKey source, IACLKey target, ACLAction[] sourceAction, ACLAction[] destAction ) throws ACLException, RemoteException;
  /**
   * Unlike the other methods, these two flag queries declare no exceptions, so on a remote stub
   * any failure would surface as an unchecked exception.
   */
  public boolean isAclEnabled();
  public boolean isAdvanceAclEnabled();
  public Collection<BasicACL> getAllInheritedACLs(IACLKey resource) throws ACLException, RemoteException; 
  /**
   * Returns principal values of the given type that match the value string.
   */
  public List<String> getFilteredPrincipalValues(XiTypeId principalTypeId,String value) throws ACLException, RemoteException;
  public Collection<UIACL> getAllMaintainedUIACL() throws ACLException, RemoteException, XiServerItemException;

}
