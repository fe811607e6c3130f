package com.sap.aii.ib.gui.auth.acl;

import com.sap.aii.ib.client.auth.acl.IACLDelegate;
import com.sap.aii.ib.core.auth.acl.ACLException;
import com.sap.aii.ib.gui.util.UIRunnable;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.tables.SortableObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.LoadingLabelPopup;
import com.sap.aii.utilxi.swing.toolkit.MessageComponent;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DefaultCoordinatorAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SortableTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.textsearch.SearchAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 
 * Helper class to display the F4 help dialog.
 * 
 */
public class ACLPrincipalF4HelpDialog extends BaseDialog implements ActionListener,
		MouseListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Info message shown below the table.
	 */
	private static final CheckMessage infoMessage = new CheckMessage(RB_acl.MSG_SEARCH_ALL
			.toString(), Level.INFO);

	/**
	 * Default MessageComponent to display the info message.
	 */
	private static final MessageComponent infoMsgComp = new MessageComponent(infoMessage);

	//-------------------------------------------------------------------------

	/**
	 * Panel with user/group/role text field and search button.
	 */
	protected SearchFilterPanel searchPanel;

	/**
	 * Table to display the user/group/role.
	 */
	protected PolyTable principalTable;

	/**
	 * The value of the selected principal.
	 */
	protected String selectedPrincpalValue = "";

	/**
	 * The OK button.
	 */
	protected JButton okButton;

	/**
	 * The Cancel button.
	 */
	protected JButton cancelButton;

	/**
	 * Table model for sorting the Table content
	 */
	protected SortableObjectTableModel sortPrincipalTableModel;

	/**
	 * Table model to store user or group or role
	 */
	protected ACLPrincipalF4HelpTableModel aclPrincipalTableModel;

	/**
	 * Renderer for the table.
	 */
	protected StringTableCellRenderer stringRenderer;

	/**
	 * Title of the dialog.
	 */
	protected String title;

	/**
	 * Search progress popup.
	 */
	protected LoadingLabelPopup progressPopup;

	/**
	 * Context for executors.
	 */
	protected IExecutionContext executionContext;

	//-------------------------------------------------------------------------

	/**
	 * Construct a dialog that lists principals contained in this model.
	 * 
	 * @param owner
	 *            The owner dialog of this modal dialog.
	 * @param title
	 * @param modal
	 * @param aclPrincipalTableModel
	 *            Data Model contained all principal data of a specific type.
	 * 
	 */
	public ACLPrincipalF4HelpDialog(BaseDialog owner, String title, boolean modal,
			ACLPrincipalF4HelpTableModel aclPrincipalTableModel) {
		// The title is kept so that error and info popups raised later by the search can reuse it
		// as their caption.
		super(owner, title, modal);
		this.title = title;

		JPanel panel = getContentPanel();
		panel.setLayout(new GridBagLayout());

		this.aclPrincipalTableModel = aclPrincipalTableModel;

		executionContext = Application.getInstance().getDefaultExecutionContext(null);

		// The sortable model wraps the principal model, so row indexes taken from the table refer
		// to the sorted view and must be resolved through this wrapper, not through
		// aclPrincipalTableModel.
		sortPrincipalTableModel = new SortableObjectTableModel(aclPrincipalTableModel,
				new int[] { 0 });

		stringRenderer = new StringTableCellRenderer();
		// Only the sorting agent is installed, and its sort dialog action is removed, so
		// header-click sorting remains but no sort dialog is offered.
		principalTable = new PolyTable(sortPrincipalTableModel) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void createTableAgents() {
				DefaultCoordinatorAgent coordAgent = new DefaultCoordinatorAgent();
				ITableAgent sortableAgent = new SortableTableModelAgent();
				sortableAgent.removeAction(SortableTableModelAgent.SortDialogAction.class);
				ITableAgent[] agents = new ITableAgent[] { sortableAgent };
				coordAgent.setAgents(agents);
				topLevelCoordinator = coordAgent;
			}
		};

		searchPanel = new SearchFilterPanel();
		principalTable.getToolBar().add(searchPanel);

		principalTable.setAutoCreateColumnsFromModel(true);
		principalTable.addMouseListener(this);
		principalTable.setEditable(false);
		principalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		principalTable.setCellRenderer(String.class, stringRenderer);
		PolyTablePanel tablePanel = new PolyTablePanel(principalTable, RB_acl.TITLE_ENTER_SEARCH
				.toString());
		tablePanel.setPreferredSize(new Dimension(500, 500));
		// ---MessageComponent settings;
		infoMsgComp.setPreferredSize(new Dimension(340, 30));
		infoMsgComp.setBorder(BorderFactory.createEmptyBorder());
		tablePanel.add(infoMsgComp, BorderLayout.SOUTH);
		// MessageComponent settings---;

		// --------------layout constraints--------------------------
		// gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill,
		// insets, ipadx, ipady

		panel.add(tablePanel, new GridBagConstraints(0, 1, 2, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		searchPanel.getSearchButton().addActionListener(this);

		okButton = addSpecialButton(0);
		okButton.addActionListener(this);
		// The OK button stays disabled until the cell renderer paints a selected row.
		okButton.setEnabled(false); // Default NO selection

		cancelButton = addSpecialButton(3);
		cancelButton.addActionListener(this);

		Guitilities.packAndCenterDialog(this);
	}

	/**
	 * Uses the Delegate to retrieve the filtered PrincipalValues based on the search condition.
	 * 
	 * @param searchFilter
	 * @return filtered Values.
	 */
	private Collection<String> getFilteredPrincipals(String searchFilter) {
		// If the delegate throws, the error is shown and the empty list is returned, so the caller
		// takes its no-result path.
		IACLDelegate aclDelegate = IACLDelegate.Factory.getDelegate();
		List<String> principalValues = new ArrayList<String>();
		try {
			principalValues = aclDelegate.getFilteredPrincipalValues(aclPrincipalTableModel
					.getTypeId(), searchFilter);

		} catch (ACLException e) {
			IBMessages.showUserError(this, title, e.getMessage());
		}

		// Sorting uses the default-locale Collator, so the order follows locale rules rather than
		// plain String.compareTo order.
		Collections.sort(principalValues, new CaseInsensitiveComparator());
		return principalValues;
	}

	/**
	 * Locale-sensitive Comparator based on the default Collator.
	 */
	private class CaseInsensitiveComparator implements Comparator<String> {

		Collator collator = Collator.getInstance();

		public int compare(String strA, String strB) {
			return collator.compare(strA, strB);
		}

	}

	/**
	 * Handles Button actions.
	 * 
	 * @param e
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == searchPanel.getSearchButton()) {
			String searchFilter = searchPanel.getSearchField().getText().trim();
			// Pressing the search button and pressing Enter in the field both build a new runnable
			// with the trimmed text, so the two trigger the same search path.
			new PopulateFilteredData(executionContext, searchFilter).run();
		} else if (e.getSource() == okButton) {
			// With no selected row, the previous value of selectedPrincpalValue (initially "") is
			// passed on to the model.
			if (principalTable.getSelectedRow() != -1) {
				int row = principalTable.getSelectedRow();
				selectedPrincpalValue = (String) sortPrincipalTableModel.getRow(row);
			}
			doOk();
		} else if (e.getSource() == cancelButton) {
			doClose();
		}
	}

	/**
	 * Handles Mouse actions.
	 * 
	 * @param e
	 */
	public void mouseClicked(MouseEvent e) {
		// A double click confirms even if no row is selected, handing over the last stored value.
		if (e.getClickCount() == 2) {
			if (principalTable.getSelectedRow() != -1) {
				int row = principalTable.getSelectedRow();
				selectedPrincpalValue = (String) sortPrincipalTableModel.getRow(row);
			}
			doOk();
		}
	}

	public void mouseEntered(MouseEvent e) {
		// do nothing.
	}

	public void mouseExited(MouseEvent e) {
		// do nothing.
	}

	public void mousePressed(MouseEvent e) {
		// do nothing.
	}

	public void mouseReleased(MouseEvent e) {
		// do nothing.
	}

	/**
	 * Remove the data from the table.
	 */
	protected void clearTableEntries() {
		// The rows are removed through the sort wrapper so that the sorted view and the underlying
		// model stay in step.
		sortPrincipalTableModel.removeAllRows();
	}

	/**
	 * Populates filtered results .
	 */
	private class PopulateFilteredData extends UIRunnable {

		/**
		 * String to filter.
		 */
		private String searchText = "";

		/**
		 * 
		 * @param context
		 * @param searchFilter
		 */
		protected PopulateFilteredData(IExecutionContext context, String searchFilter) {
			super(context);
			searchText = searchFilter;
		}

		/**
		 * Search and populate the filtered data.
		 */
		public void doNonUIWork() throws Exception {

			// prepareUI has already warned the user about empty input, so here the search is just
			// skipped.
			if (searchText.length() == 0) {
				return;
			}

			final Collection<String> data = getFilteredPrincipals(searchText);

			if (data != null && data.size() != 0) {

				// The rows are added on the event dispatch thread because this method runs as
				// non-UI work.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						sortPrincipalTableModel.addRows(data);
					}
				});

			} else { // no search result

				// progressPopup is disposed here before the info box opens so that the popup does
				// not cover it; finishUI disposes it again.
				progressPopup.dispose();
				IBMessages.showInfo(searchPanel, title, RB_acl.MSG_SEARCH_NO_RESULT);
				okButton.setEnabled(false);
			}
		}

		/**
		 * Closes the pop-up.
		 */
		public void finishUI() {
			// This disables the search button after every search; keyTyped enables it again on the
			// next keystroke.
			searchPanel.getSearchButton().setEnabled(false);

			if (progressPopup != null) {
				progressPopup.dispose();
			}
		}

		/**
		 * Prepare UI to display loading pop-up.
		 */
		public void prepareUI() throws Exception {
			okButton.setEnabled(false);
			// The old rows are cleared before the empty-input check, so even a blank search
			// empties the table.
			clearTableEntries(); // remove old data from previous search.

			// when no search parameters entered.
			if (searchText.length() == 0) {
				IBMessages.showInfo(ACLPrincipalF4HelpDialog.this, title,
						RB_acl.MSG_SEARCH_ENTER_VALUE);
				searchPanel.getSearchField().setText("");
				return;
			}
			// The popup is created only for non-empty input; finishUI guards against it being
			// null.
			progressPopup = new LoadingLabelPopup(ACLPrincipalF4HelpDialog.this, RB_acl.MSG_SEARCH_PROGRESS
					.toString()
					+ "...", getBackground());
		}
	}

	/**
	 * Handles the OK button and closes the dialog. "selectedPrincpalValue" is passed to the
	 * principal table model.
	 */
	private void doOk() {
		aclPrincipalTableModel.setSelectedPrincipalValue(selectedPrincpalValue);
		doClose();
	}

	/**
	 * Hides the dialog.
	 */
	private void doClose() {
		setVisible(false);
	}

	/**
	 * Method onEscape
	 */
	@Override
	public void onEscape() {
		// onEscape first runs the BaseDialog handling and then hides the dialog, so the selected
		// value is not handed to the model.
		super.onEscape();
		doClose();
	}

	/**
	 * Panel containing label, text field and search button.
	 * 
	 */
	private class SearchFilterPanel extends JPanel implements KeyListener {

		private static final long serialVersionUID = 42L;

		protected JButton searchButton;

		protected JTextField searchField;

		protected JLabel searchLabel;

		protected JPanel controlPanel;

		/**
		 * Constructor
		 */
		public SearchFilterPanel() {
			initialize();
		}

		/**
		 * Set up all controls.
		 */
		protected void initialize() {

			setLayout(new GridBagLayout());
			// The BoxLayout replaces the GridBagLayout set on the line above; only this second
			// layout takes effect.
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

			searchButton = Guitilities.createToolbarButtonWithText(new SearchAction());
			searchButton.setEnabled(false);
			searchField = Guitilities.createTextField(20);
			searchField.setToolTipText(RB_acl.TOOLTIP_TYPE_FILTER.toString());

			searchLabel = Guitilities.createLabel(RB_acl.LABEL_SEARCH.toString());
			searchLabel.setLabelFor(searchField);

			searchField.addKeyListener(this);

			controlPanel = Guitilities.createPanel();
			controlPanel.setLayout(new GridBagLayout());

			// gridx, gridy, gridwidth, gridheight, weightx, weighty,
			// anchor, fill, insets, ipadx, ipady

			controlPanel.add(searchLabel, new GridBagConstraints(1, 0, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 3, 0, 3), 0, 0));

			controlPanel.add(searchField, new GridBagConstraints(2, 0, 1, 1, 1, 0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));

			controlPanel.add(searchButton, new GridBagConstraints(3, 0, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));

			add(controlPanel);
		}

		/**
		 * @return Dimension the preferred size of the controlPanel
		 */
		public Dimension getMaximumSize() {
			// Capping the maximum size at the preferred size stops the toolbar from stretching
			// this panel.
			return controlPanel.getPreferredSize();
		}

		/**
		 * 
		 * @return searchButton
		 */
		public JButton getSearchButton() {
			return searchButton;
		}

		/**
		 * 
		 * @return searchField
		 */
		public JTextField getSearchField() {
			return searchField;
		}

		/**
		 * 
		 * @return searchLabel
		 */
		public JLabel getSearchLabel() {
			return searchLabel;
		}

		/**
		 * Perform a search click if the user presses the return key on the keyboard.
		 * 
		 * @param keyEvent
		 */
		public void keyPressed(KeyEvent keyEvent) {
			int key = keyEvent.getKeyCode();
			if (key == KeyEvent.VK_ENTER) {
				String searchFilter = getSearchField().getText().trim();
				new PopulateFilteredData(executionContext, searchFilter).run();
			}
		}

		/**
		 * @param keyEvent
		 */
		public void keyReleased(KeyEvent keyEvent) {
			// Do nothing
		}

		/**
		 * Enables the search button when a key is typed in the search field. This happens
		 * immediately after the first key typed.
		 * 
		 * @param keyEvent
		 */
		public void keyTyped(KeyEvent keyEvent) {
			// getText().length() is never -1, so any key typed in the search field enables the
			// button.
			if (keyEvent.getSource().equals(searchField)
					&& searchField.getText().length() != -1) {
				searchButton.setEnabled(true);
			} else {
				searchButton.setEnabled(false);
			}
		}
	}

	/**
	 * Renderer for the principal column. Uses alternating row backgrounds and displays the
	 * principal value as tooltip.
	 */
	private class StringTableCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		/**
		 * Returns the component used to render the table cells. Selecting a row enables the OK
		 * button.
		 * 
		 * @param table
		 *            the JTable that is asking the renderer to draw; can be null
		 * @param value
		 *            the value of the cell to be rendered
		 * 
		 * @param isSelected
		 *            if true, cell is selected
		 * @param hasFocus
		 *            if true, cell has focus
		 * @param row
		 *            the row of the cell being drawn. When drawing the header, the value of row
		 *            is -1
		 * @param column
		 *            the column of the cell being drawn
		 * @return Component the requested component
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			JLabel label;
			label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);

			if (isSelected) {
				label.setBackground(UITableSettings.getSelectionBackground());
				// The OK button is enabled as a side effect of painting a selected cell, so it
				// turns on only once the table repaints that row.
				okButton.setEnabled(true);
			} else {
				if (row % 2 == 0) {
					label.setBackground(UITableSettings.getBackground());
				} else {
					label.setBackground(UITableSettings.getAlternatingBackground());
				}
			}

			// The row count check keeps getRow from being called on an empty model; row indexes
			// refer to the sorted view.
			if (column == 0 && sortPrincipalTableModel.getRowCount() > 0) {
				label.setToolTipText((String) sortPrincipalTableModel.getRow(row));
			}

			return label;
		}
	}
}
