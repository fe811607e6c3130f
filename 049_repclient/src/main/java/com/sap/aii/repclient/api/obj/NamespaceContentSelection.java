package com.sap.aii.repclient.api.obj;

import com.sap.aii.repclient.api.query.AttributeCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class provides the means for selecting objects with a namespace.
 * 
 */
public class NamespaceContentSelection {
	
	private List<String> namespaces = new ArrayList<String>();

    private List<String> selectedTypes = new ArrayList<String>();  //list of strings
    private AttributeCondition condition;
    /**
     * Package-visible and never set in this class; it defaults to a full lookup rather than an
     * existence check.
     */
    boolean existenceCheckOnly = false;
    
	/**
	 * Create an empty NamespaceContentSelection instance without any selection parameters.
	 * 
	 */
    public NamespaceContentSelection() {
    }
    
    /**
     * Add a selected type of object to the NamespaceContentSelection.
     * 
     * @param selectedTypes types of the objects; e.g., "ifmint" for interface objects.
     */
    public void addSelectedTypes(String[] selectedTypes) {
        // Types build up across calls; a null array throws.
        this.selectedTypes.addAll(Arrays.asList(selectedTypes));
    }
    
	/**
     * Add one or more string patterns for the package names of the objects to be found.
     * 
	 * @param namespaces Pattern compatible with SQL
	 */
    public void addNamespaces(String[] namespaces) {
        // The patterns are passed on in SQL-like form; a null array throws.
        this.namespaces.addAll(Arrays.asList(namespaces));
    }
    
    /**
     * Define a condition for the selection.
     * 
     * @param condition A condition on one or several object attributes that must be fulfilled.
     * See examples for how to define these AttributeCondition objects.
     */
    public void setAttributeCondition(AttributeCondition condition) {
        this.condition = condition;    
    }        
    
    String[] getSelectedTypes() {
        // Unlike FolderContentSelection, no type is added here; the list is returned as the caller
        // built it.
        return  this.selectedTypes.toArray(new String[this.selectedTypes.size()]);
    }
    
    String[] getSelectedNs(){
        return  this.namespaces.toArray(new String[this.namespaces.size()]);
    }
    
    AttributeCondition getAttributeCondition() {
        return condition;
    }

}
