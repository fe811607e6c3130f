package com.sap.aii.security.lib.util;

import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Parameter {

    private static final Location LOCATION = Location.getLocation(Parameter.class);
    static final Category CATEGORY = Categories.SECURITY_ROOT;
    private String key = null;
    private Set valueSet = null;

    /**
     * Make a new instance.
     * @param   key String; required
     * @param   value String; optional, null is allowed
     */
    public Parameter(String key, String value) {

        // The method name is only used as a label in debug output.
        final String METHOD = "Parameter( String )";

        // logging
        if (LOCATION.beDebug())
            LOCATION.debugT(CATEGORY, "Parameter." + METHOD, "Key: {0}; Value: {1}.", new Object[]{key, value});

        this.key = key;

        // a value could be null. then an empty set
        valueSet = new HashSet();
        // A null value leaves the set empty, so getValueSize() is 0 rather than 1.
        if (value != null)
            valueSet.add(value);
    }

    /**
     * Returns the key of the parameter.
     * @return  String
     */
    public String getKey() {
        return key;
    }

    /**
     * Adds a new value to the value-set.
     * If a null-value is added, then it will be ignored.
     * @param   value String; optional, null are ignored
     */
    public void addValue(String value) {

        final String METHOD = "Parameter: addValue( String )";

        // logging
        if (LOCATION.beDebug())
            LOCATION.debugT(CATEGORY, "Parameter." + METHOD, "Key: {0}; Value: {1}.", new Object[]{key, value});

        // Duplicate values collapse because of the set; the order returned by getValues() is not
        // stable.
        if (value != null)
            valueSet.add(value);
    }

    /**
     * Returns all values in a String-Array or null, if there is no value-set.
     * @return  String[]
     */
    public String[] getValues() {

        // valueSet is set in the constructor and never cleared, so this branch is never reached.
        if (valueSet == null)
            return null;

        // same size as the value-set
        String[] aValue = new String[valueSet.size()];

        // put all alues in the result array
        System.arraycopy(valueSet.toArray(), 0, aValue, 0, valueSet.size());

        return aValue;
    }

    /**
     * Returns the number of values for this parameter.
     * @return  int
     */
    public int getValueSize() {

        if (valueSet == null)
            return 0;

        return valueSet.size();
    }

    /**
     * Returns all values with the key as String.
     * @return  String = <c>Key: key Value's: value1 value2 value3...</c>
     */
    public String toString() {

        // Each value becomes its own "- value" line ending in CRLF; no values leaves only the
        // header line.
        String valueList = "";

        if (valueSet != null) {
            Iterator iterator = valueSet.iterator();
            while (iterator.hasNext()) {
                valueList += "- " + (String) iterator.next() + "\r\n";
            }
        }

        return "Key: " + key + " Value's: " + "\r\n" + valueList;
    }

}
