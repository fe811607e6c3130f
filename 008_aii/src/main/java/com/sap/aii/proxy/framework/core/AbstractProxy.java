package com.sap.aii.proxy.framework.core;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Base for generated proxies; sending is possible only when a JCo-capable descriptor is set.
 */
public abstract class AbstractProxy implements AbstractProxyInbound, Serializable
{
    private static final long serialVersionUID = 2009092002L;
	
    /**
     * Selector values for runtime$. Only DO_NOTHING is handled there; the other values are
     * rejected.
     */
    public static final int DO_NOTHING = 0;
    public static final int GET_OWN_BUSINESS_SYSTEM_NAME =1;
    public static final int GET_R3_RFC_DESTINATION_FOR_BS =2;

    /**
     * Stays null with the no-argument constructor, in which case send$ throws.
     */
    protected BaseProxyDescriptor baseProxyDescriptor = null;
	
    // Internal remote message specifier
    protected final MessageSpecifierImpl messageSpecifierImpl = new MessageSpecifierImpl();
	
    // Runtime JCoRuntimeMetaData to be used for this Proxy
    protected transient JcoRuntimeMetaDataImpl jcoRuntimeMetaDataImpl = new JcoRuntimeMetaDataImpl(this);	
	
    // External descriptor
    public final Descriptor descriptor = (Descriptor) baseProxyDescriptor;
	
    // External Message specifier to be used by the sender
    public final MessageSpecifier messageSpecifier = messageSpecifierImpl;
	
    // Runtime JCoRuntimeMetaData to be used by the user for this Proxy
    public transient JcoRuntimeMetaData jcoRuntimeMetaData = jcoRuntimeMetaDataImpl; 

    // Identifies the generated version during runtime
    public GenerationInfo generationInfo = null;
	

	
    /*****************************************************************************************************
    	Constructors
     *****************************************************************************************************/

     
    // Standard No-argument constructor
    protected AbstractProxy() {	}
 

    /**
     * Sets the descriptor only; generationInfo stays null.
     */
    protected AbstractProxy(BaseProxyDescriptor p_baseProxyDescriptor) {
    	// Set baseProxyDescriptor - everything else unspecified
    	this.baseProxyDescriptor = p_baseProxyDescriptor;
    }     

    // The connection type is currently ignored
    protected AbstractProxy(BaseProxyDescriptor p_baseProxyDescriptor, int p_connectionType) {
    	// Set baseProxyDescriptor - everything else unspecified
    	this.baseProxyDescriptor = p_baseProxyDescriptor;
    }    

    /**
     * Chains to the descriptor-only constructor and then adds the generation info.
     */
    protected AbstractProxy(BaseProxyDescriptor p_baseProxyDescriptor, GenerationInfo p_generationInfo) {
    	this(p_baseProxyDescriptor);
    	// Only set generationInfo
    	this.generationInfo = p_generationInfo;
    }
	
    // The connection type is currently ignored
    protected AbstractProxy(BaseProxyDescriptor p_baseProxyDescriptor, GenerationInfo p_generationInfo ,int p_connectionType) {
    	// The connection type argument is discarded.
    	this(p_baseProxyDescriptor, p_generationInfo);
    }
	
 
    /**
     * Copies into the existing internal specifier instead of replacing it, so the public
     * messageSpecifier, which refers to the same object, sees the new values. The argument must be
     * a MessageSpecifierImpl, or the cast throws ClassCastException.
     */
    public final void setMessageSpecifier$(MessageSpecifier p_messageSpecifier)
    {
    	messageSpecifierImpl.copy((MessageSpecifierImpl) p_messageSpecifier);
    }   
	
    
    /**
     * Only DO_NOTHING returns (null). Every other selector, including GET_OWN_BUSINESS_SYSTEM_NAME
     * and GET_R3_RFC_DESTINATION_FOR_BS, throws IllegalArgumentException.
     */
    public final Object runtime$(final int selector, Object[] args)
    {
    	switch (selector)
    	{
    	case DO_NOTHING:
    		return null;
    	default:
    		throw new IllegalArgumentException("Unknown selector " + Integer.toString(selector));
    	}
    }  
    
    
    
    /*****************************************************************************************************************
     * Main Proxy send (simple inbound send), delegated to the JCo proxy helper
     *****************************************************************************************************************/
    protected final BaseType send$(BaseType req, String nsReceived, String swName, String bsName, 
    		BaseType resType) throws SystemFaultException, ApplicationFaultException {
		// Without a descriptor the error names the request's WSDL name when one can be found, and
		// null otherwise.
		if(baseProxyDescriptor == null) {
			Descriptor desc = req == null ? null : req.descriptor();
			QName wsdlName = desc == null ? null : desc.getWsdlName();
			String wsdl = wsdlName == null ? null : wsdlName.toString();
			throw new BaseProxyException(BaseProxyException.createMsg_NO_DESCRIPTOR(wsdl));
		}
    	try {
	    	// Send inbound - currently only supports JCo based sending
	    	if(baseProxyDescriptor.isJco()) 
	    		return JcoProxyHelper.send(this, req, nsReceived, swName, bsName, resType);
	    	else
	    		throw new BaseProxyException(BaseProxyException.createMsg_NO_CONNECTION_TYPE());
    	}
	    catch (JcoProxyException e) {
	        // Rewraps JCo errors as BaseProxyException, keeping the message and the cause.
	        throw new BaseProxyException(e.getMessage(), e);
	    }
    }
    
    /*****************************************************************************************************************
     * Create a simple ApplicationFaultException
     *
     *****************************************************************************************************************/
            
    protected final ApplicationFaultException createNewApplicationFaultException$(String message, Throwable jcoException)
    {
    	// A null cause uses the message-only constructor.
    	return jcoException == null ? new ApplicationFaultException(message) : new ApplicationFaultException(message, jcoException); 
    }

    
    /*****************************************************************************************************************
     * Create a simple Exception with wrong exception type
     *
     *****************************************************************************************************************/
     protected final ApplicationFaultException createExceptionWrongExceptionType$(ApplicationFaultException jcoException)
    {
    	return createNewApplicationFaultException$("Wrong exception type", jcoException);
    }
    
    /*****************************************************************************************************************
     * Create a simple Exception with wrong result type
     *
     *****************************************************************************************************************/
        
    protected final ApplicationFaultException createExceptionWrongType$(BaseType res)
    {
    	// res must not be null, since its runtime class name is put into the message.
    	return createNewApplicationFaultException$("Wrong result type (found: " + res.getClass().getName() + ")", null);
    }
    
	
   /*****************************************************************************************************************
	* You can only read a valid serialized object when you reinstantiate the transient part
	*****************************************************************************************************************/
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// (1) Read the object using standard binary read-object mechanism
		in.defaultReadObject();
		
		// (2) Reinstantiate associated transient objects
		jcoRuntimeMetaDataImpl = new JcoRuntimeMetaDataImpl(this);
		// Transient fields come back null after deserialization, so the public alias must be
		// pointed at the new instance as well.
		jcoRuntimeMetaData = jcoRuntimeMetaDataImpl;
	}


}
