package com.sap.aii.af.lib.util.configuration.string;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Complements the format validation of class {@link ConfigurationStringFormatValidator} by checks on the arrangement of keys and values.
 * <ul>
 *  <li>ValidKeys (configurable): List of valid keys in the configuration string
 *  <li>ValidValues (configurable): List of valid values in the configuration string
 *  <li>RequiredValues (configurable): List of values each of which is required to occur at least once in the configuration string
 */
public class ConfigurationStringKeyValueValidator extends StringValidator {

    /**
     * All three sets start empty, so until they are set, any key or value fails and no value is
     * required.
     */
    private Set<String> validKeySet = Collections.emptySet();
    private Set<Integer> validValueSet = Collections.emptySet();
    private Set<Integer> requiredValueSet = Collections.emptySet();

    /**
     * Initializes this validator with a set of valid keys
     * @param validKeys A list of string keys
     */
    public void setValidKeys(String... validKeys) {
        validKeySet = new HashSet<String>();
        for(String validKey:validKeys) {
            validKeySet.add(validKey);
        }
    }

    /**
     * Initializes this validator with a list of valid values. During validation, it is checked whether 
     * this configuration string does not introduce any values that are not in the parameter value list 
     * passed in this method.
     * @param validValues A list of integer values
     */
    public void setValidValues(int... validValues) {
        validValueSet = new HashSet<Integer>();
        // Each int is autoboxed, so the set is compared with the Integer values from the parsed
        // map.
        for(Integer validValue:validValues) {
            validValueSet.add(validValue);
        }
    }

    /**
     * Initializes this validator with a set of required values. During validation, it is checked whether 
     * this configuration string contains, for each of these required values, at least one key with that value 
     * @param requiredValues A list of integer values
     */
    public void setRequiredValues(int... requiredValues) {
        requiredValueSet = new HashSet<Integer>();
        for(Integer requiredValue:requiredValues) {
            requiredValueSet.add(requiredValue);
        }

    }

    /**
     * Checks the key-value validity of the passed {@code String}
     * @param string An arbitrary string representing the storage configuration
     * @throws ValidationException if any of the underlying validation checks fail
     */
    @Override
    public void checkValidity(String string) throws ValidationException {
        // Any exception, including IllegalArgumentException or a RuntimeException for a negative
        // value, is wrapped as ValidationException.
        try {
            HashMap<String, Integer> modemap = parseModemap(string);
            validateKeys(modemap);
            validateValues(modemap);
            validateRequiredValues(modemap);
        } catch(Exception exception) {
            throw new ValidationException("Invalid configuration settings found: " + exception.getMessage(), exception);
        }
    }

    private HashMap<String, Integer> parseModemap(String string) {
        String[] configurationPairs = ConfigurationStringParser.parseConfigurationPair(string);
        // Only the first, specific block is checked; the default block is ignored.
        return ConfigurationStringParser.parseConfigurationMap(configurationPairs[0]);
    }

    private void validateKeys(HashMap<String, Integer> modemap) throws ValidationException {
        for(String key:modemap.keySet()) {
            if(!validKeySet.contains(key)) {
                throw new ValidationException(key + " is not a valid parameter"); //$NON-NLS-1$
            }
        }
    }

    private void validateValues(HashMap<String, Integer> modemap) throws ValidationException {
        for(Integer value:modemap.values()) {
            if(!validValueSet.contains(value)) {
                throw new ValidationException(value + " is not a valid value"); //$NON-NLS-1$
            }
        }

    }

    private void validateRequiredValues(HashMap<String, Integer> modemap) throws ValidationException {
        // Each required value must appear for at least one key; for example, required {1} with
        // "a=0,b=1" passes.
        Collection<Integer> valueSet = modemap.values();
        for(Integer requiredValue:requiredValueSet) {
            if(!valueSet.contains(requiredValue)) {
                throw new ValidationException("At least one parameter must define value " + requiredValue); //$NON-NLS-1$
            }
        }
    }

}
