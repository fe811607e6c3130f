/*
 * Builds the HTMLB detail view for one cached sender or receiver agreement. renderDatailTab
 * extends the parent's tab strip: a channel tab is added when setChannelView was called first, a
 * users tab for a SenderAgreement, and a header-mapping tab for a ReceiverAgreement. addKeyFields
 * lays the agreement keys out as labelled rows in a grid, and the row order depends on the
 * agreement kind. addDetails adds a security-settings text box and, when the agreement has server
 * or client configuration, a configuration tab strip. All labels and titles come from the shared
 * BindingSessionData.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Agreement;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.ReceiverAgreement;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.SenderAgreement;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.Group;
import com.sapportals.htmlb.TabStrip;
import com.sapportals.htmlb.TabStripItem;
import com.sapportals.htmlb.TextEdit;
import com.sapportals.htmlb.enums.GroupDesign;
import com.sapportals.htmlb.table.DefaultTableViewModel;
import com.sapportals.htmlb.table.TableView;
import com.sapportals.htmlb.table.TableViewModel;

import java.util.Vector;

public class BindingDetailView extends P2PAgreementDetailView{
	
	
	String sparty;
	String sservice;
	String rparty;
	String rservice;
	String intefc;
	String nc;
	/**
	 * Kept as the concrete subtype so binding-specific labels and titles can be read directly,
	 * alongside the reference the superclass receives.
	 */
	BindingSessionData sessionData;
	/**
	 * Stays null unless setChannelView is called, and in that case renderDatailTab adds no channel
	 * tab.
	 */
	ChannelDetailView channelView;
	
	/**
	 * Built only by setUserTableModel. While it is null, the users tab is rendered without a
	 * table.
	 */
	private TableViewModel userTableModel;
	
	private static final Logger this_Logger = Logger.getLogger(BindingDetailView.class.getName());

	public BindingDetailView(BindingSessionData sessionData) {
		super(sessionData);
		this.sessionData = sessionData;
	}

	/**
	 * Returns null when no agreement is loaded. New tabs take the index getChildCount()+1, so with
	 * the parent's tab plus a channel tab (2 children) the users or header-mapping tab goes at
	 * index 3.
	 */
	public TabStrip renderDatailTab() {
		if (object == null)	return null;
		TabStrip tab = super.renderDatailTab();
		if(channelView != null){
			TabStripItem item = tab.addTab(2);
			item.setTitle(sessionData.title_channelDetail);
			tab.setWidth("100%");
			
			// The channel's key fields come first, then its details, both inside the same tab
			// item.
			channelView.addKeyFields(item);
			channelView.addDetails(item);
		}
		if(getObjectContainer() instanceof SenderAgreement){
			renderUserTab(tab, tab.getChildCount()+1);
		}
		if(getObjectContainer() instanceof ReceiverAgreement){
			renderHMTab(tab, tab.getChildCount()+1);
		}
		return tab;
	}
	
	public void addDetails(Container cont) {
		Group jspGroup = new Group();
		jspGroup.setDesignExt(GroupDesign.SECONDARYBOXCOLOR);
		jspGroup.setTitle(sessionData.header_HitTable);
		
		// The agreement's attributes XML is what is pretty-printed into the security-settings box.
		renderSecuritySettings(((Agreement)getObjectContainer()).getAttributes(), cont);
		
		
		TabStrip tab = new TabStrip("ConfTabStrip");
		TabStripItem item = tab.addTab(1);
		tab.setWidth("100%");		
		Agreement agreement = (Agreement)getObjectContainer();
		// The configuration tab strip is added to the container only if at least one of the two
		// flags is set. Both branches render into the single item created above.
		if(agreement.isHasServerConfiguration() || agreement.isHasClientConfiguration()){
			if(agreement.isHasServerConfiguration()){
				item.setTitle(sessionData.serCofTab_title);
				renderServerTabStripItem(item);
			}
			if(agreement.isHasClientConfiguration()){
				item.setTitle(sessionData.clCofTab_title);
				renderClientTabStripItem(item);
			}
			cont.addComponent(tab);
		}		
	}
	
	/**
	 * Grid rows are fixed per field: for a receiver agreement the order is sender party, sender
	 * service, receiver party, receiver service, interface, namespace. For a sender agreement the
	 * interface and namespace come before the receiver fields. Validation mode and SWCV are always
	 * rows 7 and 8.
	 */
	public void addKeyFields(Container cont) {
		
		GridLayout grid = new GridLayout();
		grid.setCellSpacing(5);

		addSPartyField(grid);
		addSServiceField(grid);
		addRPartyField(grid);
		addRServiceField(grid);		
		addNCField(grid);		
		addIntfField(grid);
		addValidationMode(grid);
		addSWCVField(grid);
		
		cont.addComponent(grid);
	}
	
	/**
	 * Casts object to ReceiverAgreement, so it is reached only through renderHMTab, which runs
	 * when the container is a ReceiverAgreement. Nothing is added when there is no header mapping.
	 */
	private void renderHeaderMapping(Container cont){
		
		ReceiverAgreement ra = (ReceiverAgreement) object;
		if(ra.getHeaderMapping() == null){
			return;
		}
		Group group = new Group();
		group.setDesignExt(GroupDesign.SECONDARYBOXCOLOR);
		group.setWidth("100%");
		
		GridLayout grid = new GridLayout();
		
		// Column 1 holds four checkboxes, one per mapped field on rows 1 to 4. The extractor rows
		// below fill columns 2, 4 and 6 of the same rows.
		addSenderPartyMappingCombobox(grid, ra.getHeaderMapping().isSenderPartyMapping());
		addSenderAgencyMappingRow(grid);
		addSenderSchemaMappingRow(grid);
		addSenderServiceMappingCombobox(grid, ra.getHeaderMapping().isSenderServiceMapping());
		addReceiverPartyMappingCombobox(grid, ra.getHeaderMapping().isReceiverPartyMapping());
		addReceiverServiceMappingCombobox(grid, ra.getHeaderMapping().isReceiverServiceMapping());
		
		// These helpers call getHeaderMapping() without checking it, which relies on the null
		// return at the start of this method.
		addSenderPartyMappingRow(grid);
		addSenderServiceMappingRow(grid);
		addReceiverAgencyMappingRow(grid);
		addReceiverSchemaMappingRow(grid);
		addReceiverPartyMappingRow(grid);
		addReceiverServiceMappingRow(grid);
		
		group.addComponent(grid);
		cont.addComponent(group);
	}
	
	private void addSenderPartyMappingCombobox(GridLayout grid, boolean checked){
		addCheckboxRow(grid, 1, 1, "spMappingCheckBox", checked);		
	}
	private void addSenderServiceMappingCombobox(GridLayout grid, boolean checked){
		addCheckboxRow(grid, 2, 1, "ssMappingCheckBox", checked);		
	}	
	private void addReceiverPartyMappingCombobox(GridLayout grid, boolean checked){
		addCheckboxRow(grid, 3, 1, "rpMappingCheckBox", checked);		
	}
	private void addReceiverServiceMappingCombobox(GridLayout grid, boolean checked){
		addCheckboxRow(grid, 4, 1, "rsMappingCheckBox", checked);		
	}
	private void addSenderPartyMappingRow(GridLayout grid){
		Agreement agreement = (Agreement) object;
		ReceiverAgreement ra = (ReceiverAgreement) agreement;		
		// Row 1 holds the sender-party extractor in column 2, with sender agency at column 4 and
		// schema at column 6 on the same row.
		addExtractor(grid, 1, 2, ra.getHeaderMapping().getSenderPartyExtractor(), sessionData.label_sndParty);
	}
	
	private void addSenderAgencyMappingRow(GridLayout grid){
		Agreement agreement = (Agreement) object;
		ReceiverAgreement ra = (ReceiverAgreement) agreement;		
		addExtractor(grid, 1, 4, ra.getHeaderMapping().getSenderAgencyExtractor(), sessionData.label_agency);
	}
	
	private void addSenderSchemaMappingRow(GridLayout grid){
		Agreement agreement = (Agreement) object;
		ReceiverAgreement ra = (ReceiverAgreement) agreement;		
		addExtractor(grid, 1, 6, ra.getHeaderMapping().getSenderSchemaExtractor(), sessionData.label_schema);
	}
	
	private void addSenderServiceMappingRow(GridLayout grid){
		Agreement agreement = (Agreement) object;
		ReceiverAgreement ra = (ReceiverAgreement) agreement;		
		addExtractor(grid, 2, 2, ra.getHeaderMapping().getSenderServiceExtractor(), sessionData.label_sndService);
	}
	private void addReceiverPartyMappingRow(GridLayout grid){
		Agreement agreement = (Agreement) object;
		ReceiverAgreement ra = (ReceiverAgreement) agreement;		
		addExtractor(grid, 3, 2, ra.getHeaderMapping().getReceiverPartyExtractor(),sessionData.label_recvrParty);		
	}
	private void addReceiverAgencyMappingRow(GridLayout grid){
		Agreement agreement = (Agreement) object;
		ReceiverAgreement ra = (ReceiverAgreement) agreement;		
		// Receiver agency and schema share row 3 with the receiver-party extractor, at columns 4
		// and 6.
		addExtractor(grid, 3, 4, ra.getHeaderMapping().getReceiverAgencyExtractor(), sessionData.label_agency);
	}	
	private void addReceiverSchemaMappingRow(GridLayout grid){
		Agreement agreement = (Agreement) object;
		ReceiverAgreement ra = (ReceiverAgreement) agreement;		
		addExtractor(grid, 3, 6, ra.getHeaderMapping().getReceiverSchemaExtractor(), sessionData.label_schema);
	}	
	private void addReceiverServiceMappingRow(GridLayout grid){
		Agreement agreement = (Agreement) object;
		ReceiverAgreement ra = (ReceiverAgreement) agreement;		
		addExtractor(grid, 4, 2, ra.getHeaderMapping().getReceiverServiceExtractor(), sessionData.label_recvrService);
	}
		
	
	/**
	 * When the XML is null the text box stays empty. Any Throwable from pretty-printing is passed
	 * to handleException, and the group is still added with an empty box.
	 */
	private void renderSecuritySettings(XML xmlString, Container cont){
		Group group = new Group();
		TextEdit edit = new TextEdit("secSet");
		group.setTitle(sessionData.header_secur_setting);
		group.setDesignExt(GroupDesign.SECONDARYBOXCOLOR);
		edit.setWidth("100%");
		edit.setTooltip(sessionData.header_secur_setting);
		// The fixed 30em height gives long XML documents a scrollable area instead of letting the
		// box grow.
		edit.setHeight("30em");
		try{
			if(xmlString!=null){
				edit.setText(XMLServices.prettyPrintXML(xmlString));
			}
		}catch(Throwable X){
			handleException(X);
		}	
		group.addComponent(edit);
		cont.addComponent(group);
	}
	
	private void addSPartyField(GridLayout grid) {
		Agreement agreement = (Agreement) object;
		addFieldRow(grid, 1, 1, "sprtDetail",									
				agreement.getFromParty(),sessionData.label_sndParty);
	}
	
	private void addSServiceField(GridLayout grid){
		Agreement agreement = (Agreement) object;
		addFieldRow(grid, 2, 1, "ssrvcDetail",
				agreement.getFromService(),sessionData.label_sndService);
	}
	
	private void addRPartyField(GridLayout grid){
		Agreement agreement = (Agreement) object;
		int row;
		// Example: a receiver agreement puts the receiver party on row 3, directly under the
		// sender service. A sender agreement pushes it to row 5, below the interface (row 3) and
		// namespace (row 4).
		if(getObjectContainer() instanceof ReceiverAgreement){
			row = 3;
		}else 
			row=5;
		addFieldRow(grid, row, 1, "rprtyDetail",
				agreement.getToParty(),sessionData.label_recvrParty);
	}
	
	private void addRServiceField(GridLayout grid) {
		Agreement agreement = (Agreement) object;
		int row;
		if(getObjectContainer() instanceof ReceiverAgreement){
			row = 4;
		}else 
			row=6;
		addFieldRow(grid, row, 1, "rsrvcDetail",
				agreement.getToService(),sessionData.label_recvrService);
	}	
	
	private void addNCField(GridLayout grid) {
		Agreement agreement = (Agreement) object;
		int row;
		if(getObjectContainer() instanceof ReceiverAgreement){
			row = 6;
		}else 
			row=4;
		addFieldRow(grid, row, 1, "ncDetail",
				agreement.getInterfaceNs(),sessionData.label_ns);
	}
	
	private void addIntfField(GridLayout grid) {
		Agreement agreement = (Agreement) object;
		int row;
		if(getObjectContainer() instanceof ReceiverAgreement){
			row = 5;
		}else 
			row=3;
		addFieldRow(grid, row, 1, "intfDetail",
				agreement.getInterface(),sessionData.label_intf);
	}
	
	private void addValidationMode(GridLayout grid) {
		Agreement agreement = (Agreement) object;
		addFieldRow(grid, 7, 1, "valmodeDetail",
				agreement.getValMode(),sessionData.label_vmode);
	}
	
	private void addSWCVField(GridLayout grid) {
		Agreement agreement = (Agreement) object;
		addFieldRow(grid, 8, 1, "intfswcvDetail",
				agreement.getSWCV(),sessionData.label_swcv);
	}
	
	/**
	 * Must be called before renderDatailTab for the channel tab to appear.
	 */
	public void setChannelView(ChannelDetailView channelView){
		this.channelView = channelView;
	}
	
	private void addUserTable(Container cont) {
		GridLayout grid = new GridLayout();
		grid.setCellSpacing(5);
		TableView jspTable = new TableView("userTable");
		jspTable.setWidth("100%");

		jspTable.setModel(userTableModel);

		// The table sits in a single cell at (1,1). The column span of 160 lets the cell stretch
		// across the full width.
		GridLayoutCell jspCell = new GridLayoutCell("tbGr");
		jspCell.setContent(jspTable);

		grid.addCell(1, 1, jspCell);
		
		jspCell.setColSpan(160);
		jspCell.setWidth("100%");
		
		cont.addComponent(grid);
	}
	
	/**
	 * Each element of the vector is one table row. The column names come from
	 * getUserTableColumnName, which gives the single user-name column.
	 */
	public void setUserTableModel(Vector model) {
		userTableModel = new DefaultTableViewModel(model, 
				sessionData.getUserTableColumnName(), true);
	}
	
	/**
	 * The tab is always added with its title. The table inside it is added only when a model has
	 * been set.
	 */
	private TabStripItem renderUserTab(TabStrip parent, int index){
		TabStripItem item = parent.addTab(index);
		item.setTitle(sessionData.tab_users);			
		if (userTableModel != null) {
			addUserTable(item);
		}
		return item;
	}
	
	private TabStripItem renderHMTab(TabStrip parent, int index){
		TabStripItem item = parent.addTab(index);
		item.setTitle(sessionData.header_h_mapping);
		
		renderHeaderMapping(item);		
		// The namespace-prefix table is added only when the inherited prefix model exists and has
		// at least one row.
		if (prefixTableModel != null && prefixTableModel.getRowCount() > 0) {
			addPrefixTable(item);
		}
		return item;
		
	}
	
	
			
	
	
}
