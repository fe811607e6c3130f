package com.sap.aii.proxy.xiruntime.core;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Base for generated outbound proxies. A call is routed either to JCo or to XML, as decided by the
 * descriptor.
 */
public abstract class AbstractProxy implements AbstractProxyInbound, Serializable
{
	//! Does nothing
	public static final int DO_NOTHING                   = 0;
	//! Returns own service name
	public static final int GET_OWN_SERVICE_NAME         = 1;
	//! Returns R3 RFC destination of given business service
	public static final int GET_R3_RFC_DESTINATION_FOR_BS = 2;

	private static final long serialVersionUID = 3014102003L;

	/**
	 * This stays null when the no-argument constructor is used. In that case send$ fails with a
	 * no-descriptor error.
	 */
	protected BaseProxyDescriptor baseProxyDescriptor = null;

	// implementation of class MessageSpecifier
	protected final MessageSpecifierImpl messageSpecifierImpl = new MessageSpecifierImpl();

	// implementation of class JcoRuntimeMetaData
	protected transient JcoRuntimeMetaDataImpl jcoRuntimeMetaDataImpl = new JcoRuntimeMetaDataImpl(this);

	/**
	 * This field is final and initialized to null, so it is always null.
	 */
	public final Descriptor descriptor = null;

	public final MessageSpecifier messageSpecifier = messageSpecifierImpl;

	// metering data of the calls, sent with each outbound message
	public ServiceMeteringData serviceMeteringData = new ServiceMeteringData();

	public transient JcoRuntimeMetaData jcoRuntimeMetaData = jcoRuntimeMetaDataImpl;

	public GenerationInfo generationInfo = null;

	protected AbstractProxy()
	{
		super();
	}
	/**
	 * Creates the proxy with the given descriptor.
	 * @param	proxyDescriptor		Descriptor used to communicate with the backend.
	 */
	protected AbstractProxy(BaseProxyDescriptor proxyDescriptor)
	{
		super();
		this.baseProxyDescriptor = proxyDescriptor;
	}
	/**
	 * Creates the proxy with the given descriptor.
	 * @param	proxyDescriptor		Descriptor used to communicate with the backend.
	 */
	protected AbstractProxy(BaseProxyDescriptor proxyDescriptor, int connectionType)
	{
		super();
		this.baseProxyDescriptor = proxyDescriptor;
	}
	/**
	 * Initializes the proxy with the given descriptor and generation info.
	 * 
	 * 
	 * @param	proxyDescriptor		Descriptor used to communicate with the backend.
	 * @param	generationInfo		The generation info of the proxy.
	 */
	protected AbstractProxy(
		BaseProxyDescriptor proxyDescriptor,
		GenerationInfo generationInfo)
	{
		this(proxyDescriptor);
		this.generationInfo = generationInfo;
	}
	/**
	 * Initializes the proxy with the given descriptor and generation info.
	 * 
	 * 
	 * @param	proxyDescriptor		Descriptor used to communicate with the backend.
	 * @param	generationInfo		The generation info of the proxy.
	 */
	protected AbstractProxy(
		BaseProxyDescriptor proxyDescriptor,
		GenerationInfo generationInfo,
		int connectionType)
	{
		this(proxyDescriptor, generationInfo);
	}

	public final void setMessageSpecifier$(MessageSpecifier messageSpecifier)
	{
		// Only a MessageSpecifierImpl is accepted, since the argument is cast to that type. The
		// values are copied into the existing object, so the public messageSpecifier reference
		// stays the same.
		messageSpecifierImpl.copy((MessageSpecifierImpl) messageSpecifier);
	}

	/**
	 * Return runtime information.
	 * @param selector Selector
	 * @param args Possible arguments for the selector
	 * @return depends on selector
	 */
	public final Object runtime$(int selector, Object[] args)
	{
		// DO_NOTHING returns null. Any selector other than 0, 1 or 2 throws
		// IllegalArgumentException.
		switch (selector)
		{
			case DO_NOTHING:
			{
				break;
			}
			case GET_OWN_SERVICE_NAME:
			{
				return XmlLandscapeAccess.getServiceName();
			}
			case GET_R3_RFC_DESTINATION_FOR_BS:
			{
				// The first argument must be a non-null String. An empty args array makes args[0]
				// throw ArrayIndexOutOfBoundsException before this check can run.
				if (args == null  ||  args[0] == null  ||  !(args[0] instanceof String))
				{
					throw new IllegalArgumentException("First arg for selector "+Integer.toString(selector)+" must be String");
				}
				return XmlLandscapeAccess.getR3RFCDestinationForBusinessSystem((String) args[0]);
			}
			default:
			{
				throw new IllegalArgumentException("Unknown selector "+Integer.toString(selector));
			}
		}
		return null;
	}

	/**
	 * Send message to backend and return response.
	 * 
	 * @return the response of the backend
	 * @throws SystemFaultException Infrastructure error
	 * @throws BaseProxyException System fault, caused by the proxy
	 * @throws ApplicationFaultException Application fault, occurred in the backend
	 */
	protected final BaseType send$(
		BaseType up,
		String namespace,
		String service,
		String action,
		BaseType resultType)
	throws
		SystemFaultException,
		ApplicationFaultException
	{
		// The request's WSDL name, when one can be found, is added to the error to help locate the
		// proxy that has no descriptor.
		if (baseProxyDescriptor == null)
		{
			Descriptor descriptor = (up == null) ? null : up.descriptor();
			QName wsdlReqType = (descriptor == null) ? null : descriptor.getWsdlName();
			String wsdlReqTypeName = (wsdlReqType == null) ? null : wsdlReqType.toString();
			throw new BaseProxyException(BaseProxyException.createMsg_NO_DESCRIPTOR(wsdlReqTypeName));
		}
		try
		{
			// JCo is checked before XML, so a descriptor that reports both is sent through JCo.
			if (baseProxyDescriptor.isJco())
			{
				return JcoProxyHelper.send(
					this,
					up,
					namespace,
					service,
					action,
					resultType);
			}
			else
			if (baseProxyDescriptor.isXml())
			{
				return XmlProxyHelper.send(
					this,
					up,
					namespace,
					service,
					action,
					resultType);
			}
			else
			{
				throw new BaseProxyException(BaseProxyException.createMsg_NO_CONNECTION_TYPE());
			}
		}
		catch (XmlProxyException toExcSerial)
		{
			throw new BaseProxyException(toExcSerial.getMessage(), toExcSerial);
		}
		catch (JcoProxyException toExcSerial)
		{
			throw new BaseProxyException(toExcSerial.getMessage(), toExcSerial);
		}
	}

	protected final ApplicationFaultException createNewApplicationFaultException$(
		String msg, 
		Throwable rootCause)
	{
		// A null root cause selects the constructor that takes only a message.
		if (rootCause == null)
		{
			return new ApplicationFaultException(msg);
		}
		return new ApplicationFaultException(msg, rootCause);
	}
	protected final ApplicationFaultException createExceptionWrongExceptionType$(ApplicationFaultException applExc)
	{
		return createNewApplicationFaultException$("Wrong exception type", applExc);
	}
	protected final ApplicationFaultException createExceptionWrongType$(BaseType result)
	{
		// result must not be null, because its class name is read.
		return createNewApplicationFaultException$("Wrong result type (found: "+result.getClass().getName()+")", null);
	}


	/**
	 * These nested helpers keep each transport class in its own type, so each is referenced only
	 * when its branch actually sends.
	 */
	private static class JcoProxyHelper
	{
		static BaseType send(
		 	AbstractProxy		abstractProxy,
			BaseType		up,
			String		namespace,
			String		service,
			String		action,
			BaseType		resultType)
		throws
			JcoProxyException, ApplicationFaultException
		{
			return JcoProxy.send(
				abstractProxy,
				up,
				namespace,
				service,
				action,
				resultType);
		}
	}

	private static class XmlProxyHelper
	{
		static BaseType send(
		 	AbstractProxy		abstractProxy,
			BaseType		up,
			String		namespace,
			String		service,
			String		action,
			BaseType		resultType)
		throws
			XmlProxyException, ApplicationFaultException
		{
			return XmlProxy.send(
				abstractProxy,
				up,
				namespace,
				service,
				action,
				resultType);
		}
	}

	private void readObject(ObjectInputStream ois)
	throws
		IOException,
		ClassNotFoundException
	{
		ois.defaultReadObject();
		// proper initialization of transient variables
		// cannot be done by simple assignments
		jcoRuntimeMetaDataImpl = new JcoRuntimeMetaDataImpl(this);
		jcoRuntimeMetaData = jcoRuntimeMetaDataImpl;
	}
}
