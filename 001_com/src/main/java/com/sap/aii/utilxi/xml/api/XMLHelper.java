/*
 * Checks whether a string can be used as an XML name. The first character must be a letter or
 * underscore, and the rest must be letters, digits or characters from OK_CHARS. A colon is not in
 * either set, so "ns:tag" yields false.
 */
package com.sap.aii.utilxi.xml.api;

import com.sap.aii.utilxi.core.strings.StringUtil;

class XMLHelper
{
    
    private XMLHelper()
    {
        
    }
    
    /**
     * Returns <code>true</code> if the specified value is a correct XML name, 
     * <code>false</code> otherwise.
     */
    static boolean isValidName(String value)
    {
        // Null and empty strings are rejected before charAt(0) is read.
        if (value == null || value.length() < 1)
        {
            return false;
        }
    
        char ch = value.charAt(0); 
      
        if (!Character.isLetter(ch) && 
            !StringUtil.contains(UNDERSCORE, ch))
        {
            return false;
        }
    
        // Example: "_a-1.b" passes, while "1ab" fails at index 0.
        for (int i = 1; i < value.length(); i++)
        {
            ch = value.charAt(i);
            if (!Character.isLetterOrDigit(ch) &&
                !StringUtil.contains(OK_CHARS, ch))
            {
                return false;          
            }
        }
    
        return true;
    }

    //****************************************************************************
    // constants
    //****************************************************************************

	private static final String UNDERSCORE = "_";	//NOTRANS
	private static final String OK_CHARS = UNDERSCORE + "-."; //NOTRANS
    
}
