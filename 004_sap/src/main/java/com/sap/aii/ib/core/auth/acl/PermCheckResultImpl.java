package com.sap.aii.ib.core.auth.acl;

import com.sap.aii.ib.core.auth.acl.key.IACLKey;

import java.io.Serializable;

/**
 * Class PermCheckResultImpl : Internal container for result of permission checks
 *
 */
public class PermCheckResultImpl implements IPermCheckResult, Serializable{
  
  private static final long serialVersionUID = 420L;

  /**
   * @param aclFound boolean stating if an ACL was found at all
   * @param granted boolean stating if the corresponding operation can be granted
   * @param grantingKey key of the ACL the result was taken from
   */
  public PermCheckResultImpl(boolean aclFound, boolean granted, IACLKey grantingKey){
    // This constructor leaves aclAction null, so getAclAction returns null for such results.
    this.aclFound = aclFound;
    this.granted = granted;
    this.grantingKey = grantingKey;
  }
  
  public PermCheckResultImpl(boolean aclFound, boolean granted, IACLKey grantingKey,
		  ACLAction action){
	    this.aclFound = aclFound;
	    this.granted = granted;
	    this.grantingKey = grantingKey;
	    this.aclAction = action;
  }
  
  public ACLAction getAclAction() {
	return this.aclAction;  
  }

  /**
   * boolean stating if an ACL was found at all
   */
  private boolean aclFound;
  
  /**
   * boolean stating if the corresponding operation can be granted
   */
  private boolean granted;
  
  /**
   * key of the ACL the result was taken from
   */
  private IACLKey grantingKey;
  
  /**
   * ACLAction involved in the permission check
   */
  private ACLAction aclAction;
  
  public boolean aclFound(){
    return aclFound;
  }
  
  public IACLKey getGrantingKey(){
    return grantingKey;
  }
  
  public boolean isGranted(){
    return granted;
  }
}
