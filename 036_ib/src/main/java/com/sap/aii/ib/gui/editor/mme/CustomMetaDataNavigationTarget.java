package com.sap.aii.ib.gui.editor.mme;

import com.sap.aii.utilxi.misc.api.NavigationTarget;

/**
 * <p>
 * Navigation target for Custom Attributes holding an arbitrary reference.
 * </p>
 */

public class CustomMetaDataNavigationTarget implements NavigationTarget {

  /**
   * Serialized with the target, so the reference is also part of its serialized state.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Package-private field; code in the same package can bypass the setter.
   */
  Object reference;

  public void setReference(Object pReference) {
    this.reference = pReference;
  }

  public Object getReference() {
    return reference;
  }

}
