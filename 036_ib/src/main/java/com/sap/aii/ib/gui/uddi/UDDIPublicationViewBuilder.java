/*
 * Builds a Swing panel that shows a header component above either an HTML area or a table of UDDI
 * publication entries. setDesign picks the center content through bit flags, and
 * setHeaderComponent supplies the header. Both are read only when the panel is first built and
 * cached in mainPanel, so they take effect only if set before the first getComponent or
 * getHtmlPlaceHolder call. The table panel, table and model are likewise created on first access,
 * each getter building the next one through its getter, and setters can substitute any of them
 * beforehand.
 */
package com.sap.aii.ib.gui.uddi;

import com.sap.aii.ib.core.uddi.UDDIPublicationTableRow;
import com.sap.aii.utilxi.swing.toolkit.UILayoutSettings;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.AdjustColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CopyTextCellAgent;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;

/**
 * View for UDDI Publication information.
 */
public class UDDIPublicationViewBuilder {

/**
 * Distinct powers of two, so callers can OR them together.
 */
public static class DESIGN {
  public static final int INITIAL = 1;
  public static final int PUBLISH_OK = 2;
  public static final int PUBLISH_FAILED = 4;
  public static final int PUBLISH_WARNING = 8;
}
  
private JPanel mainPanel;
private PolyTablePanel tmodelPolyTablePanel;
private PolyTable tmodelPolyTable;

private UDDIPublicationTableModel tmodelPolyTableModel; 
  
 
/**
 * Stays null unless showHtml was set when the panel was built.
 */
private JPanel htmlPlaceHolder = null;
private JScrollPane htmlScrollPane = null;
 
 /**
  * Set only by setDesign, and only ever switched on.
  */
 private boolean showHtml = false;
 private boolean showTmodelTable = false;
 
 
 /**
  * Forces the panel to be built so that the placeholder exists; returns null when HTML was not
  * chosen.
  */
 public JPanel getHtmlPlaceHolder() {
   this.getComponent();
   return this.htmlPlaceHolder;   
 }
 
 /**
  * Flags are tested in priority order. Design 6 (OK|FAILED) contains bit 4, so only HTML is
  * enabled. Design 1 or 8 enables nothing and leaves the center empty. Design 0 or 16 fails every
  * test and throws IllegalArgumentException.
  */
 public void setDesign(int design) {
   if ( (design & DESIGN.PUBLISH_FAILED) > 0) {
     this.showHtml = true;
   }
   else { 
     if ( (design & DESIGN.PUBLISH_OK) > 0) {
       this.showTmodelTable = true;
     }
     else {
       if ( ( ( ((design & DESIGN.INITIAL) <= 0)
           &&  ((design & DESIGN.PUBLISH_WARNING) <= 0 ) ) ) 
           // at least one bit should be set
       ) {
         throw new IllegalArgumentException();
       }
     }
   }
 }
   
 private JComponent headerComponent;
 
 
 /*
  * creates the mainPanel which contains the header component (NORTH)
  * and, depending on the design, either the HTML area or the
  * publication details table (CENTER)
  */
 private void createComponent() {
   mainPanel = new JPanel(new BorderLayout());
   
   mainPanel.add(this.getHeaderComponent(),BorderLayout.NORTH);
        
   Border border;
   JPanel placeHolder; 
   
   //creating border's for margins
   // --------------------------------------------------------------------------
   int mRight = UILayoutSettings.getInstance().getGroupboxMarginXSize();
   int mLeft = UILayoutSettings.getInstance().getGroupboxMarginXSize();
   int mTop = UILayoutSettings.getInstance().getGroupboxMarginYSize();
   int mBottom = UILayoutSettings.getInstance().getGroupboxMarginYSize();
   
   // Left and right use the group-box X margin and top and bottom the Y margin; EmptyBorder takes
   // top, left, bottom, right.
   border = new EmptyBorder(mTop, mLeft, mBottom, mRight);
   

   // With neither flag set this stays an empty, bordered panel.
   placeHolder = new JPanel(new BorderLayout());
   placeHolder.setBorder(border);
   
   if (this.showHtml) {
     // Left empty here; callers fetch it through getHtmlPlaceHolder and add their content.
     this.htmlPlaceHolder = new JPanel(new BorderLayout());
     
     // Vertical scrollbar always shown, horizontal only when content is wider.
     this.htmlScrollPane =
       new JScrollPane(
           this.htmlPlaceHolder, 
           ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
           ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
     
     this.htmlScrollPane.setMinimumSize(new Dimension (5,3));
     this.htmlScrollPane.setMaximumSize(new Dimension (500,1300));
     
     placeHolder.add( this.htmlScrollPane ,BorderLayout.CENTER );
   }
   
   // If both flags ended up true, this add replaces the HTML pane, since BorderLayout keeps one
   // component per region.
   if (this.showTmodelTable) {
     // Going through the getter uses a panel given to setTModelPolyTablePanel, or builds one; this
     // local shadows the field.
     PolyTablePanel tmodelPolyTablePanel = this.getTModelPolyTablePanel();
     
 
     placeHolder.add( tmodelPolyTablePanel, BorderLayout.CENTER );
   }
      
   mainPanel.add(placeHolder,BorderLayout.CENTER);
 }
 
 
 public JComponent getHeaderComponent() {
   return this.headerComponent;
 }
 
 public void setHeaderComponent(JComponent c) {
   this.headerComponent = c;
 }

  
/**
 * Creates the model on first call and fills it with five fixed rows: two tModels, one
 * businessService and two bindingTemplates. A model set earlier through setUDDITModelTableModel
 * skips this.
 */
public UDDIPublicationTableModel getUDDITModelTableModel() {
  if (this.tmodelPolyTableModel == null) {
      this.tmodelPolyTableModel = new UDDIPublicationTableModel();
      
    this.tmodelPolyTableModel.addRow(
       new UDDIPublicationTableRow(
          "uddi:ab02c4a0-3f3a-11db-cd4a-0016355bb25c", "tModel", 
          "portType WSDL"));
    
    this.tmodelPolyTableModel.addRow(
        new UDDIPublicationTableRow(
          "uddi:75feba10-3f3b-11db-b52c-0016355bb25c", "tModel", 
          "binding WSDL"));
    
    this.tmodelPolyTableModel.addRow(
        new UDDIPublicationTableRow(
          "uddi:79b866b0-3f3b-11db-9cc3-0016355bb25c", "businessService", 
          "--sender agreement--"));
    
    this.tmodelPolyTableModel.addRow(
        new UDDIPublicationTableRow(
          "uddi:79bd48b0-3f3b-11db-cb2f-0016355bb25c", "bindingTemplate", 
          "HTTP accessPoint"));
    
    this.tmodelPolyTableModel.addRow(
        new UDDIPublicationTableRow(
          "uddi:79a7c4e0-3f3b-11db-b54c-0016355bb25c", "bindingTemplate", 
          "HTTPS accessPoint"));

  }
    
  return this.tmodelPolyTableModel;
}

/**
 * Before the table exists only the field is replaced; afterwards the table is switched to the new
 * model and told to refresh. A table set through setTModelPolyTable is updated in the same way.
 */
public void setUDDITModelTableModel(UDDIPublicationTableModel model) {
  this.tmodelPolyTableModel = model;
  if (this.tmodelPolyTable != null) {
    this.tmodelPolyTable.setModel(this.tmodelPolyTableModel);
    this.tmodelPolyTable.fireTableModelChanged(
      new TableModelEvent(this.tmodelPolyTableModel));
  }
}

  /**
   * Built once over the current model; replacing the model later goes through
   * setUDDITModelTableModel, which rebinds this table.
   */
  public PolyTable getTModelPolyTable() {
    if (this.tmodelPolyTable == null) {
      this.tmodelPolyTable = 
        new PolyTable(this.getUDDITModelTableModel(), false);

      this.tmodelPolyTable.setColumnSelectionAllowed(true);
      this.tmodelPolyTable.setClearSelectionEnabled(false);
               
      // add agents
      this.tmodelPolyTable.addTableAgent(new AdjustColumnsAgent(), true);     
      this.tmodelPolyTable.addTableAgent(new CopyTextCellAgent(), true);
  
    }
    
    return this.tmodelPolyTable;
  }
  

  /**
   * An already built table panel keeps the table it was created with.
   */
  public void setTModelPolyTable(PolyTable pt) {
    this.tmodelPolyTable = pt;
  }
 
  
  /**
   * Wraps the table from getTModelPolyTable under a fixed title; built once.
   */
  public PolyTablePanel getTModelPolyTablePanel() {
    if (this.tmodelPolyTablePanel == null) {
      PolyTable table = this.getTModelPolyTable();    
          
      this.tmodelPolyTablePanel = 
        new PolyTablePanel(table, "SR Publication details"); 
    }
    
    return this.tmodelPolyTablePanel;
  }

  
  /**
   * Used by createComponent only if the main panel has not been built yet.
   */
  public void setTModelPolyTablePanel(PolyTablePanel ptp) {
    this.tmodelPolyTablePanel = ptp;
  }
  

  
  /**
   * Later calls return the same panel, so subsequent setDesign or setHeaderComponent calls do not
   * change it.
   */
  public JPanel getComponent() {
    if (this.mainPanel == null) {
      this.createComponent();
    }

    return this.mainPanel;
  }
  
 
}
