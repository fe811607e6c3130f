package com.sap.aii.ib.core.transport.api.texts;

import com.sap.aii.ib.core.transport.api.TransportRBProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * Exception raised if the CMS workspace of a software component version could
 * not be found.
 */
public class CmsWsNotFoundException extends BaseException {
  /** serial version Uid for versioning **/
  protected static final long serialVersionUID = 42L;


  /**
   * A relatively describing label has to be assigned to the nameOrDesc
   * parameter.
   *
   * @param nameOrDesc
   *          describing label for the swcv
   * @param id
   *          id of the swcv
   */
  public CmsWsNotFoundException(String nameOrDesc, String id) {
    super(TransportRBProvider.createMsg_CMS_WS_NOT_FOUND(nameOrDesc, id));
  }


  /**
   * Wraps an already built message as is; the other constructor builds the CMS workspace not found
   * message from the label and id.
   */
  public CmsWsNotFoundException(final BabelMessage mess) {
    super(mess);
  }

}
