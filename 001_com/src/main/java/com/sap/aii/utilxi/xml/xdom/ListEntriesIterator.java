package com.sap.aii.utilxi.xml.xdom;

import com.sap.aii.utilxi.log.api.Logger;

/**
 * <p> 
 * <B>Class description.</B>
 *
 * Iterator through the contents of a list of entries. Note that it doesn't support Java 5.
 * 
 * </p> 
 *
 */
public class ListEntriesIterator implements ReusableIter {
    
    private ListEntry cur;
    private static final Logger log = Logger.getLogger(ListEntriesIterator.class.getName());

    /**
     * Creates a new instance starting with given element.
     * 
     * @param content element to start with
     */
    public ListEntriesIterator(ListEntry content) {
        cur = content;
    }

    /**
     * Checks if there are more elements.
     * @return <code>true</code> if more elements exist, otherwise <code>false</code>.
     */
    public boolean hasNext() {
        // Returns every content in order, with no filtering by type.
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
        // Logged before throwing, so misuse shows up in the log even if the exception is caught.
        if (cur == null) {
            log.error("IBF.lib_cor.001591",
                      "nextElement executed when hasMoreElements is false.",
                      (Throwable)null);
            throw new NullPointerException(
                      "nextElement executed when hasMoreElements is false.");
        }
        Object content = cur.getContent();
        // Advances past the returned entry, so each content is returned once.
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
        log.error("IBF.lib_cor.001592",
                "This operation is not allowed.",
                (Throwable)null);
        throw new UnsupportedOperationException("This operation is not allowed");
    }

    /**
     * Stub. 
     */
    public void release() {
    }    

}
