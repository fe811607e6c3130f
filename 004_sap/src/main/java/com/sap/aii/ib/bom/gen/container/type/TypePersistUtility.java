/*
 * Converts a container element's type to a storage string and back. Primitive categories that
 * support a type store the type string itself. Complex categories store the role name that the
 * XiLinkMap holds for the referenced XiReference. Reading back resolves that role name on the
 * XiObject and sets an XiReferenceAccess as the type, so the complex case needs the link map, and
 * reading also needs the object.
 */
package com.sap.aii.ib.bom.gen.container.type;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.ContainerConstants;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.container.ContainerHelper;

import java.io.Serializable;

/**
 * Utility class for persist representation of element type
 */
public class TypePersistUtility implements Serializable {
  private static final long serialVersionUID = 42L;

  /**
   * Has no link map and no object, so complex types are written as an empty string and are never
   * restored.
   */
  public final static TypePersistUtility DEFAULT = new TypePersistUtility();

  private XiLinkMap xiLinkMap = null;
  private XiObject xiObj = null;

  public TypePersistUtility() {
    xiLinkMap = null;
    xiObj = null;
  }

  public TypePersistUtility(XiLinkMap xiLinkMap, XiObject xiObj) {
    this.xiLinkMap = xiLinkMap;
    this.xiObj = xiObj;
  }

  /**
   * Convert objects's "type" resp. "referenced object" to storage compatible string
   */
  public String toPersistString(ContainerElement element) {
    ContainerConstants.TypeCategory cat = ContainerHelper.findTypeCategory(element.getTypeDescriptor());

    if (cat == null) {
      throw new IllegalArgumentException(element.getTypeDescriptor());
    }

    if (cat.isPrimitive() && cat.supportsType()) {
      return (String)element.getType();
    } else if (cat.isComplex() && cat.supportsType() && 
        element.getType() instanceof XiReference && xiLinkMap != null) {
      ILinkRole linkRole = xiLinkMap.getLinkRole((XiReference)element.getType());
      // A reference with no role registered in the link map is written as an empty string.
      return linkRole != null ? linkRole.getRole() : "";
    } else {
      return "";
    }
  }

  /**
   * Set objects's "type" from storage string, get them by a passed-in XiObject instance
   */
  public void fromPersistString(ContainerElement element, String type) {
    ContainerConstants.TypeCategory cat = ContainerHelper.findTypeCategory(element.getTypeDescriptor());

    if (cat == null) {
      throw new IllegalArgumentException(element.getTypeDescriptor());
    }

    if (cat.isPrimitive() && cat.supportsType()) {
      element.setType(type);
    } else if (cat.isComplex() && cat.supportsType() && xiObj != null && xiLinkMap != null) {
      // If no role has this name, the element's type is left unchanged; if several do, only the
      // first is used.
      ILinkRole[] linkRole = xiObj.getLinkRoles(type);

      if (linkRole.length > 0 && xiLinkMap != null && xiObj != null) {
        XiReferenceAccess linkAccess = new XiReferenceAccess(xiLinkMap, xiObj.getObjectLink(linkRole[0]));

        element.setType(linkAccess);
      }
    }
  }
}
