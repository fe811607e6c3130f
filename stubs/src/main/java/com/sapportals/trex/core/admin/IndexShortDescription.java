// Stand-in for the search server client: the id and description of one index.
package com.sapportals.trex.core.admin;

public class IndexShortDescription {

  private final String indexId;
  private final String description;

  public IndexShortDescription(String indexId, String description) {
    this.indexId = indexId;
    this.description = description;
  }

  public String getIndexId() {
    return indexId;
  }

  public String getDescription() {
    return description;
  }
}
