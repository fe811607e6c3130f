package com.sap.aii.ib.bom.cpa.generic.plugin.secstore;

import com.sap.aii.ib.bom.cpa.generic.plugin.gen.AdapterAttribute;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;

/**
 * An adapter attribute whose identity is an XiKey of type SEC_STORE_EXT_TYPE with five elements:
 * view, alias, issuer DN, subject DN and key flag.
 */
public final class SecStoreElement extends AdapterAttribute {
 
  /**
   * SerialVersionUID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructor.
   * 
   * @param aView view
   * @param anAlias alias
   * @param anIssuerDN issuer DN
   * @param aSubjectDN subject DN
   * @param anIsKey key flag
   */
  public SecStoreElement(final String aView, final String anAlias,
      final String anIssuerDN, final String aSubjectDN, final String anIsKey) {
    // The argument order fixes the key positions that the getters read, so reordering here
    // silently swaps the fields.
    super(XiKey.getInstance(
        XiTypeId.SEC_STORE_EXT_TYPE, aView, anAlias,
        anIssuerDN, aSubjectDN, anIsKey));
  }
  /**
   * Constructor.
   * @param anXiKey XiKey
   */
  public SecStoreElement(final XiKey anXiKey) {
    super(anXiKey);
  }

  /**
   * @return view
   */
  public String getView() {
    //view is key0
    return getXiKey().getKeyElement(0); 
  }

  /**
   * @return alias
   */
  public String getAlias() {
    //alias is key1
    return getXiKey().getKeyElement(1); 

  }
  /**
 * @return issuer DN
 */
  public String getIssuerDN() {
    //issuerDN is key2
    return getXiKey().getKeyElement(2);

  }

  /**
   * @return subject DN
   */
  public String getSubjectDN() {
    //subjectDN is key3
    return getXiKey().getKeyElement(3);

  }

  /**
   * @return flag applicable in key
   */
  public boolean isKey() {
    //isKey is key4
    final String isKey = getXiKey().getKeyElement(4);
    // Only the exact text "true" counts as set; "TRUE" or any other value gives false, and a null
    // element throws here.
    if (isKey.equals(Boolean.TRUE.toString())) {
      return true;
    }
    return false;
  }
  /**
   * String representation.
   *
   * @return String representation
   */
  @Override
  public String toString() {

    // Prints the key flag as a boolean, so an element holding "TRUE" shows as false.
    return ("(" + getView() + ", " + getAlias() + ", " + getIssuerDN()
        + ", " + getSubjectDN() + ", "
        + isKey() + ")");
  }

}
