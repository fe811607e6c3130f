package com.sap.mdi.ddtypes;

import com.sap.mdi.jco.JcoRecord;
import com.sap.mdi.jco.JcoTable;

import java.util.Locale;

/**
 * Class representing a flat structure.
 */
public class DDFlatStructure extends DDStructure {

    // public methods

    /**
     * Constructor for internal use, notify that this is a flat structure.
     */
    public DDFlatStructure(DDFactory factory, JcoRecord x030l, String tabclass,
                           JcoTable dfiestab, Locale locale)
    {
        // The flags come from X030L like in any structure, but the two overrides below always
        // report flat, whatever FLAG3 says.
        super(factory, x030l, tabclass, dfiestab, locale);
    }

    /**
     * Check if structure is nested.
     */
    public boolean isNested() {
        // This ignores the FLAG3 bits that DDStructure.isNested reads.
        return false;
    }

    /**
     * Check if structure is deep.
     */
    public boolean isDeep() {
        return false;
    }

}
