/*
 * Moves a begin/end time range between the input fields of a dyn page and a SelectState that it
 * shares with its caller. takeTimeRangeFromDynPage parses the from and to date/time fields into
 * that state. The four formatted getters render the state back as separate date and time strings,
 * all in the time zone given at construction.
 */
package com.sap.aii.rwb.util.web.timeselect;

import com.sap.aii.rwb.util.web.viewcontroller.CommonDynPage;
import com.sap.aii.utilxi.log.api.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parameter handling for the time selection.
 */
public class ParserDynPageForSelectState 
{
  private static final Logger log = Logger.getLogger(ParserDynPageForSelectState.class.getName());
  /**
   * The three formats share one time zone, so a value parsed from the fields formats back to the
   * same date and time strings.
   */
  DateFormat dateFormat;
  DateFormat timeFormat;
  DateFormat fullFormat;
  SelectState selectState;

  public ParserDynPageForSelectState(Locale locale, TimeZone timeZone, SelectState selectState)
  {
    // Displays time in ISO 8601 formats regardless of locale setting
    dateFormat = new SimpleDateFormat("yyyyMMdd",locale);
    dateFormat.setTimeZone(timeZone);
    timeFormat = new SimpleDateFormat("HH:mm:ss",locale);
    timeFormat.setTimeZone(timeZone);
    fullFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss",locale);
    fullFormat.setTimeZone(timeZone);
    this.selectState = selectState;
  }

  /**
   * Extracts time range from dyn page:
   * 1. input fields date, time for begin-/endDate.
   */
  public void takeTimeRangeFromDynPage(CommonDynPage dynPage)
  {
    final String methodName = "takeTimeRangeFromDynPage";
    log.entering(methodName);
    
    try
    {
      String date=dynPage.getInputFieldDate("fromDate_ipf");
      String time=dynPage.getInputFieldTime("fromTime_ipf");
      // Date and time are joined with one space to match the fullFormat pattern; if a field is
      // unreadable the exception is swallowed and the previous begin date stays.
      selectState.setBeginDate( fullFormat.parse(date+" "+time) );
    }
    catch(Exception ex)
    {
    }
    
    try
    {
      String date   =dynPage.getInputFieldDate("toDate_ipf");
      String time   =dynPage.getInputFieldTime("toTime_ipf");
      // Handled in its own try block, so a bad to-field leaves the end date unchanged without
      // stopping a valid from-field from being applied.
      selectState.setEndDate(  fullFormat.parse(date+" "+time)   );
    }
    catch(Exception ex)
    {
    }
    
    log.exiting(methodName);
  }

  /**
   * @return dateFormat.format(selectState.getBeginDate());
   */
  public String getBeginDateFormatted()
  {
    return dateFormat.format(selectState.getBeginDate());
  }

  /**
   * @return dateFormat.format(selectState.getEndDate());
   */
  public String getEndDateFormatted()
  {
    return dateFormat.format(selectState.getEndDate());
  }

  /**
   * @return timeFormat.format(selectState.getBeginDate());
   */
  public String getBeginTimeFormatted()
  {
    return timeFormat.format(selectState.getBeginDate());
  }

  /**
   * @return timeFormat.format(selectState.getEndDate());
   */
  public String getEndTimeFormatted()
  {
    return timeFormat.format(selectState.getEndDate());
  }
}
