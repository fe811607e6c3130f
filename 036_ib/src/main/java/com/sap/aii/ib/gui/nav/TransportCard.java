/*
 * Builds the navigation tree of transports. initNavigation creates a TransportListModel,
 * initialises its source, takes its root as the tree root and expands the tree to the initial
 * depth 2. The model's getChildren answers by level: the root's children come from
 * createRootElement, a propagation-list node gets the items read from that list's header data, and
 * any other node gets every list found for the value stored in the navigation context under
 * "transportlist_ROOT". The filter button only toggles the filter area inherited from the base
 * card.
 */
package com.sap.aii.ib.gui.nav;

import com.sap.aii.ib.core.propagation.PropagationListData;
import com.sap.aii.ib.gui.virtualobjects.PropagationListLink;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * The navigation card of the transports: the propagation lists of the user chosen in the filter (or
 * of every owner), each with the objects whose translations it carries.
 */
public class TransportCard extends BaseTransportCard {

  private static final long serialVersionUID = 42L;

  public static final String ID = "Transports";

  private static final String RB = "com.sap.aii.ib.gui.nav.rb_nav.";

  public TransportCard() {
    super(ID);
  }

  public void initNavigation() {
    TransportListModel model = new TransportListModel();
    model.initSource();
    setRoot(model.getRoot());
    getTree().expandInitial(2);
  }

  /** the button that shows or hides the user filter */
  public JComponent getFilterButton() {
    return new JButton(new AbstractAction(BabelMessage.createString(RB + "OPEN_FILTER", new Object[0])) {
      private static final long serialVersionUID = 42L;

      public void actionPerformed(ActionEvent e) {
        getFilterArea().setVisible(!getFilterArea().isVisible());
        // Validating the parent makes Swing lay it out again, so the space of the shown or hidden
        // filter area is given to, or taken from, its neighbours.
        getFilterArea().getParent().validate();
      }
    });
  }

  /** the user's (or every owner's) propagation lists and their objects */
  public static class TransportListModel extends BaseTransportListModel {

    public IHierarchyNode[] getChildren(IHierarchyNode parent) throws Exception {
      NavigationContext context = (NavigationContext) parent.getContext();
      // The root is matched by identity and handled by the base model before the context value is
      // used.
      if (parent == getRoot()) {
        return createRootElement(parent);
      }
      XiItem[] items;
      if (parent.getDataObject() instanceof XiItem
          && ((XiItem) parent.getDataObject()).getLink() instanceof PropagationListLink) {
        items = PropagationListLink.readXiItemPropagationlistData(
            ((PropagationListLink) ((XiItem) parent.getDataObject()).getLink()).getHeaderPropagationlistData());
      } else {
        // Each list found becomes a link, and the whole array is turned into items in one call.
        PropagationListData[] lists = PropagationListLink.getPropagationListData(null,
            (String) context.get("transportlist_ROOT"));
        PropagationListLink[] links = new PropagationListLink[lists.length];
        for (int i = 0; i < lists.length; i++) {
          links[i] = new PropagationListLink(lists[i]);
        }
        items = XiItemServiceProvider.getXiItemService().createXiItems(links, null);
      }
      IHierarchyNode[] nodes = new IHierarchyNode[items.length];
      for (int i = 0; i < items.length; i++) {
        // Only propagation lists can be expanded; the objects they carry are leaves, which ends
        // the tree at that level.
        boolean leaf = !(items[i].getLink() instanceof PropagationListLink);
        nodes[i] = new HierarchyNode(this, context, items[i], (HierarchyNode) parent, leaf);
      }
      return nodes;
    }
  }
}
