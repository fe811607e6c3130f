// Stand-in for the search server client: the indexes a server holds, read as a cursor.
package com.sapportals.trex.core.admin;

import java.util.List;

public class ServerIndexList {

  private final List<IndexShortDescription> indexes;
  private int cursor;

  public ServerIndexList(List<IndexShortDescription> indexes) {
    this.indexes = indexes;
  }

  public int countIndexes() {
    return indexes.size();
  }

  public IndexShortDescription getFirstIndexShortDescription() {
    cursor = 0;
    return getNextIndexShortDescription();
  }

  public IndexShortDescription getNextIndexShortDescription() {
    return cursor < indexes.size() ? indexes.get(cursor++) : null;
  }
}
