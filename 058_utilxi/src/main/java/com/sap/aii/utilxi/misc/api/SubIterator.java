package com.sap.aii.utilxi.misc.api;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator.
 * <p>
 * Wraps a source iterator and only returns the values whose accept methods
 * return <code>true</code> when applied to the values of the source iterator.
 * Subclasses are supposed to overload <code>accept</code> accordingly. A
 * subclass may also override <code>map</code> in order to map a source element,
 * which is accepted by <code>accept</code>, to an object that is then returned
 * by this iterator. However, this operation must not change the order of the
 * elements.
 * 
 */
public abstract class SubIterator implements Iterator {

    private final Iterator it;

    /**
     * Holds the mapped element between hasNext() and next(); meaningful only while foundNext is
     * true.
     */
    private Object next = null;

    private boolean foundNext = false;

    /**
     * Creates a new iterator.
     * 
     * @param it
     *            the underlying iterator.
     */
    protected SubIterator(Iterator it) {
        this.it = it;
    }

    /**
     * Decides whether the given object is a value of this iterator.
     * 
     * @param o
     *            an object
     * @return <code>true</code> if <code>o</code> is accepted
     */
    protected boolean accept(Object o) {
        return true;
    }

    /**
     * Maps an accepted element to the output value. This method is only called
     * for those elements for which <code>accept</code> returns
     * <code>true</code>. Subclasses may override this method but must ensure
     * that the order of the elements is not violated. That is, subsequent calls
     * of <code>map</code> have to be ordered as the input elements.
     * 
     * @param o
     *            some object
     * @return the object to return
     */
    protected Object map(Object o) {
        return o;
    }

    /**
     * Queries whether further values exist.
     * 
     * @return <code>true</code> there are further values returned by this
     *         iterator
     */
    public final boolean hasNext() {
        // Source elements are consumed until one is accepted; rejected ones are lost, and calling
        // hasNext() again after a hit consumes nothing more.
        while (!foundNext && it.hasNext()) {
            Object n = it.next();
            if (accept(n)) {
                next = map(n);
                foundNext = true;
            }
        }
        return foundNext;
    }

    /**
     * Returns the next element of the iteration. If there exists no subsequent
     * element a <code>NoSuchElementException</code> is thrown.
     * 
     * @return the next element
     */
    public final Object next() {
        if (hasNext()) {
            // Clears the lookahead so the following hasNext() fetches a new element.
            foundNext = false;
            return next;
        }
        throw new NoSuchElementException();
    }

    /**
     * Removing an element is not supported.
     * 
     * @throws UnsupportedOperationException
     *             in all cases
     */
    public final void remove() throws UnsupportedOperationException {
        throw new java.lang.UnsupportedOperationException();
    }
}
