package com.sap.aii.utilxi.core.strings;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

/**
 * This exception is thrown when a string is tried to set that exceeds the field's maxLength.
 * 
 * <b>Init-Table-Fragment:</b>
 * <p>
 * <table border="1" cellpadding="3" ALIGN="center" summary="">
 * <tr align="center" bgcolor="#CCCCCC">
 * <td><b>Parameter #1</b></td>
 * <td><b>Parameter #2</b></td>
 * <td><b>Message Id</b></td>
 * <td><b>Message Parameters</b></td>
 * </tr>
 * <tr>
 * <td>string to set</td>
 * <td>max. length</td>
 * <td>TOO_LONG</td>
 * <td>- string to set<br>
 * - max. length</td>
 * </tr>
 * </table>
 */
public class StringTooLongException extends InvalidArgumentException {
  private static final long serialVersionUID = 42L;

  private final static String RB =
      "com.sap.aii.utilxi.misc.api.rb_exception.";

  /**
   * The message takes the whole string that was attempted and the maximum length as its
   * parameters.
   */
  public StringTooLongException(String s, int i) {
    super(new BabelMessage(
          RB + "TOO_LONG",
          s, new Integer(i)));
  }
}
