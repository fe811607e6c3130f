/*
 * Node that writes its value as an attribute of the element currently open in the output handler
 * and writes no tags of its own.
 */
package com.sap.aii.mappingtool.tf3.rt;

import com.sap.aii.mappingtool.tf3.IOutputHandler;

public class AttributeStructureNode extends AStructureNode {

	AttributeStructureNode(String name, IResIterator iter, int min, int max){
		super(name, iter, min, max);
	}
	
    public void putValue(IOutputHandler handler, String value) {
        handler.addAttribute(qname, value);
    }

    public void startNode(IOutputHandler handler){
    }
    
    public void endNode(IOutputHandler handler){
    }
}
