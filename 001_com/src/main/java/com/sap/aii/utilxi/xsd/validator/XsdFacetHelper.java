/*
 * Validates XSD facet declarations and checks simple-type values against facets, reporting
 * failures as resource-bundle messages added to a CheckMessage. checkFacetValue judges a facet's
 * own value by intrinsic rules: a non-negative or positive integer, or a whiteSpace keyword.
 * checkTypeValue dispatches on the facet name to the length, digit, bound and pattern checks for
 * one value of one type. Each check returns a boolean and adds at most one message, only when a
 * non-null CheckMessage is passed. The per-facet checks first re-validate the facet value with a
 * null message, so a bad facet value makes them return false without any report. Patterns are not
 * compiled as regular expressions: a fixed set of known pattern strings gets hand-written
 * character matchers, and any other pattern passes.
 */
package com.sap.aii.utilxi.xsd.validator;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;

import java.math.BigDecimal;

/**
 * Helper methods for checking XSD facet values and for checking type values against facets
 * (<code>length, minLength, maxLength, totalDigits, fractionDigits</code>, the bound facets and
 * <code>pattern</code>).
 */
public class XsdFacetHelper {

    /**
     * Each key comes in a pair; the _IN_E variant is the one the message builders below choose
     * when parentName is non-null.
     */
    private static final String WRONG_VALUE_FOR_FACET = "WRONG_VALUE_FOR_FACET";
    private static final String WRONG_VALUE_FOR_FACET_IN_E = "WRONG_VALUE_FOR_FACET_IN_E";

    private static final String WRONG_FV_IN_T = "WRONG_FV_IN_T";
    private static final String WRONG_FV_IN_E = "WRONG_FV_IN_E";

    private static final String WRONG_FV_WITH_TYPE_IN_T = "WRONG_FV_WITH_TYPE_IN_T";
    private static final String WRONG_FV_WITH_TYPE_IN_E = "WRONG_FV_WITH_TYPE_IN_E";

    private static final String FV_MUST_BE_POSIT_IN_T = "FV_MUST_BE_POSIT_IN_T";
    private static final String FV_MUST_BE_POSIT_IN_E = "FV_MUST_BE_POSIT_IN_E";

    private static final String FV_MUST_BE_NON_NEG_IN_T = "FV_MUST_BE_NON_NEG_IN_T";
    private static final String FV_MUST_BE_NON_NEG_IN_E = "FV_MUST_BE_NON_NEG_IN_E";

    /**
     * Pattern strings recognised by checkPattern. A facet pattern must equal one of them exactly
     * (String.equals) to get its matcher, so an equivalent regular expression written differently
     * is treated as unknown and passes unchecked.
     */
    static private String PATTERN_IDENTIFIER_NUMERIC = "\\d+";

    static private String PATTERN_IDENTIFIER_UUID =
            "[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}";

    static private String PATTERN_TIME_TIME = "[0-9]{2}:[0-9]{2}:[0-9]{2}";

    static private String PATTERN_DATE_DATE = "[0-9]{4}-[0-9]{2}-[0-9]{2}";

    /**
     * In the duration patterns the letter n stands for a run of digits, and the strings are
     * compared literally rather than compiled; for example PnY selects checkPatternDuration_YEARS,
     * which accepts P15Y.
     */
    static private String PATTERN_DURATION_ARBITRARY = "PnYnMnDTnHnMnS";

    static private String PATTERN_DURATION_YEARS = "PnY";
    static private String PATTERN_DURATION_MONTHS = "PnM";
    static private String PATTERN_DURATION_DAYS = "PnD";
    static private String PATTERN_DURATION_HOURS = "PTnH";
    static private String PATTERN_DURATION_MINUTES = "PTnM";
    static private String PATTERN_DURATION_SECONDS = "PTnS";
    static private String PATTERN_DURATION_HOURS_MINUTES_SECONDS = "PTnHnMnS";
    static private String PATTERN_DURATION_HOURS_MINUTES = "PTnHnM";

    /**
     * The datetime patterns share a 19-character date-and-time prefix. The global form appends
     * optional fractional seconds and Z; the offset form appends a sign and hh:mm, giving a total
     * length of 25.
     */
    static private String PATTERN_DATETIME_COMMON_PART = "[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}";
    static private String PATTERN_DATETIME_GLOBAL_DATE_TIME = PATTERN_DATETIME_COMMON_PART + "(.[0-9]{1,7})?Z";
    static private String PATTERN_DATETIME_LOCAL_DATE_TIME = PATTERN_DATETIME_COMMON_PART;
    static private String PATTERN_DATETIME_LOCAL_OFFSET_DATE_TIME = PATTERN_DATETIME_COMMON_PART + "[+-][0-9]{2}:[0-9]{2}";

    /**
     * The class holds only static methods and is not instantiated.
     */
    private XsdFacetHelper() {
    }

    /**
     * Checks if <code>facetValue</code> is valid value for the specified facet(<code>facetName</code>) or not. Facet
     * value need not to match any specific type value(the facet value is checked by its intrinsic rules).
     * 
     * @param msg
     *            a list of errors to which an error message may be added.
     * @param facetValue
     *            the value of specified facet.
     * @param facetName
     *            the name of specified facet. For example, "length", "maxLength", "minInclussive" etc.
     * @param parentName
     *            the facet name or the type name in which facet is used. It may be <code>null</code>. Used in the
     *            message text only.
     * @return returns <code>true</code> if <code>facetValue</code> is valid value for the specified facet, else returns
     *         <code>false</code>.
     */
    public static final boolean checkFacetValue(CheckMessage msg, String facetValue, String facetName, String parentName) {

        // A null facet name returns false without adding any message.
        if (facetName == null) return false;

        //fractionDigits, length, minLength, maxLength facetValue must be
        //a nonNegativeInteger
        if (facetName.equals("fractionDigits") || facetName.equals("length") || facetName.equals("minLength") ||
            facetName.equals("maxLength")) {
            // Length-type facets and fractionDigits share one rule; isValueNonNegative adds an
            // FV_MUST_BE_NON_NEG_* message on failure.
            return isValueNonNegative(msg, facetValue, facetName, parentName);
        } // minInclusive, manInclusive, minExclusive, maxExclusive
        //can be any type, including enumeration, pattern
        else if (facetName.equals("totalDigits")) {
            // totalDigits facetValue must be a positiveInteger
            return isValuePositive(msg, facetValue, facetName, parentName);
        } else if (facetName.equals("whiteSpace")) {
            // Only the three exact, case-sensitive keywords preserve, replace and collapse are
            // accepted, so "Preserve" fails.
            return isWhiteSpaceCorrect(msg, facetValue, facetName, parentName);
        } else if (facetName.equals("enumeration")) {
            // enumeration facetValue can be anything
            return true;
        } else if (facetName.equals("pattern")) {
            // pattern facetValue value can be anything
            return true;
        } else { // another facet
            // Bound facets such as minInclusive and unknown facet names pass here; a bound value
            // is checked against its type later, when checkBounds calls checkFacetValueForType.
            return true;
        }
    }

    /**
     * Checks a facet value as a value of the given XSD type, which the bound facets need. The type
     * check runs with a null message, so the only report is the single WRONG_FV_WITH_TYPE message
     * added below, and only if msg is non-null.
     */
    static boolean checkFacetValueForType(
        CheckMessage msg, String type, String facetValue, String facetName, String parentName)
    {

        if (XsdValidator.checkValueForType(null, type, facetValue)) return true;

        addWrongFacetValueWithTypeMessage(msg, facetValue, type, facetName, parentName);
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // PRIVATE
    ///////////////////////////////////////////////////////////////////////////////////////////////

    // checks if XSD lexical representation of string as "preserve, replace, collapse"
    private static boolean isWhiteSpaceCorrect(CheckMessage msg, String whiteSpaceValue, String facetName,
                                               String parentName)
    {

        if (whiteSpaceValue.equals("preserve") || whiteSpaceValue.equals("replace") || whiteSpaceValue.equals("collapse"))
            return true;
        else {
            // Reports the value without a type, as WRONG_FV_IN_E or WRONG_FV_IN_T depending on
            // whether parentName is present.
            addWrongFacetValueWithoutTypeMessage(msg, whiteSpaceValue, facetName, parentName);
            return false;
        }
    }

    //nonNegativeInteger
    private static boolean isValueNonNegative(CheckMessage msg, String facetValue, String facetName, String parentName) {

        // The first two arguments are passed as null, and the facet-specific message is added here
        // instead.
        boolean rc = XsdValidator.isNonNegativeInteger(null, null, facetValue, parentName);
        if (rc) return true;
        else {
            addWrongNonNegativeMessage(msg, facetValue, facetName, parentName);
            return false;
        }
    }

    // positiveInteger
    private static boolean isValuePositive(CheckMessage msg, String facetValue, String facetName, String parentName) {

        // Mirrors isValueNonNegative for totalDigits and reports FV_MUST_BE_POSIT_* on failure.
        boolean rc = XsdValidator.isPositiveInteger(null, null, facetValue, parentName);
        if (rc) return true;
        else {
            addWrongPositiveMessage(msg, facetValue, facetName, parentName);
            return false;
        }
    }

    /**
     * Dispatches one value check on the facet name. The four bound facets map to condition codes 1
     * to 4 (minInclusive, maxInclusive, minExclusive, maxExclusive), which checkBounds switches
     * on. Unlike checkFacetValue, facetName must be non-null here because equals is called on it
     * directly.
     */
    static boolean checkTypeValue(CheckMessage msg, String parentName, String type, String value, String facetValue,
                                  String facetName)
    {
        if (facetName.equals("length")) {
            //nonNegativeInteger
            return checkLength(msg, type, value, facetValue, parentName);
        } else if (facetName.equals("minLength")) {
            // nonNegativeInteger
            return checkMinLength(msg, type, value, facetValue, parentName);
        } else if (facetName.equals("maxLength")) {
            // nonNegativeInteger
            return checkMaxLength(msg, type, value, facetValue, parentName);
        } else if (facetName.equals("totalDigits")) {
            //positiveInteger
            return checkTotalDigits(msg, type, value, facetValue, parentName);
        } else if (facetName.equals("fractionDigits")) {
            //nonNegativeInteger
            return checkFractionDigits(msg, type, value, facetValue, parentName);
        } else if (facetName.equals("minInclusive")) {
            //MIN_INCLUSIVE
            return checkBounds(msg, 1, type, value, facetValue, facetName, parentName);
        } else if (facetName.equals("maxInclusive")) {
            //MAX_INCLUSIVE
            return checkBounds(msg, 2, type, value, facetValue, facetName, parentName);
        } else if (facetName.equals("minExclusive")) {
            // MIN_EXCLUSIVE
            return checkBounds(msg, 3, type, value, facetValue, facetName, parentName);
        } else if (facetName.equals("maxExclusive")) {
            // MAX_EXCLUSIVE
            return checkBounds(msg, 4, type, value, facetValue, facetName, parentName);
        } else if (facetName.equals("pattern")) {
            //pattern
            return checkPattern(msg, type, value, facetValue, parentName);
        } else { // another
            // Facets without a value check here, such as enumeration and whiteSpace, pass.
            return true;
        }
    }

    /**
     * Only recognised patterns can produce a pattern message, and that message carries the pattern
     * string in the facet-value slot.
     */
    private static final boolean checkPattern(
        CheckMessage result, String type, String value, String pattern, String parentName)
    {

        // An empty pattern is treated as no restriction.
        if (StringUtil.isStringEmpty(pattern)) return true;

        // rc stays true when no branch below matches, which is what lets unrecognised patterns
        // pass.
        boolean rc = true;

        // known patterns are checked by hand-written matchers instead of regular expressions;
        // any other pattern is accepted

        if (PATTERN_IDENTIFIER_NUMERIC.equals(pattern)) {
            rc = checkPatternIdentifier_NUMERIC(value, pattern);
        } else if (PATTERN_IDENTIFIER_UUID.equals(pattern)) {
            rc = checkPatternIdentifier_UUID(value, pattern);
        } else if (PATTERN_TIME_TIME.equals(pattern)) {
            rc = checkPatternTime_TIME(value, pattern);
        } else if (PATTERN_DATE_DATE.equals(pattern)) {
            rc = checkPatternDate_DATE(value, pattern);
        } else if (PATTERN_DURATION_ARBITRARY.equals(pattern)) {
            rc = checkPatternDuration_ARBITRARY(value, pattern);
        } else if (PATTERN_DURATION_YEARS.equals(pattern)) {
            rc = checkPatternDuration_YEARS(value, pattern);
        } else if (PATTERN_DURATION_MONTHS.equals(pattern)) {
            rc = checkPatternDuration_MONTHS(value, pattern);
        } else if (PATTERN_DURATION_DAYS.equals(pattern)) {
            rc = checkPatternDuration_DAYS(value, pattern);
        } else if (PATTERN_DURATION_HOURS.equals(pattern)) {
            rc = checkPatternDuration_HOURS(value, pattern);
        } else if (PATTERN_DURATION_MINUTES.equals(pattern)) {
            rc = checkPatternDuration_MINUTES(value, pattern);
        } else if (PATTERN_DURATION_SECONDS.equals(pattern)) {
            rc = checkPatternDuration_SECONDS(value, pattern);
        } else if (PATTERN_DURATION_HOURS_MINUTES.equals(pattern)) {
            rc = checkPatternDuration_HOURS_MINUTES(value, pattern);
        } else if (PATTERN_DURATION_HOURS_MINUTES_SECONDS.equals(pattern)) {
            rc = checkPatternDuration_HOURS_MINUTES_SECONDS(value, pattern);
        } else if (PATTERN_DATETIME_GLOBAL_DATE_TIME.equals(pattern)) {
            rc = checkPatternDateTime_GLOBAL_DATE_TIME(value, pattern);
        } else if (PATTERN_DATETIME_LOCAL_DATE_TIME.equals(pattern)) {
            rc = checkPatternDateTime_LOCAL_DATE_TIME(value, pattern);
        } else if (PATTERN_DATETIME_LOCAL_OFFSET_DATE_TIME.equals(pattern)) {
            rc = checkPatterndateTime_LOCAL_OFFSET_DATE_TIME(value, pattern);
        }

        if (rc) return true;
        else {
            addWrongValueForFacetMessage(result, parentName, value, type, pattern, "pattern");
            return false;
        }
    }

    /**
     * Accepts the 19-character common part followed either by Z alone (length 20) or by a dot, one
     * to seven digits and Z (lengths 22 to 28). For example, a value of length 22 has the dot at
     * index 19, one digit at index 20 and Z at index 21.
     */
    private static final boolean checkPatternDateTime_GLOBAL_DATE_TIME(String value, String pattern) {

        // The common-part check rejects anything shorter than 19 characters, which keeps the
        // charAt calls below in range.
        if (!checkPatternDateTime_CommonPart(value)) return false;

        if (!value.endsWith("Z")) return false;

        // Length 21, a dot followed directly by Z with no digits, falls through to the final else
        // and is rejected.
        if (value.length() == 20) // without fractional seconds
        return true;
        else if (value.length() >= 22 && value.length() <= 28) // with fractional seconds
        {
            if (value.charAt(19) != '.') return false;

            // The loop covers indexes 20 to length-2, leaving out the trailing Z that endsWith has
            // already checked.
            for (int i = 20; i < value.length() - 1; i++) {
                if (!Character.isDigit(value.charAt(i))) return false;
            }

            return true;
        } else return false;
    }

    /**
     * Requires exactly 19 characters, so neither a zone designator nor fractional seconds are
     * allowed.
     */
    private static final boolean checkPatternDateTime_LOCAL_DATE_TIME(String value, String pattern) {

        if (value.length() != 19) return false;

        if (!checkPatternDateTime_CommonPart(value)) return false;

        return true;
    }

    /**
     * Requires exactly 25 characters: the common part, a sign at index 19, two digits, a colon at
     * index 22 and two digits, so an offset such as +05:30 fills indexes 19 to 24. Fractional
     * seconds are not accepted in this form.
     */
    private static final boolean checkPatterndateTime_LOCAL_OFFSET_DATE_TIME(String value, String pattern) {

        if (value.length() != 25) return false;

        if (!checkPatternDateTime_CommonPart(value)) return false;

        ///////////////////////////////////////////
        if (value.charAt(19) != '-' && value.charAt(19) != '+') // required sign
        return false;
        ///////////////////////////////////////////
        for (int i = 20; i <= 21; i++) {
            if (!Character.isDigit(value.charAt(i))) return false;
        }

        if (value.charAt(22) != ':') return false;

        for (int i = 23; i <= 24; i++) {
            if (!Character.isDigit(value.charAt(i))) return false;
        }

        return true;
    }

    /**
     * Checks positions 0 to 18 for the shape dddd-dd-ddTdd:dd:dd and ignores what follows, which
     * each caller checks. Only the shape is tested: a month of 13 or an hour of 99 passes.
     * Character.isDigit also accepts non-ASCII Unicode digits.
     */
    private static final boolean checkPatternDateTime_CommonPart(String value) {

        // 0..3
        if (value.length() < 19) return false;

        for (int i = 0; i <= 3; i++) {
            if (!Character.isDigit(value.charAt(i))) return false;
        }

        if (value.charAt(4) != '-') return false;

        // 5..6
        for (int i = 5; i <= 6; i++) {
            if (!Character.isDigit(value.charAt(i))) return false;
        }

        if (value.charAt(7) != '-') return false;

        //8..9
        for (int i = 8; i <= 9; i++) {
            if (!Character.isDigit(value.charAt(i))) return false;
        }

        if (value.charAt(10) != 'T') return false;

        // 11..12
        for (int i = 11; i <= 12; i++) {
            if (!Character.isDigit(value.charAt(i))) return false;
        }

        if (value.charAt(13) != ':') return false;

        // 14..15
        for (int i = 14; i <= 15; i++) {
            if (!Character.isDigit(value.charAt(i))) return false;
        }

        if (value.charAt(16) != ':') return false;

        // 17..18
        for (int i = 17; i <= 18; i++) {
            if (!Character.isDigit(value.charAt(i))) return false;
        }

        return true;
    }

    /**
     * Accepts P, one or more digits, then Y. The minimum length of 3 forces at least one digit, so
     * PY is rejected; for P15Y the loop checks indexes 1 and 2.
     */
    private static final boolean checkPatternDuration_YEARS(String value, String pattern) {

        if (value.length() < 3) return false;

        if (value.charAt(0) != 'P') return false;

        if (!value.endsWith("Y")) return false;

        for (int i = 1; i < value.length() - 1; i++) {
            if (!Character.isDigit(value.charAt(i))) return false;
        }

        return true;
    }

    /**
     * Same rule as the years check with M as the final letter; PT5M is rejected because T is not a
     * digit.
     */
    private static final boolean checkPatternDuration_MONTHS(String value, String pattern) {

        if (value.length() < 3) return false;

        if (value.charAt(0) != 'P') return false;

        if (!value.endsWith("M")) return false;

        for (int i = 1; i < value.length() - 1; i++) {
            if (!Character.isDigit(value.charAt(i))) return false;
        }

        return true;
    }

    /**
     * Same rule as the years check with D as the final letter.
     */
    private static final boolean checkPatternDuration_DAYS(String value, String pattern) {

        if (value.length() < 3) return false;

        if (value.charAt(0) != 'P') return false;

        if (!value.endsWith("D")) return false;

        for (int i = 1; i < value.length() - 1; i++) {
            if (!Character.isDigit(value.charAt(i))) return false;
        }

        return true;
    }

    /**
     * Requires the PT prefix, one or more digits and H; length 4, as in PT5H, is the shortest
     * accepted form.
     */
    private static final boolean checkPatternDuration_HOURS(String value, String pattern) {

        if (value.length() < 4) return false;

        // P T

        if (!value.startsWith("PT")) return false;

        if (!value.endsWith("H")) return false;

        for (int i = 2; i < value.length() - 1; i++) {
            if (!Character.isDigit(value.charAt(i))) return false;
        }

        return true;
    }

    /**
     * Same rule as the hours check with M as the final letter; unlike the months check, the T
     * prefix is required.
     */
    private static final boolean checkPatternDuration_MINUTES(String value, String pattern) {

        if (value.length() < 4) return false;

        // P T

        if (!value.startsWith("PT")) return false;

        if (!value.endsWith("M")) return false;

        for (int i = 2; i < value.length() - 1; i++) {
            if (!Character.isDigit(value.charAt(i))) return false;
        }

        return true;
    }

    /**
     * Seconds also allow dots among the digits, so PT1.5S passes; only the set of characters is
     * checked, not how many dots there are or where they stand.
     */
    private static final boolean checkPatternDuration_SECONDS(String value, String pattern) {

        if (value.length() < 4) return false;

        // P T

        if (!value.startsWith("PT")) return false;

        if (!value.endsWith("S")) return false;

        for (int i = 2; i < value.length() - 1; i++) {
            if (!Character.isDigit(value.charAt(i)) && value.charAt(i) != '.') return false;
        }

        return true;
    }

    /**
     * Delegates with isSeconds true, so the value must end in S.
     */
    private static final boolean checkPatternDuration_HOURS_MINUTES_SECONDS(String value, String pattern) {

        return checkPatternDuration_Time(value, pattern, true);
    }

    private static final boolean checkPatternDuration_HOURS_MINUTES(String value, String pattern) {

        return checkPatternDuration_Time(value, pattern, false);
    }

    /**
     * Scans from index 2 up to the character before the final letter, counting digits in n and
     * expecting the delimiters H, then M, then S. Each delimiter met in the scan needs at least
     * one digit before it. Trace for PT2H30M50S: 2 then H moves the expectation to M, 30 then M
     * moves it to S, 50 is counted, and the final S lies outside the scan because endsWith has
     * checked it. For the hours-minutes form, PT2H30M passes the same way.
     */
    private static final boolean checkPatternDuration_Time(String value, String pattern, boolean isSeconds) {

        // Six characters is the shortest value with two components, such as PT1H1M.
        if (value.length() < 6) return false;

        // P T

        if (!value.startsWith("PT")) return false;

        if (!isSeconds && !value.endsWith("M")) // HOURS_MINUTES
        return false;

        if (isSeconds && !value.endsWith("S")) return false;

        byte n = 0;

        //      0123456  - T at 1
        // PT2H30M50S

        // H, or M, or S

        char expectedDelimiter = 'H';

        for (int i = 2; i < value.length() - 1; i++) {
            if (Character.isDigit(value.charAt(i))) {
                n++;
                continue;
            } else if (expectedDelimiter == 'S' && value.charAt(i) == '.') {
                n++;
                continue;
            } else {
                if (value.charAt(i) != expectedDelimiter) return false;

                if (n < 1) return false;

                if (expectedDelimiter == 'H') expectedDelimiter = 'M';
                else if (expectedDelimiter == 'M') expectedDelimiter = 'S';

                n = 0;
            }
        }

        return true;
    }

    /**
     * Scans everything after P, including the final S, against the delimiter sequence Y, M, D, T,
     * H, M, S, so all seven must appear in that order. Each needs at least one digit before it,
     * except T, which must follow D directly. Trace for P1Y2M3DT4H5M6S: each letter matches the
     * current expectation in turn. secondM records that the months M has been passed, so the next
     * M leads to S instead of D.
     */
    private static final boolean checkPatternDuration_ARBITRARY(String value, String pattern) {

        if (value.length() < 1) return false;

        if (value.charAt(0) != 'P') return false;

        if (!value.endsWith("S")) return false;

        /*
                P1Y2M3DT4H5M6S
                
                Y, or M, or D
                
                T - required, number
        
                H, or M, or S
        
        */

        char expectedDelimiter = 'Y';

        byte n = 0;

        boolean secondM = false;

        for (int i = 1; i < value.length(); i++) {
            if (Character.isDigit(value.charAt(i))) {
                n++;
                continue;
            } else if (expectedDelimiter == 'S' && value.charAt(i) == '.') {
                n++;
                continue;
            } else {
                if (value.charAt(i) != expectedDelimiter) return false;

                // T carries no digits of its own, which is why it alone is exempt from the digit
                // count and instead requires n to be zero.
                if (expectedDelimiter != 'T' && n < 1) return false;

                if (expectedDelimiter == 'T' && n != 0) return false;

                // now it can be 'M' or 'D'

                if (expectedDelimiter == 'Y') expectedDelimiter = 'M';
                else if (!secondM && expectedDelimiter == 'M') {
                    expectedDelimiter = 'D';
                    secondM = true;
                } else if (expectedDelimiter == 'D') expectedDelimiter = 'T';
                else if (expectedDelimiter == 'T') expectedDelimiter = 'H';
                else if (expectedDelimiter == 'H') expectedDelimiter = 'M';
                else if (expectedDelimiter == 'M') expectedDelimiter = 'S';

                n = 0;
            }
        }

        return true;
    }

    /**
     * Accepts one or more digits compared directly against '0' to '9', so non-ASCII digits that
     * Character.isDigit accepts in the other matchers are rejected here.
     */
    private static final boolean checkPatternIdentifier_NUMERIC(String value, String pattern) {

        if (value.length() < 1) return false;

        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) < '0' || value.charAt(i) > '9') return false;
        }

        return true;
    }

    /**
     * Accepts exactly 36 characters in groups of 8-4-4-4-12 separated by hyphens at indexes 8, 13,
     * 18 and 23; XsdValidatorHelper.isHexChar decides which characters count as hex.
     */
    private static final boolean checkPatternIdentifier_UUID(String value, String pattern) {

        //////////////////////////////////////
        // 012345678 
        // A987FBC9-4BED-3078-CF07-9141BA07C9F3
        //////////////////////////////////////
        //             18 
        //////////////////////////////////////
        //             23
        //////////////////////////////////////

        if (value.length() != 36) return false;

        for (int i = 0; i <= 7; i++) {
            if (!XsdValidatorHelper.isHexChar(value.charAt(i))) return false;
        }

        if (value.charAt(8) != '-') return false;

        for (int i = 9; i <= 12; i++) {
            if (!XsdValidatorHelper.isHexChar(value.charAt(i))) return false;
        }

        if (value.charAt(13) != '-') return false;

        for (int i = 14; i <= 17; i++) {
            if (!XsdValidatorHelper.isHexChar(value.charAt(i))) return false;
        }

        if (value.charAt(18) != '-') return false;

        for (int i = 19; i <= 22; i++) {
            if (!XsdValidatorHelper.isHexChar(value.charAt(i))) return false;
        }

        if (value.charAt(23) != '-') return false;

        for (int i = 24; i <= 35; i++) {
            if (!XsdValidatorHelper.isHexChar(value.charAt(i))) return false;
        }

        return true;
    }

    // 08:30:00

    private static final boolean checkPatternTime_TIME(String value, String pattern) {

        // Requires the exact hh:mm:ss shape with no range check on the digits; fractional seconds
        // or a zone suffix change the length and fail.
        if (value.length() != 8) return false;

        if (!Character.isDigit(value.charAt(0)) || !Character.isDigit(value.charAt(1))) return false;

        if (value.charAt(2) != ':') return false;

        if (!Character.isDigit(value.charAt(3)) || !Character.isDigit(value.charAt(4))) return false;

        if (value.charAt(5) != ':') return false;

        if (!Character.isDigit(value.charAt(6)) || !Character.isDigit(value.charAt(7))) return false;

        return true;
    }

    /**
     * Requires the exact yyyy-mm-dd shape of length 10, so a leading sign, a longer year or a zone
     * suffix fails the length test.
     */
    private static final boolean checkPatternDate_DATE(String value, String pattern) {

        // 2008-12-08

        if (value.length() != 10) return false;

        if (!Character.isDigit(value.charAt(0)) || !Character.isDigit(value.charAt(1)) ||
            !Character.isDigit(value.charAt(2)) || !Character.isDigit(value.charAt(3)))
        {
            return false;
        }

        if (value.charAt(4) != '-') return false;

        if (!Character.isDigit(value.charAt(5)) || !Character.isDigit(value.charAt(6))) return false;

        if (value.charAt(7) != '-') return false;

        if (!Character.isDigit(value.charAt(8)) || !Character.isDigit(value.charAt(9))) return false;

        return true;
    }

    /**
     * Compares the length that XsdValidatorHelper.getXsdTypeLength computes for the type with the
     * facet. An invalid facet value returns false with no message, because isValueNonNegative
     * receives a null message.
     */
    private static final boolean checkLength(
        CheckMessage result, String type, String value, String facetValue, String parentName)
    {

        if (!isValueNonNegative(null, facetValue, null, parentName)) // don't add messages here
        return false;

        // don't check value and its type here...

        if (XsdValidatorHelper.getXsdTypeLength(type, value) == Long.parseLong(facetValue)) return true;
        else {
            addWrongValueForFacetMessage(result, parentName, value, type, facetValue, "length");
            return false;
        }
    }

    /**
     * Passes when the computed length is at least the facet: for minLength 3, a length of 3 passes
     * and 2 fails.
     */
    private static final boolean checkMinLength(
        CheckMessage result, String type, String value, String facetValue, String parentName)
    {

        if (!isValueNonNegative(null, facetValue, null, parentName)) // don't add messages here
        return false;

        // don't check value and its type here...

        if (XsdValidatorHelper.getXsdTypeLength(type, value) >= Long.parseLong(facetValue)) return true;
        else {
            addWrongValueForFacetMessage(result, parentName, value, type, facetValue, "minLength");
            return false;
        }
    }

    private static final boolean checkMaxLength(
        CheckMessage result, String type, String value, String facetValue, String parentName)
    {

        // An invalid facet value returns false without a message, as in checkLength.
        if (!isValueNonNegative(null, facetValue, null, parentName)) {
            return false;
        }

        // don't check value and its type here...

        if (XsdValidatorHelper.getXsdTypeLength(type, value) <= Long.parseLong(facetValue)) return true;
        else {
            addWrongValueForFacetMessage(result, parentName, value, type, facetValue, "maxLength");
            return false;
        }
    }

    /**
     * Counts each digit character anywhere in the value, including leading zeros and digits after
     * the point. For totalDigits 3, 12.5 has 3 digits and passes, while -0012 has 4 and fails.
     */
    private static final boolean checkTotalDigits(
        CheckMessage result, String type, String value, String facetValue, String parentName)
    {

        // Both message and parent are null here, so an invalid facet value returns false without a
        // report.
        if (!isValuePositive(null, facetValue, null, null)) return false;

        /*
         * This value is a positiveInteger that specifies the maximum number of 
         * decimal digits in the value. The value must be greater than zero.
         */
        int n = 0;

        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);

            if (Character.isDigit(c)) n++;
        }

        // Long.parseLong is reached only after isValuePositive has accepted facetValue.
        if (n <= Long.parseLong(facetValue)) return true;
        else {
            addWrongValueForFacetMessage(result, parentName, value, type, facetValue, "totalDigits");
            return false;
        }
    }

    /**
     * Counts the characters after the first dot, so trailing zeros count: 1.250 has 3 fraction
     * digits and fails fractionDigits 2, while 1.25 passes. A value with no dot counts 0.
     */
    private static final boolean checkFractionDigits(
        CheckMessage result, String type, String value, String facetValue, String parentName)
    {

        if (!isValueNonNegative(null, facetValue, null, parentName)) return false;

        int n = 0;

        int p = value.indexOf("."); // decimal point
        if (p >= 0) n = value.length() - p - 1;

        if (n <= Long.parseLong(facetValue)) return true;
        else {
            addWrongValueForFacetMessage(result, parentName, value, type, facetValue, "fractionDigits");
            return false;
        }
    }

    // 1-min, 2-max, 3-minEx, 4-maxEx
    private static final boolean checkBounds(
        CheckMessage result, int condition, String type, String value, String facetValue, String facetName,
        String parentName)
    {

        // Returns false with no message when the facet value is not valid for the type. rc stays
        // true for types outside the three groups below, so bounds on any other type pass once the
        // facet value is valid.
        boolean rc = true;

        if (!checkFacetValueForType(null, type, facetValue, facetName, null)) // NEVER ADD messages here
        return false;

        // Note: Other data have no bounds now, so
        // we omit them for the rules above.

        if (type.equals("long") || // -9223372036854775808 to 9223372036854775807
            type.equals("int") || // -2147483648 to 2147483647
            type.equals("short") || //-32768 to 32767
            type.equals("byte") || // -128 to 127
            type.equals("unsignedInt") || // 0 to 4294967295
            type.equals("unsignedShort") || // 0 to 65535
            type.equals("unsignedByte")) // 0 to 255	
        {

            if (value.startsWith("+") && value.length() > 1) value = value.substring(1);

            // Condition 1 fails when value < facet, 2 when value > facet, 3 when value <= facet
            // and 4 when value >= facet. For example, with int and minExclusive 10, the value 10
            // fails and 11 passes.
            switch (condition) {
                case 1: // MIN_INCLUSIVE
                    if (Long.parseLong(value) < Long.parseLong(facetValue)) rc = false;
                    break;
                case 2: // MAX_INCLUSIVE
                    if (Long.parseLong(value) > Long.parseLong(facetValue)) rc = false;
                    break;
                case 3: // MIN_EXCLUSIVE
                    if (Long.parseLong(value) <= Long.parseLong(facetValue)) rc = false;
                    break;
                case 4: // MAX_EXCLUSIVE
                    if (Long.parseLong(value) >= Long.parseLong(facetValue)) rc = false;
                    break;
            }
        } else if (type.equals("unsignedLong") || //0 to 18446744073709551615
            type.equals("integer") || // unbounded
            type.equals("nonPositiveInteger") || //..., -2, -1, 0. 
            type.equals("negativeInteger") || //..., -2, -1. 
            type.equals("nonNegativeInteger") || //0, 1, 2,..
            type.equals("positiveInteger") || // 1, 2,...
            type.equals("decimal") || // BigDecimal
            type.equals("float") || //-3.40282347E+38 to 3.40282347E+38
            type.equals("double")) //-1.79769313486231570E+308 to 1.79769313486231570E+308
        {
            // Both sides are compared as BigDecimal, whose compareTo ignores scale: 1.0 and 1
            // compare equal, so maxExclusive 1 rejects 1.0. One leading plus sign is stripped from
            // each side before parsing.
            if (value.startsWith("+") && value.length() > 1) value = value.substring(1);

            // WE WILL COMPARE USING BigDecimal FOR ACCURACY

            BigDecimal bTypeValue = new BigDecimal(value);

            if (facetValue.startsWith("+") && facetValue.length() > 1) facetValue = facetValue.substring(1);

            BigDecimal bFacetValue = new BigDecimal(facetValue);

            // BigDecimal.compareTo returns only -1, 0 or 1, so the equality tests in the exclusive
            // cases cover every outcome.
            int code = bTypeValue.compareTo(bFacetValue);

            switch (condition) {
                case 1: // MIN_INCLUSIVE
                    if (code < 0) rc = false;
                    break;
                case 2: // MAX_INCLUSIVE
                    if (code > 0) rc = false;
                    break;
                case 3: // MIN_EXCLUSIVE
                    if (code == -1 || code == 0) rc = false;
                    break;
                case 4: // MAX_EXCLUSIVE
                    if (code == 0 || code == 1) rc = false;
                    break;
            }
        } else if (type.equals("dateTime") || // "2002-10-10T12:00:00-05:00"
            type.equals("date") ||
            type.equals("time") || //"12:00:00-05:00"
            type.equals("gYear") || //"2002"
            type.equals("gMonth") || //"--12"
            type.equals("gYearMonth") || //"2005-12"
            type.equals("gDay") || // "---31"
            type.equals("gMonthDay") || // "--12-31"
            type.equals("duration")) {
            // gYear, gYearMonth, gDay, gMonth, gMonthDay, dateTime, date, time, duration

            XsdDate msTypeValue = XsdGregorianCalendar.createFullDateTimeForAnyGType(type, value);
            // Value and facet are both expanded to full date-times for the given type before
            // comparison. The switch below tests the results -1, 0 and 1 by equality rather than
            // by sign.
            XsdDate msfacetValue = XsdGregorianCalendar.createFullDateTimeForAnyGType(type, facetValue);

            int code = msTypeValue.compareTo(msfacetValue);

            switch (condition) {
                case 1: // MIN_INCLUSIVE
                    if (code == -1) rc = false;
                    break;
                case 2: // MAX_INCLUSIVE
                    if (code == 1) rc = false;
                    break;
                case 3: // MIN_EXCLUSIVE
                    if (code == -1 || code == 0) rc = false;
                    break;
                case 4: // MAX_EXCLUSIVE
                    if (code == 0 || code == 1) rc = false;
            }
        }

        // The failure message shows the value and facetValue after any plus sign has been
        // stripped.
        if (rc) return true;
        else {
            addWrongValueForFacetMessage(result, parentName, value, type, facetValue, facetName);
            return false;
        }
    }

    /**
     * Adding nothing for a null result is what keeps the re-checks made with a null message
     * silent. Without parentName, four arguments fill WRONG_VALUE_FOR_FACET; with it, parentName
     * is appended as a fifth argument for the element-declaration variant.
     */
    private static void addWrongValueForFacetMessage(
        CheckMessage result, String parentName, String value, String type, String facetValue, String facetName)
    {

        if (result == null) return;

        if (parentName == null) {
            //WRONG_VALUE_FOR_FACET=Type value "{0}" does not match facet {3} "{2}" in type "{1}"

            Object[] args = {value, type, facetValue, facetName};

            result.add(new BabelMessage("com.sap.aii.utilxi.xsd.validator.rb_XsdValidator.WRONG_VALUE_FOR_FACET", args));
        } else {
            //WRONG_VALUE_FOR_FACET_IN_E=Type value "{0}" does not match facet {3} "{2}" in type "{1}", element declaration "{4}"

            Object[] args = {value, type, facetValue, facetName, parentName};

            result.add(new BabelMessage(
                "com.sap.aii.utilxi.xsd.validator.rb_XsdValidator.WRONG_VALUE_FOR_FACET_IN_E", args));
        }
    }

    /**
     * Unlike addWrongValueForFacetMessage, args holds three entries in both cases, parentName
     * included even when null; only the key changes, and the _IN_T text has no placeholder for it.
     */
    private static void addWrongNonNegativeMessage(
        CheckMessage result, String facetValue, String facetName, String parentName)
    {

        if (result == null) return;

        Object[] args = {facetValue, facetName, parentName};

        if (parentName != null) //FV_MUST_BE_NON_NEG_IN_E=Facet value "{0}" must be numeric nonNegativeInteger in facet "{1}", element declaration "{2}"
        {
            result.add(new BabelMessage(
                "com.sap.aii.utilxi.xsd.validator.rb_XsdValidator.FV_MUST_BE_NON_NEG_IN_E", args));
        } else {
            //FV_MUST_BE_NON_NEG_IN_T=Facet value "{0}" must be numeric nonNegativeInteger in facet "{1}"
            result.add(new BabelMessage(
                "com.sap.aii.utilxi.xsd.validator.rb_XsdValidator.FV_MUST_BE_NON_NEG_IN_T", args));
        }
    }

    /**
     * Same key selection and argument layout as addWrongNonNegativeMessage, for totalDigits
     * values.
     */
    private static void addWrongPositiveMessage(
        CheckMessage result, String facetValue, String facetName, String parentName)
    {

        if (result == null) return;

        Object[] args = {facetValue, facetName, parentName};

        if (parentName != null) //FV_MUST_BE_POSIT_IN_E=Facet value "{0}" must be numeric positiveInteger in facet "{1}", element declaration "{2}"
        {
            result.add(new BabelMessage("com.sap.aii.utilxi.xsd.validator.rb_XsdValidator.FV_MUST_BE_POSIT_IN_E", args));
        } else {
            //FV_MUST_BE_POSIT_IN_T=Facet value "{0}" must be numeric positiveInteger in facet "{1}"
            result.add(new BabelMessage("com.sap.aii.utilxi.xsd.validator.rb_XsdValidator.FV_MUST_BE_POSIT_IN_T", args));
        }
    }

    /**
     * Used for whiteSpace values; the key is selected by parentName, as in the other builders.
     */
    private static void addWrongFacetValueWithoutTypeMessage(
        CheckMessage result, String facetValue, String facetName, String parentName)
    {

        if (result == null) return;

        Object[] args = {facetValue, facetName, parentName};

        if (parentName != null) // WRONG_FV_IN_E=Wrong facet "{1}" value "{0}" specified in simpleType declaration "{2}"
        {
            result.add(new BabelMessage("com.sap.aii.utilxi.xsd.validator.rb_XsdValidator.WRONG_FV_IN_E", args));
        } else //WRONG_FV_IN_T=Wrong facet "{1}" value "{0}" specified as facet
        {
            result.add(new BabelMessage("com.sap.aii.utilxi.xsd.validator.rb_XsdValidator.WRONG_FV_IN_T", args));
        }
    }

    /**
     * The argument order differs from the other builders: type comes second and facetName third,
     * matching placeholders {1} and {2} in the message texts.
     */
    private static void addWrongFacetValueWithTypeMessage(
        CheckMessage result, String facetValue, String type, String facetName, String parentName)
    {

        if (result == null) return;

        /*
                WRONG_FV_WITH_TYPE_IN_T=Wrong facet "{2}" value "{0}", which is not of XSD type "{1}"
                WRONG_FV_WITH_TYPE_IN_E=Wrong facet "{2}" value "{0}", which is not of XSD type "{1}", in element declaration "{3}"
        */
        Object[] args = {facetValue, type, facetName, parentName};

        if (parentName != null) {
            result.add(new BabelMessage(
                "com.sap.aii.utilxi.xsd.validator.rb_XsdValidator.WRONG_FV_WITH_TYPE_IN_E", args));
        } else {
            result.add(new BabelMessage(
                "com.sap.aii.utilxi.xsd.validator.rb_XsdValidator.WRONG_FV_WITH_TYPE_IN_T", args));
        }
    }
}
