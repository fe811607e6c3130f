package com.sap.aii.mappingtool.tf3;

import com.sap.aii.mappingtool.tf3.rt.IResIterator;

/**
 * <h3>ConcurrentBuffer</h3>
 * Buffer over the results of an iterator.
 * Each call of newIter() hands out a separate iterator
 * over the buffered values and context changes.
 */
public class ConcurrentBuffer extends RQBuffer{
	private IResIterator iter ;
	
	/**
	 * <p>
	 * <i>Constructor</i>
	 * </p>
	 * @param _iter IResIterator the iterator to got the resules from
	 */
	public ConcurrentBuffer(IResIterator _iter){
		iter = _iter;
	}
	
	public void gainValue() {
		if(iter.isContextChanged()){
			// A context change is stored as a Res marker holding its value; the last context is
			// marked as a stop, and isCC is true for both kinds of marker.
			add( new Res( iter.getValue() , iter.isLastOne() ? "mt%STOP%" : "mt%CONTEXT%") );
			iter.gotoNextContext();
		}else{
			// Plain values are stored without a wrapper, so CBufIter tells values and markers
			// apart by type.
			add( iter.getValue() );
			iter.gotoNextValue();
		}
	}
	
	public Object getParameter(String name){
		return iter.getParameter(name);
	}

	public IResIterator newIter(){
		return new CBufIter( newPtr() );
	}
			
	public class Res{
		private String marker;
		private Object value;
		public Res( Object _value , String _marker ) {
			value = _value;
	 		marker = _marker;
		}
		
		public Object getValue(){ return value; }
		public boolean isCC(){ return "mt%CONTEXT%".equals(marker) || "mt%STOP%".equals(marker); }
		public boolean isStop(){ return "mt%STOP%".equals(marker); }
	}
}
