/*
 * Renders the read-only detail of one ReceiverDetermination held in rDet. addDetails draws a
 * disabled static/dynamic radio group. Below it comes either the dynamic mapping fields or the
 * receivers table, whose condition column is drawn by this class through renderCell. When an
 * object container is present, it also shows the stop/ignore/substitute setting with any
 * substitution extractors, plus a namespace prefix table once setPrefixTableModel has supplied
 * rows. setRDet must be called before addDetails or addKeyFields, because almost every helper
 * reads rDet directly.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.container.Extractor;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.ReceiverDetermination;
import com.sap.aii.utilxi.web.cachemonitoring.util.transformer.AbapDataTransformer;
import com.sap.aii.utilxi.web.htmlb.util.CacheMonitoringSortableTable;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.EventValidationComponent;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.Group;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.RadioButton;
import com.sapportals.htmlb.RadioButtonGroup;
import com.sapportals.htmlb.StatefulButtonBase;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.enum_.CellVAlign;
import com.sapportals.htmlb.enum_.GroupDesign;
import com.sapportals.htmlb.enum_.TableViewDesign;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.table.DefaultCellRenderer;
import com.sapportals.htmlb.table.DefaultTableViewModel;
import com.sapportals.htmlb.table.ICellRenderer;
import com.sapportals.htmlb.table.TableView;
import com.sapportals.htmlb.table.TableViewModel;

import java.util.List;
import java.util.Vector;

/**
 * Displays detail view of Reciever Determination entry
 */
public class RDeterminationDetailView extends ADetailTableView implements ICellRenderer {
	/**
	 * Holds one TextView per receiver row, filled by setConditionCell and read back in renderCell.
	 */
	private Vector conditionValues ; //for each row, conditions are displayed in a text view
	private RDeterminationSessionData sessionData;
	private final static TableViewDesign DESIGN = TableViewDesign.TRANSPARENT;
	private CacheMonitoringSortableTable prefixTable;
	private TableViewModel prefixTableModel;
	private ReceiverDetermination rDet;
	
    public RDeterminationDetailView(RDeterminationSessionData sessionData) {
	    super(sessionData);
	    this.sessionData = sessionData;
    }
    
	public CacheMonitoringSortableTable createTable(FormSession sessionData)
	{
	  RDeterminationSessionData fs = (RDeterminationSessionData) sessionData;
	  // The cast requires the session passed in to be an RDeterminationSessionData.
	  return new CacheMonitoringSortableTable("dT",fs.getReceiverColumnNames());
	}
	
	public void renderCell(int row, int column, TableView tableView, IPageContext rendererContext) {
		// Column 2 holds the conditions. Rows are 1-based, so row 1 maps to conditionValues
		// element 0, and the list order has to match the table model's row order.
		if (column == 2) {
		//render a textView
		    TextView tv = (TextView)conditionValues.get(row - 1);
		    tv.render(rendererContext);
		} else {
			//use default renderer
			DefaultCellRenderer dcr = new DefaultCellRenderer();
			dcr.renderCell(row, column, tableView, rendererContext);
		}
	}
	
	public void setConditionCell(List data){
	//set reference for condition list
		conditionValues = new Vector();
		// One TextView is created per condition string. An empty list leaves conditionValues
		// empty.
		for (int j = 0; j< data.size(); j++) {
			TextView cellView = new TextView("condList");
			cellView.setText((String) data.get(j));
			cellView.setEncode(false);
			conditionValues.add(cellView);
			}
		   
	}
	
	public void renderDetailTable() {
		// super runs first, then the conditions for rDet's receivers are loaded so renderCell can
		// find them. This object is registered as the cell renderer last.
		super.renderDetailTable();
		setConditionCell(AbapDataTransformer.getRDConditionsAsVector(rDet.getRecievers()));
//		Specifies the cell renderer, which is used to display cell content in the table
        getTable().setHeaderText(sessionData.title_cfg_receivers);
		getTable().setCellRenderer(this);
	}
    
    public void addDetails(Container cont)
    {
    	Group group = new Group();
    	group.setTitle(this.sessionData.type_radio_button_group_title);
    	// The group is built before the null check, but with no determination nothing is added to
    	// cont.
    	if (rDet == null)
    		return;
    	//begin render ST / ADT
    	renderDynSettingRadioGroup(group);
    	if (rDet.isDynamic()) {
    		renderDynSetting(group);
    	} else {
	    	renderDetailTable();
	    	group.addComponent(table.getTable());
    	}
		cont.addComponent(group);
        // The stop group and the prefix table appear only when an object container exists. The
        // prefix table also needs a model with at least one row.
        if (this.getObjectContainer() != null)
        	addStopRadioButtonGroup(cont);
        if ((this.getObjectContainer() != null) && 
        	(prefixTableModel != null) && 
        	(prefixTableModel.getRowCount() > 0))
        		addPrefixTable(cont);
    }
    
    
    public void clearDetail() {
    	   super.clearDetail();
    	   // After this, addDetails renders nothing until setRDet supplies a new determination.
    	   rDet = null;
    }
    public String getGuidForRow(int row){
      // Turns a row on the visible page into a model row: row 2 with first visible row 11 gives 2
      // + 11 - 1 = 12. The guid is read from model column 4.
      int rowInTable =  row + table.getFirstVisibleRow() - 1;
      return getTable().getModel().getValueAt(rowInTable,4).getValueAsString();
    }
    public void setPrefixTableModel(Vector rows) {
    	// The model is only stored here. addPrefixTable builds the table from it during
    	// addDetails.
    	this.prefixTableModel = 
    		new DefaultTableViewModel(rows, this.sessionData.getPrefixTableColumnNames(), true);

    }
    public void addKeyFields(Container cont){
      GridLayout grid = new GridLayout();
      grid.setCellSpacing(5);

      // Rows run sender party 1, sender service 2, interface 3, namespace 4, receiver party 5,
      // receiver service 6, so interface comes before namespace here, unlike the search form.
      addSPartyField(grid);
      addSServiceField(grid);
      addRPartyField(grid);
      addRServiceField(grid);
      addNCField(grid);
      addIntfField(grid);

      cont.addComponent(grid);
    }
    
    private void addPrefixTable(Container cont) {
         GridLayout grid = new GridLayout();
         grid.setCellSpacing(5);
         // A new table is created on each call and given the stored model.
         this.prefixTable = new CacheMonitoringSortableTable("prfTbl",this.sessionData.getPrefixTableColumnNames());
         this.prefixTable.getTable().setModel(this.prefixTableModel);
         this.prefixTable.getTable().setHeaderText(this.sessionData.title_ns_prefixes);
         this.prefixTable.getTable().setWidth("100%");
         GridLayoutCell jspCell = new GridLayoutCell("splitjspCell");
         jspCell.setContent(this.prefixTable.getTable());
         grid.addCell(1, 1, jspCell);
         // The large column span lets the single cell stretch across the grid.
         jspCell.setColSpan(160);
         jspCell.setWidth("100%");
         cont.addComponent(grid);
    }
    
    private void addSPartyField(GridLayout grid){
      addFieldRow(grid, 1, 1, "sprtDetail", rDet.getFromParty(), sessionData.label_sndParty);
    }
    
    private void addSServiceField(GridLayout grid){
      addFieldRow(grid, 2, 1, "ssrvcDetail", rDet.getFromService(), sessionData.label_sndService);
    }
    
    private void addRPartyField(GridLayout grid){
      addFieldRow(grid, 5, 1, "rprtyDetail", rDet.getToParty(), sessionData.label_recvrParty);
    }
    
    private void addRServiceField(GridLayout grid){
      addFieldRow(grid, 6, 1, "rsrvcDetail", rDet.getToService(), sessionData.label_recvrService);
    }
    
    private void addNCField(GridLayout grid){
      addFieldRow(grid, 4, 1, "ncDetail", rDet.getInterfaceNs(), sessionData.label_ns);
    }
    
    private void addIntfField(GridLayout grid){
      addFieldRow(grid, 3, 1, "intfDetail", rDet.getInterface(), sessionData.label_intf);
    }
    
    private void addStopRadioButtonGroup (Container cont) {
        GridLayout grid = new GridLayout();
        Group group = new Group();
        group.setTitle(this.sessionData.radio_button_group_title);
        RadioButtonGroup rGroup = new RadioButtonGroup("stopMG");
        RadioButton stopButton = rGroup.addItem("_1Rb", this.sessionData.radio_button_error);
        RadioButton ignoreButton   = rGroup.addItem("_2Rb", this.sessionData.radio_button_ignore);
        RadioButton subButton = rGroup.addItem("_3Rb", this.sessionData.radio_button_sustitude);
        // All three buttons are disabled, so the group only displays the stored setting.
        stopButton.setDisabled(true);
        ignoreButton.setDisabled(true);
        subButton.setDisabled(true);
        // Ignored takes precedence over stopped, and stopped over substituted. If none is set, no
        // selection is made.
        if (rDet.isIgnored()) 
        	rGroup.setSelection(ignoreButton.getKey());
        else 
           if (rDet.isStopped()) 
        	rGroup.setSelection(stopButton.getKey());
        else 
           if (rDet.isSubstituted()) 
        	rGroup.setSelection(subButton.getKey());
        GridLayoutCell jspCell = new GridLayoutCell("rBGCell");
        jspCell.setContent(rGroup);
        grid.addCell(1, 1, jspCell);
        // Only a substitution shows extractors: party name, agency and schema on grid row 2, and
        // service on row 3.
        if (rGroup.getSelection().equals(subButton.getKey())) {
//        	This is substitute and show extractors
            addExtractor(grid, 2, 1, rDet.getSParty(), sessionData.label_partyName);
            addExtractor(grid, 2, 2, rDet.getSAgency(), sessionData.col_agency);
            addExtractor(grid, 2, 3, rDet.getSSchema(), sessionData.col_schema);
            addExtractor(grid, 3, 1, rDet.getSService(), this.sessionData.label_serviceName);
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

	private Group renderExtractor(Extractor extr, String fieldName) {
		Group extgroup = new Group();
		extgroup.setDesign(GroupDesign.SECONDARYBOXCOLOR);
		extgroup.setTitle(fieldName);
//		The returned extractor might be null !!
		if (extr != null) {
			// Type codes XP, CO/CT/HE and KO each pick a layout. Any other code leaves the group
			// titled but empty.
			if (extr.getType().equals("XP")) {
				//XPath
				renderXPath(extr, extgroup, fieldName);
			} else if (extr.getType().equals("CO") || extr.getType().equals("CT") ||
				       extr.getType().equals("HE")) {
				//context, attribute or header
				renderContObj(extr, extgroup, fieldName);
			} else if (extr.getType().equals("KO")) {
				//constant
				renderConstant(extr, extgroup, fieldName);
			}
		} else {
			// A missing extractor still gets a group with blank value and type fields, so the
			// layout stays the same.
			renderExptyExtractor(extgroup, fieldName);
		}
		
		return extgroup;
	}
	void renderDynSettingRadioGroup(Container cont){
        RadioButtonGroup rGroup = new RadioButtonGroup("dynG");
        RadioButton stButton = rGroup.addItem("_1dRb", this.sessionData.radio_button_st);
        RadioButton adButton   = rGroup.addItem("_2dRb", this.sessionData.radio_button_ad);
        stButton.setDisabled(true);
        adButton.setDisabled(true);
        // A dynamic determination selects the AD button; anything else selects ST.
        if (rDet.isDynamic()) 
        	rGroup.setSelection(adButton.getKey());
        else 
        	rGroup.setSelection(stButton.getKey());	
        cont.addComponent(rGroup);
	}
	void renderDynSetting(Container cont){
		Group group = new Group();
		group.setTitle(this.sessionData.dynReceiver_group_title);
		GridLayout grid = new GridLayout();
		// The three mapping fields share row 1 at columns 1, 3 and 5.
		addFieldRow(grid, 1, 1, "mapNDetail", rDet.getMappingName(), sessionData.mappingName_label);
		addFieldRow(grid, 1, 3, "mapNSDetail", rDet.getMappingNameSpace(), sessionData.mappingNameSpace_label);
		addFieldRow(grid, 1, 5, "mapSWCVDetail", rDet.getMappingSWCV(), sessionData.mappingSWCV_label);

 		group.addComponent(grid);
		cont.addComponent(group);
	}
	
	
	private void renderContObj(Extractor extr, Container cont, String fieldName) {
//    	a context object, attribute or header
      
    	GridLayout grid = new GridLayout();
//		value
    	InputField field = addFieldRow(grid, 1, 1, fieldName+"coV", extr.getValue(), sessionData.label_value);
    	field.setWidth("100");
//		name
    	field = addFieldRow(grid, 1, 3, fieldName+"coNm", extr.getName(), sessionData.label_name);
    	field.setWidth("100");
//		namespace
    	field = addFieldRow(grid, 1, 5, fieldName+"coNS", extr.getNameSpace(), sessionData.label_namespace);
    	field.setWidth("100");
//		type
    	field = addFieldRow(grid, 1, 7, fieldName+"coTYpe",  convertType(extr.getType()), sessionData.label_type);
    	field.setWidth("100");
    	cont.addComponent(grid);
	}

	private void renderXPath(Extractor extr, Container cont, String fieldName) {
//    	an XPath
    	GridLayout grid = new GridLayout();
//		value
    	InputField field = addFieldRow(grid, 1, 1, fieldName+"coV", extr.getValue(), sessionData.label_value);
    	field.setWidth("100");
//		type
    	field = addFieldRow(grid, 1, 3, fieldName+"coTYpe",  convertType(extr.getType()), sessionData.label_type);
    	field.setWidth("100");
    	cont.addComponent(grid);
	}

	private void renderConstant(Extractor extr, Container cont, String fieldName) {
//    	a constant
    	GridLayout grid = new GridLayout();
//		value
    	
    	InputField field = addFieldRow(grid, 1, 1, fieldName+"coV", extr.getValue(), sessionData.label_value);
    	field.setWidth("100");
//		type
    	
    	field = addFieldRow(grid, 1, 3, fieldName+"coTYpe",  convertType(extr.getType()), sessionData.label_type);
    	field.setWidth("100");
    	cont.addComponent(grid);
	}
	/**
	 * Keeps blank extractor ids unique across calls. It is never reset, not even by clearDetail.
	 */
	int count = 0 ;
	private void renderExptyExtractor(Container cont, String fieldName) {
//    	 no extractor
    	GridLayout grid = new GridLayout();
//		value
    	InputField field = addFieldRow(grid, 1, 1, fieldName+"coV" + count , "", sessionData.label_value);
    	count ++;
    	field.setWidth("100");
//		type
    	field = addFieldRow(grid, 1, 3, fieldName+"coTYpe" + count ,  "", sessionData.label_type);
    	field.setWidth("100");
    	cont.addComponent(grid);
    }
	private String convertType(String type){
	  // type must not be null, because equals is called on it. Unknown codes return an empty
	  // string.
	  if (type.equals("XP")) {
		//XPath
		return this.sessionData.label_x_path;
	  } else if (type.equals("CO") || type.equals("CT") ||
		       type.equals("HE")) {
		//context, attribute or header
		return this.sessionData.label_context_object;
	  } else if (type.equals("KO")) {
		//constant
		return this.sessionData.label_constant;
	  }
	  return "";
	}
	
	private void addExtractor(GridLayout grid, int row, int col, Extractor extr, String fieldName){
	  // The cell id is fieldName plus "c1". The content is top-aligned so extractors of different
	  // heights line up in a row.
	  GridLayoutCell jspCell = new GridLayoutCell(fieldName + "c1");
      jspCell.setColSpan(0);
      jspCell.setContent(renderExtractor(extr, fieldName));
      jspCell.setVAlignment(CellVAlign.TOP);
      grid.addCell(row, col, jspCell);
	}
}
