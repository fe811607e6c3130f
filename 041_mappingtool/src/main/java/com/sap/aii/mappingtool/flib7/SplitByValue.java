package com.sap.aii.mappingtool.flib7;

import com.sap.aii.ib.bom.flib.types.ContextChangeStrategy;
import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mappingtool.tf7.rt.AResIterator;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;

/**
 * Implements standard mapping functions SplitByValue.<br>
 * This function creates new context if source value changes
 * compared with the previous one. It also creates new context 
 * between groups of records. <br>
 *
 * <p>The parameter $type$ of SplitByValue describes the type 
 * of values comparision.
 **/
public class SplitByValue extends AResIterator {

	interface IDelegate {
		public void gotoNextContext() throws StreamTransformationException;
		public void gotoNextValue() throws StreamTransformationException;
	}

	/** Last value read by the iterator.  */
	private Object last;

	/** Indicates that a context change has been inserted before the current value.  */
	private boolean ccInserted = false;

	/** delegate does the real work of gotoNextValue and gotoNextContext.
	Set in setParameter() according to the given ContextChangeStrategy value. */
	private IDelegate delegate;

	/** value of the global parameter retainSUPPRESS **/
	boolean retainSUPPRESS;

	/** value of the global parameter retainSuppressAiiProp **/
	boolean retainSuppressAiiProp;

	/**
	 * Creates a new instance of SplitByValue
	 * @param _global Global() container of a mapping program.
	 */
	public SplitByValue(GlobalContainer _global) {
		super(1, _global);
	}

	/**
	 * Returns the string value of the when isContextChanged() is false and returns previous(last) string value when isContextChanged() is true
	 * @return string value of the current record
	 */
	public Object getValue() throws StreamTransformationException {
		// While a context change is pending, the value read before it is returned again instead of
		// reading the input.
		if (isContextChanged()) 
		{
			return last;
		} 
		else 
		{
			last = args[0].getValue();
			return last;
		}
	}

	/**
	 * Moves the iterator to the next context
	 */
	public void gotoNextContext() throws StreamTransformationException {
		delegate.gotoNextContext();
	}

	/**
	 * Moves the iterator to the next record
	 */
	public void gotoNextValue() throws StreamTransformationException {
		delegate.gotoNextValue();
	}

	/**
	* Returns <code>true</code> if a context change is needed, <br>
	* <code>false</code> otherwise. Contingent on type attribute.
	*
	* @return boolean.
	*/
	public boolean isContextChanged() throws StreamTransformationException {
		if (args[0].isContextChanged()) {
			return true;
		}

		// An inserted change is virtual; the input has not moved to a new context.
		return ccInserted;
	}

	/**
	 * Returns <code>true</code> if it is the last record. <br>
	 * <code>false</code> otherwise. Contingent on type attribute.
	 *
	 * @return boolean.
	 */
	public boolean isLastOne() throws StreamTransformationException {
		return args[0].isLastOne();
	}

	/**
	 * supports Setting of the type attribute
	 * @param _name  parameter name
	 * @param _value parameter value
	 */
	public void setParameter(String _name, Object _value) {
		if ("type".equals(_name)) {
			if (ContextChangeStrategy.BY_EMPTY.equals(_value)) {
				delegate = new SplitByEmpty();
			} 
			else if (ContextChangeStrategy.BY_VALUE_CHANGED.equals(_value)) {
				delegate = new SplitByChange();
			} 
			else if (ContextChangeStrategy.AFTER_EACH.equals(_value)) {
				delegate = new SplitByEach();
			} 
			else {
				throw new IllegalArgumentException(
						"Unknown type of SplitByValue:" + _value
						+ ". Should be a ContextChangeStrategy object");
			}
		}
		// Every parameter, type included, is also passed to the parent. Without a type, delegate
		// stays null and navigation throws NullPointerException.
		super.setParameter(_name, _value);
	}


	class SplitByEmpty implements IDelegate 
	{
		public void gotoNextContext() throws StreamTransformationException 
		{
			if(ccInserted) 
			{
				ccInserted = false;
				// An empty value sits in place of a context change, so skipping it consumes that
				// break.
				args[0].gotoNextValue();
			} 
			else 
			{
				// postion on inner iterator to next empty value or end
				while(!isContextChanged()) {
					gotoNextValue();
				}
			
				if (ccInserted) 
				{
					// two contexts one after the other
					ccInserted = false;
					args[0].gotoNextValue();
				}
				else 
				{
					args[0].gotoNextContext();
				}
			}
			
			//after finishing this iterator,
			//the next context will be inserted automatically
			if (!args[0].isContextChanged() &&
			    args[0].getValue().equals("")) {
				ccInserted = true;
			}
			/** set the value of retain SUPPRESS and retain SuppressAiiProp to make the last value as _sUpPresSeD_. */
			retainSUPPRESS = ((Boolean) global.getParameter("retainSUPPRESS")).booleanValue();
			retainSuppressAiiProp = ((Boolean) global.getParameter("retainSuppressAiiProp")).booleanValue();
			if (retainSUPPRESS || retainSuppressAiiProp) 
			{
				// When either retain flag is set, the marker is returned for a context boundary
				// instead of null.
				last = "_sUpPresSeD_";
			} 
			else 
			{
				last = null;
			}
		}


		public void gotoNextValue() throws StreamTransformationException 
		{
	        if(ccInserted) {
	            return;
	        }

			args[0].gotoNextValue();
			// Assumes getValue never returns null here; an empty value marks a break instead of
			// being output.
			if (args[0].getValue().equals("")) {
				ccInserted = true;
			}
		}
	}

	class SplitByChange implements IDelegate 
	{
		public void gotoNextContext() throws StreamTransformationException 
		{
			if (ccInserted) 
			{
				ccInserted = false;
			} 
			else 
			{
				while (!isContextChanged()) {
						gotoNextValue();
				}
				if (ccInserted) {
					// two contexts one after the other
					ccInserted = false;
				} 
				else 
				{
					args[0].gotoNextContext();
				}
			}
			/** set the value of retain SUPPRESS and retain SuppressAiiProp to make the last value as _sUpPresSeD_. */
			retainSUPPRESS = ((Boolean) global.getParameter("retainSUPPRESS")).booleanValue();
			retainSuppressAiiProp = ((Boolean) global.getParameter("retainSuppressAiiProp")).booleanValue();
			if (retainSUPPRESS || retainSuppressAiiProp) 
			{
			    last = "_sUpPresSeD_";
			} 
			else 
			{
			    last = null;
			}
		}

		public void gotoNextValue() throws StreamTransformationException 
		{
			if (ccInserted) {
				return;
			}

			Object old = args[0].getValue();
			args[0].gotoNextValue();
			if (args[0].isContextChanged()) {
				return;
			}
			// Equal neighbors stay in one context; for example A,A,B inserts a break only before
			// B.
			if (args[0].getValue().equals(old)) {
				return;
			}

			ccInserted = true;
		}
	}

	class SplitByEach implements IDelegate 
	{
		public void gotoNextContext() throws StreamTransformationException 
		{
			if (ccInserted) 
			{
				ccInserted = false;
			} 
			else 
			{
				while (!isContextChanged()) {
					gotoNextValue();
				}
				
				if (ccInserted) {
					// two contexts one after the other
					ccInserted = false;
				} 
				else {
					args[0].gotoNextContext();
				}
			}
			/** set the value of retain SUPPRESS and retain SuppressAiiProp to make the last value as _sUpPresSeD_. */
			retainSUPPRESS = ((Boolean) global.getParameter("retainSUPPRESS")).booleanValue();
			retainSuppressAiiProp = ((Boolean) global.getParameter("retainSuppressAiiProp")).booleanValue();
			if (retainSUPPRESS || retainSuppressAiiProp) {
				last = "_sUpPresSeD_";
			} 
			else {
				last = null;
			}
		}

		public void gotoNextValue() throws StreamTransformationException {
			if (ccInserted) {
				return;
			}

			args[0].gotoNextValue();
			if (args[0].isContextChanged()) {
				return;
			}

			// Every value after the first in a context gets its own break.
			ccInserted = true;
		}
	}
}
