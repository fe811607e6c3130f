/*
 * Shows a modal dialog that edits a condition through an embedded ConditionEditorPanel and hands
 * the result back only on a checked OK. setCondition gives the panel a rebuilt copy of the
 * caller's condition, so edits never reach the caller's object directly. On OK the panel validates
 * first; only a passing check copies the panel's condition and extractor context into this dialog,
 * sets the result to 0 and hides it. Cancel and Escape just set the result to 2 and hide. Callers
 * construct the dialog, call setCondition, show it, then read getResult, getCondition and
 * getExtractorContext.
 */
package com.sap.aii.ib.gui.condition;

import com.sap.aii.ib.bom.condition.Condition;
import com.sap.aii.ib.bom.condition.Expression;
import com.sap.aii.ib.bom.condition.Minterm;
import com.sap.aii.ib.gui.extractor.ExtractorContext;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Dialog for editing a condition
 * 
 */
public class ConditionEditorDialog extends BaseDialog implements ActionListener 
{
	private static final String RB = "com.sap.aii.ib.gui.condition.rb_ConditionEditor.";

	protected ConditionEditorPanel myConditionPanel;
	protected Condition myCondition;
	protected IExecutionContext myExecutionContext;
	protected ExtractorContext myExtractorContext;

	protected JButton okBtn, cancelBtn;

	// 0 = confirmed with OK, 2 = cancelled
	private int result = 2;

	public ConditionEditorDialog(IExecutionContext context, ExtractorContext extrContext)
	{
		// The dialog is owned by the execution context's dialog owner, is modal, and takes its
		// title from the resource bundle key.
		super(context.getDialogOwner(), new BabelMessage(RB+"TITLE_DIALOG").toString(), true);

		myExecutionContext = context;
		myExtractorContext = extrContext;

		// OK and Cancel buttons
		okBtn = addSpecialButton(0);
		// The dialog listens to both buttons itself, and actionPerformed tells them apart by event
		// source.
		okBtn.addActionListener(this);
		cancelBtn = addSpecialButton(3);
		cancelBtn.addActionListener(this);

		// set size
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int w = 640;
		int h = 300;
		// Centers the fixed 640x300 window, e.g. on a 1280x1024 screen x = (1280-640)/2 = 320 and
		// y = (1024-300)/2 = 362; a screen narrower than 640 gives a negative x.
		int x = (screenSize.width - w) / 2;
		int y = (screenSize.height - h) / 2;
		setBounds(x, y, w, h);

		// panel
		getContentPanel().setLayout(new BorderLayout());
		// The panel works on a clone of the extractor context, so this dialog's own context stays
		// as it was unless OK succeeds.
		myConditionPanel = new ConditionEditorPanel(this, context, (ExtractorContext)myExtractorContext.clone());
		getContentPanel().add(myConditionPanel, BorderLayout.CENTER);
	}


	// ---------------------------------------------------------------------------
	// public
	// ---------------------------------------------------------------------------

	/**
	 * Propagates the change of read-only state to the embedded panel
	 */
	public void setEditable(boolean state)
	{
		myConditionPanel.setEditable(state);
	}


	/**
	 * Sets the edited condition, must be done before calling show
	 */
	public void setCondition(Condition condition) 
	{
		// The original reference is kept so that getCondition still returns it, or null if null
		// was passed, when the dialog is cancelled.
		myCondition = condition;   
		if (condition==null)
		{
			// A null condition opens the editor on an empty condition.
			myConditionPanel.setCondition(new Condition());
		}
		else
		{
			//Cloning needed for NOT updating the parent at cancel
			myConditionPanel.setCondition(cloneCondition(condition));
		}
	}


    /**
     * Gets the edited condition
     */
    public Condition getCondition() 
    {
        // Returns the object given to setCondition until a successful OK replaces it with the
        // panel's edited condition.
        return myCondition;
    }
    
    
    /**
     * Gets the extractor context
     */
    public ExtractorContext getExtractorContext() 
    {
    	return myExtractorContext;
    } 
    
    
    /**
     * Gets the result
     */
    public int getResult() 
    {
        // Stays 2 unless OK passes the panel check, so closing by any other path reports a cancel.
        return result;
    }
    
    
    /**
     * Callback from buttons
     */
    public void actionPerformed(ActionEvent e) 
    {
        if (e.getSource().equals(okBtn))
        {
        	// A failed check leaves the dialog open with result and stored condition unchanged;
        	// the panel reports the error itself.
        	if( myConditionPanel.checkOk() )
        	{
        		// Save necessary infos
		        result = 0;
		        myCondition = myConditionPanel.getCondition();
		        myExtractorContext = myConditionPanel.getExtractorContext();
		        setVisible(false);
        	}
        }
        if (e.getSource().equals(cancelBtn)) 
        {
	        result = 2;       
	        setVisible(false);
        }
    }

	/**
	 * Callback on Escape pressing
	 */
	public void onEscape()
	{
    	result = 2;
        setVisible(false);
	}
	
	
	 /**
     * Clones the given condition
     * Cloning needed in order to avoid to affect the parent at canceling
     */
	private Condition cloneCondition(Condition cond)
	{
    	// Builds a new Minterm for each source minterm and a new Expression for each of its
    	// expressions. For example, 2 minterms with 3 expressions each give 2 new minterms and 6
    	// new expressions.
    	Condition condition = new Condition();
    	Minterm[] terms = cond.getMinterms();
    	for (int i=0;i<terms.length;i++)
    	{
    		Minterm mt = new Minterm();
    		Expression[] exprs = terms[i].getExpressions();
    		for (int u=0;u<exprs.length;u++)
    		{
		    	Expression exp = new Expression();
		    	Extractor lextr = null;
		    	// Each non-null side is rewrapped in a new Extractor built from the source; null
		    	// sides stay null.
		    	if (exprs[u].getLeftSide()!=null) lextr = new Extractor(exprs[u].getLeftSide());
		    	Extractor rextr = null;
		    	if (exprs[u].getRightSide()!=null) rextr = new Extractor(exprs[u].getRightSide());
		        // The operator string is passed as is.
		        exp.setOperator(exprs[u].getOperator());
		    	exp.setLeftSide(lextr);
		    	exp.setRightSide(rextr);
		    	mt.addExpression(exp);
    		}
    		condition.addMinterm(mt);
    	}
    	return condition;
	}
}
