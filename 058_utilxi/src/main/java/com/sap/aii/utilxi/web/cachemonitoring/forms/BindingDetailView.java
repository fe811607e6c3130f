/*
 * Builds the HTMLB detail view for one sender or receiver agreement in cache monitoring.
 * renderDatailTab extends the parent's tab strip with a channel tab when a ChannelDetailView has
 * been set, and with a users tab for sender agreements. addKeyFields lays out the six agreement
 * key values, with a row order that depends on the agreement type. addDetails adds the header
 * mapping and an optional namespace-prefix table for receiver agreements, then the security
 * settings for any agreement. The user and prefix table models must be set before rendering, or
 * those tables are left out; the count field is shared by all extractor renderers to keep
 * component ids distinct.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Agreement;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Extractor;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.ReceiverAgreement;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.SenderAgreement;
import com.sap.aii.utilxi.web.htmlb.util.CacheMonitoringSortableTable;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.Group;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.TabStrip;
import com.sapportals.htmlb.TabStripItem;
import com.sapportals.htmlb.TextEdit;
import com.sapportals.htmlb.enum_.GroupDesign;
import com.sapportals.htmlb.table.DefaultTableViewModel;
import com.sapportals.htmlb.table.TableView;
import com.sapportals.htmlb.table.TableViewModel;

import java.util.Vector;

public class BindingDetailView extends ADetailView {
	String sparty;
	String sservice;
	String rparty;
	String rservice;
	String intefc;
	String nc;
	BindingSessionData sessionData;
	ChannelDetailView channelView;
	/**
	 * Stays null until setUserTableModel is called; renderUserTab then adds the users tab without
	 * a table.
	 */
	private TableViewModel userTableModel;
	private CacheMonitoringSortableTable prefixTable ; 
	/**
	 * Stays null until setPrefixTableModel is called; addDetails shows the prefix table only for a
	 * receiver agreement whose model has at least one row.
	 */
	private TableViewModel prefixTableModel;
	/**
	 * Suffix appended to extractor component ids; each extractor renderer increments it once, so
	 * two extractors with the same label get ids such as label + "coV0" and label + "coV1".
	 * Nothing in this class resets it, so it keeps growing across renderings of the same view.
	 */
	int count=0;
	private static final Logger this_logger = Logger.getLogger(BindingDetailView.class.getName());

	public BindingDetailView(BindingSessionData sessionData) {
		super(sessionData);
		this.sessionData=sessionData;
	}

	/**
	 * Returns null when no object is loaded; otherwise it extends the parent's tab strip.
	 */
	public TabStrip renderDatailTab() {

		if (object == null) {
			return null;
		}
		TabStrip tab=super.renderDatailTab();
		if(channelView!=null){
			// The channel tab is inserted at index 2 and filled by the channel view's own key
			// fields and details.
			TabStripItem item=tab.addTab(2);
			item.setTitle(sessionData.title_channelDetail);
			tab.setWidth("100%");
			channelView.addKeyFields(item);
			channelView.addDetails(item);
		}
		// Only sender agreements get a users tab, at index child count + 1, for example 3 when the
		// strip holds two tabs.
		if (  (getObjectContainer() instanceof SenderAgreement) ) {
			renderUserTab(tab, ((Container)tab).getChildCount()+1);
		}
		return tab;
	}

	/**
	 * The cast at the end requires the object container to be an Agreement; header mapping is
	 * drawn before the prefix table, so it appears first in the container.
	 */
	public void addDetails(Container cont) {
		Group jspGroup=new Group();
		jspGroup.setDesign(GroupDesign.SECONDARYBOXCOLOR);
		jspGroup.setTitle(sessionData.header_HitTable);
		if(getObjectContainer()instanceof ReceiverAgreement){
				renderHeaderMapping(cont);
				if(getObjectContainer()!=null && prefixTableModel!=null && prefixTableModel.getRowCount()>0){
				addPrefixTable(cont);
				}
		}
		renderSecuritySettings(((Agreement)getObjectContainer()).getAttributes(), cont);
	}

	/**
	 * Every field goes into column 1. Receiver agreements use rows 1 to 6 for sender party, sender
	 * service, receiver party, receiver service, interface, namespace; other agreements use sender
	 * party, sender service, interface, namespace, receiver party, receiver service.
	 */
	public void addKeyFields(Container cont){
		GridLayout grid = new GridLayout();
		grid.setCellSpacing(5);
		addSPartyField(grid);
		addSServiceField(grid);
		addRPartyField(grid);
		addRServiceField(grid);
		addNCField(grid);
		addIntfField(grid);

		cont.addComponent(grid);
	}
	/**
	 * Draws nothing when the agreement has no header mapping. Checkboxes fill column 1 of rows 1
	 * to 4; extractor groups go to row 1 columns 2, 4 and 6 (sender party, agency, schema), row 2
	 * column 2 (sender service), row 3 columns 2, 4 and 6 (receiver party, agency, schema) and row
	 * 4 column 2 (receiver service). The call order fixes the count suffix each extractor
	 * receives.
	 */
	private void renderHeaderMapping(Container cont){
		ReceiverAgreement ra=(ReceiverAgreement)object;
		if(ra.getHeaderMapping()==null) return;
		Group group=new Group();
		group.setTitle(sessionData.header_h_mapping);
		group.setDesign(GroupDesign.SECONDARYBOXCOLOR);
		group.setWidth("100%");
		GridLayout grid=new GridLayout();
		addSenderPartyMappingCombobox(grid,ra.getHeaderMapping().isSenderPartyMapping());
		addSenderAgencyMappingRow(grid);
		addSenderSchemaMappingRow(grid);
		addSenderServiceMappingCombobox(grid,ra.getHeaderMapping().isSenderServiceMapping());
		addReceiverPartyMappingCombobox(grid,ra.getHeaderMapping().isReceiverPartyMapping());
		addReceiverServiceMappingCombobox(grid,ra.getHeaderMapping().isReceiverServiceMapping());
		
		addSenderPartyMappingRow(grid);
		addSenderServiceMappingRow(grid);
		addReceiverAgencyMappingRow(grid);
		addReceiverSchemaMappingRow(grid);
		addReceiverPartyMappingRow(grid);
		addReceiverServiceMappingRow(grid);
		/**add the grid to the group*/
		group.addComponent(grid);
		/**add the group to the container*/
		cont.addComponent(group);
	}
	/**
	 * Adds a checkbox with a fixed id in row 1, column 1, checked when selected is true; the next
	 * three helpers do the same in rows 2 to 4.
	 */
	private void addSenderPartyMappingCombobox(GridLayout grid, boolean selected){
		addCheckboxRow(grid, 1, 1, "spMappingCheckBox", selected);
	}
	private void addSenderServiceMappingCombobox(GridLayout grid, boolean selected){
		addCheckboxRow(grid, 2, 1, "ssMappingCheckBox", selected);
	}
	private void addReceiverPartyMappingCombobox(GridLayout grid, boolean selected){
		addCheckboxRow(grid, 3, 1, "rpMappingCheckBox", selected);
	}
	private void addReceiverServiceMappingCombobox(GridLayout grid, boolean selected){
		addCheckboxRow(grid, 4, 1, "rsMappingCheckBox", selected);
	}
	/**
	 * Each row helper casts object to ReceiverAgreement and reads its header mapping, so
	 * renderHeaderMapping's null check must run first.
	 */
	private  void addSenderPartyMappingRow(GridLayout grid) {
		Agreement agreement = (Agreement) object;
		ReceiverAgreement ra= (ReceiverAgreement) agreement;
		addExtractor(grid, 1, 2, ra.getHeaderMapping().getSenderPartyExtractor(),sessionData.label_sndParty);
	}
	private  void addSenderAgencyMappingRow(GridLayout grid) {
		Agreement agreement = (Agreement) object;
		ReceiverAgreement ra= (ReceiverAgreement) agreement;
		addExtractor(grid, 1, 4, ra.getHeaderMapping().getSenderAgencyExtractor(),sessionData.label_agency);
	}
	private  void addSenderSchemaMappingRow(GridLayout grid) {
		Agreement agreement = (Agreement) object;
		ReceiverAgreement ra= (ReceiverAgreement) agreement;
		addExtractor(grid, 1, 6, ra.getHeaderMapping().getSenderSchemaExtractor(),sessionData.label_schema);
	}
	private  void addSenderServiceMappingRow(GridLayout grid) {
		Agreement agreement = (Agreement) object;
		ReceiverAgreement ra= (ReceiverAgreement) agreement;
		addExtractor(grid, 2, 2, ra.getHeaderMapping().getSenderServiceExtractor(),sessionData.label_sndService);
	}
	private  void addReceiverPartyMappingRow(GridLayout grid) {
		Agreement agreement = (Agreement) object;
		ReceiverAgreement ra= (ReceiverAgreement) agreement;
		addExtractor(grid, 3, 2, ra.getHeaderMapping().getReceiverPartyExtractor(),sessionData.label_recvrParty);
	}
	private  void addReceiverAgencyMappingRow(GridLayout grid) {
		Agreement agreement = (Agreement) object;
		ReceiverAgreement ra= (ReceiverAgreement) agreement;
		addExtractor(grid, 3, 4, ra.getHeaderMapping().getReceiverAgencyExtractor(),sessionData.label_agency);
	}
	private  void addReceiverSchemaMappingRow(GridLayout grid) {
		Agreement agreement = (Agreement) object;
		ReceiverAgreement ra= (ReceiverAgreement) agreement;
		addExtractor(grid, 3, 6, ra.getHeaderMapping().getReceiverSchemaExtractor(),sessionData.label_schema);
	}
	private  void addReceiverServiceMappingRow(GridLayout grid) {
		Agreement agreement = (Agreement) object;
		ReceiverAgreement ra= (ReceiverAgreement) agreement;
		addExtractor(grid, 4, 2, ra.getHeaderMapping().getReceiverServiceExtractor(),sessionData.label_recvrService);
	}
	/**
	 * Picks the layout by type code: "XP" and "KO" show value and type, "CO", "CT" and "HE" also
	 * show name and namespace, a null extractor gets blank fields, and any other code leaves only
	 * the titled group.
	 */
	private Group renderExtractor(Extractor extr, String fieldName) {
		Group extgroup = new Group();
		extgroup.setDesign(GroupDesign.SECONDARYBOXCOLOR);
		extgroup.setTitle(fieldName);
		if (extr != null) {
			if (extr.getType().equals("XP")) {
				renderXPath(extr, extgroup,fieldName);

			}else if ((extr.getType().equals("CO")||(extr.getType().equals("CT"))||(extr.getType().equals("HE")))){
				renderContObj(extr, extgroup,fieldName);
			}else if (extr.getType().equals("KO")) {
				renderConstant(extr, extgroup,fieldName);
			}
		}else{
			renderExptyExtractor(extgroup,fieldName);
		}
		return extgroup;
	}
	/**
	 * For fieldName "Sender party" and count 0 the ids are "Sender partycojV0", "Sender
	 * partycojNm0", "Sender partycojNS0" and "Sender partycoTYpe0".
	 */
	private void renderContObj(Extractor extr, Container cont,String fieldName) {
		GridLayout grid = new GridLayout();
		/**fields for value, name, namespace and extractor type*/
		///extractor Value
		InputField field=addFieldRow(grid, 1, 1,new StringBuffer().append(fieldName).append("cojV").append(count).toString(), extr.getValue(),sessionData.label_value);
		field.setWidth("100");
		/**extractor Name*/
		field=addFieldRow(grid, 1, 3, new StringBuffer().append(fieldName).append("cojNm").append(count).toString(), extr.getName(),sessionData.label_name);
		field.setWidth("100");
		/**extractor namespace*/
		field=addFieldRow(grid, 1, 5,new StringBuffer().append(fieldName).append("cojNS").append(count).toString(), extr.getNameSpace(), sessionData.label_namespace);
		field.setWidth("100");
		/**extractor type*/
		field=addFieldRow(grid, 1, 7, new StringBuffer().append(fieldName).append("coTYpe").append(count).toString(),convertType(extr.getType()), sessionData.label_type);
		// Incremented after the last id is built, so all four fields of one extractor share the
		// same suffix.
		count++;
		field.setWidth("100");
		/**add the grid to the container*/
		cont.addComponent(grid);
	}
	/**
	 * Uses the same id prefixes as renderConstant; their ids differ only through the count suffix.
	 */
	private void renderXPath(Extractor extr, Container cont,String fieldName) {
		GridLayout grid = new GridLayout();
		///extractor Value
		InputField field=addFieldRow(grid, 1, 1,new StringBuffer().append(fieldName).append("coV").append(count).toString(), extr.getValue(),sessionData.label_value);
		field.setWidth("100");
		/**extractor type*/
		field=addFieldRow(grid, 1, 3, new StringBuffer().append(fieldName).append("coTYpe").append(count).toString(),convertType(extr.getType()), sessionData.label_type);
		count++;
		field.setWidth("100");
		/**add the grid to the container*/
		cont.addComponent(grid);
	}
	private void renderConstant(Extractor extr, Container cont,String fieldName) {
		GridLayout grid = new GridLayout();
		///extractor Value
		InputField field=addFieldRow(grid, 1, 1,new StringBuffer().append(fieldName).append("coV").append(count).toString(), extr.getValue(),sessionData.label_value);
		field.setWidth("100");
		/**extractor type*/
		field=addFieldRow(grid, 1, 3, new StringBuffer().append(fieldName).append("coTYpe").append(count).toString(),convertType(extr.getType()), sessionData.label_type);
		count++;
		field.setWidth("100");
		/**add the grid to the container*/
		cont.addComponent(grid);
	}
	/**
	 * Blank value and type fields with their own id prefixes, used when the header mapping has no
	 * extractor for this slot.
	 */
	private void renderExptyExtractor(Container cont, String fieldName) {
		GridLayout grid = new GridLayout();
		///extractor Value
		InputField field=addFieldRow(grid, 1, 1,new StringBuffer().append(fieldName).append("coEV").append(count).toString(), "",sessionData.label_value);
		field.setWidth("100");
		/**extractor type*/
		field=addFieldRow(grid, 1, 3, new StringBuffer().append(fieldName).append("coETYpe").append(count).toString(),"", sessionData.label_type);
		count++;
		field.setWidth("100");
		/**add the grid to the container*/
		cont.addComponent(grid);
	}

	/**
	 * Maps a type code to its localized label in the same groups as renderExtractor, for example
	 * "CT" to label_context_object; unknown codes give an empty string.
	 */
	private String convertType(String type){
		if (type.equals("XP"))return 	sessionData.label_x_path;
		else if ((type.equals("CO")||type.equals("CT")||type.equals("HE")))return sessionData.label_context_object;
		else if (type.equals("KO"))return sessionData.label_constant;
		else return "";
	}
	/**
	 * The cell id is the label plus "c1", and the cell content is the titled group built by
	 * renderExtractor.
	 */
	private void addExtractor(GridLayout grid, int row, int col, Extractor extr, String fieldName) {
		GridLayoutCell jspCell = new GridLayoutCell(new StringBuffer().append(fieldName).append("c1").toString());
		jspCell.setColSpan(0);
		jspCell.setContent(renderExtractor(extr,fieldName));
		grid.addCell(row, col, jspCell);
	}
	/**
	 * Shows the agreement attributes in a 30em-high text area with the fixed id "secSet"; when the
	 * XML is null the area stays empty, otherwise XMLServices pretty-prints it.
	 */
	private void renderSecuritySettings(XML xmlString, Container cont ){
			Group group = new Group();
			TextEdit edit=new TextEdit("secSet");
			group.setTitle(sessionData.header_secur_setting);
			group.setDesign(GroupDesign.SECONDARYBOXCOLOR);
			edit.setWidth("100%");
			edit.setTooltip(sessionData.header_secur_setting);
			edit.setHeight("30em");
			if (xmlString != null) {
				edit.setText(XMLServices.prettyPrintXML(xmlString, ""));
			}
			group.addComponent(edit);
			cont.addComponent(group);
	}
	private void addSPartyField(GridLayout grid){
		Agreement agreement = (Agreement) object;
		addFieldRow(grid, 1, 1, "sprtDetail", agreement.getFromParty(),sessionData.label_sndParty);
	}
	private void addSServiceField(GridLayout grid){
		Agreement agreement = (Agreement) object;
		addFieldRow(grid, 2, 1, "ssrvcDetail", agreement.getFromService(), sessionData.label_sndService);
	}
	/**
	 * The row depends on the agreement type, 3 for receiver agreements and 5 otherwise, as laid
	 * out in addKeyFields.
	 */
	private void addRPartyField(GridLayout grid){
		Agreement agreement = (Agreement) object;
		int i;
		if(getObjectContainer()instanceof ReceiverAgreement){
			i=3;
		}else{
			i=5;
		}
		addFieldRow(grid, i, 1, "rprtyDetail", agreement.getToParty(), sessionData.label_recvrParty);
	}
	private void addRServiceField(GridLayout grid){
		Agreement agreement = (Agreement) object;
		int i;
		if(getObjectContainer()instanceof ReceiverAgreement){
			i=4;
		}else{
			i=6;
		}
		addFieldRow(grid, i, 1, "rsrvcDetail", agreement.getToService(), sessionData.label_recvrService);
	}
	/**
	 * Namespace sits in row 6 for receiver agreements and row 4 otherwise, swapping places with
	 * the interface row.
	 */
	private void addNCField(GridLayout grid){
		Agreement agreement = (Agreement) object;
		int i;
		if(getObjectContainer()instanceof ReceiverAgreement){
			i=6;
		}else{
			i=4;
		}
		addFieldRow(grid, i, 1, "ncDetail", agreement.getInterfaceNs(), sessionData.label_ns);
	}
	private void addIntfField(GridLayout grid){
		Agreement agreement = (Agreement) object;
		int i;
		if(getObjectContainer()instanceof ReceiverAgreement){
			i=5;
		}else{
			i=3;
		}
		addFieldRow(grid, i, 1, "intfDetail", agreement.getInterface(), sessionData.label_intf);
	}
	/**
	 * When set, renderDatailTab adds a channel tab filled from this view.
	 */
	public void setChannelView(ChannelDetailView channelView) {
		this.channelView = channelView;
	}
	/**
	 * Places the single-column user table in one cell spanning 160 columns at full width.
	 */
	private  void addUserTable(Container cont) {
		GridLayout grid = new GridLayout();
		grid.setCellSpacing(5);
		TableView jspTable = new TableView("userTable");
		jspTable.setWidth("100%");
		jspTable.setModel(this.userTableModel);
		GridLayoutCell jspCell = new GridLayoutCell("tbGr");
		jspCell.setContent(jspTable);
		grid.addCell(1,1,jspCell);
		jspCell.setColSpan(160);
		jspCell.setWidth("100%");
		cont.addComponent(grid);
	}
	/**
	 * Rows come from the given Vector; the only column is the user-name header from the session
	 * data.
	 */
	public void setUserTableModel(Vector model) {
		this.userTableModel=new DefaultTableViewModel(
				model,
				sessionData.getUserTableColumnName(),
				true);
	}
	/**
	 * Two columns, prefix then namespace, so each row Vector must hold its entries in that order.
	 */
	public void setPrefixTableModel(Vector rows) {
		prefixTableModel= new DefaultTableViewModel(rows, sessionData.getPrefixTableColumnNames(), true);
	}
	/**
	 * The tab is always added with its title; the table is added only when a user model exists.
	 */
	private TabStripItem renderUserTab(TabStrip parent, int index) {
		TabStripItem item = parent.addTab(index);
		item.setTitle(sessionData.tab_users);
		if (userTableModel!= null) {
			addUserTable(item);
		}
		return item;
	}
	/**
	 * Creates a new sortable table on each call, replacing the prefixTable field, and binds it to
	 * the current prefix model.
	 */
	private void addPrefixTable(Container cont) {
		GridLayout grid = new GridLayout();
		grid.setCellSpacing(5);
		prefixTable =new CacheMonitoringSortableTable("prfTbl",sessionData.getPrefixTableColumnNames());
		prefixTable.getTable().setModel(this.prefixTableModel);
		prefixTable.getTable().setHeaderText(sessionData.title_ns_prefixes);
		prefixTable.getTable().setWidth("100%");
		GridLayoutCell jspCell = new GridLayoutCell("splitjspCell");
		jspCell.setContent(prefixTable.getTable());
		grid.addCell(1,1,jspCell);
		jspCell.setColSpan(160);
		jspCell.setWidth("100%");
		cont.addComponent(grid);
	}
}
