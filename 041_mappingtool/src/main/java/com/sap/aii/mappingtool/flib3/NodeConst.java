/*
 * Turns one value of the argument queue into a constant: on the first getValue it reads the
 * argument once, keeps the value at the zero-based position given by the 'nnumber' parameter, and
 * caches it, while its own navigation methods do nothing, so callers always see one value in one
 * context.
 */
package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mappingtool.tf3.rt.AResIterator;
import com.sap.aii.mappingtool.tf3.rt.IResIterator;
import com.sap.aii.mappingtool.tfapi.CommonIResIterator;
import com.sap.aii.utilxi.log.api.Logger;

/**
 * 'Node With Constant' iterator
 *
 */
public class NodeConst extends AResIterator {

	private int num = 0;
	private String value = null;
	private boolean initialized = false;
	private static final Logger logger = Logger.getLogger(NodeConst.class);

	public NodeConst(){
		super(1);
	}

	public String getValue() {
		if(!initialized)
			init();
		return value;
	}

	private void init(){
		CommonIResIterator iter = args[0];

		// Empty contexts are skipped right after entering the argument, so position 0 is the first
		// real value, not a context change.
		iter.gotoNextContext();
		gotoNextNonEmptyContext();

		//Take the value at position 'num' (or the last one available)
		for (int i=0; i <= num; i++){

			value = iter.getValue();

			iter.gotoNextValue();
			if (iter.isContextChanged()){
				gotoNextNonEmptyContext();
			}
			if (iter.isLastOne()){
				break;
			}
		}
		initialized = true;
	}

	private void gotoNextNonEmptyContext(){
		while (args[0].isContextChanged() && !args[0].isLastOne()){
			args[0].gotoNextContext();
		}
	}

	/**
	 * Always reporting a context change and last-one makes callers treat this as a single fixed
	 * value.
	 */
	public boolean isContextChanged(){
		return true;
	}

	public void gotoNextContext(){
		return;
	}

	public void gotoNextValue() {
		return;
	}

	public boolean isLastOne(){
		return true;
	}


	/** Marks this iterator as constant when the argument is set. */
	public void setArgument(int pin, IResIterator arg) {
		super.setArgument(pin, arg);
		setParameter("_const", "");
	}


    /**
     * @see com.sap.aii.mappingtool.tf3.rt.AResIterator#setParameter(java.lang.String, java.lang.Object)
     */
    public void setParameter( String key, Object value ) {
    	super.setParameter(key ,value);
    	if (key.equals("nnumber")){
    		try {
			// An unparseable number is only logged, and num keeps its previous value, which starts
			// at 0 (the first value).
			num = Integer.parseInt(value.toString());
    		} catch (NumberFormatException ex){
    			logger.debug("Unparseable string", ex);
			}
    	}
    }


}
