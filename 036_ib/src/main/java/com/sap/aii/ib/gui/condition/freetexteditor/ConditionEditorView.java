/*
 * Builds the free-text condition editor panel around a TileContainerWorkspace configured from
 * conditionEditorConfig.xml. The constructor takes the condition and context from the driver
 * interface and wraps the driver in a ConditionEditorBusinessObject. That object is given the
 * static operator list and exposed as the workspace's model document. The view registers itself as
 * the workspace listener, and refresh and beforeClose are forwarded to the workspace.
 * getResultCondition runs the workspace's beforeSave step and then reads the condition back from
 * the driver.
 */
package com.sap.aii.ib.gui.condition.freetexteditor;

import com.sap.aii.ib.bom.condition.xi71.Condition;
import com.sap.aii.ib.gui.condition.freetexteditor.agents.IConditionModelAgent;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.tile.TileContainerWorkspace;
import com.sap.aii.utilxi.swing.framework.tile.TileWorkspaceListener;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This class provides View logic (UI Features,Display Properties). 
 * This class implements TileWorkspaceListener interface.
 */

public class ConditionEditorView implements TileWorkspaceListener
  {
     
    /** Link to workspace. 
     *  This Panel will load the tiles.
     *  
     */
    private TileContainerWorkspace workspace;
    
     
    /**
     * Panel holding the tile container of the editor
     */
    private JPanel conditionPanel         = new JPanel();
    
    private JFrame frame = null;
    
    private Document document = null;
    
    private Condition conditionObject = null;
        
    private Condition resultCondition = null;
    
    private IConditionEditorInterface condInterfaceObject = null;
    
    private IConditionModelAgent modelAgent = null;
    
    private IExecutionContext context = null;  
    private ConditionEditorBusinessObject businessObject = null;
    
    //Operators
    public static String LESS_THAN_OPRTR = "LT";
    public static String GREATER_THAN_OPRTR = "GT";
    public static String EQUAL_TO_OPRTR = "ET";
    public static String NOT_EQUAL_TO_OPRTR = "NET";
    public static String LESS_THAN_EQUAL_TO_OPRTR = "LTE";
    public static String GREATER_THAN_EQUAL_TO_OPRTR = "GTE";
    public static String TBL_CONTAINS_ROW_OPRTR = "CE";
    public static String TBL_DOSNT_CONTAINS_ROW_OPRTR = "NE";
    public static String CONTAINS_PATTERN_OPRTR = "CP";
    public static String DOSNT_CONTAINS_PATTERN_OPRTR = "NP";
    public static String EXPRSION_VALID_VALUE_OPRTR = "EX";
    public static String EXPRSION_INVALID_VALUE_OPRTR = "NX";
    public static String LOGICAL_AND_OPRTR = "AND";
    public static String LOGICAL_OR_OPRTR = "OR";
    public static String NOT_OPRTR = "NOT";
    public static String OPEN_PARANTHESIS = "OPENBRACE";
    public static String CLOSE_PARANTHESIS = "CLOSEBRACE";
    
    /**
     * Shared by all views; each constructor hands this very reference to its new business object,
     * and an empty list means all configured operators are offered.
     */
    public static ArrayList configuredOperators = new ArrayList();
    
    /**
     * Replaces the static reference, so only views constructed afterwards receive the new list;
     * existing business objects keep the old one.
     */
    public static void setConfiuredOperators(ArrayList operatorList)
    {
     configuredOperators = operatorList;
    }
    
    /**
	 * Creates the view for the given condition editor interface.
	 */
    public ConditionEditorView(IConditionEditorInterface object)
      {
        this.condInterfaceObject = object;
        // The result starts as the driver's current condition.
        this.resultCondition = object.getCondition();
        this.context = object.getContext();
      
        businessObject = new ConditionEditorBusinessObject(object);
        // The list is passed by reference, so the static list and the business object share one
        // object.
        businessObject.setConfiguredOperator(configuredOperators);

        workspace = new TileContainerWorkspace();
        // The view itself becomes the listener, so the workspace's callbacks reach
        // performOperation, refresh, beforeClose and getModelDocument below.
        workspace.setWorkspaceListener(this);

        InputStream fis = null;
        try
        {
        // A relative name, resolved by Class.getResource against this class's package.
        URL url = ConditionEditorView.class.getResource("conditionEditorConfig.xml");
			fis = url.openStream();
        }
        catch(IOException e)
        {
        }
        workspace.init(fis,this.getClass().getClassLoader());

        workspace.load();
        workspace.refreshControls();
        conditionPanel.setLayout(new BorderLayout());

        
        // The tile container panel sits in the CENTER region, so it takes all the space of
        // conditionPanel.
        conditionPanel.add(workspace.getTileContainerPanel(),BorderLayout.CENTER);
      
	  } 
    
    //set condition of the view
    public void setCondition(Condition cond)
      {
        this.conditionObject = cond;
      }
    
    //set Result Condition
    private void setResultCondition(Condition cond)
      {
        this.resultCondition = cond;
      }
    //return condition result
    public Condition getResultCondition()
      {
        // beforeSave is run first; the returned condition then comes from the driver interface
        // through the business object, not from the resultCondition field.
        workspace.beforeSave();
        return this.businessObject.getCondition();
      }
    //return mode in display/edit
    public boolean getDisplayMode()
      { 
        // Delegates through the business object to the driver interface.
        return this.businessObject.getDisplayMode();
      }
    
    /**
     * Inform controller that the condition has been modified by the user
     */
    public void setModified()
      {
        
      }
    /** 
     * Returns the Condition Editor panel
     */
    public JPanel getConditionEditorPanel()
      {
       return this.conditionPanel;
      }
    
    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.tile.TileWorkspaceListener#performOperation(java.lang.Object, java.lang.String)
     */
    public void performOperation(Object source, String operation)
      {
       
      }

    /**
	 *  Returns the business object as the model document.
	 */
    public Object getModelDocument()
      {
        // Gives workspace listeners access to the condition, context, display mode and configured
        // operators.
        return businessObject;
      }

    public void setCursorNormal()
      {

      }

    public void setCursorWait()
      {

      }
    
    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.tile.TileWorkspaceListener#refresh()
     */
    public void refresh()
      {
        // Re-runs the same control refresh done once at the end of the constructor.
        workspace.refreshControls();
      }

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.tile.TileWorkspaceListener#beforeClose()
     */
    public void beforeClose()
      {
        workspace.beforeClose();
      }

  public TileContainerWorkspace getWorkspace()
    {
      return workspace;
    }
    
  }
