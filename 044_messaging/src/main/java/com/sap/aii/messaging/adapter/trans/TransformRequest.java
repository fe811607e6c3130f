package com.sap.aii.messaging.adapter.trans;

/**
 * The <code>TransformRequest</code> object is a request object for the <code>Transform</code> class.
 *
 * The request provides the message with <code>getMessage()</code> and its type with
 * <code>getMessageType()</code>. The type is one of the <code>Transform.MT_XXX</code> constants.
 */
public interface TransformRequest{

    /**
     * Returns the message object. The caller casts it according to the message type.
     *
     * @return the request object.
     * @see com.sap.aii.messaging.adapter.trans.TransformRequest#getMessageType()
     */
    public Object getMessage ();
    
    /**
     * Returns the type of the message.
     *
     * @return the message type.
     * @see com.sap.aii.messaging.adapter.trans.TransformRequest#getMessage()
     * @see com.sap.aii.messaging.adapter.trans.Transform#MT_STREAM
     * @see com.sap.aii.messaging.adapter.trans.Transform#MT_TransportMessage
     * @see com.sap.aii.messaging.adapter.trans.Transform#MT_Message
     * @see com.sap.aii.messaging.adapter.trans.Transform#MT_XMBMessage
     * @see com.sap.aii.messaging.adapter.trans.Transform#MT_JMSMessage
     * @see com.sap.aii.messaging.adapter.trans.Transform#MT_JMSTextMessage
     * @see com.sap.aii.messaging.adapter.trans.Transform#MT_JMSBytesMessage
     * @see com.sap.aii.messaging.adapter.trans.Transform#MT_JMSMapMessage
     * @see com.sap.aii.messaging.adapter.trans.Transform#MT_JMSObjectMessage
     * @see com.sap.aii.messaging.adapter.trans.Transform#MT_JMSStreamMessage
     * @see com.sap.aii.messaging.adapter.trans.Transform#MT_InputStream
     * @see com.sap.aii.messaging.adapter.trans.Transform#MT_OutputStream
     *
     */
    public int getMessageType ();

}
