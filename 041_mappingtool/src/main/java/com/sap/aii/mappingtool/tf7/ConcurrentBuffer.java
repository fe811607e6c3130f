/*
 * Pulls values one at a time from a wrapped result iterator into the inherited buffer. Context
 * changes and caught exceptions are wrapped in Res entries, so readers created by newIter can tell
 * plain values from markers.
 */
package com.sap.aii.mappingtool.tf7;

import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mappingtool.tf3.RQBuffer;
import com.sap.aii.mappingtool.tf7.rt.IResIterator;

/**
 * Buffers the values of the wrapped iterator. This class is not thread-safe.
 */
public class ConcurrentBuffer extends RQBuffer{
	private IResIterator iter;
	public ConcurrentBuffer(IResIterator _iter){
		iter = _iter;
	}
	/**
	 * At a context change, the current value is stored with STOPRES when it is the last one and
	 * with CONTEXTRES otherwise. A StreamTransformationException is stored as a Res instead of
	 * propagating, and that entry has neither marker, so isCC and isStop both return false for it.
	 */
	public void gainValue(){
		try{
		if(iter.isContextChanged()){
			add(new Res(iter.getValue(), iter.isLastOne() ? ResultQueue.STOPRES : ResultQueue.CONTEXTRES));
			iter.gotoNextContext();
		}else{
			add(iter.getValue());
			iter.gotoNextValue();
		}
		}catch(StreamTransformationException e){
			add(new Res(e, "mt$exception"));
		}
	}
	public Object getParameter(String name) {
		return iter.getParameter(name);
	}
	public IResIterator newIter(){
		return new CBufIter(newPtr());
	}
	public class Res{
		private Object value;
		private String marker;
		public Res(Object _value, String _marker){
			value = _value;
			marker = _marker;
		}
		public Object getValue(){
			return value;
		}
		public boolean isCC(){
			return ResultQueue.CONTEXTRES.equals(marker) || ResultQueue.STOPRES.equals(marker);
		}
		public boolean isStop(){
			return ResultQueue.STOPRES.equals(marker);
		}
	}
}
