/*
 * Edits a property through a combo box filled from the agent listener's value list, and renders
 * the current value as a label. Every call to getPropertyEditor builds a new box, sets its
 * table-cell client properties and adds the listener's values. Choosing an item stores the
 * selection and tells the agent listener to stop cell editing. setInitialValue ignores its
 * argument, so the value comes only from the constructor or a selection.
 */
package com.sap.aii.utilxi.swing.framework.propertysheet.agents;

import com.sap.aii.utilxi.swing.framework.propertysheet.IAgentListener;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class ComboAgent implements IPropertyLineAgent {
	private IAgentListener aglstn;
	private JComboBox box=null;
	/**
	 * Holds the constructor value until the user selects an item, then holds the selected item.
	 */
	private Object val=null;
	
	public ComboAgent(Object val){
		this.val= val;
	}
	public int getPropertyType() {
		return 3;
	}

	public int getPropertyDisplayStyle() {
		return -1;
	}

	public int getMultilineType() {
		return -1;
	}

	public Color getPropertyLineColor() {
		return null;
	}

	public Component getPropertyEditor() {
		ActionListener lstn=new ActionListener(){
			public void actionPerformed(ActionEvent e){
				handleAction(e);
			}
		};
		
		box=Guitilities.createComboBox();
		box.putClientProperty("ComboBox.calculateMaxStringLength", Boolean.TRUE);
		box.putClientProperty("JComboBox.lightweightKeyboardNavigation","Lightweight");
		box.putClientProperty("JComboBox.isTableCellEditor",Boolean.TRUE);
		
		// With no agent listener or a null list, the box is returned empty.
		if(aglstn!=null){
			Vector vals=aglstn.getValues();
			if(vals!=null){
				for(int i=0;i<vals.size();i++){
					box.addItem(vals.get(i));
				}
			}
			
		}
		// Attached only after filling, because adding the first item selects it; that would
		// otherwise fire handleAction and end editing before the user chooses.
		box.addActionListener(lstn);
		return box;
	}
	public Component getPropertyRenderer() {
		// Values that are not Strings, such as other selected items, render as an empty label.
		if(val!=null && val instanceof String){
			return new JLabel((String)val);
		}
		return new JLabel();
	}
	public void setAgentListener(IAgentListener l){
		this.aglstn=l;
	}
	public IAgentListener getAgentListener(){
		return aglstn;
	}
	public Object getValue() {
		return val;
	}
	public void handleAction(ActionEvent e){
		val=box.getSelectedItem();
		// Needs a registered agent listener; the stored selection is what getValue reports
		// afterwards.
		aglstn.stopCellEditing();	
	}
	public void setInitialValue(Object val) {
		
	}

	public boolean canDrop(Object obj) {
		return false;
	}

	public void drop(Object obj) {
		
	}
	public void keyActionPerformed(String actionid){}
}
