/*
 * Builds runtime exceptions reporting that a string is not a legal value of a string type, each
 * carrying a BabelMessage and a subtype id. The two factory methods pick a subtype from
 * SubtypeIds, derive the message key from it with getResourceId and pass the message arguments, so
 * callers can branch on getSubtypeId instead of on the message text.
 */
package com.sap.aii.util.hmi.api;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.BaseRuntimeException;

/**
 * Constructs an exception telling that a string is not of the desired type,
 * i.e. is not a legal value for it.
 *
 * This class is immutable, thus thread-safe.
 */
public class StringInvalidException extends BaseRuntimeException
{
  private static final String sResourceBundleId =
    "com.sap.aii.util.hmi.api.rb_all";

  private static final String sPrefixOfKey = "SIX_";

  private String iSubtypeId;

  public String getSubtypeId() { return iSubtypeId; }

  /**
   * Joins bundle id, a dot, the SIX_ prefix and the subtype id, e.g. StringIsTooLong gives
   * com.sap.aii.util.hmi.api.rb_all.SIX_STRING_IS_TOO_LONG.
   */
  private static String getResourceId (String aSubtypeId)
  {
    return sResourceBundleId + "." + sPrefixOfKey + aSubtypeId;
  }

  public interface SubtypeIds
  {
    public static final String StringIsTooLong    = "STRING_IS_TOO_LONG";
    public static final String StringHasBadFormat = "STRING_HAS_BAD_FORMAT";
  }

  private StringInvalidException (String aSubtypeId, BabelMessage aMessage)
  {
    super(aMessage);
    iSubtypeId = aSubtypeId;
  }

  /**
   * Message arguments in order: label, the string, its actual length and the maximum; aString must
   * not be null because its length is taken.
   */
  public static StringInvalidException newStringIsTooLong(String aLabel,
                                                    String aString,
                                                    int    aMaxLength)
  {
    BabelMessage lMessage = new BabelMessage(
                                  getResourceId(SubtypeIds.StringIsTooLong),
                                  new String[] {aLabel,
                                                aString,
                                                String.valueOf(aString.length()),
                                                String.valueOf(aMaxLength)
                                               });
    return new StringInvalidException(SubtypeIds.StringIsTooLong, lMessage);
  }

  /**
   * Passes the label, the string and a hint about the expected format as the message arguments.
   */
  public static StringInvalidException newStringHasBadFormat(String aLabel,
                                                             String aString,
                                                             String aFormatHint)
  {
    BabelMessage lMessage = new BabelMessage(
                                  getResourceId(SubtypeIds.StringHasBadFormat),
                                  aLabel, aString, aFormatHint);
    return new StringInvalidException(SubtypeIds.StringHasBadFormat, lMessage);
  }

}
