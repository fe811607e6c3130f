/*
 * Builds the single-selection drop-down list of predefined time ranges and resolves the current
 * selection to concrete begin and end dates. The constructor creates one TimeRangeItem per range,
 * indexes each by its name in a map and adds it to the list with a localized label, so list keys
 * and map keys are the same names. getEndDate and getBeginDate look up the selected key in that
 * map and delegate to the item, falling back to the current time when that fails.
 */
package com.sap.aii.rwb.util.web.timeselect;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sapportals.htmlb.DefaultListModel;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Model of TimeRange drop down ListBox.
 */

public class TimeRangeDdlbModel extends DefaultListModel
{
  /**
   * Maps each item name to its item; the list itself holds only name and label, so this map is how
   * a selection is turned back into date logic.
   */
  private HashMap timeRangeHashMap;
  private static Logger log = Logger.getLogger(TimeRangeDdlbModel.class.getName());
  
  /**
   * Constructor.
   */
  public TimeRangeDdlbModel(Locale locale, TimeZone timeZone)
  {
    setSingleSelection(true);

    timeRangeHashMap = new HashMap();

    TimeRangeItem itemFreeSelection  = new TimeRangeItem.FREE_SELECTION(locale,timeZone);

    TimeRangeItem item1  = new TimeRangeItem.LAST_HOUR(locale,timeZone);
    TimeRangeItem item2  = new TimeRangeItem.LAST_BEGAN_HOUR(locale,timeZone);
    TimeRangeItem item3  = new TimeRangeItem.LAST_BEGAN_2_HOURS(locale,timeZone);
    TimeRangeItem item4  = new TimeRangeItem.LAST_BEGAN_12_HOURS(locale,timeZone);
    
    TimeRangeItem item5  = new TimeRangeItem.TODAY(locale,timeZone);
    TimeRangeItem item6  = new TimeRangeItem.YESTERDAY(locale,timeZone);
    TimeRangeItem item7  = new TimeRangeItem.LAST_7_DAYS(locale,timeZone);
    
    TimeRangeItem item8  = new TimeRangeItem.THIS_WEEK(locale,timeZone);
    TimeRangeItem item9  = new TimeRangeItem.LAST_WEEK(locale,timeZone);
    TimeRangeItem item10  = new TimeRangeItem.LAST_4_WEEKS(locale,timeZone);
    
    TimeRangeItem item11  = new TimeRangeItem.THIS_MONTH(locale,timeZone);
    TimeRangeItem item12  = new TimeRangeItem.LAST_MONTH(locale,timeZone);

    TimeRangeItem item13  = new TimeRangeItem.THIS_YEAR(locale,timeZone);
    TimeRangeItem item14  = new TimeRangeItem.LAST_YEAR(locale,timeZone);
    
    timeRangeHashMap.put( itemFreeSelection.getName(), itemFreeSelection );
    timeRangeHashMap.put( item1.getName(), item1 );
    timeRangeHashMap.put( item2.getName(), item2 );
    timeRangeHashMap.put( item3.getName(), item3 );
    timeRangeHashMap.put( item4.getName(), item4 );
    timeRangeHashMap.put( item5.getName(), item5 );
    timeRangeHashMap.put( item6.getName(), item6 );
    timeRangeHashMap.put( item7.getName(), item7 );
    timeRangeHashMap.put( item8.getName(), item8 );
    timeRangeHashMap.put( item9.getName(), item9 );
    timeRangeHashMap.put( item10.getName(), item10 );
    timeRangeHashMap.put( item11.getName(), item11 );
    timeRangeHashMap.put( item12.getName(), item12 );
    timeRangeHashMap.put( item13.getName(), item13 );
    timeRangeHashMap.put( item14.getName(), item14 );

    // Add order sets the display order: free selection first, followed by the hour, day, week,
    // month and year ranges.
    addItem(itemFreeSelection,locale);

    addItem(item1,locale);
    addItem(item2,locale);
    addItem(item3,locale);
    addItem(item4,locale);
    addItem(item5,locale);
    addItem(item6,locale);
    addItem(item7,locale);
    addItem(item8,locale);
    addItem(item9,locale);
    addItem(item10,locale);
    addItem(item11,locale);
    addItem(item12,locale);
    addItem(item13,locale);
    addItem(item14,locale);
  }
  
  private void addItem(TimeRangeItem timeRangeItem, Locale locale)
  {
    String key=timeRangeItem.getName();
    // The text key is the bundle prefix, then "tm", then the item name, so for LastHour it ends in
    // "tmLastHour".
    BabelMessage babelMessageItemText = new BabelMessage(TimeSelectModel.RB_PM+"tm"+key,new Object[0]);
    String text = babelMessageItemText.toString(locale);
    // The name is the list key and the localized text is only the label.
    addItem(key,text);
  }


  /**
   * Returns TimeRangeItem object from hashMap for given key.
   */
  public TimeRangeItem getItemByName(String key)
  {
    return (TimeRangeItem)timeRangeHashMap.get(key);
  }
  
  /**
   * Returns EndDate of the selected time range, or the current time if it cannot be calculated.
   */
  public Date getEndDate()
  {
    // A key with no map entry gives a null item; the resulting exception is caught like any other,
    // so the item call never makes this method throw.
    String key=getSingleSelection();
    TimeRangeItem item = getItemByName(key);
    Date date;
    try
    {
      date = item.getEndDate();
    } catch (Exception ex)
    {
      log.error("Internal Error: endDate could not be calculated for key "+key+".",ex);
      date = new Date();
    }
    return date;
  }
  
  /**
   * Returns BeginDate of the selected time range for a given endDate,
   * or the current time if it cannot be calculated.
   */
  public Date getBeginDate(Date endDate)
  {
    String key=getSingleSelection();
    TimeRangeItem item = getItemByName(key);
    Date date;
    try
    {
      // endDate is normally the value just returned by getEndDate, since several items count back
      // from it.
      date = item.getBeginDate(endDate);
    } catch (Exception ex)
    {
      log.error("Internal Error: beginDate could not be calculated for key "+key+".",ex);
      date = new Date();
    }
    return date;
  }
}
