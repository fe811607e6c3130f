package com.sap.aii.utilxi.swing.toolkit;

import java.util.Collection;
import java.util.EventListener;
import java.util.Vector;

import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 *  Like javax.swing.DefaultListModel, extended by changes of set(int, Object), add(Object), add(int, Object).
 *
 */
public class VectorListModel extends Vector implements ListModel {

    private EventListenerList listenerList = new EventListenerList();

    public VectorListModel() {
        super();
    }

    public VectorListModel(Collection c) {
        // Copying the collection fires no event.
        super(c);
    }

    public VectorListModel(Object[] array) {
        for (int i = 0; i < array.length; i++) {
            // Each addElement fires an event, but no listener can be registered yet.
            addElement(array[i]);
        }
    }

    // implements ListModel interface --------------------------------------------------------------------

    /**
     * Returns the length of the list.
     *
     * @return an int equal to the length of the list
     */
    public int getSize() {
        return size();
    }

    /**
     * Returns the value at the specified index.
     *
     * @param index the requested index
     * @return the element at the index
     */
    public Object getElementAt(int index) {
        return get(index);
    }

    /**
     * Notify all listeners that have registered interest for
     * notification on this event type.
     *
     * @param e the event to be fired
     * @see EventListenerList
     */
    protected void fireListDataChanged(ListDataEvent e) {
        // Listeners are called on the thread that changed the list, in the order EventListenerList
        // returns them.
        EventListener[] listeners = listenerList.getListeners(ListDataListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((ListDataListener) listeners[i]).contentsChanged(e);
        }
    }

    /**
     * Add a listener to the list that's notified each time a change
     * to the data model occurs.
     *
     * @param l the ListDataListener to be added
     */
    public void addListDataListener(ListDataListener l) {
        listenerList.add(ListDataListener.class, l);
    }

    /**
     * Remove a listener from the list that's notified each time a
     * change to the data model occurs.
     *
     * @param l the listener to be removed
     */
    public void removeListDataListener(ListDataListener l) {
        listenerList.remove(ListDataListener.class, l);
        // Removing a listener also notifies the remaining listeners, even though the data did not
        // change.
        fireListDataChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, size()));
    }

    // Vector methods that notify the listeners

    @Override
    public void setElementAt(Object obj, int index) {
        super.setElementAt(obj, index);
        fireListDataChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, size()));
    }

    @Override
    public void removeElementAt(int index) {
        super.removeElementAt(index);
        fireListDataChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, size()));
    }

    @Override
    public void insertElementAt(Object obj, int index) {
        super.insertElementAt(obj, index);
        fireListDataChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, size()));
    }

    @Override
    public void addElement(Object obj) {
        super.addElement(obj);
        fireListDataChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, size()));
    }

    @Override
    public boolean removeElement(Object obj) {
        boolean result = super.removeElement(obj);
        // The event fires even when nothing was removed.
        fireListDataChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, size()));
        return result;
    }

    @Override
    public void removeAllElements() {
        super.removeAllElements();
        fireListDataChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, size()));
    }

    // List methods that notify the listeners

    @Override
    public Object set(int index, Object element) {
        Object result = super.set(index, element);
        fireListDataChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, size()));
        return result;
    }

    @Override
    public boolean add(Object o) {
        boolean result = super.add(o);
        fireListDataChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, size()));
        return result;
    }

    @Override
    public boolean remove(Object o) {
        // The event fires whether or not the object was found.
        boolean result = super.remove(o);
        fireListDataChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, size()));
        return result;
    }

    @Override
    public void add(int index, Object element) {
        super.add(index, element);
        fireListDataChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, size()));
    }

    @Override
    public Object remove(int index) {
        Object result = super.remove(index);
        fireListDataChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, size()));
        return result;
    }

    @Override
    public void clear() {
        super.clear();
        fireListDataChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, size()));
    }

    @Override
    public boolean addAll(Collection collection) {
        boolean result = super.addAll(collection);
        fireListDataChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, size()));
        return result;
    }

    @Override
    public boolean removeAll(Collection collection) {
        boolean result = super.removeAll(collection);
        fireListDataChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, size()));
        return result;
    }

    @Override
    public boolean retainAll(Collection collection) {
        boolean result = super.retainAll(collection);
        fireListDataChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, size()));
        return result;
    }

    @Override
    public boolean addAll(int index, Collection collection) {
        boolean result = super.addAll(index, collection);
        fireListDataChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, size()));
        return result;
    }
}
