package com.sap.aii.utilxi.xsd.validator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * subclass of java.util.Date.
 * 
 * Additional XSD specific attributes:
 * <UL>
 * <LI>int millis: fractions of a second in nanoseconds
 * <LI>int epoch: sign of the year (1 = AD, -1 = BC)
 * </UL>
 * 
 */
public class XsdDate extends Date {

	private static final long serialVersionUID = 42L;

  // sign of the year: 1 = AD, -1 = BC
  private int epoch = 1;

  // fraction of a second in nanoseconds
  private int millis = 0;


  /**
   * This single SimpleDateFormat is shared by every instance.
   */
  private static DateFormat formatter = new SimpleDateFormat(
      "yyyy-MM-dd HH:mm:ss");

  /**
   * Constructor.
   * 
   * @see java.util.Date
   */
  public XsdDate() {
    super(roundMillis(System.currentTimeMillis()));
  }

  /**
   * Make millis == 0.
   * Millseconds are stored in
   * separate field
   */
  private static long roundMillis(long ms) {
    // Truncates toward zero to whole seconds. For example, 1234567 becomes 1234000 and -1500
    // becomes -1000. The sub-second part is kept only in millis.
    return (ms/1000)*1000;
  }

  /**
   * Constructor.
   * 
   * @see java.util.Date
   * @param int epoch: sign of the year (1 = AD, -1 = BC)
   * @param long date: milliseconds since 01/01/1970:00:00:00:000GMT
   * @param int millis: the fraction of a second in nanoseconds
   */
  public XsdDate(int epoch, long date, int millis) {
    super(roundMillis(date));
    this.epoch = epoch;
    // The sign is dropped, because the era is carried by epoch alone.
    this.millis = Math.abs(millis);

  }

  /**
   * Get epoch.
   * 
   * @return int epoch
   */
  public int getEpoch() {
    return epoch;
  }

  /**
   * Get millis.
   * 
   * @return int millis
   */
  public int getMillis() {
    return millis;
  }

  /**
   * Prints the Date in a human readable form.
   * 
   * @return String human readable form
   */
  @Override
  public String toString() {
    if (formatter == null) {
      return "";
    }
    String ret = formatter.format(this);
    if (epoch == -1) {
      ret = "-" + ret;
    }
    if (millis != 0) {
      String sms = Integer.toString(millis);
      // Pads to nine digits and then strips trailing zeros. For example, 5000000 becomes
      // "005000000" and then "005", which prints as ".005".
      while (sms.length() < 9) {
        sms = "0" + sms;
      }

      while(sms.endsWith("0")) {
        sms = sms.substring(0, sms.length()-1);
      }
      ret = ret + "." + sms;
    }
    return ret;
  }

  /**
   * Check for equality.
   * 
   * @return boolean result
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof XsdDate)) {
      return false;
    }
    if ( super.getTime() ==  ((XsdDate)obj).getTime()
       && epoch == ((XsdDate)obj).getEpoch()
       && millis == ((XsdDate)obj).getMillis()) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses only the whole-second time, so dates that differ only in epoch or millis collide but
    // still keep the equals/hashCode contract.
    return super.hashCode();
  }

  /**
   * Compare this Date with another date using the Date deviated compareTo
   * method
   * 
   * @return int result: comparison value
   * @see java.util.Date
   * @param Date
   *          anotherDate
   */
  @Override
  public int compareTo(Date anotherDate) {
    // Throws ClassCastException for a plain Date.
    return compareTo((XsdDate) anotherDate);
  }

  /**
   * Compare this Date with another date using the Date deviated compareTo
   * method
   * 
   * @return int result: comparison value
   * @see java.util.Date
   * @param XsdDate
   *          anotherDate
   */
  public int compareTo(XsdDate anotherDate) {

    if (epoch != anotherDate.getEpoch() 
        || millis != anotherDate.getMillis()) {
      if (epoch != anotherDate.getEpoch()) {
        // Any BC date orders before any AD date, whatever the time values are.
        return epoch == -1 ? -1 : 1;
      } else {
        int res = super.compareTo(anotherDate);
        if (res == 0) {
          // Equal times with different millis are never equal. The result is then mirrored for BC.
          res = millis < anotherDate.getMillis() ? -1 : 1;
        }
        return epoch == -1 ? -res : res;

      }
    }
    // Multiplying by epoch reverses the ordering for BC years.
    return super.compareTo(anotherDate) * epoch;
  }

}
