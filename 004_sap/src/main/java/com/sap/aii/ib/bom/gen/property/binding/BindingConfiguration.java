package com.sap.aii.ib.bom.gen.property.binding;

import com.sap.aii.ib.bom.gen.container.ContainerConstants;
import com.sap.aii.ib.bom.gen.property.PropertyFactory;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * This class represents a binding configuration. It can be
 * bundle together all binding related information e.g. the
 * default values for all properties, attached check-agents
 * or any other bundling information. 
 */
	
public class BindingConfiguration {
    /**
     * Built in the static block below, one expression binding per type descriptor category.
     */
    public static final BindingConfiguration DEFAULT = new BindingConfiguration();
    static {
    	for (Iterator it = ContainerConstants.typeDescrSet.iterator(); it.hasNext();) {
    		// Uses an empty navigation target; the constructor rejects only null.
    		DEFAULT.register(new BindingConfExpression(
    			((ContainerConstants.TypeCategory) it.next()).getId(),
    			PropertyFactory.EMPTY_NAV_TARGET));
        }
    }
	

	/**
	 * Hashtable rejects null keys, so an entry with a null container category throws on register.
	 */
	private Map entries = new Hashtable();
	
	/**
	 Registers a binding configuration entry. That has to have a distinct id.
	*/
	public void register(BindingConfEntry entry) {
		// A later entry with the same category replaces the earlier one.
		entries.put(entry.getContainerCategory(), entry);
	}

	/** 
	 Returns the binding configuration entry for the given
	 container category; may return null, if no BindingConfEntry has been registered.
	 @param containerCategory container category, for which the BindingConfEntry is looked up.
	 @return BindingConfEntry for this container category.
	*/
	public BindingConfEntry getEntry(String containerCategory) {
		return (BindingConfEntry) entries.get(containerCategory);
	}


}
