/*
 * Bridges an incoming ESPXIMessage to an XI proxy call and, for synchronous messages, turns the XI
 * reply back into an ESPXIMessage. process looks up a local EJB home by JNDI name and creates a
 * bean through getStaticProxyBean. It hands the bean the converted request MessageSpecifier and
 * ServiceMeteringData, invokes it, and for sync calls reads the response MessageSpecifier back
 * from the same bean. Each process call creates its own bean, and removeStaticProxyBean disposes
 * of it in a finally block whatever the outcome.
 */
package com.sap.aii.proxy.xiruntime.core.esp;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.proxy.xiruntime.core.ApplicationFaultException;
import com.sap.aii.proxy.xiruntime.core.MessageSpecifier;
import com.sap.aii.proxy.xiruntime.core.ServiceMeteringData;
import com.sap.aii.proxy.xiruntime.core.SystemFaultException;
import com.sap.engine.services.webservices.espbase.messaging.ESPXIMessage;
import com.sap.engine.services.webservices.espbase.xi.ESPXIMessageProcessor;
import com.sap.engine.services.webservices.espbase.xi.exceptions.ESPXIException;

import java.io.Serializable;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.namespace.QName;

public class ESP2XI_Processor implements ESPXIMessageProcessor,
		Serializable {
	/**
	 * Passed to the Trace constructor below, so trace output from this class carries this
	 * identifier.
	 */
	public static final String VERSION_ID = "$Id: //tc/xpi.proxy/NW730EXT_05_REL/src/_service/psrv/api/com/sap/aii/proxy/xiruntime/core/esp/ESP2XI_Processor.java#1 $";

	private static final Trace TRACE = new Trace(
			VERSION_ID);

	/**
	 * Used when the message is asynchronous; getStaticProxyBean casts the looked-up object to the
	 * async home, so this name must pair with isAsync == true.
	 */
	private static final String JNDI_NAME_STATIC_PROXY_ASYNC_OUT = "localejbs/sap.com/esp2xi/AsyncInvokeWSInterfaceOut";

	private static final String JNDI_NAME_STATIC_PROXY_SYNC_OUT = "localejbs/sap.com/esp2xi/SyncInvokeWSInterfaceOut";

	/**
	 * Returns the converted XI response for synchronous messages and null for asynchronous ones,
	 * since the async branch never assigns esp2xiMessageOut. Throws ESPXIException for a null
	 * input, for a bean that could not be obtained, and for an XI SystemFaultException. An
	 * ApplicationFaultException is not rethrown; it becomes a response that carries the serialized
	 * fault.
	 */
	@Override
	public ESPXIMessage process(ESPXIMessage esp2xiMessageIn)
			throws ESPXIException 
	{

		final String SIGNATURE = "process(ESPXIMessage esp2xiMessageIn)"; 
		TRACE.entering(SIGNATURE, new Object[] {esp2xiMessageIn});

		ESPXIMessage esp2xiMessageOut = null; 
		try {
			Object refBean = null;

			// Checked first because isAsync() and getServiceInterfaceName() below would otherwise
			// fail on a null message.
			if (null == esp2xiMessageIn) {
				String errMsg = "Passed ESPXIMessage instance is null"; 
				TRACE.errorT(SIGNATURE, errMsg); 
				ESPXIException ex = new ESPXIException("Passed instance of [" + ESPXIMessage.class.getName()
						+ "] is null"); 

				throw ex;

			}

			boolean isAsync = esp2xiMessageIn.isAsync(); 
			// Kept for the response conversion, which needs the sender interface namespace and
			// local name.
			QName senderIFName = esp2xiMessageIn.getServiceInterfaceName(); 

			String staticProxyBeanName = null; 
			if (isAsync) {
				staticProxyBeanName = JNDI_NAME_STATIC_PROXY_ASYNC_OUT; 
			} else {
				staticProxyBeanName = JNDI_NAME_STATIC_PROXY_SYNC_OUT; 
			}

			TRACE.debugT(SIGNATURE, "Trying to get static (dummy) XI proxy bean; isAsync: " + isAsync); 

			// getStaticProxyBean returns null instead of throwing on lookup, cast or creation
			// failure, so this null check is the only failure signal here.
			refBean = getStaticProxyBean(staticProxyBeanName, isAsync); 
			if (null == refBean) {
				String errMsg = ESP_XI_SystemFaultException.createMsg_CREATE_ERR_STATIC_PROXY_BEAN(
						staticProxyBeanName );	
				TRACE.errorT(SIGNATURE, errMsg);  
				ESPXIException ex = new ESPXIException(errMsg); 

				throw ex;
			}

			// The finally below removes the bean even when the request or response conversion
			// throws, not only when the XI call fails.
			try { 

				TRACE.debugT(SIGNATURE, "Converting ESPXIMessage to XI (Request) MessageSpecifier");  

				MessageSpecifier xiMessageSpecifier = 
						ESP_XI_MessageAdapter.convertESP2XIRequestMessage(esp2xiMessageIn, refBean); 

				ServiceMeteringData smd = ESP_XI_MessageAdapter.getServiceMeteringDataESP2XIRequestMessage(esp2xiMessageIn, refBean); 

				AsyncInvokeWSInterfaceOut_PortTypeLocal _refLocal_AsyncOut = null;  
				SyncInvokeWSInterfaceOut_PortTypeLocal _refLocal_SyncOut = null; 

				try { 

					if (isAsync) {
						TRACE.debugT(SIGNATURE, "Async processing - will invoke async static XI proxy bean");  

						_refLocal_AsyncOut = (AsyncInvokeWSInterfaceOut_PortTypeLocal) refBean; 
						// The real payload travels in the MessageSpecifier and metering data set
						// here. The string argument of the invoke call is a fixed placeholder, so
						// both setters must run before the invoke call.
						_refLocal_AsyncOut.$messageSpecifier(xiMessageSpecifier); 
						_refLocal_AsyncOut.$serviceMeteringData(smd); 

						_refLocal_AsyncOut.asyncInvokeWSInterfaceOut("_do_not_use_dummy_message_"); 

					} else {
						TRACE.debugT(SIGNATURE, "Sync processing - will invoke sync static XI proxy bean");  

						_refLocal_SyncOut = (SyncInvokeWSInterfaceOut_PortTypeLocal) refBean; 
						_refLocal_SyncOut.$messageSpecifier(xiMessageSpecifier); 
						_refLocal_SyncOut.$serviceMeteringData(smd); 

						_refLocal_SyncOut.syncInvokeWSInterfaceOut("_do_not_use_dummy_message_"); 

						// Read only after the invoke call returns, when the bean holds the
						// response specifier of that call.
						MessageSpecifier xiMessageSpecifierResp = _refLocal_SyncOut.$messageSpecifierRead(); 
						ESPXIMessageProcessor esp2xiProcessor = ESP_XI_MessageAdapter.getXI2ESPProcessor(); 

						TRACE.debugT(SIGNATURE, "Converting received XI response MessageSpecifier to ESPXIMessage instance");  

						// The final null means no web service fault is attached to this response.
						esp2xiMessageOut = ESP_XI_MessageAdapter.convertXI2ESPResponseMessage(esp2xiProcessor, 
								xiMessageSpecifierResp, isAsync, senderIFName.getNamespaceURI(),  
								senderIFName.getLocalPart(), null); 
					}

				} catch (SystemFaultException e) { 
					TRACE.catching(SIGNATURE, e); 

					// Only the XI error text is carried over, wrapped in the standard
					// technical-error message; the original exception is not set as the cause.
					ESPXIException ex = new ESPXIException(
							ESP_XI_SystemFaultException.createMsg_TECH_ERRORS_XI_SEND(e.getMessage()));	 
					TRACE.throwing(SIGNATURE, ex); 
					throw ex;

				} catch (ApplicationFaultException e) { 
					TRACE.catching(SIGNATURE, e); 

					String serializedWSFault = null; 
					// When the fault object is present, its ESI2XIFault addition string is passed
					// on as the serialized web service fault; otherwise null is passed.
					ESI2XIFault_Message_Exception esiFault = (ESI2XIFault_Message_Exception) e.getFault(); 
					if (null != esiFault) {
						ESI2XIFault_Type esiFaultType = esiFault.getESI2XIFault_Message().getESI2XIFault(); 
						serializedWSFault = esiFaultType.getAddition(); 
					}

					// Even on an application fault, the response specifier is read from the sync
					// bean and converted, so the caller receives a normal response with the fault
					// string attached.
					MessageSpecifier xiMessageSpecifierResp = 
							_refLocal_SyncOut.$messageSpecifierRead(); 
					ESPXIMessageProcessor esp2xiProcessor = ESP_XI_MessageAdapter.getXI2ESPProcessor(); 
					TRACE.debugT(SIGNATURE, "Converting received XI response MessageSpecifier to ESPXIMessage instance");  
					esp2xiMessageOut = ESP_XI_MessageAdapter.convertXI2ESPResponseMessage(esp2xiProcessor, 
							xiMessageSpecifierResp, isAsync, senderIFName.getNamespaceURI(), 
							senderIFName.getLocalPart(), serializedWSFault); 
				}

			} finally {
				TRACE.debugT(SIGNATURE, "Removing static XI proxy bean created earlier");  

				// removeStaticProxyBean logs and swallows remove() failures, so this cleanup does
				// not replace an exception already propagating from the inner block.
				removeStaticProxyBean(refBean); 
			}
		} finally { 
			TRACE.exiting(SIGNATURE, esp2xiMessageOut); 
		}
		return esp2xiMessageOut;
	}

	/**
	 * Supplies a fresh ESP2XIMessageImpl; this does not touch JNDI or any bean.
	 */
	@Override
	public ESPXIMessage createMessage() {
		ESPXIMessage espMessage = new ESP2XIMessageImpl();   
		return espMessage; 
	}

	/**
	 * Looks up beanName, casts the result to the async or sync home according to isAsync, and
	 * calls create(). Every failure path yields null: naming and runtime exceptions are caught by
	 * the outer handlers, a CreateException is caught where it occurs, and a null lookup result is
	 * only logged.
	 */
	private static Object getStaticProxyBean(String beanName, boolean isAsync)
	{
		final String SIGNATURE = "getStaticProxyBean(String beanName, boolean isAsync)"; 
		TRACE.entering(SIGNATURE, new Object[] {beanName, new Boolean(isAsync)});

		Object staticProxyBean = null; 

		try { 
			Context ctx = null; 
			Object ref; 

			// The inner catches add a specific error text to the trace and rethrow; the outer
			// NamingException handler then swallows the exception so the method returns null.
			try {
				ctx = new InitialContext();
				ref = null; 
			} catch (NamingException e) {
				TRACE.catching(SIGNATURE, e); 
				TRACE.errorT(SIGNATURE, 
						ESP_XI_SystemFaultException.createMsg_ERROR_INITIAL_CONTEXT() + "; Hint: " + e.getMessage()); 
				TRACE.throwing(SIGNATURE, e); 
				throw e;
			}

			try { 
				ref = ctx.lookup(beanName); 
			} catch(NamingException e) {
				TRACE.catching(SIGNATURE, e); 
				TRACE.errorT(SIGNATURE, 
						ESP_XI_SystemFaultException.createMsg_PROXY_BEAN_LOOKUP_FAILED(beanName) + "; Hint: " + e.getMessage()); 
				TRACE.throwing(SIGNATURE, e); 
				throw e;
			} catch (RuntimeException e) {
				TRACE.catching(SIGNATURE, e); 
				TRACE.errorT(SIGNATURE, 
						ESP_XI_SystemFaultException.createMsg_PROXY_BEAN_LOOKUP_FAILED(beanName) + "; Hint: " + e.getMessage()); 
				TRACE.throwing(SIGNATURE, e); 
				throw e;
			}

			// A null lookup result is logged and staticProxyBean stays null.
			if(ref == null) {
				TRACE.errorT(SIGNATURE, 
						"JNDI lookup for [" + beanName + "] returned null");  
			}
			else if (isAsync)
			{
				// If the bound object is not this home type, the ClassCastException is a
				// RuntimeException and ends in the outer handler, which returns null.
				AsyncInvokeWSInterfaceOut_PortTypeLocalHome _refLocalHome_AsyncOut = 
						(AsyncInvokeWSInterfaceOut_PortTypeLocalHome) ref; 
				AsyncInvokeWSInterfaceOut_PortTypeLocal _refLocal_AsyncOut = null; 

				try {
					_refLocal_AsyncOut = _refLocalHome_AsyncOut.create(); 
					staticProxyBean = _refLocal_AsyncOut; 
				} catch (CreateException e) {
					TRACE.catching(SIGNATURE, e); 
					TRACE.errorT(SIGNATURE, 
							ESP_XI_SystemFaultException.createMsg_CREATE_IF_FAILED(
									AsyncInvokeWSInterfaceOut_PortTypeLocal.class.getSimpleName() )); 
				}
			}
			else 
			{
				SyncInvokeWSInterfaceOut_PortTypeLocalHome _refLocalHome_SyncOut = 
						(SyncInvokeWSInterfaceOut_PortTypeLocalHome) ref; 
				SyncInvokeWSInterfaceOut_PortTypeLocal _refLocal_SyncOut = null; 

				try { 
					_refLocal_SyncOut = _refLocalHome_SyncOut.create(); 
					staticProxyBean = _refLocal_SyncOut; 
				} catch (CreateException e) {
					TRACE.catching(SIGNATURE, e); 
					TRACE.errorT(SIGNATURE, 
							ESP_XI_SystemFaultException.createMsg_CREATE_IF_FAILED(
									SyncInvokeWSInterfaceOut_PortTypeLocal.class.getSimpleName() )); 
				}
			}
		} catch (NamingException e) {
			// Swallowed so that callers see only a null return; process turns that null into an
			// ESPXIException.
			TRACE.catching(SIGNATURE, e); 
			TRACE.debugT(SIGNATURE, "Caught NamingException; will eat the same and return null");  

		} catch (RuntimeException e) {
			TRACE.catching(SIGNATURE, e); 
			TRACE.debugT(SIGNATURE, "Caught RuntimeException; will eat the same and return null");  

		} finally {
			TRACE.exiting(SIGNATURE, staticProxyBean); 
		}
		return staticProxyBean;
	}

	/**
	 * Dispatches on the bean's runtime type rather than on an isAsync flag, so it accepts whatever
	 * getStaticProxyBean returned, including null, which is a no-op.
	 */
	private static void removeStaticProxyBean(Object refBean)
	{
		final String SIGNATURE = "removeStaticProxyBean(Object refBean)"; 
		TRACE.entering(SIGNATURE, new Object[] {refBean});

		try { 

			if (refBean == null)
			{
				return;
			}
			if (refBean instanceof AsyncInvokeWSInterfaceOut_PortTypeLocal)
			{
				AsyncInvokeWSInterfaceOut_PortTypeLocal _refLocal_AsyncOut =
						(AsyncInvokeWSInterfaceOut_PortTypeLocal) refBean;
				try {
					// Any exception from remove() is logged and dropped so that cleanup never
					// throws to process.
					_refLocal_AsyncOut.remove();
				} catch(Exception e) {
					TRACE.catching(SIGNATURE, e); 
					TRACE.errorT(SIGNATURE, 
							AsyncInvokeWSInterfaceOut_PortTypeLocal.class.getSimpleName() + ".remove() failed");

				}
			}
			else if (refBean instanceof SyncInvokeWSInterfaceOut_PortTypeLocal)
			{
				SyncInvokeWSInterfaceOut_PortTypeLocal _refLocal_SyncOut =
						(SyncInvokeWSInterfaceOut_PortTypeLocal) refBean;

				try	{
					_refLocal_SyncOut.remove(); 
				} catch(Exception e) {

					TRACE.catching(SIGNATURE, e); 
					TRACE.errorT(SIGNATURE, 
							SyncInvokeWSInterfaceOut_PortTypeLocal.class.getSimpleName() + ".remove() failed");
				}
			}
			else
			{
				// An object of neither proxy type is only logged; nothing is removed.
				TRACE.errorT(SIGNATURE, "Unknown remote/local interface"); 
				refBean = null;
			}
		} finally {
			TRACE.exiting(SIGNATURE);  
		}
	}

}
