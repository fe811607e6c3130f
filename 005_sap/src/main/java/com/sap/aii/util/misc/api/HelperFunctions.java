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
 * Static utility holder; declared abstract so it is never instantiated, and every member is
 * static.
 */
public abstract class HelperFunctions
{
    private static final String sNullStringRepresentation = "<null>";

    // put items of aKeys and aValues into aMap
    public static Map putIntoMap(Map aMap, Object[] aKeys, Object[] aValues)
    {
        // Arguments are checked before any put, so a rejected call leaves aMap unchanged.
        if (aMap == null)
            throw new IllegalArgumentException("Parameter aMap is null!");
        else if (aKeys == null)
            throw new IllegalArgumentException("Parameter aKeys is null!");
        else if (aValues == null)
            throw new IllegalArgumentException("Parameter aValues is null!");
        else if (aKeys.length != aValues.length)
            throw new IllegalArgumentException("Parameters aKeys and aValues differ in length: " + aKeys.length + " vs. " + aValues.length + "!");

        // Later duplicates in aKeys overwrite earlier ones, so with keys {a,a} and values {1,2}
        // the map ends with a=2.
        for (int i=0; i<aKeys.length; i++)
            aMap.put(aKeys[i], aValues[i]);

        return aMap;
    }

    public static Object[] extract(Object[] aSource, int aFromIncl, int aToExcl)
    {
        // The element type is the component type of aSource, so the result can hold every element
        // that aSource holds. aToExcl less than aFromIncl gives NegativeArraySizeException.
        Object[] lSubArray = (Object[])Array.newInstance(aSource.getClass().getComponentType(), aToExcl-aFromIncl);
        for (int i=0; i<aToExcl-aFromIncl; i++)
            lSubArray[i] = aSource[aFromIncl + i];
        return lSubArray;
    }

    private static class Dummy { }

    // a class to support cascaded calls of put() or remove()
    // use in convenient way such as
    //   Map aMap = new HashMap();
    //   cascaded(aMap).put(Integer.valueOf(0), "aa")
    //       .put(Integer.valueOf(1), "bb")
    //       .put(Integer.valueOf(2), "cc")
    //       .put(Integer.valueOf(3), "dd")
    //       .put(Integer.valueOf(4), "ee");
    //
    // !!! please use static import com.sap.aii.util.misc.api.HelperFunctions.cascaded in order to save typing
    public static class Cascaded
    {
        private Map iMap;

        /**
         * The map is held by reference, not copied, so every put and remove changes the caller's
         * map.
         */
        private Cascaded(Map aMap) { iMap = aMap; }
        public Cascaded put(Object aKey, Object aValue) { iMap.put(aKey, aValue); return this; }
        public Cascaded remove(Object aKey) { iMap.remove(aKey); return this; }
    }
    
    public static Cascaded cascaded(Map aMap)
    {
        return new Cascaded(aMap);
    }

    // convert an object array to a string by concatenating
    // the string representations of its elements
    public static String arrayToString(Object[] aObjects)
    {
        // A null array gives "<null>", but an empty array gives "{}".
        if (aObjects == null)
            return sNullStringRepresentation;
        String lResult = "{";
        for (int i=0; i<aObjects.length; i++)
        {
            if (i > 0)
                lResult += ",";
            // Null elements are printed as "<null>", the same text as a null array, so the two
            // cannot be told apart.
            lResult += (aObjects[i] != null) ? aObjects[i].toString() : sNullStringRepresentation;
        }
        lResult += "}";
        return lResult;
    }

    // simulate tupel: (a)
    public static String tupelToString(Object aObject0)
    {
        return arrayToString(new Object[]{aObject0});
    }

    // simulate tupel: (a,b)
    public static String tupelToString(Object aObject0, Object aObject1)
    {
        return arrayToString(new Object[]{aObject0,aObject1});
    }

    // simulate tupel: (a,b,c)
    public static String tupelToString(Object aObject0, Object aObject1, Object aObject2)
    {
        return arrayToString(new Object[]{aObject0,aObject1,aObject2});
    }

    // simulate tupel: (a,b,c,d)
    public static String tupelToString(Object aObject0, Object aObject1, Object aObject2, Object aObject3)
    {
        return arrayToString(new Object[]{aObject0,aObject1,aObject2,aObject3});
    }

    // simulate tupel: (a,b,c,d,e)
    public static String tupelToString(Object aObject0, Object aObject1, Object aObject2, Object aObject3, Object aObject4)
    {
        return arrayToString(new Object[]{aObject0,aObject1,aObject2,aObject3,aObject4});
    }

    // simulate tupel: (a,b,c,d,e,f)
    public static String tupelToString(Object aObject0, Object aObject1, Object aObject2, Object aObject3, Object aObject4, Object aObject5)
    {
        return arrayToString(new Object[]{aObject0,aObject1,aObject2,aObject3,aObject4,aObject5});
    }

    // map to string conversion
    public static String mapToString(Map aMap)
    {
        // Sized from size() and filled by iteration, which assumes the map is not changed
        // concurrently. Each entry becomes "{key,value}", giving for example "{{1,a},{2,b}}".
        String[] lEntries = new String[aMap.size()];
        Iterator lIterator = aMap.entrySet().iterator();
        int lEntryIndex = 0;
        while (lIterator.hasNext())
        {
            Map.Entry lEntry = (Map.Entry)lIterator.next();
            lEntries[lEntryIndex++] = tupelToString(lEntry.getKey(), lEntry.getValue());
        }
        return arrayToString(lEntries);
    }

    // test whether a class with the given name can be loaded
    public static boolean existsClass(String aClassName)
    {
        try
        {
            // Class.forName also initializes the class, so static initializers run as a side
            // effect of this check.
            Class.forName(aClassName);
            return true;
        }
        catch (ClassNotFoundException lException)
        {
            return false;
        }
    }

    // compare method for byte arrays
    // returns true if aFirstOperand is < aSecondOperand
    // otherwise false
    public static boolean lessThan(byte[] aFirstOperand, byte[] aSecondOperand)
    {
        // Null on either side yields false. compareTo then reports 1 for (null, x) and also for
        // (x, null).
        if ((aFirstOperand == null) || (aSecondOperand == null))
            return false;

        for (int i=0; ((i < aFirstOperand.length) && (i < aSecondOperand.length)); i++)
        {
            // Bytes are compared signed, so 0x80 (-128) sorts before 0x01.
            if (aFirstOperand[i] < aSecondOperand[i])
                return true;
            if (aFirstOperand[i] > aSecondOperand[i])
                return false;
        }

        // When one array is a prefix of the other, the shorter one is smaller. For example, {1,2}
        // is less than {1,2,0}.
        return (aFirstOperand.length < aSecondOperand.length);
    }

    // analogous to String.compareTo(): returns 0, if equal, -1 if smaller, 1 if bigger
    public static int compareTo(byte[] aFirstOperand, byte[] aSecondOperand)
    {
        // Arrays.equals runs first, so two nulls give 0.
        return Arrays.equals(aFirstOperand, aSecondOperand) ? 0 : (lessThan(aFirstOperand, aSecondOperand) ? -1 : 1);
    }

    // create a guid object from a hex string
    // throws BaseRuntimeException if input is not in the correct format
    public static IGUID createGuidFromHexString(String aGuid)
    {
        try
        {
            return GUIDFactory.getInstance().parseHexGUID(aGuid);
        }
        catch (GUIDFormatException lCaught)
        {
            throw new BaseRuntimeException(lCaught.getMessage());
        }
    }

    public static String getThrowableAsString(Throwable aThrowable)
    {
        return "Message: " + aThrowable.getMessage() +
               "\nStacktrace:\n" + getStackTraceAsString(aThrowable);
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

    /** generate a string of the specified length containing the specified character */
    public static String createString(char aCharacter, int aCount)
    {
        // A count of 0 or less gives "", so rightAlign returns an aText longer than aWidth unchanged.
    	if (aCount <= 0)
    		return "";
        char[] lCharacters = new char[aCount];
        Arrays.fill(lCharacters, aCharacter);
        return new String(lCharacters);
    }
    
    public static String createString(String aString, int aCount)
    {
    	if (aString == null)
    		return null;
    	
    	StringBuffer lString = new StringBuffer();
    	// A zero or negative aCount gives "".
    	while (aCount-- > 0)
    	{
    		lString.append(aString);
    	}
    	return lString.toString();
    }
    
    public static void main(String[] args)
    {
        String lText = createString("0123456789", 10); 
    	System.out.println(lText);
    	String lWrappedText = wrapString(lText, "\n", 10);
        System.out.println(lWrappedText);
    }
    
    public static String wrapString(String aText, String aSeparator, int aCount) 
    {
    	if (aText == null || aSeparator == null || "".equals(aSeparator))
    		return null;
    	
        StringBuffer lWRappedText = new StringBuffer();
    	for (int i = 0; i < aText.length(); i++) 
        {
            // A separator is inserted before every aCount-th character, never at the end. For
            // example, 20 characters with aCount 10 give "0123456789\n0123456789". aCount 0 throws
            // ArithmeticException once the text has more than one character.
            if (i > 0 && (i % aCount) == 0) 
            	lWRappedText.append(aSeparator);
            lWRappedText.append(aText.charAt(i));
        }
        return lWRappedText.toString();
    }
    
    /** generate a string based on a base string which contains placeholders ({0}, {1}, ...) 
     *  The placeholders are substituted by the corresponding parameters in the argument array
     *  {0} refers to aArguments[0] etc. */
    public static String fillInArguments(String aBaseString, Object[] aArguments)
    {
        // Pattern syntax follows MessageFormat, so single quotes escape text and a quote must be
        // doubled to appear.
        MessageFormat lMessageFormat = new MessageFormat("");
        lMessageFormat.applyPattern(aBaseString);
        return lMessageFormat.format(aArguments); 
    }
    
    /**
     * Truncate the string according the specified length
     * 
     * @param aString               The string to truncate
     * @param aMaxLength            The maximal lenght of the string.
     * @param aAppendNoteIfTruncated If true a appendix is added if string has been truncated.
     * @return                      The truncated string
     */
    public static String trunc(String aString, int aMaxLength, boolean aAppendNoteIfTruncated)
    {
    	if (aString == null)
    		return null;

    	if (aMaxLength < 0)
    		throw new BaseRuntimeException("aMaxLength < 0");    	
    	
    	if (aMaxLength == 0)
    		return ""; 
    	
    	// The result is cut to aMaxLength-1 characters, not aMaxLength. For example, "abcdef" with
    	// aMaxLength 4 becomes "abc". The note is appended on top of that, so the result can be
    	// longer than aMaxLength.
    	String lTrunc = aString.length() <= aMaxLength ? aString : aString.substring(0, aMaxLength - 1);
    	if (aAppendNoteIfTruncated && lTrunc.length() != aString.length())
    	{
    		String lNote = " ... (truncated, original length was " + aString.length() + ")";
    		lTrunc = lTrunc + lNote;    		
    	}
    	
    	return lTrunc;
    }
    
    /**
     * Create a name in an uniform manner from the key elements such that 
     * it can be used as file name or in an index file.
     * This is achieved by concatenating the elements in a uniform manner. 
     * If the length of the key would exceed aMaxLength - 10 characters, the rest
     * of the string is reduced to its hash code. Thus, for each input
     * a length-restricted output is generated.
     * 
     * @param   aKeyElements	The elements composing the key
     * @param   aMaxLength		Maximum length of the key 
     * 
     * @return	key as String  
     * 
     */
    public static String deriveUniformKey(String[] aKeyElements, int aMaxLength) 
    {
        if (aMaxLength < 10)
            throw new IllegalArgumentException("Parameter aMaxLength is " + aMaxLength + " - it must be larger than " + 10 + "!"); 
        // Ten characters are reserved for ".." plus up to eight hex digits from
        // Integer.toHexString.
        int lMaxEffectiveLength = aMaxLength - 10;
        // This value is not used below.
        int lHashLength = 8;
        
        StringBuffer lConcatenation = new StringBuffer();
        for (int i=0; i<aKeyElements.length; i++) 
        {
            if (i>0)
                lConcatenation.append('|');
            // A "|" inside an element is not escaped, so {"a|b"} and {"a","b"} produce the same
            // key.
            lConcatenation.append(aKeyElements[i]);
        }
        	
        // For example, with aMaxLength 15 the first 5 characters are kept and the remainder's hash
        // is appended, so the result has at most 15 characters. Only the remainder is hashed, so
        // inputs sharing the kept prefix can collide.
        if (lConcatenation.length() > lMaxEffectiveLength)
        {
            String lEffective = lConcatenation.substring(0, lMaxEffectiveLength);	// cut off at maximum meaningful number of characters
            String lRemainder = lConcatenation.substring(lMaxEffectiveLength, lConcatenation.length());
            String lHash = Integer.toHexString(lRemainder.hashCode()).toUpperCase();
            return lEffective + ".." + lHash;
        }

        return lConcatenation.toString();
    }
    
    /**
     * Right aligns the string aText so that it has a length of aWidth characters. 
     * @param aText  The string text to align.
     * @param aWidth The length of the resulting right aligned string.
     * @param aPaddingCharacter The pad character.
     * @return The right aligned string.
     */
    public static String rightAlign(String aText, int aWidth, char aPaddingCharacter)
    {
        return createString(aPaddingCharacter, aWidth - aText.length()) + aText;
    }
    /**
     * Right aligns the string representation of the number aNumber so that it has a length of aWidth characters. 
     * @param aNumber  The number to align.
     * @param aWidth The length of the resulting right aligned string.
     * @param aPaddingCharacter The pad character.
     * @return The right aligned string.
     */
    public static String rightAlign(int aNumber, int aWidth, char aPaddingCharacter)
    {
        return rightAlign(String.valueOf(aNumber), aWidth, aPaddingCharacter);
    }
}
