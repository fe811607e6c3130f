/*
 * Hierarchy model for the propagation-list tree, driven by the current user name. initSource
 * installs a dummy root whose navigation context holds the model under "the_model".
 * createRootElement then builds the nodes below a given parent: one per user when the name is the
 * all-users placeholder, a single node otherwise, each tagged in its own context with
 * "transportlist_ROOT". getDomainItems turns tree objects into XiDomainItems for tree refresh, and
 * the current user can be set from outside, as BaseTransportCard does before reloading.
 */
package com.sap.aii.ib.gui.nav;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.VoLink;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiKeyImpl;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.core.propagation.PropagationListException;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.virtualobjects.PropagationListLink;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.navigation.core.IDomainItem;
import com.sap.aii.utilxi.swing.framework.navigation.core.IDomainProxy;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemInplaceManipulationService;
import com.sap.aii.utilxi.swing.framework.navigation.tree.AbstractHierarchyModel;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class BaseTransportListModel
extends AbstractHierarchyModel
implements IDomainProxy {
    private String currentUserName;
    private static final String RB = "com.sap.aii.ib.gui.editor.changelist.rb_propagationlist.";
    /**
     * Localized all-users text; BaseTransportCard matches it with equals, createRootElement here
     * with equalsIgnoreCase.
     */
    public static String ALL_USER_PLACEHOLDER = BabelMessage.createString("com.sap.aii.ib.gui.editor.changelist.rb_propagationlist.ALL_USER_PLACEHOLDER", new Object[0]);

    /**
     * Maps an object to domain items, recursing through lists, XiItem links and hierarchy-node
     * data; for a list [key, item] it yields the item for the key, then the items for the item's
     * link. Inplace-manipulation services give an empty array. Anything else, null included, is
     * logged and becomes one virtual-folder key named after its class, or "<unknown>".
     */
    public IDomainItem[] getDomainItems(Object ob) {
        IDomainItem[] result = new IDomainItem[0];
        if (ob instanceof List) {
            Iterator iter;
            List l = (List)ob;
            ArrayList tmpRes = new ArrayList();
            iter = l.iterator();
            while (iter.hasNext()) {
                Object element = iter.next();
                IDomainItem[] d = this.getDomainItems(element);
                tmpRes.addAll(Arrays.asList(d));
            }
            result = (IDomainItem[])tmpRes.toArray(result);
        } else if (ob instanceof XiKey) {
            result = new IDomainItem[]{new XiDomainItem((XiKey)ob)};
        } else if (ob instanceof Link) {
            result = new IDomainItem[]{new XiDomainItem((Link)ob)};
        } else if (ob instanceof XiItem) {
            result = this.getDomainItems(((XiItem)ob).getLink());
        } else if (ob instanceof IHierarchyNode) {
            result = this.getDomainItems(((IHierarchyNode)ob).getDataObject());
        } else if (ob instanceof ItemInplaceManipulationService) {
            return result;
        } else {
            String className = "<unknown>";
            if (ob != null) {
                className = ob.getClass().getName();
            }
            this.log.warning("Reduced efficiency in tree refresh, because IDomainItems are not computable " + className);
            result = new IDomainItem[]{new XiDomainItem(XiKey.getInstance(XiTypeId.VIRTUAL_FOLDER, new String[]{className}))};
        }
        return result;
    }

    public void initSource() {
        String currentUserName = SessionInformation.getInstance().getUserName();
        if (currentUserName == null) {
            currentUserName = "?";
        }
        XiItem dummyItem = new XiItem(new PresentationSet(XiIcons.SAP, "DummyRoot", ""), null, null, null, null);
        // The root's context, holding the model, is what createRootElement clones when this root
        // is the parent.
        HierarchyNode newRoot = new HierarchyNode(this, null, dummyItem, null, false);
        NavigationContext c = new NavigationContext();
        c.put("the_model", this);
        newRoot.setContext(c);
        this.setRoot(newRoot);
    }

    /**
     * The parent's context must be a NavigationContext, or the cast below fails.
     */
    public IHierarchyNode[] createRootElement(IHierarchyNode parent) throws PropagationListException {
        IHierarchyNode[] result = new IHierarchyNode[1];
        // Case-insensitive test against the placeholder; getCurrentUserName falls back to the
        // session user when no name was set.
        if (this.getCurrentUserName().equalsIgnoreCase(ALL_USER_PLACEHOLDER)) {
            // An empty user list yields an empty array; a PropagationListException from the lookup
            // propagates to the caller.
            List<String> users = PropagationListLink.getAllUsers();
            result = new IHierarchyNode[users.size()];
            for (int i = 0; i < users.size(); ++i) {
                // Each node clones the parent's context, so the "transportlist_ROOT" entry put
                // below stays on that node and never reaches the parent or its siblings.
                NavigationContext con = (NavigationContext)((NavigationContext)parent.getContext()).clone();
                // The label is the PROPAGATION_LIST message with the user as its argument; the
                // link is a USER key for that same name.
                XiItem item = new XiItem(new PresentationSet(null, new BabelMessage("com.sap.aii.ib.gui.editor.changelist.rb_propagationlist.PROPAGATION_LIST", new Object[]{users.get(i)}).toString(), null), new VoLink(XiKeyImpl.getInstance(XiTypeId.USER, new String[]{users.get(i)})), XiTypeId.USER, null, con);
                HierarchyNode newNode = new HierarchyNode(this, con, item, (HierarchyNode)parent, false);
                newNode.setRemovableOnNoChildren(true);
                con.put("transportlist_ROOT", users.get(i));
                newNode.setContext(con);
                result[i] = newNode;
            }
        } else {
            NavigationContext con = (NavigationContext)((NavigationContext)parent.getContext()).clone();
            XiItem item = new XiItem(new PresentationSet(null, new BabelMessage("com.sap.aii.ib.gui.editor.changelist.rb_propagationlist.PROPAGATION_LIST", new Object[]{this.getCurrentUserName()}).toString(), null), new VoLink(XiKeyImpl.getInstance(XiTypeId.USER, new String[]{this.getCurrentUserName()})), XiTypeId.USER, null, con);
            HierarchyNode newNode = new HierarchyNode(this, con, item, (HierarchyNode)parent, false);
            newNode.setRemovableOnNoChildren(true);
            con.put("transportlist_ROOT", this.getCurrentUserName());
            newNode.setContext(con);
            result[0] = newNode;
        }
        return result;
    }

    /**
     * Stored user, or the session user while none is set.
     */
    public String getCurrentUserName() {
        if (this.currentUserName != null) {
            return this.currentUserName;
        }
        return SessionInformation.getInstance().getUserName();
    }

    /**
     * Unlike the card's setter, this one accepts null, which makes the getter fall back to the
     * session user again.
     */
    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
    }
}
