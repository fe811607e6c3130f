/*
 * Reports errors in the value of an XML Schema facet node that has no parent. The facet's name and
 * value go to XsdFacetHelper, and whatever it collects is added again as error messages.
 */
package com.sap.aii.utilxi.xsd.checker;

import com.sap.aii.utilxi.check.api.SingleChecker;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xsd.api.XsdFacet;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.validator.XsdFacetHelper;

class XsdCheckedFacet 
extends XsdSingleCheckers.CommonDateChecker {
  XsdCheckedFacet() {
    super();
    addChecker(new ValueChecker());
  }
  
  private class ValueChecker
  extends SingleChecker {
    /**
     * Non-facet nodes and facets that sit under a parent are ignored, so only a facet without a
     * parent reaches the value check.
     */
    protected void runCheck (Object node) throws ResourceException {    
      if (!(node instanceof XsdFacet)) {
        return;
      }
      // only facets without a parent are checked here
      if (((XsdNode) node).getParent() != null) {
        return;
      }
      CheckMessage cm = new CheckMessage();
      String parentName = null;
      if (((XsdNode) node).getParent() != null) {
        parentName = XsdHelper.getNodePath(
            ((XsdNode) node).getParent());
      }
      // The helper fills cm with any problems it finds for this facet name and value; each
      // collected message is then added at error level.
      XsdFacetHelper.checkFacetValue(cm, 
          ((XsdFacet) node).getFacetValue(), 
          ((XsdFacet) node).getFacetName(), 
          parentName);
      for (int i=0; i<cm.size(); i++) {
        addMessage(cm.get(i), Level.ERROR);
      }
    }   
  }
}
