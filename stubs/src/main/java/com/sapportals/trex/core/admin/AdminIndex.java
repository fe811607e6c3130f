// Stand-in for the search server client: the state of one index (its number of documents).
package com.sapportals.trex.core.admin;

public class AdminIndex {

  private final String indexId;
  private final int docCounter;

  public AdminIndex(String indexId, int docCounter) {
    this.indexId = indexId;
    this.docCounter = docCounter;
  }

  public String getIndexId() {
    return indexId;
  }

  public int getDocCounter() {
    return docCounter;
  }
}
