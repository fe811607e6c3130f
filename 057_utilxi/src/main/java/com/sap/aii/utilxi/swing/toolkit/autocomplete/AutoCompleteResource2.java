package com.sap.aii.utilxi.swing.toolkit.autocomplete;

/**
 * AutoCompleteResource2 extends AutoCompleteResource.
 * It looks up the first entry of the list filtered by the
 * pattern and returns it only if it starts with the pattern.
 */
public class AutoCompleteResource2 extends AutoCompleteResource {
    /** Cares that pattern matches (as prefix) the head of an existing entry.
     *  @param pattern pattern used as prefix
     * @return the first matching entry, or null if there is none
     */
    @Override
    public String lookup(String pattern) {
        // Setting the pattern filters the list, so getSize and currentList reflect only the
        // filtered entries.
        setLookupPattern(pattern);
        if (pattern != null && getSize() > 0) {
            String first = currentList.elementAt(0).toString();
            // The filter is reset after reading the first entry. When nothing matches, or the
            // pattern is null, the pattern stays set.
            setLookupPattern(null);
            if (first.startsWith(pattern)) {
                return first;
            }
        }
        return null;
    }
}
