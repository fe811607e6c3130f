/*
 * Extends StringAgent so that each text change in its editor is also reported as a modification
 * event. When the superclass editor is a JTextField, getPropertyEditor attaches this agent to the
 * field's document. Each insert, remove or attribute change then fires valueModified, with this
 * agent as source, to listeners registered here. Editors of any other type get no document
 * listener, so they never produce these events.
 */
package com.sap.aii.ib.gui.xsd.editor.propsheet;

import com.sap.aii.utilxi.swing.framework.propertysheet.agents.StringAgent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.ModificationSupport;

import java.awt.Component;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class StringPropertyAgent 
	extends StringAgent
	implements DocumentListener {

	protected ModificationSupport modSupport;

	public StringPropertyAgent() {
		modSupport = new ModificationSupport();
	}

	/**
	 * Uses the superclass no-argument constructor and sets the value afterwards through
	 * setInitialValue.
	 */
	public StringPropertyAgent(String val) {
		modSupport = new ModificationSupport();
		setInitialValue(val);
	}	

	public StringPropertyAgent(String val, boolean multiline, boolean lstatic) {
		super(val, multiline, lstatic);
		modSupport = new ModificationSupport();
	}

	//-------------------------------------------------------------
	public Component getPropertyEditor() {
		Component c = super.getPropertyEditor();
		// Each call adds this agent to the field's document listeners.
		if (c instanceof JTextField) {
			((JTextField) c).getDocument().addDocumentListener(this);
		}
		return c;
	}

	//-------------------------------------------------------------
	public void insertUpdate(DocumentEvent evt) {
		// Every document event, whatever kind, fires the same modification event.
		modSupport.fireValueModified(this);
	}
	
	//-------------------------------------------------------------
	public void changedUpdate(DocumentEvent evt) {
		modSupport.fireValueModified(this);
	}

	//-------------------------------------------------------------
	public void removeUpdate(DocumentEvent evt) {
		modSupport.fireValueModified(this);
	}
	
	//-------------------------------------------------------------
	public synchronized void addModificationListener(ModificationListener l) {
		modSupport.addModificationListener(l);
	}

	//-------------------------------------------------------------
	public synchronized void removeModificationListener(ModificationListener l) {
		modSupport.removeModificationListener(l);
	}
	
}
