/*
 * Shows an object's custom attribute values in a card layout that switches between a table of
 * attributes and a detail pane for one attribute, and moves those values to and from a
 * CustomMetaDataHandler. initFromMetaDataHandler first seeds an entry for every attribute
 * definition, then overlays the handler's values, sorting them into known, missing-or-deleted and
 * inconsistent maps; transferToMetaDataHandler writes them back. refresh and
 * refresh(NavigationContext) follow the tree selection, showing either a category-filtered table
 * or a detail card. The modification controller is attached to the table and the detail panes only
 * in branches guarded by isEditable, and redraws detach it first so that filling in values is not
 * reported as a user edit.
 */
package com.sap.aii.ib.gui.editor.mme.ca;

import com.sap.aii.ib.gui.editor.mme.CustomMetaDataHandler;
import com.sap.aii.ib.gui.editor.mme.CustomMetaDataToolBar;
import com.sap.aii.ib.gui.editor.mme.CustomMetaDataView;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.AssertUtil;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.AccessibleHTMLArea;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.JLabelExt;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractSortableObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.esr.core.metamodel.api.EAttributeValueType;
import com.sap.esr.core.metamodel.api.IAttribute;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * This Panel contains the Custom Attribute Table and the detail panes of the
 * Custom Attributes. If a Custom Attribute detail pane is displayed, its
 * history is enabled in the title component.
 * 
 */

public class CustomAttributePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private static Logger sLogger = Logger
			.getLogger(CustomAttributePanel.class.getName());
	/**
	 * Card names for the outer CardLayout; each show call picks the table or the detail view.
	 */
	private static final String TABLEPANEL = "TABLEPANEL";
	private static final String DETAILPANEL = "DETAILPANEL";
	/**
	 * Keyed by attribute definition ID and seeded with an empty value set per definition, so
	 * values whose IDs have no definition never land here.
	 */
	private final Map<String, CaTableData> attributes = new HashMap<String, CaTableData>();
	/**
	 * Keyed by getCADUniqueID; holds loaded values whose definition is null or not among the
	 * current definitions.
	 */
	private final Map<String, CaTableData> missingOrDeletedAttributes = new HashMap<String, CaTableData>();
	/**
	 * Known attributes that are single-valued but were loaded with more than one value, as judged
	 * by isValueConsistent.
	 */
	private final Map<String, CaTableData> inconsistentAttributes = new HashMap<String, CaTableData>();
	/**
	 * Detail panes built lazily per attribute ID by CADetailPane.drawDetailPane and kept until
	 * clearState.
	 */
	private final Map<String, IDetailPane> detailCards = new HashMap<String, IDetailPane>();
	private CustomAttributeTable caTable;
	private CADetailPane dPane;
	private CustomMetaDataView caView = null;
	private IExecutionContext executionContext;
	private CAModificationController controller;
	/**
	 * Created on first use and shared by every detail pane.
	 */
	private DetailPaneListener detailPaneListnr = null;
	private boolean isEditable = false;
	/**
	 * Null means the whole table is shown; otherwise it holds the last tree selection that refresh
	 * replays.
	 */
	private NavigationContext currNavigationContext = null;

	/**
	 * Redraws the view for the current navigation context, or the entire
	 * customAttributeTable if no navigation context is set.
	 */
	public void refresh() {
		// The breadcrumb is updated first, and the listeners are detached so that redrawing the
		// view fires no modification events.
		caView.getCustomMetaDataTreePanel().refreshBreadCrumb(
				currNavigationContext);
		if (currNavigationContext != null) {
			disableEventListeners();
			refresh(currNavigationContext);
			if (isEditable) {
				enableEventListener();
			}
		} else {
			refreshEntireTable();
		}
	}

	/**
	 * Dropping the cached panes makes the next drawDetailPane build a new pane from current data,
	 * and a null context makes refresh redraw the whole table.
	 */
	public void clearState() {
		detailCards.clear();
		currNavigationContext = null;
	}

	/**
	 * The controller and the view must be stored before initGUI, because initGUI reads the view's
	 * attribute definitions.
	 */
	public CustomAttributePanel(CustomMetaDataView view) {
		controller = view.getModificationController();
		this.caView = view;
		this.executionContext = view.getExecutionContext();
		initGUI();
	}

	public IDetailPane getDetailPane(String cadKey) {
		return detailCards.get(cadKey);
	}

	private DetailPaneListener getDetailPaneListener() {
		if (detailPaneListnr == null) {
			detailPaneListnr = new DetailPaneListener(this, dPane.errorPane);
		}
		return detailPaneListnr;
	}

	/**
	 * The order matters: listeners off, maps cleared, definitions reseeded with empty sets, then
	 * handler values overlaid. For example, with definitions A (single-valued) and B, handler data
	 * A={x,y}, C={z} puts A in attributes and inconsistentAttributes and C in
	 * missingOrDeletedAttributes.
	 */
	public void initFromMetaDataHandler(CustomMetaDataHandler customMetaDataHandler) {
		disableEventListeners();
		attributes.clear();
		missingOrDeletedAttributes.clear();
		inconsistentAttributes.clear();
		initAttributes(caView.getAttributeDefinitions());
		Map<String, Set<String>> data = customMetaDataHandler.getAttributes();
		setAttributes(CaTableData.convert(data, caView.getParentXiTypeID()));

		// Asks only in edit mode outside display mode; a result of -1 (cancel) collapses the view
		// later on the event thread and returns early, so the table is not rebuilt and
		// isDisplayMode is not reset.
		if ((!missingOrDeletedAttributes.isEmpty() || !inconsistentAttributes
				.isEmpty())
				&& isEditable && !isDisplayMode) {
			int result = IBMessages.promptUser(CustomAttributePanel.this,
					RB_all.PRBLM_EDITING_ATTRIBUTE_OBJECT,
					RB_all.INCONSISTENT_ERROR, RB_all.PROCEED_EDITING);
			if (result == -1) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// selecting cancel
						caView.getXiView().collapseCMDataView(false);
					}
				});
				return;
			}
		}
		// The controller is attached just long enough to mark the model changed, then the missing
		// entries are cleared so the table gets an empty map; in display or read-only mode they
		// stay and are passed to the table.
		if (!missingOrDeletedAttributes.isEmpty() && isEditable && !isDisplayMode) {
			// a Deleted Attribute Should fire model change event
			enableEventListener();
			controller.valueModified(new ModificationEvent(CustomAttributePanel.this));
			missingOrDeletedAttributes.clear();
			disableEventListeners();
		}
		caTable.initAttributes(attributes, missingOrDeletedAttributes);

		// Existing detail panes reload their values from the newly loaded data.
		for (Map.Entry<String, IDetailPane> entry : detailCards.entrySet()) {
			entry.getValue().setValue();
		}

		// Runs after the table and panes are filled; each inconsistent entry's value becomes an
		// empty set and a modification is reported so the change can be saved.
		if (!inconsistentAttributes.isEmpty() && isEditable && !isDisplayMode) {
			// an inconsistent Attribute should fire model change event and is cleared
			enableEventListener();
			controller.valueModified(new ModificationEvent(
					CustomAttributePanel.this));
			for (Map.Entry<String, CaTableData> entry : inconsistentAttributes
					.entrySet()) {
				entry.getValue().setValue(new HashSet<String>());
			}
			inconsistentAttributes.clear();
			disableEventListeners();
		}
		// The display-mode flag only affects one load and is reset here.
		isDisplayMode = false;
		refresh();
		CustomAttributePanel.this.updateUI();
		sLogger.debug("Initialization of data from view complete");
	}
	
	private boolean isDisplayMode = false;
	public void setDisplayMode(boolean isDisplayMode){
		this.isDisplayMode = isDisplayMode;
	}

	/**
	 * Writes back only in edit mode, and then detaches the listeners, so later changes are not
	 * reported until a refresh path reattaches them.
	 */
	public void transferToMetaDataHandler(
			CustomMetaDataHandler customMetaDataHandler) {
		if (isEditable) {
			customMetaDataHandler.setAttributes(CaTableData
					.reConvert(getAttributes()));
			disableEventListeners();
		}
		sLogger.debug("Transfer of data to meta data handler complete");
	}

	/**
	 * Builds both cards once; the table card is visible first.
	 */
	private void initGUI() {
		CardLayout cl = new CardLayout();
		setLayout(cl);

		initAttributes(caView.getAttributeDefinitions());

		add(createTablePane(), TABLEPANEL);
		add(initDetailPane(), DETAILPANEL);

		cl.show(this, TABLEPANEL);

		sLogger.debug("Initialization of Custom attribute view complete");
	}

	public void refresh(NavigationContext navigationContext) {
		// Pending cell or field edits are committed before the view switches.
		stopEditing();// stop any cell editing or detailpane edit fields
		// A category node shows the table filtered by the string of CATEGORY_DATA; any other node
		// is treated as a leaf whose LEAF_DATA is an IAttribute and gets a detail card.
		if (navigationContext.get("SELECTED_NODE").equals(
				"SELECTED_NODE_CATEGORY")) {
			String selectedCategory = navigationContext.get(
					"CATEGORY_DATA").toString();
			resetTableModel(selectedCategory);
		} else {
			IAttribute selectedLeafNodeDefinition = (IAttribute) navigationContext
					.get("LEAF_DATA");
			drawDetailPanel(selectedLeafNodeDefinition);
		}
		currNavigationContext = navigationContext;
		sLogger.debug("Custom Attribute refresh on CAD tree selection change complete");
	}

	public NavigationContext getCurrNavigationContext() {
		return currNavigationContext;
	}

	/**
	 * Leaves category filtering by clearing the context and giving the table all attributes plus
	 * any missing ones.
	 */
	public void refreshEntireTable() {
		disableEventListeners();
		currNavigationContext = null;
		caTable.initAttributes(attributes,
				missingOrDeletedAttributes);
		if (isEditable)
			enableEventListener();
		((CardLayout) getLayout()).show(this, TABLEPANEL);
		updateUI();
		sLogger.debug("Complete Custom Attribute Table pane refresh complete");
	}

	public JPanel createTablePane() {
		caTable = new CustomAttributeTable(caView);
		caTable.setEditable(false);
		// A double-click opens the detail pane, but only for a multi-valued attribute, and updates
		// the breadcrumb from the current context.
		caTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() >= 2) {
					CaTableData data = (CaTableData) ((AbstractSortableObjectTableModel) caTable
							.getModel()).getRow(caTable.getSelectedRow());
					if (data.getCad() != null && data.getCad().isMultiValued()) {
						drawDetailPanel(data.getCad());
						caView.getCustomMetaDataTreePanel().updateBreadCrumb(
								data, currNavigationContext);
					}
				}
			}
		});
		return new PolyTablePanel(caTable);
	}

	/**
	 * Places name, description, value card panel and error pane in rows 0, 2, 3 and 4; only the
	 * card panel has weighty 1.0, so it takes the spare vertical space.
	 */
	private JPanel initDetailPane() {
		dPane = new CADetailPane();
		JPanel detailPanel = Guitilities.createPanel();
		detailPanel.setLayout(new GridBagLayout());
		detailPanel.add(dPane.getLabel(),
				new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(5, 10, 0, 0),
						0, 0));
		detailPanel.add(dPane.getDescLabel(), new GridBagConstraints(0, 2, 1, 1,
				0.1, 0.1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 4, 2, 0), 0, 0));
		detailPanel.add(dPane.getDetailPanel(), new GridBagConstraints(0, 3, 1,
				1, 0.1, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
		detailPanel.add(dPane.getErrorPane(), new GridBagConstraints(0, 4, 1, 1,
				0.1, 0.1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		return detailPanel;
	}

	/**
	 * Keeps only attributes whose category URL equals pCategory exactly, so an attribute with a
	 * null URL never shows in a category view.
	 */
	void resetTableModel(String pCategory) {
		disableEventListeners();
		ArrayList<CaTableData> properties = new ArrayList<CaTableData>();
		for (Map.Entry<String, CaTableData> entry : attributes.entrySet()) {
			String categoryUrl = entry.getValue().getCad().getCategoryUrl();
			if (categoryUrl != null && categoryUrl.equals(pCategory))
				properties.add(entry.getValue());
		}
		caTable.resetModel(properties);
		if (isEditable)
			enableEventListener();
		((CardLayout) getLayout()).show(this, TABLEPANEL);
		caTable.updateUI();
		updateUI();
	}

	/**
	 * The null check covers a panel after clearCAView has dropped the table.
	 */
	private void disableEventListeners() {
		if (caTable != null) {
			caTable.removeTableModelListener(controller);
			for (Map.Entry<String, IDetailPane> entry : detailCards.entrySet()) {
				entry.getValue().removeModificationListener(controller);
			}
		}
	}

	private void enableEventListener() {
		// Removing first means the controller is never registered twice on the table or a pane.
		disableEventListeners();
		caTable.addTableModelListener(controller);
		for (Map.Entry<String, IDetailPane> entry : detailCards.entrySet()) {
			entry.getValue().addModificationListener(controller);
		}
	}

	private void drawDetailPanel(IAttribute cad) {
		AssertUtil.assertNotNull(cad);
		// The title component's history and clear actions are tied to the shown attribute's ID.
		caView.getHyperLinkTitleComponent().setHistoryEnabled(cad.getID());
		caView.getHyperLinkTitleComponent().setClearEnabled(
				new String[] { cad.getID() });
		dPane.drawDetailPane(attributes.get(cad.getID()));
		((CardLayout) getLayout()).show(this, DETAILPANEL);
		updateUI();
	}

	public void setEditable(boolean isEditMode) {
		this.isEditable = isEditMode;
		if (caTable != null) {
			caTable.setEditable(isEditMode);
			dPane.setEditable(isEditMode);
		}
	}

	/**
	 * One shared name label, description label and error pane, plus a CardLayout panel holding one
	 * card per attribute ID.
	 */
	private class CADetailPane {
		private Logger log = Logger
				.getLogger(CustomMetaDataToolBar.class.getName());
		private boolean isEditMode;
		private JLabel cadName;
		private JPanel detailPanel;
		private JLabelExt descLabel;
		private AccessibleHTMLArea errorPane;

		public CADetailPane() {
			log.debug("Initializing for Detail Pane ");
			this.cadName = Guitilities.createLabel("Display Name");
			this.cadName.setPreferredSize(new Dimension(120, 20));
			this.cadName.setFont(cadName.getFont().deriveFont(Font.BOLD));

			descLabel = Guitilities.createLabel();
			descLabel.setPreferredSize(new Dimension(120, 20));
			descLabel.setBorder(Guitilities.createEmptyBorder());
			descLabel.setBackground(ColorFactory.getColor(0));

			detailPanel = Guitilities.createPanel();
			detailPanel.setLayout(new CardLayout());
			detailPanel.setOpaque(true);

			errorPane = Guitilities.createHTMLEditorPane();
			errorPane.setEditable(false);
			errorPane.setCaretPosition(0);
			errorPane.setBackground(UIManager.getColor("Panel.background"));
			log.debug("Initialization for Detail Pane complete ");
		}

		public AccessibleHTMLArea getErrorPane() {
			return errorPane;
		}

		/**
		 * The name and description are updated each time, while the value card is built only once
		 * per attribute and refreshed on every display.
		 */
		public void drawDetailPane(CaTableData caTableData) {
			IAttribute cad = caTableData.getCad();
			this.cadName.setText(cad.getName());
			this.descLabel.setText(cad.getDescription());
			if (!detailCards.containsKey(cad.getID())) {
				// this cad has not been accessed in this session
				createDetailPanel(caTableData);
			}
			detailCards.get(cad.getID()).refresh();
			((CardLayout) detailPanel.getLayout()).show(detailPanel,
					cad.getID());
		}

		/** Creates the detail pane fitting the attribute's value type and registers it as a card. */
		private void createDetailPanel(CaTableData caTableData) {
			final IAttribute cad = caTableData.getCad();
			IDetailPane dPane = null;
			// Choice of pane: no predefined values and multi-valued gives MultiValuePane; a
			// non-empty predefined list gives MulitValuedLVPane whatever the multiplicity;
			// otherwise the value type decides, e.g. a single-valued DATE with no list gives
			// DateValuePane.
			if ((cad.getPredefinedValueList() == null || cad
					.getPredefinedValueList().size() == 0)
					&& cad.isMultiValued()) {
				dPane = new MultiValuePane(caTableData, cad,
						executionContext, caView.getCustomMetaDataHandler());

			} else if ((cad.getPredefinedValueList() != null && cad
					.getPredefinedValueList().size() != 0)
					|| cad.isMultiValued()) {
				if (cad.getPredefinedValueList() != null
						&& cad.getPredefinedValueList().size() != 0) {
					dPane = new MulitValuedLVPane(cad, executionContext,
							caView.getCustomMetaDataHandler());
				}
			} else {
				if (cad.getValueType().equals(EAttributeValueType.DATE)) {
					dPane = new DateValuePane(cad, executionContext);
				} else if (cad.getValueType().equals(EAttributeValueType.PRINCIPAL)) {
					dPane = new SingleValuePrincipalPane(cad, executionContext);
				}else if (cad.getValueType().equals(EAttributeValueType.BOOLEAN)){
					dPane = new BooleanValuePane(cad,executionContext);
				}
				else {
					dPane = new SingleValuePane(cad, executionContext);
				}
			}
			// isEditable() here is CADetailPane's own flag, while isEditable below is the outer
			// panel's field; the later cast requires each pane type to be a GenericDetailPaneImpl.
			dPane.setDetailPaneAgentListener(getDetailPaneListener());
			dPane.setValue();
			dPane.setEditable(isEditable());
			if (isEditable) {
				dPane.addModificationListener(controller);
			}
			detailCards.put(cad.getID(), dPane);
			// The card name is the attribute ID, which drawDetailPane uses to show it.
			detailPanel.add((GenericDetailPaneImpl) dPane, cad.getID());

			log.debug("Detail Pane for cad " + cad.getID() + " name "
					+ cad.getName() + " initialized");
			CustomAttributePanel.this.updateUI();
		}

		public Component getDetailPanel() {
			return detailPanel;
		}

		/**
		 * Applies to all panes built so far; panes built later read the flag stored here.
		 */
		public void setEditable(boolean isEditable) {
			this.isEditMode = isEditable;
			for (Map.Entry<String, IDetailPane> entry : detailCards.entrySet()) {
				entry.getValue().setEditable(isEditable);
			}
		}

		public boolean isEditable() {
			return isEditMode;
		}

		public JComponent getLabel() {
			return this.cadName;
		}

		public JLabelExt getDescLabel() {
			return this.descLabel;
		}

	}

	/**
	 * After this, only null-guarded paths such as disableEventListeners and setEditable tolerate
	 * the missing table.
	 */
	public void clearCAView() {
		disableEventListeners();
		caTable = null;
		this.controller = null;
	}

	/**
	 * Each definition gets its own empty set; a repeated ID keeps only the last definition.
	 */
	private void initAttributes(IAttribute definitions[]) {
		for (int i = 0; i < definitions.length; ++i) {
			IAttribute cadef = definitions[i];
			attributes
					.put(
							cadef.getID(),
							new CaTableData(cadef,
									new HashSet<String>()));
		}
		sLogger
				.debug("Initialization of table data for Attributes complete");
	}

	public void setAttributes(Collection<CaTableData> pAttributes) {
		setAttributeValues(pAttributes);
		sLogger.debug("Initialization of Attribute value to view complete");
	}

	/**
	 * A known ID replaces its seeded entry with the loaded object; anything else is filed under
	 * missing or deleted.
	 */
	private void setAttributeValues(Collection<CaTableData> pAttributes) {
		for (CaTableData caTableData : pAttributes) {
			if (caTableData.getCad() != null
					&& attributes.containsKey(caTableData.getCad().getID())) {
				attributes.put(caTableData.getCad().getID(), caTableData);
				if (!isValueConsistent(caTableData)) {
					// store the information to check consistency
					inconsistentAttributes.put(caTableData.getCad().getID(),
							caTableData);
				}
			} else {
				// handle deleted or missing attributes
				missingOrDeletedAttributes.put(caTableData.getCADUniqueID(),
						caTableData);
			}
		}
	}

	/**
	 * A null value counts as consistent; for example {a, b} on a single-valued attribute is
	 * inconsistent, while {a} is not.
	 */
	private boolean isValueConsistent(CaTableData caTableData) {
		if (!caTableData.getCad().isMultiValued()
				&& caTableData.getValue() != null
				&& caTableData.getValue().size() > 1) {
			return false;
		}
		return true;
	}

	public CaTableData getAttribute(String cadKey) {
		return attributes.get(cadKey);
	}

	/**
	 * The list is a fresh read-only copy in HashMap order, but its elements are the live entries
	 * that edits change.
	 */
	public List<CaTableData> getAttributes() {
		ArrayList<CaTableData> caattrs = new ArrayList<CaTableData>();
		for (Map.Entry<String, CaTableData> entry : attributes.entrySet()) {
			caattrs.add(entry.getValue());
		}
		return Collections.unmodifiableList(caattrs);
	}

	/**
	 * Only the stored values change; no refresh or modification event follows.
	 */
	public void resetAllAttributes() {
		sLogger.debug("Resetting all Attributes");
		for (Map.Entry<String, CaTableData> entry : attributes.entrySet()) {
			entry.getValue().setValue(new HashSet<String>());
		}
	}

	/**
	 * Expects a key present in attributes; the returned set is a read-only view of the stored
	 * value.
	 */
	public Set<String> getAttributeValue(String cadKey) {
		return Collections.unmodifiableSet(attributes.get(cadKey).getValue());
	}

	/**
	 * Unknown keys are only logged, so no entry is ever created here.
	 */
	public void setAttributeValue(String cadKey, Set<String> value) {
		if (attributes.containsKey(cadKey)) {
			attributes.get(cadKey).setValue(value);
		} else {
			sLogger.debug("Value set does not exist for cadKey [" + cadKey
					+ "]");

		}
	}

	public void resetAttribute(String cadKey) {
		if (attributes.containsKey(cadKey)) {
			attributes.get(cadKey).setValue(new HashSet<String>());
		} else {
			sLogger.debug("Value set does not exist for cadKey [" + cadKey
					+ "]");

		}
	}

	/**
	 * Changes the existing value set in place, leaving exactly one element, e.g. {a, b} becomes
	 * {value}.
	 */
	public void setAttributeValue(String cadKey, String value) {
		if (attributes.containsKey(cadKey)) {
			CaTableData caData = attributes.get(cadKey);
			caData.getValue().clear();
			caData.getValue().add(value);
		} else {
			sLogger.debug("Value set does not exist for cadKey [" + cadKey
					+ "]");

		}
	}

	/**
	 * Commits open editors in the table and in every cached detail pane.
	 */
	public void stopEditing() {
		caTable.stopEditing();
		for (Map.Entry<String, IDetailPane> entry : detailCards.entrySet()) {
			entry.getValue().stopEditing();
		}
	}

	public void clearAttributeTableValue(String cadId) {
		// The cell editor is removed before the reset so it cannot write its old value back; the
		// view is refreshed only if there was a value to clear.
		caTable.removeEditor();
		if (this.getAttribute(cadId).getValue().size() > 0) {
			resetAttribute(cadId);
			refresh();
		}

	}
}
