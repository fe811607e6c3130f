/*
 * Wraps one input iterator and merges its contexts into a single run of values, because
 * gotoNextValue steps over the input's context boundaries. A context change is reported before the
 * first gotoNextContext and afterwards only while the input is on its last one. getValue caches
 * each value until a move clears valueCached. The retainSUPPRESS and retainSuppressAiiProp
 * parameters turn a null value into the suppress marker.
 */
package com.sap.aii.mappingtool.flib7;

import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mappingtool.tf7.rt.AResIterator;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;

public class Plainer extends AResIterator {

    private boolean first = true;
    private String lastValue = null;
    private boolean valueCached = false;
    boolean retainSUPPRESS, retainSuppressAiiProp;
    
    public Plainer(GlobalContainer _global) {
        super(1, _global);
    }


    public Object getValue() throws StreamTransformationException {
        if(!valueCached) {
            lastValue = (String) args[0].getValue();
            valueCached=true;
        }
        retainSUPPRESS = (boolean)global.getParameter("retainSUPPRESS");
        retainSuppressAiiProp = (boolean)global.getParameter("retainSuppressAiiProp");
        // The suppress parameters replace a missing value on every call, even a cached one.
        if(lastValue == null && (retainSUPPRESS ||
             retainSuppressAiiProp)) {
            lastValue = "_sUpPresSeD_";
        }               
        return lastValue;
    }


    /**
     * The first call skips leading values that are null or the text "null". It then either leaves
     * the input's final context or moves past empty contexts. Later calls run the input to its
     * last context.
     */
    public void gotoNextContext() throws StreamTransformationException {
        lastValue = "_sUpPresSeD_"; 
        if(first) {
            first=false;
            //search the first child ctx, which isn't empty   
            while(!(args[0].isContextChanged()) && 
                    ((args[0].getValue()==null) || 
                        (args[0].getValue().toString().equals("null")))) {
                args[0].gotoNextValue() ;                    
            } 
            if(args[0].isLastOne()) {                    
                args[0].gotoNextContext() ;                    
            } else {                   
                gotoNextNonEmptyContext();
            }
        } else {
            while(!args[0].isLastOne()) {
                args[0].gotoNextContext();                 
            }
        }
        valueCached=false;
    }


    public void gotoNextValue() throws StreamTransformationException {
        args[0].gotoNextValue();     
        gotoNextNonEmptyContext();        
        // At a reported context change the cache is kept, so getValue keeps returning the previous
        // value.
        if(!isContextChanged()) valueCached=false; 
        
    }


    public boolean isContextChanged() throws StreamTransformationException {
        if(first)
            return true;
        return isLastOne();
    }


    public boolean isLastOne() throws StreamTransformationException {
        return args[0].isLastOne();
    }

    /**
     * Steps over consecutive context changes and stops on the input's last one, so the loop ends.
     */
    private void gotoNextNonEmptyContext() throws StreamTransformationException{
        while(args[0].isContextChanged() && (!args[0].isLastOne())){
            args[0].gotoNextContext();          
        }
    }     
}
