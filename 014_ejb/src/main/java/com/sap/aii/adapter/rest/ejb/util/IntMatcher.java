package com.sap.aii.adapter.rest.ejb.util;

import java.util.StringTokenizer;

/* Helper class that checks if an int is matching a given parameter. The glob, int, or range can be given with tokens:
 * 12, 13, 40-70, 100-70, 1*3, ?2?
 */
public class IntMatcher {
    
    /**
     * Any one matching token is enough, e.g. "200, 3*, 400-404" matches 301 and 402.
     */
    public static boolean doesMatch(int intValue, String intList) {
        if (intList == null) {
            return false;
        }

        //tokenize at each ",", as this is the delimiter between the single elements.
        StringTokenizer tokenizer = new StringTokenizer(intList, ",");
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken().trim();

            //check if it is a range.
            if (token.contains("-")) {
                if (doesMatchRange(intValue, token)) {
                    return true;
                }
            } else if (token.contains("*") | token.contains("?")) {
                if (doesMatchGlob(intValue, token)) {
                    return true;
                }
            } else {
                // Non-numeric tokens just fail to match instead of throwing.
                if (doesMatchInt(intValue, token)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    private static boolean doesMatchInt(int intValue, String token) {
        boolean doesMatch = false;
        try {
            int tokenValue = Integer.parseInt(token);
            doesMatch = (tokenValue == intValue);
        } catch (NumberFormatException ex) {
            doesMatch = false;
        }
        return doesMatch;
    }
    
    private static boolean doesMatchGlob(int intValue, String glob) {
        // Compares against the decimal text, so "?2?" matches 120 but not 12.
        return GlobMatcher.matchGlob(new Integer(intValue).toString(), glob);
    }
    
    private static boolean doesMatchRange(int intValue, String range) {
        if (range == null) {
            return false;
        }
		//the ranges should be splitted along the "-" character.

        //retrieve the values with a tokenizer
        StringTokenizer tokenizer = new StringTokenizer(range, "-");
		//if the is nothing, return false
        if (!tokenizer.hasMoreTokens()) {
            return false;
        }

        //read next token, and trim whitespaces
        String leftValue = tokenizer.nextToken().trim();
        if (leftValue == null | leftValue.isEmpty()) {
            return false;
        }

        //check if a second token is available / else return false
        if (!tokenizer.hasMoreTokens()) {
            return false;
        }

        //read next token, and trim whitespaces
        String rightValue = tokenizer.nextToken().trim();

		//if it is null or empty, return false
        if (rightValue == null | rightValue.isEmpty()) {
            return false;
        }

		//if another token is available, return false
        if (tokenizer.hasMoreTokens()) {
            return false;
        }

		//check if the leftValue is a numeric value and not negative (negative values are not allowed)
        //if not, return false.
        int leftInt;
        try {
            leftInt = Integer.parseInt(leftValue);
        } catch (NumberFormatException ex) {
            return false;
        }
        if (leftInt < 0) {
            return false;
        }
        int rightInt;
        try {
            rightInt = Integer.parseInt(rightValue);
        } catch (NumberFormatException ex) {
            return false;
        }
		//check if the rightValue is a numeric value and not negative (negative values are not allowed)
        //if not, return false.
        if (rightInt < 0) {
            return false;
        }

        //compare values and check against the first range
        if (leftInt < rightInt) {
			// The left value is smaller than the right value
            // the left value is the lower boundary and the right value the higher boundary.
            return (intValue >= leftInt && intValue <= rightInt);
        } else if (leftInt > rightInt) {
			//The left value is bigger than the right value.
            // the range is defined in opposite direction, from high to low.
            return (intValue <= leftInt && intValue >= rightInt);
        } else {
			// We have the special case that the left and the right value are the same.
            //then we only have to match this number.
            return (intValue == leftInt);
        }
    }
}
