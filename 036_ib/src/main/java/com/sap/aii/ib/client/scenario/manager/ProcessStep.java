package com.sap.aii.ib.client.scenario.manager;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.scenario.ComponentProcess;
import com.sap.aii.ib.bom.scenario.ComponentView;
import com.sap.aii.ib.bom.scenario.ProcessStepProcess;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.OaPermissionException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.gui.scenario.IConstants;
import com.sap.aii.ib.gui.scenario.RepositoryDefaultTableModel;
import com.sap.aii.ib.gui.scenario.factory.IconFactory;
import com.sap.aii.ib.gui.scenario.helper.ProcessStepInfo;
import com.sap.aii.ib.gui.scenario.view.ProcessStepView;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JTable;

/**
 * Holds the table, row and column of one step cell; the other methods read these fields, so the
 * check methods overwrite them before searching.
 */
public class ProcessStep implements IConstants {

    /** Name of Resourcebundle. */
    public static final String RB_NAME = "com.sap.aii.ib.client.scenario.manager.rb_manager.";

    /** key for warning message if user wants to delete all processSteps of the ComponentView. */
    public static final String REMOVE_PROCESSSTEP_WARNING = "REMOVE_PROCESSSTEP_WARNING";
    
    /** title for warningDialog where user wants to delete all processSteps of the ComponentView. */
    public static final String REMOVE_PROCESSSTEP_TITLE  = "REMOVE_PROCESSSTEP_TITLE";
    
    /** key for warning message if user makes an illegal try. */
    public static final String WARNING_MESSAGE = "WARNING_MESSAGE";
            
    /** Key for displaying info message about InsufficientPermissions. */
    public static final String INSUFFICIENT_PERMISSIONS = "INSUFFICIENT_PERMISSIONS";

    /** Key for the title of the info message about InsufficientPermissions. */
    public static final String INSUFFICIENT_PERM_TITLE = "INSUFFICIENT_PERM_TITLE";

    /** Key for displaying info message about a ProcessStep that could not be found. */
    public static final String PROCESSSTEP_NOT_FOUND = "PROCESSSTEP_NOT_FOUND";

    /** Key for displaying info message about a problem accessing a ProcessStep. */
    public static final String PROCESSSTEP_ACCESS_PROBLEM = "PROCESSSTEP_ACCESS_PROBLEM";
    
    /** Key for the title of the info message about a problem accessing a ProcessStep. */
    public static final String PROCESSSTEP_ACCESS_TITLE = "PROCESSSTEP_ACCESS_TITLE";


    /** used for mapping the templateObjectId with the cvNumber. */
    public int counter = 0;
    
    /**
     * Shared with ProcessStepView; every lookup and display call uses table, row and column as
     * last set.
     */
    public JTable table;
    public int row;
    public int column;
    
    /** logger. */
    public static final Logger logger = Logger.getLogger(ProcessStep.class.getName());

    /** The Object Handler User Instance. */
    public ObjectHandler oh = null; 

    
    /**
     * Without a table, loadProcessStepFromDatabase must be called first, since it assigns the
     * table field.
     */
    public ProcessStep() {
        super();
        this.oh = ObjectHandler.newInstance();
    }
    

    /**
     * @param table_in
     * @param row_in
     * @param column_in
     */   
    public ProcessStep(JTable table_in, int row_in, int column_in) {
        super();
        this.oh = ObjectHandler.newInstance();
        table = table_in;
        row = row_in;
        column = column_in; 
    }
    
    /**
     * @param table_in
     * @param row_in
     * @param column_in
     * @param editMode
     */   
    public ProcessStep(JTable table_in, int row_in, int column_in, boolean editMode) {
        // editMode is not stored; this behaves exactly like the three-argument constructor.
        super();
        this.oh = ObjectHandler.newInstance();
        table = table_in;
        row = row_in;
        column = column_in; 
    }
    

    /**
     * loads ProcessSteps(Actions) from database and initializes the ComponentView
     * with the actual data.
     * 
     * @param table_in table of the snap-in
     */
    public void loadProcessStepFromDatabase(JTable table_in) {
         
        //counter used for getting the CV-Number
        table = table_in;
        // The model must be a RepositoryDefaultTableModel or this cast throws ClassCastException.
        RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
        ArrayList componentProcess = new ArrayList();
        ArrayList processStepProcess = new ArrayList();
        com.sap.aii.ib.bom.scenario.Process processObject;
        ComponentView componentView;
        //get required objects from the table model
        processObject = (com.sap.aii.ib.bom.scenario.Process) tm.getProcessObject();
        componentView = tm.getComponentView();
        componentProcess = componentView.getComponentProcessList();
        logger.fine("actions of scenario "+ processObject.getName() + " should be loaded from database");
        // This local shadows the counter field, so CV numbers restart at 1 on every load and run
        // across all component processes, e.g. two components with 2 and 3 steps get numbers 1 to
        // 5.
        int counter = 1;
        //ArrayList of ComponentProcess, because there can be more then one        
        for (int i = 0; i < componentProcess.size(); i++) {
            //Object of ComponentProcess and also of ComponentView
            ComponentProcess comp = (ComponentProcess) componentProcess.get(i);
            // ArrayList of ProcessStepProcess, because there can be more then one
            processStepProcess = comp.getProcessStepProcessList();
            //process each psProcess (-Object) in the ArrayList
            for (int j = 0; j < processStepProcess.size(); j++) {
                //Object of ProcessStepProcess and also of ComponentProcess
                ProcessStepProcess psProcess = (ProcessStepProcess) processStepProcess.get(j);
                //get the reference to the ProcessStep 
                XiReference psLink = psProcess.getProcessStep();               
                // Stays null when reading fails; the fallback below then uses the name from the
                // reference key.
                com.sap.aii.ib.bom.scenario.ProcessStep ps = null;
                Language lang = SessionInformation.getInstance().getUserLanguage();
                try {
                    //read the ProcessStep from database & put data in a ProcessStep 
                    ps = (com.sap.aii.ib.bom.scenario.ProcessStep) oh.read(psLink,
                            new LanguageSettings(lang, true));
                } catch (OaPermissionException e) {
                    // A permission failure shows a dialog but continues, so every unreadable step
                    // produces its own dialog.
                    logger.error("user has insufficient permissions to read action", e);
                    //show info message to user               
                    BaseException ex = new BaseException(new BabelMessage(RB_NAME + INSUFFICIENT_PERMISSIONS), e);
                    Guitilities.showExceptionDialog(ex,((RepositoryDefaultTableModel)table.getModel()).getProcessDocument().getContainer().getDialogOwner()                          
                            , new BabelMessage(RB_NAME + INSUFFICIENT_PERM_TITLE).toString());
                   
                } catch (NotFoundException e) {
                    // A missing step is only logged, with no dialog, and is still placed using its
                    // reference name.
                    logger.error("action couldn't be found on database", e);
                } catch (ObjectAccessException e) {
                    logger.error("object access exception, reading action ", e);
                    // Unlike the permission case, the message text is converted to a string before
                    // wrapping.
                    BaseException ex = new BaseException(new BabelMessage(RB_NAME + PROCESSSTEP_ACCESS_PROBLEM).toString(), e);
                    Guitilities.showExceptionDialog(ex, ((RepositoryDefaultTableModel)table.getModel()).getProcessDocument().getContainer().getDialogOwner()                          
                            , new BabelMessage(RB_NAME + PROCESSSTEP_ACCESS_TITLE).toString());

                }

                String descr ;
                String name ;
                // An empty or null description falls back to the step name so the cell never shows
                // blank text.
                if (ps != null) {
                    descr = ps.getDescription();
                    if (descr == null || descr.equals("")) {
                        descr = ps.getName();
                    }
                    name = ps.getName();
                    //if ProcessStep is null (may cause Exception)
                } else {
                    descr = psLink.getKey().getName();
                    name = psLink.getKey().getName();
                }
                //version isn't used yet
                int version = 0;
                //number used for the CVNumber 
                int number = counter;
                // The CV number written here is the key that refreshProcessStepProcess later
                // passes to the icon factory, so it must match the number shown in the cell.
                psProcess.setCVNumber(new Integer(number).toString());
                //get column and row data of the ProcessStep
                column = psProcess.getPositionColumn();
                row = psProcess.getPositionRow();
                logger.fine("action "+ name +" successfully read from database");
                psProcess.getUsedAs();
                showProcessStepInComponentView(name, version, number, descr);        
                logger.fine("action "+ name + " successfully included into scenario");
                // Incremented even when the read failed, so numbering stays aligned with the list
                // order.
                counter++;
            }
        }
        
    }

   /**
    * 
    * set the txtFiled of the existing ComponentView for a ProcessStep
    * 
    * @param name name of the Process
    * @param version version of the Process
    * @param number CVNumber for the displayed Process of the ComponentView
    * @param descr description of the Process
    */
   public void showProcessStepInComponentView(String name, int version, int number, String descr) { 
              
       // The version argument is not passed on; only descr and number reach the view.
       ProcessStepView processStepView = new ProcessStepView(table, row, column);
       processStepView.createProcessStep(descr, number);
  
   }
 
  /**
   * this method refreshes the processSteps of the internal BOM-Tree on base of the 
   * positions of the ProcessSteps in the current ComponentView.
   * 
   * @param table the current SnapInDocument
   */
  public void refreshProcessStepProcess(JTable table) {

        RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel(); 
        // get instance of the IconFactory
        IconFactory fac = tm.getFacInstance();
        ArrayList processStepProcess = new ArrayList();
        ArrayList compProcess = new ArrayList();
        ComponentView componentView;
        componentView = tm.getComponentView();
        compProcess = componentView.getComponentProcessList();
        for (int i = 0; i < compProcess.size(); i++) {
            ComponentProcess comp = (ComponentProcess) compProcess.get(i);
            processStepProcess = comp.getProcessStepProcessList();
            for (int j = 0; j < processStepProcess.size(); j++) {
                ProcessStepProcess psProcess = (ProcessStepProcess) processStepProcess.get(j);
                //returns ProcessStepInfo-Data by searching for the CVNumber
                ProcessStepInfo pInfo = fac.getProcessStepInfo(psProcess.getCVNumber());
                int currentRow = pInfo.row;
                int currentCol = pInfo.col;
                //set the current coordinates(row and column)
                psProcess.setPositionColumn(currentCol);
                psProcess.setPositionRow(currentRow);
            }
        }
    
  }
  
  /**
   * searches the ProcessStepProcess located at the current row and column.
   * @return the ProcessStepProcess for which the method has searched, or null if none was found
   */
  public ProcessStepProcess getProcessStepProcessOutOfPosition() {
       
      RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
      ArrayList compProcess = new ArrayList();
      ArrayList processStepProcess = new ArrayList();      
      ComponentView componentView;
      componentView = tm.getComponentView();
      compProcess = componentView.getComponentProcessList();
      // processStepProcess is only replaced when a component matches the column, so for a
      // non-matching component the list of the last matching one is searched again.
      for (int i = 0; i < compProcess.size(); i++){
          ComponentProcess comp = (ComponentProcess) compProcess.get(i);
          if(comp.getPositionWithinCv()== column){
              processStepProcess = comp.getProcessStepProcessList();            
          }
          for(int j = 0; j < processStepProcess.size(); j++) {
              ProcessStepProcess psProcess = (ProcessStepProcess) processStepProcess.get(j);
              // Only the row is compared; the first step at this row in the searched list wins.
              if(psProcess.getPositionRow() == row){
                  //returns existing ProcessStepProcess if found
                  return psProcess;
              }
          }
      }
      
      //default return
      return null;
  }

  /**
   * the specified processStep is defined as starting point.
   */  
    public void defineAsStartingPoint() { 
        
            // The view is created at the cell above the step; the instance itself is not kept.
            new ProcessStepView(table, row - 1, column);
            RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
            //returns the specified ProcessStepProcess
            ProcessStepProcess psProcess = getProcessStepProcessOutOfPosition();
                  if(psProcess != null){                  
                       // "S" is the marker that checkIfProcessStepIsStartingPoint tests for; it
                       // replaces any earlier "E".
                       psProcess.setUsedAs("S"); 
                  }
            table.repaint();           
  }
 
  /**
   * the specified processStep is defined as ending point.
   */  
    public void defineAsEndingPoint() {

            // The view is created at the cell below the step, mirroring the starting point case.
            new ProcessStepView(table, row + 1, column); 
            RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
            //returns the specified ProcessStepProcess
            ProcessStepProcess psProcess = getProcessStepProcessOutOfPosition();
                if(psProcess != null){
                    // "E" is the marker that checkIfProcessStepIsEndingPoint tests for.
                    psProcess.setUsedAs("E"); 
                }
            table.repaint();        
  }

    /**
     * check if the specified processStep is defined as starting point
     * 
     * @param table_in the view of the snap-in
     * @param row_in row value of the processStep which should be checked
     * @param column_in column value of the processStep which should be checked
     * @return true or false if ProcessStep is starting point
     */
  public boolean checkIfProcessStepIsStartingPoint(JTable table_in, int row_in, int column_in){
      
      // Overwrites the instance position, so later calls on this object use the checked cell.
      row = row_in;
      column = column_in;
      table = table_in;
      RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
      //returns the specified ProcessStepProcess
      ProcessStepProcess psProcess = getProcessStepProcessOutOfPosition();
      if(psProcess != null){
      if(psProcess.getUsedAs() != null && psProcess.getUsedAs().equals("S")){
              return true;
            }
      }
      return false;
  }
  
  /**
   * check if the specified processStep is defined as ending point
   * @param table_in the view of the snap-in
   * @param row_in row value of the processStep which should be checked
   * @param column_in column value of the processStep which should be checked
   * @return true or false if ProcessStep is ending point
   */
  public boolean checkIfProcessStepIsEndingPoint(JTable table_in, int row_in, int column_in){
      
      row = row_in;
      column = column_in;
      table = table_in;
      // A negative row returns false before any model lookup; the starting point check has no such
      // guard.
      if (row < 0) {
          return false;
      }      
      RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
      //returns the specified ProcessStepProcess
      ProcessStepProcess psProcess = getProcessStepProcessOutOfPosition();
      if(psProcess != null){
          if(psProcess.getUsedAs() != null && psProcess.getUsedAs().equals("E")){
                  return true;
                }
      }
      return false;
  }

  /**
   * check if the specified processStep is allowed to be the starting point
   * @param table the view of the scenario
   * @param col column of the current processStep
   * @param row row of the current processStep
   * @return false, if the row(above) is not empty, otherwise true.  
   */
   public boolean isStartingPointAllowed(JTable table,int col, int row){
       
       RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
       
       // Compares by reference with the empty literal, so only the same interned "" counts as
       // empty; an equal but distinct string or null counts as occupied. Row 0 asks for row -1.
       if(tm.getValueAt(row - 1, col) != ""){         
           return false;
       }
       return true;
       
   }

   /**
    * check if the specified processStep is allowed to be the ending point
    * @param table the view of the scenario
    * @param col column of the current processStep
    * @param row row of the current processStep
    * @return false, if the row(below) is not empty, otherwise true.
    */
    public boolean  isEndingPointAllowed(JTable table, int col, int row){
      
        RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
        
        // Same reference comparison as for the starting point, against the row below.
        if(tm.getValueAt(row + 1, col) != ""){
            return false;
        }
        return true;
        
    }
    
    /**
     * Always returns green.
     */
    public static Color getStatusColor(){

        Color col = null;
        col = Color.GREEN;
        return col;
        
    }
}
