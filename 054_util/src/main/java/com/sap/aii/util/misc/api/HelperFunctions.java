package com.sap.aii.util.misc.api;

import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/** This class contains a number of utility methods that are no logical
    part of any other class in the project.
*/

public abstract class HelperFunctions {


  /**
   * Pairs are put in array order, so a duplicated key keeps its last value. The same map is
   * returned for chaining.
   */
  public static Map putIntoMap(Map aMap, Object[] aKeys, Object[] aValues) {
    if (aMap == null) {
      throw new IllegalArgumentException("Parameter aMap is null!");
    }
    if (aKeys == null) {
      throw new IllegalArgumentException("Parameter aKeys is null!");
    }
    if (aValues == null) {
      throw new IllegalArgumentException("Parameter aValues is null!");
    }
    if (aKeys.length != aValues.length) {
      throw new IllegalArgumentException("Parameters aKeys and aValues differ in length: "
                                         + aKeys.length + " vs. " + aValues.length + "!");
    }
    for (int i = 0; i < aKeys.length; i++) {
      aMap.put(aKeys[i], aValues[i]);
    }

    return aMap;
  }


  /**
   * Creates an array with length <code>aToExcl - aFromIncl</code>
   * containing the elements of the input array <code>aSource</code>
   * starting at index <code>aFromIncl</code> and ending at index
   * <code>aToExcl - 1</code>
   *
   * @param aSource the input array from which the subarray should be extracted
   * @param aFromIncl starting index of the subarray (incl.)
   * @param aToExcl ending index of the subarray (excl.)
   *
   */
  public static Object[] extract(Object[] aSource, int aFromIncl, int aToExcl) {
    // The component type comes from aSource's own array type, so every element it holds fits the
    // subarray. aToExcl below aFromIncl gives
    // NegativeArraySizeException.
    Object[] lSubArray = (Object[]) Array.newInstance(aSource.getClass().getComponentType(),
                                                      aToExcl - aFromIncl);
    for (int i = 0; i < aToExcl - aFromIncl; i++) {
      lSubArray[i] = aSource[aFromIncl + i];
    }
    return lSubArray;
  }

  /**
   * This wraps a map so that put and remove can be chained; each call writes straight through to
   * the wrapped map.
   */
  public static class Cascaded {
    private Map iMap;
    private Cascaded(Map aMap) { iMap = aMap; }
    public Cascaded put(Object aKey, Object aValue) {
      iMap.put(aKey, aValue);
      return this;
    }
    public Cascaded remove(Object aKey) {
      iMap.remove(aKey);
      return this;
    }
  }

  private static class Dummy {}

  public static Cascaded cascaded(Map aMap) { return new Cascaded(aMap); }

  /**
   * A null array and null elements both print as "<null>", so {"a", null} gives "{a,<null>}" and
   * an empty array gives "{}".
   */
  public static String arrayToString(Object[] aObjects) {
    if (aObjects == null) {
      return sNullStringRepresentation;
    }

    String lResult = "{";
    for (int i = 0; i < aObjects.length; i++) {
      if (i > 0) {
        lResult += ",";
      }
      lResult += (aObjects[i] != null) ? aObjects[i].toString() : sNullStringRepresentation;
    }
    lResult += "}";

    return lResult;
  }

  public static String tupelToString(Object aObject0) { return arrayToString(new Object[] {aObject0}); }
  public static String tupelToString(Object aObject0, Object aObject1) {
    return arrayToString(new Object[] {aObject0, aObject1});
  }
  public static String tupelToString(Object aObject0, Object aObject1, Object aObject2) {
    return arrayToString(new Object[] {aObject0, aObject1, aObject2});
  }
  public static String tupelToString(Object aObject0, Object aObject1, Object aObject2, Object aObject3) {
    return arrayToString(new Object[] {aObject0, aObject1, aObject2, aObject3});
  }
  public static String tupelToString(Object aObject0, Object aObject1, Object aObject2, Object aObject3,
                                     Object aObject4) {
    return arrayToString(new Object[] {aObject0, aObject1, aObject2, aObject3, aObject4});
  }
  public static String tupelToString(Object aObject0, Object aObject1, Object aObject2, Object aObject3,
                                     Object aObject4, Object aObject5) {
    return arrayToString(new Object[] {aObject0, aObject1, aObject2, aObject3, aObject4, aObject5});
  }

  /**
   * Each entry becomes "{key,value}" in the map's iteration order, so a map with a→1 gives
   * "{{a,1}}".
   */
  public static String mapToString(Map aMap) {
    String[] lEntries = new String[aMap.size()];
    Iterator lIterator = aMap.entrySet().iterator();
    for (int lEntryIndex = 0; lIterator.hasNext(); ) {
      Map.Entry lEntry = (Map.Entry) lIterator.next();
      lEntries[lEntryIndex++] = tupelToString(lEntry.getKey(), lEntry.getValue());
    }
    return arrayToString(lEntries);
  }

  /**
   * Class.forName also initializes the class. Only ClassNotFoundException is caught, so linkage or
   * initializer errors propagate.
   */
  public static boolean existsClass(String aClassName) {
    try {
      Class.forName(aClassName);
      return true;
    } catch (ClassNotFoundException lException) {
      return false;
    }
  }

  private static final String sNullStringRepresentation = "<null>";


  /**
   * This is a lexicographic comparison of signed bytes, so (byte) 0x80 (-128) sorts before 0x01. A
   * proper prefix is smaller: {1} < {1,2}. A null on either side gives false.
   */
  public static boolean lessThan(byte[] aFirstOperand, byte[] aSecondOperand) {
    if ((aFirstOperand == null) || (aSecondOperand == null)) {
      return false;
    }
    for (int i = 0; i < aFirstOperand.length; i++) {
      if (i < aSecondOperand.length) {
        if (aFirstOperand[i] < aSecondOperand[i]) {
          return true;
        }
        if (aFirstOperand[i] > aSecondOperand[i]) {
          return false;
        }
      } else {
        return false;
      }
    }
    return (aFirstOperand.length < aSecondOperand.length);
  }

  /**
   * Two nulls give 0. When exactly one operand is null, lessThan is false, so the result is 1 in
   * both argument orders.
   */
  public static int compareTo(byte[] aFirstOperand, byte[] aSecondOperand) {
    if (Arrays.equals(aFirstOperand, aSecondOperand)) {
      return 0;
    }
    return lessThan(aFirstOperand, aSecondOperand) ? -1 : 1;
  }


  public static IGUID createGuidFromHexString(String aGuid) {
    try {
      return GUIDFactory.getInstance().parseHexGUID(aGuid);
    } catch (GUIDFormatException lException) {
      // Only the message of the checked format exception is kept in the runtime exception.
      throw new BaseRuntimeException(lException.getMessage());
    }
  }


  /**
   * Converts a throwable instance into a string, encloding
   * information about the exceptions message and its stack trace.
   *
   * @param aThrowable the throwable to "stringify".
   * @return the contents of the throwable instance as string.
   */
  public static String getThrowableAsString(Throwable aThrowable) {
    return
        "Message: " + aThrowable.getMessage() +
        "\nStacktrace:\n" + getStackTraceAsString(aThrowable);
  }

  /**
   * Converts a throwable instance's stacktrace into a string.
   *
   * @param aThrowable the throwable whose stacktrace is "stringified".
   * @return the stacktrace as String instance.
   */
  public static String getStackTraceAsString(Throwable aThrowable) {
    StringWriter lStringWriter = new StringWriter();
    PrintWriter lPrintWriter = new PrintWriter(lStringWriter);
    aThrowable.printStackTrace(lPrintWriter);
    lPrintWriter.flush();
    lStringWriter.flush();
    return lStringWriter.toString();
  }

  /**
   * Creates a string consisting of the given character.
   *
   * @param aCharacter the character to use.
   * @param aCount the desired length of the resulting string.
   * @return the character repeated for the given number of times.
   */
  public static String createString(char aCharacter, int aCount) {
    // A negative aCount gives "" as well.
    if (aCount <= 0) {
      return "";
    }
    char[] lCharacters = new char[aCount];
    Arrays.fill(lCharacters, aCharacter);
    return new String(lCharacters);
  }

  /**
   * Creates a string consisting of the given string repeated the given
   *  number of times.
   *
   * @param aString the string to use.
   * @param aCount the number of repetitions of the string.
   * @return the string, repeated for the given number of times.
   */
  public static String createString(String aString, int aCount) {
    if (aString == null) {
      return null;
    }
    StringBuffer lString = new StringBuffer();
    // A zero or negative count yields "".
    while (aCount-- > 0) {
      lString.append(aString);
    }
    return lString.toString();
  }

  /**
   * Test routine.
   *
   * @param args not used
   */
  public static void main(String[] args) {
    final String lText = HelperFunctions.createString("0123456789", 10);
    System.out.println(lText);
    final String lWrappedText = HelperFunctions.wrapString(lText, "\n", 10);
    System.out.println(lWrappedText);
  }

  /**
   * Converts a string into a new string in which line breaks
   * are inserted at regular intervals. For example, if you input an
   * "AAAAAAAAAA" text, with a line break sequence "BB" and a break
   * interval of 5, you will get "AAAAABBAAAAA".
   *
   * @param aText the text to wrap.
   * @param aLineBreakSequence the sequence of characters to use on output
   *     for a line break.
   * @param aBreakInterval the desired line length.
   * @return the wrapped text.
   */
  public static String wrapString(
      String aText, String aLineBreakSequence, int aBreakInterval) {
    // An empty text gives "". When aBreakInterval is 0 and the text has two or more characters, %
    // throws ArithmeticException. For example, "abcdefg" with "|" and 3 gives "abc|def|g", with no
    // trailing break.
    if ((aText == null) || (aLineBreakSequence == null) || ("".equals(aLineBreakSequence))) {
      return null;
    }
    StringBuffer lWRappedText = new StringBuffer();
    for (int i = 0; i < aText.length(); i++) {
      if ((i > 0) && ((i % aBreakInterval) == 0)) {
        lWRappedText.append(aLineBreakSequence);
      }
      lWRappedText.append(aText.charAt(i));
    }
    return lWRappedText.toString();
  }

  /**
   * Converts arguments into string. A util method.
   * The method wraps the functionality of ...MesageFormat class.
   * The given arguments have to match the pattern in the base string.
   *
   * @param aBaseString the base string with pattern.
   * @param aArguments arguments to be inserted into the base string as
   *     specefied by the pattern.
   * @return the converted string.
   */
  public static String fillInArguments(String aBaseString, Object[] aArguments) {
    // MessageFormat rules apply: a literal single quote must be doubled, and numbers and dates use
    // the default locale.
    java.text.MessageFormat lMessageFormat = new MessageFormat("");
    lMessageFormat.applyPattern(aBaseString);
    return lMessageFormat.format(aArguments);
  }

  /**
   * The note is appended after the cut, so the result can exceed aMaxLength. With aMaxLength 0, ""
   * is returned without a note.
   */
  public static String trunc(String aString, int aMaxLength, boolean aAppendNoteIfTruncated) {
    if (aString == null) return null;
    if (aMaxLength < 0) throw new BaseRuntimeException("aMaxLength < 0");
    if (aMaxLength == 0) return "";
    String lTrunc = (aString.length() <= aMaxLength) ? aString : aString.substring(0, aMaxLength);
    if (aAppendNoteIfTruncated && lTrunc.length() != aString.length()) {
      String lNote = " ... (truncated, original length was " + aString.length() + ")";
      lTrunc += lNote;
    }
    return lTrunc;
  }

    /**
     * UTILITY METHOD: Derives a uniform key for the given
     * input string elements, restricted to a maximum length.
    * The following rules will be applied:<ol>
    *   <li>The elements in the array aKeyElements will be concatenated,
    *       separated by the '|' sign.
    *   <li>If the length of the concatenated string is larger than
    *       aMaxLength - 10, the overlapping string will be cut out
    *       and the hash code of this cut out string will be calculated.
    *   <li>The first aMaxLength - 10 symbols of the concatenated string
    *       and an upper case hexadecimal representation of the hash value
    *       will be appended, separated by "..".
    * </ol>
     * @param aKeyElements array of key elements
     * @param aMaxLength maximum length of the key, at least 10
     * @return normalized (or shortcutted) key
     */
  public static String deriveUniformKey(String[] aKeyElements, int aMaxLength) {

    // The value 10 is accepted and leaves no text before the "..", only the hash.
    if (aMaxLength < 10) {
      throw new IllegalArgumentException("Parameter aMaxLength is " + aMaxLength
        + " - it must be larger than 10!");
    }

    // Ten characters are reserved for ".." plus at most 8 hex digits. For example, with aMaxLength
    // 20, "abcdefghij|klm" gives "abcdefghij.." plus the hex hash of "|klm". toHexString drops
    // leading zeros, so the hash part is 1 to 8 characters and the key never exceeds aMaxLength.
    int lMaxEffectiveLength = aMaxLength - 10;
    int lHashLength = 8;
    StringBuffer lConcatenation = new StringBuffer();
    for (int i = 0; i < aKeyElements.length; i++) {
      if (i > 0) {
        lConcatenation.append('|');                 // to separate entries
      }
      // A null element is appended as "null", and the elements themselves are not escaped, so
      // {"a|b"} and {"a","b"} give the same key.
      lConcatenation.append(aKeyElements[i]);
    }

    if (lConcatenation.length() > lMaxEffectiveLength) {
      String lEffective = lConcatenation.substring(0, lMaxEffectiveLength);

      String lRemainder = lConcatenation.substring(lMaxEffectiveLength,
                                                            lConcatenation.length());
      String lHash = Integer.toHexString(lRemainder.hashCode()).toUpperCase(Locale.ENGLISH);
      return lEffective + ".." + lHash;
    } else {
      return lConcatenation.toString();
    }
  }

  /**
   * Generates a string with the right aligned text
   *
   * @param aText
   * @param aWidth
   * @param aPaddingCharacter
   * @return the created right aligned string
   */
   public static String rightAlign(String aText, int aWidth, char aPaddingCharacter) {
     // When the text is longer than aWidth, or of equal length, no padding is added and the text is
     // not cut.
     return HelperFunctions.createString(aPaddingCharacter, aWidth - aText.length()) + aText;
   }

  /**
   * Generates a string with the right aligned number
   *
   * @param aNumber
   * @param aWidth
   * @param aPaddingCharacter
   * @return the created right aligned string
   */
   public static String rightAlign(int aNumber, int aWidth, char aPaddingCharacter) {
     return rightAlign(String.valueOf(aNumber), aWidth, aPaddingCharacter);
   }

}
