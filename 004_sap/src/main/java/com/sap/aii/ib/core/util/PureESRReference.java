package com.sap.aii.ib.core.util;

import com.sap.aii.ib.bom.gen.XiReference;

/**
 * Wraps a reference so that equality and hash code consider only the object key and ignore the
 * version context.
 */
final class PureESRReference {

  private final XiReference ref;

  PureESRReference(XiReference ref) {
    this.ref = ref;
  }

  public boolean equals(Object o) {
    // Equals and hashCode both use only getKey(), so they agree in hash maps; ref and its key must
    // not be null.
    return o instanceof PureESRReference && ref.getKey().equals(((PureESRReference) o).ref.getKey());
  }

  public int hashCode() {
    return ref.getKey().hashCode();
  }
}
