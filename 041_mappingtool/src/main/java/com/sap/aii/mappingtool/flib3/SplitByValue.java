package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mappingtool.tf3.rt.AResIterator;

/**
 * 'Split By Value' iterator
 *
 */
public class SplitByValue extends AResIterator {

	private IDelegate delegate; //Split Strategy
	/**
	 * True while the split has produced a context change the argument does not have;
	 * isContextChanged reports it.
	 */
	private boolean ccInserted = false; //used by delegates
	private String last; //Last value, for get later


  public SplitByValue() {
    super( 1 );
  }

  public String getValue() {
  	//If something changed, return last
  	if (isContextChanged()){
  		return last;
  	}
	//If nothing inside value changed, get new
  	last = args[0].getValue();
  	return last;
  }

  public boolean isContextChanged(){

  	//If changed in queue
  	if (args[0].isContextChanged()){
  		return true;
  	}
	//If inserted
  	return ccInserted;
  }

  public boolean isLastOne(){
	  return args[0].isLastOne();
  }

  /** Delegate */
  public void gotoNextContext(){
  delegate.gotoNextContext();
	}

  /** Delegate */
  public void gotoNextValue(){
	  	delegate.gotoNextValue();
  }

  /** Case Splitter */
  public void setParameter(String name, Object value) {

		// Only "Empty value", "Value changed" and "Each value" set a delegate. Other type values
		// leave it unchanged.
		if ("type".equals(name)){
			if ("Empty value".equals(value.toString())){
				delegate = new SplitByEmpty();
			}else if ("Value changed".equals(value.toString())){
				delegate = new SplitByChange();
			}else if ("Each value".equals(value.toString())){
				delegate = new SplitByEach();
			}
		}
		super.setParameter(name, value);
	}


  /**
   * Starts a new context at each empty value and steps over the empty value itself, so a,"",b
   * gives a | b.
   */
  class SplitByEmpty implements IDelegate{

  	/** Insert CC before empty value or insert first CC and set next queue */
  	public void gotoNextValue() {

			//When CC already inserted do nothing, just wait for next context
  		if (ccInserted){
  			return;
  		}

			//Move to next
			args[0].gotoNextValue();

			//If value is empty insert CC
			if (args[0].getValue().equals("")){
				ccInserted = true;
			}
		}

		/** Move queue until next new context (counting CCs) */
		public void gotoNextContext(){

			//If this CC was inserted next failed context
			if (ccInserted){
				ccInserted = false;
				args[0].gotoNextValue();
			}
			//insert preceeding ccs unless there are no more failing contexts
			else{

				// Walks the rest of the current context. An inserted change found on the way ends
				// the walk in place of the argument's own change.
				while(!isContextChanged()){
					gotoNextValue();
				}
				if (ccInserted){
					ccInserted = false;
					args[0].gotoNextValue();
				}else{
					args[0].gotoNextContext();
				}
			}

			//If failed, but new context is empty insert this ccin place
			if (!args[0].isContextChanged() && args[0].getValue().equals("")){
				ccInserted = true;
			}
			last = "_sUpPresSeD_";
		}
  }



  /**
   * Starts a new context where a value differs from the one before it in the same context, so
   * a,a,b gives a,a | b.
   */
  class SplitByChange implements IDelegate{

  	/** Insert CC after value change */
  	public void gotoNextValue() {

			//If inserted do nothing
  		if (ccInserted){
  			return;
  		}

			String old = args[0].getValue();
			args[0].gotoNextValue();

			//If next is context do nothing
			if (args[0].isContextChanged()){
				// The argument's own context change needs no inserted one.
				return;
			}

			//Insert if new value differs
			if (!args[0].getValue().equals(old)){
				ccInserted = true;
			}

		}

		/** Move queue until next failed context (counting CCs)
		 *  Only if it isn't direct next. */
		public void gotoNextContext(){

			//If this CC was inserted next failed context
			if (ccInserted){
				ccInserted = false;
			}
			//insert preceeding ccs unless there are no more failing contexts
			else{

				while(!isContextChanged()){
					gotoNextValue();
				}
				if (ccInserted){
					ccInserted = false;
				}else{
					args[0].gotoNextContext();
				}

			}
			last = "_sUpPresSeD_";
		}
  }


  /**
   * Puts every value in its own context, inserting a change after each value not already followed
   * by one.
   */
  class SplitByEach implements IDelegate{

  	/** Insert CC after queue value */
  	public void gotoNextValue() {

			//If inserted do nothing
  		if (ccInserted){
  			return;
  		}

  		//Insert after value
			args[0].gotoNextValue();

			//If next is context do nothing. Leave for gotoNextEalue
			if (args[0].isContextChanged()){
				return;
			}

			//Insert
			ccInserted = true;
		}

		/** Move queue */
		public void gotoNextContext(){

			//If before value
			if (ccInserted){
				ccInserted = false;
			}
			//Move to next
			else{
				//If last tail value is CC than it is last one.
				//But you allways move to next value because
				//there may be new value after CC.

				while(!isContextChanged()){
					gotoNextValue();
				}
				if (ccInserted){
					ccInserted = false;
				}else{
					args[0].gotoNextContext();
				}

			}

			last = "_sUpPresSeD_";
		}
  }

  interface IDelegate{

  	public void gotoNextValue();
  	public void gotoNextContext();
  }

}
