/*
 * Builds and drives the wizard page where the user picks which repository objects the operation
 * covers, using a selection combo box, an editable objects table, a read-only change-list panel
 * and a message strip. updatePage is the central refresh: it reads the source item from the
 * wizard's first page, resets cached selection state when the workspace changes, then re-lays out
 * the panels and refreshes the tables and change-list fields. Subclasses supply the combo entries,
 * the drop target, the table contents and the change-list model through abstract hooks. Inner
 * actions, models and renderers share objTable, the two static delete icons, asd and thisSource.
 * createPanel must therefore run before updatePage, and getVersionContext needs thisSource set.
 */
package com.sap.aii.ib.gui.wizard;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiQueryReference;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeCategory;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.WrongOperatorException;
import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;
import com.sap.aii.ib.core.versioning.VersionSetData;
import com.sap.aii.ib.core.workspace.WorkspaceLink;
import com.sap.aii.ib.gui.misc.ReferenceUtil;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.nav.BaseChangeListModel;
import com.sap.aii.ib.gui.shelp.TfInputBox;
import com.sap.aii.ib.gui.shelp.ValueListListener;
import com.sap.aii.ib.gui.shelp.ValueListRequestEvent;
import com.sap.aii.ib.gui.table.SearchHelpEditor;
import com.sap.aii.ib.gui.table.SearchHelpRenderer;
import com.sap.aii.ib.gui.transport.RB_all;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;
import com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel;
import com.sap.aii.utilxi.swing.framework.tables.SortableObjectTableModel;
import com.sap.aii.utilxi.swing.framework.wizard.BasicWizardPage;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JCheckBoxExt;
import com.sap.aii.utilxi.swing.toolkit.JLabelExt;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataTarget;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataTarget;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CellRendererAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CopyTextCellAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SortableTableModelAgent;
import com.sap.guid.IGUID;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 *  Purpose:       Selection of objext in sp for export
 *
 */
public abstract class GenericContentSelectObjectsPage extends BasicWizardPage
		implements ActionListener, ValueListListener {

	/**
	 * Labels of the selection modes, taken from the resource bundle. updateLayout and
	 * getReferences compare the combo box's selected item with these strings using equals, so
	 * initObjComboBox has to add these very values for the branches to match. A mode with no
	 * branch there, such as strClSelection, changes nothing in updateLayout.
	 */
	static final public String strSwcSelection = RB_all.COMBO_SWC_SELECTION
			.toString();

	static final public String strDefSelection = RB_all.COMBO_DEF_SELECTION
			.toString();

	static final public String strNspSelection = RB_all.COMBO_NSP_SELECTION
			.toString();

	static final public String strClSelection = RB_all.COMBO_CL_SELECTION
			.toString();

	static final public String strPartySelection = RB_all.COMBO_PARTY_SELECTION
			.toString();

	static final public String strServSelection = RB_all.COMBO_SERVICE_SELECTION
			.toString();

	static final public String strGrpSelection = RB_all.COMBO_GROUP_SELECTION
			.toString();

	static final public String strObjSelection = RB_all.COMBO_OBJ_SELECTION
			.toString();

	static final public String strSysSelection = RB_all.COMBO_SYS_SELECTION
			.toString();

	static final public String strFldSelection = RB_all.COMBO_FOLDER_SELECTION
			.toString();

	static final public String strPlSelection = RB_all.COMBO_PL_SELECTION
			.toString();

	/**
	 * Wizard dialog handed in at construction; it is the parent passed to the add-single and
	 * add-change-list dialogs.
	 */
	protected GenericContentWizardDialog wDialog = null;

	/**
	 * Selection-mode combo box. The page listens to it as ActionListener, which runs updatePage,
	 * and through ObjectSelectionItemListener, which only raises objectSelectionChanged.
	 */
	protected JComboBox cbObjSelection = Guitilities.createComboBox();

	/**
	 * Starts checked. Unchecking it removes deleted rows from the objects table and collapses the
	 * deleted column; its state is also passed to the add-single dialog.
	 */
	protected JCheckBox considerDeleted = Guitilities.createCheckBox(
			RB_all.CHECK_CONSIDERDELETED.toString(), true);

	/**
	 * Starts unchecked. Checking it makes actionPerformed uncheck and lock skipPreview and enable
	 * Next.
	 */
	protected JCheckBox relocateObjects = Guitilities.createCheckBox(
			RB_all.RELOCATE_OBJECTS.toString(), false);

	/**
	 * Checking it also checks relocateObjects, and unchecking relocateObjects clears it, so these
	 * handlers do not leave it checked while relocation is off.
	 */
	protected JCheckBox actRelocCL = Guitilities.createCheckBox(
			RB_all.ACT_RELOC_CL.toString(), false);

	/* namespace panel */
	protected GroupBox nspPanel = new GroupBox();

	/* objects selected for export */
	protected GroupBox objPanel;

	/* changelist data */
	protected GroupBox clPanel;

	/* objects selected for relocation */
	protected GroupBox relocPanel;

	/* do a preview before export ? */
	protected JCheckBoxExt skipPreview = Guitilities.createCheckBox(
			RB_all.CHECK_SKIPPREVIEW.toString(), true);

	/* message text area */
	protected JPanel msgPanel = Guitilities.createPanel();

	/**
	 * Icon part of the message strip; setMessage and clearMessage set it together with
	 * messageArea.
	 */
	protected JLabel iconLabel = new JLabel();

	protected JTextArea messageArea = Guitilities.createTextArea();

	/**
	 * Filler added last to the main panel; updateLayout shows it in the modes where neither the
	 * namespace panel nor the objects panel is shown, so it takes the spare height.
	 */
	protected Component glue = Box.createGlue();

	/* changelist data */
	protected JTextField versionsetIdField = new JTextField();

	/**
	 * Read-only. Filled from the version set or transport information, or in CTS mode from the
	 * source page's transport name.
	 */
	protected JTextField versionsetNameField = new JTextField();

	/**
	 * Description counterpart of versionsetNameField; it stays blank when the data comes from
	 * transport information, which supplies no description here.
	 */
	protected JTextField versionsetDescField = new JTextField();

	/**
	 * Source item read from the first wizard page at the start of updatePage; getVersionContext
	 * and the add-change-list dialog depend on it.
	 */
	protected XiItem thisSource = null;

	/**
	 * Source seen by the previous updatePage call; comparing its link with the current one tells
	 * whether cached selection state must be reset.
	 */
	protected XiItem lastSource = null;

	/**
	 * When set, it takes priority over tpInformation as the source of the change-list id, name and
	 * description.
	 */
	protected VersionSetData versionSetData = null;

	/**
	 * Consulted for the change-list fields only when versionSetData is null.
	 */
	protected TpInformation tpInformation = null;

	/**
	 * Fixed at construction and only reported through supportVersionsets().
	 */
	protected boolean supportVersionsets = false;

	/* objectstable */
	protected AddRowAction ara = new AddRowAction();

	protected DeleteRowAction dra = new DeleteRowAction();

	protected AddSingleAction asa = new AddSingleAction();

	/**
	 * Add-single dialog that AddSingleAction reuses between openings. updatePage drops it when the
	 * workspace changes, so the next opening builds one for the new version context.
	 * valueListRequested replaces it on every request.
	 */
	protected AddSingleDialog asd = null;

	protected AddSWCVAction ava = new AddSWCVAction();

	/**
	 * Toolbar component that addToolBarButton created for the ava action.
	 */
	protected Component avaComp;

	/**
	 * updatePage enables it only when the workspace id's order is -1; AllObjectsTable.setEnabled
	 * also switches it.
	 */
	protected AddClAction aca = new AddClAction();

	/* namespace table */
	protected boolean nspDetermined = false;

	protected Link selNsp = null;

	/* objects table */
	protected PolyTablePanel objTable = new PolyTablePanel(
			new AllObjectsTable(new SortableAllObjectTableModel(
					new AllObjectsTableModel(), new int[] { 0, 1, 2, 3, 4 })));

	/**
	 * Reset together with nspDetermined when the source workspace changes; nothing in this class
	 * sets it back to true.
	 */
	protected boolean objDetermined = false;

	/**
	 * Object types offered by the add-single dialog; null until setXiTransTypes fills it with the
	 * interface types.
	 */
	protected XiTypeId[] transTypes = null;

	/**
	 * Shared wrapper instances. ImageIconWrapper does not override equals, so hasDeleted and
	 * deselectDeleted recognise rows by identity with these two objects, which
	 * AllObjectsTableEntry.getDeleted returns.
	 */
	private static ImageIconWrapper deleteIcon = new ImageIconWrapper(
			ToolkitIcons.DELETE.getImageIcon());

	private static ImageIconWrapper emptydeleteIcon = new ImageIconWrapper(null);

	/**
	 * Raised on any item change of the selection combo box; only setObjectSelectionChanged clears
	 * it.
	 */
	protected boolean objectSelectionChanged;

	/**
	 * Handed to each AddClDialog that AddClAction opens; null unless something assigns it.
	 */
	protected AddClDialogResultProcessor addClDialogResultProcessor = null;

	/**
	 * Create a new page
	 * 
	 * @param wDialog
	 *            connected wizard dialog
	 */
	public GenericContentSelectObjectsPage(
			GenericContentWizardDialog wDialog, boolean supportVersionsets) {

		// The field initializer has already built objTable, so the table constructor below saw all
		// five columns. After the type column is removed from the view, model columns 3 and 4
		// appear at view positions 2 and 3. This is why updateLayout converts DELETED_COLUMN to a
		// view index and the icon renderer reads getModelIndex.
		super("selectObjects");
		this.wDialog = wDialog;
		this.supportVersionsets = supportVersionsets;

		// hide the type column
		objTable.getTable().getColumnModel().removeColumn(
				objTable.getTable().getColumnModel().getColumn(2));
	}

	public JPanel createPanel() {
		// The whole page content is the main panel. createMainPanel also assigns objPanel,
		// msgPanel, clPanel and relocPanel, which updateLayout and setMessage use.
		return createMainPanel();
	}

	/**
	 * @return the main panel in the layout
	 */
	protected JPanel createMainPanel() {

		// Every component is added with gridy -1, i.e. GridBagConstraints.RELATIVE, so they stack
		// top to bottom in the order added. The objects panel, change-list panel and glue have
		// vertical weight 1.0 and share extra height; the others keep their preferred height.
		JPanel mainPanel = Guitilities.createPanel();
		mainPanel.setPreferredSize(new Dimension(500, 500));
		mainPanel.setLayout(new GridBagLayout());

		// These checkboxes are handled in actionPerformed; considerDeleted and the combo box are
		// registered in createSelectionPanel.
		skipPreview.addActionListener(this);
		relocateObjects.addActionListener(this);
		actRelocCL.addActionListener(this);

		GroupBox selectionPanel = createSelectionPanel();
		objPanel = createObjTablePanel();
		msgPanel = createMessagePanel();
		clPanel = createChangelistPanel();

		// The property is read again at each check; relocPanel stays null and is not added when it
		// is off.
		if (isReversibleRelocation()) {
			relocPanel = createRelocObjsPanel();
		}

		mainPanel.add(selectionPanel, new GridBagConstraints(0, -1, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		mainPanel.add(skipPreview, new GridBagConstraints(0, -1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 9, 0, 0), 0, 0));

		if (isReversibleRelocation() && (relocPanel != null)) {
			mainPanel.add(relocPanel, new GridBagConstraints(0, -1, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
		}
		mainPanel.add(objPanel, new GridBagConstraints(0, -1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		mainPanel.add(clPanel, new GridBagConstraints(0, -1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		mainPanel.add(msgPanel, new GridBagConstraints(0, -1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(6, 6, 0, 6), 0, 0));
		// spring glue
		mainPanel.add(glue, new GridBagConstraints(0, -1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		return mainPanel;
	}

	public boolean isReversibleRelocation() {
		// Reads a flag from AIIProperties on every call. A missing value counts as false;
		// otherwise StringConversion decides whether the text means true.
		AIIProperties props = AIIProperties.getInstance();
		String isRevReloc = props
				.getProperty("com.sap.aii.ibrep.core.enableReversibleReloc");

		if ((isRevReloc != null)
				&& StringConversion.String2boolean(isRevReloc)) {
			return true;
		}
		return false;
	}

	/**
	 * @return Panel with selection controls
	 */
	protected GroupBox createSelectionPanel() {

		// The subclass fills the combo entries before the listeners are attached, so selecting the
		// first added item does not reach this page's actionPerformed.
		initObjComboBox(cbObjSelection);
		cbObjSelection.addActionListener(this);

		cbObjSelection.addItemListener(new ObjectSelectionItemListener());

		GroupBox selectionGroup = GroupBoxFactory.getGroupBox();
		selectionGroup.setLayout(new GridBagLayout());

		considerDeleted.addActionListener(this);

		JLabel label = Guitilities.createLabel(RB_all.LABEL_SELECTOBJECTS
				.toString());
		label.setLabelFor(cbObjSelection);

		// Label and combo share row 0; the checkbox spans both columns in row 1.
		selectionGroup.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));

		selectionGroup.add(cbObjSelection, new GridBagConstraints(1, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 0), 0, 0));

		selectionGroup.add(considerDeleted, new GridBagConstraints(0, 1, 2, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 0, 0, 0), 0, 0));

		return selectionGroup;
	}

	protected abstract void initObjComboBox(JComboBox objSelection);

	protected abstract IDataTarget getDefaultDropTarget();

	/**
	 * @return Panel with selected object list
	 */
	protected GroupBox createObjTablePanel() {

		// Toolbar order is add row, delete row, separator, add single, add software component
		// version, add change list. Drops anywhere inside the table panel go to the subclass's
		// default drop target.
		objTable.getTable().addToolBarButton(ara);
		objTable.getTable().addToolBarButton(dra);
		objTable.getTable().addToolBarSeparator();
		objTable.getTable().addToolBarButton(asa);
		avaComp = objTable.getTable().addToolBarButton(ava);
		objTable.getTable().addToolBarButton(aca);
		DataTarget.makeDefaultDropTargetRec(objTable, getDefaultDropTarget());

		GroupBox objPanel = GroupBoxFactory
				.getGroupBox(RB_all.TITLE_SELECTED_OBJECTS.toString());
		objPanel.setLayout(new GridBagLayout());

		objPanel.add(objTable, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,
						0, 0, 0), 0, 0));

		return objPanel;
	}

	/**
	 * @return Panel with changelist data
	 */
	private GroupBox createChangelistPanel() {

		JLabelExt label;

		IGUID versionsetId = null;
		String versionsetName = null;
		String versionsetDesc = null;

		// Same precedence as updateVs: version-set data first, using the change-list id when it is
		// ChangeListData, then transport information with a blank description. With neither set,
		// the fields start empty, and updateVs fills them during updatePage.
		if (versionSetData != null) {

			if (versionSetData instanceof ChangeListData) {
				// get data from local changelist
				ChangeListData changeListData = (ChangeListData) versionSetData;
				versionsetId = changeListData.getChangeListID();
				versionsetName = changeListData.getName();
				versionsetDesc = changeListData.getShortDescr();
			} else {
				// get from versionset data
				versionsetId = versionSetData.getVersionSetID();
				versionsetName = versionSetData.getName();
				versionsetDesc = versionSetData.getShortDescr();
			}
		} else if (tpInformation != null) {
			// get data from transport information
			versionsetId = tpInformation.getTpContentInfo().getVersionsetId();
			versionsetName = tpInformation.getTpContentInfo()
					.getVersionsetCaption();
			versionsetDesc = "";
		}

		GroupBox transportGroup = new GroupBox(
				RB_all.TITLE_CHANGELIST.toString());
		transportGroup.setLayout(new GridBagLayout());
		transportGroup.setPreferredSize(new Dimension(300, 400));

		label = Guitilities.createLabel(RB_all.COL_ID.toString());
		label.setLabelFor(versionsetIdField);
		versionsetIdField.setEditable(false);
		// A missing id shows as empty text instead of calling toHexString on null.
		versionsetIdField
				.setText(versionsetId == null ? "" : versionsetId.toHexString());
		transportGroup.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6,
						0, 0, 0), 0, 0));
		transportGroup.add(versionsetIdField, new GridBagConstraints(1, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));

		label = Guitilities.createLabel(RB_all.COL_NAME.toString());
		label.setLabelFor(versionsetNameField);
		versionsetNameField.setEditable(false);
		versionsetNameField.setText(versionsetName);
		transportGroup.add(label, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6,
						0, 0, 0), 0, 0));
		transportGroup.add(versionsetNameField, new GridBagConstraints(1, 1, 1,
				1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));

		label = Guitilities.createLabel(RB_all.COL_CAPTION.toString());
		label.setLabelFor(versionsetDescField);
		versionsetDescField.setEditable(false);
		versionsetDescField.setText(versionsetDesc);
		transportGroup.add(label, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6,
						0, 0, 0), 0, 0));
		transportGroup.add(versionsetDescField, new GridBagConstraints(1, 2, 1,
				1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));

		// Bottom glue with vertical weight 1.0 pushes the three rows to the top of the group.
		transportGroup
				.add(Box.createGlue(), new GridBagConstraints(0, 3, 1, 1, 0.0,
						1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
						new Insets(6, 0, 0, 0), 0, 0));

		return transportGroup;
	}

	/**
	 * @return Panel with message
	 */
	protected JPanel createMessagePanel() {
		// Icon at top left, text area beside it taking the width. The panel starts hidden and is
		// shown only by setMessage with a non-empty text.
		msgPanel.setLayout(new GridBagLayout());

		msgPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 0), 0, 0));

		messageArea.setPreferredSize(new Dimension(500, 50));
		messageArea.setBackground(ColorFactory
				.getColor(2));
		messageArea.setEditable(false);
		msgPanel.add(messageArea, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 6, 0, 0), 0, 0));

		msgPanel.setMaximumSize(new Dimension(500, 50));
		msgPanel.setVisible(false);
		return msgPanel;
	}

	/**
	 * @return Panel with objects selected for relocation
	 */
	protected GroupBox createRelocObjsPanel() {

		// Only a glue placeholder is added here; each call replaces relocPanel with a new group
		// box.
		relocPanel = new GroupBox();
		relocPanel.setLayout(new GridBagLayout());

		relocPanel.add(Box.createGlue(), new GridBagConstraints(0, 0, 1, 1,
				0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(0, 0, 0, 0), 0, 0));
		return relocPanel;
	}

	public String getTitle() {
		return RB_all.TITLE_SELECTOBJECTSPAGE.toString();
	}

	public String getObjSelection() {
		// Returns the selected label; the cast fails if a subclass adds items that are not
		// Strings.
		return (String) cbObjSelection.getSelectedItem();
	}

	/**
	 * set selection mode in this page
	 */
	public void setObjSelection(String selection) {
		// When the value changes, the combo box fires its action listeners, which runs updatePage
		// through actionPerformed.
		cbObjSelection.setSelectedItem(selection);
	}

	public void setVersionSetData(VersionSetData versionSetData) {
		this.versionSetData = versionSetData;
	}

	public void setTpInformation(TpInformation tpInformation) {
		this.tpInformation = tpInformation;
	}

	public VersionSetData getVersionSetData() {
		return versionSetData;
	}

	public TpInformation getTpInformation() {
		return tpInformation;
	}

	public boolean supportVersionsets() {
		return supportVersionsets;
	}

	public boolean getConsiderDeleted() {
		return considerDeleted.isSelected();
	}

	public boolean getSkipPreview() {
		return skipPreview.isSelected();
	}

	public void setSkipPreview(boolean pIsSkipPreview) {
		skipPreview.setSelected(pIsSkipPreview);
	}

	protected GenericContentSelectSourcePage getSelectSourcePage() {

		// The source page is taken to be page 0 of the owning wizard; any other page type there
		// yields null, and callers then treat the source as absent.
		BasicWizardPage wp = getOwner().getPage(0);

		if (wp instanceof GenericContentSelectSourcePage) {
			return (GenericContentSelectSourcePage) wp;
		}
		return null;
	}

	/**
	 * @return selected source object
	 */
	public XiItem getObject() {

		if (getSelectSourcePage() != null) {
			// Returns null when no source page exists.
			return getSelectSourcePage().getSourceWithSelectedSP();
		}
		return null;
	}

	public void setMessage(Icon icon, String message) {
		iconLabel.setIcon(icon);
		messageArea.setText(message);
		// A message that StringUtil reports as empty hides the strip; the icon and text are still
		// stored.
		msgPanel.setVisible(!StringUtil.isStringEmpty(message));
	}

	public void clearMessage() {
		iconLabel.setIcon(null);
		messageArea.setText("");
		msgPanel.setVisible(false);
	}

	/**
	 * Background colour of a row in the objects table
	 */
	protected Color getRendererBackground(AllObjectsTableEntry entry, boolean isSelected) {

		// The base version ignores the entry and uses only the selection state; it is protected,
		// so subclasses can colour rows per entry.
		if (isSelected) {
			return UITableSettings.getSelectionBackground();
		} else {

			return UITableSettings.getBackground();
		}
	}

	protected abstract Comparator getXiItemComparator();

	protected abstract BaseChangeListModel getChangeListModel() throws Exception;

	protected VersionContext getVersionContext() {

		// Requires thisSource from updatePage. A WorkspaceContext navigation context is cast to
		// VersionContext and used directly. Otherwise the link must be a WorkspaceLink, whose
		// workspace id yields a workspace VersionContext.
		Link link = thisSource.getLink();
		VersionContext vc;

		if (thisSource.getNavigationContext() instanceof WorkspaceContext) {
			vc = (VersionContext) thisSource.getNavigationContext();
		} else {
			vc = VersionContext.Factory.getWorkspaceInstance(((WorkspaceLink) link)
					.getWorkspaceId());

		}
		return vc;
	}

	public void updatePage() throws BaseException, WrongOperatorException {

		// Order of the refresh: take the current source and reset cached state if its workspace
		// link differs from last time. Then update layout, namespace table, objects table and
		// change-list fields, and finally remember the source. Example: moving from one workspace
		// link to another sets nspDetermined and objDetermined to false and drops asd; a second
		// update with the same link keeps them.
		thisSource = getObject();
		if (thisSource != null && thisSource.getLink() instanceof WorkspaceLink) {

			WorkspaceLink thisLink = (WorkspaceLink) thisSource.getLink();
			// check if ws object selected as sp changes
			if (lastSource == null
					|| !thisLink.equals((WorkspaceLink) lastSource.getLink())) {

				// object selection list has to be updated
				nspDetermined = false;
				objDetermined = false;
				asd = null;
			}

			// The add-change-list action is enabled only when the workspace id reports order -1.
			aca.setEnabled(thisLink.getWorkspaceId().getOrder() == -1);
		}

		updateLayout();
		updateNspTable();
		updateObjTable();
		updateVs();
		// Stored even when null, so the next call with a workspace link counts as a change.
		lastSource = thisSource;
	}

	protected void updateVs() {

		IGUID versionsetId = null;
		String versionsetName = null;
		String versionsetDesc = null;

		if (versionSetData != null) {

			if (versionSetData instanceof ChangeListData) {
				// get data from local changelist
				ChangeListData changeListData = (ChangeListData) versionSetData;
				versionsetId = changeListData.getChangeListID();
				versionsetName = changeListData.getName();
				versionsetDesc = changeListData.getShortDescr();
			} else {
				// get from versionset data
				versionsetId = versionSetData.getVersionSetID();
				versionsetName = versionSetData.getName();
				versionsetDesc = versionSetData.getShortDescr();
			}
		} else if (tpInformation != null) {
			// get data from transport information
			versionsetId = tpInformation.getTpContentInfo().getVersionsetId();
			versionsetName = tpInformation.getTpContentInfo()
					.getVersionsetCaption();
			versionsetDesc = "";
		}

		versionsetIdField
				.setText(versionsetId == null ? "" : versionsetId.toHexString());

		// In CTS mode the id still comes from version-set or transport data, but name and
		// description come from the source page's transport fields.
		GenericContentSelectSourcePage sp = getSelectSourcePage();
		if ((sp != null)
				&& (sp.getModeSelection() != null)
				&& sp.getModeSelection().equals(
						GenericContentSelectSourcePage.strCtsSelection)) {

			versionsetNameField.setText(sp.getTransportName());
			versionsetDescField.setText(sp.getTransportDesc());
		} else
		// in other modes - ESP - TSET ,we want normal layout
		{
			versionsetNameField.setText(versionsetName);
			versionsetDescField.setText(versionsetDesc);
		}
	}

	/** Updates layout of selection page */
	protected void updateLayout() {

		// SWC and default selection show only the glue, namespace selection shows the namespace
		// panel, and the object, party, service, folder and group modes show the objects table.
		// Any other mode leaves visibility unchanged.
		if (cbObjSelection.getSelectedItem().equals(strSwcSelection)) {

			glue.setVisible(true);
			nspPanel.setVisible(false);
			objPanel.setVisible(false);
		} else if (cbObjSelection.getSelectedItem().equals(strDefSelection)) {

			glue.setVisible(true);
			nspPanel.setVisible(false);
			objPanel.setVisible(false);
		} else if (cbObjSelection.getSelectedItem().equals(strNspSelection)) {

			glue.setVisible(false);
			nspPanel.setVisible(true);
			objPanel.setVisible(false);
		} else if (cbObjSelection.getSelectedItem().equals(strObjSelection)
				|| cbObjSelection.getSelectedItem().equals(strPartySelection)
				|| cbObjSelection.getSelectedItem().equals(strServSelection)
				|| cbObjSelection.getSelectedItem().equals(strFldSelection)
				|| cbObjSelection.getSelectedItem().equals(strGrpSelection)) {

			// The type column is gone from the view, so the model's deleted-column index is mapped
			// to its view index before widths are changed.
			int viewColumnindexDeleted = objTable.getTable()
					.convertColumnIndexToView(
							AllObjectsTableModel.DELETED_COLUMN);

			// Setting min, preferred and max width to 0 collapses the column; 25 restores the
			// fixed width the table constructor gives it.
			if (!considerDeleted.isSelected()) {
				// column "deleted" is not visible

				objTable.getTable().getColumnModel().getColumn(
						viewColumnindexDeleted).setMinWidth(0);
				objTable.getTable().getColumnModel().getColumn(
						viewColumnindexDeleted).setPreferredWidth(0);
				objTable.getTable().getColumnModel().getColumn(
						viewColumnindexDeleted).setMaxWidth(0);
			} else {
				// set to default values

				objTable.getTable().getColumnModel().getColumn(
						viewColumnindexDeleted).setMinWidth(25);
				objTable.getTable().getColumnModel().getColumn(
						viewColumnindexDeleted).setPreferredWidth(25);
				objTable.getTable().getColumnModel().getColumn(
						viewColumnindexDeleted).setMaxWidth(25);
			}

			glue.setVisible(false);
			nspPanel.setVisible(false);
			objPanel.setVisible(true);
			// Re-lays out the table so the new column widths take effect.
			objTable.getTable().doLayout();
		}
	}

	public void enableButtons() {

		GenericContentSelectSourcePage sp = getSelectSourcePage();
		// Back is always allowed. In CTS mode only Next is offered. Otherwise skipPreview decides:
		// checked gives Finish without Next, unchecked gives Next without Finish.
		getOwner().setCanBack(true);

		// CTS selected?
		if ((sp != null)
				&& (sp.getModeSelection() != null)
				&& (GenericContentSelectSourcePage.strCtsSelection
						.equals(sp.getModeSelection()))) {

			getOwner().setCanNext(true);
			getOwner().setCanFinish(false);
		} else // not cts
		{
			getOwner().setCanNext(!skipPreview.isSelected());
			getOwner().setCanFinish(skipPreview.isSelected());
		}
	}

	/**
	 * Does nothing by default; subclasses may fill the namespace table.
	 */
	protected void updateNspTable() throws BaseException,
			WrongOperatorException {

	}

	/**
	 * Called by updatePage right after updateNspTable and before the change-list fields are
	 * refreshed.
	 */
	protected abstract void updateObjTable() throws BaseException,
			WrongOperatorException;

	/**
	 * @return references of the objects selected for export
	 */
	public Link[] getReferences() throws BaseException,
			WrongOperatorException {

		// Only namespace and object modes yield references. Every other mode, including party,
		// service, folder and group, returns null, as does the namespace mode unless
		// getNamespaceObjects is overridden.
		Link[] refs = null;

		if (cbObjSelection.getSelectedItem().equals(strNspSelection)) {
			refs = getNamespaceObjects();
		} else if (cbObjSelection.getSelectedItem().equals(strObjSelection)) {
			refs = getSelectedObjects();
		}

		return refs;
	}

	protected Link[] getNamespaceObjects() throws BaseException,
			WrongOperatorException {
		return null;
	}

	protected Link[] getSelectedObjects() {

		// removeEmpty runs first and permanently drops placeholder rows from the table, so calling
		// this method also changes what the table shows.
		SortableAllObjectTableModel objModel = (SortableAllObjectTableModel) objTable
				.getTable().getModel();

		objModel.removeEmpty();

		// Links are collected in the current table row order.
		List<Link> refs = new ArrayList<Link>();

		for (Object element : objModel.getRows()) {

			AllObjectsTableEntry entry = (AllObjectsTableEntry) element;
			refs.add(entry.getLink());
		}
		return refs.toArray(new Link[refs.size()]);
	}

	protected void selectObject(Link obj) {
		SortableAllObjectTableModel objModel = (SortableAllObjectTableModel) objTable
				.getTable().getModel();

		// Every matching row is selected and scrolled to. setRowSelectionInterval replaces the
		// selection, so with several matches the last one stays selected.
		objModel.removeEmpty();

		Iterator iter = objModel.getRows().iterator();
		int row = 0;

		while (iter.hasNext()) {
			AllObjectsTableEntry entry = (AllObjectsTableEntry) iter.next();

			if (entry.getItem().getLink().equals(obj)) {
				objTable.getTable().setRowSelectionInterval(row, row);

				Rectangle rectangle = objTable.getTable().getCellRect(row, 0, true);
				objTable.getTable().scrollRectToVisible(rectangle);
			}
			row++;
		}
	}

	public abstract void selectObjects(Link[] links);

	/**
	 * Errors from the refresh are shown in the message strip instead of propagating out of the
	 * listener.
	 */
	public void actionPerformedForTypeCombobox(ActionEvent evt) {

		try {
			updatePage();
		} catch (WrongOperatorException e) {
			setMessage(ToolkitIcons.MESSAGE_ERROR_SMALL, e.getMessage());
		} catch (BaseException e) {
			setMessage(ToolkitIcons.MESSAGE_ERROR_SMALL, e.getMessage());
		}

	}

	public void actionPerformed(ActionEvent evt) {

		if (evt.getSource() == cbObjSelection) {
			actionPerformedForTypeCombobox(evt);

		} else if (evt.getSource() == relocateObjects) {

			// Relocation forces a preview: skipPreview is unchecked and locked, and Next is
			// enabled. Unchecking relocation clears the change-list activation and makes
			// skipPreview checked and editable again.
			if (relocateObjects.isSelected()) {
				getOwner().setCanNext(relocateObjects.isSelected());
				skipPreview.setSelected(false);
				skipPreview.setEditable(false);
			} else if (!relocateObjects.isSelected()) {
				actRelocCL.setSelected(false);
				skipPreview.setEditable(true);
				skipPreview.setSelected(true);
			}

		} else if (evt.getSource() == actRelocCL) {
			// Activating the change list implies relocation, so relocateObjects is checked and the
			// preview is forced the same way. Unchecking actRelocCL changes nothing else.
			if (actRelocCL.isSelected()) {
				relocateObjects.setSelected(true);
				skipPreview.setSelected(false);
				skipPreview.setEditable(false);
			}
		} else if (evt.getSource() == skipPreview) {
			enableButtons();
		} else if (evt.getSource() == considerDeleted) {
			SortableAllObjectTableModel objModel = null;

			// Deleted rows are removed from the model outright, not just hidden; checking the box
			// again does not bring them back in this code.
			if (!considerDeleted.isSelected()) {
				// deselect all deleted objects
				objModel = (SortableAllObjectTableModel) objTable.getTable()
						.getModel();
				objModel.deselectDeleted();
				objTable.getTable().repaint();
			}

			// updateLayout then collapses or restores the deleted column.
			updateLayout();
		}
	}

	/**
	 * ValueListListener implementation
	 */
	public boolean valueListRequested(ValueListRequestEvent event) {

		// The clear value-help action is declined by returning false; AllObjectsTable also removes
		// it from the name editor.
		if ("clear".equals(event.getF4Name())) {
			return false;
		}
		// stop editing before dialog is shown
		objTable.getTable().stopEditing();

		// Types are filled lazily only while no dialog exists and none are set. A new dialog is
		// then built on every request, replacing asd.
		if (asd == null && transTypes == null) {
			setXiTransTypes();
		}

		asd = new AddSingleDialog(wDialog, getVersionContext(), transTypes,
				getXiItemComparator(), getConsiderDeleted());

		// force refresh of treeselecter:
		asd.setTransportTypes(transTypes);
		// Setting the opposite value first guarantees the final call changes the value, whatever
		// the dialog was built with.
		asd.setConsiderDeleted(!getConsiderDeleted());
		asd.setConsiderDeleted(getConsiderDeleted());

		asd.setVisible(true);

		return true;
	}

	// Action

	protected class AddRowAction extends TableAction {

		public AddRowAction() {
			super(ToolkitIcons.INSERT_ROW, RB_all.TT_ADDROW.toString(),
					RB_all.TT_ADDROW.toString());
		}

		public void actionPerformed(ActionEvent evt) {

			// Acts only when the clicked button's fourth ancestor is this page's table panel, i.e.
			// the button sits in objTable's toolbar. The new row holds an empty context-object
			// item, which removeEmpty later discards if its key is still empty.
			if (((AbstractButton) evt.getSource()).getParent().getParent()
					.getParent().getParent() == objTable) {

				XiItem item = XiItemServiceProvider.getXiItemService()
						.createEmptyXiItem(XiTypeId.CONTEXT_OBJECT);

				((SortableObjectTableModel) objTable.getTable().getModel())
						.addRow(new AllObjectsTableEntry(item));
				objTable.getTable().repaint();
			}
		}
	}

	protected class DeleteRowAction extends TableAction {

		public DeleteRowAction() {
			super(ToolkitIcons.DELETE_ROW, RB_all.TT_DELETEROW.toString(),
					RB_all.TT_DELETEROW.toString());
		}

		public void actionPerformed(ActionEvent evt) {

			if (((AbstractButton) evt.getSource()).getParent().getParent()
					.getParent().getParent() == objTable) {
				// cancel editing to reset editor
				objTable.getTable().cancelEditing();

				// Rows are removed from the highest index down, so earlier removals do not shift
				// later ones. With rows 1 and 3 selected, removing 3 then 1 deletes both; removing
				// 1 first would move row 3 to index 2.
				int[] selRows = objTable.getTable().getSelectedRows();

				for (int i = selRows.length - 1; i >= 0; i--) {

					((SortableObjectTableModel) objTable.getTable().getModel())
							.removeRow(selRows[i]);
				}

				objTable.getTable().repaint();
				enableButtons();
			}
		}
	}

	protected class AddSingleAction extends TableAction {

		public AddSingleAction() {
			super(ToolkitIcons.PERSONAL_HELP,
					RB_all.LABEL_ADDSINGLE.toString(),
					RB_all.TT_ADDSINGLE.toString());
		}

		public void actionPerformed(ActionEvent evt) {

			if (((AbstractButton) evt.getSource()).getParent().getParent()
					.getParent().getParent() == objTable) {

				// Nothing opens when there are no types. An existing dialog is reused after its
				// types are reset; otherwise, e.g. after updatePage dropped it, a fresh one is
				// built.
				if (transTypes.length > 0) {

					if (asd == null) {
						asd = new AddSingleDialog(wDialog, getVersionContext(),
								transTypes, getXiItemComparator(),
								getConsiderDeleted());
					} else {
						asd.setTransportTypes(transTypes);
					}

					asd.setConsiderDeleted(!getConsiderDeleted());
					asd.setConsiderDeleted(getConsiderDeleted());

					asd.setVisible(true);
				}
			}
		}
	}

	protected class AddSWCVAction extends TableAction {

		public AddSWCVAction() {
			super(XiIcons.SWC, RB_all.LABEL_ADDSWCV.toString(),
					RB_all.TT_ADDSWCV.toString());
		}

		public void actionPerformed(ActionEvent evt) {

			if (((AbstractButton) evt.getSource()).getParent().getParent()
					.getParent().getParent() == objTable) {

				try {
					// The base addSwcvToObjTable does nothing; a WrongOperatorException from an
					// override is shown in the message strip.
					addSwcvToObjTable();
				} catch (WrongOperatorException e) {
					setMessage(ToolkitIcons.MESSAGE_ERROR_SMALL, e
							.getMessage());
				}

				objTable.getTable().repaint();
			}
		}
	}

	/**
	 * Empty hook run by the add-software-component-version action.
	 */
	protected void addSwcvToObjTable() throws WrongOperatorException {

	}

	protected class AddClAction extends TableAction {

		public AddClAction() {
			super(XiIcons.CHANGELIST, RB_all.LABEL_ADDCL.toString(),
					RB_all.TT_ADDCL.toString());
		}

		public void actionPerformed(ActionEvent evt) {

			try {
				if (((AbstractButton) evt.getSource()).getParent().getParent()
						.getParent().getParent() == objTable) {

					// getChangeListModel may throw any Exception; all are caught below and shown
					// as an error message.
					AddClDialog acd = new AddClDialog(wDialog, thisSource,
							getChangeListModel());
					acd.setResultProcessor(addClDialogResultProcessor);
					acd.setVisible(true);
				}
			} catch (Exception e) {
				setMessage(ToolkitIcons.MESSAGE_ERROR_SMALL, e
						.getMessage());
			}
		}
	}

	public class AllObjectsTable extends PolyTable {

		protected static final long serialVersionUID = 42L;

		public AllObjectsTable(ObjectTableModel model) {
			// These width settings index the column model by model index. That works because the
			// page constructor removes the type column only after this table is built.
			super(model);

			// define selectable object selection
			this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

			// set fixed width
			getColumnModel().getColumn(AllObjectsTableModel.DELETED_COLUMN)
					.setMaxWidth(25);
			getColumnModel().getColumn(AllObjectsTableModel.DELETED_COLUMN)
					.setMinWidth(25);
			getColumnModel().getColumn(AllObjectsTableModel.ICON_COLUMN)
					.setMaxWidth(30);
			getColumnModel().getColumn(AllObjectsTableModel.ICON_COLUMN)
					.setMinWidth(30);

			// add different table agents
			CellRendererAgent rendererAgent = new CellRendererAgent();
			// Agents are cell rendering, text copying and sorting, with the sort-dialog action
			// taken out of the sorting agent.
			addTableAgent(rendererAgent, true);

			// copy text agent
			addTableAgent(new CopyTextCellAgent(), true);

			// sort agent
			ITableAgent sortableAgent = new SortableTableModelAgent();

			// remove "Sort Selected Columns"
			sortableAgent
					.removeAction(SortableTableModelAgent.SortDialogAction.class);
			addTableAgent(sortableAgent, true);

			// ImageIcons
			setCellRenderer(ImageIconWrapper.class,
					new ImageIconTableCellRenderer());

			// Icon renderers are registered for both the wrapper class and ImageIcon. The model
			// declares ImageIcon for its first two columns, while getValueAt returns wrappers.
			setCellRenderer(ImageIcon.class, new ImageIconTableCellRenderer());

			// string
			getColumnModel().getColumn(AllObjectsTableModel.NAMESPACE_COLUMN)
					.setCellRenderer(new StringTableCellRenderer());

			// SearchHelp
			getColumnModel().getColumn(AllObjectsTableModel.NAME_COLUMN)
					.setCellRenderer(new SearchHelpRenderer());

			// Name cells are edited through a search-help editor whose text field cannot be typed
			// into. Its value-help button calls valueListRequested on the page, and its clear
			// action is removed.
			SearchHelpEditor she = new SearchHelpEditor();
			((TfInputBox) she.getInputBox()).setFieldEditingEnabled(false);
			((TfInputBox) she.getInputBox())
					.addValueListListener(GenericContentSelectObjectsPage.this);
			((TfInputBox) she.getInputBox())
					.removeF4Action(((TfInputBox) she.getInputBox())
							.getF4Action("clear"));
			((TfInputBox) she.getInputBox())
					.setButtonToolTipText(RB_all.TT_ADDSINGLE.toString());
			getColumnModel().getColumn(AllObjectsTableModel.NAME_COLUMN)
					.setCellEditor(she);

			adjustColumnWidth();
		}

		@Override
		public void setEnabled(boolean enabled) {
			// Also sets aca directly, regardless of the workspace-order rule that updatePage
			// applies.
			super.setEnabled(enabled);
			ara.setEnabled(enabled);
			dra.setEnabled(enabled);
			ava.setEnabled(enabled);
			aca.setEnabled(enabled);
			asa.setEnabled(enabled);
		}
	}

	public static class AllObjectsTableModel extends AbstractObjectTableModel {

		protected static final long serialVersionUID = 42L;

		// Define column positions
		public static final int DELETED_COLUMN = 0;

		public static final int ICON_COLUMN = 1;

		public static final int TYPE_COLUMN = 2;

		public static final int NAMESPACE_COLUMN = 3;

		public static final int NAME_COLUMN = 4;

		public AllObjectsTableModel() {

			// Five model columns: deleted marker, icon, type, namespace and name. The page
			// constructor removes type from the view.
			super(5);
			setColumnClasses(new Class[] { ImageIcon.class, ImageIcon.class,
					String.class, String.class, String.class });

			String headerType = RB_all.COL_TYPE.toString();
			String headerNamespace = RB_all.COL_NAMESPACE.toString();
			String headerName;

			// In the application whose id is REPOSITORY the last header reads name; elsewhere it
			// reads caption. The two icon columns get blank headers.
			if (ApplicationComponent.getApplicationId().equals("REPOSITORY")) {
				headerName = RB_all.COL_NAME.toString();
			} else {
				headerName = RB_all.COL_CAPTION.toString();
			}

			setColumnNames(new String[] { " ", "", headerType, headerNamespace,
					headerName });
		}

		/**
		 * Returns null; the page's actions add rows as AllObjectsTableEntry objects themselves.
		 */
		public Object createRowObject() {
			return null;
		}

		/** @see javax.swing.table.TableModel#getValueAt(int, int) */
		public Object getValueAt(int rowIndex, int columnIndex) {

			// Deleted and icon cells yield ImageIconWrapper values and type yields the type
			// caption. Namespace and name come from the item's presentation set through
			// PresentationSet.getSecure. Any other index throws BaseRuntimeException.
			AllObjectsTableEntry allObjectsEntry = (AllObjectsTableEntry) getRow(rowIndex);

			Object retVal = null;

			switch (columnIndex) {
			case DELETED_COLUMN:
				retVal = allObjectsEntry.getDeleted();
				break;

			case ICON_COLUMN:
				retVal = allObjectsEntry.getIcon();
				break;

			case TYPE_COLUMN:
				retVal = allObjectsEntry.getType();
				break;

			case NAMESPACE_COLUMN:
				retVal = PresentationSet.getSecure(allObjectsEntry.getItem()
						.getPresentationSet().getPathInfo());
				break;

			case NAME_COLUMN:
				retVal = PresentationSet.getSecure(allObjectsEntry.getItem()
						.getPresentationSet().getCaption());
				break;
			default:
				throw new BaseRuntimeException();
			}

			return retVal;
		}

		/** @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int) */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

			// Only namespace and name are handled. Text equal to the current value returns at
			// once. Otherwise the same entry is stored back with setRow and the cell is reported
			// as updated. Any other column throws.
			AllObjectsTableEntry allObjectsEntry = (AllObjectsTableEntry) getRow(rowIndex);

			switch (columnIndex) {
			case NAMESPACE_COLUMN: {
				String namespace = (String) aValue;

				if (PresentationSet.getSecure(
						allObjectsEntry.getItem().getPresentationSet()
								.getPathInfo()).equals(namespace)) {
					// there was no change! So no need to update
					return;
				}
				break;
			}

			case NAME_COLUMN: {
				String name = (String) aValue;

				if (PresentationSet.getSecure(
						allObjectsEntry.getItem().getPresentationSet()
								.getCaption()).equals(name)) {
					// there was no change! So no need to update
					return;
				}
				break;
			}

			default:
				throw new BaseRuntimeException();
			}

			// save business object attribute
			setRow(rowIndex, allObjectsEntry);

			// we changed an object so tell table model
			fireTableCellUpdated(rowIndex, columnIndex);
		}

		/**
		 * Set cell editable, only allow editing of Name column
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {

			// Only the name column is editable, through the search-help editor.
			return columnIndex == NAME_COLUMN;
		}

		/**
		 * Linear scan comparing the given link with each row's reference via equals; the argument
		 * must not be null.
		 */
		public boolean contains(Link link) {

			Iterator iter = getRows().iterator();

			while (iter.hasNext()) {
				if (link.equals(((AllObjectsTableEntry) iter.next()).getLink())) {
					return true;
				}
			}
			return false;
		}

		/**
		 * True as soon as one row returns the shared deleteIcon; the test relies on identity, see
		 * deleteIcon.
		 */
		public boolean hasDeleted() {

			Iterator iter = getRows().iterator();

			while (iter.hasNext()) {
				if (((AllObjectsTableEntry) iter.next()).getDeleted().equals(
						deleteIcon)) {
					return true;
				}
			}
			return false;
		}

		public void deselectDeleted() {

			// Keeps rows whose marker is the shared empty wrapper, then rebuilds the model from
			// that list, which drops deleted rows.
			List entries = new ArrayList();
			Iterator iter = getRows().iterator();
			AllObjectsTableEntry entry = null;

			// make copy of rows
			while (iter.hasNext()) {
				entry = (AllObjectsTableEntry) iter.next();

				if (entry.getDeleted().equals(emptydeleteIcon)) {
					entries.add(entry);
				}
			}

			// delete rows
			removeAllRows();

			// write rows
			iter = entries.iterator();
			while (iter.hasNext()) {
				addRow(iter.next());
			}
		}

		public void removeEmpty() {

			// Takes the row iterator before clearing, then re-adds each row whose key
			// ReferenceUtil reports as not empty.
			Iterator iter = getRows().iterator();
			removeAllRows();

			while (iter.hasNext()) {
				AllObjectsTableEntry entry = (AllObjectsTableEntry) iter.next();

				if (ReferenceUtil.isKeyEmpty(entry.getLink()) == false) {
					addRow(entry);
				}
			}
		}
	}

	/**
	 * Wraps one XiItem; every column value is derived from it on demand.
	 */
	protected static class AllObjectsTableEntry {

		protected XiItem item;

		public AllObjectsTableEntry(XiItem item) {

			this.item = item;
		}

		public XiReference getLink() {
			// Casts the item's link to XiReference, so items whose link is of another type fail
			// here.
			return (XiReference) item.getLink();
		}

		public ImageIconWrapper getDeleted() {

			// A row counts as deleted only when its link is a query reference flagged deleted;
			// either way one of the two shared wrappers is returned.
			if ((item.getLink() instanceof XiQueryReference)
					&& ((XiQueryReference) item.getLink()).isDeleted()) {
				return deleteIcon;
			} else {

				return emptydeleteIcon;
			}
		}

		public void setItem(XiItem item) {
			this.item = item;
		}

		public XiItem getItem() {
			return item;
		}

		public String getNamespace() {
			return ((XiReference) item.getLink()).getKey().getNamespace();
		}

		public String getName() {
			// Always empty; the name column reads the presentation caption instead.
			return "";
		}

		public ImageIconWrapper getIcon() {
			// A new wrapper is built on every call, so unlike the delete markers these are never
			// identical between calls.
			return new ImageIconWrapper(item.getPresentationSet().getIcon()
					.getImageIcon());
		}

		public String getType() {
			return item.getTypePresentationSet().getCaption();
		}
	}

	protected static class SortableAllObjectTableModel extends
			SortableObjectTableModel {

		public SortableAllObjectTableModel(ObjectTableModel model,
				int[] sortableColumns) {
			// The page builds it with all five model columns sortable.
			super(model, sortableColumns);
		}

		/**
		 * Same filtering as AllObjectsTableModel.deselectDeleted, applied to the sortable model
		 * that the table actually uses.
		 */
		public void deselectDeleted() {

			List entries = new ArrayList();
			Iterator iter = getRows().iterator();
			AllObjectsTableEntry entry = null;

			// make copy of rows
			while (iter.hasNext()) {
				entry = (AllObjectsTableEntry) iter.next();

				if (entry.getDeleted().equals(emptydeleteIcon)) {
					entries.add(entry);
				}
			}

			// delete rows
			removeAllRows();

			// write rows
			iter = entries.iterator();
			while (iter.hasNext()) {
				addRow(iter.next());
			}
		}

		public void removeEmpty() {

			Iterator iter = getRows().iterator();
			removeAllRows();

			while (iter.hasNext()) {
				AllObjectsTableEntry entry = (AllObjectsTableEntry) iter.next();
				XiReference reference = entry.getLink();

				// Folders are kept only when their key has an object id set; other rows are kept
				// when ReferenceUtil reports a non-empty key. A folder row without an object id is
				// therefore dropped even if other key elements are filled.
				if (reference.getTypeId().equals(XiTypeId.FOLDER)) {

					if (reference.getKey().isObjectIdSet()) {
						addRow(entry);
					}

				} else {
					if (ReferenceUtil.isKeyEmpty(entry.getLink()) == false) {
						addRow(entry);
					}
				}
			}
		}
	}

	/**
	 * Gives icons a sortable form. compareTo compares toString texts, where an absent icon reads
	 * as the text null, and a null argument yields -1. equals stays the identity check from
	 * Object.
	 */
	private static class ImageIconWrapper implements Comparable {

		private ImageIcon icon;

		public ImageIconWrapper(ImageIcon icon) {
			this.icon = icon;
		}

		public ImageIcon getImageIcon() {
			return icon;
		}

		public String toString() {
			return icon != null ? icon.toString() : "null";
		}

		public int compareTo(Object o) {

			if (o != null) {
				return toString().compareTo(o.toString());
			} else {

				return -1;
			}
		}
	}

	private class ImageIconTableCellRenderer extends DefaultTableCellRenderer {

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			// Draws the deleted marker or the object icon with no text. The model index is used
			// because view and model columns differ once the type column is removed.
			JLabel label = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);

			SortableObjectTableModel model = (SortableObjectTableModel) objTable
					.getTable().getModel();
			AllObjectsTableEntry entry = (AllObjectsTableEntry) model.getRow(row);

			int col = table.getColumnModel().getColumn(column).getModelIndex();

			if (col == AllObjectsTableModel.DELETED_COLUMN) {

				// Deleted rows get a tooltip; rows with the empty wrapper get none.
				if (entry.getDeleted().getImageIcon() != null) {
					label.setToolTipText(RB_all.TT_OBJECT_DELETED.toString());
				} else {

					label.setToolTipText(null);
				}

				label.setIcon(entry.getDeleted().getImageIcon());

			} else if (col == AllObjectsTableModel.ICON_COLUMN) {

				// ! display icon only if key is not empty
				XiKey key = entry.getLink().getKey();

				boolean isEmptyKey = true;

				// The icon shows when at least one key element is non-empty. With one element
				// empty and another filled it appears; with all elements empty the cell stays
				// blank.
				for (int i = 0; i < key.getNumberOfKeyElements(); i++) {
					if (!StringUtil.isStringEmpty(entry.getLink().getKey()
							.getKeyElement(i))) {
						isEmptyKey = false;
					}
				}

				if (!isEmptyKey) {
					label.setToolTipText(entry.getType());
					label.setIcon(entry.getIcon().getImageIcon());
				}
			}

			// The superclass set the value's toString as text; clearing it leaves only the icon.
			label.setText("");
			label.setHorizontalAlignment(SwingConstants.CENTER);
			// set selection color
			label.setBackground(getRendererBackground(entry, isSelected));
			return label;
		}
	}

	private class StringTableCellRenderer extends DefaultTableCellRenderer {

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			JLabel label = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);

			SortableObjectTableModel model = (SortableObjectTableModel) objTable
					.getTable().getModel();
			AllObjectsTableEntry entry = (AllObjectsTableEntry) model.getRow(row);

			// The tooltip comes from the row item's presentation set, not from the cell value.
			label.setBackground(getRendererBackground(entry, isSelected));
			label.setToolTipText(entry.item.getPresentationSet().getToolTipText());
			return label;
		}
	}

	protected class ObjectSelectionItemListener implements ItemListener {

		public void itemStateChanged(ItemEvent e) {
			// Runs for both the deselected old entry and the selected new one; either way the flag
			// just becomes true.
			setObjectSelectionChanged(true);
		}
	}

	public void setXiTransTypes() {
		// Copies XiTypeCategory.interfaceTypes into a new array, so transTypes does not keep a
		// reference to the list.
		List transTypesList = XiTypeCategory.interfaceTypes;
		transTypes = (XiTypeId[]) transTypesList.toArray(new XiTypeId[transTypesList
				.size()]);
	}

	public boolean isObjectSelectionChanged() {
		return objectSelectionChanged;
	}

	public void setObjectSelectionChanged(boolean pObjectSelectionChanged) {
		objectSelectionChanged = pObjectSelectionChanged;
	}

	public boolean isRelocObjsSelected() {
		return relocateObjects.isSelected();
	}

	public boolean isActRelocCL() {
		return actRelocCL.isSelected();
	}

	protected XiItem[] getAllExternalDefinitionsWithDBTab(QueryContext qctx)
			throws BaseException, WrongOperatorException {
		// Base hook that returns null.
		return null;
	}

	protected boolean isExternalDefinitionWithDBTab(XiReference xiRef)
			throws BaseRuntimeException {

		// The base class treats no reference as such a definition.
		return false;
	}
}
