package com.sap.aii.ib.gui.wizard;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.clmgmt.ChangelistSearchFilter;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.core.workspace.WorkspaceLink;
import com.sap.aii.ib.gui.nav.BaseChangeListModel;
import com.sap.aii.ib.gui.nav.HierarchyNode;
import com.sap.aii.ib.gui.transport.RB_all;
import com.sap.aii.ib.gui.virtualobjects.ChangeListLink;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.navigation.tree.AbstractHierarchyModel;
import com.sap.aii.utilxi.swing.framework.navigation.tree.DefaultTreeCard;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IThreadedTree;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JComboBoxExt;
import com.sap.aii.utilxi.swing.toolkit.JLabelExt;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;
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

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Class for creating the dialog for adding the objects of change lists.
 * 
 * 
 */

public class AddClDialog extends BaseDialog implements ActionListener, ItemListener {
	/** Parent Wizard Dialog */
	protected GenericContentWizardDialog owner;

	/** Parent Item */
	protected XiItem item;

	/** SWC ID of parent */
	protected IGUID swc;

	/** ComboBox with users */
	protected JComboBoxExt cb;

	/** Flag stating whether an item event has occured */
	protected boolean itemEventOccured = false;

	/** Name of currently selected user */
	protected String actUser = null;

	/** Hierarchy Card for displaying the hierarchy */
	protected HierarchyCard hierCard = null;

	/** Change list model for displaying the hierarchy */
	protected BaseChangeListModel ccm = null;

	/**
	 * Static, so any contents would be shared by every dialog instance.
	 */
	protected static final HashSet selectedNames = new HashSet();

	protected JButton okButton;

	protected JButton cancelButton;

	protected AddClDialogResultProcessor resultProcessor;

	/**
	 * Tree card with check boxes for displaying the change list hierarchy.
	 * 
	 */
	public class HierarchyCard extends DefaultTreeCard {
		private static final long serialVersionUID = 42L;

		/**
		 * Constructor
		 */
		public HierarchyCard() {
			super("SELCL_CARD");
			setEnableCheckBoxing(true);
		}

		/**
		 * Initializes the navigation with an empty hierarchy.
		 * 
		 */
		public void initNavigation() {
			AbstractHierarchyModel model;

			try {
				model = new AbstractHierarchyModel() {
					/**
					 * @param node
					 *            The parent node
					 * @return no children
					 */
					@Override
					public IHierarchyNode[] getChildren(IHierarchyNode node) {
						return new HierarchyNode[0];
					}
				};
				setRoot(model.getRoot());
				model.addModelListener(this);
			} catch (Exception e) {
				Logger.getLogger(AddClDialog.class.getName()).info("InitNavigation of hierarchy card failed");
			}
		}
	}

	/**
	 * Constructor
	 * 
	 * @param o
	 *            Owner
	 * @param item
	 *            XiType item
	 * @param model
	 *            Change list model
	 */
	public AddClDialog(GenericContentWizardDialog o, XiItem item, BaseChangeListModel model) {
		super(o, RB_all.TITLE_ADDCL.toString(), true);

		owner = o;
		this.item = item;
		if (item != null) {
			// Assumes the item's link is a WorkspaceLink; the workspace id limits the owner list
			// built in getAllUsers.
			swc = ((WorkspaceLink) item.getLink()).getWorkspaceId().getId();
		}

		ccm = model;
		// Read before getAllUsers so the current user can be put into the combo list even when
		// they own no processed change lists.
		actUser = SessionInformation.getInstance().getUserName();

		JPanel panel = getContentPanel();
		panel.setLayout(new GridBagLayout());

		JLabelExt label = Guitilities.createMandatoryLabel(RB_all.LABEL_USERS.toString());

		cb = new JComboBoxExt(getAllUsers());
		label.setLabelFor(cb);

		if (actUser != null) {
			// Selected before the listeners are added, so this initial choice does not trigger a
			// refresh.
			cb.setSelectedItem(actUser);
		}
		cb.addActionListener(this);
		cb.addItemListener(this);

		cb.setPreferredSize(new Dimension(120, cb.getPreferredSize().height));
		cb.setMaximumRowCount(15);

		GroupBox notes = createNotes();
		panel.add(notes, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));

		JPanel comboPanel = new JPanel();
		comboPanel.setLayout(new BoxLayout(comboPanel, BoxLayout.X_AXIS));

		comboPanel.add(label);
		comboPanel.add(cb);

		panel.add(comboPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 6, 0));

		hierCard = new HierarchyCard();
		try {
			// The first load uses the session user; an error shows a dialog but still lets the
			// dialog open, possibly with an empty tree.
			ccm.refresh(actUser);
			hierCard.setRoot(ccm.getRoot());
			IThreadedTree tt = hierCard.getTree();
			tt.expandRow(0);
		} catch (Exception e) {
			Guitilities.showExceptionDialog(e, owner, RB_all.MSG_EXCEPTION.toString());
		}
		hierCard.setPreferredSize(new Dimension(400, 300));
		hierCard.setEnableCommands(false);

		panel.add(hierCard, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(6, 6, 0, 0), 0, 0));

		// OK button
		okButton = addSpecialButton(0);
		okButton.addActionListener(this);

		// close button
		cancelButton = addSpecialButton(3);
		cancelButton.addActionListener(this);

		Guitilities.packAndCenterDialog(this);
	}

	public GroupBox createNotes() {
		GroupBox notes = GroupBoxFactory.getGroupBox();
		notes.setLayout(new GridBagLayout());
		JLabelExt label = Guitilities.createMandatoryLabel(RB_all.NOTE.toString());
		JLabelExt note = Guitilities.createLabel(RB_all.NOTE_CL.toString());
		notes.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 0, 0));

		notes.add(note, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 0, 0));

		notes.requestFocus();
		return notes;
	}

	/**
	 * Handling actions
	 * 
	 * Combo box selection will lead to refreshing of hierarchy displayed
	 * 
	 * @param e
	 *            Event
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// A change made by keyboard or arrows fires an item event first and an action event with
		// no modifiers; that pair is skipped so browsing the list does not reload the tree each
		// time. A mouse choice carries modifiers and always reloads. A bare action without an item
		// event, such as re-confirming the same entry, also reloads.
		if (e.getSource() == cb && (!itemEventOccured || e.getModifiers() != 0)) {
			// Index 0 is taken as the "all users" entry, which becomes a null user filter. This
			// relies on that entry staying first, which getAllUsers keeps by sorting only the names.
			if (cb.getSelectedIndex() == 0) {
				actUser = null;
			} else {
				actUser = (String) cb.getSelectedItem();
			}
			if (ccm != null) {
				ccm.refresh(actUser);
				hierCard.setRoot(ccm.getRoot());
				// The tree is expanded only for one user, so the all-users view stays collapsed.
				if (actUser != null) {
					IThreadedTree tt = hierCard.getTree();
					tt.expandRow(0);
				}
			}
		} else if (e.getSource() == okButton) {
			doOk();
		} else if (e.getSource() == cancelButton) {
			doClose();
		}
		// Reset after every action so the next item event is paired with its own action event.
		itemEventOccured = false;
	}

	/**
	 * Handling item events for combo box
	 * 
	 * @param e
	 *            Item event
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		itemEventOccured = true;
	}

	/**
	 * Get all change list owners
	 * 
	 * @return Alphabetically ordered array of all users who have change lists for a given context
	 */
	private Object[] getAllUsers() {
		ChangelistSearchFilter searchFilter = new ChangelistSearchFilter();
		searchFilter.addStateFilter(EChangeListState.PROCESSED);
		searchFilter.setSwcvFilter(swc);
		String[] owners = ChangeListLink.getChangeListOwners(searchFilter);

		boolean addCurrentUser = true;
		int numberOfOwners = owners.length;

		// The current user is compared without regard to case, so "abc" in the owner list counts
		// as present for "ABC".
		if (actUser != null) {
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
			// Room for the "all users" label plus the current user; 3 owners without the current
			// user give an array of 5.
			delta = 2;
		} else {
			delta = 1;
		}
		String[] allUsers = new String[numberOfOwners + delta];

		// The label is added as a plain string and kept first, ahead of the sorted user names.
		allUsers[0] = RB_all.TXT_ALLUSERS.toString();
		if (delta == 2) {
			allUsers[1] = actUser;
		}
		// Owners are copied after the fixed entries; delta is both the slot count and the copy
		// offset.
		System.arraycopy(owners, 0, allUsers, delta, numberOfOwners);

		// Arrays.asList is a fixed-size view backed by the array, which is enough for sorting in
		// place.
		List userList = Arrays.asList(allUsers);

		// sort the user names after the "all users" label
		Collections.sort(userList.subList(1, userList.size()));

		return userList.toArray();
	}

	/**
	 * @param pr
	 *            processor applied to the selected references
	 */
	public void setResultProcessor(AddClDialogResultProcessor pr) {
		resultProcessor = pr;
	}

	/**
	 * If not leaf nodes selected, the leaf nodes of the selected nodes are added.
	 * 
	 */
	protected void doOk() {
		// Assumes the wizard's current page is the select-objects page; any other page makes this
		// cast fail.
		GenericContentSelectObjectsPage op = (GenericContentSelectObjectsPage) owner.getBasicWizard().getPage(owner.getBasicWizard().getCurrentPageNum());
		IHierarchyNode[] nodes = hierCard.getCheckedNodes();

		if (nodes != null) {
			Vector leafs = new Vector();
			// Checked leaves take priority; children of checked folders are used only when no leaf
			// at all is checked.
			boolean leafFound = false;

			for (int i = 0; i < nodes.length; i++) {
				if (nodes[i].isLeaf()) {
					leafs.add((XiReference) nodes[i].getKey());
					leafFound = true;
				}
			}

			if (!leafFound) {
				for (int i = 0; i < nodes.length; i++) {
					try {

						// Only direct children are looked at; a deeper leaf below a checked folder
						// is not collected. A failure for one node is printed and the loop goes on
						// to the next.
						IHierarchyNode[] childNodes = nodes[i].getChildren();

						for (int j = 0; j < childNodes.length; j++) {
							if (childNodes[j].isLeaf()) {
								leafs.add((XiReference) childNodes[j].getKey());

							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
			// The Vector holds Objects, so it is copied into a typed array; with nothing
			// collected, an empty array is passed on.
			Object[] arr = leafs.toArray();
			XiReference[] refs = new XiReference[leafs.size()];
			System.arraycopy(arr, 0, refs, 0, arr.length);

			if (resultProcessor != null) {
				// The processor may filter or replace the references, and its result is what the
				// page receives.
				refs = resultProcessor.processResult(refs);
			}
			op.selectObjects(refs);
		}
		// The dialog closes even when nothing is checked.
		doClose();
	}

	/**
	 * Hides the dialog
	 * 
	 */
	protected void doClose() {
		setVisible(false);
	}

	@Override
	public void onEscape() {
		// The dialog is also hidden explicitly, whatever the base escape handling does.
		super.onEscape();
		doClose();
	}
}
