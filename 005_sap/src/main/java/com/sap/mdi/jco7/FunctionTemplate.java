/*
 * Wraps a JCo function template. getFunction asks the template for a function object and wraps it
 * as a Function, or returns null when the template gives none.
 */
package com.sap.mdi.jco7;

import com.sap.conn.jco.JCoFunctionTemplate;
import com.sap.mdi.jco.JcoFunction;
import com.sap.mdi.jco.JcoFunctionTemplate;

public class FunctionTemplate implements JcoFunctionTemplate {
    
    JCoFunctionTemplate template = null;
    
    public static FunctionTemplate make(JCoFunctionTemplate functionTemplate) {
        if (functionTemplate == null) {
            return null;
        }
        return new FunctionTemplate(functionTemplate);
    }
    
    private FunctionTemplate(JCoFunctionTemplate functionTemplate) {
        this.template = functionTemplate;
    }
    
    public JcoFunction getFunction() {
        return Function.make(template.getFunction());
    }
}
