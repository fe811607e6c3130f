/*
 * Builds the detail screen for one cached mapping object: inbound and outbound interface tables,
 * then its request, response and fault program tables, plus a parameters tab. Callers fill the
 * tables through the set…TableModel methods, and addDetails then lays them out either as a tab
 * strip (when the mapping has responses or faults) or as a single titled request group. Each
 * program table has a toolbar button that opens a popup at the configured url.
 * getParmForSelectedId maps the selected row of the active tab back to a MappingProgram and
 * returns its properties and containers as rows. The tab strip, tabindex and url are state shared
 * between rendering and selection handling.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.container.Mapping;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.MappingProgram;
import com.sap.aii.utilxi.web.cachemonitoring.util.transformer.AbapDataTransformer;
import com.sap.aii.utilxi.web.htmlb.util.CacheMonitoringSortableTable;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.Group;
import com.sapportals.htmlb.TabStrip;
import com.sapportals.htmlb.TabStripItem;
import com.sapportals.htmlb.enums.TableSelectionMode;
import com.sapportals.htmlb.table.DefaultTableViewModel;
import com.sapportals.htmlb.table.TableView;
import com.sapportals.htmlb.table.TableViewModel;
import com.sapportals.htmlb.toolbar.Toolbar;
import com.sapportals.htmlb.toolbar.ToolbarButton;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public class MappingDetailView extends ADetailView {

    /**
     * The five program and interface tables are created once in the constructor through
     * initTables, so the setters can fill them before any rendering happens.
     */
    protected CacheMonitoringSortableTable requestTable;
    protected CacheMonitoringSortableTable responceTable;
    protected CacheMonitoringSortableTable faultTable;
    protected CacheMonitoringSortableTable inIntMappingTable;
    protected CacheMonitoringSortableTable outIntMappingTable;
    /**
     * Replaced with a new model on each setInIntMappingTableModel or setOutMappingTableModel call.
     */
    private TableViewModel inIntMappingTableModel;
    private TableViewModel outIntMappingTableModel;
    /**
     * Unlike the other tables, these are rebuilt every time renderParametersTabel runs.
     */
    private TableViewModel parModel;
    protected CacheMonitoringSortableTable parTable;
    MappingSessionData sessionData;
    /**
     * Selects which rows the parameters tab shows. It starts false and must be set before
     * renderDatailTab to take effect.
     */
    private boolean isDependant;
    private List properties;

    public MappingDetailView(MappingSessionData sessionData) {
        super(sessionData);
        this.sessionData = sessionData;
        // Runs after the session data is stored, because initTables reads column names from it.
        initTables();
    }

    public void addDetails(Container cont) {
        // Interface tables always come first, above the program tables.
        addInterfacesTables(cont);
        
        // With tabs, the request tab already carries the title, so the table header is hidden.
        // Without tabs, the header stays visible inside a titled group.
        if (needtab()) {
            requestTable.getTable().setHeaderVisible(false);
            renderTabPane(cont);
        } else {
            requestTable.getTable().setHeaderVisible(true);
            addRequestProgrammTable(cont, "Request", needtab());
        }
    }

    /**
     * Takes the strip built by the superclass, adds the parameters tab at index 2, and fills it.
     */
    public TabStrip renderDatailTab() {
        TabStrip tab = super.renderDatailTab();
        tab.setId("mapDtStrip");
        TabStripItem item = tab.addTab(2);
        item.setTitle(sessionData.par_title);
        tab.setWidth("100%");

        renderParametersTabel(item);

        return tab;
    }

    /**
     * In dependant mode the rows merge the mapping's containers with the stored properties and use
     * the property headers. Otherwise only the containers are shown, with the container headers.
     */
    public void renderParametersTabel(Container cont) {
        Mapping mapping = (Mapping)getObjectContainer();
        
        Vector rows = null;
        Vector columns = null;
        
        if (isDependant) {
            rows = AbapDataTransformer.getPropsAndContsAsAVector(mapping.getContaner(),properties);
            columns = sessionData.getPropertyHeaders();
        } else {
            rows = AbapDataTransformer.getContainersAsAVector(mapping.getContaner());
            columns = sessionData.getContainerHeaders();
        }
        parModel = new DefaultTableViewModel(rows, columns, true);
        parTable = new CacheMonitoringSortableTable("parTable", columns);

        parTable.getTable().setModel(parModel);
        GridLayout grid = new GridLayout();
        parTable.getTable().setWidth("100%");
        GridLayoutCell jspCell = new GridLayoutCell("parTablejspCell");
        jspCell.setContent(parTable.getTable());
        grid.addCell(1, 1, jspCell);
        jspCell.setColSpan(160);
        jspCell.setWidth("100%");
        cont.addComponent(grid);
    }

    /**
     * The software component version, name and namespace occupy grid rows 1, 2 and 3.
     */
    public void addKeyFields(Container cont) {
        GridLayout grid = new GridLayout();
        grid.setCellSpacing(5);

        addSWCVField(grid);
        addNameField(grid);
        addNSField(grid);

        cont.addComponent(grid);
    }

    /**
     * These three setters only hand the rows to the sortable table; the rows appear once the
     * add…ProgrammTable methods call render().
     */
    public void setFaultTableModel(Vector rows) {
        faultTable.setContent(rows);
    }

    public void setRequestTableModel(Vector rows) {
        requestTable.setContent(rows);
    }

    public void setResponceTableModel(Vector rows) {
        responceTable.setContent(rows);
    }

    /**
     * A new model is built on each call, so earlier rows are dropped. Both interface tables share
     * the same interface column names.
     */
    public void setInIntMappingTableModel(Vector rows) {
        inIntMappingTableModel =
                new DefaultTableViewModel(rows, sessionData.getInterfaceTabColumnNames(), true);
        inIntMappingTable.getTable().setModel(inIntMappingTableModel);
    }

    public void setOutMappingTableModel(Vector rows) {
        outIntMappingTableModel =
                new DefaultTableViewModel(rows, sessionData.getInterfaceTabColumnNames(), true);
        outIntMappingTable.getTable().setModel(outIntMappingTableModel);
    }

    /**
     * Request and response tables share the program column set, the fault table has its own, and
     * both interface tables use the interface columns.
     */
    private void initTables() {
        requestTable =
                new CacheMonitoringSortableTable("requestTable", sessionData.getMapProgramTabColumnNames());
        responceTable =
                new CacheMonitoringSortableTable("responceTable", sessionData.getMapProgramTabColumnNames());

        faultTable =
                new CacheMonitoringSortableTable("faultTable", sessionData.getFaultProgramTabColumnNames());

        inIntMappingTable =
                new CacheMonitoringSortableTable("inIntTable", sessionData.getInterfaceTabColumnNames());
        outIntMappingTable =
                new CacheMonitoringSortableTable("outIntTable", sessionData.getInterfaceTabColumnNames());

    }

    private void addSWCVField(GridLayout grid) {
        addFieldRow(grid, 1, 1, "swcvDetail", ((Mapping)getObjectContainer()).getSwcvName(),
                    sessionData.label_swcv);
    }

    private void addNameField(GridLayout grid) {
        addFieldRow(grid, 2, 1, "nameDetail", ((Mapping)getObjectContainer()).getName(),
                    sessionData.label_name);
    }

    private void addNSField(GridLayout grid) {
        addFieldRow(grid, 3, 1, "nsDetail", ((Mapping)getObjectContainer()).getNs(),
                    sessionData.label_ns);
    }

    /**
     * The selection is taken from tabindex when the strip is built. Indices 1, 2 and 3 are fixed,
     * so the fault tab keeps index 3 even when no response tab is added, and getParmForSelectedId
     * relies on that numbering.
     */
    private void renderTabPane(Container cont) {
        mptab = new TabStrip("Mappingtab");
        mptab.setSelection(tabindex);
        mptab.setWidth("100%");

        int i = 1;
        renderRequestTab(mptab, i);
        renderResponseTab(mptab, i + 1);
        renderFaultTab(mptab, i + 2);

        cont.addComponent(mptab);
    }

    /**
     * True when the mapping has at least one fault or response program. This decides between the
     * tabbed and the single-group layout.
     */
    private boolean needtab() {
        Mapping mapping = (Mapping)getObjectContainer();
        return mapping.hasFaults() || mapping.hasResponces();
    }

    private void renderRequestTab(TabStrip parent, int index) {
        TabStripItem parItem = parent.addTab(index);
        parItem.setOnSelect("OnTabSelect");
        parItem.setTitle(sessionData.tab_request);
        addRequestProgrammTable(parItem, "Request", needtab());
    }

    /**
     * Adds nothing when the mapping has no responses. renderFaultTab does the same for faults.
     */
    private void renderResponseTab(TabStrip parent, int index) {
        Mapping mapping = (Mapping)getObjectContainer();
        if (!mapping.hasResponces())
            return;
        TabStripItem parItem = parent.addTab(index);
        parItem.setOnSelect("OnTabSelect");
        parItem.setTitle(sessionData.tab_responce);
        addResponceProgrammTable(parItem, "Response");
    }

    private void renderFaultTab(TabStrip parent, int index) {
        Mapping mapping = (Mapping)getObjectContainer();
        if (!mapping.hasFaults())
            return;
        TabStripItem parItem = parent.addTab(index);
        parItem.setOnSelect("OnTabSelect");
        parItem.setTitle(sessionData.tab_fault);
        addFaultProgrammTable(parItem);
    }

    /**
     * Puts the toolbar in grid row 1 and the table in row 2. The button state comes from the
     * table's selected row after render().
     */
    private void addResponceProgrammTable(Container cont, String id) {
        GridLayout grid = new GridLayout();

        responceTable.render();
        responceTable.getTable().setWidth("100%");
        setTableSelectable(responceTable.getTable());
        GridLayoutCell jspCell = new GridLayoutCell(id + "jspCell");
        GridLayoutCell jspCell2 = new GridLayoutCell(id + "jspCell2");
        jspCell2.setContent(renderTableToolBar("responceTable", responceTable.getSelectedRow()));
        grid.addCell(1, 1, jspCell2);
        jspCell.setContent(responceTable.getTable());
        grid.addCell(2, 1, jspCell);
        jspCell.setColSpan(160);
        jspCell.setWidth("100%");
        cont.addComponent(grid);
    }

    /**
     * When needTab is false, the grid is wrapped in a Group titled with the request tab text,
     * because no tab supplies a title.
     */
    private void addRequestProgrammTable(Container cont, String id,
                                         boolean needTab) {
        GridLayout grid = new GridLayout();

        requestTable.render();
        requestTable.getTable().setWidth("100%");
        setTableSelectable(requestTable.getTable());
        GridLayoutCell jspCell = new GridLayoutCell(id + "jspCell");
        GridLayoutCell jspCell2 = new GridLayoutCell(id + "jspCell2");
        jspCell2.setContent(renderTableToolBar("requestTable", requestTable.getSelectedRow()));
        grid.addCell(1, 1, jspCell2);
        jspCell.setContent(requestTable.getTable());
        grid.addCell(2, 1, jspCell);
        jspCell.setColSpan(160);
        jspCell.setWidth("100%");
        if (!needTab) {
            Group grp = new Group();
            grp.setTitle(sessionData.tab_request);
            grp.addComponent(grid);
            cont.addComponent(grp);
        } else
            cont.addComponent(grid);
    }

    /**
     * Same layout as the response table, but the cell ids are fixed rather than prefixed.
     */
    private void addFaultProgrammTable(Container cont) {
        GridLayout grid = new GridLayout();
        faultTable.render();
        faultTable.getTable().setWidth("100%");
        setTableSelectable(faultTable.getTable());
        GridLayoutCell jspCell = new GridLayoutCell("jspCell");
        GridLayoutCell jspCell2 = new GridLayoutCell("jspCell2");
        jspCell2.setContent(renderTableToolBar("faultTable", faultTable.getSelectedRow()));
        grid.addCell(1, 1, jspCell2);
        jspCell.setContent(faultTable.getTable());
        grid.addCell(2, 1, jspCell);
        jspCell.setColSpan(160);
        jspCell.setWidth("100%");
        cont.addComponent(grid);
    }

    /**
     * The inbound table goes in cell (1,2) and the outbound one in (1,1), so the outbound table is
     * placed first even though inbound is added first.
     */
    private void addInInterfaceMappingTable(GridLayout grid) {
        GridLayoutCell jspCell = new GridLayoutCell("injspCell");
        inIntMappingTable.getTable().setHeaderText(sessionData.title_Inb_intfs);
        jspCell.setContent(inIntMappingTable.getTable());
        grid.addCell(1, 2, jspCell);
    }


    private void addOutInterfaceMappingTable(GridLayout grid) {
        GridLayoutCell jspCell = new GridLayoutCell("outjspCell");
        jspCell.setContent(outIntMappingTable.getTable());
        outIntMappingTable.getTable().setHeaderText(sessionData.title_out_intfs);
        grid.addCell(1, 1, jspCell);
    }

    private void addInterfacesTables(Container cont) {
        GridLayout grid = new GridLayout();
        grid.setColumnSize(1);
        grid.setCellSpacing(5);
        addInInterfaceMappingTable(grid);
        addOutInterfaceMappingTable(grid);
        cont.addComponent(grid);
    }

    /**
     * Read by renderParametersTabel together with the properties list.
     */
    public void setDependant(boolean isDependant) {
        this.isDependant = isDependant;
    }

    public boolean isDependant() {
        return isDependant;
    }
    public void setProperties(List properties) {
        this.properties = properties;
    }

    public List getProperties() {
        return properties;
    }
    /**
     * Target of the popup opened by the toolbar buttons; it stays null until setUrl is called.
     */
    private String url;

    /**
     * Toolbar and button ids are suffixed with the table id so the three toolbars stay distinct on
     * one page.
     */
    public Toolbar renderTableToolBar(String id, int selectedRow) {
        Toolbar toolbar = new Toolbar("mpTbltbar"+id);
        ToolbarButton button =new ToolbarButton("mptbtn"+id);
        String text = sessionData.buttonText;
        String tooltip = sessionData.binding_tooltipText;
        button.setText(text);
        button.setTooltip(tooltip);
        
        // The current date text is appended as a query parameter, so each rendered button points
        // at a different URL.
        String par = "?par="+(new Date()).toString();

        button.setOnClientClick("var details = window.open('" + url+par+ "','MappingProgramParameters','width=300,height=300,resizable=yes,scrollbars=yes,status=yes'); details.focus();");
        // A selectedRow of -1 means no row is selected, so the button is disabled.
        button.setEnabled(selectedRow != -1);
        toolbar.addComponent(button);
        return toolbar;
    }


    /**
     * Single selection plus a row-selection event lets each click report exactly one program row.
     */
    private void setTableSelectable(TableView table) {
        table.setSelectionModeExt(TableSelectionMode.SINGLESELECT);
        table.setOnRowSelection("onTableRowSelection");
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
    /**
     * Defaults to 1, the request tab.
     */
    int tabindex = 1;

    /**
     * First marks row as selected on the table of the active tab, then reads that row's key:
     * column 7 of the request or response table, column 10 of the fault table. Without tabs it
     * reads the request table directly. If tabs are needed but mptab is null, the id stays the
     * empty string.
     */
    public Vector getParmForSelectedId(int row) {

        String id = "";
        if (!needtab()){
            requestTable.setSelectedRow(row);
              id = requestTable.getTable().getValueAt(requestTable.getSelectedRow(), 7).getValueAsString();
                 
                }
        else if (mptab != null && mptab.getSelection() == 1) {
            requestTable.setSelectedRow(row);
            id =
                    requestTable.getTable().getModel().getValueAt(requestTable.getSelectedRow(),
                                                                  7).getValueAsString();
        } else if (mptab != null && mptab.getSelection() == 2) {
            responceTable.setSelectedRow(row);
            
            id =
                    responceTable.getTable().getModel().getValueAt(responceTable.getSelectedRow(),
                                                                   7).getValueAsString();
        } else if (mptab != null && mptab.getSelection() == 3) {
            faultTable.setSelectedRow(row);
            id =
                    faultTable.getTable().getModel().getValueAt(faultTable.getSelectedRow(),
                                                                10).getValueAsString();
        }

        // The key indexes the mapping's program map, and the same program supplies both its
        // properties and its container list.
        List prop =
            ((MappingProgram)((Mapping)object).getMappingProgramms().get(id)).getProperties();
        List cont =
            ((MappingProgram)((Mapping)object).getMappingProgramms().get(id)).getContainer();

        // Properties and containers are merged into one row vector for the parameters popup.
        Vector data = AbapDataTransformer.getPropsAndContsAsAVector(cont, prop);

        return data;
    }

    /**
     * Same lookup as the overload above, but it reads each table's current selection instead of
     * changing it.
     */
    public Vector getParmForSelectedId() {

        String id = "";
        if (!needtab())
                id = requestTable.getTable().getValueAt(requestTable.getSelectedRow(), 7).getValueAsString();
        else if (mptab != null && mptab.getSelection() == 1) {

            id =
requestTable.getTable().getModel().getValueAt(requestTable.getSelectedRow(), 7).getValueAsString();
        } else if (mptab != null && mptab.getSelection() == 2) {
            
            id =
            responceTable.getTable().getModel().getValueAt(responceTable.getSelectedRow(), 7).getValueAsString();
        } else if (mptab != null && mptab.getSelection() == 3) {
            
            id =
                    faultTable.getTable().getModel().getValueAt(faultTable.getSelectedRow(), 10).getValueAsString();
        }

        List prop =
            ((MappingProgram)((Mapping)object).getMappingProgramms().get(id)).getProperties();
        List cont =
            ((MappingProgram)((Mapping)object).getMappingProgramms().get(id)).getContainer();

        Vector data = AbapDataTransformer.getPropsAndContsAsAVector(cont, prop);

        return data;
    }
    /**
     * Created only by renderTabPane; it is null until a tabbed layout has been rendered.
     */
    private TabStrip mptab;

    /**
     * Also updates an already built strip, so a later render and the current one agree on the
     * selected tab.
     */
    public void setTabindex(int tabindex) {
        this.tabindex = tabindex;
        if(mptab!=null)
            mptab.setSelection(tabindex);
    }

    public int getTabindex() {
        return tabindex;
    }
}
