package com.sap.aii.util.xml.api;

/**
 * Controlled sub handler that sends events to a  controler. The controler can 
 * intercepts some events and filter them out from the parent  
 * See  SAXCopyHandler
 * 
 * See also SAXHandler
 */
 public abstract class ControlledSAXHandler extends SAXHandler {
	 
	/**
	 * Note that a controler is necessarily a SAXHandler too else it makes 
	 * no sense. The handler registers itself with the controler.
	 */
 	public ControlledSAXHandler( SAXHandler controler ) {
 		// The controler receives the events first and, as in SAXCopyHandler, can decide when this
 		// handler sees the end of an element.
 		this.controler = controler ;
		controler.handlers.add(this) ;
 	}
    
 	private SAXHandler controler ;
 	
 	/**
 	 * Returns the controler of the handler.
	 */
    public final SAXHandler getControler() {
        return controler ;
    }

}
