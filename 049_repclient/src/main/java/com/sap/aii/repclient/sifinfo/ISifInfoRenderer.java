package com.sap.aii.repclient.sifinfo;

import com.sap.aii.repclient.api.obj.RepObjectKey;

/**
 * Interface for rendering requests related to interface sif info.
 */
interface ISifInfoRenderer {

  /**
   * Renders an interface object keys request.
   * 
   * @param aIfKey The interface object key.
   * @return The rendered request.
   */
  String getMatchingInterfaces(RepObjectKey aIfKey);

}
