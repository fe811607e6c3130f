package com.sap.aii.ib.bom.gen.property.binding;

import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.agent.CheckAgent;
import com.sap.aii.ib.bom.gen.property.constraint.ConstraintAgent;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Vector;

/**
 * This class represents a binding configuration entry. The
 * binding bundles a set of default settings, e.g. default value.
 */
public class BindingConfEntry {
	/**
	 * Key under which BindingConfiguration stores this entry.
	 */
	private String propertyType;            
	private String containerCategory;
	/**
	 * The same agent instances are shared by every property bound to this entry.
	 */
	private CheckAgent singletonCheckAgents[];
	/**
	 * Classes, not instances; each is turned into an agent per container element by reflection.
	 */
	private Class constraintAgents[];
	/**
	 * Instantiated through its no-argument constructor on every getDefaultValue call.
	 */
	private Class defaultValue;
	
	public BindingConfEntry(
		String containerCategory,
		String propertyType)
	{
		this(containerCategory, propertyType, null, null, null);
	}

	public BindingConfEntry(
		String containerCategory,
		String propertyType,
		CheckAgent singletonCheckAgents[])
	{
		this(containerCategory, propertyType, singletonCheckAgents, null, null);
	}

	public BindingConfEntry(
		String containerCategory,
		String propertyType,
		CheckAgent singletonCheckAgents[],
		Class constraintAgents[],
		Class defaultValue)
	{
		this.propertyType = propertyType;
		this.containerCategory = containerCategory;
		this.singletonCheckAgents = singletonCheckAgents;
		this.constraintAgents = constraintAgents;
		this.defaultValue = defaultValue;
	}

	public String getPropertyType() { return propertyType; }
	public String getContainerCategory() { return containerCategory; }
	
	/** 
	* Currently there are no root container element properties
	* which have to be updated after successful container
	* loading. Therefore return false.
	*/
	public boolean update(ContainerElement elem, Property prop) { return false; }

	/** 
	* Returns the enumeration of all Check-Agents attached to this binding conf entry.
	*/
	public Enumeration getCheckAgents() {
		Enumeration enumval;
		if (singletonCheckAgents != null) {
			// Copies into a new Vector, so callers enumerating cannot alter the stored array.
			enumval = new Vector(Arrays.asList(singletonCheckAgents)).elements();
		} else {
			enumval = new Vector().elements();
		}
		return enumval;
	}

	/** 
	* Returns the enumeration of all ProperyConstraint-Agents attached to this binding conf entry.
	*/
	public Enumeration getConstraintAgents(ContainerElement elem) {
		Enumeration enumval;
		
		if (constraintAgents != null) {
			// A HashSet drops agents that compare equal, and enumeration order is not the array
			// order.
			Collection set = new HashSet();
			for (int i = 0; i < constraintAgents.length; i++) {
				ConstraintAgent ca = getConstraintAgent(constraintAgents[i], elem);
				if (ca != null) {
					set.add(ca);
				}
			}
			enumval = new Vector(set).elements();
		} else {
			enumval = new Vector().elements();
		}
		return enumval;
	}

	/** 
	* Returns the default value for the property associated with this binding conf entry.
	* May return null, if the associated property has not default value.
	*/
	public Object getDefaultValue(ContainerElement elem) {
		if (defaultValue == null) {
			return null;
		} else {
			Object o;
			try {
				// Any construction failure yields null, the same as having no default.
				o = defaultValue.newInstance(); 	
			} catch (Exception e) {
				o = null;
			}
			return o;
		}
	}
	
	/**
	 * Calls the static method createFromContainerElement declared on the class itself, not an
	 * inherited one; any failure, including a thrown exception, gives null.
	 */
	private static ConstraintAgent getConstraintAgent(Class constraintAgentClass, ContainerElement elem) {
		Method m;
		ConstraintAgent ca;
		try {
			m = constraintAgentClass.getDeclaredMethod(
				"createFromContainerElement", 
				ConstraintAgent.BINDING_CONTRACT_METHOD_PARAMS);
			ca = (ConstraintAgent) m.invoke(null, elem);
		} catch (Exception e) {
			// The constraint agent class does not implement the binding contract method 
			// createFromContainerElement
			ca = null; 
		}
		return ca;

	}
}
