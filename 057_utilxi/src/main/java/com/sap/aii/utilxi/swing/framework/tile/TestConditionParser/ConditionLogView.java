/*
 * Displays text states sent to this view in a single label, and clears it on any key action.
 */
package com.sap.aii.utilxi.swing.framework.tile.TestConditionParser;

import com.sap.aii.utilxi.swing.framework.tile.TileController;
import com.sap.aii.utilxi.swing.framework.tile.TileViewPart;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

public class ConditionLogView implements TileViewPart 
{
	/**
	 * Created by CreatePartControl; Update and keyActionPerformed dereference it, so they must not
	 * run before that.
	 */
	JLabel lbl = null;
	
	public Component CreatePartControl(Object editor) 
	{
		lbl= new JLabel();
		return lbl;
	}

	public void setController(TileController workspace) 
	{
		
	}

	public void Update(String srcId, int srcType, Object state)
	{
		// Any state that is not a String, including null, leaves the label unchanged.
		if (state instanceof String)
			lbl.setText((String)state);
		
	}

	public void onClose() 
	{
		
	}

	public void beforeSave() 
	{
		
	}

	public void Refresh() 
	{
		
	}

	public Object getStateForContext(String context) 
	{
		return null;
	}

	public void afterSave() 
	{
		
	}

	public void gotFocus() 
	{
		
	}

	public void lostFocus() 
	{
		
	}

	public Component getFocusableComponent() 
	{
		return null;
	}

	public void keyActionPerformed(String actionid, ActionEvent e) 
	{
		// Clears the label whatever the actionid.
		lbl.setText("");
		
	}

}
