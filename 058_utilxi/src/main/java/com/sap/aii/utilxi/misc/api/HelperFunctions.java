package com.sap.aii.utilxi.misc.api;

import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Collection of different helper functions.
 */


public abstract class HelperFunctions
{

  /**
   * Prints the prompt, followed by the default in parentheses when there is one. Blank input
   * yields aDefault, the literal "<null>" yields null, and any other input is returned trimmed. If
   * end of input is reached, readLine returns null and trim throws, so the catch returns aDefault.
   */
  public static String askInput(String aPrompt, String aDefault)
  {
    System.out.println(aPrompt + (aDefault != null ? "(" + aDefault + ")" : ""));
    // The reader wraps System.in and is deliberately never closed, so later prompts can still read
    // from standard input.
    BufferedReader lReader = new BufferedReader(new InputStreamReader(System.in));
    try
    {
      String lLine = lReader.readLine();
      String lLineTrimmed = lLine.trim();
      if (lLineTrimmed.length() > 0)
      {
        return (sNullStringRepresentation.equals(lLineTrimmed) ? null : lLineTrimmed);
      }
      return aDefault;
    }
    catch (Exception e)
    {
      System.err.println("Error reading after prompt \"" + aPrompt + "\" -- Exception is\n" + HelperFunctions.getThrowableAsString(e));
      return aDefault;
    }
  }

  /**
   * Returns null for a null stream; otherwise the stream is always closed. Reading continues until
   * the end of the stream is reached.
   */
  public static byte[] getInputStreamAsByteArray(InputStream aInputStream) throws IOException
  {
    if (aInputStream == null)
    {
      return null;
    }
    ByteArrayOutputStream lBaos = null;
    try
    {
      lBaos = new ByteArrayOutputStream();
      byte[] lBuffer = new byte[10000];

      int lNumberOfBytesRead;
      while ((lNumberOfBytesRead = aInputStream.read(lBuffer, 0, lBuffer.length)) != -1)
      {
        // Only the bytes actually returned by read are written.
        lBaos.write(lBuffer, 0, lNumberOfBytesRead);
      }
      return lBaos.toByteArray();
    }
    finally
    {
      if (lBaos != null)
      {
        lBaos.close();
      }
      aInputStream.close();
    }
  }

  /**
   * Will close the passed inputstream as well.
   *
   * @param aInputStream The input stream.
   * @param aEncoding The encoding of the contents of the input stream (e.g. "UTF-8")
   * @return The contents of the input stream as string. <code>null</code> if <code>aInputStream</code>
   * is <code>null</code>.
   * (Reads to the end of the input stream.)
   * @throws IOException If an error occurs while reading the input stream,
   * or if the encoding <code>aEncoding</code> is not supported.
   */
  public static String getInputStreamAsString(InputStream aInputStream, String aEncoding) throws IOException
  {
    if (aInputStream == null)
    {
      return null;
    }
    InputStreamReader lIsr = null;
    BufferedReader lReader = null;
    try
    {
      StringBuffer lText = new StringBuffer();
      // A null encoding falls back to the platform default charset.
      lIsr = (aEncoding == null ? new InputStreamReader(aInputStream) : new InputStreamReader(aInputStream, aEncoding));
      lReader = new BufferedReader(lIsr);
      String lLine;
      while ((lLine = lReader.readLine()) != null)
      {
        // Every line, the last one included, ends with '\n' whatever the original line terminator
        // was. For example, "a\r\nb" becomes "a\nb\n".
        lText.append(lLine).append('\n');
      }
      return lText.toString();
    }
    finally
    {
      if (lReader != null)
      {
        lReader.close();
      }
      if (lIsr != null)
      {
        lIsr.close();
      }
      aInputStream.close();
    }
  }

  /**
   * Returns null when the file does not exist, and an empty array for an empty file. Line
   * terminators are stripped, and a null encoding uses the platform default charset.
   */
  public static String[] getLinesOfTextfile(File aFile, String aEncoding) throws IOException
  {
    if (!aFile.exists())
    {
      return null;
    }
    FileInputStream lFis = null;
    InputStreamReader lIsr = null;
    BufferedReader lReader = null;
    try
    {
      Vector lLines = new Vector();
      lFis = new FileInputStream(aFile);
      lIsr = (aEncoding == null ? new InputStreamReader(lFis) : new InputStreamReader(lFis, aEncoding));
      lReader = new BufferedReader(lIsr);
      String lLine;
      while ((lLine = lReader.readLine()) != null)
      {
        lLines.add(lLine);
      }
      return (String[]) lLines.toArray(new String[lLines.size()]);
    }
    finally
    {
      if (lReader != null)
      {
        lReader.close();
      }
      if (lIsr != null)
      {
        lIsr.close();
      }
      if (lFis != null)
      {
        lFis.close();
      }
    }
  }

  /**
   * A lazily loaded cache of the lines of "pause.auto.search.txt". An empty array means the file
   * is missing. It is reset to null during each pause, so edits to the file are picked up on the
   * next call.
   */
  private static String[] sSearchStrings = null;

  /**
   * Console input equal to this text is read as null by askInput.
   */
  private final static String sNullStringRepresentation = "<null>";

  /**
   * a method to support "wild" tests
   * Checks if the file "pause.txt" exists, and
   * if yes: pause, generating output every minute
   * Requires the "pause.txt" file to be removed
   * manually. If the file does not exist, the method returns
   * <code>null</code>.
   * If the system property "com.sap.aii.pause.enable" is not set,
   * the method does not wait or pause and returns <code>null</code>.
   * <P>There can be a textfile "pause.auto.search.txt"
   * with search strings. Case does not matter.
   * If the current position (minor@major) contains
   * one of the given strings, a corresonding file
   * "pause.auto.txt" is generated.
   * @param aCurrentPositionMajor The high-level position in the code
   * reported with the error.
   * @param aCurrentPositionMinor The low-level position in
   * the code reported with the error, as identifier of
   * the last code called.
   * @return The total time spent in the pause, e.g.
   * <pre>[paused 3 times, 1000 ms each -- total 3000 ms]</pre>
   * or <code>null</code> if there was no pause.
   */
  static public String conditionalPause(String aCurrentPositionMajor, String aCurrentPositionMinor)
  {
    if (System.getProperty("com.sap.aii.pause.enable") == null)
    {
      return null;
    }

    long lNumberOfPauses = 0;
    long lPauseLength = 1000;
    boolean lPause;
    // A null minor position becomes an empty prefix, and a null major position is appended as the
    // text "null". For example, (null, "Main") gives "@main" after lowercasing.
    String lCurrentPosition = (aCurrentPositionMinor == null ? "" : aCurrentPositionMinor) + "@" + aCurrentPositionMajor;
    try
    {
      // This is always true, because string concatenation never yields null.
      if (lCurrentPosition != null)
      {
        lCurrentPosition = lCurrentPosition.toLowerCase();
        String[] lSearchStrings = sSearchStrings;
        if (lSearchStrings == null)
        {
          lSearchStrings = getLinesOfTextfile(new File("pause.auto.search.txt"), null);
          if (lSearchStrings == null)
          {
            lSearchStrings = new String[0];
          }
          sSearchStrings = lSearchStrings;
        }
        for (int i = 0; i < lSearchStrings.length; ++i)
        {
          String lSearchString = lSearchStrings[i];
          // Scanning stops at the first blank or empty search line, so entries after a blank line
          // are never checked.
          if ((lSearchString == null) || (lSearchString.trim().length() == 0))
          {
            break;
          }
          lSearchString = lSearchString.toLowerCase();
          if (lCurrentPosition.indexOf(lSearchString) != -1)
          {
            File lAutoPauseFile = new File("pause.auto.txt");
            // createNewFile only creates the file if it is absent, so the message is printed once
            // per creation. The file has to be removed by hand to end the auto pause.
            if (lAutoPauseFile.createNewFile())
            {
              System.err.println("Created " + lAutoPauseFile.getName());
            }
            break;
          }
        }
      }
      do
      {
        File lPauseFile = new File("pause.txt");
        File lAutoPauseFile = new File("pause.auto.txt");

        if (lPauseFile.exists() || lAutoPauseFile.exists())
        {
          if (lNumberOfPauses == 0)
          {
            System.err.println("Current position: " + lCurrentPosition);
            System.err.println("[Pausing, each pause " + lPauseLength + " ms]");
          }
          lPause = true;
          ++lNumberOfPauses;
          System.err.print(".");
          // Resetting the cache here means search strings are reread on the next call.
          sSearchStrings = null;
          Thread.sleep(lPauseLength);
        }
        else
        {
          lPause = false;
        }
        lPauseFile = null;
        if (lNumberOfPauses > 0)
        {
          // A line break is printed when the pause ends, and every 60 dots otherwise. At the 1000
          // ms pause length that is about one line per minute.
          if (!lPause || (lNumberOfPauses % 60) == 0)
          {
            System.err.println();
          }
        }
      }
      while (lPause);
    }
    catch (Exception e)
    {
      System.err.println("Exception while handling pauses: " + e.getMessage() + "!");
      e.printStackTrace();
    }
    if (lNumberOfPauses > 0)
    {
      // With 3 pauses this reads "[paused 3 times, 1000 ms each -- total 3000 ms]".
      String lPauseMessage = "[paused " + lNumberOfPauses + " times, " + lPauseLength + " ms each -- total " + lNumberOfPauses * lPauseLength + " ms]";
      System.err.println(lPauseMessage);
      return lPauseMessage;
    }
    return null;
  }

  /**
   * Puts the entries of <code>aKeys</code> and <code>aValues</code>
   * into the map <code>aMap</code>.
   * Does not check for duplicates.
   * @param aMap The map into which to put the pairs <code>(aKeys, aValues</code>).
   * @param aKeys The keys to be put into the map.
   * @param aValues The values to be put into the map for the corresponding key.
   * @return The map <code>aMap</code> after putting in the pairs.
   */
  public static Map putIntoMap(Map aMap, Object[] aKeys, Object[] aValues)
  {
    if (aMap == null)
    {
      throw new IllegalArgumentException("Parameter aMap is null!");
    }
    if (aKeys == null)
    {
      throw new IllegalArgumentException("Parameter aKeys is null!");
    }
    if (aValues == null)
    {
      throw new IllegalArgumentException("Parameter aValues is null!");
    }
    if (aKeys.length != aValues.length)
    {
      throw new IllegalArgumentException("Parameters aKeys and aValues differ in length: " + aKeys.length + " vs. " + aValues.length + "!");
    }
    for (int i = 0; i < aKeys.length; ++i)
    {
      aMap.put(aKeys[i], aValues[i]);
    }
    return aMap;
  }

  /**
   * Extracts a slice of elements as an array from an array.
   * Array elements are copied by reference!
   * @param aSource The source array from which to extract the elements.
   * @param aFromIncl The first index from which to extract.
   * @param aToExcl The first index after the last index from which to extract;
   * so the result has <code>aToExcl - aFromIncl</code> entries.
   * @return The array <code>aSource[aFromIncl]</code> to <code>aSource[aToExcl - 1]</code>.
   * */
  public static Object[] extract(Object[] aSource, int aFromIncl, int aToExcl)
  {
    // The component type is taken from aSource's own array type, so every element it holds fits.
    Object[] lSubArray = (Object[]) (Array.newInstance(aSource.getClass().getComponentType(), aToExcl - aFromIncl));
    for (int i = 0; i < aToExcl - aFromIncl; ++i)
    {
      lSubArray[i] = aSource[aFromIncl + i];
    }
    return lSubArray;
  }

  private static class Dummy
  {
  }

  /**
   * A fluent wrapper: put and remove act on the wrapped map itself and return this, so calls can
   * be chained. Instances are created only through cascaded(Map).
   */
  static public class Cascaded
  {
    private Map iMap;

    private Cascaded(Map aMap)
    {
      iMap = aMap;
    }

    public Cascaded put(Object aKey, Object aValue)
    {
      iMap.put(aKey, aValue);
      return this;
    }

    public Cascaded remove(Object aKey)
    {
      iMap.remove(aKey);
      return this;
    }

    public Map getMap()
    {
      return iMap;
    }
  }

  public static Cascaded cascaded(Map aMap)
  {
    return new Cascaded(aMap);
  }

  public static Vector arrayToVector(Object[] aObjects)
  {
    if (aObjects == null)
    {
      return null;
    }
    Vector lResult = new Vector(aObjects.length);
    for (int i = 0; i < aObjects.length; ++i)
    {
      lResult.add(aObjects[i]);
    }
    return lResult;
  }

  public static String arrayToString(Object[] aObjects)
  {
    if (aObjects == null)
    {
      return "<null>";
    }
    StringBuffer lResult = new StringBuffer();
    lResult.append("{");
    for (int i = 0; i < aObjects.length; ++i)
    {
      if (i > 0)
      {
        lResult.append(",");
      }
      // Null elements print as "<null>", the same text used for a null array.
      lResult.append(aObjects[i] != null ? aObjects[i].toString() : "<null>");
    }
    lResult.append("}");
    return lResult.toString();
  }

  public static String tupelToString(Object aObject0)
  {
    return arrayToString(new Object[]
                         {
                         aObject0});
  }

  public static String tupelToString(Object aObject0, Object aObject1)
  {
    return arrayToString(new Object[]
                         {
                         aObject0, aObject1});
  }

  public static String tupelToString(Object aObject0, Object aObject1, Object aObject2)
  {
    return arrayToString(new Object[]
                         {
                         aObject0, aObject1, aObject2});
  }

  public static String tupelToString(Object aObject0, Object aObject1, Object aObject2, Object aObject3)
  {
    return arrayToString(new Object[]
                         {
                         aObject0, aObject1, aObject2, aObject3});
  }

  public static String tupelToString(Object aObject0, Object aObject1, Object aObject2, Object aObject3, Object aObject4)
  {
    return arrayToString(new Object[]
                         {
                         aObject0, aObject1, aObject2, aObject3, aObject4});
  }

  public static String tupelToString(Object aObject0, Object aObject1, Object aObject2, Object aObject3, Object aObject4, Object aObject5)
  {
    return arrayToString(new Object[]
                         {
                         aObject0, aObject1, aObject2, aObject3, aObject4, aObject5});
  }

  /**
   * Produces a result like "{{k1,v1},{k2,v2}}" in the map's iteration order. A null map throws
   * NullPointerException.
   */
  public static String mapToString(Map aMap)
  {
    String[] lEntries = new String[aMap.size()];
    Iterator lIterator = aMap.entrySet().iterator();
    int lEntryIndex = 0;
    while (lIterator.hasNext())
    {
      Map.Entry lEntry = (Map.Entry) lIterator.next();
      lEntries[lEntryIndex++] = tupelToString(lEntry.getKey(), lEntry.getValue());
    }
    return arrayToString(lEntries);
  }

  public static boolean existsClass(String aClassName)
  {
    try
    {
      Class.forName(aClassName);
      return true;
    }
    catch (ClassNotFoundException e)
    {
      return false;
    }
  }

  /**
   * Bytes are compared as signed values, so (byte)0x80 (-128) sorts before 0x01. When one array is
   * a prefix of the other, the shorter one is less. If either array is null the result is false.
   */
  public static boolean lessThan(byte[] aFirstOperand, byte[] aSecondOperand)
  {
    if ((aFirstOperand == null) || (aSecondOperand == null))
    {
      return false;
    }
    for (int i = 0; (i < aFirstOperand.length) && (i < aSecondOperand.length); ++i)
    {
      if (aFirstOperand[i] < aSecondOperand[i])
      {
        return true;
      }
      if (aFirstOperand[i] > aSecondOperand[i])
      {
        return false;
      }
    }
    return (aFirstOperand.length < aSecondOperand.length);
  }

  /**
   * When either argument is null and they are not both null, lessThan is false, so the result is 1
   * in both directions. This makes the ordering asymmetric for null.
   */
  public static int compareTo(byte[] aFirstOperand, byte[] aSecondOperand)
  {
    if (Arrays.equals(aFirstOperand, aSecondOperand))
    {
      return 0;
    }
    return lessThan(aFirstOperand, aSecondOperand) ? -1 : 1;
  }

  public static IGUID createGuidFromHexString(String aGuid)
  {
    try
    {
      return GUIDFactory.getInstance().parseHexGUID(aGuid);
    }
    catch (GUIDFormatException e)
    {
      // The GUIDFormatException is replaced by an unchecked BaseRuntimeException that carries only
      // its message.
      throw new BaseRuntimeException(e.getMessage());
    }
  }

  public static IGUID createGuid()
  {
    return GUIDFactory.getInstance().createGUID();
  }

  public static String getThrowableAsString(Throwable aThrowable)
  {
    return "Message: " + aThrowable.getMessage() + "\n" + "Stacktrace:\n" + getStackTraceAsString(aThrowable);
  }

  public static String getThrowableAsHtml(Throwable aThrowable)
  {
    return replaceAll(getThrowableAsString(aThrowable), "\n", "<br>\n");
  }

  public static String asHtml(Object anObject)
  {
    if (anObject == null)
    {
      return "";
    }
    // Only the platform line separator is converted, so on Windows a lone "\n" gets no "<br>".
    // getThrowableAsHtml, by contrast, converts "\n".
    final String NEW_LINE = System.getProperty("line.separator");
    return replaceAll(anObject.toString(), NEW_LINE, "<br>" + NEW_LINE);
  }

  public static String replaceAll(String aSource, String aSubstring, String aReplacement)
  {
    StringBuffer lSource = new StringBuffer(aSource);
    StringUtil.replaceSubString(lSource, aSubstring, aReplacement);
    return lSource.toString();
  }

  public static String getStackTraceAsString(Throwable aThrowable)
  {
    StringWriter lStringWriter = new StringWriter();
    PrintWriter lPrintWriter = new PrintWriter(lStringWriter);
    aThrowable.printStackTrace(lPrintWriter);
    lPrintWriter.flush();
    lStringWriter.flush();
    return lStringWriter.toString();
  }

  public static String createString(char aCharacter, int aCount)
  {
    if (aCount <= 0)
    {
      return "";
    }
    char[] lCharacters = new char[aCount];
    Arrays.fill(lCharacters, aCharacter);
    return new String(lCharacters);
  }

  public static String createString(String aString, int aCount)
  {
    if (aString == null)
    {
      return null;
    }
    StringBuffer lString = new StringBuffer();
    // A count of zero or less yields "".
    while (aCount-- > 0)
    {
      lString.append(aString);
    }
    return lString.toString();
  }

  public static void main(String[] args)
  {
    for (int i = 0; i < 10; ++i)
    {
      IGUID lGuid = createGuid();
      System.out.println("#" + i + '\t' + lGuid.toHexString());
    }
  }

  /**
   * The "hh" pattern is the 12-hour clock with no AM/PM marker, so 01:00 and 13:00 print the same.
   * SimpleDateFormat instances are not thread-safe, so access to these shared fields is synchronized.
   */
  private static SimpleDateFormat lDateTimeMillis = new SimpleDateFormat("yyyy/MM/dd-hh:mm:ss:SSSS");
  private static SimpleDateFormat lDateTimeMillisTimezone = new SimpleDateFormat("yyyy/MM/dd-hh:mm:ss:SSSS-z");

  public static String getDateTimeMillis(boolean aIncludeTimezone)
  {
    synchronized (lDateTimeMillis)
    {
      return aIncludeTimezone ? lDateTimeMillisTimezone.format(new Date()) : lDateTimeMillis.format(new Date());
    }
  }

  /**
   * Wrap a string into blocks of <code>aCount</code> characters
   * separated by <code>aSeparator</code>.
   * @param aText The text to wrap.
   * @param aSeparator The separator to separate the blocks.
   * @param aCount The length of one block.
   * @return The wrapped string; <code>null</code> if <code>aText</code>
   * is <code>null</code> or <code>aSeparator</code> is <code>null</code>
   * or the empty string.
   */
  public static String wrapString(String aText, String aSeparator, int aCount)
  {
    if ((aText == null) || (aSeparator == null) || ("".equals(aSeparator)))
    {
      return null;
    }
    StringBuffer lWRappedText = new StringBuffer();
    for (int i = 0; i < aText.length(); ++i)
    {
      // A separator is inserted before every aCount-th character but never at the end. With
      // "abcdefg", "-" and 3 the result is "abc-def-g". An aCount of 0 throws ArithmeticException
      // on the second character.
      if ((i > 0) && (i % aCount == 0))
      {
        lWRappedText.append(aSeparator);
      }
      lWRappedText.append(aText.charAt(i));
    }
    return lWRappedText.toString();
  }

  /**
   * Fill in parameters into a string.
   * #see java.text.MessageFormat
   * @param aBaseString A string containing argument patterns of the form
   * {<i>integer</i>}, which are filled in by using the elements of
   * the array <code>aArguments</code>.
   * @param aArguments An array of arguments.
   * @return The string with the arguments filled in.
   * {@link java.text.MessageFormat} is used.
   */
  public static String fillInArguments(String aBaseString, Object[] aArguments)
  {
    MessageFormat lMessageFormat = new MessageFormat("");
    lMessageFormat.applyPattern(aBaseString);
    return lMessageFormat.format(aArguments);
  }

  /**
   * Truncate a string to maximum <code>aMaxLength</code>. If the length of the given string
   * is shorter than <code>aMaxLength</code>, than no truncation is performed.
   *
   * @param aString The string that needs to be truncated.
   * @param aMaxLength The max length of <code>aString</code> when truncation has been performed.
   * @param aAppendNoteIfTruncated Specifies if a notification should be appended to
   *                               <code>aString</code> when truncation has been performed.
   * @return <code>aString</code>, truncated if its length is bigger than <code>aMaxLength</code>.
   *         <code>null</code> if <code>aString</code> is <code>null</code>.
   */
  public static String trunc(String aString, int aMaxLength, boolean aAppendNoteIfTruncated)
  {
    if (aString == null)
    {
      return null;
    }
    if (aMaxLength < 0)
    {
      throw new BaseRuntimeException("aMaxLength < 0");
    }
    if (aMaxLength == 0)
    {
      return "";
    }

    // The truncated text has aMaxLength - 1 characters, not aMaxLength. For example, ("abcdef", 4)
    // gives "abc". The appended note can make the result longer than aMaxLength.
    String lTrunc = (aString.length() <= aMaxLength ? aString : aString.substring(0, aMaxLength - 1));

    if (aAppendNoteIfTruncated && (lTrunc.length() != aString.length()))
    {
      String lNote = " ... (truncated, original length was " + aString.length() + ")";
      lTrunc = lTrunc + lNote;
    }
    return lTrunc;
  }

  /**
   * A uniform key consisting of the passed <code>aKeyElements</code> separated by '|'.
   * The result does not exceed the length specified by <code>aMaxLength</code>.
   * <p>The whole key is returned if possible. Otherwise, the key
   * is truncated and the hexadecimal hashcode of the cut-off remainder is appended.
   * @param aKeyElements The elements constituting the key.
   * @param aMaxLength The maximum length of the result; the actual length will be this
   * length or less.
   * @return The uniform key.
   * */
  public static String deriveUniformKey(String[] aKeyElements, int aMaxLength)
  {
    // The check accepts 10, even though the message says "larger than".
    if (aMaxLength < 10)
    {
      throw new IllegalArgumentException("Parameter aMaxLength is " + aMaxLength + " - it must be larger than 10!");
    }

    // Space is reserved for ".." plus an 8-digit hex hash. For example, with aMaxLength 20, a
    // 25-character key keeps 10 characters and then appends ".." and up to 8 hex digits, for at
    // most 20 in total.
    final int lMaxEffectiveLength = aMaxLength - 10;
    final int lHashLength = 8;

    StringBuffer lConcatenation = new StringBuffer();
    for (int i = 0; i < aKeyElements.length; ++i)
    {
      if (i > 0)
      {
        lConcatenation.append('|');
      }
      // A null element is appended as the text "null".
      lConcatenation.append(aKeyElements[i]);
    }

    if (lConcatenation.length() > lMaxEffectiveLength)
    {
      String lEffective = lConcatenation.substring(0, lMaxEffectiveLength);
      String lRemainder = lConcatenation.substring(lMaxEffectiveLength, lConcatenation.length());
      // toHexString drops leading zeros, so the hash may be shorter than lHashLength, which is
      // never used.
      String lHash = Integer.toHexString(lRemainder.hashCode()).toUpperCase();
      return lEffective + ".." + lHash;
    }
    else
    {
      return lConcatenation.toString();
    }
  }

  /**
   * Right-align the passed string in a filed of <code>aWidth</code> characters by padding
   * with the character <code>aPaddingCharacter</code>.
   * @param aText The text to align.
   * @param aWidth The width of the result in characters.
   * @param aPaddingCharacter The padding character to use (typically a simple blank).
   * @return The right-aligned string.
   */
  public static String rightAlign(String aText, int aWidth, char aPaddingCharacter)
  {
    // When aText is longer than aWidth, no padding is added and the text is not cut.
    return createString(aPaddingCharacter, aWidth - aText.length()) + aText;
  }

  /**
   * Right-align the passed number in a filed of <code>aWidth</code> characters by padding
   * with the character <code>aPaddingCharacter</code>.
   * @param aNumber The number to align.
   * @param aWidth The width of the result in characters.
   * @param aPaddingCharacter The padding character to use (typically a simple blank).
   * @return The right-aligned string.
   */
  public static String rightAlign(int aNumber, int aWidth, char aPaddingCharacter)
  {
    return rightAlign(String.valueOf(aNumber), aWidth, aPaddingCharacter);
  }

  /**
   * Compares the elements of two string arrays one by one. The result of the first
   * comparison of corresponding elements that are not equal is returned.
   * If all elements up to the length of the shorter array are equal,
   * the shorter array is the smaller one; arrays of the same length are equal then.
   * Note that <code>null</code> is smaller than a non-null array.
   * @param aLeftOperand The left-side operand.
   * @param aRightOperand The right-side operand.
   * @return A negative number, 0, or a positive number as <code>aLeftOperand</code> is less than,
   * equal to, or greater than <code>aRightOperand</code>.
   */
  public static int compareTo(String[] aLeftOperand, String[] aRightOperand)
  {
    if (aLeftOperand == null)
    {
      return (aRightOperand == null ? 0 : -1);
    }
    else if (aRightOperand == null)
    {
      return 1;
    }
    int lSmallerLength = Math.min(aLeftOperand.length, aRightOperand.length);
    for (int i = 0; i < lSmallerLength; ++i)
    {
      // A null element inside either array throws NullPointerException.
      int lCompare = aLeftOperand[i].compareTo(aRightOperand[i]);
      if (lCompare != 0)
      {
        return lCompare;
      }
    }
    return (aLeftOperand.length == aRightOperand.length ? 0 : (aLeftOperand.length < aRightOperand.length ? -1 : 1));
  }
}
