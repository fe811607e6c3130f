/*
 * Wraps a non-null WorkspaceId as an ACL key, taking equality and hash from the id. It sits
 * directly under the virtual root and always permits execution. Existence is checked through
 * IServerEnv.existsWorkspace, and the object id is the workspace token followed by the id's hex
 * form.
 */
package com.sap.aii.ib.core.auth.acl.key;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.core.auth.acl.ACLException;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.core.workspace.WorkspaceLink;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.core.xiitem.XiServerItemException;
import com.sap.aii.ib.core.xiitem.XiServerItemServiceProvider;

import java.io.Serializable;

/**
 * 
 * Wrapping a workspaceId into a <code>IACLKey</code>. The wrapper provides an
 * equals and hashcode implementation.
 * 
 */
public final class WorkspaceACLKey implements IACLKey, Serializable, IExtendedACLKey {

	private static final long serialVersionUID = 42;

	private WorkspaceId workspaceId;
	
	public WorkspaceACLKey(WorkspaceId workspaceId) {
		// Rejecting null lets equals and hashCode dereference the id without checks.
		if (workspaceId == null) {
			throw new IllegalArgumentException();
		}
		
		this.workspaceId = workspaceId;
	}

	public WorkspaceId getWorkspaceId() {
		return workspaceId;
	}
	
	public boolean equals(Object obj) {
		if (!(obj instanceof WorkspaceACLKey)) {
			return false;
		}

		WorkspaceACLKey oKey = (WorkspaceACLKey)obj;
		
		return workspaceId.equals(oKey.workspaceId);
	}
	
	public int hashCode() {
		return workspaceId.hashCode();
	}

	public IExtendedACLKey getExtendedKey() {
		return this;
	}
	
	public boolean isExecuteAllowed(IServerEnv env) {
		return true;
	}

	public boolean baseObjectExists(IServerEnv env) throws ACLException {
		return env.existsWorkspace(workspaceId);
	}

	public String calcObjectId(IServerEnv env) {
		// For example, an id with hex form abc123 gives "W,abc123".
		return KeyType.WORKSPACE.getToken() + "," + workspaceId.getId().toHexString(); 
	}

	public IACLKey getParent(IServerEnv env) {
		return VirtualRootKey.getInstance();
	}

	@Override
	public XiServerItem getServerItem() throws XiServerItemException {
		// The id is wrapped in a WorkspaceLink, and the only element of the one-link result is
		// returned.
		XiServerItem item = XiServerItemServiceProvider.getInstance().createXiServerItems(new Link[] {new WorkspaceLink(workspaceId)}, null, null)[0];
		
		return item;
	}
}
