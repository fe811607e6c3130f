package com.sap.aii.ib.core.transport.api.constants;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.prop.api.AIIProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Provides the lists of type IDs used by the diverse transport operations.
 */
public class XiTypeIdListProvider {

  /**
   * Private constructor.
   */
  private XiTypeIdListProvider() {
  }

  // All ARIS types
  private static final XiTypeId[] arisTypes =
  {
    XiTypeId.ARIS_MODEL,
    XiTypeId.ARIS_OBJDEF, XiTypeId.ARIS_OBJOCC,
    XiTypeId.ARIS_CXNDEF, XiTypeId.ARIS_CXNOCC, XiTypeId.ARIS_TEXTDEF,
    XiTypeId.ARIS_TEXTOCC, XiTypeId.ARIS_COMDEF, XiTypeId.ARIS_COMOCC,
    XiTypeId.ARIS_FSSHEET, XiTypeId.ARIS_FILTER, XiTypeId.ARIS_TEMPLATE,
    XiTypeId.ARIS_REPORT, XiTypeId.ARIS_MACRO,
    XiTypeId.ARIS_PROFILE, XiTypeId.ARIS_RULEKIND, XiTypeId.ARIS_COMMONFILE,
    XiTypeId.ARIS_USERDEF_SYMBOL, XiTypeId.ARIS_USERDEF_MINISYMBOL,
    XiTypeId.ARIS_USERDEF_MODELTYPE,
    XiTypeId.ARIS_USERDEF_ATTRIBUTE, XiTypeId.ARIS_USERDEF_ATTRGROUP,
    XiTypeId.ARIS_WEBPUBLISHER_FILE,
    XiTypeId.ARIS_WEBPUBLISHER_SCRIPT
  };

  // The following attribute determines the order of types displayed on the GUI
  private static final XiTypeId[] repExportWizardTypes =
  {
    XiTypeId.AGENT,
    XiTypeId.ALERT_CATEGORY,
    XiTypeId.PROCESS_COMPONENT,
    XiTypeId.processID,
    XiTypeId.processStepID,
    XiTypeId.REPBPMPROCESS,
    XiTypeId.REPBAMPROCESS,
    XiTypeId.REPSUBPROCESS,
    XiTypeId.REPPATPROCESS,
    XiTypeId.SERVICE_INTERFACE,
    XiTypeId.MESSAGE_TYPE,
    XiTypeId.FAULTMESSAGE_TYPE,
    XiTypeId.DATA_TYPE,
    XiTypeId.DT_ENHANCEMENT,
    XiTypeId.EXTERNAL_DEFINITION,
    XiTypeId.NAMESPACE_DECL,
    XiTypeId.CONTEXT_OBJECT,
    XiTypeId.MAPPING,
    XiTypeId.XI_TRANSFORMATION,
    XiTypeId.FUNCTION_LIBRARY,
    XiTypeId.MAPPING_TEMPLATE,
    XiTypeId.TRANSFORMATION_JAR,
    XiTypeId.ADAPTERMETADATA,
    XiTypeId.CHANNELTEMPLATE,
    XiTypeId.CLASSIC_FUNCTION,
    XiTypeId.CLASSIC_IDOC,
    XiTypeId.BUSINESS_OBJECT,
    XiTypeId.BO_ENHANCEMENT,
    XiTypeId.FOLDER,
    XiTypeId.UI_TEXTS,
    XiTypeId.UI_TEXT_VARIANTS,
    XiTypeId.ARIS_CXNDEF,
    XiTypeId.ARIS_MODEL,
    XiTypeId.ARIS_OBJDEF,
    XiTypeId.ARIS_TEXTDEF,
    XiTypeId.ARIS_COMDEF,
    XiTypeId.ARIS_FILTER,
    XiTypeId.ARIS_TEMPLATE,
    XiTypeId.ARIS_FSSHEET,
    XiTypeId.ARIS_REPORT,
    XiTypeId.ARIS_MACRO,
    XiTypeId.ARIS_COMMONFILE,
    XiTypeId.ARIS_USERDEF_ATTRGROUP,
    XiTypeId.ARIS_USERDEF_ATTRIBUTE,
    XiTypeId.ARIS_USERDEF_MODELTYPE,
    XiTypeId.ARIS_USERDEF_SYMBOL,
    XiTypeId.ARIS_USERDEF_MINISYMBOL,
    XiTypeId.ARIS_WEBPUBLISHER_FILE,
    XiTypeId.ARIS_WEBPUBLISHER_SCRIPT,
    XiTypeId.USAGE_PROFILE,
    XiTypeId.MME
  };

  //These types will be synced to RepBaseObjects during sync layer upgrade.
  private static final XiTypeId[] repSyncLayerUpgradeTypes =
  {
      XiTypeId.processID,
      XiTypeId.processStepID,
      XiTypeId.REPBPMPROCESS,
      XiTypeId.OLD_MESSAGE_INTERFACE,
      XiTypeId.MESSAGE_TYPE,
      XiTypeId.FAULTMESSAGE_TYPE,
      XiTypeId.DATA_TYPE,
      XiTypeId.DT_ENHANCEMENT,
      XiTypeId.EXTERNAL_DEFINITION,
      XiTypeId.CONTEXT_OBJECT,
      XiTypeId.MAPPING,
      XiTypeId.XI_TRANSFORMATION,
      XiTypeId.MAPPING_TEMPLATE,
      XiTypeId.TRANSFORMATION_JAR,
      XiTypeId.ADAPTERMETADATA,
      XiTypeId.CHANNELTEMPLATE,
      XiTypeId.DOCU,
      XiTypeId.CLASSIC_FUNCTION,
      XiTypeId.CLASSIC_TYPEDEF,
      XiTypeId.CLASSIC_IDOC,
      XiTypeId.CLASSIC_IDOCMESSAGE,
      XiTypeId.CLASSIC_IDOCTYPE,
      XiTypeId.CLASSIC_IDOCSEGMENT,
      XiTypeId.CLASSIC_IDOCEXTENSION,
      XiTypeId.NAMESPACE_DECL,
      XiTypeId.USAGE_PROFILE
  };

  //These types will be synced to DirBaseObjects during sync layer upgrade.
  private static final XiTypeId[] dirSyncLayerUpgradeTypes =
  {
      XiTypeId.PARTY,
      XiTypeId.SERVICE,
      XiTypeId.CHANNEL,
      XiTypeId.DIRECTORY_VIEW,
      XiTypeId.DOCU,
      XiTypeId.P2P_BINDING,
      XiTypeId.INBOUND_BINDING,
      XiTypeId.MAPPING_RELATION,
      XiTypeId.OUTBOUND_BINDING,
      XiTypeId.ROUTING_RELATION,
      XiTypeId.VAL_MAP,
      XiTypeId.ALL_IN_ONE
  };

  // XI30 directory types to be exported with dependent repository objects
  private static final XiTypeId[] xi30DirExportTypes = {};

  // XI30 repository types to be exported with dependent repository objects
  private static final XiTypeId[] xi30RepExportTypes =
  {
    XiTypeId.SERVICE_INTERFACE,
    XiTypeId.DATA_TYPE,
    XiTypeId.NAMESPACE_DECL,
    XiTypeId.MESSAGE_TYPE,
    XiTypeId.FAULTMESSAGE_TYPE,
    XiTypeId.DT_ENHANCEMENT,
    XiTypeId.EXTERNAL_DEFINITION,
    XiTypeId.CONTEXT_OBJECT,
    XiTypeId.DOCU
  };

  //Types to be used for Classic Import/Export from Repository
  private static final XiTypeId[] classicTypes =
  {
    XiTypeId.CLASSIC_FUNCTION,
    XiTypeId.CLASSIC_IDOC,
    XiTypeId.DOCU
  };

  /**
   * Besides the named constants, this list resolves four types by short string through
   * XiTypeId.getInstance when the class is initialised; order here is the order callers receive.
   */
  private static final XiTypeId[] repMigrationClassicTypes =
  {
    XiTypeId.CLASSIC_FUNCTION,
    XiTypeId.getInstance("type"),
    XiTypeId.CLASSIC_IDOC,
    XiTypeId.getInstance("imsg"),
    XiTypeId.getInstance("ityp"),
    XiTypeId.getInstance("iseg"),
    XiTypeId.getInstance("iext")
  };

  // ARIS types for XI30 to be exported with dependent repository objects
  private static final XiTypeId[] arisModellingExportTypes =
  {
    XiTypeId.ARIS_CXNDEF,
    XiTypeId.ARIS_MODEL,
    XiTypeId.ARIS_OBJDEF,
    XiTypeId.ARIS_TEXTDEF,
    XiTypeId.ARIS_COMDEF
  };

  // ARIS configuration types for XI30 to be exported with dependent repository
  // objects
  private static final XiTypeId[] arisConfigurationExportTypes =
  {
    XiTypeId.ARIS_FSSHEET,
    XiTypeId.ARIS_TEMPLATE,
    XiTypeId.ARIS_MACRO,
    XiTypeId.ARIS_USERDEF_ATTRGROUP,
    XiTypeId.ARIS_USERDEF_ATTRIBUTE,
    XiTypeId.ARIS_USERDEF_MODELTYPE,
    XiTypeId.ARIS_USERDEF_SYMBOL,
    XiTypeId.ARIS_USERDEF_MINISYMBOL,
    XiTypeId.ARIS_WEBPUBLISHER_FILE,
    XiTypeId.ARIS_WEBPUBLISHER_SCRIPT,
    XiTypeId.ARIS_FILTER,
    XiTypeId.ARIS_REPORT,
    XiTypeId.ARIS_COMMONFILE
  };

  // Types for configuration export
  private static final XiTypeId[] configurationExportTypes = {};

  // The following attribute determines the order of types displayed on the GUI
  private static final XiTypeId[] dirExportWizardTypes =
  {
    XiTypeId.PARTY,
    XiTypeId.SERVICE,
    XiTypeId.CHANNEL,
    XiTypeId.DIR_PROCESS_COMPONENT,
    XiTypeId.DIRECTORY_VIEW,
    XiTypeId.IFLOW,
    XiTypeId.P2P_BINDING,
    XiTypeId.INBOUND_BINDING,
    XiTypeId.MAPPING_RELATION,
    XiTypeId.OUTBOUND_BINDING,
    XiTypeId.ROUTING_RELATION,
    XiTypeId.ROUTING_RULE,
    XiTypeId.FOLDER,
    XiTypeId.VAL_MAP,
    XiTypeId.ALL_IN_ONE,
    XiTypeId.ALERTRULE
  };

  //These types will be resolved automatically w/o manual intervention
  //if there is a conflict during import.
  private static final XiTypeId[] types4AutomaticConflictResolution =
  {
      XiTypeId.CLASSIC_TYPEDEF,
      XiTypeId.CLASSIC_IDOCMESSAGE,
      XiTypeId.CLASSIC_IDOCTYPE,
      XiTypeId.CLASSIC_IDOCSEGMENT,
      XiTypeId.CLASSIC_IDOCEXTENSION,
      XiTypeId.DOCU,
      XiTypeId.MME
  };

  //These types have a Pre- Activation Check
  private static final XiTypeId[] typesRequiringPreActivationCheck =
  {
      XiTypeId.XI_TRANSFORMATION,
      XiTypeId.FUNCTION_LIBRARY,
      XiTypeId.MAPPING_TEMPLATE
  };

  // ARIS types to be exported with dependent repository objects
  private static final XiTypeId[] types4TransportOfDependantObjs =
  {
    XiTypeId.ARIS_MODEL,
    XiTypeId.ARIS_OBJDEF,
    XiTypeId.ARIS_OBJOCC,
    XiTypeId.ARIS_CXNDEF,
    XiTypeId.ARIS_CXNOCC,
    XiTypeId.ARIS_TEXTDEF,
    XiTypeId.ARIS_TEXTOCC,
    XiTypeId.ARIS_COMDEF,
    XiTypeId.ARIS_COMOCC,
    XiTypeId.ARIS_FSSHEET,
    XiTypeId.FOLDER,
    XiTypeId.ARIS_FILTER,
    XiTypeId.ARIS_TEMPLATE,
    XiTypeId.ARIS_REPORT,
    XiTypeId.ARIS_MACRO,
    XiTypeId.ARIS_PROFILE,
    XiTypeId.ARIS_RULEKIND,
    XiTypeId.ARIS_COMMONFILE,
    XiTypeId.ARIS_USERDEF_SYMBOL,
    XiTypeId.ARIS_USERDEF_MINISYMBOL,
    XiTypeId.ARIS_USERDEF_MODELTYPE,
    XiTypeId.ARIS_USERDEF_ATTRIBUTE,
    XiTypeId.ARIS_USERDEF_ATTRGROUP,
    XiTypeId.ARIS_WEBPUBLISHER_FILE,
    XiTypeId.ARIS_WEBPUBLISHER_SCRIPT
  };

  /**
   * These are the repository types new for 7.11 export; getTypesForXI711RepExport appends
   * arisTypes711 after them, and getTypesForXI710RepExport removes USAGE_PROFILE, BUSINESS_OBJECT
   * and BO_ENHANCEMENT for the same reason.
   */
  private static final XiTypeId[] xi711RepExportTypes =
  {
    XiTypeId.USAGE_PROFILE,
    XiTypeId.BUSINESS_OBJECT,
    XiTypeId.SERVICE_INTERFACE,
    XiTypeId.BO_ENHANCEMENT
  };

  // ARIS types to be exported for XI710
  private static final XiTypeId[] arisTypes710 =
  {
    XiTypeId.ARIS_MODEL,
    XiTypeId.ARIS_OBJDEF, XiTypeId.ARIS_OBJOCC,
    XiTypeId.ARIS_CXNDEF, XiTypeId.ARIS_CXNOCC, XiTypeId.ARIS_TEXTDEF,
    XiTypeId.ARIS_TEXTOCC, XiTypeId.ARIS_COMDEF, XiTypeId.ARIS_COMOCC,
    XiTypeId.ARIS_FSSHEET, XiTypeId.ARIS_FILTER, XiTypeId.ARIS_TEMPLATE,
    XiTypeId.ARIS_REPORT, XiTypeId.ARIS_MACRO,
    XiTypeId.ARIS_PROFILE, XiTypeId.ARIS_RULEKIND, XiTypeId.ARIS_COMMONFILE,
    XiTypeId.ARIS_USERDEF_SYMBOL,
    XiTypeId.ARIS_USERDEF_MODELTYPE,
    XiTypeId.ARIS_USERDEF_ATTRIBUTE, XiTypeId.ARIS_USERDEF_ATTRGROUP,
    XiTypeId.ARIS_WEBPUBLISHER_FILE,
    XiTypeId.ARIS_WEBPUBLISHER_SCRIPT
  };

  // ARIS 7.0 SP1 extended types, which are new in 7.1
  private static final XiTypeId[] arisTypes711 =
  {
    XiTypeId.ARIS_REPORT,
    XiTypeId.ARIS_MACRO,
    XiTypeId.ARIS_TEMPLATE
  };
  // ARIS types new in 7.2
  private static final XiTypeId[] arisTypes720 =
  {
    XiTypeId.ARIS_USERDEF_ATTRIBUTE,
    XiTypeId.ARIS_USERDEF_MINISYMBOL
  };

  /**
   * @return list of class types for XI3.0 Repository migration export
   */
  public static List getRepMigrationClassicTypes()
  {
    // Arrays.asList is a fixed-size view backed by the private array, so add/remove throw and set
    // writes through to the shared constant.
    return Arrays.asList(repMigrationClassicTypes);
  }

  /**
   * return List of types required for XI3.0 Classic Repository Migration
   * @return List of type IDs
   */
  public static List getClassicTypes()
  {
    // Same write-through view as getRepMigrationClassicTypes; a set on the result changes what
    // isClassicType sees.
    return Arrays.asList(classicTypes);
  }

  /**
   * Get types used for cross transport
   *
   * @return an array of types for cross transport
   */
  public static XiTypeId[] getTypesForCrossTransport()
  {
    // Identical to repository export, so it includes DOCU and follows the ARIS-installed property.
    return getTypesForRepositoryExport();
  }

  /**
   * Get repository types for the diverse export methods offered by
   * Repository Export wizard
   *
   * @return repository types for export wizard
   */
  public static XiTypeId[] getTypesForRepExportWizard()
  {
    // Copied into an ArrayList so that removeAll cannot touch the shared constant array.
    List<XiTypeId> repExportTypes = new ArrayList<XiTypeId>(repExportWizardTypes.length);
    repExportTypes.addAll(Arrays.asList(repExportWizardTypes));

    // without ARIS installed, the ARIS types are not offered
    if (! AIIProperties.getInstance().getBooleanProperty(
        "com.sap.aii.ib.client.arisinstalled", true))
    {
      // removeAll drops every occurrence of each ARIS type, so turning the property off removes
      // all ARIS rows while the remaining types keep their GUI order. The property defaults to
      // true, so ARIS types are offered unless it is explicitly set to false.
      repExportTypes.removeAll(Arrays.asList(arisTypes));
    }

    // Order matches repExportWizardTypes, which fixes the order shown on the GUI.
    return repExportTypes.toArray(new XiTypeId[repExportTypes.size()]);
  }

  /**
   * Get directory types for the diverse export methods from
   * Directory export wizard
   *
   * @return directory types for export wizard
   */
  public static XiTypeId[] getTypesForDirExportWizard()
  {
    XiTypeId[] retVal = new XiTypeId[dirExportWizardTypes.length];

    // A fresh copy each call, so callers may change the result without altering the wizard order.
    System.arraycopy(dirExportWizardTypes, 0, retVal, 0, dirExportWizardTypes.length);

    return retVal;
  }

  /**
   * Get types for export of dependent repository objects
   *
   * @return an array of types for repository export
   */
  public static XiTypeId[] getTypesForRepositoryExport()
  {
    XiTypeId[] tmp = getTypesForRepExportWizard();
    // One extra slot for DOCU, which the wizard does not offer but export needs; e.g. 51 wizard
    // types give 52 entries, fewer if ARIS types were removed.
    XiTypeId[] retVal = new XiTypeId[ tmp.length + 1 ];
    System.arraycopy(tmp, 0, retVal, 0, tmp.length);
    retVal[tmp.length] = XiTypeId.DOCU;
    return retVal;
  }

  public static XiTypeId[] getTypes4ArisFreeRepExport()
  {
    // The wizard list already reflects the ARIS property, so when ARIS is not installed the
    // removeAll below finds nothing more to remove. DOCU is never added here, unlike
    // getTypesForRepositoryExport.
    XiTypeId[] docuFreeExportTypes = getTypesForRepExportWizard();

    List<XiTypeId> arisFreeRepExportTypes = new ArrayList<XiTypeId>();
    arisFreeRepExportTypes.addAll(Arrays.asList(docuFreeExportTypes));
    arisFreeRepExportTypes.removeAll(Arrays.asList(arisTypes));

    return arisFreeRepExportTypes.toArray(
        new XiTypeId[arisFreeRepExportTypes.size()]);
  }

  /**
   * Get the types required for ARIS Modelling export from repository
   *
   * @return an array of ARIS modelling repository types
   */
  public static XiTypeId[] getTypes4ArisModellingExport()
  {
    // A new ArrayList over the view, because the fixed-size asList view would throw on addAll.
    List<XiTypeId> arisModellingExportTypes = new ArrayList<XiTypeId>(
        Arrays.asList(XiTypeIdListProvider.arisModellingExportTypes));
    // Configuration types always follow the modelling types in the result.
    arisModellingExportTypes.addAll(Arrays.asList(arisConfigurationExportTypes));
    return arisModellingExportTypes.toArray(
        new XiTypeId[arisModellingExportTypes.size()]);
  }

  /**
   * Get the types required for configuration transport
   *
   * @return an array of configuration repository types
   */
  public static XiTypeId[] getTypes4ConfigurationExport()
  {
    // configurationExportTypes is empty, so this currently always returns a zero-length array.
    XiTypeId[] retVal = new XiTypeId[ configurationExportTypes.length ];
    System.arraycopy(configurationExportTypes, 0, retVal, 0,
        configurationExportTypes.length);
    return retVal;
  }

  /**
   * Returns a copy; callers cannot change the shared list.
   */
  public static XiTypeId[] getTypesForRepSyncLayerUpgrade()
  {
    XiTypeId[] retVal = new XiTypeId[ repSyncLayerUpgradeTypes.length ];
    System.arraycopy(repSyncLayerUpgradeTypes, 0, retVal, 0,
      repSyncLayerUpgradeTypes.length);
    return retVal;
  }

  /**
   * Get the types for directory export operations
   *
   * @return an array of directory types
   */
  public static XiTypeId[] getTypesForDirectoryExport()
  {
    // Same layout as getTypesForRepositoryExport: the wizard types in order with DOCU as the final
    // element.
    XiTypeId[] retVal = new XiTypeId[ dirExportWizardTypes.length + 1 ];
    System.arraycopy(dirExportWizardTypes, 0, retVal, 0,
        dirExportWizardTypes.length);
    // add docu, which is not part of the export wizard types
    retVal[ dirExportWizardTypes.length ] = XiTypeId.DOCU;
    return retVal;
  }

  public static XiTypeId[] getTypesForDirSyncLayerUpgrade()
  {
    XiTypeId[] retVal = new XiTypeId[ dirSyncLayerUpgradeTypes.length ];
    System.arraycopy(dirSyncLayerUpgradeTypes, 0, retVal, 0,
      dirSyncLayerUpgradeTypes.length);
    return retVal;
  }

  /**
   * Fixed-size write-through view of the shared array, unlike the array getters here which return
   * copies.
   */
  public static List<XiTypeId> getTypesForAutomaticConflictResolution()
  {
    return Arrays.asList(types4AutomaticConflictResolution);
  }

  /**
   * @return List of all ARIS Types.
   */
  public static List<XiTypeId> getArisTypes()
  {
    // Write-through view; a set on it also changes which types getTypesForRepExportWizard and
    // getTypes4ArisFreeRepExport remove.
    return Arrays.asList(arisTypes);
  }

  /**
   * Get directory types for XI 3.0 directory export
   *
   * @return an array of types for XI 3.0 directory export
   */
  public static XiTypeId[] getTypesForXI30DirExport()
  {
    // xi30DirExportTypes is empty, so the result is always a zero-length array.
    XiTypeId[] retVal = new XiTypeId[ xi30DirExportTypes.length ];
    System.arraycopy(xi30DirExportTypes, 0 , retVal, 0,
        xi30DirExportTypes.length);
    return retVal;
  }

  /**
   * Get repository types for XI 3.0 export
   *
   * @return an array of types for XI 3.0 export
   */
  public static XiTypeId[] getTypesForXI30RepExport()
  {
    XiTypeId[] retVal = new XiTypeId[ xi30RepExportTypes.length ];
    System.arraycopy(xi30RepExportTypes, 0 , retVal, 0,
        xi30RepExportTypes.length);
    return retVal;
  }

  /**
   * Get types used for transport of dependant objects.
   *
   * @return an array of types for transport of dependant objects.
   */
  public static XiTypeId[] getTypes4TransportOfDependantObjs()
  {
    XiTypeId[] retVal =
      new XiTypeId[ types4TransportOfDependantObjs.length ];
    System.arraycopy(types4TransportOfDependantObjs, 0, retVal, 0,
      types4TransportOfDependantObjs.length);
    return retVal;
  }

  /**
   * @param xiTypeId XiTypeId
   * @return true, if type is of type ClassicType
   */
  public static boolean isClassicType(XiTypeId xiTypeId)
  {
    // Compares with equals on the list element, so a null argument returns false rather than
    // throwing.
    for (int i = 0; i < classicTypes.length; i++) {

      if (classicTypes[i].equals(xiTypeId)) {

        return true;
      }
    }

    return false;
  }

  /**
   * @return unmodifiable view of types requiring preactivationcheck
   */
  public static List getTypesRequiringPreActivationCheck()
  {
    // Unlike the other list getters, this view rejects set as well as add and remove.
    return Collections.unmodifiableList(Arrays.asList(typesRequiringPreActivationCheck));
  }

  /**
   * @return type array for 720 Repository export
   */
  public static XiTypeId[] getTypesForXI720RepExport()
  {
    // Holds only the ARIS types new in 7.2.
    XiTypeId[] retVal = new XiTypeId[ arisTypes720.length ];
    System.arraycopy(arisTypes720, 0 , retVal, 0, arisTypes720.length);
    return retVal;
  }

  /**
   * @return TypeIds for 711 Repository Export
   */
  public static XiTypeId[] getTypesForXI711RepExport()
  {
    // Capacity is the exact sum of both arrays, 4 + 3 = 7, so no resizing happens during the two
    // addAll calls.
    int initialSize = xi711RepExportTypes.length + arisTypes711.length;
    List<XiTypeId> xi711TypeIds = new ArrayList<XiTypeId>(initialSize);
    xi711TypeIds.addAll(Arrays.asList(xi711RepExportTypes));
    // ARIS types which were extended in 7.0 SP1
    xi711TypeIds.addAll(Arrays.asList(arisTypes711));
    return xi711TypeIds.toArray(new XiTypeId[xi711TypeIds.size()]);
  }

  /**
   * @return TypeIds for 710 Repository Export
   */
  public static XiTypeId[] getTypesForXI710RepExport()
  {
    final List<XiTypeId> allTypeIds = new ArrayList<XiTypeId>();
    // Starts from every known type and subtracts, so any type added to XiTypeId later is exported
    // to 7.10 unless it is also removed here.
    allTypeIds.addAll(Arrays.asList(XiTypeId.getAllXiTypeIds()));

    // List.remove(Object) drops only the first match and returns false if the type is absent; each
    // call assumes the type occurs at most once in getAllXiTypeIds.
    allTypeIds.remove(XiTypeId.USAGE_PROFILE);
    allTypeIds.remove(XiTypeId.BUSINESS_OBJECT);
    allTypeIds.remove(XiTypeId.BO_ENHANCEMENT);
    allTypeIds.remove(XiTypeId.ARIS_MODEL_EXT);
    allTypeIds.remove(XiTypeId.ARIS_OBJDEF_EXT);
    allTypeIds.remove(XiTypeId.ARIS_OBJOCC_EXT);
    allTypeIds.remove(XiTypeId.ARIS_CXNDEF_EXT);
    allTypeIds.remove(XiTypeId.ARIS_CXNOCC_EXT);
    // remove ARIS 70 SP1 extended type ARIS_EXT_CONFIG
    allTypeIds.remove(XiTypeId.ARIS_EXT_CONFIG);
    // remove ARIS types not known to 7.1
    allTypeIds.remove(XiTypeId.ARIS_USERDEF_MINISYMBOL);

    // The array is sized to the list, so toArray fills it in place and returns the same array; the
    // return value can be ignored.
    final XiTypeId[] xi710TypeIds = new XiTypeId[allTypeIds.size()];
    allTypeIds.toArray(xi710TypeIds);

    return xi710TypeIds;
  }

  /**
   * A public, non-final array: any caller can reassign the field or overwrite its elements, and no
   * copy is made on access. Its contents match xi711RepExportTypes' SERVICE_INTERFACE plus all of
   * arisTypes711.
   */
  public static XiTypeId[] duplicateObjsIn711 =
  {
      // ESR
      XiTypeId.SERVICE_INTERFACE,
      // ARIS
      XiTypeId.ARIS_REPORT,
      XiTypeId.ARIS_MACRO,
      XiTypeId.ARIS_TEMPLATE
  };

  /**
   * Public and mutable like duplicateObjsIn711; its one entry is also listed in arisTypes720.
   */
  public static XiTypeId[] duplicateObjsIn720 =
  {
      // ARIS
      XiTypeId.ARIS_USERDEF_ATTRIBUTE
  };
}
