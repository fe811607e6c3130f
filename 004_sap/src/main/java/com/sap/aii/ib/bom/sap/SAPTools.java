package com.sap.aii.ib.bom.sap;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;

import java.util.HashMap;
import java.util.Map;

/**
 * Special toolkit functions for SAP namespaces, convenience methods, etc.
 */
public class SAPTools {

  /**
   * Type to namespace map, filled once in the static block and read only afterwards; its keys
   * define the classic types.
   */
  private static Map type2Nsps = new HashMap();

  static {
    // iRFC
    type2Nsps.put(XiTypeId.CLASSIC_FUNCTION, SAPConstants.NAMESPACE_FUNCTION);
    // Several types share one namespace, so a namespace does not identify a single type.
    type2Nsps.put(XiTypeId.CLASSIC_FUNCTION_MSG, SAPConstants.NAMESPACE_FUNCTION);
    // Classic type definitions live in their own namespace, separate from the function namespace.
    type2Nsps.put(XiTypeId.CLASSIC_TYPEDEF, SAPConstants.NAMESPACE_TYPE);
    // iIDoc
    type2Nsps.put(XiTypeId.CLASSIC_IDOC, SAPConstants.NAMESPACE_IDOC);
    // All IDoc-related types share the IDoc namespace.
    type2Nsps.put(XiTypeId.CLASSIC_IDOCMESSAGE, SAPConstants.NAMESPACE_IDOC);
    type2Nsps.put(XiTypeId.CLASSIC_IDOCTYPE, SAPConstants.NAMESPACE_IDOC);
    type2Nsps.put(XiTypeId.CLASSIC_IDOCEXTENSION, SAPConstants.NAMESPACE_IDOC);
    type2Nsps.put(XiTypeId.CLASSIC_IDOCSEGMENT, SAPConstants.NAMESPACE_IDOC);
    // Docu
    type2Nsps.put(XiTypeId.DOCU, SAPConstants.NAMESPACE_DOCU);
  }

  /** Returns the special namespace for all internal SAP types */
  public static String getNamespaceForType(XiTypeId typeId) {
    // Returns null for any type not in the map, that is, for every non-classic type.
    return (String) type2Nsps.get(typeId);
  }

  /** Convenience method that determines the namespace from the type automatically */
  public static XiKey getXiKey(XiTypeId typeId, String objectName) {
    // For non-classic types the namespace passed on is null.
    return XiKey.getNameInstance(typeId, objectName, getNamespaceForType(typeId));
  }

  /** whether this is an classic type (with special semantics) */
  public static boolean isClassicType(XiTypeId typeId) {
    // Classic means exactly the types registered in the static map.
    return type2Nsps.containsKey(typeId);
  }

  /** whether this is a namespace for a classic type (with special semantics) */
  public static boolean isClassicNamespace(String namespace) {
    // Linear scan over the map values; true for any of the four classic namespaces.
    return type2Nsps.containsValue(namespace);
  }
  
  /** whether this is an internal default fault type */
  public static boolean isDefaultFaultType(XiKey datatypeKey) {
    // check key whether it is of type data type
    if (!datatypeKey.getTypeId().equals(XiTypeId.DATA_TYPE)) {
      // Only data types can be default fault types, whatever their name.
      return false;
    } else {
      // check whether it's one of the default fault types
      String name = datatypeKey.getName();
      // Name comparison is exact and case-sensitive; the namespace is not checked.
      if (name.equals(SAPConstants.DEFAULT_FAULT_TYPE_FAULT)) {
        return true;
      } else if (name.equals(SAPConstants.DEFAULT_FAULT_TYPE_LOG)) {
        return true;
      } else {
        return false;
      }
    }
  }
}
