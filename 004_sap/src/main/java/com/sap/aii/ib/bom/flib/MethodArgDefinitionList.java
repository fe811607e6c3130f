package com.sap.aii.ib.bom.flib;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A list implementation for the <code>MethodArgDefinition</code>s of a
 * <code>MethodSignatureDefinition</code>.
 * 
 * The purpose of this list implementation is to allow accessing the
 * <code>MethodArgDefinition</code>s of a <code>MethodSignatureDefinition</code>
 * via the List interface. This is achieved by delegating all access to the
 * <code>MethodSignatureDefinition</code> via its public interface.
 * 
 * <strong>Attention: This list implementation is not thread-safe!
 * </strong>
 * 
 * <strong>Attention: remove(Object) and removeAll() are not supported!</strong>
 * 
 */
final class MethodArgDefinitionList implements List {

	private final MethodSignatureDefinition signature;

	/**
	 * Creates a list representation of the specified
	 * <code>MethodSignatureDefinition</code>.
	 * 
	 * Note: Changes to this list will affect the
	 * <code>MethodSignatureDefinition</code>.
	 * 
	 * @param aSignature
	 *            The <code>MethodSignatureDefinition</code> that is
	 *            represented by the list; must not be null
	 * @throws NullPointerException
	 *             If parameter <code>aSignature</code> is null
	 */
	MethodArgDefinitionList(final MethodSignatureDefinition aSignature) {
		super();
		if (aSignature == null) {
			throw new NullPointerException(
					"Parameter \"aSignature\" must not be null.");
		}
		signature = aSignature;
	}

	public int size() {
		return signature.getSize();
	}

	public boolean isEmpty() {
		return signature.getSize() == 0;
	}

	public boolean contains(final Object o) {
		// getArgDefinitions is read-only, so changes go only through add and remove below, which
		// run the signature's name check and notifications.
		return (signature.getArgDefinitions()).contains(o);
	}

	public Iterator iterator() {
		return (signature.getArgDefinitions()).iterator();
	}

	public Object[] toArray() {
		return (signature.getArgDefinitions()).toArray();
	}

	public Object[] toArray(final Object[] a) {
		return (signature.getArgDefinitions()).toArray(a);
	}

	public boolean add(final Object o) {
		// addArgDefinition returns false for a duplicate name, but true is still reported here.
		add(size(), o);
		return true;
	}

	public boolean remove(final Object o) {
		throw new UnsupportedOperationException(
				"remove(Object) is not supported to avoid mistaken deletion "
						+ "of equal arguments from the list. " + "Use remove(int) instead.");
	}

	public boolean containsAll(final Collection c) {
		return (signature.getArgDefinitions()).containsAll(c);
	}

	public boolean addAll(final Collection c) {
		return addAll(size(), c);
	}

	public boolean addAll(final int index, final Collection c) {
		int i = index;
		for (Iterator iter = c.iterator(); iter.hasNext();) {
			final Object o = iter.next();
			// Duplicate names are skipped without shifting the index, so the next element goes
			// into the same position.
			if (signature.addArgDefinition(i, (MethodArgDefinition) o)) {
				i++;
			}
		}
		// Reports true for any non-empty input, even if every element was refused as a duplicate.
		return c.size() > 0;
	}

	public boolean removeAll(final Collection c) {
		boolean removed = false;
		for (Iterator iterator = c.iterator(); iterator.hasNext();) {
			final Object toRemove = iterator.next();
			// remove(Object) always throws, so this throws for any non-empty collection.
			final boolean r = remove(toRemove);
			if (r) {
				removed = true;
			}
		}
		return removed;
	}

	public boolean retainAll(final Collection c) {
		boolean changed = false;
		for (Iterator iterator = iterator(); iterator.hasNext();) {
			final Object o = iterator.next();
			if (!c.contains(o)) {
				// As with removeAll, this throws as soon as an element is not in the collection.
				final boolean b = remove(o);
				if (b) {
					changed = true;
				}
			}
		}
		return changed;
	}

	public void clear() {
		// Delegates to removeAll, so clearing a non-empty list throws.
		removeAll(new ArrayList(this));
	}

	public boolean equals(final Object o) {
		return (signature.getArgDefinitions()).equals(o);
	}

	public int hashCode() {
		return (signature.getArgDefinitions()).hashCode();
	}

	public Object get(final int index) {
		return (signature.getArgDefinitions()).get(index);
	}

	public Object set(final int index, final Object element) {
		// If add then refuses the element because of its name, the old entry is put back.
		final Object o = remove(index);
		if (!signature.addArgDefinition(index, (MethodArgDefinition) element)) {
			signature.addArgDefinition(index, (MethodArgDefinition) o);
		}
		return o;
	}

	public void add(final int index, final Object element) {
		signature.addArgDefinition(index, (MethodArgDefinition) element);
	}

	public Object remove(final int index) {
		final MethodArgDefinition argDef = (signature
				.getArgDefinitions()).get(index);
		signature.removeArgDefinition(index);
		return argDef;
	}

	public int indexOf(final Object o) {
		return (signature.getArgDefinitions()).indexOf(o);
	}

	public int lastIndexOf(final Object o) {
		return (signature.getArgDefinitions()).lastIndexOf(o);
	}

	public ListIterator listIterator() {
		return (signature.getArgDefinitions()).listIterator();
	}

	public ListIterator listIterator(final int index) {
		return (signature.getArgDefinitions()).listIterator(index);
	}

	public List subList(final int fromIndex, final int toIndex) {
		return (signature.getArgDefinitions()).subList(fromIndex, toIndex);
	}

}
