package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Represents a &lt;wsdl:operation&gt; tag.
 */
public class WsdlOperation extends WsdlNodeExtensible implements WsdlNodeNameable {

    private static final long serialVersionUID = 42L;

    private String name;
    private WsdlParameter     input;   
    private WsdlParameter     output;  

    private Map<String,WsdlParameter> faults       = new HashMap<String, WsdlParameter>();

    private String[]          parameterOrder = null;

    private boolean inbound = true;
   
    private WsdlOperationPolicy policy;

    /**
     * Package private!!!
     * @param fact
     */
    WsdlOperation(WsdlFactory fact) {
        super(WsdlTags.T_OPERATION,fact);
    }

    /**
     * Sets operation name
     * 
     * @param name
     *            Operation name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets operation name
     * 
     * @return Operation name
     */
    public String getName() {
        return name;
    }
    
    /**
     * Chooses what is input and what is output message.
     * @param isInbound outbound (request) is input(default), request (inbound) is output
     */
    public void setInbound(boolean isInbound) {
    	// Returning early when the flag is unchanged matters, because the reordering below assumes
    	// the flag really flipped.
    	if(inbound == isInbound) {
    		return;
    	}
    	inbound = isInbound; 
    	 
        // if at least one is null, elements cannot get lost, so no need for corrections!
        if( input == null || output == null ) {
            return;
        }
    	// The loop edits the live list that the node renders from, so the order of input and
    	// output in the output follows this list.
    	List<Object> subs = getSubElements();
        // move input and output
        Object toStart;
        Object toEnd;
        if( inbound ) {
            toStart   = input;
            toEnd     = output;
        } else {
            toStart   = output;
            toEnd     = input;
        }
        // The length is read once. After an insert the real size is one larger, but the loop stops
        // at the removal before that matters.
        int length = subs.size();
        boolean moved = false;
        for(int i = 0; i < length; ++i) {
        	Object inout = subs.get(i); 
            // If a copy of the element to move has already been inserted in front of toEnd,
            // removing the old copy keeps each element in the list exactly once. Otherwise it
            // already comes first and stays where it is.
            if( inout == toStart ) {
                if( moved ) {
                    subs.remove(i);
                }
                return;
            } else if( inout == toEnd ) {
                // Inserting at i shifts toEnd to i+1. The extra increment skips past it so it is
                // not met again.
                subs.add(i,toStart);
                moved = true;
                ++i;
            }
        }
    }
    
    /**
     * Returns whether first part is considered to be the input message
     * @return
     */
    public boolean isInbound() {
    	return inbound;
	}

    /**
     * Sets the input parameter
     * @param input the input parameter
     */
    public void setInput(WsdlParameter input) {
        
        // Once an input is set, it is replaced only when allowsUpdate() permits it. Otherwise the
        // call is silently ignored.
        if (this.input == null || allowsUpdate()) {   
            setInputUncond(input);
        }
    }

    /**
     * Sets the input parameter uncoditionally
     * @param input the input parameter
     */
    private void setInputUncond(WsdlParameter input) {
        
        // removeElement and then addElement leaves the new input at the end of the sub-element
        // list.
        removeElement(this.input);
        addElement(input);
       
        this.input = input;
       
        /* If the input is still the input but we have now a new
            * output, we don't know what was the input argument but
            * we can use our existing output.
        */
        if (inbound && output != null) {
           setOutputUncond(output);
        }
    }
	
	/**
	* Gets the input parameter
	* @return The input parameter
	*/
	public WsdlParameter getInput() {
	    return input;
	}

    /**
     * Sets the output parameter
     * @param output the output parameter
     */
    public void setOutput(WsdlParameter output) {

        // An existing output is replaced only when allowsUpdate() permits it. Otherwise the call
        // does nothing.
        if (this.output == null || allowsUpdate()) {  
            setOutputUncond(output);
        }
    }
    
    /**
     * Sets input parameter before or after output parameter
     * @param input the input parameter
     * @param inputFirst whether input shall be inserted before or after the output
     */
    public void setInput(WsdlParameter input, boolean inputFirst) {
	    if( inputFirst ) {
		    if (this.input == null || allowsUpdate()) {  
                // The input is appended, and then the output is re-appended after it, so input
                // comes first whatever the inbound flag says.
                removeElement(this.input);
                
                addElement(input);
		        this.input = input;
		       
		        if (output != null) {
		           removeElement(output);
		           addElement(output);
		        }
		    }
	    } else {
	        // When inputFirst is false, the order falls back to the inbound-driven order of
	        // setInput(WsdlParameter).
	        setInput(input);
	    }
	}

    /**
     * Sets output parameter before or after input parameter
     * @param output the output parameter
     * @param inputFirst whether input shall be inserted before or after the output
     */
	public void setOutput(WsdlParameter output, boolean inputFirst) {
	    if( inputFirst ) {
            if (this.output == null || allowsUpdate()) {
				// The input is re-appended first, so the new output then lands after it.
				if (input != null) {
	               removeElement(input);
	               addElement(input);
				}
                removeElement(this.output);               
				addElement(output);
			    this.output = output;
			}
		 } else {
		     setOutput(output);
		 }
	 }

    /**
     * Sets the output parameter uncoditionally
     * @param output the output parameter
     */
    private void setOutputUncond(WsdlParameter output) {
       
        removeElement(this.output);
       
        addElement(output);
       
        this.output = output;
       
        /* If the output is still the input but we have now a new
         * input, we don't know what was the input argument but
         * we can use our existing output.
         */
        if (!inbound && input != null) {
	        setInputUncond(input);
	    }
    }

    /**
     * Gets the output parameter
     * @return The output parameter
     */
    public WsdlParameter getOutput() {
        return output;
    }
    
    /**
     * Add a fault to the operation
     * @param fault a fault of this operation
     * @return inserted WsdlParameter
     */
    public WsdlParameter putFault(WsdlParameter fault) {
        // Faults are stored by name. putNode decides how a duplicate name is handled.
        return (WsdlParameter) putNode(faults, fault);
    }

    /**
     *
     * @param wsdl
     * @param element
     * @param fault
     */
    void putFault(Wsdl wsdl, XElement element,WsdlParameter fault) {
        putNode(wsdl,element,faults,fault);
    }

    /**
     * Returns all faults of the operation
     * @return a immutable Map with all faults of the operation 
     * The Map is based on fault names
     */
    public Map getFaults() {
        // This is a read-only view, not a copy. Later putFault calls show through it.
        return Collections.unmodifiableMap(faults);
    }
    
    /**
     * Returns the fault for the handed fault name
     * @param name fault name
     * @return the fault or null, if the fault does
     *         not belong to the operation
     */
    public WsdlParameter getFault(String name) {
        return faults.get(name);
    }

    /**
     * Sets the parameter order attribute of the operation.
     * Parameters are separated by whitespace (0x20). If NULL
     * is passed as parameter, the parameterOrder is set to an empty String array. 
     *
     * @param parameterOrder The parameter order declaration
     */
    public void setParameterOrder(String parameterOrder) {
        // Null gives an empty array, not null. getParameterOrder returns null only while this
        // setter has never been called.
        if (parameterOrder == null) {
            this.parameterOrder = new String[0];
        } else {
            // Only the space character separates tokens, so tabs or newlines stay inside a token.
            // Repeated spaces give no empty tokens, so "a  b" becomes ["a","b"].
            StringTokenizer tokenizer = new StringTokenizer(parameterOrder, " ", false);
            int size = tokenizer.countTokens();
            String token;
            this.parameterOrder = new String[size];
            int i = 0;
            
            for (; tokenizer.hasMoreTokens(); i++) {
                token = tokenizer.nextToken();
                this.parameterOrder[i] = token;
            }
        }
    }
    
    /**
     * Returns the parameterOrder attribute of the operation.
     * If the (optional) parameterOrder attribute is not set, null is returned.
     * Otherwise a string array with the declared parameters is returned.
     * @return parameterOrder attribute.
     */
    public String[] getParameterOrder() {
        return parameterOrder; 
    }

    @Override
    void cloneAddAttributes(List oldList) {
        // After cloning, these fields point at the cloned sub-elements that match the old ones.
        // This keeps them in step with the cloned element list.
        input = (WsdlParameter)getClonedAttribute(oldList,input);
        output = (WsdlParameter)getClonedAttribute(oldList,output);
        faults = getClonedMap(oldList,faults);
        policy = (WsdlOperationPolicy)getClonedAttribute(oldList,policy);
    }

    public WsdlOperationPolicy getPolicy() {
        return policy;
    }

    public void setPolicy(WsdlOperationPolicy operationPolicy)
    {
         // This replaces any earlier policy node, and the new policy is moved to the end of the
         // sub-elements. The policy field is remapped in cloneAddAttributes.
         removeElement(policy);
         addElement(operationPolicy);
         
         policy = operationPolicy;
    }
}
