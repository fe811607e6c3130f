package com.sap.aii.af.lib.util.configuration.string;

/**
 * Class for format validation of a configuration string. The rules for format validation are:
 * <ul>
 * <li>Entries may be enclosed in brackets ()
 * <li>Between brackets, multiple entries may be separated by commas or semicolons
 * <li>Parameters and values are separated by an equal sign for each entry
 * <li>Every opened bracket must be closed
 * <li>Nesting of brackets is not allowed
 *
 */
public class ConfigurationStringFormatValidator extends StringValidator {

    /**
     * Checks the format validity of the passed {@code String}
     * @param string An arbitrary string representing the storage configuration
     * @throws ValidationException if the underlying validation checks fail
     */
    @Override
    public void checkValidity(String string) throws ValidationException {
        // The bracket check runs first, so the pair parsing that follows only ever sees unnested,
        // balanced brackets.
        try {
            validateBrackets(string);
            validateAllBracketBlocks(string);
        } catch(ValidationException exception) {
            throw new ValidationException("Invalid configuration format: " + exception.getMessage(), exception);
        }
    }

    private void validateBrackets(String string) throws ValidationException {
        boolean openBracket = false;
        // Only one bracket level may be open at a time; for example "((a=1))" fails at index 1.
        for(int i=0; i<string.length(); i++) {
            if(string.charAt(i) == '(') {
                if(openBracket) {
                    throw new ValidationException("Nesting of brackets not valid", //$NON-NLS-1$
                            string, i);
                }
                openBracket = true;
            }
            if(string.charAt(i) == ')') {
                if(!openBracket) {
                    throw new ValidationException("Unexpected close of bracket", //$NON-NLS-1$
                            string, i);
                }
                openBracket = false;
            }
        }
        if(openBracket) {
            throw new ValidationException("Brackets not closed properly"); //$NON-NLS-1$
        }
    }

    private void validateAllBracketBlocks(String string) throws ValidationException {
        String[] configurationPairs = ConfigurationStringParser.parseConfigurationPair(string);
        for(String configurationPair:configurationPairs) {
            // Empty halves, such as a missing default block, are skipped rather than rejected.
            if(!configurationPair.equals("")) { //$NON-NLS-1$
                validateAllKeyValuePairs(configurationPair);
            }
        }
    }

    private void validateAllKeyValuePairs(String configurationPair) throws ValidationException {
        // Both separators are accepted. A trailing separator is dropped by split, while an empty
        // middle entry fails the pair check.
        for(String pair : configurationPair.split("[;,]")) { //$NON-NLS-1$
            validateKeyValuePair(pair);
        }
    }

    private void validateKeyValuePair(String string) throws ValidationException {
        // Exactly one '=' with text on both sides is accepted: "a=" and "a=b=c" both fail.
        if(string.split("=").length != 2) { //$NON-NLS-1$
            throw new ValidationException("Unexpected key-value pair format at " + string); //$NON-NLS-1$
        }
    }
}
