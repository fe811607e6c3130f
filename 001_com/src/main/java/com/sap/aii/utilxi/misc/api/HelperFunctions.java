package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.core.collections.ArrayUtil;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.SimpleLog;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Some important helper methods which are used by several
 * clients but which cannot be implemented by just one
 * class since they span several classes.
 * The class is final to prevent subclassing and
 * the constructor is private to prevent instantiation.
 * Instances of the class are not useful anyway.
 *  
 */

public final class HelperFunctions
{ 
  private HelperFunctions() {};
    
                                                                              
  /**
   * Ask the user for an input.
   * @param aPrompt A string to prompt the user.
   * @param aDefault The default value to return, 
   * if the user just hits Return.
   * @return The user's input or the default string.
   * 
   * 
   */

  public static String askInput(String aPrompt, String aDefault)
  {
    // The default, if any, is shown in parentheses after the prompt so the user knows what an
    // empty line selects.
    System.out.println(aPrompt + (aDefault != null ? "(" + aDefault + ")" : ""));
    BufferedReader lReader = new BufferedReader(new InputStreamReader(System.in));
    try
    {
      // readLine returns null at end of input; trimming it then throws, which the catch below
      // turns into the default.
      final String lLine = lReader.readLine();
      final String lLineTrimmed = lLine.trim();
      // An empty or whitespace-only line selects the default value.
      if (lLineTrimmed.length() <= 0)
      {
        return aDefault;
      }
      else if (sNullStringRepresentation.equals(lLineTrimmed))
      {
        return null;
      }
      else
      {
        return lLineTrimmed;
      }
    }
    catch (Exception e)
    {
      // Any read failure is logged and treated like an empty answer, so callers never see an
      // exception here.
      SimpleLog.error("Error reading after prompt \"" + aPrompt, e);
      return aDefault;
    }
  }

  private final static String sNullStringRepresentation = "<null>";
  

  
  /**
   * Returns all system proerties with their
   * names and values as a string.
   * 
   */

  public static String getSystemPropertiesAsString()
  {
    StringBuffer lResult = new StringBuffer("System properties:\n");
    final Iterator lEntries = System.getProperties().entrySet().iterator();
    while (lEntries.hasNext())
    {
      final Map.Entry lEntry = (Map.Entry) lEntries.next();
      final String lName = (String) lEntry.getKey();
      final String lValue = (String) lEntry.getValue();
      // Each entry ends with "\n\r", in that order, not the usual "\r\n".
      lResult.append(lName)
      .append('=')
      .append(lValue)
      .append('\n')
      .append('\r')
      ;
    }
    return lResult.toString();
  }

  
  /**
   * Returns defaultValue for null, empty or non-numeric input and for values outside the int
   * range, e.g. "2147483648".
   */
  public static int parseIntDefault(String s, int defaultValue) 
  {
    try 
    {
      return Integer.parseInt(s);
    }
    catch (NumberFormatException ex)
    {
      ExceptionUtil.handleIgnoredException(ex);
      return defaultValue;
    }
  }

  

  /**
   * An exception thrown to abort a method immediately.
   * 
   */

  public static class AbortedMethodException 
  extends RuntimeException 
  {      
    private static final long serialVersionUID = 420L;
    public AbortedMethodException(Class aClass, String aMethodSignature)
    {
      super(aClass.getName() + "." + aMethodSignature);
    }
  }

  /**
   * Throws an AbortedMethodException if profiling is enabled.
   * @param aClass the class of the aborted method
   * @param aMethodSignature the signature of the aborted method
   * @throws AbortedMethodException if profiling is enabled
   */
  public static void throwAbortedMethodIfProfilingEnabled(Class aClass, String aMethodSignature)
  {
    // With profiling off this is a no-op, so callers may place it unconditionally.
    if (isProfilingEnabled()) {
      throw new AbortedMethodException(aClass, aMethodSignature);
    }
  }

 /**
  * Set this to some "true" value to enable the profiling mechanisms of XI in order to
  * analyze performance. If set to null, the property
  * "com.sap.aii.ib.client.enablePerf" is evaluated instead.
  *
  */ 
 public static Boolean sIsProfilingEnabled = Boolean.FALSE;

  /**
   * Tells whether the profiling mechanisms of XI are enabled in order to
   * analyze performance.
   * 
   */

  public static boolean isProfilingEnabled()
  {
    // A null flag defers to the property, which defaults to false; a non-null flag overrides the
    // property entirely.
    return sIsProfilingEnabled == null 
      ? AIIProperties.getInstance().getBooleanProperty(
        "com.sap.aii.ib.client.enablePerf", false
      )
      : sIsProfilingEnabled.booleanValue()
      ;
  }

  
  /**
   * Utility class to measure time.
   * A timer can only measure one operation at
   * a time.
   * 
   */

  static public class StopWatch
  {
    
    /**
     * Timestamp in milliseconds taken on start().
     * 
     */

    public long getStart() { return iStart; }
    
    /**
     * Timestamp in milliseconds taken on stop().
     * 
     */

    public long getStop() { return iStop; }
    
    /**
     * Timestamp in milliseconds taken on leap()
     * or RESET if leap() was not called 
     * since the last start().
     * 
     */

    public long getLeap() { return iLeap; }
    
    /**
     * Internal value used to indicate that
     * no timestamp is recorded.
     * 
     */

    private final static long RESET = 0;


    long iStart;
    long iStop;
    long iLeap;
    long iNumberOfLeaps;
    long iNumberOfTouches;
    String iName;
    
    /**
     * The name is only used by toString, which prints "<null>" for a null name.
     */
    public StopWatch(String aName)
    {
      iName = aName;
      reset();
    }
    
    /**
     * Start the timer. Leap and stop time are reset.
     * 
     */

    public void start()
    {
      // Starting again discards the previous leap and stop, so one watch measures one operation at
      // a time.
      iLeap = RESET;
      // There is no measurement as long as stop == RESET.
      iStop = RESET;
      iStart = System.currentTimeMillis();
    }
    
    public void stop()
    {
      iStop = System.currentTimeMillis();
    }
    
    public void leap()
    {
      iLeap = System.currentTimeMillis();
      ++iNumberOfLeaps;
    }
    
    public void touch(Object aObject)
    {
      // Only the count is kept; the argument is not stored or used.
      ++iNumberOfTouches;
    }
    
    
    public void reset()
    {
      // The touch count is not cleared, so it accumulates across resets and restarts.
      iNumberOfLeaps = RESET;
      iLeap = RESET;
      iStop = RESET;
      iStart = RESET;
    }

    public String toString()
    {
      StringBuffer lResult = new StringBuffer();
      // The elapsed time is printed only when both start and stop are recorded, since 0 marks an
      // unrecorded timestamp; otherwise 0 is appended.
      lResult
      .append(iName != null ? iName : "<null>")
      .append(':')
      .append(iStart)
      .append("->")
      .append(iStop)
      .append('(')
      .append(iNumberOfLeaps)
      .append('/')
      .append(iNumberOfTouches)
      .append(')')
      .append(iStart != 0 && iStop != 0 ?
        iStop - iStart
        : 0
      )
      ;

      return lResult.toString();
    }
    
    public static void main(String[] args) 
    {
    }

  }

  
  /**
   * This means of the class is to wrap a map into a cascaded class in order
   * to divide calling different methods for a cohesive element into segmaents of
   * a hierarchy of method calls without using temporary objects or splitting statements 
   * into several parts.
   * Examples:
   *   public Map migrateSingle1(SpmObject aObject)
   *   {
   *     Cascaded lMap = HelperFunctions.cascaded(new HashMap())
   *     .put(SPM_KEY_NUMBER1, aObject.getId())
   *     .put(SPM_KEY_HINT, "No key")
   *     .remove("someKey") // for test - does nothing
   *     ;
   *     return lMap.getMap();
   *   }
   */
  static public class Cascaded
  {
    private Map iMap;

    /**
     * The map is held by reference, so changes through put and remove are visible to every holder
     * of the map.
     */
    private Cascaded(Map aMap) { iMap = aMap; }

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
    
    public Map getMap() { return iMap; }
  }
  

  /**
   * Wrap a map in a class which refines method calls to a map in a cascaded way.
   * 
   */

  static public Cascaded cascaded(Map aMap)
  {
    return new Cascaded(aMap);
  }
  
  
  /**
   * Stringifies an object array.
   * 
   */

  static public String tupelToString(Object aObject0)
  {
    return ArrayUtil.arrayToString(new Object[] {aObject0});
  }


  /**
   * Stringifies an object array.
   * 
   */

  static public String tupelToString(Object aObject0, Object aObject1)
  {
    return ArrayUtil.arrayToString(new Object[] {aObject0, aObject1});
  }

  /**
   * Stringifies an object array.
   * 
   */

  static public String tupelToString(Object aObject0, Object aObject1, Object aObject2)
  {
    return ArrayUtil.arrayToString(new Object[] {aObject0, aObject1, aObject2});
  }

  /**
   * Stringifies an object array.
   * 
   */

  static public String tupelToString(Object aObject0, Object aObject1, Object aObject2, Object aObject3)
  {
    return ArrayUtil.arrayToString(new Object[] {aObject0, aObject1, aObject2, aObject3});
  }

  /**
   * Stringifies an object array.
   * 
   */

  static public String tupelToString(Object aObject0, Object aObject1, Object aObject2, Object aObject3, Object aObject4)
  {
    return ArrayUtil.arrayToString(new Object[] {aObject0, aObject1, aObject2, aObject3, aObject4});
  }

  /**
   * Stringifies an object array.
   * 
   */

  static public String tupelToString(Object aObject0, Object aObject1, Object aObject2, Object aObject3, Object aObject4, Object aObject5)
  {
    return ArrayUtil.arrayToString(new Object[] {aObject0, aObject1, aObject2, aObject3, aObject4, aObject5});
  }
  
  
  /**
   * Stringify some kind of map with the idea, that the keys and 
   * values are meaningfully stringifyable
   * 
   */

  public static String mapToString(Map aMap)
  {
    if (aMap == null)
    {
      return "<null>";
    }
    else
    {
      // The array is sized once from size(), so the map must not change while it is being
      // stringified.
      String[] lEntries = new String[aMap.size()];
  	  final Iterator lIterator = aMap.entrySet().iterator();
  	  int lEntryIndex = 0;
  	  while (lIterator.hasNext()) 
  	  {
  		  final Map.Entry lEntry = (Map.Entry) lIterator.next();
  		  // Each entry is rendered as a two-element tuple of key and value.
  		  lEntries[lEntryIndex++] = tupelToString(lEntry.getKey(), lEntry.getValue()); 
  	  }
      return ArrayUtil.arrayToString(lEntries);
    }
  }
  
  
  /**
   * Stringify a collection.
   * 
   */

  static public String collectionToString(Collection aCollection)
  {
    if (aCollection == null)
    {
      return "<null>";
    }
    else
    {
      return ArrayUtil.arrayToString(aCollection.toArray());
    }
  }

  /**
   * Stringify an iterator by making a list of it.
   * The iterator may only hold meaningfully stringifyable entries.
   * 
   */
  static public String iteratorToString(Iterator aIterator)
  {
    if (aIterator == null)
    {
      return "<null>";
    }
    else
    {
      // This consumes the iterator; it is exhausted after the call.
      List lCollection = new LinkedList();
      while(aIterator.hasNext())
      {
        lCollection.add(aIterator.next());
      }
      return ArrayUtil.arrayToString(lCollection.toArray());
    }
  }

  /**
   * Stringify a list by stringifying the tupels of index and entry.
   * 
   */
  static public String listToString(List aList)
  {
    if (aList == null)
    {
      return "<null>";
    }
    else
    {
      String[] lElements = new String[aList.size()];
      for (int i = 0; i < aList.size(); i++)
      {
        // Each element is paired with its index, e.g. element "x" at index 0 becomes the tuple
        // ("0", "x").
        lElements[i] = tupelToString(
                                     String.valueOf(i), aList.get(i)
        );
      }
      return ArrayUtil.arrayToString(lElements);
    }
  }



  /**
   * Trying to load this class using
   * the context class loader of the 
   * current thread.
   * @param name  the (possibly fully qualified) class name
   * @return an instance of Class representing the class
   * @throws ClassNotFoundException if the specified class cannot be loaded
   * 
   */

  public static Class classForName(String name) throws ClassNotFoundException 
  {
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    // Passing false loads the class without running its static initializers.
    return Class.forName(name, false, cl);
  }    

  
  /**
   * Check if a class with the given name can be found by the 
   * context thread - class loader of the current thread.
   * 
   */

  public static boolean existsClass(String aClassName)
  {
    try
    {
      classForName(aClassName);
      return true;
    }
    catch (ClassNotFoundException e)
    {
      // Only ClassNotFoundException means absence; other linkage errors still propagate.
      return false;
    }
  }
  
  /**
   * Try to find a class with the same class loader as
   * this very one which is used in this very code.
   * @param className a Java class name
   * @return either the information that the class was found or that it was 
   * not found
   * 
   * 
   */

  public static String localClassLookupTest(String className)
  {
    try
    {
      // This uses the loader of HelperFunctions itself, unlike classForName, so comparing both
      // results shows loader differences.
      Class.forName(className);
      return "Look up of " + className + " successful";
    }
    catch (ClassNotFoundException e)
    {
      return e.toString();
    }
  }
  
  
  public static String threadContextClassLoaderTest()
  {
    ClassLoader cl = HelperFunctions.class.getClassLoader(); 
    ClassLoader ctxcl = Thread.currentThread().getContextClassLoader();
    
    return "this CL=" + cl + "; thread context CL=" + ctxcl;
  }
  
  
  // wrap exceptions not to export GUIDFormatException
  public static IGUID createGuidFromHexString(String aGuid)
  {
    try
    {
      return GUIDFactory.getInstance().parseHexGUID(aGuid);
    }
    catch (GUIDFormatException ex)
    {
      // The checked GUIDFormatException is rethrown unchecked so it does not appear in this
      // method's signature.
      throw new BaseRuntimeException(ex);
    }
  }


  public static IGUID createGuid()
  {
    return GUIDFactory.getInstance().createGUID();
  }
  


  /**
   * Stringify an exception
   * 
   */

  public static String getThrowableAsString(Throwable aThrowable)
  {
    return "Message: " + aThrowable.getMessage() + "\nStacktrace:\n" + getStackTraceAsString(aThrowable);
  }
  
  /**
   * Stringify a Throwable and convert it to HTML.
   * 
   */

  public static String getThrowableAsHtml(Throwable aThrowable)
  {
    // Lines break only on "\n", which matches the separator added in getThrowableAsString.
    return StringUtil.replaceSubString(getThrowableAsString(aThrowable), "\n","<br>\n");
  }
  
  
  /**
   * Utility to convert an object's string representation to HTML.
   * Line breaks are replaced by HTML line break elements "&lt;br&gt;".
   * @param anObject any object to be stringified by toString()
   * @return either the empty string for null input or 
   * the toString() representation of the object with its line separators
   * replaced by HTML line separators
   * 
   * 
   */

  public static String asHtml(Object anObject)
  {
    if (anObject == null)
    {
      return "";
    }
    // Only the platform line separator is converted; a bare "\n" on a system using "\r\n" stays
    // unchanged.
    String NEW_LINE = System.getProperty("line.separator");
    return replaceAll(anObject.toString(), NEW_LINE, "<br>" + NEW_LINE);
  }


  public static String replaceAll(String aSource, String aSubstring, String aReplacement)
  {
    StringBuffer lSource = new StringBuffer(aSource);
    StringUtil.replaceSubString(lSource, aSubstring, aReplacement);
    return lSource.toString();
  }

  

  /**
   * Stringify the stacktrace of a given throwable object.
   * 
   */

  public static String getStackTraceAsString(Throwable aThrowable)
  {
    StringWriter lStringWriter = new StringWriter();
    PrintWriter lPrintWriter = new PrintWriter(lStringWriter);
    aThrowable.printStackTrace(lPrintWriter);
    lPrintWriter.flush();
    lStringWriter.flush();
    return lStringWriter.toString();
  }

  
  /**
   * Create a string consisting of a character repeated a
   * given number of times.
   * 
   */


  public static String createString(char aCharacter, int aCount)
  {
    // A count of 0 or less gives "", so rightAlign returns a text wider than the width unchanged.
    if (aCount <= 0) return "";
    
    char[] lCharacters = new char[aCount];
    Arrays.fill(lCharacters, aCharacter);
    return new String(lCharacters);
  }
  
  /**
   * Create a string consisting a string repeated a
   * given number of times.
   * 
   * 
   */

  public static String createString(String aString, int aCount)
  {
    if (aString == null) return null;
    
    StringBuffer lString = new StringBuffer();
    // A zero or negative count yields the empty string.
    while (aCount-- > 0)
    {
      lString.append(aString);
    }
    return lString.toString();
  }

  
  /**
   * "hh" is the 12-hour clock with no AM/PM marker, so morning and afternoon times look the same.
   */
  private static SimpleDateFormat lDateTimeMillis = new SimpleDateFormat("yyyy/MM/dd-hh:mm:ss:SSSS");
  private static SimpleDateFormat lDateTimeMillisTimezone = new SimpleDateFormat("yyyy/MM/dd-hh:mm:ss:SSSS-z");

  /**
  * Return a string representing the current time in a format which is good for debugging considering each character has a meaning
  * 
  */

  public static String getDateTimeMillis(boolean aIncludeTimezone)
  {
    // SimpleDateFormat is not thread-safe and these shared instances are used without
    // synchronization.
    return aIncludeTimezone ?
      lDateTimeMillisTimezone.format(new Date())
      : lDateTimeMillis.format(new Date());
  }


  /**
  * For a given string insert a text separator periodically
  * @param aText a test text which should be wrapped
  * @param aSeparator a string to insert periodically for wrapping
  * @param aCount number of characters before a separator is inserted
  * @return a wrapped text
  * 
  */

  public static String wrapString(String aText, String aSeparator, int aCount)
  {
    // A null text or an empty separator yields null rather than the unchanged text.
    if (aText == null || aSeparator == null || "".equals(aSeparator))
    {
      return null;
    }

    StringBuffer lWRappedText = new StringBuffer();
    for (int i = 0; i < aText.length(); i++)
    {
      // The separator goes before every aCount-th character, never at the end; e.g. "abcde", "-",
      // 2 gives "ab-cd-e". A zero count throws ArithmeticException here.
      if (i > 0 && i % aCount == 0)
      {
        lWRappedText.append(aSeparator);
      }
      lWRappedText.append(aText.charAt(i));
    }
    return lWRappedText.toString();
  }


  public static String fillInArguments(String aBaseString, Object[] aArguments)
  {
    // The pattern is applied separately, so an invalid pattern throws IllegalArgumentException
    // from applyPattern.
    MessageFormat lMessageFormat = new MessageFormat("");
    lMessageFormat.applyPattern(aBaseString);
    return lMessageFormat.format(aArguments);
  
  }


  /**
   * Truncate a string and append a note that 
   * it has been truncated.
   * @param aString The string to shorten. May be null.
   * @param aMaxLength The maximum length of the returned string.
   * If the string is shorter than this value, nothing happens.
   * @param aAppendNoteIfTruncated If there was truncation, and this
   * parameter is set, an appendix is added to the string
   * to explain that the string is truncated.
   * @return The truncated string or what was input 
   * (the input may be null!).
   * 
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
    String lTrunc = aString.length() <= aMaxLength
      ? aString 
      : aString.substring(0, aMaxLength - 1);
    // The note can make the returned string longer than aMaxLength.
    if (aAppendNoteIfTruncated && lTrunc.length() != aString.length())
    {
      final String lNote = " ... (truncated, original length was " + aString.length() + ")";
      lTrunc = lTrunc + lNote;
    }
    return lTrunc;
  }

  public static String deriveUniformKey(String[] aKeyElements, int aMaxLength)
  {
    // 4711|..6DACC791
    if (aMaxLength < 10) 
    {
      throw new IllegalArgumentException("Parameter aMaxLength is " + aMaxLength + " - it must be larger than 10!");
    }
    final int lMaxEffectiveLength = aMaxLength - 10;
    
    StringBuffer lConcatenation = new StringBuffer();
    
    for(int i = 0; i < aKeyElements.length; i++)
    {
      if (i > 0)
      {
        lConcatenation.append('|');
      }
      lConcatenation.append(aKeyElements[i]);
    }
    
    // Keys up to the effective length are returned as is; longer ones keep the prefix and replace
    // the rest by a hash of that rest, e.g. max 14 keeps 4 characters: "4711|abcdef" becomes
    // "4711..<hash of |abcdef>".
    if (lConcatenation.length() > lMaxEffectiveLength)
    {
      String lEffective = 
          lConcatenation.substring(0, lMaxEffectiveLength);
      String lRemainder = 
          lConcatenation.substring(lMaxEffectiveLength, lConcatenation.length());
      // The hash covers only the cut-off remainder, so two keys differing only in the prefix still
      // differ in their prefixes.
      String lHash = Integer.toHexString(lRemainder.hashCode()).
                         toUpperCase(Locale.ENGLISH);
      
      return lEffective + ".." + lHash;                        
    }
    else return lConcatenation.toString();
  }


  
  
  public static String rightAlign(String aText, int aWidth, char aPaddingCharacter)
  {
    return createString(aPaddingCharacter, aWidth - aText.length()) + aText;
  }
  
  public static String rightAlign(int aNumber, int aWidth, char aPaddingCharacter)
  {
    return rightAlign(String.valueOf(aNumber), aWidth, aPaddingCharacter);
  }

  /**
   * Checks a collection and its elements.
   * @param aMessage output target for error messages
   * @return number of violations
   * 
   */

  public static int checkCollection(
    Collection aCollection, boolean aCheckCollectionNotNull, boolean aCheckElementsNotNull, Class aCheckElementsInstanceOf, String aCollectionVariableName, StringBuffer aMessage
  )
  {
    if (aCollection == null)
    {
      if (aCheckCollectionNotNull)
      {
        if (aMessage != null)
        {
          aMessage.append(aCollectionVariableName).append(" == null");
        }
        return 1;
      }
      else
      {
        return 0;
      }
    }
    
    int lNumberOfViolations = 0;
    // The index starts at -1 so that it equals the element's position right after the increment.
    int i = -1;
    for (Iterator lIter = aCollection.iterator(); lIter.hasNext(); )
    {
      Object lElement = lIter.next();
      i++;
      if (aCheckElementsNotNull && lElement == null)
      {
        lNumberOfViolations++;
        if (aMessage != null)
        {
          // A comma is written before every violation after the first so the messages form one
          // list.
          if (lNumberOfViolations > 1)
          {
            aMessage.append(", ");
            
          }
          aMessage.append(aCollectionVariableName).append(".(").append(i).append(") == null");
        }
      }
      // Null elements are never type-checked, so each element counts at most one violation.
      if (lElement != null)
      {
        if (aCheckElementsInstanceOf != null)
        {
          if (!aCheckElementsInstanceOf.isInstance(lElement))
          {
            lNumberOfViolations++;
            if (aMessage != null)
            {
              if (lNumberOfViolations > 1)
              {
                aMessage.append(", ");
              }
              aMessage.append(aCollectionVariableName).append(".(").append(i).append(") not instanceof ").append(aCheckElementsInstanceOf.getName());
            }
          }
        }
      }
    }
    
    
    return lNumberOfViolations;
  }
  

  public static Map addEntries(Map aMap, Iterator aKeys, Iterator aValues)
  {
    // Pairs are added until either iterator ends; a length mismatch throws only after the matched
    // pairs have already been put into the map.
    for (; aKeys.hasNext() && aValues.hasNext(); )
    {
      aMap.put(aKeys.next(), aValues.next());
    }
    if (aKeys.hasNext())
    {
      throw new IllegalStateException("keys are not consumed");
    }
    if (aValues.hasNext())
    {
      throw new IllegalStateException("values are not consumed");
    }
    return aMap;
  }
  

}
