// Stand-in for the search server client: one value of an attribute and how many hits carry it.
package com.sapportals.trex.core;

public class AttributeDistributionValue {

  private final String value;
  private final int hits;

  public AttributeDistributionValue(String value, int hits) {
    this.value = value;
    this.hits = hits;
  }

  public String getValue() {
    return value;
  }

  public int getNumberOfHits() {
    return hits;
  }
}
