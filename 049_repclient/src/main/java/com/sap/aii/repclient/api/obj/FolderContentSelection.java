package com.sap.aii.repclient.api.obj;

import com.sap.aii.repclient.api.query.AttributeCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Selection parameters for getting all files within a folder.
 */
public class FolderContentSelection {
    /**
     * Types build up across calls, and duplicates are kept.
     */
    private List<String> selectedTypes = new ArrayList<String>(); //list of strings
    private AttributeCondition condition;    
    
    /**
     * Return an empty FolderContentSelection instance.
     */
    public FolderContentSelection() {
    }
    
    /**
     * Add object types to the FolderContentSelection.
     * @param selTypes types of the objects; e.g., "ifmint" for interface objects.
     */
    public void addSelectedTypes(String[] selTypes) {
    	List<String> lselTypes = 
    		Arrays.asList(selTypes);
        // A null array makes Arrays.asList throw.
        selectedTypes.addAll(lselTypes); 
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
    
    AttributeCondition getAttributeCondition() {
        return condition;
    }    
    
    String[] getSelectedTypes() {
        // The folder type is appended to the stored list, so this call changes the selection; it
        // is added at most once.
        if (! selectedTypes.contains(Folder.getType()) ) {
            selectedTypes.add(Folder.getType());
        }
        return  selectedTypes.toArray(new String[selectedTypes.size()]);
    }
    
}
