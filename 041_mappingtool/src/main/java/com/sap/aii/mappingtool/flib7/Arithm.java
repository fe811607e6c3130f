/*
 * Arithmetic functions on decimal strings. Inputs are trimmed and parsed by toBigDecimal, which
 * rethrows parse failures as FunctionException. Most results are formatted by
 * toString(BigDecimal), which strips trailing zeros. power and sqrt work in double instead and use
 * toString(double). div and inv round to 17 significant digits through DEFAULT_CONTEXT.
 */
package com.sap.aii.mappingtool.flib7;

import com.sap.aii.mappingtool.tf7.FunctionException;
import com.sap.aii.mappingtool.tf7.rt.Container;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public final class Arithm
{
  /** Significant digits */
  private static final int SIGNIFICANT_DIGITS = 17;

  public static final MathContext DEFAULT_CONTEXT = new MathContext(SIGNIFICANT_DIGITS);

  public static BigDecimal toBigDecimal(String s)
  {
    s = s.trim();
    try
    {
      return new BigDecimal(s);
    } catch (NumberFormatException e)
    {
      throw new FunctionException(RB_Functions.ARITHM_CANNOT_CAST(s), e);
    }
  }

  public static double toDouble(String s)
  {
    s = s.trim();
    try
    {
      return Double.parseDouble(s);
    } catch (NumberFormatException ex)
    {
      throw new FunctionException(RB_Functions.ARITHM_CANNOT_CAST(s), ex);
    }
  }

  /**
   * Trailing zeros go first, so "1.500" prints "1.5"; "100" strips to 1E+2 with scale -2, which is
   * reset to scale 0 so it prints "100".
   */
  public static String toString(BigDecimal bd)
  {
    bd = bd.stripTrailingZeros();
    if (bd.scale() < 0) // negative scale - show as plain integer
    {
      bd = bd.setScale(0);
    }
    String res;
    // With a non-negative scale, toEngineeringString adds an exponent only when the adjusted
    // exponent is below -6, so 1.23456789012345678 stays plain.
    if (bd.precision() <= SIGNIFICANT_DIGITS)
    {
      res = bd.toPlainString();
    } else
    {
      res = bd.toEngineeringString(); // too many digits - exponent notation
    }
    return res;
  }

  public static String toString(double d)
  {
    // Whole values within int range print without a fraction, so 9.0 gives "9". Values beyond int
    // range fail the comparison because the cast saturates, so 1e10 gives "1.0E10".
    if (d == (int) d)
    {
      return Integer.toString((int) d);
    } else
    {
      return Double.toString(d);
    }
  }

  public String add(String a1, String a2, Container container)
  {
    return toString(toBigDecimal(a1).add(toBigDecimal(a2)));
  }

  public String subtract(String a1, String a2, Container container)
  {
    return toString(toBigDecimal(a1).subtract(toBigDecimal(a2)));
  }

  public String mul(String a1, String a2, Container container)
  {
    return toString(toBigDecimal(a1).multiply(toBigDecimal(a2)));
  }

  /**
   * Divides with a precision of {@link #SIGNIFICANT_DIGITS} significant digits.
   */
  public String div(String a1, String a2, Container container)
  {
    // For example, 1 divided by 3 gives 0.33333333333333333 with 17 threes; a zero divisor makes
    // BigDecimal throw ArithmeticException rather than FunctionException.
    return toString(toBigDecimal(a1).divide(toBigDecimal(a2), DEFAULT_CONTEXT));
  }

  public String max(String a1, String a2, Container container)
  {
    return toString(toBigDecimal(a1).max(toBigDecimal(a2)));
  }

  public String min(String a1, String a2, Container container)
  {
    return toString(toBigDecimal(a1).min(toBigDecimal(a2)));
  }

  public String power(String a1, String a2, Container container)
  {
    // Computed in double, so 2 to the power 10 gives 1024.0 and prints as "1024".
    return toString(Math.pow(toDouble(a1), toDouble(a2)));
  }

  public String sqr(String a1, Container container)
  {
    BigDecimal decimal = toBigDecimal(a1);
    return toString(decimal.multiply(decimal));
  }

  public String sqrt(String a1, Container container)
  {
    // A negative input gives NaN, which prints as "NaN".
    return toString(Math.sqrt(toDouble(a1)));
  }

  public String inv(String a1, Container container)
  {
    return toString(BigDecimal.ONE.divide(toBigDecimal(a1), DEFAULT_CONTEXT));
  }

  public String sign(String a1, Container container)
  {
    return String.valueOf(toBigDecimal(a1).signum());
  }

  public String neg(String a1, Container container)
  {
    return toString(toBigDecimal(a1).negate());
  }

  public String less(String a1, String a2, Container container)
  {
    return Bool.toString(toBigDecimal(a1).compareTo(toBigDecimal(a2)) < 0);
  }

  public String greater(String a1, String a2, Container container)
  {
    return Bool.toString(toBigDecimal(a1).compareTo(toBigDecimal(a2)) > 0);
  }

  public String formatNumber(String _num, DecimalFormat _df, char _separator, Container _container)
  {
    DecimalFormatSymbols dfs = _df.getDecimalFormatSymbols();
    // The separator is set on the caller's DecimalFormat instance, so it stays in effect for later
    // uses of that same format.
    dfs.setDecimalSeparator(_separator);
    _df.setDecimalFormatSymbols(dfs);
    return _df.format(toBigDecimal(_num));
  }

  public String ceil(String a1, Container container)
  {
    return toString(toBigDecimal(a1).setScale(0, RoundingMode.CEILING));
  }

  public String floor(String a1, Container container)
  {
    return toString(toBigDecimal(a1).setScale(0, RoundingMode.FLOOR));
  }

  public String round(String a1, Container container)
  {
    // HALF_UP rounds halves away from zero: 2.5 gives 3 and -2.5 gives -3.
    return toString(toBigDecimal(a1).setScale(0, RoundingMode.HALF_UP));
  }

  public String abs(String a1, Container container)
  {
    return toString(toBigDecimal(a1).abs());
  }

  public String equalsA(String a1, String a2, Container container)
  {
    // compareTo ignores scale, so "2.0" and "2" are equal.
    return Bool.toString(toBigDecimal(a1).compareTo(toBigDecimal(a2)) == 0);
  }
}
