/*
 * Shows a dialog tied to an XSD tree table editor that rewrites the namespace of type references
 * under the node of the selected table row. The dialog follows the editor's row selection: each
 * selection change updates the current node, its name field and the combo of namespaces referenced
 * beneath it, and the navigation buttons only move that selection. The new namespace is typed or
 * picked through a namespace search help, and the change button is enabled only when both
 * namespaces are non-empty and differ. Pressing it captures an editor memento, calls the namespace
 * helper, logs the replacement count to the protocol area and refreshes the combo, leaving the
 * dialog open for further changes. Cancel, escape or the editor ceasing to show detach the
 * selection listener and dispose the dialog.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.core.xsd.table.XsTCell;
import com.sap.aii.ib.core.xsd.table.XsTCellDescriptorProvider;
import com.sap.aii.ib.core.xsd.table.XsTModel;
import com.sap.aii.ib.core.xsd.table.XsTNode;
import com.sap.aii.ib.core.xsd.table.XsTTypeReferenceNamespaceHelper;
import com.sap.aii.ib.gui.f4.AbstractSearchHelp;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.Operator;
import com.sap.aii.ib.gui.f4.QueryContextCondition;
import com.sap.aii.ib.gui.f4.QuerySearchCondition;
import com.sap.aii.ib.gui.f4.SearchHelpProvider;
import com.sap.aii.ib.gui.f4.table.TableSearchHelpSettings;
import com.sap.aii.ib.gui.shelp.BasicTfInputBox;
import com.sap.aii.ib.gui.shelp.ValueListListener;
import com.sap.aii.ib.gui.shelp.ValueListRequestEvent;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xsd.tree.XsdTree;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.UILayoutSettings;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;
import com.sap.aii.utilxi.swing.toolkit.memento.IMemento;
import com.sap.aii.utilxi.swing.toolkit.protocol.ProtocolArea;
import com.sap.guid.IGUID;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 *         A dialog to change the namespace of type references of the selected node.
 */
public class ChangeNamespaceDialog extends BaseDialog implements ActionListener, ListSelectionListener, ValueListListener, ModificationListener, HierarchyListener,
		DocumentListener, ItemListener {

	private static final long serialVersionUID = 42L;

	/**
	 * Prefix for every resource key of this dialog; each label, tooltip and message key is this
	 * prefix plus a suffix such as CHG_NSP_CHANGE.
	 */
	protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable."; //$NON-NLS-1$

	protected JButton okButton;
	protected JButton cancelButton;

	protected JButton topButton;
	protected JButton bottomButton;

	protected JButton nextButton;

	protected JButton previousButton;

	/**
	 * Starts as cancel and becomes OK_OPTION once the change button has been pressed, even if no
	 * reference was changed; callers read it through getActionDone.
	 */
	protected int theActionDone = JOptionPane.CANCEL_OPTION;

	protected Action topAction;
	protected Action bottomAction;

	protected Action nextAction;

	protected Action previousAction;

	protected JLabel nodeNameLabel;

	protected JTextField nodeName;

	protected JLabel oldNamespaceLabel;

	/**
	 * Holds an empty entry at index 0 followed by the sorted namespaces referenced beneath the
	 * current node; selecting the empty entry keeps the change button disabled.
	 */
	protected JComboBox oldNamespace;

	protected JLabel newNamespaceLabel;

	/**
	 * Source of the target namespace; its search help button opens the namespace lookup built in
	 * valueListRequested.
	 */
	protected BasicTfInputBox newNamespace;

	protected ProtocolArea protocolArea;

	/**
	 * Accumulates one message per applied change and is shown through protocolArea, so the log
	 * grows for as long as the dialog is open.
	 */
	protected MessageList msgList;

	protected XsdTreeTable xsdEditor;

	/**
	 * Node of the currently selected editor row and the subtree whose references the change button
	 * rewrites; valueChanged replaces it on every settled selection change.
	 */
	protected XsTNode currentNode;

	/**
	 * Node of the first row, captured once during initialization.
	 */
	protected XsTNode rootNode;

	public ChangeNamespaceDialog(Frame owner, String title, XsdTreeTable aXsdEditor, boolean modal) {

		super(owner, title, modal);
		xsdEditor = aXsdEditor;
		initialize();
	}

	/**
	 * Initializes the dialog.
	 */
	public void initialize() {

		// OkAction does nothing itself; the click reaches actionPerformed of this dialog through
		// the listener added below.
		okButton = addButtonToPanel(new OkAction());
		okButton.setText(BabelMessage.createString(RB_XSDTREETABLE + "CHG_NSP_CHANGE")); //$NON-NLS-1$
		okButton.addActionListener(this);
		setStandardDefaultButton(okButton);
		// Disabled until valueModified finds two different, non-empty namespaces.
		okButton.setEnabled(false);

		// to make it look slightly nicer, add some spacing from the size
		Insets margin = okButton.getMargin();
		margin.left += 3;
		margin.right += 3;
		okButton.setMargin(margin);

		topAction = new TopAction();
		bottomAction = new BottomAction();
		nextAction = new NextAction();
		previousAction = new PreviousAction();

		topButton = addButtonToPanel(topAction);
		topButton.addActionListener(this);

		previousButton = addButtonToPanel(previousAction);
		previousButton.addActionListener(this);

		nextButton = addButtonToPanel(nextAction);
		nextButton.addActionListener(this);

		bottomButton = addButtonToPanel(bottomAction);
		bottomButton.addActionListener(this);

		cancelButton = addButtonToPanel(new CancelAction());
		cancelButton.setText(BabelMessage.createString(RB_XSDTREETABLE + "CHG_NSP_CANCEL")); //$NON-NLS-1$
		// Reuses the widened margin of the change button so both buttons get the same padding.
		margin = okButton.getMargin();
		cancelButton.setMargin(margin);
		cancelButton.setEnabled(true);
		cancelButton.addActionListener(this);

		int hgap = UILayoutSettings.getHGapRelatedComps();
		int vgap = UILayoutSettings.getVGapRelatedComps();
		int vgapGrp = UILayoutSettings.getVGapCompGroups();

		nodeNameLabel = Guitilities.createLabel(BabelMessage.createString(RB_XSDTREETABLE + "CHG_NSP_NODE_NAME")); //$NON-NLS-1$
		nodeName = Guitilities.createTextField();
		nodeNameLabel.setLabelFor(nodeName);
		nodeName.setEditable(false);
		nodeName.setToolTipText(BabelMessage.createString(RB_XSDTREETABLE + "CHG_NSP_NODE_NAME_QF")); //$NON-NLS-1$

		oldNamespaceLabel = Guitilities.createLabel(BabelMessage.createString(RB_XSDTREETABLE + "CHG_NSP_NAMESPACE")); //$NON-NLS-1$
		oldNamespace = Guitilities.createComboBox();
		oldNamespace.putClientProperty("ComboBox.calculateMaxStringLength", Boolean.TRUE); //$NON-NLS-1$
		oldNamespace.setToolTipText(BabelMessage.createString(RB_XSDTREETABLE + "CHG_NSP_NAMESPACE_QF")); //$NON-NLS-1$
		oldNamespaceLabel.setLabelFor(oldNamespace);

		newNamespaceLabel = Guitilities.createLabel(BabelMessage.createString(RB_XSDTREETABLE + "CHG_NSP_NEW_NAMESPACE")); //$NON-NLS-1$
		newNamespace = new BasicTfInputBox();
		newNamespaceLabel.setLabelFor(newNamespace);
		newNamespace.setSearchHelpButtonPermanent(true);
		newNamespace.setFieldToolTipText(BabelMessage.createString(RB_XSDTREETABLE + "CHG_NSP_NEW_NAMESPACE_QF")); //$NON-NLS-1$

		protocolArea = new ProtocolArea(true);
		msgList = new MessageList(0);
		protocolArea.addMessage(msgList);

		GroupBox protocolGroupBox = GroupBoxFactory.getGroupBox(BabelMessage.createString(RB_XSDTREETABLE + "CHG_NSP_CHANGES")); //$NON-NLS-1$
		protocolGroupBox.setMargin(0, 0, 0, 0);
		protocolGroupBox.add(protocolArea.getProtocolComponent(), BorderLayout.CENTER);

		// hack to set protocol area background color
		JComponent c = protocolArea.getProtocolComponent();
		if (c instanceof JScrollPane) {
			Component comp = c.getComponent(0);
			if (comp instanceof JViewport)
				((JViewport) comp).getComponent(0).setBackground(ColorFactory.getColor(35));
		}

		// components are layouted
		JPanel contentPanel = getContentPanel();
		contentPanel.setLayout(new GridBagLayout());

		contentPanel.add(nodeNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, vgap, hgap), 0, 0));
		contentPanel.add(nodeName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, vgap, 0), 0, 0));
		contentPanel.add(oldNamespaceLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, vgap, hgap), 0, 0));
		contentPanel.add(oldNamespace, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, vgap, 0), 0, 0));
		contentPanel.add(newNamespaceLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, vgapGrp, hgap), 0, 0));
		contentPanel.add(newNamespace, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, vgapGrp, 0), 0, 0));
		contentPanel.add(protocolGroupBox, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, vgapGrp, 0), 0, 0));

		// Registers the dialog for search help requests and edits in the new-namespace box, for
		// the editor's visibility changes and for typing in the combo's editor text, so any of
		// them re-evaluates the change button.
		newNamespace.addValueListListener(this);
		newNamespace.addModificationListener(this);
		xsdEditor.addHierarchyListener(this);
		ComboBoxEditor cbed = oldNamespace.getEditor();
		JTextComponent tc = (JTextComponent) cbed.getEditorComponent();
		tc.getDocument().addDocumentListener(this);

		Guitilities.packAndCenterDialog(this);
		getPreferredSize().height += 80;
		getPreferredSize().width += 100;
		Guitilities.packAndCenterDialog(this);

		// Listener is registered before the row selections below, so those selections already run
		// through valueChanged.
		xsdEditor.getSelectionModel().addListSelectionListener(this);
		// Remembers the row selected before the dialog forces row 0; no selection (-1) is treated
		// as row 0.
		int row = xsdEditor.getSelectedRow() >= 0 ? xsdEditor.getSelectedRow() : 0;
		// With an empty table nothing is selected, the name field stays empty and currentNode
		// remains null.
		if (xsdEditor.getRowCount() > 0) {
			xsdEditor.setRowSelectionInterval(0, 0);
			nextButton.setEnabled(true);
			bottomButton.setEnabled(true);
			topButton.setEnabled(false);
			previousButton.setEnabled(false);
			currentNode = (XsTNode) xsdEditor.getNodeForRow(0);
			rootNode = currentNode;
			nodeName.setText(currentNode.toString());
			setOldNamespaceItems(rootNode);
			oldNamespace.setSelectedIndex(0);
		}
		// Restores the earlier selection, e.g. row 5, which through valueChanged replaces
		// currentNode and reloads the combo for that row.
		if (row != 0) {
			xsdEditor.setRowSelectionInterval(row, row);
			xsdEditor.scrollToRow(row);
		}
		// Added last so filling and preselecting the combo during setup do not reach this
		// listener.
		oldNamespace.addItemListener(this);
	}

	private void setOldNamespaceItems(XsTNode aNode) {

		// Rebuilds the combo from scratch, so namespaces that no longer occur beneath the node
		// after a replacement disappear from the list.
		oldNamespace.removeAllItems();
		Set<String> usedNamespaces = XsTTypeReferenceNamespaceHelper.getReferredNamespaces(aNode);
		ArrayList<String> namespaces = new ArrayList<String>(usedNamespaces);
		// Sorting gives a stable alphabetical order independent of the set's iteration order.
		Collections.sort(namespaces);
		Iterator iter = namespaces.iterator();
		// The blank first entry lets the user state no source namespace, which valueModified
		// treats as not ready.
		oldNamespace.addItem("");
		while (iter.hasNext()) {
			String nsp = (String) iter.next();
			oldNamespace.addItem(nsp);
		}

		// Preselects the namespace of the current node's own type reference when it has one;
		// otherwise the blank entry is chosen.
		XsTCell typeCell = currentNode.getCell(XsTCellDescriptorProvider.getTypeCellDescriptor());
		if (typeCell != null) {
			XiReference ref = typeCell.getXiReference();
			if (ref != null) {
				String nsp = ref.getKey().getNamespace();
				oldNamespace.setSelectedItem(nsp);
			} else {
				if (oldNamespace.getItemCount() > 0)
					oldNamespace.setSelectedIndex(0);
			}
		}
	}

	/**
	 * Returns the action done.
	 * 
	 * @return int
	 */
	public int getActionDone() {
		return theActionDone;
	}

	/**
	 * actionPerformed method.
	 * 
	 * @param e
	 *            java.awt.event.ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {

		// Only the change and cancel buttons are handled here; the navigation buttons act through
		// their own Action objects.
		if (e.getSource() == okButton) {

			theActionDone = JOptionPane.OK_OPTION;

			String nspFrom = (String) oldNamespace.getSelectedItem();
			String nspTo = (String) newNamespace.getValue();
			// The memento is taken before editing is stopped and references are rewritten; it is
			// handed back to the editor only when cc shows at least one replaced reference.
			IMemento memento = xsdEditor.createMemento();
			xsdEditor.stopEditing();
			int cc = XsTTypeReferenceNamespaceHelper.replaceReferredTypeNamespace(currentNode, nspFrom, nspTo);

			if (cc > 0)
				xsdEditor.setMemento(memento);
			// Message parameters in order: source namespace, target namespace, number of replaced
			// references as text, and the node name, e.g. urn:a, urn:b, 3, Order.
			Object[] params = new String[4];
			params[0] = nspFrom;
			params[1] = nspTo;
			params[2] = Integer.toString(cc);
			params[3] = nodeName.getText();

			BabelMessage msg = new BabelMessage(RB_XSDTREETABLE + "CHG_NSP_MESSAGE", params); //$NON-NLS-1$
			// Separates consecutive change messages with a blank line; the first message gets
			// none.
			if (msgList.size() > 0)
				msgList.addEmptyLine();
			msgList.add(msg);
			protocolArea.update(false);
			// Refreshes the combo so it reflects the namespaces still referenced after the
			// replacement.
			setOldNamespaceItems(currentNode);

		} else if (e.getSource() == cancelButton) {

			theActionDone = JOptionPane.CANCEL_OPTION;
			onClose(theActionDone);
		}
	}

	/**
	 * Closes the dialog.
	 * 
	 * @param actionDone
	 *            The action done.
	 */
	protected void onClose(int actionDone) {

		// Detaching from the editor's selection model stops later row changes from calling into
		// the disposed dialog.
		xsdEditor.getSelectionModel().removeListSelectionListener(this);
		setVisible(false);
		dispose();
	}

	@Override
	public void onEscape() {

		// Runs the base escape handling and then onClose, so escape also detaches the selection
		// listener.
		super.onEscape();
		onClose(JOptionPane.CANCEL_OPTION);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent e) {

		// Selecting another source namespace in the combo re-evaluates whether the change button
		// may be enabled.
		valueModified(new ModificationEvent(e.getSource()));
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent
	 * )
	 */
	public void insertUpdate(DocumentEvent e) {

		// valueModified never reads its event, so no source is passed for text typed into the
		// combo editor.
		valueModified(new ModificationEvent(null));
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent
	 * )
	 */
	public void removeUpdate(DocumentEvent e) {

		valueModified(new ModificationEvent(null));
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent
	 * )
	 */
	public void changedUpdate(DocumentEvent e) {

		valueModified(new ModificationEvent(null));
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.sap.aii.utilxi.swing.toolkit.ModificationListener#valueModified(com
	 * .sap.aii.utilxi.swing.toolkit.ModificationEvent)
	 */
	public void valueModified(ModificationEvent e) {

		// Reads both fields afresh on every call, which is why callers may pass null as the event.
		String oldnsp = (String) oldNamespace.getSelectedItem();
		String newnsp = (String) newNamespace.getValue();
		// Not ready when either namespace is empty or both are equal; e.g. urn:a to urn:a leaves
		// the button disabled, urn:a to urn:b enables it.
		boolean b = StringUtil.isStringEmpty(oldnsp) || StringUtil.isStringEmpty(newnsp) || oldnsp.equals(newnsp);
		okButton.setEnabled(!b);
	}

	/**
	 * valueChanged method.
	 * 
	 * @param e
	 *            javax.swing.event.ListSelectionEvent
	 */
	public void valueChanged(ListSelectionEvent e) {

		// Skips intermediate events while a selection drag is still in progress and handles only
		// the settled selection.
		if (e.getValueIsAdjusting()) {
			return;
		}
		int selectedRow = xsdEditor.getSelectedRow();
		if (selectedRow >= 0) {
			currentNode = (XsTNode) xsdEditor.getNodeForRow(selectedRow);
			// Each action computes its state from the selection in isEnabled; writing that value
			// back through setEnabled fires the change event that updates the bound button.
			topAction.setEnabled(topAction.isEnabled());
			bottomAction.setEnabled(bottomAction.isEnabled());
			nextAction.setEnabled(nextAction.isEnabled());
			previousAction.setEnabled(previousAction.isEnabled());
			nodeName.setText(currentNode.toString());
			setOldNamespaceItems(currentNode);
			// The combo was just reloaded, so the change button is re-evaluated against the new
			// source namespace.
			valueModified(null);
		} else {
			// With no selected row there is no node to rewrite, so changing is blocked.
			okButton.setEnabled(false);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * java.awt.event.HierarchyListener#hierarchyChanged(java.awt.event.HierarchyEvent
	 * )
	 */
	public void hierarchyChanged(HierarchyEvent e) {

		long flags = e.getChangeFlags();
		// Reacts only to showing-state changes; if the editor has been hidden or removed, the
		// dialog closes as on escape.
		if ((flags & HierarchyEvent.SHOWING_CHANGED) != 0) {
			if (!xsdEditor.isShowing()) {
				onEscape();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.aii.ib.gui.shelp.ValueListListener#valueListRequested
	 * (com.sap.aii.ib.gui.shelp.ValueListRequestEvent)
	 */
	public boolean valueListRequested(ValueListRequestEvent e) {

		// A clear request is not handled here and returns false.
		if ("clear".equals(e.getF4Name())) { //$NON-NLS-1$
			return false;
		}
		BasicTfInputBox ibox = (BasicTfInputBox) e.getSource();

		QueryContext queryContext = null;
		// The model's software component context decides the search scope: without one every
		// workspace including SLD is queried, otherwise only the workspace of that component.
		XsTModel xstModel = ((XsdTree) xsdEditor.getTreeTableModel()).getXstModel();
		SwcContext swctx = xstModel.getVersionContext();
		IGUID swcGuid = null;
		if (swctx == null) { // no software component context: query all including SLD
			queryContext = QueryContext.Factory.getWorkspaceQueryContextALL_WITH_SLD_Standard();
		} else { // query within the workspace of the software component
			swcGuid = swctx.getSwcGuid();
			queryContext = QueryContext.Factory.getWorkspaceQueryContextStandard(new WorkspaceId(swcGuid));
		}
		ArrayList<ISearchCondition> conditionList = new ArrayList<ISearchCondition>();

		QueryContextCondition qcc = QuerySearchCondition.createQueryContextCondition(queryContext);
		conditionList.add(qcc);

		TableSearchHelpSettings tshs = new TableSearchHelpSettings();
		// do not offer old classic namespaces in this context
		QuerySearchCondition qsc1 = new QuerySearchCondition("QA_NSP_ADD_CLASSIC", Operator.EQUAL, Boolean.FALSE); //$NON-NLS-1$
		conditionList.add(qsc1);
		String nspString = (String) ibox.getValue();
		QuerySearchCondition nspCondition = null;
		// Typed text is used as a pattern only if it contains a wildcard; e.g. urn:a* stays, while
		// urn:abc or empty text becomes * and lists all namespaces.
		if (StringUtil.isStringEmpty(nspString) || !containsWildCardCharacters(nspString)) {
			nspString = "*"; //$NON-NLS-1$
		}
		nspCondition = new QuerySearchCondition("NAMESPACE", Operator.LIKE, nspString); //$NON-NLS-1$
		// Lets the user still edit the pattern inside the search help.
		nspCondition.setEditable(true);
		conditionList.add(nspCondition);
		ISearchCondition[] conditions = conditionList.toArray(new QuerySearchCondition[conditionList.size()]);
		tshs.setUsedConditions(conditions);
		AbstractSearchHelp searchHelp = SearchHelpProvider.getSearchHelp(XiTypeId.NAMESPACE);
		searchHelp.setSearchHelpSettings(tshs);
		// The search help is owned by the frame that contains the editor.
		searchHelp.setOwner((Frame) SwingUtilities.getAncestorOfClass(Frame.class, xsdEditor));
		Object result = searchHelp.getValue();
		// A null result leaves the box unchanged; otherwise the first key element of the chosen
		// item's link is written in, which fires the modification listener.
		if (result != null) {
			XiItem xiItem = (XiItem) result;
			ibox.setValue(xiItem.getLink().getKey().getKeyElement(0));
		}
		// Returns true for every request other than clear, whether or not a value was chosen.
		return true;
	}

	private boolean containsWildCardCharacters(String searchString) {

		// Only * and ? count as wildcards for the namespace pattern.
		return StringUtil.contains(searchString, '*') || StringUtil.contains(searchString, '?');
	}

	/**
	 * Action for ok button.
	 */
	private class OkAction extends AbstractAction {
		private static final long serialVersionUID = 42L;

		public OkAction() {
			// nothing to do
		}

		/**
		 * Does nothing; the dialog handles the button itself.
		 * 
		 * @param e
		 *            java.awt.event.ActionEvent
		 */
		public void actionPerformed(ActionEvent e) {
			// nothing to do
		}
	}

	/**
	 * Action for cancel button.
	 */
	private class CancelAction extends AbstractAction {
		private static final long serialVersionUID = 42L;

		public CancelAction() {
			// nothing to do
		}

		/**
		 * Does nothing; the dialog handles the button itself.
		 * 
		 * @param e
		 *            java.awt.event.ActionEvent
		 */
		public void actionPerformed(ActionEvent e) {
			// nothing to do
		}
	}

	/**
	 * Action for top button.
	 */
	private class TopAction extends AbstractAction {
		private static final long serialVersionUID = 42L;

		public TopAction() {

			putValue(Action.SMALL_ICON, ToolkitIcons.MOVE_TOTAL_UP);
			// Sets the field directly so no property change fires before a button is bound; the
			// real state comes from isEnabled.
			this.enabled = false;
		}

		/**
		 * Enabled if a row below the first one is selected.
		 */
		@Override
		public boolean isEnabled() {

			// Row 0 or no selection (-1) disables it.
			return xsdEditor.getSelectedRow() > 0;
		}

		public void actionPerformed(ActionEvent e) {

			// just selects top row
			xsdEditor.setRowSelectionInterval(0, 0);
			xsdEditor.scrollToRow(0);
		}
	}

	/**
	 * Action for bottom button.
	 */
	private class BottomAction extends AbstractAction {
		private static final long serialVersionUID = 42L;

		public BottomAction() {

			putValue(Action.SMALL_ICON, ToolkitIcons.MOVE_TOTAL_DOWN);
			this.enabled = false;
		}

		/**
		 * Enabled if a row above the last one is selected.
		 */
		@Override
		public boolean isEnabled() {

			int sr = xsdEditor.getSelectedRow();
			// Requires a selection that is not the last row; e.g. with 10 rows, rows 0 to 8 enable
			// it.
			return ((sr >= 0) && (sr < xsdEditor.getRowCount() - 1));
		}

		public void actionPerformed(ActionEvent e) {

			// just selects bottom row
			int rc = xsdEditor.getRowCount() - 1;
			xsdEditor.setRowSelectionInterval(rc, rc);
			xsdEditor.scrollToRow(rc);
		}
	}

	/**
	 * Action for next button.
	 */
	private class NextAction extends AbstractAction {
		private static final long serialVersionUID = 42L;

		public NextAction() {

			putValue(Action.SMALL_ICON, ToolkitIcons.MOVE_DOWN);
			this.enabled = false;
		}

		/**
		 * Enabled if the selected row is not the last one.
		 */
		@Override
		public boolean isEnabled() {

			// With no selection (-1) and at least one row this is true, and actionPerformed then
			// selects row 0.
			return (xsdEditor.getSelectedRow() < xsdEditor.getRowCount() - 1);
		}

		public void actionPerformed(ActionEvent e) {

			// just selects next row
			int sr = xsdEditor.getSelectedRow() + 1;
			xsdEditor.setRowSelectionInterval(sr, sr);
			xsdEditor.scrollToRow(sr);
		}
	}

	/**
	 * Action for previous button.
	 */
	private class PreviousAction extends AbstractAction {
		private static final long serialVersionUID = 42L;

		public PreviousAction() {

			putValue(Action.SMALL_ICON, ToolkitIcons.MOVE_UP);
			this.enabled = false;
		}

		/**
		 * Enabled if a row below the first one is selected.
		 */
		@Override
		public boolean isEnabled() {

			// Row 0 or no selection disables it, so the step below never goes under row 0.
			return (xsdEditor.getSelectedRow() > 0);
		}

		public void actionPerformed(ActionEvent e) {

			// just selects previous row
			int sr = xsdEditor.getSelectedRow() - 1;
			xsdEditor.setRowSelectionInterval(sr, sr);
			xsdEditor.scrollToRow(sr);
		}
	}
}
