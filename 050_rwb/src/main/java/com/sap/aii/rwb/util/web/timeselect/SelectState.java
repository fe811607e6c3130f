/*
 * Holds the begin and end of a selected time range as two independent, possibly null dates that
 * other code reads and overwrites.
 */
package com.sap.aii.rwb.util.web.timeselect;

import java.util.Date;

public class SelectState 
{
  private Date beginDate;
  private Date endDate;

  public SelectState()
  {
  }

  public Date getBeginDate()
  {
    return beginDate;
  }
  
  public Date getEndDate()
  {
    return endDate;
  }

  public void setBeginDate(Date beginDate)
  {
    this.beginDate = beginDate;
  }
  
  public void setEndDate(Date endDate)
  {
    this.endDate = endDate;
  }
}
