package com.sap.aii.mappingtool.tf3;

import com.sap.aii.mappingtool.tf3.rt.IResIterator;

/**
 * iterator wrapping concurrent buffer object
 */
public class CBufIter implements IResIterator {
	
	private RQPtr ptr;
	
	/**
	 * constructor to be passed the ptr
	 * @param _rqPtr RQPtr the pointer over RQbufer
	 */
	public CBufIter(RQPtr _rqPtr){
		ptr = _rqPtr;
	}
	
	/**
	 * delegates the call to RQPtr
	 */
	public Object getParameter(String name){
		return ptr.getParameter(name);
	}
 	
	/**
	 * method is called to retrieve value out of the buffer
	 */
	public String getValue(){
		Object value = ptr.get();
		if(value instanceof ConcurrentBuffer.Res ){
			ConcurrentBuffer.Res res = (ConcurrentBuffer.Res )value;
		    return (String)res.getValue();
		}else{
			return value.toString();
		}
	}
	
	public void gotoNextContext(){
		// Skips forward to the next context or stop marker, then steps past it; this assumes such
		// a marker follows.
		while(!isCC(ptr.get())){
			ptr.next();
		}
		ptr.next();
	}

	/**
	 * gets to the next value in the iterator
	 * 
	 */
	public void gotoNextValue() {
		// Never moves past a context marker; only gotoNextContext crosses it.
		if( isCC( ptr.get() ) ){
			return;
		}
		ptr.next();
	}
	
	public boolean isContextChanged() {
		return isCC( ptr.get() );
	}
	
	/**
	 * are we on the latest value of the iterator
	 */
	public boolean isLastOne(){
		Object obj = ptr.get();
		if( obj instanceof ConcurrentBuffer.Res ){
			ConcurrentBuffer.Res res = (ConcurrentBuffer.Res )obj;
			return res.isStop();
		}else{
			return false;
		}
	}

	/**
	 * method is defined here as no-op
	 */
	public void setArgument(int pin, IResIterator arg) {
		// no application
	}
	
	/**
	 * method is defined here as no-op
	 */
	public void setParameter(String _name, Object _value) {
		
	}

	private boolean isCC(Object _value ){
		if( _value instanceof ConcurrentBuffer.Res ){
			ConcurrentBuffer.Res res = (ConcurrentBuffer.Res )_value;
			return res.isCC();
		}else{
			return false;
		}
	}
	
}
