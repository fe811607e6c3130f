package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * <P>
 * This class is a helper for navigation, e.g. notify selected tabs
 * <br>
 * or maintain history
 * </P>
 */
public class NavHistory {

    /**
     * Tracks objects in most-recently-used order; the last list element is the newest, and
     * currentIndex points at the selected one.
     */
    private static final Logger log = Logger.getLogger(NavHistory.class.getName());

    // helper data structure for NavHistory, ordered by navStamp
    private static final class Item implements Comparable
    {
        Long navStamp = new Long(0);
        Object obj;

        Item(Object obj) {
            this.obj = obj;
        }

        void setNavStamp(long stamp) {
            navStamp = new Long(stamp);
        }

        public int compareTo(Object o) {
            return ((Comparable)navStamp).compareTo(((Item) o).navStamp);
        }
    }

    private LinkedList list = new LinkedList();
    /**
     * -1 means that nothing is selected, which is only the case when the list is empty.
     */
    private int currentIndex = -1;

    // during navigation, this is the "current" navStamp for comparison
    // 0 is "oldest"
    private long navStamp;

    /*
     * Getters
     */

    /**
     * @return Index of current (selected) item
     */
    public int getCurrentIndex() {
        return (currentIndex); // maybe -1
    }

    /**
     * @return all items in list order, the most recently added or selected last.
     */
    public Object[] getItems() {
        Object[] result  = new Object[list.size()];
        int i = 0;
        for (Iterator it = list.iterator(); it.hasNext();) {
            Item item = (Item) it.next();
            result[i++] = item.obj;
        }
        return result;
    }

    /**
     * @return currently selected item
     */
    public Object getCurrent() {
        if (currentIndex < 0)
            return null;
        Item item = (Item) list.get(currentIndex);
        return item.obj;
    }

    // add selected item to history
    // compared by equals

    /**
     * Add object to list to be handled by journey.
     *
     * @param obj
     *            Object to be added.
     */
    public void add(Object obj) {
        if (obj == null) {
            log.warning("addItem(null)");
        }
        else {
            Item item = find(obj);
            if (item != null) {
                log.warning("Object already added");
            }
            else {
                // Navigation mode means the current item is not the last one. Sorting first turns
                // the back and forward visits into the new list order before the item is appended.
                if (isNavMode()) {
                    sortByNavStamp();
                }
                list.addLast(new Item(obj));
                currentIndex = list.size() - 1;
            }
        }
    }

    /**
     * Select the given object.
     *
     * @param obj Object to select.
     */
    public void select(Object obj) {
        Item item = find(obj);
        // find returns null for an unknown object, so contains(null) is false. A null obj here
        // fails in toString.
        if (!list.contains(item)) {
            log.warning("Selected item, which is not in the NavHistory: " + obj.toString());
        }
        else
        {
            // Compared by identity, but find matches by equals, so an equal but distinct object is
            // still moved to the end.
            if (obj != getCurrent()) {
                boolean isNavMode = isNavMode();
                list.remove(item); // don't touch navStamp
                if (isNavMode) {
                    sortByNavStamp();
                }
                list.addLast(item);
                currentIndex = list.size() - 1;
            }
        }
    }

    /**
     * remove current item
     *
     * @return "next" item - maybe null
     */
    public Object removeCurrent() {
        if (currentIndex < 0) {
            log.warning("removeCurrent() not possible");
        }
        else {
            Item item = (Item) list.get(currentIndex);
            boolean isNavMode = isNavMode();
            list.remove(item); // don't touch navStamp
            if (isNavMode) {
                sortByNavStamp();
            }
            // After removal the newest remaining item becomes current; on an emptied list this
            // gives -1, so getCurrent returns null.
            currentIndex = list.size() - 1;
        }
        return getCurrent();
    }

    /**
     * remove object from journey (e.g. before close in dialog mode)
     *
     * @param obj
     *            Object to be removed.
     */
    public void remove(Object obj) {
        if (obj == null) {
            log.warning("remove(null)");
        }
        else
        {
            if (currentIndex >= 0) {
                Item item = find(obj);
                int index = list.indexOf(item);
                if (item == null)
                    log.warning("remove() called for an object not in the history");
                else if (index == currentIndex)
                    // this is a no-go in "navigate" mode!!!
                    removeCurrent();
                else {
                    // list.remove() will ignore all except
                    // 1st matching obj
                    list.remove(item);
                    // Removing an item before the current one shifts the current item down one
                    // position.
                    if (currentIndex > index)
                        currentIndex--;
                }
            }
            else {
                log.warning("remove() called on empty history");
            }
        }
    }

    private void sortByNavStamp() {
        // since list is already in sort order, we can make
        // this more efficient with listIterator
        Collections.sort(list);
    }

    /**
     * @param obj
     * @return found item, null if "obj" unknown
     */
    private Item find(Object obj) {
        for (Iterator it = list.iterator(); it.hasNext();) {
            Item item = (Item) it.next();
            // Stored objects are never null, since add rejects null, so equals is called safely on
            // the stored object.
            if (item.obj.equals(obj))
                return item;
        }
        return null;
    }

    private boolean isNavMode() {
        // True when there are items after the current one, that is, after goBack without a
        // matching goForward.
        return currentIndex >= 0 && currentIndex < list.size() - 1;
    }

    /*
     * Journey
     */

    /**
     * @return <B>true</B> if you can go back
     */
    public boolean canGoBack() {
        return (currentIndex > 0);
    }

    /**
     * @return <B>true</B> if you can go forward
     */
    public boolean canGoForward() {
        return (currentIndex >= 0) && (currentIndex < list.size() - 1);
    }

    /**
     * Go step back on the journey
     *
     * @return Target object. This method will
     *         do nothing in case of trouble (=>return current Object)
     */
    public Object goBack() {
        if (!canGoBack()) {
            log.warning("can't goBack()");
        }
        else
        {
            // when switching to Nav Mode loop over all items and
            // assign navstamp .. this is an O(n) operation,
            // so don't do it "all the time" (e.g. per getCurrent())
            if (!isNavMode()) {
                Iterator it = list.iterator();

                // real stamps for initialization
                navStamp = 0;
                while (it.hasNext()) {
                    Item item = (Item) it.next();
                    item.setNavStamp(navStamp++);
                }
            }

            currentIndex--;
            Item currentItem = (Item) list.get(currentIndex);

            // no need for sorting, since previous item is already on top
            currentItem.setNavStamp(navStamp++);
        }
        return getCurrent();
    }

    /**
     * Go step forward on the journey
     *
     * @return Target object. This method will
     *         do nothing in case of trouble (=> return current Object)
     */
    public Object goForward() {
        if (!canGoForward()) {
            log.warning("can't goForward()");
        }
        else
        {
            currentIndex++;
            // Once the last item is reached, navigation mode ends, so that item keeps its stamp.
            if (isNavMode()) {
                Item currentItem = (Item) list.get(currentIndex);
                currentItem.setNavStamp(navStamp++);
            }
        }
        return getCurrent();
    }

}
