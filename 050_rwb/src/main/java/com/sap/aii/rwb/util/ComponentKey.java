package com.sap.aii.rwb.util;

/**
 * Represents key for unique identification of software components by Runtime
 * WorkBench.
 * 
 */
public class ComponentKey implements Comparable {

    private final String name;
    private final String type;
    private final String direction;

    /**
     * Fields are never null-checked; toString and compareTo dereference all three, so callers must
     * pass non-null strings.
     */
    private ComponentKey(String type, String name, String direction) {
        this.type = type;
        this.name = name;
        this.direction = direction;
    }

    @Override
    public String toString() {
        // Capacity is the three parts plus two separators, e.g. "a", "bc", "d" gives 1+2+1+2 = 6
        // characters "a/bc/d".
        StringBuffer buffer = new StringBuffer(type.length() + name.length()
                + direction.length() + 2);
        buffer.append(type);
        buffer.append('/');
        buffer.append(name);
        buffer.append('/');
        buffer.append(direction);

        return buffer.toString();
    }

    /**
     * An empty pattern part acts as a wildcard; otherwise the part must match exactly and
     * case-sensitively.
     */
    private static boolean fitsPatternSingle(String pattern, String key) {
        if (pattern.length() > 0 && pattern.compareTo(key) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Checks if this ComponentKey object fits pattern specified by
     * <code>pattern</code> parameter.
     * <p>
     * Checks if non empty values of <code>pattern</code> parameter fits to
     * values of this instance.
     * 
     * @param pattern
     *                Pattern to check this instance against.
     * @return <code>true</code> if this component key is "fit" the pattern, <code>false</code>
     *         otherwise.
     */
    public boolean fitsPattern(ComponentKey pattern) {
        // All three parts must fit; a pattern of three empty strings fits every key.
        if (!fitsPatternSingle(pattern.getName(), name)) {
            return false;
        }
        if (!fitsPatternSingle(pattern.getType(), type)) {
            return false;
        }
        if (!fitsPatternSingle(pattern.getDirection(), direction)) {
            return false;
        }
        return true;
    }

    /**
     * Creates and initializes ComponentKey instance.
     * 
     * @param type
     *                Type of component.
     * @param name
     *                Name of component.
     * @param direction
     *                Direction of component.
     * @return Instance of ComponentKey object initialized with values of
     *         corresponding parameters.
     */
    public static ComponentKey valueOf(String type, String name,
            String direction) {
        return new ComponentKey(type, name, direction);
    }

    /**
     * Returns direction part of key.
     * 
     * @return direction part of key.
     */
    public String getDirection() {
        return direction;
    }

    /**
     * Returns name part of key.
     * 
     * @return name part of key.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns type part of key.
     * 
     * @return type part of key.
     */
    public String getType() {
        return type;
    }

    /**
     * Compares this object with specified object for order.
     * 
     * Returns a negative integer, zero, or a positive integer as this object is
     * less than, equal to, or greater than the specified object.
     */
    public int compareTo(Object obj) {
        // Order is type, then name, then direction, each by String.compareTo; equals and hashCode
        // are not overridden, so this ordering is the only equality notion here.
        int result = 0;
        if (this == obj) {
            return result;
        }
        // A non-ComponentKey argument throws ClassCastException; null throws NullPointerException.
        ComponentKey other = (ComponentKey) obj;

        result = type.compareTo(other.getType());
        if (result != 0) {
            return result;
        }
        result = name.compareTo(other.getName());
        if (result != 0) {
            return result;
        }
        result = direction.compareTo(other.getDirection());

        return result;
    }
}
