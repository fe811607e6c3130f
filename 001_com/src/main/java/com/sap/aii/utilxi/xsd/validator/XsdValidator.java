/*
 * Validates XSD simple-type values and facet sets, and reports problems as resource-bundle
 * messages collected in a CheckMessage. A value check strips an "xsd:" prefix, rejects types that
 * are not XSD base types, and can first run the facet-set check. It then tests the value against
 * its type through checkValueForType and hands off to one facet-family method: string, list,
 * boolean, real, number, date/time or duration. The facet-set check looks for repeated and
 * mutually exclusive facets, then runs a family-specific cross-facet test. That test checks each
 * enumeration value by feeding it back through the value path with the bound facets. Helpers that
 * receive a null CheckMessage still return their boolean result but add no message.
 */
package com.sap.aii.utilxi.xsd.validator;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdFacet;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdPackageConstants;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * XsdValidator class implements checking of validity of XSD constructs
 * - syntactic facets correctness, correctness of facets relations and value validity.
 */

public class XsdValidator {
    /**
     * Prefix for every message key. Each BabelMessage key is RB followed by one of the constant
     * suffixes below, so the bundle must contain entries under this prefix.
     */
    static final String RB = "com.sap.aii.utilxi.xsd.validator.rb_XsdValidator.";
    
    /**
     * Message key suffixes come in pairs. The _IN_T form is used when no element name is known and
     * the message names only the type. The _IN_E form is used when an element or parent name is
     * present and is passed as one extra argument.
     */
    private static final String NOT_ALLOWED_FACET_IN_T = "NOT_ALLOWED_FACET_IN_T";
    private static final String NOT_ALLOWED_FACET_IN_E = "NOT_ALLOWED_FACET_IN_E";
    private static final String MIN_MORE_MAX_IN_T = "MIN_MORE_MAX_IN_T";
    private static final String MIN_MORE_MAX_IN_E = "MIN_MORE_MAX_IN_E";
    private static final String MIN_MORE_OR_EQUAL_MAX_IN_T = "MIN_MORE_OR_EQUAL_MAX_IN_T";
    private static final String MIN_MORE_OR_EQUAL_MAX_IN_E = "MIN_MORE_OR_EQUAL_MAX_IN_E";
    private static final String REPEATED_FACET_IN_T = "REPEATED_FACET_IN_T";
    private static final String REPEATED_FACET_IN_E = "REPEATED_FACET_IN_E";
    private static final String MUTUAL_EXCL_FACETS_IN_T = "MUTUAL_EXCL_FACETS_IN_T";
    private static final String MUTUAL_EXCL_FACETS_IN_E = "MUTUAL_EXCL_FACETS_IN_E";
    /**
     * Key for a value that passes the type and facet checks but matches none of the enumeration
     * values. It is added with the value and the type as arguments.
     */
    private static final String NON_ENUMERATION_FVALUE = "NON_ENUMERATION_FVALUE";
    private static final String WRONG_VALUE_FOR_TYPE = "WRONG_VALUE_FOR_TYPE";
    private static final String WRONG_VALUE_FOR_TYPE_IN_E = "WRONG_VALUE_FOR_TYPE_IN_E";
    /**
     * Key for a type name that XsdHelper does not recognise as an XSD base type. The message
     * quotes the type string exactly as the caller passed it.
     */
    private static final String NON_XSD_TYPE = "NON_XSD_TYPE";
    
    /**
     * Zero, used as the sign boundary in the BigInteger comparisons of the signed and unsigned
     * integer checks.
     */
    private static final BigInteger BIG_INTEGER_NULL = new BigInteger("0");
    
    /**
     * Along with '\n', these characters make a value fail isNormalizedString and, through it, the
     * token, NMTOKEN and Name checks.
     */
    private static final char CHAR_CARRIAGE_RETURN = '\r';
    private static final char CHAR_TAB= '\t';

    /**
     * All members are static, and the private constructor blocks instantiation.
     */
    private XsdValidator  ()  {
    }

    /**
     * Checks value validity for a given XSD type of an element or for
     * the only XSD value and it's Collection of com.sap.aii.utilxi.xsd.api.XsdFacet facets.
     * Facet correctness itself is not checked.
     * 
     * This is a pass-through call to the method
     * testValueValidity(type, parentName, facets, checkFacetCorrectness, value, stopAtFirstError)
     * with checkFacetCorrectness set to false.
     * 
     * @param type String - non-null XSD type value (see com.sap.aii.utilxi.xsd.api.XsdPackageConstants values).
     * @param parentName String - (null allowed) - name of the XSD element having the processed type
     * @param facets Collection - (null allowed) - collection of element com.sap.aii.utilxi.xsd.api.XsdFacet objects.
     * @param value String value - the only checked value
     * @param stopAtFirstError boolean - do not continue checking when an error is found
     * @return CheckMessage result of the check (null if there are no problems in the checked <code>value</code>).
     */
    public static CheckMessage testValueValidity (String type, String parentName, Collection facets, String value, boolean stopAtFirstError) {
        // Facet correctness is off, so bad facet definitions are not reported here; only the value
        // is tested against its type and the facets as given.
        return testValueValidity(type, parentName, facets, false, value, stopAtFirstError);
    }
    
    /**
     * Checks value validity for a given XSD type of an element or for
     * the only XSD value and it's Collection of com.sap.aii.utilxi.xsd.api.XsdFacet facets.
     * Optionally, element facets can be checked for correctness in parallel with
     * checking the value for the XSD type taken into account facets.
     * If the check is performed and <code>stopAtFirstError</code> is set, facet errors are returned
     * without value errors; otherwise facet and value errors are merged.
     * @param type String - non-null XSD type value (see com.sap.aii.utilxi.xsd.api.XsdPackageConstants values).
     * @param parentName String - (null allowed) - name of the XSD element having the processed type
     * @param facets Collection - (null allowed) - collection of element com.sap.aii.utilxi.xsd.api.XsdFacet objects.
     * @param checkFacetCorrectness boolean - flag setting the facet correctness check
     * @param value String value - the only checked value
     * @param stopAtFirstError boolean - do not continue checking when an error is found
     * @return CheckMessage result of the check (null if there are no problems in the checked <code>value</code>).
     */
    public static CheckMessage testValueValidity (String type, String parentName, Collection facets, boolean checkFacetCorrectness, String value, boolean stopAtFirstError) {
        // A null type returns null, which callers read as "no problems", so a missing type cannot
        // be told apart from a valid value.
        if (type == null) {
            return null;
        }
        
        // The original type string is kept for the NON_XSD_TYPE message, while shortType is what
        // gets matched. For example, "xsd:int" becomes "int", and a bare "xsd:" becomes an empty
        // string before the XsdHelper checks.
        String shortType = type;
        if (shortType.startsWith("xsd:")) {
            // verbosity stripping
            if (shortType.length() > 4) {
                shortType = shortType.substring(4);
            }
            else {
                shortType = ""; 
            }
        }
        
        // The any-type test runs before the base-type test, so such types accept every value and
        // are never reported as non-XSD.
        if (XsdHelper.isAnyType(shortType)) {
            return null;
        }
        
        if (!XsdHelper.isBaseType(shortType)) {
            return new CheckMessage(new BabelMessage(RB + NON_XSD_TYPE, type), Level.ERROR);
        }
        
        CheckMessage resOfFacets = null;
        // check facet relations if necessary
        if (checkFacetCorrectness) {
            // The facet check can return an empty CheckMessage. It is turned into null so that
            // every later null test means "no findings" and an empty object is never returned to
            // the caller.
            resOfFacets = testFacetsValidity(shortType, parentName, facets, stopAtFirstError);
            if (resOfFacets != null && resOfFacets.size() == 0) {
                resOfFacets = null;
            }
            // if facets contain errors
            if (resOfFacets != null && stopAtFirstError) {
                return resOfFacets;
            }
        }
        
        // With no value to test, only the facet findings are returned; this is null when the
        // facets were not checked or had no problems.
        if (value == null) return resOfFacets;
        
        // perform standard value checks
        CheckMessage resOfValue = testValueValidity2(shortType, parentName, facets, value, stopAtFirstError);
        if (resOfValue != null && resOfValue.size() == 0) {
            resOfValue = null;
        }
        
        // combine value action results with the facet config if need be
        if (resOfFacets == null)  {
            return resOfValue;
        }
        // here resOfFacets has some content, not null
        if (resOfValue == null) {
            return resOfFacets;
        }
        // here resOfValue also has some content, not null
        for (int i = 0; i < resOfValue.size(); i ++) {
            resOfFacets.add(resOfValue.get(i));
        }
        if (resOfFacets.size() > 0) {
             // had to merge
             return resOfFacets;
        }
        // OK no errors or warnings
        return null; // nothing to worry about
    }
    
    /**
     * Checks value validity for a given XSD type of an element and
     * it's Collection of XsdFacet facets.
     * @param type String - non-null XSD type value (see com.sap.aii.utilxi.xsd.api.XsdPackageConstants values).
     * @param facets Collection - (null allowed) - collection of com.sap.aii.utilxi.xsd.api.XsdFacet objects.
     * @param value String value - the only checked value
     * @param stopAtFirstError boolean - do not continue checking when an error is found
     * @return CheckMessage result of the check (null if there are not problems in the checked <code>value</code>)
     */
    public static CheckMessage testValueValidity (String type, Collection facets, String value, boolean stopAtFirstError) {
        // Passes a null parent name, so any messages use the type-only (_T) wording.
        return testValueValidity(type, null, facets, value, stopAtFirstError);
    }

    /**
     * Actual implementation of the value validity testing method.
     * @param type String - non-null XSD type value (see com.sap.aii.utilxi.xsd.api.XsdPackageConstants values).
     * @param parentName String - (null allowed)  - name of the XSD element having the processed type 
     * (can be used for error reporting; if null, the error is reported for the type)
     * @param facets Collection - collection of element com.sap.aii.utilxi.xsd.api.XsdFacet objects.
     * @param value String value - the only checked value
     * @param stopAtFirstError boolean - do not continue checking when an error is found
     * @return CheckMessage result of the check (empty if there are not problems in the checked <code>value</code>)
     */
    private static final CheckMessage testValueValidity2 (String type, String parentName, Collection facets, final String value, boolean stopAtFirstError) {
        // The result starts empty with ERROR severity, and the helpers append to it. allowedFacets
        // is copied into a HashSet so that isAllowedFacet can do constant-time lookups by facet
        // name.
        CheckMessage result =  new CheckMessage();
        result.setSeverity(Level.ERROR);
        Set allowedFacets = new HashSet(Arrays.asList(XsdHelper.getAllowedFacets(type)));
        
        // check type compliance
        boolean cr = checkValueForType(result, parentName, type, value);
        if (!cr) return result;
        
        // The first XsdHelper predicate that matches selects the facet family, so the order of
        // these tests decides which family handles a type in more than one group. A type that
        // matches no family gets only the plain type check.
        if (XsdHelper.isStringFacetsType(type)) return checkStringFacetsForValue(result, type, parentName, facets, value, stopAtFirstError, allowedFacets);
        else if (XsdHelper.isListFacetsType(type)) return checkListFacetsForValue(result, type, parentName, facets, value, stopAtFirstError, allowedFacets);
        else if (XsdHelper.isBooleanFacetsType(type)) return checkBooleanFacetsForValue(result, type, parentName, facets, value, stopAtFirstError, allowedFacets);
        else if (XsdHelper.isRealFacetsType(type)) return checkRealFacetsForValue(result, type, parentName, facets, value, stopAtFirstError, allowedFacets);
        else if (XsdHelper.isNumberFacetsType(type)) return checkNumberFacetsForValue(result, type, parentName, facets, value, stopAtFirstError, allowedFacets);
        else if (XsdHelper.isDateTimeFacetsType(type)) return checkDateTimeFacetsForValue(result, type, parentName, facets, value, stopAtFirstError, allowedFacets);
        else if (XsdHelper.isDurationFacetsType(type)) return checkDurationFacetsForValue(result, type, parentName, facets, value, stopAtFirstError, allowedFacets);
        
        return result;
    }
    
    // type value test methods
    
    /**
     * pre: value is token
     */ 
    private static final boolean isBoolean(CheckMessage result, String type, String value, String parentName) {
        // Exactly four lexical forms are accepted: the two XsdPackageConstants literals, "0" and
        // "1". Matching is case-sensitive and nothing is trimmed, so " 1" is rejected.
        if (   !value.equals(XsdPackageConstants.L_FALSE) 
            && !value.equals(XsdPackageConstants.L_TRUE) 
            && !value.equals("0")
            && !value.equals("1")
           ) {
            addWrongValueMessage(result, value, type, parentName);
            return false;
        }
        
        return true;
    }
    
    /**
     * Byte range is -128 to 127. One leading '+' is removed first, so "+127" passes and "+128"
     * fails. Because value itself is reassigned, the error message for "+300" shows "300". A lone
     * "+" is left unchanged and fails to parse.
     */
    private static final boolean isByte(CheckMessage result, String type, String value, String parentName) {
        boolean rc = true; 
        try {
            if (value.startsWith("+") && value.length() > 1)
                value = value.substring(1);
            Byte.parseByte(value);
        }
        catch (NumberFormatException ex) {
            rc = false;
        }
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    /**
     * Same pattern as isByte, with the short range -32768 to 32767. For example, "+32767" passes
     * and "40000" is reported.
     */
    private static final boolean isShort(CheckMessage result, String type, String value, String parentName) {
        boolean rc = true; 
        try {
            if (value.startsWith("+") && value.length() > 1)
                value = value.substring(1);
            Short.parseShort(value);
        }
        catch (NumberFormatException ex) {
            rc = false;
        }
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    /**
     * Same pattern with the int range; "2147483648" overflows Integer.parseInt, which throws, and
     * the value is reported.
     */
    private static final boolean isInt(CheckMessage result, String type, String value, String parentName) {
        boolean rc = true; 
        try {
            if (value.startsWith("+") && value.length() > 1)
                value = value.substring(1);
            Integer.parseInt(value);
        }
        catch (NumberFormatException ex) {
            rc = false;
        }
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    /**
     * Same pattern with the long range. Values beyond 9223372036854775807 fail, and the unbounded
     * integer type is handled by isInteger instead.
     */
    private static final boolean isLong(CheckMessage result, String type, String value, String parentName) {
        boolean rc = true; 
        try {
            if (value.startsWith("+") && value.length() > 1)
                value = value.substring(1);
            Long.parseLong(value);
        }
        catch (NumberFormatException ex) {
            rc = false;
        }
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    /**
     * Package-visible, and reused with a null message by the range checks below. BigInteger gives
     * the integer type no size limit, so only syntax is tested: "+123456789012345678901234567890"
     * passes, while "1.0" and "1e3" fail.
     */
    final static boolean isInteger(CheckMessage result, String type, String value, String parentName){
        boolean rc = true; 
        try {
            if (value.startsWith("+") && value.length() > 1)
                value = value.substring(1);
            new BigInteger(value);
        }
        catch (NumberFormatException ex) {
            rc = false;
        }
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    private static final boolean isNonPositiveInteger(CheckMessage result, String type, String value, String parentName){
        // isInteger is called with a null message so that a syntax failure is reported once,
        // below. The '+' is stripped again because isInteger only changed its own copy of the
        // string. For example, "-0" parses to 0 and passes, and "5" fails.
        boolean rc = isInteger(null, type, value, parentName);
        if (rc) {
            if (value.startsWith("+") && value.length() > 1)
                value = value.substring(1);
            BigInteger bi = new BigInteger(value);
            int code  = bi.compareTo(BIG_INTEGER_NULL);
            rc = (code <= 0);   
        }
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    private static final boolean isNegativeInteger(CheckMessage result, String type, String value, String parentName){
        // Same as isNonPositiveInteger but strict, so "0" and "-0" fail and "-1" passes.
        boolean rc = isInteger(null, type, value, parentName);
        if (rc) {
            if (value.startsWith("+") && value.length() > 1)
                value = value.substring(1);
            BigInteger bi = new BigInteger(value);
            int code  = bi.compareTo(BIG_INTEGER_NULL);
            rc = (code < 0);   
        }
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    final static boolean isNonNegativeInteger(CheckMessage result, String type, String value, String parentName){
        // Requires a value of at least zero: "0" and "+0" pass, "-1" fails.
        boolean rc = isInteger(null, type, value, parentName);
        if (rc) {
            if (value.startsWith("+") && value.length() > 1)
                value = value.substring(1);
            BigInteger bi = new BigInteger(value);
            int code  = bi.compareTo(BIG_INTEGER_NULL);
            rc = (code >= 0);   
        }
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    final static boolean isPositiveInteger(CheckMessage result, String type, String value, String parentName){
        // Requires a value above zero: "+1" passes, "0" fails.
        boolean rc = isInteger(null, type, value, parentName);
        if (rc) {
            if (value.startsWith("+") && value.length() > 1)
                value = value.substring(1);
            BigInteger bi = new BigInteger(value);
            int code  = bi.compareTo(BIG_INTEGER_NULL);
            rc = (code > 0);   
        }
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    private static final boolean isUnsignedLong(CheckMessage result, String type, String value, String parentName) {
        // Unlike the signed checks, any leading '+' is rejected at once. The range is 0 to
        // 18446744073709551615, the largest 64-bit unsigned value, so the comparison uses
        // BigInteger because that bound exceeds long. For example, "18446744073709551616" fails.
        boolean rc = isInteger(null, type, value, parentName);
        if (rc) {
            if (value.startsWith("+")) {
                addWrongValueMessage(result, value, type, parentName);
                return false;
            }
            BigInteger b = new BigInteger(value);
            int code1  = b.compareTo(BIG_INTEGER_NULL);
            int code2 = b.compareTo(new BigInteger("18446744073709551615"));
            rc = (code1 >= 0 && code2 <= 0);
                   
        }
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    private static final boolean isUnsignedInt(CheckMessage result, String type, String value, String parentName) {
        // The bound 4294967295 fits in a long, so Long.parseLong is enough. Larger digit strings
        // that overflow long throw and are caught. For example, "4294967296" fails the range test
        // and "-1" fails the lower bound.
        boolean rc = isInteger(null, type, value, parentName);
        if (rc) {
            if (value.startsWith("+")) {
                addWrongValueMessage(result, value, type, parentName);
                return false;
            }
            
            try {
                rc = (Long.parseLong(value) >= 0 && Long.parseLong(value) <= 4294967295L);
            }
            catch (NumberFormatException ex) {
                rc = false;
            }
            
        }
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }

    /**
     * Same as isUnsignedInt with the upper bound 65535: "65535" passes, "65536" fails, and "+1" is
     * rejected for its sign.
     */
    private static final boolean isUnsignedShort(CheckMessage result, String type, String value, String parentName) {
        boolean rc = isInteger(null, type, value, parentName);
        if (rc) {
            if (value.startsWith("+")) {
                addWrongValueMessage(result, value, type, parentName);
                return false;
            }
            
            try {
                rc = (Long.parseLong(value) >= 0 && Long.parseLong(value) <= 65535L);
            }
            catch (NumberFormatException ex) {
                rc = false;
            }
            
        }
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    /**
     * Same as isUnsignedInt with the upper bound 255: "255" passes and "256" fails.
     */
    private static final boolean isUnsignedByte(CheckMessage result, String type, String value, String parentName) {
        boolean rc = isInteger(null, type, value, parentName);
        if (rc) {
            if (value.startsWith("+")) {
                addWrongValueMessage(result, value, type, parentName);
                return false;
            }
            
            try {
                rc = (Long.parseLong(value) >= 0 && Long.parseLong(value) <= 255L);
            }
            catch (NumberFormatException ex) {
                rc = false;
            }
            
        }
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    /**
     * No range limit and no digit-count limit apply here; totalDigits and fractionDigits are
     * handled as facets. BigDecimal accepts forms such as "-.5" and "1.50", so those pass.
     */
    private static final boolean isDecimal(CheckMessage result, String type, String value, String parentName) {
        boolean rc = true; 
        try {
            // The value is first parsed as a BigDecimal to check its syntax. Exponent forms such as
            // "1e3" are then rejected, because the BigDecimal syntax allows them.
            new BigDecimal(value);
        }
        catch (NumberFormatException ex) {
            rc = false;
        }
        if (rc) {// filter Double specific format
            if (value.indexOf('E') != -1 || value.indexOf('e') != -1) {
               rc = false; 
            }
        }
        
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    private static final boolean isFloat(CheckMessage result, String type, String value, String parentName) {
        boolean rc = true; 
        try {
            // Float.parseFloat also accepts "Infinity", "NaN" and overflowing input such as
            // "1e40", which becomes infinite; all three are rejected by the finiteness test.
            // Java-specific forms that it parses, such as a trailing 'f' suffix, are not filtered
            // out.
            float f = Float.parseFloat(value);
            if (Float.isInfinite(f) || Float.isNaN(f)) {
                rc = false;
            }
        }
        catch (NumberFormatException ex) {
            rc = false;
        }
        
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    private static final boolean isDouble(CheckMessage result, String type, String value, String parentName) {
        boolean rc = true; 
        try {
            // Same rule for double: "1e309" overflows to infinity and is rejected, while "1e308"
            // passes.
            double d = Double.parseDouble(value);
            if (Double.isInfinite(d) || Double.isNaN(d)) {
                rc = false;
            }
        }
        catch (NumberFormatException ex) {
            rc = false;
        }
        
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }


    /**
     * XsdGregorianCalendar.parseDateTime returns null for text it cannot parse. That null is the
     * only failure signal used here.
     */
    private static final boolean isDateTime(CheckMessage result, String type, String value, String parentName) {
        if (XsdGregorianCalendar.parseDateTime(value) != null) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    private static final boolean isDate(CheckMessage result, String type, String value, String parentName) {
        if (XsdGregorianCalendar.parseDate(value) != null) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    /**
     * Same null-means-invalid convention as isDateTime, using the time parser.
     */
    private static final boolean isTime(CheckMessage result, String type, String value, String parentName) {
        if (XsdGregorianCalendar.parseTime(value) != null) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    private static final boolean isGYear(CheckMessage result, String type, String value, String parentName) {
        // Values shorter than four characters are rejected before expansion. The value is then
        // expanded into a full date by XsdGregorianCalendar so that the general date parser
        // decides validity.
        if (value.length() < 4) {
            addWrongValueMessage(result, value, type, parentName);
            return false;
        }
        String fullDate = XsdGregorianCalendar.createFullDateForGYear(value);
        if (XsdGregorianCalendar.parseDate(fullDate) != null) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }

    private static final boolean isGMonth(CheckMessage result, String type, String value, String parentName) {
        if (value.length() < 2) {
            addWrongValueMessage(result, value, type, parentName);
            return false;
        }
        
        // A length of at least two is required before expansion. The second argument is passed to
        // createFullDateForGMonth as true, and the expanded text is then checked by parseDate.
        String fullDate = XsdGregorianCalendar.createFullDateForGMonth(value, true);
        if (XsdGregorianCalendar.parseDate(fullDate) != null) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    private static final boolean isGYearMonth(CheckMessage result, String type, String value, String parentName) {
        // Seven characters is the length of a four-digit year, a hyphen and a two-digit month.
        // Anything shorter is rejected before the full date is built and parsed.
        if (value.length() < 7) {
            addWrongValueMessage(result, value, type, parentName);
            return false;
        }
        String fullDate = XsdGregorianCalendar.createFullDateForGYearMonth(value);
        if (XsdGregorianCalendar.parseDate(fullDate) != null) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    private static final boolean isGDay(CheckMessage result, String type, String value, String parentName) {
        // A minimum of two characters is checked, then the value is expanded to a full date and
        // parsed like the other partial-date types.
        if (value.length() < 2) {
            addWrongValueMessage(result, value, type, parentName);
            return false;
        }
        
        String fullDate = XsdGregorianCalendar.createFullDateForGDay(value);
        if (XsdGregorianCalendar.parseDate(fullDate) != null) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    private static final boolean isGMonthDay(CheckMessage result, String type, String value, String parentName) {
        // A minimum of five characters, for a two-digit month, a hyphen and a two-digit day, is
        // checked before the value is expanded and parsed.
        if (value.length() < 5) {
            addWrongValueMessage(result, value, type, parentName);
            return false;
        }
        String fullDate = XsdGregorianCalendar.createFullDateForGMonthDay(value);
        if (XsdGregorianCalendar.parseDate(fullDate) != null) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    /**
     * XsdGregorianCalendar.parseDuration decides validity; a null return means the text is not a
     * duration.
     */
    private static final boolean isDuration(CheckMessage result, String type, String value, String parentName) {
        if (XsdGregorianCalendar.parseDuration(value) != null) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }  
    
    /**
     * pre: value is token
     */ 
    private static final boolean isNormalizedString(CheckMessage result, String type, String value, String parentName) {
        // A normalized string here must contain no carriage return, no line feed and no tab.
        // Other characters are not tested.
        boolean rc = (value.indexOf(CHAR_CARRIAGE_RETURN) == -1 && value.indexOf('\n') == -1);
        if (rc) {
            rc = (value.indexOf(CHAR_TAB) == -1);
        }
        
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    /**
     * pre: value is token
     */ 
    private static final boolean isToken(CheckMessage result, String type, String value, String parentName) {
        // The normalized-string test runs with a null message, so a failing value gets a single
        // message from this method.
        boolean rc = isNormalizedString(null, type, value, parentName);
        // trimmed
        if (rc) {
            // String.trim removes characters up to U+0020 at both ends. A changed length therefore
            // means leading or trailing whitespace: " a" has length 2 and trims to 1, so it fails.
            String tv = value.trim();
            rc = (tv.length() == value.length());
        }
        // cannot be more then one space in the middle
        if (rc) {
            // Two adjacent spaces anywhere fail: "a  b" is rejected and "a b" passes. An empty
            // string passes every test here.
            rc = (value.indexOf("  ") == -1);
        }
        
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    private static final boolean isAnyUri(CheckMessage result, String type, String value, String parentName) {
        try {
            // java.net.URI does the parse, so relative references such as "x/y" pass. A value with
            // an unescaped space, such as "a b", throws URISyntaxException and is reported.
            new URI(value);
        }
        catch (URISyntaxException e) {
            addWrongValueMessage(result, value, type, parentName);
            return false;
        }
        
        
        return true;
    }
    
    /**
     * pre: len of value is enough for tokens
     */ 
    private static final boolean isLanguage(CheckMessage result, String type, String value, String parentName) {
        // An empty value fails at once. Otherwise every character must be a letter, as decided by
        // XsdValidatorHelper.isAlpha, or a hyphen.
        boolean rc = (value.length() != 0);
        if (rc) { // single token of len > 0
            for (int i = 0; i < value.length(); i++) {
                if (!XsdValidatorHelper.isAlpha(value.charAt(i)) && value.charAt(i) != '-') {
                    rc = false;
                    break;
                }
            }
        }
        // multiple subtokens tested
        if (rc) {
            // The value is split into subtags on '-', and each subtag must be 1 to 8 characters
            // long. The first subtag must pass isLanguageCode. A second subtag of at most two
            // characters must pass isCountryCode, while longer second subtags and all later ones
            // get only the length test. For example, "en-US" sends "en" to isLanguageCode and "US"
            // to isCountryCode.
            List tokens = XsdValidatorHelper.getTokens(value, '-');
            for (int n = 0; n < tokens.size(); n++) {
                String tag = (String) tokens.get(n);
                // lengths
                if (tag.length() < 1 || tag.length() > 8) {
                    rc = false;
                    break;
                }
                
                if (n == 0) {
                    // iso code
                    rc = XsdValidatorHelper.isLanguageCode(tag);
                    if (!rc) {
                        break;
                    }
                }
                if (n == 1 && tag.length() <= 2) {
                    // maybe country code
                    rc = XsdValidatorHelper.isCountryCode(tag);
                    if (!rc) {
                        break;
                    }
                }
            }
        }
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }

    /**
     * pre: value is token
     */
    private static final boolean isNMToken(CheckMessage result, String type, String value, boolean itIsNCName, String parentName) {
        // The token rule runs first with a null message, so values with tabs, line breaks, edge
        // spaces or double spaces fail before characters are tested. Each character must then pass
        // isNameChar, and the itIsNCName flag is passed on to control which characters that
        // accepts.
        boolean rc = isToken(null, type, value, parentName);
        if (rc) {
            for (int i = 0; i < value.length(); i++) {
                if (!XsdValidatorHelper.isNameChar(value.charAt(i), itIsNCName)) {
                    rc = false;
                    break;
                }
            }
        }
        // An empty string passes isToken and the empty loop above, so emptiness has to be rejected
        // explicitly.
        if (value.length() == 0) {
            rc = false;
        }
        
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    /**
     * pre: value is token
     */
    private static final boolean isName(CheckMessage result, String type, String value, boolean isNCName, String parentName) {
        // The first character must be a letter or one of the characters in firstSep. Name allows
        // ':' or '_', while NCName (itIsNCName true) allows only '_'. So ":a" is a valid Name but
        // not an NCName, and "1a" fails both.
        boolean rc = (value.length() > 0);
        String firstSep;
        if (!isNCName) {
            firstSep = ":_";
        }
        else {
            firstSep = "_";
        }
        if (rc) {
            rc = (XsdValidatorHelper.isLetter(value.charAt(0)) || firstSep.indexOf(value.charAt(0)) != -1);
        }
        if (rc) {
            // Every character, the first included, is then checked as an NMTOKEN character under
            // the same NCName flag. A single message is added here if any step fails.
            rc = isNMToken(null, type, value, isNCName, parentName);
        } 
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    /**
     * pre: value is token
     */
    private static final boolean isQName(CheckMessage result, String type, String value, String parentName) {
        boolean rc = (value.length() > 0);
        
        if (rc) {
            // The value is split at the first colon. With no colon, the whole value is the local
            // name and there is no prefix. "p:" leaves the local name empty, and ":a" gives an
            // empty prefix; both then fail the non-empty check in isName.
            int sep = value.indexOf(":");
            String prefix = null;
            String name = "";
            if (sep != -1) {
                prefix = value.substring(0, sep);
                if (sep != value.length() - 1) {
                    name = value.substring(sep + 1);
                }
            }
            else {
                name = value;
            }
            // Prefix and local name are each checked as NCName, with a null message, so one
            // message is added for the whole QName.
            if (prefix != null) {
                rc = isName(null, type, prefix, true, parentName);
            }
            if (rc) {
                rc = isName(null, type, name, true, parentName);
            }
        }
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;    
    }
    
    /**
     * pre: value is token
     * itIsNCName - ID, IDREF or ENTITY is processed
     */
    private static final boolean isNMTokens(CheckMessage result, String type, String value, boolean itIsNCName, String parentName) {
        // XsdValidatorHelper.getTokens splits the list value. A null token list or an empty one,
        // such as for a value with no tokens, is invalid. Each token must pass isNMToken with the
        // given NCName flag, and the first failing token stops the loop.
        List tokens = XsdValidatorHelper.getTokens(value);
        boolean rc = (tokens != null);
        if (rc) {
            if (tokens.size() == 0) {
                rc = false;
            }
            for (int i = 0; i < tokens.size(); i++) {
                String tok = (String) tokens.get(i);
                if (!isNMToken(null, type, tok, itIsNCName, parentName)) {
                    rc = false;
                    break;
                }
                //TODO: check for duplications
            }
        }
        
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    private static final boolean isHexBinary(CheckMessage result, String type, String value, String parentName) {
        boolean rc = true;
        // The value is cut into chunks of 10 characters, with n = len / 10 full chunks. The loop
        // runs n + 1 times so that a trailing partial chunk is covered. For example, length 25
        // gives n = 2 and the chunks [0,10), [10,20) and [20,25). Each chunk must pass
        // isLettersDigitalsString and then Long.parseLong with radix 16, which throws on non-hex
        // characters such as 'g'.
        int kus = 10; // chunks of 10 hex digits always fit into a long
        int len = value.length();
        int n = len / kus;
        try {
            for (int i = 0; i <= n; i++) {
                int last = (kus * (i + 1));
                if (last > len) {
                    last = len;
                }
                // no trailing chunk left when the length is a multiple of kus
                if (i > 0 && last == kus * i) {
                    break;
                }
                // For an empty value, n is 0 and the only chunk is "". Whatever
                // isLettersDigitalsString returns for it, Long.parseLong("", 16) throws, so an
                // empty value ends up invalid.
                String s = value.substring(0 + kus * i, last);
                rc = XsdValidatorHelper.isLettersDigitalsString(s);
                if (!rc) {
                    break;
                }
                Long.parseLong(s, 16);
            }
        }
        catch (NumberFormatException ex) {
            rc = false;
        }
       
        
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    private static final boolean isBase64Binary(CheckMessage result, String type, String value, String parentName) {
        // An empty value fails. Otherwise each character is tested alone with isBase64Char, and
        // the first character that fails stops the scan.
        boolean rc = (value.length() != 0);
        if (rc) {
            for (int i = 0; i < value.length(); i++) {
                if (!XsdValidatorHelper.isBase64Char(value.charAt(i))) {
                    rc = false;
                    break;
                }
            }
        }
        if (rc) {
            return true;
        }
        addWrongValueMessage(result, value, type, parentName);
        return false;
    }
    
    
    /**
     * Check for facets and their values correctness for the XSD string type
     * in parallel with checking other facets for the value itself.
     */
    private static CheckMessage checkStringFacetsForValue(CheckMessage result, String type, String parentName, Collection facets, String value, boolean  stopAtFirstError, Set allowedFacets) {
        // With no facets there is nothing beyond the type check, so the result from
        // testValueValidity2 is returned as is.
        if (facets == null) {
            return result;
        }
        // Enumeration values are collected as plain strings and compared exactly, so for a string
        // type, enumeration {"A", "B"} rejects the value "a".
        Set<String> enumeration = new HashSet<String>();
        
        Iterator iter = facets.iterator();
        while (iter.hasNext()) {
            Object ob = iter.next();
            if (!(ob instanceof XsdFacet)) {
                continue;
            }
            XsdFacet facet = (XsdFacet) ob;
            String fn = facet.getFacetName();
            // Facet permission is checked without a message object, so a facet that is not allowed
            // for the type is silently skipped here. Under stopAtFirstError it ends the value
            // check instead. Reporting disallowed facets belongs to testFacetsValidity.
            boolean res = isAllowedFacet(null, type, null, fn, allowedFacets);
            if (!res && stopAtFirstError) {
                return result;
            }
            if (!res) {
                continue;
            }
            // The facet's own value syntax is checked silently. A malformed facet is not applied
            // to the value.
            res = XsdFacetHelper.checkFacetValue(null, facet.getFacetValue(), fn, null);
            if (!res && stopAtFirstError) {
                return result;
            }
            
            if (res) {
                // This call is where the value is actually tested against the facet (length,
                // pattern and the like), and its messages go into the result.
                res = XsdFacetHelper.checkTypeValue(result, parentName, type, value, facet.getFacetValue(), fn);
                if (!res && stopAtFirstError) {
                    return result;
                }
                if (fn.equals("enumeration")) {
                    // Every enumeration value that passed the earlier checks is collected; the
                    // outcome of checkFacetValueForType is not used on this path.
                    XsdFacetHelper.checkFacetValueForType(null, type, facet.getFacetValue(), fn, null);
                    enumeration.add(facet.getFacetValue());
                }         
            }
        }
        // The membership test runs only after all facets have been read. With no enumeration
        // facets it is skipped, and otherwise a miss adds NON_ENUMERATION_FVALUE with the value
        // and type.
        if (!enumeration.isEmpty()) {
            if (!enumeration.contains(value)) {
                if (result != null) {
                    result.add(new BabelMessage(RB + NON_ENUMERATION_FVALUE, value, type));
                }
                if (stopAtFirstError) {
                    return result;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Check for facets and their values correctness for the XSD list type
     * in parallel with checking other facets for the value itself.
     */
    private static CheckMessage checkListFacetsForValue(CheckMessage result, String type, String parentName, Collection facets, String value, boolean stopAtFirstError, Set allowedFacets) {

        // List types reuse the string path unchanged, so facets are applied to the whole list text
        // rather than to each item.
        return checkStringFacetsForValue(result, type, parentName, facets, value, stopAtFirstError, allowedFacets);
    }
    
    /**
     * Check for facets and their values correctness for the XSD boolean type
     * in parallel with checking other facets for the value itself.
     */
    private static CheckMessage checkBooleanFacetsForValue(CheckMessage result, String type, String parentName, Collection facets, String value, boolean stopAtFirstError, Set allowedFacets) {
        // The boolean path has no enumeration handling. Facet value syntax is reported here
        // because checkFacetValue gets the result object. Value-against-facet failures add no
        // message because checkTypeValue gets null, but they still end the loop under
        // stopAtFirstError.
        if (facets == null) {
            return result;
        }
        Iterator iter = facets.iterator();
        while (iter.hasNext()) {
            Object ob = iter.next();
            if (!(ob instanceof XsdFacet)) {
                continue;
            }
            XsdFacet facet = (XsdFacet) ob;
            String fn = facet.getFacetName();
            boolean res = isAllowedFacet(null, type, null, fn, allowedFacets);
            if (!res && stopAtFirstError) {
                return result;
            }
            if (!res) {
                continue;
            }
            res = XsdFacetHelper.checkFacetValue(result, facet.getFacetValue(), fn, null);
            if (!res && stopAtFirstError) {
                return result;
            }
            if (res) {
                res = XsdFacetHelper.checkTypeValue(null, parentName, type, value, facet.getFacetValue(), fn);
                if (!res && stopAtFirstError) {
                    return result;
                }
            }
        }
        
        return result;
    }
    
    
    /**
     * Check for facets and their values correctness for the XSD number
     * typed element in parallel with checking other facets for the value itself.
     * Facetes are correct is they are applicable to the given type. Their 
     * values are correct if they are of type of the checked value.
     */
    private static CheckMessage checkNumberFacetsForValue(CheckMessage result, String type, String parentName, Collection facets, String value, boolean stopAtFirstError, Set allowedFacets) {
        if (facets == null) {
            return result;
        }
        
        // Enumeration values are collected in BigDecimal string form so that numerically equal
        // spellings match.
        Set<String> valueEnum = new HashSet<String>();
        
        Iterator iter = facets.iterator();
        while (iter.hasNext()) {
            Object ob = iter.next();
            if (!(ob instanceof XsdFacet)) {
                continue;
            }
            XsdFacet facet = (XsdFacet) ob;
            String fn = facet.getFacetName();
            boolean res = isAllowedFacet(null, type, null, fn, allowedFacets);
            if (!res && stopAtFirstError) {
                return result;
            }
            if (!res) {
                continue;
            }
            res = XsdFacetHelper.checkFacetValue(null, facet.getFacetValue(), fn, null);
            if (!res && stopAtFirstError) {
                return result;
            }
            if (res) {
                res = XsdFacetHelper.checkTypeValue(result, parentName, type, value, facet.getFacetValue(), fn);
                if (!res && stopAtFirstError) {
                    return result;
                }
                // special case for enumeration 
                // due to specific rules about ignoring leading zeros and etc for numbers
                if (fn.equals("enumeration")) {
                    // An enumeration value is normalised only if it also parses as the element's
                    // type. For example, BigDecimal turns both "+007" and "7" into "7". Scale is
                    // kept, though, so "7.0" and "7" stay different strings.
                    boolean t = XsdFacetHelper.checkFacetValueForType(null, type, facet.getFacetValue(), fn, null);
                    if (!t && stopAtFirstError) {
                        return result;
                    }
                    if (t) {
                        BigDecimal bdValue = new BigDecimal(facet.getFacetValue());
                        valueEnum.add(bdValue.toString()); // for insignificant leading zeros and sign
                    }
                    res = res && t;
                }
            }
        }
        // The value is parsed as BigDecimal without a guard. This relies on checkValueForType
        // having passed in testValueValidity2, which is the only path here. The same toString form
        // is then looked up among the enumeration values.
        BigDecimal bdValue = new BigDecimal(value);
        String test = bdValue.toString();
        
        if (!valueEnum.isEmpty()) { // enumeration
            if (!valueEnum.contains(test)) {
                result.add(new BabelMessage(RB + NON_ENUMERATION_FVALUE, value, type));
                if (stopAtFirstError) {
                    return result;
                }
            }
        }

        return result;
    }
    
    
    private static CheckMessage checkRealFacetsForValue(CheckMessage result, String type, String parentName, Collection facets, String value, boolean stopAtFirstError, Set allowedFacets) {
        if (facets == null) {
            return result;
        }
        
        // For float and double, enumeration values are keyed by Double.toString of their parsed
        // value.
        Set<String> valueEnum = new HashSet<String>();
        
        Iterator iter = facets.iterator();
        while (iter.hasNext()) {
            Object ob = iter.next();
            if (!(ob instanceof XsdFacet)) {
                continue;
            }
            XsdFacet facet = (XsdFacet) ob;
            String fn = facet.getFacetName();
            boolean res = isAllowedFacet(null, type, null, fn, allowedFacets);
            if (!res && stopAtFirstError) {
                return result;
            }
            if (!res) {
                continue;
            }
            res = XsdFacetHelper.checkFacetValue(null, facet.getFacetValue(), fn, null);
            if (!res && stopAtFirstError) {
                return result;
            }
            if (res) {
                res = XsdFacetHelper.checkTypeValue(result, parentName, type, value, facet.getFacetValue(), fn);
                if (!res && stopAtFirstError) {
                    return result;
                }
                // special case for enumeration 
                // due to specific rules about ignoring leading zeros and etc for numbers
                if (fn.equals("enumeration")) {
                    boolean t = XsdFacetHelper.checkFacetValueForType(null, type, facet.getFacetValue(), fn, null);
                    if (!t && stopAtFirstError) {
                        return result;
                    }
                    if (t) {
                        // Double.toString gives equal numbers one spelling. For example, "1",
                        // "1.0" and "1e0" all become "1.0", and "1.50" becomes "1.5", so any of
                        // them matches any other.
                        double dValue = Double.parseDouble(facet.getFacetValue());
                        valueEnum.add(Double.toString(dValue)); // for insignificant trailing zeros
                    }
                    res = res && t;
                }
            }
        }
        // The value is normalised the same way. The earlier isFloat or isDouble check keeps
        // Double.parseDouble from throwing here.
        double dValue = Double.parseDouble(value);
        String test = Double.toString(dValue);
        
        if (!valueEnum.isEmpty()) { // enumeration
            if (!valueEnum.contains(test)) {
                result.add(new BabelMessage(RB + NON_ENUMERATION_FVALUE, value, type));
                if (stopAtFirstError) {
                    return result;
                }
            }
        }

        return result;
    }
    
    private static CheckMessage checkDateTimeFacetsForValue(CheckMessage result, String type, String parentName, Collection facets, String value, boolean stopAtFirstError, Set allowedFacets){
        if (facets == null) {
            return result;
        }
        
        Set<String> valueEnum = new HashSet<String>();
        
        Iterator iter = facets.iterator();
        while (iter.hasNext()) {
            Object ob = iter.next();
            if (!(ob instanceof XsdFacet)) {
                continue;
            }
            XsdFacet facet = (XsdFacet) ob;
            String fn = facet.getFacetName();
            boolean res = isAllowedFacet(null, type, null, fn, allowedFacets);
            if (!res && stopAtFirstError) {
                return result;
            }
            if (!res) {
                continue;
            }
            res = XsdFacetHelper.checkFacetValue(null, facet.getFacetValue(), fn, null);
            if (!res && stopAtFirstError) {
                return result;
            }
            if (res) {
                res = XsdFacetHelper.checkTypeValue(result, parentName, type, value, facet.getFacetValue(), fn);
                if (!res && stopAtFirstError) {
                    return result;
                }
                // special case for enumeration: values are compared in normalized form
                if (fn.equals("enumeration")) {
                    boolean t = XsdFacetHelper.checkFacetValueForType(null, type, facet.getFacetValue(), fn, null);
                    if (!t && stopAtFirstError) {
                        return result;
                    }
                    if (t) {
                        // Enumeration values for date, time and partial-date types are expanded by
                        // createFullDateTimeForAnyGType into an XsdDate. Its toString text becomes
                        // the comparison key.
                        XsdDate dateValue = XsdGregorianCalendar.createFullDateTimeForAnyGType(type, facet.getFacetValue());
                        valueEnum.add(dateValue.toString());
                    }
                    res = res && t;
                }
            }
        }
        // The value is expanded the same way, so the membership test compares the two expanded
        // forms rather than the raw lexical text.
        XsdDate dateValue = XsdGregorianCalendar.createFullDateTimeForAnyGType(type, value);
        String test = dateValue.toString();
        if (!valueEnum.isEmpty()) { // enumeration
            if (!valueEnum.contains(test)) {
                result.add(new BabelMessage(RB + NON_ENUMERATION_FVALUE, value, type));
                if (stopAtFirstError) {
                    return result;
                }
            }
        }
        return result;
    }
    
    private static CheckMessage checkDurationFacetsForValue(CheckMessage result, String type, String parentName, Collection facets, String value, boolean stopAtFirstError, Set allowedFacets) {
        // Durations share the date/time path, so their enumeration values and the value itself go
        // through createFullDateTimeForAnyGType with the duration type name.
        return checkDateTimeFacetsForValue(result, type, parentName, facets, value, stopAtFirstError, allowedFacets);
    }
    

    /**
     * Checks whether the set of facets applicable to the currently processed XSD type
     * contains (and thus grants the validity to) the given facet
     * @param result CheckMessage for generation of error message (may be null)
     * @param type XSD type name related to the elementName
     * @param elementName String name of the element for which the check is requested
     * @param facetName String name of the facet to be verified
     * @param allowedFacets Set of the allowed facets for the currently processed XSD type
     * @return boolean validity for the given facet value
     */
    private static boolean isAllowedFacet(CheckMessage result, String type, String elementName, String facetName, Set allowedFacets) {
        // A null set places no limit on facet names. Membership is an exact string match on the
        // facet name.
        if (allowedFacets == null) {
            return true;
        }
        if (allowedFacets.contains(facetName)) {
            return true;
        }
        // With no result object, only the boolean is returned. Otherwise the element-form message
        // is used when an element name is known, and the type-form message when it is not.
        if (result == null) {
            return false;
        }
        
        if (elementName != null) {
            result.add(new BabelMessage(RB + NOT_ALLOWED_FACET_IN_E, facetName, type, elementName));
        }
        else {
            result.add(new BabelMessage(RB + NOT_ALLOWED_FACET_IN_T, facetName, type));
        }
        return false;
    }
    
    /**
     * Dispatch is by exact, case-sensitive type name without any "xsd:" prefix. "string" returns
     * true before the value is read. A name not listed falls through to true, so unknown types
     * always pass this check.
     */
    public final static boolean checkValueForType(CheckMessage msg, String parentName, String type, String value) {
        if (type.equals("string")) {
            return true; // all strings are OK
        }
        if (type.equals("normalizedString")) {
            return isNormalizedString(msg, type, value, parentName);
        }
        if (type.equals("token")) {
            return isToken(msg, type, value, parentName);
        }
        if (type.equals("language")) {
            return isLanguage(msg, type, value, parentName);
        }
        if (type.equals("anyURI")) {
            return isAnyUri(msg, type, value, parentName);
        }
        if (type.equals("NMTOKEN")) {
            return isNMToken(msg, type, value, false, parentName);
        }
        if (type.equals("Name")) {
            return isName(msg, type, value, false, parentName); // allows colon and use as Element names
        }
        // These four types share the NCName rule, so a colon is rejected anywhere in the value.
        if (type.equals("NCName") 
         || type.equals("ID") 
         || type.equals("IDREF") 
         || type.equals("ENTITY")) {
            return isName(msg, type, value, true, parentName);
        }
        // NOTATION values are held to the same prefix:local rule as QName.
        if (type.equals("QName") || type.equals("NOTATION")) {
            return isQName(msg, type, value, parentName); // allows colon and use as Element names
        }
        // NMTOKENS items are checked without the NCName flag. IDREFS and ENTITIES items below are
        // checked with it, which matters only for which characters isNameChar accepts.
        if (type.equals("NMTOKENS")) {
            return isNMTokens(msg, type, value, false, parentName);
        }
        if (type.equals("IDREFS") || type.equals("ENTITIES")) {
            return isNMTokens(msg, type, value, true, parentName);
        }
        if (type.equals("hexBinary")) {
            return isHexBinary(msg, type, value, parentName);
        }
        if (type.equals("base64Binary")) {
            return isBase64Binary(msg, type, value, parentName);
        }
        if (type.equals("boolean")) {
            return (isBoolean(msg, type, value, parentName));
        }
        
        if (type.equals("integer")) {
            return (isInteger(msg, type, value, parentName));
        } 
        if (type.equals("long")) {
            return (isLong(msg, type, value, parentName));
        } 
        if (type.equals("int")) {
            return (isInt(msg, type, value, parentName));
        } 
        if (type.equals("short")) {
            return (isShort(msg, type, value, parentName));
        } 
        if (type.equals("byte")) {
            return (isByte(msg, type, value, parentName));
        } 
        if (type.equals("nonPositiveInteger")) {
            return (isNonPositiveInteger(msg, type, value, parentName));
        }
        if (type.equals("negativeInteger")) {
            return (isNegativeInteger(msg, type, value, parentName));
        } 
        if (type.equals("nonNegativeInteger")) {
            return (isNonNegativeInteger(msg, type, value, parentName));
        } 
        if (type.equals("positiveInteger")) {
            return (isPositiveInteger(msg, type, value, parentName));
        } 
        if (type.equals("unsignedLong")) {
            return (isUnsignedLong(msg, type, value, parentName));
        } 
        if (type.equals("unsignedInt")) {
            return (isUnsignedInt(msg, type, value, parentName));
        } 
        if (type.equals("unsignedShort")) {
            return (isUnsignedShort(msg, type, value, parentName));
        } 
        if (type.equals("unsignedByte")) {
            return (isUnsignedByte(msg, type, value, parentName));
        } 
        if (type.equals("decimal")) {
            return (isDecimal(msg, type, value, parentName));
        }
        
        if (type.equals("float")) {
            return (isFloat(msg, type, value, parentName));
        }
        if (type.equals("double")) {
            return (isDouble(msg, type, value, parentName));
        }
        if (type.equals("dateTime")) {
            return (isDateTime(msg, type, value, parentName));
        }
        if (type.equals("date")) {
            return (isDate(msg, type, value, parentName));
        }
        if (type.equals("time")) {
            return (isTime(msg, type, value, parentName));
        }
        if (type.equals("gYear")) {
            return (isGYear(msg, type, value, parentName));
        }
        if (type.equals("gMonth")) {
            return (isGMonth(msg, type, value, parentName));
        }
        if (type.equals("gYearMonth")) {
            return (isGYearMonth(msg, type, value, parentName));
        }
        if (type.equals("gDay")) {
            return (isGDay(msg, type, value, parentName));
        }
        if (type.equals("gMonthDay")) {
            return (isGMonthDay(msg, type, value, parentName));
        }
        if (type.equals("duration")) {
            return (isDuration(msg, type, value, parentName));
        }
        // other types are not checked
        
        return true;
    } 
    
    /**
     * Checks the validity of a given scalar value for a given XSD elementary type.
     * @param msg CheckMessage returned by the check (may be null; error messages appended to non-null)
     * @param value - XSD value (scalar)
     * @param type - XSD type name
     * @return boolean validity 
     */
    public static boolean checkValueForType(CheckMessage msg, String type, String value) {
        // Passes a null parent name, so any message names only the value and the type.
        return checkValueForType(msg, null, type, value);
    }
    
    // see comments for testFacetsValidity
    /**
     * Get the CheckMessage instance; Severity is set to ERROR, if bad facet combination or one of the facets value cause conflicts
     */ 
    public static CheckMessage testFacetsValidity (String type, Collection facets, boolean stopAtFirstError) {
        // Passes a null parent name, so relation messages use the type-form keys and name the
        // type.
        return testFacetsValidity(type, null, facets, stopAtFirstError);
    }


    /**
     * Get the CheckMessage instance; Severity is set to ERROR, if bad facet combination or one of the facets value cause conflicts
     */ 
    public static final CheckMessage testFacetsValidity (String type, String parentName, Collection facets, boolean stopAtFirstError) {
        // A null type, or an empty or null facet collection, returns null, meaning "no problems".
        if (type == null) {
            return null; // no type, nothing to check
        }
        if (facets == null || facets.size() == 0) {
            return null;
        }
        
        // The prefix is stripped only when something follows it, so a bare "xsd:" stays as given
        // and goes straight to the base-type test.
        if (type.startsWith("xsd:")) {
        // verbosity stripping
            if (type.length() > 4) {
                type = type.substring(4);
            }
        }
        if (!XsdHelper.isBaseType(type)) {
            return new CheckMessage(new BabelMessage(RB + NON_XSD_TYPE, type), Level.ERROR);
        }
        CheckMessage res = new CheckMessage();
        res.setSeverity(Level.ERROR);
        
        // The result carries ERROR severity before any check adds to it. An empty result after the
        // checks is mapped to null, so callers only ever see a non-empty CheckMessage or null.
        res = testFacetsValidity2(res, type, parentName, facets, stopAtFirstError);
        
        if (res == null) {
            return null;
        }
        
        if (res.size() > 0) {
            return res;
        }
        return null; // means no errors 
        
    }
    
    private final static CheckMessage testFacetsValidity2(CheckMessage result, String type, String parentName, Collection facets, boolean stopAtFirstError) {
        // Callers inside this class always pass a result, but a fresh one is created if it is
        // null, because checkFacetRelations and the family methods below append to it.
        if (result == null) {
            result = new CheckMessage();
        }
        boolean rc = true;
        // Without a parent name, relation messages use the type-form keys and name the type. With
        // one, they use the element-form keys and name the element.
        if (parentName == null) {
            rc = checkFacetRelations(result, type, facets, stopAtFirstError, true);
        }
        else {
            rc = checkFacetRelations(result, parentName, facets, stopAtFirstError, false);
        }
        // Under stopAtFirstError, a failed relation check skips the family-specific checks.
        // Otherwise both sets of messages build up in one result.
        if (!rc && stopAtFirstError) {
            return result;
        }

        // The allowed-facet list for the type is copied into a set. The family is then chosen with
        // the same predicate order as testValueValidity2, so both paths treat a type the same way.
        Set allowedFacets = new HashSet(Arrays.asList(XsdHelper.getAllowedFacets(type)));
            
        if (XsdHelper.isStringFacetsType(type)) return checkStringFacets(result, type, parentName, facets, stopAtFirstError, allowedFacets);
        if (XsdHelper.isListFacetsType(type)) return checkListFacets(result, type, parentName, facets, stopAtFirstError, allowedFacets);
        if (XsdHelper.isBooleanFacetsType(type)) return checkBooleanFacets(result, type, parentName, facets, stopAtFirstError, allowedFacets);
        if (XsdHelper.isRealFacetsType(type)) return checkRealFacets(result, type, parentName, facets, stopAtFirstError, allowedFacets);
        if (XsdHelper.isNumberFacetsType(type)) return checkNumberFacets(result, type, parentName, facets, stopAtFirstError, allowedFacets);
        if (XsdHelper.isDateTimeFacetsType(type)) return checkDateTimeFacets(result, type, parentName, facets, stopAtFirstError, allowedFacets);
        if (XsdHelper.isDurationFacetsType(type)) return checkDurationFacets(result, type, parentName, facets, stopAtFirstError, allowedFacets);         
        return result;
    }
    
    /**
     * Checks the relations of the facets of the only given element
     * (facet values, repeated facets and mutually exclusive facets).
     * @return CheckMessage result of the facets consistency check (null if there are no errors)
     */ 
    public final static CheckMessage checkElementFacetRelations(String elementName, Collection facets, boolean stopAtFirstError) {
        // Checks only repeats, facet value syntax and mutually exclusive pairs, without a type,
        // and reports in element form. facets must not be null, because checkFacetRelations
        // iterates it directly.
        CheckMessage res = new CheckMessage();
        res.setSeverity(Level.ERROR);
        checkFacetRelations(res, elementName, facets, stopAtFirstError, false); 
        
        if (res.size() > 0) {
            return res;
        }
        return null; // means no errors 
    }
    
    /**
     * Checks that:
     * 1) each facet value is correct
     * 2) no facet except enumeration and pattern occurs twice
     * 3) length+minLength, length+maxLength, minInclusive+minExclusive and
     * maxInclusive+maxExclusive do not occur together
     */ 
    private static final boolean checkFacetRelations(CheckMessage result, String typeOrElementName, Collection facets, boolean stopAtFirstError, boolean checkForType) {
        
        // test collects the distinct facet names seen. repeated makes sure a duplicate is reported
        // once: three maxLength facets give one REPEATED message, not two.
        boolean rc = true; 
        Set<String> test = new HashSet<String>();
        Set<String> repeated = new HashSet<String>();
        
        Iterator iter = facets.iterator();
        while (iter.hasNext()) {
            Object ob = iter.next();
            if (!(ob instanceof XsdFacet)) {
                continue;
            }
            String fn = ((XsdFacet) ob).getFacetName();
            
            // For a type, facet value syntax is checked with a null element name; for an element,
            // its name is passed on for the message.
            if (checkForType) {
                rc = XsdFacetHelper.checkFacetValue(result, ((XsdFacet) ob).getFacetValue(), fn, null);
            }
            else {
                rc = XsdFacetHelper.checkFacetValue(result, ((XsdFacet) ob).getFacetValue(), fn, typeOrElementName);
            }   
            if (!rc && stopAtFirstError) {
                return false;
            }
            
            // we allow repetitions for patterns and enumerations 
            if (!fn.equals("enumeration") && !fn.equals("pattern")) {
                if (!test.contains(fn)) {
                    test.add(fn);
                }
                else {
                    rc = false;
                    if (!repeated.contains(fn)) {
                        repeated.add(fn);
                        if (result != null) {
                            if (checkForType) {
                                result.add(new BabelMessage(RB + REPEATED_FACET_IN_T, fn, typeOrElementName));
                            }
                            else {
                                result.add(new BabelMessage(RB + REPEATED_FACET_IN_E, fn, typeOrElementName));
                            }
                        }
                        if (stopAtFirstError) {
                            return false;
                        }
                    }
                }
            }
        }
        // The exclusion tests run after the loop on the collected names, so the order of facets in
        // the collection does not matter. Each conflicting pair adds one message naming both
        // facets.
        if (test.contains("length") && test.contains("minLength")) {
            rc = false;
            if (result != null) {
                if (checkForType) {
                    result.add(new BabelMessage(RB + MUTUAL_EXCL_FACETS_IN_T, "length", "minLength", typeOrElementName));
                }
                else {
                    result.add(new BabelMessage(RB + MUTUAL_EXCL_FACETS_IN_E, "length", "minLength", typeOrElementName));
                }
            }
            if (!rc && stopAtFirstError) {
                return false;
            }
        }
        if (test.contains("length") && test.contains("maxLength")) {
            rc = false;
            if (result != null) {
                if (checkForType) {
                    result.add(new BabelMessage(RB + MUTUAL_EXCL_FACETS_IN_T, "length", "maxLength", typeOrElementName));
                }
                else {
                    result.add(new BabelMessage(RB + MUTUAL_EXCL_FACETS_IN_E, "length", "maxLength", typeOrElementName));
                }
            }
            if (!rc && stopAtFirstError) {
                return false;
            }
        }
        if (test.contains("minInclusive") && test.contains("minExclusive")) {
            rc = false;
            if (result != null) {
                if (checkForType) {
                    result.add(new BabelMessage(RB + MUTUAL_EXCL_FACETS_IN_T, "minInclusive", "minExclusive", typeOrElementName));
                }
                else {
                    result.add(new BabelMessage(RB + MUTUAL_EXCL_FACETS_IN_E, "minInclusive", "minExclusive", typeOrElementName));
                }
            }
            if (!rc && stopAtFirstError) {
                return false;
            }
        }
        if (test.contains("maxInclusive") && test.contains("maxExclusive")) {
            rc = false;
            if (result != null) {
                if (checkForType) {
                    result.add(new BabelMessage(RB + MUTUAL_EXCL_FACETS_IN_T, "maxInclusive", "maxExclusive", typeOrElementName));
                }
                else {
                    result.add(new BabelMessage(RB + MUTUAL_EXCL_FACETS_IN_E, "maxInclusive", "maxExclusive", typeOrElementName));
                }
            }
            if (!rc && stopAtFirstError) {
                return false;
            }
        }
        
        return rc;
    }
    
    /**
     * Checks minLength against maxLength and the enumeration values
     * against the length facets.
     */
    private static final CheckMessage checkStringFacets(CheckMessage result, String type, String parentName, Collection facets, boolean stopAtFirstError, Set allowedFacets) {
	
        // A value of -1 means the facet is absent; the String copies are kept for the messages.
        String minLengthS = "";
        String maxLengthS = "";
        long minLength =-1;
        long maxLength = -1;
        Collection<XsdFacet> selectedFacets = new ArrayList<XsdFacet>();
        List<XsdFacet> enumerationFacets = new ArrayList<XsdFacet>();
        
        boolean res;
        Iterator iter = facets.iterator();
        while (iter.hasNext()) {
            Object ob = iter.next();
            if (!(ob instanceof XsdFacet)) {
                continue;
            }
            XsdFacet facet = (XsdFacet) ob;
            String fn = facet.getFacetName();
            // Here disallowed facets are reported through the result, unlike in the value path. A
            // facet that fails the syntax check is skipped without a message, because
            // checkFacetRelations has already reported it.
            res = isAllowedFacet(result, type, parentName, fn, allowedFacets);
            if (!res && stopAtFirstError) {
                return result;
            }
            if (!res) {
                continue;
            }
            
            res = XsdFacetHelper.checkFacetValue(null, facet.getFacetValue(), fn, parentName);
            if (!res) {
                continue;
            }
            // length, minLength and maxLength are gathered into selectedFacets. That is the facet
            // set each enumeration value is later checked against. Pattern is not in it.
            if (fn.equals("length")) {
                selectedFacets.add(facet);
                continue;
            }
            if (fn.equals("minLength")) {
                minLengthS = facet.getFacetValue();
                // A single leading '+' is removed before parsing, so "+5" counts as 5 and any
                // message shows "5".
                if (minLengthS.startsWith("+") && minLengthS.length() > 1) {
                    minLengthS = minLengthS.substring(1);
                }
                minLength = Long.parseLong(minLengthS);
                selectedFacets.add(facet);
                continue;
            }
            if (fn.equals("maxLength")) {
                maxLengthS = facet.getFacetValue();
                if (maxLengthS.startsWith("+") && maxLengthS.length() > 1) {
                    maxLengthS = maxLengthS.substring(1);
                }
                maxLength = Long.parseLong(maxLengthS);
                selectedFacets.add(facet);
                continue;
            }
            
            if (fn.equals("enumeration")) {
                enumerationFacets.add(facet);
                continue;
            }
        }
        // The comparison runs only when both bounds are present, and equal bounds are allowed. For
        // example, minLength 5 with maxLength 3 adds a MIN_MORE_MAX message with the arguments
        // "5", "minLength", "3" and "maxLength".
        if (minLength >= 0 && maxLength >= 0) {
            if (minLength > maxLength) {
                addWrongLengthMessage(result, minLengthS, "minLength", maxLengthS, "maxLength", parentName);
                if (stopAtFirstError) {
                    return result;
                }
            }
        }
        
        // Enumeration values are checked only after all facets are read, so a length facet that
        // appears after an enumeration still applies. With length 2, for example, the enumeration
        // value "abc" fails through testValueValidity2.
        iter = enumerationFacets.iterator();
        while (iter.hasNext()) {
            XsdFacet facet = (XsdFacet) iter.next();
            res = testEnumerationValueValidity(result, parentName, selectedFacets, type, facet.getFacetValue(), stopAtFirstError);
            if (!res && stopAtFirstError) {
                return result;
            }
        }
        return result;
    }
    
    /**
     * The same as for String type.
     */
    private static final CheckMessage checkListFacets(CheckMessage result, String type, String elementName, Collection facets, boolean stopAtFirstError, Set allowedFacets) {
        // List types get exactly the string checks: length bounds and enumeration values against
        // those bounds.
        return checkStringFacets(result, type, elementName, facets, stopAtFirstError, allowedFacets);
    }
    
    /**
     * Only checks that each facet is allowed for the type.
     */
    private static final CheckMessage checkBooleanFacets(CheckMessage result, String type, String parentName, Collection facets, boolean stopAtFirstError, Set allowedFacets) {
        // Only disallowed facets are reported on this path. Facet values are checked without a
        // message object and the outcome is not used further.
        boolean res;
        Iterator iter = facets.iterator();
        while (iter.hasNext()) {
            Object ob = iter.next();
            if (!(ob instanceof XsdFacet)) {
                continue;
            }
            XsdFacet facet = (XsdFacet) ob;
            String fn = facet.getFacetName();
            res = isAllowedFacet(result, type, parentName, fn, allowedFacets);
            if (!res && stopAtFirstError) {
                return result;
            }
            if (!res) {
                continue;
            }
            res = XsdFacetHelper.checkFacetValue(null, facet.getFacetValue(), fn, parentName);
        }  
        return result;
    }
    
    private static final CheckMessage checkRealFacets(CheckMessage result, String type, String parentName, Collection facets, boolean stopAtFirstError, Set allowedFacets) {
        
        String minInclusiveS = "";
        String maxInclusiveS = "";
        String minExclusiveS = "";
        String maxExclusiveS = "";
        // Absent bounds default to the extremes of double, so the two same-kind comparisons below
        // cannot fire for a missing facet. For example, minInclusive 10 alone is compared with
        // Double.MAX_VALUE.
        double minInclusive = (-1 * Double.MAX_VALUE);
        double maxInclusive = Double.MAX_VALUE;
        double minExclusive = (-1 * Double.MAX_VALUE);
        double maxExclusive = Double.MAX_VALUE;
        
        Collection<XsdFacet> selectedFacets = new ArrayList<XsdFacet>();
        List<XsdFacet> enumerationFacets = new ArrayList<XsdFacet>();
        
        boolean res;
        Iterator iter = facets.iterator();
        while (iter.hasNext()) {
            Object ob = iter.next();
            if (!(ob instanceof XsdFacet)) {
                continue;
            }
            XsdFacet facet = (XsdFacet) ob;
            String fn = facet.getFacetName();
            res = isAllowedFacet(result, type, parentName, fn, allowedFacets);
            if (!res && stopAtFirstError) {
                return result;
            }
            if (!res) {
                continue;
            }
            res = XsdFacetHelper.checkFacetValue(null, facet.getFacetValue(), fn, parentName);
            if (!res) {
                continue;
            }
            
            if (fn.equals("minInclusive")) {
                // A bound facet must also parse as the element's type, for example as a finite
                // float, and failures are reported. A bound that fails is not recorded.
                res = XsdFacetHelper.checkFacetValueForType(result, type, facet.getFacetValue(), fn, parentName);
                if (!res) {
                    if (stopAtFirstError) {
                        return result;
                    }
                    else {
                        continue;
                    }
                }
                minInclusiveS = facet.getFacetValue();
                minInclusive = Double.parseDouble(minInclusiveS);
                selectedFacets.add(facet);
                continue;
            }
            if (fn.equals("maxInclusive")) {
                res = XsdFacetHelper.checkFacetValueForType(result, type, facet.getFacetValue(), fn, parentName);
                if (!res) {
                    if (stopAtFirstError) {
                        return result;
                    }
                    else {
                        continue;
                    }
                }
                maxInclusiveS = facet.getFacetValue();
                maxInclusive = Double.parseDouble(maxInclusiveS);
                selectedFacets.add(facet);
                continue;
            }
            if (fn.equals("minExclusive")) {
                res = XsdFacetHelper.checkFacetValueForType(result, type, facet.getFacetValue(), fn, parentName);
                if (!res) {
                    if (stopAtFirstError) {
                        return result;
                    }
                    else {
                        continue;
                    }
                }
                minExclusiveS = facet.getFacetValue();
                minExclusive = Double.parseDouble(minExclusiveS);
                selectedFacets.add(facet);
                continue;
            }
            if (fn.equals("maxExclusive")) {
                res = XsdFacetHelper.checkFacetValueForType(result, type, facet.getFacetValue(), fn, parentName);
                if (!res) {
                    if (stopAtFirstError) {
                        return result;
                    }
                    else {
                        continue;
                    }
                }
                maxExclusiveS = facet.getFacetValue();
                maxExclusive = Double.parseDouble(maxExclusiveS);
                selectedFacets.add(facet);
                continue;
            }
            if (fn.equals("enumeration")) {
                enumerationFacets.add(facet);
                continue;
            }
        }
        // Inclusive bounds may be equal, so 5 to 5 is accepted; only a maximum below the minimum
        // is reported.
        if (maxInclusive <  minInclusive) {
            addWrongLengthMessage(result, minInclusiveS, "minInclusive", maxInclusiveS, "maxInclusive", parentName);
            if (stopAtFirstError) {
                return result;
            }
        }
        if (maxExclusive <  minExclusive) {
            addWrongLengthMessage2(result, minExclusiveS, "minExclusive", maxExclusiveS, "maxExclusive", parentName);
            if (stopAtFirstError) {
                return result;
            }
        }
        // Mixed pairs test presence through the String copies, because the defaults of minus and
        // plus MAX_VALUE would otherwise compare as present. Equality counts as a conflict here.
        // For example, minInclusive 5 with maxExclusive 5 admits no value and is reported with the
        // "or equal" message.
        if (!"".equals(maxExclusiveS) && !"".equals(minInclusiveS)) {
            if (maxExclusive <= minInclusive) {
                addWrongLengthMessage2(result, minInclusiveS, "minInclusive", maxExclusiveS, "maxExclusive", parentName);
                if (stopAtFirstError) {
                    return result;
                }
            }
        }
        if (!"".equals(maxInclusiveS) && !"".equals(minExclusiveS)) {
            if (maxInclusive <= minExclusive) {
                addWrongLengthMessage2(result, minExclusiveS, "minExclusive", maxInclusiveS, "maxInclusive", parentName);
                if (stopAtFirstError) {
                    return result;
                }
            }
        }
        
        // Each enumeration value goes back through testValueValidity2 with the recorded bound
        // facets. With maxInclusive 10, for example, the enumeration value "20" fails.
        iter = enumerationFacets.iterator();
        while (iter.hasNext()) {
            XsdFacet facet = (XsdFacet) iter.next();
            res = testEnumerationValueValidity(result, parentName, selectedFacets, type, facet.getFacetValue(), stopAtFirstError);
            if (!res && stopAtFirstError) {
                return result;
            }
        }
        return result;
    }
    
    private static final CheckMessage checkNumberFacets(CheckMessage result, String type, String parentName, Collection facets, boolean stopAtFirstError, Set allowedFacets) {
        
        // -1 means totalDigits or fractionDigits is absent, and a null BigDecimal means a bound is
        // absent. Using BigDecimal keeps large or precise bounds exact.
        String totalDigitsS = "";
        String fractionDigitsS = "";
        long totalDigits = -1;
        long fractionDigits = -1;
        String minInclusiveS = "";
        String maxInclusiveS = "";
        String minExclusiveS = "";
        String maxExclusiveS = "";
        BigDecimal minInclusive = null;
        BigDecimal maxInclusive = null;
        BigDecimal minExclusive = null;
        BigDecimal maxExclusive = null;
        
        Collection<XsdFacet> selectedFacets = new ArrayList<XsdFacet>();
        List<XsdFacet> enumerationFacets = new ArrayList<XsdFacet>();
        
        boolean res;
        Iterator iter = facets.iterator();
        while (iter.hasNext()) {
            Object ob = iter.next();
            if (!(ob instanceof XsdFacet)) {
                continue;
            }
            XsdFacet facet = (XsdFacet) ob;
            String fn = facet.getFacetName();
            res = isAllowedFacet(result, type, parentName, fn, allowedFacets);
            if (!res && stopAtFirstError) {
                return result;
            }
            if (!res) {
                continue;
            }
            res = XsdFacetHelper.checkFacetValue(null, facet.getFacetValue(), fn, parentName);
            if (!res) {
                continue;
            }
            // The digit counts are parsed after a leading '+' is removed. Like the bounds, they go
            // into selectedFacets so that enumeration values are checked against them.
            if (fn.equals("totalDigits")) {
                totalDigitsS = facet.getFacetValue();
                if (totalDigitsS.startsWith("+") && totalDigitsS.length() > 1) {
                    totalDigitsS = totalDigitsS.substring(1);
                }
                totalDigits = Long.parseLong(totalDigitsS);
                selectedFacets.add(facet);
                continue;
            }
            if (fn.equals("fractionDigits")) {
                fractionDigitsS = facet.getFacetValue();
                if (fractionDigitsS.startsWith("+") && fractionDigitsS.length() > 1) {
                    fractionDigitsS = fractionDigitsS.substring(1);
                }
                fractionDigits = Long.parseLong(fractionDigitsS);
                selectedFacets.add(facet);
                continue;
            }
            
            if (fn.equals("minInclusive")) {
                res = XsdFacetHelper.checkFacetValueForType(result, type, facet.getFacetValue(), fn, parentName);
                if (!res) {
                    if (stopAtFirstError) {
                        return result;
                    }
                    else {
                        continue;
                    }
                }
                minInclusiveS = facet.getFacetValue();
                minInclusive = new BigDecimal(minInclusiveS);
                selectedFacets.add(facet);
                continue;
            }
            if (fn.equals("maxInclusive")) {
                res = XsdFacetHelper.checkFacetValueForType(result, type, facet.getFacetValue(), fn, parentName);
                if (!res) {
                    if (stopAtFirstError) {
                        return result;
                    }
                    else {
                        continue;
                    }
                }
                maxInclusiveS = facet.getFacetValue();
                maxInclusive = new BigDecimal(maxInclusiveS);
                selectedFacets.add(facet);
                continue;
            }
            if (fn.equals("minExclusive")) {
                res = XsdFacetHelper.checkFacetValueForType(result, type, facet.getFacetValue(), fn, parentName);
                if (!res) {
                    if (stopAtFirstError) {
                        return result;
                    }
                    else {
                        continue;
                    }
                }
                minExclusiveS = facet.getFacetValue();
                minExclusive = new BigDecimal(minExclusiveS);
                selectedFacets.add(facet);
                continue;
            }
            if (fn.equals("maxExclusive")) {
                res = XsdFacetHelper.checkFacetValueForType(result, type, facet.getFacetValue(), fn, parentName);
                if (!res) {
                    if (stopAtFirstError) {
                        return result;
                    }
                    else {
                        continue;
                    }
                }
                maxExclusiveS = facet.getFacetValue();
                maxExclusive = new BigDecimal(maxExclusiveS);
                selectedFacets.add(facet);
                continue;
            }
            if (fn.equals("enumeration")) {
                enumerationFacets.add(facet);
                continue;
            }
        }
        // Both digit facets must be present, with totalDigits at least 1. fractionDigits may equal
        // totalDigits. For example, totalDigits 3 with fractionDigits 5 is reported.
        if (totalDigits >= 1 && fractionDigits >= 0) {
            if (totalDigits <  fractionDigits) {
                addWrongLengthMessage(result, fractionDigitsS, "fractionDigits", totalDigitsS, "totalDigits", parentName);
                if (stopAtFirstError) {
                    return result;
                }
            }
        }
        
        // BigDecimal.compareTo ignores scale, so bounds "1.0" and "1" compare as equal and are
        // accepted as inclusive bounds.
        if (minInclusive != null && maxInclusive != null) {
            if (maxInclusive.compareTo(minInclusive) < 0) {
                addWrongLengthMessage(result, minInclusiveS, "minInclusive", maxInclusiveS, "maxInclusive", parentName);
                if (stopAtFirstError) {
                    return result;
                }
            }
        }
        if (minExclusive != null && maxExclusive != null) {
            if (maxExclusive.compareTo(minExclusive) < 0) {
                addWrongLengthMessage2(result, minExclusiveS, "minExclusive", maxExclusiveS, "maxExclusive", parentName);
                if (stopAtFirstError) {
                    return result;
                }
            }
        }
        
        // An exclusive maximum at or below the inclusive minimum leaves no valid value. For
        // example, minInclusive 5 with maxExclusive 5 is reported.
        if (minInclusive != null && maxExclusive != null) {
            if (maxExclusive.compareTo(minInclusive) <= 0) {
                addWrongLengthMessage2(result, minInclusiveS, "minInclusive", maxExclusiveS, "maxExclusive", parentName);
                if (stopAtFirstError) {
                    return result;
                }
            }
        }
        if (minExclusive != null && maxInclusive != null) {
            if (maxInclusive.compareTo(minExclusive) <= 0) {
                addWrongLengthMessage2(result, minExclusiveS, "minExclusive", maxInclusiveS, "maxInclusive", parentName);
                if (stopAtFirstError) {
                    return result;
                }
            }
        }
        
        iter = enumerationFacets.iterator();
        while (iter.hasNext()) {
            XsdFacet facet = (XsdFacet) iter.next();
            res = testEnumerationValueValidity(result, parentName, selectedFacets, type, facet.getFacetValue(), stopAtFirstError);
            if (!res && stopAtFirstError) {
                return result;
            }
        }
        return result;
    }
    
    
    private static final CheckMessage checkDateTimeFacets(CheckMessage result, String type, String parentName, Collection facets, boolean stopAtFirstError, Set allowedFacets) {
        
        
        String minInclusiveS = "";
        String maxInclusiveS = "";
        String minExclusiveS = "";
        String maxExclusiveS = "";
        // A null XsdDate means the bound is absent. Present bounds are expanded by
        // createFullDateTimeForAnyGType so that partial-date types can be compared through
        // XsdDate.compareTo.
        XsdDate minInclusive = null;
        XsdDate maxInclusive = null;
        XsdDate minExclusive = null;
        XsdDate maxExclusive = null;
        
        Collection<XsdFacet> selectedFacets = new ArrayList<XsdFacet>();
        List<XsdFacet> enumerationFacets = new ArrayList<XsdFacet>();
        
        boolean res;
        Iterator iter = facets.iterator();
        while (iter.hasNext()) {
            Object ob = iter.next();
            if (!(ob instanceof XsdFacet)) {
                continue;
            }
            XsdFacet facet = (XsdFacet) ob;
            String fn = facet.getFacetName();
            res = isAllowedFacet(result, type, parentName, fn, allowedFacets);
            if (!res && stopAtFirstError) {
                return result;
            }
            if (!res) {
                continue;
            }
            res = XsdFacetHelper.checkFacetValue(null, facet.getFacetValue(), fn, parentName);
            if (!res) {
                continue;
            }
            if (fn.equals("minInclusive")) {
                res = XsdFacetHelper.checkFacetValueForType(result, type, facet.getFacetValue(), fn, parentName);
                if (!res) {
                    if (stopAtFirstError) {
                        return result;
                    }
                    else {
                        continue;
                    }
                }
                minInclusiveS = facet.getFacetValue();
                minInclusive = XsdGregorianCalendar.createFullDateTimeForAnyGType(type, minInclusiveS);
                selectedFacets.add(facet);
                continue;
            }
            if (fn.equals("maxInclusive")) {
                res = XsdFacetHelper.checkFacetValueForType(result, type, facet.getFacetValue(), fn, parentName);
                if (!res) {
                    if (stopAtFirstError) {
                        return result;
                    }
                    else {
                        continue;
                    }
                }
                maxInclusiveS = facet.getFacetValue();
                maxInclusive = XsdGregorianCalendar.createFullDateTimeForAnyGType(type, maxInclusiveS);
                selectedFacets.add(facet);
                continue;
            }
            if (fn.equals("minExclusive")) {
                res = XsdFacetHelper.checkFacetValueForType(result, type, facet.getFacetValue(), fn, parentName);
                if (!res) {
                    if (stopAtFirstError) {
                        return result;
                    }
                    else {
                        continue;
                    }
                }
                minExclusiveS = facet.getFacetValue();
                minExclusive = XsdGregorianCalendar.createFullDateTimeForAnyGType(type, minExclusiveS);
                selectedFacets.add(facet);
                continue;
            }
            if (fn.equals("maxExclusive")) {
                res = XsdFacetHelper.checkFacetValueForType(result, type, facet.getFacetValue(), fn, parentName);
                if (!res) {
                    if (stopAtFirstError) {
                        return result;
                    }
                    else {
                        continue;
                    }
                }
                maxExclusiveS = facet.getFacetValue();
                maxExclusive = XsdGregorianCalendar.createFullDateTimeForAnyGType(type, maxExclusiveS);
                selectedFacets.add(facet);
                continue;
            }
            
            if (fn.equals("enumeration")) {
                enumerationFacets.add(facet);
                continue;
            }
        }

        // The four bound comparisons follow the same rules as the number path: inclusive bounds
        // may be equal, and mixed pairs reject equality.
        if (minInclusive != null && maxInclusive != null) {
            if (maxInclusive.compareTo(minInclusive) < 0) {
                addWrongLengthMessage(result, minInclusiveS, "minInclusive", maxInclusiveS, "maxInclusive", parentName);
                if (stopAtFirstError) {
                    return result;
                }
            }
        }
        if (minExclusive != null && maxExclusive != null) {
            if (maxExclusive.compareTo(minExclusive) < 0) {
                addWrongLengthMessage2(result, minExclusiveS, "minExclusive", maxExclusiveS, "maxExclusive", parentName);
                if (stopAtFirstError) {
                    return result;
                }
            }
        }
        if (minInclusive != null && maxExclusive != null) {
            if (maxExclusive.compareTo(minInclusive) <= 0) {
                addWrongLengthMessage2(result, minInclusiveS, "minInclusive", maxExclusiveS, "maxExclusive", parentName);
                if (stopAtFirstError) {
                    return result;
                }
            }
        }
        if (minExclusive != null && maxInclusive != null) {
            if (maxInclusive.compareTo(minExclusive) <= 0) {
                addWrongLengthMessage2(result, minExclusiveS, "minExclusive", maxInclusiveS, "maxInclusive", parentName);
                if (stopAtFirstError) {
                    return result;
                }
            }
        }
        
        // Enumeration dates and times are checked against the recorded bound facets by re-running
        // the value path on each one.
        iter = enumerationFacets.iterator();
        while (iter.hasNext()) {
            XsdFacet facet = (XsdFacet) iter.next();
            res = testEnumerationValueValidity(result, parentName, selectedFacets, type, facet.getFacetValue(), stopAtFirstError);
            if (!res && stopAtFirstError) {
                return result;
            }
        }
        return result;
    }

    
    private static final CheckMessage checkDurationFacets(CheckMessage result, String type, String elementName, Collection facets, boolean stopAtFirstError, Set allowedFacets) {
        // Durations reuse the date/time cross-facet checks, including the XsdDate expansion of
        // their bounds.
        return checkDateTimeFacets(result, type, elementName, facets, stopAtFirstError, allowedFacets);
    }

    /**
     * Used for both length and value bounds. It adds nothing when result is null. The five message
     * arguments always come in the order minimum value, minimum name, maximum value, maximum name,
     * element name. Only the element-name argument decides between the element-form and type-form
     * keys.
     */
    private static final void addWrongLengthMessage (CheckMessage result, String minValue, String minName, String maxValue, String maxName, String elementName) {
        if (result == null) {
            return;
        }
        result.setSeverity(Level.ERROR);
        Object[] args = new Object[5];
        args[0] = minValue;
        args[1] = minName;
        args[2] = maxValue;
        args[3] = maxName;
        args[4] = elementName;
    
        
        if (elementName != null) {
            result.add(new BabelMessage(RB + MIN_MORE_MAX_IN_E, args));
        }
        else {
            result.add(new BabelMessage(RB + MIN_MORE_MAX_IN_T, args));
        }
    }
    
    /**
     * Same argument layout as addWrongLengthMessage. It is used for the pairs that involve an
     * exclusive bound, and chooses the "more or equal" keys.
     */
    private static final void addWrongLengthMessage2 (CheckMessage result, String minValue, String minName, String maxValue, String maxName, String elementName) {
        if (result == null) {
            return;
        }
        result.setSeverity(Level.ERROR);
        Object[] args = new Object[5];
        args[0] = minValue;
        args[1] = minName;
        args[2] = maxValue;
        args[3] = maxName;
        args[4] = elementName;
    
        
        if (elementName != null) {
            result.add(new BabelMessage(RB + MIN_MORE_OR_EQUAL_MAX_IN_E, args));
        }
        else {
            result.add(new BabelMessage(RB + MIN_MORE_OR_EQUAL_MAX_IN_T, args));
        }
    }
    
    /**
     * Adds nothing when result is null, which is how the nested checks that pass null stay silent.
     * The type-form message has two arguments, value and type, and the element-form message adds
     * the parent name as a third.
     */
    private static final void addWrongValueMessage(CheckMessage result, String value, String type, String parentName) {
        if (result == null) {
            return;
        }
        result.setSeverity(Level.ERROR);
        if (parentName == null) {
            result.add(new BabelMessage(RB + WRONG_VALUE_FOR_TYPE, value, type));
        }
        else {
            result.add(new BabelMessage(RB + WRONG_VALUE_FOR_TYPE_IN_E, value, type, parentName));
        }
    }
    
    private final static boolean testEnumerationValueValidity(CheckMessage result, String parentName, Collection facets, String type, String value, boolean stopAtFirstError) {
        // The enumeration value is checked as if it were the element's value, against only the
        // bound facets passed in. Its messages are copied into result one by one. The value-path
        // family methods do not call back here, so the recursion is one level deep.
        CheckMessage cm = testValueValidity2(type, parentName, facets, value, stopAtFirstError);
        if (cm == null || cm.size() == 0) {
            return true;
        }
        if (result == null) {
            return false;
        }
        result.setSeverity(Level.ERROR);
        for (int i = 0; i < cm.size(); i++) {
            result.add(cm.get(i));
        }
        return false;
    }
}
