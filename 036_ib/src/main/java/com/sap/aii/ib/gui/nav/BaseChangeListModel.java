/*
 * Builds the navigation tree model for change lists and transport lists, with one fixed root, a
 * level of user nodes, a level of state nodes per user, and the lists' object versions as leaves.
 * Each level keeps its filter values in a NavigationContext: the user node stores "user", and the
 * state node adds "changelist_state". Deeper levels read these keys to build change list and
 * transport queries. The filter settings come from a BaseChangelistResource taken from the model
 * parameter. Comparators chosen from the resource's sort setting decide how list items are
 * ordered. getDomainItems flattens tree objects into domain keys so that refreshes can be matched
 * to nodes.
 */
package com.sap.aii.ib.gui.nav;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.TransportListLink;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.VoLink;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiKeyImpl;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.transport.gen.TransportServiceProvider;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.ChangelistSearchFilter;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.clmgmt.XiServerItemChangelistData;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryService;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.query.QueryServiceProvider;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.transport.api.constants.TransportDirection;
import com.sap.aii.ib.core.transport.api.constants.TransportType;
import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;
import com.sap.aii.ib.core.transport.api.transportInfo.TpState;
import com.sap.aii.ib.core.transport.api.transportInfo.TransportinfoSearchFilter;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.virtualobjects.ChangeListLink;
import com.sap.aii.ib.gui.virtualobjects.TransportListLinkUtil;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.navigation.core.IDomainItem;
import com.sap.aii.utilxi.swing.framework.navigation.core.IDomainProxy;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemInplaceManipulationService;
import com.sap.aii.utilxi.swing.framework.navigation.tree.AbstractHierarchyModel;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.guid.IGUID;

import java.lang.reflect.Array;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Platform and component independent change list model.
 * 
 */
public abstract class BaseChangeListModel extends AbstractHierarchyModel 
    implements IDomainProxy
{
    /**
     * Shared by every instance; getDomainItems uses it to warn when an object cannot be turned
     * into a domain key.
     */
    protected static final Logger log = Logger.getLogger(BaseChangeListModel.class.getName());
        
    /**
     * Prefix joined to every resource bundle key this class looks up, such as the
     * "FINAL_ALL_USERS" label or the user label and tooltip keys.
     */
    protected static final String RB = "com.sap.aii.ib.gui.nav.rb_nav.";
    
    /**
     * Set by initSource or refresh(String), or filled lazily by getCurrentUserName. It falls back
     * to "?" when the session reports no user, so later equals checks never see null from that
     * source.
     */
    private String currentUserName;
    
    protected VersionContext context;
    
    /**
     * Cached by getChanglistResource from the model parameter; it holds the state filters, the
     * selected user and the sort setting.
     */
    protected BaseChangelistResource resource;
    
    /**
     * Localized label for the "all users" choice. It also serves as the user name inside the
     * placeholder's key.
     */
    public static final String ALL_USERS = BabelMessage.createString(RB + "FINAL_ALL_USERS", new Object[0]);
    
    /**
     * Sentinel user item whose key element is the ALL_USERS label. getUsers compares the selected
     * user name against it to decide whether to list every owner. UserItem.compareTo always sorts
     * it first.
     */
    public static final UserItem ALL_USER_PLACEHOLDER = new UserItem(new PresentationSet(null, ALL_USERS, null, true, false), 
                       new VoLink(XiKeyImpl.getInstance(XiTypeId.USER, new String[] { ALL_USERS })));
    
    /**
     * User node data object whose only key element is the user name. Sorting puts the all-users
     * placeholder ahead of every other user.
     */
    public static class UserItem extends XiItem {

        public UserItem(PresentationSet pSet, Link link) {
            super(pSet, link, link.getTypeId(), null, null);
        }
        
        /**
         * Compares by identity against ALL_USER_PLACEHOLDER before deferring to XiItem ordering,
         * so the placeholder wins against any other UserItem. For example, sorting [bob,
         * placeholder, alice] gives the placeholder first, then the usual XiItem order for the
         * others. Non-UserItem arguments go straight to the superclass.
         */
        public int compareTo(Object o) {
            if (o instanceof UserItem) {
                if (this == o) {
                    return 0;
                } 
                if (this == ALL_USER_PLACEHOLDER) {
                    return -1;
                }
                if (o == ALL_USER_PLACEHOLDER) {
                    return 1;
                }
            }
            return super.compareTo(o);
        }

        public String getUserName() {
            // The key is built by createUserItem or the placeholder with a single element, so
            // element 0 is the user name.
            return this.getLink().getKey().getKeyElement(0);
        }
        
        public String toString() {
            return this.getUserName();
        }
        
    }
        
    /**
     * Must run before the tree is shown: it caches the session user and installs the single dummy
     * root. Every user node built later hangs under that root.
     */
    public void initSource() {
        this.currentUserName = SessionInformation.getInstance().getUserName();
        if (this.currentUserName == null) {
            this.currentUserName = "?";
        }
        
        // always fixed one root
        XiItem dummyItem = new XiItem(new PresentationSet(XiIcons.SAP, "DummyRoot", ""), null, null, null, null); 
        // The root carries no link, so getDomainItems on it yields the fallback virtual folder key
        // rather than a real object key.
        HierarchyNode newRoot = new HierarchyNode(this, null, dummyItem, null, false);
        
        // Stores the model itself under "the_model" so that code holding only a node can reach
        // this model.
        NavigationContext c = new NavigationContext();
        c.put("the_model", this);
        newRoot.setContext(c);
        super.setRoot(newRoot);
    }

    /**
     * Recursively maps a tree object to domain keys used to match refreshed nodes. A List is
     * flattened element by element. An XiItem maps through its link, and a node through its data
     * object. A key or link becomes a single XiDomainItem. In-place manipulation services yield an
     * empty array because those objects are refreshed directly. Anything else, null included, logs
     * a warning and becomes one VIRTUAL_FOLDER key named after its class or "<unknown>". For
     * example, a list of two XiItems gives two domain items.
     */
    public IDomainItem[] getDomainItems(Object ob) {
        IDomainItem[] result = new IDomainItem[0];
        // The order of the instanceof checks matters: an object matching more than one type takes
        // the first branch that fits.
        if (ob instanceof List) {
            List l = (List) ob;
            List tmpRes = new ArrayList();
            for (Iterator iter = l.iterator(); iter.hasNext();) {
                Object element = iter.next();
                IDomainItem[] d = getDomainItems(element);
                tmpRes.addAll(Arrays.asList(d));
            }
            result = (IDomainItem[]) tmpRes.toArray(new IDomainItem[0]);
        } else if (ob instanceof XiKey) {
            result = new IDomainItem[] { new XiDomainItem((XiKey) ob)};
        } else if (ob instanceof Link) {
            result = new IDomainItem[] { new XiDomainItem((Link) ob)};
        } else if (ob instanceof XiItem) {
            result = getDomainItems(((XiItem) ob).getLink()); 
        } else if (ob instanceof IHierarchyNode) {
            result = getDomainItems(((IHierarchyNode) ob).getDataObject());    
        /* this object does not support domain model computation. Instead the node/object
         * itself is refreshed   
         */    
        } else if (ob instanceof ItemInplaceManipulationService) {
            return result;
        } else {
            String className = "<unknown>";
            if (ob != null) {
                className = ob.getClass().getName();
            }
            log.warning("Reduced efficiency in tree refresh, because IDomainItems are not computable " + className);
            result = new IDomainItem[] { new XiDomainItem(XiKey.getInstance(XiTypeId.VIRTUAL_FOLDER, new String[] { className }))};
        }
        return result;
    }
  
    /**
     * Ignores which item changed and asks for a structure change with a null node, so the whole
     * tree is rebuilt.
     */
    public void itemChanged(Object item) {
        this.nodeStructureChanged(null);    // redo all of the tree since logically changed
    }    
    
    public void itemAdded(Object item) {
        this.nodeStructureChanged(null);    // redo all of the tree since logically changed
    } 
    
    /**
     * Lazy variant of the lookup in initSource, so callers get a name even if initSource has not
     * run. It uses the same "?" fallback.
     */
    protected String getCurrentUserName() {
        if (this.currentUserName == null) {
            this.currentUserName = SessionInformation.getInstance().getUserName();
            if (this.currentUserName == null) {
                this.currentUserName = "?";
            }
        }
        return this.currentUserName;
    }
    
    /**
     * This class supplies no children itself; the protected helpers below build the user, state
     * and content levels.
     */
    public IHierarchyNode[] getChildren(IHierarchyNode parent) throws InterruptedException {
        return new IHierarchyNode[] {};
    }

    /**
     * If all changelists contained in database should be selected the state filter is NOT used.     
     * 
     * @return All change list owners.
     */
    public UserItem[] getAllUser() {
        // Convenience overload that ignores the state filters and adds the current user as well.
        return this.getAllUser(false);
    }
    
    /**
     * @param stateFilterOn
     * @return The array of all changelist owners.
     */
    public UserItem[] getAllUser(boolean stateFilterOn) {
        // Gathers owners of change lists and of export transports into a set, so a user who owns
        // both appears once. The set's iteration order is unspecified, so the result order does
        // not follow the query order.
        Set ownerSet = new HashSet();

        String[] clOwners;

        // With the state filter on, change list owners are only queried when at least one state is
        // enabled in the resource. Otherwise the change list part contributes no owners.
        if (stateFilterOn) {
            ChangelistSearchFilter basicFilter = new ChangelistSearchFilter();
            addStateFilter(basicFilter);
            if (basicFilter.getStateFilter().length > 0) {
                clOwners = ChangeListLink.getChangeListOwners(basicFilter);
            } else {
                // no change list states are selected. This is an error since at least one 
                // change list state must be selected.
                // changelist related users are skipped in ownerSet
                clOwners = new String[0];
            }
            ownerSet.addAll(Arrays.asList(clOwners));
        } else {
            // Without the filter, change list owners of every state are read.
            clOwners = ChangeListLink.getChangeListOwners((EChangeListState) null);
            ownerSet.addAll(Arrays.asList(clOwners));
        }
        // Yields between the remote owner queries so other threads, such as the UI, can run.
        Thread.yield();

        // transport related users; with the state filter on only if active lists are enabled

        if (stateFilterOn) {
            // Under the state filter, transport owners count only when active lists are enabled.
            // Both branches query export transports of the two CMS and two CTS types.
            if (getChanglistResource().isEnabledActive()) {
                TransportinfoSearchFilter basicFilter = new TransportinfoSearchFilter();
                basicFilter.setTransportDirectionFilter(TransportDirection.EXPORT_MODE);
                basicFilter.setTransportTypeFilter(new TransportType[] {
                        TransportType.CMS_NOTIFICATION, TransportType.CMS_TRANSPORT, TransportType.CTS_NOTIFICATION,
                        TransportType.CTS_TRANSPORT });
                String[] tlOwners = TransportListLinkUtil.getTransportOwners(basicFilter);
                ownerSet.addAll(Arrays.asList(tlOwners));
            }
        } else {
            TransportinfoSearchFilter basicFilter = new TransportinfoSearchFilter();
            basicFilter.setTransportDirectionFilter(TransportDirection.EXPORT_MODE);
            basicFilter.setTransportTypeFilter(new TransportType[] {
                    TransportType.CMS_NOTIFICATION, TransportType.CMS_TRANSPORT, TransportType.CTS_NOTIFICATION,
                    TransportType.CTS_TRANSPORT });
            String[] tlOwners = TransportListLinkUtil.getTransportOwners(basicFilter);
            ownerSet.addAll(Arrays.asList(tlOwners));
        }
        Thread.yield();

        // Copies the deduplicated owners into an array; its length fixes the size of the result
        // below.
        String[] owners = new String[ownerSet.size()];
        ownerSet.toArray(owners);

        // Don't add the current user if state filter is on, otherwise delay update of 
        // the navigation tree (IB UI) will occur due to long lasting XiItem instantiation
        // regarding all item versions of all items beloging to all change lists
        // for some uses this significantly decreases navigation tree presentation performance!
        boolean addCurrentUser = false;
        // Only the unfiltered call can add the current user, and only when no owner already has
        // that name.
        if (!stateFilterOn) {
            // only need to add current user, if all change lists should be selected
            addCurrentUser = true; // assumption
            // check if current user is already contained in ownerSet
            for (int i = 0; i < owners.length; i++) {
                if (owners[i].equals(this.getCurrentUserName())) {
                    addCurrentUser = false;
                    break;
                }
            }
        }
        // When the current user is added, it takes slot 0 and the owners shift by one. For
        // example, owners {a, b} with current user c give [c, a, b], length 3. With the filter on,
        // or if c is already an owner, the result has length 2.
        int start = 0;
        int resultLength = owners.length;
        if (addCurrentUser) {
            resultLength++;
        }
        UserItem[] result = new UserItem[resultLength];

        if (addCurrentUser) {
            start = 1;
            result[0] = createUserItem(this.getCurrentUserName());
        }
        
        for (int i = start; i < owners.length + start; i++) {
            result[i] = createUserItem(owners[i - start]);
        }
        
        return result;
    }

    /**
     * Maps the resource's check boxes to change list states: open gives OPEN, processed gives
     * PROCESSED, and active gives SUBMITTED. If no box is set, no state is added, which getAllUser
     * checks through getStateFilter().length.
     */
    protected void addStateFilter(ChangelistSearchFilter basicFilter) {
        if (getChanglistResource().isEnabledOpen()) {
            basicFilter.addStateFilter(EChangeListState.OPEN);
        }
        if (getChanglistResource().isEnabledProcessed()) {
            basicFilter.addStateFilter(EChangeListState.PROCESSED);
        }
        if (getChanglistResource().isEnabledActive()) {
            basicFilter.addStateFilter(EChangeListState.SUBMITTED);
        }
    }

    /**
     * Maps the resource's check boxes to transport states. Processed adds exported, imported and
     * notification cancelled. Active adds export failed and waiting for export. These match the
     * states getStateLevel tests when deciding which state nodes to show.
     */
    protected void addStateFilter(TransportinfoSearchFilter basicFilter) {
        ArrayList filterStates = new ArrayList();
        
        if (getChanglistResource().isEnabledActive()) {
            basicFilter.setTpStateFilter(TpState.STATE_DUMMY_OPEN);
        }
        if (getChanglistResource().isEnabledProcessed()) {
            filterStates.add(TpState.STATE_EXPORTED);
            filterStates.add(TpState.STATE_IMPORTED);
            filterStates.add(TpState.STATE_NOTIFICATION_CANCELLED);
        }
        if (getChanglistResource().isEnabledActive()) {
            filterStates.add(TpState.STATE_EXPORT_FAILED);
            filterStates.add(TpState.STATE_WAITING_FOR_EXPORT);
        }

        // The collected list is written as the state filter in one call; with no box set the array
        // is empty.
        TpState[] tpListStates = new TpState[filterStates.size()];
        filterStates.toArray(tpListStates);
        basicFilter.setTpStateFilter(tpListStates);
    }

    /**
     * Replaces the cached user name before refreshing, so the user-dependent nodes are rebuilt for
     * the new name.
     */
    public void refresh(String currentUserName) {
        this.currentUserName = currentUserName;
        refresh();
    }
    
    /**
     * @return the filter definitions selected.
     */
    public BaseChangelistResource getChanglistResource() {
        // Caches the model parameter only if it is a BaseChangelistResource. Otherwise it returns
        // null, and each later call tries again. Most helpers here dereference the result
        // directly, so they need such a parameter to be set.
        if (resource == null) {
            Object o = getParameter();
            if (o instanceof BaseChangelistResource) {
                resource = (BaseChangelistResource) o;
            }
        }
        return resource;
    }
    
    /**
     * The resource's selected user wins. With none selected, the current session user is used, so
     * the tree defaults to the user's own lists.
     */
    protected String getSelectedUser() {
        String selectedUser = getChanglistResource().getUser();
        if (selectedUser == null) {
            selectedUser = this.getCurrentUserName();
        }
        return selectedUser;
    }
    
    /**
     * Builds the user level under the root. A concrete selection gives exactly one node. Selecting
     * the placeholder label, or having no user at all, lists all owners under the state filters.
     * Each node's context stores "user", which getStateLevel and queryLinks read back.
     */
    protected IHierarchyNode[] getUsers() {
        IHierarchyNode[] result = new HierarchyNode[0];
        
        String selectedUser = this.getSelectedUser();
        UserItem[] owners = null;
        // The comparison is against the placeholder's key element, the localized ALL_USERS text,
        // so a real user with that exact name would be treated as all users.
        if (selectedUser != null && !selectedUser.equals(ALL_USER_PLACEHOLDER.getUserName())) {
            owners = new UserItem[] {this.createUserItem(selectedUser)};
        } else {
            // ALL_USERS selected
            owners = getAllUser(true);
        }
        // The array is resized to one node per owner; the empty initial value only matters if the
        // code above changes.
        result = new HierarchyNode[owners.length];
        for (int i = 0; i < owners.length; i++) {
            NavigationContext userContext = new NavigationContext();
            userContext.put("user", owners[i].getUserName());
            IHierarchyNode userNode = new HierarchyNode(this, userContext, owners[i], (HierarchyNode) this.getRoot(), false);
            result[i] = userNode;
        }

        return result;
    }
    
    /**
     * Create the user item.
     * 
     * @param userName The user name.
     * @return The user item.
     */
    protected UserItem createUserItem(String userName) {
        // Label and tooltip are localized with the user name as parameter. The key holds the raw
        // name as its only element, which getUserName returns.
        String userLabel = BabelMessage.createString(RB + "xtnd_LABEL_USER", new Object[] {userName});
        String userTip = BabelMessage.createString(RB + "xtol_TOOLTIP_USER", new Object[] {userName});
        return new UserItem(new PresentationSet(null, userLabel, userTip), 
                       new VoLink(XiKeyImpl.getInstance(XiTypeId.USER, new String[] {userName})));
    }

    /**
     * Uses the default item creation from the item service.
     */
    protected IHierarchyNode[] getChangeListContent(IHierarchyNode parent) {
        return getChangeListContent(parent, null);
    }
    
    /**
     * Lists the object versions of a change list or the objects of a transport list as leaf nodes.
     * Any other parent link yields an empty array. Leaves share one cloned context that also
     * carries the list under "changelist" or "transportlist". They are removable once they have no
     * children.
     */
    protected IHierarchyNode[] getChangeListContent(IHierarchyNode parent, XiItemProvider xiItemProvider) {
        IHierarchyNode[] result = new IHierarchyNode[0];

        // Cloning keeps the parent's own context unchanged when the leaf keys are added.
        NavigationContext parentContext = null;
        if (parent.getContext() == null) {
            parentContext = new NavigationContext();
        } else {
            parentContext = (NavigationContext) ((NavigationContext) parent.getContext()).clone();
        }

        // The parent's data object must be an XiItem; any other type makes this cast throw.
        XiItem parentItem = (XiItem) parent.getDataObject();

        if (parentItem.getLink() instanceof ChangeListLink) {
            ChangeListLink changelistLink = (ChangeListLink) parentItem.getLink();

            // Reads the full change list data, whose item list and object versions feed the leaves
            // below. A null result leaves the node without children.
            XiServerItemChangelistData fullChangeListData = changelistLink.readXiServerItemChangelistData(
                            -1, true);
            if (fullChangeListData != null) {
                Link[] links = fullChangeListData.getObjVersions();
                XiItem[] items = null;
                // Items are only built when the change list has at least one object version. A
                // supplied XiItemProvider replaces the item service and receives the whole change
                // list link.
                if (links != null && links.length != 0) {
                    if (xiItemProvider != null) {
                        items = xiItemProvider.createXiItems(changelistLink);
                    } else {
                        items = XiItemServiceProvider.getXiItemService().createXiItems(fullChangeListData.getItems());
                    }
                }
    
                if (items != null) {
                    result = (IHierarchyNode[]) Array.newInstance(IHierarchyNode.class, items.length);
    
                    // One context instance is shared by every leaf of this parent, so a change to
                    // it affects all siblings.
                    NavigationContext con = (NavigationContext) parentContext.clone();
                    con.put("changelist", fullChangeListData);
    
                    for (int i = 0; i < items.length; i++) {
                        // Deleted versions keep their type icon, decorated with the
                        // "DECORATOR_DELETED" overlay.
                        if (items[i].getLink() instanceof XiReference) {
                            XiReference ref = (XiReference) items[i].getLink();
                            if (ref.getVersionSpecifier().isDeleted()) {
                                items[i].getPresentationSet().setIcon(IconFactory.getInstance().getDecoratedIcon(items[i].getPresentationSet().getIcon(), "DECORATOR_DELETED")); //$NON-NLS-1$
                            }
                        }
    
                        items[i].setContext(con);
                        IHierarchyNode newNode = new HierarchyNode(this, con, items[i], (HierarchyNode) parent, true);
                        newNode.setRemovableOnNoChildren(true);
    
                        result[i] = newNode;
                    }
                }
            }
        } else if (parentItem.getLink() instanceof TransportListLink) {
            TransportListLink transportListLink = (TransportListLink) parentItem.getLink();

            // Transport lists are expanded through the objects they carry. A null or empty result
            // leaves the node without children.
            XiReference[] references = TransportListLinkUtil.extractTransportedXiObjects(transportListLink);

            if (references != null && references.length != 0) {
                XiItem[] items = XiItemServiceProvider.getXiItemService().createXiItems(references, null);
    
                if (items != null) {
                    result = (IHierarchyNode[]) Array.newInstance(IHierarchyNode.class, items.length);
    
                    NavigationContext con = (NavigationContext) parentContext.clone();
                    con.put("transportlist", transportListLink);
    
                    for (int i = 0; i < items.length; i++) {
                        items[i].setContext(con);
                        IHierarchyNode newNode = new HierarchyNode(this, con, items[i], (HierarchyNode) parent, true);
                        newNode.setRemovableOnNoChildren(true);
    
                        result[i] = newNode;
                    }
                }
            }
        }

        return result;
    }
    
    /**
     * Builds up to three state nodes for one user: open, processed and to be transported. A node
     * appears only if that user has at least one matching change list or transport under the
     * resource's filters. Each node's context is a clone of the user context plus
     * "changelist_state". getStateFromContext reads that key back. StateItem order sorts them
     * open, to be transported, processed.
     */
    protected IHierarchyNode[] getStateLevel(IHierarchyNode parent) {
        NavigationContext c = (NavigationContext) parent.getContext();
        String userName = (String) c.get("user");
        ChangelistSearchFilter basicClFilter = new ChangelistSearchFilter();
        basicClFilter.setOwnerFilter(userName);
        // Both queries are restricted to the same user and the enabled states, so a state that is
        // turned off can produce no node.
        addStateFilter(basicClFilter);

        TransportinfoSearchFilter basicTpInfoFilter = getTpInfoBasicSearchFilter(userName, null);
        addStateFilter(basicTpInfoFilter);

        ChangeListLink [] clLinks = ChangeListLink.query(basicClFilter);
        TransportListLink [] tpLinks = TransportListLinkUtil.query(basicTpInfoFilter);
        
        Vector v = new Vector();
        
        // decide if we should create the open items
        for (int i = 0; i < clLinks.length; i++) {
            // The open node depends only on change lists, because transports are never in an open
            // state. The loop stops at the first hit, so at most one open node is added.
            if (clLinks[i].getHeaderChangeListData().getChangeListState().equals(EChangeListState.OPEN)) {
                NavigationContext tmp = c.getClone();
                tmp.put("changelist_state", EChangeListState.OPEN.toString());
                
                v.add(new HierarchyNode(this, tmp, createOpenCLItem(), (HierarchyNode) parent, false));
                break;
            }
        }
        
        // decide if we should create the to be processed (transported) items
        boolean foundToBeProcessedItem = false;
        for (int i = 0; i < clLinks.length; i++) {
            if (clLinks[i].getHeaderChangeListData().getChangeListState().equals(EChangeListState.PROCESSED)) {
                foundToBeProcessedItem = true;
                break;
            }
        }
        
        // Transports are only scanned if no processed change list was found. Exported, imported or
        // notification cancelled transports also count as processed.
        if (! foundToBeProcessedItem) {
            for (int i = 0; i < tpLinks.length; i++) {
                TpState tpState = tpLinks[i].getTpInformation().getTpState();
                if (tpState != null && 
                        (tpState.equals(TpState.STATE_NOTIFICATION_CANCELLED) 
                            || tpState.equals(TpState.STATE_EXPORTED) 
                            || tpState.equals(TpState.STATE_IMPORTED))) {
                    foundToBeProcessedItem = true;
                    break;
                }    
            }
        }
        
        if (foundToBeProcessedItem) {
            NavigationContext tmp = c.getClone();
            tmp.put("changelist_state", EChangeListState.PROCESSED.toString());
            
            v.add(new HierarchyNode(this, tmp, createProcessedCLItem(), (HierarchyNode) parent, false));
        }

        // decide if we should create the to be transported items
        boolean foundToBeTransportedItem = false;
        for (int i = 0; i < clLinks.length; i++) {
            if (clLinks[i].getHeaderChangeListData().getChangeListState().equals(EChangeListState.SUBMITTED)) {
                foundToBeTransportedItem = true;
                break;
            }
        }

        // Export failed or waiting for export transports count as to be transported when no
        // submitted change list exists.
        if (! foundToBeTransportedItem) {
            for (int i = 0; i < tpLinks.length; i++) {
                TpState tpState = tpLinks[i].getTpInformation().getTpState();
                // Yields once per transport checked, which keeps long scans from holding the
                // thread.
                Thread.yield();
                if (tpState != null && 
                        (tpState.equals(TpState.STATE_EXPORT_FAILED) 
                            || tpState.equals(TpState.STATE_WAITING_FOR_EXPORT))) {
                    foundToBeTransportedItem = true;
                    break;
                }    
            }
        }
        
        if (foundToBeTransportedItem) {
            NavigationContext tmp = c.getClone();
            tmp.put("changelist_state", EChangeListState.SUBMITTED.toString());
            
            v.add(new HierarchyNode(this, tmp, createToBeTransportedCLItem(), (HierarchyNode) parent, false));
        }
        
        // The Vector keeps insertion order: open, processed, to be transported.
        return (HierarchyNode[]) v.toArray(new HierarchyNode[0]);
    }

    /**
     * Computes the change list state from the navigation context.
     * 
     * @param c The navigation context.
     * @return The change list state.
     */
    protected EChangeListState getStateFromContext(NavigationContext c) {
        // Matches the string stored by getStateLevel against each state's toString. A missing key
        // or an unknown value returns null.
        EChangeListState state = null;
        String stateS = (String) c.get("changelist_state");
        if (stateS != null) {
            if (stateS.equals(EChangeListState.OPEN.toString())) {
                state = EChangeListState.OPEN;
            }
            if (stateS.equals(EChangeListState.PROCESSED.toString())) {
                state = EChangeListState.PROCESSED;
            }
            if (stateS.equals(EChangeListState.SUBMITTED.toString())) {
                state = EChangeListState.SUBMITTED;
            }
        }
        return state;
    }

    /**
     * True when the processed filter is on, or when the active filter is on and CMS or CTS change
     * list transport is activated. It reads the resource field directly, so getChanglistResource
     * must have cached it first.
     */
    protected boolean isMultiStateTree() {
        // state filter selected (open/processed/to be transported)
        return   (resource.isEnabledProcessed() 
                 || (resource.isEnabledActive() 
                     && (TransportServiceProvider.getTransportService().isCmsClTransportActivated()
                      || TransportServiceProvider.getTransportService().isCtsClTransportActivated())));
    }
    
    /**
     * Order 1 sorts the open node first.
     */
    protected static StateItem createOpenCLItem() {
        return new StateItem(new PresentationSet(null, new BabelMessage(RB + "OPEN_CL", new Object[0]), null, new BabelMessage(RB + "XTOOL_OPEN_CL", new Object[0])), 1);
    }
    
    /**
     * Order 3 sorts the processed node last.
     */
    protected static StateItem createProcessedCLItem() {
        return new StateItem(new PresentationSet(null, new BabelMessage(RB + "PROCESSED_CL", new Object[0]), null, new BabelMessage(RB + "XTOOL_PROCESSED_CL", new Object[0])), 3);
    }
    
    /**
     * Order 2 places the to-be-transported node between open and processed.
     */
    protected static StateItem createToBeTransportedCLItem() {
        return new StateItem(new PresentationSet(null, new BabelMessage(RB + "TOBETRANSPORTED_CL", new Object[0]), null, new BabelMessage(RB + "XTOOL_TOBETRANSPORTED_CL", new Object[0])), 2);
    }
    
    /**
     * Data object for a state node, carrying no link and ordered by a fixed integer instead of its
     * label.
     */
    public static class StateItem extends XiItem {
        
        private int order = 0;
        
        /**
         * @param pSet
         * @param order Sort position of the state node.
         */
        public StateItem(PresentationSet pSet, int order) {
            super(pSet, null, null, null, null);
            this.order = order;
        }
            
        public int getOrder() {
            return order;
        }
        
        /**
         * Ascending by order value against other StateItems; any other object is left to XiItem
         * ordering. For example, order 2 against order 3 returns -1.
         */
        public int compareTo(Object o) {
            if (o instanceof StateItem) {
                int otherOrder = ((StateItem) o).getOrder();
                if (order == otherOrder) {
                    return 0;
                } 
                if (order < otherOrder) {
                    return -1;
                }
                return 1;
            }
            return super.compareTo(o);
        }
    }
    
    /**
     * Transport lists have no close time here, so their creation date stands in. This keeps the
     * activation-time comparators usable for both kinds of list.
     */
    private static Timestamp getCloseTimestamp(XiItem xiItem) {
        Timestamp timestamp = null;
        Link link = xiItem.getLink();

        if (link instanceof TransportListLink) {
            // Assumes the transport list has transport information with admin data; a null in that
            // chain would throw.
            timestamp = ((TransportListLink) link).getTpInformation().getAdminInfo().getCreationDate();
        } else if (link instanceof ChangeListLink) {
            timestamp = ((ChangeListLink) link).getHeaderChangeListData().getCloseTimestamp();
        }

        return timestamp;
    }

    private static Timestamp getCreationTimestamp(XiItem xiItem) {
        Timestamp timestamp = null;
        Link link = xiItem.getLink();

        if (link instanceof TransportListLink) {
            timestamp = ((TransportListLink) link).getTpInformation().getAdminInfo().getCreationDate();
        } else if (link instanceof ChangeListLink) {
            timestamp = ((ChangeListLink) link).getHeaderChangeListData().getCreationTimestamp();
        }

        return timestamp;
    }

    /**
     * Returns null for items that are not change lists; setComparator turns that null into an
     * exception.
     */
    private static ChangeListData getHeaderChangeListData(XiItem item) {
        if (item.getLink() instanceof ChangeListLink) {
            ChangeListLink link = (ChangeListLink) item.getLink();
            return link.getHeaderChangeListData();
        }
        return null;
    }
    
    private static TpInformation getTransportListData(XiItem item) {
        if (item.getLink() instanceof TransportListLink) {
            TransportListLink link = (TransportListLink) item.getLink();
            return link.getTpInformation();
        }
        return null;
    }

    // Either date can be null. A null date is regarded to be lower than
    // any created date.
    private static int compareDates(Date d1, Date d2) {
        if (d1 == null) {
            return (d2 == null) ? 0 : -1;
        }
        if (d2 == null) {
            return 1;
        }
        return d1.compareTo(d2);
    }

    /**
     * Ascending by creation time, using the creation date for transport lists.
     */
    private static class CreationTimeComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            Timestamp timestampO1 = BaseChangeListModel.getCreationTimestamp((XiItem) o1);
            Timestamp timestampO2 = BaseChangeListModel.getCreationTimestamp((XiItem) o2);
            return compareDates(timestampO1, timestampO2);
        }
    }

    /**
     * Ascending by close time, using the creation date for transport lists.
     */
    private static class ActivationTimeComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            Timestamp timestampO1 = BaseChangeListModel.getCloseTimestamp((XiItem) o1);
            Timestamp timestampO2 = BaseChangeListModel.getCloseTimestamp((XiItem) o2);
            return compareDates(timestampO1, timestampO2);
        }
    }

    /**
     * Swaps the arguments of compareDates to get newest first; null dates then come last.
     */
    private static class DescendingActivationTimeComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            Timestamp timestampO1 = BaseChangeListModel.getCloseTimestamp((XiItem) o1);
            Timestamp timestampO2 = BaseChangeListModel.getCloseTimestamp((XiItem) o2);
            return compareDates(timestampO2, timestampO1);
        }
    }

    /**
     * Default ordering. Change lists come before transport lists. Change lists are ordered among
     * themselves by the default XiItem comparison. Transport lists are ordered by transport state,
     * with null states last and ties broken by the default comparison. Items that are neither kind
     * sort after change lists and transport lists.
     */
    private static class TpStateComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            XiItem xiItem1 = (XiItem) o1;
            XiItem xiItem2 = (XiItem) o2;
            
            Link link1 = xiItem1.getLink();
            Link link2 = xiItem2.getLink();
            
            
            if (link1 instanceof ChangeListLink) {
                if (!(link2 instanceof ChangeListLink)) {
                    return -1;
                }    
                return xiItem1.defaultCompareTo(xiItem2);
            } else if (link1 instanceof TransportListLink) {
                if (link2 instanceof ChangeListLink) {
                    return 1;    
                } else if (link2 instanceof TransportListLink) {
                    TpInformation tpInfo1 = getTransportListData(xiItem1);
                    TpInformation tpInfo2 = getTransportListData(xiItem2);

                    // Both states are checked for null before compareTo.
                    if (tpInfo1.getTpState() == null) {
                        // A transport with no state sorts after one with a state, and two
                        // stateless transports tie.
                        return ((tpInfo2.getTpState() == null) ? 0 : 1);
                    }
                    if (tpInfo2.getTpState() == null) {
                        return -1;
                    }
                    
                    int stateCompResult = tpInfo1.getTpState().compareTo(tpInfo2.getTpState());
                    if (stateCompResult != 0) {
                        return stateCompResult;
                    }
                    return xiItem1.defaultCompareTo(xiItem2);
                }   
                // Reached when a transport list is compared with an item of another kind; the
                // transport list sorts first.
                return -1;
            } 
            // unexpected input
            return 1;
        }
    }

    /**
     * Shared stateless comparator instances, handed to items by setComparator.
     */
    private static Comparator creationTimeComparator = new CreationTimeComparator();

    private static Comparator activationTimeComparator = new ActivationTimeComparator();

    private static Comparator descendingActivationTimeComparator = new DescendingActivationTimeComparator();

    private static Comparator tpStateComparator = new TpStateComparator();

    /**
     * Sets the comparator for a given item depending on the selected sort order.   
     * 
     * @param item XiItem for which the comparator should be set.
     */
    protected void setComparator(XiItem item) {
        if (item.getLink() instanceof ChangeListLink) {
            ChangeListData data = getHeaderChangeListData(item);
            if (data == null) {
                // A change list link without header data is rejected, because every date-based
                // comparator relies on it.
                throw new IllegalArgumentException("no change list header data found in XiItem");
            }
    
            Date d;
            int orderby = getChanglistResource().getOrderby();
            switch (orderby) {
                case 1:
                    d = data.getCreationTimestamp();
                    if ((d != null) && (d.getTime() != 0)) {
                        item.setComparator(creationTimeComparator);
                    }
                    break;
                case 2:
                    d = data.getCloseTimestamp();
                    if ((d != null) && (d.getTime() != 0)) {
                        item.setComparator(activationTimeComparator);
                    }
                    break;
                case 3:
                    d = data.getCloseTimestamp();
                    if ((d != null) && (d.getTime() != 0)) {
                        item.setComparator(descendingActivationTimeComparator);
                    }
                    break;
                default: // default sorting if null or wrong value
                    item.setComparator(tpStateComparator);
            }
        } else if (item.getLink() instanceof TransportListLink) {
            // Transport lists have only a creation date here, so all three date settings test it.
            // The activation comparators still work because getCloseTimestamp returns the creation
            // date for transports.
            TpInformation data = getTransportListData(item);
            if (data == null) {
                throw new IllegalArgumentException("no transport list data found in XiItem");
            }
    
            Date d;
            int orderby = getChanglistResource().getOrderby();
            switch (orderby) {  // using creationdate for all three cases
                case 1:
                    d = data.getAdminInfo().getCreationDate();
                    if ((d != null) && (d.getTime() != 0)) {
                        item.setComparator(creationTimeComparator);
                    }
                    break;
                case 2:
                    d = data.getAdminInfo().getCreationDate();
                    if ((d != null) && (d.getTime() != 0)) {
                        item.setComparator(activationTimeComparator);
                    }
                    break;
                case 3:
                    d = data.getAdminInfo().getCreationDate();
                    if ((d != null) && (d.getTime() != 0)) {
                        item.setComparator(descendingActivationTimeComparator);
                    }
                    break;
                default: // default sorting if null or wrong value
                    item.setComparator(tpStateComparator);
            }
        }
    }

    /**
     * Reads the user from the parent context and the state from c, then collects that user's
     * matching lists. The optional software component version id narrows both queries. Transport
     * lists come first in the result, then change lists.
     */
    protected Link[] queryLinks(IHierarchyNode parent, NavigationContext c, IGUID swcID) {
        String userName = (String) ((NavigationContext) parent.getContext()).get("user");
        EChangeListState clState = getStateFromContext(c);
        
        List linkList = new ArrayList();
        
        // Starts empty so that open or unknown states return change lists only.
        TransportListLink [] tpLinks = new TransportListLink [] {};
        TransportinfoSearchFilter tpBasicFilter = getTpInfoBasicSearchFilter(userName, swcID);

        // The transport states queried for each change list state match the states getStateLevel
        // uses to decide which state nodes exist.
        if (EChangeListState.SUBMITTED.equals(clState)) {
            tpBasicFilter.setTpStateFilter(new TpState[] {TpState.STATE_WAITING_FOR_EXPORT, TpState.STATE_EXPORT_FAILED});
            tpLinks = TransportListLinkUtil.query(tpBasicFilter);
        } else if (EChangeListState.PROCESSED.equals(clState)) {
            tpBasicFilter.setTpStateFilter(new TpState[] {TpState.STATE_EXPORTED, TpState.STATE_NOTIFICATION_CANCELLED, TpState.STATE_IMPORTED});
            tpLinks = TransportListLinkUtil.query(tpBasicFilter);
        }
        
        for (int i = 0; i < tpLinks.length; i++) {
            linkList.add(tpLinks[i]);
        }
        
        // The change list query uses the same owner, optional version and state as the transport
        // query.
        ChangelistSearchFilter clBasicFilter = new ChangelistSearchFilter();
        clBasicFilter.setOwnerFilter(userName);
        if (swcID != null) {
            clBasicFilter.setSwcvFilter(swcID);
        }
        clBasicFilter.addStateFilter(clState);
        ChangeListLink [] clLinkArray = ChangeListLink.query (clBasicFilter);

        for (int i = 0; i < clLinkArray.length; i++) {
            linkList.add(clLinkArray[i]);
        }
        
        Link[] links = new Link[linkList.size()];
        linkList.toArray(links);
        
        return links;   
    }

    /**
     * Initialize transport info basic search filter.
     * 
     * @param exportUsername Filter value for property "export user name".
     * @param swcID Optional filter value for property "software component version id".
     * @return The search filter.
     */
    private TransportinfoSearchFilter getTpInfoBasicSearchFilter(String exportUsername, IGUID swcID) {
        // create transport info filter and query transport infos
        TransportinfoSearchFilter tpBasicFilter = new TransportinfoSearchFilter();
        tpBasicFilter.setTransportTypeFilter(new TransportType[] {
                TransportType.CMS_NOTIFICATION, TransportType.CMS_TRANSPORT,
                TransportType.CTS_NOTIFICATION, TransportType.CTS_TRANSPORT});
        tpBasicFilter.setUser(exportUsername, null, null, false);

        // set filter value for software component version id    
        if (swcID != null) {
            tpBasicFilter.setSwcvIDFilter(swcID);
        }
        return tpBasicFilter;        
    }
    
    /**
     * Asks the query service whether an object with the reference's key and type exists in a
     * context without change lists. A REPOSITORY application uses a workspace context for the
     * given version id; other applications use a directory context. If the query fails with any of
     * the three caught exceptions, the trace is printed and the initial true is returned.
     */
    protected boolean hasActiveVersion(XiReference xiRef, IGUID swcID) {
        boolean hasActiveVersion = true;
        try {
            WorkspaceId workspaceId = new WorkspaceId(swcID); 
            
            QueryContext context = null;
            if (ApplicationComponent.getApplicationId().equals("REPOSITORY")) {
                context = QueryContext.Factory.getWorkspaceQueryContext(
                   workspaceId, false, CLContext.NO_CHANGELISTS, 
                       'B');
            } else {
                context = QueryContext.Factory.getDirQueryContext(
                        CLContext.NO_CHANGELISTS, 'B');
            }
               
            QueryService qs = QueryServiceProvider.getQueryService();    
            // The condition restricts the query to exactly one key, so the result only tells
            // whether that object exists.
            QueryCondition condition = new SingleValueCondition("QA_KEY_RESTRICTION", new XiKey[] { xiRef.getKey() });
            hasActiveVersion = qs.resultObjectExists(new XiTypeId[] { xiRef.getTypeId() }, context, condition);

        } catch (QueryServiceException e) {    
            e.printStackTrace();
        } catch (ResourceException e) {
            e.printStackTrace();
        } catch (UserAuthorizationException e) {
            e.printStackTrace();
        }
        return hasActiveVersion;        
    }

    /**
     * Lets a caller build the leaf items of a change list itself; getChangeListContent passes it
     * the whole change list link instead of calling the item service.
     */
    public interface XiItemProvider {

        public XiItem[] createXiItems(ChangeListLink changeListLink);
    }
}
