/*
 * Declares an XI object that carries a namespace mapping callers can read and replace.
 */
package com.sap.aii.ib.bom.prefix;

import com.sap.aii.ib.bom.gen.IXiObject;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;

public interface XiObjectWithNamespaceMapping extends IXiObject {

  NamespaceMapping getNamespaceMapping();
  
  void setNamespaceMapping(NamespaceMapping newNSM);  
}
