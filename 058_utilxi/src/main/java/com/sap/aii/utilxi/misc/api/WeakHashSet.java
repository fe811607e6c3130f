package com.sap.aii.utilxi.misc.api;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A set implementation that stores its elements weakly.
 * <p>
 * Elements that are not strongly referenced are removed from the set
 * automatically. Thus the set does not influence the (garbage)
 * collection of its elements. However, the number of elements can
 * only be accessed indirectly by accessing the elements of the set which
 * again has influence on the actual set size.
 */
public class WeakHashSet {

    /**
     * The hash code is cached at creation, so the entry stays findable in the HashSet after its
     * referent is collected and cleanup() can remove it; a null object throws here.
     */
    private static class WeakItem extends WeakReference {

        private int hashCode;

        public WeakItem(Object obj) {
            super(obj);
            this.hashCode = obj.hashCode();
        }

        public WeakItem(Object obj, ReferenceQueue queue) {
            super(obj, queue);
            this.hashCode = obj.hashCode();
        }

        /**
         * Two cleared items are never equal, not even to each other, so the only way to remove a
         * cleared item is the identity check above, which is what cleanup() uses.
         */
        public boolean equals(Object item) {
            if (this == item) {
                return true;
            }
            if (!(item instanceof WeakItem)) {
                return false;
            }
            Object obj1 = get();
            Object obj2 = ((WeakItem) item).get();
            if (obj1 == null || obj2 == null) {
                return false;
            }
            if (obj1 == obj2) {
                return true;
            }
            return obj1.equals(obj2);
        }

        public int hashCode() {
            return hashCode;
        }
    };

    private HashSet items = new HashSet();

    private ReferenceQueue queue = new ReferenceQueue();

    /**
     * Drops entries whose referents were collected; called at the start of every public operation.
     */
    private void cleanup() {
        WeakItem item;
        while ((item = (WeakItem) queue.poll()) != null) {
            items.remove(item);
        }
    }

    /**
     * Return array of the elements in the set.
     * 
     * @return array of the elements in the set
     */
    public Object[] toArray() {
        return toArrayList().toArray();
    }

    /**
     * Return iterator over the elements in the set.
     * 
     * @return iterator over the elements in the set
     */
    public Iterator iterator() {
        // The iterator runs over a copy holding strong references, so elements cannot vanish
        // during iteration and removing through it does not change the set.
        return toArrayList().iterator();
    }

    private ArrayList toArrayList() {
        cleanup();
        ArrayList al = new ArrayList();
        for (Iterator it = items.iterator(); it.hasNext();) {
            WeakItem nextItem = (WeakItem) it.next();
            Object obj = nextItem.get();
            if (obj != null) {
                al.add(obj);
            }
        }
        return al;
    }

    /**
     * Check whether the given element is in the set.
     * 
     * @param obj
     *            some object
     * @return <code>true</code> if <code>obj</code> is an element in the set
     */
    public boolean contains(Object obj) {
        cleanup();
        for (Iterator it = items.iterator(); it.hasNext();) {
            WeakItem nextItem = (WeakItem) it.next();
            // contains uses equals, while remove below uses identity; an equal but different
            // object is found here and not removed there.
            if (obj.equals(nextItem.get())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds an element to the set.
     * 
     * @param obj
     *            some object
     */
    public void add(Object obj) {
        cleanup();
        // Adding an element equal to one still present leaves the set unchanged.
        items.add(new WeakItem(obj, queue));
    }

    /**
     * Remove the given element from the set.
     * 
     * @param obj
     *            some object
     * @return <code>true</code> if <code>obj</code> has been in the set before
     */
    public boolean remove(Object obj) {
        cleanup();
        for (Iterator it = items.iterator(); it.hasNext();) {
            WeakItem nextItem = (WeakItem) it.next();
            if (obj == nextItem.get()) {
                // Returning at once avoids continuing the iteration after changing the HashSet.
                items.remove(nextItem);
                return true;
            }
        }
        return false;
    }

}
