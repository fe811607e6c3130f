package com.sap.aii.ib.gui.transport.wizard;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.clmgmt.ChangelistSearchFilter;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.core.workspace.WorkspaceLink;
import com.sap.aii.ib.gui.nav.BaseChangeListModel;
import com.sap.aii.ib.gui.nav.HierarchyNode;
import com.sap.aii.ib.gui.transport.RB_all;
import com.sap.aii.ib.gui.virtualobjects.ChangeListLink;
import com.sap.aii.ib.gui.wizard.GenericContentWizardDialog;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.swing.framework.navigation.tree.AbstractHierarchyModel;
import com.sap.aii.utilxi.swing.framework.navigation.tree.DefaultTreeCard;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IThreadedTree;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.JComboBoxExt;
import com.sap.aii.utilxi.swing.toolkit.JLabelExt;
import com.sap.guid.IGUID;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * <p>
 * Description: This modal dialog enables the user to select change lists. If one or more change
 * lists are selected, the Infobus objects contained in these change lists are added to the
 * currently selected list of objects in the wizard.
 *
 */
public class AddClDialog extends BaseDialog implements ActionListener, ItemListener {

  protected GenericContentWizardDialog owner = null;
  protected XiItem item = null;
  protected IGUID swc = null;
  protected JComboBoxExt cb = null;
  protected boolean itemEventOccured =
    false;                              // set by an item event, reset after each action event;
                                        // a combo box action following an item event is only
                                        // handled if it carries modifiers
  protected String actUser = null;
  protected HierarchyCard hierCard = null;
  protected BaseChangeListModel ccm = null;

  protected static final HashSet selectedNames = new HashSet();

  /** OK button */
  protected JButton okButton;

  /** Cancel button */
  protected JButton cancelButton;
  protected AddClDialogResultProcessor resultProcessor;

  /**
   * Creates a new <code>AddClDialog</code> for the selected <code>Item</code> and the given
   * wizard dialog.
   *
   * @param owner wizard dialog whose current page is a <code>SelectObjectsPage</code>
   * (<b>must not be <code>null</code></b>, otherwise the method <code>doOk()</code> will fail)
   * @param item selected item; if <code>null</code>, the change lists are not restricted to the
   * item's software component version
   * @param model change list model shown in the tree
   */
  public AddClDialog(
    final GenericContentWizardDialog owner,
    final XiItem item,
    final BaseChangeListModel model)
    {
    // Modal dialog owned by the wizard; the title comes from the resource bundle.
    super(owner, RB_all.TITLE_ADDCL.toString(), true);

    this.owner = owner;
    this.item = item;

    // if item == null all change lists from system are displayed
    if (null != item) {
      // Assumes the item's link is a WorkspaceLink; any other link type fails this cast with a
      // ClassCastException.
      WorkspaceLink wsl = (WorkspaceLink) item.getLink();
      this.swc = wsl.getWorkspaceId().getId();
    }

    this.ccm = model;

    // Read before getAllUsers() runs, so the current user can be added to the combo box and
    // preselected.
    actUser = SessionInformation.getInstance().getUserName();

    JPanel panel = getContentPanel();
    panel.setLayout(new GridBagLayout());
    JLabelExt label = Guitilities.createMandatoryLabel(RB_all.LABEL_USERS.toString());
    panel.add(label, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 0, 0));
    cb = new JComboBoxExt(getAllUsers());
    label.setLabelFor(cb);

    // With no session user, the combo box keeps its first entry, "All users".
    if (null != actUser) {
      cb.setSelectedItem(actUser);
    }

    // Listeners are added after the initial selection, so preselecting the user fires no refresh;
    // the tree is filled once below.
    cb.addActionListener(this);
    cb.addItemListener(this);
    cb.setPreferredSize(new Dimension(120, cb.getPreferredSize().height));
    cb.setMaximumRowCount(15);

    panel.add(cb, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 0, 0));
    hierCard = new HierarchyCard();

    // A failed first load is shown to the user, and the dialog still opens with an empty tree.
    try {
      ccm.refresh(actUser);
      hierCard.setRoot(ccm.getRoot());
      IThreadedTree tt = hierCard.getTree();
      tt.expandRow(0);
    } catch (Exception e) {
      IBMessages.showException(owner, e.getMessage(), e);
    }

    hierCard.setPreferredSize(new Dimension(400, 300));
    hierCard.setEnableCommands(false);

    panel.add(
        hierCard,
        new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.WEST,
          GridBagConstraints.BOTH, new Insets(6, 6, 0, 0), 0, 0));
    okButton = addSpecialButton(0);
    okButton.addActionListener(this);

    cancelButton = addSpecialButton(3);
    cancelButton.addActionListener(this);

    Guitilities.packAndCenterDialog(this);
  }

  // interface ActionListener
  public void actionPerformed(final java.awt.event.ActionEvent e) {
    // Keyboard navigation fires an item event and then an action without modifiers, so the refresh
    // is skipped. A mouse selection carries modifiers and refreshes.
    if ((e.getSource() == cb) && (!itemEventOccured || (e.getModifiers() != 0))) {
      // Index 0 is always "All users", which maps to a null user filter.
      if (cb.getSelectedIndex() == 0) {
        actUser = null;
      } else {
        actUser = (String) cb.getSelectedItem();
      }

      if (ccm != null) {
        ccm.refresh(actUser);
        hierCard.setRoot(ccm.getRoot());

        // The tree is expanded only for a single user, while the "All users" tree stays collapsed.
        if (null != actUser) {
          IThreadedTree tt = hierCard.getTree();
          tt.expandRow(0);
        }
      }
    } else if (e.getSource() == okButton) {
      doOk();
    } else if (e.getSource() == cancelButton) {
      doClose();
    }

    // Cleared after every action, so only the action right after an item event is filtered.
    itemEventOccured = false;
  }

  // interface ItemListener
  public void itemStateChanged(final java.awt.event.ItemEvent e) {
    itemEventOccured = true;
  }

  /**
   * Returns "All users" followed by the sorted owners of all processed change lists, including
   * the current user.
   *
   * @return "All users" plus the owners of all processed change lists
   */
  private Object[] getAllUsers() {
    ChangelistSearchFilter searchFilter = new ChangelistSearchFilter();
    searchFilter.addStateFilter(EChangeListState.PROCESSED);
    searchFilter.setSwcvFilter(this.swc);

    String[] owners = ChangeListLink.getChangeListOwners(searchFilter);

    // The current user is added only if it is not already among the owners, compared
    // case-insensitively. Example: with 3 owners and a missing user, the array has 5 slots.
    boolean addCurrentUser = true;
    int numberOfOwners = owners.length;

    if (null != actUser) {
      for (int i = 0; i < numberOfOwners; i++) {
        if (owners[i].equalsIgnoreCase(actUser)) {
          addCurrentUser = false;

          break;
        }
      }
    } else {
      addCurrentUser = false;
    }

    int delta;

    if (addCurrentUser) {
      delta = 2;
    } else {
      delta = 1;
    }

    // Slot 0 holds "All users", slot 1 the added user if any, and the owners start at delta.
    String[] allUsers = new String[numberOfOwners + delta];

    allUsers[0] = RB_all.TXT_ALLUSERS.toString();

    if (2 == delta) {
      allUsers[1] = actUser;
    }

    System.arraycopy(owners, 0, allUsers, delta, numberOfOwners);

    // keep "All users" at index 0, sort only the user names
    List userList = Arrays.asList(allUsers).subList(1, allUsers.length);
      Collections.sort(userList);
      return allUsers;
  }

  public void setResultProcessor(AddClDialogResultProcessor pr){
      resultProcessor = pr;
  }

  protected void doOk() {
    // Assumes the wizard's current page is a SelectObjectsPage; otherwise the cast fails.
    SelectObjectsPage op =
      (SelectObjectsPage)owner.getBasicWizard().getPage(owner.getBasicWizard().getCurrentPageNum());

    IHierarchyNode[] nodes = hierCard.getCheckedNodes();

    if (nodes != null) {
      Vector leafs = new Vector();

      // A checked leaf is taken directly. For a checked inner node, only its direct leaf children
      // are taken, not deeper descendants. A leaf that is also checked on its own is added twice.
      for (int i = 0; i < nodes.length; i++) {
        if (nodes[i].isLeaf()) {
          leafs.add((XiReference) nodes[i].getKey());
        } else {
          try {
            IHierarchyNode[] childNodes = nodes[i].getChildren();

            for (int j = 0; j < childNodes.length; j++) {
              if (childNodes[j].isLeaf()) {
                leafs.add((XiReference) childNodes[j].getKey());
              }
            }
          } catch (Exception e) {
            // Failures while loading children are rethrown unchecked, so the dialog stays open.
            throw new BaseRuntimeException(e);
          }
        }
      }

      Object[] arr = leafs.toArray();
      XiReference[] refs = new XiReference[leafs.size()];
      // The Vector is copied into a typed array because the result processor and selectObjects
      // need XiReference[].
      System.arraycopy(arr, 0, refs, 0, arr.length);
      if (resultProcessor != null) {
          refs = resultProcessor.processResult(refs);
      }

      // With no checked nodes, nothing is selected, but the dialog still closes.
      op.selectObjects(refs);
    }

    doClose();
  }

  protected void doClose() {
    // The dialog is only hidden, not disposed.
    setVisible(false);
  }

  @Override
  public void onEscape() {
    super.onEscape();
    doClose();
  }

  public class HierarchyCard extends DefaultTreeCard {

    private static final long serialVersionUID = 42L;

    public HierarchyCard() {
      super("SELCL_CARD");
      setEnableCheckBoxing(true);
    }

    public void initNavigation() {
      try {
        // Placeholder model whose nodes have no children; the real root is set from the change
        // list model.
        AbstractHierarchyModel model = new AbstractHierarchyModel() {
          public IHierarchyNode[] getChildren(final IHierarchyNode parent) {
            return (new HierarchyNode[0]);
          }
        };

        setRoot(model.getRoot());
        model.addModelListener(this);
      } catch (Exception e) {
        Logger.getLogger(AddClDialog.class.getName())
              .error("InitNavigation of hierarchy card failed", e);
      }
    }
  }
}
