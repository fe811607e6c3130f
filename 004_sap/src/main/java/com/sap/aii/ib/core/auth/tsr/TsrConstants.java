/*
 * Holds the string constants for tool-specific role maintenance, together with factory methods
 * that build action lists and action hierarchies. getActionHierarchy assembles a fresh tree of
 * ActionHierarchy nodes for a hierarchy ID. getLeaveActions walks that tree depth-first and
 * collects the actions of its leaf nodes. Each getAll... and getEditActions method builds a new
 * Vector on every call, so callers can change the result without affecting later calls. The
 * identifier constants are plain strings that other code compares with equals, so changing a value
 * changes which stored data matches.
 */
package com.sap.aii.ib.core.auth.tsr;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.auth.tsr.PermissionDefinitionStructure.ActionHierarchy;

import java.util.Vector;

/**
 * TSRM constants: property names, permission and role definition structure names, action IDs and action hierarchies.
 */
public final class TsrConstants {
  public final static String WildcardSymbol = "*";

  public final static String NoScenario = "ed9179e1ce9611d8ca05e5890a126355";
  public final static String NoParty = "ed9179e2ce9611d8b19de5890a126355";
  public final static String VirtualRoot = "8ad2dd90d10f11d9ac11defd0a126355";
  /**
   * FbaNoWorkspace has the same value as NoParty, and FbaNoNamespace and FbaNoFolder below are
   * both that value prefixed with "UNDEFINED_", so a comparison cannot tell these constants apart.
   */
  public final static String FbaNoWorkspace = "ed9179e2ce9611d8b19de5890a126355";
  public final static String FbaNoNamespace = "UNDEFINED_ed9179e2ce9611d8b19de5890a126355";
  public final static String FbaNoFolder = "UNDEFINED_ed9179e2ce9611d8b19de5890a126355";

  public final static class Limits {
    public static final int NameMaxLength = 18;
  }

  public final static class EntityStatusIds {
    public static final String Closed = "CLOSED";
    public static final String Read = "READ";
    public static final String Edit = "EDIT";
  }

  public final static class PropertyNames {
    public static final String Application = "APPLICATION";
    public static final String PermissionDomain = "PERMISSION_DOMAIN";
    public static final String Type = "TYPE";
    public static final String Swcv = "SWCV";
    /**
     * Workspace is an alias of Swcv, so a property stored under either name is found under the
     * other.
     */
    public static final String Workspace = Swcv;
    public static final String Namespace = "NAMESPACE";
    /**
     * The scenario property is stored under the name "DIRVIEW", not "SCENARIO".
     */
    public static final String Scenario = "DIRVIEW";
    public static final String Party = "PARTY";
    public static final String Service = "SERVICE";
    public static final String Folder = "FOLDER";
    public static final String Action = "ACTION";
  }

  public final static class PermissionDomainIds {
    public static final String FolderBased = "FOLDER_BASED";
    public static final String KeyBased = "KEY_BASED";
  }

  public final static class PredefinedRoleDefinitionNames {
    public final static String AllUnrestricted = "Unrestricted";
    public final static String RepFbaTest = "FbaTest";
    public final static String DirOnlyValueMapping = "OnlyValueMapping";
    public final static String DirAllButValueMapping = "AllButValueMapping";
  }

  public final static class PermissionDefinitionStructureNames {
    public final static String RepositoryFolderBased = "REP_FOLDER_BASED";
    public final static String RepositorySwcvNamespace = "REP_SWCV_NAMESPACE";
    public final static String DirectoryPartyService = "DIR_PARTY_SERVICE";
    public final static String DirectoryScenario = "DIR_SCENARIO";
    public final static String DirectoryFolderBased = "DIR_FOLDER_BASED";

    public static final String AllTypeAction = "ALL_TYPE_ACTION";
    public static final String AllWildcard = "ALL_WILDCARD";

  }

  // ----------------------------------------------------------------------------
  // Type IDs covered by the directory permission definition structures
  // ----------------------------------------------------------------------------

  public static final String[] TypeidsPdsDirectoryPartyService = { XiTypeId.PARTY.toString(),
      XiTypeId.SERVICE.toString(), XiTypeId.CHANNEL.toString() };

  /**
   * The scenario structure covers directory views, routing and mapping relations, the bindings,
   * directory process components, folders and ALL_IN_ONE objects.
   */
  public static final String[] TypeidsPdsDirectoryScenario = { XiTypeId.DIRECTORY_VIEW.toString(),
      XiTypeId.ROUTING_RELATION.toString(), XiTypeId.MAPPING_RELATION.toString(), XiTypeId.INBOUND_BINDING.toString(),
      XiTypeId.OUTBOUND_BINDING.toString(), XiTypeId.ROUTING_RULE.toString(), XiTypeId.P2P_BINDING.toString(),
      XiTypeId.DIR_PROCESS_COMPONENT.toString(), XiTypeId.FOLDER.toString(), XiTypeId.ALL_IN_ONE.toString() };

  // ----------------------------------------------------------------------------
  // Names of role definition structures (primary keys)
  // ----------------------------------------------------------------------------

  public final static class RoleDefinitionStructureNames {
    /**
     * These names share their values with ActionHierarchyIds.DirectoryObjectAccess and
     * RepositoryObjectAccess.
     */
    public static final String DirectoryObjectAccess = "DIR_OA";
    public static final String RepositoryObjectAccess = "REP_OA";
  }

  // ----------------------------------------------------------------------------
  // Action IDs (i.e. primary keys of the action hierarchy)
  // ----------------------------------------------------------------------------

  public final static class ActionIds {
    public final static String None = "";
    public final static String Create = "CREATE";
    public final static String Change = "CHANGE";
    public final static String Delete = "DELETE";
    public final static String Execute = "EXECUTE";
    public final static String Modify = "MODIFY";
    public final static String View = "VIEW";
    public final static String ReadElement = "READ_ELEMENT";
    public final static String WriteElement = "WRITE_ELEMENT";
    public final static String ModifyElement = "MODIFY_ELEMENT";
  }

  // ----------------------------------------------------------------------------
  // Action group IDs (i.e. primary keys of the action hierarchy)
  // ----------------------------------------------------------------------------

  public final static class ActionGroupIds {
    /**
     * The value "EDIT" is also used by EntityStatusIds.Edit.
     */
    public final static String Edit = "EDIT";
    public final static String All = "ALL";

    public final static String AllFolderBased = "ALL_FB";
  }

  // ----------------------------------------------------------------------------
  // IDs of the various action hierarchies
  // ----------------------------------------------------------------------------

  public final static class ActionHierarchyIds {
    public final static String DirectoryObjectAccess = "DIR_OA";
    public final static String RepositoryObjectAccess = "REP_OA";
    public final static String RepositoryObjectAccessFolderBased = "REP_OA_FB";
    public final static String RuntimeObjectAccess = "RUN_OA";
    public final static String StandardFunctionExecution = "STD_FE";
  }

  // ----------------------------------------------------------------------------
  // All actions for folder-based permissions
  // ----------------------------------------------------------------------------

  public static Vector<String> getAllActionsFolderBased() {
    // Returns the same three actions that getActionHierarchy places under the ALL_FB group for
    // REP_OA_FB.
    Vector<String> lActions = new Vector<String>();

    lActions.add(ActionIds.ReadElement);
    lActions.add(ActionIds.WriteElement);
    lActions.add(ActionIds.ModifyElement);

    return lActions;
  }

  // ----------------------------------------------------------------------------
  // All actions for folder-based and key-based permissions
  // ----------------------------------------------------------------------------

  public static Vector<String> getAllActionsKeyBasedAndFolderBased() {
    Vector<String> lActions = new Vector<String>();

    // Key-based actions come first, then folder-based ones, so the result holds 6 + 3 = 9 entries,
    // starting with CHANGE and ending with MODIFY_ELEMENT.
    lActions.addAll(getAllActionsKeyBased());
    lActions.addAll(getAllActionsFolderBased());

    return lActions;
  }

  // ----------------------------------------------------------------------------
  // All actions for key-based permissions
  // ----------------------------------------------------------------------------

  public static Vector<String> getAllActionsKeyBased() {
    Vector<String> lActions = new Vector<String>();

    // VIEW is included here, but none of the hierarchies built by getActionHierarchy contains a
    // VIEW leaf, so getLeaveActions never returns it.
    lActions.add(TsrConstants.ActionIds.Change);
    lActions.add(TsrConstants.ActionIds.Create);
    lActions.add(TsrConstants.ActionIds.Delete);
    lActions.add(TsrConstants.ActionIds.Execute);
    lActions.add(TsrConstants.ActionIds.Modify);
    lActions.add(TsrConstants.ActionIds.View);

    return lActions;
  }

  // ----------------------------------------------------------------------------
  // Edit actions (CREATE, CHANGE, DELETE)
  // ----------------------------------------------------------------------------

  public static Vector<String> getEditActions() {
    // Holds the same three actions as the EDIT group node in getActionHierarchy, but in the order
    // CHANGE, CREATE, DELETE instead of CREATE, CHANGE, DELETE.
    Vector<String> lActions = new Vector<String>();
    lActions.add(ActionIds.Change);
    lActions.add(ActionIds.Create);
    lActions.add(ActionIds.Delete);
    return lActions;
  }

  // ----------------------------------------------------------------------------
  // Retrieve all the leave actions of the action hierarchy for a given action hierarchy ID
  // ----------------------------------------------------------------------------

  public static Vector getLeaveActions(String aActionHierarchyId) {
    // The return type is a raw Vector, but the list is filled only with action ID strings.
    final Vector<String> lActions = new Vector<String>();

    // The visitor is created with lActions as its data. It ignores depth, index and direction and
    // adds an action only for nodes whose isLeave() is true, so group nodes such as EDIT and ALL
    // never appear in the result.
    ActionHierarchy.Visitor<Vector<String>> lVisitor = new ActionHierarchy.Visitor<Vector<String>>(lActions) {
      @Override
      public void visit(ActionHierarchy aNode, int aNodeDepth, int aNodeIndex, int aNodeMaxIndex,
          int aDirection) {
        if (aNode.isLeave() == true) {
          iData.add(aNode.iAction);
        }
      }
    };

    // An unknown or null ID makes getActionHierarchy throw IllegalArgumentException before any
    // traversal happens. For REP_OA, the collected leaves are CREATE, CHANGE, DELETE and MODIFY.
    ActionHierarchy lActionHierarchy = getActionHierarchy(aActionHierarchyId);
    ActionHierarchy.depthFirstTraversal(lActionHierarchy, lVisitor);

    return lActions;
  }

  // ----------------------------------------------------------------------------
  // Action hierarchies
  // ----------------------------------------------------------------------------

  public static ActionHierarchy getActionHierarchy(String aActionHierarchyId) {
    // Every call builds new node objects, so callers never share a tree. The folder-based ID is
    // tested first, and every other ID falls through to the key-based branch. A null ID fails all
    // the equals checks and ends in the IllegalArgumentException with message "aActionHierarchyId
    // = null".
    if (ActionHierarchyIds.RepositoryObjectAccessFolderBased.equals(aActionHierarchyId) == true) {
      ActionHierarchy lFolderBased = //
      ActionHierarchy.createInnerNode(//
          ActionGroupIds.AllFolderBased, //
          new ActionHierarchy[] { //
              ActionHierarchy.createLeaveNode(ActionIds.ReadElement), //
                  ActionHierarchy.createLeaveNode(ActionIds.WriteElement), //
                  ActionHierarchy.createLeaveNode(ActionIds.ModifyElement) //
          });
      return lFolderBased;

    } else { // Key-based:

      // The EDIT group is built before the ID is checked and becomes a child of the ALL node for
      // REP_OA, DIR_OA and RUN_OA. For STD_FE and for unknown IDs it is built but not used.
      ActionHierarchy lEdit = //
      ActionHierarchy.createInnerNode( //
          TsrConstants.ActionGroupIds.Edit, //
          new ActionHierarchy[] { //
              ActionHierarchy.createLeaveNode(TsrConstants.ActionIds.Create), //
                  ActionHierarchy.createLeaveNode(TsrConstants.ActionIds.Change), //
                  ActionHierarchy.createLeaveNode(TsrConstants.ActionIds.Delete) //
          });

      if (ActionHierarchyIds.RepositoryObjectAccess.equals(aActionHierarchyId)) {
        // The REP_OA tree is ALL, with children EDIT (CREATE, CHANGE, DELETE) and the leaf MODIFY,
        // giving four leaf actions.
        return (ActionHierarchy.createInnerNode(ActionGroupIds.All, new ActionHierarchy[] { //
            lEdit, //
                ActionHierarchy.createLeaveNode(ActionIds.Modify) //
        }));
      } else if (ActionHierarchyIds.DirectoryObjectAccess.equals(aActionHierarchyId)
          || ActionHierarchyIds.RuntimeObjectAccess.equals(aActionHierarchyId)) {
        // DIR_OA and RUN_OA get identical trees: ALL with the single child EDIT, giving three leaf
        // actions.
        return (ActionHierarchy.createInnerNode(ActionGroupIds.All, new ActionHierarchy[] { //
          lEdit //
        }));
      } else if (ActionHierarchyIds.StandardFunctionExecution.equals(aActionHierarchyId)) {
        // The STD_FE tree has no EDIT group; ALL holds the single leaf EXECUTE.
        return (ActionHierarchy.createInnerNode(ActionGroupIds.All, new ActionHierarchy[] { //
          ActionHierarchy.createLeaveNode(ActionIds.Execute) //
        }));
      } else {
        throw new IllegalArgumentException("aActionHierarchyId = " + aActionHierarchyId);
      }

    }
  }

}
