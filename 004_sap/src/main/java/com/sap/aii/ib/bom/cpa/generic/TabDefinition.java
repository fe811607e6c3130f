package com.sap.aii.ib.bom.cpa.generic;

/**
 * A tab of the generic configuration screen: its id from the metadata, its position in the order
 * of definition, and its labels.
 */
public class TabDefinition extends LabelOwner {

  private static final long serialVersionUID = 42L;

  /**
   * Both final, so a tab's id and position never change after construction.
   */
  private final String id;

  private final int position;

  public TabDefinition(String id, int position) {
    this.id = id;
    this.position = position;
  }

  public String getId() {
    return id;
  }

  public int getPosition() {
    return position;
  }

  public String toString() {
    return id;
  }
}
