package com.sap.aii.messaging.adapter.trans;

/**
 * Abstract Transformation Class.
 * This class defines a basic set of methods useful for every type of transformation.
 */
public abstract class Transform 
{
    /**
     * A constant for a byte stream.
     */
 	public static final int MT_STREAM = 1; 
    /**
     * A constant for a transport message.
     */
	public static final int MT_TransportMessage = 2; 
    /**
     * A constant for a message.
     */
	public static final int MT_Message = 4; 
    /**
     * A constant for a com.sap.aii.messaging.mo.Message object.
     */
	public static final int MT_XMBMessage = 8; 
    /**
     * A constant for a javax.jms.Message object.
     */
	public static final int MT_JMSMessage = 16; 
    /**
     * A constant for a javax.jms.TextMessage object.
     */
	public static final int MT_JMSTextMessage = 32; 
    /**
     * A constant for a javax.jms.BytesMessage object.
     */
	public static final int MT_JMSBytesMessage = 64; 
    /**
     * A constant for a javax.jms.ObjectMessage object.
     */
	public static final int MT_JMSObjectMessage = 128; 
    /**
     * A constant for a javax.jms.StreamMessage object.
     */
	public static final int MT_JMSStreamMessage = 256; 
    /**
     * A constant for a javax.jms.MapMessage object.
     */
	public static final int MT_JMSMapMessage = 512; 
    /**
     * A constant for a java.io.InputStream object.
     */
	public static final int MT_InputStream = 1024; 
    /**
     * A constant for a java.io.OutputStream object.
     */
	public static final int MT_OutputStream = 2048; 

	
    /**
     * The surrounding transform configuration object.
     */
	protected TransformConfig transformConfig = null;
	
    /**
     * Creates a new Transform class.
     */
	public Transform() {
		// Subclasses do their setup in init, not in the constructor.
		super();
	}

    /**
     * Returns true if all requirements to run the transformer are passed.
     * @return always true in this base class
     */
	public boolean isActive () {
		// Subclasses may override this to report that their requirements are not met.
		return true;
	}
	
    /**
     * Initialize the Transform.
     * Override this method to create transformer specific initialisation tasks.
     *
     * @param   config the transformer configuration for this transformer instance.
     *
     * @see TransformConfig
     *
     * @exception com.sap.aii.messaging.adapter.trans.TransformException if TransformException
     */
	public void init (TransformConfig config) 
                throws TransformException {

    	// Subclasses that override init must call super.init so that transformConfig is set.
    	transformConfig = config;
    }

    /**
     * Called for each single message. The base implementation does nothing.
     * 
     * @param request  the TransformRequest parameter for the dispatcher.
     * @param reponse the TransformResponse parameter for the dispatcher.
     *
     * @exception com.sap.aii.messaging.adapter.trans.TransformException if TransformException
     *
     * @see com.sap.aii.messaging.adapter.trans.TransformRequest
     * @see com.sap.aii.messaging.adapter.trans.TransformResponse
     */
	public void service (TransformRequest request, TransformResponse reponse) 
    		throws TransformException {
    }
	
    /**
     * Releases the configuration of this transformer.
     */
	public void destroy () {
    	// Subclasses that override destroy should call super.destroy so this reference is
    	// released.
    	transformConfig = null;
    }


}
