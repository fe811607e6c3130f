// Stand-in for the search server client: the index a hit comes from.
package com.sapportals.trex.core;

public class IndexId {

  private final String indexName;

  public IndexId(String indexName) {
    this.indexName = indexName;
  }

  public String getIndexName() {
    return indexName;
  }
}
