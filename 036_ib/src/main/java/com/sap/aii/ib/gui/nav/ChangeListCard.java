package com.sap.aii.ib.gui.nav;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;

/**
 * The navigation card of the change lists: the users chosen in the filter, under each user the
 * states of its lists (or, with open lists only, the open lists at once), the change lists and
 * their objects.
 */
public class ChangeListCard extends BaseChangelistCard {

  private static final long serialVersionUID = 42L;

  public static final String ID = "ChangeLists";

  public ChangeListCard() {
    super(ID);
  }

  public void initNavigation() {
    ChangeListModel model = new ChangeListModel();
    model.setParameter(getPropertyResource());
    model.initSource();
    setRoot(model.getRoot());
    // Opens the first level, so the users are shown at once.
    getTree().expandInitial(1);
  }

  /** users, states, change lists, their objects */
  public static class ChangeListModel extends BaseChangeListModel {

    public IHierarchyNode[] getChildren(IHierarchyNode parent) {
      NavigationContext context = (NavigationContext) parent.getContext();
      if (parent == getRoot()) {
        return getUsers();
      }
      if (parent.getDataObject() instanceof UserItem) {
        // With several states, the user's lists are grouped below state nodes.
        if (isMultiStateTree()) {
          return getStateLevel(parent);
        }
        // Cloned, so the open-state filter applies only below this user and leaves the user's
        // context unchanged.
        NavigationContext open = context.getClone();
        open.put("changelist_state", EChangeListState.OPEN.toString());
        return getChangeLists(parent, open);
      }
      if (parent.getDataObject() instanceof StateItem) {
        return getChangeLists(parent, context);
      }
      // Any other node is a change list; its children are its objects.
      return getChangeListContent(parent);
    }

    private IHierarchyNode[] getChangeLists(IHierarchyNode parent, NavigationContext context) {
      Link[] links = queryLinks(parent, context, null);
      XiItem[] items = XiItemServiceProvider.getXiItemService().createXiItems(links, null);
      IHierarchyNode[] nodes = new IHierarchyNode[items.length];
      for (int i = 0; i < items.length; i++) {
        setComparator(items[i]);
        // The nodes share the level's context (with any state filter) rather than a clone each.
        nodes[i] = new HierarchyNode(this, context, items[i], (HierarchyNode) parent, false);
      }
      return nodes;
    }
  }
}
