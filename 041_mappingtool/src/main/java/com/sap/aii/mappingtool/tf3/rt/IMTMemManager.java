package com.sap.aii.mappingtool.tf3.rt;

/**
 * A shortage is reported only by the exception; checkMem returns nothing.
 */
public interface IMTMemManager {
    /**
     * tries to create chunk of memory with <code>memsize</code> size, or throws an exception
     * if this memory is not available 
     * @param memsize size of the memory chunk
     */
    public void checkMem(long memsize);
}
