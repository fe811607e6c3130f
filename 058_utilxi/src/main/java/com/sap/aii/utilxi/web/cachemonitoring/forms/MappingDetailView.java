package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.container.Mapping;
import com.sap.aii.utilxi.web.htmlb.util.CacheMonitoringSortableTable;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.TabStrip;
import com.sapportals.htmlb.TabStripItem;
import com.sapportals.htmlb.table.DefaultTableViewModel;
import com.sapportals.htmlb.table.TableViewModel;

import java.util.Vector;

/**
 * This is the view to be built when an HitListTable row has been selected and
 * the detail data is to be shown. consists of key fields, the interface tables,
 * a request table, and optionally a responce and a fault table.
 * 
 */
public class MappingDetailView extends ADetailView {

  // The tables used on the Request, Responce and Fault Tabs and for the interfaces
  protected CacheMonitoringSortableTable requestTable;
  /**
   * The response and fault tables are built in the constructor even when the selected mapping has
   * neither, so their setters can always be called.
   */
  protected CacheMonitoringSortableTable responceTable;
  protected CacheMonitoringSortableTable faultTable;
  protected CacheMonitoringSortableTable inIntMappingTable;
  protected CacheMonitoringSortableTable outIntMappingTable;

  // jsptablemodels used to hold the table data
  private TableViewModel requestTableModel;
  private TableViewModel responceTableModel;
  private TableViewModel faultTableModel;
  private TableViewModel inIntMappingTableModel;
  private TableViewModel outIntMappingTableModel;

  /**
   * Same object as the one passed to super, kept with its concrete type so the mapping-specific
   * labels and column lists can be reached.
   */
  MappingSessionData sessionData;

  /**
   * Constructor
   */
  public MappingDetailView( MappingSessionData sData ) {
    super( sData );
    sessionData = sData;
    // initilaize the tables.
    initTables();
  }

  /**
   * This method adds the details of the selected row to the given container
   */
  public void addDetails( Container cont ) {

    // Unused here; needtab() and the tab renderers fetch the mapping again themselves.
    Mapping map = (Mapping) getObjectContainer();

    // Interface tables are added first, so they appear above the request table or tab strip.
    addInterfacesTables( cont );

    // A tab strip only appears when there is a response or fault table; otherwise the request
    // table stands alone and carries its own header, shown in the else branch.
    if ( needtab() ) {
      // Inside a tab the tab title already names the request table, so its own header is hidden.
      requestTable.getTable().setHeaderVisible( false );
      renderTabPane( cont );
    } else {
      requestTable.getTable().setHeaderVisible( true );
      requestTable.getTable().setHeaderText( sessionData.tab_request );
      addRequestProgrammTable( cont, "Request" );
    }

  }

  /**
   * This method adds the key fields of the selected row to the given container
   */
  public void addKeyFields( Container cont ) {

    // create a new grid
    GridLayout grid = new GridLayout();

    // set the Spaceing between cells
    grid.setCellSpacing( 5 );

    // Add SWCV name.
    addSWCVField( grid );

    // Add name.
    addNameField( grid );

    // Add Namespace.
    addNSField( grid );

    // add the created grid to the given container
    cont.addComponent( grid );

  }

  /**
   * set the given table model to the fault table
   * 
   * @param rows
   */
  public void setFaultTableModel( Vector rows ) {
    // Each setter rebuilds the model with the same column list the table was created with in
    // initTables; using a different list would make the headers disagree with the rows.
    faultTableModel = new DefaultTableViewModel( rows, sessionData.getFaultProgramTabColumnNames(), true );
    faultTable.getTable().setModel( faultTableModel );
  }

  /**
   * set the given table model to the request table
   * 
   * @param rows
   */
  public void setRequestTableModel( Vector rows ) {
    // Request and response tables share the map-program columns: step number, program, type,
    // namespace, SWCV name and SWCV id.
    requestTableModel = new DefaultTableViewModel( rows, sessionData.getMapProgramTabColumnNames(), true );
    requestTable.getTable().setModel( requestTableModel );
  }

  /**
   * set the given table model to the responce table
   * 
   * @param rows
   */
  public void setResponceTableModel( Vector rows ) {
    responceTableModel = new DefaultTableViewModel( rows, sessionData.getMapProgramTabColumnNames(), true );
    responceTable.getTable().setModel( responceTableModel );
  }

  /**
   * set the given table model to the inbound interface mapping table
   * 
   * @param rows
   */
  public void setInIntMappingTableModel( Vector rows ) {
    inIntMappingTableModel = new DefaultTableViewModel( rows, sessionData.getInterfaceTabColumnNames(), true );
    inIntMappingTable.getTable().setModel( inIntMappingTableModel );
  }

  /**
   * set the given table model to the out bound interface mapping table
   * 
   * @param rows
   */
  public void setOutMappingTableModel( Vector rows ) {
    outIntMappingTableModel = new DefaultTableViewModel( rows, sessionData.getInterfaceTabColumnNames(), true );
    outIntMappingTable.getTable().setModel( outIntMappingTableModel );
  }

  /**
   * initilize the tables
   */
  private void initTables() {
    // Component ids are distinct per table; the request and response tables share a column list
    // but not an id.
    requestTable = new CacheMonitoringSortableTable( "requestTable", sessionData.getMapProgramTabColumnNames() );
    responceTable = new CacheMonitoringSortableTable( "responceTable", sessionData.getMapProgramTabColumnNames() );
    faultTable = new CacheMonitoringSortableTable( "faultTable", sessionData.getFaultProgramTabColumnNames() );
    inIntMappingTable = new CacheMonitoringSortableTable( "inIntTable", sessionData.getInterfaceTabColumnNames() );
    outIntMappingTable = new CacheMonitoringSortableTable( "outIntTable", sessionData.getInterfaceTabColumnNames() );
  }

  /**
   * Adds the Key fields SWCV name to the given grid.
   * 
   * @param grid
   */
  private void addSWCVField( GridLayout grid ) {
    addFieldRow( grid, 1, 1, "swcvDetail", ( (Mapping) getObjectContainer() ).getSwcvName(), sessionData.label_swcv );
  }

  /**
   * Adds the Key field mapping name to the given grid.
   * 
   * @param grid
   */
  private void addNameField( GridLayout grid ) {
    addFieldRow( grid, 2, 1, "nameDetail", ( (Mapping) getObjectContainer() ).getName(), sessionData.label_name );
  }

  /**
   * Adds the Key field namespace to the given grid.
   * 
   * @param grid
   */
  private void addNSField( GridLayout grid ) {
    // The namespace label is reached through FormSession, where label_ns is declared.
    addFieldRow( grid, 3, 1, "nsDetail", ( (Mapping) getObjectContainer() ).getNs(), ( (FormSession) sessionData ).label_ns );
  }

  /**
   * Render tab strip
   */
  private void renderTabPane( Container cont ) {
    TabStrip tab = new TabStrip( "Mappingtab" );
    tab.setWidth( "100%" );
    // Tab indices are fixed at 1, 2 and 3; a missing response tab leaves index 2 unused rather
    // than shifting the fault tab down.
    renderRequestTab( tab, 1 );

    renderResponseTab( tab, 2 );

    renderFaultTab( tab, 3 );

    cont.addComponent( tab );
  }

  /**
   * this method will return true if the mapping as Fault or Responce table
   */
  private boolean needtab() {
    Mapping map = (Mapping) getObjectContainer();
    // True if either optional table exists; the request table alone never needs a tab strip.
    return ( map.hasFaults() || map.hasResponces() );
  }

  private void renderRequestTab( TabStrip parent, int index ) {
    TabStripItem parItem = parent.addTab( index );
    parItem.setTitle( sessionData.tab_request );

    addRequestProgrammTable( parItem, "Request" );
  }

  private void renderResponseTab( TabStrip parent, int index ) {
    Mapping map = (Mapping) getObjectContainer();

    // Skips the tab entirely when there are no responses, so no empty tab is rendered.
    if ( !map.hasResponces() ) {
      return;
    }
    TabStripItem parItem = parent.addTab( index );
    parItem.setTitle( sessionData.tab_responce );

    addResponceProgrammTable( parItem, "Response" );

  }

  private void renderFaultTab( TabStrip parent, int index ) {
    Mapping map = (Mapping) getObjectContainer();
    if ( !map.hasFaults() ) {
      return;
    }
    TabStripItem parItem = parent.addTab( index );
    parItem.setTitle( sessionData.tab_fault );

    addFaultProgrammTable( parItem );

  }

  /**
   * Adds the responce program table to the given container.
   * 
   * @param cont
   */
  private void addResponceProgrammTable( Container cont, String id ) {
    GridLayout grid = new GridLayout();

    responceTable.getTable().setWidth( "100%" );

    GridLayoutCell jspCell = new GridLayoutCell( id + "jspCell" );
    jspCell.setContent( responceTable.getTable() );

    grid.addCell( 1, 1, jspCell );
    // The large column span lets the single cell stretch across the whole grid, working with the
    // 100% width settings.
    jspCell.setColSpan( 160 );
    jspCell.setWidth( "100%" );

    cont.addComponent( grid );
  }

  /**
   * Adds the request program table to the given container.
   * 
   * @param cont
   */
  private void addRequestProgrammTable( Container cont, String id ) {
    GridLayout grid = new GridLayout();

    requestTable.getTable().setWidth( "100%" );

    GridLayoutCell jspCell = new GridLayoutCell( id + "jspCell" );
    jspCell.setContent( requestTable.getTable() );

    grid.addCell( 1, 1, jspCell );

    jspCell.setColSpan( 160 );
    jspCell.setWidth( "100%" );

    cont.addComponent( grid );
  }

  /**
   * Adds the fault program table to the given container.
   * 
   * @param cont
   */
  private void addFaultProgrammTable( Container cont ) {
    GridLayout grid = new GridLayout();

    faultTable.getTable().setWidth( "100%" );

    // This cell id carries no prefix, unlike the request and response cells, which take the id
    // argument.
    GridLayoutCell jspCell = new GridLayoutCell( "jspCell" );
    jspCell.setContent( faultTable.getTable() );

    grid.addCell( 1, 1, jspCell );
    jspCell.setColSpan( 160 );
    jspCell.setWidth( "100%" );

    cont.addComponent( grid );
  }

  private void addInInterfaceMappingTable( GridLayout grid ) {

    GridLayoutCell jspCell = new GridLayoutCell( "injspCell" );
    inIntMappingTable.getTable().setHeaderText( sessionData.title_Inb_intfs );
    jspCell.setContent( inIntMappingTable.getTable() );

    // Inbound table goes in column 2 and outbound in column 1 of the same row, so outbound shows
    // on the left.
    grid.addCell( 1, 2, jspCell );
  }

  private void addOutInterfaceMappingTable( GridLayout grid ) {

    GridLayoutCell jspCell = new GridLayoutCell( "outjspCell" );
    jspCell.setContent( outIntMappingTable.getTable() );
    outIntMappingTable.getTable().setHeaderText( sessionData.title_out_intfs );
    grid.addCell( 1, 1, jspCell );
  }

  private void addInterfacesTables( Container cont ) {
    GridLayout grid = new GridLayout();
    // Set before cells are added; the cells themselves are placed at explicit row and column
    // positions.
    grid.setColumnSize( 1 );
    grid.setCellSpacing( 5 );

    addInInterfaceMappingTable( grid );
    addOutInterfaceMappingTable( grid );

    cont.addComponent( grid );

  }
}
