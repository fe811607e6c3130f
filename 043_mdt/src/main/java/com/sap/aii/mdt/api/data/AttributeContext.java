package com.sap.aii.mdt.api.data;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Object which hold objects for visualization purposes. This container holds all needed information
 * to render values correctly.
 */
public class AttributeContext implements Serializable
{

  /**
   * SimpleDateFormat is not thread-safe, so a context shared across threads shares these
   * formatters.
   */
  private SimpleDateFormat timeFormatter;

  private SimpleDateFormat dateFormatter;

  private SimpleDateFormat fullFormatter;

  private TimeZone timeZone;

  private Locale locale;

  /**
   * Constructor to create the default context.
   */
  public AttributeContext()
  {
    timeZone = TimeZone.getDefault();
    locale = Locale.getDefault();
    init();
  }

  /**
   * Constructor to create a special context.
   *
   * @param locale the locale to use
   * @param timeZone the timezone to use
   */
  public AttributeContext(Locale locale, TimeZone timeZone)
  {
    this.timeZone = timeZone;
    this.locale = locale;
    init();
  }

  private void init()
  {
    ResourceBundle rbMon = null;

    // A missing bundle throws MissingResourceException from the constructor; only the individual
    // format keys have fallbacks.
    rbMon = ResourceBundle.getBundle("com.sap.aii.mdt.api.data.rb_AttributeContext", locale);

    try
    {
      dateFormatter = new SimpleDateFormat(rbMon.getString("DATE_FORMAT"), locale);
    }
    catch (Exception e)
    {
      // Fallback pattern used when the key is missing or the pattern is invalid.
      dateFormatter = new SimpleDateFormat("dd.MM.yyyy", locale);
    }

    // Strict parsing rejects out-of-range fields such as 32.01.2024 instead of rolling them over.
    dateFormatter.setLenient(false);
    dateFormatter.setTimeZone(getTimeZone());

    try
    {
      timeFormatter = new SimpleDateFormat(rbMon.getString("TIME_FORMAT"), locale);
    }
    catch (Exception e)
    {
      timeFormatter = new SimpleDateFormat("HH:mm:ss.SSS", locale);
    }

    timeFormatter.setLenient(false);
    timeFormatter.setTimeZone(getTimeZone());

    try
    {
      fullFormatter = new SimpleDateFormat(rbMon.getString("FULL_FORMAT"), locale);
    }
    catch (Exception e)
    {
      fullFormatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS", locale);
    }

    fullFormatter.setLenient(false);
    fullFormatter.setTimeZone(getTimeZone());
  }

  /**
   * Getter for the locale.
   *
   * @return Locale the locale of this context
   */
  public Locale getLocale()
  {
    return locale;
  }

  /**
   * Getter for the time zone
   *
   * @return TimeZone the time zone of this context
   */
  public TimeZone getTimeZone()
  {
    return timeZone;
  }

  /**
   * Getter for the initialized SimpleDateFormatter for <b>DATES</b> of this context.
   *
   * @return SimpleDateFormat gives a formatter for the date string
   */
  public SimpleDateFormat getDateFormatter()
  {
    return dateFormatter;
  }

  /**
   * Getter for the initialized SimpleDateFormatter for <b>TIMES</b> of this context.
   *
   * @return SimpleDateFormat gives a formatter for the time string
   */
  public SimpleDateFormat getTimeFormatter()
  {
    return timeFormatter;
  }

  /**
   * Getter for the initialized SimpleDateFormatter for whole <b>DAY-TIMES</b> of this context.
   *
   * @return SimpleDateFormat gives a formatter for the dattime string
   */
  public SimpleDateFormat getFullFormatter()
  {
    return fullFormatter;
  }

}
