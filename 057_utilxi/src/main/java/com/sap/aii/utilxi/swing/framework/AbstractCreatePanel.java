package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.misc.api.Message;

/**
 * An abstract implementation of the ICreatePanel interface.
 *
 * This default implementation of ICreatePanel simplifies the creation of CreatePanel by handling all
 * the Action/Message stuff for you in order that you reuse the application's default Action.
 *
 * If you want to use a StatusLabel or a CreateAction in your Create View you need to implement and override
 * the appropriate methods.
 */
public abstract class AbstractCreatePanel implements ICreatePanel {

	/**
	 * Returns a new standard create action.
	 */
	public ICreateAction getAction() {
	    // A fresh action is returned on every call, so callers should not count on getting the
	    // same instance each time.
	    return new StandardCreateAction();			
	}

	public Message getMessage() {
		// Null means the panel has no message to show. Subclasses override this to supply one.
		return null;
	}
	
	public void setDefaults() {
	}
}
