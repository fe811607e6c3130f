/*
 * Detail view that shows a sortable table, built once in the constructor through the overridable
 * createTable factory. addDetails adds the table only when its model has rows, and
 * renderDetailTable wires up the navigation and header-click events. renderDetailGrid expects the
 * detail object to be a Vector. It shows an info message in the first row and adds the details tab
 * in the second row only when the vector is not empty.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.htmlb.util.CacheMonitoringSortableTable;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.MessageBar;
import com.sapportals.htmlb.enums.MessageType;
import com.sapportals.htmlb.table.TableView;

import java.util.Vector;

/**
 * Abstract class which represents a detail view with a table.
 */
public abstract class ADetailTableView extends RD_ID_SA_RA_CommonPart_DetailView{
  
  protected CacheMonitoringSortableTable table;
  /**
   * Stores the same session object the parent holds, so the detail messages can be reached here.
   */
  FormSession sessionData;


  public ADetailTableView( RD_ID_SA_RA_CommonPart_SessionData sessionData) {
    super( sessionData);
    this.sessionData = sessionData;
    // An override of createTable runs here, before any field initializers of a subclass, so it
    // must not depend on subclass fields.
    table = createTable(sessionData);
    if(table == null)
      throw new IllegalStateException("Table is not set");
  }
  
  public ADetailTableView( FormSession sessionData) {
    // Gives the parent a null session, then sets the session through setSessionData before the
    // table is created.
    super( null);
    setSessionData(sessionData);
    
    this.sessionData = sessionData;
    table = createTable(sessionData);
    
    if(table == null)
      throw new IllegalStateException("Table is not set");
  }
  
	/**
	 * 
	 * @see com.sap.aii.utilxi.web.cachemonitoring.forms.ADetailView#addDetails(com.sapportals.htmlb.Container)
	 */
  public void addDetails(Container cont) {

    // An empty table model adds nothing, not even headers.
    if(table.getCMTableModelRowCount() == 0)
      return;
      
    renderDetailTable();
    
    cont.addComponent(table.getTable());
    
  }
  public void renderDetailTable(){
    
    table.render();
    table.getTable().setWidth("100%");
    table.getTable().setOnNavigate("onTableNavigation");
    table.getTable().setOnHeaderClick("onHeaderClick");
}     
 

	/**
	 * @see com.sap.aii.utilxi.web.cachemonitoring.forms.ADetailView#addKeyFields(com.sapportals.htmlb.Container)
	 */
	public void addKeyFields(Container cont) { 
	  //No implementation here.
	}
  
  /**
   * This methods render the Details in a GridLayout along with a table. Here 
   * MessageBar is used to display text message.
   * @param cont
   */
  public void renderDetailGrid(Container cont){
    
    if ( object  == null ) 
      { return; }
    
    String message = "";
    
    GridLayout grid = new GridLayout();
    GridLayoutCell jspCell_1 = new GridLayoutCell("msge");

    detailMessageBar = new MessageBar("dMsge");
    // An empty vector shows the no-details message and skips row 2; for example, three entries
    // show the details message plus the tab. A detail object that is not a Vector fails with a
    // ClassCastException.
    if(((Vector)object).size() == 0)
      message = sessionData.message_no_Details;
    else
      message =  sessionData.message_Details;
    detailMessageBar.setMessageExt( 
      MessageType.INFO, message);
    jspCell_1.setContent( detailMessageBar);
    // Lets the message span five grid columns.
    jspCell_1.setColSpan( 5);
    
    grid.addCell( 1, 1, jspCell_1);
    
    if( ((Vector)object).size() != 0){
      GridLayoutCell jspCell_2 = new GridLayoutCell("dtls");
      jspCell_2.setContent( renderDatailTab());
      grid.addCell( 2, 1, jspCell_2);
    }
    
    grid.setCellSpacing(5);
    grid.setWidth("100%");
    cont.addComponent(grid);  
  }
  
  /**
   * @return table
   */
  public TableView getTable() { 
    return table.getTable();
  }
  
  /**
   * @return cacheMonitoring Table
   */
  public CacheMonitoringSortableTable getCMTable() { 
    return table;
  }
  /**
   * Factory for the creation of tables.
   * @return table
   */
  public CacheMonitoringSortableTable createTable( FormSession sessionData){
    // The default table has the id dT, with columns from the session's detail column headers.
    return new CacheMonitoringSortableTable( "dT", sessionData.getDetailsColumnHeaders());
  }


}
