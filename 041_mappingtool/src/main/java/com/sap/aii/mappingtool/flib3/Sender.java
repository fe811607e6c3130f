/*
 * Constant iterator whose single value is the SenderSystem entry of the 'sapparams' map, looked up
 * on the first getValue and cached; its navigation methods do nothing.
 */
package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mappingtool.tf3.rt.AResIterator;

import java.util.Map;

/**
 * 'Sender' iterator returning the sender system
 */
public class Sender extends AResIterator {

	private String value;

  /**
   * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#getValue()
   */
  public String getValue() {
  	// A null entry is not cached, so the lookup repeats on every call.
  	if(this.value == null){
  		this.value = (String)((Map)this.getParameter("sapparams")).get("SenderSystem");
  	}
  	return this.value;
  }

  public boolean isContextChanged(){
	  return true;
  }

  public void gotoNextContext(){
  	return;
  }

  public void gotoNextValue(){
  	return;
  }

  public boolean isLastOne(){
	  return true;
  }

}
