package com.sap.aii.utilxi.swing.framework.navigation.tree;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.navigation.core.DomainEvent;
import com.sap.aii.utilxi.swing.framework.navigation.core.IDomainEvent;
import com.sap.aii.utilxi.swing.framework.navigation.core.IDomainItem;
import com.sap.aii.utilxi.swing.framework.navigation.core.IParameterizedDomain;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.event.EventListenerList;

/**
 * A hierarchy model builds up a tree from user defined objects.<br>
 * You may simply translate source objects to nodes - filter, sort, create new structures,
 * according to your needs.<br>
 * The tree model is the source for GUI trees, navigation bars and menus.<br>
 * Subclasses implement 'getChildren(IHierarchyNode)' to connect the model to their data source.<br><br>
 * Trees created with this model should be lazy, i.e. subtrees are retrieved on demand.<br><br>
 * This implementation creates an artificial root node in 'initSource()'.
 */
public abstract class AbstractHierarchyModel implements IHierarchyModel, ILevelPluggable, ILevelCache, IParameterizedDomain {
	protected Logger log = Logger.getLogger(AbstractHierarchyModel.class.getName());
	/** Generic parameter value - can be used to configure the related model regarding internals of the model 
	 * (e.g. to specify the structure to be retrieved) */
	private Object parameter = null;
	/** Root node of the tree, created by 'initSource()' */
	private IHierarchyNode root = null;
	private EventListenerList listenerList = null;
	/** The PropertyChangeSupport object is used to notify listeners about parameter changes */
	private PropertyChangeSupport propertyChangeSupport = null;
	/** Registered level providers by id, see ILevelPluggable */
	private HashMap<String, ILevelProvider> levelPlugins;
	/** Collection of caches, for more details see ILevelCache */
	private Map<Object, Map<Object, ILevelProvider>> levelCaches;

	/**
	 * The constructor calls initSource(), which is overridable, so a subclass override runs before
	 * that subclass's own field initializers and constructor body.
	 */
	public AbstractHierarchyModel() {
		initSource();
	}
	/**
	 * specifies the artificial root node of this model
	 */	
	public void initSource() {
		PresentationSet pSet = new PresentationSet(null, "MyRoot", null);
		setRoot( new DefaultHierarchyNode(this, null, pSet, null, null, false) );
	}
	public void itemsAdded(Collection items) {
		// by default all additional items are treated as changed items
		itemsChanged(items);
	}
	public void itemsRemoved(Collection items) {
		// by default all removed items are treated as changed items
		itemsChanged(items);
	}
	/**
	 * Fires an event for every given item to all registered model listeners; items which are neither
	 * domain items nor domain events cause a refresh of the whole structure.
	 * @param items the changed items
	 */
	public void itemsChanged(Collection items) {
		// A null collection throws NullPointerException here; an empty collection fires nothing.
		for (Iterator it = items.iterator(); it.hasNext();) {
			Object actItem = it.next();
			if (actItem instanceof IDomainItem) {
				IDomainItem item = (IDomainItem) actItem;
				// Domain items are wrapped in an event with type 3, the same code nodeChanged
				// uses; type 4 is used for structure changes.
				fireModelEvent(new DomainEvent(item, 3));
			} else if (actItem instanceof DomainEvent) {
				DomainEvent evt = (DomainEvent) actItem;
				fireModelEvent(evt);
			} else {
				// Each unrecognized item fires its own full refresh, so a collection holding
				// several such items refreshes the whole structure several times.
				log.warning("Frameworkevent doesn't supply a valid item, so refreshing all");
				nodeStructureChanged(null);
			}
		}
	}
	public void setParameter(Object param) {
		Object old = getParameter();
		this.parameter = param;
		// PropertyChangeSupport skips the event when old and new are equal and non-null, so
		// setting the same parameter twice notifies only once.
		getPropertyChangeSupport().firePropertyChange("parameter.changed", old, param);
	}
	public Object getParameter() {
		return parameter;
	}
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		getPropertyChangeSupport().addPropertyChangeListener(listener);
	}
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		getPropertyChangeSupport().removePropertyChangeListener(listener);
	}
	public void nodeChanged(IHierarchyNode node) {
		// A null node is silently ignored here, whereas nodeStructureChanged passes null on and it
		// is used as the whole-structure refresh.
		if( node != null ) {
			fireModelEvent( new HierarchyModelEvent(node, 3));
		}
	}
	public void nodeStructureChanged(IHierarchyNode node) {
		fireModelEvent(new HierarchyModelEvent(node, 4));
	}
	public IHierarchyNode getRoot() {
		return root;
	}
	/**
	 * Specifies the artificial root node of the model.
	 * @param root the new artificial root node of the model
	 */
	public void setRoot(IHierarchyNode root) {
		this.root = root;
	}
	/**
	 * allows to register an IHierarchyModelListener
	 * @param l a reference to any IHierarchyModelListener instance
	 */
	public void addModelListener(IHierarchyModelListener l) {
		getListenerList().add(IHierarchyModelListener.class, l);
	}
	/**
	 * allows to deregister an IHierarchyModelListener
	 * @param l a reference to any IHierarchyModelListener instance
	 */
	public void removeModelListener(IHierarchyModelListener l) {
		getListenerList().remove(IHierarchyModelListener.class, l);
	}
	/**
	 * Retrieves the children of the given node.
	 * The structures may be created on demand (lazy instantiation of subtrees)
	 * @param node the parent node
	 * @return the children of the given node
	 * @throws Exception is thrown in any case of error
	 */
	abstract public IHierarchyNode[] getChildren( IHierarchyNode node ) throws Exception;
	/**
	 * EventListenerList stores pairs of class and listener, so the loop steps by two: even index
	 * is the class, odd index is the listener.
	 */
	protected void fireModelEvent( IDomainEvent evt ) {
		 // Guaranteed to return a non-null array
		Object[] listeners = getListenerList().getListenerList();
		// Process the listeners last to first, notifying those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == IHierarchyModelListener.class) {
				((IHierarchyModelListener) listeners[i + 1]).domainChanged(evt);
			}
		}
	}
	/**
	 * This method re-instantiates the artificial root node.
	 */
	public void refresh( ) {
		// initSource() replaces the root, so listeners must re-read getRoot() after this event;
		// any nodes they hold still belong to the old tree.
		try {
			this.initSource();
		} catch (Exception ex) {
			log.error("IBF.lib_gui.000450", "Cannot initialize navigation model", ex);
		}
		// The event fires even when initSource() failed, in which case getRoot() still returns the
		// previous root.
		fireModelEvent( new HierarchyModelEvent(getRoot(), 4) );		
	}
	
	
	protected PropertyChangeSupport getPropertyChangeSupport() {
		if( propertyChangeSupport == null ) {
			propertyChangeSupport = new PropertyChangeSupport(this);
		}
		return propertyChangeSupport;
	}
	
	
	protected EventListenerList getListenerList() {
		if( listenerList == null ) {
			listenerList = new EventListenerList();
		}
		return listenerList;
	}
	// #################################################################################################
	// ##                          Start of implementation of ILevelPluggable                         ##
	// #################################################################################################
	private Map<String, ILevelProvider> getLevelPlugs() {
		if (levelPlugins == null) {
			levelPlugins = new HashMap<String, ILevelProvider>();
		}
		return levelPlugins;
	}
	public void addPluggable(String id, ILevelProvider provider) {
		getLevelPlugs().put(id, provider);
	}
	public void removePluggable(String id) {
		getLevelPlugs().remove(id);
	}
	public void removeAllPluggables() {
		getLevelPlugs().clear();
	}
	public ILevelProvider getPluggable(String id){
       return 	getLevelPlugs().get(id);
    }
	// #################################################################################################
	// ##                            Start of implementation of ILevelCache                           ##
	// #################################################################################################
	/* Caches map a level id to a map from parent objects to the ILevelProvider implementations
	 * responsible for them. A level which is enabled but not yet filled is mapped to null. */
	private Map<Object, Map<Object, ILevelProvider>> getLevelCaches() {
		if (levelCaches == null) {
			levelCaches = new HashMap<Object, Map<Object, ILevelProvider>>();
		}
		return levelCaches;
	}
	/**
	 * @see ILevelCache#isLevelCacheEnabled(String)
	 */
	public boolean isLevelCacheEnabled(String id) {
		// Only the key is checked, so a level enabled with a null placeholder already counts as
		// enabled.
		return id == null ? false : getLevelCaches().containsKey(id);
	}
	/**
	 * @see ILevelCache#setLevelCache(String, Object, ILevelProvider)
	 */
	public void setLevelCache(String id, Object parent, ILevelProvider provider) {
		if (id != null) {
			// A level that is enabled but still holds the null placeholder is filled in here;
			// calling this also enables a level that was never enabled.
			Map<Object, ILevelProvider> detailedMap = getLevelCaches().get(id);
			if (detailedMap == null) {
				detailedMap = new HashMap<Object, ILevelProvider>();
				getLevelCaches().put(id, detailedMap);
			}
			detailedMap.put(parent, provider);
		}
	}
	/**
	 * @see ILevelCache#setLevelCacheEnabled(String, boolean)
	 */
	public void setLevelCacheEnabled(String id, boolean enabled) {
		if (id != null) {
			if (enabled) {
				// Mark the level cache as enabled, but only if it is not already active
				if (!isLevelCacheEnabled(id)) {
					getLevelCaches().put(id, null);
				}
			} else {
				getLevelCaches().remove(id);
			}
		}
	}
	/**
	 * @see ILevelCache#getLevelCache(String, Object)
	 */
	public ILevelProvider getLevelCache(String id, Object parent) {
		Map<Object, ILevelProvider> detailedMap = id == null ? null : getLevelCaches().get(id);
		// Returns null both for a disabled level and for an enabled level with no entry for this
		// parent, so callers cannot tell the two apart.
		return detailedMap == null ? null : detailedMap.get(parent);
	}
	public void removeLevelCache(String id) {
		if (id != null) {
			getLevelCaches().remove(id);
		}
	}
	public void removeAllLevelCache() {
		// The map is recreated lazily by getLevelCaches(), so clearing by dropping the reference
		// is enough.
		levelCaches = null;
	}
}
