package com.sap.aii.utilxi.applcomp.irmf;

/**
 * Interface holding constants for usage with IRM
 * 
 */
public interface IRMFConstants {

    /**
     * IGNORE_SP_PATCH is the only comparison mode defined.
     */
    public static enum CompareMode {
        IGNORE_SP_PATCH
    }

    /**
     * UNKNOWN lets change types outside the two named kinds still be represented.
     */
    public static enum ChangeType {
        HMI_SERVICE_METHOD, XI_OBJECT, UNKNOWN;
    };

    /**
     * NONE is the state before any recorded action; the consistency check starts each entity from
     * it.
     */
    public static enum ChangeAction {
        NONE, DELETE, CREATE, UPDATE;

    };

}
