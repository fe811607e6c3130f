/*
 * Describes one dynamic attribute: which attribute it fills, either a fixed VariableName or a
 * custom name, and where its value comes from, chosen by ValueSource. Each source has its own
 * String field. The @Condition entries on the fields tie each field to the chosen variable and
 * source, so only the field matching the source is meant to carry a value. getVariableName
 * resolves the attribute name and getExpression returns the field that source_ selects, so callers
 * read the source and its expression together.
 */
package com.sap.aii.adapter.rest.ejb.sender.attributes;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;

public class VariableAttribute extends ComplexAttributeImpl {
    
    public static enum VariableName {
        @Label(text = "--- Unused ---")
        UNUSED,
        
        @Label(text = "REST Operation (operation)")
        operation,
        @Label(text = "REST Resource (resource)")
        resource,
        @Label(text = "REST Service (service)")
        service,
        @Label(text = "REST ID (id)")
        id,
        
        @Label(text = "REST Resource 2 (resource2)")
        resource2,
        @Label(text = "REST ID 2 (id2)")
        id2,
        
        @Label(text = "--- Custom Attribute ---")
        CUSTOM
    };
    
    public static enum ValueSource {
        @Label(text = "Manual Value")
        Manual,
        
        @Label(text = "URL Pattern Element")
        URL,
        @Label(text = "GET Variable")
        GET,
        @Label(text = "HTTP Header Variable")
        Header,
        @Label(text = "HTTP Operation")
        HTTP,
        @Label(text = "XML Content Element")
        XPath,
        @Label(text = "JSON Content Element")
        JPath
    }
    
    // Images of parameters of the adapter key
    @Parameter(name = "variable", deflt = "UNUSED", label = "Dynamic Attribute")
    private VariableName variable_ = VariableName.UNUSED;
    
    /**
     * This field applies only when the variable is CUSTOM, and it is required then;
     * getVariableName returns it in that case.
     */
    @Parameter(name = "customVariable", deflt = "", label = "Custom Attribute Name", required = true,
            conditions = {
                @Condition(attribute = "variable", value = "CUSTOM"), @Condition(attribute = "variable", not = "UNUSED")
            }
    )
    private String customVariable_;
    
    /* source data */
    @Parameter(name = "source", deflt = "URL", label = "Value Source",
            conditions = {
                @Condition(attribute = "variable", not = "UNUSED")
            }
    )
    private ValueSource source_;
    
    /**
     * Unlike the other expression fields, this one has no required flag.
     */
    @Parameter(name = "manual", label = "Static Value",
            conditions = {
                @Condition(attribute = "source", value = "Manual"), @Condition(attribute = "variable", not = "UNUSED")
            }
    )
    private String manual_;
    
    @Parameter(name = "url", label = "Pattern Element", required = true,
            conditions = {
                @Condition(attribute = "source", value = "URL"), @Condition(attribute = "variable", not = "UNUSED")
            }
    )
    private String element_;
    
    @Parameter(name = "get", label = "GET Variable Name", required = true,
            conditions = {
                @Condition(attribute = "source", value = "GET"), @Condition(attribute = "variable", not = "UNUSED")
            }
    )
    private String getVariable_;
    
    @Parameter(name = "header", label = "HTTP Header Element", required = true,
            conditions = {
                @Condition(attribute = "source", value = "Header"), @Condition(attribute = "variable", not = "UNUSED")
            }
    )
    private String header_;
    
    @Parameter(name = "xpath", label = "XPath Expression", required = true,
            conditions = {
                @Condition(attribute = "source", value = "XPath"), @Condition(attribute = "variable", not = "UNUSED")
            }
    )
    private String xpath_;
    
    @Parameter(name = "jpath", label = "JSON Element", required = true,
            conditions = {
                @Condition(attribute = "source", value = "JPath"), @Condition(attribute = "variable", not = "UNUSED")
            }
    )
    private String jpath_;
    
    /*  Some more attributes */
    @Parameter(name = "optional", label = "Optional",
            conditions = {
                @Condition(attribute = "variable", not = "UNUSED"), @Condition(attribute = "source", not = "HTTP"), @Condition(attribute = "source", not = "Manual")
            }
    )
    private boolean optional_ = false;
    
    private String defaultSource_ = null;
    private String customName_ = null;
    
    /**
     * Passes an empty id to the base class.
     */
    public VariableAttribute() {
        super("");
    }
    
    //default and simple constructor
    public VariableAttribute(String id) {
        super(id);
    }

    //getters
    public VariableName getVariable() {
        return variable_;
    }
    
    //return <operation> or the custom name
    public String getVariableName() {
        // For CUSTOM the user-given name is returned, e.g. customVariable_ "myAttr" gives
        // "myAttr"; otherwise the constant name is returned, e.g. id gives "id".
        if (getVariable().equals(VariableName.CUSTOM))
            return getCustomVariable();
        
        return getVariable().name();
    }
    
    public String getCustomVariable() {
        return customVariable_;
    }
    
    //special setter for custom name
    public VariableAttribute customName(String name) {
        // Returns this so the call can be chained onto construction.
        customName_ = name;
        
        return this;
    }
    
    public ValueSource getSource() {
        return source_;
    }
    
    //special function to return the correct expression value depending on the source
    public String getExpression() {
        // source_ has no initializer, so it must be set before this call; switching on a null enum
        // throws NullPointerException.
        switch (source_) {
            case HTTP:
                // The HTTP source has no expression field, so an empty string is returned.
                return "";
                
            case GET:
                return getVariable_;
                
            case JPath:
                return jpath_;
                
            case XPath:
                return xpath_;
                
            case Header:
                return header_;
                
            case Manual:
                return manual_;
                
            case URL:
                return element_;
            default:
            //this will never happen 
        }
        
        // Reached only for a constant without a case; every current constant returns above.
        return "";
    }
    
    public boolean isOptional() {
        return optional_;
    }

    @Override
    protected String getGroupName() {
        return "XI Dynamic Attribute";
    }
}
