/*
 * Edits a Boolean property as a checkbox on a property sheet line. The editor checkbox is built
 * once and seeded from the stored value. Each render builds a fresh checkbox from that same value,
 * and reading the value copies the editor's state back into it. A click on the editor asks the
 * agent listener to stop cell editing, and the stored value also serves as drag data.
 */
package com.sap.aii.utilxi.swing.framework.propertysheet.agents;

import com.sap.aii.utilxi.swing.framework.propertysheet.IAgentListener;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineDragSource;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JCheckBox;

public class BooleanAgent implements IPropertyLineAgent,ActionListener,IPropertyLineDragSource {
	/**
	 * Created lazily by getPropertyEditor and then reused, so getValue reads the same instance the
	 * user clicked.
	 */
	private JCheckBox box=null;
	private Boolean val=null;
	private IAgentListener lstn=null;
	/**
	 * Stays -1 until setMultiLineType is called; the agent never changes it itself.
	 */
	private int multType=-1;
	public BooleanAgent(Boolean val){
		this.val=val;
	}
	public BooleanAgent(){
		
	}
	public void actionPerformed(ActionEvent arg) {
		// Any click commits the edit at once; without a registered listener the click only toggles
		// the box.
		if(lstn !=null)lstn.stopCellEditing();
	}

	public int getPropertyType() {
		return 2;
	}

	public int getPropertyDisplayStyle() {
		return -1;
	}

	public int getMultilineType() {
		return multType;
	}

	public Color getPropertyLineColor() {
		return null;
	}

	public Component getPropertyEditor() {
		if(box==null){
			box=new JCheckBox();
			box.addActionListener(this);
			if(val!=null)box.setSelected(val.booleanValue());
		}
		return box;
	}

	/**
	 * Built from the stored val rather than the editor, so unsaved clicks do not show until
	 * getValue copies them back.
	 */
	public Component getPropertyRenderer() {
		JCheckBox jb=new JCheckBox();
		if(val!=null)jb.setSelected(val.booleanValue());
		return jb;
	}

	public Object getValue() {
		// Needs getPropertyEditor to have run first, because box is only created there.
		val=new Boolean(box.isSelected());
		return val;
	}
	public void setInitialValue(Object val){
		this.val=(Boolean)val;
		
	}
	public void setMultiLineType(int type){
		this.multType=type;
	}
	public void setAgentListener(IAgentListener l){
		lstn=l;
	}
	public IAgentListener getAgentListener(){
		return lstn;
	}

	public boolean canDrop(Object obj) {
		return false;
	}

	public void drop(Object obj) {
		
	}
	public void keyActionPerformed(String actionid){}
	/**
	 * Returns the last stored value, which is null if no value was ever given or read.
	 */
	public Serializable getDragData() {
		return val;
	}
	

}
