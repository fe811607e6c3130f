/*
 * Reports that a named resource was not found in a namespace for the given swcvs and support
 * package. The swcv list is flattened into a comma-separated string for both the message and
 * getSwcvs. The optional root exception is not passed on as the cause, so hasRootCause is false.
 * Instead, each printStackTrace overload prints root's trace in place of this one when root is
 * set.
 */
package com.sap.aii.ib.core.mapping.execution;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.List;

public final class ResourceNotFoundException extends MappingRuntimeException{

    private static final long serialVersionUID =7466835734L;

    private final String swcvs;

    private final String namespace;

    private final int supportPackage;

    private final String resourceName;

    private Exception root;
    
    public ResourceNotFoundException(List swcvs, int supportPackage, String namespace, String resourceName,Exception root){
        // getListString runs twice on the list: once here, because super must come first, and once
        // for the field. For example, [A, B] yields "A, B" both times.
        super(RuntimeMessage.resourceNotFound(resourceName,namespace,getListString(swcvs),supportPackage));
        this.swcvs = getListString(swcvs);
        this.supportPackage = supportPackage;
        this.resourceName = resourceName;
        this.namespace = namespace;
        this.root = root;
    }
    
    /**
     * When root is set, only root's trace is printed and this exception's own frames are not.
     */
    public void printStackTrace(){
        if (root==null)
            super.printStackTrace();        
	else
            root.printStackTrace();        
    }

    public void printStackTrace(PrintStream s){
        if (root==null)
            super.printStackTrace(s);        
        else
            root.printStackTrace(s);        
    }	

    public void printStackTrace(PrintWriter s){
        if (root==null)
            super.printStackTrace(s);        
	else
            root.printStackTrace(s);        
    }	
    
    public String getNamespace() {
        return namespace;
    }

    public String getResourceName() {
        return resourceName;
    }

    public int getSupportPackage() {
        return supportPackage;
    }

    public String getSwcvs() {
        return swcvs;
    }	
}
