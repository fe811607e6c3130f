/*
 * Declares the abstract base for element nodes of an XML tree, plus three list types for an
 * element's content, attributes and namespaces. ContentVector and AttributesVector override the
 * ArrayList mutators so that changes also update the nodes. When a node enters the list, the
 * overrides call setParent on it with the list's owner. When it leaves, through add, remove, set,
 * clear, addAll, removeAll or retainAll, they call setParent with null. XTextImpl and
 * XAttributeImpl refuse a second non-null parent, so a node has to leave one list before it can
 * join another. NamespacesVector has the same shape but never touches the nodes it holds.
 */
package com.sap.aii.util.xml.xdom.impl;

import com.sap.aii.util.xml.xdom.InvalidArgumentException;
import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XData;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xml.xdom.XName;
import com.sap.aii.util.xml.xdom.XNamespace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class AXElement implements XElement {
	private static final long serialVersionUID = 42L;

	protected XName name;

	protected XElement parent;

	/**
	 * Raw List type, so any list can be stored here. ContentVector and AttributesVector below are
	 * the list variants that update parent backlinks as entries come and go.
	 */
	protected List mixedContent;

	protected List additionalNamespaces;

	protected List attributes;

	/**
	 * Starts every field at null. No code here assigns them later, so subclasses are responsible
	 * for filling them.
	 */
	protected AXElement() {
		name = null;
		parent = null;
		mixedContent = null;
		additionalNamespaces = null;
		attributes = null;
	}

	/**
	 * ContentVector calls this with its owner when an element is inserted, and with null when it
	 * is removed, replaced or cleared out.
	 */
	public abstract void setParent(XElement element);

	public abstract int getColumnNumber();

	public abstract int getLineNumber();

	public abstract XElement setName(XName name);

	public abstract boolean equals(Object other);

	public abstract List getAdditionalNamespaces();

	public abstract XNamespace getNamespace();

	public abstract XNamespace getNamespace(String prefix);

	public abstract void setNamespace(XNamespace ns);

	public abstract String getNamespacePrefix(String uri);

	public abstract String getNamespaceURI(String prefix);

	public abstract XElement findElement(String xpath) throws InvalidArgumentException;

	public abstract XElement[] selectElements(String xpath) throws InvalidArgumentException;

	public abstract XElement getParent();

	public abstract List getMixedContent();

	public abstract XName getName();

	public abstract Object clone();

	public abstract XElement add(XElement xelement);

	public abstract XElement add(XNamespace xnamespace);

	public abstract XElement add(XAttribute xattribute);

	public abstract XElement add(String childName);

	public abstract XElement addCDATA(String text);

	public abstract XElement addComment(String text);

	public abstract XElement addProcessingInstruction(String target, String data);

	public abstract XElement[] getSubElements();

	public abstract XAttribute getAttribute(XName xname);

	public abstract String getAttributeValue(XName xname);

	public abstract String getAttributeValue(String name);

	public abstract XAttribute getAttribute(String name);

	public abstract String getLocalName();

	public abstract XElement remove(XElement xelement);

	public abstract XElement remove(XAttribute xattribute);

	public abstract XElement remove(XData xdata);

	public abstract XElement remove(XNamespace xnamespace);

	public abstract String getQualifiedName();

	public abstract List getAttributes();

	public abstract void removeAttribute(XName xname);

	public abstract void removeAttribute(String name);

	public abstract XElement removeElement(String name);

	public abstract XElement removeElement(XName xname);

	public abstract XElement removeNamespace(String prefix);

	public abstract void setAttribute(String name, String value) throws InvalidArgumentException;

	public abstract String getText();

	public abstract void removeAll();

	/**
	 * Only AXElement and XTextImpl entries get backlinks; any other object is stored untouched.
	 * The explicit owner, not the implicit enclosing instance, is the value written as parent.
	 */
	class ContentVector extends ArrayList {

		private AXElement owner;

		private static final long serialVersionUID = 42L;

		public ContentVector(AXElement owner) {
			super();
			this.owner = owner;
		}

		/**
		 * The backlink is set before the insert. If setParent throws because the node already has
		 * a parent, the list is left unchanged.
		 */
		public void add(int index, Object obj) {
			if (obj instanceof AXElement) {
				((AXElement) obj).setParent(owner);
			}
			if (obj instanceof XTextImpl) {
				((XTextImpl) obj).setParent(owner);
			}
			super.add(index, obj);
		}

		/**
		 * Same order as add(int, Object). The constant true matches ArrayList.add, which always
		 * reports a change.
		 */
		public boolean add(Object obj) {
			if (obj instanceof AXElement) {
				((AXElement) obj).setParent(owner);
			}
			if (obj instanceof XTextImpl) {
				((XTextImpl) obj).setParent(owner);
			}
			super.add(obj);
			return true;
		}

		/**
		 * The backlink is cleared only when the list reported a removal, so removing a node that
		 * is not present leaves its parent as it was.
		 */
		public boolean remove(Object obj) {
			boolean removed = super.remove(obj);
			if (removed) {
				if (obj instanceof AXElement) {
					((AXElement) obj).setParent(null);
				}
				if (obj instanceof XTextImpl) {
					((XTextImpl) obj).setParent(null);
				}
			}
			return removed;
		}

		/**
		 * Goes through add(Object) one entry at a time so each node gets its backlink. Because add
		 * always reports true, this returns false only for an empty collection.
		 */
		public boolean addAll(Collection coll) {
			Iterator iter = coll.iterator();
			boolean ret = false;
			while (iter.hasNext()) {
				boolean all_ok_p = add(iter.next());
				if (all_ok_p) {
					ret = true;
				}
			}
			return ret;
		}

		/**
		 * Advances index after each insert to keep the collection's order. For example, inserting
		 * [a, b] at 2 puts a at 2 and b at 3. Returns false only when coll is empty.
		 */
		public boolean addAll(int index, Collection coll) {
			Iterator iter = coll.iterator();
			boolean ret = false;
			while (iter.hasNext()) {
				add(index++, iter.next());
				ret = true;
			}
			return ret;
		}

		/**
		 * Calls remove(Object) once per entry of coll, so each removed node loses its backlink. A
		 * value present twice in this list but once in coll is removed only once. Returns true if
		 * at least one removal happened.
		 */
		public boolean removeAll(Collection coll) {
			Iterator iter = coll.iterator();
			boolean ret = false;
			while (iter.hasNext()) {
				boolean all_ok_p = remove(iter.next());
				if (all_ok_p) {
					ret = true;
				}
			}
			return ret;
		}

		/**
		 * Membership is decided by coll.contains. The result is true when at least one entry was
		 * dropped.
		 */
		public boolean retainAll(Collection coll) {
			Iterator iter = iterator();
			boolean ret = false;
			while (iter.hasNext()) {
				Object o = iter.next();
				if (!coll.contains(o)) {
					// removal through the iterator still goes through remove(int)
					iter.remove();
					ret = true;
				}
			}
			return ret;
		}

		/**
		 * Removes from the front size() times instead of calling ArrayList.clear. ArrayList.clear
		 * bypasses remove(int) and would leave every removed node still pointing at the owner.
		 * Each remove(0) shifts the rest down, so index 0 always holds the next entry.
		 */
		public void clear() {
			int c = size();
			for (int i = 0; i < c; i++) {
				remove(0);
			}
		}

		/**
		 * Replaces first, then detaches the old entry, then attaches the new one. That order lets
		 * set(i, x) succeed when x is already at i: x is reset to null before it is given the
		 * owner again.
		 */
		public Object set(int index, Object newobj) {
			Object old = super.set(index, newobj);
			if (null != old) {
				if (old instanceof AXElement) {
					((AXElement) old).setParent(null);
				}
				if (old instanceof XTextImpl) {
					((XTextImpl) old).setParent(null);
				}
			}
			if (newobj instanceof AXElement) {
				((AXElement) newobj).setParent(owner);
			}
			if (newobj instanceof XTextImpl) {
				((XTextImpl) newobj).setParent(owner);
			}
			return old;
		}

		/**
		 * clear and retainAll both end here, so this is where index-based removals clear the
		 * backlink.
		 */
		public Object remove(int n) {
			Object obj = super.remove(n);
			if (null != obj) {
				if (obj instanceof AXElement) {
					((AXElement) obj).setParent(null);
				}
				if (obj instanceof XTextImpl) {
					((XTextImpl) obj).setParent(null);
				}
			}
			return obj;
		}
	}

	/**
	 * Helper class for implementation of backlinks from children to parents
	 * 
	 * Consistence state never guaranteed, it updates the parent backlinks, nothing other
	 * 
	 */
	class AttributesVector extends ArrayList {

		private AXElement owner;

		private static final long serialVersionUID = 42L;

		public AttributesVector(AXElement owner) {
			super();
			this.owner = owner;
		}

		/**
		 * Only XAttributeImpl entries get a backlink. It is set before insertion, so a rejected
		 * second parent leaves the list unchanged.
		 */
		public void add(int index, Object obj) {
			if (obj instanceof XAttributeImpl) {
				((XAttributeImpl) obj).setParent(owner);
			}
			super.add(index, obj);
		}

		public boolean add(Object obj) {
			if (obj instanceof XAttributeImpl) {
				((XAttributeImpl) obj).setParent(owner);
			}
			// Unlike ContentVector, this returns ArrayList's own result.
			return super.add(obj);
		}

		public boolean remove(Object obj) {
			boolean removed = super.remove(obj);
			// The backlink is cleared only when an entry was actually removed.
			if (removed && (obj instanceof XAttributeImpl)) {
				((XAttributeImpl) obj).setParent(null);
			}
			return removed;
		}

		public boolean addAll(Collection coll) {
			Iterator iter = coll.iterator();
			boolean ret = false;
			while (iter.hasNext()) {
				boolean all_ok_p = add(iter.next());
				if (all_ok_p) {
					ret = true;
				}
			}
			return ret;
		}

		/**
		 * Advances index after each insert so the inserted attributes keep their order. Returns
		 * false only for an empty collection.
		 */
		public boolean addAll(int index, Collection coll) {
			Iterator iter = coll.iterator();
			boolean ret = false;
			while (iter.hasNext()) {
				add(index++, iter.next());
				ret = true;
			}
			return ret;
		}

		/**
		 * Removes one occurrence per entry of coll through remove(Object), clearing each removed
		 * attribute's backlink.
		 */
		public boolean removeAll(Collection coll) {
			Iterator iter = coll.iterator();
			boolean ret = false;
			while (iter.hasNext()) {
				boolean all_ok_p = remove(iter.next());
				if (all_ok_p) {
					ret = true;
				}
			}
			return ret;
		}

		public boolean retainAll(Collection coll) {
			Iterator iter = iterator();
			boolean ret = false;
			while (iter.hasNext()) {
				Object o = iter.next();
				if (!coll.contains(o)) {
					// removal through the iterator still goes through remove(int)
					iter.remove();
					ret = true;
				}
			}
			return ret;
		}

		/**
		 * Removes from the front through remove(int) so every attribute drops its backlink, which
		 * ArrayList.clear would not do.
		 */
		public void clear() {
			int c = size();
			for (int i = 0; i < c; i++) {
				remove(0);
			}
		}

		/**
		 * Detaching the old entry before attaching the new one lets set(i, a) succeed when a is
		 * already at index i.
		 */
		public Object set(int index, Object newobj) {
			Object old = super.set(index, newobj);
			if (null != old && (old instanceof XAttributeImpl)) {
				((XAttributeImpl) old).setParent(null);
			}
			if (newobj instanceof XAttributeImpl) {
				((XAttributeImpl) newobj).setParent(owner);
			}
			return old;
		}

		public Object remove(int n) {
			Object obj = super.remove(n);
			if (null != obj && (obj instanceof XAttributeImpl)) {
				((XAttributeImpl) obj).setParent(null);
			}
			return obj;
		}
	}

	/**
	 * Plain list of namespaces; unlike the other vectors it keeps no parent backlinks
	 * 
	 */
	class NamespacesVector extends ArrayList {

		private static final long serialVersionUID = 42L;
		private AXElement owner;

		public NamespacesVector(AXElement owner) {
			super();
			this.owner = owner;
		}

		/**
		 * Plain pass-through to ArrayList. addAll, removeAll and clear in this class still route
		 * through these overrides.
		 */
		public void add(int index, Object obj) {
			super.add(index, obj);
		}

		public boolean add(Object obj) {
			return super.add(obj);
		}

		public boolean remove(Object obj) {
			boolean removed = super.remove(obj);
			return removed;
		}

		public boolean addAll(Collection coll) {
			Iterator iter = coll.iterator();
			boolean ret = false;
			while (iter.hasNext()) {
				boolean all_ok_p = add(iter.next());
				if (all_ok_p) {
					ret = true;
				}
			}
			return ret;
		}

		public boolean addAll(int index, Collection coll) {
			Iterator iter = coll.iterator();
			boolean ret = false;
			while (iter.hasNext()) {
				add(index++, iter.next());
				ret = true;
			}
			return ret;
		}

		public boolean removeAll(Collection coll) {
			Iterator iter = coll.iterator();
			boolean ret = false;
			while (iter.hasNext()) {
				boolean all_ok_p = remove(iter.next());
				if (all_ok_p) {
					ret = true;
				}
			}
			return ret;
		}

		public boolean retainAll(Collection coll) {
			Iterator iter = iterator();
			boolean ret = false;
			while (iter.hasNext()) {
				Object o = iter.next();
				if (!coll.contains(o)) {
					iter.remove();
					ret = true;
				}
			}
			return ret;
		}

		/**
		 * Removes entries one by one from the front. With no backlinks to clear, the result is the
		 * same as an empty list after ArrayList.clear.
		 */
		public void clear() {
			int c = size();
			for (int i = 0; i < c; i++) {
				remove(0);
			}
		}

		public Object set(int index, Object newobj) {
			Object old = super.set(index, newobj);
			return old;
		}

		public Object remove(int n) {
			Object obj = super.remove(n);
			return obj;
		}
	}
}
