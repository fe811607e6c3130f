package com.sap.aii.rwb.util.tableconfig;

/**
 * This class provides constants which can be used as filter to retrieve table layouts.
 * @see <code>LayoutPersistenceService.getLayoutNames</code>
 */

public enum LayoutType {
    /**
     * Specifies that global and user specific table layouts should be delivered
     */
    ALL("all"),
    /**
     * Specifies that only global table layouts should be delivered
     */
    GLOBAL("global"),
    /**
     * Specifies that only user specific table layouts should be delivered
     */
    USER_SPECIFIC("user_specific");
    


    /**
     * This lowercase text is the external form produced by toString and matched by fromString;
     * changing it breaks round trips of stored or passed filter values.
     */
    private String value;

    private LayoutType(String val) {
        value = val;
    }

    public String toString() {
        return value;
    }
    
    /**
     * Delivers the LayoutType that corresponds to <code>val</code>. If <code>val</code> is unknown,
     * <code>ALL</code> will be returned.
     * @param val Known values are: "global", "user_specific", "all".
     */
    public static LayoutType fromString(String val) {
        // Comparisons start from the constant, so a null val does not throw and falls through to
        // ALL like any unknown text, for example "Global" in a different case.
        if (GLOBAL.value.equals(val)) {
            return GLOBAL;
        }
        if (USER_SPECIFIC.value.equals(val)) {
            return USER_SPECIFIC;
        } 
        return ALL;
    }
    
}
