package com.sap.aii.utilxi.xml.xdom;

import java.util.Iterator;

/**
 * <p> 
 * <B>Class description.</B>
 *
 * An iterator that can be 'released'. Classes that implement this interface are typically only usable from internal
 * code of XDOM. This interface allows users of the iterator to release it, as soon as the iterator is no longer used.
 * This really is only useful, if the iterator's construction requires allocation of a buffer/similar resources which
 * can be reused by other applications.
 * 
 * </p>
 */
public interface ReusableIter extends Iterator {
    /**
     * Releases the iterator, such that this iterator can be reused by other applications.
     * No other methods of this iterator will be used after call to <code>release()</code>. 
     */
    void release();
}
