/*
 * Wraps a Namespace as an ACL key whose equality and hash follow the wrapped Namespace. It can be
 * built from a Namespace or from a namespace-typed XiReference with a workspace context. In the
 * ACL hierarchy it sits under the WorkspaceACLKey of the namespace's workspace. Its object id
 * joins the namespace token, the SWC hex id and the name with commas.
 */
package com.sap.aii.ib.core.auth.acl.key;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.auth.acl.ACLException;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.ib.core.virtualobjects.NamespaceConstants;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.core.xiitem.XiServerItemException;
import com.sap.aii.ib.core.xiitem.XiServerItemServiceProvider;

import java.io.Serializable;

/**
 * 
 * Wrap a NamespaceRef into an <code>IACLKey</code>. The wrapper provides an
 * equals and hashcode implementation.
 * 
 */
public final class NamespaceACLKey implements IACLKey, Serializable, IExtendedACLKey {

	private static final long serialVersionUID = 42;

	private Namespace namespaceRef;
	
	public NamespaceACLKey(Namespace namespaceRef) {
		this.namespaceRef = namespaceRef;
	}
	
	private NamespaceACLKey(String name, WorkspaceId wcId) {
		namespaceRef = new Namespace(name, wcId);
	}
	
	/**
	 * Only namespace-typed references are accepted, and anything else throws. The first key
	 * element becomes the namespace name, and the reference's context must be a WorkspaceContext
	 * for the cast to succeed.
	 */
	public NamespaceACLKey(XiReference ref) {
		if(!XiTypeId.NAMESPACE.equals(ref.getTypeId())) {
			throw new IllegalArgumentException();
		}
		VersionContext vc = ref.getContext();
		WorkspaceContext wc = ((WorkspaceContext)vc);
		namespaceRef = new Namespace(ref.getKey().getKeyElement(0), wc.getWorkspaceId());
	}

	public Namespace getNamespaceRef() {
		return namespaceRef;
	}
	
	public boolean equals(Object obj) {
		if (!(obj instanceof NamespaceACLKey)) {
			return false;
		}

		NamespaceACLKey oKey = (NamespaceACLKey)obj;
		
		return namespaceRef.equals(oKey.namespaceRef);
	}
	
	public int hashCode() {
		return namespaceRef.hashCode();
	}

	public IExtendedACLKey getExtendedKey() {
		return this;
	}
	
	/**
	 * Execution is allowed only for the four configuration namespaces listed in
	 * NamespaceConstants; any other namespace gives false without consulting env.
	 */
	public boolean isExecuteAllowed(IServerEnv env) {
		if(  namespaceRef.equals(NamespaceConstants.ARIS_CONFIG_REPORTS_NAMESPACE) ||
			 namespaceRef.equals(NamespaceConstants.ARIS_CONFIG_MACROS_NAMESPACE) ||
			 namespaceRef.equals(NamespaceConstants.ARIS_CONFIG_FILTER_NAMESPACE) ||
		   	 namespaceRef.equals(NamespaceConstants.ARIS_CONFIG_WEBPUBLISHER_NAMESPACE)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean baseObjectExists(IServerEnv env) throws ACLException {
		return env.existsNamespace(namespaceRef);
	}

	public String calcObjectId(IServerEnv env) {
		// For example, a namespace "urn:a" in a SWC with hex id abc123 gives "N,abc123,urn:a".
		return KeyType.NAMESPACE.getToken() + "," + namespaceRef.getSwc().toHexString() + "," + namespaceRef.getName(); 
	}

	/**
	 * The parent is always a fresh WorkspaceACLKey, built without asking env.
	 */
	public IACLKey getParent(IServerEnv env) {
		WorkspaceId wId = namespaceRef.getWorkspaceId();
		
		return new WorkspaceACLKey(wId);
	}

	@Override
	public XiServerItem getServerItem() throws XiServerItemException {
		// Exactly one link is passed in, so the first element of the result is the item for this
		// namespace.
		XiServerItem item = XiServerItemServiceProvider.getInstance().createXiServerItems(new Link[] {namespaceRef}, null, null)[0];
		
		return item;
	}
}
