/*
 * Serializable holder for an Attribute array; the setter stores the given reference and the getter
 * returns that same reference.
 */
package com.sap.aii.af.security.impl.keystore;

import com.sap.aii.af.security.impl.util.Attribute;

import java.io.Serializable;

public class KeystoreHelpParameter implements Serializable {

  private Attribute[] aAttribute = null;

  public void setAttributes( Attribute[] aAttribute ) {
    this.aAttribute = aAttribute;
  }

  public Attribute[] getAttributes() {
    return aAttribute;
  }
}
