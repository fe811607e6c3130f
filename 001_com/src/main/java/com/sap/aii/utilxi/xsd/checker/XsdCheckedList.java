/*
 * Validates XML Schema list nodes with three checks. The itemType attribute must be a valid QName,
 * and exactly one of the itemType attribute and an inline simpleType child must be given. Having
 * both and having neither each produce an error that names the node's path.
 */
package com.sap.aii.utilxi.xsd.checker;

import com.sap.aii.utilxi.check.api.SingleChecker;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.StandardMessagesProvider;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdList;
import com.sap.aii.utilxi.xsd.api.XsdNode;

class XsdCheckedList
extends XsdSingleCheckers.CommonDateChecker {
  XsdCheckedList() {
    super();
    addChecker(new ItemTypeChecker());
    addChecker(new ItemTypeSimpleTypeBothChecker());
    addChecker(new ItemTypeSimpleTypeEmptyChecker());
  }
  
  private class ItemTypeChecker
  extends SingleChecker {
    protected void runCheck(Object node) throws ResourceException {
      if (!(node instanceof XsdList)) {
        return;
      }
      // When the helper rejects the item type, the message shows that type's QName text next to
      // the expected type name.
      if (!XsdCheckerHelper.checkAttributeValueForTypeNullIsOK(
          ((XsdList) node).getItemType(), "QName")) {
        addMessage(
          StandardMessagesProvider.
              getWrongAttributeValueForTypeMessage("itemType",
                  ((XsdList) node).getItemType().getQName(), "QName", 
                  XsdHelper.getNodePath((XsdNode) node)), 
                  Level.ERROR);
      }
    }   
  }
  
  private class ItemTypeSimpleTypeBothChecker
  extends SingleChecker {
    protected void runCheck(Object node) throws ResourceException {
      if (!(node instanceof XsdList)) {
        return;
      }
      if (!XsdCheckerHelper.isAttributeEmpty(((XsdList) node).getItemType()) && 
           ((XsdList) node).getSimpleType() != null) {
        // The arguments name the attribute, the tag of the conflicting simpleType child, and the
        // list's path.
        Object[] args = { "itemType",
                     XsdHelper.getTagForNode(
                         ((XsdList) node).getSimpleType()),
                     XsdHelper.getNodePath((XsdNode) node) };
        addMessage(
          new BabelMessage("com.sap.aii.utilxi.xsd.checker.rb_XsdChecker.MUTUAL_EXCLUS_ATTR_CONT",
              args), Level.ERROR);
      }
    }   
  }
  
  private class ItemTypeSimpleTypeEmptyChecker
  extends SingleChecker {
    protected void runCheck(Object node) throws ResourceException {
      if (!(node instanceof XsdList)) {
        return;
      }
      // With neither source present, the list has no item type at all, so the message names both
      // alternatives.
      if (XsdCheckerHelper.isAttributeEmpty(((XsdList) node).getItemType()) && 
          ((XsdList) node).getSimpleType() == null) {
        Object[] args = { "itemType",
                     "simpleType",
                     XsdHelper.getNodePath((XsdNode) node) };
        addMessage(
          new BabelMessage("com.sap.aii.utilxi.xsd.checker.rb_XsdChecker.EMPTY_ELEMENT", args),
          Level.ERROR);
      }
    }   
  }
}
