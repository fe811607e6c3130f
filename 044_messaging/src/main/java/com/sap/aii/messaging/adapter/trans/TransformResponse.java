package com.sap.aii.messaging.adapter.trans;

/**
 * The <code>TransformResponse</code> interface is a response object for the <code>Transform</code> class.
 *
 * The <code>Transform.MT_XXX</code> constants identify the requested type of the message object.
 */
public interface TransformResponse {

    /**
     * Sets the message object of the response.
     *
     * @param  message the body of message.
     * @exception com.sap.aii.messaging.adapter.trans.TransformException if TransformException 
     */
    public void setMessage (Object message) throws TransformException;
    
    /**
     * Returns the message object of the response in the requested type.
     *
     * @param RequestedMessageType one of the <code>Transform.MT_XXX</code> constants
     * @return the message object
     *
     * @see com.sap.aii.messaging.adapter.trans.TransformResponse#setMessage(Object)
     */
    public Object getMessage (int RequestedMessageType);
}
