package com.sap.aii.utilxi.core.collections;

import java.util.Collection;

/**
 * Set-like object that maintains the object insertion order; the newer package name of
 * {@link com.sap.aii.utilxi.misc.api.OrderedSet}.
 */
public class OrderedSet extends com.sap.aii.utilxi.misc.api.OrderedSet {

  /**
   * Declared explicitly, so the serialized form does not depend on a computed default UID.
   */
  private static final long serialVersionUID = 1L;

  /** Creates a new empty ordered set. */
  public OrderedSet() {
    super();
  }

  /** Creates an ordered set from an existing collection; equal elements are kept once. */
  public OrderedSet(Collection initialContents) {
    super(initialContents);
  }
}
