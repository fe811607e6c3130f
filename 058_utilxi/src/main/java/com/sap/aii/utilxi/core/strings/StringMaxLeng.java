package com.sap.aii.utilxi.core.strings;

import java.io.Serializable;

public class StringMaxLeng implements Serializable, Comparable, Cloneable {
  private static final long serialVersionUID = 42L;

  private int maxLeng = 0;

  protected String s;

  public StringMaxLeng(int maxLeng) {
    this.maxLeng = maxLeng;
    s = "";
  }

  /**
    @param maxLeng     maximum permitted number of characters.
    @exception StringTooLongException if the length of <code>s</code> 
    exceeds maxLeng.
   */
  public StringMaxLeng(String s, int maxLeng) throws StringTooLongException {
    // Trailing blanks are dropped before the length check, so "AB  " fits a maximum of 2.
    s = StringUtil.removeTrailingBlanks(s);
    if (s.length() > maxLeng)
      throw new StringTooLongException(s, maxLeng);
    this.s = s;
    this.maxLeng = maxLeng;
  }

  public String toString() {
    return s;
  }

  public int length() {
    return s.length();
  }

  public int maxLength() {
    return maxLeng;
  }

  /**
   * Equality and hashCode use only the text, not maxLeng, so values with different limits can be
   * equal.
   */
  public boolean equals(StringMaxLeng o) {
    return (o != null) && s.equals(o.s);
  }

  /**  see Object.equals. */
  public boolean equals(Object o) {
    return ((o instanceof StringMaxLeng) && this.equals((StringMaxLeng)o));
  }

  /**
   An exception won't happen if o is an instance of StringMaxLeng.
   @throws ClassCastException
   */
  public int compareTo(Object o)
      throws ClassCastException {
    if (o instanceof StringMaxLeng)  // (null is rejected as well)
             return s.compareTo(o.toString()); // so we can compare StringMaxLengs
    // having different maxLeng,
    // too.

    else
      throw new ClassCastException();
  }

  /**
   @exception StringTooLongException if the result would exceed the maximum length and cut is false.
   */
  public void append(String str, boolean cut)
      throws StringTooLongException {
    // Remaining capacity; it is measured against str after its trailing blanks are removed.
    int r = maxLeng - length();
    str = StringUtil.removeTrailingBlanks(str);
    if (r < str.length()) {
      if (! cut)
        throw new StringTooLongException(s.concat(str), maxLeng);
      // With cut set, only the first r characters are kept, e.g. maxLeng 5, "abc" plus "defg"
      // gives "abcde".
      s = s.concat(str.substring(0, r));
    }
    else {
      s = s.concat(str);
    }
  }

  /**
   @return false if the string was too long and therefore cut.
   */
  public boolean append(String str) {
    boolean b = true;
    boolean c = false;
    while (b) {
      b = false;
      try {
        // First attempt without cutting; on overflow the loop repeats once with cut on, which
        // cannot throw, so the loop ends.
        append(str, c);
      }
      catch (StringTooLongException e) {
        c = true;
        b = true;
      }
    }
    return ! c;
  }

  public int hashCode() {
    return s.hashCode();
  }
}
