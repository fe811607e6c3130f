package com.sap.aii.ib.bom.gen.property;

import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.property.agent.CheckAgent;
import com.sap.aii.ib.bom.gen.property.agent.CheckAgentMandatory;
import com.sap.aii.ib.bom.gen.property.binding.BindingConfEntry;
import com.sap.aii.ib.bom.gen.property.binding.BindingConfiguration;
import com.sap.aii.ib.bom.gen.property.constraint.ConstraintAgent;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.AssertUtil;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.NavigationTarget;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

/**
 * Provides services related to property sets: generate binding properties
 * related to a container, verify property to binding conformance etc.
 * 
 */
public class PropertyFactory {
	
	/**
	 * Represents the empty navigation target.
	 */
	public static final NavigationTarget EMPTY_NAV_TARGET = new EmptyNavigationTarget();

	/** Msg constant for mandatory parameter */
	private static final String MSG_PARAM_MANDATORY = "PARAM_MANDATORY";
	
	/**
	 * Updates the properties in the given property set using the given container 
	 * and the default binding configuration.
	 * @param target the container to adapt the property set to.
	 * @param base the property set to adapt to the container.
	 * @return <code>true</code> if the properties were changed;
	 *         <code>false</code> otherwise.
	 * @throws PropertyException if an exception occurred.
	 */
	public static boolean generateBinding(
		PropertySet base, 
		Container target) throws PropertyException {
		
		return generateBinding(base, target, BindingConfiguration.DEFAULT, EMPTY_NAV_TARGET);
	}
	
	/**
	 * Updates the properties in the given property set using the given container 
	 * and the given binding configuration.
	 * @param target the container to adapt the property set to.
	 * @param base the property set to adapt to the container.
	 * @param configuration configures the binding mechanism 
	 * (map data types to appropriate properties).
	 * @return <code>true</code> if the properties were changed;
	 *         <code>false</code> otherwise.
	 * @throws PropertyException if an exception occurred.
	 */
	public static boolean generateBinding(
		PropertySet base, 
		Container target,
		BindingConfiguration configuration) throws PropertyException {
		
		return generateBinding(base, target, configuration, EMPTY_NAV_TARGET);
	}
	
	/**
	 * Updates the properties in the given property set using the given container 
	 * and the given binding configuration.
	 * @param target the container to adapt the property set to.
	 * @param base the property set to adapt to the container.
	 * @param configuration configures the binding mechanism 
	 * (map data types to appropriate properties).
	 * @param nav the navigation target.
	 * @return <code>true</code> if the properties were changed;
	 *         <code>false</code> otherwise.
	 * @throws PropertyException if an exception occurred.
	 */
	public static boolean generateBinding(
		PropertySet base, 
		Container target,
		BindingConfiguration configuration,
		NavigationTarget nav) throws PropertyException {
		
		return generateBinding(base, target, configuration, nav, false);
		
	}
	
	/**
	 * Updates the properties in the given property set using the given container 
	 * and the given binding configuration.
	 * @param target the container to adapt the property set to.
	 * @param base the property set to adapt to the container.
	 * @param configuration configures the binding mechanism 
	 * (map data types to appropriate properties).
	 * @param nav the navigation target.
	 * @param skipMandatory triggers, whether already existing mandatory properties 
	 * should be considered as not changed.
	 * @return <code>true</code> if the properties were changed;
	 *         <code>false</code> otherwise.
	 * @throws PropertyException if an exception occurred.
	 */
	public static boolean generateBinding(
		PropertySet base, 
		Container target,
		BindingConfiguration configuration,
		NavigationTarget nav,
		boolean skipMandatory) throws PropertyException {
		
		AssertUtil.assertTrue(base != null, "Parameter base must not be null");
		AssertUtil.assertTrue(target != null, "Parameter target must not be null");
				
		boolean isChanged = false;
		Iterator it;
		
		// Existing properties are parked in a temporary set and base is emptied, so that base ends
		// up holding exactly one property per local container element, in container order.
		PropertySet tmpProperties = new PropertySet();
		for (it = base.getIterator(); it.hasNext();) {
			tmpProperties.addProperty((Property)it.next());
		}	
		base.clear();
		
		it = target.getLocalIterator();
		while (it.hasNext()) {
			
			ContainerElement elem = (ContainerElement)it.next();
			BindingConfEntry entry = configuration.getEntry(elem.getTypeDescriptor());
			if (entry == null) {
				
				// Before throwing, the parked properties are put back so base is not left empty
				// when a container element has no configuration entry.
				Iterator itrTemp;
				for (itrTemp = tmpProperties.getIterator(); itrTemp.hasNext();) {
					base.addProperty((Property)itrTemp.next());
				}
				
				throw new PropertyException(
					"No binding configuration entry found for container category " +
					elem.getTypeDescriptor());
			}
			
			// get or create property equal to the current container parameter
			Property prop = tmpProperties.getProperty(elem.getName());
			if (prop == null) {
				prop = initBindingProperty(elem, entry);
				isChanged = true;
			}
			
			// update property with attributes of the container parameter
			if (updateBindingProperty(elem, entry, prop)) {
				isChanged = true;
			}
										
			// update constraint agents			
			Enumeration enumval = entry.getConstraintAgents(elem);
			// Constraints and check agents are replaced only when the entry supplies at least one;
			// an empty enumeration leaves the existing ones untouched.
			if (enumval.hasMoreElements()) {
				PropertyValueFilter filter = getValueFilter(prop);
				// The previous constraint map is read before clearing so each incoming agent can
				// be compared by id; an agent whose id was already present does not count as a
				// change.
				Map constraints = filter.getConstraintAgents();
				filter.clearConstraints();
				while (enumval.hasMoreElements()) {
					ConstraintAgent constraint = (ConstraintAgent)enumval.nextElement();
					if (constraint == null) {
						continue;
					}
					addConstraintAgent(prop, constraint);
					if (!constraints.containsKey(constraint.getAgentId())) {
						isChanged = true;
					}
				}
			}
			
			// update check agents			
			enumval = entry.getCheckAgents();
			if (enumval.hasMoreElements()) {	
				// Same pattern as the constraints: the old agent map is kept only to detect agent
				// ids that are new.
				Map agents = prop.getCheckAgents();
				prop.clearCheckAgents();
				while (enumval.hasMoreElements()) {
					CheckAgent agent = (CheckAgent)enumval.nextElement();
					if (agent == null) {
						continue;
					}
					addCheckAgent(prop, agent);
					if (!agents.containsKey(agent.getAgentId())) {
						isChanged = true;
					}
				}	
			}
			
			// plug in/out mandatory agent as required
			boolean wasMandatory = prop.isMandatory();
			boolean mandatory = elem.getDirection().isMandatory();

			// With skipMandatory, the container direction is ignored: a property already mandatory
			// just regains a missing CheckMandatory agent, and this never marks the set as
			// changed.
			if (skipMandatory) {
				// consider already defined mandatory properties to be unchanged
				if (wasMandatory) {
					if (!prop.hasCheckAgent("CheckMandatory")) {
						addCheckAgentMandatory(prop, nav);
					}
				}
			} else {
				// make equality check
				if ((mandatory && !wasMandatory) 
					|| (mandatory && !prop.hasCheckAgent("CheckMandatory"))) {
					
					addCheckAgentMandatory(prop, nav);
				} else if (!mandatory && wasMandatory) {
					removeCheckAgentMandatory(prop);
				}					
				// Only a flip of the mandatory flag counts as a change; re-adding a lost agent
				// alone does not.
				if (wasMandatory != mandatory) {	
					isChanged = true;
				}
			}
			
			base.addProperty(prop);			
		}
		
		// Cleanup deprecated properties
		for (it = tmpProperties.getIterator(); it.hasNext();) {
			Property prop = (Property)it.next();
			if (base.getProperty(prop.getName()) == null) {
				prop.cleanup();
				isChanged = true;
			}
		}
		
		// Called once, after all properties are added and stale ones removed.
		base.init();
		return isChanged;
	}

	/**
	 * Verifies whether the given set of properties is compatible
	 * to the binding information in the container.
	 * @param target the target container.
	 * @param base the property set to adapt to the container.
	 * @param configuration configures the binding mechanism 
	 * (map data types to appropriate properties).
	 * @param result receives the results of the verification. 
	 * May be <code>null</code>.
	 * @param nav the navigation target used to verify the mandatory properties.
	 * @return <code>true</code> if the verification did not reveal any errors.
	 * @throws PropertyException if an exception occurred.
	 */
	public static boolean verifyBinding(
		PropertySet base, 
		Container target,
		BindingConfiguration configuration,
		ICheckResult result,
		NavigationTarget nav) throws PropertyException {
		
		AssertUtil.assertTrue(base != null, "Parameter base must not be null");
		AssertUtil.assertTrue(target != null, "Parameter target must not be null");

		// Builds the expected property set from the container into an empty set, so base itself is
		// never modified during verification.
		PropertySet blueprint = new PropertySet();
		generateBinding(blueprint, target, configuration);
		
		return base.complies(blueprint, result, nav);
	}
	
	private static void addCheckAgent(Property prop, CheckAgent checkAgent) {		
		// Every agent added through this factory is forced to ERROR severity, whatever the agent
		// was created with.
		checkAgent.setSeverity(Level.ERROR);
		prop.addCheckAgent(checkAgent);
	}
	
	private static void removeCheckAgentMandatory(Property prop) {
		prop.setMandatory(false);
		prop.removeCheckAgent("CheckMandatory");
	}
	
	private static void addCheckAgentMandatory(Property prop, NavigationTarget target) {
		prop.setMandatory(true);		
		CheckAgent checkAgent = new CheckAgentMandatory(target);
		checkAgent.setMessageRessource(
			new MsgResource(
				"com.sap.aii.ib.bom.gen.property.rb_propcheck.", 
				MSG_PARAM_MANDATORY,
				prop.getName()));
		addCheckAgent(prop, checkAgent);
	}
	
	private static void addConstraintAgent(Property prop, ConstraintAgent constraintAgent) {
		constraintAgent.setSeverity(Level.ERROR);
		// Assumes prop already has a value filter; generateBinding guarantees this by calling
		// getValueFilter first.
		prop.getValueFilter().setConstraint(constraintAgent); 
	}
	
	private static Property initBindingProperty(ContainerElement elem, BindingConfEntry entry) {
		String name = elem.getName();
		String type = entry.getPropertyType();
		Object value = entry.getDefaultValue(elem);
		// A null default from the entry selects the constructor without a value.
		return value != null ?
			new Property(name, value, type) :
			new Property(name, type);
	}
	
	private static PropertyValueFilter getValueFilter(Property prop) {
		PropertyValueFilter filter = prop.getValueFilter();
		if (filter == null) {
			prop.setValueFilter(new PropertyValueFilter());
			filter = prop.getValueFilter();
		}
		return filter;
	}
	
	private static boolean updateBindingProperty(
		ContainerElement elem,
		BindingConfEntry entry,
		Property prop) throws PropertyException {
		
		return entry.update(elem, prop);
	}
	
	/**
	 * The empty navigation target.
	 */
	protected static class EmptyNavigationTarget 
		implements NavigationTarget, Serializable {
			
		private static final long serialVersionUID = 42l;
	}
}
