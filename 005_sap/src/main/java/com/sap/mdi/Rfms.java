package com.sap.mdi;

/**
 * The function modules of a back-end system (see RfmFunctionModules), found by name or search.
 */
public final class Rfms extends RfmFunctionModules {

    Rfms(ObjectFactory bof) {
        super(bof);
    }

    public Rfm getRfm(int index) {
        return (Rfm) internalCollection.getItem(index);
    }

    /** The function module of the name, read from the back-end system if not known yet; null if it does not exist. */
    public Rfm getRfm(String name) throws MetaDataAccessException {
        // Names are looked up in upper case, so lower- and upper-case spellings find the same
        // module; name must not be null.
        String n = name.toUpperCase();
        // exists may read the module from the back-end system.
        if (!exists(n)) {
            return null;
        }
        return (Rfm) internalCollection.getItem(n);
    }

    /** The function modules whose name and group match the patterns ("*" as wildcard). */
    public Rfms search(String functionName, String groupName) throws MetaDataAccessException {
        return bof.searchRfms(this, functionName, groupName);
    }
}
