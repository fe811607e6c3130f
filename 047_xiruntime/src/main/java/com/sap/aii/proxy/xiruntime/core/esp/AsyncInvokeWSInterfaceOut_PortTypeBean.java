package com.sap.aii.proxy.xiruntime.core.esp;

import com.sap.aii.proxy.xiruntime.core.ApplicationFaultException;
import com.sap.aii.proxy.xiruntime.core.SystemFaultException;

/**
 * The static asynchronous outbound proxy bean of the ESP bridge (localejbs/sap.com/esp2xi/AsyncInvokeWSInterfaceOut):
 * ESP2XI_Processor gives it the service interface, the message specifier with the web-service
 * message's payload and the metering data, and calls asyncInvokeWSInterfaceOut, which sends it
 * without waiting for an answer.
 */
public class AsyncInvokeWSInterfaceOut_PortTypeBean extends InvokeWSInterfaceOutBean {

	/** the interface's name, then its namespace, as ESP_XI_MessageAdapter passes them */
	public void setAsyncWSInterface(String name, String namespace) {
		// The arguments are swapped on purpose: setWSInterface takes the namespace first.
		proxy.setWSInterface(namespace, name);
	}

	/** The argument is a placeholder; the payload is the message specifier's. */
	public void asyncInvokeWSInterfaceOut(String input)
		throws SystemFaultException, ApplicationFaultException {
		// input is ignored. Passing false sends without a response Payload and returns nothing.
		proxy.invoke(false);
	}
}
