// Stand-in for the search server client: how many documents of a queue are in one state.
package com.sapportals.trex.core.queueserver;

public class DocStateReturn {

  private final int docState;
  private final int docSum;

  public DocStateReturn(int docState, int docSum) {
    this.docState = docState;
    this.docSum = docSum;
  }

  public int getDocState() {
    return docState;
  }

  public int getDocSum() {
    return docSum;
  }
}
