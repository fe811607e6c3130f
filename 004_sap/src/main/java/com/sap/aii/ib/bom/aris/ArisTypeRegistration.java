/*
 * Builds type descriptors for the ARIS repository object kinds and hands each one to
 * TypeServiceProvider, thirty registrations in all. registerTypeService is the single entry point.
 * For every type id it calls one of three builders, which differ in whether the XiTypeInformation
 * gets a parent type, an ArisInnerObjectKeyCalc, or an administrator-only edit role set. All three
 * builders end in addAttributeInformation, an if-else chain on the type id that adds attribute
 * descriptors, hides most of them from GUI queries, names the item attributes and registers
 * calculated search attributes. The only shared state is the IS_ARIS_OID_SEARCH flag, read once
 * when the class loads and checked for the OID attributes of models, definitions and sheets.
 */
package com.sap.aii.ib.bom.aris;

import com.sap.aii.ib.bom.gen.InternalTypeInformationService;
import com.sap.aii.ib.bom.gen.XiAttributeInformation;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.utilxi.auth.api.J2EERoles;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.prop.api.AIIProperties;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Registers the ARIS types with the type service provider.
 */

public class ArisTypeRegistration
{
  /**
   * Prefix for every BabelMessage key built here. The trailing dot lets a key be formed by plain
   * concatenation, so RB + "GLOBALID" yields com.sap.aii.ib.bom.aris.rb_all.GLOBALID.
   */
  private static final String RB = "com.sap.aii.ib.bom.aris.rb_all.";

  /**
   * Name of the boolean property looked up in AIIProperties to fill IS_ARIS_OID_SEARCH.
   */
  private static final String ARIS_OID_SEARCH_PROPERTY_NAME = "com.sap.aii.ib.gui.search.misc.aris_oid_search";

  /**
   * Read a single time during class initialisation, falling back to false when the property is not
   * set. Because the field is static final, a changed property value has no effect until the class
   * is loaded again. When false, addAttributeInformation hides the MODEL_ID, DEF_ID and FSS_ID
   * attributes from GUI query conditions and results. When true, those three keep the flags that
   * addAttributeInformation gave them.
   */
  public static final boolean IS_ARIS_OID_SEARCH = AIIProperties
      .getInstance().getBooleanProperty(ARIS_OID_SEARCH_PROPERTY_NAME, false);
  
  /**
   * Registers the descriptors in a fixed sequence: first the ten types from ARIS_MODEL through
   * ARIS_FSSHEET, then fourteen configuration types, then six extension types. Each call builds a
   * new XiTypeInformation, so no descriptor object is shared between type ids. Occurrence types
   * use the two-argument overload with ARIS_MODEL or ARIS_MODEL_EXT as parent. That makes them
   * inner objects, and as a result they get no NAME attribute.
   */
  public static void registerTypeService()
  {
    //Models & Objects
    com.sap.aii.ib.bom.gen.TypeServiceProvider
        .registerInternalTypeInformationService(XiTypeId.ARIS_MODEL,
            getTypeInformationService(XiTypeId.ARIS_MODEL));
    // Definitions use the single-argument builder, so they are top-level types that carry a NAME
    // attribute, unlike the occurrence type registered right after each of them.
    com.sap.aii.ib.bom.gen.TypeServiceProvider
        .registerInternalTypeInformationService(XiTypeId.ARIS_OBJDEF,
            getTypeInformationService(XiTypeId.ARIS_OBJDEF));
    // ARIS_OBJOCC is one of the four type ids that the two-argument builder equips with an
    // ArisInnerObjectKeyCalc; its parent here is ARIS_MODEL.
    com.sap.aii.ib.bom.gen.TypeServiceProvider
        .registerInternalTypeInformationService(XiTypeId.ARIS_OBJOCC,
            getTypeInformationService(XiTypeId.ARIS_OBJOCC, XiTypeId.ARIS_MODEL));
    // ArisCxnDef and associated ModelCxnOcc
    com.sap.aii.ib.bom.gen.TypeServiceProvider
        .registerInternalTypeInformationService(XiTypeId.ARIS_CXNDEF,
            getTypeInformationService(XiTypeId.ARIS_CXNDEF));
    com.sap.aii.ib.bom.gen.TypeServiceProvider
        .registerInternalTypeInformationService(XiTypeId.ARIS_CXNOCC,
            getTypeInformationService(XiTypeId.ARIS_CXNOCC, XiTypeId.ARIS_MODEL));
    // ArisTextDef And Associated ModelTextOcc
    com.sap.aii.ib.bom.gen.TypeServiceProvider
        .registerInternalTypeInformationService(XiTypeId.ARIS_TEXTDEF,
            getTypeInformationService(XiTypeId.ARIS_TEXTDEF));
    com.sap.aii.ib.bom.gen.TypeServiceProvider
        .registerInternalTypeInformationService(XiTypeId.ARIS_TEXTOCC,
            getTypeInformationService(XiTypeId.ARIS_TEXTOCC, XiTypeId.ARIS_MODEL));
    // ArisComDef And Associated ModelComOcc
    com.sap.aii.ib.bom.gen.TypeServiceProvider
        .registerInternalTypeInformationService(XiTypeId.ARIS_COMDEF,
            getTypeInformationService(XiTypeId.ARIS_COMDEF));
    // Last of the base occurrence registrations. ARIS_FSSHEET, registered next, uses the
    // single-argument builder, so it is top-level and receives NAME ahead of its sheet attributes.
    com.sap.aii.ib.bom.gen.TypeServiceProvider
        .registerInternalTypeInformationService(XiTypeId.ARIS_COMOCC,
            getTypeInformationService(XiTypeId.ARIS_COMOCC, XiTypeId.ARIS_MODEL));
    // FSSheet
    com.sap.aii.ib.bom.gen.TypeServiceProvider
        .registerInternalTypeInformationService(XiTypeId.ARIS_FSSHEET,
            getTypeInformationService(XiTypeId.ARIS_FSSHEET));
    // Configuration Objects
    com.sap.aii.ib.bom.gen.TypeServiceProvider
        .registerInternalTypeInformationService(XiTypeId.ARIS_REPORT,
            getTypeConfigInformationService(XiTypeId.ARIS_REPORT));
    // From ARIS_REPORT onwards the configuration types go through getTypeConfigInformationService.
    // Each therefore gets its own edit-role set, and addAttributeInformation sends all fourteen
    // into the same configuration branch.
    com.sap.aii.ib.bom.gen.TypeServiceProvider
        .registerInternalTypeInformationService(XiTypeId.ARIS_MACRO,
            getTypeConfigInformationService(XiTypeId.ARIS_MACRO));
    com.sap.aii.ib.bom.gen.TypeServiceProvider
        .registerInternalTypeInformationService(XiTypeId.ARIS_PROFILE,
            getTypeConfigInformationService(XiTypeId.ARIS_PROFILE));
    com.sap.aii.ib.bom.gen.TypeServiceProvider
        .registerInternalTypeInformationService(XiTypeId.ARIS_RULEKIND,
            getTypeConfigInformationService(XiTypeId.ARIS_RULEKIND));
    com.sap.aii.ib.bom.gen.TypeServiceProvider
        .registerInternalTypeInformationService(XiTypeId.ARIS_COMMONFILE,
            getTypeConfigInformationService(XiTypeId.ARIS_COMMONFILE));
    com.sap.aii.ib.bom.gen.TypeServiceProvider
        .registerInternalTypeInformationService(XiTypeId.ARIS_FILTER,
            getTypeConfigInformationService(XiTypeId.ARIS_FILTER));
    com.sap.aii.ib.bom.gen.TypeServiceProvider
        .registerInternalTypeInformationService(XiTypeId.ARIS_TEMPLATE,
            getTypeConfigInformationService(XiTypeId.ARIS_TEMPLATE));
    com.sap.aii.ib.bom.gen.TypeServiceProvider
        .registerInternalTypeInformationService(XiTypeId.ARIS_USERDEF_ATTRGROUP,
            getTypeConfigInformationService(XiTypeId.ARIS_USERDEF_ATTRGROUP));
    com.sap.aii.ib.bom.gen.TypeServiceProvider
        .registerInternalTypeInformationService(XiTypeId.ARIS_USERDEF_ATTRIBUTE,
            getTypeConfigInformationService(XiTypeId.ARIS_USERDEF_ATTRIBUTE));
    com.sap.aii.ib.bom.gen.TypeServiceProvider
        .registerInternalTypeInformationService(XiTypeId.ARIS_USERDEF_SYMBOL,
            getTypeConfigInformationService(XiTypeId.ARIS_USERDEF_SYMBOL));
    com.sap.aii.ib.bom.gen.TypeServiceProvider
        .registerInternalTypeInformationService(XiTypeId.ARIS_USERDEF_MINISYMBOL,
            getTypeConfigInformationService(XiTypeId.ARIS_USERDEF_MINISYMBOL));
    com.sap.aii.ib.bom.gen.TypeServiceProvider
        .registerInternalTypeInformationService(XiTypeId.ARIS_USERDEF_MODELTYPE,
            getTypeConfigInformationService(XiTypeId.ARIS_USERDEF_MODELTYPE));
    com.sap.aii.ib.bom.gen.TypeServiceProvider
        .registerInternalTypeInformationService(XiTypeId.ARIS_WEBPUBLISHER_FILE,
            getTypeConfigInformationService(XiTypeId.ARIS_WEBPUBLISHER_FILE));
    com.sap.aii.ib.bom.gen.TypeServiceProvider
        .registerInternalTypeInformationService(XiTypeId.ARIS_WEBPUBLISHER_SCRIPT,
            getTypeConfigInformationService(XiTypeId.ARIS_WEBPUBLISHER_SCRIPT));

    // The six extension types follow. The model, definition and config extensions are top-level,
    // and ARIS_MODEL_EXT is registered before the occurrence extensions that name it as parent.
    com.sap.aii.ib.bom.gen.TypeServiceProvider
         .registerInternalTypeInformationService(XiTypeId.ARIS_MODEL_EXT,
             getTypeInformationService(XiTypeId.ARIS_MODEL_EXT));
    
    com.sap.aii.ib.bom.gen.TypeServiceProvider
         .registerInternalTypeInformationService(XiTypeId.ARIS_OBJDEF_EXT,
             getTypeInformationService(XiTypeId.ARIS_OBJDEF_EXT));
    
    // ARIS_OBJOCC_EXT is not among the type ids that the two-argument builder tests, so it takes
    // the branch without ArisInnerObjectKeyCalc. It is still built as an inner object and gets no
    // NAME attribute.
    com.sap.aii.ib.bom.gen.TypeServiceProvider
         .registerInternalTypeInformationService(XiTypeId.ARIS_OBJOCC_EXT,
             getTypeInformationService(XiTypeId.ARIS_OBJOCC_EXT, XiTypeId.ARIS_MODEL_EXT));

    com.sap.aii.ib.bom.gen.TypeServiceProvider
         .registerInternalTypeInformationService(XiTypeId.ARIS_CXNDEF_EXT,
             getTypeInformationService(XiTypeId.ARIS_CXNDEF_EXT));

    com.sap.aii.ib.bom.gen.TypeServiceProvider
         .registerInternalTypeInformationService(XiTypeId.ARIS_CXNOCC_EXT,
             getTypeInformationService(XiTypeId.ARIS_CXNOCC_EXT, XiTypeId.ARIS_MODEL_EXT));

    // ARIS_EXT_CONFIG reaches an empty branch in addAttributeInformation, so NAME is the only
    // attribute it receives.
    com.sap.aii.ib.bom.gen.TypeServiceProvider
         .registerInternalTypeInformationService(XiTypeId.ARIS_EXT_CONFIG,
             getTypeInformationService(XiTypeId.ARIS_EXT_CONFIG));
  }

  /**
   * Builds the type information for a top-level ARIS type.
   */
  private static InternalTypeInformationService getTypeInformationService(
      XiTypeId typeId)
  {
    // The label key is derived from the type id. typeId.toString() is upper-cased with
    // Locale.ENGLISH so that the key does not depend on the default locale; under a Turkish
    // default, for instance, a lower-case i would map to a dotted capital. A toString of ArisModel
    // would give the key RB + ARISMODEL.
    XiTypeInformation info = new XiTypeInformation(typeId, "REPOSITORY", false,
        new BabelMessage(RB + typeId.toString().toUpperCase(Locale.ENGLISH)));
    // false marks the type as not inner, so addAttributeInformation adds the NAME attribute before
    // the type-specific ones.
    addAttributeInformation(info, typeId, false);
    return info;
  }

  /**
   * Builds the type information for a configuration type; only the
   * XI administrator role may edit it.
   */
  private static InternalTypeInformationService getTypeConfigInformationService(
      XiTypeId typeId)
  {
    // Same constructor call and label key as the top-level builder; only the edit roles below
    // differ.
    XiTypeInformation info = new XiTypeInformation(typeId, "REPOSITORY", false,
        new BabelMessage(RB + typeId.toString().toUpperCase(Locale.ENGLISH)));
    // A new set is created on each call, so every configuration type gets a distinct set object.
    // It holds exactly one entry, the role name of J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.
    Set<String> editRoles = new HashSet<String>();
    editRoles.add(J2EERoles.SAP_XI_ADMINISTRATOR_J2EE.getRoleName());
    info.setEditRoles(editRoles);
    // Configuration types are top-level too. They therefore get NAME first, followed by GLOBALID,
    // TYPENUM, CONFIGURATIONNAME, ENTRYNAME and ENTRYDATA from the configuration branch.
    addAttributeInformation(info, typeId, false);
    return info;
  }

  /**
   * Builds the type information for an inner object below the given parent
   * type; occurrences get their own key calculation.
   */
  private static InternalTypeInformationService getTypeInformationService(
      XiTypeId typeId, XiTypeId superType)
  {
    // Declared without a value; both branches below assign it, which Java requires before it is
    // passed to the attribute step.
    XiTypeInformation info;
    // Only the four base occurrence ids get an ArisInnerObjectKeyCalc. ARIS_OBJOCC_EXT and
    // ARIS_CXNOCC_EXT also come through this overload but fail the test and use the else branch.
    // Because equals is called on the constants, the test itself does not throw on a null typeId,
    // though building the label key would.
    if (XiTypeId.ARIS_OBJOCC.equals(typeId) || XiTypeId.ARIS_COMOCC.equals(typeId)
        || XiTypeId.ARIS_CXNOCC.equals(typeId) || XiTypeId.ARIS_TEXTOCC.equals(typeId))
    {
      // The inner-object form of the constructor takes the parent type and the INNERXIOBJECT
      // marker ahead of the arguments the top-level builders pass. The key calculator is appended
      // as the last argument.
      info = new XiTypeInformation(typeId, superType, "INNERXIOBJECT",
          "REPOSITORY", false, new BabelMessage(RB
              + typeId.toString().toUpperCase(Locale.ENGLISH)),
          new ArisInnerObjectKeyCalc());
    }
    else
    {
      // Same arguments as above without a key calculator; the label key is built the same way from
      // the type id.
      info = new XiTypeInformation(typeId, superType, "INNERXIOBJECT",
          "REPOSITORY", false, new BabelMessage(RB
              + typeId.toString().toUpperCase(Locale.ENGLISH)));
    }
    // true suppresses NAME, so inner objects carry only branch-specific attributes. For
    // occurrences these are the OCC_ or OCCX_ attributes, added with an extra boolean true
    // argument and no search restrictions.
    addAttributeInformation(info, typeId, true);
    return info;
  }

  /**
   * Registers the attributes of the given ARIS type.
   */
  private static void addAttributeInformation(XiTypeInformation info,
      XiTypeId typeId, boolean isInnerObject)
  {
    // Assigned only in the model, definition and sheet branches, each of which reads it straight
    // away; the other branches never touch it.
    XiAttributeInformation oidAttributeInformation; 
    // NAME goes in first for every top-level type, ahead of whatever the branch adds. Its label
    // reuses the CONFIGURATIONNAME key, and unlike the other attribute calls here this one carries
    // a fifth argument of 120.
    if (!isInnerObject)
    {
      info.addAttributeInformation("NAME", 0, true,
          new BabelMessage(RB + "CONFIGURATIONNAME"), 120);
    }
    // From here exactly one branch runs for a given type id, chosen by equals against the XiTypeId
    // constants. Every type id registered above matches a branch; an id matching none would get
    // only NAME, or nothing when isInnerObject is true.
    if (XiTypeId.ARIS_MODEL.equals(typeId))
    {
      // The model's OID descriptor is kept in a local because whether it is hidden depends on
      // IS_ARIS_OID_SEARCH, rather than it being hidden in every case.
      oidAttributeInformation = info.addAttributeInformation("MODEL_ID",
          3, false, new BabelMessage(RB + "MODEL_ID"));  
      
      // With the flag false the OID is hidden like the technical attributes below. With it true,
      // MODEL_ID keeps the flags set by addAttributeInformation.
      if (!IS_ARIS_OID_SEARCH)
      {
        disableGuiSearch(oidAttributeInformation);  
      }
      // MODEL_GLOBALID is hidden in every case, unlike MODEL_ID, even though both use the same
      // call form.
      disableGuiSearch(info.addAttributeInformation("MODEL_GLOBALID",  3, 
            false, new BabelMessage(RB + "MODEL_GLOBALID")));
      
      // MODEL_TYPENUM is left out of disableGuiSearch, so it keeps its default GUI query flags; it
      // is also listed as an item attribute further down.
      info.addAttributeInformation("MODEL_TYPENUM", 1,
          false, new BabelMessage(RB + "MODEL_TYPENUM"));
      // Every remaining model attribute, including the MODEL_ATTR_, LANE_, GFX_, UNION_ and
      // ATTROCC_ groups, is registered and immediately hidden. Wrapping the returned descriptor in
      // disableGuiSearch clears both its query-condition and query-result flags.
      disableGuiSearch(info.addAttributeInformation("MODEL_GROUPID",
          3, false, new BabelMessage(RB + "GROUPID")));
      disableGuiSearch(info.addAttributeInformation("MODEL_TYPGUID",
          3, false, new BabelMessage(RB + "TYPGUID")));
      disableGuiSearch(info.addAttributeInformation("MODEL_TEMPLATEGUID",
          3, false,
          new BabelMessage(RB + "TEMPLATEGUID")));
      disableGuiSearch(info.addAttributeInformation("MODEL_SCALE",
          1, false, new BabelMessage(RB + "SCALE")));
      disableGuiSearch(info.addAttributeInformation("MODEL_PRINTSCALE",
          1, false,
          new BabelMessage(RB + "PRINTSCALE")));
      disableGuiSearch(info.addAttributeInformation("MODEL_GRIDSIZE"
          , 1,
          false, new BabelMessage(RB + "GRIDSIZE")));
      disableGuiSearch(info.addAttributeInformation("MODEL_BACKGROUNDCOLOR",
          1, false,
          new BabelMessage(RB + "BACKGROUNDCOLOR")));
      disableGuiSearch(info.addAttributeInformation("MODEL_ATTRHANDLING",
          1, false,
          new BabelMessage(RB + "ATTRHANDLING")));
      disableGuiSearch(info.addAttributeInformation("MODEL_REFGLOBALID", 
          3, false, new BabelMessage(RB + "REFGLOBALID")));
      disableGuiSearch(info.addAttributeInformation("MODEL_BIZMODELID",
          3, false, new BabelMessage(RB + "BIZMODELID")));
      disableGuiSearch(info.addAttributeInformation("MODEL_ARCRADIUS",
          1, false, new BabelMessage(RB + "ARCRADIUS")));
      disableGuiSearch(info.addAttributeInformation("MODEL_CURVERADIUS",
          1, false, new BabelMessage(RB + "CURVERADIUS")));
      disableGuiSearch(info.addAttributeInformation("MODEL_FLAGS",
          1, false, new BabelMessage(RB + "FLAGS")));
      disableGuiSearch(info.addAttributeInformation("MODEL_HASHVAL",
          0, false, new BabelMessage(RB + "HASHVAL")));
      disableGuiSearch(info.addAttributeInformation("MODEL_ATTR_ATTRTYPENUM",
          0, false,
          new BabelMessage(RB + "MODA_ATTRTYPENUM")));
      disableGuiSearch(info.addAttributeInformation("MODEL_ATTR_TEXTFRAGMENT",
          0, false,
          new BabelMessage(RB + "MODA_TEXTFRAGMENT")));
      disableGuiSearch(info.addAttributeInformation("MODEL_ATTR_TEXTCLOB",
          0, false, new BabelMessage(RB + "MODA_TEXTCLOB")));
      // The styled text attributes reuse the MODA_TEXTFRAGMENT and MODA_TEXTCLOB labels of the
      // plain text attributes, so both pairs show the same caption.
      disableGuiSearch(info.addAttributeInformation("MODEL_ATTR_STYLEDTEXTFRAGMENT",
          0, false,
          new BabelMessage(RB + "MODA_TEXTFRAGMENT")));
      disableGuiSearch(info.addAttributeInformation("MODEL_ATTR_STYLEDTEXTCLOB",
          0, false, new BabelMessage(RB + "MODA_TEXTCLOB")));
      disableGuiSearch(info.addAttributeInformation("MODEL_ATTR_ID",
          0, false, new BabelMessage(RB + "MODA_ID")));
      disableGuiSearch(info.addAttributeInformation("MODEL_ATTR_DISCRIMINATOR",
          0, false,
          new BabelMessage(RB + "MODA_DISCRIMINATOR")));
      disableGuiSearch(info.addAttributeInformation("MODEL_ATTR_PARENTITEMID",
          0, false,
          new BabelMessage(RB + "MODA_PARENTITEMID")));
      disableGuiSearch(info.addAttributeInformation("MODEL_ATTR_LANGUAGEID",
          0, false,
          new BabelMessage(RB + "MODA_LANGUAGEID")));
      disableGuiSearch(info.addAttributeInformation("MODEL_ATTR_LONGVALUE",
          0, false,
          new BabelMessage(RB + "MODA_LONGVALUE")));
      disableGuiSearch(info.addAttributeInformation("MODEL_ATTR_DOUBLEVALUE",
          0, false,
          new BabelMessage(RB + "MODA_DOUBLEVALUE")));
      disableGuiSearch(info.addAttributeInformation("MODEL_ATTR_BLOBVALUE",
          0, false,
          new BabelMessage(RB + "MODA_BLOBVALUE")));
      disableGuiSearch(info.addAttributeInformation("MODEL_ATTR_TYPEGUID",
          0, false,
          new BabelMessage(RB + "MODA_TYPEGUID")));
      disableGuiSearch(info.addAttributeInformation("LANE_TYPENUM",
          1, false,
          new BabelMessage(RB + "LANE_TYPENUM")));
      disableGuiSearch(info.addAttributeInformation("LANE_ID",
          0, false, new BabelMessage(RB + "LANE_ID")));
      disableGuiSearch(info.addAttributeInformation("LANE_MODELID",
          0, false, new BabelMessage(RB + "LANE_MODELID")));
      disableGuiSearch(info.addAttributeInformation("LANE_PEN_WIDTH",
          1, false,
          new BabelMessage(RB + "LANE_PEN_WIDTH")));
      disableGuiSearch(info.addAttributeInformation("LANE_PEN_STYLE",
          1, false,
          new BabelMessage(RB + "LANE_PEN_STYLE")));
      disableGuiSearch(info.addAttributeInformation("LANE_PEN_COLOR",
          1, false,
          new BabelMessage(RB + "LANE_PEN_COLOR")));
      disableGuiSearch(info.addAttributeInformation("LANE_BRUSH_TYPE",
          1, false,
          new BabelMessage(RB + "LANE_BRUSH_TYPE")));
      disableGuiSearch(info.addAttributeInformation("LANE_BRUSH_COLOR"
          , 1,
          false, new BabelMessage(RB + "LANE_BRUSH_COLOR")));
      // LANE_BRUSH_COLOR2 shares the LANE_BRUSH_COLOR label key, so the two attributes display
      // identical text.
      disableGuiSearch(info.addAttributeInformation("LANE_BRUSH_COLOR2",
          1, false,
          new BabelMessage(RB + "LANE_BRUSH_COLOR")));
      disableGuiSearch(info.addAttributeInformation("LANE_STARTBORDER",
          1, false,
          new BabelMessage(RB + "LANE_STARTBORDER")));
      disableGuiSearch(info.addAttributeInformation("LANE_ENDBORDER",
          1, false,
          new BabelMessage(RB + "LANE_ENDBORDER")));
      disableGuiSearch(info.addAttributeInformation("LANE_ORIENTATION",
          1, false,
          new BabelMessage(RB + "LANE_ORIENTATION")));
      disableGuiSearch(info.addAttributeInformation("LANE_GLOBALID",
          0, false,
          new BabelMessage(RB + "LANE_GLOBALID")));
      disableGuiSearch(info.addAttributeInformation("LANE_ATTR_ATTRTYPENUM",
          1, false,
          new BabelMessage(RB + "LANEATTR_ATTRTYPENUM")));
      disableGuiSearch(info.addAttributeInformation("LANE_ATTR_TEXTFRAGMENT",
          0, false,
          new BabelMessage(RB + "LANEATTR_TEXTFRAGMENT")));
      disableGuiSearch(info.addAttributeInformation("LANE_ATTR_LANGUAGEID",
          0, false,
          new BabelMessage(RB + "LANEATTR_LANGUAGEID")));
      disableGuiSearch(info.addAttributeInformation("LANE_ATTR_ID",
          0, false,
          new BabelMessage(RB + "LANEATTR_ID")));
      disableGuiSearch(info.addAttributeInformation("LANE_ATTR_PARENTITEMID",
          0, false,
          new BabelMessage(RB + "LANEATTR_PARENTITEMID")));
      disableGuiSearch(info.addAttributeInformation("LANE_ATTR_LONGVALUE"
          , 1,
          false, new BabelMessage(RB + "LANEATTR_LONGVALUE")));
      disableGuiSearch(info.addAttributeInformation("LANE_ATTR_DOUBLEVALUE",
          0, false,
          new BabelMessage(RB + "LANEATTR_DOUBLEVALUE")));
      disableGuiSearch(info.addAttributeInformation("LANE_ATTR_DISCRIMINATOR"
          , 1,
          false, new BabelMessage(RB + "LANEATTR_DISCRIMINATOR")));
      // The GFX_, UNION_ and ATTROCC_ groups follow the same register-and-hide pattern. The
      // ATTROCC_ names reappear as ATTROCCX_ in the ARIS_MODEL_EXT branch with the same label
      // keys.
      disableGuiSearch(info.addAttributeInformation("GFX_TYPENUM"
          , 1,
          false, new BabelMessage(RB + "GFX_TYPENUM")));
      disableGuiSearch(info.addAttributeInformation("GFX_ID", 0
          , false, new BabelMessage(RB + "GFX_ID")));
      disableGuiSearch(info.addAttributeInformation("GFX_ZORDER",
          1, false, new BabelMessage(RB + "GFX_ZORDER")));
      disableGuiSearch(info.addAttributeInformation("GFX_UNIONID",
          0, false, new BabelMessage(RB + "GFX_UNIONID")));
      disableGuiSearch(info.addAttributeInformation("GFX_ARISDATA",
          1, false, new BabelMessage(RB + "GFX_ARISDATA")));
      disableGuiSearch(info.addAttributeInformation("GFX_POSITION_X",
          1, false,
          new BabelMessage(RB + "GFX_POSITION_X")));
      disableGuiSearch(info.addAttributeInformation("GFX_POSITION_Y",
          1, false,
          new BabelMessage(RB + "GFX_POSITION_Y")));
      disableGuiSearch(info.addAttributeInformation("GFX_SIZE_X",
          1, false, new BabelMessage(RB + "GFX_SIZE_X")));
      disableGuiSearch(info.addAttributeInformation("GFX_SIZE_Y",
          1, false, new BabelMessage(RB + "GFX_SIZE_Y")));
      disableGuiSearch(info.addAttributeInformation("GFX_PEN_COLOR",
          1, false,
          new BabelMessage(RB + "GFX_PEN_COLOR")));
      disableGuiSearch(info.addAttributeInformation("GFX_PEN_STYLE"
          , 1,
          false, new BabelMessage(RB + "GFX_PEN_STYLE")));
      disableGuiSearch(info.addAttributeInformation("GFX_PEN_WIDTH"
          , 1,
          false, new BabelMessage(RB + "GFX_PEN_WIDTH")));
      disableGuiSearch(info.addAttributeInformation("UNION_ID",
          0, false, new BabelMessage(RB + "UNION_ID")));
      disableGuiSearch(info.addAttributeInformation("UNION_ZORDER",
          1, false, new BabelMessage(RB + "UNION_ZORDER")));
      disableGuiSearch(info.addAttributeInformation("UNION_UNIONID",
          0, false, new BabelMessage(RB + "UNION_UNIONID")));
      disableGuiSearch(info.addAttributeInformation("UNION_FLAGS"
          , 1,
          false, new BabelMessage(RB + "UNION_FLAGS")));
      disableGuiSearch(info.addAttributeInformation("ATTROCC_ID",
          0, false, new BabelMessage(RB + "ATTROCC_ID")));
      disableGuiSearch(info.addAttributeInformation("ATTROCC_ATTRLOCALID",
          1, false,
          new BabelMessage(RB + "ATTROCC_ATTRLOCALID")));
      disableGuiSearch(info.addAttributeInformation("ATTROCC_OCCID",
          0, false,
          new BabelMessage(RB + "ATTROCC_OCCID")));
      disableGuiSearch(info.addAttributeInformation("ATTROCC_FSSHEETID",
          0, false,
          new BabelMessage(RB + "ATTROCC_FSSHEETID")));
      disableGuiSearch(info.addAttributeInformation("ATTROCC_FSSHEETLOCALID"
          , 1,
          false, new BabelMessage(RB + "ATTROCC_FSSHEETLOCALID")));
      disableGuiSearch(info.addAttributeInformation("ATTROCC_ATTRTYPENUM",
          1, false,
          new BabelMessage(RB + "ATTROCC_ATTRTYPENUM")));
      disableGuiSearch(info.addAttributeInformation("ATTROCC_TYPEGUID",
          0, false,
          new BabelMessage(RB + "ATTROCC_TYPEGUID")));
      disableGuiSearch(info.addAttributeInformation("ATTROCC_FLAGS",
          1, false, new BabelMessage(RB + "ATTROCC_FLAGS")));
      disableGuiSearch(info.addAttributeInformation("ATTROCC_PORT"
          , 1,
          false, new BabelMessage(RB + "ATTROCC_PORT")));
      disableGuiSearch(info.addAttributeInformation("ATTROCC_ALIGNMENT",
          1, false,
          new BabelMessage(RB + "ATTROCC_ALIGNMENT")));
      disableGuiSearch(info.addAttributeInformation("ATTROCC_ORDERNUM",
          1, false,
          new BabelMessage(RB + "ATTROCC_ORDERNUM")));
      disableGuiSearch(info.addAttributeInformation("ATTROCC_XOFFSET",
          1, false,
          new BabelMessage(RB + "ATTROCC_XOFFSET")));
      disableGuiSearch(info.addAttributeInformation("ATTROCC_YOFFSET",
          1, false,
          new BabelMessage(RB + "ATTROCC_YOFFSET")));
      disableGuiSearch(info.addAttributeInformation("ATTROCC_ROTATION",
          1, false,
          new BabelMessage(RB + "ATTROCC_ROTATION")));
      disableGuiSearch(info.addAttributeInformation("ATTROCC_SIZE_X",
          1, false,
          new BabelMessage(RB + "ATTROCC_SIZE_X")));
      disableGuiSearch(info.addAttributeInformation("ATTROCC_SIZE_Y",
          1, false,
          new BabelMessage(RB + "ATTROCC_SIZE_Y")));

      // Item attributes are added after all descriptors: an ArisTextVA built for MODELNAME first,
      // then three attribute names registered above. MODEL_TYPGUID and MODEL_GROUPID are item
      // attributes even though disableGuiSearch hid them from GUI queries.
      info.addXiItemAttribute(new ArisTextVA("MODELNAME"));
      info.addXiItemAttribute("MODEL_TYPENUM");
      info.addXiItemAttribute("MODEL_TYPGUID");
      info.addXiItemAttribute("MODEL_GROUPID");

      // Six calculated search attributes named ATTR-1, ATTR-2, ATTR-1008, ATTR-1175, ATTR-1290 and
      // ATTR-1009 are added. Each yields a descriptor visible in GUI query conditions and results,
      // plus an ArisModelAttrVA registered as a calculated attribute.
      addArisModelSearchAttributes(info, "ATTR-1");
      addArisModelSearchAttributes(info, "ATTR-2");
      addArisModelSearchAttributes(info, "ATTR-1008");
      addArisModelSearchAttributes(info, "ATTR-1175");
      addArisModelSearchAttributes(info, "ATTR-1290");
      addArisModelSearchAttributes(info, "ATTR-1009");
    }
    else if (XiTypeId.ARIS_OBJDEF.equals(typeId)
        || XiTypeId.ARIS_CXNDEF.equals(typeId)
        || XiTypeId.ARIS_TEXTDEF.equals(typeId)
        || XiTypeId.ARIS_COMDEF.equals(typeId))
    {     
      // The four definition types share one attribute set. DEF_ID is their OID and, like MODEL_ID,
      // is hidden only when IS_ARIS_OID_SEARCH is false; its label key is plain ID.
      oidAttributeInformation = info.addAttributeInformation("DEF_ID",
          3, false, new BabelMessage(RB + "ID"));  
      
      if (!IS_ARIS_OID_SEARCH)
      {
        disableGuiSearch(oidAttributeInformation);  
      }
      disableGuiSearch(info.addAttributeInformation("DEF_DISCRIMINATOR",
          1, false,
          new BabelMessage(RB + "DISCRIMINATOR")));
      disableGuiSearch(info.addAttributeInformation("DEF_GLOBALID",
          3, false, new BabelMessage(RB + "GLOBALID")));
      // DEF_TYPENUM keeps its default search flags; every other DEF_ and DEF_ATTR_ attribute in
      // this branch is hidden via disableGuiSearch.
      info.addAttributeInformation("DEF_TYPENUM", 1, false,
          new BabelMessage(RB + "TYPENUM"));
      disableGuiSearch(info.addAttributeInformation("DEF_REORG",
          1, false,
          new BabelMessage(RB + "REORG")));
      disableGuiSearch(info.addAttributeInformation("DEF_GROUPID",
          3, false, new BabelMessage(RB + "GROUPID_2")));
      disableGuiSearch(info.addAttributeInformation("DEF_FROMOBJDEFID",
          3, false,
          new BabelMessage(RB + "FROMOBJDEFID")));
      disableGuiSearch(info.addAttributeInformation("DEF_TOOBJDEFID",
          3, false,
          new BabelMessage(RB + "TOOBJDEFID")));
      disableGuiSearch(info.addAttributeInformation("DEF_REFGLOBALID",
          3, false,
          new BabelMessage(RB + "REFGLOBALID_OBJ")));
      disableGuiSearch(info.addAttributeInformation("DEF_ARISDATA",
          3, false,
          new BabelMessage(RB + "ARISDATA")));
      disableGuiSearch(info.addAttributeInformation("DEF_METAFILE",
          3, false,
          new BabelMessage(RB + "METAFILE")));
      disableGuiSearch(info.addAttributeInformation("DEF_SUBTYPENUM",
          1, false,
          new BabelMessage(RB + "SUBTYPENUM")));
      disableGuiSearch(info.addAttributeInformation("DEF_DEFSYMBOLNUM",
          1, false,
          new BabelMessage(RB + "DEFSYMBOLNUM")));
      disableGuiSearch(info.addAttributeInformation("DEF_SYMBOLGUID",
          3, false,
          new BabelMessage(RB + "SYMBOLGUID")));
      disableGuiSearch(info.addAttributeInformation("DEF_LINK",
          3, false, new BabelMessage(RB + "LINK")));
      disableGuiSearch(info.addAttributeInformation("DEF_HASHVAL",
          0, false, new BabelMessage(RB + "HASHVAL")));
      disableGuiSearch(info.addAttributeInformation("DEF_ATTR_ID",
          3, false, new BabelMessage(RB + "DEFA_ID")));
      disableGuiSearch(info.addAttributeInformation("DEF_ATTR_DISCRIMINATOR",
          0, false,
          new BabelMessage(RB + "DEFA_DISCRIMINATOR")));
      disableGuiSearch(info.addAttributeInformation("DEF_ATTR_ATTRTYPENUM",
          0, false,
          new BabelMessage(RB + "DEFA_ATTRTYPENUM")));
      disableGuiSearch(info.addAttributeInformation(
          "DEF_ATTR_PARENTITEMID", 0, false,
          new BabelMessage(RB + "DEFA_PARENTITEMID")));
      disableGuiSearch(info.addAttributeInformation("DEF_ATTR_LANGUAGEID",
          0, false,
          new BabelMessage(RB + "DEFA_LANGUAGEID")));
      disableGuiSearch(info.addAttributeInformation("DEF_ATTR_LONGVALUE",
          0, false,
          new BabelMessage(RB + "DEFA_LONGVALUE")));
      disableGuiSearch(info.addAttributeInformation("DEF_ATTR_DOUBLEVALUE",
          0, false,
          new BabelMessage(RB + "DEFA_DOUBLEVALUE")));
      disableGuiSearch(info.addAttributeInformation(
          "DEF_ATTR_TEXTFRAGMENT", 0, false,
          new BabelMessage(RB + "DEFA_TEXTFRAGMENT")));
      disableGuiSearch(info.addAttributeInformation("DEF_ATTR_TEXTCLOB",
          0, false,
          new BabelMessage(RB + "DEFA_TEXTCLOB")));
      disableGuiSearch(info.addAttributeInformation(
          "DEF_ATTR_STYLEDTEXTFRAGMENT", 0, false,
          new BabelMessage(RB + "DEFA_TEXTFRAGMEN")));
      disableGuiSearch(info.addAttributeInformation(
          "DEF_ATTR_STYLEDTEXTCLOB", 0, false,
          new BabelMessage(RB + "DEFA_TEXTCLOB")));
      disableGuiSearch(info.addAttributeInformation("DEF_ATTR_BLOBVALUE",
          0, false,
          new BabelMessage(RB + "DEFA_BLOBVALUE")));
      disableGuiSearch(info.addAttributeInformation("DEF_ATTR_TYPEGUID",
          0, false,
          new BabelMessage(RB + "DEFA_TYPEGUID")));
      
      // Every definition type, not only ARIS_OBJDEF, gets the ATTR-1 calculated search attribute.
      // It is backed by an ArisObjDefAttrVA rather than the ArisModelAttrVA used for models.
      addArisObjDefSearchAttributes(info, "ATTR-1");
      
    
      // Item attributes differ per definition type. Object definitions get an ArisTextVA for
      // OBJDEFNAME and DEF_TYPENUM. Connection definitions get an ArisCxnDefVA plus the type
      // number and both end ids. Comment definitions get only an ArisTextVA. Text definitions get
      // DEF_TYPENUM followed by an ArisTextLongVA.
      if (XiTypeId.ARIS_OBJDEF.equals(typeId))
      {
        info.addXiItemAttribute(new ArisTextVA("OBJDEFNAME"));
        info.addXiItemAttribute("DEF_TYPENUM");
      }
      else if (XiTypeId.ARIS_CXNDEF.equals(typeId))
      {
        // ArisCxnDefVA takes no name argument, unlike the ArisTextVA and ArisTextLongVA instances
        // used for the other definition types.
        info.addXiItemAttribute(new ArisCxnDefVA());
        info.addXiItemAttribute("DEF_TYPENUM");
        info.addXiItemAttribute("DEF_TOOBJDEFID");
        info.addXiItemAttribute("DEF_FROMOBJDEFID");
      }
      else if (XiTypeId.ARIS_COMDEF.equals(typeId))
      {
        info.addXiItemAttribute(new ArisTextVA("COMDEFNAME"));
      }
      else if (XiTypeId.ARIS_TEXTDEF.equals(typeId))
      {
        info.addXiItemAttribute("DEF_TYPENUM");
        info.addXiItemAttribute(new ArisTextLongVA("TEXTDEFNAME"));
      }
    }
    else if (XiTypeId.ARIS_OBJOCC.equals(typeId)
        || XiTypeId.ARIS_CXNOCC.equals(typeId)
        || XiTypeId.ARIS_TEXTOCC.equals(typeId)
        || XiTypeId.ARIS_COMOCC.equals(typeId))
    { 
      // Occurrences are inner objects, so no NAME precedes these. Every OCC_ attribute uses the
      // overload with an extra boolean set to true. None is passed to disableGuiSearch, so none
      // has its GUI query flags changed here.
      info.addAttributeInformation("OCC_ID", 3, false, true,
          new BabelMessage(RB + "ID_OCC"));
      info.addAttributeInformation("OCC_TYPENUM", 1, false,
          true, new BabelMessage(RB + "TYPENUM_OCC"));
      // OCC_MODELID shares the MODEL_ID label key with the model's OID, and OCC_DEFINITIONID takes
      // its label from ARISOBJDEF.
      info.addAttributeInformation("OCC_MODELID", 1, false,
          true, new BabelMessage(RB + "MODEL_ID"));
      info.addAttributeInformation("OCC_DEFINITIONID", 1,
          false, true, new BabelMessage(RB + "ARISOBJDEF"));
      info.addAttributeInformation("OCC_FROMOBJOCCID", 1,
          false, true, new BabelMessage(RB + "FROMOBJOCCID"));
      info.addAttributeInformation("OCC_TOOBJOCCID", 1,
          false, true, new BabelMessage(RB + "TOOBJOCCID"));
      info.addAttributeInformation("OCC_UNIONID", 1,
          false, true, new BabelMessage(RB + "UNIONID"));
      info.addAttributeInformation("OCC_BIZOCCID", 1,
          false, true, new BabelMessage(RB + "BIZMODELID"));
      info.addAttributeInformation("OCC_BRUSH_TYPE", 1,
          false, true, new BabelMessage(RB + "BRUSH_TYPE_OCC"));
      info.addAttributeInformation("OCC_BRUSH_COLOR", 1,
          false, true, new BabelMessage(RB + "BRUSH_COLOR_OCC"));
      // OCC_BRUSH_COLOR2 reuses the BRUSH_COLOR_OCC label of OCC_BRUSH_COLOR.
      info.addAttributeInformation("OCC_BRUSH_COLOR2", 1,
          false, true, new BabelMessage(RB + "BRUSH_COLOR_OCC"));
      info.addAttributeInformation("OCC_DISCRIMINATOR", 1,
          false, true, new BabelMessage(RB + "DISCRIMINATOR_OCC"));
      info.addAttributeInformation("OCC_FLAGS", 1, false,
          true, new BabelMessage(RB + "FLAGS_OCC"));
      info.addAttributeInformation("OCC_HINTS", 1, false,
          true, new BabelMessage(RB + "HINTS_OCC"));
      info.addAttributeInformation("OCC_SYMBOLGUID", 0,
          false, true, new BabelMessage(RB + "SYMBOLGUID_OCC"));
      info.addAttributeInformation("OCC_ALIGNMENT", 1,
          false, true, new BabelMessage(RB + "ALIGNMENT_OCC"));
      info.addAttributeInformation("OCC_PEN_COLOR", 1,
          false, true, new BabelMessage(RB + "PEN_COLOR_OCC"));
      info.addAttributeInformation("OCC_PEN_STYLE", 1,
          false, true, new BabelMessage(RB + "PEN_STYLE_OCC"));
      info.addAttributeInformation("OCC_PEN_WIDTH", 1,
          false, true, new BabelMessage(RB + "PEN_WIDTH"));
      info.addAttributeInformation("OCC_POSITION_X", 1,
          false, true, new BabelMessage(RB + "POSITION_X"));
      info.addAttributeInformation("OCC_POSITION_Y", 1,
          false, true, new BabelMessage(RB + "POSITION_Y"));
      info.addAttributeInformation("OCC_SIZE_X", 1, false,
          true, new BabelMessage(RB + "SIZE_X"));
      info.addAttributeInformation("OCC_SIZE_Y", 1, false,
          true, new BabelMessage(RB + "SIZE_Y"));
      info.addAttributeInformation("OCC_ZORDER", 1, false,
          true, new BabelMessage(RB + "ZORDER"));
      info.addAttributeInformation("OCC_POINTS", 0, false,
          true, new BabelMessage(RB + "POINTS"));
      info.addAttributeInformation("OCC_ARISDATA", 0, false,
          true, new BabelMessage(RB + "ARISDATA"));
      info.addAttributeInformation("OCC_EXTERNALGUID", 0, false,
          true, new BabelMessage(RB + "EXTERNALGUID_OCC"));
      info.addAttributeInformation("OCC_SEQNUM", 1, false,
          true, new BabelMessage(RB + "SEQNUM_OCC"));
    }
    
    else if (XiTypeId.ARIS_MODEL_EXT.equals(typeId))
    {  
      // The model extension mirrors the MODEL_, MODEL_ATTR_ and ATTROCC_ attributes under MODX_
      // and ATTROCCX_ names with the same label keys. It hides every one of them, including the
      // id, whatever IS_ARIS_OID_SEARCH says. It has no LANE_, GFX_ or UNION_ counterparts and no
      // item or calculated search attributes.
      disableGuiSearch(info.addAttributeInformation("MODX_ID", 3, false,
          new BabelMessage(RB + "MODEL_ID")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_GLOBALID", 3, false,
          new BabelMessage(RB + "MODEL_GLOBALID")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_TYPENUM", 1, false,
          new BabelMessage(RB + "MODEL_TYPENUM")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_GROUPID", 3, false,
          new BabelMessage(RB + "GROUPID")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_TYPGUID", 3, false,
          new BabelMessage(RB + "TYPGUID")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_TEMPLATEGUID", 3, false,
          new BabelMessage(RB + "TEMPLATEGUID")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_SCALE", 1, false,
          new BabelMessage(RB + "SCALE")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_PRINTSCALE", 1, false,
          new BabelMessage(RB + "PRINTSCALE")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_GRIDSIZE", 1, false,
          new BabelMessage(RB + "GRIDSIZE")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_BACKGROUNDCOLOR", 1, false,
          new BabelMessage(RB + "BACKGROUNDCOLOR")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_ATTRHANDLING", 1, false,
          new BabelMessage(RB + "ATTRHANDLING")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_REFGLOBALID", 3, false,
          new BabelMessage(RB + "REFGLOBALID")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_BIZMODELID", 3, false,
          new BabelMessage(RB + "BIZMODELID")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_ARCRADIUS", 1, false,
          new BabelMessage(RB + "ARCRADIUS")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_CURVERADIUS", 1, false,
          new BabelMessage(RB + "CURVERADIUS")));
      
      // Here the flag and hash attributes carry a MODX_MODEL_ prefix, unlike the other MODX_
      // names, while their labels are the model's FLAGS and HASHVAL keys.
      disableGuiSearch(info.addAttributeInformation("MODX_MODEL_FLAGS", 1, false,
          new BabelMessage(RB + "FLAGS")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_MODEL_HASHVAL", 0, false,
          new BabelMessage(RB + "HASHVAL")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_ATTR_ATTRTYPENUM", 0, false,
          new BabelMessage(RB + "MODA_ATTRTYPENUM")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_ATTR_TEXTFRAGMENT", 0, false,
          new BabelMessage(RB + "MODA_TEXTFRAGMENT")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_ATTR_TEXTCLOB", 0, false,
          new BabelMessage(RB + "MODA_TEXTCLOB")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_ATTR_STYLEDTEXTFRAGMENT", 0, false,
          new BabelMessage(RB + "MODA_TEXTFRAGMENT")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_ATTR_STYLEDTEXTCLOB", 0, false,
          new BabelMessage(RB + "MODA_TEXTCLOB")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_ATTR_ID", 0, false,
          new BabelMessage(RB + "MODA_ID")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_ATTR_DISCRIMINATOR", 0, false,
          new BabelMessage(RB + "MODA_DISCRIMINATOR")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_ATTR_PARENTITEMID", 0, false,
          new BabelMessage(RB + "MODA_PARENTITEMID")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_ATTR_LANGUAGEID", 0, false,
          new BabelMessage(RB + "MODA_LANGUAGEID")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_ATTR_LONGVALUE", 0, false,
          new BabelMessage(RB + "MODA_LONGVALUE")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_ATTR_DOUBLEVALUE", 0, false,
          new BabelMessage(RB + "MODA_DOUBLEVALUE")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_ATTR_BLOBVALUE", 0, false,
          new BabelMessage(RB + "MODA_BLOBVALUE")));
      
      disableGuiSearch(info.addAttributeInformation("MODX_ATTR_TYPEGUID", 0, false,
          new BabelMessage(RB + "MODA_TYPEGUID")));
      
      // The ATTROCCX_ attributes reuse the ATTROCC_ label keys of ARIS_MODEL one for one, and all
      // are hidden.
      disableGuiSearch(info.addAttributeInformation("ATTROCCX_ID", 0, false,
          new BabelMessage(RB + "ATTROCC_ID")));
      
      disableGuiSearch(info.addAttributeInformation("ATTROCCX_ATTRLOCALID", 1, false,
          new BabelMessage(RB + "ATTROCC_ATTRLOCALID")));
      
      disableGuiSearch(info.addAttributeInformation("ATTROCCX_OCCID", 0, false,
          new BabelMessage(RB + "ATTROCC_OCCID")));
      
      disableGuiSearch(info.addAttributeInformation("ATTROCCX_FSSHEETID", 0, false,
          new BabelMessage(RB + "ATTROCC_FSSHEETID")));
      
      disableGuiSearch(info.addAttributeInformation("ATTROCCX_FSSHEETLOCALID", 1, false,
          new BabelMessage(RB + "ATTROCC_FSSHEETLOCALID")));
      
      disableGuiSearch(info.addAttributeInformation("ATTROCCX_ATTRTYPENUM", 1, false,
          new BabelMessage(RB + "ATTROCC_ATTRTYPENUM")));
      
      disableGuiSearch(info.addAttributeInformation("ATTROCCX_TYPEGUID", 0, false,
          new BabelMessage(RB + "ATTROCC_TYPEGUID")));
      
      disableGuiSearch(info.addAttributeInformation("ATTROCCX_FLAGS", 1, false,
          new BabelMessage(RB + "ATTROCC_FLAGS")));
      
      disableGuiSearch(info.addAttributeInformation("ATTROCCX_PORT", 1, false,
          new BabelMessage(RB + "ATTROCC_PORT")));
      
      disableGuiSearch(info.addAttributeInformation("ATTROCCX_ALIGNMENT", 1, false,
          new BabelMessage(RB + "ATTROCC_ALIGNMENT")));
      
      disableGuiSearch(info.addAttributeInformation("ATTROCCX_ORDERNUM", 1, false,
          new BabelMessage(RB + "ATTROCC_ORDERNUM")));
      
      disableGuiSearch(info.addAttributeInformation("ATTROCCX_XOFFSET", 1, false,
          new BabelMessage(RB + "ATTROCC_XOFFSET")));
      
      disableGuiSearch(info.addAttributeInformation("ATTROCCX_YOFFSET", 1, false,
          new BabelMessage(RB + "ATTROCC_YOFFSET")));
      
      disableGuiSearch(info.addAttributeInformation("ATTROCCX_ROTATION", 1, false,
          new BabelMessage(RB + "ATTROCC_ROTATION")));
      
      disableGuiSearch(info.addAttributeInformation("ATTROCCX_SIZE_X", 1, false,
          new BabelMessage(RB + "ATTROCC_SIZE_X")));
      
      disableGuiSearch(info.addAttributeInformation("ATTROCCX_SIZE_Y", 1, false,
          new BabelMessage(RB + "ATTROCC_SIZE_Y")));
     
    }
    else if (XiTypeId.ARIS_OBJDEF_EXT.equals(typeId)
        || XiTypeId.ARIS_CXNDEF_EXT.equals(typeId))
    {     
    
      // Object and connection definition extensions mirror the DEF_ and DEF_ATTR_ attributes under
      // a DEFX_ prefix, all hidden, with DEFX_ID hidden in every case. No ATTR-1 search attribute
      // and no item attributes are added for them.
      disableGuiSearch(info.addAttributeInformation("DEFX_ID", 3, false,
          new BabelMessage(RB + "ID")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_DISCRIMINATOR", 1, false,
          new BabelMessage(RB + "DISCRIMINATOR")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_GLOBALID", 3, false,
          new BabelMessage(RB + "GLOBALID")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_TYPENUM", 1, false,
          new BabelMessage(RB + "TYPENUM")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_REORG", 1, false,
          new BabelMessage(RB + "REORG")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_GROUPID", 3, false,
          new BabelMessage(RB + "GROUPID_2")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_FROMOBJDEFID", 3, false,
          new BabelMessage(RB + "FROMOBJDEFID")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_TOOBJDEFID", 3, false,
          new BabelMessage(RB + "TOOBJDEFID")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_REFGLOBALID", 3, false,
          new BabelMessage(RB + "REFGLOBALID_OBJ")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_ARISDATA", 3, false,
          new BabelMessage(RB + "ARISDATA")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_METAFILE", 3, false,
          new BabelMessage(RB + "METAFILE")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_SUBTYPENUM", 1, false,
          new BabelMessage(RB + "SUBTYPENUM")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_DEFSYMBOLNUM", 1, false,
          new BabelMessage(RB + "DEFSYMBOLNUM")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_SYMBOLGUID", 3, false,
          new BabelMessage(RB + "SYMBOLGUID")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_LINK", 3, false,
          new BabelMessage(RB + "LINK")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_HASHVAL", 0, false,
          new BabelMessage(RB + "HASHVAL")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_ATTR_ID", 3, false,
          new BabelMessage(RB + "DEFA_ID")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_ATTR_DISCRIMINATOR", 0, false,
          new BabelMessage(RB + "DEFA_DISCRIMINATOR")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_ATTR_ATTRTYPENUM", 0, false,
          new BabelMessage(RB + "DEFA_ATTRTYPENUM")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_ATTR_PARENTITEMID", 0, false,
          new BabelMessage(RB + "DEFA_PARENTITEMID")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_ATTR_LANGUAGEID", 0, false,
          new BabelMessage(RB + "DEFA_LANGUAGEID")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_ATTR_LONGVALUE", 0, false,
          new BabelMessage(RB + "DEFA_LONGVALUE")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_ATTR_DOUBLEVALUE", 0, false,
          new BabelMessage(RB + "DEFA_DOUBLEVALUE")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_ATTR_TEXTFRAGMENT", 0, false,
          new BabelMessage(RB + "DEFA_TEXTFRAGMENT")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_ATTR_TEXTCLOB", 0, false,
          new BabelMessage(RB + "DEFA_TEXTCLOB")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_ATTR_STYLEDTEXTFRAGMENT", 0, false,
          new BabelMessage(RB + "DEFA_TEXTFRAGMEN")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_ATTR_STYLEDTEXTCLOB", 0, false,
          new BabelMessage(RB + "DEFA_TEXTCLOB")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_ATTR_BLOBVALUE", 0, false,
          new BabelMessage(RB + "DEFA_BLOBVALUE")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_ATTR_TYPEGUID", 0, false,
          new BabelMessage(RB + "DEFA_TYPEGUID")));
      
      // The four DEFX_ASS_ attributes exist only for the extension types. They are the only
      // attributes in this branch whose label key carries the DEFX_ prefix itself.
      disableGuiSearch(info.addAttributeInformation("DEFX_ASS_DEFINITIONID", 0, false,
          new BabelMessage(RB + "DEFX_ASS_DEFINITIONID")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_ASS_MODELID", 0, false,
          new BabelMessage(RB + "DEFX_ASS_MODELID")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_ASS_TYPENUM", 1, false,
          new BabelMessage(RB + "DEFX_ASS_TYPENUM")));
      
      disableGuiSearch(info.addAttributeInformation("DEFX_ASS_EXTSTATE", 1, false,
          new BabelMessage(RB + "DEFX_ASS_EXTSTATE")));
    
    }
    else if (XiTypeId.ARIS_OBJOCC_EXT.equals(typeId)
        || XiTypeId.ARIS_CXNOCC_EXT.equals(typeId))
    { 
      // The occurrence extensions repeat the OCC_ attribute list one for one under an OCCX_
      // prefix. They use the same label keys and the same extra true argument, and likewise leave
      // every search flag untouched.
      info.addAttributeInformation("OCCX_ID", 3, false, true,
          new BabelMessage(RB + "ID_OCC"));
      info.addAttributeInformation("OCCX_TYPENUM", 1, false,
          true, new BabelMessage(RB + "TYPENUM_OCC"));
      info.addAttributeInformation("OCCX_MODELID", 1, false,
          true, new BabelMessage(RB + "MODEL_ID"));
      info.addAttributeInformation("OCCX_DEFINITIONID", 1,
          false, true, new BabelMessage(RB + "ARISOBJDEF"));
      info.addAttributeInformation("OCCX_FROMOBJOCCID", 1,
          false, true, new BabelMessage(RB + "FROMOBJOCCID"));
      info.addAttributeInformation("OCCX_TOOBJOCCID", 1,
          false, true, new BabelMessage(RB + "TOOBJOCCID"));
      info.addAttributeInformation("OCCX_UNIONID", 1,
          false, true, new BabelMessage(RB + "UNIONID"));
      info.addAttributeInformation("OCCX_BIZOCCID", 1,
          false, true, new BabelMessage(RB + "BIZMODELID"));
      info.addAttributeInformation("OCCX_BRUSH_TYPE", 1,
          false, true, new BabelMessage(RB + "BRUSH_TYPE_OCC"));
      info.addAttributeInformation("OCCX_BRUSH_COLOR", 1,
          false, true, new BabelMessage(RB + "BRUSH_COLOR_OCC"));
      info.addAttributeInformation("OCCX_BRUSH_COLOR2", 1,
          false, true, new BabelMessage(RB + "BRUSH_COLOR_OCC"));
      info.addAttributeInformation("OCCX_DISCRIMINATOR", 1,
          false, true, new BabelMessage(RB + "DISCRIMINATOR_OCC"));
      info.addAttributeInformation("OCCX_FLAGS", 1, false,
          true, new BabelMessage(RB + "FLAGS_OCC"));
      info.addAttributeInformation("OCCX_HINTS", 1, false,
          true, new BabelMessage(RB + "HINTS_OCC"));
      info.addAttributeInformation("OCCX_SYMBOLGUID", 0,
          false, true, new BabelMessage(RB + "SYMBOLGUID_OCC"));
      info.addAttributeInformation("OCCX_ALIGNMENT", 1,
          false, true, new BabelMessage(RB + "ALIGNMENT_OCC"));
      info.addAttributeInformation("OCCX_PEN_COLOR", 1,
          false, true, new BabelMessage(RB + "PEN_COLOR_OCC"));
      info.addAttributeInformation("OCCX_PEN_STYLE", 1,
          false, true, new BabelMessage(RB + "PEN_STYLE_OCC"));
      info.addAttributeInformation("OCCX_PEN_WIDTH", 1,
          false, true, new BabelMessage(RB + "PEN_WIDTH"));
      info.addAttributeInformation("OCCX_POSITION_X", 1,
          false, true, new BabelMessage(RB + "POSITION_X"));
      info.addAttributeInformation("OCCX_POSITION_Y", 1,
          false, true, new BabelMessage(RB + "POSITION_Y"));
      info.addAttributeInformation("OCCX_SIZE_X", 1, false,
          true, new BabelMessage(RB + "SIZE_X"));
      info.addAttributeInformation("OCCX_SIZE_Y", 1, false,
          true, new BabelMessage(RB + "SIZE_Y"));
      info.addAttributeInformation("OCCX_ZORDER", 1, false,
          true, new BabelMessage(RB + "ZORDER"));
      info.addAttributeInformation("OCCX_POINTS", 0, false,
          true, new BabelMessage(RB + "POINTS"));
      info.addAttributeInformation("OCCX_ARISDATA", 0, false,
          true, new BabelMessage(RB + "ARISDATA"));
      info.addAttributeInformation("OCCX_EXTERNALGUID", 0, false,
          true, new BabelMessage(RB + "EXTERNALGUID_OCC"));
      info.addAttributeInformation("OCCX_SEQNUM", 1, false,
          true, new BabelMessage(RB + "SEQNUM_OCC"));
    }
    else if (XiTypeId.ARIS_EXT_CONFIG.equals(typeId))
    {
      
    }
    else if (XiTypeId.ARIS_FSSHEET.equals(typeId))
    {
      // The sheet's OID follows the same IS_ARIS_OID_SEARCH rule as MODEL_ID and DEF_ID.
      // ARIS_FSSHEET is top-level, so NAME was already added ahead of it.
      oidAttributeInformation = info.addAttributeInformation("FSS_ID",
          3, false, new BabelMessage(RB + "ID_FSS"));
      
      if (!IS_ARIS_OID_SEARCH)
      {
        disableGuiSearch(oidAttributeInformation);  
      }
      
      // FSS_GLOBALID and FSS_ISDEFAULT keep their default GUI search flags; the hash, FSS_ATTR_
      // and FSSNODE_ attributes that follow are all hidden.
      info.addAttributeInformation("FSS_GLOBALID", 3, false,
          new BabelMessage(RB + "GLOBALID"));
      info.addAttributeInformation("FSS_ISDEFAULT", 1, false,
          new BabelMessage(RB + "ISDEFAULT"));
      disableGuiSearch(info.addAttributeInformation("FSS_HASHVAL",
          0, false, new BabelMessage(RB + "HASHVAL")));
      disableGuiSearch(info.addAttributeInformation(
          "FSS_ATTR_ATTRTYPENUM", 0, false,
          new BabelMessage(RB + "FSSA_ATTRTYPENUM")));
      disableGuiSearch(info.addAttributeInformation(
          "FSS_ATTR_TEXTFRAGMENT", 0, false,
          new BabelMessage(RB + "FSSA_TEXTFRAGMENT")));
      disableGuiSearch(info.addAttributeInformation("FSS_ATTR_ID",
          3, false, new BabelMessage(RB + "FSSA_ID")));
      disableGuiSearch(info.addAttributeInformation(
          "FSS_ATTR_DISCRIMINATOR", 0, false,
          new BabelMessage(RB + "FSSA_DISCRIMINATOR")));
      disableGuiSearch(info.addAttributeInformation(
          "FSS_ATTR_PARENTITEMID", 0, false,
          new BabelMessage(RB + "FSSA_PARENTITEMID")));
      disableGuiSearch(info.addAttributeInformation("FSS_ATTR_LANGUAGEID",
          0, false,
          new BabelMessage(RB + "FSSA_LANGUAGEID")));
      disableGuiSearch(info.addAttributeInformation("FSS_ATTR_LONGVALUE",
          0, false,
          new BabelMessage(RB + "FSSA_LONGVALUE")));
      disableGuiSearch(info.addAttributeInformation("FSS_ATTR_DOUBLEVALUE",
          0, false,
          new BabelMessage(RB + "FSSA_DOUBLEVALUE")));
      disableGuiSearch(info.addAttributeInformation("FSSNODE_ID",
          3, false, new BabelMessage(RB + "FSSNODE_ID")));
      disableGuiSearch(info.addAttributeInformation(
          "FSSNODE_LANGUAGEID", 0, false,
          new BabelMessage(RB + "FSSNODE_LANGUAGEID")));
      disableGuiSearch(info.addAttributeInformation(
          "FSSNODE_FSSHEETID", 3, false,
          new BabelMessage(RB + "FSSNODE_FSSHEETID")));
      disableGuiSearch(info.addAttributeInformation(
          "FSSNODE_FONT_HEIGHT", 0, false,
          new BabelMessage(RB + "FSSNODE_FONT_HEIGHT")));
      disableGuiSearch(info.addAttributeInformation(
          "FSSNODE_FONT_WIDTH", 0, false,
          new BabelMessage(RB + "FSSNODE_FONT_WIDTH")));
      disableGuiSearch(info.addAttributeInformation(
          "FSSNODE_FONT_ESCAPEMENT", 0, false,
          new BabelMessage(RB + "FSSNODE_FONT_ESCAPEMENT")));
      disableGuiSearch(info.addAttributeInformation(
          "FSSNODE_FONT_ORIENTATION", 0, false,
          new BabelMessage(RB + "FSSNODE_FONT_ORIENTATION")));
      disableGuiSearch(info.addAttributeInformation(
          "FSSNODE_FONT_WEIGHT", 0, false,
          new BabelMessage(RB + "FSSNODE_FONT_WEIGHT")));
      disableGuiSearch(info.addAttributeInformation(
          "FSSNODE_FONT_ITALIC", 0, false,
          new BabelMessage(RB + "FSSNODE_FONT_ITALIC")));
      disableGuiSearch(info.addAttributeInformation(
          "FSSNODE_FONT_UNDERLINE", 0, false,
          new BabelMessage(RB + "FSSNODE_FONT_UNDERLINE")));
      disableGuiSearch(info.addAttributeInformation(
          "FSSNODE_FONT_STRIKEOUT", 0, false,
          new BabelMessage(RB + "FSSNODE_FONT_STRIKEOUT")));
      disableGuiSearch(info.addAttributeInformation(
          "FSSNODE_FONT_CHARSET", 0, false,
          new BabelMessage(RB + "FSSNODE_FONT_CHARSET")));
      disableGuiSearch(info.addAttributeInformation(
          "FSSNODE_FONT_OUTPREC", 0, false,
          new BabelMessage(RB + "FSSNODE_FONT_OUTPREC")));
      disableGuiSearch(info.addAttributeInformation(
          "FSSNODE_FONT_CLIPPREC", 0, false,
          new BabelMessage(RB + "FSSNODE_FONT_CLIPPREC")));
      disableGuiSearch(info.addAttributeInformation(
          "FSSNODE_FONT_QUALITY", 0, false,
          new BabelMessage(RB + "FSSNODE_FONT_QUAITY")));
      disableGuiSearch(info.addAttributeInformation(
          "FSSNODE_FONT_PITCHANDFAM", 0, false,
          new BabelMessage(RB + "FSSNODE_FONT_PITCHANDFAM")));
      disableGuiSearch(info.addAttributeInformation(
          "FSSNODE_FONT_COLOR", 0, false,
          new BabelMessage(RB + "FSSNODE_FONT_COLOR")));
      disableGuiSearch(info.addAttributeInformation(
          "FSSNODE_FONT_FACENAME", 0, false,
          new BabelMessage(RB + "FSSNODE_FONT_FACENAME")));
      // FSS_ISDEFAULT, an ArisTextVA for FONTNAME and an ArisTextLongVA for CONFIGURATIONDESC
      // become the item attributes. FONTNAME is named as an item attribute before its own
      // descriptor is added just below.
      info.addXiItemAttribute("FSS_ISDEFAULT");
      info.addXiItemAttribute(new ArisTextVA("FONTNAME"));
      info.addXiItemAttribute(new ArisTextLongVA("CONFIGURATIONDESC"));
      // FONTNAME takes the CONFIGURATIONNAME label, as NAME does. Only its query-condition flag is
      // cleared on the returned descriptor, so its query-result flag stays as
      // addAttributeInformation set it.
      info.addAttributeInformation("FONTNAME", 0, false,
          new BabelMessage(RB + "CONFIGURATIONNAME"))
          .setIsPossibleinGuiQueryCondition(false);
    }
    else if (XiTypeId.ARIS_REPORT.equals(typeId)
        || XiTypeId.ARIS_MACRO.equals(typeId)
        || XiTypeId.ARIS_PROFILE.equals(typeId)
        || XiTypeId.ARIS_RULEKIND.equals(typeId)
        || XiTypeId.ARIS_COMMONFILE.equals(typeId)
        || XiTypeId.ARIS_FILTER.equals(typeId)
        || XiTypeId.ARIS_TEMPLATE.equals(typeId)
        || XiTypeId.ARIS_USERDEF_ATTRGROUP.equals(typeId)
        || XiTypeId.ARIS_USERDEF_ATTRIBUTE.equals(typeId)
        || XiTypeId.ARIS_USERDEF_SYMBOL.equals(typeId)
        || XiTypeId.ARIS_USERDEF_MINISYMBOL.equals(typeId)
        || XiTypeId.ARIS_USERDEF_MODELTYPE.equals(typeId)
        || XiTypeId.ARIS_WEBPUBLISHER_FILE.equals(typeId)
        || XiTypeId.ARIS_WEBPUBLISHER_SCRIPT.equals(typeId))
    {     
      // GLOBALID and CONFIGURATIONNAME are excluded only from query conditions, with their result
      // flag left as is. TYPENUM, ENTRYNAME and ENTRYDATA are excluded from both through
      // disableGuiSearch.
      info.addAttributeInformation("GLOBALID", 3, false,
          new BabelMessage(RB + "GLOBALID")).setIsPossibleinGuiQueryCondition(false);
      disableGuiSearch(info.addAttributeInformation("TYPENUM",
          1, false, new BabelMessage(RB + "TYPENUM")));
      // CONFIGURATIONNAME gets a descriptor of its own besides NAME, though both use the
      // CONFIGURATIONNAME label key.
      info.addAttributeInformation("CONFIGURATIONNAME", 0,
          false, new BabelMessage(RB + "CONFIGURATIONNAME")).setIsPossibleinGuiQueryCondition(false);
      disableGuiSearch(info.addAttributeInformation("ENTRYNAME",
          1, false,
          new BabelMessage(RB + "CONFD_ENTRYNAME")));
      disableGuiSearch(info.addAttributeInformation("ENTRYDATA",
          1, false,
          new BabelMessage(RB + "CONFD_ENTRYDATA")));
      // Every configuration type gets these three item attributes, the last being an ArisTextVA
      // for CONFIGURATIONNAME.
      info.addXiItemAttribute("GLOBALID");
      info.addXiItemAttribute("TYPENUM");
      info.addXiItemAttribute(new ArisTextVA("CONFIGURATIONNAME"));
      // Only six of the fourteen configuration types also receive an ArisTextLongVA item attribute
      // for CONFIGURATIONDESC: report, macro, profile, filter, template and web publisher script.
      // Rule kinds, common files, the user-defined types and web publisher files do not.
      if (XiTypeId.ARIS_REPORT.equals(typeId)
          || XiTypeId.ARIS_MACRO.equals(typeId)
          || XiTypeId.ARIS_PROFILE.equals(typeId)
          || XiTypeId.ARIS_FILTER.equals(typeId)
          || XiTypeId.ARIS_TEMPLATE.equals(typeId)
          || XiTypeId.ARIS_WEBPUBLISHER_SCRIPT.equals(typeId))
      {
        info.addXiItemAttribute(new ArisTextLongVA("CONFIGURATIONDESC"));
      }
    }
  }
  
  /**
   * Clears both GUI query flags on one descriptor. attrInfo must not be null; the first call on it
   * would throw NullPointerException.
   */
  protected static void disableGuiSearch(XiAttributeInformation attrInfo)
  {
    attrInfo.setIsPossibleinGuiQueryCondition(false);
    attrInfo.setIsPossibleinGuiQueryResult(false);    
  }
  
  /**
   * Adds one searchable calculated model attribute. The descriptor's label key is RB plus the
   * upper-cased name; for ATTR-1 that is simply RB + ATTR-1, since the text has no lower-case
   * letters. An ArisModelAttrVA under the same name is then registered as a calculated attribute.
   * Calling this twice with one name adds two descriptors and two calculated attributes, since
   * nothing here checks for duplicates.
   */
  protected static void addArisModelSearchAttributes(XiTypeInformation info, String attrName)
  {
    XiAttributeInformation attrInfo = info.addAttributeInformation(attrName,
        0, false, new BabelMessage(RB
            + attrName.toUpperCase(Locale.ENGLISH)));
    // Both flags are set explicitly, so the result does not depend on the defaults that
    // addAttributeInformation gives a new descriptor.
    attrInfo.setIsPossibleinGuiQueryCondition(true);
    attrInfo.setIsPossibleinGuiQueryResult(true);
    info.registerCalculatedAttribute(new ArisModelAttrVA(attrName));
  }
  
  /**
   * Works exactly like addArisModelSearchAttributes except that the calculated attribute is an
   * ArisObjDefAttrVA. It is called with ATTR-1 for all four definition types.
   */
  protected static void addArisObjDefSearchAttributes(XiTypeInformation info, String attrName)
  {
    XiAttributeInformation attrInfo = info.addAttributeInformation(attrName,
        0, false, new BabelMessage(RB
            + attrName.toUpperCase(Locale.ENGLISH)));
    attrInfo.setIsPossibleinGuiQueryCondition(true);
    attrInfo.setIsPossibleinGuiQueryResult(true);
    info.registerCalculatedAttribute(new ArisObjDefAttrVA(attrName));
  }
}
