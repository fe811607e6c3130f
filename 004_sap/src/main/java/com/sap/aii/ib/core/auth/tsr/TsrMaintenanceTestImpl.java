/*
 * Builds an in-memory role maintenance model that serves both as the maintenance interface and as
 * its own role definition structure view. The constructor is private, so instances come only from
 * getTsrmRep. That method creates a REPOSITORY instance and calls initializeTsrmRep, which fills
 * the three name-keyed TreeMaps with one permission definition structure, one role definition
 * structure and two role definitions. It then logs the result through toString. Because the maps
 * are TreeMaps, every getNamesOf... method returns names in sorted order. After setup, role
 * definitions can still be added, replaced or removed.
 */
package com.sap.aii.ib.core.auth.tsr;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.auth.tsr.IToolSpecificRoleMaintenance.IRoleDefinitionStructure;
import com.sap.aii.ib.core.auth.tsr.PermissionDefinitionStructure.ActionHierarchy;
import com.sap.aii.ib.core.auth.tsr.PermissionDefinitionStructure.Property;
import com.sap.aii.ib.core.auth.tsr.TsrConstants.ActionHierarchyIds;
import com.sap.aii.ib.core.auth.tsr.TsrConstants.ActionIds;
import com.sap.aii.ib.core.auth.tsr.TsrConstants.RoleDefinitionStructureNames;
import com.sap.aii.utilxi.core.collections.ArrayUtil;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Because getRoleDefinitionStructure() returns this, the maintenance view and the structure view
 * are the same object and see the same maps.
 */
public class TsrMaintenanceTestImpl //
    implements IToolSpecificRoleMaintenance, IRoleDefinitionStructure {
  private static final Logger sLogger = Logger.getLogger(TsrMaintenanceTestImpl.class.getName());

  /**
   * The fields are package-private and set once in the constructor; the maps themselves stay
   * mutable.
   */
  String iToolName;
  Map<String, RoleDefinition> iRoleDefinitions;
  Map<String, RoleDefinitionStructure> iRoleDefinitionStructures;
  Map<String, PermissionDefinitionStructure> iPermissionDefinitionStructures;

  // ----------------------------------------------------------------------------
  // This class is not immutable
  // ----------------------------------------------------------------------------

  private TsrMaintenanceTestImpl(String aToolName) {
    // Secure contract
    if (aToolName == null) {
      // The tool name is checked before any field is set: null is rejected, and so is a blank name
      // such as "  ", because trim() leaves a length of 0.
      throw new IllegalArgumentException("aToolName == null");
    } else if (aToolName.trim().length() == 0) {
      throw new IllegalArgumentException("aToolName.trim().length() == 0");
    }
    iToolName = aToolName;

    // TreeMap keeps its keys sorted and rejects a null key with NullPointerException, so a role
    // definition whose name is null cannot be added.
    iRoleDefinitions = new TreeMap<String, RoleDefinition>();
    iRoleDefinitionStructures = new TreeMap<String, RoleDefinitionStructure>();
    iPermissionDefinitionStructures = new TreeMap<String, PermissionDefinitionStructure>();
  }

  // ----------------------------------------------------------------------------
  // TSR maintenance interface
  // ----------------------------------------------------------------------------

  public void addRoleDefinition(RoleDefinition aRoleDefinition) {
    // Definitions are keyed by getName(). Adding a second definition with an existing name
    // replaces the first without any error.
    iRoleDefinitions.put(aRoleDefinition.getName(), aRoleDefinition);
  }

  public boolean existsRoleDefinition(String aRoleDefinitionName) {
    return iRoleDefinitions.containsKey(aRoleDefinitionName);
  }

  public void removeRoleDefinition(String aName) {
    // Removing a name that is not present leaves the map unchanged.
    iRoleDefinitions.remove(aName);
  }

  public RoleDefinition getRoleDefinition(String aName) {
    // Returns null when no definition has that name.
    return iRoleDefinitions.get(aName);
  }

  public String[] getNamesOfAllRoleDefinitions() {
    // Builds a new sorted array on each call. After initialization it is { "CrmDeveloper",
    // "StandardOrganizer" }.
    return iRoleDefinitions.keySet().toArray(new String[0]);
  }

  public IRoleDefinitionStructure getRoleDefinitionStructure() {
    return this;
  }

  // Secondary maintenance interface
  public String[] getNamesOfAllPermissionDefinitionStructures() {
    // After initialization this holds only REP_SWCV_NAMESPACE.
    return iPermissionDefinitionStructures.keySet().toArray(new String[0]);
  }

  public String[] getNamesOfAllRoleDefinitionStructures() {
    // After initialization this holds only REP_OA.
    return iRoleDefinitionStructures.keySet().toArray(new String[0]);
  }

  public PermissionDefinitionStructure getPermissionDefinitionStructure(String aName) {
    return iPermissionDefinitionStructures.get(aName);
  }

  public RoleDefinitionStructure getRoleDefinitionStructure(String aName) {
    return iRoleDefinitionStructures.get(aName);
  }

  public String getToolName() {
    return iToolName;
  }

  public interface ToolNames {
    public static final String Repository = "REPOSITORY";
    public static final String Directory = "DIRECTORY";
  }

  /**
   * Every call builds and fills a separate instance. The toString output is passed to wrapString
   * with "\n\t" and 80 before it is logged at finest level.
   */
  public static TsrMaintenanceTestImpl getTsrmRep() {
    TsrMaintenanceTestImpl lTsrm = new TsrMaintenanceTestImpl(ToolNames.Repository);
    lTsrm.initializeTsrmRep();

    String lTsrmAsString = HelperFunctions.wrapString(lTsrm.toString(), "\n\t", 80);

    sLogger.finest("getTsrmRep() returns:\n\t" + lTsrmAsString + "\n.\n");

    return lTsrm;
  }

  public static void main(String[] args) {
    getTsrmRep();
  }

  @Override
  public String toString() {
    // The outer map is a HashMap, so the order of the four members in the output is not fixed,
    // while the inner TreeMaps print in key order.
    Map<String, String> lMembers = new HashMap<String, String>();

    lMembers.put("ToolName", iToolName);
    lMembers.put("RoleDefinitions", HelperFunctions.mapToString(iRoleDefinitions));
    lMembers.put("RoleDefinitionStructures", HelperFunctions.mapToString(iRoleDefinitionStructures));
    lMembers
        .put("PermissionDefinitionStructures", HelperFunctions.mapToString(iPermissionDefinitionStructures));

    return HelperFunctions.mapToString(lMembers);
  }

  // --------------------------------------------------------------------------------
  private void initializeTsrmRep() {
    // These local names carry the same values as TsrConstants.PropertyNames.Type, Swcv and
    // Namespace. The property value sets below are keyed with them, so the keys match the property
    // names of the structure.
    final String PropNameTN = "TYPE";
    final String PropNameSwcv = "SWCV";
    final String PropNameNamespace = "NAMESPACE";

    // ----------------------------------------------------------------------------
    // PDs
    // ----------------------------------------------------------------------------

    String lObjectAccessNameOfPds = TsrConstants.PermissionDefinitionStructureNames.RepositorySwcvNamespace;
    String lFunctionExecutionNameOfPds = "Funktionsausführung";

    // ... Object access (REP_OA)

    ActionHierarchy lActions = TsrConstants.getActionHierarchy(ActionHierarchyIds.RepositoryObjectAccess);

    // TYPE

    boolean[] lPropTypeFlags = new boolean[] { true, false, true, false, false };
    String[] lPropTypeSelectableValues = new String[] { //
    XiTypeId.OPERATION.toString(), //
        XiTypeId.MESSAGE_TYPE.toString(), //
        XiTypeId.DATA_TYPE.toString(), XiTypeId.ADAPTERMETADATA.toString() };
    // TYPE offers four selectable type IDs, while SWCV and NAMESPACE below pass null instead of a
    // value list.
    Property lPropType = new Property(PropNameTN, lPropTypeFlags, lPropTypeSelectableValues);

    // SWCV

    boolean[] lPropSwcvFlags = new boolean[] { true, false, true, false, true };
    Property lPropSwcv = new Property(PropNameSwcv, lPropSwcvFlags, null);

    // NAMESPACE

    boolean[] lPropNamespaceFlags = new boolean[] { true, false, true, true, true };
    Property lPropNamespace = new Property(PropNameNamespace, lPropNamespaceFlags, null);

    // PDs

    PermissionDefinitionStructure lPds = new PermissionDefinitionStructure(lObjectAccessNameOfPds, lActions,
        new Property[] { lPropType, lPropSwcv, lPropNamespace });
    // Stored under the structure's own name, so the role definition structure and the permission
    // definitions below must refer to that same name to match it.
    iPermissionDefinitionStructures.put(lPds.getName(), lPds);

    // ... Function execution (STD_FE)

    ActionHierarchy lActions1 = TsrConstants.getActionHierarchy(ActionHierarchyIds.StandardFunctionExecution);

    boolean[] lPropUsecaseFlags = new boolean[] { true, false, true, false, false };
    String[] lPropUsecaseSelectableValues = new String[] { //
        "SWCV-Import", //
        "Transport", //
        "Berechtigungspflege", "Aktivierung" };
    Property lPropUsecase = new Property("Anwendungsfall", lPropUsecaseFlags, lPropUsecaseSelectableValues);

    boolean[] lPropSwcvFlags1 = new boolean[] { true, false, true, false, true };
    Property lPropSwcv1 = new Property("Software-Komponentenversion", lPropSwcvFlags1, null);

    new PermissionDefinitionStructure(lFunctionExecutionNameOfPds, lActions1, new Property[] { lPropUsecase,
        lPropSwcv1 });

    // ----------------------------------------------------------------------------
    // RDS
    // ----------------------------------------------------------------------------

    RoleDefinitionStructure lRds = new RoleDefinitionStructure(RoleDefinitionStructureNames.RepositoryObjectAccess,
        new String[] { lObjectAccessNameOfPds });
    iRoleDefinitionStructures.put(lRds.getName(), lRds);

    // ----------------------------------------------------------------------------
    // RDs
    // ----------------------------------------------------------------------------

    // ... A standard RD

    RoleDefinition lStandardOrganizer = new RoleDefinition("StandardOrganizer",
        RoleDefinitionStructureNames.RepositoryObjectAccess);
    lStandardOrganizer.setDescription("Role reflecting the corresponding Java EE role");

    // The wildcard is the only entry for TYPE and for SWCV, and no NAMESPACE value set is added.
    PropertyValueSet lTypes = new PropertyValueSet(true, //
        ArrayUtil.createVector(new String[] { TsrConstants.WildcardSymbol }));
    PropertyValueSet lSwcvs = new PropertyValueSet(true, //
        ArrayUtil.createVector(new String[] { TsrConstants.WildcardSymbol }));

    PermissionDefinition lObjectAccess = new PermissionDefinition(
        TsrConstants.PermissionDefinitionStructureNames.RepositorySwcvNamespace);
    // These four actions are exactly the leaves of the REP_OA hierarchy.
    lObjectAccess.setActions(ArrayUtil.createVector(new String[] { ActionIds.Change, ActionIds.Create,
        ActionIds.Delete, ActionIds.Modify }));
    lObjectAccess.getPropValSets().put(PropNameTN, lTypes);
    lObjectAccess.getPropValSets().put(PropNameSwcv, lSwcvs);

    lStandardOrganizer.getPermDefs().add(lObjectAccess);

    iRoleDefinitions.put(lStandardOrganizer.getName(), lStandardOrganizer);

    // ... An RD for a CRM developer

    RoleDefinition lCrmDeveloper = new RoleDefinition("CrmDeveloper",
        RoleDefinitionStructureNames.RepositoryObjectAccess);
    lCrmDeveloper.setDescription("CRM developer");
    // A plain description is set first, then language-specific texts for English and German.
    lCrmDeveloper.setDescription(Language.EN, "Role for CRM developer");
    lCrmDeveloper.setDescription(Language.DE, "Rolle für CRM Entwickler");

    // Three of the four selectable TYPE values are listed; ADAPTERMETADATA is left out.
    PropertyValueSet lTypes1 = new PropertyValueSet(false, ArrayUtil.createVector(new String[] { //
        XiTypeId.OPERATION.toString(), //
            XiTypeId.MESSAGE_TYPE.toString(), XiTypeId.DATA_TYPE.toString() }));
    PropertyValueSet lSwcvs1 = new PropertyValueSet(true, //
        ArrayUtil.createVector(new String[] { "CRM 4.0" }));

    PermissionDefinition lObjectAccess1 = new PermissionDefinition(
        TsrConstants.PermissionDefinitionStructureNames.RepositorySwcvNamespace);
    // The first CrmDeveloper permission grants CHANGE, CREATE and DELETE, without MODIFY, for the
    // single SWCV "CRM 4.0".
    lObjectAccess1.setActions(ArrayUtil.createVector(new String[] { ActionIds.Change, ActionIds.Create,
        ActionIds.Delete }));
    lObjectAccess1.getPropValSets().put(PropNameTN, lTypes1);
    lObjectAccess1.getPropValSets().put(PropNameSwcv, lSwcvs1);
    lCrmDeveloper.getPermDefs().add(lObjectAccess1);

    PropertyValueSet lTypes2 = new PropertyValueSet(false, ArrayUtil.createVector(new String[] { //
        XiTypeId.OPERATION.toString(), //
            XiTypeId.MESSAGE_TYPE.toString(), XiTypeId.DATA_TYPE.toString() }));
    PropertyValueSet lSwcvs2 = new PropertyValueSet(true, //
        ArrayUtil.createVector(new String[] { "CRM 2.1", "CRM 3.0" }));

    PermissionDefinition lObjectAccess2 = new PermissionDefinition(
        TsrConstants.PermissionDefinitionStructureNames.RepositorySwcvNamespace);
    // The second permission of the same role uses the same structure but grants only CHANGE, for
    // "CRM 2.1" and "CRM 3.0".
    lObjectAccess2.setActions(ArrayUtil.createVector(new String[] { ActionIds.Change }));
    lObjectAccess2.getPropValSets().put(PropNameTN, lTypes2);
    lObjectAccess2.getPropValSets().put(PropNameSwcv, lSwcvs2);
    lCrmDeveloper.getPermDefs().add(lObjectAccess2);

    // Inserted after StandardOrganizer, but the TreeMap orders names, so CrmDeveloper is listed
    // first.
    iRoleDefinitions.put(lCrmDeveloper.getName(), lCrmDeveloper);
  }
}
