/*
 * ACL calculation operations on one key, each resolved through an IServerEnv: execute permission,
 * object id string, existence check and parent key.
 */
package com.sap.aii.ib.core.auth.acl.key;

import com.sap.aii.ib.core.auth.acl.ACLException;

public interface IExtendedACLKey {
	
	public boolean isExecuteAllowed(IServerEnv env) throws ACLException;
	
	public String calcObjectId(IServerEnv env) throws ACLException;
	
	public boolean baseObjectExists(IServerEnv env) throws ACLException;
	
	public IACLKey getParent(IServerEnv env) throws ACLException;

}
