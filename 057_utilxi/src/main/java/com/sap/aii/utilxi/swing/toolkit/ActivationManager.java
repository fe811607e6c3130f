package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.text.JTextComponent;

/**
 * Controls are editable only if the "all" group is editable and every other group they belong to
 * is editable too.
 */
public final class ActivationManager {
 
	public final static String GROUPNAME_ALL = "all";
	
	// all ActivationGroups of this GUI
	private Map activationGroups = new HashMap(); // key=ActivationGroup.name, value=ActivationGroup
	
	// all controls which are added to this Dialog
	// for quick access on editable property
	private Map controlMap = new HashMap();
	
	// controls whose editable property is set via a setEditable Method
	private Map editableMap = new HashMap();
	
	
	public ActivationManager() 
	{
		activationGroups.put(GROUPNAME_ALL, new ActivationGroup(GROUPNAME_ALL));
	}
	
	/**
	 * Registers the given component (to an ActivationGroup "ALL") which will be
	 * managed by this manager.
	 * 
	 * @param comp the JComponent to be managed.
	 */
	public void registerControl(JComponent comp) 
	{
		registerControl(GROUPNAME_ALL, comp);
	}
	
	/**
	 * Registers the given component (to an ActivationGroup "groupName") which will be
	 * managed by this manager.
	 * 
	 * @param comp the JComponent to be managed.
	 */
	public void registerControl(String groupName, JComponent comp) 
	{
		//
		// first find the ActivationGroup of groupName
		//
		ActivationGroup ag;
		ag = getGroup(groupName);

		if(ag == null)
		{
			// create a new ActivationGroup
			// don't worry about setting enabled for all controls
			// because setEditable() must be called explicitly
			ag = new ActivationGroup(groupName);			
			activationGroups.put(groupName, ag);
		}
		
		// store the control in its ActivationGroup
		ag.addControl(comp);
		
		//
		// The all_group is not stored in the collection of ActivationGroups
		// which are associated with the added component; the component
		// is added to the all_group directly.
		List groups = (List) controlMap.get(comp);
		if (groups == null) {
			groups = new ArrayList(1);
		}
		// The "all" group is left out of the stored list, so setControlState ANDs only the named
		// groups; a control registered only to "all" gets an empty list and follows "all" alone.
		if (!groupName.equals(GROUPNAME_ALL)) {
			// add component to all_group too.
			getGroup(GROUPNAME_ALL).addControl(comp);
			if (!groups.contains(ag)) {
				groups.add(ag);
			}
		}

		// check if the control state can be changed
		checkEditable(comp);
		
		// register the component with its ActivationGroup
		controlMap.put(comp, groups);
	}
	
	/**
	 * Unregisters the given component from all ActivationGroups.
	 * 
	 * @param comp the JComponent to be unregistered.
	 */
	public void unRegisterControl(JComponent comp) 
	{
		unRegisterControl(GROUPNAME_ALL, comp);
	}

	/**
	 * Unregisters the given component from all ActivationGroups it belongs to.
	 * 
	 * @param comp the JComponent to be unregistered.
	 */
	public void unRegisterControl(String groupName, JComponent comp) 
	{
		boolean updateEditability = false;
		
		// find the registered component and unregister
		// must look for all group too because allGroup is not stored in groups
		// for all controls.
		ActivationGroup allGroup = getGroup(GROUPNAME_ALL);
		// "all" is added to the list here, because registerControl never stores it.
		List groups = (List) controlMap.get(comp);
		if (groups == null) {
			groups = new ArrayList();
			groups.add(allGroup);
		} else {
			if (!groups.contains(allGroup)) {
				groups.add(allGroup);
			} 
		}
		
		Iterator it = groups.iterator();
		while (it.hasNext()) {
			ActivationGroup group = (ActivationGroup) it.next();
			boolean removed = group.removeControl(comp);
			if(removed && !updateEditability) {
				// only if component was removed from at least one group
				// update needs to be done
				updateEditability = true;
			}
		}
		// The stored list is dropped, so a later registration starts without the old groups.
		controlMap.remove(comp);
		
		// reset the control to the state of the all group
		if(updateEditability) {
			// A setEditable method found by introspection is forgotten, so the final reset goes
			// through setEnabled unless the type is handled directly.
			editableMap.remove(comp);
			this.setControl(comp, allGroup.isEditable());
		}		
	}
	
	/**
	 * Test whether the JComponent (not
	 * the ActivationManager) has an method for setting its editable state. 
	 * 
	 * @param comp the JComponent to check editability.
	 */
	public void checkEditable(JComponent comp) {
		//
		// Try to find a method setEditable in the component's methods.
		//
		if(comp instanceof JTextComponent) {
			return;
		} else if(comp instanceof JComboBox) {
			return;
		} else if(comp instanceof JRadioButton) {
			return;
		} else if(comp instanceof JCheckBox) {
			return;
		} else if(comp instanceof PolyTable) {
			return;
		}
		try {
			BeanInfo beanInfo = Introspector.getBeanInfo(comp.getClass());
			MethodDescriptor[] mds = beanInfo.getMethodDescriptors();
			for(int i = 0; i < mds.length; i++) {
				// Matches on name only; the first method called setEditable is stored and later
				// invoked with one Boolean argument.
				if(mds[i].getMethod().getName().equals("setEditable")) {
					// everything checked: a method with setEditable exists
					editableMap.put(comp, mds[i].getMethod());
					return;
				}
			}
		} catch(IntrospectionException iex) {
			throw new InternalErrorException(iex);
		}
	}
	
	/**
	 * Sets all registered controls to a new editable state.
	 * 
	 * @param state the new editable state
	 */
	public void setEditable(boolean state) 
	{
		setEditable(GROUPNAME_ALL, state);
	}
	
	/**
	 * Sets all controls of an ActivationGroup to a new editable state.
	 * 
	 * @param state the new editable state
	 */
	public void setEditable(String groupName, boolean state) 
	{
		ActivationGroup ag;
		// An unknown group name gives null here and a NullPointerException on the next line.
		ag = getGroup(groupName); 
		ag.setEditable(state);
		updateControls(groupName);
	}
	
	private ActivationGroup getGroup(String groupName)
	{
		return (ActivationGroup)activationGroups.get(groupName);
	}
	
	/**
	 * Walks through all controls to set to the new editable state. The new state
	 * of each control is checked against the state of GROUPNAME_ALL.
	 */
	private void updateControls(String groupName) 
	{
		ActivationGroup ag = getGroup(groupName);
		ActivationGroup allgroup = getGroup(GROUPNAME_ALL); 
		
		Enumeration en = ag.getControls();
		while(en.hasMoreElements()) {
			JComponent comp = (JComponent) en.nextElement();
			// Every control in the group is recomputed against "all", so changing a named group
			// cannot make a control editable while "all" is not.
			setControlState(comp, allgroup.isEditable());
		}
	}
	
	private void setControlState(JComponent comp, boolean all_state) {
		//
		// Get the List of ActivationGroups of the component.
		//
		List groups = (List)controlMap.get(comp);
		if(!all_state) {
			// the all group is not editable: the control is not editable either
			this.setControl(comp, all_state);
		} else {
			// The resulting editable state is editable and calculated with all ActivationGroups.
			boolean result = true;
			for(int i = 0; i < groups.size(); i++) {
				ActivationGroup ag = (ActivationGroup)groups.get(i);
				result = result & ag.isEditable();
			}			
			this.setControl(comp, result);
		}
	}
	
	private void setControl(JComponent comp, boolean state) {		
		// Checked before JTextComponent because a JPasswordField is also a text component but must
		// be enabled or disabled instead.
		if(comp instanceof JPasswordField) {
			// a JPasswordField is enabled/disabled instead of set editable
			comp.setEnabled(state);
		} else if(comp instanceof JTextComponent) {
			JTextComponent textComp = (JTextComponent)comp;
			textComp.setEditable(state);
		} else if(comp instanceof PolyTable) {
			PolyTable polyTable = (PolyTable)comp;
			polyTable.setEditable(state);
		} else if(editableMap.containsKey(comp)) {
			Method setEditable = (Method)editableMap.get(comp);
			try {
				// the reflective call needs a Boolean object
				setEditable.invoke(comp, state ? Boolean.TRUE : Boolean.FALSE);
			} catch(InvocationTargetException ite) {
				throw new InternalErrorException(ite);
			} catch(IllegalAccessException iae) {
				throw new InternalErrorException(iae);
			}
		} else {
			// Components with no known way to become editable are enabled or disabled.
			comp.setEnabled(state);
		}
	}
}
