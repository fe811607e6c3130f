package com.sap.aii.utilxi.applcomp.irmf.checks;

/**
 * Outcome of an {@link IRMFCheck}: whether the check passed and the message
 * telling what failed (or that it passed).
 */
public class CheckResult {

    /**
     * Both fields are final, so a result never changes once built.
     */
    private final String message;
    private final boolean result;

    /**
     * @param message what failed, or that the check passed
     * @param result true if the check passed
     */
    public CheckResult(String message, boolean result) {
        this.message = message;
        this.result = result;
    }

    /** @return what failed, or that the check passed */
    public String getMessage() {
        return message;
    }

    /** @return true if the check passed */
    public boolean getResult() {
        return result;
    }

    public String toString() {
        // The text starts with "passed: " or "failed: "; a null message shows as "null".
        return (result ? "passed: " : "failed: ") + message;
    }
}
