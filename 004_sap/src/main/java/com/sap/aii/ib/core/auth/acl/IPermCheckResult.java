/*
 * Read-only outcome of a permission check; PermCheckResultImpl supplies the values.
 */
package com.sap.aii.ib.core.auth.acl;

import com.sap.aii.ib.core.auth.acl.key.IACLKey;

public interface IPermCheckResult{
  
  boolean aclFound();
  boolean isGranted();
  IACLKey getGrantingKey();
  ACLAction getAclAction();
  
}
