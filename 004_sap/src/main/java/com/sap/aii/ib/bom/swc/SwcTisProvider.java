package com.sap.aii.ib.bom.swc;

import com.sap.aii.ib.bom.gen.InternalTypeInformationService;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.query.util.QuerySerialisationUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Provides a set of TIS instances for software components
 * 
 */
public class SwcTisProvider {

  public static final String FIELD_SWC_ELEMENTTYPEID = "SWC_ELTYPEID";
  public static final String FIELD_SWC_VENDOR        = "SWC_VENDOR";
  public static final String FIELD_SWC_NAME          = "SWC_NAME";
  public static final String FIELD_SWC_VERSION       = "SWC_VERSION";
  public static final String FIELD_SWC_GUID          = "SWC_GUID";
  public static final String FIELD_EXT_SWC_CAPTION   = "EXT_SWC_CAPTION";
  
  static final String RB = "com.sap.aii.ib.bom.swc.rb_labels.";
  
  /**
   * Instance method returning the external type id, while the factory methods below are static.
   */
  public XiTypeId getTypeId() {
    return XiTypeId.SWC_EXT_TYPE;
  }

  /**
   * Returns the type information service for the software component. 
   * @return The type information on software components
   */
  public static InternalTypeInformationService getExtSwcTypeInformation() {
    // The type is built from scratch on every call, so callers get independent instances they may
    // extend.
    XiTypeInformation ret = new XiTypeInformation(
                                              XiTypeId.SWC_EXT_TYPE
                                            , "EXTERNALOBJECT"
                                            , "REPOSITORY"
                                            , true
                                            , new BabelMessage(RB + "EXT_SWC")
                                            );
    
    // All six fields are key attributes, so the version and the GUID both distinguish one external
    // software component from another.
    addAttribute(ret, FIELD_SWC_VERSION, true);
    addAttribute(ret, FIELD_SWC_VENDOR, true);
    addAttribute(ret, FIELD_SWC_NAME, true);
    addAttribute(ret, FIELD_SWC_ELEMENTTYPEID, true);
    addAttribute(ret, FIELD_EXT_SWC_CAPTION, true);
    addAttribute(ret, FIELD_SWC_GUID, true);
    
    return ret;
  }
  
  /**
   * Returns an artificial type information service for software components only containing query relevant fields
   * @return The type information for short entry point
   */
  public static InternalTypeInformationService getExtSwcLineTypeInformation() {
    XiTypeInformation ret = new XiTypeInformation(
                                              XiTypeId.SWC_LINE_EXT_TYPE
                                            , "EXTERNALOBJECT"
                                            , "REPOSITORY"
                                            , true
                                            , new BabelMessage(RB + "EXT_SWC_LINE")
                                            );
    
    // Only name and vendor form the key of the line type; the caption is carried along as a
    // non-key attribute, so two lines differing only in caption are the same key.
    addAttribute(ret, FIELD_SWC_NAME, true);
    addAttribute(ret, FIELD_SWC_VENDOR, true);
    addAttribute(ret, FIELD_EXT_SWC_CAPTION, false);
    
    return ret;
  }

  /**
   * Type information for the old software component, registered under the old SWC type id.
   * @return Type information for the old swc
   */
  public static InternalTypeInformationService getSwcTypeInformation() {
    XiTypeInformation ret = new XiTypeInformation
            (
              QuerySerialisationUtil.OLD_SWC_ID
            , "REPOSITORY"
            , "TYPEIDOFOLDRELEASE"
            , true
            , new BabelMessage(RB + "SWC")
            );

    // Unlike the two external types, this legacy type gives explicit maximum lengths: 256 for
    // vendor, name and element type id, 64 for version.
    addAttribute(ret, FIELD_SWC_VENDOR, true, 256);
    addAttribute(ret, FIELD_SWC_NAME, true, 256);
    addAttribute(ret, FIELD_SWC_VERSION, true, 64);
    addAttribute(ret, FIELD_SWC_ELEMENTTYPEID, true, 256);
    // NAMESPACE is the only attribute here that is not part of the key, and it is added directly
    // because neither addAttribute overload passes the two extra flags.
    ret.addAttributeInformation("NAMESPACE", 0, false, 
                                new BabelMessage(RB + "NAMESPACE"),
                                true, false);
    
    return ret;
  }

  /**
   * adds an attribute to the type information
   * @param info the expanded type information
   * @param name the name of the attribute
   * @param isPartOfKey true if the attribute is part of the key
   */
  private static void addAttribute(XiTypeInformation info, String name, boolean isPartOfKey) {
    // The label resource key is RB followed by the field name, e.g.
    // "com.sap.aii.ib.bom.swc.rb_labels.SWC_NAME"; a renamed field constant therefore needs a
    // matching label entry.
    info.addAttributeInformation(name, 0, isPartOfKey, new BabelMessage(RB + name));
  }
  
  /**
   * adds an attribute to the type information
   * @param info the expanded type information
   * @param name the name of the attribute
   * @param isPartOfKey true if the attribute is part of the key
   * @param maxLength the max length of the attribute
   */
  private static void addAttribute(XiTypeInformation info, String name, boolean isPartOfKey, int maxLength) {
    info.addAttributeInformation(name, 0, isPartOfKey, new BabelMessage(RB+name), maxLength);
  }
  
  

}
