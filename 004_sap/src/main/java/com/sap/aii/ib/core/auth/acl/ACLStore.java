/*
 * Holds static, process-wide lookup tables for access control: which J2EE roles may perform each
 * ACL action, which actions each object type offers, and which actions are selected or deselected
 * together with another action. registerACLInfo fills every table through the init methods, which
 * mostly pass freshly built lists to a register method that puts them into a HashMap keyed by
 * action or type. The getters hand back the stored lists without copying them, and return null for
 * a key that was never registered. getActionsForObjectType resolves a key to its server item and
 * picks a list by type. For namespaces and folders it picks by the namespace they belong to.
 */
package com.sap.aii.ib.core.auth.acl;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.auth.acl.key.IACLKey;
import com.sap.aii.ib.core.auth.acl.key.NamespaceACLKey;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.ib.core.virtualobjects.NamespaceConstants;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.core.xiitem.XiServerItemException;
import com.sap.aii.utilxi.auth.api.J2EERoles;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has only static members, so every table is shared by all callers for the lifetime of the class.
 */
public class ACLStore {

    /**
     * Maps an action's string form, as produced by ACLAction.toString, to the role names allowed
     * for it; filled by initRolesForACLAction through registerRolesForAction.
     */
    private static HashMap<String, List<String>> rolesForActionMap = new HashMap<String, List<String>>();

    /**
     * Maps an object type to the string forms of its actions; namespaces and folders are answered
     * from the dedicated lists below instead.
     */
    private static HashMap<XiTypeId, List<String>> actionsForObjectTypeMap =
        new HashMap<XiTypeId, List<String>>();

    /**
     * Actions that come along when the key action is selected, e.g. selecting CREATE brings EDIT.
     */
    private static HashMap<ACLAction, List<ACLAction>> selectMap =
        new HashMap<ACLAction, List<ACLAction>>();

    /**
     * The reverse direction: actions that drop out when the key action is deselected, e.g.
     * deselecting EDIT drops MODIFY_UNDERLYING, MODIFY_CLASSIFICATIONS and CREATE.
     */
    private static HashMap<ACLAction, List<ACLAction>> deselectMap =
        new HashMap<ACLAction, List<ACLAction>>();

    /**
     * Separate role table for ARIS macros and reports, read through getRolesForActionOnArisObject
     * rather than rolesForActionMap.
     */
    private static Map<String,List<String>> rolesForActionsOnArisObject = new HashMap<String,List<String>>();

    /**
     * Stays null until the first getActionsForObjectType call runs initStandarObjectTypes.
     */
    private static List<XiTypeId> standardObjectList;

    /**
     * Three-action fallback built by initStandarObjectTypes and returned for any type outside
     * standardObjectList.
     */
    private static List<String> standardActionsList;

    /**
     * This and the five lists below are filled in place by initACLActionsForObjectType;
     * getActionsForObjectType chooses among them by the namespace of a namespace or folder item.
     */
    private static List<String> arisModellingFolderActionsList = new ArrayList<String>();

    private static List<String> arisMacrosReportsFolderActionsList = new ArrayList<String>();

    private static List<String> namespaceActionsList = new ArrayList<String>();

    private static List<String> arisModellingNamespaceActionsList = new ArrayList<String>();

    private static List<String> arisMacrosReportsNamespaceActionsList = new ArrayList<String>();

    private static List<String> folderActionsList = new ArrayList<String>();

    private static final Logger log = Logger.getLogger(ACLStore.class.getName());

    /**
     * Runs all five init steps, each writing its own table. Because put replaces an earlier entry
     * for the same key, a second run leaves the maps as they were. The field lists that
     * initACLActionsForObjectType appends to would, however, gain a second copy of each action.
     */
    public static void registerACLInfo() {

        initACLSelectDependentActions();

        initACLDeselectDependentActions();

        initRolesForACLAction();

        initACLActionsForObjectType();

        initRolesForActionsOnArisObjects();

    }

    /**
     * Registers the auto-select rules: CREATE and MODIFY_UNDERLYING each pull in EDIT, and
     * MODIFY_CLASSIFICATIONS pulls in both EDIT and EDIT_OBJECT.
     */
    public static void initACLSelectDependentActions() {

        List<ACLAction> createActionList = new ArrayList<ACLAction>();
        createActionList.add(ACLAction.EDIT);
        registerACLSelectDependentActions(ACLAction.CREATE, createActionList);

        List<ACLAction> modifyUnderlyingActionList = new ArrayList<ACLAction>();
        modifyUnderlyingActionList.add(ACLAction.EDIT);
        registerACLSelectDependentActions(ACLAction.MODIFY_UNDERLYING, modifyUnderlyingActionList);

        List<ACLAction> modifyClassificationActionList = new ArrayList<ACLAction>();
        modifyClassificationActionList.add(ACLAction.EDIT);
        modifyClassificationActionList.add(ACLAction.EDIT_OBJECT);
        registerACLSelectDependentActions(ACLAction.MODIFY_CLASSIFICATIONS, modifyClassificationActionList);

    }

    /**
     * Registers the exact inverse of the select rules. Every action that selecting pulls EDIT for
     * is listed under EDIT. MODIFY_CLASSIFICATIONS, the only action that pulls in EDIT_OBJECT, is
     * listed under EDIT_OBJECT. So switching a prerequisite off removes the actions that needed
     * it.
     */
    public static void initACLDeselectDependentActions() {

        List<ACLAction> editActionList = new ArrayList<ACLAction>();
        editActionList.add(ACLAction.MODIFY_UNDERLYING);
        editActionList.add(ACLAction.MODIFY_CLASSIFICATIONS);
        editActionList.add(ACLAction.CREATE);
        registerACLDeselectDependentActions(ACLAction.EDIT, editActionList);

        List<ACLAction> editObjectActionList = new ArrayList<ACLAction>();
        editObjectActionList.add(ACLAction.MODIFY_CLASSIFICATIONS);
        registerACLDeselectDependentActions(ACLAction.EDIT_OBJECT, editObjectActionList);

    }

    /**
     * Builds the action list for each type. The first five lists go into actionsForObjectTypeMap
     * and are replaced on a rerun. The namespace and folder lists are fields appended to directly,
     * so they stay free of duplicates only if this method runs once.
     */
    public static void initACLActionsForObjectType() {

        // A workspace item gets the widest set, sixteen actions. Among them are DEFINE_SP,
        // PATCH_SP, UPDATE_UNDERLYING_SWCV, IMPORT, EXPORT, MODIFY_UNDERLYING and TAKEOVERCL,
        // which no other list here carries.
        List<String> swcvActionsList = new ArrayList<String>();
        swcvActionsList.add(ACLAction.CREATE.toString());
        swcvActionsList.add(ACLAction.EDIT.toString());
        swcvActionsList.add(ACLAction.DELETE.toString());
        swcvActionsList.add(ACLAction.EXPORT.toString());
        swcvActionsList.add(ACLAction.IMPORT.toString());
        swcvActionsList.add(ACLAction.RELEASE_TRANSFER.toString());
        swcvActionsList.add(ACLAction.PUBLISH.toString());
        swcvActionsList.add(ACLAction.MODIFY_CLASSIFICATIONS.toString());
        swcvActionsList.add(ACLAction.MODIFY_UNDERLYING.toString());
        swcvActionsList.add(ACLAction.UPDATE_UNDERLYING_SWCV.toString());
        swcvActionsList.add(ACLAction.ACL_MAINTENANCE.toString());
        swcvActionsList.add(ACLAction.JAVA_PROXY.toString());
        swcvActionsList.add(ACLAction.DEFINE_SP.toString());
        swcvActionsList.add(ACLAction.PATCH_SP.toString());
        swcvActionsList.add(ACLAction.EXECUTE.toString());
        swcvActionsList.add(ACLAction.TAKEOVERCL.toString());
        registerActionsForObjectType(XiTypeId.WORKSPACE, swcvActionsList);

        // Single objects use EDIT_OBJECT and DELETE_OBJECT, while the container types carry EDIT
        // and DELETE.
        List<String> serviceinterfaceList = new ArrayList<String>();
        serviceinterfaceList.add(ACLAction.EDIT_OBJECT.toString());
        serviceinterfaceList.add(ACLAction.DELETE_OBJECT.toString());
        serviceinterfaceList.add(ACLAction.PUBLISH.toString());
        serviceinterfaceList.add(ACLAction.ACL_MAINTENANCE.toString());
        serviceinterfaceList.add(ACLAction.MODIFY_CLASSIFICATIONS.toString());
        serviceinterfaceList.add(ACLAction.JAVA_PROXY.toString());
        registerActionsForObjectType(XiTypeId.SERVICE_INTERFACE, serviceinterfaceList);

        // A usage profile offers only EXECUTE.
        List<String> usageProfileList = new ArrayList<String>();
        usageProfileList.add(ACLAction.EXECUTE.toString());
        registerActionsForObjectType(XiTypeId.USAGE_PROFILE, usageProfileList);

        // Macros and reports carry the same four actions; roles for ARIS objects are also
        // registered separately in initRolesForActionsOnArisObjects.
        List<String> arisMacroList = new ArrayList<String>();
        arisMacroList.add(ACLAction.EDIT_OBJECT.toString());
        arisMacroList.add(ACLAction.DELETE_OBJECT.toString());
        arisMacroList.add(ACLAction.ACL_MAINTENANCE.toString());
        arisMacroList.add(ACLAction.EXECUTE.toString());
        registerActionsForObjectType(XiTypeId.ARIS_MACRO, arisMacroList);

        List<String> arisReportList = new ArrayList<String>();
        arisReportList.add(ACLAction.EDIT_OBJECT.toString());
        arisReportList.add(ACLAction.DELETE_OBJECT.toString());
        arisReportList.add(ACLAction.ACL_MAINTENANCE.toString());
        arisReportList.add(ACLAction.EXECUTE.toString());
        registerActionsForObjectType(XiTypeId.ARIS_REPORT, arisReportList);

        // The general namespace list has eight actions. The ARIS modelling variant keeps only
        // CREATE, EDIT, DELETE and ACL_MAINTENANCE, and the macros/reports variant adds EXECUTE to
        // those four.
        namespaceActionsList.add(ACLAction.CREATE.toString());
        namespaceActionsList.add(ACLAction.EDIT.toString());
        namespaceActionsList.add(ACLAction.DELETE.toString());
        namespaceActionsList.add(ACLAction.PUBLISH.toString());
        namespaceActionsList.add(ACLAction.ACL_MAINTENANCE.toString());
        namespaceActionsList.add(ACLAction.JAVA_PROXY.toString());
        namespaceActionsList.add(ACLAction.MODIFY_CLASSIFICATIONS.toString());
        namespaceActionsList.add(ACLAction.RELEASE_TRANSFER.toString());

        arisModellingNamespaceActionsList.add(ACLAction.CREATE.toString());
        arisModellingNamespaceActionsList.add(ACLAction.EDIT.toString());
        arisModellingNamespaceActionsList.add(ACLAction.DELETE.toString());
        arisModellingNamespaceActionsList.add(ACLAction.ACL_MAINTENANCE.toString());

        arisMacrosReportsNamespaceActionsList.add(ACLAction.CREATE.toString());
        arisMacrosReportsNamespaceActionsList.add(ACLAction.EDIT.toString());
        arisMacrosReportsNamespaceActionsList.add(ACLAction.DELETE.toString());
        arisMacrosReportsNamespaceActionsList.add(ACLAction.EXECUTE.toString());
        arisMacrosReportsNamespaceActionsList.add(ACLAction.ACL_MAINTENANCE.toString());

        // The general folder list has nine actions: the namespace actions without
        // RELEASE_TRANSFER, plus EDIT_FOLDER and DELETE_FOLDER. The ARIS modelling folder list
        // keeps six of them, and the macros/reports folder list adds EXECUTE for seven.
        folderActionsList.add(ACLAction.CREATE.toString());
        folderActionsList.add(ACLAction.EDIT.toString());
        folderActionsList.add(ACLAction.DELETE.toString());
        folderActionsList.add(ACLAction.EDIT_FOLDER.toString());
        folderActionsList.add(ACLAction.DELETE_FOLDER.toString());
        folderActionsList.add(ACLAction.PUBLISH.toString());
        folderActionsList.add(ACLAction.ACL_MAINTENANCE.toString());
        folderActionsList.add(ACLAction.JAVA_PROXY.toString());
        folderActionsList.add(ACLAction.MODIFY_CLASSIFICATIONS.toString());

        arisModellingFolderActionsList.add(ACLAction.CREATE.toString());
        arisModellingFolderActionsList.add(ACLAction.EDIT.toString());
        arisModellingFolderActionsList.add(ACLAction.DELETE.toString());
        arisModellingFolderActionsList.add(ACLAction.EDIT_FOLDER.toString());
        arisModellingFolderActionsList.add(ACLAction.DELETE_FOLDER.toString());
        arisModellingFolderActionsList.add(ACLAction.ACL_MAINTENANCE.toString());

        arisMacrosReportsFolderActionsList.add(ACLAction.CREATE.toString());
        arisMacrosReportsFolderActionsList.add(ACLAction.EDIT.toString());
        arisMacrosReportsFolderActionsList.add(ACLAction.DELETE.toString());
        arisMacrosReportsFolderActionsList.add(ACLAction.EDIT_FOLDER.toString());
        arisMacrosReportsFolderActionsList.add(ACLAction.DELETE_FOLDER.toString());
        arisMacrosReportsFolderActionsList.add(ACLAction.ACL_MAINTENANCE.toString());
        arisMacrosReportsFolderActionsList.add(ACLAction.EXECUTE.toString());
    }

    /**
     * Keys every entry by the action's string form, so callers of getRolesForAction must pass
     * ACLAction.toString output. Each action gets its own fresh list, so changing one list affects
     * only that action.
     */
    public static void initRolesForACLAction() {

        List<String> createRolesList = new ArrayList<String>();
        // Developer, administrator, content organizer and configurator: twelve of the twenty-two
        // actions registered here use exactly these four roles.
        createRolesList.add(J2EERoles.SAP_XI_DEVELOPER_J2EE.toString());
        createRolesList.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        createRolesList.add(J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE.toString());
        createRolesList.add(J2EERoles.SAP_XI_CONFIGURATOR_J2EE.toString());
        registerRolesForAction(ACLAction.CREATE.toString(), createRolesList);

        List<String> editRolesList = new ArrayList<String>();
        editRolesList.add(J2EERoles.SAP_XI_DEVELOPER_J2EE.toString());
        editRolesList.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        editRolesList.add(J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE.toString());
        editRolesList.add(J2EERoles.SAP_XI_CONFIGURATOR_J2EE.toString());

        registerRolesForAction(ACLAction.EDIT.toString(), editRolesList);

        List<String> deleteRolesList = new ArrayList<String>();
        deleteRolesList.add(J2EERoles.SAP_XI_DEVELOPER_J2EE.toString());
        deleteRolesList.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        deleteRolesList.add(J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE.toString());
        deleteRolesList.add(J2EERoles.SAP_XI_CONFIGURATOR_J2EE.toString());
        registerRolesForAction(ACLAction.DELETE.toString(), deleteRolesList);

        List<String> editFolderRolesList = new ArrayList<String>();
        editFolderRolesList.add(J2EERoles.SAP_XI_DEVELOPER_J2EE.toString());
        editFolderRolesList.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        editFolderRolesList.add(J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE.toString());
        editFolderRolesList.add(J2EERoles.SAP_XI_CONFIGURATOR_J2EE.toString());
        registerRolesForAction(ACLAction.EDIT_FOLDER.toString(), editFolderRolesList);

        List<String> deleteFolderRolesList = new ArrayList<String>();
        deleteFolderRolesList.add(J2EERoles.SAP_XI_DEVELOPER_J2EE.toString());
        deleteFolderRolesList.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        deleteFolderRolesList.add(J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE.toString());
        deleteFolderRolesList.add(J2EERoles.SAP_XI_CONFIGURATOR_J2EE.toString());
        registerRolesForAction(ACLAction.DELETE_FOLDER.toString(), deleteFolderRolesList);

        List<String> editObjectRolesList = new ArrayList<String>();
        editObjectRolesList.add(J2EERoles.SAP_XI_DEVELOPER_J2EE.toString());
        editObjectRolesList.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        editObjectRolesList.add(J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE.toString());
        editObjectRolesList.add(J2EERoles.SAP_XI_CONFIGURATOR_J2EE.toString());
        registerRolesForAction(ACLAction.EDIT_OBJECT.toString(), editObjectRolesList);

        List<String> deleteObjectRolesList = new ArrayList<String>();
        deleteObjectRolesList.add(J2EERoles.SAP_XI_DEVELOPER_J2EE.toString());
        deleteObjectRolesList.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        deleteObjectRolesList.add(J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE.toString());
        deleteObjectRolesList.add(J2EERoles.SAP_XI_CONFIGURATOR_J2EE.toString());
        registerRolesForAction(ACLAction.DELETE_OBJECT.toString(), deleteObjectRolesList);

        List<String> modifyUnderlyingRolesList = new ArrayList<String>();
        modifyUnderlyingRolesList.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        modifyUnderlyingRolesList.add(J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE.toString());
        modifyUnderlyingRolesList.add(J2EERoles.SAP_XI_DEVELOPER_J2EE.toString());
        modifyUnderlyingRolesList.add(J2EERoles.SAP_XI_CONFIGURATOR_J2EE.toString());
        registerRolesForAction(ACLAction.MODIFY_UNDERLYING.toString(), modifyUnderlyingRolesList);

        // Administrator and content organizer only. The same two-role set guards RELEASE_TRANSFER,
        // RELEASE_CTS, CREATE_NONLOCAL_SWCV, DEFINE_SP and PATCH_SP.
        List<String> updateUnderlyingRolesList = new ArrayList<String>();
        updateUnderlyingRolesList.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        updateUnderlyingRolesList.add(J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE.toString());
        registerRolesForAction(ACLAction.UPDATE_UNDERLYING_SWCV.toString(), updateUnderlyingRolesList);

        // Import adds the CMS service user to the two-role set but leaves out developer and
        // configurator. Export, below, grants all four common roles plus that user.
        List<String> importRolesList = new ArrayList<String>();
        importRolesList.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        importRolesList.add(J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE.toString());
        importRolesList.add(J2EERoles.SAP_XI_CMS_SERV_USER.toString());
        registerRolesForAction(ACLAction.IMPORT.toString(), importRolesList);

        List<String> exportRolesList = new ArrayList<String>();
        exportRolesList.add(J2EERoles.SAP_XI_DEVELOPER_J2EE.toString());
        exportRolesList.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        exportRolesList.add(J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE.toString());
        exportRolesList.add(J2EERoles.SAP_XI_CONFIGURATOR_J2EE.toString());
        exportRolesList.add(J2EERoles.SAP_XI_CMS_SERV_USER.toString());
        registerRolesForAction(ACLAction.EXPORT.toString(), exportRolesList);

        List<String> releaseTransferRolesList = new ArrayList<String>();
        releaseTransferRolesList.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        releaseTransferRolesList.add(J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE.toString());
        registerRolesForAction(ACLAction.RELEASE_TRANSFER.toString(), releaseTransferRolesList);

        List<String> releaseCTSRolesList = new ArrayList<String>();
        releaseCTSRolesList.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        releaseCTSRolesList.add(J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE.toString());
        registerRolesForAction(ACLAction.RELEASE_CTS.toString(), releaseCTSRolesList);

        // JAVA_PROXY and EXECUTE are the only actions in this table that also admit the display
        // user, giving five roles each.
        List<String> javaProxyRolesList = new ArrayList<String>();
        javaProxyRolesList.add(J2EERoles.SAP_XI_DEVELOPER_J2EE.toString());
        javaProxyRolesList.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        javaProxyRolesList.add(J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE.toString());
        javaProxyRolesList.add(J2EERoles.SAP_XI_CONFIGURATOR_J2EE.toString());
        javaProxyRolesList.add(J2EERoles.SAP_XI_DISPLAY_USER_J2EE.toString());
        registerRolesForAction(ACLAction.JAVA_PROXY.toString(), javaProxyRolesList);

        List<String> createNonLocalSWCVRolesList = new ArrayList<String>();
        createNonLocalSWCVRolesList.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        createNonLocalSWCVRolesList.add(J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE.toString());
        registerRolesForAction(ACLAction.CREATE_NONLOCAL_SWCV.toString(), createNonLocalSWCVRolesList);

        List<String> publishRolesList = new ArrayList<String>();
        publishRolesList.add(J2EERoles.SAP_XI_DEVELOPER_J2EE.toString());
        publishRolesList.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        publishRolesList.add(J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE.toString());
        publishRolesList.add(J2EERoles.SAP_XI_CONFIGURATOR_J2EE.toString());
        registerRolesForAction(ACLAction.PUBLISH.toString(), publishRolesList);

        List<String> modifyClassificationsRolesList = new ArrayList<String>();
        modifyClassificationsRolesList.add(J2EERoles.SAP_XI_DEVELOPER_J2EE.toString());
        modifyClassificationsRolesList.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        modifyClassificationsRolesList.add(J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE.toString());
        modifyClassificationsRolesList.add(J2EERoles.SAP_XI_CONFIGURATOR_J2EE.toString());
        registerRolesForAction(ACLAction.MODIFY_CLASSIFICATIONS.toString(), modifyClassificationsRolesList);

        List<String> executeRolesList = new ArrayList<String>();
        executeRolesList.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        executeRolesList.add(J2EERoles.SAP_XI_DEVELOPER_J2EE.toString());
        executeRolesList.add(J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE.toString());
        executeRolesList.add(J2EERoles.SAP_XI_CONFIGURATOR_J2EE.toString());
        executeRolesList.add(J2EERoles.SAP_XI_DISPLAY_USER_J2EE.toString());
        registerRolesForAction(ACLAction.EXECUTE.toString(), executeRolesList);

        List<String> editAuthRolesList = new ArrayList<String>();
        editAuthRolesList.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        editAuthRolesList.add(J2EERoles.SAP_XI_DEVELOPER_J2EE.toString());
        editAuthRolesList.add(J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE.toString());
        editAuthRolesList.add(J2EERoles.SAP_XI_CONFIGURATOR_J2EE.toString());
        registerRolesForAction(ACLAction.ACL_MAINTENANCE.toString(), editAuthRolesList);

        List<String> defineSPRolesList = new ArrayList<String>();
        defineSPRolesList.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        defineSPRolesList.add(J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE.toString());
        registerRolesForAction(ACLAction.DEFINE_SP.toString(), defineSPRolesList);

        List<String> patchSPRolesList = new ArrayList<String>();
        patchSPRolesList.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        patchSPRolesList.add(J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE.toString());
        registerRolesForAction(ACLAction.PATCH_SP.toString(), patchSPRolesList);

        // take over cl
        List<String> takeOverCLRolesList = new ArrayList<String>();
        takeOverCLRolesList.add(J2EERoles.SAP_XI_DEVELOPER_J2EE.toString());
        takeOverCLRolesList.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        takeOverCLRolesList.add(J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE.toString());
        takeOverCLRolesList.add(J2EERoles.SAP_XI_CONFIGURATOR_J2EE.toString());
        registerRolesForAction(ACLAction.TAKEOVERCL.toString(), takeOverCLRolesList);

    }

    /**
     * Fills the ARIS role table. A single list instance is stored under seven keys, so changing it
     * through any getter result changes the roles of all seven create, edit and delete actions at
     * once.
     */
    private static void initRolesForActionsOnArisObjects() {

        // Create, Edit, Delete Actions for ARIS MACRO and ARIS REPORT are allowed for administrator role only
        List<String> modifyArisObjectRoles = new ArrayList<String>();
        // In rolesForActionMap these seven actions allow four roles, but ARIS objects narrow them
        // to this single role. The EXECUTE and ACL_MAINTENANCE sets below match the general table.
        modifyArisObjectRoles.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        registerRolesForActionOnArisObject(ACLAction.CREATE.toString(),modifyArisObjectRoles);
        registerRolesForActionOnArisObject(ACLAction.EDIT.toString(),modifyArisObjectRoles);
        registerRolesForActionOnArisObject(ACLAction.EDIT_OBJECT.toString(),modifyArisObjectRoles);
        registerRolesForActionOnArisObject(ACLAction.EDIT_FOLDER.toString(),modifyArisObjectRoles);
        registerRolesForActionOnArisObject(ACLAction.DELETE.toString(),modifyArisObjectRoles);
        registerRolesForActionOnArisObject(ACLAction.DELETE_OBJECT.toString(),modifyArisObjectRoles);
        registerRolesForActionOnArisObject(ACLAction.DELETE_FOLDER.toString(),modifyArisObjectRoles);

        // Execute Actions for ARIS REPORT AND ARIS MACRO are allowed for administrator, content organizer,
        // developer, configurator and display user
        List<String> executeReportRoles = new ArrayList<String>();
        executeReportRoles.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        executeReportRoles.add(J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE.toString());
        executeReportRoles.add(J2EERoles.SAP_XI_DEVELOPER_J2EE.toString());
        executeReportRoles.add(J2EERoles.SAP_XI_CONFIGURATOR_J2EE.toString());
        executeReportRoles.add(J2EERoles.SAP_XI_DISPLAY_USER_J2EE.toString());
        registerRolesForActionOnArisObject(ACLAction.EXECUTE.toString(), executeReportRoles);

        // Acl Maintenance Actions for ARIS MACRO and ARIS REPORT are allowed for administrator, content
        // organizer, developer and configurator
        List<String> modifyAclRoles = new ArrayList<String>();
        modifyAclRoles.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.toString());
        modifyAclRoles.add(J2EERoles.SAP_XI_CONTENT_ORGANIZER_J2EE.toString());
        modifyAclRoles.add(J2EERoles.SAP_XI_DEVELOPER_J2EE.toString());
        modifyAclRoles.add(J2EERoles.SAP_XI_CONFIGURATOR_J2EE.toString());
        registerRolesForActionOnArisObject(ACLAction.ACL_MAINTENANCE.toString(), modifyAclRoles);

    }

    /**
     * put replaces an earlier list for the same action, and the list is stored as passed in.
     */
    private static void registerRolesForActionOnArisObject(String action, List<String> roles) {
        rolesForActionsOnArisObject.put(action,roles);
    }

    /**
     * Returns null for an action without an ARIS entry, e.g. PUBLISH, or for any action looked up
     * before registerACLInfo has run.
     */
    public static List<String> getRolesForActionOnArisObject(String action) {
        return rolesForActionsOnArisObject.get(action);
    }

    /**
     * Writes into selectMap exactly as registerACLSelectDependentActions does.
     */
    public static void register(ACLAction action, List<ACLAction> dependentSelectActionsList) {
        selectMap.put(action, dependentSelectActionsList);
    }

    /**
     * Replaces any earlier list for the action rather than merging with it.
     */
    public static void registerACLDeselectDependentActions(
        ACLAction action,
        List<ACLAction> dependentDeselectActionsList) {
        deselectMap.put(action, dependentDeselectActionsList);
    }

    public static void registerACLSelectDependentActions(
        ACLAction action,
        List<ACLAction> dependentSelectActionsList) {
        selectMap.put(action, dependentSelectActionsList);
    }

    /**
     * Returns null when no rule exists, e.g. for CREATE; isACLActionregisteredForAutoDeselect
     * tells the two cases apart beforehand.
     */
    public static List<ACLAction> getACLDeselectDependentActions(ACLAction action) {
        return deselectMap.get(action);
    }

    /**
     * Returns only the directly registered list and does not follow chains; e.g.
     * MODIFY_CLASSIFICATIONS gives EDIT and EDIT_OBJECT.
     */
    public static List<ACLAction> getACLSelectDependentActions(ACLAction action) {
        return selectMap.get(action);
    }

    /**
     * True for CREATE, MODIFY_UNDERLYING and MODIFY_CLASSIFICATIONS once
     * initACLSelectDependentActions has run.
     */
    public static boolean isACLActionregisteredForAutoSelect(ACLAction action) {
        return selectMap.containsKey(action);
    }

    /**
     * True for EDIT and EDIT_OBJECT once initACLDeselectDependentActions has run.
     */
    public static boolean isACLActionregisteredForAutoDeselect(ACLAction action) {
        return deselectMap.containsKey(action);
    }

    /**
     * The key must be the action's string form, because getRolesForAction looks it up by that
     * exact string.
     */
    public static void registerRolesForAction(String action, List<String> roles) {
        rolesForActionMap.put(action, roles);
    }

    /**
     * Returns null for an unregistered string, which callers must tell apart from an empty role
     * list.
     */
    public static List<String> getRolesForAction(String action) {
        return rolesForActionMap.get(action);
    }

    /**
     * getActionsForObjectType answers NAMESPACE and FOLDER from its own lists before it reaches
     * this map, so entries stored here for those two types are never read by it.
     */
    public static void registerActionsForObjectType(XiTypeId typeId, List<String> actionsList) {
        actionsForObjectTypeMap.put(typeId, actionsList);
    }

    /**
     * Resolves the key to its server item, then chooses a list in order: the fallback for unlisted
     * types, then the namespace lists, then the folder lists, then the map.
     */
    public static List<String> getActionsForObjectType(IACLKey key) {
        XiServerItem serverItem = null;
        // The checked XiServerItemException is rethrown wrapped in a BaseRuntimeException, so this
        // method declares no checked exception.
        try {
            serverItem = key.getServerItem();
        } catch (XiServerItemException e) {
            throw new BaseRuntimeException(e);
        }

        XiTypeId typeId = serverItem.getTypeId();

        // Lazy setup on the first call; it also sets standardActionsList, which the next step may
        // return.
        if (standardObjectList == null) {
            initStandarObjectTypes();
        }

        // Any type outside the seven in standardObjectList gets the three-action list EDIT_OBJECT,
        // DELETE_OBJECT, ACL_MAINTENANCE. Only those seven types reach the branches below.
        if (!standardObjectList.contains(typeId)) {
            log.debug("XiTypeId is standard object type hence returning basic object authorizations");
            return standardActionsList;
        }

        if (typeId.equals(XiTypeId.NAMESPACE)) {

            log.debug("XiTypeId is of Namespace type");

            // A namespace item must come with a NamespaceACLKey, or this cast throws
            // ClassCastException. The referenced namespace decides the result. A link equal to
            // ARIS_MODELLING_NAMESPACE gives the four actions CREATE, EDIT, DELETE and
            // ACL_MAINTENANCE. Any namespace that is neither ARIS case gets the eight-action
            // general list.
            Link link = ((NamespaceACLKey)key).getNamespaceRef();
            if (link.equals(NamespaceConstants.ARIS_CONFIG_MACROS_NAMESPACE)
                || link.equals(NamespaceConstants.ARIS_CONFIG_REPORTS_NAMESPACE)) {
                log.debug("Namespace is of Aris Macros/Reports Folder type");
                return arisMacrosReportsNamespaceActionsList;
            } else if (link.equals(NamespaceConstants.ARIS_MODELLING_NAMESPACE)) {
                log.debug("Namespace is of Aris Modelling Folder type");
                return arisModellingNamespaceActionsList;
            }

            return namespaceActionsList;

        } else if (typeId.equals(XiTypeId.FOLDER)) {

            log.debug("XiTypeId is of Folder type");

            // A folder carries its namespace in the NAMESPACE attribute, which is cast to String;
            // a value of any other type throws ClassCastException here.
            Namespace ns =
                new Namespace((String)serverItem.getAttributeMap().get("NAMESPACE"));

            // For example, a folder in the ARIS reports namespace gets the seven-action
            // macros/reports folder list, which includes EXECUTE. A folder in a namespace that
            // matches none of the three ARIS constants gets the nine-action general folder list.
            if (ns.equals(NamespaceConstants.ARIS_CONFIG_MACROS_NAMESPACE)
                || ns.equals(NamespaceConstants.ARIS_CONFIG_REPORTS_NAMESPACE)) {
                log.debug("Folder is of Aris Macros/Reports Folder type");
                return arisMacrosReportsFolderActionsList;
            } else if (ns.equals(NamespaceConstants.ARIS_MODELLING_NAMESPACE)) {
                log.debug("Folder is of Aris Modelling Folder type");
                return arisModellingFolderActionsList;
            }

            return folderActionsList;

        }

        // Reached only for WORKSPACE, SERVICE_INTERFACE, USAGE_PROFILE, ARIS_REPORT and
        // ARIS_MACRO, all of which initACLActionsForObjectType registers. Before that method runs,
        // this returns null.
        return actionsForObjectTypeMap.get(typeId);

    }

    /**
     * Builds both lists anew on each call, so repeated calls replace them rather than adding
     * duplicate entries.
     */
    public static void initStandarObjectTypes() {
        standardObjectList = new ArrayList<XiTypeId>();
        standardObjectList.add(XiTypeId.WORKSPACE);
        standardObjectList.add(XiTypeId.NAMESPACE);
        standardObjectList.add(XiTypeId.FOLDER);
        standardObjectList.add(XiTypeId.SERVICE_INTERFACE);
        standardObjectList.add(XiTypeId.USAGE_PROFILE);
        standardObjectList.add(XiTypeId.ARIS_REPORT);
        standardObjectList.add(XiTypeId.ARIS_MACRO);
        standardActionsList = new ArrayList<String>();
        standardActionsList.add(ACLAction.EDIT_OBJECT.toString());
        standardActionsList.add(ACLAction.DELETE_OBJECT.toString());
        standardActionsList.add(ACLAction.ACL_MAINTENANCE.toString());
    }

}
