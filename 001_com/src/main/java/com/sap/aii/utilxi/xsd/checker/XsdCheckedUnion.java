/*
 * Validates union nodes. Each entry in memberTypes must be a valid QName, and a union must have at
 * least one member type or one inline simpleType. Every invalid member type gets its own error,
 * and an entirely empty union gets a single EMPTY_ELEMENT error with the node's path.
 */
package com.sap.aii.utilxi.xsd.checker;

import com.sap.aii.utilxi.check.api.SingleChecker;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.StandardMessagesProvider;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdUnion;

import java.util.List;

class XsdCheckedUnion
extends XsdSingleCheckers.CommonDateChecker {
  XsdCheckedUnion() {
    super();
    addChecker(new MemberTypesChecker());
    addChecker(new MemberTypesSimpleTypesEmptyChecker());
  }
  
  private class MemberTypesChecker
  extends SingleChecker {
    protected void runCheck(Object node) throws ResourceException {
      if (!(node instanceof XsdUnion)) {
        return;
      }
      List memberTypes = ((XsdUnion) node).getMemberTypes();
      // Each entry is cast to XName, so the memberTypes list must hold only XName values; an empty
      // list adds nothing.
      for (int i=0; i<memberTypes.size(); i++) {
        if (!XsdCheckerHelper.checkAttributeValueForTypeNullIsOK((XName)memberTypes.get(i), "QName")) {
          addMessage(
            StandardMessagesProvider.
                getWrongAttributeValueForTypeMessage("memberTypes", 
                    ((XName)memberTypes.get(i)).getQName(), "QName", 
                    XsdHelper.getNodePath((XsdNode) node)), 
                    Level.ERROR);
        }
      }
    }   
  }
  
  private class MemberTypesSimpleTypesEmptyChecker
  extends SingleChecker {
    protected void runCheck(Object node) throws ResourceException {
      if (!(node instanceof XsdUnion)) {
        return;
      }
      // Either a member type or an inline simpleType is enough. For example, 0 member types and 1
      // simpleType passes, while 0 and 0 is reported.
      if (((XsdUnion)node).getMemberTypes().size() == 0 && 
          ((XsdUnion)node).getSimpleTypes().size() == 0) {
        Object[] args = { "memberTypes",
                     "simpleType",
                     XsdHelper.getNodePath((XsdNode) node) };
        addMessage(
          new BabelMessage("com.sap.aii.utilxi.xsd.checker.rb_XsdChecker.EMPTY_ELEMENT", args),
          Level.ERROR);
      }
    }   
  }
}
