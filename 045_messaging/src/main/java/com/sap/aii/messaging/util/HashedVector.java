package com.sap.aii.messaging.util;

import com.sap.aii.af.service.trace.Trace;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * <code>HashedVector</code> maintains a <code>Vector</code> and a
 * <code>Hashtable</code>.
 * 
 * It keeps the order of elements, as they were added to the <code>Vector</code>
 * and it is possible to get elements by their "name".
 * 
 * If an element is added with the "name" of an already existing element, then
 * both elements are stored in the <code>Vector</code> but only the "latest"
 * element can be accessed by this "name". To access the "older" element, the
 * HashedVector has to be enumerated.
 * 
 */
public class HashedVector implements Serializable, Cloneable {
	/**
	 * Version id of this class, assigned by the version control system.
	 */
	public static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/util/HashedVector.java#1 $";
	/**
	 * The class' static logging object.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);
	/**
	 * Elements are stored in this vector.
	 */
	private Vector itemlist;
	/**
	 * Elements are additionally stored in this hashtable.
	 */
	private transient Hashtable itemmap;

	/**
	 * Constructs a <code>HashedVector</code> with an initial capacity of 10.
	 */
	public HashedVector() {
		// this(10) must be the first statement, so the entering trace comes after construction.
		this(10);
		final String SIGNATURE = "HashedVector()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Constructs a <code>HashedVector</code> with the specified initial
	 * capacity.
	 * 
	 * @param capacity
	 *            the initial capacity of the <code>HashedVector</code>
	 */
	public HashedVector(int capacity) {
		itemlist = new Vector(capacity);
		itemmap = new Hashtable(capacity);
	}

	/**
	 * Returns the number of elements.
	 * 
	 * @return the number of elements.
	 */
	public int size() {
		return itemlist.size();
	}

	/**
	 * Adds an element to this <code>HashedVector</code>.
	 *  
	 */
	public synchronized void add(String name, Object item) {
		final String SIGNATURE = "add(String, Object)";
		TRACE.entering(SIGNATURE, new Object[] { name, item });
		// Each name maps to an empty sentinel Item whose next chain runs from the newest to the
		// oldest element of that name, while previous links point back toward the sentinel. The
		// name must not be null, since Hashtable rejects null keys.
		Item node = new Item(name, item);
		itemlist.add(node);
		Item head = (Item) itemmap.get(name);
		if (head == null) {
			head = new Item(null, null);
			itemmap.put(name, head);
		}
		else {
			Item p = head.getNext();
			node.setNext(p);
			if (p != null) {
				p.setPrevious(node);
			}
		}
		// The new node goes right after the sentinel, so get(name) returns it. With names a, b, a
		// the chain for a is sentinel, second a, first a.
		head.setNext(node);
		node.setPrevious(head);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Inserts an element into this <code>HashedVector</code>.
	 * 
	 * @param name
	 *            the element's name
	 * @param index
	 *            the position in the <code>HashedVector</code>
	 * @param item
	 *            the element's new value
	 */
	public synchronized void insert(String name, int index, Object item) {
		final String SIGNATURE = "insert(String, int, Object)";
		TRACE.entering(SIGNATURE, new Object[] { name, new Integer(index), item });
		// The index only sets the position in the vector. In the name chain this node still
		// becomes the newest, whatever its position.
		Item node = new Item(name, item);
		itemlist.add(index, node);
		Item head = (Item) itemmap.get(name);
		if (head == null) {
			head = new Item(null, null);
			itemmap.put(name, head);
		}
		else {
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
	 * Gets an element by its name.
	 * 
	 * @param name
	 *            the element's name
	 * @return the element ,if there is only one with this name, or the
	 *         "youngest" one, if there are more.
	 */
	public synchronized Object get(String name) {
		final String SIGNATURE = "get(String)";
		TRACE.entering(SIGNATURE, new Object[] { name });
		Object obj = null;
		// An unknown name, or a name whose elements were all deleted, gives null. In the second
		// case the sentinel stays in the map with next null.
		Item head = (Item) itemmap.get(name);
		if (head != null) {
			Item p = head.getNext();
			if (p != null) {
				obj = p.getObject();
			}
		}
		TRACE.exiting(SIGNATURE, obj);
		return obj;
	}

	/**
	 * Gets an element by its index.
	 * 
	 * @param index
	 *            the index in the HashedVector
	 * @return the element
	 */
	public synchronized Object get(int index) {
		final String SIGNATURE = "get(int)";
		TRACE.entering(SIGNATURE, new Object[] { new Integer(index)});
		Object obj = null;
		// An index outside 0 to size()-1 throws ArrayIndexOutOfBoundsException instead of
		// returning null.
		Item node = (Item) itemlist.elementAt(index);
		if (node != null) {
			obj = node.getObject();
		}
		TRACE.exiting(SIGNATURE, obj);
		return obj;
	}

	/**
	 * Gets an element's name by its index.
	 * 
	 * @param index
	 *            the index in the HashedVector
	 * @return the element's name
	 */
	public synchronized String getKey(int index) {
		final String SIGNATURE = "getKey(int)";
		TRACE.entering(SIGNATURE, new Object[] { new Integer(index)});
		String key = null;
		Item node = (Item) itemlist.elementAt(index);
		if (node != null) {
			key = node.getKey();
		}
		TRACE.exiting(SIGNATURE, key);
		return key;
	}

	/**
	 * Returns an enumeration of the elements in the hashed vector.
	 * 
	 * @return an enumeration of the elements
	 */
	public synchronized Enumeration items() {
		return (Enumeration) new ItemVectorEnumerator(this.itemlist);
	}

	/**
	 * Returns an enumeration of the elements with the specified name in the
	 * hashed vector.
	 * 
	 * @return an enumeration of the elements with the same name
	 */
	public synchronized Enumeration items(String name) {
		// An unknown name passes null, which gives an empty enumeration. Otherwise elements come
		// newest first.
		return (Enumeration) new ItemListEnumerator((Item) this.itemmap.get(name));
	}

	/**
	 * Deletes an element by the "name".
	 * 
	 * @param name
	 *            the element's name
	 */
	public synchronized void delete(String name) {
		final String SIGNATURE = "delete(String)";
		TRACE.entering(SIGNATURE, new Object[] { name });
		Item head = (Item) itemmap.get(name);
		Item node = null;
		if (head != null) {
			// Only the newest element of the name is removed, and the next older one becomes the
			// one returned by name.
			node = head.getNext();
			if (node != null) {
				Item p = node.getNext();
				head.setNext(p);
				if (p != null) {
					p.setPrevious(head);
				}
				// Item does not override equals, so this removes exactly this node.
				itemlist.removeElement(node);
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Deletes an element by index.
	 * 
	 * @param index
	 *            the element's index
	 */
	public synchronized void delete(int index) {
		final String SIGNATURE = "delete(int)";
		TRACE.entering(SIGNATURE, new Object[] { new Integer(index)});
		Item node = (Item) itemlist.elementAt(index);
		if (node != null) {
			// The previous link is the sentinel or a newer node of the same name, so this splice
			// keeps the chain intact wherever the node sits.
			Item p = node.getNext();
			(node.getPrevious()).setNext(p);
			if (p != null) {
				p.setPrevious(node.getPrevious());
			}
			itemlist.removeElementAt(index);
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Makes this <code>HashedVector</code> empty
	 */
	public synchronized void clear() {
		final String SIGNATURE = "clear()";
		TRACE.entering(SIGNATURE);
		// Both structures are cleared together, so the map holds no chains to nodes that are gone
		// from the vector.
		itemlist.clear();
		itemmap.clear();
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Returns a clone of this <code>HashedVector</code>
	 */
	public synchronized Object clone() {
		try {
			HashedVector v = (HashedVector) super.clone();
			// The clone gets fresh Items so that relinking in one copy cannot change the other's
			// chains. The element objects themselves are shared.
			v.itemlist = new Vector();
			v.itemmap = new Hashtable();
			// The chains are rebuilt in vector order, so a later position counts as newer.
			for (int i = 0; i < itemlist.size(); i++) {
				Item node = (Item) itemlist.elementAt(i);
				String headkey = node.getKey();
				Object headvalue = node.getObject();
				Item vnode = new Item(headkey, headvalue);
				v.itemlist.addElement(vnode);
				Item head = (Item) v.itemmap.get(headkey);
				if (head == null) {
					head = new Item(null, null);
					v.itemmap.put(headkey, head);
				}
				else {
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
		}
		catch (CloneNotSupportedException e) {
			// this shouldn't happen, since we are Cloneable
			throw new InternalError();
		}
	}

	/**
	 * Returns a string representation of this <code>HashedVector</code> and
	 * its elements.
	 * 
	 * @return a string representation of this hashed vector
	 */
	public synchronized String toString() {
		return itemlist.toString();
	}

	/**
	 * Serializes the <code>HashedVector</code>.
	 */
	private synchronized void writeObject(ObjectOutputStream out) throws IOException {
		// Only itemlist is written, and the Items carry their keys and links with it. itemmap is
		// transient and is rebuilt on reading.
		out.defaultWriteObject();
	}

	/**
	 * Deserializes the <code>HashedVector</code>.
	 */
	private synchronized void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();
		// recreate the part, which is not serialized
		itemmap = new Hashtable();
		Item node;
		for (int i = 0; i < itemlist.size(); i++) {
			node = (Item) itemlist.elementAt(i);
			String headkey = node.getKey();
			Item head = (Item) itemmap.get(headkey);
			if (head == null) {
				head = new Item(null, null);
				itemmap.put(headkey, head);
				// The first node of each name may still hold a next link read from the stream.
				// Clearing it ends the chain, and later nodes get their next overwritten below.
				node.setNext(null);
			}
			else {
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
	 * A simple double linked list with key and content.
	 */
	class Item implements Serializable {
		/**
		 * A node of a name chain. A sentinel has a null key and object, and every other Item also
		 * sits in itemlist.
		 */
		private Item next;

		private Item previous;

		private Object obj;

		private String key;

		public Item(String itemKey, Object itemObj) {
			key = itemKey;
			obj = itemObj;
		}

		public Object getObject() {
			return obj;
		}

		public String getKey() {
			return key;
		}

		public void setNext(Item node) {
			next = node;
		}

		public Item getNext() {
			return next;
		}

		public void setPrevious(Item node) {
			previous = node;
		}

		public Item getPrevious() {
			return previous;
		}
	}

	/**
	 * Enumerator on the item vector
	 */
	class ItemVectorEnumerator implements Enumeration {
		/**
		 * A live view over itemlist, not a copy. Additions or deletions during enumeration shift
		 * the indices, so elements can be skipped or repeated. It locks the vector, not the
		 * HashedVector.
		 */
		private Vector vec;

		private int count;

		/**
		 * 
		 * Constructs a enumerator on the item vector
		 * 
		 * @param vector
		 *            the vector of items to be enumerated
		 *  
		 */
		ItemVectorEnumerator(Vector vector) {
			vec = vector;
			count = 0;
		}

		/**
		 * Returns true, if there are more elements
		 * 
		 * @return true, if there are more elements
		 */
		public boolean hasMoreElements() {
			return count < vec.size();
		}

		/**
		 * Returns the next element
		 * 
		 * @return the next element
		 */
		public Object nextElement() {
			synchronized (vec) {
				if (count < vec.size()) {
					// The size is checked again under the lock because hasMoreElements is not
					// synchronized.
					return ((Item) vec.elementAt(count++)).getObject();
				}
			}
			throw new NoSuchElementException("HashedVector$ItemVEnumerator");
		}
	}

	/**
	 * Enumerator on an item list
	 */
	class ItemListEnumerator implements Enumeration {
		/**
		 * Starts on the sentinel, which is never returned itself.
		 */
		private Item item;

		/**
		 * 
		 * Constructs a enumerator on an item list
		 * 
		 * @param first
		 *            the head of the list to be enumerated
		 *  
		 */
		ItemListEnumerator(Item first) {
			item = first;
		}

		/**
		 * Returns true, if there are more elements
		 * 
		 * @return true, if there are more elements
		 */
		public boolean hasMoreElements() {
			return (item != null && item.getNext() != null);
		}

		/**
		 * Returns the next element
		 * 
		 * @return the next element
		 */
		public Object nextElement() {
			if (item != null) {
				synchronized (item) {
					Item next = item.getNext();
					if (next != null) {
						item = next;
						return item.getObject();
					}
				}
			}
			throw new NoSuchElementException("HashedVector$ItemLEnumerator");
		}
	}
}
