// Stand-in for the search server client: the hits of a search (one page of them) and the attribute
// distributions over all hits.
package com.sapportals.trex.core;

import java.util.List;

public class SearchResult {

  private final List<ResultDocument> documents;
  private final int allHits;
  private final int indexSize;
  private final List<AttributeDistribution> distributions;
  private final ReturnCode lastError;
  private int docCursor;
  private int distCursor;

  public SearchResult(List<ResultDocument> documents, int allHits, int indexSize,
      List<AttributeDistribution> distributions, ReturnCode lastError) {
    this.documents = documents;
    this.allHits = allHits;
    this.indexSize = indexSize;
    this.distributions = distributions;
    this.lastError = lastError;
  }

  public int size() {
    return documents.size();
  }

  public int getNoOfAllHitsInIndex() {
    return allHits;
  }

  public int getIndexSize() {
    return indexSize;
  }

  public ReturnCode getLastError() {
    return lastError;
  }

  public ResultDocument getFirstResultDocument() {
    docCursor = 0;
    return getNextResultDocument();
  }

  public ResultDocument getNextResultDocument() {
    return docCursor < documents.size() ? documents.get(docCursor++) : null;
  }

  public int countAttributeDistributions() {
    return distributions.size();
  }

  public AttributeDistribution getFirstAttributeDistribution() {
    distCursor = 0;
    return getNextAttributeDistribution();
  }

  public AttributeDistribution getNextAttributeDistribution() {
    return distCursor < distributions.size() ? distributions.get(distCursor++) : null;
  }
}
