// Stand-in for the search server client: the schedule of an index's queue.
package com.sapportals.trex.core.queueserver;

public class QueueParameter {

  private String indexId;
  private int scheduleMaxDocs;
  private String scheduleTime;

  public void setIndexId(String indexId) {
    this.indexId = indexId;
  }

  public void setScheduleMaxDocs(int scheduleMaxDocs) {
    this.scheduleMaxDocs = scheduleMaxDocs;
  }

  public void setScheduleTime(String scheduleTime) {
    this.scheduleTime = scheduleTime;
  }

  public String getIndexId() {
    return indexId;
  }
}
