/*
 * A dialog that hosts a ConditionEditorView for one condition, with OK and Cancel buttons. The
 * constructor builds the view through the inner adapter, which answers the view's questions by
 * reading the dialog's condition, document, editable flag and execution context each time it is
 * asked. OK, Cancel and Escape record a result and hide the dialog. The shown caller reads
 * getResult after show, then getCondition, which asks the view for its result condition, and calls
 * beforeDialogClose on both outcomes so the view can finish up.
 */
package com.sap.aii.ib.gui.condition.freetexteditor.utils;

import com.sap.aii.ib.bom.condition.xi71.Condition;
import com.sap.aii.ib.bom.condition.xi71.ConditionException;
import com.sap.aii.ib.bom.condition.xi71.ConditionManager;
import com.sap.aii.ib.gui.condition.freetexteditor.ConditionEditorView;
import com.sap.aii.ib.gui.condition.freetexteditor.IConditionEditorInterface;
import com.sap.aii.ib.gui.condition.freetexteditor.agents.IConditionModelAgent;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.ib.gui.extractor.ExtractorContext;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ConditionEditorDialog extends BaseDialog implements ActionListener {
  /**
   * Resource bundle key prefix; the title text is looked up as RB plus "TITLE_DIALOG".
   */
  private final static String RB = "com.sap.aii.ib.gui.condition.rb_ConditionEditor.";
  protected Condition myCondition;
  protected IExecutionContext myExecutionContext;
  protected ExtractorContext myExtractorContext;
  protected JButton okBtn;
  protected JButton cancelBtn;

  /**
   * Starts as cancel, so any close that does not pass through the OK branch of actionPerformed
   * reports cancel.
   */
  private int result = JOptionPane.CANCEL_OPTION;
  private XiDocument doc=null;
  private Condition condition;
  private boolean isEditable=true;
  private ConditionEditorView conditionView ;

  public ConditionEditorDialog(IExecutionContext context, ExtractorContext extrContext, Condition cond, XiDocument doc) {
    super(context.getDialogOwner(), new BabelMessage(RB + "TITLE_DIALOG", new Object[0]).toString(), true);
    myExecutionContext = context;
    myExtractorContext = extrContext;
    this.condition=cond;
    this.doc=doc;
    // Both buttons report to this dialog's actionPerformed, which tells them apart by object
    // identity.
    okBtn = addSpecialButton(0);
    okBtn.addActionListener(this);
    cancelBtn = addSpecialButton(3);
    cancelBtn.addActionListener(this);
    setBounds(200,200, 800,600);
    getContentPanel().setLayout(new BorderLayout());
    
    // The adapter must exist before the view, because the view's constructor receives it;
    // condition is already set from the constructor argument, so the view starts with the passed
    // condition.
    tempClass tc = new tempClass();
    tc.setContext(context);
    conditionView = new ConditionEditorView(tc);
    conditionView.setCondition(tc.getCondition());
    JPanel conditionpanel =  conditionView.getWorkspace().getTileContainerPanel();
    
    getContentPanel().add(conditionpanel,BorderLayout.CENTER);
  }

  /**
   * The view sees this flag only through the adapter's getDisplayMode, so it affects the view only
   * when the view asks after this call.
   */
  public void setEditable(boolean state) {
	  this.isEditable=state;
  }

  /**
   * A non-null argument also replaces the condition the adapter hands to the view; myCondition is
   * overwritten again by OK and by getCondition.
   */
  public void setCondition(Condition c) {
    myCondition = c;
    if(c==null){
      try {
        c = ConditionManager.newInstance().build();
      }
      catch (ConditionException e){
        Logger.getLogger(this.getClass()).error("<init>: ", e);
        c=null;
      }
    }
    else{
    	this.condition=c;
    }
  }

  public Condition getCondition() {
	// Each call asks the view again, so the value reflects the view's current result and replaces
	// whatever setCondition or OK stored.
	myCondition=conditionView.getResultCondition();
    return myCondition;
  }

  public ExtractorContext getExtractorContext() {
    return myExtractorContext;
  }

  public int getResult() {
    return result;
  }

  public void actionPerformed(ActionEvent e) {
    if(e.getSource().equals(okBtn)) {
      result = JOptionPane.OK_OPTION;
      // This stores the adapter's condition, but a later getCondition call replaces it with the
      // view's result.
      myCondition = condition;
      setVisible(false);
    }
    if(e.getSource().equals(cancelBtn)) {
      result = JOptionPane.CANCEL_OPTION;
      setVisible(false);
    }
  }

  @Override
  public void onEscape() {
	  result = JOptionPane.CANCEL_OPTION;
	  setVisible(false);
  }
  
  private Condition cloneCondition(Condition cond){
      return (Condition)cond.clone();
    }
 
  public void beforeDialogClose(){
	  conditionView.beforeClose();	
  }
  /**
   * Non-static inner class, so its getters read the enclosing dialog's current fields; the model
   * agent is null until the view calls setConditionModelAgent.
   */
  private class tempClass implements IConditionEditorInterface{
	 IConditionModelAgent modelAgent;
	 IExecutionContext context;
	@Override
	public Condition getCondition() {
		return condition;
	}
	
	public void setContext(IExecutionContext context){
		this.context=context;
	}
	@Override
	public Document getDocument() {
		return doc;
	}

	@Override
	public boolean getDisplayMode() {
		// Display mode is the inverse of the editable flag, so false from setEditable means
		// read-only.
		return !isEditable;
	}

	@Override
	public IConditionModelAgent getConditionModelAgent() {
	return modelAgent;
	}

	@Override
	public void setConditionModelAgent(IConditionModelAgent agent) {
	
		modelAgent=agent;
	}

	@Override
	public IExecutionContext getContext() {
		return context;
	}
	  
  }
  }
