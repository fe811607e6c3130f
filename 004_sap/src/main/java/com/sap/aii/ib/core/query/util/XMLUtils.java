package com.sap.aii.ib.core.query.util;

import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.sql.Time;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Implements a conversion of date and time values between the XML Schema representations defined
 * in the W3C recommendation "XML Schema Part 2: Datatypes" and java.util.Date or java.sql.Time
 * objects. <br>
 */
public final class XMLUtils {
	
	/**
	 * Resource bundle. <br>
	 */
	private final static String RB = "com.sap.aii.ib.core.query.util.rb_all.";
	
	  /**
	   * A UTC TimeZone without daylight saving. Its raw offset is adjusted to the offset
	   * of a parsed value.
	   */
	  private static final TimeZone timeZone = TimeZone.getTimeZone("UTC");
	  
	  /**
	   * The default TimeZone of this machine.
	   */
	  private static final TimeZone timeZoneThis = TimeZone.getDefault();
	  
	  /**
	   * TimeZone for UTC.
	   */
	  private static final TimeZone timeZoneUTC = TimeZone.getTimeZone("UTC");
	
	  /**
	   * This UTC calendar is shared and reset on each parse with an offset, to read the offset's
	   * hours and minutes.
	   */
	  private static final Calendar calendarUTC = Calendar.getInstance(timeZoneUTC);
	  
	  /**
	   * Guards the lazy creation and pattern reset of the cached formats in getDateFormat.
	   */
	  private static Object lock = new Object();
	  
	  /**
	   * Format for time values (instances of <code>java.sql.Time</code>).
	   */
	  private static SimpleDateFormat timeFormat = null;
	
	  /**
	   * Format for the timePoint values defined in XML (dateTime).
	   */
	  private static SimpleDateFormat dateTimeFormat = null;
	
	  /**
	   * Format for the timePeriod-values defined in XML (date).
	   */
	  private static SimpleDateFormat dateFormat = null;
	
	  /**
	   * Format for the timePeriod-values defined in XML (gDay).
	   */
	  private static SimpleDateFormat gDayFormat = null;
	
	  /**
	   * Format for the timePeriod-values defined in XML (gMonthDay).
	   */
	  private static SimpleDateFormat gMonthDayFormat = null;
	
	  /**
	   * Format for the timePeriod-values defined in XML (gMonth).
	   */
	  private static SimpleDateFormat gMonthFormat = null;
	
	  /**
	   * Format for the timePeriod-values defined in XML (gYearMonth).
	   */
	  private static SimpleDateFormat gYearMonthFormat = null;
	
	  /**
	   * Format for the timePeriod-values defined in XML (gYear).
	   */
	  private static SimpleDateFormat gYearFormat = null;
	
	  /**
	   * Format for the XML duration values which are mapped to java.util.Date.
	   */
	  private static SimpleDateFormat durationFormat = null;
	
	  /**
	   * Returns a date-time XML-value as java.sql.Time or java.util.Date object.
	   * Depending on the value of the type-parameter, a number of XML pattern
	   * definitions are processed:
	   * <ul>
	   * <li>XML Schema - http://www.w3.org/TR/2001/REC/xmlschema-2-20010502 date time patterns
	   * <li>dateTime   java.sql.Date   "yyyy-MM-dd'T'HH:mm:ss"
	   * <li>time       java.sql.Time   "HH:mm:ss"
	   * <li>gDay       java.util.Date  "---dd"
	   * <li>gMonthDay  java.util.Date  "--MM-dd"
	   * <li>gMonth     java.util.Date  "--MM--"
	   * <li>gYearMonth java.util.Date  "yyyy-MM"
	   * <li>gYear      java.util.Date  "yyyy"
	   * <li>duration   java.util.Date(MSec)  "PyyyyYMMmddDHHhmmMss.msecS"
	   *                                on lexical level -(but only duration >= 0) is not allowed,
	   *                                on object level (given parameter value) -(but only duration >= 0) is allowed.
	   * </ul>
	   * If the type-parameter does not contain any of the above formats, null is returned.
	   *
	   * @param javaClass  java.sql.Time or java.util.Date Class
	   * @param value      The XML-date-time-value in String representation as defined by the type-parameter.
	   * @param xmlType    Type information about which kind of pattern the value should be parsed before the value
	   *                   is converted to a java.sql.Time or java.util.Date value.
	   * @return java.sql.Time or java.util.Date with corresponding MSec value (for XML time: MSec zero point = 1970, Jan 1)
	   * @exception SerializationException  Can not parse given date-time-string to java.sql.Time-object.
	   */
	  public static final synchronized Object getInstance(Class javaClass, String value,String xmlType) throws SerializationException {
	    
	    // Only java.util.Date and java.sql.Time are produced; any other requested class yields
	    // null before the value is looked at.
	    if (!(javaClass.equals(Date.class)) && !(javaClass.equals(Time.class))) {
	      return null;
	    }
	    
	    SimpleDateFormat dateFormat = null;
	
	    if (xmlType != null) {
	        dateFormat = getDateFormat(xmlType);
	    } 
	    
	    if (dateFormat != null) {
	      try {
	        // The duration branch needs "duration" to start after position 0 of xmlType, because
	        // indexOf must be greater than 0; a type string equal to "duration" skips this branch
	        // and goes to the time-zone handling below.
	        if (javaClass.equals(Date.class) && (xmlType != null) && (xmlType.indexOf("duration") > 0)) {
	          // A leading minus selects a pattern with a literal "-P" prefix, so a negative
	          // lexical duration still parses; the cached positive pattern is left unchanged.
	          if (value.startsWith("-")) {
	            dateFormat = new SimpleDateFormat("'-P'yyyy'Y'MM'M'dd'DT'HH'H'mm'M'ss.SSS'S'");
	          }
	          
	          // Durations are read in UTC so that the parsed fields become an exact millisecond
	          // count with no local offset added.
	          dateFormat.setTimeZone(timeZoneUTC);
	          java.util.Date date = dateFormat.parse(value);
	          return new java.util.Date(date.getTime());
	        }
	        
			int offsetInMSec = 0;
	
	        int length = value.length();
	        // A trailing time-zone marker is either "Z" or a "+HH:MM"/"-HH:MM" suffix, found at
	        // fixed positions from the end. The value must be at least 6 characters long, or
	        // charAt throws a StringIndexOutOfBoundsException that the ParseException handler does
	        // not catch.
	        if (value.charAt(length - 1) == 'Z' || (value.charAt(length - 3) == ':' && (value.charAt(length - 6) == '+' || value.charAt(length - 6) == '-')) ) {
	          if (value.charAt(length -1) == 'Z') {
	            // "Z" means an offset of zero, so only the marker is removed and offsetInMSec
	            // stays 0.
	            value = value.substring(0, (length - 1));
	          }
	          else {
	            boolean isPositiveOffset = (value.charAt(length - 6) == '+');
	            SimpleDateFormat offsetFormat = new SimpleDateFormat("HH:mm");
	            offsetFormat.setTimeZone(timeZoneUTC);
	            java.util.Date offset = offsetFormat.parse(value.substring(length - 5));
	            calendarUTC.setTime(offset);
	            // The offset becomes milliseconds. For example, "+05:30" gives (60 * 5 + 30) *
	            // 60000 = 19800000, and "-05:30" gives -19800000.
	            offsetInMSec = (60 * calendarUTC.get(Calendar.HOUR_OF_DAY) + calendarUTC.get(Calendar.MINUTE)) * 60000;
	            if (!isPositiveOffset) {
	              offsetInMSec = -offsetInMSec;
	            }
	            
	            // The 6-character suffix is cut off so that the base pattern, which has no zone
	            // field, can parse the remainder.
	            value = value.substring(0, length - 6);
	          }
	          // Only time values, and type strings with "dateTime" after position 0, are parsed in
	          // the stated zone. Other types keep the format's zone even when a suffix was
	          // present.
	          if (javaClass.equals(Time.class) || (xmlType != null && xmlType.indexOf("dateTime") > 0)) {
	            // This sets the raw offset of the static timeZone field that all calls share, so
	            // the zone last used stays in it until the next value with a suffix changes it
	            // again.
	            timeZone.setRawOffset(offsetInMSec);
	            dateFormat.setTimeZone(timeZone);
	          }
	        }
	
	        // A ParsePosition is used instead of parse(String) so that the index after the seconds
	        // is known and a fractional part can be read from there.
	        ParsePosition parsePosition = new ParsePosition(0);
	        java.util.Date parsedDate = dateFormat.parse(value,parsePosition);
	        if (parsedDate == null) {
	          // parse(String, ParsePosition) returns null on failure instead of throwing, so the
	          // failure is turned into a ParseException for the shared handler below.
	          throw new ParseException(value, parsePosition.getErrorIndex());
	        }
	        // Fractional seconds are not covered by the patterns; they are added to the parsed
	        // milliseconds afterwards.
	        long time = getTimeWithMSec(parsedDate.getTime(),value,parsePosition);
	
	        if (javaClass.equals(Date.class)) {
	          return  new java.util.Date(time); 
	        }
	        else {
	          return new Time(time);
	        }
	        
	      } catch (ParseException ex) {
	        if (xmlType != null) {
	          // Messages are chosen by substring. "dateTime" is checked before "date" because
	          // "date" also matches "dateTime".
	          if (xmlType.indexOf("dateTime") >= 0) {
	            throw new SerializationException(new BabelMessage(RB + "IS_INCOMPATIBLE_DATETIME", new Object[] {value}));            
	          }
	          else if (xmlType.indexOf("date") >= 0) {
	            throw new SerializationException(new BabelMessage(RB + "IS_INCOMPATIBLE_DATE", new Object[] {value}));            
	          }
	          else if (xmlType.indexOf("time") >= 0) {
	            throw new SerializationException(new BabelMessage(RB + "IS_INCOMPATIBLE_TIME", new Object[] {value}));            
	          }
	        }
	        throw new SerializationException(new BabelMessage(RB + "ERROR_IN_PARSING", new Object[] {value}));
	      }
	    }
	    else {
	      // A null or unknown xmlType gives no format, and the result is null rather than an
	      // exception.
	      return null;
	    }
	  }
	  
	  /**
	   * Converts a java.util.Date object to its XML-representation
	   *
	   * @param value A java.sql.Time or java.util.Date object with corresponding MSec-value (MSec zero point = 1970, Jan 1)
	   * @param xmlType  Contains the information about which XML Schema date-time pattern the given value should be represented:<p>
	   *                 Following XML Schema - http://www.w3.org/TR/2001/REC/xmlschema-2-20010502 date time patterns are processed:<p>
	   *                 * dateTime   java.sql.Date    "yyyy-MM-dd'T'HH:mm:ss"
	   *                 * time	    java.sql.Time    "HH:mm:ss"
	   *                 * gDay	    java.util.Date   "---dd"
	   *                 * gMonthDay  java.util.Date   "--MM-dd"
	   *                 * gMonth      java.util.Date   "--MM--"
	   *                 * gYearMonth java.util.Date   "yyyy-MM"
	   *                 * gYear      java.util.Date   "yyyy"
	   *                 * duration   java.util.Date   "PyyyyYMMmddDHHhmmMss.msecS"
	   *                                 on lexical level -(but only duration >= 0) is not allowed,
	   *                                 on object level (given parameter value) -(but only duration >= 0) is allowed.
	   * @return null if the java.util.Date parameter is not of the specified xmlType.
	   */
	  public static final synchronized String valueAsString(Object value, String xmlType) {
	   
	    if (value == null) {return null;}
	    
	    if (!(value instanceof java.util.Date) && !(value instanceof Time)) {
	      return null;
	    }
	    
	    SimpleDateFormat dateFormat = null;
	
	    if (xmlType != null) {
	      dateFormat = getDateFormat(xmlType);
	    } 
	    
	    if (dateFormat != null ) {
	      // Time values, and type strings with "dateTime" after position 0, are written with added
	      // fraction digits and the offset suffix that the format's zone has at that value.
	      if ((value instanceof Time) || (xmlType != null && xmlType.indexOf("dateTime") > 0)) {
	        // This changes the pattern of the shared cached format. getDateFormat sets the base
	        // pattern again on the next request for time or dateTime.
	        dateFormat = getDateFormatWithMSec(dateFormat,xmlType,(java.util.Date)value);
	        return dateFormat.format((java.util.Date)value) + getOffsetString(dateFormat.getTimeZone().getOffset(((java.util.Date)value).getTime()));
	      }
	      else {
	        if (xmlType != null && xmlType.indexOf("duration") > 0) {
	          long msec = ((java.util.Date)value).getTime();
	          // A negative millisecond count is written with a literal "-P" prefix. The digits
	          // come from formatting the negative instant in UTC.
	          if (msec < 0) {
	            dateFormat = new SimpleDateFormat("'-P'yyyy'Y'MM'M'dd'DT'HH'H'mm'M'ss.SSS'S'");
	          }
	          dateFormat.setTimeZone(timeZoneUTC);
	          return dateFormat.format(value);
	        }
	        else {
	          return dateFormat.format((java.util.Date)value);
	        }
	      }
	    }
	    else {
	      return null;
	    }
	    
	  }
	  
	  /**
	   * Returns a format that is cached and shared by all callers and created under lock; callers
	   * then use and change it while holding the XMLUtils class lock. The type is matched by substring in a fixed
	   * order: "time" before "dateTime" ("dateTime" has a capital T, so it does not contain
	   * "time"), and "date" only after "dateTime".
	   */
	  private static SimpleDateFormat getDateFormat(String xmlType) {
	   
	    if (xmlType == null) {return null;}
	
	    SimpleDateFormat dateFormat = null;
	
	    if (xmlType.indexOf("time") >= 0) {
	      synchronized (lock) {
	        if (timeFormat == null) {
	          timeFormat = new SimpleDateFormat ("HH:mm:ss");
	        }
	        else {
	          // applyPattern restores the base pattern, because getDateFormatWithMSec may have
	          // added fraction symbols on an earlier call.
	          timeFormat.applyPattern("HH:mm:ss");
	        }
	        // The zone is set back to the machine default, because getInstance may have changed
	        // the zone of this shared format to a parsed offset.
	        timeFormat.setTimeZone(timeZoneThis);
	        dateFormat = timeFormat;
	      } 
	    }
	    else if (xmlType.indexOf("dateTime") >= 0) {
	      synchronized (lock) {
	        if (dateTimeFormat == null) {
	          dateTimeFormat = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss");
	        }
	        else {
	          dateTimeFormat.applyPattern("yyyy-MM-dd'T'HH:mm:ss");
	        }
	        dateTimeFormat.setTimeZone(timeZoneThis);
	        dateFormat = dateTimeFormat;
	      } 
	    }
	    else if (xmlType.indexOf("date") >= 0) {
	      synchronized (lock) {
	        if (XMLUtils.dateFormat == null) {
	          XMLUtils.dateFormat = new SimpleDateFormat ("yyyy-MM-dd");
	        }
	        dateFormat = XMLUtils.dateFormat;
	      }
	    }
	    else if (xmlType.indexOf("gDay") >= 0) {
	      synchronized (lock) {
	      if (gDayFormat == null) {
	        gDayFormat = new SimpleDateFormat ("---dd");
	      }
	      dateFormat = gDayFormat;
	      }
	    }
	    else if (xmlType.indexOf("gMonthDay") >= 0) {
	      synchronized (lock) {
	        if (gMonthDayFormat == null) {
	          gMonthDayFormat = new SimpleDateFormat ("--MM-dd");
	        }
	        dateFormat = gMonthDayFormat;
	      }
	    }
	    else if (xmlType.indexOf("gMonth") >= 0) {
	      synchronized (lock) {
	        if (gMonthFormat == null) {
	          gMonthFormat = new SimpleDateFormat ("--MM--");
	        }
	        dateFormat = gMonthFormat;
	      }
	    }
	    else if (xmlType.indexOf("gYearMonth") >= 0) {
	      synchronized (lock) {
	        if (gYearMonthFormat == null) {
	          gYearMonthFormat = new SimpleDateFormat ("yyyy-MM");
	        }
	        dateFormat = gYearMonthFormat;
	      }
	    }
	    else if (xmlType.indexOf("gYear") >= 0) {
	      synchronized (lock) {
	        if (gYearFormat == null) {
	          gYearFormat = new SimpleDateFormat ("yyyy");
	        }
	        dateFormat = gYearFormat;
	      }
	    }
	    else if (xmlType.indexOf("duration") >= 0) {
	      synchronized(lock) {
	        if (durationFormat == null) {
	          // The duration format is set to UTC once at creation, so field values read as
	          // elapsed time from the epoch and not as local clock time.
	          durationFormat = new SimpleDateFormat ("'P'yyyy'Y'MM'M'dd'DT'HH'H'mm'M'ss.SSS'S'");
	          durationFormat.setTimeZone(timeZoneUTC);
	        }
	        dateFormat = durationFormat;
	      }
	    }
	    return dateFormat;
	  }
	
	  /**
	   * Adds the decimal fraction that follows the parse position, one digit at a time, at 100,
	   * 10, 1, 0 ms and so on. For example, "12:00:00.25" adds 2*100 + 5*10 = 250. A non-digit
	   * after the dot makes Long.parseLong throw NumberFormatException.
	   */
	  private static long getTimeWithMSec(long time, String value, ParsePosition parsePosition) {
	    
	    long fraction = 100;
	    int length = value.length();
	    int parsePos = parsePosition.getIndex();
	    
	    if ((parsePos < length) && (value.charAt(parsePos) == '.')) {
	      ++parsePos;
	      while (parsePos < length) {
	        long fractionSec = Long.parseLong(value.substring(parsePos,parsePos+1));
	        time += fractionSec * fraction;
	        fraction /= 10;
	        parsePos++;
	      }
	    }  
	    
	    return time;
	    
	  }
	  
	  /**
	   * Extends the pattern with ".SSS" when |time| has a sub-second remainder. For example,
	   * 1250 ms has a remainder of 250 after the seconds, which gives ".SSS". Whole seconds add
	   * nothing.
	   */
	  private static SimpleDateFormat getDateFormatWithMSec(SimpleDateFormat dateFormat, String xmlType, java.util.Date value) {
	    
	    long time = value.getTime();
	    
	    if (time < 0) {
	      time = -time;
	    }
	    
	    StringBuffer buffer = new StringBuffer();
	    
	    // "time" is checked first. Any other xmlType that reaches here adds no base pattern, only
	    // fraction symbols.
	    if (xmlType.indexOf("time") >= 0) {
	      buffer.append("HH:mm:ss");
	    }
	    else if (xmlType.indexOf("dateTime") >= 0) {
	      buffer.append("yyyy-MM-dd'T'HH:mm:ss");
	    }
	    
	    if (time % 1000 > 0) {
	      buffer.append(".SSS");
	    }
	    
	    String pattern = new String(buffer);
	    dateFormat.applyPattern(pattern);
	    return dateFormat;
	  }

	  /**
	   * Returns the offset in the form "+HH:MM" or "-HH:MM", or "Z" for no offset.
	   */
	  private static String getOffsetString(long timeZoneOffsetInMSec) {
	    // The sign comes from the pattern literal and the magnitude from abs, because a negative
	    // Time cannot be formatted as an hour offset. For example, -3600000 becomes "-01:00".
	    SimpleDateFormat timeZoneOffsetFormat = timeZoneOffsetInMSec >= 0 ? new SimpleDateFormat("+HH:mm") : new SimpleDateFormat("-HH:mm");
	    // The Time is formatted in UTC so that its milliseconds read directly as hours and minutes
	    // of the offset.
	    timeZoneOffsetFormat.setTimeZone(timeZoneUTC);
	    return timeZoneOffsetInMSec == 0 ? "Z" : timeZoneOffsetFormat.format(new Time(Math.abs(timeZoneOffsetInMSec)));
	  }

}
