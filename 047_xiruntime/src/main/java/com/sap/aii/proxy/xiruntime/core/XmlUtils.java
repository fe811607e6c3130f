/*
 * Converts between XML Schema text values and Java objects. getInstance parses a lexical value
 * into an object of a requested class, and valueAsString formats such an object back into text;
 * both apply the enumeration and fraction-digit restrictions from XsdlProperties. Date, time,
 * dateTime, the g-types and duration go through getDateFormat. It hands out shared
 * SimpleDateFormat instances, which the two converters then re-pattern and re-zone. Both
 * converters are static synchronized, so the shared formats and the UTC calendar are used by one
 * call at a time. Small helpers read fractional seconds, build the optional ".SSS" pattern and
 * render zone offsets, and the isJavaType and isEnumerationType overloads classify objects,
 * classes and type names.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.af.sdk.xi.lang.Binary;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * This class provides misc functions related to XML.
 *
 **/
public final class XmlUtils
{

 /**
  * Checks whether a given object is a java data type.
  * 
  * @param o the object to be checked
  * @return true if o is a java data type, otherwise false
  */
  public static final boolean isJavaType(Object o)
  {
    // A null object gives false; otherwise the runtime class decides, so a boxed Integer passes
    // and a user-defined class does not.
    return (o != null && isJavaType( o.getClass() ));
  }


 /**
  * Checks whether a given class type is a java data type.
  * 
  * @param c the class type to be checked
  * @return true if c is a java data type, otherwise false
  */
  public static final boolean isJavaType(Class c)
  {
    // Primitive classes and every array class pass whatever their component type, so both int[]
    // and an array of a custom class give true; other classes are matched by fully qualified name
    // against the string list.
    return (c != null && (c.isPrimitive() || c.isArray() || 
                          isJavaType( c.getName() )
                         )
           );
  }


 /**
  * Checks whether a given class type is a java data type.
  * 
  * @param type the class type  to be checked
  * @return true if type is a java data type, otherwise false
  */
  public static final boolean isJavaType(String type)
  {
    // Null is rejected before any comparison.
    if (type == null)
      return false;

    // Both qualified and simple names are accepted, so "Integer" and "java.lang.Integer" both
    // pass. The qualified date types listed are java.sql.Date and java.sql.Time, while the bare
    // names "Date" and "Time" match regardless of package. The primitive names accepted are
    // boolean, byte, int, long, short, float and double.
    return ( type.equals("java.lang.String")     ||
             type.equals("String")               ||
             type.equals("java.lang.Integer")    ||
             type.equals("Integer")              ||
             type.equals("java.lang.Long")       ||
             type.equals("Long")                 ||
             type.equals("java.lang.Short")      ||
             type.equals("Short")                ||
             type.equals("java.lang.Float")      ||
             type.equals("Float")                ||
             type.equals("java.lang.Double")     ||
             type.equals("Double")               ||
             type.equals("java.lang.Byte")       ||
             type.equals("Byte")                 ||
             type.equals("java.lang.Boolean")    || 
             type.equals("Boolean")              ||
             type.equals("java.math.BigDecimal") || 
             type.equals("BigDecimal")           ||
             type.equals("java.math.BigInteger")|| 
             type.equals("BigInteger")          ||
             type.equals("java.util.Calendar")   ||
             type.equals("Calendar")             ||
             type.equals("java.sql.Date")        ||
             type.equals("Date")                 ||
             type.equals("java.sql.Time")        ||
             type.equals("Time")                 ||
             type.equals("java.lang.Object")     ||
             type.equals("Object")               ||
             
                    type.equals("boolean")               ||
             type.equals("byte")               ||
             type.equals("int")               ||
             type.equals("long")               ||
             type.equals("short")               ||
             type.equals("float")               ||
             type.equals("double")
           );
  }


 /**
  * Checks whether an associated class type is an EnumerationType.
  * 
  * @param c the class type to be checked
  * @return true if c is an EnumerationType, otherwise false
  */
  static final boolean isEnumerationType(Class c) 
  {
    // Stays false for a null class, so EnumerationType is not loaded in that case.
    boolean isEnumerationType = false;

    if (c != null)
    {
      try
      {
        // EnumerationType is resolved by name on each call; isAssignableFrom is true when c is
        // that type or extends or implements it.
        isEnumerationType = Class.forName("com.sap.aii.proxy.xiruntime.core.EnumerationType").isAssignableFrom(c);
      }
      catch(Exception e)
      {
        // A failure to load the type becomes an unchecked XmlProxyRuntimeException, not a false
        // result.
        throw new XmlProxyRuntimeException("Error checking c against EnumerationType", e);
      }
    }
 
    return isEnumerationType;
  }


  /**
  * Checks whether an object is an EnumerationType.
  * 
  * @param o the object to be checked
  * @return true if o supports EnumerationType, otherwise false
  */
  public static final boolean isEnumerationType(Object o) 
  {
    // A null object is false without loading EnumerationType; a load failure still raises the
    // unchecked exception from the Class overload.
    return (o != null && isEnumerationType( o.getClass() ));
  }


  /**
  * Checks whether a given class type is an EnumerationType.
  * 
  * @param type the class type to be checked
  * @return true if type supports EnumerationType, otherwise false
  */
  public static final boolean isEnumerationType(String type) 
  {
    if (type == null)
      return false;

    // Unlike the Class overload, any failure here gives false. This covers a type name that cannot
    // be loaded and the XmlProxyRuntimeException from isEnumerationType(Class).
    try
    {
      Class c = Class.forName(type);
      return isEnumerationType(c);
    }
    catch(Exception e)
    {
      return false;
    }
  }


  /**
   * Replaces the whitespace characters tab, line feed and carriage return by
   * a single space. Furthermore, all leading and trailing spaces are removed
   * and sequences of more than one space are replaced by a single space.
   *
   * @param str the string that must be collapsed
   */
  public static final String whiteSpaceCollapse(String str)
  {
    if ( str == null )
      return null;

    // The first pass maps tab, LF and CR to spaces in place, so the second pass only has to handle
    // runs of the single character ' '.
    StringBuffer buffer = new StringBuffer(str);
    int len = str.length();

    for (int i = 0; i < len; i++)
    {
      switch (buffer.charAt(i))
      {
        case '\t':
        case '\n':
        case '\r':
          buffer.setCharAt(i, ' ');
          break;
      }
    }

    // Example: "\t a  b " becomes "  a  b " after the first pass, then "a  b " (leading run
    // deleted), "a b " (inner run shortened) and finally "a b" (trailing run deleted). A string of
    // only spaces becomes "".
    for (int i = 0; i < len; i++)
    {
      if (buffer.charAt(i) == ' ')
      {
        int j;

        // j stops on the last space of the run that starts at i.
        for (j = i; j+1 < len; j++)
          if (buffer.charAt(j+1) != ' ')
            break;

        // A run touching either end is removed entirely; an inner run longer than one character is
        // replaced by one space, and a single inner space is left alone.
        if (i == 0 || j == len-1)
          buffer.delete(i, j+1);
        else if (i < j)
          buffer.replace(i, j+1, " ");

        // len must follow the shrinking buffer. After a deletion, the character now at i is the
        // non-space that ended the run, so the loop's i++ skips nothing that needs work.
        len = buffer.length();
      }
    }

    return new String(buffer);
  }


  /**
   * Replaces the whitespace characters tab, line feed and carriage return by
   * a space.
   *
   * @param str the string to be handled 
   */
  public static final String whiteSpaceReplace(String str)
  {
    if ( str == null )
      return null;

    // Each of the three control characters is replaced one for one, so the length never changes
    // and runs are kept: "a\t\tb" becomes "a  b".
    StringBuffer buffer = new StringBuffer(str);
    int len = str.length();

    for (int i = 0; i < len; i++)
    {
      switch (buffer.charAt(i))
      {
        case '\t':
        case '\n':
        case '\r':
          buffer.setCharAt(i, ' ');
          break;
      }
    }

    return new String(buffer);
  }


  /**
   * Does nothing; returns the string unchanged.
   *
   * @param str the string to be handled
   */
  public static final String whiteSpacePreserve(String str)
  {
    return str;
  }




  /**
   * Creates an instance of the given java class from its XML string value,
   * applying the restrictions and XML type of the given properties.
   */
  static final synchronized Object getInstance(Class javaClass,
                                  String value,
                                  XsdlProperties props
                                 )
                           throws DataAccessException
  {
    if (javaClass == null)
      return null;

    // Scalar branches below set result and return after the restriction checks. Calendar and the
    // SQL types return from inside the try block, and String[] and byte[] come after it; any other
    // class ends in null.
    Object  result = null;
    
    // String
    if (javaClass.equals(stringClass==null 
                         ? stringClass=classOf("java.lang.String") 
                         : stringClass)
       )
    {
      // Each cached Class field is filled through classOf on first comparison, under the class
      // lock of this synchronized method. A null value becomes the type's zero-like default: an
      // empty String here, 0 for the numeric types and false for Boolean.
      result = ( value == null ? new String() : String.valueOf(value) );
    }
    // Integer
    else if (javaClass.equals(integerClass==null 
                              ? integerClass=classOf("java.lang.Integer") 
                              : integerClass)
            )
    {
      // Number parsing runs outside the try block below, so a malformed value such as "12a"
      // escapes as the NumberFormatException from valueOf rather than as a DataAccessException.
      result = ( value == null ? new Integer(0) : Integer.valueOf(value) );
    }
    // Byte
    else if (javaClass.equals(byteClass==null 
                              ? byteClass=classOf("java.lang.Byte") 
                              : byteClass)
            )
    {
      result = ( value == null ? new Byte((byte)0) : Byte.valueOf(value) ); 
    }
    // Short
    else if (javaClass.equals(shortClass==null
                              ? shortClass=classOf("java.lang.Short")
                              : shortClass)
            )
    {
      result = ( value == null ? new Short((short)0) : Short.valueOf(value) );
    }
    // Long
    else if (javaClass.equals(longClass==null 
                              ? longClass=classOf("java.lang.Long") 
                              : longClass)
            )
    {
      result = ( value == null ? new Long(0) : Long.valueOf(value) );
    }
    // Float
    else if (javaClass.equals(floatClass==null 
                              ? floatClass=classOf("java.lang.Float") 
                              : floatClass)
            )
    {
      result = ( value == null ? new Float(0.0f) : Float.valueOf(value) );
    }
    // Double
    else if (javaClass.equals(doubleClass==null 
                              ? doubleClass=classOf("java.lang.Double") 
                              : doubleClass)
            )
    {
      result = ( value == null ? new Double(0.0) : Double.valueOf(value) );
    }
    // Boolean
    else if (javaClass.equals(booleanClass==null 
                              ? booleanClass=classOf("java.lang.Boolean") 
                              : booleanClass)
            )
    {
      // Boolean.valueOf never throws: only "true" in any letter case gives true, so "1" or "yes"
      // give false.
      result = ( value == null ? new Boolean(false) : Boolean.valueOf(value) );
    }
    // BigInteger
    else if (javaClass.equals(bigIntegerClass==null 
                              ? bigIntegerClass=classOf("java.math.BigInteger") 
                              : bigIntegerClass)
            )
    {
      // The string constructors are used, with "0" standing in for a null value.
      result = new BigInteger( value == null ? "0" : value );
    }
    // BigDecimal
    else if (javaClass.equals(bigDecimalClass==null 
                              ? bigDecimalClass=classOf("java.math.BigDecimal") 
                              : bigDecimalClass)
            )
    {
      result = new BigDecimal( value == null ? "0" : value );
    }

    // Only the ten scalar branches above set result, so entering this block means javaClass was
    // one of them.
    if (result != null)
    {
      if (props != null)
      {
        XsdlTypeRestrictions restrictions = props.getRestrictions();
        if (restrictions != null)
        {
          Set enumeration = restrictions.getEnumeration();
          if (enumeration != null && enumeration.isEmpty() == false)
          {
            // The enumeration is compared with the whitespace-collapsed text, so " A  " matches an
            // entry "A"; the collapsed text is used only for this check, and a returned String
            // keeps its original spacing.
            String normValue = whiteSpaceCollapse(value);
            if (enumeration.contains(normValue) == false)
              throw EnumerationType.createIllegalArgumentException(props.getName(), normValue);
          }

          if (javaClass.equals(bigDecimalClass==null 
                              ? bigDecimalClass=classOf("java.math.BigDecimal") 
                              : bigDecimalClass)
            )
          {
            BigInteger scale = restrictions.getFractionDigits();
            if (scale != null)
            {
              int intScale = scale.intValue();
              // setScale without a rounding mode only pads or drops zeros. "1.50" with
              // fractionDigits 1 gives 1.5 and with 3 gives 1.500, while "1.55" with 1 throws
              // ArithmeticException.
              result = ((BigDecimal) result).setScale(intScale);
            }
          }
        }
      }

      return result;
    }

    // From here on, an Exception raised while handling Calendar or the SQL types is logged and
    // rethrown at the catch below as a DataAccessException.
    try
    {
      // Calendar
      if (javaClass.equals(calendarClass==null 
                           ? calendarClass=classOf("java.util.Calendar") 
                           : calendarClass)
         )
      {
        SimpleDateFormat  dateFormat = null;
        String            xmlType = null;

        // Without props or an XML type there is no format; this branch is then left without
        // returning, and a Calendar request ends in the null at the bottom.
        if (props != null)
        {
          // getDateFormat returns a shared instance, so the time zone set on it below stays on it
          // after this call.
          xmlType = props.getXmlType();
          if (xmlType != null) 
            dateFormat = getDateFormat(xmlType);
        }

        if (dateFormat != null)
        {
          // A missing value gets a zero literal chosen by the type-name suffix: names ending in
          // "ime" (time, dateTime) get "00:00:00", the others get "0000-00-00".
          if (value == null)
            value = (xmlType != null && xmlType.endsWith("ime") ? "00:00:00" : "0000-00-00");

          // Fetched per call because setRawOffset below changes it before it becomes the format's
          // zone.
          TimeZone timeZone = TimeZone.getTimeZone("UTC");
          int timeZoneOffsetInMSec = 0;
          int laenge = value.length();

          // Detects a trailing 'Z' or a "+hh:mm"/"-hh:mm" tail. Example: "12:30:00+02:00" has
          // length 14 with ':' at index 11 and '+' at index 8, so "02:00" is the offset and
          // "12:30:00" remains. A plain date "2004-05-01" fails the test because index 7 holds
          // '-', not ':'.
          if ((laenge >= 1 && value.charAt(laenge-1) == 'Z') || 
              (laenge >= 3 && value.charAt(laenge-3) == ':' &&
               laenge >= 6 && (value.charAt(laenge-6) == '+' || value.charAt(laenge-6) == '-')
              )
             )
          {
            // A 'Z' is only stripped, leaving the offset at 0.
            if (value.charAt(laenge-1) == 'Z')   // UTC Time
              value = value.substring(0,laenge-1);
            else                                // time zone offset
            {
              boolean positiveOffset = (value.charAt(laenge-6) == '+');
              // The offset is parsed as a clock time in UTC, so the hour and minute read back from
              // calendarUTC are the offset itself.
              SimpleDateFormat zoneFormat = new SimpleDateFormat("HH:mm");
              zoneFormat.setTimeZone(timeZoneUTC);
              Date timeZoneOffset = null;

              try
              {
                timeZoneOffset = zoneFormat.parse(value.substring(laenge-5));
              }
              catch (ParseException pe)
              {
                // When the offset text does not parse, types in the RFC-functions namespace get
                // the whole string back as a String instead of a Calendar; every other type gets
                // an exception.
                if (xmlType == null || xmlType.indexOf("urn:sap-com:document:sap:rfc:functions") < 0)
                {
                  String valueString = value.substring(laenge-5);
                  String patternString = zoneFormat.toPattern() + " for offset";

                  if (xmlType != null)
                  {
                    if (xmlType.indexOf("dateTime") >= 0) 
                      throw new DateTimeAccessException(DateTimeAccessException.createMsg_IS_INCOMPATIBLE_DATETIME(valueString, patternString), value);
                    if (xmlType.indexOf("date") >= 0) 
                      throw new DateTimeAccessException(DateTimeAccessException.createMsg_IS_INCOMPATIBLE_DATE(valueString, patternString), value);
                    if (xmlType.indexOf("time") >= 0) 
                      throw new DateTimeAccessException(DateTimeAccessException.createMsg_IS_INCOMPATIBLE_TIME(valueString, patternString), value);
                  }
                  throw new DataAccessException(DataAccessException.createMsg_UNKNOWN_DATE_OR_TIME_FORMAT(valueString, patternString));
                }

                // value is still the untrimmed input here, offset included.
                return value;
              }

              calendarUTC.setTime(timeZoneOffset);
              // Example: "02:00" gives (0 + 60 * 2) * 60000 = 7,200,000 ms, and a '-' sign makes
              // it -7,200,000.
              timeZoneOffsetInMSec = (calendarUTC.get(Calendar.MINUTE) + 60 * calendarUTC.get(Calendar.HOUR_OF_DAY))*60000;

              if (!positiveOffset)
                timeZoneOffsetInMSec = -timeZoneOffsetInMSec;

              // The six offset characters are cut off so the rest matches the format pattern.
              value = value.substring(0,laenge-6);
            }

            // Only time and dateTime types carry the offset into parsing; for other types it is
            // checked and then dropped, and the format keeps its zone. A UTC zone with a raw
            // offset has no daylight saving, so "12:30:00+02:00" is read as 10:30:00 UTC.
            if (xmlType != null && xmlType.endsWith("ime"))
            {
              timeZone.setRawOffset(timeZoneOffsetInMSec);
              dateFormat.setTimeZone(timeZone);
            }
          }

          // The ParsePosition form of parse returns null instead of throwing and leaves pos on the
          // first unconsumed character, which is where getMSecs looks for a ".fff" fraction.
          ParsePosition pos = new ParsePosition(0);
          Date date = dateFormat.parse(value, pos);

          if (date == null)
          {
            // A failed parse of an RFC-functions type returns the text as a String, with any zone
            // suffix already removed.
            if (xmlType != null && xmlType.indexOf("urn:sap-com:document:sap:rfc:functions") >= 0)
              return value;

            String patternString = dateFormat.toPattern();

            if (xmlType != null)
            {
              // "dateTime" is tested before "date" because a dateTime type name also contains
              // "date"; a name matching none of the three gets the generic unknown-format message.
              if (xmlType.indexOf("dateTime") >= 0) 
                throw new DateTimeAccessException(DateTimeAccessException.createMsg_IS_INCOMPATIBLE_DATETIME(value, patternString), value);
              if (xmlType.indexOf("date") >= 0) 
                throw new DateTimeAccessException(DateTimeAccessException.createMsg_IS_INCOMPATIBLE_DATE(value, patternString), value);
              if (xmlType.indexOf("time") >= 0) 
                throw new DateTimeAccessException(DateTimeAccessException.createMsg_IS_INCOMPATIBLE_TIME(value, patternString), value);
            }

              throw new DataAccessException(DataAccessException.createMsg_UNKNOWN_DATE_OR_TIME_FORMAT(value, patternString));
          }

          // Example: "12:30:00.25" parses up to index 8, and getMSecs reads ".25" as 250 ms.
          int msecs = getMSecs(value, pos);

          // The Calendar is built in the format's zone, so for time and dateTime types it carries
          // the parsed offset.
          Calendar  calendar = Calendar.getInstance(dateFormat.getTimeZone());
          calendar.setTime(date);

          // A zero fraction leaves the milliseconds from setTime, which are 0 for the whole-second
          // patterns.
          if (msecs != 0)
            calendar.set(Calendar.MILLISECOND, msecs);

          date = calendar.getTime();

          return calendar;
        }
      }

      // java.sql.Date or java.sql.Time
      if (javaClass.equals(sqlDateClass==null 
                           ? sqlDateClass=classOf("java.sql.Date") 
                           : sqlDateClass)
           ||
          javaClass.equals(sqlTimeClass==null 
                           ? sqlTimeClass=classOf("java.sql.Time") 
                           : sqlTimeClass)
         )
      {
        // Same format lookup as for Calendar; without a recognised XML type this branch also falls
        // through to the null at the bottom.
        SimpleDateFormat  dateFormat = null;
        String            xmlType = null;

        if (props != null)
        {
          xmlType = props.getXmlType();
          if (xmlType != null) 
            dateFormat = getDateFormat(xmlType);
        }

        if (dateFormat != null)
        {
          Date date;

          // A java.sql.Date paired with a duration type stores the duration's fields, parsed as
          // date and clock fields in UTC, as that instant.
          if (javaClass.equals(sqlDateClass==null 
                               ? sqlDateClass=classOf("java.sql.Date") 
                               : sqlDateClass
                              ) 
              && xmlType != null 
              && xmlType.indexOf("duration") > 0
             )
          {
            if (value == null)
              value = "P0Y0M0DT0H0M0S";

            // A leading '-' selects a separate pattern with a literal "-P" prefix; otherwise the
            // format returned by getDateFormat is used.
            SimpleDateFormat durationFormat = (value.startsWith("-") ? 
                                               new SimpleDateFormat("'-P'yyyy'Y'MM'M'dd'DT'HH'H'mm'M'ss.SSS'S'") : 
                                               dateFormat);
            // UTC is set on whichever format was chosen, including the shared one.
            durationFormat.setTimeZone(timeZoneUTC);

            try
            {
              // This parse(String) form throws ParseException on a mismatch. It is turned into the
              // same type-specific exceptions as the other paths, with " for duration" appended to
              // the pattern in the message.
              date = durationFormat.parse(value);
            }
            catch (ParseException pe)
            {
              String patternString = durationFormat.toPattern() + " for duration";

              if (xmlType != null)
              {
                if (xmlType.indexOf("dateTime") >= 0) 
                  throw new DateTimeAccessException(DateTimeAccessException.createMsg_IS_INCOMPATIBLE_DATETIME(value, patternString), value);
                if (xmlType.indexOf("date") >= 0) 
                  throw new DateTimeAccessException(DateTimeAccessException.createMsg_IS_INCOMPATIBLE_DATE(value, patternString), value);
                if (xmlType.indexOf("time") >= 0) 
                  throw new DateTimeAccessException(DateTimeAccessException.createMsg_IS_INCOMPATIBLE_TIME(value, patternString), value);
              }

              throw new DataAccessException(DataAccessException.createMsg_UNKNOWN_DATE_OR_TIME_FORMAT(value, patternString));
            }

            java.sql.Date interval = new java.sql.Date(date.getTime());
            return interval;
          }

          // Here the default literal follows the target class rather than the type name:
          // "0000-00-00" for java.sql.Date and "00:00:00" for Time.
          if (value == null)
            value = (javaClass.equals(sqlDateClass==null 
                                      ? sqlDateClass=classOf("java.sql.Date") 
                                      : sqlDateClass
                                     ) 
                     ? "0000-00-00" 
                     : "00:00:00"
                    );

          int timeZoneOffsetInMSec = 0;
          int laenge = value.length();

          // Same 'Z' and "+hh:mm"/"-hh:mm" suffix detection as in the Calendar branch.
          if ((laenge >= 1 && value.charAt(laenge-1) == 'Z') || 
              (laenge >= 3 && value.charAt(laenge-3) == ':' &&
               laenge >= 6 && (value.charAt(laenge-6) == '+' || value.charAt(laenge-6) == '-')
              )
             )
          {
            if (value.charAt(laenge-1) == 'Z')   // UTC Time
              value = value.substring(0,laenge-1);
            else                                // time zone offset
            {
              boolean positiveOffset = (value.charAt(laenge-6) == '+' ? true : false);
              SimpleDateFormat zoneFormat = new SimpleDateFormat("HH:mm");
              zoneFormat.setTimeZone(timeZoneUTC);
              Date timeZoneOffset = null;

              try
              {
                timeZoneOffset = zoneFormat.parse(value.substring(laenge-5));
              }
              catch (ParseException pe)
              {
                // As in the Calendar branch, RFC-functions types get the whole unparsed string
                // back instead of an exception.
                if (xmlType == null || xmlType.indexOf("urn:sap-com:document:sap:rfc:functions") < 0)
                {
                  String valueString = value.substring(laenge-5);
                  String patternString = zoneFormat.toPattern() + " for offset";

                  if (xmlType != null)
                  {
                      if (xmlType.indexOf("dateTime") >= 0) 
                        throw new DateTimeAccessException(DateTimeAccessException.createMsg_IS_INCOMPATIBLE_DATETIME(valueString, patternString), value);
                      if (xmlType.indexOf("date") >= 0) 
                        throw new DateTimeAccessException(DateTimeAccessException.createMsg_IS_INCOMPATIBLE_DATE(valueString, patternString), value);
                      if (xmlType.indexOf("time") >= 0) 
                        throw new DateTimeAccessException(DateTimeAccessException.createMsg_IS_INCOMPATIBLE_TIME(valueString, patternString), value);
                  }

                  throw new DataAccessException(DataAccessException.createMsg_UNKNOWN_DATE_OR_TIME_FORMAT(valueString, patternString));
                }

                return value;
              }

              calendarUTC.setTime(timeZoneOffset);
              // Hours and minutes of the parsed offset are read from the shared UTC calendar and
              // converted to milliseconds.
              timeZoneOffsetInMSec = (calendarUTC.get(Calendar.MINUTE) + 60 * calendarUTC.get(Calendar.HOUR_OF_DAY))*60000;

              if (!positiveOffset)
                timeZoneOffsetInMSec = -timeZoneOffsetInMSec;

              value = value.substring(0,laenge-6);
            }

            // Only Time values and dateTime types take the offset, in a UTC zone without daylight
            // saving.
            if (javaClass.equals(sqlTimeClass==null 
                                 ? sqlTimeClass=classOf("java.sql.Time") 
                                 : sqlTimeClass
                                ) 
              ||
                (xmlType != null && xmlType.indexOf("dateTime") > 0)
               )
            {
              // Example: "12:30:00-05:00" for a Time gives a raw offset of -18,000,000 ms, so the
              // parsed instant is 17:30:00 UTC.
              TimeZone timeZone = TimeZone.getTimeZone("UTC");
              timeZone.setRawOffset(timeZoneOffsetInMSec);
              dateFormat.setTimeZone(timeZone);
            }
          }

          ParsePosition pos = new ParsePosition(0);
          // As in the Calendar path, parsing stops before any fraction and returns null on a
          // mismatch.
          date = dateFormat.parse(value, pos);

          if (date == null)
          {
            if (xmlType != null && xmlType.indexOf("urn:sap-com:document:sap:rfc:functions") >= 0)
              return value;

            String patternString = dateFormat.toPattern();

            if (xmlType != null)
            {
                if (xmlType.indexOf("dateTime") >= 0) 
                  throw new DateTimeAccessException(DateTimeAccessException.createMsg_IS_INCOMPATIBLE_DATETIME(value, patternString), value);
                if (xmlType.indexOf("date") >= 0) 
                  throw new DateTimeAccessException(DateTimeAccessException.createMsg_IS_INCOMPATIBLE_DATE(value, patternString), value);
                if (xmlType.indexOf("time") >= 0) 
                  throw new DateTimeAccessException(DateTimeAccessException.createMsg_IS_INCOMPATIBLE_TIME(value, patternString), value);
            }

              throw new DataAccessException(DataAccessException.createMsg_UNKNOWN_DATE_OR_TIME_FORMAT(value, patternString));
          }

          long millis = date.getTime();
          // getTimeWithMSec adds the fraction directly to the epoch milliseconds: ".5" adds 500
          // and ".123" adds 123.
          millis = getTimeWithMSec(millis, value, pos);

          // The same parsed instant becomes a java.sql.Date or a Time depending on javaClass.
          if (javaClass.equals(sqlDateClass==null 
                               ? sqlDateClass=classOf("java.sql.Date") 
                               : sqlDateClass
                              )
             )
          {
            java.sql.Date sqlDate = new java.sql.Date(millis);
            return sqlDate;
          }

          Time time = new Time(millis);
          return time;
        }
      }
    }
    catch (Exception e)
    {
      // The log gets the full stack trace; the rethrown DataAccessException is built from the
      // message text alone.
      XmlSystemAccess.logStackTrace(e, "getInstance(...)");
      throw new DataAccessException( e.getMessage() );
    }

    // String[]
    if (javaClass.equals(stringArrayClass==null 
                         ? stringArrayClass=classOf("[Ljava.lang.String;")
                         : stringArrayClass
                        )
       )
    {
      // Splitting uses the space character only, and StringTokenizer skips empty tokens, so "a  b
      // c" gives {"a","b","c"} and a null value gives an empty array.
      Vector vector = new Vector();

      if (value != null)
      {
        StringTokenizer tok = new StringTokenizer(value, " ");
        while (tok.hasMoreTokens()) 
        {
          String token = tok.nextToken();
          vector.add(token);
        }
      }

      String[] tokens = new String[ vector.size() ];
      // toArray into a correctly sized array fills and returns that array, typed as String[].
      return (String[]) vector.toArray(tokens);
    }

    // byte[]
    if (javaClass.equals(byteArrayClass==null 
                         ? byteArrayClass=classOf("[B")
                         : byteArrayClass
                        )
       )
    {
      // Without props or an XML type no bytes are produced and null is returned.
      byte[] inBytes = null;

      if (props != null)
      {
        String xmlType = props.getXmlType();
        if (xmlType != null)
        {
          String encoding = null;
          // Only the two XML Schema binary types select an encoding name for Binary.
          if (xmlType.equals("http://www.w3.org/2001/XMLSchema:base64Binary"))
            encoding = "BASE64";
          else
          if (xmlType.equals("http://www.w3.org/2001/XMLSchema:hexBinary"))
            encoding = "HEX";

          try
          {
            com.sap.aii.af.sdk.xi.lang.Binary binary = null;
            // A null value gives the bytes of a Binary built with no arguments; a non-null value
            // of any other XML type leaves binary null, so the method returns null.
            if (value == null)
              binary = new com.sap.aii.af.sdk.xi.lang.Binary();
            else if (encoding != null) 
              binary = new com.sap.aii.af.sdk.xi.lang.Binary(value, encoding);
            if (binary != null)
              inBytes = binary.toByteArray();
          }
          catch (UnsupportedEncodingException ex)
          {
          }
        }
      }

      // An UnsupportedEncodingException from Binary also leaves inBytes null.
      return inBytes;
    }

    // Classes with no branch here, such as java.util.Date or a user type, give null.
    return null;
  }


  /**
   * Converts the given value into its XML string representation, applying
   * the restrictions and XML type of the given properties.
   */
  static final synchronized String valueAsString(Object value, XsdlProperties props)
  {
    if (value == null)
      return null;

    String result = null;

    // String, Integer, Byte, Short, Long, Float, Double, Boolean, BigInteger,
    // BigDecimal
    if (value instanceof String ||
        value instanceof Integer ||
        value instanceof Byte ||
        value instanceof Short ||
        value instanceof Long ||
        value instanceof Float ||
        value instanceof Double ||
        value instanceof Boolean ||
        value instanceof BigInteger ||
        value instanceof BigDecimal
       )
    {
      // toString supplies the text; for example a BigDecimal created from "1E+3" prints as "1E+3",
      // and that text is what the enumeration check sees.
      result = value.toString();
    }

    if (result != null)
    {
      if (props != null)
      {
        XsdlTypeRestrictions restrictions = props.getRestrictions();
        if (restrictions != null)
        {
          Set enumeration = restrictions.getEnumeration();
          if (enumeration != null && enumeration.isEmpty() == false)
          {
            // As in getInstance, the value must match an enumeration entry after whitespace
            // collapsing.
            String normResult = whiteSpaceCollapse(result);
            if (enumeration.contains(normResult) == false)
              throw EnumerationType.createIllegalArgumentException(props.getName(), normResult);
          }

          // Scaling comes after the enumeration check, so the check sees the unscaled text:
          // BigDecimal 1.5 with fractionDigits 2 is checked as "1.5" and returned as "1.50".
          if ((value instanceof String) == false)
          {
            if (value instanceof BigDecimal)
            {
              BigInteger scale = restrictions.getFractionDigits();
              if (scale != null)
              {
                int intScale = scale.intValue();
                value = ((BigDecimal) value).setScale(intScale);
                result = value.toString();
              }
            }
          }
        }
      }

      return result;
    }

    // Calendar
    if (value instanceof Calendar)
    {
      // Without a recognised XML type the Calendar is not formatted and null is returned.
      SimpleDateFormat dateFormat = null;
      String           xmlType = null;

      if (props != null)
      {
        xmlType = props.getXmlType();
        if (xmlType != null) 
          dateFormat = getDateFormat(xmlType);
      }

      if (dateFormat != null)
      {
        // Only the instant is taken from the Calendar; formatting uses the shared format's zone,
        // not the Calendar's own zone.
        Date date = ((Calendar) value).getTime();    
        // time and dateTime output gets the fraction digits that are needed plus the offset that
        // the format's zone has at that value. This switches the shared format's pattern until its
        // next getDateFormat call.
        if (xmlType != null && xmlType.endsWith("ime"))
        {
          dateFormat = getDateFormatWithMSec(dateFormat, xmlType, date);
          StringBuffer buf = new StringBuffer( dateFormat.format(date) );
          // getOffset(long) includes any daylight saving in effect at that instant, so one zone
          // can print different offsets in winter and summer; a zero offset prints as "Z".
          buf.append(getOffsetString(dateFormat.getTimeZone().getOffset(date.getTime())));
          return buf.toString();
        }
        // Other types, such as date or gYear, are written without a fraction or offset.
        return dateFormat.format(date);
      }

      return null;
    }

    // java.sql.Date or java.sql.Time
    if (value instanceof java.sql.Date || value instanceof Time)
    {
      SimpleDateFormat dateFormat = null;
      String           xmlType = null;

      if (props != null)
      {
        xmlType = props.getXmlType();
        if (xmlType != null) 
           dateFormat = getDateFormat(xmlType);
      }

      if (dateFormat != null)
      {
        // Time values and dateTime types get the fraction and offset suffix, as Calendar does;
        // getDateFormatWithMSec re-patterns the shared format first.
        if (value instanceof Time || 
            (xmlType != null && xmlType.indexOf("dateTime") > 0))
        {
          dateFormat = getDateFormatWithMSec(dateFormat, xmlType, (Date) value);
          StringBuffer buf = new StringBuffer( dateFormat.format((Date) value) );
          buf.append(getOffsetString(dateFormat.getTimeZone().getOffset(((Date) value).getTime())));
          return buf.toString();
        }
        else if (xmlType != null && xmlType.indexOf("duration") > 0)
        {
          // The sign of the stored instant selects the pattern tested next.
          long msecs = ((java.sql.Date) value).getTime();

          // A negative instant is written with the literal "-P" pattern, which matches the leading
          // '-' handling in getInstance.
          SimpleDateFormat durationFormat = (msecs >= 0 ? 
                                             dateFormat : 
                                             new SimpleDateFormat("'-P'yyyy'Y'MM'M'dd'DT'HH'H'mm'M'ss.SSS'S'")
                                            );
          durationFormat.setTimeZone(timeZoneUTC);
          String valueString = durationFormat.format(value);
          return valueString;
        }

        // Remaining SQL values, such as a java.sql.Date with a date type, print without a fraction
        // or offset.
        return dateFormat.format((Date) value);      
      }

      return null;
    }

    int i;

    // String[] 
    if (value instanceof String[])
    {
      // Items are joined with single spaces, the reverse of the split in getInstance: {"a","b"}
      // gives "a b". A separator is added only once the buffer is non-empty, so empty leading
      // items add nothing.
      StringBuffer buf = new StringBuffer();

      for (i=0; i < ((String[]) value).length; i++)
      {
        if (buf.length() > 0) buf.append(' ');
        buf.append( ((String[]) value)[i] );
      }

      return new String(buf);
    }

    // byte[]
    if (value instanceof byte[] && props != null)
    {
      // An XML type other than base64Binary or hexBinary leaves result null.
      String xmlType = props.getXmlType();
      if (xmlType != null)
      {
        if (xmlType.equals("http://www.w3.org/2001/XMLSchema:base64Binary"))
           result = Binary.toBase64String( (byte[]) value );
        else
        if (xmlType != null && xmlType.equals("http://www.w3.org/2001/XMLSchema:hexBinary"))
           result = Binary.toHexString( (byte[]) value );
      }
   
      return result;
    }
     
    // Any other object type, including java.util.Date and a byte array without props, gives null.
    return null;
  }


  /**
   * Maps an XML type name to a shared SimpleDateFormat by substring tests, so the test order
   * matters. "dateTime" is tested before "date", "gMonthDay" before "gMonth" and "gYearMonth"
   * before "gYear", because each shorter name is contained in the longer one. The time and
   * dateTime formats get their pattern and default zone reset on every call, since the converters
   * change both; the other formats are created once and returned as they are. A null or unmatched
   * name gives null.
   */
  private static SimpleDateFormat getDateFormat(String xmlType)
  {
    if (xmlType == null)
      return null;

    if (xmlType.indexOf("time") >= 0) 
    {
      synchronized (lock)
      {
        if (timeFormat == null)
          timeFormat = new SimpleDateFormat("HH:mm:ss");
        else
          timeFormat.applyPattern("HH:mm:ss");

        timeFormat.setTimeZone(timeZoneThis);
      }

      return timeFormat;
    }

    if (xmlType.indexOf("dateTime") >= 0)
    {
      synchronized (lock)
      {
        if (dateTimeFormat == null)
          dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        else
          dateTimeFormat.applyPattern("yyyy-MM-dd'T'HH:mm:ss");

        dateTimeFormat.setTimeZone(timeZoneThis);
      }

      return dateTimeFormat;
    }

    if (xmlType.indexOf("date") >= 0) 
    {
      synchronized (lock)
      {
        if (dateFormat == null)
          dateFormat = new SimpleDateFormat("yyyy-MM-dd");
      }

      return dateFormat;
    }

    if (xmlType.indexOf("gDay") >= 0) 
    {
      synchronized (lock)
      {
        if (gDayFormat == null)
          gDayFormat = new SimpleDateFormat("---dd");
      }

      return gDayFormat;
    }

    if (xmlType.indexOf("gMonthDay") >= 0) 
    {
      synchronized (lock)
      {
        if (gMonthDayFormat == null)
          gMonthDayFormat = new SimpleDateFormat("--MM-dd");
      }

      return gMonthDayFormat;
    }

    if (xmlType.indexOf("gMonth") >= 0) 
    {
      synchronized (lock)
      {
        if (gMonthFormat == null)
          gMonthFormat = new SimpleDateFormat("--MM--");
      }

      return gMonthFormat;
    }

    if (xmlType.indexOf("gYearMonth") >= 0) 
    {
      synchronized (lock)
      {
        if (gYearMonthFormat == null)
          gYearMonthFormat = new SimpleDateFormat("yyyy-MM");
      }

      return gYearMonthFormat;
    }

    if (xmlType.indexOf("gYear") >= 0) 
    {
      synchronized (lock)
      {
        if (gYearFormat == null)
          gYearFormat = new SimpleDateFormat("yyyy");
      }

      return gYearFormat;
    }

    if (xmlType.indexOf("duration") >= 0)  
    {
      synchronized (lock)
      {
        if (durationFormat == null)
          {
            // Every duration part is read as a calendar field, e.g. "P0001Y02M03DT04H05M06.007S";
            // UTC is fixed on creation.
            durationFormat = new SimpleDateFormat("'P'yyyy'Y'MM'M'dd'DT'HH'H'mm'M'ss.SSS'S'");
            durationFormat.setTimeZone(timeZoneUTC);
          }
      }

      return durationFormat;
    }

    return null;
  }


  /**
   * Reads digits after a '.' at pos as a fraction of a second, weighting them 100, 10 and 1: ".25"
   * gives 250 and ".007" gives 7. Later digits get weight 0, so ".1239" still gives 123. Without a
   * '.' at pos the result is 0; a null pos starts at index 0.
   */
  private static int getMSecs(String value, ParsePosition pos)
  {
    int msecs = 0;

    int len = (value == null ? 0 : value.length());
    int cur = (pos == null ? 0 : pos.getIndex());

    if (cur < len && value != null && value.charAt(cur) == '.')
    {
      cur++;

      int zif = 100;
      while (cur < len)
      {
        int zif100 = Integer.parseInt( value.substring(cur, cur+1) );
        msecs += (zif100*zif);
        zif /= 10;
        cur++;
      }

      return msecs;
    }
    return msecs;
  }


  /**
   * Same fraction reading as getMSecs, but in long arithmetic and added to time: 1000 with ".5"
   * gives 1500.
   */
  private static long getTimeWithMSec(long time, String value, ParsePosition pos)
  {
    int len = (value == null ? 0 : value.length());
    int cur = (pos == null ? 0 : pos.getIndex());

    if (cur < len && value != null && value.charAt(cur) == '.')
    {
      cur++;

      long zif = 100;
      while (cur < len)
      {
        long zif100 = Long.parseLong( value.substring(cur, cur+1) );
        time += (zif100*zif);
        zif /= 10;
        cur++;
      }

      return time;
    }

    return time;
  }


  /**
   * Rebuilds the pattern of the given format in place and returns the same object. A type name
   * containing "time" is tested first and gets the clock-only pattern.
   */
  private static SimpleDateFormat getDateFormatWithMSec(SimpleDateFormat dateFormat, String xmlType, Date time)
  {
    long timeValue = (time==null ? 0 : time.getTime());

    // The absolute value keeps the fraction test working for instants before the epoch: -1,250 %
    // 1000 is -250 in Java, but 1,250 % 1000 is 250.
    if (timeValue < 0)
      timeValue = - timeValue;

    StringBuffer dateFormatString = new StringBuffer();

    if (xmlType != null)
    {
      if (xmlType.indexOf("time") >= 0) 
        dateFormatString.append("HH:mm:ss");
      else
      if (xmlType.indexOf("dateTime") >= 0)
        dateFormatString.append("yyyy-MM-dd'T'HH:mm:ss");
    }

    // Worked example: 1234 ms leaves 234 after the whole seconds and appends ".SSS". A value with
    // no leftover milliseconds adds no fraction at all.
    if (timeValue % 1000 > 0)
      dateFormatString.append(".SSS");

    if (dateFormat != null)
      dateFormat.applyPattern(dateFormatString.toString());

    return dateFormat;
  }


  /**
   * Resolves a class by name for the lazily filled Class fields, turning ClassNotFoundException
   * into NoClassDefFoundError so callers need no checked handling; "[B" and "[Ljava.lang.String;"
   * give the byte[] and String[] classes.
   */
  static Class classOf(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException nc)
    {
      throw new NoClassDefFoundError(nc.getMessage());
    }
  }


  // get timezone offset of ThisTimeZone
    private static final TimeZone       timeZoneThis = TimeZone.getDefault();
    /**
     * UTC zone shared by the offset parsers, the duration formats and getOffsetString.
     */
    private static final TimeZone       timeZoneUTC = TimeZone.getTimeZone("UTC");
    /**
     * Shared UTC calendar used only to read hour and minute of a parsed offset, inside the
     * synchronized getInstance.
     */
    private static final Calendar       calendarUTC = Calendar.getInstance(timeZoneUTC);
 
  /**
   * Returns the offset in the form "+HH:MM" or "-HH:MM", or "Z" for no offset.
   */
  private static String getOffsetString(long timeZoneOffsetInMSec)
  {
    // The absolute offset is formatted as a clock time in UTC, and the sign comes from the literal
    // in the pattern: 19,800,000 ms gives "+05:30" and -3,600,000 gives "-01:00".
    SimpleDateFormat zoneFormat = (timeZoneOffsetInMSec >= 0 ? 
                                   new SimpleDateFormat("+HH:mm") : 
                                   new SimpleDateFormat("-HH:mm")); 
    zoneFormat.setTimeZone(timeZoneUTC);
    return (timeZoneOffsetInMSec == 0 ? "Z" : zoneFormat.format(new Time(Math.abs(timeZoneOffsetInMSec))));
  }


  /**
   * Guards creation and re-patterning of the shared SimpleDateFormat fields below. The formats
   * themselves are returned and used outside this lock, while the caller holds the XmlUtils class
   * lock.
   */
  private static Object lock = new Object();


  /**
   * Shared formats created on demand by getDateFormat. Only timeFormat and dateTimeFormat are
   * re-patterned and re-zoned there; the others keep their creation-time state plus any zone the
   * converters set on them.
   */
  private static SimpleDateFormat timeFormat = null;
  private static SimpleDateFormat dateTimeFormat = null;
  private static SimpleDateFormat dateFormat = null;
  private static SimpleDateFormat gDayFormat = null;
  private static SimpleDateFormat gMonthDayFormat = null;
  private static SimpleDateFormat gMonthFormat = null;
  private static SimpleDateFormat gYearMonthFormat = null;
  private static SimpleDateFormat gYearFormat = null;
  private static SimpleDateFormat durationFormat = null;


  /**
   * Class objects cached on first use through classOf inside getInstance; null means not yet
   * looked up.
   */
  static Class stringClass = null;
  static Class integerClass = null;
  static Class byteClass = null;
  static Class shortClass = null;
  static Class longClass = null; 
  static Class floatClass = null;
  static Class doubleClass = null;
  static Class booleanClass = null;
  static Class bigIntegerClass = null;
  static Class bigDecimalClass = null;
  static Class calendarClass = null;
  static Class sqlDateClass = null;
  static Class sqlTimeClass = null;
  static Class stringArrayClass = null;
  static Class byteArrayClass = null;
}
