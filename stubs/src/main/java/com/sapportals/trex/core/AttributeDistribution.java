// Stand-in for the search server client: the values of one attribute over the hits of a search.
package com.sapportals.trex.core;

import java.util.List;

public class AttributeDistribution {

  private final String attributeName;
  private final List<AttributeDistributionValue> values;
  private int cursor;

  public AttributeDistribution(String attributeName, List<AttributeDistributionValue> values) {
    this.attributeName = attributeName;
    this.values = values;
  }

  public String getAttributeName() {
    return attributeName;
  }

  public int countAttributeDistributionValues() {
    return values.size();
  }

  public AttributeDistributionValue getFirstAttributeDistributionValue() {
    cursor = 0;
    return getNextAttributeDistributionValue();
  }

  public AttributeDistributionValue getNextAttributeDistributionValue() {
    return cursor < values.size() ? values.get(cursor++) : null;
  }
}
