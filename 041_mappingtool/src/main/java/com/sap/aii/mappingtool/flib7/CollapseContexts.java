/*
 * Iterator over a single argument that merges its input contexts into one. gotoNextValue skips the
 * argument forward to its next context change and then either enters the next context or marks the
 * end. getValue returns "" when the argument sits on a context change and the argument's value
 * otherwise. Until the first gotoNextContext, getValue returns null, which is replaced by the
 * suppression marker when either retain flag is set in the global container.
 */
package com.sap.aii.mappingtool.flib7;

import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mappingtool.tf7.rt.AResIterator;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;

public class CollapseContexts extends AResIterator{
	private Object lastValue=null;
	private boolean first=true;
	private boolean last =false;
	boolean retainSUPPRESS;
	boolean retainSuppressAiiProp;
	public CollapseContexts(GlobalContainer _global) {
		super(1, _global);
		
	}
	public  Object getValue() throws StreamTransformationException{
		if(first){
				return lastValue;
		}
		if(!isLastOne()){
			if(args[0].isContextChanged()){
				lastValue="";
			}else{
				lastValue=args[0].getValue();
			}
		}
		
		// Both flags are read from the global container on every call; each must be present as a
		// Boolean, or the cast and unboxing fail.
		retainSUPPRESS=((Boolean)global.getParameter("retainSUPPRESS")).booleanValue();
		retainSuppressAiiProp=((Boolean)global.getParameter("retainSuppressAiiProp")).booleanValue();
		if(lastValue==null&&(retainSUPPRESS||retainSuppressAiiProp)){
			lastValue="_sUpPresSeD_";
		}
		return lastValue;
	}
	public void gotoNextContext() throws StreamTransformationException{
		 if(last){
			
			lastValue=null;
		 }
		if(first){
			gotoNextValue();
			first=false;
		}else{
			while(!last) 
				gotoNextValue();
		}
	}
	public void gotoNextValue() throws StreamTransformationException{
		while(!args[0].isContextChanged()){
			args[0].gotoNextValue();
		}
		if(args[0].isLastOne()) last=true;
		else
			args[0].gotoNextContext();
	}
	public boolean isContextChanged(){
		// A context change is reported only before the first gotoNextContext and after the
		// argument's last context.
		return first||last;
	}
	public boolean isLastOne(){
		return last;
	}
}
