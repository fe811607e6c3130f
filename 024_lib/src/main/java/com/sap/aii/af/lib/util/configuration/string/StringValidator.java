package com.sap.aii.af.lib.util.configuration.string;

/**
 * Base class for string validation checks
 */
public abstract class StringValidator {

    /**
     * Checks the validity of a String and provides additional information about validation fault
     * @param string The string to be validated
     * @throws ValidationException with detailed information if the validation of the string fails
     */
    public abstract void checkValidity(String string) throws ValidationException;

    /**
     * Checks whether the passed string is valid
     * @param string The string to be validated
     * @return {@code true} if the string is valid, {@code false} otherwise
     */
    public boolean validate(String string) {
        // Turns only ValidationException into false; any other runtime exception still propagates.
        try {
            checkValidity(string);
        } catch (ValidationException exception) {
            return false;
        }
        return true;
    }
}
