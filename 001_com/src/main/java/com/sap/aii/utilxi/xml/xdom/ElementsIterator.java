package com.sap.aii.utilxi.xml.xdom;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.Iterator;

/**
 * <p> 
 * <B>Class description.</B>
 *
 * Iterator through child elements of XElement.
 * Note that there is no possibility to restart it. Also note that it doesn't support Java 5.
 * 
 * </p> 
 *
 */
public final class ElementsIterator implements Iterator {

    private ListEntry cur;
    private static final Logger log = Logger.getLogger(ElementsIterator.class.getName());

    /**
     * Creates a new instance starting with given element.
     * 
     * @param first element to start with
     */
    public ElementsIterator(ListEntry first) {
        cur = first;
    }

    /**
     * Checks if there are more elements.
     * @return <code>true</code> if more elements exist, otherwise <code>false</code>.
     */
    public boolean hasNext() {
        // Skips non-element entries by advancing. A bare next() may return any content type.
        while (cur != null && !(cur.getContent() instanceof XElement)) {
            next();
        }
        // Only element entries are counted; text and namespaces in between are skipped.
        if (cur == null) {
            return false;
        } else {
            return true;
        }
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
            log.error("IBF.lib_cor.001593",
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
        // The child list cannot be changed through this iterator.
        log.error("IBF.lib_cor.001594",
                "This operation is not allowed.",
                (Throwable)null);
        throw new UnsupportedOperationException("This operation is not allowed");
    }
}
