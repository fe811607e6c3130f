package com.sap.aii.messaging.util;

import com.sap.aii.af.service.trace.Trace;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * The <code>HashedVector</code> class stores each object added under
 * a key. The objects can then be retrieved using this key.
 * The objects are also stored in the order in which they were added.
 *
 */
public class HashedVector
    implements java.io.Serializable, Cloneable
{
    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/util/HashedVector.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /** Vector of all the <code>Items</code> */
    private Vector itemlist;

    /**
     * <code>Hashtable</code> that uses the key and maps to an <code>Item</code>
     * in the vector
     */
    private transient Hashtable itemmap;

    /**
     * Creates a new <code>HashVector</code>.
     */
    public HashedVector() {
        // The default capacity of 10 applies to both the vector and the table.
        this(10);

        final String SIGNATURE = "HashedVector()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
    }

    public HashedVector(int i) {
        this.itemlist = new Vector(i);
        this.itemmap = new Hashtable(i);
    }

    public int size() {
        return this.itemlist.size();
    }

    /**
     * Add an item to the <code>HashVector</code>.
     *
     * <p>The item is identified by its key. The last item with the given key
     * (if any) will be used to add the new item after.
     *
     * @param key key of the item to add
     * @param obj the item to add
     */
    public synchronized void add(String key, Object obj) {
        final String SIGNATURE = "add(String, Object)";
        TRACE.entering(SIGNATURE, new Object[]{key, obj});
        Item node = new Item(key, obj);
        // Appended at the end of the vector, while in the per-key chain the new node goes right
        // after the head, so get(key) returns it.
        this.itemlist.add(node);
        Item head = (Item) this.itemmap.get(key);
        if (head == null) {
            // The first item for a key gets a fresh sentinel head with null key and object; the
            // head itself never appears in itemlist.
            head = new Item(null, null);
            this.itemmap.put(key, head);
        } else {
            Item p = head.getNext();
            node.setNext(p);
            if (p != null) {
                p.setPrevious(node);
            }
        }
        head.setNext(node);
        node.setPrevious(head);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Inserts an item at a given position in the HashVector.
     * @param key key of the item to insert
     * @param index position to insert the item
     * @param obj item to add
     */
    public synchronized void insert(String key, int index, Object obj) {
        final String SIGNATURE = "insert(String, int, Object)";
        TRACE.entering(SIGNATURE, new Object[]{key, new Integer(index), obj});
        Item node = new Item(key, obj);
        // Only the vector position depends on index; in the key chain the node still becomes the
        // newest entry. An index out of range throws before the chain is changed.
        this.itemlist.add(index, node);
        Item head = (Item) this.itemmap.get(key);
        if (head == null) {
            head = new Item(null, null);
            this.itemmap.put(key, head);
        } else {
            Item p = head.getNext();
            node.setNext(p);
            if (p != null) {
                p.setPrevious(node);
            }
        }
        head.setNext(node);
        node.setPrevious(head);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns the object with the given key.
     *
     * <p>If the key has more than one mapped value, the value added last is
     * returned.
     *
     * @param key key of the object to get
     * @return Returns the object
     */
    public synchronized Object get(String key) {
        final String SIGNATURE = "get(String)";
        TRACE.entering(SIGNATURE, new Object[]{key});
        Object obj = null;
        Item head = (Item) this.itemmap.get(key);
        if (head != null) {
            // The node right after the head is the one added or inserted most recently for this
            // key.
            Item p = head.getNext();
            if (p != null) {
                obj = p.getObject();
            }
        }
        TRACE.exiting(SIGNATURE, obj);
        return obj;
    }

    /**
     * Returns the object with the given position.
     *
     * @param index position of the objet to get
     * @return Returns the object
     */
    public synchronized Object get(int index) {
        final String SIGNATURE = "get(int)";
        TRACE.entering(SIGNATURE, new Object[]{new Integer(index)});
        Item node = (Item) this.itemlist.elementAt(index);
        Object obj = (node != null) ? node.getObject() : null;
        TRACE.exiting(SIGNATURE, obj);
        return obj;
    }

    /**
     * Returns the key of an object at a given position.
     *
     * @param index position of the objet
     * @return Returns the key
     */
    public synchronized String getKey(int index) {
        final String SIGNATURE = "getKey(int)";
        TRACE.entering(SIGNATURE, new Object[]{new Integer(index)});
        Item node = (Item) this.itemlist.elementAt(index);
        String key = (node != null) ? node.getKey() : null;
        TRACE.exiting(SIGNATURE, key);
        return key;
    }

    /**
     * Returns an enumeration of the objects (in the order in which they were
     * added) in the <code>HashVector</code>.
     *
     * @return Returns enumeration
     */
    public synchronized Enumeration items() {
        // Walks the shared vector rather than a copy, so later changes to this HashedVector show
        // up during enumeration.
        return new ItemVectorEnumerator(this.itemlist);
    }

    /**
     * Returns an enumeration of all the requests that have the given key.
     *
     * @param key key of the objects to retrieve
     * @return Returns enumeration (the most recent request is the first one)
     */
    public synchronized Enumeration items(String key) {
        // An unknown key yields an enumeration with no elements, because the enumerator accepts a
        // null start.
        return new ItemListEnumerator((Item) this.itemmap.get(key));
    }

    /**
     * Deletes the object with the given key.
     *
     * <p>If the key has more than one mapped value, the value added last is
     * deleted.
     *
     * @param key of the object to delete
     */
    public synchronized void delete(String key) {
        final String SIGNATURE = "delete(String)";
        TRACE.entering(SIGNATURE, new Object[]{key});
        Item head = (Item) this.itemmap.get(key);
        if (head != null) {
            Item node = head.getNext();
            if (node != null) {
                /* Remove node from linked list */
                Item p = node.getNext();
                head.setNext(p);
                if (p != null) {
                    p.setPrevious(head);
                }
                // Removes by identity match on the Item, which is unique, so only that entry
                // leaves the vector.
                this.itemlist.removeElement(node);
            }
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Deletes an object from the <code>HashVector</code>.
     *
     * @param index position of the objet to delete
     */
    public synchronized void delete(int index) {
        final String SIGNATURE = "delete(int)";
        TRACE.entering(SIGNATURE, new Object[]{new Integer(index)});
        Item node = (Item) this.itemlist.elementAt(index);
        if (node != null) {
            Item p = node.getNext();
            // Every chained node has a previous link (its head or a newer node), so no null check
            // is needed here.
            node.getPrevious().setNext(p);
            if (p != null) {
                p.setPrevious(node.getPrevious());
            }
            this.itemlist.removeElementAt(index);
        }
        TRACE.exiting(SIGNATURE);
    }

    public synchronized void clear() {
        final String SIGNATURE = "clear()";
        TRACE.entering(SIGNATURE);
        this.itemlist.clear();
        // Clearing both structures together keeps the map consistent with the vector.
        this.itemmap.clear();
        TRACE.exiting(SIGNATURE);
    }

        public synchronized Object clone() {
            try {
                HashedVector v = (HashedVector) super.clone();
                // Fresh containers replace the ones shared by super.clone; the nodes are rebuilt,
                // but the stored objects are shared with the original.
                v.itemlist = new Vector();
                v.itemmap = new Hashtable();
                // Replays the entries in vector order, so the newest-per-key order of the chains
                // matches the original.
                for (int i = 0; i < this.itemlist.size(); i++) {
                    Item node = (Item) this.itemlist.elementAt(i);
                    String headkey = node.getKey();
                    Object headvalue = node.getObject();
                    Item vnode = new Item(headkey, headvalue);
                    v.itemlist.addElement(vnode);
                    Item head = (Item) v.itemmap.get(headkey);
                    if (head == null) {
                        head = new Item(null, null);
                        v.itemmap.put(headkey, head);
                    } else {
                        Item p = head.getNext();
                        vnode.setNext(p);
                        if (p != null) {
                            p.setPrevious(vnode);
                        }
                    }
                    head.setNext(vnode);
                    vnode.setPrevious(head);
                }
                return v;
            } catch (CloneNotSupportedException e) {
                // Cannot possibly happen because we support Cloneable.
                throw new InternalError();
            }
        }

	public synchronized String toString() {
	        return this.itemlist.toString();
	}

	/**
	 * Makes it possible to serialize this class.
	 * @param out output stream to write to
	 * @throws IOException exception
	 */
	private synchronized void writeObject(java.io.ObjectOutputStream out)
	        throws IOException
	{
	        // Writes only itemlist; the Item links travel with it, but the map is transient.
	        out.defaultWriteObject();
	    }

	/**
	 * Deserializes this object.
	 * @param in input stream to read from
	 * @throws IOException exception
	 * @throws ClassNotFoundException exception
	 */
	private synchronized void readObject(java.io.ObjectInputStream in)
	        throws IOException, ClassNotFoundException {
	        in.defaultReadObject();
	        // Rebuilds the map from the vector; since the nodes are relinked here, links read from
	        // the stream are overwritten.
	        this.itemmap = new Hashtable();
	        // Same rebuild order as in clone: later entries end up nearer the head.
	        for (int i = 0; i < this.itemlist.size(); i++) {
	            Item node = (Item) this.itemlist.elementAt(i);
	            String headkey = node.getKey();
	            Item head = (Item) this.itemmap.get(headkey);
	            if (head == null) {
	                head = new Item(null, null);
	                this.itemmap.put(headkey, head);
	                node.setNext(null);
	            } else {
	                Item p = head.getNext();
	                node.setNext(p);
	                if (p != null) {
	                    p.setPrevious(node);
	                }
	            }
	            head.setNext(node);
	            node.setPrevious(head);
	        }
        }

    /**
     * The <code>Item</code> class is a node in the linked list and an entity in
     * the <code>HashVector</code>.
     *
     * <p>An <code>Item</code> contains a key, a pointer to a next object
     * and the actual object.
     */
    class Item
        implements java.io.Serializable
    {

        /** Pointer to the next <code>Item</code> in the linked list. */
        private Item next;

        /** Pointer to the previous <code>Item</code> in the linked list. */
        private Item previous;

        /** Actual object */
        private Object obj;

        /** Key of the object */
        private String key;

        /**
         * Creates a new item with the given key and object
         *
         * @param key primary key for this object
         * @param obj the Object to add
         */
        public Item(String key, Object obj) {
            this.key = key;
            this.obj = obj;
        }

        /**
         * Gets the object in this item.
         *
         * @return the object in this item
         */
        public Object getObject() {
            return this.obj;
        }

        /**
         * Gets the key for this item.
         *
         * @return the key
         */
        public String getKey() {
            return this.key;
        }

        /**
         * Sets the next pointer for this list element.
         * @param node list element
         */
        public void setNext(Item node) {
            this.next = node;
        }

        /**
         * Gets the next item in the linked list.
         *
         * @return the next Item
         */
        public Item getNext() {
            return this.next;
        }

        /**
         * Sets the previous pointer for this list element.
         * @param node list element
         */
        public void setPrevious(Item node) {
            this.previous = node;
        }

        /**
         * Gets the previous item in the linked list.
         *
         * @return the previous Item
         */
        public Item getPrevious() {
            return this.previous;
        }
    }

    /**
     * The <code>ItemVectorEnumerator</code> class is an enumerator to get
     * the next object in a vector.
     */
    class ItemVectorEnumerator
        implements java.util.Enumeration
    {

        /** Vector of items */
        private Vector v;

        /** Current position in Vector */
        private int count;

        /**
         * Creates a new ItemEnumerator.
         *
         * @param v vector of items
         */
        ItemVectorEnumerator(Vector v) {
            this.v = v;
            this.count = 0;
        }

        /**
         * Method for the Enumerator to check for more elements.
         *
         * @return boolean variable to indicate more elements
         */
        public boolean hasMoreElements() {
            // Reads the size without locking, so the answer can be out of date when nextElement
            // runs.
            return this.count < this.v.size();
        }

        /**
         * Method for the Enumerator to get the next element in the collection.
         *
         * @return The next object
         * @throws NoSuchElementException if there are no more elements
         */
        public Object nextElement() {
            // Locks the vector so the size check and the element fetch see the same state.
            synchronized (this.v) {
                if (this.count < this.v.size()) {
                    return ((Item) this.v.elementAt(this.count++)).getObject();
                }
            }

            throw new NoSuchElementException("HashedVector$ItemVEnumerator");
        }
    }


    /**
     * The <code>ItemListEnumerator</code> class is an enumerator to get the
     * next item in the linked list.
     */
    class ItemListEnumerator
        implements java.util.Enumeration
    {

        /** Current position in the linked list */
        private Item item;

        /**
         * Creates a new ItemEnumerator.
         *
         * @param list item from the linked list
         */
        ItemListEnumerator(Item list) {
            this.item = list;
        }

        /**
         * Method for the Enumerator to check for more elements.
         *
         * @return boolean variable to indicate more elements
         */
        public boolean hasMoreElements() {
            // The start item is the sentinel head, so an element exists only if some node follows
            // it.
            return this.item != null && this.item.getNext() != null;
        }

        /**
         * Method for the Enumerator to get the next element in the collection.
         *
         * @return The next object
         * @throws NoSuchElementException if there are no more elements
         */
        public Object nextElement() {
            if (this.item != null) {
                synchronized (this.item) {
                    Item i = this.item.getNext();
                    if (i != null) {
                        this.item = i;
                        return this.item.getObject();
                    }
                }
            }

            throw new NoSuchElementException("HashedVector$ItemLEnumerator");
        }
    }
}
