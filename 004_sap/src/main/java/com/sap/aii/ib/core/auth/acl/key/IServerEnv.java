/*
 * Server lookups that the ACL keys delegate to: existence checks for workspaces, namespaces and
 * objects, resolving an object key to its GUID, and finding a folder's parent key and namespace.
 * Every method reports failure through ACLException.
 */
package com.sap.aii.ib.core.auth.acl.key;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.auth.acl.ACLException;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.guid.IGUID;

/**
 * 
 * Abstraction of server functionality (DB, repository objects) specific for ACL calculation.
 * 
 */
public interface IServerEnv {
	
	public boolean existsWorkspace(WorkspaceId wcId) throws ACLException;
	
	public boolean existsNamespace(Namespace namespace) throws ACLException;
	
	public boolean existsObject(XiReference xiObjRef) throws ACLException;
	
	public IGUID getObjectId(XiKey xiKey) throws ACLException;
	
	public IACLKey getParentFolderRef(XiReference folderRef) throws ACLException;
	
	public Namespace getNamespaceForFolder(XiReference xiObjRef) throws ACLException;

}
