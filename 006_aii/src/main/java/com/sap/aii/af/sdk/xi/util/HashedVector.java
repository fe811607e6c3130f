package com.sap.aii.af.sdk.xi.util;

import com.sap.aii.af.lib.trace.Trace;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/** Vector class to make storing and retrieving objects associated
 * with a key retaining the insertion order. The enumeration returned by the <CODE>items()</CODE>
 * method reflects the order in which items have been added. The enumeration that is returned
 * by the <CODE>items(key)</CODE> method give the last added item first.
 */
public class HashedVector implements Serializable, Cloneable {
    /**
     * Class version information
     */
    public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/util/HashedVector.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Node of two structures at once: an element of itemlist in insertion order, and a link in a
     * doubly linked per-key list whose head is an Item with null key and object. Serializable
     * because itemlist is written by default serialization; next and previous links are written
     * too, but readObject relinks every node.
     */
    class Item implements Serializable {
        /**
         * the next item in the object list associated with the item
         */
        private Item next;
        /**
         * the previous item in the object list associated with the item
         */
        private Item previous;
        /**
         * the object held in the node
         */
        private Object obj;
        /**
         * the key associated with the object
         */
        private String key;

        /**
         * Creates a new Item instance.
         *
         * @param key a <code>String</code> value
         * @param obj an <code>Object</code> value
         */
        public Item(String key, Object obj) {
            // A null key is not rejected here, but add, insert and clone pass it to Hashtable.get,
            // which throws NullPointerException for null.
            this.key = key;
            this.obj = obj;
        }

        /**
         * Returns the object held by a item-
         *
         * @return an <code>Object</code> value
         */
        public Object getObject() {
            return obj;
        }

        /**
         * gets the key associated with the item. If the key
         * of the item is null, than this is a list header node
         *
         * @return a <code>String</code> value
         */
        public String getKey() {
            return key;
        }

        /**
         * Sets the next item of the item item to node
         *
         * @param node an <code>Item</code> value
         */
        public void setNext(Item node) {
            next = node;
        }

        /**
         * Returns the next item node of the item
         *
         * @return an <code>Item</code> value
         */
        public Item getNext() {
            return next;
        }

        /**
         * Sets the previous node in a item of equals keys to the <code>node</code> parameter.
         *
         * @param node an <code>Item</code> value
         */
        public void setPrevious(Item node) {
            previous = node;
        }

        /**
         * Returns the previous element in a item of equals keys.
         *
         * @return an <code>Item</code> value
         */
        public Item getPrevious() {
            return previous;
        }
    }

    /**
     * Vector of all Items in the order of their position
     */
    private Vector itemlist;

    // hashtable of the list head items, stored with their key
    private transient Hashtable itemmap;
    /**
     * Creates a new <code>HashedVector</code> instance.
     */
    public HashedVector() {
        // Delegates first because this(...) must be the first statement; the trace calls therefore
        // run after both collections exist.
        this(10);
        final String SIGNATURE = "HashedVector()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Creates a new <code>HashedVector</code> instance. The
     * initial capacity of the <code>Vector</code> can be set
     * with the parameter <code>capacity</code>.
     *
     * @param capacity an <code>int</code> value
     */
    public HashedVector(int capacity) {
        // The same capacity sizes both collections; a negative capacity makes Vector and Hashtable
        // throw IllegalArgumentException.
        itemlist = new Vector(capacity);
        itemmap = new Hashtable(capacity);
    }

    /**
     * Returns the size of the internal <code>Vector</code>
     *
     * @return an <code>int</code> value
     */
    public int size() {
        return itemlist.size();
    }

    /**
     * Adds the object <code>obj</code> and the associated key
     * <code>key</code> to the end of the <CODE>Vector</CODE> and
     * to the artificial list, which contains all objects associated with
     * the <code>key</code>
     *
     * @param key a <code>String</code> value
     * @param obj an <code>Object</code> value
     */
    synchronized public void add(String key, Object obj) {
        final String SIGNATURE = "add(String, Object)";
        TRACE.entering(SIGNATURE, new Object[]{key, obj});
        Item head;

        // The node is always linked in right after the head, so items(key) and get(key) yield the
        // newest node first; e.g. add("a",1), add("a",2) gives per-key order 2, 1 while items()
        // gives 1, 2.
        Item node = new Item(key, obj);
        // add the item at the end of the list
        itemlist.add(node);

        // add the object to the front of the artificial list for this key
        if ((head = (Item) itemmap.get(key)) == null) {
            // list does not exist. Now adding it
            head = new Item(null, null);
            // A key's head is created once and never removed by delete, so an emptied key keeps a
            // head whose next is null, and get(key) then returns null.
            itemmap.put(key, head);
        } else {
            // insert the new node directly back in

            //keep a handle on the old next item
            Item p = head.getNext();

            //make p the successor of node
            node.setNext(p);

            //if there is a next node, set its reference
            if (p != null)
                p.setPrevious(node);
        }

        // set the pointer, which head has to the next node...
        head.setNext(node);
        // and the one of node to its predecesor...
        node.setPrevious(head);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Insert the object <code>obj</code> and the associated key
     * <code>key</code> at the position <code>index</code> of the <CODE>Vector</CODE> and
     * to the artificial list, which contains all objects associated with
     * the <code>key</code>
     *
     * @param key   a <code>String</code> value
     * @param index an <code>int</code> value
     * @param obj   an <code>Object</code> value
     */
    synchronized public void insert(String key, int index, Object obj) {
        final String SIGNATURE = "insert(String, int, Object)";
        TRACE.entering(SIGNATURE, new Object[]{key, new Integer(index), obj});
        Item head;

        // The vector position follows index but the per-key list still puts the node first, so for
        // a key the two orders can disagree: insert("a",0,x) after add("a",y) makes x first in
        // both, but insert at the end puts x last in items() and first in items(key).
        Item node = new Item(key, obj);
        // add the item at position index of the list
        itemlist.add(index, node);

        // add the object to the front of the artificial list for this key
        if ((head = (Item) itemmap.get(key)) == null) {
            // list does not exist. Now adding it
            head = new Item(null, null);
            itemmap.put(key, head);
        } else {
            // insert the new node directly back in

            //keep a handle on the old next item
            Item p = head.getNext();

            //make p the successor of node
            node.setNext(p);

            //if there is a next node, set its reference
            if (p != null)
                p.setPrevious(node);
        }

        // set the pointer, which head has to the next node...
        head.setNext(node);
        // and the one of node to its predecesor...
        node.setPrevious(head);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns the object most recently added with
     * the <code>key</code> or null if no object is asociated with the key.
     *
     * @param key a <code>String</code> value
     * @return an <code>Object</code> value
     */
    synchronized public Object get(String key) {
        final String SIGNATURE = "get(String)";
        TRACE.entering(SIGNATURE, new Object[]{key});
        Item head;
        Item node;
        Object obj = null;

        // Returns null both for an unknown key and for a stored null object, so callers cannot
        // tell them apart.
        if ((head = (Item) itemmap.get(key)) != null) {
            if ((node = head.getNext()) != null)
                obj = node.getObject();
        }
        TRACE.exiting(SIGNATURE, obj);
        return obj;
    }

    /**
     * Returns the object which is at position <code>index</code>
     *
     * @param index an <code>int</code> value
     * @return an <code>Object</code> value
     */
    synchronized public Object get(int index) {
        final String SIGNATURE = "get(int)";
        TRACE.entering(SIGNATURE, new Object[]{new Integer(index)});
        Item node;
        Object obj = null;

        // elementAt throws ArrayIndexOutOfBoundsException for an index outside 0..size()-1, so the
        // null check below only covers a null element, which add and insert never store.
        node = (Item) itemlist.elementAt(index);
        if (node != null)
            obj = node.getObject();

        TRACE.exiting(SIGNATURE, obj);
        return obj;
    }

    /**
     * Get the key associated to the object at <code>index</code>
     *
     * @param index an <code>int</code> value
     * @return a <code>String</code> value
     */
    synchronized public String getKey(int index) {
        final String SIGNATURE = "getKey(int)";
        TRACE.entering(SIGNATURE, new Object[]{new Integer(index)});
        Item node;
        String key = null;

        node = (Item) itemlist.elementAt(index);
        if (node != null)
            key = node.getKey();

        TRACE.exiting(SIGNATURE, key);
        return key;
    }

    /**
     * Returns an <CODE>Enumeration</CODE> over all objects
     * contained in the internal <CODE>Vector</CODE> in the order
     * in which they are appended.
     *
     * @return an <code>Enumeration</code> value
     * @see ItemVectorEnumerator
     */
    synchronized public Enumeration items() {
        // The enumerator reads the live itemlist, not a snapshot; additions after this call are
        // seen, and deletions shift later elements so one can be skipped.
        return new ItemVectorEnumerator(itemlist);
    }

    /**
     * Returns an <CODE>Enumeration</CODE> over all elements associated
     * to the <CODE>key</CODE>. Each object returned by the enumeration is associated
     * with the same key <CODE>key</CODE>. The enumeration is empty if no object
     * is associated with the key in the <code>Vector</code>.
     *
     * @param key a <code>String</code> value
     * @return an <code>Enumeration</code> value
     * @see ItemListEnumerator
     */
    synchronized public Enumeration items(String key) {
        // An unknown key gives a null head, which the enumerator treats as an empty enumeration.
        return new ItemListEnumerator((Item) itemmap.get(key));
    }

    class ItemVectorEnumerator implements Enumeration {
        private Vector vec;

        /**
         * the index of the next element to return from the enumeration
         */
        private int count;

        /**
         * Creates a new enumeration over the given vector
         *
         * @param vector a <code>Vector</code>
         */
        ItemVectorEnumerator(Vector vector) {
            vec = vector;
            count = 0;
        }

        /**
         * Returns whether the vector holds elements beyond the current position.
         */
        @Override
        public boolean hasMoreElements() {
            // Read without locking vec, so the answer may be stale once nextElement runs;
            // nextElement checks again and throws instead of reading past the end.
            return count < vec.size();
        }

        /**
         * Returns the element, which is returned is that location at
         * which the enumeration is.
         *
         * @return an <code>Object</code> value
         * @throws NoSuchElementException in case, there is no more element in the enumeration
         */
        @Override
        public Object nextElement() {
            // do not change the internal representation while getting an element
            synchronized (vec) {
                // get the object at the current position
                if (count < vec.size())
                    return ((Item) vec.elementAt(count++)).getObject();
            }
            // hasMoreElements is now false
            throw new NoSuchElementException("HashedVector$ItemVEnumerator");
        }
    }

    class ItemListEnumerator implements Enumeration {
        private Item item;

        /**
         * Creates a new enumerator over the given linked list
         *
         * @param first an <code>Item</code>
         */
        ItemListEnumerator(Item first) {
            item = first;
        }

        /**
         * We always have available further elements in the artificial
         * list as long as there is a next element in the item list.
         *
         * @return a <code>boolean</code> value
         */
        @Override
        public boolean hasMoreElements() {
            // item is the node last returned, starting at the head, so there is a further element
            // exactly when it has a successor.
            return (item != null && item.getNext() != null);
        }

        /**
         * returns the next object which is associated with a particular key. We
         * do not synchronize on the <code>itemmap</code>. If a item exists in this
         * map, we know that item in the map under key <code>key</code> is a valid
         * artificial list of elements. So we even may safely iterate over this list
         * althoung this is not very probable.
         *
         * @return an <code>Object</code> value
         */
        @Override
        public Object nextElement() {
            // synchronize only on the current item object
            if (item != null) {
                // Locks only the current node, not the HashedVector, so this does not keep out
                // concurrent add or delete, which hold the HashedVector lock instead.
                synchronized (item) {
                    Item i = item.getNext();
                    if (i != null) {
                        item = i;
                        return item.getObject();
                    }
                }
            }
            throw new NoSuchElementException("HashedVector$ItemLEnumerator");
        }
    }

    /**
     * Deletes the element most recently added with the key <CODE>key</CODE>
     * from the Vector. No object is deleted, if the key <CODE>key</CODE> is not
     * stored in the internal <CODE>Vector</CODE>.
     *
     * @param key a <code>String</code> value
     */
    synchronized public void delete(String key) {
        final String SIGNATURE = "delete(String)";
        TRACE.entering(SIGNATURE, new Object[]{key});
        Item head;

        if ((head = (Item) itemmap.get(key)) != null) {
            // head.getNext() is the newest node for the key, which matches "most recently added"
            // only while all nodes of the key came through add, since insert also puts its node
            // first.
            Item node = head.getNext();
            if (node != null) {
                // fix the artificial list now
                Item p = node.getNext();
                // make the successor of node the first element in
                // the list
                head.setNext(p);
                // if the successor of node is another item, its
                // predecessor must be updated.
                if (p != null)
                    p.setPrevious(head);

                // remove the object from the actual list
                itemlist.removeElement(node);
            }
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * This method deletes the item located at <CODE>index</CODE> from the
     * <CODE>Vector</CODE> and from the artificial list of its key.
     *
     * @param index an <code>int</code> value
     */
    synchronized public void delete(int index) {
        final String SIGNATURE = "delete(int)";
        TRACE.entering(SIGNATURE, new Object[]{new Integer(index)});
        Item node;
        // elementAt throws for an out-of-range index before any link is changed.
        node = (Item) itemlist.elementAt(index);
        if (node != null) {
            // fix the artificial list now
            Item p = node.getNext();
            // link the predecessor of node to the successor of node
            node.getPrevious().setNext(p);
            // if the successor of node is another item, its
            // predecessor must be updated.
            if (p != null)
                p.setPrevious(node.getPrevious());

            // remove the object from the actual list
            itemlist.removeElementAt(index);
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Removes all objects from the internal <CODE>Vector</CODE>. The <CODE>items()</CODE> enumeration
     * reflects the beginning of the emptied Vector. The <CODE>items(key)</CODE> enumerations
     * are cleared.
     */
    synchronized public void clear() {
        final String SIGNATURE = "clear()";
        TRACE.entering(SIGNATURE);
        // Both are cleared together so no per-key head can survive and point at nodes no longer in
        // itemlist.
        itemlist.clear();
        itemmap.clear();
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns a copy of the current <code>HashedVector</code> with its own
     * lists; the stored objects are shared.
     *
     * @return an <code>Object</code> value
     */
    @Override
    synchronized public Object clone() {
        try {
            // super.clone() copies field references only, so both copies would share itemlist and
            // itemmap until they are replaced below.
            HashedVector v = (HashedVector) super.clone();

            // the Vectors and Hashtables in the super class are aliases now.
            // we have to create real copies...
            v.itemlist = new Vector();
            v.itemmap = new Hashtable();

            String headkey;
            Object headvalue;
            Item node;
            // Walks in vector order and pushes each node to the front of its key list, the same as
            // repeated add; so in the copy the per-key order follows vector order even where the
            // original had insert out of order.
            for (int i = 0; i < itemlist.size(); ++i) {
                // Item stored in itemlist: clone it for the new vector
                node = (Item) itemlist.elementAt(i);
                headkey = node.getKey();
                headvalue = node.getObject();
                final Item vnode = new Item(headkey, headvalue);
                v.itemlist.addElement(vnode);
                Item head = (Item) v.itemmap.get(headkey);
                if (head == null) {
                    head = new Item(null, null);
                    v.itemmap.put(headkey, head);
                } else {
                    // insert the new node directly back in

                    //keep a handle on the old next item
                    Item p = head.getNext();

                    //make p the successor of node
                    vnode.setNext(p);

                    //if there is a next node, set its reference
                    if (p != null)
                        p.setPrevious(vnode);
                }

                // set the pointer, which head has to the next node...
                head.setNext(vnode);
                // and the one of node to its predecesor...
                vnode.setPrevious(head);
            }
            return v;
        } catch (CloneNotSupportedException e) {
            // Cannot happen since this class implements Cloneable; the checked exception is turned
            // into an error.
            throw new InternalError();
        }
    }

    /**
     * Returns the string representation of the internal <CODE>Vector</CODE>.
     *
     * @return a <code>String</code> value
     * @see java.lang.String
     */
    @Override
    synchronized public String toString() {
        return itemlist.toString();
    }

    /**
     * Handles the serialization of the locally stored objects.
     *
     * @param out an <code>ObjectOutputStream</code> value
     * @throws IOException if an error occurs while serializing the values
     */
    synchronized private void writeObject(ObjectOutputStream out) throws IOException {
        // Only itemlist is written; itemmap is transient and rebuilt in readObject.
        out.defaultWriteObject();
    }

    /**
     * Handles deserialization of the locally stored object. It reads the
     * object again and creates the artificial lists with the help of the static
     * information
     *
     * @param in an <code>ObjectInputStream</code> value
     * @throws IOException            if an error occurs while getting the required objects
     * @throws ClassNotFoundException if causing objects cannot be found.
     */
    synchronized private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // defaultReadObject leaves the transient itemmap null, so it must be created before the
        // relinking below uses it.
        itemmap = new Hashtable();
        String headkey;
        for (int i = 0; i < itemlist.size(); ++i) {
            Item node = (Item) itemlist.elementAt(i);
            headkey = node.getKey();
            Item head = (Item) itemmap.get(headkey);
            if (head == null) {
                // list does not exist. Now adding it
                head = new Item(null, null);
                itemmap.put(headkey, head);
                node.setNext(null);
            } else {
                // insert the new node directly back in

                //keep a handle on the old next item
                Item p = head.getNext();

                //make p the successor of node
                node.setNext(p);

                //if there is a next node, set its reference
                if (p != null)
                    p.setPrevious(node);
            }

            // set the pointer, which head has to the next node...
            head.setNext(node);
            // and the one of node to its predecesor...
            node.setPrevious(head);
        }
    }
}
