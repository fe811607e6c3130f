package com.sap.aii.rwb.util.web.timeselect;

import com.sap.aii.rwb.util.LocalizerBean;
import com.sap.aii.rwb.util.web.viewcontroller.CommonDynPage;
import com.sap.aii.utilxi.log.api.Logger;
import com.sapportals.htmlb.DropdownListBox;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpSession;

/**
 * Model for the time selection.
 */
public class TimeSelectModel
{
  private TimeZone timeZone;

  private TimeRangeDdlbModel timeRangeListModel;
  private static final Logger log = Logger.getLogger(TimeSelectModel.class.getName());
  private Locale locale;
  
  /**
   * Resource key prefix. TimeRangeDdlbModel appends "tm" and the item name to it.
   */
  public static final String RB_PM = "com.sap.aii.rwb.util.web.timeselect.rb_timeselect."; 
   
  
  
  // Properties
  private boolean timeRangeFreeSelectDisabled;                                                             
  private SelectState selectState =null;
  private ParserDynPageForSelectState  parserDynPageForSelectState =null;
  
  
  private String timeRange;


  /**
   * Initializes this time selection model.
   */
  public void init(HttpSession session)
  {
    final String methodName = "init(HttpSession session)";
    log.entering(methodName);
    locale = LocalizerBean.readLocale(session);     
    timeZone = LocalizerBean.readTimeZone(session);                               
    timeRangeListModel = new TimeRangeDdlbModel(locale,timeZone);
    setDefaults();

    log.exiting(methodName);                                       
  }


  /**
   * Selects the last hour as default time range.
   */
  public void setDefaults()
  { 
    timeRangeFreeSelectDisabled=true;                  

    // "LastHour" must match the name given in TimeRangeItem.LAST_HOUR. Otherwise item is null and
    // item.getName() throws.
    TimeRangeItem item = timeRangeListModel.getItemByName("LastHour");
    timeRange = item.getName(); 
    timeRangeListModel.setSelection(timeRange);              
    
    selectState = new SelectState();
    // The parser is bound to the select state created just above, and the formatted getters read
    // through it.
    parserDynPageForSelectState = new ParserDynPageForSelectState(locale,timeZone,selectState);
    
    clearFields();
    
    // The end date is computed first because begin dates are derived from it.
    Date endDate   = item.getEndDate();
    Date beginDate = item.getBeginDate(endDate);
    selectState.setEndDate(endDate);
    selectState.setBeginDate(beginDate);
    
  }

  /**
   * Clear all fields.
   */
  public void clearFields()
  {  
  }




  /**
   * @return the timeRangeList
   */
  public TimeRangeDdlbModel getTimeRangeListModel()
  {
    return timeRangeListModel;
  }


  /**
   * @param timeRangeList the timeRangeList to set
   */
  public void setTimeRangeListModel(TimeRangeDdlbModel timeRangeList)
  {
    this.timeRangeListModel = timeRangeList;
  }


  public boolean getTimeRangeFreeSelectDisabled()
  {
    return timeRangeFreeSelectDisabled;
  }


  public void setTimeRangeFreeSelectDisabled(boolean val)
  {
    timeRangeFreeSelectDisabled = val;
  } 	 

  public boolean isTimeRangeFreeSelectDisabled()
  {
    return getTimeRangeFreeSelectDisabled();
  }


  /**
   * @return the timeRange
   */
  public String getTimeRange()
  {
    return timeRange;
  }


  /**
   * @param val the timeRange to set
   */
  public void setTimeRange(String val)
  {
    // A null val throws at equals after the selection has been set.
    timeRange = val;
    timeRangeListModel.setSelection(timeRange);
    if (timeRange.equals("FreeSelection"))
    {
      // Free selection leaves the select state dates as they are and only enables the manual
      // fields.
      timeRangeFreeSelectDisabled=false;
    }
    else
    { 
      // The end date is taken first and passed on, so both bounds come from one end instant.
      Date endDate   = timeRangeListModel.getEndDate();
      selectState.setEndDate(endDate);
      selectState.setBeginDate(timeRangeListModel.getBeginDate(endDate));
      timeRangeFreeSelectDisabled=true;
    }
    
    timeRangeListModel.getItemByName(timeRange);

    return;
  }







  /**
   * All required data from a dyn page are extracted and provided in the model.
   */
  public void setInputFields(CommonDynPage dynPage)
  {
    final String methodName="setInputFields";
    log.entering(methodName);
    // Requires init, because the parser is created in setDefaults.
    parserDynPageForSelectState.takeTimeRangeFromDynPage(dynPage);
    log.exiting(methodName);
  }




  /**
   *  May be used for clicks of items in a timeRangeList drop down list box.
   */
  public void setTimeRangeFromDdlb(DropdownListBox ddlb)
  {
    // The dropdown's selection is an item name key, which setTime
    timeRange = ddlb.getSelection();
    setTimeRange(timeRange);
  }




  /**
   * @return the selectState
   */
  public SelectState getSelectState()
  {
    return selectState;
  }

  /**
   * @param selectState the selectState to set
   */
  public void setSelectState(SelectState selectState)
  {
    this.selectState = selectState;
  }
  
  /**
   * @return the formatted begin date
   */
  public String getBeginDateFormatted()
  {
    return parserDynPageForSelectState.getBeginDateFormatted();
  }
  
  /**
   * @return the formatted end date
   */
  public String getEndDateFormatted()
  {
    return parserDynPageForSelectState.getEndDateFormatted();
  }

  /**
   * @return the formatted begin time
   */
  public String getBeginTimeFormatted()
  {
    return parserDynPageForSelectState.getBeginTimeFormatted();
  }
  
  /**
   * @return the formatted end time
   */
  public String getEndTimeFormatted()
  {
    return parserDynPageForSelectState.getEndTimeFormatted();
  }
  
  
}
