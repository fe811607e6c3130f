package com.sap.aii.ib.gui.condition.freetexteditor;

import com.sap.aii.ib.bom.condition.xi71.Condition;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.ib.gui.condition.freetexteditor.agents.IConditionModelAgent;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;

/**
 * conditionInterface defines the behaviour or the features that all the
 * driver classes of the new condition editors needs to implement
 * 
 */

public interface IConditionEditorInterface
  {
    //Get Condition
    public Condition getCondition();

    //Get Document 
    public Document getDocument();

    /**
     * Read by the view to tell display mode from edit mode.
     */
    public boolean getDisplayMode();
    
    /**
     * Execution context handed to the view at construction.
     */
    public IExecutionContext getContext();

    public IConditionModelAgent getConditionModelAgent();

    public void setConditionModelAgent(IConditionModelAgent agent);
  }
