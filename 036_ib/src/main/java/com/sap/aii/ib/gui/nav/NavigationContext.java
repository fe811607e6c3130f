package com.sap.aii.ib.gui.nav;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.workspace.WorkspaceLink;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.framework.navigation.tree.INavigationContext;
import com.sap.guid.IGUID;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Navigational context. Basic map with some additional predefined properties.
 */
public class NavigationContext implements Map<Object, Object>, INavigationContext {
	/** Model */
	public static final String THE_MODEL = "the_model";
	/** Used to store dynamic menus */
	public static final String NAVIGATION_CURSOR = "navigationCursor";
	/** tree of ChangeLists. */
	public static final String CHANGELISTS_TREE = "changelists_tree";
	/** Ref to the actual ChangeList (XiHelperXI object) */
	public static final String CHANGELIST = "changelist";
	/** type of Transport list like OUTGOING or INCOMING */
	public static final String TRANSPORTLIST = "transportlist";
	/** transport list (LinkList) */
	public static final String TRANSPORTLIST_LIST = "transportlist_LIST";
	/** The SWCV behind the Transport list. */
	public static final String TRANSPORTLIST_ROOT = "transportlist_ROOT";
	/** list of versions */
	public static final String TRANSPORTLIST_VERSIONS = "transportlist_swcv";
	/** list of objects (proplists) */
	public static final String TRANSPORTLIST_PROPLIST = "transportlist_PROPLIST";
	/** list of available changelists */
	public static final String CHANGELIST_LIST = "changelist_LIST";
	/**
	 * State of ChangeList which may be UNKNOWN, CLOSED, OPEN, LOCKED, ...
	 */
	public static final String CHANGELIST_STATE = "changelist_state";
	/**
	 * The SWCV, needed to refresh the ChangeList Tree.
	 */
	public static final String CHANGELIST_SWCV = "changelist_swcv";
	/**
	 * The Name of the SWCV, needed to set the Text in the Conflict Panel
	 */
	public static final String CHANGELIST_SWCVNAME = "changelist_swcvname";

	public static final String CONFLICTLIST_SWCV = "conflictlist_swcv";
	/** The SWCV, needed to set the Text in the Conflict Panel */
	public static final String CONFLICTLIST = "conflictlist";
	/** Link (sub level) */
	public static final String COMPONENT_LINE = "component_line";
	/** Link id */
	public static final String OVER_WORKSPACES = "over_workspaces";
	/** swc level */
	public static final String COMPONENT = "component";
	/** local/shared ws */
	public static final String WORKSPACE = "workspace";
	/**
	 * for local/shared workspaces. used to show object version IDs relative to
	 * the owning local workspace in the "Repository Workspaces" view
	 */
	public static final String WORKSPACE_LOCAL = "workspace_local";
	public static final String SUB_SWCLEVEL = "subSWCLevel";
	public static final String NAMESPACE = "namespace";
	public static final String VIRTUAL_FOLDER = "virtualFolder";
	public static final String PARENTFOLDER = "parentFolder";
	/**
	 * Used to handle the coding party node. Interface Objects are stored in
	 * there (physical) parent folder
	 */
	public static final String IMPORTED_OBJECTS =
		"imported_objects";

	/**
	 * navigation area: either IntegrationBuilder.REPOSITORY_AREA,
	 * IntegrationBuilder.DIRECTORY_AREA or IntegrationBuilder.COCKPIT_AREA
	 */
	public static final String NAVIGATION_AREA = "navigation_area";
	/**
	 * underlying navigation area: either IntegrationBuilder.REPOSITORY_AREA or
	 * IntegrationBuilder.DIRECTORY_AREA - only relevant if NAVIGATION_AREA is
	 * COCKPIT_AREA
	 */
	public static final String UNDERLYING_AREA = "underlying_area";

	/** Represents the "type" of the node */
	public static final String TYPE = "type_id";
	/**
	 * Used to inject objects into for example the graph
	 */
	public static final String AKH_NODE = "akh_node";

	/** Holds either a Principal or a dPrincipal object */
	public static final String USER = "user";

	/** Holds the coding party node (-> DirProcess). */
	public static final String DIRPROCESS = "dirprocess";
	/** Hold the type of the Coding Party */
	public static final String DIRPROCESS_TYPE = "dirprocess_type";

	/** Holds a Party object */
	public static final String PARTY = "party";
	/** Holds a System object */
	public static final String SERVICE = "service";
	/** Holds the directory Service Interface object. */
	public static final String INTERFACE = "interface";
	/**
	 * Holds the namespace (String) of an INTERFACE xitem (may be null when
	 * double clicking on neutral interface).
	 */
	public static final String INTERFACE_NAMESPACE = "interfaceNs";
	/** Service without party */
	public static final String BUSINESSSERVICE = "businessservice";
	/** Sap or Bapi System */
	public static final String BUSINESSSYSTEM = "businesssystem";
	/**
	 * directory
	 */
	public static final String DIRECTORY_VIEW = "directoryview";

	/** holds a TreeLevelProducer */
	public static final String TREELEVELPRODUCER = "treelevelproducer";
	/**
	 * Represents a group of TreeLevelProducers. See GroupListTlp
	 */
	public static final String GROUPLISTTLP = "grouplisttlp";

  public static final String NAVIGATIONCONTEXT = "navigationcontext";

	public static final String DECLARED_VISIBLE_TYPES = "declaredVisibleTypes";

	/**
	 * Represents a folder (containing other folders) and items offered by a
	 * groupListTlp.
	 */
	public static final String FOLDERLISTTLP = "folderListTlp";
	/** Represents a folder */
	public static final String SHOWN_TYPES = "shownTypes";

	/** Where all kinds of searches are done */
	public static final String SEARCH_FOLDER_ROOT_NODE = "typeSearchFolder";
	/** A folder in the search tree root */
	public static final String SEARCH_FOLDER = "searchFolder";
	/** Signals that the current context object is the tree root. */
	public static final String CONTEXT_OBJECT_ROOT_NODE = "typeContextObject";

	// -------------------------------------------------------------------------

	/** Represents an empty context */
	public static final NavigationContext EMPTY_CONTEXT =
		new NavigationContext();

	/*
	 * Map which keeps the respective constants for certain treelevelproducers
	 */
	// -------------------------------------------------------------------------
	/** Contains objectTypes mapped to context keys */
	public static final Map<XiTypeId, Object> CONTEXT_KEY_MAP =
		new HashMap<>();

	static {
		// Maps a tree object type to the context key its tree level producers store under.
		CONTEXT_KEY_MAP.put(XiTypeId.NAMESPACE, NAMESPACE);
		CONTEXT_KEY_MAP.put(XiTypeId.VIRTUAL_FOLDER, VIRTUAL_FOLDER);
	}

	/**
	 * Fixed serial version; change it only when the serialised form changes incompatibly.
	 */
	private static final long serialVersionUID = 42L;
	private static final Logger log =
		Logger.getLogger(NavigationContext.class.getName());

	private Map<Object, Object> myMap;

	// -------------------------------------------------------------------------
	/**
	 * Constructor, wraps a new map
	 */
	public NavigationContext() {
		// The wrapped map starts empty; getMyMap still recreates it lazily, so every accessor
		// tolerates a null field.
		this.setMyMap(new HashMap<Object, Object>());
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// Statics
	// ////////////////////////////////////////////////////////////////////////////////
	/**
	 * merges the two maps
	 * 
	 * @param aContext NavigationContext 1st context
	 * @param bCOntext NavigationContext 2nd context
	 * @return merged map
	 */
	public static final NavigationContext getMergedContext(
		NavigationContext aContext,
		NavigationContext bCOntext) {
		// The result is a new context; neither argument is changed, but values are shared, not
		// copied.
		NavigationContext mergedContext;
		// -------------------------------------------------
		mergedContext = new NavigationContext();
		// Order matters: entries of bCOntext are put last, so on a duplicate key its value wins
		// over aContext's.
		mergedContext.putAll(aContext);
		// Passing null for either context throws from putAll; add() is the null-tolerant way to
		// merge.
		mergedContext.putAll(bCOntext);
		return mergedContext;
	}

	// -------------------------------------------------------------------------
	/**
	 * determines the version context from the given link
	 * 
	 * @param swcLink 
	 * @return the context object
	 */
	public static VersionContext getVersionContext(Link swcLink) {
		try {
			// Workspace links take the workspace path; any other link is resolved by its SWC and
			// SP.
			if (swcLink instanceof WorkspaceLink) {
				return VersionContext.Factory.getWorkspaceInstance(
					((WorkspaceLink) swcLink).getWorkspaceId());
			}
			else {
				IGUID swcGUID = swcLink.getSwc();
				int sp = swcLink.getSP();

				// Version contexts built here always span all users' changelists.
				return VersionContext.Factory.getSwcInstance(
					swcGUID,
					sp,
					CLContext.ALL_USER_CHANGELISTS);
			}
		}
		catch (Exception e) {
			log.error("IBF.clntlib.000453",
				"Could not initialize versionContext",
				e);
			return null;
		}

	}

	// /////////////////////////////////////////////////////////////////////////////////
	// public statics
	// /////////////////////////////////////////////////////////////////////////////////

	/**
	 * Extract the user data from a tree node
	 * 
	 * @param node IHierarchyNode tree node
	 * @return NavigationContext node data
	 */
	public static NavigationContext getContext(IHierarchyNode node) {
		// Throws ClassCastException if the node holds a context of another type.
		NavigationContext result = (NavigationContext) node.getContext();
		// -------------------------------------------------
		if (result == null) {
			result = new NavigationContext();
		}
		// The context is written back even when it already existed, so a fresh empty one is
		// attached to the node and later reads see the same instance.
		node.setContext(result);
		return result;
	}


	// /////////////////////////////////////////////////////////////////////////////////
	// proprietary methods
	// /////////////////////////////////////////////////////////////////////////////////

	/**
	 * implements INavigationContext.add( NavigationContext context)
	 * 
	 * @param context
	 *          NavigationContext added context
	 * @return NavigationContext
	 */
	public NavigationContext add(NavigationContext context) {
		// A null argument is ignored; existing keys are overwritten by the added context's values.
		if (context != null) {
			this.getMyMap().putAll(context);
		}
		// Returns this to allow chained adds.
		return this;
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// MAP interface -> delegates to a wrapped map
	// /////////////////////////////////////////////////////////////////////////////////

	/**
	 * see java.util.Map
	 * 
	 * @return int
	 */
	public int size() {
		return this.getMyMap().size();
	}

	// -------------------------------------------------------------------------
	/**
	 * see java.util.Map implementation
	 * 
	 * @return boolean
	 */
	public boolean isEmpty() {
		return this.getMyMap().isEmpty();
	}

	// -------------------------------------------------------------------------
	/**
	 * see java.util.Map implementation
	 * @param key 
	 * @return boolean
	 */
	public boolean containsKey(Object key) {
		return this.getMyMap().containsKey(key);
	}

	// -------------------------------------------------------------------------
	/**
	 * see java.util.Map implementation
	 * @param value 
	 * @return boolean
	 */
	public boolean containsValue(Object value) {
		return this.getMyMap().containsValue(value);
	}

	// -------------------------------------------------------------------------
	/**
	 * see java.util.Map implementation
	 * 
	 * @return Object
	 */
	public Object get(Object key) {
		return this.getMyMap().get(key);
	}

	// -------------------------------------------------------------------------
	/**
	 * see java.util.Map implementation
	 * 
	 * @param key 
	 * @param value
	 * @return Object
	 */
	public Object put(Object key, Object value) {
		return this.getMyMap().put(key, value);
	}

	// -------------------------------------------------------------------------
	/**
	 * see java.util.Map implementation
	 * 
	 * @param key 
	 * @return Object
	 */
	public Object remove(Object key) {
		return this.getMyMap().remove(key);
	}

	// -------------------------------------------------------------------------
	/**
	 * see java.util.Map implementation
	 * 
	 * @param t
	 */
	public void putAll(Map<? extends Object, ? extends Object> t) {
		this.getMyMap().putAll(t);
	}

	// -------------------------------------------------------------------------
	/**
	 * see java.util.Map implementation
	 */
	public void clear() {
		this.getMyMap().clear();
	}

	// -------------------------------------------------------------------------
	/**
	 * see java.util.Map implementation
	 * 
	 * @return Set
	 */
	public Set<Object> keySet() {
		// The returned views are live views of the wrapped map, so changes through them change
		// this context.
		return this.getMyMap().keySet();
	}

	// -------------------------------------------------------------------------
	/**
	 * see java.util.Map implementation
	 * 
	 * @return Collection
	 */
	public Collection<Object> values() {
		return this.getMyMap().values();
	}

	// -------------------------------------------------------------------------
	/**
	 * see java.util.Map implementation
	 * 
	 * @return Set
	 */
	public Set<Map.Entry<Object, Object>> entrySet() {
		return this.getMyMap().entrySet();
	}

	// -------------------------------------------------------------------------
	/**
	 * Used in the constructors
	 * @param myMap 
	 */
	private void setMyMap(Map<Object, Object> myMap) {
		this.myMap = myMap;
	}

	// -------------------------------------------------------------------------
	/**
	 * 
	 * @return Map
	 */
	private Map<Object, Object> getMyMap() {
		// Lazily guards against a null map, for instance after deserialisation without the
		// constructor having run.
		if (myMap == null) {
			myMap = new HashMap<>();
		}
		return myMap;
	}

	// -------------------------------------------------------------------------
	/**
	 * 
	 * @return NavigationContext
	 */
	public NavigationContext getClone() {
		return (NavigationContext) this.clone();
	}

	/**
	 * creates a new NavigationContext containing the same properties as the
	 * original
	 * 
	 * @return NavigationContext clone
	 */
	public Object clone() {
		// Merging with the shared empty context yields a shallow copy: a new map holding the same
		// key and value objects.
		return NavigationContext.getMergedContext(this, NavigationContext.EMPTY_CONTEXT);
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// Object interface
	// ////////////////////////////////////////////////////////////////////////////////
  @Override
  public int hashCode()
  {
    // Reads the field directly; unlike equals it does not go through getMyMap, so a null map here
    // throws.
    return myMap.hashCode();
  }
  
	/**
	 * 
	 * @param otherContext 
	 * @return boolean
	 */
	public boolean equals(Object otherContext) {
		// Equality compares only the wrapped maps, so two contexts with equal entries are equal.
		if (otherContext instanceof NavigationContext) {
			return this.getMyMap().equals(((NavigationContext) otherContext).getMyMap());
		} else {
			return false;
		}
	}
}
