package com.sap.aii.ib.bom.gen.container;

import com.sap.aii.ib.bom.gen.container.event.CollectionEvent;
import com.sap.aii.ib.bom.gen.container.event.CollectionListener;
import com.sap.aii.ib.bom.gen.container.event.NonTransientCollectionListener;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 *  Abstract stub implementation of a collection
 */
public abstract class AbstractCollection implements ICollection {

    private static final long serialVersionUID = 42L;

    /**
     * Listeners (serializable)
     */
    protected Collection listeners = new Vector();

    /**
     * Listeners (transient)
     */
    private transient Collection transientListeners = new Vector();

    
    /**
     * @see ICollection#containsListener(CollectionListener)
     */
    public boolean containsListener(CollectionListener listener) {
        // A listener is kept in only one of the two lists, chosen by its type, so this checks both
        // to cover either case.
        return listeners.contains(listener) || transientListeners.contains(listener);
    }

    

    /**
     * Returns all listeners of this collection
     * @return an iterator over the listeners
     */
    public Iterator getAllListeners() {
        // The set drops duplicates across the two lists; iteration order is whatever HashSet
        // yields, so listeners are notified in no defined order.
        Set set = new HashSet();
        CollectionListener[] arr =
            (CollectionListener[]) listeners.toArray(new CollectionListener[listeners.size()]);
        set.addAll(Arrays.asList(arr));
        arr = (CollectionListener[]) transientListeners.toArray(new CollectionListener[transientListeners.size()]);
        set.addAll(Arrays.asList(arr));
        return set.iterator();
    }

    /**
     * @see ICollection#addListener(CollectionListener)
     */
    public boolean addListener(CollectionListener listener) {
        // Null and already registered listeners are refused with false, so each listener is stored
        // at most once.
        if (listener == null)
            return false;
        if (containsListener(listener) == true)
            return false;
        // NonTransientCollectionListener instances go to the serialized list and all others to the
        // transient list, which is lost when the object is serialized.
        if (listener instanceof NonTransientCollectionListener)
            return listeners.add(listener);
        else
            return transientListeners.add(listener);
    }

    /**
     * @see ICollection#removeAllListeners()
     */
    public void removeAllListeners() {
        listeners.clear();
        transientListeners.clear();
    }

    /**
     * @see ICollection#removeListener(CollectionListener)
     */
    public boolean removeListener(CollectionListener listener) {
        if (listener instanceof NonTransientCollectionListener)
            return listeners.remove(listener);
        else
            return transientListeners.remove(listener);
    }
    
    /**
     * Helper method to raise collection events
     * @param event a collection event
     */
    protected void raiseEvent(CollectionEvent event) {
        // The loop walks a snapshot set, so a listener that adds or removes listeners while
        // handling the event does not break the iteration.
        Iterator it = getAllListeners();
        while (it.hasNext() == true) {
            CollectionListener listener = (CollectionListener) it.next();
            listener.collectionChanged(event);
        }
    }

    /**
     * Helper method to raise collection events (vetoable changeEvent)
     * @param event a collection event
     * @throws CollectionException thrown if the change is vetoed
     */
    protected void raiseEventVetoable(CollectionEvent event) throws CollectionException {
        // The first listener that throws stops the loop, so later listeners never see a vetoed
        // event.
        Iterator it = getAllListeners();
        while (it.hasNext() == true) {
            CollectionListener listener = (CollectionListener) it.next();
            listener.collectionChangedVetoable(event);
        }
    }
    

    
    /**
     * Reinitializes the transient listeners upon deserialization
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The transient field is null after default deserialization; recreating it keeps the add,
        // remove and raise paths from failing on null.
        in.defaultReadObject();
        transientListeners = new Vector();
    }

    
}
