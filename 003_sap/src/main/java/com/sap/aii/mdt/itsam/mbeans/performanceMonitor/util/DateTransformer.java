/*
 * Converts between Date values and numeric timestamps held as BigDecimal, either 14 digits in the
 * form yyyyMMddHHmmss or the same digits with three millisecond digits after a point. Both
 * directions go through the two instance formatters, so the time zone given to the constructor or
 * to setTimeZone applies to every conversion.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateTransformer {

  /**
   * SimpleDateFormat keeps mutable state, so one instance should not convert from several threads
   * at once; if no time zone is set, both formatters use the JVM default.
   */
  private DateFormat dateFormatBigDecimalAsR3Ts = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
  private SimpleDateFormat dateFormatBigDecimalAsR3Tsl = new java.text.SimpleDateFormat("yyyyMMddHHmmss.SSS");

  public static final String TIMESTAMP_FORMAT = "yyyyMMddHHmmss";
  public static final String TIMESTAMPL_FORMAT = "yyyyMMddHHmmss.SSS";

  public DateTransformer() {
    this(null);
  }

  public DateTransformer(TimeZone timezone) {
    if (timezone != null) {
      this.dateFormatBigDecimalAsR3Ts.setTimeZone(timezone);
      this.dateFormatBigDecimalAsR3Tsl.setTimeZone(timezone);
    }
  }

  public void setTimeZone(TimeZone timezone) {
    if (timezone == null) {
      timezone = TimeZone.getDefault();
    }
    this.dateFormatBigDecimalAsR3Ts.setTimeZone(timezone);
    this.dateFormatBigDecimalAsR3Tsl.setTimeZone(timezone);
  }

  public BigDecimal DateToR3TimestampAsBigDecimal(Date date) {
    // Years below 1000 give leading zeros, which BigDecimal drops; R3TimestampAsBigDecimalToDate
    // pads them back.
    return new BigDecimal(this.dateFormatBigDecimalAsR3Ts.format(date));
  }

  private String createStringConst(int prefixLength) {
    char[] charArr = new char[prefixLength];
    for (int i = 0; i < prefixLength; i++) {
      charArr[i] = '0';
    }
    return String.valueOf(charArr);
  }

  public Date R3TimestampAsBigDecimalToDate(BigDecimal BigDecimalAsR3Ts) {
    String bigDecimalAsString = BigDecimalAsR3Ts.toString();
    int indexOfDecimalSign = bigDecimalAsString.indexOf(".");
    if (indexOfDecimalSign == -1) {
      indexOfDecimalSign = bigDecimalAsString.indexOf(",");
    }

    String bigDecimalAsStringforR3TS;

    if (indexOfDecimalSign == -1) {
      // Restores leading zeros that BigDecimal dropped, so 1 becomes 00000000000001; more than 14
      // digits makes the length negative, and the array allocation then throws.
      int prefixLength = TIMESTAMP_FORMAT.length() - bigDecimalAsString.length();
      bigDecimalAsStringforR3TS = createStringConst(prefixLength) + bigDecimalAsString;

      try {
        return this.dateFormatBigDecimalAsR3Ts.parse(bigDecimalAsStringforR3TS);
      } catch (ParseException e) {
        throw new RuntimeException(e.getMessage());
      }
    }

    // Keeps exactly three fraction digits: a value ending in .5 is padded to .500, and one ending
    // in .1234 is cut to .123.
    int indexOfEnd = indexOfDecimalSign + 4;
    if (bigDecimalAsString.length() < indexOfEnd) {
      bigDecimalAsStringforR3TS =
          bigDecimalAsString + createStringConst(indexOfEnd - bigDecimalAsString.length());
    } else {
      bigDecimalAsStringforR3TS = bigDecimalAsString.substring(0, indexOfEnd);
    }
    // Pads the integer part on the left to 14 digits, as in the whole-number case.
    int prefixLength = TIMESTAMP_FORMAT.length() - indexOfDecimalSign;
    bigDecimalAsStringforR3TS = createStringConst(prefixLength) + bigDecimalAsStringforR3TS;
    try {
      return this.dateFormatBigDecimalAsR3Tsl.parse(bigDecimalAsStringforR3TS);
    } catch (ParseException e) {
      // Only the parse message is carried over; the ParseException itself is not attached as the
      // cause.
      throw new RuntimeException(e.getMessage());
    }
  }

  public BigDecimal DateToR3TimestamplAsBigDecimal(Date date) {
    // A BigDecimal built from this string keeps scale 3, so a value ending in .120 keeps its
    // trailing zero.
    return new BigDecimal(this.dateFormatBigDecimalAsR3Tsl.format(date));
  }

}
