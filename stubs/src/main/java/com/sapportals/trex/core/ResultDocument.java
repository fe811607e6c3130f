// Stand-in for the search server client: one hit of a search, with its requested attributes.
package com.sapportals.trex.core;

import java.util.List;

public class ResultDocument {

  private final IndexId indexId;
  private final String documentKey;
  private final float rankValue;
  private final List<DocAttribute> attributes;
  private int cursor;

  public ResultDocument(String indexId, String documentKey, float rankValue, List<DocAttribute> attributes) {
    this.indexId = new IndexId(indexId);
    this.documentKey = documentKey;
    this.rankValue = rankValue;
    this.attributes = attributes;
  }

  public IndexId getIndexId() {
    return indexId;
  }

  /** 0: the document is indexed and found. */
  public int getDocumentStatus() {
    return 0;
  }

  /** The share of the query's conditions the document met (all hits meet them: 1). */
  public float getRankValue() {
    return rankValue;
  }

  public String getDocumentKey() {
    return documentKey;
  }

  public DocAttribute getFirstDocumentAttribute() {
    cursor = 0;
    return getNextDocumentAttribute();
  }

  public DocAttribute getNextDocumentAttribute() {
    return cursor < attributes.size() ? attributes.get(cursor++) : null;
  }
}
