package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.htmlb.util.CacheMonitoringSortableTable;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.Label;
import com.sapportals.htmlb.Tray;
import com.sapportals.htmlb.table.TableView;
import com.sapportals.htmlb.toolbar.Toolbar;
import com.sapportals.htmlb.toolbar.ToolbarButton;
import com.sapportals.htmlb.toolbar.ToolbarInputField;

import java.sql.Timestamp;

/**
 * Abstract class which provide methods to display the hit list of a search.
 *
 */
public abstract class AHitListTableView {

	//special table for Cache Monitoring
	protected CacheMonitoringSortableTable table;
	//stores the session data (e.g. table headers & text)
	protected FormSession sessionData;
	// Number of found hits displayed on the table toolbar
   private String foundHits = null;
   /**
    * Differs from AFormInput's "Label" prefix, so label ids from the two classes do not collide.
    */
   private static final String LABEL_PREFIX = "LABEL_";
	
    //	this field keeps the time stamp of the last update
    private String lastUpdate = null;

   /**
	 * @param aSessionData - session and config values 
	 *   (e.g. header of the table)
	 */
	public AHitListTableView(FormSession aSessionData) {
		sessionData = aSessionData;
		table = createTable(aSessionData);
		
		if (table == null) {
			throw new IllegalStateException("Table is not set");
		}
	}
    
    /**
     * Returns the text rendered on the details header for the given row;
     * empty by default.
     */
    public  String getTextForDetailsHeader(int i){
    
    	return "";
    
    }
    
	/**
	 * Model column holding the row's GUID, read by getGuidForRow.
	 */
	public abstract int  gethitListTableGuidIndex();

	/**
	 * Creates the toolbar shown above the hit list table.
	 */	
	public Toolbar renderTableToolBar() {

	   // The button appears only when the row count exceeds 5 and the visible count is exactly 20
	   // (less) or 5 (more). Any other visible count shows no button.
	   Toolbar toolbar = new Toolbar("Tbltbar");
        
	   ToolbarButton button = new ToolbarButton("sbtn");
	   button.setOnClick("onButtonClick");
	   String text = "";
	   String toolTip = "";
	   int rc =  getCMTable().getTable().getRowCount();
	   if (getCMTable().getVisibleRowCount() == 20
			   && rc > 5) {
		 
		text = sessionData.buttonLabel_lessRow;
		toolTip = sessionData.tooltip_lessRow;
		  
	   } else if (getCMTable().getVisibleRowCount() == 5
			  && rc > 5) {
		 text = sessionData.buttonLabel_MoreRow;
		 toolTip = sessionData.tooltip_moreRow;
	     }
	   
	   if (!text.equals("")) {
		 button.setText(text);
		 button.setTooltip(toolTip);
		 toolbar.addComponent(button);
	   }
	  if (foundHits != null) {// found hits field
		     ToolbarInputField ff = new ToolbarInputField("foundhits");
		     // This label is fixed and not taken from the session texts.
		     ff.setLabelText("Found Hits");
		     ff.setValue(foundHits);
		     ff.setEnabled(false);
		     toolbar.addComponent(ff);
	  } 

	  // An empty string, set from a null timestamp, still adds the field, but with an empty value.
	  if (lastUpdate != null) {
	   this.addTimeStampField(toolbar);
	  }

	  return toolbar;

	}

	/**
	 * Toggles only between 20 and 5; any other visible count is left unchanged.
	 */
	public void switchTableVisibleRows() {
	    if (table.getVisibleRowCount() == 20)
		  table.setVisibleRowCount(5);
	    else
	    if (table.getVisibleRowCount() == 5)
		  table.setVisibleRowCount(20);
	}

	public CacheMonitoringSortableTable createTable(FormSession sessionData) {
		return new CacheMonitoringSortableTable("hLT",
			sessionData.getColumnHeaders());
	}
	 
	 /**
   * Add the table and its toolbar into a grid and returns the grid. The grid is then added to 
   * the given container. Returns null if the table has no rows.
   * 
   */
	public GridLayout addTableGrid(Container jspCont) {
            
            // With no model rows nothing is added and null is returned, so callers must handle
            // null.
            if (table.getCMTableModelRowCount() == 0) {  
              
              return null;
            }
                
            GridLayout grid = new GridLayout();
            grid.setColumnSize(1);
            grid.setCellSpacing(5);

            GridLayoutCell jspCell1 = new GridLayoutCell("tbCell");
            GridLayoutCell jspCell = new GridLayoutCell("htCell");

            // The table is rendered before its TableView is placed in the cell, and before the
            // toolbar reads the row counts.
            renderTable();
            renderObjectSpecificTable();
            jspCell.setContent(table.getTable());
            jspCell.setColSpan(160);
            jspCell.setWidth("100%");

            // Create an instance of the table toolbar and add it
            // to the grid for rendering
            Toolbar toolbar = renderTableToolBar();
            // renderTableToolBar in this class never returns null; this branch covers overrides.
            if (toolbar != null) {
                jspCell1.setContent(toolbar);
                
                grid.addCell(1, 1, jspCell1);
                grid.addCell(2, 1, jspCell);
               
            } else {
                
                grid.addCell(1, 1, jspCell);
              
            }
            
       
            jspCont.addComponent(grid);
            return grid;
          }

         
          
	public void renderObjectSpecificTable() {		 
	}
	   
	 /**
	   * Renders a tray in which the hit list table and its toolbar
	   * are rendered. 
	   */
	public void renderHitListTray(Container cont) {           

           // An empty hit list adds no tray, not even an empty one.
           if (table.getCMTableModelRowCount() == 0) { 
             return;
           }   
           Tray jspTray = new Tray();
           jspTray.setTitle(sessionData.header_HitTable);
           jspTray.setWidth("100%");

           addTableGrid(jspTray);

            cont.addComponent(jspTray);
    }

 	/**
 	 * rowNr is 1-based within the visible page. For example, with the first visible row 21 and
 	 * rowNr 1, model row 21 is read.
 	 */
 	public String getGuidForRow(int rowNr) {
            // The rowNr parameter starts with one counting the selected record which the user clicks 

            int rowNrWithOffset = rowNr+ table.getFirstVisibleRow() - 1;	
        	return getTable().getModel().getValueAt(rowNrWithOffset, gethitListTableGuidIndex()).getValueAsString();
	}

	public  String  getValueForRowandCol(int rowNr, int col) {
            // The rowNr parameter starts with one counting the selected record which the user clicks 
            int rowNrWithOffset = rowNr + table.getFirstVisibleRow() - 1;
        return getTable().getModel().getValueAt(rowNrWithOffset,col).getValueAsString();
    }
    

	protected void renderTable() {
       table.render();
       table.getTable().setOnNavigate("onTableNavigation");
       table.getTable().setOnHeaderClick("onHeaderClick");
       table.getTable().setWidth("100%");
	}

	/**
	 * to add last update field to the grid
	 */
	protected void addTimeStampField(GridLayout grid) {

          final String id = "lstUpdteFld";
          InputField jspField = new InputField(id);
          Label jspLabel = new Label(LABEL_PREFIX + id, jspField);
         
          jspLabel.setText(sessionData.label_last_update);
          jspField.setValue(lastUpdate);
          jspField.setEnabled(false);

          GridLayoutCell jspCell_1 = new GridLayoutCell(LABEL_PREFIX + id + "_1");
          GridLayoutCell jspCell_2 = new GridLayoutCell(id + "_2");

          jspCell_2.setContent(jspField);
          jspCell_1.setContent(jspLabel);
          jspCell_1.setWidth("30");
          
          
          jspCell_1.setColSpan(0);
          jspCell_2.setColSpan(0);
          grid.addCell(1, 1, jspCell_1);
          grid.addCell(1, 2, jspCell_2);

	}

	/**
	 * to add last update field to the toolbar
	 */
	protected void addTimeStampField(Toolbar toolbar) {

          final String id = "lstUpdteFld";
          ToolbarInputField jspField = new ToolbarInputField(id);
        
          jspField.setLabelText(sessionData.label_last_update);
          
          jspField.setValue(lastUpdate);
          jspField.setEnabled(false);

         toolbar.addComponent(jspField);

	}
	/**
	 * to set the last update field. It is used before the render
	 * of the result grid
	 * @param aTimeStamp
	 */
	protected void setTimeStampField(Timestamp aTimeStamp){
           
         // A null timestamp becomes "" rather than null, so the toolbar still shows the field,
         // empty.
         if (aTimeStamp != null) 
           lastUpdate = aTimeStamp.toString();
         else 
           lastUpdate = "";
	}


	/**
	 * Returns the table.
	 * 
	 * @return TableView
	 */
	public TableView getTable() {
		return table.getTable();
	}
    
	public CacheMonitoringSortableTable getCMTable() {
	 	return table;
	}
	
    /**
       * @param string number of hits found
       */
      public void setFoundHits(String string) {
         foundHits = string;
      }

}
