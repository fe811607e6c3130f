/*
 * Names the type groupings that filters can be asked about. Each constant is backed either by a
 * fixed collection of type ids fixed once when the enum is initialized, or by a reader that
 * queries the type service on every request. getSet hides the difference, so callers such as the
 * filter's getTypes see one set either way. The list, set and array providers are therefore
 * evaluated at class initialization, while the service-backed constants reflect whatever types the
 * service reports at call time.
 */
package com.sap.aii.ib.core.filter;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeCategory;
import com.sap.aii.ib.bom.gen.XiTypeId;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public enum ETypeCategory {
  XI_TYPE_CATEGORY_adapterTypes(XiTypeCategory.adapterTypes),
  XI_TYPE_CATEGORY_allDirectoryTypes(XiTypeCategory.allDirectoryTypes),
  XI_TYPE_CATEGORY_arisConfigTypes(XiTypeCategory.arisConfigTypes),
  XI_TYPE_CATEGORY_arisConfigTypesConventions(XiTypeCategory.arisConfigTypesConventions),
  XI_TYPE_CATEGORY_arisConfigTypesEvalMacro(XiTypeCategory.arisConfigTypesEvalMacro),
  XI_TYPE_CATEGORY_arisConfigTypesEvalReport(XiTypeCategory.arisConfigTypesEvalReport),
  XI_TYPE_CATEGORY_arisConfigTypesEvalSemanticchecks(
      XiTypeCategory.arisConfigTypesEvalSemanticchecks),
  XI_TYPE_CATEGORY_arisConfigTypesEvaluations(XiTypeCategory.arisConfigTypesEvaluations),
  XI_TYPE_CATEGORY_arisConfigTypesMethodExtensions(XiTypeCategory.arisConfigTypesMethodExtensions),
  XI_TYPE_CATEGORY_arisConfigTypesWebPublisher(XiTypeCategory.arisConfigTypesWebPublisher),
  XI_TYPE_CATEGORY_arisMethodRelevantModelTypes(XiTypeCategory.arisMethodRelevantModelTypes),
  XI_TYPE_CATEGORY_arisTypes(XiTypeCategory.arisTypes),
  XI_TYPE_CATEGORY_classicTypes(XiTypeCategory.classicTypes),
  XI_TYPE_CATEGORY_configTypes(XiTypeCategory.configTypes),
  XI_TYPE_CATEGORY_containerTypes(XiTypeCategory.containerTypes),
  XI_TYPE_CATEGORY_coreRepositoryTypes(XiTypeCategory.coreRepositoryTypes),
  XI_TYPE_CATEGORY_filterableTypes(XiTypeCategory.filterableTypes),
  XI_TYPE_CATEGORY_interfaceTypes(XiTypeCategory.interfaceTypes),
  XI_TYPE_CATEGORY_mappingTypes(XiTypeCategory.mappingTypes),
  XI_TYPE_CATEGORY_modelTypes(XiTypeCategory.modelTypes),
  XI_TYPE_CATEGORY_repositoryAndArisTypes(XiTypeCategory.repositoryAndArisTypes),
  XI_TYPE_CATEGORY_repositoryAndContainerTypes(XiTypeCategory.repositoryAndContainerTypes),
  XI_TYPE_CATEGORY_repositoryAuthTypes(XiTypeCategory.repositoryAuthTypes),
  XI_TYPE_CATEGORY_scenarioTypes(XiTypeCategory.scenarioTypes),

  XI_TYPE_CATEGORY_typesAllowedForCopyWithReference(XiTypeCategory.typesAllowedForCopyWithReference),

  XI_TYPE_CATEGORY_typesAllowedForDeepCopy(XiTypeCategory.typesAllowedForDeepCopy),

  XI_TYPE_CATEGORY_typesNotAllowedInFolders(XiTypeCategory.typesNotAllowedInFolders),

  /**
   * The provider calls from here on run once, during enum initialization, and their results are
   * kept for the life of the class.
   */
  XI_TYPEID_LIST_PROVIDER_ArisTypes(XiTypeIdListProvider.getArisTypes()),

  XI_TYPEID_LIST_PROVIDER_ClassicTypes(XiTypeIdListProvider.getClassicTypes()),

  XI_TYPEID_LIST_PROVIDER_RepMigrationClassicTypes(
      XiTypeIdListProvider.getRepMigrationClassicTypes()),
  XI_TYPEID_LIST_PROVIDER_Types4ArisFreeRepExport(XiTypeIdListProvider.getTypes4ArisFreeRepExport()),
  XI_TYPEID_LIST_PROVIDER_Types4ArisModellingExport(
      XiTypeIdListProvider.getTypes4ArisModellingExport()),
  XI_TYPEID_LIST_PROVIDER_Types4ConfigurationExport(
      XiTypeIdListProvider.getTypes4ConfigurationExport()),
  XI_TYPEID_LIST_PROVIDER_Types4TransportOfDependantObjs(
      XiTypeIdListProvider.getTypes4TransportOfDependantObjs()),
  XI_TYPEID_LIST_PROVIDER_TypesForAutomaticConflictResolution(
      XiTypeIdListProvider.getTypesForAutomaticConflictResolution()),
  XI_TYPEID_LIST_PROVIDER_TypesForCrossTransport(XiTypeIdListProvider.getTypesForCrossTransport()),
  XI_TYPEID_LIST_PROVIDER_TypesForDirectoryExport(
      XiTypeIdListProvider.getTypesForDirectoryExport()),
  XI_TYPEID_LIST_PROVIDER_TypesForDirExportWizard(
      XiTypeIdListProvider.getTypesForDirExportWizard()),
  XI_TYPEID_LIST_PROVIDER_TypesForDirSyncLayerUpgrade(
      XiTypeIdListProvider.getTypesForDirSyncLayerUpgrade()),
  XI_TYPEID_LIST_PROVIDER_TypesForRepExportWizard(XiTypeIdListProvider.getTypesForRepExportWizard()),
  XI_TYPEID_LIST_PROVIDER_TypesForRepositoryExport(
      XiTypeIdListProvider.getTypesForRepositoryExport()),
  XI_TYPEID_LIST_PROVIDER_TypesForRepSyncLayerUpgrade(
      XiTypeIdListProvider.getTypesForRepSyncLayerUpgrade()),
  XI_TYPEID_LIST_PROVIDER_TypesForXI30DirExport(XiTypeIdListProvider.getTypesForXI30DirExport()),
  XI_TYPEID_LIST_PROVIDER_TypesForXI30RepExport(XiTypeIdListProvider.getTypesForXI30RepExport()),
  XI_TYPEID_LIST_PROVIDER_TypesRequiringPreActivationCheck(
      XiTypeIdListProvider.getTypesRequiringPreActivationCheck()),

  /**
   * From here the constants defer to TypeReader: a null category stands for every type id the type
   * service knows, and a string names one of the service's categories.
   */
  TYPE_SERVICE_ALL(new TypeReader(null)),
  CATEGORY_IDS_NormalXiObject(new TypeReader("NORMALXIOBJECT")),
  CATEGORY_IDS_ExternalObject(new TypeReader("EXTERNALOBJECT")),
  CATEGORY_IDS_VirtualGuiObject(new TypeReader("VIRTUALGUIOBJECT")),
  CATEGORY_IDS_InnerXiObject(new TypeReader("INNERXIOBJECT")),
  CATEGORY_IDS_UnversionedObject(new TypeReader("UNVERSIONEDOBJECT")),
  CATEGORY_IDS_TypeIdOfOldRelease(new TypeReader("TYPEIDOFOLDRELEASE")),

  XITYPEID_TechnicalKeyTypes(XiTypeId.getTechnicalKeyTypes()),
  XITYPEID_AllXiTypeIds(XiTypeId.getAllXiTypeIds());

  /**
   * Exactly one of set and reader is non-null, depending on the constructor; getSet relies on this
   * to choose its source.
   */
  private final Set<XiTypeId> set;
  private final TypeReader reader;

  /**
   * The list is copied into a read-only set, so duplicates collapse and later changes to the list
   * are not seen.
   */
  ETypeCategory(List<XiTypeId> list) {
    this.set = Collections.unmodifiableSet(new HashSet<XiTypeId>(list));
    this.reader = null;
  }

  /**
   * Stored as given, with no copy or read-only wrapper, so the caller's set itself is what getSet
   * returns.
   */
  ETypeCategory(Set<XiTypeId> set) {
    this.set = set;
    this.reader = null;
  }

  /**
   * Same as the list form: the array elements are copied into a read-only set.
   */
  ETypeCategory(XiTypeId[] types) {
    this.set = Collections.unmodifiableSet(new HashSet<XiTypeId>(Arrays.asList(types)));
    this.reader = null;
  }

  ETypeCategory(TypeReader reader) {
    this.reader = reader;
    this.set = null;
  }

  /**
   * Package-private. A reader-backed constant builds a new set on each call, so repeated calls can
   * differ if the type service's contents change.
   */
  Set<XiTypeId> getSet() {
    if (this.set == null) {
      return this.reader.getSet();
    }
    return this.set;
  }

  /**
   * Holds only the category string and postpones every lookup until a set is requested.
   */
  private static class TypeReader {
    private final String category;

    TypeReader(String category) {
      this.category = category;
    }

    Set<XiTypeId> getSet() {
      // Null category means all type ids, gathered from the service's raw iterator and cast to
      // XiTypeId.
      if (this.category == null) {
        Set<XiTypeId> types = new HashSet<XiTypeId>();
        Iterator iter = TypeServiceProvider.getTypeService().getTypeIds();
        while (iter.hasNext()) {
          XiTypeId type = (XiTypeId) iter.next();
          types.add(type);
        }
        return Collections.unmodifiableSet(types);
      }
      // Otherwise the service's array for the named category is copied into a read-only set.
      XiTypeId[] types = TypeServiceProvider.getTypeService().getTypeIdsForCategory(this.category);
      return Collections.unmodifiableSet(new HashSet<XiTypeId>(Arrays.asList(types)));
    }
  }

}
