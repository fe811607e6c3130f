/*
 * Renders the detail page of a point-to-point agreement with the htmlb library. The page has a
 * grid of the agreement's sender, receiver, interface and namespace values, an info message bar
 * above the inherited detail tab, and a tab strip with a server and a client configuration tab.
 * The four sortable tables are built once in the constructor from header lists of
 * P2PAgreementSessionData, and callers fill them through the set...Content methods. setAgreement
 * must be called before addDetails or addKeyFields, which read the agreement without a null check.
 * setUrl must be called before rendering, since the profile button opens that URL.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.container.P2PAgreement;
import com.sap.aii.utilxi.web.htmlb.util.CacheMonitoringSortableTable;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.Group;
import com.sapportals.htmlb.MessageBar;
import com.sapportals.htmlb.TabStrip;
import com.sapportals.htmlb.TabStripItem;
import com.sapportals.htmlb.enums.GroupDesign;
import com.sapportals.htmlb.enums.MessageType;
import com.sapportals.htmlb.toolbar.Toolbar;
import com.sapportals.htmlb.toolbar.ToolbarButton;

import java.util.Date;
import java.util.Vector;

public class P2PAgreementDetailView extends  RD_ID_SA_RA_CommonPart_DetailView {
    /**
     * Created in initTables; sAssgTable and sLpTable are rendered in the server tab, cAssgTable
     * and cLpTable in the client tab.
     */
    private CacheMonitoringSortableTable  sLpTable;
    private CacheMonitoringSortableTable cAssgTable;
    private CacheMonitoringSortableTable sAssgTable;
    private CacheMonitoringSortableTable cLpTable;
    
    private P2PAgreement agreement;
    private P2PAgreementSessionData sessionData;
    /**
     * Defaults to 1, the number that addDetails gives the server tab, and clearDetail sets it back
     * to 1.
     */
    private int conTabSelectedIndex = 1; 
    /**
     * Added to component ids so that the server and client parts get distinct ids, for example
     * assTblserver and assTblclient, or mpTbltbarserver and mpTbltbarclient.
     */
    public final static String SERVER_PREFIX = "server";
    public final static String CLIENT_PREFIX = "client";
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public P2PAgreement  getAgreement() {
    return agreement;
    }

    public void setAgreement(P2PAgreement  agreement) {
    this.agreement = agreement;
    }

    /**
     * sessionData is stored before initTables because initTables reads its column header lists.
     */
    public P2PAgreementDetailView(P2PAgreementSessionData sessionData) {
        super(sessionData);
        this.sessionData = sessionData;
        initTables();
    }
    
    /**
     * The selection is set only when at least one tab will exist. The server tab is always number
     * 1 and the client tab number 2, even when only the client tab is added, and both tabs raise
     * the same OnTabSelect event.
     */
    public void addDetails(Container cont) {
        TabStrip tab = new TabStrip("ConfTabStrip");
        if (agreement.isHasServerConfiguration() || agreement.isHasClientConfiguration()) {
            tab.setSelection(conTabSelectedIndex);
        }

        if(agreement.isHasServerConfiguration()) {
            TabStripItem item = tab.addTab(1);
            item.setOnSelect("OnTabSelect");
            item.setTitle(sessionData.serCofTab_title);
            tab.setWidth("100%");
            renderServerTabStripItem(item);
        }

        if(agreement.isHasClientConfiguration()) {
            TabStripItem item = tab.addTab(2);
            item.setTitle(sessionData.clCofTab_title);
            
            item.setOnSelect("OnTabSelect");
            renderClientTabStripItem(item);
        }

        cont.addComponent(tab);      
    }
    public void renderDetailGrid(Container cont) {
        // Draws nothing until the inherited object field is set.
        if (object == null) {
        	return;
        }
        String message ="";
        
        GridLayout grid = new GridLayout();
        GridLayoutCell jspCell;
        
        // Row 1 holds the info message bar, which spans five columns and is kept in the inherited
        // detailMessageBar field; row 2 holds the detail tab from renderDatailTab.
        jspCell = new GridLayoutCell("msge");
        detailMessageBar = new MessageBar("dMsge");
        message = sessionData.message_Details;
        detailMessageBar.setMessageExt(MessageType.INFO, message);
        jspCell.setContent(detailMessageBar);
        jspCell.setColSpan(5);
        grid.addCell(1,1,jspCell);
        
        jspCell = new GridLayoutCell("dtls");
        jspCell.setContent(renderDatailTab());
        grid.addCell(2,1,jspCell);
        grid.setCellSpacing(5);
        grid.setWidth("100%");
        cont.addComponent(grid);
    }
    
    /**
     * The layout follows the first number passed to addFieldRow, not the call order: sender party
     * 1, sender service 2, interface 3, namespace 4, receiver party 5, receiver service 6.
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
        cont.addComponent(grid);
    }
    

    
    /**
     * The content setters only hand rows to the tables made by initTables; nothing is rendered
     * here.
     */
    public void setSLogicalProtTableContent(Vector<Vector> data) {
        sLpTable.setContent(data);
    }
    
    public void setCLogicalProtTableContent(Vector<Vector> data) {
        cLpTable.setContent(data);
    }
    public void setSAssgTableContent(Vector<Vector> data) {
        sAssgTable.setContent(data);
    }
    
    public void setCAssgTableContent(Vector<Vector> data) {
        cAssgTable.setContent(data);
    }
    public int getConTabSelectedIndex() {
        return conTabSelectedIndex;
    }
    public void setConTabSelectedIndex(int conTabSelectedIndex) {
        this.conTabSelectedIndex = conTabSelectedIndex;
    }

    /**
     * Returns the instance made by initTables; renderConf reassigns the field but gets back the
     * same object, because renderAssgTable returns the table it was given.
     */
    public CacheMonitoringSortableTable getCAssgTable() {
        return cAssgTable;
    }

    public CacheMonitoringSortableTable getSAssgTable() {
        return sAssgTable;
    }
    
    /**
     * Also sets the configuration tab back to the server tab number.
     */
    public void clearDetail() {
        super.clearDetail();
        conTabSelectedIndex = 1;
    }
    
    protected void initTables() {
        sAssgTable = new CacheMonitoringSortableTable("assTbl"+SERVER_PREFIX, sessionData.getDetailsColumnHeaders());
        sLpTable = new CacheMonitoringSortableTable(SERVER_PREFIX+"lpTbl",sessionData.getLogicalPortsColNames());
        cAssgTable = new CacheMonitoringSortableTable("assTbl"+CLIENT_PREFIX, sessionData.getDetailsColumnHeaders());
        cLpTable = new CacheMonitoringSortableTable(CLIENT_PREFIX+"lpTbl",sessionData.getLogicalPortsColNames());
    }
    
    /**
     * Wraps one table in its own grid. The table is rendered before its header text and width are
     * set, and the cell id is the prefix plus jspCell, for example serverjspCell.
     */
    private void renderTable(Container cont, CacheMonitoringSortableTable  t, 
    String id, String title) {
        GridLayout grid  = new GridLayout();
        grid.setCellSpacing(5);
        
        t.render();
        t.getTable().setHeaderText(title);
        t.getTable().setWidth("100%");
        
        GridLayoutCell jspCell;
        
        jspCell = new GridLayoutCell(id+"jspCell");
        jspCell.setContent(t.getTable());
        grid.addCell(1,1,jspCell);


        jspCell.setColSpan(160);
        jspCell.setWidth("100%");
        cont.addComponent(grid);
    }
    
    private CacheMonitoringSortableTable renderAssgTable(CacheMonitoringSortableTable t) {
    	t.render();
        t.getTable().setHeaderText(sessionData.assgn_title);
        return t;
    }

    private void addSPartyField(GridLayout grid) {
        addFieldRow(grid, 1,1,"sprtDetail",agreement.getFromParty(),
        sessionData.label_sndParty);
    }

    private void addSServiceField(GridLayout grid) {
        addFieldRow(grid, 2,1,"ssrvcDetail",agreement.getFromService(),
        sessionData.label_sndService);
    }

    private void addRPartyField(GridLayout grid) {
        addFieldRow(grid, 5,1,"rprtyDetail",agreement.getToParty(),
        sessionData.label_recvrParty);
    }


    private void addRServiceField(GridLayout grid) {
        addFieldRow(grid, 6,1,"rsrvcDetail",agreement.getToService(),
        sessionData.label_recvrService);
    }
    

    private void addNCField(GridLayout grid) {
        addFieldRow(grid, 4,1,"ncDetail",agreement.getInterfaceNs(),
        sessionData.label_ns);
    }


    private void addIntfField(GridLayout grid) {
        addFieldRow(grid, 3,1,"intfDetail",agreement.getInterface(),
        sessionData.label_intf);
    } 
    
    /**
     * Fills one configuration tab in a fixed order: the profile toolbar, then the assignment table
     * inside a secondary box group, then the logical ports table. It returns aTable, the same
     * instance it received.
     */
    private CacheMonitoringSortableTable renderConf(Container cont, 
    CacheMonitoringSortableTable  lpTable, CacheMonitoringSortableTable aTable, String id) {
        cont.addComponent(renderTableToolBar(id));
        aTable = renderAssgTable(aTable);
        Group grp = new Group();
        grp.setDesignExt(GroupDesign.SECONDARYBOX);
        grp.addComponent(aTable.getTable());
        grp.setHeaderVisible(true);
        cont.addComponent(grp); 
        renderLogicalPorts(cont, lpTable, id);
        return aTable;
    }
    
    protected void renderServerTabStripItem(Container cont) {
        sAssgTable = renderConf(cont, sLpTable, sAssgTable, SERVER_PREFIX );
    }

    protected void renderClientTabStripItem(Container cont) {
        cAssgTable = renderConf(cont, cLpTable, cAssgTable, CLIENT_PREFIX );
    }

    private void renderLogicalPorts(Container cont, CacheMonitoringSortableTable lpTable, String id) {
        renderTable(cont, lpTable, id, sessionData.logPort_title);
    } 

    /**
     * The button opens url in a 500 by 500 browser window named AgreementProfile, so later clicks
     * reuse that window. The toString of the current Date is added as the par query value, so the
     * address changes with the render time. If url was never set, the concatenation inserts the
     * text null.
     */
    public Toolbar renderTableToolBar(String id) {
        
        Toolbar toolbar = new Toolbar("mpTbltbar"+id);
        ToolbarButton button = new ToolbarButton("mptbtn"+id);
        String text = sessionData.showProfileButtonText;
        String tooltip = text;
        button.setText(text);
        button.setTooltip(tooltip);
        String par = "?par="+(new Date()).toString();
        button.setOnClientClick("var details = window.open('"+url+par+"','AgreementProfile','width=500,height=500,resizable=yes,scrollbars=yes,status=yes'); details.focus();");
        toolbar.addComponent(button);
        
        return toolbar;
    }
    

    
}
