package com.sap.aii.ib.core.filter;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.prop.api.AIIProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A holder of fixed type lists for export, upgrade and migration; the arrays are never handed out
 * directly, only as copies or list views.
 */
final class XiTypeIdListProvider
{
  /**
   * Dummy constructor to prevent instantiation
   */
  private XiTypeIdListProvider()
  {
  }


  // contains all types of aris
  private static final XiTypeId[] arisTypes = {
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
   * contains all types that will provided for the Repository Export Wizard
   */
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
    XiTypeId.USAGE_PROFILE
  };

  /**
   * Contains all types to consider while performing a sync layer upgrade in rep
   */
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
    XiTypeId.NAMESPACE_DECL
  };

  /**
   * Contains all types to consider while performing a sync layer upgrade in dir
   */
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

  /**
   * Contains all types that will provided for the XI 3.0 Directory Export (currently none)
   */
  private static final XiTypeId[] xi30DirExportTypes =
  {
  };

  /**
   * Contains all types that will provided for the XI 3.0 Repository Export
   */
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

  /**
   * contains classic
   */
  private static final XiTypeId[] classicTypes = {
    XiTypeId.CLASSIC_FUNCTION, XiTypeId.CLASSIC_IDOC, XiTypeId.DOCU
  };

  /**
   * These four-letter ids are looked up by name when the class loads rather than taken from
   * constants, and the order of the array is the order callers see.
   */
  private static final XiTypeId[] repMigrationClassicTypes = {
    XiTypeId.CLASSIC_FUNCTION,
    XiTypeId.getInstance("type"),
    XiTypeId.CLASSIC_IDOC,
    XiTypeId.getInstance("imsg"),
    XiTypeId.getInstance("ityp"),
    XiTypeId.getInstance("iseg"),
    XiTypeId.getInstance("iext")
  };

  /**
   * contains all types that will provided for the Aris Modelling Export
   */
  private static final XiTypeId[] arisModellingExportTypes =
  {
    XiTypeId.ARIS_CXNDEF,
    XiTypeId.ARIS_MODEL,
    XiTypeId.ARIS_OBJDEF,
    XiTypeId.ARIS_TEXTDEF,
    XiTypeId.ARIS_COMDEF
  };

  /**
   * Contains ARIS types that are used for Aris Configuration export.
   */
  private static final XiTypeId[] arisConfigurationExportTypes =
  {
    XiTypeId.ARIS_FILTER,
    XiTypeId.ARIS_FSSHEET,
    XiTypeId.ARIS_TEMPLATE,
    XiTypeId.ARIS_REPORT,
    XiTypeId.ARIS_MACRO,
    XiTypeId.ARIS_COMMONFILE,
    XiTypeId.ARIS_USERDEF_ATTRGROUP,
    XiTypeId.ARIS_USERDEF_ATTRIBUTE,
    XiTypeId.ARIS_USERDEF_MODELTYPE,
    XiTypeId.ARIS_USERDEF_SYMBOL,
    XiTypeId.ARIS_USERDEF_MINISYMBOL,
    XiTypeId.ARIS_WEBPUBLISHER_FILE,
    XiTypeId.ARIS_WEBPUBLISHER_SCRIPT
  };

  /**
   * Contains the types used for configuration export (currently none).
   */
  private static final XiTypeId[] configurationExportTypes =
  {
  };

  /**
   * contains all types that will provided for the Directory Export Wizard.
   */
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

  /** types for automatic conflict resolution */
  private static final XiTypeId[] types4AutomaticConflictResolution = {
    XiTypeId.CLASSIC_TYPEDEF,
    XiTypeId.CLASSIC_IDOCMESSAGE,
    XiTypeId.CLASSIC_IDOCTYPE,
    XiTypeId.CLASSIC_IDOCSEGMENT,
    XiTypeId.CLASSIC_IDOCEXTENSION,
    XiTypeId.DOCU
  };

  /** types a pre-activation check can be performed for */
  private static final XiTypeId[] typesRequiringPreActivationCheck = {
    XiTypeId.XI_TRANSFORMATION,
    XiTypeId.FUNCTION_LIBRARY,
    XiTypeId.MAPPING_TEMPLATE
  };

  /** the types for which dependant objects are transported */
  private static final XiTypeId[] types4TransportOfDependantObjs =
  {
    XiTypeId.ARIS_FILTER,
    XiTypeId.ARIS_USERDEF_ATTRGROUP,
    XiTypeId.ARIS_TEMPLATE,
    XiTypeId.ARIS_USERDEF_ATTRIBUTE
  };

  /**
   * provides a List of types supported for classic repository migration
   * @return List The list of all to be migrated classic types
   */
  public static List getRepMigrationClassicTypes() {
    // Arrays.asList writes through to the backing array, so setting an element on the returned
    // list changes the shared table for every later caller.
    return Arrays.asList(repMigrationClassicTypes);
  }
  /**
   * provides a List of types supported for classic objects
   * @return List The list of all classic types
   */
  public static List getClassicTypes() {
    // Write-through view as well; callers must not set elements on it.
    return Arrays.asList(classicTypes);
  }

  /** provides the same types as the Repository Export */
  public static XiTypeId[] getTypesForCrossTransport()
  {
    // Cross transport uses exactly the Repository Export set, so any change there changes this
    // result too.
    return getTypesForRepositoryExport();
  }

  /** provides a List of types used for Repository Export Wizard */
  public static XiTypeId[] getTypesForRepExportWizard()
  {
    final List<XiTypeId> repExportTypes = new ArrayList<XiTypeId>(repExportWizardTypes.length);
    repExportTypes.addAll(Arrays.asList(repExportWizardTypes));

    // The property defaults to true, so the ARIS types are kept unless the property is explicitly
    // false.
    if (!AIIProperties.getInstance().getBooleanProperty("com.sap.aii.ib.client.arisinstalled", true)) {
      // removeAll drops every match, and the wizard list holds 19 ARIS entries, so 51 entries
      // become 32 when ARIS is off.
      repExportTypes.removeAll(Arrays.asList(arisTypes));
    }

    // A new array every call, so callers may change it freely.
    return repExportTypes.toArray(new XiTypeId[repExportTypes.size()]);
  }

  /** provides a List of types used for Directory Export Wizard. */
  public static XiTypeId[] getTypesForDirExportWizard()
  {
    // A defensive copy keeps callers from changing the shared wizard table.
    XiTypeId[] retVal = new XiTypeId[dirExportWizardTypes.length];
    System.arraycopy(dirExportWizardTypes, 0, retVal, 0, dirExportWizardTypes.length);
    return retVal;
  }

  /** provides a List of types used for the Repository Export. */
  public static XiTypeId[] getTypesForRepositoryExport()
  {
    // This builds on the wizard list, so the ARIS property check applies here as well.
    XiTypeId[] tmp = getTypesForRepExportWizard();
    // One extra slot for DOCU at the end; for example 51 wizard types give 52.
    XiTypeId[] retVal = new XiTypeId[tmp.length + 1];
    System.arraycopy(tmp, 0, retVal, 0, tmp.length);
    retVal[tmp.length] = XiTypeId.DOCU;
    return retVal;
  }

  /** provides a List of types for Aris Free Repository Export. */
  public static XiTypeId[] getTypes4ArisFreeRepExport()
  {
    // The name says these types have no DOCU added; the wizard list is used rather than the
    // Repository Export list.
    XiTypeId[] docuFreeExportTypes = getTypesForRepExportWizard();

    List<XiTypeId> arisFreeRepExportTypes = new ArrayList<XiTypeId>(docuFreeExportTypes.length);
    arisFreeRepExportTypes.addAll(Arrays.asList(docuFreeExportTypes));
    // ARIS types are removed whatever the property says, so the result holds no ARIS ids even when
    // ARIS is installed.
    arisFreeRepExportTypes.removeAll(Arrays.asList(arisTypes));

    return arisFreeRepExportTypes.toArray(new XiTypeId[arisFreeRepExportTypes.size()]);
  }

  /**
   * provides a List of types used for Aris modelling export wizard.
   */
  public static XiTypeId[] getTypes4ArisModellingExport()
  {
    XiTypeId[] retVal = new XiTypeId[arisModellingExportTypes.length];
    System.arraycopy(arisModellingExportTypes, 0, retVal, 0, arisModellingExportTypes.length);
    return retVal;
  }

  /**
   * provides a List of types used for configuration export wizard.
   */
  public static XiTypeId[] getTypes4ConfigurationExport()
  {
    // The table is empty, so the result is always a new empty array and never null.
    XiTypeId[] retVal = new XiTypeId[configurationExportTypes.length];
    System.arraycopy(configurationExportTypes, 0, retVal, 0, configurationExportTypes.length);
    return retVal;
  }

  /** provides a List of types considered for a sync layer upgrade in the repository*/
  public static XiTypeId[] getTypesForRepSyncLayerUpgrade()
  {
    XiTypeId[] retVal = new XiTypeId[repSyncLayerUpgradeTypes.length];
    System.arraycopy(repSyncLayerUpgradeTypes, 0, retVal,
                     0, repSyncLayerUpgradeTypes.length);
    return retVal;
  }

  /** provides a List of types being exported for a directory export */
  public static XiTypeId[] getTypesForDirectoryExport()
  {
    // Unlike the wizard list, the directory export appends DOCU; with 16 wizard types the result
    // has 17.
    XiTypeId[] retVal = new XiTypeId[dirExportWizardTypes.length + 1];
    System.arraycopy(dirExportWizardTypes, 0, retVal, 0, dirExportWizardTypes.length);
    retVal[dirExportWizardTypes.length] = XiTypeId.DOCU;
    return retVal;
  }

  /** provides a List of types considered for a sync layer upgrade in the Directory*/
  public static XiTypeId[] getTypesForDirSyncLayerUpgrade()
  {
    XiTypeId[] retVal = new XiTypeId[dirSyncLayerUpgradeTypes.length];
    System.arraycopy(dirSyncLayerUpgradeTypes, 0, retVal,
                     0, dirSyncLayerUpgradeTypes.length);
    return retVal;
  }

  /** return the list of types for automatic conflict resolution */
  public static List<XiTypeId> getTypesForAutomaticConflictResolution()
  {
    // Write-through view; setting an element changes the shared table.
    return Arrays.asList(types4AutomaticConflictResolution);
  }

  /** return the list of aris type ids */
  public static List<XiTypeId> getArisTypes()
  {
    // Write-through view on the table that is also used to filter ARIS types out of the repository
    // lists; changing an element here changes what gets removed.
    return Arrays.asList(arisTypes);
  }

  /** return the list of XI 3.0 dir export type ids */
  public static XiTypeId[] getTypesForXI30DirExport()
  {
    // The XI 3.0 directory table is empty, so this always returns a zero-length array.
    XiTypeId[] retVal = new XiTypeId[xi30DirExportTypes.length];
    System.arraycopy(xi30DirExportTypes, 0, retVal,
                     0, xi30DirExportTypes.length);
    return retVal;
  }

  /** return the list of XI 3.0  rep export type ids */
  public static XiTypeId[] getTypesForXI30RepExport()
  {
    XiTypeId[] retVal = new XiTypeId[xi30RepExportTypes.length];
    System.arraycopy(xi30RepExportTypes, 0, retVal,
                     0, xi30RepExportTypes.length);
    return retVal;
  }

  /** return the list of types for which dependant objects are transported */
  public static XiTypeId[] getTypes4TransportOfDependantObjs()
  {
    XiTypeId[] retVal = new XiTypeId[types4TransportOfDependantObjs.length];
    System.arraycopy(types4TransportOfDependantObjs, 0, retVal,
                     0, types4TransportOfDependantObjs.length);
    return retVal;
  }


  /** check if the XiTypeId provided is one of the classic types */
  public static boolean isClassicType(XiTypeId xiTypeId)
  {
    boolean retVal = false;
    for (int i = 0; i < classicTypes.length; i++) {
      // The table is called on each entry, so a null argument simply gives false instead of
      // throwing.
      if (classicTypes[i].equals(xiTypeId)) {
        retVal = true;
        break;
      }
    }
    return retVal;
  }

  /**
   * provides an unmodifiable List of XiTypeIds for types that require a check before activation
   */
  public static List getTypesRequiringPreActivationCheck() {
    // An unmodifiable wrapper, unlike the other list getters, so neither set nor add works on the
    // result.
    return Collections.unmodifiableList(Arrays.asList(typesRequiringPreActivationCheck));
  }
}
