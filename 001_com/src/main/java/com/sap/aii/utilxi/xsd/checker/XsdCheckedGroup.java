/*
 * Validates XML Schema group nodes by combining the shared reference, naming and occurrence
 * checkers with two group-specific checkers. GroupContentChecker requires a particle on a global
 * group and forbids one on a non-global group. GlobalOccurencesChecker rejects minOccurs and
 * maxOccurs on a global group. Every problem becomes an error message that carries the node's
 * path.
 */
package com.sap.aii.utilxi.xsd.checker;

import com.sap.aii.utilxi.check.api.SingleChecker;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.StandardMessagesProvider;
import com.sap.aii.utilxi.xsd.api.XsdGroup;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdNode;

class XsdCheckedGroup
extends XsdSingleCheckers.CommonDateChecker {
  /**
   * The shared checkers are added first, and the two group-specific checkers defined below are
   * added last.
   */
  XsdCheckedGroup() {
    super();
    addChecker(new XsdSingleCheckers.RefChecker());
    addChecker(new XsdSingleCheckers.NameRefRelationChecker());
    addChecker(new XsdSingleCheckers.OccurencesChecker());
    addChecker(new XsdSingleCheckers.GlobalElementNameChecker());
    addChecker(new XsdSingleCheckers.LocalGroupNameChecker());
    addChecker(new XsdSingleCheckers.GlobalElementRefChecker());
    addChecker(new XsdSingleCheckers.LocalGroupRefChecker());
    addChecker(new GroupContentChecker());
    addChecker(new GlobalOccurencesChecker());
  }
  
  private class GroupContentChecker
  extends SingleChecker {
    protected void runCheck(Object node) throws ResourceException {
      if (!(node instanceof XsdGroup)) {
        return;
      }
      // A global group without a particle is reported as having empty content.
      if (((XsdGroup) node).getParticle() == null &&
          ((XsdNode) node).isGlobal()) {
        addMessage(
            new BabelMessage("com.sap.aii.utilxi.xsd.checker.rb_XsdChecker.EMPTY_ELEMENT_CONTENT",
                XsdHelper.getNodePath(((XsdNode) node))), 
            Level.ERROR);
      }
      // A non-global group must not carry content; the message names the tag of the particle that
      // was found there.
      if (((XsdGroup) node).getParticle() != null &&
          !((XsdNode) node).isGlobal()) {
        addMessage(
            new BabelMessage("com.sap.aii.utilxi.xsd.checker.rb_XsdChecker.WRONG_CONTENT_ELEMENT",
                XsdHelper.getTagForNode(
                    ((XsdGroup) node).getParticle()),
                XsdHelper.getNodePath(((XsdNode) node))),
                Level.ERROR);
      }
    }   
  }
  
  private class GlobalOccurencesChecker
  extends SingleChecker {
    protected void runCheck(Object node) throws ResourceException {
      if (!(node instanceof XsdGroup)) {
        return;
      }
      // Non-global groups may carry occurrence attributes, so only global groups go on to the
      // tests below.
      if (!((XsdGroup) node).isGlobal()) {
        return;
      }
      // The two attributes are tested separately, so a global group with both set gets two errors,
      // each showing the offending value.
      if (((XsdGroup) node).getMinOccursValue() != null) {
        addMessage(
          StandardMessagesProvider.
          getAttributeNotAllowedMessage("minOccurs", 
              ((XsdGroup) node).getMinOccursValue(),
              XsdHelper.getNodePath(((XsdNode) node))), 
              Level.ERROR);
      }
      if (((XsdGroup) node).getMaxOccursValue() != null) {
        addMessage(
          StandardMessagesProvider.
          getAttributeNotAllowedMessage("maxOccurs", 
              ((XsdGroup) node).getMaxOccursValue(),
              XsdHelper.getNodePath(((XsdNode) node))),
              Level.ERROR);
      }
    }   
  }
}
