package com.sap.aii.util.misc.api;

import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * Abstract collection of static helper functions for use by other utility classes,
 * the test classes and of course in the main code.
 */
public abstract class HelperFunctions {

  /**
   * A special string representation of a null value.
   */
  private static final String sNullStringRepresentation = "<null>";

  /**
   * Put the given keys with the given values into the given map and return that map.
   * It is checked that both arrays have the same length.
   *
   * @param aMap the given map; must not be null
   * @param aKeys the given keys
   * @param aValues the given values; its length must be the same as of <code>aKeys</code>
   * @return the given map with the new entries
   * @throws IllegalArgumentException
   */
  public static Map putIntoMap(final Map aMap, final Object[] aKeys, final Object[] aValues) {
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
      throw new IllegalArgumentException("Parameters aKeys and aValues differ in length: " +
          aKeys.length + " vs. " + aValues.length + "!");
    }

    // Later duplicate keys overwrite earlier ones; the caller's map is modified in place.
    for (int i = 0; i < aKeys.length; i++) {
      aMap.put(aKeys[i], aValues[i]);
    }

    return aMap;
  }

  /**
   * Extract a designated subsequence out of an array. If <code>aToExcl == aFromIncl</code>, the empty sequence is returned.
   *
   * @param aSource the given array
   * @param aFromIncl the given start position inside the given array; the first position has index number 0
   * @param aToExcl the given end position inside the given array
   * @return the designated subsequence out of the given array; the first element of the given array has index position
   *         0, the index number of the last element returned is aToExcl - aFromIncl - 1
   * @throws IndexOutOfBoundsException
   * @throws NullPointerException
   */
  public static Object[] extract(final Object[] aSource, final int aFromIncl, final int aToExcl) {
    // create destination array with the component type of the source array
    final Object[] lSubArray = (Object[]) Array.newInstance(aSource.getClass().getComponentType(),
        aToExcl - aFromIncl);

    // The result can hold every element the source holds. aToExcl < aFromIncl makes the array
    // size negative.
    for (int i = 0; i < aToExcl - aFromIncl; i++) {
      lSubArray[i] = aSource[aFromIncl + i];
    }

    return lSubArray;
  }

  /**
   * Dummy class as placeholder.
   */
  private static class Dummy {
  }

  /**
   * Class for a map with cascaded put and remove.
   * Instances of this class are returned by the <code>put(...)</code> and <code>remove(...)</code>
   * operations.
   */
  public static class Cascaded {
    /**
     * The map.
     */
    private Map iMap = null;

    /**
     * Constructor.
     *
     * @param aMap the given map
     */
    private Cascaded(final Map aMap) {
      // The map is kept as a reference, so every put and remove acts directly on the caller's map.
      iMap = aMap;
    }

    /**
     * Put the given pair of object into the receiver.
     *
     * @param aKey the given key; must not be null
     * @param aValue the given value; may but should not be null
     * @return the receiver
     */
    public Cascaded put(final Object aKey, final Object aValue) {
      iMap.put(aKey, aValue);
      return this;
    }

    /**
     * Remove the given stored object under the given key from the receiver.
     *
     * @param aKey the given key; must not be null
     * @return the receiver
     */
    public Cascaded remove(final Object aKey) {
      iMap.remove(aKey);
      return this;
    }
  }

  /**
   * Factory method for the <code>Cascaded</code> object.
   *
   * @param aMap the given map; must not be null
   */
  public static Cascaded cascaded(final Map aMap) {
    // A null map is not rejected here; the first put or remove fails instead.
    return new Cascaded(aMap);
  }

  //
  // ---------------------------------------------------------------------------
  //

  /**
   * Return a string representation of the content of the given array and include all entries of it.
   *
   * @param aObjects the given array of objects
   * @return the generated string representation
   */
  public static String arrayToString(final Object[] aObjects) {
    String lResult = null;
    String lElementString = null;

    if (aObjects == null) {
      lResult = sNullStringRepresentation;
    } else {
      lResult = "{";
      for (int i = 0; i < aObjects.length; i++) {
        if (i > 0) {
          lResult += ",";
        }

        // Let the array elements decide what their string represenation has to look like.
        lElementString = (aObjects[i] != null ? aObjects[i].toString() : sNullStringRepresentation);
        lResult += lElementString;
      }
      lResult += "}";
    }

    return lResult;
  }

  /**
   * Return a string representation of the value in the given tupel and includes the value for the entry there.
   *
   * @param aObject0 the given object
   * @return the generated string representation
   */
  public static String tupelToString(final Object aObject0) {
    return arrayToString(new Object[] { aObject0 });
  }

  /**
   * Return a string representation of the values in the given tupel and include those for the two entries there.
   *
   * @param aObject0 the 1st given object
   * @param aObject1 the 2nd given object
   * @return the generated string representation
   */
  public static String tupelToString(final Object aObject0, final Object aObject1) {
    return arrayToString(new Object[] { aObject0, aObject1 });
  }

  /**
   * Return a string representation of the values in the given tupel and include those for the three entries there.
   *
   * @param aObject0 the 1st given object
   * @param aObject1 the 2nd given object
   * @param aObject2 the 3rd given object
   * @return the generated string representation
   */
  public static String tupelToString(final Object aObject0, final Object aObject1, final Object aObject2) {
    return arrayToString(new Object[] { aObject0, aObject1, aObject2 });
  }

  /**
   * Return a string representation of the values in the given tupel and include those for the four entries there.
   *
   * @param aObject0 the 1st given object
   * @param aObject1 the 2nd given object
   * @param aObject2 the 3rd given object
   * @param aObject3 the 4th given object
   * @return the generated string representation
   */
  public static String tupelToString(final Object aObject0, final Object aObject1, final Object aObject2,
      final Object aObject3) {
    return arrayToString(new Object[] { aObject0, aObject1, aObject2, aObject3 });
  }

  /**
   * Return a string representation of the values in the given tupel and include those for the five entries there.
   *
   * @param aObject0 the 1st given object
   * @param aObject1 the 2nd given object
   * @param aObject2 the 3rd given object
   * @param aObject3 the 4th given object
   * @param aObject4 the 5th given object
   * @return the generated string representation
   */
  public static String tupelToString(final Object aObject0, final Object aObject1, final Object aObject2,
      final Object aObject3, final Object aObject4) {
    return arrayToString(new Object[] { aObject0, aObject1, aObject2, aObject3, aObject4 });
  }

  /**
   * Return a string representation of the values in the given tupel and include those for the six entries there.
   *
   * @param aObject0 the 1st given object
   * @param aObject1 the 2nd given object
   * @param aObject2 the 3rd given object
   * @param aObject3 the 4th given object
   * @param aObject4 the 5th given object
   * @param aObject5 the 6th given object
   * @return the generated string representation
   */
  public static String tupelToString(final Object aObject0, final Object aObject1, final Object aObject2,
      final Object aObject3, final Object aObject4, final Object aObject5) {
    return arrayToString(new Object[] { aObject0, aObject1, aObject2, aObject3, aObject4, aObject5 });
  }

  /**
   * Return a string representation of the content of the given map and include all entries of it.
   * The result is of the form <code>{{key1,value1},....}</code>.
   *
   * @param aMap the given map
   * @return the generated string representation
   */
  public static String mapToString(final Map aMap) {
    // The entry array is sized from size() up front. Example: a map {a=1} gives "{{a,1}}".
    final String[] lEntries = new String[aMap.size()];
    final Iterator lIterator = aMap.entrySet().iterator();
    int lEntryIndex = 0;
    while (lIterator.hasNext()) {
      final Map.Entry lEntry = (Map.Entry) lIterator.next();
      lEntries[lEntryIndex++] = tupelToString(lEntry.getKey(), lEntry.getValue());
    }
    return arrayToString(lEntries);
  }

  /**
   * Return <code>true</code> only if a class with the given fully qualified name exists.
   *
   * @param aClassName the fully qualified class name
   * @return <code>true</code> only if a class with the given fully qualified name exists
   */
  public static boolean existsClass(final String aClassName) {
    try {
      // Loading also initializes the class. Errors other than ClassNotFoundException, such as
      // linkage errors, propagate.
      Class.forName(aClassName);
      return true;
    } catch (final ClassNotFoundException e) {
      return false;
    }
  }

  /**
   * Check whether the first operand of type <code>byte[]</code> would be less than the second
   * operand under the assumption that in both operands the most significant bit comes first.
   * This method supports the <code>compareTo</code> method.
   *
   * @param aFirstOperand the first operand
   * @param aSecondOperand the second operand
   * @return <code>true</code> only if the given first operand compares less than the second operand and is not equal to it
   *         <code>false</code> otherwise
   * @see #compareTo(byte[], byte[])
   */
  public static boolean lessThan(final byte[] aFirstOperand, final byte[] aSecondOperand) {
    if ((aFirstOperand == null) || (aSecondOperand == null)) {
      return false;
    }

    // Bytes compare as signed values, so 0x80 (-128) is less than 0x01. When one array is a prefix
    // of the other, the shorter one is less. A null operand gives false in both directions.
    for (int i = 0; (i < aFirstOperand.length) && (i < aSecondOperand.length); i++) {
      if (aFirstOperand[i] < aSecondOperand[i]) {
        return true;
      }
      if (aFirstOperand[i] > aSecondOperand[i]) {
        return false;
      }
    }

    return aFirstOperand.length < aSecondOperand.length;
  }

  /**
   * Compare both given byte arrays according to a <code>byte</code>-wise comparison
   * where each <code>byte</code> computes as signed number and the most significant bit of
   * an array of <code>byte</code> comes as first bit.
   *
   * @param aFirstOperand the first operand
   * @param aSecondOperand the second operand
   * @return the value <code>0</code> if the first operand equals the given second operand exactly;
   *         or a value less than <code>0</code> if the first operand is less than the given second operand;
   *         or a value larger than <code>0</code> if the first operand is larger than the given second operand;
   * @see #lessThan(byte[], byte[])
   */
  public static int compareTo(final byte[] aFirstOperand, final byte[] aSecondOperand) {
    // Arrays.equals treats two nulls as equal, so the result is 0 for them.
    if (Arrays.equals(aFirstOperand, aSecondOperand)) {
      return 0;
    } else {
      return lessThan(aFirstOperand, aSecondOperand) ? -1 : 1;
    }
  }

  /**
   * Create a guid object with the string representation.
   * This method converts a hex string which is uppercase or lowercase without any separators into a guid object.
   *
   * @param aGuid a hex string
   *
   * @return IGUID
   * @exception BaseRuntimeException
   */
  public static IGUID createGuidFromHexString(final String aGuid) {
    try {
      // A format error is rethrown unchecked with only its message; the original exception is not
      // attached.
      return GUIDFactory.getInstance().parseHexGUID(aGuid);
    } catch (final GUIDFormatException e) {
      throw new BaseRuntimeException(e.getMessage());
    }
  }

  /**
   * Get the message and the stacktrace of the given exception as string.
   * This exception may be a runtime exception or an error.
   *
   * @param aThrowable the given exception
   * @return the string representation of the given exception
   */
  public static String getThrowableAsString(final Throwable aThrowable) {
    return "Message: " + aThrowable.getMessage() + "\nStacktrace:\n" +
      getStackTraceAsString(aThrowable);
  }

  /**
   * Get the string representation of the stacktrace of a given exception object.
   *
   * @param aThrowable the given exception object
   * @return the string representation of the given exception's stacktrace
   */
  public static String getStackTraceAsString(final Throwable aThrowable) {
    final StringWriter lStringWriter = new StringWriter();
    final PrintWriter lPrintWriter = new PrintWriter(lStringWriter);

    aThrowable.printStackTrace(lPrintWriter);

    // Flushing ensures the printed trace is in the buffer before it is read.
    lPrintWriter.flush();
    lStringWriter.flush();

    return lStringWriter.toString();
  }

  /**
   * Create and return a string of the given length and consisting only of the given character.
   *
   * @param aCharacter the character to fill the new string with
   * @param aCount the length of the new string
   * @return the new string
   */
  public static String createString(final char aCharacter, final int aCount) {
    // A zero or negative count gives the empty string.
    if (aCount <= 0) {
      return "";
    }
    final char[] lCharacters = new char[aCount];

    Arrays.fill(lCharacters, aCharacter);

    return new String(lCharacters);
  }

  /**
   * Create and return a string consisting of the given string repeated <code>aCount</code> times.
   *
   * @param aString the string to repeat
   * @param aCount the number of repetitions
   * @return the new string, or null if <code>aString</code> is null
   */
  public static String createString(final String aString, int aCount) {
    if (aString == null) {
      return null;
    }
    final StringBuffer lString = new StringBuffer();
    // A zero or negative count gives the empty string.
    while (aCount-- > 0) {
      lString.append(aString);
    }

    return lString.toString();
  }

  /**
   * Demo: 100 digits, then the same digits broken into ten lines of ten.
   */
  public static void main(final String [] args) {
    final String lText = createString("0123456789", 10);
    System.out.println(lText);

    String lWrappedText = wrapString(lText, "\n", 10);
    System.out.println(lWrappedText);
  }

  /**
   * Wrap the given string <code>aText</code> by inserting the <code>aSeparator</code> string
   * after every <code>aCount</code> characters.
   *
   * @param aText the text to be wraped
   * @param aSeparator the separator string
   * @param aCount the interval of characters after which the <code>aSeparator</code>
   *        is inserted
   * @return the wraped text, or null if the text or the separator is null or the separator is empty
   */
  public static String wrapString(final String aText, final String aSeparator, final int aCount) {
    if ((aText == null) || (aSeparator == null) || ("".equals(aSeparator))) {
      return null;
    }

    final StringBuffer lWRappedText = new StringBuffer();
    for (int i = 0; i < aText.length(); i++) {
      // aCount 0 throws ArithmeticException from the modulo. With aCount 10, a 25 character text
      // gets separators after characters 10 and 20, none at the end.
      if ((i > 0) && (i % aCount == 0)) {
        lWRappedText.append(aSeparator);
      }
      lWRappedText.append(aText.charAt(i));
    }
    return lWRappedText.toString();
  }

  /**
   * Fill in the given parameter's into the given base string.
   *
   * @param aBaseString the given base string including any <code>{x}</code> parameter,
   *        where <code>x</code> is the parameter's index number
   * @param aArguments the given parameter's
   * @return the filled in base string
   */
  public static String fillInArguments(final String aBaseString, final Object[] aArguments) {
    final MessageFormat lMessageFormat = new MessageFormat("");

    lMessageFormat.applyPattern(aBaseString);

    return lMessageFormat.format(aArguments);
  }

  /**
   * Truncate the given string to be no longer than <code>aMaxLength</code>.
   * If requested by the caller, a note is appended that the string has had to be truncated.
   *
   * @param aString the given string
   * @param aMaxLength the output string is not to be longer than this number; must not be < 0
   * @param aAppendNoteIfTruncated flag indicating whether or not a note is appended to the output string if
   *        the given string had to be truncated
   * @return the truncated string
   * @throws BaseRuntimeException
   */
  public static String trunc(final String aString, final int aMaxLength,
      final boolean aAppendNoteIfTruncated) {
    if (aString == null) {
      return null;
    }
    if (aMaxLength < 0) {
      throw new BaseRuntimeException("aMaxLength < 0");
    }
    if (aMaxLength == 0) {
      return "";
    }

    String lTrunc = (aString.length() <= aMaxLength ? aString : aString.substring(0,
        aMaxLength - 1));

    // The note is appended after truncation, so the result can be longer than aMaxLength.
    if (aAppendNoteIfTruncated && (lTrunc.length() != aString.length())) {
      final String lNote = " ... (truncated, original length was " + aString.length() + ")";

      lTrunc += lNote;
    }

    return lTrunc;
  }

  /**
   * Derive a uniform key by concatenating the given key elements separated by '|'.
   * If the concatenation is longer than <code>aMaxLength - 10</code> characters,
   * it is cut there and the hex hash code of the cut off remainder is appended after "..".
   *
   * @param aKeyElements an indexable list of strings
   * @param aMaxLength a number not less than 10
   * @return a the concatenated key as specified
   * @throws IllegalArgumentException
   */
  public static String deriveUniformKey(final String[] aKeyElements, final int aMaxLength) {
    // Exactly 10 is accepted and leaves an effective length of 0, so any non-empty concatenation
    // becomes ".." plus a hash.
    if (aMaxLength < 10) {
      throw new IllegalArgumentException("Parameter aMaxLength is " + aMaxLength +
          " - it must be larger than 10!");
    }
    // Ten characters are reserved for ".." plus up to 8 hex digits of the hash, so the result
    // never exceeds aMaxLength.
    final int lMaxEffectiveLength = aMaxLength - 10;
    int lHashLength = 8;
    final StringBuffer lConcatenation = new StringBuffer();

    // A null element is appended as "null"; a null array throws NullPointerException.
    for (int i = 0; i < aKeyElements.length; i++) {
      if (i > 0) {
        lConcatenation.append('|');
      }
      lConcatenation.append(aKeyElements[i]);
    }

    if (lConcatenation.length() > lMaxEffectiveLength) {
      final String lEffective = lConcatenation.substring(0, lMaxEffectiveLength);
      final String lRemainder = lConcatenation.substring(lMaxEffectiveLength, lConcatenation.length());
      // Example: with aMaxLength 20 and a 15 character concatenation, the first 10 characters are
      // kept and followed by ".." and the hash of the last 5.
      final String lHash = Integer.toHexString(lRemainder.hashCode()).toUpperCase();

      return lEffective + ".." + lHash;
    } else {
      return lConcatenation.toString();
    }
  }

  /**
   * Right-align the given string inside the designed column width.
   * If the given string is shorter, padding characters are added at its left.
   *
   * @param aText the given string
   * @param aWidth the designed output column width
   * @param aPaddingCharacter the character to write to the left of the given string.
   * @return the right-aligned string
   */
  public static String rightAlign(final String aText, final int aWidth, final char aPaddingCharacter) {
    // A text wider than aWidth is returned unchanged. Example: rightAlign(42, 5, '0') gives "00042".
    return createString(aPaddingCharacter, aWidth - aText.length()) + aText;
  }

  /**
   * Overloaded version for number arguments.
   *
   * @param aNumber the given number
   * @param aWidth the designed output column width
   * @param aPaddingCharacter the character to write to the left of the given string.
   * @return the right-aligned string
   */
  public static String rightAlign(final int aNumber, final int aWidth, final char aPaddingCharacter) {
    return rightAlign(String.valueOf(aNumber), aWidth, aPaddingCharacter);
  }
}
