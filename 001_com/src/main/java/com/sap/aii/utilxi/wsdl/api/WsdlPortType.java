package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a &lt;wsdl:portType&gt; tag.
 */
public class WsdlPortType extends WsdlNodeExtensibleAttribute {

    private static final long serialVersionUID = 42L;

    /**
     * This map is raw but holds WsdlOperation values keyed by operation name. getOperation casts
     * on read.
     */
    private Map              operations = new HashMap();                          

    WsdlPortType(WsdlFactory fact) {
        super("portType",fact);
    } 

    /**
     * Add an operation to the portType
     * @param operation an operation of this portType
     * @return inserted WsdlOperation
     */
    public WsdlOperation putOperation(WsdlOperation operation) {
        // putNode returns the node that was inserted. What happens to an operation with the same
        // name depends on putNode.
        return (WsdlOperation)putNode(operations, operation);
    }
    
    /**
     * Add an operation to the portType
     * @param wsdl
     * @param element
     * @param operation an operation of this portType
     */
    void putOperation(Wsdl wsdl, XElement element, WsdlOperation operation) {
        putNode(wsdl,element, operations, operation);
    }

    /**
     * Returns all Operations of the portType
     * @return a immutable Map with all operations of this portType 
     * The Map is based on operation names
     */
    public Map getOperations() {
        // This is a live read-only view. It is not a snapshot.
        return Collections.unmodifiableMap(operations);
    }

    /**
     * Returns the operation for the handed operation name
     * @param name operation name
     * @return the operation or null, if the operation does
     *         not belong to the portType
     */
    public WsdlOperation getOperation(String name) {
        return (WsdlOperation)operations.get(name);
    }


    @Override
    void cloneAddAttributes(List oldList) {
        // The map is swapped for one holding the cloned operations, so the clone shares no nodes
        // with the original.
        operations = getClonedMap(oldList,operations);
    }
}
