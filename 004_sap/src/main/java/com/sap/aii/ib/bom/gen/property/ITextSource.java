package com.sap.aii.ib.bom.gen.property;

/**
 * Interface a property can use to retrieve a persistent text for this property
 */
public interface ITextSource {
  /**
   * Called per property, so one source can serve texts for many properties.
   */
  public String getText(Property property);
}
