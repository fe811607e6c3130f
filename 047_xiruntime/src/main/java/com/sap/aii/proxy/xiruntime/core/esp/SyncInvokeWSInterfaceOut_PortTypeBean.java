package com.sap.aii.proxy.xiruntime.core.esp;

import com.sap.aii.proxy.xiruntime.core.ApplicationFaultException;
import com.sap.aii.proxy.xiruntime.core.SystemFaultException;

/**
 * The static synchronous outbound proxy bean of the ESP bridge (localejbs/sap.com/esp2xi/SyncInvokeWSInterfaceOut):
 * ESP2XI_Processor gives it the service interface, the message specifier with the web-service
 * message's payload and the metering data, calls syncInvokeWSInterfaceOut and reads the answer from
 * $messageSpecifierRead().
 */
public class SyncInvokeWSInterfaceOut_PortTypeBean extends InvokeWSInterfaceOutBean {

	/** the interface's name, then its namespace, as ESP_XI_MessageAdapter passes them */
	public void setSyncWSInterface(String name, String namespace) {
		// The arguments are swapped on purpose: setWSInterface takes the namespace first.
		proxy.setWSInterface(namespace, name);
	}

	/** The argument is a placeholder; the payload is the message specifier's. */
	public String syncInvokeWSInterfaceOut(String input)
		throws ESI2XIFault_Message_Exception, SystemFaultException, ApplicationFaultException {
		// input is ignored. Returns the answer's XML.
		return proxy.invoke(true);
	}
}
