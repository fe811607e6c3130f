// Stand-in for the search server client: the document states of one index's queue.
package com.sapportals.trex.core.queueserver;

import java.util.List;

public class QueueStateReturn {

  private final String indexId;
  private final List<DocStateReturn> states;
  private int cursor;

  public QueueStateReturn(String indexId, List<DocStateReturn> states) {
    this.indexId = indexId;
    this.states = states;
  }

  public String getIndexId() {
    return indexId;
  }

  public DocStateReturn getFirstDocStateReturn() {
    cursor = 0;
    return getNextDocStateReturn();
  }

  public DocStateReturn getNextDocStateReturn() {
    return cursor < states.size() ? states.get(cursor++) : null;
  }
}
