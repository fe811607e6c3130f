package com.sap.aii.ib.gui.xsd.editor.propsheet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;

public class PropertySheetActionMonitor implements ActionListener {
	protected Vector buttons;
	protected PropertySheetWrapper psw;
	
	/**
	 * Listens on every button in the vector at construction; buttons added to the vector later are
	 * not hooked up.
	 */
	public PropertySheetActionMonitor(PropertySheetWrapper psw, Vector buttons) {
		this.psw = psw;
		this.buttons = buttons;
		
		Iterator iter = buttons.iterator();
		while (iter.hasNext()) {
			AbstractButton but = (AbstractButton)iter.next();
			but.addActionListener(this);
		}
	}
	
	/**
	 * Is called whenever any button in the list is clicked. It takes care to assure enability of the
	 * opposite button (collapse/ expand).
	 */
	public void actionPerformed(ActionEvent e) {
		// Assumes every event source is a button, since only buttons were registered here.
		AbstractButton b = (AbstractButton)e.getSource();
		
		// The wrapper decides the new enabled state of this action and its opposite.
		psw.updateActionEnabling(b.getAction());
	}
	
	
}
