package com.sap.aii.adapter.jdbc.util;

import com.sap.aii.af.lib.trace.MessageTrace;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil extends com.sap.aii.af.lib.util.StringUtil {
    /**Version*/
    private static final String VERSION = "2029";
    /** Version ID, used for the trace */
    public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/util/StringUtil.java#1 $";
    private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);
    public static final String SYSTEM_VARIABLE = "$SYS$";
    
    /**
     * This variable has been only to make it fix point variable. We take system name variable only once i.e. at the start of the program
     */
    public static final String SYSTEM_NAME = System.getProperty("SAPSYSTEMNAME", "");

    protected StringUtil() {
    }

    /**
     * Invalid XML characters ` , space, \t, \n, \r and replacing it with underscore _. Also, the element name should begin with a 
     * letter, or the character <code>:</code> or <code>_</code>. Subsequent characters can then include <code>digits</code>, <code>.</code> and <code>-</code>
     * @param elemName name of the element
     * @return valid element name with <code>_</code> instead of invalid XML characters
     */
    public static String normalizeElementName(String elemName) {
        final String SIGNATURE = "normalizeElementName(String)";
        TRACE.entering(SIGNATURE, new Object[] {elemName});
		StringWriter result = new StringWriter();
		int n = 0;
		// The first character may only be a letter, colon or underscore; digits, dots and hyphens
		// are allowed from the second position on, so "1a-b" becomes "_a-b". An empty name gives
		// an empty result.
		while (n < elemName.length()) {
			char ch = elemName.charAt(n);
			if (Character.isLetter(ch) || ch == ':' || ch == '_' ||
				(n > 0 && (Character.isLetterOrDigit(ch) || ch == '.' || ch == '-'))) {
				result.write(ch);
			} else {
				result.write('_');
			}
			n++;
		}
		String resStr = result.toString();
		TRACE.exiting(SIGNATURE, resStr);
		return resStr;
    }
    

    
    /**
     * If string passed to this function contains $SYS$, then this function replaces it with the value dont in 
     * system variable SYSTEM_NAME. 
     * @param toReplace string that may contain $SYS$
     * @return the string with $SYS$ replaced by the system name
     */
    public static String replaceSysName (String toReplace) {
        final String SIGNATURE = "replaceSysName(String)";
        TRACE.entering(SIGNATURE, new Object[] {toReplace});
        // SYSTEM_NAME is read once when the class loads and is empty if the SAPSYSTEMNAME property
        // is unset, in which case every $SYS$ is removed.
        String strRes = replaceAll(toReplace, SYSTEM_VARIABLE, StringUtil.SYSTEM_NAME);
        TRACE.exiting(SIGNATURE, new Object[] {strRes});
        return strRes;
    }
    
    /**
     * This method masks the password in the URL specified.
     * For example, Oracle URL jdbc:oracle:thin:system/a_Password doesn't make out that 'a_Password' is the Password.
     * @param URL Database URL
     * @return Masked URL with Password
     */
    public static String getMaskedURL(String URL) {

        final String SIGNATURE = "getMaskedURL(String)";
        TRACE.entering(SIGNATURE, new Object[] {});
        String regex = "";
        String id = "";
        // The lowercase copy is used only to choose a pattern; the match and replacement work on
        // the original text, with the pattern compiled case-insensitively.
        String url = URL.toLowerCase(Locale.ENGLISH);
        String maskedURL = URL;

        // Key-value style URLs take priority: if "user" or "password" appears anywhere, the Oracle
        // thin form is not checked.
        if ((url.indexOf("user") != -1 ) || (url.indexOf("password") != -1 )) {
		
			regex = "(user|password)=([a-z[0-9][!@#$%^*()._?]]+)";
            id = "=";

        } else if (url.indexOf(":oracle") != -1 ) {

            regex = "(thin):([a-z[0-9][!#$%^&*()/_?.,;:&]]+)";
            id = ":";
            
        } else  
			    
            return URL;

        try {
            
            Pattern	p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(maskedURL);
    
            while (m.find()) {
                
                // Every occurrence of the matched value after the separator is replaced, not only
                // the one at the match position, so for "user=scott;password=tiger" both values
                // become "***".
                maskedURL = maskedURL.replace(id+m.group(2), id+"***");
            
            };
    
    	} catch(Exception e) {
    		
    		// Errors while masking are only traced, and the URL masked so far is returned.
    		if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
                TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0168", e);
    	
    	}
		
		TRACE.exiting(SIGNATURE);
        return maskedURL;
    }
    
    /**
     * Splits "f(a,b)" into a list whose first element is "f(?, ?)" followed by "a" and "b"; nested
     * calls add their own parameters in place.
     */
    public static ArrayList<String> parseMyValueAsFunction (String functionToParse) {
        final String SIGNATURE = "parseMyValueAsFunction(String)";
        TRACE.entering(SIGNATURE, new Object[] {functionToParse});
        String sample = functionToParse;
        String functionName = "";
        StringWriter swr = new StringWriter();
        ArrayList<String> listOfParameters = new ArrayList<String>();
        // A null argument throws NullPointerException here.
        char[] toParse = sample.toCharArray();
        int index = 0;
        int paramStart = index;

        for (index=0;index<toParse.length;index++ ){
            /* Just to get the function name... */ 
            if (toParse[index]=='(') {
                paramStart=index+1;
                break;
            }
            functionName+=toParse[index];
        }
        
        if (index==toParse.length){
            /* No opening parenthesis found. */
            
        }
        
        /* Write the function name followed by a place holder for each parameter. */
        swr.write(functionName+"(");
        
        for (index=paramStart;index<toParse.length;index++) {
            if (toParse[index]=='(') {
                /* A new function appears as input parameter. */
                /* Get the function name and parse it. */
                index=sample.indexOf(')')+1;
                String newFunction = sample.substring(paramStart,index);
                ArrayList<String> innerFunctionList = parseMyValueAsFunction(newFunction);
                swr.write(innerFunctionList.get(0)+", ");
                Iterator<String> i = innerFunctionList.iterator();
                while (i.hasNext()) {
                    /* Add the parameters to the list, not the function name, since we already have that. */
                    String temp = i.next();
                    // indexOf finds the first equal element, so a parameter equal to the inner
                    // function text is skipped as well.
                    if (innerFunctionList.indexOf(temp)!=0){
                        listOfParameters.add(temp);
                    }
                }
                index++;
                paramStart=index;
            }
            if (index<toParse.length && (toParse[index]==','||toParse[index]==')')) {
                /* Add the parameter to the list and a place holder for it. */
                swr.write("?, ");
                listOfParameters.add(sample.substring(paramStart, index));
                paramStart=index+1;
            }

        }        
        String toReturn=swr.toString();
        // Removes the trailing ", " after the last placeholder; with no parameters this cuts the
        // opening parenthesis instead.
        toReturn=toReturn.substring(0, toReturn.length()-2) + ")";
        listOfParameters.add(0,toReturn);
        TRACE.exiting(SIGNATURE, listOfParameters);
        return listOfParameters;
    }

    /**
     * This method checks whether given <code>String[]</code> contains given <code>String</code>
     * @param haystack String[] to search
     * @param needle String to look for
     * @return true if <code>String[]</code> contains given <code>String</code>, false otherwise
     */
	public static boolean contains(String[] haystack, String needle) {
		final String SIGNATURE = "contains(String[], String)";
		TRACE.entering(SIGNATURE, new Object[] {haystack, needle});
		// A null needle, null or empty array returns false without searching.
		if (needle != null && haystack != null && haystack.length >= 1) {
			for (String s : haystack) {
				// A null element in the array throws NullPointerException here.
				if (s.compareTo(needle) == 0) {
					return true;
				}
			}
		}
		TRACE.exiting(SIGNATURE);
		return false;
	}

}
