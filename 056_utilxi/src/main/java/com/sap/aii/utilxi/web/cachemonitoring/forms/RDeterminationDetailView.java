/*
 * Shows the detail of one receiver determination in the cache monitor as read-only htmlb
 * components. A caller sets the determination with setRDet, and addKeyFields and addDetails then
 * build the sender and receiver fields, a disabled radio group for static versus dynamic receiver
 * settings, and either the static receiver table or the dynamic mapping table. For the static case
 * the view acts as its own cell renderer, so the condition column shows prepared text views.
 * Selecting a mapping row through selectOMapping fills the parameter model, which renderDynSetting
 * turns into a second table on the next render.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.container.DynamicMapping;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.ReceiverDetermination;
import com.sap.aii.utilxi.web.cachemonitoring.util.transformer.AbapDataTransformer;
import com.sap.aii.utilxi.web.htmlb.util.CacheMonitoringSortableTable;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.Group;
import com.sapportals.htmlb.RadioButton;
import com.sapportals.htmlb.RadioButtonGroup;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.enums.TableSelectionMode;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.table.DefaultCellRenderer;
import com.sapportals.htmlb.table.DefaultTableViewModel;
import com.sapportals.htmlb.table.ICellRenderer;
import com.sapportals.htmlb.table.TableView;
import com.sapportals.htmlb.table.TableViewModel;

import java.util.List;
import java.util.Vector;

/**
 * DetailView of ReceiverDetermination.
 */

public class RDeterminationDetailView extends ADetailTableView implements ICellRenderer {

	/**
	 * One text view per receiver row, filled by setConditionCell and read by renderCell at index
	 * row minus one.
	 */
	private Vector conditionValues;
	private RDeterminationSessionData sessionData;
	private ReceiverDetermination rDet;
	private CacheMonitoringSortableTable dmTable; //Dynamic receiver mapping table

	private CacheMonitoringSortableTable parTable;
	/**
	 * Null until a mapping is selected or after clearDetail; while it is null, renderDynSetting
	 * shows no parameter table.
	 */
	private TableViewModel parTableModel;

	public RDeterminationDetailView(RDeterminationSessionData sessionData) {
		super(sessionData);
		this.sessionData = sessionData;
		dmTable = new CacheMonitoringSortableTable("dmTbl", sessionData.getDynReceiverColumnNames());
	}

	public void renderCell(int row, int column, TableView tableView, IPageContext rendererContext) {
		// Column 2 holds the condition, matching the header order of getDetailsColumnHeaders; rows
		// are counted from 1, so row 1 uses the first text view.
		if (column == 2) {
			((TextView) conditionValues.get(row - 1)).render(rendererContext);
		} else {
			DefaultCellRenderer dcr = new DefaultCellRenderer();
			dcr.renderCell(row, column, tableView, rendererContext);
		}
	}

	public void setConditionCell(List data) {
		conditionValues = new Vector();
		TextView cellView;
		for (int j = 0; j < data.size(); j++) {
			cellView = new TextView("condList");
			cellView.setText((String) data.get(j));
			// Encoding is off, so markup in the condition text is rendered rather than shown as
			// characters.
			cellView.setEncode(false);
			conditionValues.add(cellView);
		}

	}

	public void renderDetailTable() {
		super.renderDetailTable();
		// Needs rDet set; the text views must exist before the table renders, since this view
		// becomes the table's cell renderer.
		setConditionCell(AbapDataTransformer.getRDConditionsAsVector(rDet.getRecievers()));
		getTable().setHeaderText(sessionData.title_cfg_receivers);
		getTable().setCellRenderer(this);
	}

	@Override
	public void addDetails(Container cont) {
		Group group = new Group();
		group.setTitle(sessionData.type_radio_button_group_title);
		// Without a determination the group is dropped and nothing is added to the container.
		if (rDet == null)
			return;

		renderDynSettingRadioGroup(group);
		if (rDet.isDynamic()) {
			renderDynSetting(group);
		} else {
			renderDetailTable();
			group.addComponent(table.getTable());
		}
		cont.addComponent(group);

		if (getObjectContainer() != null) {
			addStopRadioButtonGroup(cont);
		}
		// The prefix table is added only when a prefix model exists and has at least one row.
		if (getObjectContainer() != null && prefixTableModel != null && prefixTableModel.getRowCount() > 0) {
			addPrefixTable(cont);
		}
	}

	public void clearDetail() {
		super.clearDetail();
		this.rDet = null;
		// Dropping the parameter model keeps the parameters of a previous mapping from appearing
		// for the next determination.
		this.parTableModel = null;
	}

	public void selectOMapping(int index) {
		dmTable.setSelectedRow(index);
		// The value in column 6 of the selected mapping row is the key into the determination's
		// dynamic mapping map; that mapping's properties become the parameter rows.
		List ps = ((DynamicMapping) getRDet().getDynMap().get(dmTable.getTable().getValueAt(dmTable.getSelectedRow(), 6).getValueAsString()))
				.getProperties();
		setParTableModel(AbapDataTransformer.getPropsAsAVector(ps));
	}

	public String getGuidForRow(int row) {
		// The row is relative to the visible page and counted from 1; with first visible row 10,
		// row 1 maps to model index 10, and that index's column 4 is returned.
		int index = row + table.getFirstVisibleRow() - 1;
		return getTable().getModel().getValueAt(index, 4).getValueAsString();
	}

	public void setDMTableModel(Vector rows) {
		dmTable.setContent(rows);
	}

	public void setParTableModel(Vector rows) {
		parTableModel = new DefaultTableViewModel(rows, sessionData.getParColumnNames(), true);
	}

	public void addKeyFields(Container cont) {
		GridLayout grid = new GridLayout();
		grid.setCellSpacing(5);
		// The row argument of each field, not this call order, sets its place: sender party,
		// sender service, interface, namespace, receiver party and receiver service fill rows 1 to
		// 6.
		addSPartyField(grid);
		addSServiceField(grid);
		addRPartyField(grid);
		addRServiceField(grid);
		addNCField(grid);
		addIntfField(grid);

		cont.addComponent(grid);
	}

	private void addSPartyField(GridLayout grid) {
		addFieldRow(grid, 1, 1, "sprtDetail", rDet.getFromParty(), sessionData.label_sndParty);
	}

	private void addSServiceField(GridLayout grid) {
		addFieldRow(grid, 2, 1, "ssrvcDetail", rDet.getFromService(), sessionData.label_sndService);
	}

	private void addRPartyField(GridLayout grid) {
		addFieldRow(grid, 5, 1, "rprtyDetail", rDet.getToParty(), sessionData.label_recvrParty);
	}

	private void addRServiceField(GridLayout grid) {
		addFieldRow(grid, 6, 1, "rsrvcDetail", rDet.getToService(), sessionData.label_recvrService);
	}

	private void addNCField(GridLayout grid) {
		addFieldRow(grid, 4, 1, "ncDetail", rDet.getInterfaceNs(), sessionData.label_ns);
	}

	private void addIntfField(GridLayout grid) {
		addFieldRow(grid, 3, 1, "intfDetail", rDet.getInterface(), sessionData.label_intf);
	}

	private void addStopRadioButtonGroup(Container cont) {

		GridLayout grid = new GridLayout();
		Group group = new Group();
		group.setTitle(sessionData.radio_button_group_title);
		RadioButtonGroup rGroup = new RadioButtonGroup("stopMG");
		RadioButton stopButton = rGroup.addItem("_1Rb", sessionData.radio_button_error);
		RadioButton ignoreButton = rGroup.addItem("_2Rb", sessionData.radio_button_ignore);
		RadioButton subButton = rGroup.addItem("_3Rb", sessionData.radio_button_sustitude);
		// All three buttons are disabled, so the group only displays the determination's stored
		// setting.
		stopButton.setDisabled(true);
		ignoreButton.setDisabled(true);
		subButton.setDisabled(true);

		// Ignore wins over stop, and stop over substitute, when more than one flag is set.
		if (rDet.isIgnored()) {
			rGroup.setSelection(ignoreButton.getKey());
		} else if (rDet.isStopped()) {
			rGroup.setSelection(stopButton.getKey());
		} else if (rDet.isSubstituted()) {
			rGroup.setSelection(subButton.getKey());
		}

		GridLayoutCell jspCell = new GridLayoutCell("rBGCell");
		jspCell.setContent(rGroup);
		grid.addCell(1, 1, jspCell);
		// Substitute party, agency, schema and service are shown only when the substitute option
		// is selected.
		if (rGroup.getSelection().equals(subButton.getKey())) {
			addExtractor(grid, 2, 1, rDet.getSParty(), sessionData.label_partyName);
			addExtractor(grid, 2, 2, rDet.getSAgency(), sessionData.label_agency);
			addExtractor(grid, 2, 3, rDet.getSSchema(), sessionData.label_schema);
			addExtractor(grid, 3, 1, rDet.getSService(), sessionData.label_serviceName);
		}
		group.addComponent(grid);
		cont.addComponent(group);
	}

	public ReceiverDetermination getRDet() {
		return rDet;
	}

	public void setRDet(ReceiverDetermination determination) {
		rDet = determination;
	}

	void renderDynSettingRadioGroup(Container cont) {
		RadioButtonGroup rGroup = new RadioButtonGroup("dynG");
		RadioButton stButton = rGroup.addItem("_1dRb", sessionData.radio_button_st);
		RadioButton adButton = rGroup.addItem("_2dRb", sessionData.radio_button_ad);
		stButton.setDisabled(true);
		adButton.setDisabled(true);
		// Advanced is selected for a dynamic determination and standard otherwise; both buttons
		// stay disabled.
		if (rDet.isDynamic())
			rGroup.setSelection(adButton.getKey());
		else
			rGroup.setSelection(stButton.getKey());
		cont.addComponent(rGroup);
	}

	void renderDynSetting(Container cont) {
		Group group = new Group();
		group.setTitle(sessionData.dynReceiver_group_title);
		GridLayout grid = new GridLayout();
		grid.setCellSpacing(5);
		dmTable.render();
		// Single selection raises the onTableRowSelection event when a mapping row is chosen.
		dmTable.getTable().setSelectionModeExt(TableSelectionMode.SINGLESELECT);
		dmTable.getTable().setOnRowSelection("onTableRowSelection");
		dmTable.getTable().setWidth("100%");
		GridLayoutCell jspCell = new GridLayoutCell("dmjspCell");
		jspCell.setContent(dmTable.getTable());
		grid.addCell(1, 1, jspCell);
		jspCell.setColSpan(160);
		jspCell.setWidth("100%");
		if (parTableModel != null) {
			// A fresh parameter table is built on each render from the stored model.
			parTable = new CacheMonitoringSortableTable("parTbl", sessionData.getParColumnNames());
			parTable.getTable().setModel(parTableModel);
			parTable.getTable().setHeaderText(sessionData.parTableTitle);
			parTable.getTable().setWidth("100%");
			GridLayoutCell jspCell2 = new GridLayoutCell("pmjspCell");
			jspCell2.setContent(parTable.getTable());
			grid.addCell(2, 1, jspCell2);
			jspCell2.setColSpan(160);
			jspCell2.setWidth("100%");
		}
		group.addComponent(grid);
		cont.addComponent(group);
	}
}
