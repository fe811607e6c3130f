package com.sap.aii.ib.bom.gen.container;

import com.sap.aii.ib.bom.gen.container.event.CollectionEvent;
import com.sap.aii.ib.bom.gen.container.event.CollectionListener;
import com.sap.aii.ib.bom.gen.container.event.NonTransientCollectionListener;
import com.sap.aii.ib.bom.gen.container.type.CollectionTypeException;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.NavigationTarget;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
* <p>A container holds variables and values that are specific to documents and process instances; the
* element names are unique, regardless of case.</p>
 */
public class Container extends AbstractCollection implements Cloneable, Comparable, NonTransientCollectionListener {

    /**
     * A text source obtain labels/descriptions for containers.
     */
    public interface ITextSource extends Serializable {
        /**
         * Get the text for a container descriptor.
         * @param descriptor container descriptor.
         * @return container text.
         */
        public String getText(Container descriptor);
    }


    private static final long serialVersionUID = 42L;

    protected static final String RB_CHECK = "com.sap.aii.ib.bom.gen.container.rb_check.";
    protected static final String mc_duplicate_name = "CONTAINER_DUPLICATE_NAME";

    // do we want to record all changes?
    private boolean m_record_changes = true;

    // the entity id
    private IGUID m_guid;

    // the parent container if any
    private Container m_parent;

    // the key is the uppercase mapping of the name
    private Hashtable m_elements = new Hashtable();
    /**
     * The element map is keyed by the name uppercased with Locale.ENGLISH, so "Foo" and "FOO"
     * share one slot and lookups never depend on the default locale.
     */
    private static Logger m_logger = Logger.getLogger(Container.class.getName());

    // host
    protected ContainerHelper m_host;

    protected ITextSource textSource;

    /**
     * Creates a new empty collection of container elements.
     */
    public Container() {
        super();
    }

    /**
     * Creates a new container initialized with given elements and parent.
     *
     * @param elements the elements to set initially.
     * @param parent the initial parent container.
     * @param deep_copy set <code>true</code> for deep copy of elements.
     */
    private Container(Hashtable elements, Container parent, boolean deep_copy) {
        this();

        setParent(parent);
        // On a shallow copy the map is new but its element objects are shared, and their owner
        // stays the original container.
        if (deep_copy != true)
            m_elements = (Hashtable) elements.clone();
        else {
            // On a deep copy each element is cloned and re-owned by the new container, so changes
            // to the copy never reach the source elements.
            Iterator it = elements.values().iterator();
            while (it.hasNext() == true) {
                ContainerElement element = (ContainerElement) it.next();
                ContainerElement clone = (ContainerElement) element.clone();
                clone.setOwner(this);
                m_elements.put(clone.getUniqueName(), clone);
            }
        }
    }

    /**
     * Turns change recording on or off.
     */
    private void recordChanges(boolean on_off) {
        m_record_changes = on_off;
    }

    /**
     * Informs the listeners (if any) that a new element has been created.
     * @param name the name of the created element
     */
    private void notifyNew(ContainerElement.Name name) {

        // While recording is off, for example during an internal remove and re-add, no event is
        // raised, so listeners see one net change.
        if (m_record_changes == true) {
            raiseEvent(new CollectionEvent(this, 0, name));
        }
    }

    /**
     * Informs the listeners (if any) that a new element has been created (vetoable).
     * @param name the name of the created element
     */
    private void notifyNewVetoable(ContainerElement.Name name) throws CollectionException {
        if (m_record_changes == true) {
            raiseEventVetoable(new CollectionEvent(this, 0, name));
        }
    }

    /**
     * Informs the listeners (if any) that an element has been removed.
     */
    private void notifyRemove(ContainerElement.Name name) {

        if (m_record_changes == true) {
            raiseEvent(new CollectionEvent(this, 3, name));
        }
    }

    /**
     * Notifies listeners of changes
     */
    public void notifyChange(ContainerElement.Name name) {
        if (m_record_changes == true) {
            raiseEvent(new CollectionEvent(this, 1, name));
        }
    }

    /**
     * Informs the listeners (if any) that an existing element has been renamed.
     */
    private void notifyRename(ContainerElement.Name old_name, ContainerElement.Name new_name) {

        if (m_record_changes == true) {
            raiseEvent(new CollectionEvent(this, 2, new_name, old_name));
        }
    }

    /**
     * Informs the listeners (if any) that an existing element has been renamed (vetoable).
     */
    private void notifyRenameVetoable(ContainerElement.Name old_name, ContainerElement.Name new_name)
        throws CollectionException {

        if (m_record_changes == true) {
            raiseEventVetoable(new CollectionEvent(this, 2, new_name, old_name));
        }
    }

    /**
     * sets a text source
     * @param textSource an object implementing ITextSource
     */
    public void setTextSource(ITextSource textSource) {
        this.textSource = textSource;
    }

    public String getLabel() {
        return textSource != null ? textSource.getText(this) : "";
    }

    /**
     * Returns the element that matches the given guid
     * @param guid guid of the element to be returned
     * @param localOnly true = search only on local level; false = search all parent levels as well
     * @return the element that matches the given guid; null if not found
     */
    public ContainerElement getElement(IGUID guid, boolean localOnly) {
        Iterator it = m_elements.values().iterator();
        while (it.hasNext() == true) {
            ContainerElement elem = (ContainerElement) it.next();
            if (elem.getGUID().equals(guid))
                return elem;
        }
        // Lookup walks up the parent chain only when localOnly is false; the first match found,
        // local before parent, wins.
        return m_parent != null && localOnly == false ? m_parent.getElement(guid, localOnly) : null;
    }

    /**
     * @see IContainer#getElement
     */
    public ContainerElement getElement(String name) {
        // A name missing locally falls through to the parent, so a local element hides a parent
        // element with the same uppercased name.
        String unique_name = name.toUpperCase(Locale.ENGLISH);
        ContainerElement element = (ContainerElement) m_elements.get(unique_name);
        if (element == null && m_parent != null)
            return m_parent.getElement(name);
        return element;
    }

    /**
     * @see IContainer#getElementValue
     */
    public String getElementValue(String name) {
        ContainerElement element = getElement(name);
        if (element == null) {
            return null;
        } else {
            return getElement(name).getValue();
        }
    }

    /**
     * @see IContainer#setElement
     */
    public void setElement(ContainerElement element) throws CollectionException {
        setElement(element, false);
    }

    /**
     * @see IContainer#setElement
     */
    public void setElement(ContainerElement element, boolean overwrite) throws CollectionException {

        // The duplicate check uses getElement, which also searches parents, so a name taken in any
        // ancestor counts as a duplicate.
        ContainerElement existing_element = getElement(element.getName());
        // check if duplicate name
        if (existing_element != null && overwrite == false) {
            throw new CollectionException(
                new BabelMessage(RB_CHECK + mc_duplicate_name, new Object[] { existing_element.getName()}));
        }
        // defer processing to the owner if element is owned
        Container element_owner;
        if (existing_element != null)
            element_owner = existing_element.getOwner();
        else
            element_owner = null;
        // An inherited element is replaced in the container that owns it, not shadowed here; the
        // owner call overwrites its existing element.
        if (existing_element != null && element_owner != null && element_owner != this) {
            element_owner.setElement(element, true);
            return;
        }
        // else just store locally
        String unique_name = element.getUniqueName();
        // The vetoable event goes out before the put, so a vetoing listener leaves the map
        // unchanged.
        notifyNewVetoable(new ContainerElement.Name(element.getName(), unique_name));
        m_elements.put(unique_name, element);
        element.setOwner(this);
        // The new event is raised only for a name that was not present before; an overwrite raises
        // the vetoable event only.
        if (existing_element == null)
            notifyNew(new ContainerElement.Name(element.getName(), unique_name));
    }

    /**
     * @see IContainer#setElementValue
     */
    public boolean setElementValue(String name, String value) {

        return setElementValue(name, value, false);
    }

    /**
     * @see IContainer#setElementValue
     */
    public boolean setElementValue(String name, String value, boolean force) {
        ContainerElement element = getElement(name);
        if (element != null) {
            // Try to coerce the element type according to the values.
            try {
                element.setValue(value);
            } catch (CollectionTypeException e) {
            }
            // The two values are compared by reference, so the element counts as holding the value
            // only if getValue returns the very same String object.
            if (element.getValue() != value && force == true) {
                // A typed element cannot store the requested value.
                // Replace the element with an untyped version.
                recordChanges(false);
                try {
                // Recording is off, so removing and re-adding as an untyped element raises no
                // events.
                ContainerElement removed = removeElement(name);
                boolean success = false;
                try {
                    element = new ContainerElement(name);
                    element.setValue(value);
                    setElement(element);
                    success = true;
                } catch (BaseException e) {
                    m_logger.error("setElementValue(): Invalid name " + name + " or value.", e);
                    try {
                        // If the untyped replacement fails, the old element is put back, and a
                        // failure there is ignored.
                        setElement(removed);
                    } catch (CollectionException e2) {
                    }
                }
                return success;
                } finally {
                    recordChanges(true);
                }
            } else
                // exists and can hold value -> good
                return element.getValue() == value;
        } else if (force == true) {
            boolean success = false;
            try {
                element = new ContainerElement(name);
                element.setValue(value);
                // Overwrite is true here, but the name was not found above, so it behaves like a
                // plain add.
                setElement(element, true);
                success = true;
            } catch (BaseException e) {
                m_logger.error("setElementValue(): Invalid name " + name + " or value.", e);
            }
            return success;
        }
        return false;
    }

    /**
     * Passes the namespace mapping to the host, if any.
     */
    public void setNamespaceMap(NamespaceMapping map) {
        if (m_host != null)
            m_host.setNamespaceMapping(map);
    }

    /**
     * Sets the host of this container.
     */
    public void setHost(ContainerHelper host) {
        m_host = host;
    }

    /**
     * @see IContainer#elementExists
     */
    public boolean elementExists(String name) {
        return elementExists(name, false);
    }

    /**
     * @see IContainer#elementExists
     */
    public boolean elementExists(String name, boolean localScopeOnly) {
        boolean result;
        // An uppercased name is used for the local lookup, but the parent is asked with the
        // original name and its own case folding.
        String unique_name = name.toUpperCase(Locale.ENGLISH);
        if (m_elements.containsKey(unique_name) == true)
            result = true;
        else if (m_parent != null && !localScopeOnly)
            result = m_parent.elementExists(name);
        else
            result = false;
        return result;
    }

    /**
     * @see IContainer#removeElement
     */
    public ContainerElement removeElement(String name) {
        // if the element is owned by another container then defer deletion
        // to its owner, else let this container remove its element.
        String unique_name = name.toUpperCase(Locale.ENGLISH);
        ContainerElement removed_element = (ContainerElement) m_elements.get(unique_name);
        if (removed_element != null) {
            Container owner = removed_element.getOwner();
            // An element owned by another container is removed from its owner; this container's
            // map entry stays as it is.
            if (owner != null && owner != this)
                // member wrappers need not be removed from collection but from original container
                removed_element = owner.removeElement(name);
            else {
                m_elements.remove(unique_name);
                removed_element.setOwner(null);
                notifyRemove(new ContainerElement.Name(removed_element.getName(), unique_name));
            }
        }
        return removed_element;
    }

    /**
     * @see IContainer#renameElement
     */
    public ContainerElement renameElement(String name, String newName) throws CollectionException {
        ContainerElement.validateName(newName);
        // Renaming fails if the source name is missing anywhere in the hierarchy, or if the new
        // name is taken; a change of case only, such as "a" to "A", is allowed.
        if (elementExists(name) == false || (elementExists(newName) == true && newName.equalsIgnoreCase(name) == false))
            throw new CollectionException(new BabelMessage(RB_CHECK + mc_duplicate_name, new Object[] { newName }));

        notifyRenameVetoable(
            new ContainerElement.Name(name, name.toUpperCase(Locale.ENGLISH)),
            new ContainerElement.Name(newName, newName.toUpperCase(Locale.ENGLISH)));

        ContainerElement elem = getElement(name);

        // let the owner take care of the rename
        String oldName = elem.getName();
        String oldUniqueName = elem.getUniqueName();
        Container owner = elem.getOwner();
        if (owner == null)
            owner = this;

        // Recording is off on the owner so that the remove and re-add raise no events; one rename
        // event follows instead.
        owner.recordChanges(false);
        owner.removeElement(oldName);
        elem.setName(newName);
        owner.setElement(elem);
        owner.recordChanges(true);
        owner.notifyRename(
            new ContainerElement.Name(oldName, oldUniqueName),
            new ContainerElement.Name(elem.getName(), elem.getUniqueName()));
        return elem;
    }

    /**
     * Removes all the elements
     */
    public void clear() {
        // The map is emptied directly, so element owners are not reset, and one remove event with
        // Name.ALL stands for all elements.
        m_elements.clear();
        notifyRemove(ContainerElement.Name.ALL);
    }

    /**
     * @see IContainer#getCount
     */
    public int getCount() {
        // A name in both a child and its parent is counted twice; for example 2 local and 3 parent
        // elements give 5.
        int count = m_elements.size();
        if (m_parent != null)
            count += m_parent.getCount();
        return count;
    }

    public int getLocalCount() {
        return m_elements.size();
    }

    /**
     * Returns the sorted element names of this container and its parents.
     */
    public Collection getElementNames(boolean uppercase) {
        return getElementNames(uppercase, false);
    }

    /**
     * Returns the sorted element names of this container only.
     */
    public Collection getLocalElementNames(boolean uppercase) {
        return getElementNames(uppercase, true);
    }

    private Collection getElementNames(boolean uppercase, boolean local) {
        List names;
        if (uppercase) {
            names = new Vector(m_elements.keySet());
        } else {
            names = new Vector();
            Iterator it = m_elements.values().iterator();
            while (it.hasNext()) {
                names.add(((ContainerElement) it.next()).getName());
            }
        }

        if (!local && m_parent != null) {
            if (uppercase) {
                names.addAll(m_parent.getElementNames(true));
            } else {
                // The lowercase branch adds only the direct parent's elements, while the uppercase
                // branch recurses through all ancestors.
                Iterator it = m_parent.m_elements.values().iterator();
                while (it.hasNext()) {
                    names.add(((ContainerElement) it.next()).getName());
                }
            }
        }

        Collections.sort(names);
        return names;
    }

    /**
     * Gets an iterator over all the member elements, including those of the parents.
     * The elements are sorted by their natural order.
     */
    public Iterator getIterator() {
        return getIterator(false);
    }

    /**
     * Gets an iterator over all the member elements of all the hierarchy levels.
     * @param sortByScope sort the elements according to their scope (container hierarchy)
     * before their natural order.
     */
    public Iterator getIterator(boolean sortByScope) {
        return getIterator(false, sortByScope);
    }

    /**
     * Gets a flat iterator over local elements, hierarchical sorting is always suppressed.
     */
    public Iterator getLocalIterator() {
        return getIterator(true, false);
    }

    private Iterator getIterator(boolean local, boolean sortByScope) {
        List elems = new Vector();

        addAllElements(elems, local);

        // ElementComparator first orders by owner container in the hierarchy and then by each
        // element's natural order.
        if (sortByScope)
            Collections.sort(elems, new ElementComparator());
        else
            Collections.sort(elems);
        return elems.iterator();
    }

    protected void addAllElements(Collection elems, boolean local) {
        elems.addAll(m_elements.values());
        if (!local && m_parent != null) {
            m_parent.addAllElements(elems, local);
        }
    }

    /**
     * @return Returns the namespaceMap.
     */
    public NamespaceMapping getNamespaceMap() {
        if (m_host != null)
            return m_host.getNamespaceMapping();
        else
            return null;
    }

    /**
     * Factory method to create check messages
     */
    protected CheckMessage createCheckError(NavigationTarget target, String errorLabel, Object[] params) {
        CheckMessage message = new CheckMessage(new BabelMessage(RB_CHECK + errorLabel, params));
        message.setSeverity(Level.ERROR);
        message.setErrorLocation(target);
        return message;
    }

    /**
     * @see IFieldCheck#check
     */
    public void check(ICheckResult checkResult, NavigationTarget target) {
        Iterator it = getLocalIterator();
        while (it.hasNext() == true) {
            ContainerElement element = (ContainerElement) it.next();
            element.checkConsistency(checkResult, target);
            // check for duplicates
            if (m_parent != null && m_parent.elementExists(element.getName()) == true)
                checkResult.append(createCheckError(target, mc_duplicate_name, new Object[] { element.getName()}));
        }
    }

    /**
     * @see Object#clone()
     */
    public Object clone() {
        return new Container(m_elements, m_parent, true);
    }

    /**
     * Sets the given container to the parent of this one.
     *
     * @param parent the container to set.
     */
    public void setParent(Container parent) {
        // The container unregisters from the old parent and registers as a listener on the new
        // one, so parent events are passed on to this container's own listeners.
        if (parent == m_parent || parent == this)
            return;
        if (m_parent != null)
            m_parent.removeListener(this);
        m_parent = parent;
        if (m_parent != null)
            m_parent.addListener(this);
    }

    /**
     * Returns <code>true</code> if this container has a parent.
     */
    public boolean hasParent() {
        return m_parent != null;
    }

    /**
     * Returns <code>true</code> if the given container is an ancestor of this container.
     */
    public boolean hasParent(Container parent) {
        if (!hasParent())
            return false;
        // Uses equals, then recurses upward; a parent cycle would keep recursing without end.
        if (m_parent.equals(parent))
            return true;
        return m_parent.hasParent(parent);
    }

    /**
     * Returns the parent container or <code>null</code> if none.
     */
    public Container getParent() {
        return m_parent;
    }

    /**
     * Returns a flattened hierarchical container, i.e. a container containing the
     * local elements as well as the elements of the parent (without duplicate).
     *
     * @return a flat container.
     */
    public Container flatten() {
        Container copy = new Container();

        Iterator i = getIterator();
        while (i.hasNext()) {
            ContainerElement element = (ContainerElement) i.next();
            // The iterator is sorted by natural order, so among equal names the first one met is
            // kept and the rest are skipped.
            if (!copy.elementExists(element.getName())) {
                try {
                    // Elements are shared, not cloned, and each one keeps its original owner.
                    Container owner = element.getOwner();
                    copy.setElement(element);
                    element.setOwner(owner);
                } catch (CollectionException e) {
                    m_logger.error("flatten(): Cannot set element " + element.getName(), e);
                }
            }
        }
        return copy;
    }

    /**
     * @see IContainer#getGUID
     */
    public IGUID getGUID() {
        return m_guid;
    }

    /**
     * @see IContainer#setGUID
     */
    public void setGUID(IGUID newGUID) {
        m_guid = newGUID;
    }

    /**
     * @see IContainer#newGUID
     */
    public IGUID newGUID() {
        m_guid = GUIDFactory.getInstance().createGUID();
        return m_guid;
    }

    /**
     * @see IContainer#compareTo
     */
    public int compareTo(Object o) {
        if (o == null)
            throw new IllegalArgumentException("Unable to compare a given container instance to null");

        Container other = (Container) o;

        // Containers are ordered only along one ancestor line: a descendant is greater than its
        // ancestor, and unrelated containers throw.
        if (equals(other)) {
            return 0;
        }
        if (hasParent(other)) {
            return 1;
        }
        if (other.hasParent(this)) {
            return -1;
        }

        throw new IllegalArgumentException(
            "Unable to compare two container instances" + " when they are not part of the same hierarchy");
    }

    /**
     * @see CollectionListener#collectionChanged
     */
    public void collectionChanged(CollectionEvent event) {
        raiseEvent(event);
    }

    /**
     * @see CollectionListener#collectionChangedVetoable
     */
    public void collectionChangedVetoable(CollectionEvent event) throws CollectionException {
        ContainerElement.Name name = event.getCurrentName();
        // As a listener on its parent, a child vetoes a parent add or rename whose new name
        // already exists locally in the child.
        if (name != null && elementExists(name.getUniqueName(), true) == true)
            throw new CollectionException(
                new BabelMessage(RB_CHECK + mc_duplicate_name, new Object[] { name.getDisplayName()}));
    }

    /**
     * Checks whether a container element with given name exists in the container. Same as {@link
     * #elementExists}.
     *
     * @param name the element name.
     *
     * @return <code>true</code> if the container contains an element with given name.
     *
     * @see #setElementValue
     * @see #removeElement
     */
    public boolean contains(String name) {
        return elementExists(name);
    }

    /**
     * Returns the value of the container element with given name. Same as {@link #getElementValue}.
     *
     * @param name the element name.
     *
     * @return the value or a container constant or <code>null</code> if no element with given name
     *        exists.
     */
    public String get(String name) {
        return getElementValue(name);
    }

    /**
     * Sets the value of the container element with given name. Same as {@link #setElementValue}.
     *
     * @param name the element name.
     *
     * @param value the element value.
     *
     * @return <code>true</code> for success.
     */
    public boolean set(String name, String value) {
        return setElementValue(name, value);
    }

    /**
     * Copies the given source container <code>source</code> to the given <code>target</code>
     * container. Please note that this is not a deep copy. The <code>target</code> containers will
     * contain just references to the respective <code>source</code> elements.
     *
     * @param target the target container.
     *
     * @param source the source container.
     */
    public static void containerCopy(Container target, Container source) throws CollectionException {
        Iterator it = source.getLocalIterator();
        while (it.hasNext() == true) {
            target.setElement((ContainerElement) it.next());
        }
    }

    /**
     * Checks whether the given source container <code>source</code> has a compatible data
     * structure to fill in the given <code>target</code> container. If yes, <code>true</code> is
     * returned.
     *
     * @param source the source container.
     *
     * @param target the target container.
     *
     * @return <code>true</code> for compatible containers.
     */
    public static boolean checkCompatibility(Container source, Container target) {
        boolean delta = true;
        // Source elements matched by a target element are crossed off; any left over make the
        // containers incompatible.
        Map sourceElems = (Map) source.m_elements.clone();

        Iterator it = target.getIterator();
        while (it.hasNext() == true) {
            ContainerElement targetElem = (ContainerElement) it.next();
            ContainerElement sourceElem = source.getElement(targetElem.getName());
            // A target element with no match in the source makes the result false, but the loop
            // keeps running.
            if (sourceElem == null)
                delta = false;
            else {
                delta = delta && ContainerElement.checkCompatibility(sourceElem, targetElem);
                sourceElems.remove(sourceElem.getUniqueName());
            }
        }

        // as a last check, the map containing all remaining element needs to be empty.
        return delta && sourceElems.isEmpty();
    }

    /**
     * Replaces the listeners of the target container with all listeners of the source container.
     *
     * @param source the source container.
     * @param target the target container.
     */
    public static void swapListeners(Container source, Container target) {
        if (source == null || target == null)
            return;

        // Target listeners are cleared first, so after this it has exactly the source listeners,
        // with duplicates removed.
        target.removeAllListeners();
        Iterator it = source.getAllListeners();
        while (it.hasNext() == true) {
            CollectionListener listener = (CollectionListener) it.next();
            target.addListener(listener);
        }
    }



	/**
	 * Returns <code>true</code> if the given object is a container whose elements
	 * are all equal to the elements of this container.
	 */
	public boolean isEquals(Object obj) {
		// The copy holds only local elements, but the other container's iterator includes its
		// parents, so parent elements must match too.
		Hashtable ht = new Hashtable(m_elements);
		if (obj instanceof Container) {
			Container containerToCompare = (Container) obj;
			Iterator itrToCompare = containerToCompare.getIterator();
			ContainerElement containerElementToCompare, containerElement;
			while (itrToCompare.hasNext() == true) {
				containerElementToCompare =
					(ContainerElement) itrToCompare.next();
				containerElement =
					this.getElement(containerElementToCompare.getName());
				if (containerElement == null) {
					return false;
				}
				if (!containerElement.isEquals(containerElementToCompare))
					return false;
				else
					ht.remove(
						containerElementToCompare
							.getName()
							.toUpperCase(
							Locale.ENGLISH));
			}

			if (ht.size() > 0)
				return false;
		} else
			return false;

		return true;
	}
	
	/**
	 * Comparator for container elements. The sort order used is
	 * <code>DESCENDING</code> (the default). It can by changed via the property
	 * <code>sortOrder</code>.<p>
	 * 
	 * The comparison is based on the containers hierachcial relation
	 * 
	 */
	static public class ElementComparator implements Comparator {
		/**
		 * Used to maintain a definition to the ascending sort order.
		 */
		static public final int ASCENDING = -1;

		/**
		 * Used to maintain a definition to the descending sort order.
		 */
		static public final int DESCENDING = 1;
		
		private int sortOrder;
		
		/**
		 * Create a comparator with the default descending sort order.
		 */
		public ElementComparator() {
			this(DESCENDING);
		}

		/**
		 * Creates a comparator with given sort order.
		 * 
		 * @param sortOrder
		 *            the sort order: either <code>ASCENDING</code> or
		 *            <code>DESCENDING</code>
		 */
		public ElementComparator(int sortOrder) {
			setSortOrder(sortOrder);
		}

		/**
		 * Gets the sort order for this comparator.
		 * 
		 * @return the sort order
		 */
		public int getSortOrder() {
			return sortOrder;
		}

		/**
		 * Sets the sort order for this comparator to the given value,
		 * <code>ASCENDING</code> or <code>DESCENDING</code>.
		 * 
		 * @param i
		 *            the new sort order
		 */
		public void setSortOrder(int i) {
			// Values other than ASCENDING and DESCENDING are ignored and the previous order stays.
			if (i == ASCENDING || i == DESCENDING)
				sortOrder = i;
		}

		/**
		 * Compares two container elements
		 * 
		 * @param o1
		 *            first element
		 * @param o2
		 *            second element
		 * @return -1 if o1 less than o2, 0 if equal and 1 if o1 greater than o2 
		 * according to default comparison order (override when using a collator). 
		 */
		public int compare(Object o1, Object o2) {
			if (o1 == null)
				throw new IllegalArgumentException("Unable to compare null to " + o2);
			if (o1 == null && o2 == null)
				return 0;
			ContainerElement elem1 = (ContainerElement) o1;
			ContainerElement elem2 = (ContainerElement) o2;
			Container cont1 = elem1.getOwner();
			Container cont2 = elem2.getOwner();
			// Each element must have an owner; an owner of null on the first element throws, and
			// one on the second fails inside compareTo.
			if (cont1 == null)
				throw new IllegalArgumentException("Unable to compare null to " + cont1);
			int result;
			if (cont1 == null && cont2 == null) {
				result = 0;
			} else {
				result = cont1.compareTo(cont2);
			}
			if (result != 0) {
				// Multiplying by DESCENDING (1) keeps compareTo's sign, so elements of the more
				// derived container come after those of its ancestors.
				return result * sortOrder;
			} else {
				return elem1.compareTo(elem2) * sortOrder;
			}
		}		
	}
}
