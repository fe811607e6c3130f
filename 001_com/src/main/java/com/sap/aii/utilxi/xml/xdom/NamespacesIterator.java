package com.sap.aii.utilxi.xml.xdom;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.Iterator;

/**
 * <p> 
 * <B>Class description.</B>
 *
 * Iterator through declared namespaces belonging to the given XElement.
 * Note that there is no possibility to restart it. Also note that it doesn't support Java 5.
 * 
 * </p> 
 *
 */
final class NamespacesIterator implements Iterator {

    private ListEntry cur;
    private static final Logger log = Logger.getLogger(NamespacesIterator.class.getName());

    /**
     * Creates a new instance starting with given element.
     * 
     * @param first element to start with
     */
    public NamespacesIterator(ListEntry first) {
        cur = first;
    }

    /**
     * Checks if there are more elements.
     * @return <code>true</code> if more elements exist, otherwise <code>false</code>.
     */
    public boolean hasNext() {
        while (cur != null && !(cur.getContent() instanceof XNamespace)) {
            next();
        }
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
            log.error("IBF.lib_cor.001589",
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
        log.error("IBF.lib_cor.001590",
                "This operation is not allowed.",
                (Throwable)null);
        throw new UnsupportedOperationException("This operation is not allowed");
    }
}
