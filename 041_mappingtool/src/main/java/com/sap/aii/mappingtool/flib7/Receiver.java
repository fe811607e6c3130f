/*
 * Iterator with a single value, the ReceiverSystem entry of the input header, fetched lazily;
 * every position is both a context change and the last one.
 */
package com.sap.aii.mappingtool.flib7;

import com.sap.aii.mappingtool.tf7.rt.AResIterator;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;

public class Receiver extends AResIterator {
    
    private String value;
    
    public Receiver(GlobalContainer _global) {
        super(_global);
    }

    public Object getValue() {
        // A null result is not cached, so later calls repeat the lookup.
        if(value==null)
            value=(String)global.getInputHeader().get("ReceiverSystem");
        return value;
    }

    public boolean isContextChanged(){
        return true;
    }

    public void gotoNextContext() {
     //nothing to do here
    }

    public void gotoNextValue() {
        //nothing to do here        
    }

    public boolean isLastOne() {        
        return true;
    }

}
