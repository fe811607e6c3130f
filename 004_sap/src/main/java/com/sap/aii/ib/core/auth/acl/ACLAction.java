package com.sap.aii.ib.core.auth.acl;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.ifr.InterfaceCategory;
import com.sap.aii.ib.bom.ifr.InterfacePattern;
import com.sap.aii.ib.bom.sap.SAPTools;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.auth.acl.key.IACLKey;
import com.sap.aii.ib.core.auth.acl.key.IExtendedACLKey;
import com.sap.aii.ib.core.auth.acl.key.IServerEnv;
import com.sap.aii.ib.core.auth.acl.key.NamespaceACLKey;
import com.sap.aii.ib.core.auth.acl.key.VirtualRootKey;
import com.sap.aii.ib.core.auth.acl.key.WorkspaceACLKey;
import com.sap.aii.ib.core.auth.acl.key.XiObjectACLKey;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.query.QueryServiceProvider;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.WorkspaceQueryContext;
import com.sap.aii.ib.core.query.WrongOperatorException;
import com.sap.aii.ib.core.query.util.QueryUtils;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.ib.core.virtualobjects.NamespaceConstants;
import com.sap.aii.ib.core.workspace.EWorkspaceType;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.core.xiitem.XiServerItemException;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.guid.IGUID;

import java.util.HashMap;
import java.util.Map;

/**
 * enumeration of all supported actions on the system
 */
public enum ACLAction {

    /**
     * Read action.
     */
    READ("read", Rb_all.getLABEL_ACTION_READ()) {

		private static final long serialVersionUID = 420L;

		@Override
        /**
         * Determine whether user read permissions exist.
         * Note: user read permissions cannot be specified in workbench
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user read permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {

            return false;
        }
    },

    /**
     * Update action.
     */
    UPDATE("update", Rb_all.getLABEL_ACTION_UPDATE()) {

		private static final long serialVersionUID = 420L;

		@Override
        /**
         * Determine whether user update permissions exist.
         * Note: user update permissions cannot be specified in workbench
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user update permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {

            return false;
        }
    },

    /**
     * Don't Inherit Permissions action. If this Action is set for an ACL key It signals that this key ignores
     * any entries of parent ACL keys.
     */
    DO_NOT_INHERIT_FROM_PARENT("do_not_inherit_from_parent", Rb_all
            .getLABEL_DO_NOT_INHERIT_FROM_PARENT()) {

		private static final long serialVersionUID = 420L;

		@Override
        /**
         * Determine whether user inherit permissions exist.
         * Note: user inherit permissions cannot be specified in workbench
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user inherit permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {

            return false;
        }
    },

    /**
     * Inherit Permissions action. If this Action is set for an ACL key It signals that this key inherits
     * the entries of parent ACL keys.
     */
    INHERIT_FROM_PARENT("inherit_from_parent", Rb_all
            .getLABEL_INHERIT_FROM_PARENT()) {

		private static final long serialVersionUID = 420L;

		@Override
        /**
         * Determine whether user inherit permissions exist.
         * Note: user inherit permissions cannot be specified in workbench
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user inherit permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {

            return false;
        }
    },

    /**
     * Write action. Edit data
     */
    WRITE("write", Rb_all.getLABEL_ACTION_WRITE()) {

		private static final long serialVersionUID = 420L;

		@Override
        /**
         * Determine whether user write permissions exist.
         * Note: In ACL V2 user write permissions cannot be specified in workbench
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user write permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {

            // in ACLV2 we ignore 'write' access 
            if (AIIProperties.isAdvACLEnabled()) {
                // With advanced ACL, write is always denied. In legacy mode it is allowed on every
                // key except usage profiles.
                return false;
            }

            // no write on usage profiles
            return (!isUsageProfile(key));
        }

    },

    /**
     * Create action. Create new objects/workspaces
     */
    CREATE("create", RB_acl.LABEL_ACTION_CREATE) {

		private static final long serialVersionUID = 420L;

		@Override
        /**
         * Determine whether user create permissions exist.
         * Differentiate between Advanced and legacy mode
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user create permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {

            // differentiate between Advanced & legacy
            if (AIIProperties.isAdvACLEnabled()) {

                // in ACLV2 we support only folder
                if (key instanceof XiObjectACLKey) {
                    // With advanced ACL, an XI object only qualifies when it is a folder. Any
                    // other key, such as a workspace or namespace, passes on to the usage-profile
                    // check.
                    final XiReference objectRef = ((XiObjectACLKey) key).getXiReference();
                    if (!XiTypeId.FOLDER.equals(objectRef.getTypeId())) {
                        return false;
                    }
                }

                // no write on usage profiles
                return (!isUsageProfile(key));
            }
            // in non ACLV2 we do not support create action
            return false;
        }

    },

    /**
     * Edit Action. Edit the properties of an object/workspace.
     */
    EDIT("edit", RB_acl.LABEL_ACTION_EDIT) {

		private static final long serialVersionUID = 420L;

		@Override
        /**
         * Determine whether user edit permissions exist.
         * Note: user edit permissions can be specified on workspace, virtual root, namespace and folder.
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user edit permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {

            // in ACLV2 we support edit only on workspace, virtual root, namespace and folder
            if (AIIProperties.isAdvACLEnabled()) {

                // The && binds tighter than the ||, so the type check applies only to
                // XiObjectACLKey: any container or namespace qualifies, but of the XI objects only
                // a folder does.
                return (isContainer(key) || key instanceof NamespaceACLKey
                        || key instanceof XiObjectACLKey
                        && XiTypeId.FOLDER.equals(((XiObjectACLKey) key).getXiReference().getTypeId()));
            }
            return false;
        }

    },

    /**
     * Edit Object Action. Edit the properties of an object on workspace.
     */
    EDIT_OBJECT("edit", RB_acl.LABEL_ACTION_EDIT_OBJECT) {

		private static final long serialVersionUID = 420L;

		@Override
        /**
         * Determine whether user edit object permissions exist.
         * Note: user edit object permissions can be specified on xi object only.
         *       Not allowed on folders, default fault types, usage profiles, workspace, virtual root and namespaces.
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user edit object permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {

            // in ACLV2 we support edit on all xi objects except for folder, workspace, virtual root and namespaces
            if (AIIProperties.isAdvACLEnabled()) {

                // This is the complement of EDIT on XI objects, so a key passes only when EDIT
                // would reject it. Default fault types and usage profiles are excluded as well, so
                // for those keys neither EDIT nor EDIT_OBJECT passes.
                return (!isContainer(key) && !(key instanceof NamespaceACLKey)
                        && (!(key instanceof XiObjectACLKey) || 
                            (!XiTypeId.FOLDER.equals(((XiObjectACLKey) key).getXiReference().getTypeId())
                            && !SAPTools.isDefaultFaultType(((XiObjectACLKey) key).getXiReference().getKey())
                                	)) && !isUsageProfile(key));
            }
            return false;
        }

    },

    /**
     * Edit Folder Action. Edit the properties of an folder on workspace.
     */
    EDIT_FOLDER("edit_folder", RB_acl.LABEL_ACTION_EDIT_FOLDER) {

		private static final long serialVersionUID = 420L;

		@Override
        /**
         * Determine whether user edit folder permissions exist.
         * Note: user edit folder permission can be specified only for folders
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user edit folder permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {

            // in ACLV2 we support edit on folders only
            return (AIIProperties.isAdvACLEnabled() ? isFolder(key) : false);
        }

    },

    /**
     * Delete action. Delete objects/workspaces
     */
    DELETE("delete", RB_acl.LABEL_ACTION_DELETE) {

		private static final long serialVersionUID = 420L;

		@Override
        /**
         * Determine whether user delete permissions exist.
         * Note: user delete permissions can be specified on workspace, virtual root, namespace and folder.
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user delete permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {

            // in ACLV2 we support delete only on workspace, virtual root, namespace and folder
            if (AIIProperties.isAdvACLEnabled()) {

                return (isContainer(key) || key instanceof NamespaceACLKey || key instanceof XiObjectACLKey &&
                        XiTypeId.FOLDER.equals(((XiObjectACLKey) key).getXiReference().getTypeId()));
            }

            return false;
        }

    },

    /**
     * Delete Object Action. Delete object in workspace
     */
    DELETE_OBJECT("delete", RB_acl.LABEL_ACTION_DELETE_OBJECT) {

		private static final long serialVersionUID = 420L;

		@Override
        /**
         * Determine whether user delete object permissions exist.
         * Note: user delete object permissions can be specified on xi object only.
         *       Not allowed on folders, usage profiles, workspace, virtual root and namespaces.
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user delete object permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {

            // in ACLV2 we support delete object on all xi objects except for folder,workspace, virtual root and namespaces
            if (AIIProperties.isAdvACLEnabled()) {

                // Default fault types are not excluded here, unlike EDIT_OBJECT, so they may be
                // deleted but not edited.
                return (!isContainer(key) && !(key instanceof NamespaceACLKey) && 
                			(!(key instanceof XiObjectACLKey) || !XiTypeId.FOLDER.equals(((XiObjectACLKey) key).getXiReference()
                            .getTypeId()))) && !isUsageProfile(key);

            }

            return false;

        }
    },

    /**
     * Delete Folder Action. Delete folder in workspace.
     */
    DELETE_FOLDER("delete_folder", RB_acl.LABEL_ACTION_DELETE_FOLDER) {

		private static final long serialVersionUID = 420L;

		@Override
        /**
         * Determine whether user delete folder permissions exist.
         * Note: user delete folder permissions can be specified on folders only.
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user delete folder permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {

            return (AIIProperties.isAdvACLEnabled() ? isFolder(key) : false);
        }

    },

    /**
     * Modify Underlying Action. Modifies underlying(underlying workspaces)
     */
    MODIFY_UNDERLYING("modify_underlying", RB_acl.LABEL_ACTION_MODIFY_UNDERLYING) {

		private static final long serialVersionUID = 420L;

		@Override
        /**
         * Determine whether user modify underlying permissions exist.
         * Note: user modify underlying permissions can be specified on workspace or virtual root
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user modify underlying permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {

            // This requires both advanced ACL and the repository application, and applies only to
            // a workspace or the virtual root.
            return AIIProperties.isAdvACLEnabled() ? isRepository() && isContainer(key) : false;

        }

    },

    /**
     * Revert Action. Revert workspace
     */
    REVERT("revert", RB_acl.LABEL_ACTION_REVERT) {

		private static final long serialVersionUID = 420L;

		@Override
        /**
         * Determine whether user revert permissions exist.
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user revert permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {

            // 'revert' is not supported
            return false;
        }

    },

    /**
     * Move to Change List Action. Move to change list
     */
    MOVETOCL("movetoCL", RB_acl.LABEL_ACTION_MOVETOCL) {

		private static final long serialVersionUID = 420L;

		@Override
        /**
         * Determine whether user move to change list permissions exist.
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user move to change list permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {

            // 'move to change list' is not supported
            return false;
        }
    },

    /**
     * Take Over Change List Action. Take over change list
     */
    TAKEOVERCL("takeOverCL", RB_acl.LABEL_ACTION_TAKEOVERCL) {

		private static final long serialVersionUID = 420L;

		@Override
        /**
         * Determine whether user take over change list permissions exist.
         * Note: user take over change list permissions can be specified on workspace or virtual root
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         * 
         * @return whether user take over change list permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {

            // in ACLV2 we support TAKEOVERCL only on workspace and virtualroot (global permission)
            if (AIIProperties.isAdvACLEnabled()) {

                // This is the same as isContainer(key); the key types are spelled out again here.
                return isRepository() && (key instanceof WorkspaceACLKey || key instanceof VirtualRootKey);
            }
            return false;
        }
    },

    /**
     * Execute Action. Execute the object.
     */
    EXECUTE("execute", Rb_all.getLABEL_ACTION_EXECUTE()) {

		private static final long serialVersionUID = 420L;

		@Override
        /**
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user can perform the action on the object.
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) throws ACLException {

            // Execute is decided by the key's extended key alone, whether advanced ACL is on or
            // not. Any ACLException thrown there is passed on to the caller.
            final IExtendedACLKey eKey = key.getExtendedKey();

            return eKey.isExecuteAllowed(env); // Execute flag
        }
    },

    /**
     * ACL Maintenance Action. Maintenance of ACL permissions.
     */
    ACL_MAINTENANCE("maint", Rb_all.getLABEL_ACTION_ACL_MAINT()) {

		private static final long serialVersionUID = 420L;

		@Override
        /**
         * Determine whether user acl maintenance permissions exist.
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user acl maintenance permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {

            // no ACL maintenance on usage profiles
            return (!isUsageProfile(key));
        }
    },

    /**
     * Owner Action. Workspace owner rights.
     */
    OWNER("owner", Rb_all.getLABEL_ACTION_OWNER()) {

		private static final long serialVersionUID = 420L;

		@Override
        /**
         * Determine whether user owner permissions exist.
         * Note: user owner permissions cannot be specified in workbench
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user owner permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {

            return false;
        }
    },

    /**
     * Publish Action. 
     */
    PUBLISH("publish", RB_acl.LABEL_ACTION_PUBLISH) {

        @Override
        /**
         * Determine whether user publish permissions exist.
         * Note: user publish permissions can be specified on service interfaces, folders in user-defined
         * namespaces, workspace, virtual root and user-defined namespaces.
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user publish permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {

            // A folder qualifies only when its server item places it in a namespace outside the
            // reserved set.
            return (AIIProperties.isAdvACLEnabled() ? isRepository() && isPublishSIFAllowed(key) : false);
        }

    },

    /**
     * Modify classifications
     */
    MODIFY_CLASSIFICATIONS("modify_classifications", RB_acl.LABEL_ACTION_CLASSIFICATION) {

        @Override
        /**
         * Determine whether user modify classification permissions exist.
         *
         * @param key the ACL key of the object to determine the permission for
         * @return true if the object is allowed to add/remove classifications
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {
            return AIIProperties.isAdvACLEnabled() ? isRepository() && isClassificationAllowed(key) : false;
        }
    },

    /**
     * Release transport objects
     */
    RELEASE_CTS("release_cts", RB_acl.RELEASE_CTS) {

        @Override
        /**
         * Determine whether user release transport permissions exist.
         *
         * @param key the ACL key of the object to determine the permission for
         * @return always false
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {
            return false;
        }

    },

    /**
     * Export Software Component Version Action.
     */
    EXPORT("export", RB_acl.LABEL_ACTION_EXPORT) {

        @Override
        /**
         * Determine whether user export permissions exist.
         * Note: user export permissions can be specified on workspace and virtual root
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user export permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {

            return (AIIProperties.isAdvACLEnabled() ? isContainer(key) : false);
        }
    },

    /** 
     * Import Software Component Version Action.
     */
    IMPORT("import", RB_acl.LABEL_ACTION_IMPORT) {

        @Override
        /**
         * Determine whether user import permissions exist.
         * Note: user import permissions can be specified on workspace and virtual root
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user import permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {

            return (AIIProperties.isAdvACLEnabled() ? isContainer(key) : false);
        }
    },

    /**
     * Release Software Component Version Action.
     * This is for maintaining the vendor transfer status of namespaces for SWCVs
     * (local or non-local) under a SWC.
     */
    RELEASE_TRANSFER("release_transfer", RB_acl.LABEL_ACTION_RELEASE_TRANSFER) {

		@Override
        /**
         * Determine whether user release transfer permissions exist.
         * Note: user release transfer permissions can be specified on workspace, virtual root and
         * user-defined namespaces
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user release transfer permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {
            return (AIIProperties.isAdvACLEnabled() ? isRepository() && isReleaseTransferAllowed(key) : false);
        }

    },

    /**
     * CREATE_NONLOCAL_SWCV Action.
     * This also creates workspace for a nonlocal SWCV
     */
    CREATE_NONLOCAL_SWCV("create_nonlocal_swcv", RB_acl.CREATE_NONLOCAL_SWCV) {

		@Override
        /**
         * Determine whether user create nonlocal swcv permissions exist.
         * Note: this permission can be specified on the virtual root only.
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user create nonlocal swcv permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {
            if (AIIProperties.isAdvACLEnabled()) {
                // Only the virtual root qualifies; a workspace key is rejected.
                return isRepository() && (key instanceof VirtualRootKey);
            }
            return false;
        }
    },

    /**
     * DEFINE_SP Action.
     */
    DEFINE_SP("define_sp", RB_acl.DEFINE_SP) {

        @Override
        /**
         * Determine whether define sp permissions exist.
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user define sp permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {
            // The manual SP definition property defaults to false, so this action stays off unless
            // it is set explicitly. PATCH_SP uses the same gate.
            if (AIIProperties.isAdvACLEnabled()
                && AIIProperties.getInstance().getBooleanProperty(
                "com.sap.aii.ibrep.core.cms.enableManualSpDefinition", false)) {
                // isNonLocalSwcv returns true for a virtual root key, so the virtual root passes
                // here even though it has no SWCV.
                return isRepository() && isContainer(key) && isNonLocalSwcv(key);
            } else {
                return false;
            }
        }
    },

    /**
     * PATCH_SP Action.
     */
    PATCH_SP("patch_sp", RB_acl.PATCH_SP) {

        @Override
        /**
         * Determine whether patch sp permissions exist.
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user patch sp permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {
            if (AIIProperties.isAdvACLEnabled()
                && AIIProperties.getInstance().getBooleanProperty(
                "com.sap.aii.ibrep.core.cms.enableManualSpDefinition", false)) {
                return isRepository() && isContainer(key) && isNonLocalSwcv(key);
            } else {
                return false;
            }
        }
    },

    /**
     * create nonlocal sp for managing underlying nonlocal swcv Action.
     */
    UPDATE_UNDERLYING_SWCV("update_underlying_swcv", RB_acl.UPDATE_UNDERLYING_SWCV) {

        @Override
        /**
         * Determine whether user update underlying swcv permissions exist.
         * Note: this permission can be specified on workspace and virtual root.
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user update underlying swcv permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {

            if (AIIProperties.isAdvACLEnabled()) {
                return isRepository() && isContainer(key);
            }
            return false;

        }
    },

    /**
     * generating java proxy
     */
    JAVA_PROXY("javaproxy", RB_acl.LABEL_ACTION_JAVA_PROXYGEN) {

        @Override
        /**
         * Determine whether user can generate java proxy
         *
         * @param key the ACL key of the object to determine the permission for
         * @param env the ACL key description of the server environment.
         *
         * @return whether user java proxy generation permissions exist
         */
        public boolean isAllowed(final IACLKey key, final IServerEnv env) {
            return AIIProperties.isAdvACLEnabled() ? isRepository() && isJavaProxyAllowedForSIF(key) : false;
        }

    };

	/**
	 * Each constant with a body is its own anonymous subclass, so this value and the ones repeated
	 * in the bodies do not change how the enum itself is serialized; Java serializes enum
	 * constants by name alone.
	 */
	private static final long serialVersionUID = 420L;

	/**
     * the string representation.
     */
    private String persistentRep;

    /**
     * The nice string used in the Xi Admin UI.
     */
    private BabelMessage guiText;

    /**
     * Cache of SWCV id to whether the SWCV is non-local.
     */
    private static Map<IGUID, Boolean> swcvTypeMap = new HashMap<IGUID, Boolean>();

    /**
     * Create Enumeration Item.
     * 
     * @param pRep
     *            the string representation of the enumeration item
     * @param pGuiText
     *            the nice string used in the Xi Admin UI.
     */
    ACLAction(final String pRep, final BabelMessage pGuiText) {

        this.persistentRep = pRep;
        this.guiText = pGuiText;

    }

    /**
     * Determines whether a key refers to a container (workspace or virtual root).
     * 
     * @param key
     *            key to be tested
     * @return true if virtual root or workspace
     */
    protected boolean isContainer(final IACLKey key) {
        // containers are workspace and virtual root
        if (!(key instanceof WorkspaceACLKey) && !(key instanceof VirtualRootKey)) {
            return false;
        }
        return true;
    }

    /**
     * Determine whether the key address an UD  namespace.
     * 
     * @param key
     *            an ACL key.
     * @return <code>true</code> if the key address an UD namespace.
     */
    private boolean isUserDefinedNamespace(final IACLKey key) {

        // A namespace counts as user-defined whenever its reference is not in the reserved set.
        return (key instanceof NamespaceACLKey && !NamespaceConstants.RESERVED_NAMESPACES.contains(((NamespaceACLKey) key)
                .getNamespaceRef()));
    }

    /**
     * Determine whether JAVA_PROXY can be generated for APL/SIF
     * 
     * @param key
     *            the ACL key of the object to determine the permission for
     * 
     * @return whether JAVA_PROXY are allowed
     */
    protected boolean isJavaProxyAllowedForSIF(final IACLKey key) {

        if (key instanceof XiObjectACLKey) {

            final XiReference objectRef = ((XiObjectACLKey) key).getXiReference();
            final XiTypeId typeId = objectRef.getTypeId();
            if (XiTypeId.SERVICE_INTERFACE.equals(typeId)) {

                // Retrieve information for SIF
                final String[] attributes = { "CATEGORY", "IFPATTERN" };
                try {
                    // The query context is built from the object's SWC, so the service interface
                    // is looked up in that workspace.
                    final WorkspaceQueryContext context = QueryContext.Factory.getWorkspaceQueryContext(
                            new WorkspaceId(objectRef.getSwc()), false, CLContext.NO_CHANGELISTS,
                            'N');
                    // call QueryService to get properties and check results
                    final Object[][] result = QueryServiceProvider.getQueryService().generalQuery(
                            new XiTypeId[] { XiTypeId.SERVICE_INTERFACE }, context,
                            QueryUtils.getQueryConditionForKey(objectRef.getKey()), attributes).getResultSet();
                    // The attributes are read by position: column 0 is CATEGORY and column 1 is
                    // IFPATTERN, matching the order of the attributes array. Only the first row is
                    // consulted.
                    if (result != null && result.length > 0 && result[0].length > 1) {
                        // sif must not be abstract and pattern must be XI 3.0 compatible
                        return !InterfaceCategory.ABSTRACT.equals(result[0][0])
                                && InterfacePattern.XI30COMPATIBLE.equals(result[0][1]);
                    }

                } catch (Exception e) {
                    // getWorkspaceQueryContext or query
                    Logger.getLogger(getClass()).error("IBF.corelib.004375",
                            "Unexpected Exception thrown", e);
                }
                return false;
            } else if (XiTypeId.FOLDER.equals(typeId)) {
                return isFolderinUserDefinedNamespace((XiObjectACLKey) key);
            }
            // Other XI object types, such as mappings, are never allowed here.
            return false;
        } else if (isContainer(key) || isUserDefinedNamespace(key)) {
            return true;
        }
        return false; // Otherwise not allowed
    }

    /**
     * Determine whether objects of type sif namespace are allowed
     * for modifying classifications. 
     * 
     * This is a hook method that allows to override the method in a child class
     * to get a different decision.
     * 
     * @param key
     *            the ACL key of the object to determine the permission for
     * 
     * @return whether the modification of classifications is allowed
     */
    protected boolean isClassificationAllowed(final IACLKey key) {

        if (key instanceof XiObjectACLKey) {
            final XiTypeId typeId = ((XiObjectACLKey) key).getXiReference().getTypeId();
            if (XiTypeId.SERVICE_INTERFACE.equals(typeId)) {
                // Manage Classification allowed for SIF
                return true;
            } else if (XiTypeId.FOLDER.equals(typeId)) {
                return isFolderinUserDefinedNamespace((XiObjectACLKey) key);
            }
            return false;
        } else if (isContainer(key) || isUserDefinedNamespace(key)) {
            return true;
        }
        return false; // Otherwise not allowed
    }

    /**
     * @param key
     * @return true if publishing is allowed (SIF, folder in user-defined namespace, container, user-defined namespace)
     */
    protected boolean isPublishSIFAllowed(final IACLKey key) {
        if (key instanceof XiObjectACLKey) {
            final XiTypeId typeId = ((XiObjectACLKey) key).getXiReference().getTypeId();
            if (XiTypeId.SERVICE_INTERFACE.equals(typeId)) {
                return true;
            } else if (XiTypeId.FOLDER.equals(typeId)) {
                return isFolderinUserDefinedNamespace((XiObjectACLKey) key);
            }
            return false;
        } else if (isContainer(key) || isUserDefinedNamespace(key)) {
            return true;
        }
        return false; // Otherwise not allowed
    }

    /**
     * Returns the ACL Action enum instance of the given string representation.
     * @param rep the String representation of the Action.
     *
     * @return the corresponding ACLAction enum object
     */
    public static ACLAction getByRepresentation(final String rep) {
        // This is a linear scan in declaration order, and EDIT and EDIT_OBJECT share "edit", as
        // DELETE and DELETE_OBJECT share "delete". A lookup of those strings therefore always
        // returns EDIT or DELETE. An unknown or null rep returns null.
        for (final ACLAction act : ACLAction.values()) {
            if (act.persistentRep.equals(rep)) {
                return act;
            }
        }
        return null;
    }

    /**
     * Get text representation of the enumeration item.
     * 
     * @return the text representation of the enumeration item.
     */
    public String getRepresentation() {
        return this.persistentRep;
    }

    /**
     * Register all actions at acl register.
     * 
     * @param register register to be called for every action
     * @throws ACLException in case an action could not be registered.
     */
    public static void registerActions(final IACLRegister register) throws ACLException {
        // Every constant is registered, including the ones whose isAllowed is always false. The
        // shared strings "edit" and "delete" are each passed twice.
        for (ACLAction action : ACLAction.values()) {
            register.defineAction(action.getRepresentation());
        }
    }

    /**
     * Get the nice string used in the Xi Admin UI.
     * 
     * @return The nice string used in the Xi Admin UI.
     */
    public BabelMessage getGuiText() {
        return this.guiText;
    }

    /**
     * Is this action allowed for the specified context.
     * 
     * @param key
     *            the ACL key of the object to determine the permission for
     * @param env
     *            the ACL key description of the server environment.
     * 
     * @return whether the permission represented by this object exists.
     * @throws ACLException
     *             if the exists check for one of the parent nodes within the current transaction failed for
     *             any reason.
     */
    public abstract boolean isAllowed(IACLKey key, IServerEnv env) throws ACLException;

    /**
     * Determine whether the given acl key addresses a usage profile.
     * Special consideration in many ACL checks is needed.
     * 
     * @param key an ACL key to check
     * @return <code>true</code> if the acl key is a related to a usage profile
     */
    boolean isUsageProfile(final IACLKey key) {

        // A usage profile is recognised by the type id of its XI reference; keys of any other
        // class never count as one.
        return (key instanceof XiObjectACLKey && XiTypeId.USAGE_PROFILE.equals(((XiObjectACLKey) key)
                .getXiReference().getTypeId()));

    }

    /**
     * Determines whether we are currently executing in the context of the repository.
     * 
     * @return true if we are in repository application
     */
    boolean isRepository() {

        // This compares against the running application's id, so actions gated by it are denied in
        // every application except the repository.
        return "REPOSITORY".equals(ApplicationComponent.getApplicationId());
    }

    /**
     * Determines whether a key refers to a Folder.
     * 
     * @param key
     *            key to be tested
     * @return true if Folder
     */
    protected boolean isFolder(final IACLKey key) {
        return (key instanceof XiObjectACLKey &&
                XiTypeId.FOLDER.equals(((XiObjectACLKey) key).getXiReference().getTypeId()));
    }

    private boolean isFolderinUserDefinedNamespace(final XiObjectACLKey key) {
        try {
            // The server item is fetched twice, once for this check and once below. A folder
            // without a server item is treated as not being in a user-defined namespace.
            if (key.getServerItem() == null) {
                return false;
            }
            final Object obj = key.getServerItem().getAttributeMap().get(
                    "NAMESPACE");
            // Got the namespace of the folder, now test whether is allowed
            if (obj instanceof String
                    && !NamespaceConstants.RESERVED_NAMESPACES.contains(new Namespace((String) obj))) {
                return true;
            }
        } catch (XiServerItemException ex) {
            // A failure to fetch the item is logged and turned into a denial, not passed on to the
            // caller.
            Logger.getLogger(ACLAction.class).error("IBF.corelib.004350",
                    "The XiServerItem could not be retrieved", ex);
            return false;
        }
        return false;
    }

    /**
     * Determine whether release transfer is allowed
     * 
     * @param key
     *            the ACL key of the object to determine the permission for
     * 
     * @return whether release transfer are allowed
     */
    protected boolean isReleaseTransferAllowed(final IACLKey key) {

        if (isContainer(key) || isUserDefinedNamespace(key)) {
            return true;
        }
        return false; // Otherwise not allowed
    }

    /*
     * This Methods returns true if
     * the SWCV is a non local one. also allows to cache the value for SWCV.
     * 
     * return boolean value which tells if it is a non local SWCV
     */

    protected boolean isNonLocalSwcv(final IACLKey key) {
        // This starts as true, so a WorkspaceACLKey whose query throws, or any key that is not a
        // WorkspaceACLKey, counts as non-local. Nothing is cached in those cases, so the next call
        // queries again.
        boolean isNonLocalSwcv = true;
        if (key instanceof WorkspaceACLKey) {
            final IGUID swcvGuid = ((WorkspaceACLKey) key).getWorkspaceId().getId();
            // The cache is a static HashMap shared by every constant and never cleared, so a
            // SWCV's type is fixed for the life of the class once it is stored. It also has no
            // synchronization, so concurrent callers may race on it.
            if (swcvTypeMap.containsKey(swcvGuid)) {
                return swcvTypeMap.get(swcvGuid).booleanValue();
            } else {
                // data is not present in the cache needs to be retrived
                try {
                    // composing query condition
                    // SWCV->Order
                    final SingleValueCondition orderCondition = new SingleValueCondition(
                            "WS_ORDER", "EQ", Integer
                                    .valueOf(-1));

                    // SWCV->Type
                    final SingleValueCondition typeCondition = new SingleValueCondition(
                            "WS_TYPE", "EQ", EWorkspaceType.SWCV
                                    .getCode());

                    // SWCV->Id
                    final SingleValueCondition idCondition = new SingleValueCondition(
                            "WS_ID", "EQ", swcvGuid);

                    // complexCondition that combines SWCV->Order, SWCV->Type and SWCV->Id
                    final ComplexQueryCondition complexCondition = new ComplexQueryCondition(
                            new SingleValueCondition[] { orderCondition, typeCondition, idCondition });

                    // query
                    final Object[][] data = QueryServiceProvider.getQueryService().generalQuery(
                            new XiTypeId[] { XiTypeId.WORKSPACE }, null, complexCondition, new String[] {
                                    "WS_ID", "WS_NAME" }).getResultSet();
                    // swcv is a non local one
                    if (data != null && (data == null || data.length != 0)) {
                        // Any non-empty result marks the SWCV as non-local; an empty result marks
                        // it as local. A null result also falls through to local.
                        swcvTypeMap.put(swcvGuid, true);
                    } else {
                        isNonLocalSwcv = false;// it is a local SWCV
                        swcvTypeMap.put(swcvGuid, false);
                    }
                } catch (WrongOperatorException e) {
                    Logger.getLogger(getClass()).warning(
                            "Could not retrieve the type of SWCV " + e.getMessage());
                } catch (QueryServiceException e) {
                    Logger.getLogger(getClass()).warning(
                            "Could not retrieve the type of SWCV " + e.getMessage());
                } catch (ResourceException e) {
                    Logger.getLogger(getClass()).warning(
                            "Could not retrieve the type of SWCV " + e.getMessage());
                } catch (UserAuthorizationException e) {
                    Logger.getLogger(getClass()).warning(
                            "Could not retrieve the type of SWCV " + e.getMessage());
                }
            }
        }
        // if false it is a local SWCV
        // if true it is a non local SWCV
        return isNonLocalSwcv;
    }

}
