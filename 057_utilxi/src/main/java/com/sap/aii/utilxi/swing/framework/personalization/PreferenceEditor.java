package com.sap.aii.utilxi.swing.framework.personalization;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.BasicTree;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Dialog to edit the users personalization settings.
 */
@SuppressWarnings("serial")
public class PreferenceEditor extends BaseDialog implements TreeSelectionListener {

	private static final long serialVersionUID = 42L;

	private static int DIALOG_WIDTH = 750;
	private static int DIALOG_HIGHT = 450;
	private static int SIDE_WIDTH = 120;

	private static final String RB = "com.sap.aii.utilxi.swing.framework.personalization.rb_pers.";
	/**
	 * 750 / 5 * 4 = 600 (integer division first), 450 - 20 = 430.
	 */
	private static Dimension EDITOR_DIMENSION = new Dimension(DIALOG_WIDTH / 5 * 4, DIALOG_HIGHT - 20);

	private JPanel dummyPanel = null;
	private BasicTree optionTree = null;
	private JButton resetAllButton = null;
	private JButton okayButton = null;
	private JButton cancelButton = null;

	/**
	 * The only constructor.
	 * 
	 * @param owner
	 * @param title
	 */
	public PreferenceEditor(Frame owner, String title) {
		super(owner, title, true);
		init();
	}

	/**
	 * Initialisation of all UI components on this dialog.
	 * 
	 * 
	 */
	@SuppressWarnings("unchecked")
	protected void init() {

		okayButton = addButtonToPanel(new BabelMessage(RB.concat("TOOL_OKAY")));
		okayButton.addActionListener(getOkayAction());

		resetAllButton = addButtonToPanel(new BabelMessage(RB.concat("BUT_RESET_TO_DEFAULT")));
		resetAllButton.addActionListener(getBackToStandardAction());
		// Getting this state instantiates all resources through the manager.
		resetAllButton.setEnabled(! PersonalizationManager.isDefault());

		// special button 3 is the cancel button
		cancelButton = this.addSpecialButton(3);
		cancelButton.addActionListener(getCancelAction());

		List resources = PersonalizationManager.getResources();
		Iterator i = resources.iterator();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
		// The sorted set uses the comparator for equality, so resources it ranks equal appear only
		// once in the tree.
		TreeSet allCustomized = new TreeSet<ICustomizedResource>(new ICustomizedResource.ICustomizerComparator());
		while (i.hasNext()) {
			Object next = i.next();
			if (next instanceof ICustomizedResource) {
				ICustomizedResource actResource = (ICustomizedResource) next;
				if (actResource.isVisible()) {
					allCustomized.add(actResource);
				}
			}
		}

		i = allCustomized.iterator();
		while (i.hasNext()) {
			root.add(new DefaultMutableTreeNode((ICustomizedResource) i.next()));
		}

		optionTree = new BasicTree(root);
		optionTree.setRootVisible(false);
		optionTree.setCellRenderer(new OptionRenderer());
		optionTree.getSelectionModel().addTreeSelectionListener(this);

		JPanel panel = getSidePanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		JScrollPane sPane = new JScrollPane(optionTree);
		sPane.setPreferredSize(new Dimension(SIDE_WIDTH, DIALOG_HIGHT));
		sPane.setBorder(null);
		panel.add(sPane, BorderLayout.CENTER);

		this.setSize(DIALOG_WIDTH, DIALOG_HIGHT);
		this.getContentPanel().setLayout(new BorderLayout());
		this.getContentPanel().setPreferredSize(EDITOR_DIMENSION);
		this.getContentPanel().setMinimumSize(EDITOR_DIMENSION);

		// Row 0 is the first visible resource because the root is hidden. With no resources the
		// path is null and the content stays empty.
		TreePath startPath = optionTree.getPathForRow(0);
		optionTree.getSelectionModel().setSelectionPath(startPath);
		updateEditorPane(startPath);

		setResizable(false);
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.utilxi.swing.toolkit.BaseDialog#onEscape()
	 */
	public void onEscape() {
		// Escape behaves exactly like Cancel and discards the customizer changes.
		getCancelAction().actionPerformed(null);
	}

	/**
	 * Creates the action for the ok button.
	 * 
	 * @return the ActionListener for the ok button.
	 */
	protected ActionListener getOkayAction() {
		return new OkayAction();
	}

	/**
	 * Creates the action for the cancel button.
	 * 
	 * @return the ActionListener for the cancel button.
	 */
	protected ActionListener getCancelAction() {
		return new CancelAction();
	}

	/**
	 * Creates the action for the standard button.
	 * 
	 * @return the ActionListener for the standard button.
	 */
	protected ActionListener getBackToStandardAction() {
		return new StandardAction();
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#setVisible(boolean)
	 */
	public void setVisible(boolean b) {
		if (b) {
			// Packing on every show recomputes the size from the current editor panel.
			Guitilities.packAndCenterDialog(this);
		}
		super.setVisible(b);
	}

	/**
	 * Updates the editor pane for the newly selected tree path.
	 * 
	 * @param e
	 *            the selection event carrying the new TreePath.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		updateEditorPane(e.getPath());
	}

	/**
	 * Updates the editor pane associated to the TreePath path
	 * 
	 * @param path
	 *            the TreePath for which the editor pane has to be updated.
	 */
	protected void updateEditorPane(TreePath path) {
		if (path != null) {
			// Only one customizer panel is shown at a time; the previous one is removed before the
			// new one is added.
			getContentPanel().removeAll();

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			if (node.getUserObject() instanceof ICustomizedResource) {
				ICustomizedResource resource = (ICustomizedResource) node.getUserObject();
				// The customizer is obtained with the content panel as parent here, but with null
				// in OK and Cancel, which rely on it being the same one.
				IResourceCustomizer customizer = resource.getCustomizer(getContentPanel());
				GroupBox box = GroupBoxFactory.getGroupBox(resource.getPresentationSet().getCaption());
				box.add(customizer.getPanel());
				getContentPanel().add(box, BorderLayout.NORTH);
			} else {
				setDefaultContent();
			}

			// A validate and repaint are needed after removeAll/add on a visible container, or the
			// old panel remains displayed.
			validate();
			repaint();
		}
	}

	/**
	 * Sets the default content to the display area. The default panel contains
	 * the label "DummyPanel".
	 * 
	 */
	protected void setDefaultContent() {
		getContentPanel().add(getDummyPanel(), BorderLayout.NORTH);
	}

	/**
	 * Reveal the dummy panel - creates if not created yet
	 * 
	 * @return the dummy panel
	 */
	protected JPanel getDummyPanel() {
		if (dummyPanel == null) {
			dummyPanel = new JPanel();
			dummyPanel.add(new JLabel("DummyPanel"));
		}
		return dummyPanel;
	}

	/**
	 * A cell renderer for the leaves of the tree.
	 */
	protected static class OptionRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = 42L;

		/* (non-Javadoc)
		 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
				int row, boolean hasFocus) {

			if (value instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
				if (node.getUserObject() instanceof ICustomizedResource) {
					PresentationSet pSet = ((ICustomizedResource) node.getUserObject()).getPresentationSet();
					if (pSet != null) {
						setIcon(pSet.getIcon());
						setText(pSet.getCaption());
						setToolTipText(pSet.getToolTipText());
						// Attributes are set only when a presentation set exists; otherwise this
						// renderer reuses the values left from the previous cell.
						setHorizontalAlignment(SwingConstants.RIGHT);
					}
				} else {
					setText("*no visual information*");
				}
			}
			// The superclass call is skipped, so the selection state has to be copied by hand.
			selected = sel;

			return this;
		}

	}

	/**
	 * Action to propagate to the editors that the changes have to be accepted.
	 * 
	 * 
	 */
	protected class OkayAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			List resources = PersonalizationManager.getResources();
			Iterator it = resources.iterator();
			while (it.hasNext()) {
				Object o = it.next();
				if (o instanceof ICustomizedResource) {
					ICustomizedResource cr = (ICustomizedResource) o;
					// Every customized resource is applied, including ones never shown; saving
					// follows only after all are applied.
					cr.getCustomizer(null).applySettings();
				}
			}
			try {
				PersonalizationManager.saveAll();
			} catch (Exception ex) {
				IBMessages.showException(Application.getInstance().getDefaultExecutionContext(null).getDialogOwner(),
						BabelMessage.createString(RB.concat("TITLE_ERROR")), ex);
			}
			setVisible(false);
		}
	}

	/**
	 * Action to propagate to the editors, that all changes have to be
	 * cancelled.
	 * 
	 * 
	 */
	protected class CancelAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			List resources = PersonalizationManager.getResources();
			Iterator it = resources.iterator();
			while (it.hasNext()) {
				Object o = it.next();
				if (o instanceof ICustomizedResource) {
					ICustomizedResource cr = (ICustomizedResource) o;
					cr.getCustomizer(null).cancel();
				}
			}
			setVisible(false);
		}
	}

	/**
	 * Action to reset all resources to the factory settings.
	 * 
	 * 
	 */
	protected class StandardAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int result = IBMessages.promptUser(PreferenceEditor.this, BabelMessage
					.createString(RB.concat("TITLE_RESET")), (BabelMessage
					.createString(RB.concat("TXT_REALLY_RESET"))), (BabelMessage
					.createString(RB.concat("BUT_RESET_TO_DEFAULT"))));
			// 0: the user confirmed the reset
			if (result == 0) {
				PersonalizationManager.resetAllResources();
				resetAllButton.setEnabled(false);
				okayButton.requestFocus();

			}
		}
	}

}
