package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.container.InterfaceDetermination;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Mapping;
import com.sap.aii.utilxi.web.cachemonitoring.util.transformer.AbapDataTransformer;
import com.sapportals.htmlb.Checkbox;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.table.ICellRenderer;

import java.util.Vector;

/**
 * Class contains the IDetermination details view logic: general UI methods and
 * a method presenting specific information [Mapping object] to the view. The
 * main object stored in the DetailView is an InterfaceDetermination object.
 */
public class IDeterminationDetailView extends ADetailTableView implements ICellRenderer {

	IDeterminationSessionData sessionData;

	Mapping mapping;
	
	

	MappingDetailView mappingView;

	 /**
	  * One TextView per detail row holding the condition text, built by setConditionCell and read
	  * by renderCell for column 10. Table row n maps to element n-1.
	  */
	 private Vector conditionValues;

	InterfaceDetermination intDet;

	/**
	 * Constructor
	 *
	 * @param sessionData
	 * 			  contains text data used in the JSPs for the whole baseObject
	 */
	public IDeterminationDetailView(FormSession sessionData) {
		super(sessionData);

	}

	/**
	 * Second constructor with another session data parameter necessary for the
	 * subsequent extended functionality of the baseObject
	 *
	 * @param sessionData
	 * 			  contains text data for the IDeterminationDetailView
	 */
	public IDeterminationDetailView(IDeterminationSessionData sessionData) {
		super(sessionData);
		this.sessionData = sessionData;

	}

	     /**
	 * Overriding method for the cell content presenatation.
	 *
	 * @param row
	 *             current table row
	 * @param column
	 *            current table column
	 * @param tableView
	 *            default table view
	 * @param rendererContext
	 *            the data context used for the JSP output
	 */
	public void renderCell(int row, int column, com.sapportals.htmlb.table.TableView tableView,
	com.sapportals.htmlb.rendering.IPageContext rendererContext) {
	
	// Column 10 is the condition column, the tenth header in getDetailsColumnHeaders. It is drawn
	// from the prepared TextView, and every other column falls back to the default renderer.
	// renderDetailTable must have filled conditionValues before this runs, or the get throws
	// NullPointerException.
	if (column == 10)
	((TextView)conditionValues.get(row-1)).render(rendererContext);
	else {
	com.sapportals.htmlb.table.DefaultCellRenderer dcr = new com.sapportals.htmlb.table.DefaultCellRenderer();
	dcr.renderCell(row, column, tableView, rendererContext);
	
	}
	}

	 /**
	  * Replaces any earlier list and keeps the input order, one cell per entry. Each entry must be
	  * a String or the cast throws ClassCastException.
	  */
	 public void setConditionCell(java.util.List data) {
	    conditionValues =new Vector();
	    TextView cellView;
	    for (int j = 0; j < data.size(); j++) {
	        cellView = new TextView("condList");
	        cellView.setText((String)data.get(j));
	        // Encoding is off, so the condition text is written as-is, markup included.
	        cellView.setEncode(false);
	        conditionValues.add(cellView);
	    }
	}

	/**
	 * Add additional details information: the mapping view.
	 *
	 * @param cont
	 *            the layout container
	 */
	public void addDetails(Container cont) {
		// The base details go first, so the prefix table and the mapping group appear below them.
		super.addDetails(cont);
		// The prefix table is added only when it has at least one row.
		if (prefixTableModel.getRowCount() > 0)
            this.addPrefixTable(cont);
		// The mapping group appears only when a mapping is set, and mappingView must then be set
		// too.
		if (mapping != null) {
			com.sapportals.htmlb.Group jspGroup = new com.sapportals.htmlb.Group();
			jspGroup.setDesignExt(com.sapportals.htmlb.enums.GroupDesign.SAPCOLOR);
			jspGroup.setWidth("100%");
			jspGroup.setTitle(sessionData.title_int_map);

			// The mapping must be handed to mappingView before renderDatailTab, because the tab is
			// built from it.
			mappingView.setObjectConteainer(mapping);
			com.sapportals.htmlb.TabStrip tab = mappingView.renderDatailTab();
			jspGroup.addComponent(tab);
			cont.addComponent(jspGroup);
		}
	}

	/**
	 * Render details data elements.
	 *
	 * @param cont
	 *            the message container to be rendered
	 */
	public void addKeyFields(Container cont) {
		// The row numbers passed to addFieldRow set the layout, not the call order: sender party
		// 1, sender service 2, interface 3, namespace 4, receiver party 5, receiver service 6,
		// checkbox 7.
		com.sapportals.htmlb.GridLayout grid = new com.sapportals.htmlb.GridLayout();
		grid.setCellSpacing(5);
		addSPartyField(grid);
		addSServiceField(grid);
		addRPartyField(grid);
		addRServiceField(grid);
		addNCField(grid);
		addIntfField(grid);
		addQualityCheckBox(grid);
		cont.addComponent(grid);
	}

	/**
	 * Overrides the superclass detail table rendering method performing
	 * additional operations needed by the concrete interface determination
	 * baseObject.
	 */
	public void renderDetailTable() {

		// The superclass builds the table first. The condition cells come from intDet, so intDet
		// must be set. Registering this as cell renderer sends every cell through renderCell.
		super.renderDetailTable();
		this.setConditionCell(
		      AbapDataTransformer.
		         getIDConditionsAsVector(intDet.getInterfaces()));
		this.getTable().setCellRenderer(this);
        table.getTable().setHeaderText(sessionData.title_cfg_infs);
        table.getTable().setSelectionModeExt(com.sapportals.htmlb.enums.TableSelectionMode.SINGLESELECT);
        table.getTable().setOnRowSelection("onTableRowSelection");
	}

	/**
	 * Returns the GUID for the table row specified by the row parameter. The
	 * table row index is presented by the row value. Overrides the superclass
	 * method for the subsequent mapping view retrieval.
	 *
	 * @param row
	 *            the selected table row index
	 * @return the GUID Id of this table row
	 */
	public String getGuidForRow(int row) {
		// the first table row [with index 1] is the table's header
		row = row + table.getFirstVisibleRow() - 1;
		// Column 7 of the model holds the GUID. For example, visible row 2 with first visible row
		// 5 reads model row 2 + 5 - 1 = 6.
		return getTable().getModel().getValueAt(row, 7).getValueAsString();
	}

	/**
	 * Renders the sender party field.
	 *
	 * @param grid
	 *            the JspGridLayout container
	 */
	private void addSPartyField(GridLayout grid) {
		addFieldRow(grid, 1, 1, "sprtDetail", intDet.getFromParty(), sessionData.label_sndParty);
	}

	/**
	 * Renders the sender service field.
	 *
	 * @param grid
	 *            the JspGridLayout container
	 */
	private void addSServiceField(GridLayout grid) {
		addFieldRow(grid, 2, 1, "ssrvcDetail", intDet.getFromService(), sessionData.label_sndService);
	}

	/**
	 * Renders the receiver party field.
	 *
	 * @param grid
	 *            the JspGridLayout container
	 */
	private void addRPartyField(GridLayout grid) {
		addFieldRow(grid, 5, 1, "rprtyDetail", intDet.getToParty(), sessionData.label_recvrParty);
	}

	/**
	 * Renders the receiver service field.
	 *
	 * @param grid
	 *            the JspGridLayout container
	 */
	private void addRServiceField(GridLayout grid) {
		addFieldRow(grid, 6, 1, "rsrvcDetail", intDet.getToService(), sessionData.label_recvrService);
	}

	/**
	 * Renders the namespace field.
	 *
	 * @param grid
	 *            the JspGridLayout container
	 */
	private void addNCField(GridLayout grid) {
		addFieldRow(grid, 4, 1, "ncDetail", intDet.getInterfaceNs(), sessionData.label_ns);
	}

	/**
	 * Renders the interface field.
	 *
	 * @param grid
	 *            the JspGridLayout container
	 */
	private void addIntfField(GridLayout grid) {
		addFieldRow(grid, 3, 1, "intfDetail", intDet.getInterface(), sessionData.label_intf);
	}

	/**
	 * Returns the stored Mapping object.
	 *
	 * @return the stored Mapping object
	 */
	public Mapping getMapping() {
		return mapping;
	}

	/**
	 * Sets the Mapping object.
	 *
	 * @param mapping
	 *            a Mapping instance
	 */
	public void setMapping(Mapping mapping) {
		this.mapping = mapping;
	}

	/**
	 * Sets the MappingDetailView object.
	 *
	 * @param view
	 *            a MappingDetailView instance
	 */
	public void setMappingView(MappingDetailView view) {
		this.mappingView = view;
	}

	/**
	 * Renders a checkbox with presented information about the quality check
	 * execution.
	 *
	 * @param grid
	 *            the JspGridLayout container
	 */
	private void addQualityCheckBox(GridLayout grid) {
		// The checkbox reflects isOrederChanged, passed at creation and set again as the checked
		// state.
		Checkbox cBox = addCheckboxRow(grid, 7, 1, "spMappingCheckBox", intDet.isOrederChanged());
		cBox.setText(sessionData.checkbox_quality_text);
		cBox.setChecked(intDet.isOrederChanged());
	}

	/**
	 * Returns the stored InterfaceDetermination object.
	 *
	 * @return the InterfaceDetermination instance
	 */
	public InterfaceDetermination getIntDet() {
		return intDet;
	}

	/**
	 * Sets the stored InterfaceDetermination object.
	 *
	 * @param intDet
	 *            the InterfaceDetermination instance
	 */
	public void setIntDet(InterfaceDetermination intDet) {
		this.intDet = intDet;
	}

	/**
	 * Clears the inner objects.
	 */
	public void clearDetail() {
		// Clears the superclass state, then intDet and mapping. mappingView and the condition
		// cells are kept.
		super.clearDetail();
		intDet = null;
		mapping = null;
	}

        public MappingDetailView getMappingView() {
            return mappingView;
        }
}
