package com.sap.aii.ib.core.xsd.table;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class XsTTypeReferenceNamespaceHelper {
	private XsTTypeReferenceNamespaceHelper() {
		super();
	}
	/**
	 * Walks the editable part of the tree defined by parameter node and moves every type reference pointing to
	 * oldNamespace to the data type of the same name in newNamespace.
	 * @return the number of replaced references
	 */
    public static int replaceReferredTypeNamespace(XsTNode node, String oldNamespace, String newNamespace) {
    	
    	// 1. if  node is not editable then skip it
    	if (!  node.isStructureEditable()) {
    		// A non-editable node stops the walk, so its children are not visited either, even if
    		// they are editable.
    		return 0;
    	}
    	
        int ret = 0;
    	// 2. if node has a TYPE reference in the old namespace then replace it by one in the new namespace
    	final XsTCellDescriptor TYPE = XsTCellDescriptorProvider.getTypeCellDescriptor();
        final XsTCell typeCell = node.getCell(TYPE);
        if (typeCell != null) {
        	final XiReference reference = typeCell.getXiReference();
        	if (reference != null) {
        		final XiKey key          = reference.getKey();
        		String      keyNamespace = key.getNamespace();
        		// oldNamespace must be non-null; a null key namespace never matches.
        		if (oldNamespace.equals(keyNamespace)) {
        			// The new reference is always a data type name key, whatever type the old key
        			// had.
        			typeCell.setReference(XiKey.getNameInstance(XiTypeId.DATA_TYPE, key.getName(), newNamespace));
        			// Each changed cell is flushed at once; the count returned is the number of
        			// flushed cells, e.g. 2 changed children give 2.
        			typeCell.flush();
        			ret++;
        		}
        	}
        }
    	
        // 3. treat the node's children and give back the result
    	for (final Iterator subnodes = node.getChildren().iterator(); subnodes.hasNext(); ) {
    		final XsTNode subnode = (XsTNode)subnodes.next();
    		ret = ret + replaceReferredTypeNamespace(subnode, oldNamespace, newNamespace);
    	}
		return ret;
    }
    
    /**
     * Returns all the namespaces of all types referenced from the editable part of the tree defined by parameter node
     */
    public static Set getReferredNamespaces(XsTNode node) {
    	
    	// A set, so each namespace is listed once however many types use it.
    	final Set ret = new HashSet();
    	addReferredNamespaces(node, ret);
    	return ret;
    } 
    
    private static void addReferredNamespaces(XsTNode node, Set namespaces) {
    	
    	// 1. if  node is not editable then skip it
    	if (!  node.isStructureEditable()) {
    		return;
    	}
    	
    	// 2. if node has TYPE reference then add it's namespace to the result set
    	final XsTCellDescriptor TYPE = XsTCellDescriptorProvider.getTypeCellDescriptor();
        final XsTCell typeCell = node.getCell(TYPE);
        if (typeCell != null) {
        	final XiReference reference = typeCell.getXiReference();
        	if (reference != null) {
        		// A null namespace can be added.
        		namespaces.add(reference.getKey().getNamespace());
        	}
        }
    	
        // 3. treat the node's children
    	for (final Iterator subnodes = node.getChildren().iterator(); subnodes.hasNext(); ) {
    		final XsTNode subnode = (XsTNode)subnodes.next();
    		addReferredNamespaces(subnode, namespaces);
    	}
    } 
}
