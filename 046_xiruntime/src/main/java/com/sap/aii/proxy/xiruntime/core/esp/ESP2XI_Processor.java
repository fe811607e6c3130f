/*
 * Routes an ESP message through an XI proxy call. process first picks the JNDI name of the async
 * or sync static proxy bean from the message's async flag, then creates the bean through its local
 * home. ESP_XI_MessageAdapter turns the request into a MessageSpecifier plus metering data, which
 * are handed to the bean before it is invoked. For sync calls, the response specifier read back
 * from the bean is converted into the returned ESPXIMessage, and this happens on an application
 * fault as well; async calls return null. The bean is removed in a finally block whatever the
 * outcome.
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

/**
 * Has no instance fields, only static constants, so every call to process works on its own local
 * state and its own freshly created bean.
 */
public class ESP2XI_Processor implements ESPXIMessageProcessor, Serializable {

	public static final String VERSION_ID = "$Id: //tc/xpi.proxy/NW731EXT_04_REL/src/_service/psrv/api/com/sap/aii/proxy/xiruntime/core/esp/ESP2XI_Processor.java#2 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Selected in process when the incoming message is async; getStaticProxyBean then casts the
	 * lookup result to the async local home.
	 */
	private static final String JNDI_NAME_STATIC_PROXY_ASYNC_OUT = "localejbs/sap.com/esp2xi/AsyncInvokeWSInterfaceOut";

	/**
	 * Selected for sync messages; the lookup result is then cast to the sync local home.
	 */
	private static final String JNDI_NAME_STATIC_PROXY_SYNC_OUT = "localejbs/sap.com/esp2xi/SyncInvokeWSInterfaceOut";


	/**
	 * Throws ESPXIException for a null message, for a bean that could not be created and for a
	 * SystemFaultException. An ApplicationFaultException is instead turned into a response message
	 * that carries the serialized fault.
	 */
	public ESPXIMessage process(ESPXIMessage esp2xiMessageIn) throws ESPXIException {
		final String SIGNATURE = "process(ESPXIMessage esp2xiMessageIn)";
		TRACE.entering(SIGNATURE, new Object[] { esp2xiMessageIn });

		ESPXIMessage esp2xiMessageOut = null;

		try {

			// Check
			//
			Object refBean = null;
			// Checked before any call on the message, since isAsync and getServiceInterfaceName
			// are read from it right below.
			if (null == esp2xiMessageIn) {
				String errMsg = "Passed ESPXIMessage instance is null";
				TRACE.errorT(SIGNATURE, errMsg);

				ESPXIException ex = new ESPXIException("Passed instance of [" + ESPXIMessage.class.getName() + "] is null");
				throw ex;
			}

			// Identify exact JNDI name of static (dummy) XI proxy bean
			//
			boolean isAsync = esp2xiMessageIn.isAsync();
			// Used only when building the response, to supply the namespace and local part of the
			// interface name.
			QName senderIFName = esp2xiMessageIn.getServiceInterfaceName();


			String staticProxyBeanName = null;
			if (isAsync) {
				staticProxyBeanName = JNDI_NAME_STATIC_PROXY_ASYNC_OUT;
			} else {
				staticProxyBeanName = JNDI_NAME_STATIC_PROXY_SYNC_OUT;
			}

			TRACE.debugT(SIGNATURE, "Trying to get static (dummy) XI proxy bean; isAsync: " + isAsync);

			// Returns null rather than throwing on naming, runtime or creation errors, so this
			// null check is the only signal that the lookup or creation failed.
			refBean = getStaticProxyBean(staticProxyBeanName, isAsync);
			if (null == refBean) {
				String errMsg = "Could not create static proxy bean - [" + staticProxyBeanName + "]";
				TRACE.errorT(SIGNATURE, errMsg);

				ESPXIException ex = new ESPXIException(errMsg);
				throw ex;
			}

			// Entered only once a bean exists, so the finally block below removes exactly the bean
			// created for this call.
			try {

				// Convert ESPXIMessage request message -> XI (request) MessageSpecifier(s)
				//
				TRACE.debugT(SIGNATURE, "Converting ESPXIMessage to XI (Request) MessageSpecifier");

				// The bean is passed in alongside the message, so the conversion has both at hand.
				MessageSpecifier xiMessageSpecifier = ESP_XI_MessageAdapter.convertESP2XIRequestMessage(esp2xiMessageIn, refBean);

				ServiceMeteringData smd = ESP_XI_MessageAdapter.getServiceMeteringDataESP2XIRequestMessage(esp2xiMessageIn, refBean);

				// Invoke appropriate (async/sync) static XI proxy bean
				//
				AsyncInvokeWSInterfaceOut_PortTypeLocal _refLocal_AsyncOut = null;
				SyncInvokeWSInterfaceOut_PortTypeLocal _refLocal_SyncOut = null;

				try {

					// (a) Async call
					//
					if (isAsync) {
						TRACE.debugT(SIGNATURE, "Async processing - will invoke async static XI proxy bean");
						_refLocal_AsyncOut = (AsyncInvokeWSInterfaceOut_PortTypeLocal) refBean;
						// The invoke call below only receives a fixed placeholder string. The
						// specifier and metering data are therefore set on the bean first, so they
						// are in place when the call is made.
						_refLocal_AsyncOut.$messageSpecifier(xiMessageSpecifier);
						_refLocal_AsyncOut.$serviceMeteringData(smd);						
						_refLocal_AsyncOut.asyncInvokeWSInterfaceOut("_do_not_use_dummy_message_");


						// (b) Sync call
						//
					} else {
						TRACE.debugT(SIGNATURE, "Sync processing - will invoke sync static XI proxy bean");
						_refLocal_SyncOut = (SyncInvokeWSInterfaceOut_PortTypeLocal) refBean;
						_refLocal_SyncOut.$messageSpecifier(xiMessageSpecifier);
						_refLocal_SyncOut.$serviceMeteringData(smd);						
						_refLocal_SyncOut.syncInvokeWSInterfaceOut("_do_not_use_dummy_message_");

						// Read from the same bean after the sync invoke returns; this specifier is
						// the source of the response message.
						MessageSpecifier xiMessageSpecifierResp = _refLocal_SyncOut.$messageSpecifierRead();

						// Convert received MessageSpecifier -> ESPXIMessage (response message)
						//
						ESPXIMessageProcessor esp2xiProcessor = ESP_XI_MessageAdapter.getXI2ESPProcessor();
						TRACE.debugT(SIGNATURE, "Converting received XI response MessageSpecifier to ESPXIMessage instance");

						// The trailing null means no serialized fault, unlike the
						// ApplicationFaultException branch, which passes the fault text in this
						// position.
						esp2xiMessageOut = ESP_XI_MessageAdapter.convertXI2ESPResponseMessage(esp2xiProcessor, xiMessageSpecifierResp, isAsync,
								senderIFName.getNamespaceURI(), senderIFName.getLocalPart(), null);
					}

				} catch (SystemFaultException e) {
					TRACE.catching(SIGNATURE, e);
					// Only the fault's message text is kept in the new exception; the original
					// SystemFaultException is not attached as its cause.
					ESPXIException ex = new ESPXIException("Technical errors were encountered during proxy call through XI; Hint: " + e.getMessage());
					TRACE.throwing(SIGNATURE, ex);
					throw ex;

				} catch (ApplicationFaultException e) {
					TRACE.catching(SIGNATURE, e);

					String serializedWSFault = null;

					// When the fault is null, serializedWSFault stays null and the response is
					// built without fault text.
					ESI2XIFault_Message_Exception esiFault = (ESI2XIFault_Message_Exception) e.getFault();
					if (null != esiFault) {
						ESI2XIFault_Type esiFaultType = esiFault.getESI2XIFault_Message().getESI2XIFault();
						serializedWSFault = esiFaultType.getAddition();
					}


					// Instead of failing, the fault path still reads the response specifier and
					// converts it, adding the fault text taken from the fault's addition field.
					MessageSpecifier xiMessageSpecifierResp = _refLocal_SyncOut.$messageSpecifierRead();

					// Convert received MessageSpecifier -> ESPXIMessage (response message)
					//
					ESPXIMessageProcessor esp2xiProcessor = ESP_XI_MessageAdapter.getXI2ESPProcessor();
					TRACE.debugT(SIGNATURE, "Converting received XI response MessageSpecifier to ESPXIMessage instance");

					esp2xiMessageOut = ESP_XI_MessageAdapter.convertXI2ESPResponseMessage(esp2xiProcessor, xiMessageSpecifierResp, isAsync,
							senderIFName.getNamespaceURI(), senderIFName.getLocalPart(), serializedWSFault);

				}

			} finally {

				TRACE.debugT(SIGNATURE, "Removing static XI proxy bean created earlier");
				// Runs after success and after every exception above. removeStaticProxyBean logs
				// and swallows removal errors, so a failed removal does not replace the exception
				// already in flight.
				removeStaticProxyBean(refBean);
			}

		} finally {
			// Traces null as the result when an exception ends the call before a response was
			// built.
			TRACE.exiting(SIGNATURE, esp2xiMessageOut);
		}

		// Return ESPXIMessage created from "raw" XI response message
		//
		return esp2xiMessageOut;
	}


	/**
	 * Returns a new, empty instance on each call.
	 */
	public ESPXIMessage createMessage() {

		// Return concrete implementation for ESP version of the XI message
		//
		return new ESP2XIMessageImpl();
	}


	/**
	 * Looks up and creates the static XI proxy bean.
	 * 
	 * @param beanName
	 *            JNDI name of the bean
	 * @param isAsync
	 *            whether the async or the sync proxy bean is to be created
	 * 
	 * @return reference to the created local XI proxy bean (async or sync), or null if it could not be created
	 */
	private static Object getStaticProxyBean(String beanName, boolean isAsync) {
		final String SIGNATURE = "getStaticProxyBean(String beanName, boolean isAsync)";
		TRACE.entering(SIGNATURE, new Object[] { beanName, new Boolean(isAsync) });

		Object staticProxyBean = null;

		try {

			// Look up appropriate static XI proxy bean
			Context ctx = null;
			try {
				// A failure here is logged, rethrown and then caught by the outer NamingException
				// handler, so the caller sees null, not an exception.
				ctx = new InitialContext();
			} catch (NamingException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, "Could not create InitialContext; Hint: " + e.getMessage());

				TRACE.throwing(SIGNATURE, e);
				throw e;
			}

			// Create async OR sync proxy bean
			//
			Object ref = null;
			try {
				// Lookup failures are logged here and rethrown to the outer handlers, which log
				// again and return null.
				ref = ctx.lookup(beanName);

			} catch (NamingException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, "JNDI lookup for [" + beanName + "] failed; Hint: " + e.getMessage());

				TRACE.throwing(SIGNATURE, e);
				throw e;

			} catch (RuntimeException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, "JNDI lookup for [" + beanName + "] failed; Hint: " + e.getMessage());

				TRACE.throwing(SIGNATURE, e);
				throw e;
			}

			// A null lookup result is only logged; staticProxyBean stays null and process then
			// raises its own ESPXIException.
			if (ref == null) {
				TRACE.errorT(SIGNATURE, "JNDI lookup for [" + beanName + "] returned null");
			} else {
				if (isAsync) {
					// If the bound object is not the home that matches isAsync, the cast throws
					// ClassCastException, which the outer RuntimeException handler turns into a
					// null result.
					AsyncInvokeWSInterfaceOut_PortTypeLocalHome _refLocalHome_AsyncOut = (AsyncInvokeWSInterfaceOut_PortTypeLocalHome) ref;

					AsyncInvokeWSInterfaceOut_PortTypeLocal _refLocal_AsyncOut = null;
					try {
						// A CreateException leaves the result null instead of propagating.
						_refLocal_AsyncOut = _refLocalHome_AsyncOut.create();
						staticProxyBean = _refLocal_AsyncOut;

					} catch (CreateException e) {
						TRACE.catching(SIGNATURE, e);
						TRACE.errorT(SIGNATURE, "Creation of AsyncInvokeWSInterfaceOut_PortTypeLocal from home interface failed");

						staticProxyBean = null;
					}

				} else {
					SyncInvokeWSInterfaceOut_PortTypeLocalHome _refLocalHome_SyncOut = (SyncInvokeWSInterfaceOut_PortTypeLocalHome) ref;

					SyncInvokeWSInterfaceOut_PortTypeLocal _refLocal_SyncOut = null;
					try {
						_refLocal_SyncOut = _refLocalHome_SyncOut.create();
						staticProxyBean = _refLocal_SyncOut;

					} catch (CreateException e) {
						TRACE.catching(SIGNATURE, e);
						TRACE.errorT(SIGNATURE, "Creation of SyncInvokeWSInterfaceOut_PortTypeLocal from home interface failed");

						staticProxyBean = null;
					}
				}
			}

		} catch (NamingException e) {
			// Swallowed on purpose, so every naming failure reaches the caller only as a null
			// return value.
			TRACE.catching(SIGNATURE, e);
			TRACE.debugT(SIGNATURE, "Caught NamingException; will eat the same and return null");

		} catch (RuntimeException e) {
			// Runtime errors, including cast failures, also end in a null return value.
			TRACE.catching(SIGNATURE, e);
			TRACE.debugT(SIGNATURE, "Caught RuntimeException; will eat the same and return null");

		} finally {
			TRACE.exiting(SIGNATURE, staticProxyBean);
		}

		return staticProxyBean;
	}


	/**
	 * Removes the static XI proxy bean.
	 * 
	 * @param refBean
	 *            reference to static XI proxy bean
	 */
	private static void removeStaticProxyBean(Object refBean) {
		final String SIGNATURE = "removeStaticProxyBean(Object refBean)";
		TRACE.entering(SIGNATURE, new Object[] { refBean });

		try {

			// The early return still passes through the finally block, so the exit trace is always
			// written.
			if (refBean == null) {
				// nothing to do - return
				return;
			}

			// The dispatch goes by the bean's actual interface type, not by the async flag used
			// when it was created.
			if (refBean instanceof AsyncInvokeWSInterfaceOut_PortTypeLocal) {
				AsyncInvokeWSInterfaceOut_PortTypeLocal _refLocal_AsyncOut = (AsyncInvokeWSInterfaceOut_PortTypeLocal) refBean;

				try {
					_refLocal_AsyncOut.remove();

				} catch (Exception e) {
					// Removal errors are only traced, so cleanup never throws out of process's
					// finally block.
					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, "AsyncInvokeWSInterfaceOut_PortTypeLocal.remove() failed");

					// eat up exception
				}

			} else if (refBean instanceof SyncInvokeWSInterfaceOut_PortTypeLocal) {
				SyncInvokeWSInterfaceOut_PortTypeLocal _refLocal_SyncOut = (SyncInvokeWSInterfaceOut_PortTypeLocal) refBean;

				try {
					_refLocal_SyncOut.remove();

				} catch (Exception e) {
					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, "SyncInvokeWSInterfaceOut_PortTypeLocal.remove() failed");

					// eat up exception
				}

			} else {

				// An object of neither proxy type is only logged, and no remove is attempted on
				// it.
				TRACE.errorT(SIGNATURE, "Unknown remote/local interface");

				refBean = null;
			}

		} finally {
			TRACE.exiting(SIGNATURE);
		}
	}

}
