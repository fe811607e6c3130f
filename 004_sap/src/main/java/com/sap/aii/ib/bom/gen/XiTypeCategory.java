/*
 * Builds, once at class initialisation, fixed groupings of XiTypeId constants: unmodifiable lists
 * of type ids by category, a set of container types, a map from meta type ids to concrete type
 * ids, and a one-entry drag-and-drop delegate map. Small base lists are assigned first, and
 * composite lists are then put together from them with addAll, so every composite relies on its
 * base lists being assigned earlier in the same static block. The nested MetaTypeToTypeMap reuses
 * several of these lists to build a parent-to-children table for search, which its static lookup
 * methods read. Whether ARIS connection definitions are searchable is fixed by a property read
 * while that nested class initialises.
 */
package com.sap.aii.ib.bom.gen;

import com.sap.aii.utilxi.core.collections.OrderedMap;
import com.sap.aii.utilxi.prop.api.AIIProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Has only static final members, all filled in the static initialiser. Each exposed collection is
 * wrapped as unmodifiable at the top level, so callers can read entries but cannot add, remove or
 * replace them through these fields.
 */
public final class XiTypeCategory
{

  /**
   * Thirteen interface-related ids in the order they are added; the same list object is also the
   * child list for TYPE_INTERFACE_OBJECTS in MetaTypeToTypeMap.
   */
  public static final List<XiTypeId> interfaceTypes;
  public static final List<XiTypeId> adapterTypes;
  public static final List<XiTypeId> modelTypes;
  public static final List<XiTypeId> occTypes;
  public static final List<XiTypeId> configTypes;
  public static final List<XiTypeId> arisMethodRelevantModelTypes;
  public static final List<XiTypeId> typesNotAllowedInFolders;
  public static final List<XiTypeId> typesAllowedForDeepCopy;
  public static final List<XiTypeId> typesAllowedForCopyWithReference;
  public static final List<XiTypeId> arisConfigTypesEvalMacro;
  public static final List<XiTypeId> arisConfigTypesEvalReport;
  public static final List<XiTypeId> arisConfigTypesEvalSemanticchecks;
  public static final List<XiTypeId> arisConfigTypesConventions;
  public static final List<XiTypeId> arisConfigTypesMethodExtensions;
  public static final List<XiTypeId> arisConfigTypesWebPublisher;
  public static final List<XiTypeId> usageProfiles;
  public static final List<XiTypeId> customArtifacts;
  public static final List<XiTypeId> modelExtConfig;
  public static final List<XiTypeId> arisConfigTypesEvaluations;
  public static final List<XiTypeId> arisConfigTypes;
  public static final List<XiTypeId> arisTypes;
  /**
   * Superset of arisTypes that adds the six occurrence types; unlike arisTypes it is not used
   * inside any other composite here.
   */
  public static final List<XiTypeId> AllArisTypes;
  public static final List<XiTypeId> mappingTypes;
  public static final List<XiTypeId> scenarioTypes;
  public static final List<XiTypeId> classicTypes;
  public static final List<XiTypeId> coreRepositoryTypes;
  public static final List<XiTypeId> repositoryAndContainerTypes;
  public static final List<XiTypeId> repositoryAndArisTypes;
  public static final List<XiTypeId> repositoryAuthTypes;
  public static final List<XiTypeId> bPMTypes;
  public static final List<XiTypeId> allDirectoryTypes;
  public static final List<XiTypeId> filterableTypes;
  /**
   * Set rather than list, so membership tests are the intended use and iteration order is not
   * defined.
   */
  public static final Set<XiTypeId> containerTypes;
  /**
   * Keyed mostly by TYPE_* meta ids and virtual ARIS folder ids, each mapped to one concrete type
   * id; a lookup with an id that is not a key returns null.
   */
  public static final Map<XiTypeId, XiTypeId> typeMetaTypeMap;
  /**
   * Holds a single entry, so every type except NAMESPACE gets null here.
   */
  public static final Map<XiTypeId, XiTypeId> typeDelegatesForDnD;
  /**
   * Same entries and order as coreRepositoryTypes, because it is only a view over that list.
   */
  public static final List<XiTypeId> repositoryTypesForAcl;

  static {
    // Only used to build interfaceTypes; the later composites use listTypes instead.
    List<XiTypeId> l;

    l = new ArrayList<XiTypeId>();
    l.add(XiTypeId.SERVICE_INTERFACE);
    l.add(XiTypeId.MESSAGE_TYPE);
    l.add(XiTypeId.FAULTMESSAGE_TYPE);
    l.add(XiTypeId.DATA_TYPE);
    l.add(XiTypeId.DT_ENHANCEMENT);
    l.add(XiTypeId.EXTERNAL_DEFINITION);
    l.add(XiTypeId.CONTEXT_OBJECT);
    l.add(XiTypeId.BUSINESS_OBJECT);
    l.add(XiTypeId.BO_ENHANCEMENT);
    l.add(XiTypeId.AGENT);
    l.add(XiTypeId.PROCESS_COMPONENT);
    l.add(XiTypeId.UI_TEXTS);
    l.add(XiTypeId.UI_TEXT_VARIANTS);
    interfaceTypes = Collections.unmodifiableList(l);

    // Arrays.asList already gives a fixed-size list, and the unmodifiable wrapper also blocks set,
    // so no element can change.
    adapterTypes = Collections.unmodifiableList(
        Arrays.asList(new XiTypeId[] { XiTypeId.ADAPTERMETADATA, XiTypeId.CHANNELTEMPLATE }));
        

    modelTypes = Collections
        .unmodifiableList(Arrays.asList(new XiTypeId[] { XiTypeId.ARIS_MODEL, XiTypeId.ARIS_OBJDEF,XiTypeId.ARIS_COMDEF,
            XiTypeId.ARIS_TEXTDEF, XiTypeId.ARIS_CXNDEF}));
    occTypes = Collections.unmodifiableList(Arrays.asList(new XiTypeId[] {
    		                                                                  XiTypeId.ARIS_OBJOCC,
    		                                                                  XiTypeId.ARIS_OBJOCC_EXT,
    		                                                                  XiTypeId.ARIS_COMOCC,
    		                                                                  XiTypeId.ARIS_TEXTOCC,
    		                                                                  XiTypeId.ARIS_CXNOCC,
    		                                                                  XiTypeId.ARIS_CXNOCC_EXT                     }));
    
    // Empty list, so contains is always false and iteration yields nothing.
    configTypes = Collections.unmodifiableList(Arrays.asList(new XiTypeId[] {   }));

    // A subset of modelTypes: the model, object and connection definitions, without the comment
    // and text definitions.
    arisMethodRelevantModelTypes = Collections.unmodifiableList(Arrays.asList(new XiTypeId[] {
    		                                                                                      XiTypeId.ARIS_MODEL,
    		                                                                                      XiTypeId.ARIS_OBJDEF,
    		                                                                                      XiTypeId.ARIS_CXNDEF
                                                                                           }));

    typesNotAllowedInFolders = Collections.unmodifiableList(Arrays.asList(// List of ARIS types which cannot be included directly in RepObjects (i.e., model objects in folders)
        new XiTypeId[]{ 
                        XiTypeId.ARIS_CXNDEF,  
                        XiTypeId.ARIS_TEXTDEF, 
                        XiTypeId.ARIS_COMDEF, 
                        XiTypeId.ARIS_FSSHEET, 
                        XiTypeId.ARIS_COMMONFILE, 
                        XiTypeId.ARIS_FILTER, 
                        XiTypeId.ARIS_TEMPLATE,
                        XiTypeId.ARIS_USERDEF_MINISYMBOL, 
                        XiTypeId.ARIS_USERDEF_SYMBOL, 
                        XiTypeId.ARIS_USERDEF_MODELTYPE, 
                        XiTypeId.ARIS_USERDEF_ATTRIBUTE, 
                        XiTypeId.ARIS_USERDEF_ATTRGROUP, 
                        XiTypeId.ARIS_WEBPUBLISHER_FILE,
                        XiTypeId.ARIS_WEBPUBLISHER_SCRIPT
                      })
    );

    // Mixes interface, mapping and ARIS ids, so it does not line up with any single category list
    // above.
    typesAllowedForDeepCopy = Collections.unmodifiableList(Arrays.asList(new XiTypeId[] {
    		                                                                                 XiTypeId.SERVICE_INTERFACE, 
    		                                                                                 XiTypeId.MESSAGE_TYPE, 
    		                                                                                 XiTypeId.FAULTMESSAGE_TYPE, 
    		                                                                                 XiTypeId.DATA_TYPE,
    		                                                                                 XiTypeId.DT_ENHANCEMENT,
    		                                                                                 XiTypeId.BUSINESS_OBJECT, 
    		                                                                                 XiTypeId.FUNCTION_LIBRARY, 
    		                                                                                 XiTypeId.XI_TRANSFORMATION,
    		                                                                                 XiTypeId.ARIS_FSSHEET, 
    		                                                                                 XiTypeId.ARIS_MODEL,
    		                                                                                 XiTypeId.MAPPING_TEMPLATE,
    		                                                                                 XiTypeId.MAPPING
                                                                                            }));

    // Only two ids, both of which also appear in typesAllowedForDeepCopy.
    typesAllowedForCopyWithReference = 
      Collections.unmodifiableList( 
                                    Arrays.asList(new XiTypeId[] { XiTypeId.DATA_TYPE, XiTypeId.BUSINESS_OBJECT}));

    arisConfigTypesEvalMacro         = Collections.unmodifiableList(Arrays.asList(new XiTypeId[] { 
                                                                                                   XiTypeId.ARIS_MACRO}));
    arisConfigTypesEvalReport        = Collections.unmodifiableList(Arrays.asList(new XiTypeId[] { 
                                                                                                   XiTypeId.ARIS_REPORT}));
    arisConfigTypesEvalSemanticchecks= Collections.unmodifiableList(Arrays.asList(new XiTypeId[] { 
                                                                                                   XiTypeId.ARIS_PROFILE,
                                                                                                   XiTypeId.ARIS_RULEKIND, 
                                                                                                   XiTypeId.ARIS_COMMONFILE}));
    arisConfigTypesConventions = Collections.unmodifiableList(Arrays.asList(new XiTypeId[] { 
                                                                                             XiTypeId.ARIS_TEMPLATE,
                                                                                             XiTypeId.ARIS_FSSHEET,
                                                                                             XiTypeId.ARIS_FILTER}));
    arisConfigTypesMethodExtensions  = Collections.unmodifiableList(Arrays.asList(new XiTypeId[] {
                                                                                                   XiTypeId.ARIS_USERDEF_MINISYMBOL,
                                                                                                   XiTypeId.ARIS_USERDEF_SYMBOL,
                                                                                                   XiTypeId.ARIS_USERDEF_MODELTYPE,
                                                                                                   XiTypeId.ARIS_USERDEF_ATTRIBUTE,
                                                                                                   XiTypeId.ARIS_USERDEF_ATTRGROUP
                                                                                                 }));
    arisConfigTypesWebPublisher      = Collections.unmodifiableList(Arrays.asList(new XiTypeId[] {
                                                                                                   XiTypeId.ARIS_WEBPUBLISHER_FILE,   
                                                                                                   XiTypeId.ARIS_WEBPUBLISHER_SCRIPT
                                                                                                   }));
    usageProfiles                    = Collections.unmodifiableList(Arrays.asList(new XiTypeId[] { XiTypeId.USAGE_PROFILE }));
    customArtifacts                  = Collections.unmodifiableList(Arrays.asList(new XiTypeId[] { XiTypeId.MME }));
    modelExtConfig                   = Collections.unmodifiableList(Arrays.asList(new XiTypeId[] { 
                                                                                                    XiTypeId.ARIS_EXT_CONFIG
                                                                                                 }));

    // listTypes gets a fresh ArrayList before each composite is filled. This matters because the
    // earlier field only wraps the old list; adding to that list again would silently change a
    // field that is already published.
    List<XiTypeId> listTypes;
    listTypes = new ArrayList<XiTypeId>();
    listTypes.addAll(arisConfigTypesEvalReport);
    listTypes.addAll(arisConfigTypesEvalMacro);
    listTypes.addAll(arisConfigTypesEvalSemanticchecks);
    listTypes.addAll(arisConfigTypesWebPublisher);
    // Seven entries in this order: report (1), macro (1), semantic checks (3), web publisher (2);
    // the conventions and method-extension groups are left out.
    arisConfigTypesEvaluations = 
      Collections.unmodifiableList(listTypes);
    
    listTypes = new ArrayList<XiTypeId>();
    listTypes.addAll(arisConfigTypesConventions);
    listTypes.addAll(arisConfigTypesEvalReport);
    listTypes.addAll(arisConfigTypesEvalMacro);
    listTypes.addAll(arisConfigTypesEvalSemanticchecks);
    listTypes.addAll(arisConfigTypesMethodExtensions);
    listTypes.addAll(arisConfigTypesWebPublisher);
    // Fifteen entries: conventions (3), report (1), macro (1), semantic checks (3), method
    // extensions (5), web publisher (2). None of the six source lists shares an id with another,
    // so there are no repeats.
    arisConfigTypes = 
      Collections.unmodifiableList(listTypes);


    // arisTypes holds 5 model types plus the 15 config types plus the two aggregate ids
    // TYPE_ARISCONFIG_OBJECTS and TYPE_MODEL_OBJECTS, 22 entries in all.
    listTypes = new ArrayList<XiTypeId>();
    listTypes.addAll(modelTypes);
    listTypes.addAll(arisConfigTypes);
    listTypes.add(XiTypeId.TYPE_ARISCONFIG_OBJECTS);
    listTypes.add(XiTypeId.TYPE_MODEL_OBJECTS);
    
    arisTypes = Collections.unmodifiableList(listTypes);
    // all ARIS types including the occurrence types
    listTypes = new ArrayList<XiTypeId>();
    // Copies arisTypes (22) and appends the six occurrence types, giving 28 entries, with the
    // occurrences last.
    listTypes.addAll(arisTypes);
    listTypes.addAll(occTypes);
    AllArisTypes = 
      Collections.unmodifiableList(listTypes);
    
    // The same list object also serves as the children of TYPE_MAPPING_OBJECTS in
    // MetaTypeToTypeMap, so changing it affects search as well.
    mappingTypes    = Collections.unmodifiableList(Arrays.asList(new XiTypeId[] { XiTypeId.MAPPING,  XiTypeId.XI_TRANSFORMATION, XiTypeId.FUNCTION_LIBRARY, XiTypeId.MAPPING_TEMPLATE, XiTypeId.TRANSFORMATION_JAR}));
    scenarioTypes   = Collections.unmodifiableList(Arrays.asList(new XiTypeId[] { XiTypeId.ALERT_CATEGORY, XiTypeId.processID, XiTypeId.processStepID, XiTypeId.REPBPMPROCESS, XiTypeId.REPBAMPROCESS, XiTypeId.REPPATPROCESS }));
    classicTypes    = Collections.unmodifiableList(Arrays.asList(new XiTypeId[] { XiTypeId.CLASSIC_FUNCTION, XiTypeId.CLASSIC_IDOC }));

    
    // Core repository types are interface (13), adapter (2), mapping (5), scenario (6) and classic
    // (2), giving 28. ARIS, usage profile and MME ids are not included.
    listTypes = new ArrayList<XiTypeId>();
    listTypes.addAll(interfaceTypes);
    listTypes.addAll(adapterTypes);
    listTypes.addAll(mappingTypes);
    listTypes.addAll(scenarioTypes);
    listTypes.addAll(classicTypes);
    coreRepositoryTypes = 
        Collections.unmodifiableList(listTypes);


    // The copy constructor takes the 28 core entries, and FOLDER is appended as the 29th.
    listTypes = new ArrayList<XiTypeId>( coreRepositoryTypes );
    listTypes.add(XiTypeId.FOLDER);
    repositoryAndContainerTypes =
      Collections.unmodifiableList(listTypes);
   

    // Core types (28) plus model types (5), ARIS config types (15), USAGE_PROFILE and MME, giving
    // 50 entries.
    listTypes = new ArrayList<XiTypeId>(coreRepositoryTypes);
    listTypes.addAll(modelTypes);
    listTypes.addAll(arisConfigTypes);
    listTypes.add(XiTypeId.USAGE_PROFILE);
    listTypes.add(XiTypeId.MME);
    repositoryAndArisTypes =
      Collections.unmodifiableList(listTypes);

    // Core types plus NAMESPACE_DECL, 29 entries. It differs from repositoryAndContainerTypes only
    // in that last id.
    listTypes = new ArrayList<XiTypeId>( );
    listTypes.addAll( coreRepositoryTypes );
    listTypes.add( XiTypeId.NAMESPACE_DECL );
    repositoryAuthTypes = Collections.unmodifiableList( listTypes );


    // This differs from scenarioTypes: it adds REPSUBPROCESS and leaves out processID and
    // processStepID.
    listTypes = new ArrayList<XiTypeId>();
    listTypes.add(XiTypeId.REPBPMPROCESS);
    listTypes.add(XiTypeId.REPBAMPROCESS);
    listTypes.add(XiTypeId.REPSUBPROCESS);
    listTypes.add(XiTypeId.REPPATPROCESS);
    listTypes.add(XiTypeId.ALERT_CATEGORY);
    bPMTypes = 
      Collections.unmodifiableList(listTypes);

    // Fourteen directory-side ids. FOLDER is listed here as well as in repositoryAndContainerTypes
    // and containerTypes.
    listTypes = new ArrayList<XiTypeId>();

    listTypes.add(XiTypeId.PARTY);
    listTypes.add(XiTypeId.SERVICE);
    listTypes.add(XiTypeId.CHANNEL);
    listTypes.add(XiTypeId.MAPPING_RELATION);
    listTypes.add(XiTypeId.ROUTING_RELATION);
    listTypes.add(XiTypeId.ROUTING_RULE);
    listTypes.add(XiTypeId.INBOUND_BINDING);
    listTypes.add(XiTypeId.OUTBOUND_BINDING);
    listTypes.add(XiTypeId.DIRECTORY_VIEW);
    listTypes.add(XiTypeId.IFLOW);
    listTypes.add(XiTypeId.FOLDER);
    listTypes.add(XiTypeId.VAL_MAP);
    listTypes.add(XiTypeId.ALL_IN_ONE);
    listTypes.add(XiTypeId.ALERTRULE);
    allDirectoryTypes = 
      Collections.unmodifiableList(listTypes);

    // Forty-eight entries: 13 + 2 + 5 + 15 + 5 + 6 + 2. Compared with repositoryAndArisTypes it
    // has no USAGE_PROFILE or MME, and it places the ARIS types before the mapping types.
    listTypes = new ArrayList<XiTypeId>();
    listTypes.addAll(interfaceTypes);
    listTypes.addAll(adapterTypes);
    listTypes.addAll(modelTypes);
    listTypes.addAll(arisConfigTypes);
    listTypes.addAll(mappingTypes);
    listTypes.addAll(scenarioTypes);
    listTypes.addAll(classicTypes);
    filterableTypes = Collections.unmodifiableList(listTypes);
    
    {
      // The initial capacity of 5 only sizes the table for the five ids added below; HashSet keeps
      // no order.
      final Set<XiTypeId> s = new HashSet<XiTypeId>(5);
      s.add(XiTypeId.VIRTUAL_FOLDER);
      s.add(XiTypeId.FOLDER);
      s.add(XiTypeId.NAMESPACE);
      s.add(XiTypeId.WORKSPACE);
      s.add(XiTypeId.SWCLINE);
      containerTypes = Collections.unmodifiableSet(s);
    } 

    // Filled in three groups: TYPE_* meta ids mapped to their concrete ids, concrete directory ids
    // mapped to themselves, and virtual ARIS folder ids mapped to a representative ARIS type.
    Map<XiTypeId, XiTypeId> metaMap = new HashMap<XiTypeId, XiTypeId>();

    metaMap.put(XiTypeId.TYPE_AGENT, XiTypeId.AGENT);
    metaMap.put(XiTypeId.TYPE_PROCESS_COMPONENT, XiTypeId.PROCESS_COMPONENT);
    metaMap.put(XiTypeId.TYPE_DATATYPE 			, XiTypeId.DATA_TYPE);
    metaMap.put(XiTypeId.TYPE_FAULTMESSAGETYPE, XiTypeId.FAULTMESSAGE_TYPE);  
    metaMap.put(XiTypeId.TYPE_OPERATION, XiTypeId.OPERATION);
    metaMap.put(XiTypeId.TYPE_SERVICE_INTERFACE, XiTypeId.SERVICE_INTERFACE);
    metaMap.put(XiTypeId.TYPE_MESSAGETYPE, XiTypeId.MESSAGE_TYPE);
    metaMap.put(XiTypeId.TYPE_DTENHANCEMENT, XiTypeId.DT_ENHANCEMENT);
    metaMap.put(XiTypeId.TYPE_EXTERNAL_DEFINITION	, XiTypeId.EXTERNAL_DEFINITION);  
    metaMap.put(XiTypeId.TYPE_CONTOBJECT	, XiTypeId.CONTEXT_OBJECT);  
    metaMap.put(XiTypeId.TYPE_MAPPING		, XiTypeId.MAPPING);
    metaMap.put(XiTypeId.TYPE_TRANSFORMATIONJAR	, XiTypeId.TRANSFORMATION_JAR);
    metaMap.put(XiTypeId.TYPE_XITRANSFORMATION,XiTypeId.XI_TRANSFORMATION);
    metaMap.put(XiTypeId.TYPE_FUNCTION_LIBRARY, XiTypeId.FUNCTION_LIBRARY);
    metaMap.put(XiTypeId.TYPE_MAPPING_TEMPLATE, XiTypeId.MAPPING_TEMPLATE);
    metaMap.put(XiTypeId.TYPE_PROCESS, XiTypeId.processID);
    metaMap.put(XiTypeId.TYPE_PROCESSSTEP,XiTypeId.processStepID );
    metaMap.put(XiTypeId.TYPE_ROUTINGRELATION, XiTypeId.ROUTING_RELATION);
    metaMap.put(XiTypeId.TYPE_ROUTINGRULE , XiTypeId.ROUTING_RULE);
    metaMap.put(XiTypeId.TYPE_MAPPINGRELATION, XiTypeId.MAPPING_RELATION);
    metaMap.put(XiTypeId.TYPE_REPBPMPROCESS, XiTypeId.REPBPMPROCESS);
    metaMap.put(XiTypeId.TYPE_REPBAMPROCESS, XiTypeId.REPBAMPROCESS);
    metaMap.put(XiTypeId.TYPE_REPSUBPROCESS, XiTypeId.REPSUBPROCESS);
    metaMap.put(XiTypeId.TYPE_REPPATPROCESS, XiTypeId.REPPATPROCESS);
    metaMap.put(XiTypeId.TYPE_DIRECTORY_VIEW, XiTypeId.DIRECTORY_VIEW);
    metaMap.put(XiTypeId.TYPE_ALL_IN_ONE, XiTypeId.ALL_IN_ONE);
    metaMap.put(XiTypeId.TYPE_IFLOW, XiTypeId.IFLOW);
    metaMap.put(XiTypeId.TYPE_ALERTRULE, XiTypeId.ALERTRULE);
    metaMap.put(XiTypeId.TYPE_PARTY			, XiTypeId.PARTY);
    metaMap.put(XiTypeId.TYPE_CHANNEL		, XiTypeId.CHANNEL);
    metaMap.put(XiTypeId.TYPE_P2P_BINDING, XiTypeId.P2P_BINDING);
    metaMap.put(XiTypeId.TYPE_INBOUND_BINDING, XiTypeId.INBOUND_BINDING);
    metaMap.put(XiTypeId.TYPE_OUTBOUND_BINDING, XiTypeId.OUTBOUND_BINDING);
    metaMap.put(XiTypeId.TYPE_ADAPTERMETADATA, XiTypeId.ADAPTERMETADATA);
    metaMap.put(XiTypeId.TYPE_CHANNELTEMPLATE , XiTypeId.CHANNELTEMPLATE);
    metaMap.put(XiTypeId.TYPE_ARIS_MODEL, XiTypeId.ARIS_MODEL);
    metaMap.put(XiTypeId.TYPE_ARIS_MODEL_EXT, XiTypeId.ARIS_MODEL_EXT);
    metaMap.put(XiTypeId.TYPE_ARIS_OBJDEF, XiTypeId.ARIS_OBJDEF);
    metaMap.put(XiTypeId.TYPE_ARIS_OBJDEF_EXT, XiTypeId.ARIS_OBJDEF_EXT);
    metaMap.put(XiTypeId.TYPE_ARIS_EXT_CONFIG, XiTypeId.ARIS_EXT_CONFIG);
    metaMap.put(XiTypeId.TYPE_BUSINESS_OBJECT, XiTypeId.BUSINESS_OBJECT);
    metaMap.put(XiTypeId.TYPE_BO_ENHANCEMENT, XiTypeId.BO_ENHANCEMENT);
    metaMap.put(XiTypeId.ALERT_CATEGORY_TYPE, XiTypeId.ALERT_CATEGORY);
    metaMap.put(XiTypeId.TYPE_USAGE_PROFILE, XiTypeId.USAGE_PROFILE); 
    metaMap.put(XiTypeId.TYPE_UITEXTS, XiTypeId.UI_TEXTS);
    metaMap.put(XiTypeId.TYPE_UITEXT_VARIANTS, XiTypeId.UI_TEXT_VARIANTS);

    metaMap.put(XiTypeId.TYPE_CLASSIC_IDOC, XiTypeId.CLASSIC_IDOC);
    metaMap.put(XiTypeId.TYPE_CLASSIC_RFC, XiTypeId.CLASSIC_FUNCTION);

    metaMap.put(XiTypeId.TYPE_DIR_PROCESS_COMPONENT, XiTypeId.DIR_PROCESS_COMPONENT);
    metaMap.put(XiTypeId.TYPE_VAL_MAP, XiTypeId.VAL_MAP);

    // These identity entries mean a lookup with a concrete directory id such as CHANNEL returns
    // CHANNEL and not null, so callers can pass either the meta id or the concrete id.
    metaMap.put(XiTypeId.PARTY , XiTypeId.PARTY);
    metaMap.put(XiTypeId.TYPE_BUSINESSSERVICE, XiTypeId.BUSINESSSERVICE);
    metaMap.put(XiTypeId.ROUTING_RELATION, XiTypeId.ROUTING_RELATION);
    metaMap.put(XiTypeId.MAPPING_RELATION , XiTypeId.MAPPING_RELATION);
    metaMap.put(XiTypeId.P2P_BINDING , XiTypeId.P2P_BINDING);
    metaMap.put(XiTypeId.INBOUND_BINDING , XiTypeId.INBOUND_BINDING);
    metaMap.put(XiTypeId.OUTBOUND_BINDING , XiTypeId.OUTBOUND_BINDING);
    metaMap.put(XiTypeId.CHANNEL , XiTypeId.CHANNEL);
    metaMap.put(XiTypeId.DIRECTORY_VIEW , XiTypeId.DIRECTORY_VIEW);
    metaMap.put(XiTypeId.IFLOW , XiTypeId.IFLOW);
    metaMap.put(XiTypeId.ALERTRULE , XiTypeId.ALERTRULE);
    metaMap.put(XiTypeId.VAL_MAP , XiTypeId.VAL_MAP);
    metaMap.put(XiTypeId.DIR_PROCESS_COMPONENT , XiTypeId.DIR_PROCESS_COMPONENT);

    // virtual ARIS folder types mapped to a representative ARIS type
    metaMap.put(XiTypeId.VIRT_ARIS_FILTERS, XiTypeId.ARIS_FILTER);
    // Several virtual folders share a target: VIRT_ARIS_FILTERS, VIRT_ARIS_CONFIGURATION and
    // VIRT_ARIS_CONVENTIONS all give ARIS_FILTER, and VIRT_ARIS_REPORTS and VIRT_ARIS_EVALUTIONS
    // both give ARIS_REPORT.
    metaMap.put(XiTypeId.VIRT_ARIS_TEMPLATES, XiTypeId.ARIS_TEMPLATE);
    metaMap.put(XiTypeId.VIRT_ARIS_FSSHEETS, XiTypeId.ARIS_FSSHEET);
    metaMap.put(XiTypeId.VIRT_ARIS_REPORTS, XiTypeId.ARIS_REPORT);
    metaMap.put(XiTypeId.VIRT_ARIS_MACROS, XiTypeId.ARIS_MACRO);
    metaMap.put(XiTypeId.VIRT_ARIS_CONFIGURATION, XiTypeId.ARIS_FILTER);
    metaMap.put(XiTypeId.VIRT_ARIS_EVALUTIONS, XiTypeId.ARIS_REPORT);
    metaMap.put(XiTypeId.VIRT_ARIS_CONVENTIONS, XiTypeId.ARIS_FILTER);

    // VIRT_ARIS_METHODEXTENSION and VIRT_ARIS_USERDEF_ATTRIBUTES both give ARIS_USERDEF_ATTRIBUTE.
    metaMap.put(XiTypeId.VIRT_ARIS_METHODEXTENSION, XiTypeId.ARIS_USERDEF_ATTRIBUTE);
    metaMap.put(XiTypeId.VIRT_ARIS_USERDEF_ATTRGROUPS, XiTypeId.ARIS_USERDEF_ATTRGROUP);
    metaMap.put(XiTypeId.VIRT_ARIS_USERDEF_ATTRIBUTES, XiTypeId.ARIS_USERDEF_ATTRIBUTE);
    metaMap.put(XiTypeId.VIRT_ARIS_USERDEF_SYMBOLS, XiTypeId.ARIS_USERDEF_SYMBOL);
    metaMap.put(XiTypeId.VIRT_ARIS_USERDEF_MINISYMBOLS, XiTypeId.ARIS_USERDEF_MINISYMBOL);
    metaMap.put(XiTypeId.VIRT_ARIS_USERDEF_MODELTYPES, XiTypeId.ARIS_USERDEF_MODELTYPE);

    // Because several keys share a value, the map cannot be inverted one to one; a reverse lookup
    // from a concrete id may match more than one key.
    typeMetaTypeMap = Collections.unmodifiableMap(metaMap);

    // Raw HashMap, so type checking of the keys and values happens only where callers cast them.
    HashMap typeTypeMap = new HashMap();
    typeTypeMap.put(XiTypeId.NAMESPACE, XiTypeId.NAMESPACE_DECL);
    typeDelegatesForDnD = Collections.unmodifiableMap(typeTypeMap);

    // This wraps a list that is already unmodifiable, so reads pass through to coreRepositoryTypes
    // and the two fields always agree.
    repositoryTypesForAcl = 
      Collections.unmodifiableList(coreRepositoryTypes);

  }
  
  // structure for hierarchical definition of search parent/child types
  public static final class MetaTypeToTypeMap {
    
    // map of parent types (meta types) to the lists of their child types
    private static final Map<XiTypeId,List<XiTypeId>> typeMap;

    static {
      // Raw types are used, so getChildTypes and getParentForChild cast on the way out.
      // getParentForChild returns the first key, in this map's iteration order, whose list
      // contains the child.
      final Map tMap = new OrderedMap();

      // A capacity of 15 leaves room for the 13 fixed entries plus the optional ARIS_CXNDEF.
      final List searchableModelTypes = new ArrayList(15);
      searchableModelTypes.add(XiTypeId.ARIS_MODEL);
      searchableModelTypes.add(XiTypeId.ARIS_OBJDEF);
      searchableModelTypes.add(XiTypeId.ARIS_FILTER);
      searchableModelTypes.add(XiTypeId.ARIS_TEMPLATE);
      searchableModelTypes.add(XiTypeId.ARIS_FSSHEET);
      searchableModelTypes.add(XiTypeId.ARIS_REPORT);
      searchableModelTypes.add(XiTypeId.ARIS_MACRO);
      searchableModelTypes.add(XiTypeId.ARIS_COMMONFILE);

      searchableModelTypes.add(XiTypeId.ARIS_USERDEF_MINISYMBOL);
      searchableModelTypes.add(XiTypeId.ARIS_USERDEF_SYMBOL);
      searchableModelTypes.add(XiTypeId.ARIS_USERDEF_MODELTYPE);
      searchableModelTypes.add(XiTypeId.ARIS_USERDEF_ATTRIBUTE);
      searchableModelTypes.add(XiTypeId.ARIS_USERDEF_ATTRGROUP);

      // connection definitions are searchable only when the ARIS OID search is enabled
      final boolean isArisOidSearch = AIIProperties.getInstance().getBooleanProperty("com.sap.aii.ib.gui.search.misc.aris_oid_search",false);
      // The property is read once during class initialisation, with false when it is unset. A
      // later change to the property does not change the table.
      if ( isArisOidSearch ) {
        searchableModelTypes.add(XiTypeId.ARIS_CXNDEF);
      }
      // model objects only: search Models/Objects ObjectType specific
      tMap.put(XiTypeId.TYPE_MODEL_OBJECTS, searchableModelTypes);

      // scenario object children: search ALERT_CATEGORY/processID/processStepID/REPBPMPROCESS/REPBAMPROCESS/REPPATPROCESS ObjectType specific
      tMap.put(XiTypeId.TYPE_SCENARIO_OBJECTS  , XiTypeCategory.scenarioTypes);
      
      // interface object children: search SERVICE_INTERFACE/MESSAGE_TYPE/... ObjectType specific
      tMap.put(XiTypeId.TYPE_INTERFACE_OBJECTS , XiTypeCategory.interfaceTypes );

      // mapping object children: search MAPPING/XI_TRANSFORMATION/... ObjectType specific
      tMap.put(XiTypeId.TYPE_MAPPING_OBJECTS   , XiTypeCategory.mappingTypes   );
      
      // adapter object children: search ADAPTERMETADATA/CHANNELTEMPLATE ObjectType specific
      tMap.put(XiTypeId.TYPE_ADAPTER_OBJECTS   , XiTypeCategory.adapterTypes   );
      
      // classic object children: search CLASSIC_FUNCTION/CLASSIC_IDOC ObjectType specific
      tMap.put(XiTypeId.INTERFACE              , XiTypeCategory.classicTypes   );
      
      // usage profile object children: search USAGE_PROFILE ObjectType specific
      tMap.put(XiTypeId.TYPE_WORK_AREAS_OBJECTS, XiTypeCategory.usageProfiles);
      
      // MME objects map to customArtifacts, whose only entry is MME.
      tMap.put(XiTypeId.TYPE_MME_OBJECTS,XiTypeCategory.customArtifacts);


      // Scenario (6), interface (13), mapping (5), adapter (2), classic (2) and the searchable
      // model types (13), giving 41 entries, or 42 when ARIS_CXNDEF was added.
      final List allSearchableObjects = new ArrayList();
      allSearchableObjects.addAll(XiTypeCategory.scenarioTypes);
      allSearchableObjects.addAll(XiTypeCategory.interfaceTypes);
      allSearchableObjects.addAll(XiTypeCategory.mappingTypes);
      allSearchableObjects.addAll(XiTypeCategory.adapterTypes);
      allSearchableObjects.addAll(XiTypeCategory.classicTypes);
      allSearchableObjects.addAll(searchableModelTypes);
      // all searchable objects: scenario, interface, mapping, adapter, classic and searchable model types
      tMap.put(XiTypeId.TYPE_ALL_SEARCHABLE_OBJECTS, allSearchableObjects);

      // ARIS_MODEL and ARIS_OBJDEF are in both searchableModelTypes and modelTypes, so they appear
      // twice here, as does ARIS_CXNDEF when the property is on. That gives 46 or 47 entries. A
      // contains check is unaffected, but an iteration visits them twice.
      final List allRepObjects = new ArrayList();
      allRepObjects.addAll(allSearchableObjects);
      allRepObjects.addAll(XiTypeCategory.modelTypes);
      // all repository objects: all searchable objects plus the model types
      tMap.put(XiTypeId.TYPE_ALL_REP_OBJECTS, allRepObjects);

      // Only the map is wrapped; each value is the list object placed above and is returned as is
      // by getChildTypes.
      typeMap = Collections.unmodifiableMap(tMap);
    }


    /**
     * True only for the keys put into typeMap; child ids such as MAPPING give false.
     */
    public static final boolean isParentType( final XiTypeId typeId ) {
      return typeMap.keySet().contains(typeId);
    }

    /**
     * Returns null when parentType is not a key. For a parent such as INTERFACE it returns the
     * shared classicTypes list itself.
     */
    public static final List getChildTypes( final XiTypeId parentType ) {
      return (List)typeMap.get(parentType);
    }

    /**
     * Returns the key view of the unmodifiable map, so callers cannot remove parents through it.
     */
    public static final Collection getParentTypes() {
      return typeMap.keySet();
    }

    /**
     * Builds a new HashSet on every call, so callers may change the result freely. The map's key
     * order is lost, and TYPE_ALL_SEARCHABLE_OBJECTS stays in the set.
     */
    public static final Collection getSearchableParentTypes() {
      final Set types = new HashSet();
      types.addAll(typeMap.keySet());
      types.remove(XiTypeId.TYPE_ALL_REP_OBJECTS); // all repository objects are not searchable
      return types;
    }
    
    /**
     * Scans the entries in the map's iteration order and returns the key of the first list that
     * contains childType. A child is usually listed under several keys; CLASSIC_IDOC, for example,
     * is under INTERFACE, TYPE_ALL_SEARCHABLE_OBJECTS and TYPE_ALL_REP_OBJECTS, so which one is
     * returned depends on that order.
     */
    public static final XiTypeId getParentForChild( final XiTypeId childType ) {
      boolean found = false;
      XiTypeId parent = null;
      // The loop checks found as well as hasNext, so it stops on the first match instead of
      // letting later entries overwrite parent.
      for ( Iterator i = typeMap.entrySet().iterator(); (i.hasNext() && !found); ) {
        final Map.Entry entry = (Map.Entry)i.next();
        parent = (XiTypeId)entry.getKey();
        final List children = (List)entry.getValue();
        found = (children != null && children.contains(childType));
      }
      // parent still holds the last key examined even when nothing matched, so the found flag
      // decides the result. An unknown child, or a null one, gives null.
      return found ? parent : null;
    }
  }

}
