package com.sap.aii.utilxi.rtcheck.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Represents the outcome of a test, a test suit or of the whole selftest.
 * <p>
 * A test result may consist on nested sub results or only of details about the test execution.
 * Therefor this class offers two data structures:
 * <ol>
 * <li>An overall result. This indicates success, undefined or failure of the executed test.</li>
 * <li>A sequence of more detailed sub results. Each sub result in turn has this form and represents
 * the outcome of one single executed test. That sequence might be empty and thus there are no sub
 * results gathered but more details are available ({@link #getDetails()})</li>
 * </ol>
 * This composite pattern supports an arbitrary nesting of subresults.
 * </p>
 */
public abstract class TestResult implements Serializable {

    /**
     * Fixed so serialized results stay readable across recompiles while the fields stay
     * compatible.
     */
    private final static long serialVersionUID = 1;

    // < Numeric values for overall result of the test >
    /** Test result(s) are undefined */
    public static final int UNDEFINED = 3;
    /** Everything is ok (as wanted) */
    public static final int OK = 2;
    /** Execution is ok but a warning was emitted */
    public static final int OK_WITH_WARNING = 1;
    /** Error or failure during the test */
    public static final int NOT_OK = 0;

    // < Corresponding string values for overall result of the test >
    public static final String UNDEFINED_STRING = "undefined";
    /**
     * asString emits these exact texts; asInt reads them back ignoring case.
     */
    public static final String OK_STRING = "OK";
    public static final String OK_WITH_WARNING_STRING = "OK with warning";
    public static final String NOT_OK_STRING = "not OK";

    // < Alternative string values that replace the spaces of the above
    // string values with underscores >
    public static final String UNDERSCORED_OK_WITH_WARNING_STRING = "OK_with_warning";
    /**
     * asString never produces these; asInt accepts them as alternatives to the spaced forms.
     */
    public static final String UNDERSCORED_NOT_OK_STRING = "not_OK";

    /**
     * The numeric order NOT_OK 0 < OK_WITH_WARNING 1 < OK 2 < UNDEFINED 3 is relied on by getWorst
     * and TestSuitResult, which take the minimum, so UNDEFINED never outranks a real result.
     */
    public static final int[] RESULT_VARIANTS = { UNDEFINED, OK, OK_WITH_WARNING, NOT_OK };

    /** Stores the numeric result of the test. */
    protected int overallResult = TestResult.UNDEFINED;

    /** A short description or identifier of the tested feature for which results are given */
    private String checkedFeature = "";

    /** An optional longer description of the tested feature */
    private String featureDescription = "";

    /**
     * Default constructor.
     */
    public TestResult() {
    }

    /**
     * Constructor with test feature and test result.
     * 
     * @param overallResult numeric result of the test
     * @param feature identifier of the tested feature
     * @param featureDescr description of the feature
     */
    public TestResult(int overallResult, String feature, String featureDescr) {
        this();
        this.overallResult = overallResult;
        this.checkedFeature = feature;
        this.featureDescription = featureDescr;
    }

    /**
     * Converts the string representation of an overall result to an integer. This is the
     * inverse of {@link #asString}; the comparison ignores case and also accepts the
     * underscored variants. Unknown or <code>null</code> strings yield UNDEFINED.
     * 
     * @param result the string representation
     * @return the corresponding integer representation
     */
    public static int asInt(String result) {
        // For the four defined values, asInt(asString(x)) returns x; "undefined" maps back through
        // the fallback.
        if (result == null) {
            return UNDEFINED;
        }
        if (result.equalsIgnoreCase(OK_STRING)) {
            return OK;
        }
        else if (result.equalsIgnoreCase(NOT_OK_STRING) || result.equalsIgnoreCase(UNDERSCORED_NOT_OK_STRING)) {
            return NOT_OK;
        }
        else if (result.equalsIgnoreCase(OK_WITH_WARNING_STRING) || result.equalsIgnoreCase(UNDERSCORED_OK_WITH_WARNING_STRING)) {
            return OK_WITH_WARNING;
        }
        return UNDEFINED;
    }

    /**
     * Converts the integer representation of an overall result to the proper string. This is
     * the inverse of {@link #asInt}. Unknown values yield the undefined string.
     * 
     * @param result integer representation
     * @return corresponding string representation
     */
    public static String asString(int result) {
        // Values outside 0..3, e.g. 7, print as "undefined".
        switch (result) {
            case UNDEFINED:
                return UNDEFINED_STRING;
            case OK:
                return OK_STRING;
            case OK_WITH_WARNING:
                return OK_WITH_WARNING_STRING;
            case NOT_OK:
                return NOT_OK_STRING;
        }
        // fall-back
        return UNDEFINED_STRING;
    }

    /**
     * Returns the worst of the two results to combine them in another TestResult, i.e. the
     * numerically lower one. The order is<br>
     * : NOT_OK < OK_WITH_WARNING < OK < UNDEFINED
     * 
     * @param result1 int that can be OK, NOT_OK, UNDEFINED or OK_WITH_WARNING
     * @param result2 int that can be OK, NOT_OK, UNDEFINED or OK_WITH_WARNING
     * @return int of the worst of the results
     */
    public static int getWorst(int result1, int result2) {
        // getWorst(OK, NOT_OK) is 0 and getWorst(UNDEFINED, OK) is OK; equal inputs return the
        // same value.
        if (result1 < result2) {
            return result1;
        }
        else {
            return result2;
        }
    }

    public int getOverallResult() {
        // TestSuitResult overrides this to derive the result from its sub results.
        return overallResult;
    }

    public void setOverallResult(int overallResult) {
        // No range check; values outside 0..3 are kept and shown as "undefined".
        this.overallResult = overallResult;
    }

    /**
     * @param checkedFeature The checkedFeature to set.
     */
    public void setCheckedFeature(String checkedFeature) {
        this.checkedFeature = checkedFeature;
    }

    /**
     * @return Returns the checkedFeature.
     */
    public String getCheckedFeature() {
        return checkedFeature;
    }

    /**
     * @param featureDescription The featureDescription to set.
     */
    public void setFeatureDescription(String featureDescription) {
        this.featureDescription = featureDescription;
    }

    /**
     * @return Returns the featureDescription.
     */
    public String getFeatureDescription() {
        return featureDescription;
    }

    // overridden by TestSuitResult; does nothing here
    public void addTestResult(TestResult result) {
    }

    /**
     * Returns the results of all nested subtests.
     * <p>
     * For a {@link TestSuitResult} the returned collection contains the results of all performed
     * tests of the particular {@link TestSuit}. For a {@link SingleTestResult} this method always
     * returns an empty {@link Collection}.
     * </p>
     * 
     * @return a {@link Collection} of {@link TestResult}s.
     */
    public Collection getSubResults() {
        // A new empty list on each call; adding to it has no effect on this result.
        return new ArrayList(0);
    }

    protected String shortDescription() {
        // Example: "not OK, db, connection check".
        return asString(overallResult) + ", " + getCheckedFeature() + ", " + getFeatureDescription();
    }

    /**
     * Indicates whether this result has any details to show or not.
     * 
     * @return <code>true</code> if there are more details
     */
    public boolean hasDetails() {
        // Only SingleTestResult overrides this; suites report no details.
        return false;
    }

    /**
     * Returns the details about the test execution. Hopefully the object implements
     * <code>toString()</code> other the stuff will be not readable at client side.
     * 
     * @return object as details
     */
    public Object getDetails() {
        // Null by default; SingleTestResult returns its stored object.
        return null;
    }
}
