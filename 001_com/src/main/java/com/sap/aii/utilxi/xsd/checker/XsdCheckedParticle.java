/*
 * Checks occurrence attributes on particle nodes. The shared OccurencesChecker is added first.
 * GroupOccurencesChecker then rejects minOccurs and maxOccurs on any particle whose direct parent
 * is a group. Each attribute found is reported as its own error, together with the node's path.
 */
package com.sap.aii.utilxi.xsd.checker;

import com.sap.aii.utilxi.check.api.SingleChecker;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.StandardMessagesProvider;
import com.sap.aii.utilxi.xsd.api.XsdGroup;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdParticle;

class XsdCheckedParticle
extends XsdSingleCheckers.CommonDateChecker {
  XsdCheckedParticle() {
    super();
    addChecker(new XsdSingleCheckers.OccurencesChecker());
    addChecker(new GroupOccurencesChecker());
  }
 
  private class GroupOccurencesChecker
  extends SingleChecker {
    protected void runCheck(Object node) throws ResourceException {
      if (!(node instanceof XsdParticle)) {
        return;
      }
      // Only particles directly inside a group are restricted; particles elsewhere keep their
      // occurrence attributes.
      if (!(((XsdParticle) node).getParent() instanceof XsdGroup)) {
        return;
      }
      // The attribute's value, not just its name, is passed so the message can show what was
      // written.
      if (((XsdParticle) node).getMinOccursValue() != null) {
        addMessage(
          StandardMessagesProvider.
          getAttributeNotAllowedMessage("minOccurs", 
              ((XsdParticle) node).getMinOccursValue(),
              XsdHelper.getNodePath(((XsdNode) node))), 
              Level.ERROR);
      }
      if (((XsdParticle) node).getMaxOccursValue() != null) {
        addMessage(
          StandardMessagesProvider.
          getAttributeNotAllowedMessage("maxOccurs", 
              ((XsdParticle) node).getMaxOccursValue(),
              XsdHelper.getNodePath(((XsdNode) node))),
              Level.ERROR);
      }
    }   
  }
}
