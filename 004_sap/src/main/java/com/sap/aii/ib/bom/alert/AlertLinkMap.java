/*
 * Link map that keeps no state: getLinkRole ignores the reference and returns a role named by the
 * hex string of a newly created GUID, so repeated calls give different roles. setLinkRole discards
 * its arguments.
 */
package com.sap.aii.ib.bom.alert;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.type.XiLinkMap;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.IGUID;

public class AlertLinkMap implements XiLinkMap {

  public ILinkRole getLinkRole(XiReference xiRef) {
    IGUID g = GUIDFactory.getInstance().createGUID();
    return ILinkRole.Factory.getInstance(g.toHexString());
  }

  public void setLinkRole(XiReference xiRef, ILinkRole role) {
  }
}
