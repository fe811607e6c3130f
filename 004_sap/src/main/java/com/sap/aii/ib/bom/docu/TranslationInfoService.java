package com.sap.aii.ib.bom.docu;

import com.sap.aii.ib.bom.gen.XiReference;

/**
 * Provides translation domain and collection for referenced objects.
 */
public interface TranslationInfoService {
  
  /**
   * Returns the translation domain for the referenced object.
   */
  public String getDomain(XiReference ref);

  /**
   * Returns the translation collection for the referenced object.
   */
  public String getCollection(XiReference ref);

}
