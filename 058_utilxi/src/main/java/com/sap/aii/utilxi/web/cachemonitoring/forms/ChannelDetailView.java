/*
 * Builds the read-only detail display for the channel held in the inherited object field.
 * addKeyFields renders party, service and channel as a three-row grid. addDetails renders a tab
 * strip with parameters, identifiers and, when the channel has module or pipeline entries, a
 * module tab. The module tab reads two table models, so setModuleConfigModel and
 * setModuleSequenceModel are meant to run before addDetails. Every private render helper casts
 * object to Channel without a null check, so they rely on the null check in the public entry
 * points.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.container.Channel;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sapportals.htmlb.Component;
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

public class ChannelDetailView extends ADetailView {

	// sessionData
	ChannelSessionData sessionData;

	private static final String IDF_PREFIX = "Indetf";

	// module configuration data
	private TableViewModel moduleConfigModel;

	private TableViewModel pipeLineStepModel;

	/**
	 * Keeps the session typed as ChannelSessionData so the channel-specific labels, tab titles and
	 * column headers are reachable; the same instance is also handed to the superclass.
	 */
	public ChannelDetailView(ChannelSessionData sessionData) {

		super(sessionData);
		this.sessionData = sessionData;
	}

	/**
	 * Adds nothing to the container when no channel is set; otherwise it adds one tab strip
	 * holding every tab.
	 */
	public void addDetails(Container cont) {

		Channel channel = (Channel) object;
		if (channel == null) {
			return;
		}

		TabStrip tab = new TabStrip("ctbStp");
		renderTabPane(tab);

		cont.addComponent(tab);

	}

	/**
	 * Like addDetails, returns early without a channel; the three key rows fill rows 1 to 3 of
	 * column 1.
	 */
	public void addKeyFields(Container cont) {

		Channel channel = (Channel) object;
		if (channel == null) {
			return;
		}

		GridLayout grid = new GridLayout();
		grid.setCellSpacing(5);

		addPartyField(grid);
		addServiceField(grid);
		addChannelField(grid);

		cont.addComponent(grid);

	}

	/**
	 * Lays out a two-by-two grid with sender values on row 1 and receiver values on row 2, agency
	 * in column 1 and schema in column 3.
	 */
	private void addIndetfFields(Container cont) {

		Channel channel = (Channel) object;

		GridLayout grid = new GridLayout();
		grid.setCellSpacing(5);

		addFieldRow(grid, 1, 1, "sagIndetf",
				channel.getFromPartyAgency(), sessionData.label_sndAgency);

		addFieldRow(grid, 1, 3, "sschIndetf",
				channel.getFromPartySchema(), sessionData.label_sndSchema);

		addFieldRow(grid, 2, 1, "ragIndetf",
				channel.getToPartyAgency(), sessionData.label_recvrAgency);

		addFieldRow(grid, 2, 3, "rschIndetf",
				channel.getToPartySchema(), sessionData.label_recvrSchema);

		cont.addComponent(grid);

	}

	/**
	 * Row 2 carries three adapter-type values: name in column 1, namespace in column 3 and
	 * software component version in column 4; rows 1, 3, 4 and 5 hold one labelled value each.
	 */
	private void addParametersFields(Container cont) {

		Channel channel = (Channel) object;

		GridLayout grid = new GridLayout();
		grid.setCellSpacing(5);

		addFieldRow(grid, 1, 1, "drcn", channel.getDirection(),
				sessionData.label_direction);

		addFieldRow(grid, 3, 1, "trpPrtkl", channel.getTrnsProt(),
				sessionData.label_trpProtocol);

		addFieldRow(grid, 4, 1, "adpEng", channel.getEngineName(),
				sessionData.label_adprEngine);

		addFieldRow(grid, 5, 1, "msgPrtkl", channel.getMsgProt(),
				sessionData.label_msgProtocol);

		// The row label is the adapter-type label, so the name field gets its own tooltip to tell
		// it apart.
		InputField fieldName = addFieldRow(grid, 2, 1, "adprName",
				channel.getAdapterType().getAdapterType(),
				sessionData.label_adprType);
		fieldName.setTooltip(sessionData.label_name);

		// addField adds no label, which is why the namespace and software component fields are
		// identified only by tooltips.
		InputField fieldNameSpace = addField(grid, 2, 3, "adpNC",
				channel.getAdapterType().getNamespace());
		fieldNameSpace.setTooltip(((FormSession) sessionData).label_ns);

		InputField fieldSWCV = addField(grid, 2, 4, "adpSC",
				channel.getAdapterType().getSwcv());
		fieldSWCV.setTooltip(sessionData.label_sftComp);

		cont.addComponent(grid);

	}

	private void renderAdapterTypeFiends(Container cont) {

		// get channel bean
		Channel channel = (Channel) object;

		// grid layout for agreement group
		GridLayout grid = new GridLayout();
		grid.setCellSpacing(5);

		InputField field = null;

		field = addFieldRow(grid, 1, 1, "adprName", channel.getAdapterType()
				.getAdapterType(), sessionData.label_name);

		addFieldRow(grid, 2, 1, "adpNC", channel.getAdapterType().getNamespace(),
				((FormSession) sessionData).label_ns);

		addFieldRow(grid, 3, 1, "adpSC", channel.getAdapterType().getSwcv(),
				sessionData.label_sftComp);
		
		cont.addComponent(grid);

	}

	private void renderAdapterTypeGroup(GridLayout grid) {

		 Group jspGroup = new Group();
		 jspGroup.setDesign(GroupDesign.SECONDARYBOX);
		 jspGroup.setWidth("100%");
		 jspGroup.setTitle(sessionData.label_adprType);

		 GridLayoutCell jspCell = new GridLayoutCell("jspCell");
		 jspCell.setContent(jspGroup);

		renderAdapterTypeFiends(jspGroup);

		grid.addCell(2, 1, jspCell);

	}

	/** adds the module sequence table to the container */
	private void addModuleSequenceTable(Container cont) {

		GridLayout grid = new GridLayout();
		grid.setCellSpacing(5);

		TableView jspTable = new TableView("modSeqTable");
		jspTable.setWidth("100%");

		// set the table model
		jspTable.setModel(pipeLineStepModel);

		// add table to a cell
		GridLayoutCell jspCell = new GridLayoutCell("mdSqTbl");
		jspCell.setContent(jspTable);
		
		grid.addCell(1, 1, jspCell);

		jspCell.setColSpan(160);
		jspCell.setWidth("100%");

		// make the title of table
		jspTable.setHeaderText(sessionData.title_modSequence);

		cont.addComponent(grid);

	}

	private void addModuleConfigTable(Container cont) {

		GridLayout grid = new GridLayout();
		grid.setCellSpacing(5);

		// Creates the table
		TableView jspTable = new TableView("mdCTbl");

		// set the table model
		jspTable.setModel(moduleConfigModel);

		// set the table size
		jspTable.setWidth("100%");

		GridLayoutCell jspCell = new GridLayoutCell("jspCell");
		jspCell.setContent(jspTable);
		grid.addCell(1, 1, jspCell);

		jspCell.setColSpan(160);
		jspCell.setWidth("100%");

		// make the title of the table
		jspTable.setHeaderText(sessionData.title_modConfig);

		cont.addComponent(grid);

	}

	/**
	 * Tabs take fixed indices 1, 2 and 3; with empty module and pipeline collections the strip has
	 * only two tabs. The channel must be non-null here because getModuleConfig is called on it
	 * directly.
	 */
	private void renderTabPane(TabStrip tab) {
		tab.setWidth("100%");

		renderParamenersTab(tab, 1);

		renderIdentifiersTab(tab, 2);

		Channel channel = (Channel) object;
		if ((channel.getModuleConfig().size() != 0)
				|| (channel.getPipelineConfig().size() != 0))
			renderModuleTab(tab, 3);
	}

	private void renderParamenersTab(TabStrip parent, int index) {

		Channel channel = (Channel) object;
		if (channel == null) {
			return;
		}

		// add the first tab and its content
		TabStripItem parItem = parent.addTab(index);
		parItem.setTitle(sessionData.tabTitile_Par);
		addParametersFields(parItem);

		((Container) parItem).addComponent(renderGenericValues(channel
				.getAttributes()));

	}

	private void renderIdentifiersTab(TabStrip parent, int index) {

		// add the identifiers tab and its content
		TabStripItem parItem = parent.addTab(index);
		parItem.setTitle(sessionData.tabTitile_Idf);
		addIndetfFields(parItem);
	}

	/**
	 * Both module tables are added to the same tab item, the sequence table above the
	 * configuration table.
	 */
	private void renderModuleTab(TabStrip parent, int index) {

		// add the module tab and its content
		TabStripItem parItem = parent.addTab(index);
		addModuleSequenceTable(parItem);
		parItem.setTitle(sessionData.tabTitile_Module);
		addModuleConfigTable(parItem);
	}

	/**
	 * Wraps a labelled text editor, full width and 30em high, in a titled group; a null XML value
	 * leaves the editor without text, while the group and tooltip are still shown.
	 */
	private Component renderGenericValues(XML xmlString) {

		Group group = new Group();
		
		TextEdit edit = new TextEdit("genAtr");
		edit.setLabeled(true);

		group.setDesign(GroupDesign.SECONDARYBOXCOLOR);
		group.setTitle(sessionData.header_admd );
		edit.setWidth("100%");
		edit.setHeight("30em");
		
		if(xmlString != null)
		{
			edit.setText(XMLServices.prettyPrintXML(xmlString, ""));
		}

		edit.setTooltip	( sessionData.header_admd  );

		group.addComponent(edit);
		return group;

	}

	/**
	 * The key-field helpers share one grid and each takes a distinct row, party 1, service 2,
	 * channel 3, so their call order does not change the layout.
	 */
	private void addPartyField(GridLayout grid) {

		// get channel bean
		Channel channel = (Channel) object;

		addFieldRow(grid, 1, 1, "prtDetail", channel.getParty(),
				sessionData.label_partyName);
	}

	private void addServiceField(GridLayout grid) {

		Channel channel = (Channel) object;
		addFieldRow(grid, 2, 1, "srvDetail", channel.getService(),
				sessionData.label_serviceName);
	}

	private void addChannelField(GridLayout grid) {

		Channel channel = (Channel) object;
		addFieldRow(grid, 3, 1, "cnnlDetail", channel.getChannel(),
				sessionData.label_channelName);
	}

	/**
	 * Wraps the given rows in a DefaultTableViewModel with the three module-configuration headers
	 * and stores it in pipeLineStepModel, the model addModuleSequenceTable hands to its table.
	 */
	public void setModuleConfigModel(Vector model) {

		this.pipeLineStepModel = new DefaultTableViewModel(model, sessionData
				.getModlConfColumnHeaders(), true);

	}

	/**
	 * Wraps the given rows with the four module-sequence headers and stores the result in
	 * moduleConfigModel, which addModuleConfigTable renders.
	 */
	public void setModuleSequenceModel(Vector model) {

		this.moduleConfigModel = new DefaultTableViewModel(model, sessionData
				.getModlSequensColumnHeaders(), true);

	}

}
