/*
 * Immutable notification telling listeners whether the filter was first set or changed.
 */
package com.sap.aii.ib.core.filter;

public final class FilterEvent {

  private final Type type;

  public enum Type {
    FIRST_SETTING, CHANGE
  };

  FilterEvent(Type type) {
    this.type = type;
  }

  public Type getType() {
    return type;
  }
}
