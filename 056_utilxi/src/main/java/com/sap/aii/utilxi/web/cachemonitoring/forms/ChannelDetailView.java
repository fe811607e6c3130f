/*
 * Builds the HTMLB display of one channel's cache details, reading the channel from the inherited
 * object field and all labels and titles from a ChannelSessionData. addKeyFields puts party,
 * service and channel name rows into a grid. addDetails builds a tab strip with a parameters tab
 * and an identifiers tab, plus a module tab only when the channel has module or pipeline
 * configuration entries. The two module tables display models that setModuleConfigModel and
 * setModuleSequenceModel must build before addDetails runs. Every helper casts object to Channel,
 * so object must hold a Channel while these methods run.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.log.api.Logger;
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
import com.sapportals.htmlb.enums.GroupDesign;
import com.sapportals.htmlb.table.DefaultTableViewModel;
import com.sapportals.htmlb.table.TableView;
import com.sapportals.htmlb.table.TableViewModel;

import java.util.Vector;

/** 
 *
 * Contains functionality for displaying detail information about Channel.
 * Uses SessionData to provide text information.
 *
 */
public class ChannelDetailView extends ADetailView{
    /**
     * Typed reference to the same object handed to the superclass, kept so the channel-specific
     * label fields can be read without casting.
     */
    ChannelSessionData sessionData;
    private static final String IDF_PREFIX = "Indetf";
    
    /**
     * Module configuration and pipeline step table models stay null until the matching setter
     * runs; the module tab passes them straight to its table views.
     */
    private TableViewModel moduleConfigModel;
    private TableViewModel pipeLineStepModel;
    
    private static final Logger this_Logger =   Logger.getLogger(ChannelDetailView.class.getName()); 
    
    
    /** Creates a new instance of ChannelDetailView */
    public ChannelDetailView(ChannelSessionData sessionData) {
        super(sessionData);
        this.sessionData = sessionData;
        
    }

    /** Add detail information into includeing page.
     * @param cont Container for detail information
     */
    @Override
    public void addDetails(Container cont){
        // With no channel set, nothing is added and the container stays empty.
        Channel channel = (Channel)object;
        if(channel == null){
            return;
        }
        TabStrip tab = new TabStrip("ctbStp");
        renderTabPane(tab);
        cont.addComponent(tab);
        
    }
    
    @Override
    public void addKeyFields(Container cont){
        Channel channel = (Channel)object;
        if(channel == null){
            return;
        }
        // Rows 1 to 3 of the grid hold party, service and channel name, each with its label from
        // the session texts.
        GridLayout grid = new GridLayout();
        grid.setCellSpacing(5);
        addPartyField(grid);
        addServiceField(grid);
        addChannelField(grid);
        
        cont.addComponent(grid);
        
    }
    
    private void addIndetfFields(Container cont){
        // No null check here, because this is only reached through addDetails, which has already
        // returned early when the channel is null.
        Channel channel = (Channel)object;
        GridLayout grid = new GridLayout();
        grid.setCellSpacing(5);
        // Sender fields fill row 1 and receiver fields fill row 2, with the agency at column 1 and
        // the schema at column 3 of each row.
        addFieldRow(grid, 1, 1, "sagIndetf", channel.getFromPartyAgency(),sessionData.label_sndAgency);
        addFieldRow(grid, 1, 3, "sschIndetf", channel.getFromPartySchema(),sessionData.label_sndSchema);
        addFieldRow(grid, 2, 1, "ragIndetf", channel.getToPartyAgency(),sessionData.label_recvrAgency);
        addFieldRow(grid, 2, 3, "rschIndetf", channel.getToPartySchema(),sessionData.label_recvrSchema);
        
        cont.addComponent(grid);
        
    }
    
    private void addParametersFields(Container cont){
        Channel channel = (Channel)object;
        GridLayout grid = new GridLayout();
        grid.setCellSpacing(5);
        // Rows are placed by their explicit index rather than call order, so the adapter type
        // added last still lands in row 2, between direction and transport protocol.
        addFieldRow(grid, 1, 1, "drcn", channel.getDirection(),sessionData.label_direction);
        addFieldRow(grid, 3, 1, "trpPrtkl", channel.getTrnsProt(),sessionData.label_trpProtocol);
        addFieldRow(grid, 4, 1, "adpEng", channel.getEngineName(),sessionData.label_adprEngine);
        addFieldRow(grid, 5, 1, "msgPrtkl", channel.getMsgProt(),sessionData.label_msgProtocol);
        // Only the adapter type name gets a label; its namespace and software component version
        // sit unlabelled at columns 3 and 4, so tooltips are the only hint to their meaning.
        InputField fieldName = addFieldRow(grid, 2, 1, "adprName", channel.getAdapterType().getAdapterType(),sessionData.label_adprType);
        fieldName.setTooltip(sessionData.label_name);
        InputField fieldNameSpace = addField(grid, 2, 3, "adpNC", channel.getAdapterType().getNamespace());
        fieldNameSpace.setTooltip(sessionData.label_ns);
        InputField fieldSWCV = addField(grid, 2, 4, "adpSC", channel.getAdapterType().getSwcv());
        fieldSWCV.setTooltip(sessionData.label_sftComp);
        
        cont.addComponent(grid);
        
    }
    
    
    private void addModuleSequenceTable(Container cont){
        GridLayout grid = new GridLayout();
        grid.setCellSpacing(5);
        TableView jspTable = new TableView("modSeqTable");
        jspTable.setWidth("100%");
        jspTable.setModel(pipeLineStepModel);
        GridLayoutCell jspCell = new GridLayoutCell("mdSqTbl");
        jspCell.setContent(jspTable);
        grid.addCell(1,1, jspCell);
        // A column span of 160 makes the single cell stretch across the grid, so the table can
        // take the full width.
        jspCell.setColSpan(160);
        jspCell.setWidth("100%");
        jspTable.setHeaderText(sessionData.title_modSequence);
        
        cont.addComponent(grid);
        
    }
    
    private void addModuleConfigTable(Container cont){
        GridLayout grid = new GridLayout();
        grid.setCellSpacing(5);
        TableView jspTable = new TableView("mdCTbl");
        jspTable.setModel(moduleConfigModel);
        jspTable.setWidth("100%");
        GridLayoutCell jspCell = new GridLayoutCell("jspCell");
        jspCell.setContent(jspTable);
        grid.addCell(1,1, jspCell);
        jspCell.setColSpan(160);
        jspCell.setWidth("100%");
        jspTable.setHeaderText(sessionData.title_modConfig);
        
        cont.addComponent(grid);
       
    }
    /**
     * Tab indexes 1, 2, 3 fix the order parameters, identifiers, module.
     */
    private void renderTabPane(TabStrip tab) {
        tab.setWidth("100%");
        renderParamenersTab(tab,1);
        renderIdentifiersTab(tab,2);
        Channel channel = (Channel)object;
        // Example: a channel with no module config and no pipeline steps gets only the first two
        // tabs.
        if( channel.getModuleConfig().size()!=0 || channel.getPipelineConfig().size()!=0){
          renderModuleTab(tab,3);
        }
    }
    private void renderParamenersTab(TabStrip parent, int index) {
        Channel channel = (Channel)object;
        if(channel == null){
            return;
        }
        TabStripItem parItem = parent.addTab(index);
        parItem.setTitle(sessionData.tabTitile_Par);
        addParametersFields(parItem);
         // The channel's attribute XML is shown below the parameter grid on the same tab.
         parItem.addComponent( renderGenericValues(channel.getAttributes()));
    }
    
    private void renderIdentifiersTab(TabStrip parent, int index) {
        TabStripItem parItem = parent.addTab(index);
        parItem.setTitle(sessionData.tabTitile_Idf);
        addIndetfFields(parItem);
    }
    
    private void renderModuleTab(TabStrip parent, int index) {
        TabStripItem parItem = parent.addTab(index);
        // The sequence table is added before the configuration table, so it appears above it in
        // the module tab.
        addModuleSequenceTable(parItem);
        parItem.setTitle(sessionData.tabTitile_Module);
        addModuleConfigTable(parItem);
    }

    /** Renders the channel attributes as pretty printed XML inside a group. */
    private Component renderGenericValues(XML xmlString) {
        Group group = new Group();
        TextEdit   edit = new TextEdit("genAtr");
        edit.setLabeled(true);
        group.setDesignExt(GroupDesign.SECONDARYBOXCOLOR);
        group.setTitle(sessionData.header_admd);
        edit.setWidth("100%");
        edit.setHeight("30em");
        // Null attributes leave the text area empty; any Throwable from pretty printing goes to
        // handleException, and the group is still returned so the tab renders.
        try{
            if(xmlString != null){
                edit.setText(XMLServices.prettyPrintXML(xmlString));
            }
        }catch(Throwable e){
            handleException(e);
        }
        edit.setTooltip(sessionData.header_admd);
        group.addComponent(edit);
        return group;
        
    }

    private void addPartyField(GridLayout grid){
        Channel channel = (Channel)object;
        addFieldRow(grid, 1 ,1 ,"prtDetail", channel.getParty(), sessionData.label_partyName);
    }
    
    private void addServiceField(GridLayout grid){
        Channel channel = (Channel)object;
        addFieldRow(grid, 2 ,1 ,"srvDetail", channel.getService(), sessionData.label_serviceName);
    }
    
    private void addChannelField(GridLayout grid){
        Channel channel = (Channel)object;
        addFieldRow(grid, 3 ,1 ,"cnnlDetail", channel.getChannel(), sessionData.label_channelName);
    }

    /**
     * Wraps the caller's rows with the headers key, parameter name and value, so each row must
     * supply values in that column order.
     */
    public void setModuleConfigModel(Vector model) {
        moduleConfigModel = new DefaultTableViewModel(model,
                sessionData.getModlConfColumnHeaders(),true);
    }
    
    
    /**
     * Wraps the caller's rows with the headers number, module name, type and key; the rows must
     * follow that column order.
     */
    public void setModuleSequenceModel(Vector model) {
        pipeLineStepModel = new DefaultTableViewModel(model,
                sessionData.getModlSequensColumnHeaders(),true);
    }
}
