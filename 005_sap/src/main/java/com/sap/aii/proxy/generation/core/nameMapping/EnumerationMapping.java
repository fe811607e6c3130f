package com.sap.aii.proxy.generation.core.nameMapping;

import com.sap.aii.proxy.generation.core.util.Util;

import java.util.Hashtable;
import java.util.Map;

/**
 * This class is responsible for mapping the values of enumeration elements to
 * java values method 'mapValue' for the def of the mapping but this can be
 * customized
 */
public final class EnumerationMapping {

    // Below are some constants used for parsing information from the
    // previous mapping file

    private static final String UNDER_SCORE = "_";

    /**
     * Prefix for generated labels of values that are not Java identifiers, e.g. value1, value2.
     */
    private static final String VALUE = "value";

    private static final String FROM_STRING = " fromString(";

    private static final String THROW = " throw ";

    /**
     * These markers must match the text of a generated fromString method exactly, or initLabels
     * finds no labels.
     */
    private static final String EQUALS = "if (name.equals(\"";

    private static final String RETURN = "\")){return ";

    private static final String END = ";};";

    private static final String CLASS = " class ";

    private static final int LENGTH_EQUALS = EQUALS.length();

    private static final int LENGTH_RETURN = RETURN.length();

    private static final char ESCAPE = '\\';

    /*
     * the table of labels, key = value, value = label
     */
    private Map labels = new Hashtable();
    
    
    /*
     * An index incremented by one for every new label that is added
     * thats not a valid java name
     */
    private int index = 0;

    /*
     * The name of the enumeration, class name of the enum class
     */
    private String name = null;

    /*
     * The constructor initializes the value labels from a file, so that if the
     * value already exists in the old mapping file, it retains the labels
     */

    EnumerationMapping(String enumName, String oldFile) {
        name = enumName;

        initLabels(oldFile);
    }

    /*
     * This method initializes the table of value labels from the passed
     * representation of the fromString method
     */
    private void initLabels(String text) {

        // parse the old file for the 'fromString' method, labels are mapped
        // within this method in a very specfic format, so that they can be
        // retrieved here

        if (text != null) {
            // Finds the enum class first, then its fromString method, and parses only up to the
            // first " throw ". If any marker is absent, no labels are loaded.
            int begin = text.indexOf(CLASS + name);
            int parseBegin = begin == -1 ? -1 : text.indexOf(name + FROM_STRING, begin);
            int parseEnd = parseBegin == -1 ? -1 : text.indexOf(THROW, parseBegin);
            if (parseEnd == -1) {
                return;
            }
            String method = text.substring(parseBegin, parseEnd);

            int endLabel = 0;
            int startValue = 0;
            int endValue = 0;
            String value = null;
            int startLabel = 0;
            String label = null;

            // extracts the values and their labels from the serialized fromString method
            
            startValue = method.indexOf(EQUALS, endLabel);
            while (startValue != -1) {
                // The value sits between the EQUALS marker and the RETURN marker; the label runs
                // from after RETURN to the END marker.
                startValue += LENGTH_EQUALS;
                endValue = method.indexOf(RETURN, startValue);
                value = method.substring(startValue, endValue);

                startLabel = endValue + LENGTH_RETURN;
                endLabel = method.indexOf(END, startLabel);
                label = method.substring(startLabel, endLabel);
                // Values were written escaped in the old source, so they are unescaped to match
                // the raw XML values used as keys.
                labels.put(unEscape(value), label);
                startValue = method.indexOf(EQUALS, endLabel);                
            }
            
        }
    }

    /*
     * This method reverses what is done by the escape method, so reverses
     * escaped values
     */
    private String unEscape(String text) {
        StringBuffer t = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char letter = text.charAt(i);
            // A backslash takes the next character literally, e.g. \" becomes ". A trailing lone
            // backslash is kept as is.
            if (letter == ESCAPE) {
                if (i < text.length() - 1) {
                    i++;
                    letter = text.charAt(i);
                }
            }
            t.append(letter);
        }
        return t.toString();
    }

    /**
     * This method is used for getting the java value label for the xml value
     * 
     * @param value
     * @return the label if found
     */
    public String addLabel(String value) {

        String label;
        // Labels for known values are reused, so names stay stable across regeneration once loaded
        // from the old file.
        if (!this.labels.containsKey(value)) {
            label = mapValue(value);
            labels.put(value, label);
            return label;
        } else
            return (String) labels.get(value);
    }

    /*
     * This method returns the string label, prepends the label with an
     * underscore
     */
    public String getStringLabel(String value) {

        // Returns "_null" when the value has no label.
        return UNDER_SCORE + getLabel(value);
    }

    /*
     * This method returns the label 
     */
    public String getLabel(String value) {

        return (String) labels.get(value);

    }

    /*
     * Returns the class name of the enumeration
     */
    public String getEnumName() {
        return name;
    }

    /*
     * A crude, but working implementation of mappping the xml values to a java
     * string constant, may not work for all locales
     */
    private String mapValue(String value) {
        
        //test if value is a valid java identifier
        boolean isJavaIdentifier = !Util.isJavaKeyWord(value);

        for (int i = 0; isJavaIdentifier && (i < value.length()); i++)
            if (i == 0)
                isJavaIdentifier = Character.isJavaIdentifierStart(value
                        .charAt(i));
            else
                isJavaIdentifier = Character.isJavaIdentifierPart(value
                        .charAt(i));
        
        //if java identifier then don't change
        if (isJavaIdentifier)
            return value;
        else {
            // not a valid java identifer, generate a name value{x} where x is
            // the id for the enumeration value for this enumeration type
            index++;
            // Skips numbers already taken, including those loaded from the old file, so generated
            // labels never collide.
            while (labels.containsValue(VALUE + index)) {
                index++;
            }
            return VALUE + index;
        }
    }
}
