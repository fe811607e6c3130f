package com.sap.aii.ib.core.xsd.table;

import com.sap.aii.utilxi.misc.api.Message;

/**
 * A listener that is informed about messages (errors, warnings, infos) during
 * flushing cell values or performing model actions.
 * 
 */
public abstract class XsTMessageListener {
    
    /**
     * Listener used when no other is supplied; it ignores all messages and accepts every warning.
     */
    static final XsTMessageListener DEFAULT = new XsTMessageListener(){};
    /**
     * A method that is called before an information message is shown to the user.
     * The default implementation does nothing.
     * @param mess a message containing an information
     */
    protected void info(Message mess) {
        return;
    }
    
    /**
     * A method that is called if the user has flushed a value that is incorrect.
     * The listener can decide if the modification should be done anyhow.
     * @param mess a message that describes what goes wrong with the change.
     * @return If <code>true</code> the modification must be executed although the value
     * is not correct. The default implementation returns <code>true</code>.
     */
    protected boolean warning(Message mess) {
        // Returning true lets a flush proceed despite the reported problem; returning false is how
        // a listener can stop it.
        return true;
    }
    
    /**
     * A method that is called if the user has performed an action that cannot be done.
     * The default implementation does nothing.
     * @param mess a message that describes what goes wrong with the action.
     */
    protected void error(Message mess) {
    	return;
    }
}
