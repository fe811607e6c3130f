/*
 * Base for property behaviours; it keeps the owning Property, which stays null until setOwner is
 * called.
 */
package com.sap.aii.ib.bom.gen.property;

public abstract class AbstractPropertyBehaviour implements
    PropertyBehaviour {
  protected Property owner;

  public AbstractPropertyBehaviour() {
    super();
  }

  public void setOwner(Property owner) {
    this.owner = owner;
  }
}
