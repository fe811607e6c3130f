/*
 * Wraps a non-null XiReference as an ACL key for a single repository object. The parent is either
 * fixed at construction from a folder or namespace reference, or looked up through IServerEnv on
 * every getParent call. Execute permission and the object id both depend on the running
 * application id, and existence is checked through IServerEnv.existsObject.
 */
package com.sap.aii.ib.core.auth.acl.key;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.auth.acl.ACLException;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.ib.core.virtualobjects.NamespaceConstants;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.core.xiitem.XiServerItemException;
import com.sap.aii.ib.core.xiitem.XiServerItemServiceProvider;
import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * 
 * Wrapping a <code>XiReference</code> into a <code>IACLKey</code>. The wrapper provides
 * an equals and hashcode implementation.
 * 
 */
public final class XiObjectACLKey implements IACLKey, Serializable, IExtendedACLKey {

	private static final long serialVersionUID = 42;

	private XiReference xiObjRef;

	/**
	 * Null when the one-argument constructor was used; getParent then asks env instead.
	 */
	private IACLKey parentKey;
	
	public XiObjectACLKey(XiReference xiObjRef) {
		if (xiObjRef == null) {
			throw new IllegalArgumentException();
		}
		
		this.xiObjRef = xiObjRef;
	}
	
	/**
	 * The second reference must be a folder, giving an XiObjectACLKey parent, or a namespace,
	 * giving a NamespaceACLKey parent. Null or any other type throws IllegalArgumentException.
	 */
	public XiObjectACLKey(XiReference xiObjRef, XiReference folderRef) {
		if (xiObjRef == null) {
			throw new IllegalArgumentException();
		}
		
		if(folderRef == null) {
			throw new IllegalArgumentException();
		}
		
		this.xiObjRef = xiObjRef;
		
		if(XiTypeId.FOLDER.equals(folderRef.getTypeId())) {
			parentKey = new XiObjectACLKey(folderRef);
		} else if(XiTypeId.NAMESPACE.equals(folderRef.getTypeId())){
			parentKey = new NamespaceACLKey(folderRef);
		} else {
			throw new IllegalArgumentException();
		}

	}

	public XiReference getXiReference() {
		return xiObjRef;
	}
	
	public boolean equals(Object obj) {
		if (!(obj instanceof XiObjectACLKey)) {
			return false;
		}

		XiObjectACLKey oKey = (XiObjectACLKey)obj;
		
		// Compares key and context only; the hash is taken from the key only.
		return xiObjRef.equalsKeyAndContext(oKey.xiObjRef);
	}
	
	public int hashCode() {
		// A reference with a null key hashes to 0; references that differ only in context share a
		// hash, and equals then tells them apart.
		return xiObjRef.getKey() == null ? 0 : xiObjRef.getKey().hashCode();
	}

	public IExtendedACLKey getExtendedKey() {
		return this;
	}

	/**
	 * Gives true only in the "REPOSITORY" application, and there only for report and macro
	 * objects, usage profiles, and folders whose namespace is one of three configuration
	 * namespaces. In any other application it gives false without consulting env.
	 */
	public boolean isExecuteAllowed(IServerEnv env) throws ACLException {
		
		// ARIS reports and macros
		boolean hasManageScvArisMacros = false;
		
		if (ApplicationComponent.getApplicationId().equals("REPOSITORY")) {
			if(XiTypeId.ARIS_REPORT.equals(xiObjRef.getTypeId()) || XiTypeId.ARIS_MACRO.equals(xiObjRef.getTypeId())){
				hasManageScvArisMacros = true;
			} else if(XiTypeId.FOLDER.equals(xiObjRef.getTypeId())) {
				// env is queried only for folders, and the folder's namespace is compared against
				// the constants.
				Namespace ns = env.getNamespaceForFolder(xiObjRef);
				if(NamespaceConstants.ARIS_CONFIG_MACROS_NAMESPACE.equals(ns) ||
				   NamespaceConstants.ARIS_CONFIG_REPORTS_NAMESPACE.equals(ns) ||
				   NamespaceConstants.ARIS_CONFIG_WEBPUBLISHER_NAMESPACE.equals(ns)) {
					hasManageScvArisMacros = true;
				}
			// Usage profiles
			} else if (XiTypeId.USAGE_PROFILE.equals(xiObjRef.getTypeId())) {
				hasManageScvArisMacros = true;
			}
		}
		return hasManageScvArisMacros;
	}

	public boolean baseObjectExists(IServerEnv env) throws ACLException {
		return env.existsObject(xiObjRef);
	}

	public String calcObjectId(IServerEnv env) throws ACLException {
		// The GUID comes from env using the reference's key, not from the reference itself.
		IGUID objectId = env.getObjectId(xiObjRef.getKey());
		String swcv = null;
		// In the "DIRECTORY" application the SWC part is left empty. For type T, SWC hex abc and
		// GUID hex def this gives "X,T,,def" there and "X,T,abc,def" elsewhere.
		if(ApplicationComponent.getApplicationId().equals("DIRECTORY")){
			swcv = "";
		}else {
		  swcv = xiObjRef.getSwc().toHexString();
		}
		return KeyType.XIOBJECT.getToken() + "," + xiObjRef.getTypeId() + ","+ swcv+ "," + objectId.toHexString(); 
	}

	public IACLKey getParent(IServerEnv env) throws ACLException {
		// Shortcut for parent given at construction
		if (parentKey != null) {
			return parentKey;
		}
		
		// The result is not cached, so each call queries env again.
		return env.getParentFolderRef(xiObjRef);
	}

	@Override
	public XiServerItem getServerItem() throws XiServerItemException {
		// The only element of the one-reference result is returned.
		XiServerItem item = XiServerItemServiceProvider.getInstance().createXiServerItems(new XiReference[] {xiObjRef})[0];
		
		return item;
	}
}
