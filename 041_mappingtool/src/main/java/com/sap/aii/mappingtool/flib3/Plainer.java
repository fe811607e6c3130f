/*
 * Presents all contexts of the argument queue as one context. The first gotoNextContext enters the
 * argument and skips empty contexts, gotoNextValue steps over the argument's context boundaries,
 * and any later gotoNextContext runs the argument to its last one. getValue caches the current
 * argument value until the next value move.
 */
package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mappingtool.tf3.rt.AResIterator;

/**
* Queue iterator that treats the contexts of its argument as one context. 
*/
public class Plainer extends AResIterator { 
  
  private boolean first = true;
  private String lastValue = "_sUpPresSeD_";
  private boolean valueCached = false;
    
  public Plainer(){
  	super(1);
  }
  
  
  public String getValue(){
    if(!valueCached){
      lastValue = args[0].getValue();
      valueCached = true;
    }
    return lastValue;
  }
  
  
  /**
   * Before the first gotoNextContext this reports a change; afterwards a change shows only at the
   * argument's end, which hides its inner boundaries.
   */
  public boolean isContextChanged(){
    if(first){
      return true;
    }
    else{
      return this.isLastOne();
    }
  }
  
  
  public boolean isLastOne(){
    return args[0].isLastOne();
  }
  
  
  public void gotoNextContext(){
    this.lastValue = "_sUpPresSeD_"; 
    if(first){
      this.first = false;
      if(args[0].isLastOne()){
        args[0].gotoNextContext();
      }
      else{
        gotoNextNonEmptyContext();
      }
    }
    else{
      while(!args[0].isLastOne()){
        args[0].gotoNextContext();
      }
    }
    this.valueCached = false;
  }
  
  
  public void gotoNextValue(){
    args[0].gotoNextValue();
    gotoNextNonEmptyContext();
		// At the end the cache is kept, so getValue goes on returning the last value read.
		if(!this.isContextChanged()){
			valueCached = false;
		}
  }
    
  
  private void gotoNextNonEmptyContext(){
    while(args[0].isContextChanged() && !args[0].isLastOne()){
      args[0].gotoNextContext();
    }
  }
  
}
