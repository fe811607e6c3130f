package com.sap.aii.utilxi.core.collections;

/**
 * A queue of work items (last in, first out), with or without duplicates.
 * The queue itself is {@link com.sap.aii.utilxi.misc.api.WorkQueue}, which
 * this class makes available in the collections package.
 */
public class WorkQueue extends com.sap.aii.utilxi.misc.api.WorkQueue {

    /**
     * @param allowDuplicates whether an item may be in the queue twice
     */
    public WorkQueue(boolean allowDuplicates) {
        // The superclass decides how duplicates are handled and in what order items come out.
        super(allowDuplicates);
    }
}
