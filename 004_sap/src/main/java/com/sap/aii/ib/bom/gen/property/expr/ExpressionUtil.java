package com.sap.aii.ib.bom.gen.property.expr;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.NavigationTarget;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;

/**
 * Checks of constant expressions against the simple XSD type they are declared with.
 */
public final class ExpressionUtil {

  private static final String RB_CHECK = "com.sap.aii.ib.bom.gen.property.expr.rb_check.";

  private static final String err_const_type_mismatch = "EXPR_CONST_TYPE_MISMATCH";

  private ExpressionUtil() {
  }

  public static boolean checkConstant(int position, String value, String type, ICheckResult checkResult) {
    return checkConstant(position, value, type, checkResult, null);
  }

  /**
   * True when the constant is a valid value of the simple type (with or without "xsd:" prefix;
   * an unknown or missing type accepts any value); else an error naming the constant, its
   * position and the type is appended to the check result.
   */
  public static boolean checkConstant(int position, String value, String type, ICheckResult checkResult,
      NavigationTarget target) {
    if (isValid(value, type)) {
      return true;
    }
    // The message arguments are {0} the value, {1} the type and {2} the position; the order must
    // match the resource text.
    CheckMessage msg = new CheckMessage(new BabelMessage(RB_CHECK + err_const_type_mismatch,
        new Object[] { value, type, Integer.valueOf(position) }), Level.ERROR);
    if (target != null) {
      msg.setErrorLocation(target);
    }
    checkResult.append(msg);
    return false;
  }

  private static boolean isValid(String value, String type) {
    // A missing type accepts any value.
    if (type == null) {
      return true;
    }
    String t = type.startsWith("xsd:") ? type.substring(4) : type;
    // A null value is checked as the empty text, which the numeric, date and time types reject.
    String v = value == null ? "" : value.trim();
    try {
      if (t.equals("integer") || t.equals("int") || t.equals("long") || t.equals("short") || t.equals("byte")) {
        new BigInteger(v);
      } else if (t.equals("decimal") || t.equals("float") || t.equals("double")) {
        new BigDecimal(v);
      } else if (t.equals("boolean")) {
        // Exactly these four literals are accepted, case-sensitive, so "TRUE" fails.
        return v.equals("true") || v.equals("false") || v.equals("1") || v.equals("0");
      } else if (t.equals("date")) {
        // Date, time and dateTime take the ISO local forms, so a value with a zone offset is
        // rejected.
        LocalDate.parse(v);
      } else if (t.equals("time")) {
        LocalTime.parse(v);
      } else if (t.equals("dateTime")) {
        LocalDateTime.parse(v);
      }
      // Types not listed above, such as string, accept any value.
      return true;
    } catch (NumberFormatException e) {
      return false;
    } catch (DateTimeParseException e) {
      return false;
    }
  }
}
