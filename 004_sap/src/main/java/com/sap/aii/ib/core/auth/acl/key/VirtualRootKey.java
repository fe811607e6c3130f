/*
 * Singleton key at the top of the ACL hierarchy: it has no parent, always exists, and its object
 * id is just the virtual-root token "V". Every VirtualRootKey compares equal to every other and
 * shares one fixed hash. Its server item is built from a private Link that carries a fixed
 * wildcard key of the virtual-root type and no SWC.
 */
package com.sap.aii.ib.core.auth.acl.key;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.core.xiitem.XiServerItemException;
import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * 
 * Key defining the virtual root object, used for root ACLs and getting
 * workspaces and centrally defined namespaces.
 * 
 */
public final class VirtualRootKey implements IACLKey, Serializable, IExtendedACLKey {

	private static final long serialVersionUID = 42;
	
	/**
	 * Created eagerly; with the private constructor, getInstance is the only way to obtain one in
	 * code.
	 */
	private static final VirtualRootKey instance = new VirtualRootKey();
	
	private VirtualRootKey() {
	}
	
	public static final VirtualRootKey getInstance() {
		return instance;
	}
	
	public boolean equals (Object obj) { 
		return obj instanceof VirtualRootKey; 
	} 
	
	public int hashCode() {
		return 714;	// Some arbitrary constant
	}
	
	public IExtendedACLKey getExtendedKey() {
		return this;
	}

	public boolean isExecuteAllowed(IServerEnv env) {
		// Execution is allowed only when the running application id is "REPOSITORY".
		return ApplicationComponent.getApplicationId().equals("REPOSITORY"); 
	}

	public boolean baseObjectExists(IServerEnv env) {
		return true;
	}

	public String calcObjectId(IServerEnv env) {
		return KeyType.VIRTUAL_ROOT.getToken();
	}

	public IACLKey getParent(IServerEnv env) {
		return null;
	}
	
	@Override
	public XiServerItem getServerItem() throws XiServerItemException {
		VRLink link = new VRLink();
		XiServerItem item = new XiServerItem(link);
		
		return item;
	}
	
	private static class VRLink implements Link {
		private static final long serialVersionUID = 420;
		
		/**
		 * A single "*" key element under the virtual-root type id; the link reports no SWC and an
		 * SP of -1.
		 */
		private XiKey key = XiKey.getInstance(XiTypeId.ACL_VIRTUAL_ROOT, "*");
		
		@Override
		public XiKey getKey() {
			return key;
		}
		
		@Override
		public int getSP() {
			return -1;
		}
		
		@Override
		public IGUID getSwc() {
			return null;
		}
		
		@Override
		public XiTypeId getTypeId() {
			return key.getTypeId();
		}
		
		@Override
		public boolean hasSwc() {
			return false;
		}
	}
}
