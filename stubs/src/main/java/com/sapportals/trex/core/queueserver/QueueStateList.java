// Stand-in for the search server client: the queues of the asked indexes, read as a cursor.
package com.sapportals.trex.core.queueserver;

import java.util.List;

public class QueueStateList {

  private final List<QueueStateReturn> queues;
  private int cursor;

  public QueueStateList(List<QueueStateReturn> queues) {
    this.queues = queues;
  }

  public int countQueueStateReturns() {
    return queues.size();
  }

  public QueueStateReturn getFirstQStateReturn() {
    cursor = 0;
    return getNextQStateReturn();
  }

  public QueueStateReturn getNextQStateReturn() {
    return cursor < queues.size() ? queues.get(cursor++) : null;
  }
}
