package com.sap.aii.utilxi.xml.xdom;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.Iterator;

/**
 * <p> 
 * <B>Class description.</B>
 *
 * Iterator through attributes starting from the given element.
 * Note that there is no possibility to restart it. Also note that it doesn't support Java 5.
 * 
 * </p> 
 */
final class AttributesIterator implements Iterator {

    private ListEntry cur;
    private static final Logger log = Logger.getLogger(AttributesIterator.class.getName());

    /**
     * Creates a new instance starting with given element.
     * 
     * @param first element to start with
     */
    public AttributesIterator(ListEntry first) {
        cur = first;
    }

    /**
     * Checks if there are more elements.
     * @return <code>true</code> if more elements exist, otherwise <code>false</code>.
     */
    public boolean hasNext() {
        // Skips non-attribute entries by advancing. Calling next() without hasNext() can therefore
        // return a namespace or element instead of an attribute.
        while (cur != null && !(cur.getContent() instanceof XAttribute)) {
            // Repeated hasNext() calls do not advance past a matching entry.
            next();
        }
        return (cur != null);
    }

    /**
     * Gives next element. 
     * If there is no next element, <code>NullPointerException</code> is thrown.
     * 
     * @return next element.
     */
    public Object next() {
        if (cur == null) {
            // Logged before throwing, so misuse shows up in the log even if the exception is
            // caught.
            log.error("IBF.lib_cor.001587",
                      "nextElement executed when hasMoreElements is false.",
                      (Throwable)null);
            throw new NullPointerException(
                      "nextElement executed when hasMoreElements is false.");
        }
        Object content = cur.getContent();
        cur = cur.getNext();
        return content;
    }

    /**
     * Removal of elements by this iterator is not supported - <code>UnsupportedOperationException</code> is thrown.
     * 
     * @throws UnsupportedOperationException
     */
    public void remove() {
        // The list cannot be changed through this iterator.
        log.error("IBF.lib_cor.001588",
                "This operation is not allowed",
                (Throwable)null);
        throw new UnsupportedOperationException("This operation is not allowed");
    }
}
