package com.sap.aii.ib.bom.flib;

/**
 * Interval class to hold low and high value of interval. The boundaries of the interval are
 * filled in the constuctor and cannot changed afterwards. The class is immutable.
 */
public final class Interval {
  private final int low;
  private final int high;

  /**
   * Creates an Interval. All values of the interval must not be negative.
   * 
   * @param lowValue
   *          the lower barrier of the intervall.
   * @param highValue
   *          the higher barrier of the intervall.
   */
  Interval(int lowValue, int highValue) {
    // Accepted ranges are 0 <= low <= high, so a single point such as [3,3] is valid.
    if (lowValue < 0)
      throw new IllegalArgumentException("low value " + lowValue + " must not be negative.");
    if (highValue < 0)
      throw new IllegalArgumentException("high value " + highValue + " must not be negative.");
    if (lowValue > highValue)
      throw new IllegalArgumentException("low value " + lowValue + " is greater than high value "
          + highValue);
    this.low = lowValue;
    this.high = highValue;
  }

  /**
   * Getter for the lower interval value.
   * 
   * @return the lower interval value.
   */
  public int getLowValue() {
    return this.low;
  }

  /**
   * Getter for the higher interval value.
   * 
   * @return the higher interval value.
   */
  public int getHighValue() {
    return this.high;
  }

  /**
   * Checks whether an additional value is inside the interval.
   * 
   * @param value
   *          the additonal value which is to test.
   * @return if the value is inside the intervall.
   */
  public boolean contains(int value) {
    // Both bounds are inclusive: [2,5] contains 2 and 5 but not 6.
    if ((value >= this.low) && (value <= high))
      return true;
    return false;
  }

  /**
   * Returns the String representation of the interval in the following way: [low,high].
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append('[');
    sb.append(this.low);
    sb.append(',');
    sb.append(high);
    sb.append(']');
    return sb.toString();
  }

}
