/*
 * Validates XML Schema restriction nodes with three checkers: the shared base checker, a rule that
 * exactly one of the base attribute and an inline simpleType is given, and a facet check. The base
 * rule and facet validation apply to restrictions under a simpleType or simpleContent, or with no
 * parent. Under any other parent the base rule is skipped and every facet is reported as not
 * allowed. Facets are tested against the base type by name when XsdHelper.isBaseType accepts it;
 * otherwise the facet list is passed to checkElementFacetRelations without a type name.
 */
package com.sap.aii.utilxi.xsd.checker;

import com.sap.aii.utilxi.check.api.SingleChecker;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.StandardMessagesProvider;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdRestriction;
import com.sap.aii.utilxi.xsd.api.XsdSimpleContent;
import com.sap.aii.utilxi.xsd.api.XsdSimpleType;
import com.sap.aii.utilxi.xsd.validator.XsdValidator;

class XsdCheckedRestriction
extends XsdSingleCheckers.CommonDateChecker {
  XsdCheckedRestriction() {
    super();
    addChecker(new XsdSingleCheckers.BaseChecker());
    addChecker(new BaseSimpleTypeChecker());
    addChecker(new FacetsChecker());
  }
  
  private class BaseSimpleTypeChecker
  extends SingleChecker {
    protected void runCheck(Object node) throws ResourceException {
      if (!(node instanceof XsdRestriction)) {
        return;
      }
      if (((XsdNode) node).getParent() != null &&
          !(((XsdNode) node).getParent() instanceof XsdSimpleType) &&
          !(((XsdNode) node).getParent() instanceof XsdSimpleContent)) {
        return;
      }
      // Both helpers run, but at most one can add a message, because the empty case needs a
      // missing base and the present case needs one.
      checkBaseSimpleTypeBothEmpty((XsdRestriction)node);
      checkBaseSimpleTypeBothPresent((XsdRestriction)node);
    } 
  }
    
  /**
   * Reports MUTUAL_EXCLUS_ATTR_CONT when the base attribute and an inline simpleType child are
   * both set.
   */
  private void checkBaseSimpleTypeBothPresent(XsdRestriction restr) {
    if (!XsdCheckerHelper.isAttributeEmpty(restr.getBaseType()) && 
         restr.getBaseSimpleType() != null) {
      Object[] args = { "base",
                   XsdHelper.getTagForNode(restr.getBaseSimpleType()),
                   XsdHelper.getNodePath(restr) };
      addMessage(
        new BabelMessage("com.sap.aii.utilxi.xsd.checker.rb_XsdChecker.MUTUAL_EXCLUS_ATTR_CONT", args),
        Level.ERROR);
    }
  }
  
  private void checkBaseSimpleTypeBothEmpty(XsdRestriction restr) {
    // Under simpleContent the base attribute is required on its own, so a missing base gives an
    // obligatory-attribute error even when an inline simpleType exists. Under other parents an
    // error is added only when both base and simpleType are missing.
    if (restr.getParent() instanceof XsdSimpleContent && 
        XsdCheckerHelper.isAttributeEmpty(restr.getBaseType())) {
      addMessage(
          StandardMessagesProvider.getObligatoryAttributeMessage(
              "base",  XsdHelper.getNodePath(restr)), Level.ERROR);
    } else if (XsdCheckerHelper.isAttributeEmpty(restr.getBaseType()) &&
        restr.getBaseSimpleType() == null) {
      Object[] args = { "base",
                   "simpleType",
                   XsdHelper.getNodePath(restr) };
      addMessage(
        new BabelMessage("com.sap.aii.utilxi.xsd.checker.rb_XsdChecker.EMPTY_ELEMENT", args),
        Level.ERROR);
    } 
  }
 
  private class FacetsChecker
  extends SingleChecker {
    protected void runCheck(Object node) throws ResourceException {
      if (!(node instanceof XsdRestriction)) {
        return;
      }
      // facets are only allowed below simpleType or simpleContent
      if (((XsdNode) node).getParent() != null &&
          !(((XsdNode) node).getParent() instanceof XsdSimpleType) &&
          !(((XsdNode) node).getParent() instanceof XsdSimpleContent) && 
          ((XsdRestriction) node).getFacets().size() > 0) {
        // One error is added per facet, naming the facet's path and the restriction's path. The
        // method then returns without validating any facet values.
        for (int i=0; i<((XsdRestriction) node).getFacets().size(); i++) {
          addMessage(
              StandardMessagesProvider.getTagNotAllowedMessage( 
              XsdHelper.getNodePath( (XsdNode) ((XsdRestriction)node).getFacets().get(i) ),
              XsdHelper.getNodePath((XsdNode) node)),
              Level.ERROR);
        }

        return;
      }
      CheckMessage ems = null;
      XName baseType = ((XsdRestriction) node).getBaseType();
      String baseTypeName = null;

      if (baseType != null) {
        baseTypeName = baseType.getName();
      }
      
      // A null result from either validator means there is nothing to add. When non-null, every
      // collected message is re-added at error level.
      if (!XsdHelper.isBaseType(baseType)) {
        ems = XsdValidator.checkElementFacetRelations(XsdHelper.getNodePath((XsdNode) node),
                ((XsdRestriction) node).getFacets(), false);
        if (ems != null) {
          for (int i=0; i < ems.size(); i++) {
            addMessage(
                    ems.get(i), Level.ERROR);
          }
        }
      }
      else {
        ems = XsdValidator.testFacetsValidity(baseTypeName,
                XsdHelper.getNodePath((XsdNode) node),
                ((XsdRestriction) node).getFacets(), false);
        if (ems != null) {
          for (int i=0; i < ems.size(); i++) {
            addMessage(
                    ems.get(i), Level.ERROR);
          }
        }
      }
    }   
  }
}
