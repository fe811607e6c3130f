/*
 * Shows the detail page for one cached interface determination: a key-field grid, a table of
 * configured inbound interfaces with a condition column, an optional namespace-prefix table and an
 * optional embedded mapping view. Callers hand in the InterfaceDetermination, prefix rows, mapping
 * and mapping view through setters. renderDetailTable then builds the condition TextViews from the
 * determination and installs this object as the table's cell renderer. From then on renderCell
 * draws column 8 from those TextViews and passes every other cell to the default renderer, while
 * sessionData supplies every label and title.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.container.InterfaceDetermination;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Mapping;
import com.sap.aii.utilxi.web.cachemonitoring.util.transformer.AbapDataTransformer;
import com.sap.aii.utilxi.web.htmlb.util.CacheMonitoringSortableTable;
import com.sapportals.htmlb.Checkbox;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.Group;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.enum_.GroupDesign;
import com.sapportals.htmlb.enum_.TableSelectionMode;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.table.DefaultCellRenderer;
import com.sapportals.htmlb.table.DefaultTableViewModel;
import com.sapportals.htmlb.table.ICellRenderer;
import com.sapportals.htmlb.table.TableView;
import com.sapportals.htmlb.table.TableViewModel;

import java.util.List;
import java.util.Vector;

public class IDeterminationDetailView extends ADetailTableView implements ICellRenderer {
  IDeterminationSessionData sessionData;
  Mapping mapping;
  MappingDetailView mappingView;
  private Vector conditionValues; //holds the TextView-Objects for the "condition" column
  private CacheMonitoringSortableTable prefixTable;
  private TableViewModel prefixTableModel;
  InterfaceDetermination intDet;
  
  /**
   * Only the IDeterminationSessionData constructor stores sessionData; this one leaves the field
   * null, while the field rows, titles and prefix table all read their labels from it.
   */
  public IDeterminationDetailView(FormSession sessionData) {
    super(sessionData);
  }
  
  public IDeterminationDetailView(IDeterminationSessionData sessionData) {
    super(sessionData);
    this.sessionData = sessionData;
  }

  /**
   * Column 8 is the eighth header from getInterfaceColumnNames, the condition column; rowIndex is
   * taken as 1-based, so row 1 uses the first TextView built by setConditionCell, and that list
   * must already exist and follow the table's row order.
   */
  public void renderCell(int rowIndex, int colIndex, TableView tableView, IPageContext context) {
    if (colIndex == 8) {
      // render the TextView-Objects (created by method setConditionCell(List))
      ((TextView)conditionValues.get(rowIndex-1)).render(context);
    } else {
      DefaultCellRenderer dcr = new DefaultCellRenderer();
      dcr.renderCell(rowIndex, colIndex, tableView, context);
    }
  }

  public void setConditionCell(List data) {
    // Each call replaces the whole list, so the TextViews always match the latest data; every
    // entry must be a String or the cast fails.
    conditionValues = new Vector();

    for (int j = 0; j < data.size(); j++) {
      // condition texts are already HTML, so they are not encoded again
      TextView cellView = new TextView("condList");
      cellView.setText((String)data.get(j));
      cellView.setEncode(false);
      conditionValues.add(cellView);
    }
  }
 

public void addDetails(Container cont){
	super.addDetails(cont);
	// setPrefixTableModel must have run before this, since the model is read without a null check;
	// an empty model adds no prefix table.
	if(prefixTableModel.getRowCount() > 0){
		addPrefixTable(cont);
	}
	// The mapping group needs both setMapping and setMappingView, because a set mapping is handed
	// straight to mappingView.
	if(mapping != null){
		com.sapportals.htmlb.Group jspGroup = new com.sapportals.htmlb.Group();
		jspGroup.setDesign(GroupDesign.SAPCOLOR);
		jspGroup.setWidth("100%");
		jspGroup.setTitle(sessionData.title_int_map);
		mappingView.setObjectConteainer(mapping);
		mappingView.addDetails(jspGroup);
		cont.addComponent(jspGroup);
	}
}
  
  public void addKeyFields(Container cont){
    GridLayout grid = new GridLayout();
    grid.setCellSpacing(5);
    // The helpers run in a different order from their grid positions, since each passes its own
    // number: sender party 1, sender service 2, interface 3, namespace 4, receiver party 5,
    // receiver service 6 and the checkbox 7.
    addSPartyField(grid);
    addSServiceField(grid);
    addRPartyField(grid);
    addRServiceField(grid);
    addNCField(grid);
    addIntfField(grid);
    addQualityCheckBox(grid);
    cont.addComponent(grid);
    }
  
  public void renderDetailTable(){
    // The base table is built first; the condition TextViews are then made from intDet's
    // interfaces, so setIntDet must have been called, and this view becomes the renderer for every
    // cell.
    super.renderDetailTable();
    this.setConditionCell(AbapDataTransformer.getIDConditionsAsVector(intDet.getInterfaces()));
    getTable().setCellRenderer(this);
    super.table.getTable().setHeaderText(sessionData.title_cfg_infs);
    super.table.getTable().setSelectionMode(TableSelectionMode.SINGLESELECT);
    super.table.getTable().setOnRowSelection("onTableRowSelection");
  }
  
  public CacheMonitoringSortableTable createTable(FormSession sessionData) {
   // A session of any other FormSession type throws ClassCastException here.
   IDeterminationSessionData fs = (IDeterminationSessionData)sessionData;
   return new CacheMonitoringSortableTable("dT",fs.getInterfaceColumnNames());
  }
  
  public String getGuidForRow(int row) {
    // row counts from the visible page, so the first visible row is added; for example row 2 on a
    // page starting at row 11 gives model index 12, and that row's column 7 value is returned.
    int index = row +  super.table.getFirstVisibleRow() - 1;
    return getTable().getModel().getValueAt(index,7).getValueAsString();
  }

    
  private void addSPartyField(GridLayout grid){
    addFieldRow(grid,1,1,"sprtDetail",intDet.getFromParty(),sessionData.label_sndParty);
  }
  
  private void addSServiceField(GridLayout grid){
    addFieldRow(grid,2,1,"ssrvcDetail",intDet.getFromService(),sessionData.label_sndService);
  }
  
  private void addRPartyField(GridLayout grid){
    addFieldRow(grid,5,1,"rprtyDetail",intDet.getToParty(),sessionData.label_recvrParty);
  }
  
  private void addRServiceField(GridLayout grid){
    addFieldRow(grid,6,1,"rsrvcDetail",intDet.getToService(),sessionData.label_recvrService);
  }
  
  private void addNCField(GridLayout grid){
    addFieldRow(grid,4,1,"ncDetail",intDet.getInterfaceNs(),sessionData.label_ns);
  }
  
  private void addIntfField(GridLayout grid){
    addFieldRow(grid,3,1,"intfDetail",intDet.getInterface(),sessionData.label_intf);
  }
  
  public Mapping getMapping() {
    return mapping;
  }
  
  public void setMapping(Mapping mapping) {
     this.mapping = mapping;
  }
  
  public void setMappingView(MappingDetailView view){
    mappingView = view;
  }
  private void addPrefixTable(Container cont) {
    GridLayout grid = new GridLayout();
    grid.setCellSpacing(5);
    // A new table is built on each call around the stored model, and its cell spans 160 columns at
    // full width.
    prefixTable = new CacheMonitoringSortableTable("prfTbl",sessionData.getPrefixTableColumnNames());
    prefixTable.getTable().setHeaderText(sessionData.title_ns_prefixes);
    prefixTable.getTable().setModel(prefixTableModel);
    prefixTable.getTable().setWidth("100%");
    GridLayoutCell jspCell = new GridLayoutCell("splitjspCell");
    jspCell.setContent(prefixTable.getTable());
    grid.addCell(1, 1,jspCell);
    jspCell.setColSpan(160);
    jspCell.setWidth("100%");
    cont.addComponent(grid);
  }
  
  public void setPrefixTableModel(Vector rows){
    prefixTableModel = new DefaultTableViewModel(rows,sessionData.getPrefixTableColumnNames(),true);
  }
  
  private void addQualityCheckBox(GridLayout grid) {
    // The checkbox state comes from isOrederChanged, passed when the row is added and set again
    // explicitly.
    Checkbox cBox = addCheckboxRow(grid,7,1,"spMappingCheckBox",intDet.isOrederChanged());
    cBox.setText(sessionData.checkbox_quality_text);
    cBox.setChecked(intDet.isOrederChanged());
  }

  public InterfaceDetermination getIntDet() {
    return intDet;
  }
  
  public void setIntDet(InterfaceDetermination intDet) {
    this.intDet = intDet;
  }
  

}
