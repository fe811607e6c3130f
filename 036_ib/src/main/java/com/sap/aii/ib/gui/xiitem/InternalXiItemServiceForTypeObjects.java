/*
 * Builds, once at class load, a static table that maps each supported XiTypeId to a
 * PresentationSet holding an icon, a singular caption and a plural caption, with the captions
 * built from resource bundle keys. The list of supported types is a snapshot of that table's keys,
 * taken right after the static block has filled it. getTypeXiItem, and createEmptyXiItem through
 * it, wrap a copy of the registered set in a new XiItem. fillInPresentationSet instead copies
 * caption, plural caption and tool tip from the registered set into a set the caller supplies.
 * Every lookup assumes the type was registered; an unregistered type ends in a
 * NullPointerException.
 */
package com.sap.aii.ib.gui.xiitem;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.VoLink;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.mapping.RB_labels;
import com.sap.aii.ib.gui.aris.ArisIcons;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.xiitem.services.InternalXiItemService;
import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.util.Hashtable;

/**
 * This class is the implementation of XiItemService for SAP XI's type item
 * entities.
 */
public class InternalXiItemServiceForTypeObjects extends InternalXiItemService {
    // resource bundle prefixes
    private static final String RB_IMPORTED =
        "com.sap.aii.ib.gui.virtualobjects.imported.rb_TypeLabels.";
    /**
     * Each RB_ constant is a bundle prefix ending in a dot, and entries append a key to it. For
     * example, RB_INTERFACES plus "TYPE_DATATYPE_LABEL" gives
     * "com.sap.aii.ib.gui.virtualobjects.interfaces.rb_TypeLabels.TYPE_DATATYPE_LABEL", which is
     * the full key handed to BabelMessage. This prefix serves the interface, IDoc, RFC, data type,
     * message type, external definition, context object, UI text, service interface and operation
     * entries.
     */
    private static final String RB_INTERFACES =
        "com.sap.aii.ib.gui.virtualobjects.interfaces.rb_TypeLabels.";
    /**
     * Prefix for the mapping-object group and for the mapping, transformation archive, XI
     * transformation, mapping template, archive program and external program entries.
     */
    private static final String RB_MAPPING =
        "com.sap.aii.ib.gui.virtualobjects.mapping.rb_TypeLabels.";
    /**
     * Used for the scenario-object group and also for TYPE_PROCESS and TYPE_PROCESSSTEP, whose
     * SCENARIO/SCENARIOS and FUNCTION/FUNCTIONS keys are read from this scenario bundle.
     */
    private static final String RB_SCENARIO =
        "com.sap.aii.ib.gui.virtualobjects.scenario.rb_isrtypes.";
    /**
     * Shared by the four repository process types registered after TYPE_PROCESSSTEP.
     */
    private static final String RB_PROCESS =
        "com.sap.aii.ib.bom.bpm.rb_labels.";
    /**
     * RB_AMD and RB_TMPL hold the same string, so the adapter, adapter metadata and channel
     * template labels all come from one bundle. Changing only one of the two constants would move
     * just part of these labels to another bundle.
     */
    private static final String RB_AMD =
        "com.sap.aii.ib.bom.cpa.rb_adapter.";
    /**
     * Used only by the channel template entry; its value equals RB_AMD.
     */
    private static final String RB_TMPL =
        "com.sap.aii.ib.bom.cpa.rb_adapter.";
    /**
     * Shared by the grouping entries for model, config and ARIS config objects and by every ARIS
     * model, object, connection, comment and text definition entry.
     */
    private static final String RB_ARIS = 
        "com.sap.aii.ib.bom.aris.rb_all.";
    /**
     * Prefix for the business object entry and its eight BO_ subtypes, whose keys follow the
     * pattern TYPE_<name>_LABEL and TYPE_<name>_PLABEL.
     */
    private static final String RB_BUSINESS_OBJECT = "com.sap.aii.ib.bom.businessobject.rb_BusinessObject.";
    /**
     * Used by the single alert category entry, with keys in LABEL_/PLABEL_ order rather than a
     * _LABEL suffix.
     */
    private static final String RB_ALERT_CATEGORY = "com.sap.aii.ib.bom.alert.rb_alertcategory.";
    /**
     * Used by the BTM task type entry only.
     */
    private static final String RB_BTM_TASK_TYPE = "com.sap.aii.ib.bom.btm.tasktype.rb_btmtasktype.";
    /**
     * Used by the BTM task agent entry only.
     */
    private static final String RB_BTM_TASK_AGENT = "com.sap.aii.ib.bom.btm.taskagent.rb_btmtaskagent.";
    // rb for COMMON CONFIGURATION OBJECT
    private static final String RB_CONFIGS = "com.sap.aii.ib.gui.virtualobjects.configs.rb_TypeLabels.";

    /**
     * Raw Hashtable keyed by XiTypeId with PresentationSet values, so every read needs a cast. It
     * is written only while the class initializes and is read afterwards. Hashtable rejects null
     * keys and null values, so a null XiTypeId constant or value here would make class
     * initialization fail and leave the class unusable.
     */
    private static Hashtable pSets =
        new Hashtable();
    static {
        // Entries whose first argument is null register no icon; this holds for the four grouping
        // entries here and for the configuration usage profile entry at the end of the block.
        // Every entry passes null as the last constructor argument. Every BabelMessage gets an
        // empty Object[] argument array, so no values are passed in for the label text.
        pSets.put(
        	XiTypeId.TYPE_IMPORTED_OBJECTS,
        	new PresentationSet(
        			null,
        			new BabelMessage(
                    		RB_IMPORTED+"IMPORTED", new Object[0]),
                    new BabelMessage(
                    		RB_IMPORTED+"IMPORTED_PLURAL", new Object[0]),
                    null));
        // Grouping entry for model objects, with labels taken from the ARIS bundle rather than
        // from a bundle of its own.
        pSets.put(
            XiTypeId.TYPE_MODEL_OBJECTS,
            new PresentationSet(
                null,
                new BabelMessage(
                	RB_ARIS+"MODELOBJECTS", new Object[0]),
                new BabelMessage(
                	RB_ARIS+"MODELOBJECTS_PLURAL", new Object[0]),
                null));
        // Grouping entry for configuration objects, also labelled from the ARIS bundle.
        pSets.put(
            XiTypeId.TYPE_CONFIG_OBJECTS,
            new PresentationSet(
                null,
                new BabelMessage(
                	RB_ARIS+"CONFIGOBJECTS", new Object[0]),
                new BabelMessage(
                	RB_ARIS+"CONFIGOBJECTS_PLURAL", new Object[0]),
                null));
            // Grouping entry for ARIS configuration objects, again with no icon.
            pSets.put(
                XiTypeId.TYPE_ARISCONFIG_OBJECTS,
                new PresentationSet(
                        null,
                    new BabelMessage(
                    	RB_ARIS+"ARISCONFIGOBJECTS", new Object[0]),
                    new BabelMessage(
                    	RB_ARIS+"ARISCONFIGOBJECTS_PLURAL", new Object[0]),
                    null));
        // XiIcons.MESSAGEINTERFACE is reused by the interface-object group, adapter objects,
        // service interfaces and operations, so only their captions tell these types apart on
        // screen.
        pSets.put(
            XiTypeId.TYPE_INTERFACE_OBJECTS,
            new PresentationSet(
                XiIcons.MESSAGEINTERFACE,
                new BabelMessage(
                    RB_INTERFACES+"TYPE_INTERFACE_OBJECTS_LABEL", new Object[0]),
                new BabelMessage(
                    RB_INTERFACES+"TYPE_INTERFACE_OBJECTS_PLABEL", new Object[0]),
                null));
        // Classic IDoc type, with its own IDoc icon.
        pSets.put(
            XiTypeId.TYPE_CLASSIC_IDOC,
            new PresentationSet(
                XiIcons.IDOCTYPE,
                new BabelMessage(
                		RB_INTERFACES+"TYPE_CLASSICIDOC_LABEL", new Object[0]),
                new BabelMessage(
                		RB_INTERFACES+"TYPE_CLASSICIDOC_PLABEL", new Object[0]),
                null));
        // XiIcons.RFCTYPE is shared by classic RFC messages and classic RFCs; their bundle keys
        // differ only by the MSG part.
        pSets.put(
            XiTypeId.TYPE_CLASSIC_RFC_MSG,
            new PresentationSet(
                XiIcons.RFCTYPE,
                new BabelMessage(
                		RB_INTERFACES+"TYPE_CLASSICRFCMSG_LABEL", new Object[0]),
                new BabelMessage(
                		RB_INTERFACES+"TYPE_CLASSICRFCMSG_PLABEL", new Object[0]),
                null));
        // Same icon as the RFC message entry above, with the TYPE_CLASSICRFC keys.
        pSets.put(
            XiTypeId.TYPE_CLASSIC_RFC,
            new PresentationSet(
                XiIcons.RFCTYPE,
                new BabelMessage(
                		RB_INTERFACES+"TYPE_CLASSICRFC_LABEL", new Object[0]),
                new BabelMessage(
                		RB_INTERFACES+"TYPE_CLASSICRFC_PLABEL", new Object[0]),
                null));
        // TYPE_USAGE_PROFILE is put again at the end of this block. Hashtable.put replaces the
        // earlier value, so after initialization this key maps to the later entry: no icon, and
        // RB_CONFIGS+"CONFIGS" as both singular and plural caption. This entry's icon and labels
        // therefore never reach a caller.
        pSets.put(
            XiTypeId.TYPE_USAGE_PROFILE,
            new PresentationSet(
                XiIcons.USAGE_PROFILE,
                new BabelMessage(
                		RB_INTERFACES+"TYPE_USAGE_PROFILE", new Object[0]),
                new BabelMessage(
                		RB_INTERFACES+"TYPE_USGAE_PROFILE", new Object[0]),
                null));
        // Data type entry; the message type, fault message type and enhancement entries that
        // follow share its prefix and its _LABEL/_PLABEL naming.
        pSets.put(
            XiTypeId.TYPE_DATATYPE,
            new PresentationSet(
                XiIcons.DATATYPE,
                new BabelMessage(
                		RB_INTERFACES+"TYPE_DATATYPE_LABEL", new Object[0]),
                new BabelMessage(
                		RB_INTERFACES+"TYPE_DATATYPE_PLABEL", new Object[0]),
                null));
        pSets.put(
            XiTypeId.TYPE_DTENHANCEMENT,
            new PresentationSet(
                XiIcons.DTENHANCEMENT,
                new BabelMessage(
                		RB_INTERFACES+"TYPE_ENHANCEMENT_LABEL", new Object[0]),
                new BabelMessage(
                		RB_INTERFACES+"TYPE_ENHANCEMENT_PLABEL", new Object[0]),
                null));
        pSets.put(
            XiTypeId.TYPE_FAULTMESSAGETYPE,
            new PresentationSet(
                XiIcons.FAULTMESSAGETYPE,
                new BabelMessage(
                		RB_INTERFACES+"TYPE_FAULTMESSAGETYPE_LABEL", new Object[0]),
                new BabelMessage(
                		RB_INTERFACES+"TYPE_FAULTMESSAGETYPE_PLABEL", new Object[0]),
                null));
        pSets.put(
            XiTypeId.TYPE_MESSAGETYPE,
            new PresentationSet(
                XiIcons.MESSAGETYPE,
                new BabelMessage(
                		RB_INTERFACES+"TYPE_MESSAGETYPE_LABEL", new Object[0]),
                new BabelMessage(
                		RB_INTERFACES+"TYPE_MESSAGETYPE_PLABEL", new Object[0]),
                null));
        // XiIcons.EXTERNALDEF is shared by external definitions and external messages, which
        // differ only in their EXTDEF and EXTMES keys.
        pSets.put(
            XiTypeId.TYPE_EXTERNAL_DEFINITION,
            new PresentationSet(
                XiIcons.EXTERNALDEF,
                new BabelMessage(
                		RB_INTERFACES+"TYPE_EXTDEF_LABEL", new Object[0]),
                new BabelMessage(
                		RB_INTERFACES+"TYPE_EXTDEF_PLABEL", new Object[0]),
                null));
        pSets.put(
            XiTypeId.TYPE_EXTERNAL_MESSAGE,
            new PresentationSet(
                XiIcons.EXTERNALDEF,
                new BabelMessage(
                		RB_INTERFACES+"TYPE_EXTMES_LABEL", new Object[0]),
                new BabelMessage(
                		RB_INTERFACES+"TYPE_EXTMES_PLABEL", new Object[0]),
                null));
        // Simple XSD entry, shown with the XI_XSD icon.
        pSets.put(
            XiTypeId.TYPE_SIMPLE_XSD,
            new PresentationSet(
                XiIcons.XI_XSD,
                new BabelMessage(
                		RB_INTERFACES+"TYPE_SIMPLE_XSD_LABEL", new Object[0]),
                new BabelMessage(
                		RB_INTERFACES+"TYPE_SIMPLE_XSD_PLABEL", new Object[0]),
                null));
        // Context object entry; its keys shorten the name to CONTOBJ.
        pSets.put(
            XiTypeId.TYPE_CONTOBJECT,
            new PresentationSet(
                XiIcons.CONTEXTOBJECT,
                new BabelMessage(
                		RB_INTERFACES+"TYPE_CONTOBJ_LABEL", new Object[0]),
                new BabelMessage(
                		RB_INTERFACES+"TYPE_CONTOBJ_PLABEL", new Object[0]),
                null));
        // The only entry whose icon comes from ToolkitIcons, the generic toolkit icon set, rather
        // than XiIcons or ArisIcons.
        pSets.put(
            XiTypeId.TYPE_UITEXTS,
            new PresentationSet(
                ToolkitIcons.TEXT_FIELD,
                new BabelMessage(
                		RB_INTERFACES+"TYPE_UITEXTS_LABEL", new Object[0]),
                new BabelMessage(
                		RB_INTERFACES+"TYPE_UITEXTS_PLABEL", new Object[0]),
                null));
        // UI text variants get their own icon, unlike the UI text entry above.
        pSets.put(
            XiTypeId.TYPE_UITEXT_VARIANTS,
            new PresentationSet(
                XiIcons.UITEXTVAR,
                new BabelMessage(
                		RB_INTERFACES+"TYPE_UITEXTVARS_LABEL", new Object[0]),
                new BabelMessage(
                		RB_INTERFACES+"TYPE_UITEXTVARS_PLABEL", new Object[0]),
                null));
        // XiIcons.MAPPING is shared by the mapping-object group, mappings and the scenario-object
        // group.
        pSets.put(
            XiTypeId.TYPE_MAPPING_OBJECTS,
            new PresentationSet(
                XiIcons.MAPPING,
                new BabelMessage(
                		RB_MAPPING+"TYPE_MAPPING_OBJECTS_LABEL", new Object[0]),
                new BabelMessage(
                		RB_MAPPING+"TYPE_MAPPING_OBJECTS_PLABEL", new Object[0]),
                null));
        pSets.put(
            XiTypeId.TYPE_MAPPING,
            new PresentationSet(
                XiIcons.MAPPING,
                new BabelMessage(
                		RB_MAPPING+"TYPE_MAPPING_LABEL", new Object[0]),
                new BabelMessage(
                		RB_MAPPING+"TYPE_MAPPING_PLABEL", new Object[0]),
                null));
        // Same pattern as the other mapping entries; the BabelMessage arguments are simply split
        // over two lines.
        pSets.put(
            XiTypeId.TYPE_TRANSFORMATIONJAR,
            new PresentationSet(
                XiIcons.TRANSFORMATION_JAR,
                new BabelMessage(
                		RB_MAPPING+"TYPE_TRANSFORMATIONJAR_LABEL",
                		new Object[0]),
                new BabelMessage(
                		RB_MAPPING+"TYPE_TRANSFORMATIONJAR_PLABEL",
                		new Object[0]),
                null));
        pSets.put(
            XiTypeId.TYPE_XITRANSFORMATION,
            new PresentationSet(
                XiIcons.XI_TRANSFORMATION,
                new BabelMessage(
                		RB_MAPPING+"TYPE_XITRANSFORMATION_LABEL", new Object[0]),
                new BabelMessage(
                		RB_MAPPING+"TYPE_XITRANSFORMATION_PLABEL", new Object[0]),
                null));
        // Function library passes the prebuilt RB_labels.FUNC_LIB and RB_labels.FUNC_LIBS instead
        // of building messages from a prefix here, so its caption keys are maintained in
        // RB_labels.
        pSets.put(
            XiTypeId.TYPE_FUNCTION_LIBRARY,
            new PresentationSet(
                XiIcons.FUNCTION_LIBRARY,
                RB_labels.FUNC_LIB,
                RB_labels.FUNC_LIBS,
                null));
        // Mapping template entry, using RB_MAPPING keys like the other mapping types.
        pSets.put(
            XiTypeId.TYPE_MAPPING_TEMPLATE,
            new PresentationSet(
                XiIcons.MAPPING_TEMPLATE,
                new BabelMessage(
                		RB_MAPPING+"TYPE_MAPPING_TEMPLATE_LABEL", new Object[0]),
                new BabelMessage(
                		RB_MAPPING+"TYPE_MAPPING_TEMPLATE_PLABEL", new Object[0]),
                null));
        // XiIcons.MAPPING_PROGRAM is shared by archive programs and external programs.
        pSets.put(
            XiTypeId.TYPE_ARCHIVE_PROGRAM,
            new PresentationSet(
                XiIcons.MAPPING_PROGRAM,
                new BabelMessage(
                		RB_MAPPING+"TYPE_ARCHIVE_PROGRAM_LABEL", new Object[0]),
                new BabelMessage(
                		RB_MAPPING+"TYPE_ARCHIVE_PROGRAM_PLABEL", new Object[0]),
                null));
        pSets.put(
            XiTypeId.TYPE_EXTERNAL_PROGRAM,
            new PresentationSet(
                XiIcons.MAPPING_PROGRAM,
                new BabelMessage(
                		RB_MAPPING+"TYPE_EXTERNAL_PROGRAM_LABEL", new Object[0]),
                new BabelMessage(
                		RB_MAPPING+"TYPE_EXTERNAL_PROGRAM_PLABEL", new Object[0]),
                null));
        // The scenario-object group uses the mapping icon, but its captions come from the scenario
        // bundle.
        pSets.put(
            XiTypeId.TYPE_SCENARIO_OBJECTS,
            new PresentationSet(
                XiIcons.MAPPING,
                new BabelMessage(
                		RB_SCENARIO+"TYPE_SCENARIO_OBJECTS_LABEL", new Object[0]),
                new BabelMessage(
                		RB_SCENARIO+"TYPE_SCENARIO_OBJECTS_PLABEL", new Object[0]),
                null));
        // Process type labels come from the scenario bundle's SCENARIO and SCENARIOS keys, not
        // from RB_PROCESS.
        pSets.put(
            XiTypeId.TYPE_PROCESS,
            new PresentationSet(
                XiIcons.PROCESS,
                new BabelMessage(
                		RB_SCENARIO+"SCENARIO", new Object[0]),
                new BabelMessage(
                		RB_SCENARIO+"SCENARIOS", new Object[0]),
                null));
        // Process steps use the scenario bundle's FUNCTION and FUNCTIONS keys.
        pSets.put(
            XiTypeId.TYPE_PROCESSSTEP,
            new PresentationSet(
                XiIcons.PROCESSSTEP,
                new BabelMessage(
                		RB_SCENARIO+"FUNCTION", new Object[0]),
                new BabelMessage(
                		RB_SCENARIO+"FUNCTIONS", new Object[0]),
                null));
        // The first of four RB_PROCESS entries, and the only one using the TYPE_LABEL/TYPE_PLABEL
        // keys. The other three use LABEL_ and PLABEL_ followed by the type name.
        pSets.put(
                XiTypeId.TYPE_REPBPMPROCESS,
                new PresentationSet(
                    XiIcons.BUSINESSPROCESS,
                    new BabelMessage(RB_PROCESS+"TYPE_LABEL", new Object[0]),
                    new BabelMessage(RB_PROCESS+"TYPE_PLABEL", new Object[0]),
                    null));
                // Repository BAM process, shown with the MONITORINGPROCES icon.
                pSets.put(
                    XiTypeId.TYPE_REPBAMPROCESS,
                    new PresentationSet(
                            XiIcons.MONITORINGPROCES,
                        new BabelMessage(RB_PROCESS+"LABEL_REPBAMPROCESS", new Object[0]),
                        new BabelMessage(RB_PROCESS+"PLABEL_REPBAMPROCESS", new Object[0]),
                        null));
                // Repository subprocess, with its own SUBPROCESS icon.
                pSets.put(
                    XiTypeId.TYPE_REPSUBPROCESS,
                    new PresentationSet(
                        XiIcons.SUBPROCESS,
                        new BabelMessage(RB_PROCESS+"LABEL_REPSUBPROCESS", new Object[0]),
                        new BabelMessage(RB_PROCESS+"PLABEL_REPSUBPROCESS", new Object[0]),
                        null));
                // Repository PAT process, shown with the STEPGROUP icon.
                pSets.put(
                    XiTypeId.TYPE_REPPATPROCESS,
                    new PresentationSet(
                        XiIcons.STEPGROUP,
                        new BabelMessage(RB_PROCESS+"LABEL_REPPATPROCESS", new Object[0]),
                        new BabelMessage(RB_PROCESS+"PLABEL_REPPATPROCESS", new Object[0]),
                        null));
        // Alert category entry, labelled through RB_ALERT_CATEGORY.
        pSets.put(
            XiTypeId.ALERT_CATEGORY_TYPE,
            new PresentationSet(
                XiIcons.ALERTCATEGORY,
                new BabelMessage(RB_ALERT_CATEGORY+"LABEL_ALERT_CATEGORY", new Object[0]), 
                new BabelMessage(RB_ALERT_CATEGORY+"PLABEL_ALERT_CATEGORY", new Object[0]),
                null));
        // Adapter-object grouping entry, sharing the message interface icon and labelled from the
        // adapter bundle.
        pSets.put(
            XiTypeId.TYPE_ADAPTER_OBJECTS,
            new PresentationSet(
                XiIcons.MESSAGEINTERFACE,
                new BabelMessage(
                		RB_AMD+"TYPE_ADAPTER_OBJECTS_LABEL", new Object[0]),
                new BabelMessage(
                		RB_AMD+"TYPE_ADAPTER_OBJECTS_PLABEL", new Object[0]),
                null));
        // Adapter metadata keys put the type word first (ADAPTERMETADATA_TYPE_LABEL), unlike the
        // interface bundle keys.
        pSets.put(
            XiTypeId.TYPE_ADAPTERMETADATA,
            new PresentationSet(
                XiIcons.ADAPTERMD,
                new BabelMessage(
                		RB_AMD+"ADAPTERMETADATA_TYPE_LABEL", new Object[0]),
                new BabelMessage(
                		RB_AMD+"ADAPTERMETADATA_TYPE_PLABEL", new Object[0]),
                null));
        // Channel template, read through RB_TMPL, which points at the same bundle as RB_AMD.
        pSets.put(
            XiTypeId.TYPE_CHANNELTEMPLATE,
            new PresentationSet(
                XiIcons.CHANNELTEMPLATE,
                new BabelMessage(
                		RB_TMPL+"CHANNELTMPL_TYPE_LABEL", new Object[0]),
                new BabelMessage(
                		RB_TMPL+"CHANNELTMPL_TYPE_PLABEL", new Object[0]),
                null));

        // ArisIcons.ARIS_Model is shared by ARIS models, model extensions and extension
        // configurations.
        pSets.put(XiTypeId.TYPE_ARIS_MODEL,
                new PresentationSet(
                        ArisIcons.ARIS_Model,
                        new BabelMessage(
                        		RB_ARIS+"ARISMODEL_TYPE_LABEL", new Object[0]),
                        new BabelMessage(
                        		RB_ARIS+"ARISMODEL_TYPE_PLABEL", new Object[0]),
                        null));

        // Model extension, same icon as the ARIS model entry.
        pSets.put(XiTypeId.TYPE_ARIS_MODEL_EXT,
                new PresentationSet(
                        ArisIcons.ARIS_Model,
                        new BabelMessage(
                        		RB_ARIS+"ARISMODELEXT_TYPE_LABEL", new Object[0]),
                        new BabelMessage(
                        		RB_ARIS+"ARISMODELEXT_TYPE_PLABEL", new Object[0]),
                        null));

        // Extension configuration, also shown with the ARIS_Model icon.
        pSets.put(XiTypeId.TYPE_ARIS_EXT_CONFIG,
                new PresentationSet(
                        ArisIcons.ARIS_Model,
                        new BabelMessage(
                        		RB_ARIS+"ARISEXTCONFIG_TYPE_LABEL", new Object[0]),
                        new BabelMessage(
                        		RB_ARIS+"ARISEXTCONFIG_TYPE_PLABEL", new Object[0]),
                        null));
        
        // ArisIcons.ARIS_Object is shared by object definitions and their extensions.
        pSets.put(XiTypeId.TYPE_ARIS_OBJDEF,
                new PresentationSet(
                        ArisIcons.ARIS_Object,
                        new BabelMessage(
                        		RB_ARIS+"ARISOBJDEF_TYPE_LABEL", new Object[0]),
                        new BabelMessage(
                        		RB_ARIS+"ARISOBJDEF_TYPE_PLABEL", new Object[0]),
                        null));

        // Object definition extension, same icon as the object definition entry.
        pSets.put(XiTypeId.TYPE_ARIS_OBJDEF_EXT,
                new PresentationSet(
                        ArisIcons.ARIS_Object,
                        new BabelMessage(
                        		RB_ARIS+"ARISOBJDEFEXT_TYPE_LABEL", new Object[0]),
                        new BabelMessage(
                        		RB_ARIS+"ARISOBJDEFEXT_TYPE_PLABEL", new Object[0]),
                        null));

        // ArisIcons.ARIS_Connect is shared by connection definitions and their extensions.
        pSets.put(XiTypeId.TYPE_ARIS_CXNDEF,
                new PresentationSet(
                        ArisIcons.ARIS_Connect,
                        new BabelMessage(
                        		RB_ARIS+"ARISCXNDEF_TYPE_LABEL", new Object[0]),
                        new BabelMessage(
                        		RB_ARIS+"ARISCXNDEF_TYPE_PLABEL", new Object[0]),
                        null));

        // Connection definition extension, same icon as the connection definition entry.
        pSets.put(XiTypeId.TYPE_ARIS_CXNDEF_EXT,
                new PresentationSet(
                        ArisIcons.ARIS_Connect,
                        new BabelMessage(
                        		RB_ARIS+"ARISCXNDEFEXT_TYPE_LABEL", new Object[0]),
                        new BabelMessage(
                        		RB_ARIS+"ARISCXNDEFEXT_TYPE_PLABEL", new Object[0]),
                        null));

        // Comment definition, with its own ARIS_ComDef icon.
        pSets.put(XiTypeId.TYPE_ARIS_COMDEF,
                new PresentationSet(
                        ArisIcons.ARIS_ComDef,
                        new BabelMessage(
                        		RB_ARIS+"ARISCOMDEF_TYPE_LABEL", new Object[0]),
                        new BabelMessage(
                        		RB_ARIS+"ARISCOMDEF_TYPE_PLABEL", new Object[0]),
                        null));

        // Text definition, with its own ARIS_TextDef icon.
        pSets.put(XiTypeId.TYPE_ARIS_TEXTDEF,
                new PresentationSet(
                        ArisIcons.ARIS_TextDef,
                        new BabelMessage(
                        		RB_ARIS+"ARISTEXTDEF_TYPE_LABEL", new Object[0]),
                        new BabelMessage(
                        		RB_ARIS+"ARISTEXTDEF_TYPE_PLABEL", new Object[0]),
                        null));
        
        // Business object entry; each of the eight BO_ subtype entries after it has a dedicated
        // XiIcons icon.
        pSets.put(
                XiTypeId.TYPE_BUSINESS_OBJECT,
                new PresentationSet(
                    XiIcons.BUSINESSOBJECT,
                    new BabelMessage(
                            RB_BUSINESS_OBJECT+"TYPE_BUSINESS_OBJECT_LABEL", new Object[0]),
                    new BabelMessage(
                            RB_BUSINESS_OBJECT+"TYPE_BUSINESS_OBJECT_PLABEL", new Object[0]),
                    null));
        pSets.put(
                XiTypeId.TYPE_BO_NODE,
                new PresentationSet(
                    XiIcons.BO_NODE,
                    new BabelMessage(
                            RB_BUSINESS_OBJECT+"TYPE_BO_NODE_LABEL", new Object[0]),
                    new BabelMessage(
                            RB_BUSINESS_OBJECT+"TYPE_BO_NODE_PLABEL", new Object[0]),
                    null));
        pSets.put(
                XiTypeId.TYPE_BO_ASSOCIATION,
                new PresentationSet(
                    XiIcons.BO_ASSOCIATION,
                    new BabelMessage(
                            RB_BUSINESS_OBJECT+"TYPE_BO_ASSOCIATION_LABEL", new Object[0]),
                    new BabelMessage(
                            RB_BUSINESS_OBJECT+"TYPE_BO_ASSOCIATION_PLABEL", new Object[0]),
                    null));
        pSets.put(
                XiTypeId.TYPE_BO_ACTION,
                new PresentationSet(
                    XiIcons.BO_ACTION,
                    new BabelMessage(
                            RB_BUSINESS_OBJECT+"TYPE_BO_ACTION_LABEL", new Object[0]),
                    new BabelMessage(
                            RB_BUSINESS_OBJECT+"TYPE_BO_ACTION_PLABEL", new Object[0]),
                    null));
        pSets.put(
                XiTypeId.TYPE_BO_QUERY,
                new PresentationSet(
                    XiIcons.BO_QUERY,
                    new BabelMessage(
                            RB_BUSINESS_OBJECT+"TYPE_BO_QUERY_LABEL", new Object[0]),
                    new BabelMessage(
                            RB_BUSINESS_OBJECT+"TYPE_BO_QUERY_PLABEL", new Object[0]),
                    null));
        pSets.put(
                XiTypeId.TYPE_BO_DERIVATOR,
                new PresentationSet(
                    XiIcons.BO_DERIVATOR,
                    new BabelMessage(
                            RB_BUSINESS_OBJECT+"TYPE_BO_DERIVATOR_LABEL", new Object[0]),
                    new BabelMessage(
                            RB_BUSINESS_OBJECT+"TYPE_BO_DERIVATOR_PLABEL", new Object[0]),
                    null));
        pSets.put(
                XiTypeId.TYPE_BO_STATUS_VARIABLE,
                new PresentationSet(
                    XiIcons.BO_STATUS_VARIABLE,
                    new BabelMessage(
                            RB_BUSINESS_OBJECT+"TYPE_BO_STATUS_VARIABLE_LABEL", new Object[0]),
                    new BabelMessage(
                            RB_BUSINESS_OBJECT+"TYPE_BO_STATUS_VARIABLE_PLABEL", new Object[0]),
                    null));
        pSets.put(
                XiTypeId.TYPE_BO_STATUS_SCHEMA,
                new PresentationSet(
                    XiIcons.BO_STATUS_SCHEMA,
                    new BabelMessage(
                            RB_BUSINESS_OBJECT+"TYPE_BO_STATUS_SCHEMA_LABEL", new Object[0]),
                    new BabelMessage(
                            RB_BUSINESS_OBJECT+"TYPE_BO_STATUS_SCHEMA_PLABEL", new Object[0]),
                    null));       
        pSets.put(
                XiTypeId.TYPE_BO_ENHANCEMENT,
                new PresentationSet(
                    XiIcons.BO_ENHANCEMENT,
                    new BabelMessage(
                            RB_BUSINESS_OBJECT+"TYPE_BO_ENHANCEMENT_LABEL", new Object[0]),
                    new BabelMessage(
                            RB_BUSINESS_OBJECT+"TYPE_BO_ENHANCEMENT_PLABEL", new Object[0]),
                    null));       
        // Service interfaces reuse the message interface icon and the interface bundle.
        pSets.put(
                XiTypeId.TYPE_SERVICE_INTERFACE,
                new PresentationSet(
                    XiIcons.MESSAGEINTERFACE,
                    new BabelMessage(
                            RB_INTERFACES+"TYPE_SERVICE_INTERFACE_LABEL", new Object[0]),
                    new BabelMessage(
                            RB_INTERFACES+"TYPE_SERVICE_INTERFACE_PLABEL", new Object[0]),
                    null));
                		
        // Operations also reuse the message interface icon, so the captions are what separate them
        // from service interfaces.
        pSets.put(
                XiTypeId.TYPE_OPERATION,
                new PresentationSet(
                    XiIcons.MESSAGEINTERFACE,
                    new BabelMessage(
                            RB_INTERFACES+"TYPE_OPERATION_LABEL", new Object[0]),
                    new BabelMessage(
                            RB_INTERFACES+"TYPE_OPERATION_PLABEL", new Object[0]),
                    null));            
        
        // Here the icon is looked up by name through IconFactory, once, while the class
        // initializes. The captions use full bundle key literals rather than a prefix constant, so
        // a change to that bundle's path has to be made in these strings.
        pSets.put(
                XiTypeId.TYPE_AGENT,
                new PresentationSet(
                    IconFactory.getInstance().getIconByName("ICON_MANAGER"),
                    new BabelMessage(
                            "com.sap.aii.ib.bom.agent.rb_agent.AGENT", new Object[0]),
                    new BabelMessage(
                            "com.sap.aii.ib.bom.agent.rb_agent.AGENT_PLURAL", new Object[0]),
                    null)); 

        // Same pattern as the agent entry: an icon fetched by name at class load and literal full
        // bundle keys for singular and plural.
        pSets.put(
                XiTypeId.TYPE_PROCESS_COMPONENT,
                new PresentationSet(
                		IconFactory.getInstance().getIconByName("XI_PCOMPONENT2"),
                    new BabelMessage(
                            "com.sap.aii.ib.bom.processcomp.rb_processcomponent.PROCESS_COMP", new Object[0]),
                    new BabelMessage(
                            "com.sap.aii.ib.bom.processcomp.rb_processcomponent.PROCESS_COMPS", new Object[0]),
                    null)); 
        // BTM task type entry, with LABEL_/PLABEL_ keys under its own prefix.
        pSets.put(
                XiTypeId.TYPE_BTM_TASK_TYPE,
                new PresentationSet(
                    XiIcons.BTMTASKTYPE,
                    new BabelMessage(RB_BTM_TASK_TYPE+"LABEL_BTM_TASKTYPE", new Object[0]), 
                    new BabelMessage(RB_BTM_TASK_TYPE+"PLABEL_BTM_TASKTYPE", new Object[0]),
                    null));
        // BTM task agent entry, the last registration before the usage profile override.
        pSets.put(
                XiTypeId.TYPE_BTM_TASK_AGENT,
                new PresentationSet(
                    XiIcons.BTMTASKAGENT,
                    new BabelMessage(RB_BTM_TASK_AGENT+"LABEL_BTM_TASK_AGENT", new Object[0]), 
                    new BabelMessage(RB_BTM_TASK_AGENT+"PLABEL_BTM_TASK_AGENT", new Object[0]),
                    null));
        /**
         * konfiguration.usage_profile                        
         */
        pSets.put(
                XiTypeId.TYPE_USAGE_PROFILE,
                new PresentationSet(
                        null,
                    new BabelMessage(
                            RB_CONFIGS+"CONFIGS", new Object[0]),
                    new BabelMessage(
                           RB_CONFIGS+"CONFIGS", new Object[0]),
                    null));        
    }
    /**
     * Static initializers run in textual order, so this snapshot sees the fully built table;
     * placed above the static block, it would capture an empty array. Hashtable does not keep
     * insertion order, so the array order does not follow the put order. Each distinct key appears
     * once, which means TYPE_USAGE_PROFILE, though put twice, is listed a single time.
     */
    private static XiTypeId[] typeIds =
        (XiTypeId[]) pSets.keySet().toArray(new XiTypeId[0]);

    /**
     * @return an array of supported type ids.
     */
    @Override
    public XiTypeId[] getSupportedTypes() {
        // Hands out a clone so callers cannot reorder or overwrite the shared array. The clone is
        // shallow, so the XiTypeId elements themselves are shared.
        return typeIds.clone();
    }

    /**
     * Creates an empty xi item of the given type.
     */
    @Override
    public XiItem createEmptyXiItem(XiTypeId typeId) {
        // Has no logic of its own. It returns exactly what getTypeXiItem builds, and it throws the
        // same NullPointerException for an unregistered type.
        return getTypeXiItem(typeId);
    }

    /**
     * Fills the specified presentation set with the caption, plural caption
     * and tool tip registered for the type of the xi object linked to by the
     * specified <tt>link</tt>.
     */
    @Override
    public void fillInPresentationSet(Link link, PresentationSet pset) {
        // Looks up by the link's type id. If that type was never registered, myPset is null and
        // the next line throws a NullPointerException.
        PresentationSet myPset = (PresentationSet) pSets.get(link.getTypeId());
        // Copies the text fields one by one instead of replacing the caller's set. The icon is
        // never touched, so the caller's set keeps whatever icon it already had.
        pset.setCaption(myPset.getCaption());
        pset.setPluralCaption(myPset.getPluralCaption());
        // The registered tool tip, which may be null, replaces whatever tool tip the caller's set
        // held.
        pset.setToolTipText(myPset.getToolTipText());
    }

    // builds the item from a copy of the presentation set registered for the type
    @Override
    public XiItem getTypeXiItem(XiTypeId typeId) {
        // Works on the set returned by getCopy rather than on the registered instance, which stays
        // shared across calls. For an unregistered type the cast value is null and the getCopy
        // call throws a NullPointerException.
        PresentationSet pSet =
            ((PresentationSet) pSets.get(typeId)).getCopy();
        // The same copied set is passed as both the first and the fourth constructor argument. The
        // VoLink is built from the type id alone, and the last argument is always null.
        return new XiItem(pSet, new VoLink(typeId), typeId, pSet, null);
    }
}
