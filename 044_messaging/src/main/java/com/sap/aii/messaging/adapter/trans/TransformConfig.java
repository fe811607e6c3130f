package com.sap.aii.messaging.adapter.trans;

import com.sap.aii.messaging.adapter.Log;

/**
 * Configuration passed to a transformer through its init method.
 */
public interface TransformConfig 
{
    /**
     * Returns the Parameter object to configure the transformer class
     *
	 * @return the parameter object with all configuration parameters
	 */
	public Object getParameters ();

    /**
     * Returns the Parameter object with the given name to configure the transformer class
     *
	 * @param  name the name of the configuration object
	 * @return the parameter object with all configuration parameters
	 */
	public Object getParameters (String name);

    /**
     * Return a Log Object where the transform can write log-messages and error trace messages
     *
     * @return an log object (com.sap.aii.messaging.adapter.Log).
     */
	public Log getLog ();
	
    /**
     * Gets the dispatching Transformer instance.
     *
     * @return the reference to the dispatcher object
     */
    public Transform getDispatchTransformer();
}
