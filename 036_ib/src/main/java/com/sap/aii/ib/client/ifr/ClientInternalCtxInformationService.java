/*
 * Supplies context object information for an XiReference by delegating to MiscServices and
 * returning its XPathMap. ResourceException and UserAuthorizationException propagate unchanged.
 */
package com.sap.aii.ib.client.ifr;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.ifr.InternalCtxInformationService;
import com.sap.aii.ib.clsif.misc.MiscServices;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XPathMap;

/**
 * <b>Exposed API</b><br>
 */

class ClientInternalCtxInformationService extends InternalCtxInformationService {

  /** 
   * @see com.sap.aii.ib.bom.ifr.InternalCtxInformationService#getContextObjectInformation(com.sap.aii.ib.bom.gen.XiReference)
   */
  protected XPathMap getContextObjectInformation(XiReference ifId) 
      throws ResourceException, UserAuthorizationException {
    // A fresh MiscServices is made for each call, so nothing is kept between requests.
    MiscServices misc = new MiscServices();
    return misc.getContextObjectInformation(ifId);
  }

}
