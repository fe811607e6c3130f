/*
 * Edits a property-sheet value through a TfInputBox with search help turned on, and shows the
 * committed value read-only as a plain label. The constructor stores the execution context, query
 * context, search-help key, filter and starting value, and getPropertyEditor pushes all of them
 * into the editor each time it hands it out. A "value" change in the editor copies the editor's
 * value into this agent and asks the agent listener to stop cell editing. Modification events from
 * the editor are passed on to listeners registered on this agent, with the editor as source.
 * setAgentListener must be called before the editor can commit anything, since the commit paths
 * use the listener without a null check.
 */
package com.sap.aii.ib.gui.xsd.editor.propsheet;

import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.gui.shelp.Filter;
import com.sap.aii.ib.gui.shelp.TfInputBox;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.propertysheet.IAgentListener;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.ModificationSupport;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

/**
 * Agent/editor for searchhelp handling in PropertySheet.
 */
public class SearchHelpAgent
	implements IPropertyLineAgent, ModificationListener, PropertyChangeListener {

	/**
	 * Receives stopCellEditing after each commit; if it is still null then, propertyChange and
	 * handleAction throw NullPointerException.
	 */
	protected IAgentListener agentListener;
	protected TfInputBox editor = null;
	protected TfInputBox renderer = null;

	protected JLabel tmpRenderer;

	/**
	 * The committed value, read by getValue and getPropertyRenderer and replaced from the editor
	 * on each commit or by setInitialValue.
	 */
	protected Object value = null;
	protected ActionListener actionListener;

	protected IExecutionContext exeContext;
	protected QueryContext qContext;
	protected Object searchHelpKey;
	protected Filter searchHelpFilter;
	/**
	 * Holds this agent's own modification listeners, kept apart from the editor's listener list.
	 */
	protected ModificationSupport modSupport;

	//==========================================================================
	public SearchHelpAgent(
		IExecutionContext exeCtx,
		QueryContext qctx,
		Object shelpKey,
		Filter filter,
		Object initialValue) {
			
		this.exeContext      = exeCtx;
		this.qContext        = qctx;
		this.searchHelpKey   = shelpKey;
		this.searchHelpFilter = filter;
		this.value           = initialValue; 
		
		// The editor gets search help and an update strategy; the renderer box only gets search
		// help, and getPropertyRenderer returns the label instead.
		editor		= new TfInputBox();
		renderer 	= new TfInputBox();
		tmpRenderer = Guitilities.createLabel();
				
		editor.setSearchHelpEnabled(true);
		editor.setSearchHelpButtonPermanent(false);
		editor.setUpdateStrategy(1);
		
		renderer.setSearchHelpEnabled(true);
		renderer.setSearchHelpButtonPermanent(false);
			
		// Routes action events to handleAction, which commits the same way as a "value" property
		// change.
		actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleAction(e);
			}
		};  
		modSupport = new ModificationSupport();
	}
	
	//==========================================================================
	public int getPropertyType() {
		return 4;
	}

	//==========================================================================
	public int getPropertyDisplayStyle() {
		return -1;
	}
	
	//==========================================================================
	public int getMultilineType() {
		return -1;
	}

	//==========================================================================
	public Object getValue() {
		return value;
	}
	
	//==========================================================================
	public Color getPropertyLineColor() {
		return Color.blue;
	}

	//==========================================================================
	public Component getPropertyEditor() {
		// Both listeners are removed first so repeated calls never register this agent twice, and
		// so the setValue below cannot loop back into propertyChange and end editing as soon as
		// the editor opens.
		editor.removeModificationListener(this);
		editor.removePropertyChangeListener("value", this);
		
		//-----------------------------
		editor.setExecutionContext(exeContext);
		editor.setQueryContext(qContext);
		editor.setFilter(searchHelpFilter);	
		editor.setSearchHelpKey(searchHelpKey); 
		
			
		editor.setValue(value);
			
		// Re-attached only after the stored value is in place, so only changes made after this
		// point count as commits.
		editor.addModificationListener(this);
		editor.addPropertyChangeListener("value", this);
		
		return editor;
	}

	//==========================================================================
	public Component getPropertyRenderer() {
		// A null value gives the label null text, so the cell shows empty.
		tmpRenderer.setText(value != null ? value.toString() : null);
		return tmpRenderer;
	}

	//==========================================================================
	public IAgentListener getAgentListener() {
		return agentListener;
	}
	
	//==========================================================================
	public void setAgentListener(IAgentListener l) {
		agentListener = l;
	}

	//==========================================================================
	public void setInitialValue(Object val) {
		// Changes only the stored value; the editor picks it up the next time getPropertyEditor is
		// called.
		value = val; 		
	}

	//==========================================================================
	public boolean canDrop(Object obj) {
		return false;
	}

	//==========================================================================
	public void drop(Object obj) {
	}

	//==========================================================================
	public void keyActionPerformed(String actionid) {
	}
	
	//==========================================================================
	public void propertyChange(PropertyChangeEvent e) {
		// Takes the value from the editor, not from the event, then ends editing so the sheet
		// reads the new value back through getValue.
		value = editor.getValue();
		agentListener.stopCellEditing();	
	}
	
	//==========================================================================
	public void handleAction(ActionEvent e) {
		value = editor.getValue();
		agentListener.stopCellEditing();
	}

	//==========================================================================
	public void setFieldEditingEnabled(boolean b) {
		editor.setFieldEditingEnabled(b);
	}
		
	//==========================================================================
	public synchronized void addModificationListener(ModificationListener l) {
		modSupport.addModificationListener(l);
	}

	//==========================================================================
	public synchronized void removeModificationListener(ModificationListener l) {
		modSupport.removeModificationListener(l);
	}
	
	//==========================================================================
	public void valueModified(ModificationEvent e) {
		// Listeners see the editor as the event source, not this agent.
		modSupport.fireValueModified(editor);
	}
}
