/*
 * Wraps one BasicACL and a server item for display, deriving a readable name, a software component
 * version label and a namespace from the ACL's key. The constructor reads folder objects once
 * through ObjectAccess, so getName and getNameSpace can later return the cached folder name and
 * namespace without another read. If that read fails, both cached values stay empty strings. Each
 * getter dispatches on the concrete IACLKey class (virtual root, workspace, namespace, XI object)
 * and returns an empty string for any other key type. Display names are resolved through
 * SwcInformationProvider again on every call.
 */
package com.sap.aii.ib.core.auth.acl;

import com.sap.aii.ib.bom.folder.FolderObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.auth.acl.key.IACLKey;
import com.sap.aii.ib.core.auth.acl.key.NamespaceACLKey;
import com.sap.aii.ib.core.auth.acl.key.VirtualRootKey;
import com.sap.aii.ib.core.auth.acl.key.WorkspaceACLKey;
import com.sap.aii.ib.core.auth.acl.key.XiObjectACLKey;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.OaPermissionException;
import com.sap.aii.ib.core.oa.ObjectAccess;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.oa.ObjectAccessProvider;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.io.Serializable;

/**
 * 
 * Container for one ACL
 * 
 */
public class UIACL implements Serializable{
	
	/**
	 * Shared by all instances; every lookup failure in this class is logged at debug level and
	 * swallowed rather than rethrown.
	 */
	static Logger log = Logger.getLogger(UIACL.class);
	private static final long serialVersionUID = 1L;
	private BasicACL acl = null;
	/**
	 * Only stored and handed back by getSitem; none of the name lookups here use it.
	 */
	private XiServerItem sitem = null;

	public XiServerItem getSitem() {
		return sitem;
	}

	/**
	 * Set only by the constructor for folder keys; for any other key, or when the folder read
	 * fails, they keep their empty initial values.
	 */
	private String folderName = "";
	private String folderNameSpace = "";

	public BasicACL getAcl() {
		return acl;
	}

	/**
	 * acl must not be null, because its key is dereferenced at once to decide whether the folder
	 * must be read.
	 */
	public UIACL(BasicACL acl, XiServerItem sitem){
		this.acl = acl;
		this.sitem = sitem;
		    // At construction time we also load the name and the namespace
			if(acl.getKey() instanceof XiObjectACLKey && XiTypeId.FOLDER.equals(((XiObjectACLKey)acl.getKey()).getXiReference().getTypeId())) {
				ObjectAccess objectAccess = ObjectAccessProvider.getObjectAccess();
				XiReference ref = ((XiObjectACLKey)acl.getKey()).getXiReference();
				try {
					// The cast relies on the folder type check above; all language texts are
					// requested.
					FolderObject obj = (FolderObject)objectAccess.read(ref, LanguageSettings.ALL_LANGUAGES);
					folderName = obj.getFolderName();
					folderNameSpace = obj.getNamespace();
				} catch (OaPermissionException e) {
					log.debug("Exception when reading the folder object", e);
				} catch (ObjectAccessException e) {
					log.debug("Exception when reading the folder object", e);
				} catch (NotFoundException e) {
					log.debug("Exception when reading the folder object", e);
				}
			}
		}
	
	/**
	 * The name is chosen by key class: a resource text for the root, a display name for a
	 * workspace, a label or raw name for a namespace, and a cached or key-derived name for an XI
	 * object.
	 */
	public String getName() {
		IACLKey key = acl.getKey();
		if (key instanceof VirtualRootKey) return RB_acl.VIRTUAL_ROOT.toString();
		else if (key instanceof WorkspaceACLKey) {
			try {
				String oname =  SwcInformationProvider.getInstance().getDisplayName(((WorkspaceACLKey)key).getWorkspaceId()); 
				// A display name starting with "ID:" gets the deleted-SWCV resource text appended,
				// so "ID:abc" is shown as "ID:abc" followed by that text; null is returned
				// unchanged.
				return oname!=null &&oname.startsWith("ID:")?oname+RB_acl.SWCV_DELETED.toString():oname;
			} catch (ResourceException e) {
				log.debug("Exception when fetching the workspace name", e);
				// A failed lookup gives an empty name rather than an exception.
				return ""; 
			} 
		} else if (key instanceof NamespaceACLKey) {
			// Virtually renaming certain internal namespaces	
			if("http://sap.com/xi/XI/modelling".equals(((NamespaceACLKey)key).getNamespaceRef().getName())) {
				return RB_acl.MODELS.toString();
			}
			if("http://sap.com/xi/XI/aris/config/reports".equals(((NamespaceACLKey)key).getNamespaceRef().getName())) {
				return RB_acl.REPORTS.toString();
			}
			if("http://sap.com/xi/XI/aris/config/macros".equals(((NamespaceACLKey)key).getNamespaceRef().getName())) {
				return RB_acl.MACROS.toString();
			}
			// Any namespace not matched above is shown by its raw name.
			return ((NamespaceACLKey)key).getNamespaceRef().getName();
			
		} else if (key instanceof XiObjectACLKey) {
			if(XiTypeId.FOLDER.equals(((XiObjectACLKey)key).getXiReference().getTypeId())){
				return folderName;	
			} else if(XiTypeId.USAGE_PROFILE.equals(((XiObjectACLKey)key).getXiReference().getTypeId())){
				return ((XiObjectACLKey)key).getXiReference().getKey().getKeyElement(0);	// The actual profile name is hidden inside the key
			} 
			// Objects other than folders and usage profiles are named by their key's name.
			return ((XiObjectACLKey)key).getXiReference().getKey().getName();
		}
		return "";
	}
	
	/**
	 * Resolves the display name of the owning SWC: from the workspace id, from the namespace's
	 * SWC, or from the object reference's SWC. The root and unknown key types give an empty
	 * string.
	 */
	public String getSWCV(){
		IACLKey key = acl.getKey();
		if (key instanceof VirtualRootKey) return "";
		else if (key instanceof WorkspaceACLKey) {
			try {
				String oname = SwcInformationProvider.getInstance().getDisplayName(((WorkspaceACLKey)key).getWorkspaceId()); 
				return oname!=null &&oname.startsWith("ID:")?oname+RB_acl.SWCV_DELETED.toString():oname;
			} catch (ResourceException e) {
				log.debug("Exception when fetching the workspace name", e);
				return "";
			} 
		} else if (key instanceof NamespaceACLKey) {
			try {
				String oname = SwcInformationProvider.getInstance().getDisplayName(((NamespaceACLKey)key).getNamespaceRef().getSwc()); 
				return oname!=null &&oname.startsWith("ID:")?oname+RB_acl.SWCV_DELETED.toString():oname;
			} catch (ResourceException e) {
				log.debug("Exception when fetching the workspace name", e);
				return ""; 
			} 
		} else if (key instanceof XiObjectACLKey) { 
			try {
				String oname = SwcInformationProvider.getInstance().getDisplayName(((XiObjectACLKey)key).getXiReference().getSwc()); 
				return oname!=null &&oname.startsWith("ID:")?oname+RB_acl.SWCV_DELETED.toString():oname;
			} catch (ResourceException e) {
				log.debug("Exception when fetching the workspace name", e);
				return ""; 
			} 
		}
		return "";
	}
	
	public String getNameSpace() {
		IACLKey key = acl.getKey();
		if (key instanceof XiObjectACLKey) {
			XiObjectACLKey okey = (XiObjectACLKey)acl.getKey();			
			XiReference ref = okey.getXiReference();
			if(XiTypeId.FOLDER.equals(ref.getTypeId())){
				return folderNameSpace;	
			}
			// Non-folder objects take their namespace from their key; workspace, namespace and
			// root keys yield an empty string.
			return okey.getXiReference().getKey().getNamespace();
		}
		return "";
	}
}
