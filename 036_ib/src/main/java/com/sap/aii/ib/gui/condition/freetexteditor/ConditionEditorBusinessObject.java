/*
 * Wraps an IConditionEditorInterface driver: the condition, document, display mode and context are
 * read from it on each call, not cached. It also holds the configured operator ids that
 * ConditionEditorConfigAgent reads.
 */
package com.sap.aii.ib.gui.condition.freetexteditor;

import com.sap.aii.ib.bom.condition.xi71.Condition;
import com.sap.aii.ib.gui.condition.freetexteditor.agents.ConditionModelAgent;
import com.sap.aii.ib.gui.condition.freetexteditor.agents.IConditionModelAgent;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;

import java.util.ArrayList;

public class ConditionEditorBusinessObject
  {
  /** Keeps track of the interface driver. */
  private IConditionEditorInterface interfaceObject = null;
  
  /**
   * An empty list makes ConditionEditorConfigAgent.getConfiguredOperators return every operator
   * from its configuration file instead of a filtered subset.
   */
  private ArrayList configuredOperators = new ArrayList();

  /**
   * Constructor
   * @param intObject
   */
  public ConditionEditorBusinessObject(IConditionEditorInterface intObject)
    {
    this.interfaceObject = intObject;
    }

  /**
   * Get the condition from the Interface
   * @return Condition
   */
  public Condition getCondition()
    {
    return this.interfaceObject.getCondition();
    }

  public Document getDocument()
    {
    return this.interfaceObject.getDocument();
    }

  public boolean getDisplayMode()
    {
    return this.interfaceObject.getDisplayMode();
    }
    
  public IExecutionContext getContext()
    {
    return this.interfaceObject.getContext();
    }

  public IConditionModelAgent getModelAgent()
    {
    // A new ConditionModelAgent is built on every call; the driver's own getConditionModelAgent is
    // not consulted here.
    return new ConditionModelAgent();
    }
   
  
  public void setConfiguredOperator(ArrayList list)
   {
    // Stores the given list reference as is, so later changes to that list are visible here.
    this.configuredOperators = list;
   }  
  
  public ArrayList getConfiguredOperator()
  {
   return configuredOperators;
  } 
  
  }
